/*
 * Lets the user pick follow types from a keyword list that SeriesKeyAsyncTask fetches in the
 * background. Each keyword gets one checkable item in layoutMy, and items already saved through
 * Commond.getFollowType start checked. Submit reads the check states back in order, saves them
 * with Commond.saveFollowType, and sets a RESULT_OK result flagged UpdateFocusType, the flag
 * ActivityFollowSetting's onActivityResult reacts to. A broadcast with this page's action shows
 * the loading view and fetches the list again.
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
import android.widget.CheckedTextView;

import com.evrotia.app.controls.MyViewGroup;
import com.evrotia.app.dao.SeriesKeyDao;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

public class ActivityFollowType extends BaseActivity {
	public static final String TAG = "ActivityFollowType";

	private MyReceiver receiver;

	private MyViewGroup layoutMy;
	private Button btnSubmit;

	private SeriesKeyAsyncTask task;

	private String url = "http://auto-api.example/Interface/ISeriesKey.ashx?t=32";
	/**
	 * Holds the last fetched keywords; the submit loop relies on its size matching the child count
	 * of layoutMy.
	 */
	private List<String> listInfo = new ArrayList<String>();

	// 初始化组件
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");

		this.setContentView(R.layout.follow_type);

		layoutMy = (MyViewGroup) findViewById(R.id.layoutMy);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityFollowType");
		this.registerReceiver(receiver, filter);
	}

	// 设置监听
	@Override
	protected void setListen() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> listSelect = new ArrayList<String>();
				// Child i is taken to match keyword i because onPostExecute adds one child per
				// keyword, in order.
				for (int i = 0; i < listInfo.size(); i++) {
					View view = layoutMy.getChildAt(i);

					CheckedTextView chkFollowType = (CheckedTextView) view
							.findViewById(R.id.chkFollowType);
					if (chkFollowType.isChecked())
						listSelect.add(chkFollowType.getText().toString());
				}
				Commond.saveFollowType(ActivityFollowType.getInstance(),
						listSelect);

				Bundle bundle = new Bundle();
				bundle.putBoolean("UpdateFocusType", true);

				Intent intent = ActivityFollowType.getInstance().getIntent();
				intent.putExtras(bundle);
				// The result is set on the hosting parent activity rather than on this one.
				getParent().setResult(RESULT_OK, intent);

				finish();
			}
		});
	}

	// 初始化数据
	@Override
	protected void initData() {
		task = new SeriesKeyAsyncTask();
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();

		if (receiver != null)
			this.unregisterReceiver(receiver);

		System.gc();
	}

	// 加载
	@Override
	public void showLoading(boolean show) {
		if (this.getParent() instanceof ActivityContentBase) {
			ActivityContentBase parent = (ActivityContentBase) this.getParent();
			parent.loadingProgressBar
					.setVisibility(show ? View.VISIBLE : View.GONE);
			parent.content.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	// 获得响应
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the loading view and then fetches the keywords again.
			if (intent.getAction().equals("android.intent.action.ActivityFollowType")) {
				showLoading(true);

				task = new SeriesKeyAsyncTask();
				task.execute("");
			}
		}
	}

	// 获取车系关键字列表
	private class SeriesKeyAsyncTask extends AsyncTask<String, Integer, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {
			try {
				// If the call throws, listInfo keeps its previous value, and that value is
				// returned.
				listInfo = SeriesKeyDao.getInstance().getSeriesKeyList(
						ActivityFollowType.getInstance(), url, "");
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}

			return listInfo;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			try {
				// Hides the loading view before the cancellation check, so it is hidden even for a
				// cancelled task.
				showLoading(false);

				if (!isCancelled()) {
					if (result != null && result.size() > 0) {
						// Old items are cleared only when the new result is non-empty.
						layoutMy.removeAllViews();

						List<String> listSelect = Commond
								.getFollowType(ActivityFollowType.getInstance());

						for (String item : result) {
							View view = getLayoutInflater().inflate(
									R.layout.follow_type_item, null);
							CheckedTextView chkFollowType = (CheckedTextView) view
									.findViewById(R.id.chkFollowType);
							chkFollowType.setText(item);
							// An item starts checked when its exact text is among the saved types.
							chkFollowType.setChecked(listSelect.contains(item));

							chkFollowType
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											CheckedTextView chkFollowType = (CheckedTextView) view;
											// Flips the check state on each tap.
											chkFollowType.setChecked(!chkFollowType
													.isChecked());
										}
									});

							layoutMy.addView(view);
						}
					}
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

}
