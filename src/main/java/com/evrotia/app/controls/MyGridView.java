/*
 * Replaces the height constraint with a near-unlimited AT_MOST spec, so GridView sizes itself to
 * fit every row instead of a fixed window.
 */
package com.evrotia.app.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that sits inside a ScrollView: it measures all its rows, so it takes its full height and
 * the ScrollView does the scrolling.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 gives the largest size a MeasureSpec can carry, since its top two bits
		// hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
