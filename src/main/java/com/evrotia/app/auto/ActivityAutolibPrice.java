/*
 * Fetches a list of PriceItem rows through PriceListDao and shows them in listBase. A tapped row
 * opens ActivityContentAutolib with its price id. initData chooses the url and starts a
 * PriceListAsyncTask, whose onPostExecute sets a PriceItemAdapter or shows the no-data view. The
 * receiver registered in initWindow repeats that load on its own action, and showLoading toggles
 * the progress bar and content of a hosting ActivityContentAutolib.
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

import com.evrotia.app.adapter.PriceItemAdapter;
import com.evrotia.app.dao.PriceListDao;
import com.evrotia.app.entity.PriceItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class ActivityAutolibPrice extends BaseActivity {
	public static final String TAG = "ActivityAutolibPrice";

	private ListView listBase;
	private PriceItemAdapter adapter;

	private MyReceiver receiver;
	private PriceListAsyncTask task;

	/**
	 * Used unless the launching intent carries a non-blank "urlToGo" extra.
	 */
	private String url = "http://api.carcatalog.example/Interface/IPriceAreaList.ashx?t=32";

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);

		listBase = (ListView) findViewById(R.id.listBase);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityAutolibPrice");
		// onDestroy unregisters this receiver; removing either call breaks the pairing.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {

		// Depends on listBase, which initWindow assigns, so initWindow must run first.
		listBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without a PriceItem tag are ignored; the id is sent under "pid", which the
				// series screen reads as a filter.
				if (view.getTag() instanceof PriceItem) {
					Bundle bundle = new Bundle();
					bundle.putInt("pid", ((PriceItem) view.getTag())
							.getPriceId());
					// 跳转
					bundle.putInt("pageSt", 12);
					Intent intent = new Intent();
					intent.setClass(ActivityAutolibPrice.getInstance(),
							ActivityContentAutolib.class);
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
			
			if (bundle.containsKey("urlToGo")
					&& !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			}
		}
		
		task = new PriceListAsyncTask();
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

	private class PriceListAsyncTask extends
			AsyncTask<String, Integer, List<PriceItem>> {

		@Override
		protected List<PriceItem> doInBackground(String... params) {
			try {
				List<PriceItem> infos = PriceListDao.getInstance().getPriceList(
						ActivityAutolibPrice.getInstance(), url, "");
				return infos;
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<PriceItem> result) {
			try {
				showLoading(false);
				// A null or empty list renders the no-data view; otherwise a new adapter replaces
				// any earlier one.
				if (!this.isCancelled()) {
					if (result != null && result.size() > 0) {
						adapter = new PriceItemAdapter(
								ActivityAutolibPrice.getInstance(), result);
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
		// Does nothing unless the parent activity is an ActivityContentAutolib.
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
			if (str.equals("android.intent.action.ActivityAutolibPrice")) {
				showLoading(true);
				// Needs a new instance each time, since an AsyncTask runs only once.
				task = new PriceListAsyncTask();
				task.execute("");
			}
		}
	}
}
