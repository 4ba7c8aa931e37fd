/*
 * Reads display and location facts from a Context: screen size in dips, dip and pixel conversion,
 * status bar height, SDK level and a last known position. Every method is static and reads from
 * the Context on each call, so nothing is cached and each call reflects the current configuration.
 */
package com.evrotia.core.device;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备信息：屏幕尺寸（dip）、单位换算、系统版本、位置
 */
public class AndroidDevice {

	/** 屏幕尺寸，单位dip */
	public static class ScreenMetrics {
		private int mMetricsX;
		private int mMetricsY;

		ScreenMetrics(DisplayMetrics dm) {
			// Pixels over density, rounded half up by the +0.5 before the cast truncates: 1080 px
			// at density 2.625 is 411.4, plus 0.5 is 411.9, giving 411.
			mMetricsX = (int) (dm.widthPixels / dm.density + 0.5f);
			mMetricsY = (int) (dm.heightPixels / dm.density + 0.5f);
		}

		public int getMetricsX() {
			return mMetricsX;
		}

		public int getMetricsY() {
			return mMetricsY;
		}
	}

	/** 最后已知位置，没有时为0/0 */
	public static class GPS {
		public double latitude;
		public double longitude;
	}

	public static int getPixFromDip(int dip, Context context) {
		// Same rounding in the other direction: 10 dip at density 1.5 is 15.0, plus 0.5 gives 15;
		// the +0.5 only rounds half up for non-negative input.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDipFromPix(int pix, Context context) {
		return (int) (pix / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 应用可用的显示区域 */
	public static ScreenMetrics getMetrics(Context context) {
		return new ScreenMetrics(context.getResources().getDisplayMetrics());
	}

	/** 整个屏幕 */
	public static ScreenMetrics getPhysicalMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm from the default display rather than from the Context's resources, which is
		// what getMetrics reads.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return new ScreenMetrics(dm);
	}

	/** 状态栏高度，单位像素 */
	public static int getDocorHeight(Context context) {
		Resources res = context.getResources();
		// Looks the framework dimension up by name; getIdentifier answers 0 when there is no such
		// resource, and the method then returns 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	public static GPS getGPS(Context context) {
		GPS gps = new GPS();
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The GPS provider's cached fix is preferred; the network provider is asked only when
			// GPS has none.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				gps.latitude = location.getLatitude();
				gps.longitude = location.getLongitude();
			}
		} catch (Exception e) {
			// no location permission or service: 0/0
		}
		// With no location, or when the lookup throws, both fields keep their default 0, so the
		// caller gets 0/0.
		return gps;
	}
}
