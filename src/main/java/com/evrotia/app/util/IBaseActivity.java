/*
 * One-method contract that lets shared code toggle a screen's loading view without knowing the
 * screen's class.
 */
package com.evrotia.app.util;

public interface IBaseActivity {

	/* 显示或隐藏加载框 */
	public void showLoading(boolean isLoading);
}
