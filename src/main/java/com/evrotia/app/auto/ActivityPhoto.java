/*
 * Shows a paged grid of photo items loaded from a list URL, with a load-more button while the
 * server reports rows left. initData picks the URL from the launching extras.
 * PhotoListViewAsyncTask then fetches a page through PhotoListDao in the background. Its
 * onPostExecute appends the page to listInfos, advances url to the next page and starts a second
 * task that prefetches that page's JSON into Commond.hm. Tapping an item opens
 * ActivityContentComment for its news id, and an ActivityPhoto broadcast clears the list and
 * reloads from the first URL.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evrotia.app.adapter.PhotoItemAdapter;
import com.evrotia.app.controls.MyGridView;
import com.evrotia.app.dao.PhotoListDao;
import com.evrotia.app.entity.PhotoPage;
import com.evrotia.app.entity.PhotoPage.PhotoItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

public class ActivityPhoto extends BaseActivity {
	public static final String TAG = "ActivityPhoto";
	private MyGridView mygrdBase;
	private PhotoItemAdapter adapter;
	private PhotoListViewAsyncTask task;
	private LinearLayout layoutBase;
	private ScrollView scrollBase;
	private MyReceiver receiver;
	private View buttonView;
	private Bitmap bitmap;
	private String url = "http://goa.example/Interface/IImageList.ashx?t=32";
	private String firstUrl;
	/**
	 * Written by the background task and read in onPostExecute, where leftRows > 0 decides whether
	 * a load-more button is shown.
	 */
	private int nextPageId;
	private int leftRows;
	/**
	 * Set once a next page exists, so later pages no longer overwrite iPageSize.
	 */
	private boolean isPage = false;
	/**
	 * Size of the first page loaded; onPostExecute compares listInfos against it to tell a first
	 * batch from an appended one.
	 */
	private int iPageSize = 0;
	private int st = 1;
	private List<PhotoItem> listInfos = new ArrayList<PhotoItem>(); // 栏目实体对象
	@Override
	public void showLoading(boolean isShow) {
		// Toggles the loading bar and content of the hosting screen; does nothing when the parent
		// is neither host type.
		if (getParent() instanceof ActivitySubScreenBase) {
			((ActivitySubScreenBase)getParent()).loadingProgressBar.setVisibility( isShow ? View.VISIBLE : View.GONE );
			((ActivitySubScreenBase)getParent()).content.setVisibility( isShow ? View.GONE : View.VISIBLE );
		} else if (getParent() instanceof SubScreen) {
			((SubScreen)getParent()).loadingProgressBar.setVisibility( isShow ? View.VISIBLE : View.GONE );
			((SubScreen)getParent()).content.setVisibility( isShow ? View.GONE : View.VISIBLE );
		}
	}

	@Override
	protected void initWindow() {

		LogAuto.log(TAG, "initWindow()");

		setContentView(R.layout.base_gridview_scroll);

		mygrdBase = (MyGridView) findViewById(R.id.mygrdBase);

		layoutBase = (LinearLayout) findViewById(R.id.layoutBase);

		scrollBase = (ScrollView) findViewById(R.id.scrollBase);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityPhoto");
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		mygrdBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Only views tagged with a PhotoItem open the detail screen, which gets pageSt 20
				// along with the news id.
				if (v.getTag() instanceof PhotoItem) {
					Bundle bundle = new Bundle();
					bundle.putInt("nid", ((PhotoItem) v.getTag()).getNewsId());
					bundle.putInt("pageSt", 20);
					Intent intent = new Intent(getInstance(), ActivityContentComment.class);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			}
		});
	}

	@Override
	protected void initData() {

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A non-blank urlToGo replaces the default URL entirely; otherwise an st extra is
			// appended as a query parameter, so st is ignored when urlToGo is given.
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			} else if (bundle.containsKey("st")) {
				st = bundle.getInt("st");
				url += "&st=" + st;
			}
		}

		scrollBase.setFillViewport(true);

		mygrdBase.setDrawSelectorOnTop(true);
		// Kept so a reload broadcast can return to page one after url has been advanced.
		firstUrl = url;
		task = new PhotoListViewAsyncTask();
		task.execute("");
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast reloads the first page in place of the list already shown.
			if (intent.getAction().equals("android.intent.action.ActivityPhoto")) {
				showLoading(true);
				url = firstUrl;
				listInfos.clear();
				// adapter stays null until the first page arrives.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				task = new PhotoListViewAsyncTask();
				task.execute("");

			}
		}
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

	/**
	 * 继承 AsyncTask 用来异步处理分类.
	 * 
	 */
	private class PhotoListViewAsyncTask extends
			AsyncTask<String, Integer, List<PhotoItem>> {

		@Override
		protected List<PhotoItem> doInBackground(String... params) {
			// The "nextPageId" argument marks a prefetch: it fetches JSON for the already advanced
			// url, stores it in Commond.hm keyed by that url, and falls through to return null, so
			// onPostExecute adds nothing.
			if("nextPageId".equals(params[0])){
				//预加载
				String json = "";
				try {
					json = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:"+ url + " json:" + json);
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
			}else{
				try {
					PhotoPage viewInfo = PhotoListDao.getInstance()
							.getPhotoList(getInstance(), url, "");
					if (viewInfo != null) {
	
						// Only the first page sets iPageSize.
						if (!isPage) {
							iPageSize = viewInfo.getListInfos().size();
						}
						nextPageId = viewInfo.getNextPageId();
						leftRows = viewInfo.getLeftRows();
	
						LogAuto.log(TAG, "执行了一次异步操作" + "  nextPageId:" + nextPageId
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
		protected void onPostExecute(final List<PhotoItem> result) {
			try {
				showLoading(false);
			
				// showLoading runs before the cancel check, so the loading bar is hidden even for
				// a cancelled task.
				if (isCancelled()) {
					return;
				}
				if (result != null && result.size() > 0) {
					listInfos.addAll(result);
	
					// The old button is removed first so only one load-more button sits below the
					// grid.
					layoutBase.removeView(buttonView);
					if (leftRows > 0) {
						isPage = true;
						// url now points at the next page, which both the button's task and the
						// prefetch below load.
						url = Commond.makeNextPage(url, nextPageId);
	
						buttonView = getLayoutInflater().inflate(R.layout.button,
								null);
	
						final Button button = (Button) buttonView
								.findViewById(R.id.roundButton);
	
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								button.setEnabled(false);
								task = new PhotoListViewAsyncTask();
								// The empty first argument selects the normal load path;
								// doInBackground never reads the second argument.
								task.execute("", Integer.toString(nextPageId));
								button.setText(getResources().getString(
										R.string.loading));
							}
						});
	
						RelativeLayout rl = (RelativeLayout) buttonView
								.findViewById(R.id.relativelayoutButton);
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						// 重复铺平
						bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bd.setDither(true);
						rl.setBackgroundDrawable(bd);
	
						layoutBase.addView(buttonView);
						
						//提前加载下页内容
						task = new PhotoListViewAsyncTask();
						task.execute("nextPageId");
					}

					// Example: a first page of 20 sets iPageSize to 20 and creates the adapter; a
					// second page brings the list to 40, so the existing adapter is only notified.
					// After a reload broadcast the cleared list refills to 20 and a new adapter is
					// made.
					if (listInfos.size() <= iPageSize) {
						adapter = new PhotoItemAdapter(getInstance(),
								listInfos);
						mygrdBase.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
						LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
					}
				}
			}  catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
}
