package com.evrotia.advsdk.adview;

import com.evrotia.advsdk.adcommon.AdElement;

import java.util.List;

/**
 * 解析广告数据回调接口
 */
public interface AdDataListener {

	/**
	 * 收到数据之后的回调
	 */
	public void onAdDataReceived(List<AdElement> adList, String[] x_set);
	
	/**
	 * 抛出异常
	 */
	public void onGetAdException(int errorCode);
	
	/**
	 * 点击之后的回调
	 */
	public void onAfterClick(AdElement ft, String[] x_set);
	
	/**
	 * Item过期回调
	 */
	public void onTimeOver(int index);
	
	/**
	 * 在View轮换前回调
	 */
	public void onClosedTime();
	
	/**
	 * 在线程刷新数据时调用
	 */
	public void onThreadRefreshData();
	
	/**
	 * 在显示之前通知广告商处理
	 */
	public void onWaitShowTime();

}
