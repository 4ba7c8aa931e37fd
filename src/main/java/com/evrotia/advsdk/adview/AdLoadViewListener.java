package com.evrotia.advsdk.adview;

/**
 * <br>类描述: 动态Load广告监听接口,由管理类使用
 * <br>功能详细描述:
 */
public interface AdLoadViewListener {
	/**
	 * 广告退出后调用
	 */
    void onAdExit();
}
