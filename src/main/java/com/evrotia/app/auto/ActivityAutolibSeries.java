/*
 * Loads SeriesGroup rows page by page and appends them to listBase, adding a footer button while
 * more rows remain. initData builds the first-page url from a "urlToGo" extra or from bid, lid and
 * pid filters, and saves it in urlFirst. A normal SeriesListViewAsyncTask run parses a page
 * through SeriesGroupListDao and records nextPageId and leftRows. onPostExecute then advances url,
 * adds the footer and starts a "nextPageId" run that fetches that next page's text ahead of time.
 * A footer click loads the advanced url, and the receiver clears the rows and restarts from
 * urlFirst.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evrotia.app.adapter.SeriesGroupItemAdapter;
import com.evrotia.app.dao.SeriesGroupListDao;
import com.evrotia.app.entity.SeriesGroupPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;
import java.util.Vector;

public class ActivityAutolibSeries extends BaseActivity {
	public static final String TAG = "ActivityAutolibSeries";

	private ListView listBase;
	private SeriesGroupItemAdapter adapter;
	private View buttonView;

	/**
	 * Written in doInBackground and read in onPostExecute; leftRows above zero is what makes
	 * another page and a footer appear.
	 */
	private int nextPageId;//下一页的id
	
	private int leftRows;//剩余的条数
	
	private MyReceiver receiver;
	private SeriesListViewAsyncTask task;

	private String url = "http://api.carcatalog.example/Interface/ISeriesSearch.ashx?t=32";
	/**
	 * The first page's url (with its filter), which a refresh goes back to.
	 */
	private String urlFirst;

	/**
	 * Holds every loaded page; it is handed to the adapter, and later pages are announced with
	 * notifyDataSetChanged.
	 */
	private List<SeriesGroupPage.SeriesGroup> listInfos = new Vector<SeriesGroupPage.SeriesGroup>();

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);

		listBase = (ListView) findViewById(R.id.listBase);
		listBase.setDivider(getResources().getDrawable(R.drawable.transparent));

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityAutolibSeries");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {

	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			if (bundle.containsKey("urlToGo")
					&& !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			} else {
				// Without "urlToGo", each present filter is appended; for example bid 5 and lid 2
				// add "&bid=5&lid=2" to the default url.
				if (bundle.containsKey("bid"))
					url += "&bid=" + bundle.getInt("bid");
				if (bundle.containsKey("lid"))
					url += "&lid=" + bundle.getInt("lid");
				if (bundle.containsKey("pid"))
					url += "&pid=" + bundle.getInt("pid");
			}
		}

		// Saved before any paging changes url, so a refresh restarts from the filtered first page.
		urlFirst = url;
		task = new SeriesListViewAsyncTask();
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

	private class SeriesListViewAsyncTask extends
			AsyncTask<String, Integer, List<SeriesGroupPage.SeriesGroup>> {

		@Override
		protected List<SeriesGroupPage.SeriesGroup> doInBackground(
				String... params) {
			//预加载下一页数据
			if("nextPageId".equals(params[0])){
				try {
					String jsonStr = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(jsonStr)) {
						Commond.hm.put(url, jsonStr);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据 " +
								"  url:" + url + " json:"+jsonStr);
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:"+ex);
				}
			}else{
				try {
					SeriesGroupPage viewInfo = SeriesGroupListDao.getInstance()
							.getSeriesGroupList(ActivityAutolibSeries.getInstance(), url, "");
					// A null page or an exception leaves nextPageId and leftRows unchanged and
					// yields null.
					if (viewInfo != null) {
						nextPageId = viewInfo.getNextPageId();
						leftRows = viewInfo.getLeftRows();
						
						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:"+nextPageId+" leftRows:"+leftRows +" url:" + url);
						return viewInfo.getListInfos();
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());
				}
			}
			
			
			return null;
		}

		@Override
		protected void onPostExecute(List<SeriesGroupPage.SeriesGroup> result) {
			try {
				showLoading(false);
				if (!this.isCancelled()) {
					if (result != null && result.size() > 0) {
						listInfos.addAll(result);
						// A removed footer means an earlier page already installed the adapter, so
						// a refresh suffices; with no footer present a new adapter is set.
						boolean footerRemoved = listBase.removeFooterView(buttonView);
						if (leftRows > 0) {
							// url moves forward here, so both the prefetch below and a later
							// button click request the next page.
							url = Commond.makeNextPage(url, nextPageId);//根据当前url,组成新的url地址  
							
							buttonView = getLayoutInflater().inflate(
									R.layout.button, null);
							final Button button = (Button) buttonView
									.findViewById(R.id.roundButton);
							button.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									 // Disabling stops repeated clicks while the page loads; the
									 // footer holding it is replaced when the result arrives.
									 button.setEnabled(false);
									 task = new SeriesListViewAsyncTask();
									 task.execute("");
									
									button.setText(getResources().getString(R.string.loading));
								}
							});
							
							listBase.addFooterView(buttonView);
							
							task = new SeriesListViewAsyncTask();
							task.execute("nextPageId");
						}
						
						if (!footerRemoved) {
							adapter = new SeriesGroupItemAdapter(
									ActivityAutolibSeries.getInstance(),
									listInfos);
							listBase.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();//通知界面更新
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}

					// Checked on the whole list rather than this result, so an empty prefetch or
					// later page never hides rows already shown.
					if (listInfos.size() <= 0) {
						ActivityAutolibSeries.this.renderNoDataView();
					}
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

	@Override
	public void showLoading(boolean loadMark) {
		if (getParent() instanceof ActivityContentAutolib) {
			((ActivityContentAutolib) getParent()).loadingProgressBar
					.setVisibility(loadMark ? View.VISIBLE : View.GONE);
			((ActivityContentAutolib) getParent()).content
					.setVisibility(loadMark ? View.GONE : View.VISIBLE);
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			if (str.equals("android.intent.action.ActivityAutolibSeries")) {
				showLoading(true);

				// Rows are cleared and the url goes back to the first page before the reload.
				listInfos.clear();
				url = urlFirst;

				// A new instance is needed because an AsyncTask executes only once.
				task = new SeriesListViewAsyncTask();
				task.execute("");
			}
		}
	}
}
