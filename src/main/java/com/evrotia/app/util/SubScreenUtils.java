/*
 * Fixed integer codes 1 to 6, one for each sub-screen kind; each is inlined into the classes that
 * use it.
 */
package com.evrotia.app.util;

public class SubScreenUtils {
	public static final int NewsScreen=1;//新闻
	public static final int PhotoScreen=2;//图片
	public static final int AutoSreachScreen=3;//找车
	public static final int AutoSeriesPhotoScreen=4;//车系图片
	public static final int DriveScreen=5;//试驾
	public static final int FollowScreen=6;//关注
}
