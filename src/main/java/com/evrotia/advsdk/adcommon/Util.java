/*
 * Shared helpers for the ad SDK: debug logging, a reversible XOR-then-Base64 encoding for report
 * data, MD5 hex digests, a device description string, reading a whole stream, and timestamp
 * formatting. Encoding and hashing failures are logged and returned as null rather than thrown.
 */
package com.evrotia.advsdk.adcommon;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告SDK公用工具
 */
public class Util {
	private static final String TAG = "AdSdk";

	public static void writeLog(String msg, Throwable tr) {
		Log.d(TAG, msg, tr);
	}

	/**
	 * 上报数据编码：UTF-8字节与key循环异或后Base64。失败时返回null
	 */
	public static String encrypt(String data, String key) {
		try {
			byte[] bytes = data.getBytes("UTF-8");
			byte[] keys = key.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				// Key bytes repeat: with a 3-byte key, byte 5 is XORed with key byte 2. Applying
				// the same XOR again restores the input.
				bytes[i] = (byte) (bytes[i] ^ keys[i % keys.length]);
			}
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			writeLog("encrypt failed", e);
			return null;
		}
	}

	/** MD5，小写十六进制 */
	public static String mD5generator(String data, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			// Masking with 0xff keeps negative bytes as two hex digits (byte -1 gives "ff"), so
			// the result is always 32 characters.
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			writeLog("md5 failed", e);
			return null;
		}
	}

	/**
	 * 设备信息URL参数：机型_SDK版本_宽x高(像素)，已URL编码
	 */
	public static String getVps(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String vps = Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + dm.widthPixels + "x" + dm.heightPixels;
		// The one-argument encode uses the platform default charset, and a space in the model name
		// becomes "+".
		return URLEncoder.encode(vps);
	}

	/**
	 * Reads until end of stream but does not close it, so the caller still owns the stream.
	 */
	public static byte[] fileConnect(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * 当前时间。hourFormat为24时按24小时制：模式里的"hh"当作"HH"，
	 * 这样结果能按字符串与服务器时间(yyyyMMddHHmmss)比较
	 */
	public static String getCurrentDateTime(String pattern, int hourFormat) {
		// For example, pattern "yyyyMMddhhmmss" at 3 PM would give hour "03"; after the swap it
		// gives "15".
		if (hourFormat == 24) {
			pattern = pattern.replace("hh", "HH");
		}
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
