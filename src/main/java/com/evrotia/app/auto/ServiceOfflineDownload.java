/*
 * Shows the progress of an offline news download in a status-bar notification by polling a cached
 * progress string every three seconds. onCreate builds the notification, a TimerTask, a Handler
 * and the Timer that drives them. Each tick, the Timer thread posts message 1 to the Handler,
 * which parses the cache, updates the notification's custom view and posts it. The Timer is
 * cancelled on completion, after too many ticks without a total, or in onDestroy. Bound clients
 * reach this instance through MyBinder.
 */
package com.evrotia.app.auto;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceOfflineDownload extends Service {

	private final static String TAG = "ServiceOfflineDownload";

	/**
	 * Created in onCreate and returned from onBind.
	 */
	private MyBinder mBinder = null;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private NotificationManager nm = null;
	private Notification notification = null;
	private int notification_id = 19172439;
	/**
	 * Counts ticks that had no total; it is never reset, so ticks that do have a total do not
	 * restart the limit.
	 */
	private int count = 0;
	
	private Handler mHandler = null;
	
	/**
	 * Lets a client in the same process that binds to this service call getService and use the
	 * instance directly.
	 */
	public class MyBinder extends Binder {
		public ServiceOfflineDownload getService() {
			return ServiceOfflineDownload.this;
		}
	}

	@Override
	public void onCreate() {
		LogAuto.log(TAG, "start" + " onCreate~~~");
		super.onCreate();
		mBinder = new MyBinder();

		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		notification = new Notification(R.drawable.icon_download,"离线新闻下载",System.currentTimeMillis());  
		notification.contentView = new RemoteViews(this
				.getPackageName(), R.layout.offline_download);
		
		Intent intent = new Intent(this,ActivityOffline.class);   
		notification.contentIntent = PendingIntent.getActivity(this,0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		
        // The task only posts message 1, so the notification work runs on mHandler's thread, not
        // the Timer thread. mHandler is assigned after this task is built but before the Timer is
        // scheduled, so the task never sees it as null.
        mTimerTask = new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		
		// Created in onCreate, so it uses the looper of the thread running onCreate, which for a
		// service is the main thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:{
					String name = "";
					int total = 0;
					int toIndex = 0;
					int subtotal = 0;
					int curIndex = 0;
					
					// cached progress: name|total|toIndex|subtotal|curIndex
					String offLine_str = Commond.getCacheStr(ServiceOfflineDownload.this, " OffLine_Str");
					
					// Assumes the cached string has at least five "|"-separated fields with
					// integers in fields 1 to 4; a missing value, fewer fields or a non-number
					// leaves the fields not read at 0, as while the total is unknown.
					try {
						String []temp = offLine_str.split("\\|");
						name = temp[0];
						total = Integer.parseInt(temp[1]);
						toIndex = Integer.parseInt(temp[2]);
						subtotal = Integer.parseInt(temp[3]);
						curIndex = Integer.parseInt(temp[4]);
					} catch (RuntimeException e) {
						LogAuto.log(TAG, "bad OffLine_Str:" + offLine_str);
					}

					LogAuto.log(TAG, "name:" + name + " total:" + total
							+ " toIndex:" + toIndex + " subtotal:" + subtotal
							+ " curIndex:" + curIndex);

					String words = "正在下载离线新闻";
					// NETTYPE 1 or 2 picks a connection-specific wording; any other value keeps
					// the default text.
					if (Commond.NETTYPE == 1) {
						words = "正在使用GPRS下载离线新闻";
					} else if (Commond.NETTYPE == 2) {
						words = "正在使用WIFI下载离线新闻";
					}
					notification.contentView.setProgressBar(R.id.pb, total,
							toIndex, false);
					notification.contentView.setTextViewText(R.id.down_tv,words + " " + name + "("
									+ curIndex + "/" + subtotal + ")");
					
					// Example: total 40 and toIndex 10 give 100/40 = 2.5 per item, 10 × 2.5 = 25,
					// shown as "25%".
					if (total > 0) {
						float temps = 100.0F / total;
						float persend = toIndex * temps;
						notification.contentView.setTextViewText(R.id.down_tv_pro,
								"" + Math.round(persend) + "%");
					} else {
						notification.contentView.setTextViewText(R.id.down_tv_pro,
								"" + toIndex + "%");
						
						// give up after too many ticks without a known total
						count ++;
						LogAuto.log(TAG, "count:" + count);
						// With a 3000 ms period, if every tick lacks a total, count reaches 41 on
						// the tick at about 123 s. A cancelled Timer cannot be rescheduled, so
						// polling ends for this service instance.
						if (count > 40) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("pageSt", 1);
							intent.putExtras(bundle);
							intent.setAction("android.intent.action.Offline");
							ServiceOfflineDownload.this.sendBroadcast(intent);
							mTimer.cancel();
							LogAuto.log(TAG, "count>40  mTimer.cancel()");
						}
					}
					
					// The finished view is posted by the notify call below, since total > 0 here.
					// FLAG_AUTO_CANCEL makes tapping the notification dismiss it.
					if (total == toIndex && total > 0) {
						CharSequence contentTitle = "成功下载导航栏目的离线新闻";
						CharSequence contentText = "无网络信号时，您也可以阅读新闻了。";
						Intent notificationIntent = new Intent(ServiceOfflineDownload.this, MainScreen.class);
						PendingIntent contentItent = PendingIntent.getActivity(
								ServiceOfflineDownload.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(
								ServiceOfflineDownload.this, contentTitle,
								contentText, contentItent);

						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notification.icon = R.drawable.icon_download_finish;

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("urlToGo", "");
						bundle.putInt("pageSt", 1);
						intent.putExtras(bundle);
						intent.setAction("android.intent.action.MainScreen");
						ServiceOfflineDownload.this.sendBroadcast(intent);
						mTimer.cancel();
						LogAuto.log(TAG, "mTimer.cancel()");

					}
					if (total > 0) {
						nm.notify(notification_id, notification);  
					}
					
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		
		};
		
		mTimer = new Timer();
		// First tick after 3 s, then every 3 s, each on the Timer's own background thread.
		mTimer.schedule(mTimerTask, 3000, 3000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogAuto.log(TAG, "start" + " onStart~~~");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks; a message already queued on mHandler can still be handled.
		if (mTimer != null) {
			mTimer.cancel();
		}
		LogAuto.log(TAG, "start" + " onDestroy~~~");
		System.gc();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogAuto.log(TAG, "start" + " IBinder~~~");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogAuto.log(TAG, "start" + " onUnbind~~~");
		return super.onUnbind(intent);
	}
}
