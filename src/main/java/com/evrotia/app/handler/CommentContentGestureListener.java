/*
 * Toggles the top and bottom bars of the hosting activity on each single tap. The shown state is a
 * cached boolean stored under "Nav_Status" through Commond, and it is flipped before animating, so
 * it outlives this listener. Showing makes each bar visible as its slide-in starts. Hiding slides
 * the bars out and removes them only when each animation ends.
 */
package com.evrotia.app.handler;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.evrotia.app.auto.R;
import com.evrotia.app.util.Commond;

public class CommentContentGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Serves both for view lookups and as the context for the cache and for loading animations, so
	 * it must be the activity whose layout holds both bars.
	 */
	private Activity context = null;

	public CommentContentGestureListener(Activity context) {
		this.context = context;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean result = false;
		final LinearLayout layoutTop = (LinearLayout) context.findViewById(R.id.layoutTop);
		final LinearLayout layoutBottom = (LinearLayout) context.findViewById(R.id.layoutBottom);
		// If either bar is missing from the layout, nothing is toggled, the cached state stays as
		// it was, and the tap reports false.
		if (layoutTop != null && layoutBottom != null) {
			// The cached value records whether the bars were shown. For example, a stored false
			// means hidden, so this tap shows them and stores true.
			boolean isShowNav = !Commond.getCacheBoolean(context, "Nav_Status");
			Commond.setCacheBoolean(context, "Nav_Status", isShowNav);
			if (isShowNav) {
				Animation anDownIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
				anDownIn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						// Visibility is set at the start so the bar is drawn while it slides in.
						layoutTop.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
					}
				});
				layoutTop.startAnimation(anDownIn);
				Animation anUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
				anUpIn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						layoutBottom.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
					}
				});
				layoutBottom.startAnimation(anUpIn);

			} else {
				Animation anUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
				anUpOut.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// GONE is set only after the slide-out finishes, because hiding earlier
						// would cut the animation short.
						layoutTop.setVisibility(View.GONE);
					}
				});
				layoutTop.startAnimation(anUpOut);
				Animation anDownOut = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
				anDownOut.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						layoutBottom.setVisibility(View.GONE);
					}
				});
				layoutBottom.startAnimation(anDownOut);
			}
			// The result comes from the base listener, whose default single-tap handling returns
			// false.
			result = super.onSingleTapUp(e);
		}
		return result;
	}
}
