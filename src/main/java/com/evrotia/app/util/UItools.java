/*
 * Helpers for transient UI feedback: a progress dialog that callers must pair with closeProgress,
 * and a toast whose duration falls back to a default when none is given.
 */
package com.evrotia.app.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.evrotia.app.auto.ProgressDialogs;
import com.evrotia.app.auto.R;
import com.evrotia.app.network.NetworkAction;

/**
 * 用户界面工具集 类名称：UItools
 * 
 */
public class UItools {
	private static final String TAG = "UItools";
	public static final int DEFAULT_TOAST_TIME = 1000; // 默认toast显示时长

	/**
	 * 显示一个进度条 每次需要显示和隐藏，要求成对使用，如：每次利用showProgress增加显示进度条，必须要用
	 * closeProgress关闭进度条，避免进度条一直存在
	 */
	public static Dialog showProgress(Context context, NetworkAction action) {
		LogAuto.log(TAG, "新建一个进度条并显示");
		// The action argument is not used here; a ProgressDialogs with the R.style.Dialog theme is
		// built and returned so the caller can hold it and later hand it to closeProgress.
		return new ProgressDialogs(context, R.style.Dialog);
	}

	// 关闭进度条，释放对象资源
	public static void closeProgress(Dialog dialog) {
		// A null dialog is accepted and only logged, so closeProgress may be called even when no
		// progress dialog was created.
		if (dialog != null) {
			LogAuto.log(TAG, "进度条存在，现在关闭");
			dialog.dismiss();
		} else {
			LogAuto.log(TAG, "进度条不存在");
		}
	}

	public static void showToastAlert(Context context, String str, int lengthType) {
		// Any lengthType of zero or below becomes DEFAULT_TOAST_TIME (1000), and that number is
		// passed unchanged as the duration argument of Toast.makeText.
		if (lengthType <= 0)
			lengthType = DEFAULT_TOAST_TIME;
		Toast.makeText(context, str, lengthType).show();
	}
}
