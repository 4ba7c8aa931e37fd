/*
 * Logs at info level under one fixed tag, with the throwable's stack trace.
 */
package com.evrotia.core.net.util;

import android.util.Log;

public class NetLog {
	private static final String TAG = "NetLog";

	public static void info(String msg, Throwable tr) {
		Log.i(TAG, msg, tr);
	}
}
