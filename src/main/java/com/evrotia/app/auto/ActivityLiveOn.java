/*
 * Shows a paged list of live-room sentences for one room and keeps it current by polling.
 * LiveOnListAsyncTask loads pages into listInfos in order. A Timer polls urlUpdate every 10
 * seconds on its own thread, and handler, on the thread it was created on, inserts unseen results
 * at the top. Both paths share listInfos and adapter and use contains to skip items already shown.
 * After a full page, url moves to the next page, a footer button loads it, and a prefetch of that
 * page's JSON is posted through handler to start half a second later.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evrotia.app.adapter.LiveOnItemAdapter;
import com.evrotia.app.dao.LiveOnListDao;
import com.evrotia.app.entity.LiveOnItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ActivityLiveOn extends BaseActivity {

	public static final String TAG = "ActivityLiveOn";
	private LiveOnListAsyncTask task;
	private ListView listBase;
	private int nextPageId;
	private MyReceiver receiver;
	private Timer timer;
	private View buttonView;
	private LiveOnItemAdapter adapter;
	private String url = "http://score-feed.example:88/goscore/Livedata/EmceeSentence.ashx?t=32";
	/**
	 * Polling url: it starts at eid=0, takes the same lid as url from initData, and is not moved
	 * by paging.
	 */
	private String urlUpdate = "http://score-feed.example:88/goscore/Livedata/EmceeSentence.ashx?t=32&eid=0";
	/**
	 * Vector, newest items at index 0 from polling and older pages appended at the end.
	 */
	private List<LiveOnItem> listInfos = new Vector<LiveOnItem>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					@SuppressWarnings("unchecked")
					List<LiveOnItem> list = (List<LiveOnItem>) msg.obj;
					boolean isNew = false;
					if (list != null && list.size() > 0) {
						// Iterating from the end and inserting each unseen item at 0 keeps the
						// fetched order: fetched [X, Y], both unseen, gives [X, Y, ...previous
						// items].
						for (int i = list.size() - 1; i >= 0; i--) {
							LiveOnItem item = list.get(i);
							if (!listInfos.contains(item)) {
								listInfos.add(0, item);
								isNew = true;
							}
						}
						// The adapter is only notified when at least one item was actually
						// inserted, so repeated polls of unchanged data do not redraw the list.
						if (isNew) {
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "定时刷新数据");
						}
					}
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
				break;
			}
		}
	};

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		listBase = (ListView) findViewById(R.id.listBase);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityLiveOn");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			} else if (bundle.containsKey("lid")) {
				url += ("&lid=" + bundle.getInt("lid"));
				urlUpdate += ("&lid=" + bundle.getInt("lid"));
			}
		}
		task = new LiveOnListAsyncTask();
		task.execute("");

		timer = new Timer();
		// Runs immediately and then every 10000 ms; a failed fetch leaves list null, which the
		// handler ignores.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				List<LiveOnItem> list = null;
				try {
					LogAuto.log(TAG, "定时刷新数据开始：" + urlUpdate);
					list = LiveOnListDao.getInstance().getLiveOnList(getInstance(), urlUpdate, "");
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}, 0, 10000);
	}

	private class LiveOnListAsyncTask extends AsyncTask<String, Integer, List<LiveOnItem>> {

		@Override
		protected List<LiveOnItem> doInBackground(String... params) {
			// Prefetch mode reads the JSON of the current, already advanced url and puts it into
			// Commond.hm under that url. It never returns items, so the onPostExecute that follows
			// only hides loading and may show the no-data view.
			if ("nextPageId".equals(params[0])) {
				try {
					String json = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:" + url + " json:" + json);
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
			} else {
				try {
					return LiveOnListDao.getInstance().getLiveOnList(getInstance(), url, "");
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<LiveOnItem> result) {
			try {
				showLoading(false);
				if (!isCancelled()) {
					if (result != null && result.size() > 0) {
						// Read before merging, from the last element of the page as delivered.
						nextPageId = result.get(result.size() - 1).getId();
						for (Iterator<LiveOnItem> iterator = result.iterator(); iterator.hasNext();) {
							LiveOnItem item = iterator.next();
							if (!listInfos.contains(item)) {
								listInfos.add(item);
							}
						}
						// This returns false when no footer has been added yet, which is how the
						// first successful load decides to create and set the adapter instead of
						// notifying it.
						boolean removeSuccess = listBase.removeFooterView(buttonView);
						// Fewer than 20 items means no further page: the footer just removed is
						// not re-added, and url stays as it is.
						if (result.size() >= 20) {
							url = Commond.makeNextPage(url, nextPageId, "eid");
							buttonView = getLayoutInflater().inflate(R.layout.button, null);
							final Button button = (Button) buttonView.findViewById(R.id.roundButton);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Disabling on the first tap keeps one button from starting
									// more than one load; the next load replaces the footer with a
									// fresh button.
									button.setEnabled(false);
									task = new LiveOnListAsyncTask();
									task.execute("");
									button.setText(getResources().getString(R.string.loading));
								}
							});
							listBase.addFooterView(buttonView);
							// The prefetch is posted to handler with a 500 ms delay rather than
							// started here, and it then overwrites the task field.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// 预加载下一页数据
									task = new LiveOnListAsyncTask();
									task.execute("nextPageId");
								}
							}, 500);
						}

						if (!removeSuccess) {
							adapter = new LiveOnItemAdapter(getInstance(), listInfos);
							listBase.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}
					// Evaluated for every completed task, including null results, so the no-data
					// view appears whenever nothing has been loaded.
					if (listInfos.size() <= 0) {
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
			if (intent.getAction().equals("android.intent.action.ActivityLiveOn")) {
				task = new LiveOnListAsyncTask();
				task.execute("");
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		// The same destroy message is written at both log levels.
		LogAuto.error(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (timer != null) {
			timer.cancel();
		}
		System.gc();
	}

	@Override
	public void showLoading(boolean isShow) {
		// The loading indicator belongs to the hosting ActivityLiveRoom; with any other parent the
		// call has no effect.
		if (getParent() instanceof ActivityLiveRoom) {
			((ActivityLiveRoom) getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityLiveRoom) getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}
}
