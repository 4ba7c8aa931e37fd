package com.evrotia.advsdk.adcommon;

// save the networking of response
public enum ResponseStatus {

	/**
	 * Success is the only non-error status; the other three describe network failures.
	 */
	Success, /* 网络请求成功 */
	NetNull, /* 无网络 */
	NetNotResponse,/* 请求超时 */
	NetError/* 网络服务器错误 */
}
