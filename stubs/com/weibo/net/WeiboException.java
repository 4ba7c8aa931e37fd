/*
 * Stand-in for the Sina Weibo Android SDK class com.weibo.net.WeiboException (an outside SDK
 * that cannot be had).
 */
package com.weibo.net;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
