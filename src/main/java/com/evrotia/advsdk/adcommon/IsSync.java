package com.evrotia.advsdk.adcommon;

// Download advertisements synchronization or asynchronism（拉取广告或者下载广告素材的同步条件）
public enum IsSync {
	/**
	 * Sync and Aync are the only two modes; keep the existing constant names as they are.
	 */
	Sync, Aync,
}
