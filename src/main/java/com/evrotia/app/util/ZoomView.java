/*
 * Attaches a touch listener to the view at construction. When a second finger lands, it records
 * the finger distance, then compares each later move against it. Subclasses supply zoomOut and
 * zoomIn.
 */
package com.evrotia.app.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches two-finger gestures on a view: spreading the fingers calls zoomOut (enlarge), pinching
 * them calls zoomIn (shrink), once per gesture. One-finger touches are left to the view.
 */
public abstract class ZoomView<V extends View> {

	/**
	 * A gesture fires once the distance changes by this factor. Starting from 200 px, passing 260
	 * px calls zoomOut and dropping below about 154 px calls zoomIn.
	 */
	private static final float STEP = 1.3f;

	protected V view;
	private float startDistance;
	private boolean zooming;

	public ZoomView(V view) {
		this.view = view;
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN:
					if (event.getPointerCount() == 2) {
						startDistance = distance(event);
						zooming = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (zooming && event.getPointerCount() >= 2) {
						float d = distance(event);
						if (d > startDistance * STEP) {
							// Cleared before the callback so the same gesture cannot fire twice. A
							// new second finger starts a new gesture.
							zooming = false;
							zoomOut();
						} else if (d * STEP < startDistance) {
							zooming = false;
							zoomIn();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					zooming = false;
					break;
				}
				// Consumes the event only while more than one finger is down. ACTION_UP reports
				// one pointer, so it passes through to the view.
				return event.getPointerCount() > 1;
			}
		});
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	protected abstract void zoomOut();

	protected abstract void zoomIn();
}
