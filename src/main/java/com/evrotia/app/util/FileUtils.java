/*
 * Provides a lazily created single instance that reports whether external storage is mounted.
 */
package com.evrotia.app.util;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

	private static FileUtils instance;

	public static FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/* SD卡是否可用 */
	public boolean isSDCard() {
		// Returns true only for the MEDIA_MOUNTED state; a read-only mount or no card gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
