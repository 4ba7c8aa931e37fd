/*
 * Same scanner as the portrait page, locked to landscape before its layout and camera are set up.
 */
package com.evrotia.app.auto;

import android.content.pm.ActivityInfo;

/**
 * 横屏扫描：与竖屏相同，只固定为横屏
 */
public class CaptureActivityLandScape extends CaptureActivityPortrait {

	@Override
	protected void initWindow() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.initWindow();
	}
}
