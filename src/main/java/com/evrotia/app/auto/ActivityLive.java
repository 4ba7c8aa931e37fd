/*
 * Shows one list of live items, fetched once in the background, and opens ActivityLiveRoom with
 * the id of the tapped item. initData picks the source url, where an intent extra can replace the
 * default, and then runs LiveListAsyncTask. Its result either fills listBase through a new
 * LiveItemAdapter or falls back to the no-data view. A broadcast with the registered action
 * repeats the load with the loading indicator shown.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrotia.app.adapter.LiveItemAdapter;
import com.evrotia.app.dao.LiveListDao;
import com.evrotia.app.entity.LiveItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class ActivityLive extends BaseActivity {

	public static final String TAG = "ActivityLive";
	private LiveListAsyncTask task;
	private ListView listBase;
	private MyReceiver receiver;
	private LiveItemAdapter adapter;
	/**
	 * Default source; initData replaces it when the launching intent carries a non-blank urlToGo
	 * extra.
	 */
	private String url = "http://score-feed.example:88/goscore/Livedata/ProgramList.ashx?cid=8";

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		listBase = (ListView) findViewById(R.id.listBase);
		listBase.setDivider(null);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityLive");
		// Registered here and unregistered in onDestroy, so a broadcast with this action reloads
		// the list for as long as the screen exists.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		listBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row views are expected to carry their LiveItem as the tag; a row whose tag is
				// anything else is ignored rather than cast.
				if (view.getTag() instanceof LiveItem) {
					LiveItem item = (LiveItem) view.getTag();
					Bundle bundle = new Bundle();
					bundle.putInt("lid", item.getId());
					Intent intent = new Intent();
					intent.setClass(getInstance(), ActivityLiveRoom.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			}
		}
		task = new LiveListAsyncTask();
		// doInBackground ignores this argument and reads the url field instead.
		task.execute("");
	}

	private class LiveListAsyncTask extends AsyncTask<String, Integer, List<LiveItem>> {

		@Override
		protected List<LiveItem> doInBackground(String... params) {
			try {
				return LiveListDao.getInstance().getLiveList(getInstance(), url, "");
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			// Any fetch failure is logged and turned into null, which onPostExecute shows as the
			// no-data view.
			return null;
		}

		@Override
		protected void onPostExecute(List<LiveItem> result) {
			try {
				showLoading(false);
				if (!isCancelled()) {
					if (result != null && result.size() > 0) {
						adapter = new LiveItemAdapter(getInstance(), result);
						listBase.setAdapter(adapter);
					} else {
						renderNoDataView();
					}
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}

	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ActivityLive")) {
				showLoading(true);
				task = new LiveListAsyncTask();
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

	@Override
	public void showLoading(boolean isShow) {
		// The loading indicator lives in the hosting SubScreen; with any other parent, or none,
		// the call does nothing.
		if (getParent() instanceof SubScreen) {
			((SubScreen) getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((SubScreen) getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}
}
