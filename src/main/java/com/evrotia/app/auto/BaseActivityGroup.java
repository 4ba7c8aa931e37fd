/*
 * Base for container screens that embed child pages through LocalActivityManager. setContentView
 * also finds the loading bar and the content frame: child pages toggle these in showLoading, and
 * setCurrentActivity fills the frame with a child's window. The refresh button broadcasts
 * intentRefresh so the visible child reloads itself. The options menu is shared by all containers.
 */
package com.evrotia.app.auto;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evrotia.app.util.ActionUtils;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

/**
 * 容器页面基类：onCreate 依次调用 initWindow()、setListen()、initData()，
 * 子页面由 setCurrentActivity 按名称启动并显示在 content 中
 */
public abstract class BaseActivityGroup extends ActivityGroup {
	private static final String TAG = "BaseActivityGroup";

	/* 最近创建或恢复的容器 */
	private static Activity instance;

	public ProgressBar loadingProgressBar;
	public ViewGroup content;

	/* 刷新时发送的广播，子类设置其 action */
	protected Intent intentRefresh = new Intent();
	/* 交给子页面的地址 */
	protected String urlToGo;
	protected String urlToCome;

	/* 显示菜单 */
	protected boolean isShowMenu = true;
	/* 显示返回键 */
	protected boolean isShowBackKey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initWindow();// 初始化界面
		// Looked up after initWindow, because that is where the layout is set. Layouts without the
		// button simply skip it.
		View refresh = findViewById(R.id.btn_nav_refresh);
		if (refresh != null) {
			refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refresh();
				}
			});
		}
		setListen();// 设置监听事件
		initData();// 初始化获取数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	/* 取得加载框与子页面容器（有的子类在 initWindow 中就启动子页面） */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Either field is null when the layout lacks that id. setCurrentActivity needs content to
		// be present.
		loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
		content = (ViewGroup) findViewById(R.id.content);
	}

	public static Activity getInstance() {
		return instance;
	}

	protected abstract void initWindow();

	protected abstract void setListen();

	protected abstract void initData();

	/* 刷新当前子页面 */
	protected void refresh() {
		// Nothing is sent until a subclass sets an action; MainScreen, for example, sets one per
		// tab.
		if (intentRefresh.getAction() != null) {
			sendBroadcast(intentRefresh);
		}
	}

	public void setCurrentActivity(String name) {
		setCurrentActivity(name, 0, false);
	}

	/* id 区分同一类的不同子页面 */
	public void setCurrentActivity(String name, int id) {
		setCurrentActivity(name, id, false);
	}

	/* isNew 为 true 时重新启动子页面 */
	public void setCurrentActivity(String name, int id, boolean isNew) {
		LogAuto.log(TAG, "setCurrentActivity " + name + " " + id + " " + isNew);
		// The container's own extras are copied first, then urlToGo and urlToCome are added when
		// set, so a child sees both.
		Intent intent = new Intent(this, ActivityManageHelp.getInstance().getActivityClass(name));
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		if (urlToGo != null) {
			intent.putExtra("urlToGo", urlToGo);
		}
		if (urlToCome != null) {
			intent.putExtra("urlToCome", urlToCome);
		}
		if (isNew) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// The key is name plus id, so "ActivityFollow" with id 0 gives "ActivityFollow0". A child
		// already started under that key is reused; with FLAG_ACTIVITY_CLEAR_TOP the manager
		// destroys it and starts it again.
		View view = getLocalActivityManager().startActivity(name + id, intent).getDecorView();
		// Only one child window is shown at a time.
		content.removeAllViews();
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isShowMenu) {
			// Returning false shows no menu at all.
			return false;
		}
		menu.add(0, 1, 1, R.string.menu_1).setIcon(R.drawable.menu01);
		menu.add(0, 2, 2, R.string.menu_2).setIcon(R.drawable.menu02);
		menu.add(0, 3, 3, R.string.menu_3).setIcon(R.drawable.menu03);
		menu.add(0, 4, 4, R.string.menu_4).setIcon(R.drawable.menu04);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
		case 2:
			Intent intent = new Intent(this, ActivityContentBase.class);
			// Item 1 opens pageSt 71 and item 2 opens pageSt 72.
			intent.putExtra("pageSt", item.getItemId() == 1 ? 71 : 72);
			startActivity(intent);
			break;
		case 3:
			// A receiver of the Offline action, such as MainScreen, starts the offline download
			// when this extra is true.
			sendBroadcast(new Intent(ActionUtils.Offline).putExtra("IsOpen_Offline", true));
			break;
		case 4:
			// 退出：各页面恢复时读到 2 即关闭
			Commond.setCacheInt(this, "mExiting", 2);
			finish();
			break;
		}
		return true;
	}
}
