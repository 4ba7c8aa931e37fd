package com.evrotia.advsdk.adcommon;

/**
 * 定义常用的常量
 * 
 * 
 */
public class Const {

	/** 广告Appid */
	public static final String NORMAl_ADV_APPID = "YOUR_ADV_APPID";

	/** 预载广告的Appid */
	public static final String LOAD_ADV_APPID = "YOUR_ADV_APPID";

	/** 广告服务器地址 */
	public static final String SERVER_ADDRESS = "http://ads.example:8083/mobiAdv/adv.do?";

}
