/*
 * Shows the user's saved items from the follow screen as a list and opens the comment page for a
 * tapped row. Loading runs in a background task that fetches the list through Commond.getFocus
 * and, on the main thread, hides the parent's spinner and swaps in a new adapter. A broadcast with
 * this screen's action starts the same load again. The receiver is registered when the window is
 * built and unregistered when the activity is destroyed.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evrotia.app.adapter.FollowCollectItemAdapter;
import com.evrotia.app.entity.FocusItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

/**
 * <b>Class Name:</b> ActivityFollowCollect <br/>
 * <b>功能描述:</b> 关注页面的收藏列表 <br/>
 */

public class ActivityFollowCollect extends BaseActivity {

	public static final String TAG = "ActivityFollowCollect";
	private ListView listBase;
	private String url = "";
	private FollowCollectItemAdapter adapter;
	/**
	 * Holds the most recently started load; each load creates a new task because an AsyncTask
	 * instance can execute only once.
	 */
	private FollowNewsAsyncTask task;
	private MyReceiver receiver;

	/**
	 * Switches between the parent's progress bar and its content area, and only when this activity
	 * is hosted inside an ActivityFollow; otherwise nothing changes.
	 */
	public void showLoading(boolean is) {
		if (this.getParent() instanceof ActivityFollow) {
			((ActivityFollow) this.getParent()).loadingProgressBar.setVisibility(is ? View.VISIBLE : View.GONE);
			((ActivityFollow) this.getParent()).content.setVisibility(is ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		listBase = (ListView) this.findViewById(R.id.listBase);

		// 注册Receiver，收到广播时重新加载列表
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts sent with exactly this action string trigger a reload of the list.
		filter.addAction("android.intent.action.ActivityFollowCollect");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		listBase.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				FocusItem item = null;
				// Rows whose tag is not a FocusItem, such as any header or footer, are ignored.
				if (v.getTag() instanceof FocusItem) {
					item = (FocusItem) v.getTag();
					Bundle b = new Bundle();
					b.putInt("nid", item.getId());
					b.putInt("pageSt", 0);
					Intent intent = new Intent();
					intent.setClass(ActivityFollowCollect.getInstance(), ActivityContentComment.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		task = new FollowNewsAsyncTask();
		// The first load does not show the spinner itself, but onPostExecute still hides it when
		// the load finishes.
		task.execute("");
	}

	private class FollowNewsAsyncTask extends AsyncTask<String, Integer, List<FocusItem>> {

		@Override
		protected List<FocusItem> doInBackground(String... params) {
			// Stays null when the fetch throws, so onPostExecute treats a failure like an empty
			// result.
			List<FocusItem> list = null;
			try {
				list = Commond.getFocus(ActivityFollowCollect.getInstance(), 2);// 获取收藏列表
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return list;
		}

		protected void onPostExecute(List<FocusItem> result) {
			try {
				showLoading(false);
				// A null or empty result leaves the current adapter in place, so a reload that
				// returns nothing keeps the rows already shown.
				if (!isCancelled() && result != null && result.size() > 0) {
					adapter = new FollowCollectItemAdapter(ActivityFollowCollect.getInstance(), result);
					listBase.setAdapter(adapter);
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ActivityFollowCollect")) {
				// Shows the spinner before reloading, and onPostExecute hides it again.
				showLoading(true);
				task = new FollowNewsAsyncTask();
				task.execute("");
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		// Guarded because the receiver exists only once initWindow has run.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

}
