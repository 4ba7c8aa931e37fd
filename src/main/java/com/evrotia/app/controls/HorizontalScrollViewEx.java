/*
 * Extends a horizontal scroll view with two jobs: showing or hiding a pair of edge indicator views
 * as the scroll position changes, and letting the single child be dragged past either end and slid
 * back when the finger lifts. Scroll changes, and measure passes while fill viewport is on, both
 * call setLeftRightView. initLeftRightView must supply both indicators first, or that update is
 * skipped. onTouchEvent shifts the child while the content sits at an edge and saves its first
 * bounds in rect; on release, animation restores those bounds.
 */
package com.evrotia.app.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.evrotia.app.util.LogAuto;

public class HorizontalScrollViewEx extends HorizontalScrollView {
	public static final String TAG = "HorizontalScrollViewEx";

	public View mLeftView;
	public View mRightView;
	private boolean mFillViewport;

	public HorizontalScrollViewEx(Context context) {
		super(context);
	}

	public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollViewEx(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Left indicator hides at scroll 0, right hides when offset plus visible extent reaches the
	 * full range, otherwise both show. When the content fits (range equals extent), scroll 0 wins,
	 * so left is hidden and right stays visible.
	 */
	private void setLeftRightView(){
		if (mLeftView == null || mRightView == null)
			return;

		int scrollX = computeHorizontalScrollOffset();
		int consumed = computeHorizontalScrollExtent();
		int total = computeHorizontalScrollRange();

		if (scrollX == 0) {
			mLeftView.setVisibility(View.INVISIBLE);
			mRightView.setVisibility(View.VISIBLE);
		} else if (scrollX + consumed == total) {
			mLeftView.setVisibility(View.VISIBLE);
			mRightView.setVisibility(View.INVISIBLE);
		} else {
			mLeftView.setVisibility(View.VISIBLE);
			mRightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns this class's own copy of the flag, which setFillViewport keeps in step and onMeasure
	 * reads.
	 */
	@Override
	public boolean isFillViewport() {
		return mFillViewport;
	}

	@Override
	public void setFillViewport(boolean fillViewport) {
		super.setFillViewport(fillViewport);
		// Layout is requested only when the flag actually changes, so setting the same value twice
		// costs no extra pass.
		if (fillViewport != mFillViewport) {
			mFillViewport = fillViewport;
			requestLayout();
		}
	}

	public void initLeftRightView(View leftView, View rightView) {
		mLeftView = leftView;
		mRightView = rightView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mFillViewport) {
			setLeftRightView();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		setLeftRightView();
	}
	
	
	/**
	 * 将选中的tabIndex居中显示
	 * @param m	选中tab的宽度
	 */
	public void setCurrentTab(int i,int j,int m,int screenWidth){
		
		 // k is the sum of the two offsets, corrected by a fixed amount per screen-width band;
		 // widths 321 to 479 get no correction. Example: i=300, j=700, screenWidth=480 gives
		 // k=607; with m=100, n=(607-100)/2=253 is the target scroll x.
		 int k = i+j;
		 LogAuto.log(TAG, "k:"+k);
		  // 按屏幕宽度修正偏移
		  if(screenWidth >= 600){
			  k = k - 520;
		  } else if(screenWidth >= 480) {
			  k = k - 393;
		  } else if(screenWidth <= 320) {
			  k = k - 260;
		  }
		  
		 int n = (k - m) / 2;
		 LogAuto.log(TAG, ".................1111111111");
		 LogAuto.log(TAG, "i:"+i+" j:"+j+" k:"+k+" --- m:"+m+" n:"+n);
		
		smoothScrollTo(n, 0);	//滚动到n的位置
		
	}
	
	
/**
 * Set from getX on down, but re-based from getRawX on the first move of each gesture, so move
 * deltas compare raw screen positions.
 */
private float x;//记录每一次滑动的坐标点,用于下次变化的起点

/**
* 临时图,在滑动过程中,对view进行处理,最终要复原
*/
private Rect rect = new Rect();
private View view;
/**
 * True until the first move after a release; it is reset on every up so the next gesture re-bases
 * x.
 */
private boolean ACTIONDOWN = true;
	@Override
	protected void onFinishInflate() {
		// view is only assigned here, so the touch code below needs the scroll view inflated with
		// a child.
		if (getChildCount() > 0) {
			view = getChildAt(0);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	int action = ev.getAction();
	switch (action) {
	case MotionEvent.ACTION_DOWN:
	x = ev.getX();
	LogAuto.log(TAG, "ACTION_DOWN     x:"+x);
	 
	break;
	 
	case MotionEvent.ACTION_UP:
	LogAuto.log(TAG, "ACTION_UP");
	ACTIONDOWN = true;
	if (isNeedAnimation()) {
	animation();
	}
	break;
	case MotionEvent.ACTION_MOVE:
	if (ACTIONDOWN) {
	x = ev.getRawX();
	ACTIONDOWN = false;
	}
	 
	final float preX = x;
	float nowX = ev.getRawX();
	LogAuto.log(TAG, "ACTION_MOVE     getX:"+ev.getX()+" getRawX:"+ev.getRawX());
	// Example: preX=200, nowX=150 gives 50, halved to 25; a positive value means the finger moved
	// left.
	int deltaX = (int) (preX-nowX);//屏幕滑动的距离
	deltaX = deltaX/2;//缩小滑动范围
	scrollBy(0, deltaX);//滑动使用scrollBy
	// Stored truncated to a whole number, so fractional movement is dropped between steps.
	x = (long) nowX;
	 
	// Only while the content sits at either end is the child itself shifted by -deltaX, producing
	// the overscroll drag.
	if (isNeedMove() && deltaX != 0) {
		
	LogAuto.log(TAG, "ACTION_MOVE     isNeedMove()  deltaX:"+deltaX);
	// Bounds are saved once, before the first shift, so the release returns the child to where it
	// started rather than to an intermediate position.
	if (rect.isEmpty()) {
	LogAuto.log(TAG, "ACTION_MOVE     rect.isEmpty()");
	LogAuto.log(TAG, "ACTION_MOVE     view.getLeft:"+view.getLeft()+
			" view.getTop:"+view.getTop()+" view.getRight:"+view.getRight()+" view.getBottom:"+view.getBottom());
	rect.set(view.getLeft(), view.getTop(), 
	view.getRight(), view.getBottom());
	}
	view.layout(view.getLeft() - deltaX, view.getTop(),
	view.getRight() - deltaX, view.getBottom());
	}
	break;
	default:
	break;
	}
	 
	// The event still reaches the parent in every case, so normal scrolling keeps working
	// alongside the drag.
	return super.onTouchEvent(ev);
	}
	 
	 
	//是否需要移动
	public boolean isNeedMove() {
	// offset is the largest scroll x, so scroll 0 or exactly offset means the content is at one
	// end. Example: a child 1200 wide in a 480-wide view gives offset 720.
	int offset = view.getMeasuredWidth() - getWidth();
	int scrollX = getScrollX();
	LogAuto.log(TAG, "offset:"+offset+" scrollX:"+scrollX);
	if (scrollX == 0 || scrollX == offset) {
		return true;
	}
	return false;
	}
	 
	//是否需要开启动画
	public boolean isNeedAnimation() {
	// rect is non-empty only after an edge drag saved bounds, and animation empties it again.
	return !rect.isEmpty();
	}
	 
	//开启移动动画
	public void animation() {
		
	// Slides from the dragged left edge to the saved one over 500 ms with deceleration, then lays
	// the child out at its saved bounds; rect is emptied so the next edge drag captures fresh
	// bounds.
	TranslateAnimation trans = new TranslateAnimation(view.getLeft(), rect.left, 0, 0);
	
	if(!rect.isEmpty()){
		LogAuto.log(TAG, "ACTION_UP  !rect.isEmpty()");
	}
	LogAuto.log(TAG, "ACTION_UP  animation()  view.getLeft():"+view.getLeft()+" rect.left:"+rect.left);
	trans.setDuration(500);
	trans.setInterpolator(new DecelerateInterpolator());
	view.startAnimation(trans);
	view.layout(rect.left, rect.top, rect.right, rect.bottom);
	rect.setEmpty();
	
	LogAuto.log(TAG, "ACTION_UP  animation()  rect.left:"+rect.left+" rect.top:"+rect.top+" rect.right:"+rect.right+
			" rect.bottom:"+rect.bottom);
	}

}
