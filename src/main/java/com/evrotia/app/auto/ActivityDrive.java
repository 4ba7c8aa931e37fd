/*
 * Hosts a three-tab channel strip inside an activity group: a grid of labels, a highlight image
 * that slides under the chosen label, and an embedded child activity per tab. Grid taps and
 * horizontal flings anywhere in the window both go to changeView. changeView recolors the labels,
 * sets the inherited refresh intent's action, switches the child activity and starts the highlight
 * animation. The selected index pos is shared between fling handling and changeView. The grid's
 * tag holds the highlight's last target x, so each slide starts where the previous one ended.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.controls.HorizontalScrollViewEx;
import com.evrotia.app.util.AnimatedImageAdapter;
import com.evrotia.app.util.LogAuto;

public class ActivityDrive extends BaseActivityGroup {

	private static final String TAG = "ActivityDrive";
	private HorizontalScrollViewEx channellist_scroll_view;
	private GridView gridView;
	private ViewGroup.LayoutParams layoutParams;
	private MyReceiver receiver;
	private TextView title_text;
	private ImageView top_channel_bg_selected;
	private AnimatedImageAdapter adapter;

	private String url = "http://news.example/Interface/INewsList.ashx?t=32&st=71&show=1";
	//手势控制
	private GestureDetector detector;
	/**
	 * Index of the selected tab, kept between 0 and the grid's last item by the fling handler and
	 * updated by changeView.
	 */
	private int pos = 0;
	
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_subscreen);
		isShowBackKey = true;
		detector = new GestureDetector(this, new LearnGestureListener());
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.activitychild4_title);
		channellist_scroll_view = (HorizontalScrollViewEx) findViewById(R.id.channellist_scroll_view);
		channellist_scroll_view.initLeftRightView(null, null);
		// One label string per tab; the array length also sets the grid's column count and the
		// panel width multiplier.
		Integer mThumbIds[] = { R.string.galler_str40,
				R.string.galler_str41, R.string.galler_str42};
		adapter = new AnimatedImageAdapter(this, mThumbIds, 5);
		layoutParams = (ViewGroup.LayoutParams) findViewById(
				R.id.channellist_panel_)
				.getLayoutParams();
		// The panel width is scaled in place by the tab count, so a base width of 100 with three
		// tabs becomes 300.
		layoutParams.width = layoutParams.width * mThumbIds.length;
		top_channel_bg_selected = ((ImageView) findViewById(R.id.top_channel_bg_selected));
		gridView = ((GridView) findViewById(R.id.channellist_grid_1));
		gridView.setNumColumns(mThumbIds.length);
		gridView.setAdapter(adapter);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityDrive");
		// Registered on window setup and released in onDestroy, so setup and teardown must stay
		// paired.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position,
					long id){
				try {
					changeView(position);
				} catch (Exception e) {
					LogAuto.error(TAG, "ex:" + e);
				}
			}
		});
	}

	@Override
	protected void initData() {
		try {
			// Opens on the first tab's child, matching the initial pos of 0.
			setCurrentActivity("ActivityDriveHot");
		} catch (Exception e) {
			LogAuto.error(TAG, "ex:" + e);
		}
		isShowBackKey = true;
	}

	/**
	 * Slides the highlight from its previous target so that it is centred under the chosen label.
	 * With a label at left 120 and width 100 and a highlight 60 wide, the offset is (100 - 60) / 2
	 * = 20 and the target is 140. A negative target is clamped to 2.
	 */
	public void AnimMenu(final View view,final int position) {
		int startX = top_channel_bg_selected.getLeft();
		// A fill-after animation moves only the drawing, and getLeft keeps the layout position, so
		// the last target stored in the tag is the true visual start.
		if (gridView.getTag() != null)
			startX = (Integer) gridView.getTag();
		int viewLeft = view.getLeft();
		int viewWidth = view.getWidth();
		int selectedWidth = top_channel_bg_selected.getWidth();
		int offset = (viewWidth - selectedWidth) / 2;
		int targetX = viewLeft + offset;
		if (targetX < 0)
			targetX = 2;

		gridView.setTag(Integer.valueOf(targetX));
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startX, targetX, 0.0F, 0.0F);
		translateAnimation.setDuration(200L);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		translateAnimation.setFillBefore(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		translateAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					// changeView has already painted every label black, so only the chosen label
					// turns white, and only once the slide has finished.
					public void onAnimationEnd(Animation animation) {
						((TextView) view).setTextColor(Color.WHITE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
		top_channel_bg_selected.startAnimation(translateAnimation);
		gridView.invalidate();
	}
	
	
	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		System.gc();
	}
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ActivityDrive")) {
				
			} 
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only when the search child is in front; otherwise they stop here.
		if(this.getLocalActivityManager().getCurrentActivity() instanceof ActivityDriveSearch){
			ActivityDriveSearch activity = (ActivityDriveSearch) this.getLocalActivityManager().getCurrentActivity();
			activity.handleActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 根据手势的移动方向，控制top的移动方向
	 */
	private class LearnGestureListener extends
	GestureDetector.SimpleOnGestureListener {
		/**
		 * A swipe counts only when horizontal travel exceeds 200 px, vertical drift stays under
		 * 100 px and horizontal speed exceeds 400 px/s. A left swipe moves to the next tab and a
		 * right swipe to the previous one, each clamped at the ends, so a left swipe on tab 2
		 * stays on tab 2 but still refreshes that tab.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean resultKey = false;
			// 向左滑动    
			if (e1.getX() - e2.getX() > 200
					&& Math.abs(e1.getY() - e2.getY()) < 100
					&& Math.abs(velocityX) > 400) {
				resultKey = true;
				pos += 1; 
				if(pos > gridView.getCount()-1)pos = gridView.getCount()-1;
				changeView(pos);
			}
			// 向右侧滑动 	
			else if (e2.getX() - e1.getX() > 200
					&& Math.abs(e1.getY() - e2.getY()) < 100
					&& Math.abs(velocityX) > 400) {
				resultKey = true;
				pos-=1;
				if(pos<0)pos = 0;
				changeView(pos);
			}
			return resultKey;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector first, and a recognised fling is consumed
		// before the child views see it.
		if (detector.onTouchEvent(ev))
			return true;
		return  super.dispatchTouchEvent(ev);
	}
	/**
	 * Resets all labels to black, records the new index and then switches the child, so the
	 * highlight animation always runs last.
	 */
	private void changeView(int position){
		for(int i=0; i< gridView.getChildCount(); i++)
			((TextView) gridView.getChildAt(i)).setTextColor(Color.BLACK);
		final View view = gridView.getChildAt(position);
		pos = position;
		// The values reach the activity's intent only through the putExtras call in case 2, not by
		// editing this bundle alone.
		Bundle bundle = ActivityDrive.this.getIntent().getExtras(); 
		if (bundle == null) {
			bundle = new Bundle();
		}
		switch (position) {
		case 0:
			intentRefresh.setAction("android.intent.action.ActivityDriveHot");
			setCurrentActivity("ActivityDriveHot");
			break;
		case 1:
			intentRefresh.setAction("android.intent.action.ActivityDriveSearch");
			setCurrentActivity("ActivityDriveSearch");
			break;
		case 2:
			// The third tab reuses the news child and passes its page parameters through this
			// activity's intent extras before switching.
			bundle.putInt("pageSt",14);
			bundle.putInt("st",48);
			ActivityDrive.this.getIntent().putExtras(bundle);
			intentRefresh.setAction("android.intent.action.ActivityNews");
			setCurrentActivity("ActivityNews");
			break;
		default:
			break;
		}
		LogAuto.log(TAG, "url:" + url);
		AnimMenu(view,position);
	}
}
