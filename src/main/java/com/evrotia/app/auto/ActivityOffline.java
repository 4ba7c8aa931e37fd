/*
 * Shows the progress of an offline news download by reading a cached progress record and redrawing
 * a progress bar and two labels from it. initData draws once, then a Timer posts message 1 to a
 * Handler every three seconds, so each redraw runs on the main thread. When the record shows a
 * positive total equal to toIndex, the screen switches to its finished state and the timer stops.
 * Until then the button cancels the download: it sends the Offline broadcast and removes the
 * notification. Once the download is complete, the button just closes the screen.
 */
package com.evrotia.app.auto;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityOffline extends BaseActivity {

	private final static String TAG = "ActivityOffline";
	private boolean isComplete = false;
	private Button button_confirm;
	private ProgressBar progressbar;
	private TextView title_text;
	private ImageView offlinedownloadicon;
	private TextView down_tv; // 正在下载
	private TextView down_tv_pro; // 进度

	private Handler mHandler;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Read from the cache in onResume; a value of 2 closes this screen.
	 */
	private int mExiting = 0;

	/**
	 * Filled by DispProject from fields 1 to 4 of the cached record: total and toIndex drive the
	 * progress bar, and subtotal and curIndex drive the per-column counter in the label.
	 */
	int offLine_total = 0; // 总数
	int offLine_toIndex = 0; // 位置
	int offLine_subtotal = 0; // 新闻整栏数
	int offLine_curIndex = 0; // 整栏位置

	@Override
	public void showLoading(boolean isShow) {
	}

	@Override
	protected void initWindow() {
		isCanOffline = true;
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.offline_download_page);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(R.string.activityoffline_title);
		offlinedownloadicon = (ImageView) findViewById(R.id.offlinedownloadicon);
		down_tv = (TextView) findViewById(R.id.down_tv);
		down_tv_pro = (TextView) findViewById(R.id.down_tv_pro);
		progressbar = (ProgressBar) findViewById(R.id.pb);
		button_confirm = (Button) findViewById(R.id.offlinebtn);
	}

	@Override
	protected void setListen() {
		button_confirm
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// While the download is still running, the button acts as a cancel: it
						// broadcasts pageSt 2 on the Offline action, removes the download
						// notification, stops polling and closes.
						if (!isComplete) {
							LogAuto.log(TAG, "通知MainScreen将服务关闭");
							Bundle bundle = new Bundle();
							bundle.putInt("pageSt", 2);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							intent.setAction("android.intent.action.Offline");
							sendBroadcast(intent);

							final int notification_id = 19172439;
							NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							nm.cancel(notification_id);

							// Stopping the timer before finish keeps the task from posting more
							// redraws once the screen is closing.
							mTimer.cancel();
							finish();
						} else {
							mTimer.cancel();
							finish();
						}
					}
				});
	}

	@Override
	protected void initData() {
		LogAuto.log(TAG, "initData()");
		// Draws the current state at once, since the first timer tick comes only after 3000 ms.
		DispProject();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					DispProject();
					// Requiring total > 0 keeps a record with zero counts from being taken as a
					// finished download.
					if (offLine_total == offLine_toIndex && offLine_total > 0) {
						offlinedownloadicon
								.setImageResource(R.drawable.icon_download_finish);
						down_tv.setText("成功下载导航栏目的离线新闻");
						down_tv_pro.setText("无网络信号时，您也可以阅读新闻了。");
						progressbar.setVisibility(View.GONE);
						button_confirm.setText("确定");
						isComplete = true;
						mTimer.cancel();
						LogAuto.log(TAG, "mTimer.cancel()");
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		mTimer = new Timer();
		// First run after three seconds, then every three seconds until cancelled on completion or
		// by the button.
		mTimer.schedule(mTimerTask, 3000L, 3000L);
	}

	public void DispProject() {
		// Expects five |-separated fields in the order name, total, toIndex, subtotal, curIndex;
		// fewer fields or a non-numeric count throw here, and nothing in this method catches them.
		String offLine_str = Commond.getCacheStr(getInstance(), " OffLine_Str");
		String[] temp = offLine_str.split("\\|");
		String offLine_name = temp[0];
		offLine_total = Integer.parseInt(temp[1]);
		offLine_toIndex = Integer.parseInt(temp[2]);
		offLine_subtotal = Integer.parseInt(temp[3]);
		offLine_curIndex = Integer.parseInt(temp[4]);
		LogAuto.log(TAG, "name:" + offLine_name + " total:" + offLine_total
				+ " toIndex:" + offLine_toIndex + " subtotal:" + offLine_subtotal
				+ " curIndex:" + offLine_curIndex);
		String words = "正在下载离线新闻";
		if (Commond.NETTYPE == 1) {
			words = "正在使用GPRS下载离线新闻";
		} else if (Commond.NETTYPE == 2) {
			words = "正在使用WIFI下载离线新闻";
		}

		progressbar.setMax(offLine_total);
		progressbar.setProgress(offLine_toIndex);
		down_tv.setText(words + " " + offLine_name + "(" + offLine_curIndex
				+ "/" + offLine_subtotal + ")");

		if (offLine_total > 0) {
			// Example: total 40 and toIndex 13 give 2.5 per item and 32.5, which Math.round turns
			// into 33%.
			float temps = (float) 100 / (float) offLine_total;
			float persend = (float) offLine_toIndex * temps;
			down_tv_pro.setText(Math.round(persend) + "%");

		} else {
			// With a total of 0 the division is skipped and toIndex is shown as the percentage
			// directly.
			down_tv_pro.setText(offLine_toIndex + "%");
		}
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		LogAuto.log(TAG, "onKeyDown:" + keyCode + " KeyEvent.KEYCODE_BACK:"
				+ KeyEvent.KEYCODE_BACK);
		// Back does not send the cancel broadcast; it opens MainScreen with a fade and closes this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this.getInstance(), MainScreen.class);
			startActivity(intent);
			finish();
			Commond.overridePendingTransition(this, R.anim.fade_in, R.anim.hold);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mExiting = Commond.getCacheInt(getInstance(), "mExiting");
		LogAuto.log(TAG, TAG + " mExiting:" + mExiting);
		// A cached mExiting of 2 closes this screen whenever it comes back to the front.
		if (mExiting == 2) {
			LogAuto.log(TAG, TAG + " mExiting==2 mExiting:" + mExiting);
			finish();
		}
		LogAuto.log(TAG, "onResume~~~");
	}
}
