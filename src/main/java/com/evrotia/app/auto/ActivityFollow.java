/*
 * Activity group with three channel tabs in a horizontal grid, each tab loading a child activity
 * into the group. Taps, horizontal flings, onRestart and the
 * "android.intent.action.ActivityFollow" broadcast all go through changeView, which uses the
 * shared pos index. changeView recolours the tabs, sets the inherited urlToGo and intentRefresh
 * action, and calls setCurrentActivity. It then calls AnimMenu, which slides the selection
 * highlight under the chosen tab. Tabs 0 and 1 load "ActivityNews" with a keyword search built
 * from a stored name, and tab 2 loads "ActivityFollowCollect". initData repeats tab 0's setup for
 * the first display.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.app.controls.HorizontalScrollViewEx;
import com.evrotia.app.util.AnimatedImageAdapter;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;

public class ActivityFollow extends BaseActivityGroup {
	private static final String TAG = "ActivityFollow";

	private HorizontalScrollViewEx channellist_scroll_view;

	private MyReceiver receiver;

	/**
	 * Base news-list query; a keyword ("&kw=") or "&nid=0" is appended to build urlToGo.
	 */
	private String url = "http://api.example/Interface/INewsList.ashx?t=32";

	private ViewGroup.LayoutParams channelLayoutParams;

	private TextView title_text;
	private ImageView guide;

	private ImageButton btn_nav_setting;

	private ImageView top_channel_bg_selected;

	private GridView channelGridView;

	private AnimatedImageAdapter adapter;

	private LinearLayout layoutAlert;
	private LinearLayout layoutFocus;
	private TextView txtAlert;
	private TextView txtFollowTitle;

	/**
	 * Index of the selected tab, kept between 0 and the grid's item count minus 1 by the fling
	 * handler.
	 */
	private int pos = 0;

	private GestureDetector detector;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.follow);
		isShowBackKey = true;

		detector = new GestureDetector(this, new LearnGestureListener());

		layoutFocus = (LinearLayout) findViewById(R.id.layoutFocus);
		layoutAlert = (LinearLayout) findViewById(R.id.layoutAlert);
		txtFollowTitle = (TextView) findViewById(R.id.txtFollowTitle);
		txtAlert = (TextView) findViewById(R.id.txtAlert);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.activitychild5_title);
		btn_nav_setting = (ImageButton) findViewById(R.id.btn_nav_setting);

		guide = (ImageView) findViewById(R.id.guide);

		// The guide shows only on the first visit: the flag is set to 1 and saved through
		// Commond.guideSet(this, 2), so later launches skip it.
		if (Commond.guideHasPass2 == 0) {
			guide.setVisibility(View.VISIBLE);
			Commond.guideHasPass2 = 1;
			Commond.guideSet(this, 2);
		}

		channellist_scroll_view = (HorizontalScrollViewEx) findViewById(R.id.channellist_scroll_view);

		channellist_scroll_view.initLeftRightView(null, null);

		// The array length drives both the grid's column count and the panel width below.
		Integer[] mThumbIds = { R.string.galler_str10, R.string.galler_str11,
				R.string.galler_str12 };

		adapter = new AnimatedImageAdapter(this, mThumbIds, 5);
		channelLayoutParams = findViewById(R.id.channellist_panel_)
				.getLayoutParams();
		// Scales the panel by the tab count, e.g. a 100 px layout width becomes 300 px for three
		// tabs, so each column keeps the original width.
		channelLayoutParams.width *= mThumbIds.length;
		top_channel_bg_selected = (ImageView) findViewById(R.id.top_channel_bg_selected);

		channelGridView = (GridView) findViewById(R.id.channellist_grid_1);
		channelGridView.setNumColumns(mThumbIds.length);
		channelGridView.setAdapter(adapter);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityFollow");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		channelGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						try {
							LogAuto.log(TAG, "onItemClick position:" + position
									+ " id:" + id);
							LogAuto
									.log(TAG, "arg0.getChildCount():"
											+ arg0.getChildCount()
											+ " arg0.getCount():"
											+ arg0.getCount());
							changeView(position);
						} catch (Exception ex) {
							LogAuto.error(TAG, "ex:" + ex);
						}
					}
				});

		btn_nav_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityFollow.this,
						ActivityContentBase.class);
				Bundle bundle = new Bundle();
				// Opens ActivityContentBase with pageSt 51 in its extras.
				bundle.putInt("pageSt", 51);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guide.setVisibility(View.GONE);
			}
		});
	}

	private class LearnGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean changed = false;

			// A left swipe advances the tab when it moves more than 200 px horizontally, drifts
			// under 100 px vertically and exceeds 400 px/s. The index is clamped, so a left swipe
			// on the last tab re-selects it.
			if ((e1.getX() - e2.getX()) > 200
					&& Math.abs(e1.getY() - e2.getY()) < 100
					&& Math.abs(velocityX) > 400) {
				pos = pos + 1;
				if (pos > channelGridView.getCount() - 1)
					pos = channelGridView.getCount() - 1;

				changed = true;
				changeView(pos);
			} else if ((e2.getX() - e1.getX()) > 200
					&& Math.abs(e1.getY() - e2.getY()) < 100
					&& Math.abs(velocityX) > 400) {
				// A right swipe with the same thresholds moves back one tab, clamped at 0.
				pos = pos - 1;
				if (pos < 0)
					pos = 0;

				changed = true;
				changeView(pos);
			}

			return changed;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch reaches the gesture detector before the children; a handled fling is
		// consumed and not dispatched further.
		if (detector.onTouchEvent(event))
			return true;
		else
			return super.dispatchTouchEvent(event);
	}

	@Override
	protected void initData() {
		// Default message shown in layoutAlert when no focus name is stored.
		txtAlert.setText(this.getResources().getString(R.string.alert_nofocus));

		try {
			String strFollowName = Commond.getFocusName(
					ActivityFollow.getInstance(), 1);
			if (!Commond.isNullOrBlank(strFollowName)) {
				showData(true);
				txtFollowTitle.setText(strFollowName);
				// Example: the stored name "abc" gives url + "&kw=abc"; non-ASCII names are UTF-8
				// percent-encoded.
				urlToGo = url + "&kw="
						+ URLEncoder.encode(strFollowName, "utf-8");
			} else {
				showData(false);
				urlToGo = url + "&nid=0";
			}

			Bundle bundle = this.getIntent().getExtras();
			if (bundle == null)
				bundle = new Bundle();

			// pageSt 19 is written into this activity's own intent extras before the child
			// activity is started.
			bundle.putInt("pageSt", 19);
			this.getIntent().putExtras(bundle);
			setCurrentActivity("ActivityNews", pos, true);
		} catch (Exception ex) {
			LogAuto.error(TAG, "ex:" + ex);
		}

	}

	@Override
	protected void onRestart() {
		LogAuto.log(TAG, "onRestart()");

		super.onRestart();

		// Re-applies the current tab when returning, which reloads its child activity.
		changeView(pos);
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");

		super.onDestroy();

		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}

		System.gc();
	}

	public void AnimMenu(View view, int i) {
		// The highlight's getLeft never changes, because TranslateAnimation only moves it
		// visually, so the grid's tag holds the last animated target and serves as the true start
		// position.
		int nowTagLeft = top_channel_bg_selected.getLeft();
		if (channelGridView.getTag() != null)
			nowTagLeft = (Integer) channelGridView.getTag();
		int x = view.getLeft();

		int w = view.getWidth() - top_channel_bg_selected.getWidth();
		// Centres the highlight under the tab, e.g. tab left 200, tab width 120, highlight width
		// 80 gives toX = 200 + 20 = 220; a negative result is clamped to 2.
		int toX = x + w / 2;

		if (toX < 0) {
			toX = 2;
		}

		channelGridView.setTag(toX);

		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				nowTagLeft, toX, 0f, 0f);
		localTranslateAnimation.setDuration(200);
		localTranslateAnimation.setInterpolator(new DecelerateInterpolator());

		// Fill-after keeps the highlight at its end position after the 200 ms slide.
		localTranslateAnimation.setFillBefore(true);
		localTranslateAnimation.setFillAfter(true);
		localTranslateAnimation.setFillEnabled(true);

		localTranslateAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation paramAnimation) {
						((TextView) view).setTextColor(Color.WHITE);
					}

					@Override
					public void onAnimationRepeat(Animation paramAnimation) {

					}

					@Override
					public void onAnimationStart(Animation paramAnimation) {

					}
				});

		top_channel_bg_selected.startAnimation(localTranslateAnimation);

		channelGridView.invalidate();
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ActivityFollow")) {
				changeView(pos);
			}
		}
	}

	public void showData(boolean isShow) {
		layoutFocus.setVisibility(isShow ? View.VISIBLE : View.GONE);
		layoutAlert.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	private void changeView(int position) {
		try {
			// Resets every visible tab to black before the chosen tab is whitened by the animation
			// listener.
			for (int i = 0; i < channelGridView.getChildCount(); ++i) {
				TextView child = (TextView) channelGridView.getChildAt(i);
				child.setTextColor(Color.BLACK);
			}

			View view = channelGridView.getChildAt(position);
			pos = position;

			Bundle bundle = this.getIntent().getExtras();
			if (bundle == null)
				bundle = new Bundle();
			String strFollowName;
			switch (position) {
			case 0:
				// Sets the inherited intentRefresh action to match the child activity loaded in
				// this case.
				intentRefresh.setAction("android.intent.action.ActivityNews");
				strFollowName = Commond.getFocusName(getInstance(), 1);
				if (!Commond.isNullOrBlank(strFollowName)) {
					showData(true);
					txtFollowTitle.setText(strFollowName);
					urlToGo = url + "&kw="
							+ URLEncoder.encode(strFollowName, "utf-8");
				} else {
					showData(false);
					urlToGo = url + "&nid=0";
				}
				bundle.putInt("pageSt", 19);
				this.getIntent().putExtras(bundle);
				setCurrentActivity("ActivityNews", position, true);
				break;

			case 1:
				intentRefresh.setAction("android.intent.action.ActivityNews");
				// Tab 1 searches by the follow-type string from Commond.getFollowTypeStrService
				// instead of the stored focus name.
				strFollowName = Commond.getFollowTypeStrService(getInstance());
				if (!Commond.isNullOrBlank(strFollowName)) {
					showData(true);
					txtFollowTitle.setText(strFollowName);
					urlToGo = url + "&kw="
							+ URLEncoder.encode(strFollowName, "utf-8");
				} else {
					showData(false);
					urlToGo = url + "&nid=0";
				}

				bundle.putInt("pageSt", 19);
				this.getIntent().putExtras(bundle);
				setCurrentActivity("ActivityNews", position, true);
				break;

			case 2:
				intentRefresh.setAction("android.intent.action.ActivityFollowCollect");
				// Tab 2 uses the stored focus id and sets no urlToGo. When an id exists,
				// showData(true) followed by hiding layoutFocus leaves both panels hidden; without
				// one, only the alert is shown.
				strFollowName = Commond.getFocusId(getInstance(), 2);
				if (!Commond.isNullOrBlank(strFollowName)) {
					showData(true);
					layoutFocus.setVisibility(View.GONE);
					txtFollowTitle.setText(strFollowName);
				} else {
					showData(false);
				}

				setCurrentActivity("ActivityFollowCollect", position, true);
				break;
			}

			LogAuto.log(TAG, "url:" + url);

			AnimMenu(view, position);
		} catch (Exception ex) {
			// Catches the checked UnsupportedEncodingException from URLEncoder, among other
			// failures, so a bad tab switch is only logged.
			LogAuto.error(TAG, "ex:" + ex);
		}

	}
}
