package com.evrotia.advsdk.adview;

import java.util.List;

/**
 * <br>类描述:
 * 广告事件处理监听接口
 * 该接口的用法： 初始化AdViewManager 的时候需要传入一个该接口的实现，
 * 如果该实现类中实现onRefresh(List<AdvInfo> Advs,String[] packageNames)
 * 用来显示广告
 * onClickAdClose(List<AdvInfo> Advs,String[] packageNames) 用来关闭广告
 * onAfterAdClick(AdvInfo adv,String[] packageNames)  广告下载之后
 * <br>功能详细描述:
 */
public interface AdListener {

	/**
	 * 收到广告时调用
	 * @param advs
	 * @param packageNames
	 */
	public void onRefresh(List<AdvInfo> advs,String[] packageNames);

	/**
	 * 点击关闭广告
	 * @param advs 点击关闭后的剩余广告列表
	 * @param packageNames
	 */
	public void onClickAdClose(List<AdvInfo> advs,String[] packageNames);
	
	/**
	 * 广告展示时调用
	 * @param adv 
	 * @param packageNames
	 */
	public void onAdShow(AdvInfo adv,String[] packageNames);
	

	
	/**
	 * 点击下载广告时调用
	 * @param adv 
	 * @param packageNames
	 */
	public void onAdClick(AdvInfo adv,String[] packageNames);
	
	
	/**
	 * 广告下载之后调用 
	 * @param adv 
	 * @param packageNames
	 */
	public void onAfterAdClick(AdvInfo adv,String[] packageNames);
	
		/**
	 * 广告关闭后等待下一次显示的调用
	 */
	public void onCloseAfterWaitShow();

}
