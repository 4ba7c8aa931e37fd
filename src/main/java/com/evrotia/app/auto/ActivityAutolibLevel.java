/*
 * Fetches a list of LevelItem rows from a web interface and shows them in listBase. Tapping a row
 * opens ActivityContentAutolib. initData picks the request url and starts a
 * LevelListViewAsyncTask, which loads through LevelListDao off the UI thread and then either
 * installs a LevelItemAdapter or renders the no-data view. A receiver registered in initWindow
 * reruns the load whenever its action is broadcast, and showLoading drives the progress bar of an
 * enclosing ActivityContentAutolib.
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

import com.evrotia.app.adapter.LevelItemAdapter;
import com.evrotia.app.dao.LevelListDao;
import com.evrotia.app.entity.LevelItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class ActivityAutolibLevel extends BaseActivity {
	public static final String TAG = "ActivityAutolibLevel";

	private ListView listBase;
	private LevelItemAdapter adapter;

	private MyReceiver receiver;
	private LevelListViewAsyncTask task;

	/**
	 * Default request url; initData replaces it whole when a non-blank "urlToGo" extra is present.
	 */
	private String url = "http://api.carcatalog.example/Interface/ICarLevelList.ashx?t=32";

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);

		listBase = (ListView) findViewById(R.id.listBase);

		// Registered here and unregistered in onDestroy, so the two steps must stay paired.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityAutolibLevel");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {

		// listBase is assigned in initWindow, so this needs initWindow to have run first.
		listBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows whose view tag is a LevelItem open a page; its id goes out under
				// "lid", a key the series screen appends as a filter.
				if (view.getTag() instanceof LevelItem) {
					Bundle bundle = new Bundle();
					bundle.putInt("lid", ((LevelItem) view.getTag()).getId());
					// 跳转
					bundle.putInt("pageSt", 13);
					Intent intent = new Intent();
					intent.setClass(ActivityAutolibLevel.getInstance(), ActivityContentAutolib.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
			url = bundle.getString("urlToGo");
		}

		task = new LevelListViewAsyncTask();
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

	private class LevelListViewAsyncTask extends AsyncTask<String, Integer, List<LevelItem>> {

		@Override
		protected List<LevelItem> doInBackground(String... params) {
			try {
				List<LevelItem> infos = LevelListDao.getInstance().getLevelList(ActivityAutolibLevel.this, url, "");
				return infos;
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<LevelItem> result) {
			try {
				showLoading(false);
				if (!this.isCancelled()) {
					// Each successful load replaces the adapter rather than appending to it.
					if (result != null && result.size() > 0) {
						adapter = new LevelItemAdapter(ActivityAutolibLevel.this, result);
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

	@Override
	public void showLoading(boolean loadMark) {
		// Has an effect only when this activity is hosted inside an ActivityContentAutolib;
		// otherwise the call does nothing.
		if (getParent() instanceof ActivityContentAutolib) {
			((ActivityContentAutolib) getParent()).loadingProgressBar.setVisibility(loadMark ? View.VISIBLE : View.GONE);
			((ActivityContentAutolib) getParent()).content.setVisibility(loadMark ? View.GONE : View.VISIBLE);
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			if (str.equals("android.intent.action.ActivityAutolibLevel")) {
				showLoading(true);
				// A fresh task is built because an AsyncTask instance can execute only once.
				task = new LevelListViewAsyncTask();
				task.execute("");
			}
		}
	}
}
