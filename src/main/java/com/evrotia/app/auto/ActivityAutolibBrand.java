/*
 * Loads brand groups on a background task from a fixed url, or from a non-blank "urlToGo" extra,
 * and shows them in a list through BrandGroupAdapter. When nothing arrives it shows
 * renderNoDataView instead. A broadcast with this activity's action reruns the load. The loading
 * indicator lives in a parent ActivityContentAutolib, so showLoading does nothing when the
 * activity has another parent or none.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evrotia.app.adapter.BrandGroupAdapter;
import com.evrotia.app.dao.BrandListDao;
import com.evrotia.app.entity.BrandGroup;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class ActivityAutolibBrand extends BaseActivity {
	public static final String TAG = "ActivityAutolibBrand";
	private ListView listBase;
	private BrandGroupAdapter adapter;

	private BrandListViewAsyncTask task;
	private String url = "http://api.example/Interface/IBrandGroup.ashx?t=32";

	private MyReceiver receiver;

	private List<BrandGroup> info = null;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		this.setContentView(R.layout.base_list);

		listBase = (ListView) findViewById(R.id.listBase);
		listBase.setDivider(getResources().getDrawable(R.drawable.transparent));

		// 注册Receiver接收广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityAutolibBrand");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {

	}

	@Override
	protected void initData() {
	    // urlToGo replaces the default url only when it is present and non-blank; a missing bundle
	    // keeps the default.
	    Bundle bundle = this.getIntent().getExtras();
	    
	    if(bundle != null)
		if (bundle.containsKey("urlToGo")) {
			if(!Commond.isNullOrBlank(bundle.getString("urlToGo")))
			url = bundle.getString("urlToGo");
		}
	    
		task = new BrandListViewAsyncTask();
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null) {
			// 注销广播Receiver
			unregisterReceiver(receiver);
		}
		System.gc();
	}

	private class BrandListViewAsyncTask extends
			AsyncTask<String, Integer, List<BrandGroup>> {

		/**
		 * 异步后台运行
		 */
		@Override
		protected List<BrandGroup> doInBackground(String... params) {
			try {
				// On failure info keeps its earlier value, null on the first load or the last good
				// list on a reload, and that value is returned.
				info = BrandListDao.getInstance().getBrandList(
						ActivityAutolibBrand.this, url,""); // 调用API获取数据,需要耗时，此方法不在UI线程中，可以执行耗时操作

			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
			return info;
		}

		/**
		 * 后台运行结束之后调用
		 */
		@Override
		protected void onPostExecute(List<BrandGroup> result) {
			try {
				showLoading(false);
				if (!this.isCancelled()) {
					// A null or empty result shows the no-data view instead of an adapter.
					if (result != null && result.size() > 0) {
						adapter = new BrandGroupAdapter(ActivityAutolibBrand.this,
								result);
						listBase.setAdapter(adapter);
					} else {
						renderNoDataView();
					}
				}
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only for this activity's own action, and the new task builds a fresh
			// adapter.
			if (intent.getAction().equals(
					"android.intent.action.ActivityAutolibBrand")) {
				showLoading(true);
				task = new BrandListViewAsyncTask();
				task.execute("");
			}
		}

	}

	@Override
	public void showLoading(boolean isShow) {
		// Only an ActivityContentAutolib parent has its progress bar and content views toggled
		// here; otherwise the call does nothing.
		if (getParent() instanceof ActivityContentAutolib) {
			((ActivityContentAutolib) getParent()).loadingProgressBar
					.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityContentAutolib) getParent()).content
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}
}
