/*
 * Wraps android.util.Log at info, error and debug level.
 */
package com.evrotia.app.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogAuto {

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
