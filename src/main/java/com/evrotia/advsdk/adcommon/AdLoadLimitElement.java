/*
 * Plain serializable holder for three ints: mUpdateDate, mShowLitmitTimes and mLitmitType.
 */
package com.evrotia.advsdk.adcommon;

import java.io.Serializable;

public class AdLoadLimitElement implements Serializable
{

	public int mUpdateDate;

	public int mShowLitmitTimes;

	public int mLitmitType;
}
