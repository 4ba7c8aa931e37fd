/*
 * UID is static and not final, so any code may reassign it app-wide.
 */
package com.evrotia.app.util;

public class MarketControl {

	/** 应用市场检测的用户ui */
	public static int UID = 101;
}
