/*
 * Tabbed home screen. Each tab button calls changeTab, which slides the marker, points the refresh
 * broadcast at that tab and shows its child page. The screen also runs two jobs driven by
 * broadcasts: the news-push poll, repeated on a Handler every five minutes while enabled, and the
 * offline download task with its progress service. The "mExiting" cache value coordinates exit: it
 * is cleared on start and checked on every resume.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.evrotia.app.task.OfflineDownAsyncTask;
import com.evrotia.app.util.ActionUtils;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.SubScreenUtils;

/**
 * 主界面：底部五个标签，分别承载新闻、图片、找车、试驾、关注
 */
public class MainScreen extends BaseActivityGroup {
	private static final String TAG = "MainScreen";

	private static final int[] TAB_LAYOUTS = { R.id.Activity1Layout, R.id.Activity2Layout,
			R.id.Activity3Layout, R.id.Activity4Layout, R.id.Activity5Layout };

	private ImageView MenuSelImg;
	private int itemwidth;
	private int PrevFlag = 1;

	/* 新闻推送轮询间隔 */
	private static final long PUSH_PERIOD = 5 * 60 * 1000;
	/* 离线下载任务，各主界面共用一个 */
	private static OfflineDownAsyncTask offlineTask;
	private MyReceiver receiver;
	private Handler handler = new Handler();
	private Runnable pushRunnable = new Runnable() {
		public void run() {
			Commond.getNews(MainScreen.this);
			// Reschedules itself, so polling continues until setPush(false) removes it.
			handler.postDelayed(this, PUSH_PERIOD);
		}
	};

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.main);
		MenuSelImg = (ImageView) findViewById(R.id.MenuSelImg);
		// Width of one tab; a 720-pixel screen, for example, gives 144 per tab.
		itemwidth = Commond.GetW(this) / TAB_LAYOUTS.length;
	}

	@Override
	protected void setListen() {
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			// Tabs are numbered from 1, matching changeTab.
			final int tab = i + 1;
			findViewById(TAB_LAYOUTS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeTab(tab);
				}
			});
		}
	}

	@Override
	protected void initData() {
		// A leftover value of 2 would otherwise make onResume finish this screen at once.
		Commond.setCacheInt(this, "mExiting", 0);
		changeTab(1);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionUtils.MainScreen);
		filter.addAction(ActionUtils.Offline);
		filter.addAction(ActionUtils.PushNews);
		registerReceiver(receiver, filter);
		// Push polling defaults to on when the setting was never saved.
		setPush(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				getString(R.string.setting_push_key), true));
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		unregisterReceiver(receiver);
		setPush(false);
	}

	/* 开关新闻推送 */
	private void setPush(boolean isOpen) {
		// Removing first keeps a single polling chain even if push is switched on twice.
		handler.removeCallbacks(pushRunnable);
		if (isOpen) {
			handler.post(pushRunnable);
		}
	}

	/* 开始离线下载：任务下载新闻，服务显示进度通知 */
	private void startOffline() {
		// A download still pending or running is left alone; only an absent or finished task is
		// replaced.
		if (offlineTask != null && offlineTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		// Resets the cached progress under that key before the new task starts.
		Commond.setCacheStr(this, " OffLine_Str", "|0|0|0|0");
		offlineTask = new OfflineDownAsyncTask(this);
		offlineTask.execute("");
		startService(new Intent(this, ServiceOfflineDownload.class));
	}

	/* 停止离线下载 */
	private void stopOffline() {
		if (offlineTask != null) {
			// cancel(false) lets running work finish without interrupting the task's thread.
			offlineTask.cancel(false);
		}
		stopService(new Intent(this, ServiceOfflineDownload.class));
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int pageSt = intent.getIntExtra("pageSt", 0);
			LogAuto.log(TAG, "onReceive " + intent.getAction() + " pageSt:" + pageSt);
			if (intent.getAction().equals(ActionUtils.MainScreen)) {
				// Any other pageSt value, including the default 0, is ignored.
				switch (pageSt) {
				case 1:// 离线下载完成
					stopService(new Intent(MainScreen.this, ServiceOfflineDownload.class));
					break;
				case 2:// 停止离线下载
					stopOffline();
					break;
				case 4:
				case 5:// 新闻推送关/开
					setPush(pageSt == 5);
					break;
				}
			} else if (intent.getAction().equals(ActionUtils.Offline)) {
				if (intent.getBooleanExtra("IsOpen_Offline", false)) {
					startOffline();
				} else {
					stopOffline();
				}
			} else {
				// The only other registered action is PushNews. A missing extra turns push off.
				setPush(intent.getBooleanExtra("IsOpen_PushNews", false));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Commond.getCacheInt(this, "mExiting") == 2) {
			finish();
		}
	}

	/* 切换底部标签 */
	public void changeTab(int i) {
		LogAuto.log(TAG, "changeTab " + i);
		AnimMenu(PrevFlag, i);
		PrevFlag = i;
		// A number outside 1 to 5 still moves the marker but shows no page.
		switch (i) {
		case 1:
			intentRefresh.setAction(ActionUtils.SubScreen);
			setCurrentActivity("SubScreen");
			break;
		case 2:
			// The extra goes into this screen's own intent because setCurrentActivity copies those
			// extras into the child's intent. It stays there for later tabs too.
			getIntent().putExtra("sub", SubScreenUtils.PhotoScreen);
			intentRefresh.setAction(ActionUtils.ActivitySubScreenBase);
			setCurrentActivity("ActivitySubScreenBase");
			break;
		case 3:
			intentRefresh.setAction(ActionUtils.ActivityAutolib);
			setCurrentActivity("ActivityAutolib");
			break;
		case 4:
			intentRefresh.setAction(ActionUtils.ActivityDrive);
			setCurrentActivity("ActivityDrive");
			break;
		case 5:
			intentRefresh.setAction(ActionUtils.ActivityFollow);
			setCurrentActivity("ActivityFollow");
			break;
		}
	}

	/* 选中标记滑到第 i 个标签下 */
	public void AnimMenu(int PrevFlag, int i) {
		// Example with 144-pixel tabs, moving from tab 1 to tab 3: the marker is placed at x 288
		// and the animation starts 288 pixels to the left. It therefore starts over tab 1 and
		// slides right over 200 ms.
		Animation localanim = new TranslateAnimation(Animation.ABSOLUTE, (PrevFlag - i) * itemwidth,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0);
		localanim.setInterpolator(new DecelerateInterpolator());
		localanim.setDuration(200);
		MenuSelImg.setAnimation(localanim);
		// AbsoluteLayout params assume the marker's parent is an AbsoluteLayout.
		MenuSelImg.setLayoutParams(new AbsoluteLayout.LayoutParams(itemwidth,
				ViewGroup.LayoutParams.MATCH_PARENT, (i - 1) * itemwidth, 0));
	}
}
