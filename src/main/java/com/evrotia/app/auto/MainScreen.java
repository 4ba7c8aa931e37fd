package com.evrotia.app.auto;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.evrotia.app.util.ActionUtils;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.SubScreenUtils;

/**
 * 主界面：底部五个标签，分别承载新闻、图片、找车、试驾、关注
 */
public class MainScreen extends BaseActivityGroup {
	private static final String TAG = "MainScreen";

	private static final int[] TAB_LAYOUTS = { R.id.Activity1Layout, R.id.Activity2Layout,
			R.id.Activity3Layout, R.id.Activity4Layout, R.id.Activity5Layout };

	private ImageView MenuSelImg;
	private int itemwidth;
	private int PrevFlag = 1;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.main);
		MenuSelImg = (ImageView) findViewById(R.id.MenuSelImg);
		itemwidth = Commond.GetW(this) / TAB_LAYOUTS.length;
	}

	@Override
	protected void setListen() {
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			final int tab = i + 1;
			findViewById(TAB_LAYOUTS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeTab(tab);
				}
			});
		}
	}

	@Override
	protected void initData() {
		Commond.setCacheInt(this, "mExiting", 0);
		changeTab(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Commond.getCacheInt(this, "mExiting") == 2) {
			finish();
		}
	}

	/* 切换底部标签 */
	public void changeTab(int i) {
		LogAuto.log(TAG, "changeTab " + i);
		AnimMenu(PrevFlag, i);
		PrevFlag = i;
		switch (i) {
		case 1:
			intentRefresh.setAction(ActionUtils.SubScreen);
			setCurrentActivity("SubScreen");
			break;
		case 2:
			getIntent().putExtra("sub", SubScreenUtils.PhotoScreen);
			intentRefresh.setAction(ActionUtils.ActivitySubScreenBase);
			setCurrentActivity("ActivitySubScreenBase");
			break;
		case 3:
			intentRefresh.setAction(ActionUtils.ActivityAutolib);
			setCurrentActivity("ActivityAutolib");
			break;
		case 4:
			intentRefresh.setAction(ActionUtils.ActivityDrive);
			setCurrentActivity("ActivityDrive");
			break;
		case 5:
			intentRefresh.setAction(ActionUtils.ActivityFollow);
			setCurrentActivity("ActivityFollow");
			break;
		}
	}

	/* 选中标记滑到第 i 个标签下 */
	public void AnimMenu(int PrevFlag, int i) {
		Animation localanim = new TranslateAnimation(Animation.ABSOLUTE, (PrevFlag - i) * itemwidth,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0);
		localanim.setInterpolator(new DecelerateInterpolator());
		localanim.setDuration(200);
		MenuSelImg.setAnimation(localanim);
		MenuSelImg.setLayoutParams(new AbsoluteLayout.LayoutParams(itemwidth,
				ViewGroup.LayoutParams.MATCH_PARENT, (i - 1) * itemwidth, 0));
	}
}
