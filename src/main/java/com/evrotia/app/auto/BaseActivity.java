/*
 * Subclasses supply the three init hooks. The static instance lets other code reach the current
 * page without being passed a reference.
 */
package com.evrotia.app.auto;

import android.app.Activity;
import android.os.Bundle;

import com.evrotia.app.util.IBaseActivity;

/**
 * 页面基类：onCreate 依次调用 initWindow()、setListen()、initData()
 */
public abstract class BaseActivity extends Activity implements IBaseActivity {

	/* 最近创建或恢复的页面 */
	private static Activity instance;

	/* 本页可离线阅读 */
	protected boolean isCanOffline = false;
	/* 显示返回键 */
	protected boolean isShowBackKey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the init hooks run, so code they call already finds this page through
		// getInstance.
		instance = this;
		initWindow();// 初始化界面
		setListen();// 设置监听事件
		initData();// 初始化获取数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	public static Activity getInstance() {
		return instance;
	}

	/* 无数据时显示提示页 */
	protected void renderNoDataView() {
		// Replaces the whole layout, so views found earlier in initWindow are no longer shown.
		setContentView(R.layout.base_no_data);
	}

	protected abstract void initWindow();

	protected abstract void setListen();

	protected abstract void initData();
}
