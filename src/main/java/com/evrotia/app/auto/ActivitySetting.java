/*
 * Settings screen built from the preference XML, hosted in an ActivityContentBase parent whose
 * progress bar it controls. onCreate looks up four preferences, posts a Runnable that fills list
 * summaries from stored values and the cache size, and attaches listeners: push and offline
 * changes are broadcast, font changes only update the summary, and clear-cache starts the clear
 * while a Timer polls a Commond flag. Once the flag is set, the Timer sends message 1 to handler,
 * which hides progress, refreshes the cache summary and stops the timer. onResume closes the
 * screen when the cached "mExiting" value is 2.
 */
package com.evrotia.app.auto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.IBaseActivity;
import com.evrotia.app.util.LogAuto;

import java.util.Timer;
import java.util.TimerTask;

public class ActivitySetting extends PreferenceActivity implements IBaseActivity {

	private static final String TAG = "ActivitySetting";
	// 设置推送
	private CheckBoxPreference SettingPush;
	// 设置离线模式
	private ListPreference SettingUpdate;
	// 清除缓存
	private Preference SettingClear;
	//调节字体
	private ListPreference SettingFont;

	/**
	 * Display labels for the offline and font lists; stored values count from 1, so value n shows
	 * label n - 1.
	 */
	private String[] arrUpdate, arrFont;

	private int mExiting = 0;
	private SharedPreferences pre = null;

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogAuto.log(TAG, "initWindow()");
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		// 隐藏加载中的loadingProgressBar
		showLoading(false);

		pre = PreferenceManager.getDefaultSharedPreferences(this);
		SettingPush = (CheckBoxPreference) findPreference(getResources().getString(R.string.setting_push_key));
		SettingUpdate = (ListPreference) findPreference(getResources().getString(R.string.setting_update_key));
		SettingClear = findPreference(getResources().getString(R.string.setting_clear_key));
		SettingFont = (ListPreference) findPreference(getResources().getString(R.string.setting_font_key));

		arrUpdate = getResources().getStringArray(R.array.OfflineSettingArray);
		arrFont = getResources().getStringArray(R.array.FontSizeSettingArray);

		// handler is a field set up at construction, so it exists here; the Runnable runs on the
		// main thread after onCreate returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// "2" is used when nothing is stored; a stored "3" with three labels passes the
				// length check and shows arrUpdate[2].
				int iUpdate = Integer.valueOf(pre.getString(getResources().getString(
						R.string.setting_update_key), "2"));
				if (arrUpdate.length >= iUpdate) {
					SettingUpdate.setSummary("当前：" + arrUpdate[iUpdate - 1]);
				}
				int iFont = Integer.valueOf(pre.getString(getResources().getString(
						R.string.setting_font_key), "2"));
				if (arrFont.length >= iFont) {
					SettingFont.setSummary("当前："
							+ arrFont[iFont - 1]);
				}

				getCache();
			}
		});

		// 设置是否推送新闻
		SettingPush.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The new checkbox state arrives as an Object and is parsed from its string form.
				boolean isOpen = Boolean.valueOf(newValue.toString());
				Intent intent = new Intent();
				intent.setAction("android.intent.action.PushNews").putExtra(
						"IsOpen_PushNews", isOpen);
				sendBroadcast(intent);

				return true;
			}
		});

		// 设置离线模式
		SettingUpdate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int iUpdate = Integer.valueOf(newValue.toString());
				if (arrUpdate.length >= iUpdate) {
					SettingUpdate.setSummary("当前:" + arrUpdate[iUpdate - 1]);
				}
				//是否开启
				Intent intent = new Intent();
				// Value 3 sends false, any other value sends true.
				intent.setAction("android.intent.action.Offline").putExtra(
						"IsOpen_Offline", iUpdate != 3);
				sendBroadcast(intent);

				return true;
			}
		});
		
		//设置字体大小
		SettingFont.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int iFont = Integer.valueOf(newValue.toString());
				if (arrFont.length >= iFont) {
					SettingFont.setSummary("当前:" + arrFont[iFont -1]);
				}
				
				// Returning true lets the preference store the new value.
				return true;
			}
		});

		// 清除缓存
		SettingClear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Checks once a second after the click. Message 1 is posted once
				// Commond.IsClearSdCardData is set, and the check then stops.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (Commond.IsClearSdCardData) {
							cancel();
							handler.sendEmptyMessage(1);
						}
					}
				}, 1000, 1000);

				((ActivityContentBase) ActivitySetting.this.getParent()).loadingProgressBar
						.setVisibility(View.VISIBLE);

				// The timer is scheduled before the clear starts, so the flag is first checked one
				// second after the click.
				Commond.ClearAllCache(ActivitySetting.this);

				return true;
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 清除缓存完成
			case 1:
				((ActivityContentBase) ActivitySetting.this.getParent()).loadingProgressBar
						.setVisibility(View.GONE);
				getCache();
				Commond.ShowInfo(ActivitySetting.this, "清除缓存成功");
				// Stops the Timer's thread; the TimerTask has already cancelled itself.
				timer.cancel();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with a fade animation instead of the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		mExiting = Commond.getCacheInt(this, "mExiting");
		LogAuto.log(TAG, "ActivitySetting mExiting:" + mExiting);
		if (mExiting == 2) {
			LogAuto.log(TAG, "ActivitySetting mExiting==2 mExiting:" + mExiting);
			finish();
		}
	}

	@Override
	public void showLoading(boolean isShow) {
		if (getParent() instanceof ActivityContentBase) {
			((ActivityContentBase) getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE
					: View.GONE);
			((ActivityContentBase) getParent()).content
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * The summary shows the size text Commond.Getpkginfo returns for this package; it is refreshed
	 * at start and after each clear.
	 */
	private void getCache() {
		String size = Commond.Getpkginfo(this, "com.evrotia.app.auto");
		SettingClear.setSummary("清除缓存中临时文件，当前缓存:" + size);
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		// timer stays null unless clear-cache was clicked.
		if (timer != null) {
			timer.cancel();
		}
		System.gc();
	}
}
