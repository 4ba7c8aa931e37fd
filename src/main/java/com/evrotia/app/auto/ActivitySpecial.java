/*
 * Shows a paged list of special items and opens the tapped one as a web page. initData starts a
 * SpecialListAsyncTask that fetches a page from url off the main thread. Its onPostExecute appends
 * the items to listInfos, which the adapter reads directly, and adds a footer button while rows
 * are left. The footer button fetches the next page. The broadcast receiver cancels any fetch,
 * resets url to the first page, empties the list and fetches again.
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
import android.widget.Button;
import android.widget.ListView;

import com.evrotia.app.adapter.SpecialItemAdapter;
import com.evrotia.app.dao.SpecialListDao;
import com.evrotia.app.entity.SpecialPage;
import com.evrotia.app.entity.SpecialPage.SpecialItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表：SubScreen 第 8 栏，点击专题在 ActivityContentBase(pageSt 9) 中打开其网页
 */
public class ActivitySpecial extends BaseActivity {

	public static final String TAG = "ActivitySpecial";
	/**
	 * First-page address: url advances from it page by page, and the receiver sets url back to it.
	 */
	private static final String URL = "http://api.example/Interface/ISpecialList.ashx?t=32";
	/**
	 * The latest fetch: the footer button waits on it and the receiver cancels it before starting
	 * a new one.
	 */
	private SpecialListAsyncTask task;
	private ListView listBase;
	private MyReceiver receiver;
	private SpecialItemAdapter adapter;
	/**
	 * Footer of the current page; each non-null result removes it before a new one may be added,
	 * so the list keeps at most one.
	 */
	private View buttonView;
	private String url = URL;
	/**
	 * The adapter holds this same list, so appending or clearing here shows after
	 * notifyDataSetChanged.
	 */
	private List<SpecialItem> listInfos = new ArrayList<SpecialItem>();

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		listBase = (ListView) findViewById(R.id.listBase);
		listBase.setDivider(null);
		adapter = new SpecialItemAdapter(this, listInfos);
		listBase.setAdapter(adapter);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivitySpecial");
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		listBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows tagged with a SpecialItem open a page; other rows are ignored.
				if (view.getTag() instanceof SpecialItem) {
					Bundle bundle = new Bundle();
					bundle.putInt("pageSt", 9);
					bundle.putString("urlToGo", ((SpecialItem) view.getTag()).getUrl());
					Intent intent = new Intent(ActivitySpecial.this, ActivityContentBase.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		task = new SpecialListAsyncTask();
		task.execute("");
	}

	private class SpecialListAsyncTask extends AsyncTask<String, Integer, SpecialPage> {

		@Override
		protected SpecialPage doInBackground(String... params) {
			try {
				return SpecialListDao.getInstance().getSpecialList(ActivitySpecial.this, url, "");
			} catch (Exception e) {
				// A failed fetch is logged and yields null, so onPostExecute appends nothing.
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(SpecialPage result) {
			try {
				// The loading view is hidden before any early return, so a cancelled or failed
				// fetch still ends it.
				showLoading(false);
				if (isCancelled()) {
					return;
				}
				if (result != null) {
					// Pages are appended, not replaced, so the list grows with each page loaded.
					listInfos.addAll(result.getListInfos());
					listBase.removeFooterView(buttonView);
					if (result.getLeftRows() > 0) {
						// 下一页：url 中的 n 换成 nextPageId
						url = Commond.makeNextPage(url, result.getNextPageId());
						buttonView = getLayoutInflater().inflate(R.layout.button, null);
						final Button button = (Button) buttonView.findViewById(R.id.roundButton);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap while a fetch is pending or running does nothing, so one
								// page is never fetched twice at once.
								if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
									return;
								}
								task = new SpecialListAsyncTask();
								task.execute("");
								// The footer holding this text is removed when the result arrives.
								button.setText(getResources().getString(R.string.loading));
							}
						});
						listBase.addFooterView(buttonView);
					}
					adapter.notifyDataSetChanged();
				}
				// Runs after a null result too, so the no-data view appears when the first fetch
				// fails or returns no rows.
				if (listInfos.size() <= 0) {
					renderNoDataView();
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ActivitySpecial")) {
				showLoading(true);
				if (task != null) {
					// Cancelled so an older page cannot land in the freshly cleared list.
					task.cancel(true);
				}
				url = URL;
				// The list goes back in place of a no-data view that an empty fetch left.
				setContentView((View) listBase.getParent());
				listInfos.clear();
				adapter.notifyDataSetChanged();
				task = new SpecialListAsyncTask();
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
	}

	@Override
	public void showLoading(boolean isShow) {
		// Only a SubScreen host has these views; under any other host nothing changes.
		if (getParent() instanceof SubScreen) {
			((SubScreen) getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((SubScreen) getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}
}
