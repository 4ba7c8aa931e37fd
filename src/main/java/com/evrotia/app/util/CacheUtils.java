/*
 * Keys under which settings and state are saved and read back, for example by Commond.getCacheStr
 * with OffLine_Str. The stored key is each constant's value, not its field name: Exiting is stored
 * as mExiting, and Focus_MyCity through Focus_MyCarId use Follow_ names.
 */
package com.evrotia.app.util;

public class CacheUtils {
	public static final String Setting_Offline="Setting_Offline";
	public static final String Live_Phone="Live_Phone";
	public static final String Live_User="Live_User";
	public static final String NewsList_Preload="NewsList_Preload";
	public static final String Nav_Status="Nav_Status";//点航检测 true 已经检测过  false 没检测过
	public static final String GuideHasPass="GuideHasPass";//true已经引导过,false未引导过
	public static final String Setting_Push="Setting_Push";
	public static final String Setting_FontSize="Setting_FontSize";
	/**
	 * The value starts with a space, so only this constant matches stored entries;
	 * DialogCallbackRunnable splits the stored value and needs at least three fields.
	 */
	public static final String OffLine_Str=" OffLine_Str";//离线新闻状态，以|分割开，第2项为离线下载的总数，第3项为离线下载的当前数
	public static final String NewsPush_Cached="NewsPush_Cached";//推送新闻是否已经缓存过 0没有 1缓存过
	public static final String NewsPush_NewsId="NewsPush_NewsId";//推送新闻新闻ID
	public static final String Weather_City="Weather_City";//天气当前城市
	public static final String UrlToCome="UrlToCome";//上一个要到的URL
	public static final String Focus_MyNews="Focus_MyNews";
	public static final String Focus_MyType="Focus_MyType";
	public static final String Focus_MySeries="Focus_MySeries";
	public static final String MediaClient_Update="MediaClient_Update";//MediaClient是否已经更新过
	public static final String Exiting="mExiting";//是否正在退出
	public static final String Focus_MyCity="Follow_MyCity";
	public static final String Focus_MySex="Follow_MySex";
	public static final String Focus_MyName="Follow_MyName";
	public static final String Focus_MyCarImage="Follow_MyCarImage";
	public static final String Focus_MyCarName="Follow_MyCarName";
	public static final String Focus_MyCarId="Follow_MyCarId";//当前关注车型的ID
	
}
