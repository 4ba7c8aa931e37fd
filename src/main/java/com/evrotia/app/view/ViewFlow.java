/*
 * Keeps a sliding window of child views around the current adapter position and lays them side by
 * side, one view-width apart, scrolling horizontally between them. A touch drag moves the scroll
 * directly. On release, a Scroller animates to a child, and when the animation ends computeScroll
 * rebuilds the window around the new position through fill. Adapter data changes rebuild the
 * window through the observer. A linked indicator receives scroll offsets counted from the
 * adapter's first position.
 */
package com.evrotia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.evrotia.app.auto.R;
import com.evrotia.app.listeners.AutoFlowIndicator;

/**
 * Shows one adapter view at a time, full width, and swipes horizontally to the previous or next
 * one. Only the views within "sidebuffer" positions of the current one are kept as children.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed in pixels per second, the unit that computeCurrentVelocity(1000) gives. Above
	 * this speed, a release moves one screen even after a short drag.
	 */
	private static final int SNAP_VELOCITY = 600;

	/** Told when the flow has come to rest on another position. */
	public interface ViewSwitchListener {
		void onSwitched(View v, int position);
	}

	private Adapter mAdapter;
	/**
	 * How many positions on each side of the current one stay as children. It defaults to 2, so
	 * there are at most 5 children.
	 */
	private int mSideBuffer;
	/**
	 * Adapter position of child 0, so child i shows position mFirstIndex + i.
	 */
	private int mFirstIndex;
	private int mCurrentIndex;
	/**
	 * Child index that a snap is moving to, or -1 when none is pending. computeScroll turns it
	 * into a position when the scroll ends.
	 */
	private int mNextScreen = -1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private boolean mDragging;
	private int mTouchSlop;
	private AutoFlowIndicator mIndicator;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The old children are cleared first, so fill builds every view fresh from the adapter
			// instead of reusing stale ones.
			removeAllViewsInLayout();
			fill(mCurrentIndex);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (mAdapter != null) {
			// Unregisters from the old adapter so its changes no longer rebuild this flow.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		fill(initialPosition);
	}

	public void setFlowIndicator(AutoFlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator is linked back here so it can read the adapter count.
		mIndicator.setViewFlow(this);
	}

	@Override
	public View getSelectedView() {
		// The child index is the position minus mFirstIndex. getChildAt returns null when there
		// are no children.
		return getChildAt(mCurrentIndex - mFirstIndex);
	}

	@Override
	public void setSelection(int position) {
		fill(position);
	}

	/** Rebuilds the children around position, keeping the views of positions still in range. */
	private void fill(int position) {
		int oldFirst = mFirstIndex;
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Clamps the position into range. With an empty adapter, count - 1 is -1, so the index
		// becomes 0 and the loop adds nothing.
		mCurrentIndex = Math.max(0, Math.min(position, count - 1));
		mFirstIndex = Math.max(0, mCurrentIndex - mSideBuffer);
		int last = Math.min(count - 1, mCurrentIndex + mSideBuffer);
		for (int i = mFirstIndex; i <= last; i++) {
			int o = i - oldFirst;
			// Reuses the view already shown for position i. For example, with side buffer 2,
			// moving from 3 to 4: the old children held positions 1–5, positions 2–5 come from
			// old[1..4], and only 6 is requested from the adapter.
			View child = o >= 0 && o < old.length ? old[o] : mAdapter.getView(i, null, this);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT), true);
		}
		// Scrolls so the current child fills the view. With current 3 and first 1, the current
		// child is child 1, so scrollX becomes 1 × width.
		scrollTo((mCurrentIndex - mFirstIndex) * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child gets exactly the flow's width. The height is the tallest child's unless the
		// parent fixes it.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i is placed i widths from the left, so scrollX / width is the child index on
			// screen.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Re-aligns only when at rest, so a layout pass during a fling or drag does not make the
		// view jump.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo((mCurrentIndex - mFirstIndex) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a scroll animation runs is intercepted at once, so the user
			// can catch the moving flow.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// A horizontal move beyond the touch slop takes the gesture away from the children.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastMotionX = x;
		if (getParent() != null) {
			// Stops parents from taking the gesture once horizontal dragging has started.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		int screen = mCurrentIndex - mFirstIndex;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mLastMotionX) > mTouchSlop) {
				startDrag(x);
			}
			if (mDragging) {
				int max = (getChildCount() - 1) * getWidth();
				// Follows the finger, clamped between the first and last child so the view never
				// scrolls past either end.
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastMotionX - x))), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, which goes back one screen.
			if (velocity > SNAP_VELOCITY && screen > 0) {
				snapToScreen(screen - 1);
			} else if (velocity < -SNAP_VELOCITY && screen < getChildCount() - 1) {
				snapToScreen(screen + 1);
			} else {
				// Otherwise rounds to the nearest child: width 480 and scrollX 700 give (700 +
				// 240) / 480 = 1. Math.max prevents a division by zero when the width is 0.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// After ACTION_UP a snap is always pending, so this branch only snaps back after a
			// cancelled gesture.
			if (mNextScreen < 0) {
				snapToScreen(screen);
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		mNextScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// The animation lasts 2 ms per pixel, for example 960 ms for a full 480 px screen.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen >= 0) {
			// Converts the child index reached into an adapter position before fill resets
			// mFirstIndex, then clears the pending snap so it is handled once.
			int position = mFirstIndex + mNextScreen;
			mNextScreen = -1;
			if (position != mCurrentIndex) {
				fill(position);
				if (mIndicator != null) {
					mIndicator.onSwitched(getSelectedView(), position);
				}
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// offsets are given from the adapter's first position, not from the first child
			int offset = mFirstIndex * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}
}
