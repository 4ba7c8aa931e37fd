/*
 * Dialog with the given theme whose only content is the progressdialogs layout.
 */
package com.evrotia.app.auto;

import android.app.Dialog;
import android.content.Context;

/**
 * 进度对话框，显示 progressdialogs 布局
 */
public class ProgressDialogs extends Dialog {

	public ProgressDialogs(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progressdialogs);
	}
}
