/*
 * Runs on Commond.mHandler after a dialog click. If an offline download is unfinished and the
 * setUpdateMode dialog's item 2 was chosen, it broadcasts the MainScreen action and posts a
 * notification.
 */
package com.evrotia.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.app.auto.MainScreen;
import com.evrotia.app.auto.R;

class DialogCallbackRunnable implements Runnable {
	final DialogCallbackListener owner;
	private final String callback;
	private final int which;

	private final Context context;

	DialogCallbackRunnable(DialogCallbackListener o, String s, int i,
			Context cont) {
		owner = o;
		callback = s;
		which = i;
		context = cont;
	}

	@Override
	public void run() {
		LogAuto.log("Commond", "回调函数 javascript:window." + callback + "('" + which
				+ "')");
		String temp_offline = Commond.getCacheStr(context,
				CacheUtils.OffLine_Str);
		// The cached string must split on | into at least three fields, with integers at indexes 1
		// and 2; otherwise this or parseInt throws, and run catches nothing. Example: |10|4 gives
		// total 10 and current 4.
		String[] temp_offlines = temp_offline.split("\\|");
		int offLine_total = Integer.parseInt(temp_offlines[1]);
		int offLine_toIndex = Integer.parseInt(temp_offlines[2]);

		// Dialog button codes are negative, so which == 2 can only be the third entry of an
		// item-list dialog.
		if (offLine_total != offLine_toIndex)
			if (offLine_total > 0 && callback.equals("setUpdateMode")
					&& which == 2) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("urlToGo", "");
				bundle.putInt("pageSt", 2);
				intent.putExtras(bundle);
				intent.setAction(ActionUtils.MainScreen);
				context.sendBroadcast(intent);

				// A fixed id, so each new notification replaces the earlier one with this id.
				int notification_id = 19172439;
				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(
						R.drawable.icon_download_finish, "离线新闻下载停止",
						System.currentTimeMillis());
				String str1 = "离线新闻下载停止", str2 = "离线新闻下载已关闭。";
				notification.setLatestEventInfo(context, str1, str2,
						PendingIntent.getActivity(context, 0, new Intent(
								context,
								MainScreen.class), 0));
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// 指定通知所使用的图标
				notification.icon = R.drawable.icon_download_finish;
				nm.notify(notification_id, notification);
			}

	}

}
