/*
 * Plain holder for one ad's ID, text, icon and show/click counts.
 */
package com.evrotia.advsdk.adview;

import android.graphics.Bitmap;

public class AdvInfo {
	
	public int mID;
	
	public String mText;
	
	public Bitmap miIcon;

	public int mApplicationID;

	public int mCurrShowCount;
	
	public int mCurrClickCount;
}
