/*
 * Hosts a second-level category screen: a row of tab labels across the top, a highlight image that
 * slides under the tapped tab, and a child activity below that the tab selects. The "sub" extra
 * picks both the tab set and the child activity, and initData builds the tabs from it. Each tap
 * sets the 1-based pos, writes a mode value into the shared Bundle and switches the child through
 * ChangeScreen. AnimMenu stores the highlight's last target x in the grid's tag, so each slide
 * starts where the previous one ended.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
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

// 2级分类
public class ActivitySubScreenBase extends BaseActivityGroup {

	private final static String TAG = "ActivitySubScreenBase";

	// 顶部分类
	private GridView gridView;
	// 顶部分类滚动视图
	private HorizontalScrollViewEx channellist_scroll_view;
	// 标题
	private TextView title_text;
	// 背景
	private ImageView top_channel_bg_selected;
	private MyReceiver mReceiver;

	private ViewGroup.LayoutParams layoutParams;

	private String url = "";
	// 当前选中的位置，从1开始
	private int pos = 1;
	// 类别标志
	private int sub = 0;
	// 标志
	private int countPos = 0;
	// 带参数
	private Bundle b;
	private AnimatedImageAdapter adaImg;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");

		setContentView(R.layout.base_subscreen);
		// 标题
		title_text = (TextView) findViewById(R.id.title_text);

		// Read here so that initData can scale it, which means initWindow must run before
		// initData.
		layoutParams = (ViewGroup.LayoutParams) findViewById(
				R.id.channellist_panel_).getLayoutParams();

		channellist_scroll_view = (HorizontalScrollViewEx) findViewById(R.id.channellist_scroll_view);
		channellist_scroll_view.initLeftRightView(null, null);
		top_channel_bg_selected = (ImageView) findViewById(R.id.top_channel_bg_selected);
		// 顶部分类
		gridView = (GridView) findViewById(R.id.channellist_grid_1);

		// 广播接收器
		mReceiver = new MyReceiver();
		IntentFilter fil = new IntentFilter();
		fil.addAction("android.intent.action.ActivitySubScreenBase");
		// Registered here and released in onDestroy, where the null check covers a destroy that
		// happens before this point.
		registerReceiver(mReceiver, fil);
	}

	@Override
	protected void setListen() {
		// 顶部分类监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				LogAuto.log(TAG, "onItemClick position:" + position + " id:"
						+ id);
				LogAuto.log(TAG,
						"arg0.getChildCount():" + arg0.getChildCount()
								+ " arg0.getCount():" + arg0.getCount());
				// Every visible tab is reset to black first; only the tapped one turns white, and
				// only once its slide animation ends.
				for (int i = 0; i < arg0.getChildCount(); i++) {
					((TextView) arg0.getChildAt(i))
							.setTextColor(Color.BLACK);
				}
				// Grid positions are 0-based while pos and ChangeScreen's cases are 1-based, so
				// tapping the first tab gives pos 1.
				pos = position + 1;
				ChangeScreen();
				LogAuto.log(TAG, "url:" + url);

				AnimMenu(arg1, position);
			}
		});
	}

	@Override
	protected void initData() {
		// Extras may be absent, in which case sub stays 0 and b stays null.
		b = getIntent().getExtras();
		if (b != null) {
			sub = b.getInt("sub", 0);
		}

		// 这里显示提示文字
		Integer mThumbIds[] = null;
		// sub 2 gives two labels and sub 4 gives four; the label count sets the grid's column
		// count and the panel width.
		switch (sub) {
		case 2:
			title_text.setText(R.string.activitychild2_title);
			mThumbIds = new Integer[] { R.string.galler_str60,
					R.string.galler_str61 };
			break;
		case 4:
			title_text.setText(R.string.activitychild3_title);
			mThumbIds = new Integer[] { R.string.galler_str50,
					R.string.galler_str51, R.string.galler_str52,
					R.string.galler_str53 };
			break;
		}

		// The panel width is multiplied in place by the label count: a width of 100 with four
		// labels becomes 400, one base width per column.
		countPos = mThumbIds.length;
		// 顶部所有
		layoutParams.width = layoutParams.width * mThumbIds.length;
		adaImg = new AnimatedImageAdapter(getInstance(), mThumbIds, 1);

		gridView.setNumColumns(mThumbIds.length);
		gridView.setAdapter(adaImg);
		// Shows the first tab's child immediately, since pos starts at 1.
		ChangeScreen();
	}

	/**
	 * 切换页面
	 */
	public void ChangeScreen() {
		try {
			switch (sub) {
			case 2:
				// For sub 2 the "st" value equals pos, and for sub 4 the "pt" value does; a pos
				// outside the cases leaves the earlier value in the Bundle.
				switch (pos) {
				case 1:
					b.putInt("st", 1);
					break;
				case 2:
					b.putInt("st", 2);
					break;
				}

				// The updated Bundle is copied back into this activity's Intent, so the Intent
				// carries the new value when setCurrentActivity runs.
				getIntent().putExtras(b);
				setCurrentActivity("ActivityPhoto", pos);
				break;
			case 4:
				switch (pos) {
				case 1:
					b.putInt("pt", 1);
					break;
				case 2:
					b.putInt("pt", 2);
					break;
				case 3:
					b.putInt("pt", 3);
					break;
				case 4:
					b.putInt("pt", 4);
					break;
				}

				getIntent().putExtras(b);
				setCurrentActivity("ActivityAutolibSeriesPhoto", pos);
				break;
			}
		} catch (Exception ex) {
			// A failure while switching is only logged, and the tab still animates to its
			// highlighted state.
			LogAuto.error(TAG, "ex:" + ex);
		}
	}

	/**
	 * 移动下划线
	 * 
	 * @param view
	 *            被点击的项
	 * @param position
	 */
	// 动画菜单
	public void AnimMenu(final View view, int position) {

		// On the first tap the start x is the highlight's layout left; after that it is the last
		// target kept in the grid's tag, because a fill-after animation moves only the drawing and
		// leaves getLeft unchanged.
		int i = top_channel_bg_selected.getLeft();

		if (gridView.getTag() != null) {
			i = (Integer) gridView.getTag();
		}

		final int j = view.getLeft();
		int k = view.getWidth();

		LogAuto.log(TAG, "j:" + j + " k:" + k);

		final int width = top_channel_bg_selected.getWidth();

		// Centres the highlight under the tab: for a tab at left 160 with width 120 and an 80-wide
		// highlight, r is 20 and the target is 180.
		int r = (k - width) / 2;
		final Integer u = j + r;

		// A negative target is clamped to 2.
		int res = u.intValue() < 0 ? 2 : u.intValue();

		gridView.setTag(res);

		TranslateAnimation localTranslateAnimation = new TranslateAnimation(i,
				res, 0.0F, 0.0F);
		localTranslateAnimation.setDuration(200L);
		localTranslateAnimation.setInterpolator(new DecelerateInterpolator());
		// Filling before and after keeps the highlight drawn at its target once the 200 ms slide
		// stops.
		localTranslateAnimation.setFillBefore(true);
		localTranslateAnimation.setFillAfter(true);
		localTranslateAnimation.setFillEnabled(true);

		localTranslateAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation paramAnonymousAnimation) {
						((TextView) view).setTextColor(Color.WHITE);
					}

					@Override
					public void onAnimationRepeat(
							Animation paramAnonymousAnimation) {
					}

					@Override
					public void onAnimationStart(
							Animation paramAnonymousAnimation) {
					}
				});
		top_channel_bg_selected.startAnimation(localTranslateAnimation);
		gridView.invalidate();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.ActivitySubScreenBase")) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		// 注销receiver
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		System.gc();
	}

}
