/*
 * Hosts an autolib content screen inside an activity group, choosing its title, its header buttons
 * and the embedded child activity from the "pageSt" and "position" extras. For category browsing
 * (pageSt 1 or less) and pageSt 40 it builds a top strip of channel labels in a GridView. Taps and
 * horizontal flings on that strip both go through changeView, which for pageSt 1 or less switches
 * the child activity, and through AnimMenu, which slides the highlight under the chosen label. The
 * field pos holds the selected index that fling handling and changeView share. A search panel
 * swaps places with the title, and the back key closes that panel before it finishes the screen.
 */
package com.evrotia.app.auto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 正文autolib
 *
 */
public class ActivityContentAutolib extends BaseActivityGroup {
	public static final String TAG = "ActivityContentAutolib";

	private TextView title_text;
	private ImageView tab_split_right3;
	private ImageButton btn_search;
	private ImageButton btn_attention;
	private LinearLayout search_panel;
	private EditText searchstr;
	private Button searchsubmit;
	private ImageView guide;
	private HorizontalScrollViewEx channellist_scroll_view;
	private LinearLayout channellist_scroll_panel;
	// 当前选择顶端栏目的序号
	private int position = 0;

	private GestureDetector detector;
	/**
	 * Reloaded from the shared cache in onResume; a value of 2 makes this screen finish.
	 */
	private int mExiting = 0;

	private Handler handler = new Handler();
	private ViewGroup.LayoutParams itemLayoutParams;
	private ImageView top_channel_bg_selected;
	private GridView gridView;
	private AnimatedImageAdapter adapter;
	private Integer[] mThumbIds;

	private int pageSt = 0;
	/**
	 * Index of the selected channel label. changeView and the delayed runnable write it, and
	 * flings step it by one.
	 */
	private int pos = 0;
	private String typeSt = "";

	@Override
	protected void initData() {
	}
	@Override
	protected void initWindow() {
		LogAuto.log(TAG,"initWindow()");
		setContentView(R.layout.content_autolib);

		detector = new GestureDetector(this, new LearnGestureListener());

		// 获取传递过来的参数
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey("urlToGo") && !Commond.isNullOrBlank("urlToGo")){
				urlToGo = extras.getString("urlToGo");
			}
			if(extras.containsKey("urlToCome") && !Commond.isNullOrBlank("urlToCome")){
				urlToCome = extras.getString("urlToCome");
			}
			if(extras.containsKey("pageSt")){
				pageSt = extras.getInt("pageSt");
			}
			if(extras.containsKey("position")){
				position = extras.getInt("position",0);
			}
		}
		LogAuto.log(TAG,"urlToGo:"+urlToGo);

		// 取得控件
		guide = (ImageView) findViewById(R.id.guide);
		// The guide overlay is shown only on the series page (pageSt 20) while the flag is 0. The
		// flag is then set to 1 and recorded through guideSet, so the overlay appears once.
		if (Commond.guideHasPass4 == 0 && pageSt == 20) {
			guide.setVisibility(View.VISIBLE);
			Commond.guideHasPass4 = 1;
			Commond.guideSet(this, 4);
		}
		tab_split_right3 = (ImageView) findViewById(R.id.tab_split_right3);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_attention = (ImageButton) findViewById(R.id.btn_attention);
		search_panel = (LinearLayout) findViewById(R.id.search_panel);
		searchstr = (EditText) findViewById(R.id.searchstr);
		searchstr.setText(Commond.searchKey);
		searchsubmit = (Button) findViewById(R.id.searchsubmit);
		channellist_scroll_view = (HorizontalScrollViewEx)findViewById(R.id.channellist_scroll_view);
		channellist_scroll_view.initLeftRightView(null, null);
		channellist_scroll_panel = (LinearLayout) findViewById(R.id.channellist_scroll_panel);

		// 再次初始化某些按键
		if (!"".equals(Commond.searchKey)) {
			searchsubmit.setText("搜索");
		} else {
			searchsubmit.setText("取消");
		}

		// 设置顶部标题
		String title;
		// Cases 11–13 all embed the series child but pass pageSt so it can tell brand, price and
		// level apart. Unknown values only get the default title and embed no child here.
		switch (pageSt) {
		case 20:
			title = "车系";
			tab_split_right3.setVisibility(View.VISIBLE);
			btn_attention.setVisibility(View.VISIBLE);
			intentRefresh.setAction("android.intent.action.ActivityAutolibSeriesContent");
			setCurrentActivity("ActivityAutolibSeriesContent");
			break;
		case 30:
			title = "车型";
			intentRefresh.setAction("android.intent.action.ActivityAutolibCarContent");
			setCurrentActivity("ActivityAutolibCarContent");
			break;
		case 14:
			title = "搜索结果";
			tab_split_right3.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);
			intentRefresh.setAction("android.intent.action.ActivityAutolibCar");
			setCurrentActivity("ActivityAutolibCar");
			break;
		case 13:
			tab_split_right3.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);
			title = "按级别";
			intentRefresh.setAction("android.intent.action.ActivityAutolibSeries");
			setCurrentActivity("ActivityAutolibSeries", pageSt);
			break;
		case 12:
			tab_split_right3.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);
			title = "按价格";
			intentRefresh.setAction("android.intent.action.ActivityAutolibSeries");
			setCurrentActivity("ActivityAutolibSeries", pageSt);
			break;
		case 11:
			tab_split_right3.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);
			title = "按品牌";
			intentRefresh.setAction("android.intent.action.ActivityAutolibSeries");
			setCurrentActivity("ActivityAutolibSeries", pageSt);
			break;
		case 1:
			title = "分类搜索";
			tab_split_right3.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);

			channellist_scroll_panel.setVisibility(View.VISIBLE);

			// The initial tab comes from the "position" extra: 1 is price, 2 is level, and 0 or
			// any other value is brand.
			switch (position) {
			case 1:
				intentRefresh.setAction("android.intent.action.ActivityAutolibPrice");
				setCurrentActivity("ActivityAutolibPrice");
				break;
			case 2:
				intentRefresh.setAction("android.intent.action.ActivityAutolibLevel");
				setCurrentActivity("ActivityAutolibLevel");
				break;
			case 0:
			default:
				intentRefresh.setAction("android.intent.action.ActivityAutolibBrand");
				setCurrentActivity("ActivityAutolibBrand");
				break;
			}
			break;
		default:
			title = "GO汽车";
			break;
		}

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(title);

		// Only these pages get strip labels. Otherwise mThumbIds stays null, the method returns
		// before the grid is set up, and gridView stays null, which the runnable and the fling
		// listener both check.
		if (pageSt <= 1) {
			mThumbIds = new Integer[3];
			mThumbIds[0] = R.string.galler_str30;
			mThumbIds[1] = R.string.galler_str31;
			mThumbIds[2] = R.string.galler_str32;
		} else if(pageSt == 40){
			mThumbIds = new Integer[4];
			mThumbIds[0] = R.string.galler_str50;
			mThumbIds[1] = R.string.galler_str51;
			mThumbIds[2] = R.string.galler_str52;
			mThumbIds[3] = R.string.galler_str53;
		}

		if ((mThumbIds == null) || (mThumbIds.length < 0))
			return;
		HorizontalScrollViewEx layout = (HorizontalScrollViewEx) findViewById(R.id.channellist_scroll_view);
		layout.initLeftRightView(null, null);
		boolean hidetitle = true;
		if(position == 0) hidetitle = false;
		adapter = new AnimatedImageAdapter(this, mThumbIds, 1,hidetitle);
		itemLayoutParams =findViewById(R.id.channellist_panel_).getLayoutParams();
		// Scales the panel's existing layout width by the label count, e.g. a width of 100 with 3
		// labels becomes 300. The params object is changed in place.
		itemLayoutParams.width = itemLayoutParams.width * (mThumbIds.length); // 每个长度
		// 设置顶部横向滚动滚动条，这里做一个整体宽度的调整。
		top_channel_bg_selected = (ImageView) findViewById(R.id.top_channel_bg_selected);

		gridView = (GridView) findViewById(R.id.channellist_grid_1);
		gridView.setNumColumns(mThumbIds.length);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				LogAuto.log(TAG,"onItemClick position:" + position+" id:"+id+" pageSt:"+pageSt);
				LogAuto.log(TAG,"arg0.getChildCount():" + parent.getChildCount()+" arg0.getCount():"+parent.getCount());

				changeView(position);
			}
		});
		// The initial highlight is posted 500 ms later so the grid has laid out its children.
		// Before layout, getChildAt would return null and the runnable would skip the animation.
		Thread t = new Thread(new Runnable() {
			public void run() {
				handler.postDelayed(runnable, 500);
			}
		});
		t.start();

	}

	/**
	 * 延时选中初始栏目
	 */
	final Runnable runnable = new Runnable() {
		public void run() {
			LogAuto.log(TAG,"position" + position);
			// Only tabs 1 and 2 are animated; tab 0 keeps the highlight where the layout puts it.
			// Setting pos here lets later flings step from the initial tab.
			if (gridView != null && position >= 1 && position <= 2) {
				View rewardView = gridView.getChildAt(position);
				if(rewardView !=null ){
					pos = position;
					AnimMenu(rewardView, position);
				}
			}

		}
	};

	// 需要Implement
	@Override
	protected void setListen() {
		// These listeners use views looked up in initWindow, so setListen has to run after it.
		btn_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 显示搜索条
				LogAuto.log(TAG,"btn_search~~~");
				search_panel.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.GONE);
				tab_split_right3.setVisibility(View.GONE);
				btn_search.setVisibility(View.GONE);
				// 注入输入法
				searchstr.setFocusable(true);
				searchstr.requestFocus();
				InputMethodManager inputManager =
						(InputMethodManager)searchstr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		searchsubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LogAuto.log(TAG,"searchsubmit~~~");
				/** 判断搜索字符串是否有效 **/
				if ("搜索".equals(searchsubmit.getText().toString())) {
					if (pageSt == 14) {
						finish();
					}

					try {
						Bundle bundle = new Bundle();
						bundle.putString("kw", URLEncoder.encode(
								searchstr.getText().toString(), "utf-8"));
						bundle.putInt("pageSt", 14);

						Intent myIntent = new Intent();
						myIntent.putExtras(bundle);
						myIntent.setClass(ActivityContentAutolib.this,
								ActivityContentAutolib.class);
						startActivity(myIntent);

					} catch (Exception e) {
						LogAuto.error(TAG,"error:" + e.toString());
					}

				}
				Commond.hideSoftInput(ActivityContentAutolib.this);
				searchstr.setText(Commond.searchKey);
				search_panel.setVisibility(View.GONE);

				title_text.setVisibility(View.VISIBLE);
				tab_split_right3.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.VISIBLE);
			}
		});

		TextWatcher watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the button label in step with the field, so the submit handler can tell a
				// search from a cancel.
				if (s.length() > 0) {
					searchsubmit.setText("搜索");
				} else {
					searchsubmit.setText("取消");
				}
			}

			public void afterTextChanged(Editable s) {
			}
		};
		searchstr.addTextChangedListener(watcher);

		guide.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				guide.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogAuto.log(TAG,"onKeyDown:" + keyCode+" KeyEvent.KEYCODE_BACK:"+KeyEvent.KEYCODE_BACK);

		// Any key pressed while the guide is visible only hides the guide and is consumed. Back
		// either closes an open search panel or finishes the screen. Other keys go to the
		// superclass.
		if (guide.getVisibility() == View.VISIBLE) {
			guide.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (search_panel.getVisibility() != View.VISIBLE) {
				finish();
			} else {
				search_panel.setVisibility(View.GONE);
				title_text.setVisibility(View.VISIBLE);
				tab_split_right3.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.VISIBLE);

				LogAuto.log(TAG,"~~~~~");
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogAuto.log(TAG,"2  onKeyDown:" + keyCode+" KeyEvent.KEYCODE_BACK:"+KeyEvent.KEYCODE_BACK);
		// Every back release is consumed here. If the panel is still visible, the keyboard is
		// hidden and the field is reset before the panel closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(search_panel.getVisibility() == View.VISIBLE){
				Commond.hideSoftInput(this);
				searchstr.setText(Commond.searchKey);
				search_panel.setVisibility(View.GONE);
				title_text.setVisibility(View.VISIBLE);
				tab_split_right3.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.VISIBLE);
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 顶部栏目选中背景的滑动动画
	 */
	public void AnimMenu(final View view, final int position) {
		// The start offset is the highlight's left edge or, after the first slide, the last target
		// kept in gridView's tag. This is needed because a fill-after animation does not move the
		// view's layout position.
		int i = top_channel_bg_selected.getLeft();
		if (gridView.getTag() != null) {
			i = (Integer) gridView.getTag();
		}
		final int j = view.getLeft();
		final int k = view.getWidth();
		LogAuto.log(TAG,"j:" + j + " k:" + k);
		int m = top_channel_bg_selected.getWidth();
		// Centres the highlight under the item: n = left + (itemWidth − highlightWidth) / 2. For
		// example, an item at 200 with width 100 and a highlight width of 80 gives 210. A negative
		// result becomes 2.
		int n = (k - m) / 2;
		n = j + n;
		if (n < 0)
			n = 2;
		// 初始化动画效果
		Integer tag = n;
		gridView.setTag(tag);
		TranslateAnimation carAnimation = new TranslateAnimation(i, n, 0, 0);
		carAnimation.setDuration(200);
		carAnimation.setInterpolator(new DecelerateInterpolator());
		carAnimation.setFillBefore(true);
		carAnimation.setFillAfter(true);
		carAnimation.setFillEnabled(true);
		carAnimation.setAnimationListener(new Animation.AnimationListener() {

			// The chosen label turns white only when the slide ends; changeView has already set
			// every label black.
			public void onAnimationEnd(Animation animation) {
				(((TextView)view)).setTextColor(Color.WHITE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		// 开始动画【滑动】
		top_channel_bg_selected.startAnimation(carAnimation);
		gridView.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mExiting = Commond.getCacheInt(this, "mExiting");
		LogAuto.log(TAG,"ActivityContentAutolib mExiting:" + mExiting);

		// A cached mExiting of 2 closes this screen whenever it resumes.
		if (mExiting == 2) {
			LogAuto.log(TAG,"ActivityContentAutolib mExiting==2 mExiting:" + mExiting);
			finish();
		}

		Commond.getFocusInformService(this);

		LogAuto.log(TAG,"onResume~~~");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Every touch reaches the gesture detector first. A fling it consumes is not passed on to
		// child views.
		if (detector.onTouchEvent(e)) {
			return true;
		}
		return super.dispatchTouchEvent(e);
	}

	private	void changeView(int position){

		// Every grid child is cast to TextView and reset to black before the new selection is
		// animated.
		for (int i = 0; i < gridView.getChildCount(); i++) {
			((TextView) gridView.getChildAt(
					i)).setTextColor(Color.BLACK);// 将子控件设置为未选中
		}
		final View view = gridView.getChildAt(
				position);

		pos = position;
		// Only category browsing switches the child activity. For pageSt 40 a tap or fling just
		// moves the highlight.
		if(pageSt <=1){
			switch (position) {
			case 0:
				setCurrentActivity("ActivityAutolibBrand");
				break;
			case 1:
				setCurrentActivity("ActivityAutolibPrice");
				break;
			case 2:
				setCurrentActivity("ActivityAutolibLevel");
				break;
			}
		}
		AnimMenu(view, position);
	}

	private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// 没有顶部栏目的页面不处理滑动切换
			if (gridView == null) {
				return false;
			}
			// A left fling is at least 200 px of horizontal travel, under 100 px of vertical drift
			// and above 400 px/s. It advances one tab, clamped to the last index, e.g. pos 2 of 3
			// labels stays at 2.
			if (e1.getX() - e2.getX() > 200
					&& Math.abs(e1.getY() - e2.getY()) < 100
					&& Math.abs(velocityX) > 400) {
					pos += 1;
					if(pos>gridView.getCount()-1){
						pos = gridView.getCount()-1;
					}
				changeView(pos);
				return true;
			} else if (e2.getX() - e1.getX() > 200
					&& Math.abs(e1.getY() - e2.getY()) < 100
					&& Math.abs(velocityX) > 400) {
				pos = pos - 1;
				if(pos<0){
					pos = 0;
				}

				changeView(pos);
				return true;
			}
			return false;
		}
	}

}
