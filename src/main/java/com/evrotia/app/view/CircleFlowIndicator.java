/*
 * Draws a row of inactive circles, one per adapter item of the linked ViewFlow, with one active
 * circle on top at a fractional page position. ViewFlow pushes its scroll offset through
 * onScrolled, which stores it and redraws. setViewFlow links the flow and remeasures, since the
 * circle count sets the width. Colors, fill styles and radius come from layout attributes, with
 * fallbacks when they are absent.
 */
package com.evrotia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.app.auto.R;
import com.evrotia.app.listeners.AutoFlowIndicator;

/**
 * One circle per page of a ViewFlow; the active circle follows the flow's scrolling.
 */
public class CircleFlowIndicator extends View implements AutoFlowIndicator {

	private static final int STYLE_STROKE = 0;

	private float radius;
	private Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// Defaults are opaque white for the active circle and a translucent white for the others.
		paintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		paintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		// Type 0 means stroke and any other value means fill. By default the active circle is
		// filled and the inactive ones are outlined.
		paintActive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 1) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		paintInactive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		// The default radius is 4 dp, converted to pixels.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * getResources().getDisplayMetrics().density);
		a.recycle();
	}

	private int getCount() {
		// With no flow or no adapter, the count is 0 and no circles are drawn.
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// Circle centres are 3 radii apart. With radius 8, centres sit at 8, 32 and 56 px past the
		// left padding.
		float spacing = 3 * radius;
		float left = getPaddingLeft();
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * spacing, y, radius, paintInactive);
		}
		// The scroll offset in page widths, fractional while scrolling. Width 480 and offset 720
		// give 1.5, so the active circle sits halfway between the second and third circles.
		float page = viewFlow == null || viewFlow.getWidth() == 0 ? 0
				: currentScroll / (float) viewFlow.getWidth();
		if (count > 0) {
			canvas.drawCircle(left + radius + page * spacing, y, radius, paintActive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Allows one 3-radius slot per circle plus padding and 1 px. resolveSize then lets the
		// parent's measure spec limit or override this size.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 3 * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
		// The width depends on the item count, so a new flow needs a new measure as well as a
		// redraw.
		requestLayout();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// h is measured from the adapter's first position, because ViewFlow.onScrollChanged adds
		// its window offset before calling this.
		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// the active circle already follows onScrolled
	}
}
