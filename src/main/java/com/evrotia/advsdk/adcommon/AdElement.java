/*
 * One ad entry for the ad bar, serialized as a whole, so its display settings and its running
 * display and click counts are stored and read back together.
 */
package com.evrotia.advsdk.adcommon;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 广告条的一条广告。序列化后存入AD_TABLE；mIcon 不序列化，读出后由 mIconData 重新解码
 */
public class AdElement implements Serializable {

	/**
	 * Rows already stored were written with this value, so changing it makes Java deserialization
	 * reject them.
	 */
	private static final long serialVersionUID = 1001L;

	public int mAdID;
	public String mAdName;
	public int mAdDisplayType;
	public String mAdText;
	public byte[] mIconData;
	public transient Bitmap mIcon;
	public int mMaxDisplayCount;
	public int mDelay;
	public int mPriority;
	public int mAdOptCode;
	public String mAdOptData;

	/**
	 * These counters are not transient, so they are saved and restored with the rest of the entry.
	 */
	public int mDisplayCount;
	public int mClickCount;
	public long mDisplayTime;
	public long mClickTime;
}
