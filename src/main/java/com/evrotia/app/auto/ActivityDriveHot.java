/*
 * Shows a paged news feed: items flagged as top go into a grid and the rest into a list, each
 * loaded on a background task. initData picks the start URL and runs the first load. Each load
 * with items sorts them into listTop and listCommon. When rows remain, it advances url, adds a
 * load-more footer and starts a second task that stores the next page's raw JSON in Commond.hm
 * keyed by url. A broadcast carrying this screen's action returns to the first page, clears the
 * lists and reloads. Taps on either view open ActivityContentComment for the tapped item.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.evrotia.app.adapter.DirveHotTopItemAdapter;
import com.evrotia.app.adapter.DriveHotItemAdapter;
import com.evrotia.app.dao.DriveHotListDao;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

public class ActivityDriveHot extends BaseActivity {
	public static final String TAG = "ActivityAutolibPrice";
	private String url = "http://news.example/Interface/INewsList.ashx?t=32&st=71&show=1";
	private String firstUrl;

	private Bundle bundle;
	
	private ListView listBase;
	private GridView grvNews;
	/**
	 * Receives every returned item, while listTop and listCommon skip items they already contain
	 * by equals.
	 */
	private List<NewsItemPage.NewsItem> listInfos = new ArrayList<NewsItemPage.NewsItem>();

	private DriveHotListViewAsyncTask task;
	private MyReceiver receiver;

	/**
	 * Page cursor from the last parsed page, written on the background thread and read in
	 * onPostExecute and the footer button.
	 */
	private int nextPageId = 0;
	/**
	 * A value above zero means another page exists and a footer should be added.
	 */
	private int leftRows = 0;
	
	private List<NewsItemPage.NewsItem> listTop = new ArrayList<NewsItemPage.NewsItem>();
	private List<NewsItemPage.NewsItem> listCommon = new ArrayList<NewsItemPage.NewsItem>();
	private ApplicationInfo appi;

	private View headView;
	private DriveHotItemAdapter adapterCommon;
	private DirveHotTopItemAdapter adapterTop;
	private View buttonView;
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.drive_hot);
		grvNews = (GridView) findViewById(R.id.grvNews);
		listBase = (ListView) findViewById(R.id.listBase);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityDriveHot");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		listBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows carry their NewsItem as a tag, so views without one, such as the load-more
				// footer, are ignored.
				Object tmp = view.getTag();
				if (tmp instanceof NewsItemPage.NewsItem) {
					NewsItemPage.NewsItem news = (NewsItemPage.NewsItem) tmp;
					Bundle bundle = new Bundle();
					bundle.putInt("nid", news.getId());
					bundle.putInt("frid", 0);
					// List taps pass pageSt 13 and grid taps pass 18; the other extras are the
					// same.
					bundle.putInt("pageSt", 13); 
					Intent intent = new Intent();
					intent.setClass(ActivityDriveHot.getInstance(),
							ActivityContentComment.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		grvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object tmp = view.getTag();
				if (tmp instanceof NewsItemPage.NewsItem) {
					NewsItemPage.NewsItem news = (NewsItemPage.NewsItem) tmp;
					Bundle bundle = new Bundle();
					bundle.putInt("nid", news.getId());
					bundle.putInt("frid", 0);
					bundle.putInt("pageSt", 18); 
					Intent intent = new Intent();
					intent.setClass(ActivityDriveHot.getInstance(),
							ActivityContentComment.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		listBase.setClickable(true);
		listBase.setLongClickable(true);
		grvNews.setClickable(true);
		grvNews.setLongClickable(true);
		//获取传入的参数
		bundle = this.getIntent().getExtras();
		// The passed URL replaces the default only when it is non-blank; firstUrl keeps the
		// starting page for later refreshes.
		if (bundle != null && bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
			url = bundle.getString("urlToGo");
		}
		firstUrl = url;
		task = new DriveHotListViewAsyncTask();
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		System.gc();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ActivityDriveHot")) {
				// Resets url to the first page and empties all three lists, notifying any existing
				// adapters, before reloading.
				ActivityDriveHot.this.showLoading(true);
				url = firstUrl;
				listInfos.clear();
				listTop.clear();
				listCommon.clear();
				if (adapterTop != null) {
					adapterTop.notifyDataSetChanged();
				}
				if (adapterCommon != null) {
					adapterCommon.notifyDataSetChanged();
				}
				task = new DriveHotListViewAsyncTask();
				task.execute("");
			} 
		}
	}

	@Override
	public void showLoading(boolean isShow) {
		// Acts only when hosted by ActivityDrive; under any other parent, loading state is not
		// shown.
		if (ActivityDriveHot.this.getParent() instanceof ActivityDrive) {
			((ActivityDrive) ActivityDriveHot.this.getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityDrive) ActivityDriveHot.this.getParent()).content.setVisibility(!isShow ? View.VISIBLE : View.GONE);
		}
	}
	/**
	 * The first parameter selects the mode: "nextPageId" prefetches raw JSON, and any other value
	 * loads and parses a page.
	 */
	private class DriveHotListViewAsyncTask extends AsyncTask<String, Integer, List<NewsItemPage.NewsItem>> {

		@Override
		protected List<NewsItemPage.NewsItem> doInBackground(String... params) {
			// Prefetch mode fetches the already advanced url and always returns null, so
			// onPostExecute only hides the loading view.
			if ("nextPageId".equals(params[0])) {
				try {
					String json = Commond.GetHttpData(url, "");
					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据 "
								+ "  url:" + url + " json:" + json);
					}
				}
				catch (Exception e) {
					LogAuto.error(TAG, "nextPageId ex:" + e);
				}
			} else { 
				try { 
					// "marketid" is manifest meta-data, read as SubScreen reads it.
					appi = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					NewsItemPage viewInfo = DriveHotListDao.getInstance()
							.getNewsListViewItemListInfo(ActivityDriveHot.this, url,
									"&v=" + Commond.VersonGet(ActivityDriveHot.this)+ "&imei="
									+Commond.getImei(ActivityDriveHot.this)+ "&fid="+appi.metaData.get("marketid"));
					if (viewInfo != null) {

						// Records the cursor before returning the items, so onPostExecute sees the
						// leftRows for the same page.
						nextPageId = viewInfo.getNextPageId();
						leftRows = viewInfo.getLeftRows();
						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:" + nextPageId
								+ " leftRows:" + leftRows + " url:" + url);
						
						return viewInfo.getListInfos();
					}
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
			return null;
		} 

		@Override
		protected void onPostExecute(List<NewsItemPage.NewsItem> result) {
			super.onPostExecute(result);

			try {
				ActivityDriveHot.this.showLoading(false);
				// A cancelled task or a null or empty result leaves the lists, footer and adapters
				// untouched.
				if (!isCancelled() && result != null && result.size() > 0) {
					listInfos.addAll(result);
					for (NewsItemPage.NewsItem item : result) {
						if(item.getIsTop()){
							if(!listTop.contains(item)){
								listTop.add(item);
							}
						}else{
							if(!listCommon.contains(item)){
								listCommon.add(item);
							}
						}
					}
					// Returns true when an earlier page's footer was still attached, which also
					// shows that the adapters already exist.
					boolean footerRemoved = listBase.removeFooterView(buttonView);
					
					if (leftRows > 0) {

						// url moves to the next page before the button and the prefetch are set
						// up, so both target that page.
						url = Commond.makeNextPage(url, nextPageId);
						buttonView = ActivityDriveHot.this.getLayoutInflater().inflate(R.layout.button, null);
	                    final Button button = (Button)buttonView.findViewById(R.id.roundButton);
	                    button.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                        	// Disabled so that repeated taps do not start extra loads; the
	                        	// next successful load replaces this footer.
	                        	button.setEnabled(false);
	                        	task = new DriveHotListViewAsyncTask();
	                        	task.execute("", Integer.toString(nextPageId));
	                            button.setText(getResources().getString(R.string.loading));
	                        }
	                    });
	                    listBase.addFooterView(buttonView);//添加footer
	                    task = new DriveHotListViewAsyncTask();
	                    task.execute("nextPageId");

	                }
					// Without an earlier footer the adapters are created over the shared lists;
					// otherwise the lists were appended in place and only need notifying.
					if (!footerRemoved) {
						LogAuto.log(TAG, "!boo1");
						adapterTop = new DirveHotTopItemAdapter(ActivityDriveHot.this, listTop);
						grvNews.setAdapter(adapterTop);
						adapterCommon = new DriveHotItemAdapter(ActivityDriveHot.this, listCommon);
						listBase.setAdapter(adapterCommon);
					} else {
						adapterTop.notifyDataSetChanged();
						adapterCommon.notifyDataSetChanged();
						LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
					}
				}
			} catch (Exception e) {
				// Any failure during the merge is logged, and the lists keep whatever they held
				// before.
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}
};
