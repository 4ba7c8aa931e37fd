/*
 * Turns the zoom callbacks of ZoomView into broadcasts. zoomOut and zoomIn both send the
 * "android.intent.action.content.zoom" action through the wrapped ScrollView's context, and only
 * the "type" extra tells them apart: "1" from zoomOut and "0" from zoomIn.
 */
package com.evrotia.app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;

public class ZoomContentTextView extends ZoomView<ScrollView> {
	public static final String TAG = "ZoomContentTextView";
	public ZoomContentTextView(ScrollView view) {
		super(view);
	}

	@Override
	protected void zoomOut() {
		Log.e(TAG, "放大-------------");
		// Receivers get the same action from both methods, so they must read the "type" string
		// extra to know which way to zoom.
		Intent intent = new Intent("android.intent.action.content.zoom");
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		intent.putExtras(bundle);
		view.getContext().sendBroadcast(intent);
	}

	@Override
	protected void zoomIn() {
		Log.e(TAG, "缩小-------------");
		Intent intent = new Intent("android.intent.action.content.zoom");
		Bundle bundle = new Bundle();
		bundle.putString("type", "0");
		intent.putExtras(bundle);
		view.getContext().sendBroadcast(intent);
	}
}
