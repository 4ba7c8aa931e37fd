/*
 * Intent action strings that name the app's screens and events, kept in one place so that whoever
 * sends an intent and whoever filters for it use the same text. Android matches actions by exact,
 * case-sensitive comparison, so changing a value here breaks any filter or receiver that still
 * declares the old text. Most values are the android.intent.action. prefix plus the field name,
 * but some differ, as noted below. CONNECTIVITY_CHANGE is the platform's own network broadcast.
 */
package com.evrotia.app.util;

public class ActionUtils {
	    public static final String Offline = "android.intent.action.Offline";;
	    
	    public static final String PushNews =  "android.intent.action.PushNews";
	    
	    /**
	     * Each constant is public static final and set from a literal, so Java inlines it into
	     * every class that uses it; after changing a value, rebuild those classes as well.
	     */
	    public static final String SubScreen = "android.intent.action.SubScreen";//分屏
	    	    
	    public static final String ActivitySubScreenBase = "android.intent.action.ActivitySubScreenBase";
	    
		/**
		 * DialogCallbackRunnable broadcasts this action with the extras urlToGo (a string) and
		 * pageSt (an int), so a receiver should read those keys.
		 */
		public static final String MainScreen = "android.intent.action.MainScreen";
		
		public static final String ActivityNews = "android.intent.action.ActivityNews";//新闻列表
		
		public static final String ActivityNewsContent = "android.intent.action.ActivityNewsContent";//新闻内容
		
		/**
		 * This value and ActivityNewsContentZoom's use the android.intent.action.content. prefix,
		 * and the zoom value ends in a lower-case zoom, so neither can be rebuilt from its field
		 * name.
		 */
		public static final String ActivityNewsContentAddComment = "android.intent.action.content.ActivityNewsContentAddComment";
		
		public static final String ActivityNewsContentZoom = "android.intent.action.content.zoom";
		
		public static final String ActivitySpecial = "android.intent.action.ActivitySpecial";//新闻专题列表
		
		public static final String ActivityPhoto = "android.intent.action.ActivityPhoto";
		
		public static final String ActivityPhotoContent = "android.intent.action.ActivityPhotoContent";
		
		public static final String ActivityAutolib = "android.intent.action.ActivityAutolib";//车型库-亮点车
		
		public static final String ActivityAutolibBrand = "android.intent.action.ActivityAutolibBrand";//车型库-品牌
	
		public static final String ActivityAutolibSeries = "android.intent.action.ActivityAutolibSeries";//车型库-车系列
		
		/**
		 * This entry shares its label comment with ActivityAutolibSeries but holds a different
		 * string, so it is a separate action; the same holds for the two series-photo entries
		 * below.
		 */
		public static final String ActivityAutolibSeriesContent = "android.intent.action.ActivityAutolibSeriesContent";//车型库-车系列
		
		public static final String ActivityAutolibSeriesPhoto = "android.intent.action.ActivityAutolibSeriesPhoto";//车型库-车身图片浏览
		
		public static final String ActivityAutolibSeriesPhotoContent = "android.intent.action.ActivityAutolibSeriesPhotoContent";//车型库-车身图片浏览
		
		public static final String ActivityAutolibPrice = "android.intent.action.ActivityAutolibPrice";//车型库-车系列-车款-价格与配置
		
		public static final String ActivityAutolibCar = "android.intent.action.ActivityAutolibCar";//车型库-车系列-车款-在售车款
		
		public static final String ActivityAutolibCarContent = "android.intent.action.ActivityAutolibCarContent";//车型库-车系列-车款-在售车款-详情
		
		public static final String ActivityAutolibLevel = "android.intent.action.ActivityAutolibLevel";//车型库-车系列-车款-级别
		
		public static final String ActivityDriveSearch = "android.intent.action.ActivityDriveSearch";//试驾-评测-选车
		
		public static final String ActivityDriveSearchBrand = "android.intent.action.ActivityDriveSearchBrand";//试驾-评测-选车-品牌
		
		public static final String ActivityDriveSearchSeries = "android.intent.action.ActivityDriveSearchSeries";//试驾-评测-选车-车系列
		
		public static final String ActivityDriveSearchVehicle = "android.intent.action.ActivityDriveSearchVehicle";//试驾-评测-选车-在售车型
		
		public static final String ActivityDriveSearchCity = "android.intent.action.ActivityDriveSearchCity";//试驾-评测-城市选择
		
		public static final String ActivityDrive = "android.intent.action.ActivityDrive";//试驾-评测
		
		public static final String ActivityLive = "android.intent.action.ActivityLive";//试驾大直播
		
		public static final String ActivityLiveOn = "android.intent.action.ActivityLiveOn";//直播、专区switch
		
		public static final String ActivityLiveChat = "android.intent.action.ActivityLiveChat";//直播互动
		
		public static final String ActivityLiveRoom = "android.intent.action.ActivityLiveRoom";//大直播编辑
	      
		public static final String ActivityDriveVendor = "android.intent.action.ActivityDriveVendor";//车评专区-专区
		
		public static final String ActivityDriveVendorContent = "android.intent.action.ActivityDriveVendorContent";//车评专区-专区
		
		public static final String ActivityDriveHot = "android.intent.action.ActivityDriveHot";//车评专区-热点
		
		/**
		 * The platform sends this network-change broadcast, so this entry serves receivers, unlike
		 * the app-defined actions around it.
		 */
		public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";//网络状态改变
		
		public static final String ActivityWeather = "android.intent.action.ActivityWeather";//天气
		
		public static final String ActivityUserComplain = "android.intent.action.ActivityUserComplain";//读者投诉
    
		/**
		 * The value names CaptureActivityPortrait, not ActivityQr, so searching for the field
		 * name's text will not find it.
		 */
		public static final String ActivityQr = "android.intent.action.CaptureActivityPortrait";//Qr扫描
		
		public static final String ActivityFollowType = "android.intent.action.ActivityFollowType";//关注编辑类型
		
		public static final String ActivityFollowSearchCar = "android.intent.action.ActivityFollowSearchCar";//关注编辑车型搜索
		
		public static final String ActivityFollowSetting = "android.intent.action.ActivityFollowSetting";//关注设置
		
		public static final String ActivityFollowCollect = "android.intent.action.ActivityFollowCollect";//关注选择
		
		public static final String ActivityFollow = "android.intent.action.ActivityFollow";//关注
		
		public static final String ActivityFeedBack = "android.intent.action.ActivityFeedBack";//意见反馈
		
		public static final String ActivityWebContent = "android.intent.action.ActivityWebContent";//网页内容
		
		public static final String ActivityWeb = "android.intent.action.ActivityWeb";//网页
		
		public static final String ActivityComment = "android.intent.action.ActivityComment";//评论列表
}
