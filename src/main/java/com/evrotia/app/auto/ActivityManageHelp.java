/*
 * Maps string names to activity classes, so a class can be chosen at run time from its name. The
 * table is a static HashMap filled by the constructor; getInstance creates the shared instance
 * and, by doing so, fills the table. contains tells whether a name is registered, and
 * getActivityClass returns its class.
 */
package com.evrotia.app.auto;

import com.evrotia.app.util.LogAuto;

import java.util.HashMap;

public class ActivityManageHelp {

	/**
	 * Shared by all instances; keys are lookup names, values are classes. Because it is static,
	 * building another instance puts the same pairs again, replacing each value with an identical
	 * one instead of adding entries.
	 */
	private static final HashMap<String, Class> ACTIVITY_CLASS = new HashMap<String, Class>();
	private final static String TAG = "ActivityManageHelp";

	/**
	 * Created lazily by getInstance and kept for later calls.
	 */
	private static ActivityManageHelp instance;

	/**
	 * The first call creates the instance, which fills the table; later calls return that same
	 * instance.
	 */
	public static ActivityManageHelp getInstance() {
		if(instance == null) {
			instance = new ActivityManageHelp();
		}
		return instance;
	}

	/**
	 * Registers every name-to-class pair. Most keys equal the simple class name, so the name
	 * "ActivityNews" resolves to ActivityNews.class.
	 */
	public ActivityManageHelp() {
		ACTIVITY_CLASS.put("SubScreen", SubScreen.class);
		ACTIVITY_CLASS.put("ActivityContentBase", ActivityContentBase.class);
		ACTIVITY_CLASS.put("ActivityNews", ActivityNews.class);
		ACTIVITY_CLASS.put("ActivityNewsContent", ActivityNewsContent.class);
		ACTIVITY_CLASS.put("ActivityComment", ActivityComment.class);
		ACTIVITY_CLASS.put("ActivityLive", ActivityLive.class);
		ACTIVITY_CLASS.put("ActivityLiveOn", ActivityLiveOn.class);
		ACTIVITY_CLASS.put("ActivityLiveChat", ActivityLiveChat.class);
		ACTIVITY_CLASS.put("ActivitySubScreenBase",
				ActivitySubScreenBase.class);
		ACTIVITY_CLASS.put("ActivityPhoto", ActivityPhoto.class);
		ACTIVITY_CLASS
				.put("ActivityPhotoContent", ActivityPhotoContent.class);
		ACTIVITY_CLASS.put("ActivityAutolib", ActivityAutolib.class);
		ACTIVITY_CLASS.put("ActivityAutolibBrand", ActivityAutolibBrand.class);
		ACTIVITY_CLASS.put("ActivityAutolibPrice", ActivityAutolibPrice.class);
		ACTIVITY_CLASS.put("ActivityAutolibLevel", ActivityAutolibLevel.class);
		ACTIVITY_CLASS
				.put("ActivityAutolibSeries", ActivityAutolibSeries.class);
		ACTIVITY_CLASS.put("ActivityAutolibSeriesContent",
				ActivityAutolibSeriesContent.class);
		ACTIVITY_CLASS.put("ActivityAutolibCar", ActivityAutolibCar.class);
		ACTIVITY_CLASS.put("ActivityAutolibCarContent",
				ActivityAutolibCarContent.class);
		ACTIVITY_CLASS.put("ActivityAutolibSeriesPhoto",
				ActivityAutolibSeriesPhoto.class);
		ACTIVITY_CLASS.put("ActivityAutolibSeriesPhotoContent",
				ActivityAutolibSeriesPhotoContent.class);
		ACTIVITY_CLASS.put("ActivityDrive", ActivityDrive.class);
		ACTIVITY_CLASS.put("ActivityDriveHot", ActivityDriveHot.class);
		ACTIVITY_CLASS.put("ActivityDriveSearch", ActivityDriveSearch.class);
		ACTIVITY_CLASS.put("ActivityDriveSearchBrand",
				ActivityDriveSearchBrand.class);
		ACTIVITY_CLASS.put("ActivityDriveSearchSeries",
				ActivityDriveSearchSeries.class);
		ACTIVITY_CLASS.put("ActivityDriveSearchVehicle",
				ActivityDriveSearchVehicle.class);
		ACTIVITY_CLASS.put("ActivityDriveSearchCity",
				ActivityDriveSearchCity.class);
		ACTIVITY_CLASS.put("ActivityDriveVendor",
				ActivityDriveVendor.class);
		ACTIVITY_CLASS.put("ActivityDriveVendorContent"	,ActivityDriveVendorContent.class);
		ACTIVITY_CLASS.put("ActivityFollow", ActivityFollow.class);
		ACTIVITY_CLASS.put("ActivityFollowSetting",
				ActivityFollowSetting.class);
		ACTIVITY_CLASS.put("ActivityFollowSearchCar",
				ActivityFollowSearchCar.class);
		ACTIVITY_CLASS.put("ActivityFollowType", ActivityFollowType.class);
		ACTIVITY_CLASS.put("ActivityFollowCollect",
				ActivityFollowCollect.class);
		ACTIVITY_CLASS.put("ActivitySetting", ActivitySetting.class);
		ACTIVITY_CLASS.put("ActivityFeedBack", ActivityFeedBack.class);
		ACTIVITY_CLASS.put("ActivityWeather", ActivityWeather.class);
		ACTIVITY_CLASS.put("ActivityWeb", ActivityWeb.class);
		ACTIVITY_CLASS.put("ActivityWebContent", ActivityWebContent.class);
		ACTIVITY_CLASS
				.put("ActivityUserComplain", ActivityUserComplain.class);
		ACTIVITY_CLASS.put("ActivitySpecial" , ActivitySpecial.class);
		//横竖屏拍摄
		ACTIVITY_CLASS.put("CaptureActivity" , CaptureActivityLandScape.class);
		ACTIVITY_CLASS.put("CaptureActivityPortrait" , CaptureActivityPortrait.class);

		LogAuto.log(TAG, "ActivityManageHelp()  插入数据");
	}

	/**
	 * Matching is exact and case-sensitive: "ActivityNews" gives true, "activitynews" gives false.
	 * A null name gives false because no null key is stored.
	 */
	public boolean contains(String activityName) {
		return ACTIVITY_CLASS.containsKey(activityName);
	}

	/**
	 * Returns null for any name not registered above, so callers must check contains first or
	 * handle null.
	 */
	public Class getActivityClass(String activityName) {
		return ACTIVITY_CLASS.get(activityName);
	}
}
