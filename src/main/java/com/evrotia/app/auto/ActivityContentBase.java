/*
 * Generic content host: initWindow loads the layout and finds the title views. initData reads
 * "pageSt", the URLs and "backurl" from the extras, then maps pageSt to a title and, for most
 * cases, an embedded child activity plus its intentRefresh action. onResume finishes the screen
 * when the cached mExiting value is 2.
 */
package com.evrotia.app.auto;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

/**
 * 正文基础模型
 *
 */
public class ActivityContentBase extends BaseActivityGroup {
	public static final String TAG = "ActivityContentBase";

	private TextView title_text;
	private RelativeLayout title_bar;

	private int pageSt = 0;
	private int mExiting = 0;
	/**
	 * Taken from the "backurl" extra when present; it stays empty otherwise.
	 */
	private String backurl = "";

	@Override
	protected void initWindow() {
		LogAuto.log(TAG,"initWindow()");
		setContentView(R.layout.content_base);

		// 取得控件
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);

		title_bar = (RelativeLayout) findViewById(R.id.title_sub_panel);
	}

	// 需要Implement
	@Override
	protected void setListen() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mExiting = Commond.getCacheInt(this, "mExiting");
		LogAuto.log(TAG,"ActivityContentBase mExiting:" + mExiting);

		if(mExiting == 2){
			LogAuto.log(TAG,"ActivityContentBase mExiting==2 mExiting:" + mExiting);
			finish();
		}
		LogAuto.log(TAG,"onResume~~~");
	}

	@Override
	protected void initData() {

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
			if(extras.containsKey("backurl")){
				backurl = extras.getString("backurl");
			}
		}

		String title = "";

		// Cases 9 and 20 share the web child and pass pageSt to it. Cases 44 and 54 embed the same
		// city child under different titles. Cases 8, 52, 53 and default set only a title and
		// embed no child. Cases 71 and 72 turn the menu off and set no refresh action.
		switch(pageSt){
		case 9:
			title = "专题";
			intentRefresh.setAction("android.intent.action.ActivityWeb");
			setCurrentActivity("ActivityWeb",pageSt);
			break;
		case 8:
			title = "直播";
			break;
		case 21:
			title = "内容";
			intentRefresh.setAction("android.intent.action.ActivityWebContent");
			setCurrentActivity("ActivityWebContent");
			break;
		case 20:
			title = "报价库";
			intentRefresh.setAction("android.intent.action.ActivityWeb");
			setCurrentActivity("ActivityWeb",pageSt);
			break;

		case 41:
			title = "选择试驾品牌";
			intentRefresh.setAction("android.intent.action.ActivityDriveSearchBrand");
			setCurrentActivity("ActivityDriveSearchBrand");
			break;
		case 42:
			title = "选择试驾车系";
			intentRefresh.setAction("android.intent.action.ActivityDriveSearchSeries");
			setCurrentActivity("ActivityDriveSearchSeries");
			break;
		case 43:
			title = "选择试驾车型";
			intentRefresh.setAction("android.intent.action.ActivityDriveSearchVehicle");
			setCurrentActivity("ActivityDriveSearchVehicle");
			break;
		case 44:
			title = "修改城市";
			intentRefresh.setAction("android.intent.action.ActivityDriveSearchCity");
			setCurrentActivity("ActivityDriveSearchCity");
			break;
		case 45:
			title = "查询结果";
			intentRefresh.setAction("android.intent.action.ActivityDriveVendor");
			setCurrentActivity("ActivityDriveVendor");
			break;

		case 51:
			title = "关注设置";
			intentRefresh.setAction("android.intent.action.ActivityFollowSetting");
			setCurrentActivity("ActivityFollowSetting");
			break;
		case 52:
			title = "修改姓名";
			break;
		case 53:
			title = "修改性别";
			break;
		case 54:
			title = "修改城市";
			intentRefresh.setAction("android.intent.action.ActivityDriveSearchCity");
			setCurrentActivity("ActivityDriveSearchCity");
			break;
		case 55:
			title = "修改车型";
			intentRefresh.setAction("android.intent.action.ActivityFollowSearchCar");
			setCurrentActivity("ActivityFollowSearchCar");
			break;
		case 56:
			title = "选择关注类别";
			intentRefresh.setAction("android.intent.action.ActivityFollowType");
			setCurrentActivity("ActivityFollowType");
			break;

		case 71:
			title = "设置";
			isShowMenu = false;
			setCurrentActivity("ActivitySetting");
			break;
		case 72:
			title = "意见箱";
			isShowMenu = false;
			setCurrentActivity("ActivityFeedBack");
			break;
		case 61:
			title = "天气";
			intentRefresh.setAction("android.intent.action.ActivityWeather");
			setCurrentActivity("ActivityWeather");
			break;
		default:
			title = "正文";
			break;
		}
		// title_text is assigned in initWindow, so initWindow has to run before initData or this
		// call fails.
		title_text.setText(title);

	}

}
