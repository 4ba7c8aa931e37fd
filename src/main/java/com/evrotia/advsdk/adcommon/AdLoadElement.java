/*
 * Serializable record of one advertisement: content, display rules, priority, and display and
 * click counters. Its serialized form is stored as the database blob, so changing its fields or
 * serialVersionUID can make stored blobs fail to deserialize.
 */
package com.evrotia.advsdk.adcommon;

import java.io.Serializable;

public class AdLoadElement implements Serializable {
	
	/**
	 * Must stay the same for blobs already stored in the database to deserialize; a mismatch makes
	 * the read return null.
	 */
	private static final long serialVersionUID = 1001L;
	
	public static final int ADVDEFAULT 	 = 1;
	public static final int ADVNODEFAULT = 0;
	
	public static final int ADVISSHOW = 1;
	public static final int ADVSTART = 1;
	public static final int ADVCLOSE = 2;
	
	public static final int ADVFULLMODE = 1;
	public static final int ADVHALFMODE = 2;
	public static final int ADVSTARTCLOSE = 3;
	
	
	public int m_nAdvId;
	public String m_strAdvName;
	public int m_nAdvType;
	public String m_strAdvContent;
	public int m_nAdvMode;
	public int m_nAdvposition;
	public int m_nOperator;
	public String m_strOperatorData;
	public int m_niShowTime;
	
	/**
	 * Transient, so it is never part of the stored blob and is null after reading from the
	 * database.
	 */
	public transient byte[] m_IconData; 
	
	public String  m_strSavePath;
	
	public int m_nIsDefault;  
	
	public int m_nIsShow;      

	public int m_nDisplayCount;
	/**
	 * Stored in the max_display_count column; an ad is offered only while m_nDisplayCount is below
	 * this value.
	 */
	public int m_nAdvTimes; 	
	/**
	 * Milliseconds from System.currentTimeMillis, set by updateDisplayData; 0 counts as never
	 * displayed in user-data reports.
	 */
	public long m_nDisplayTime; 
	
	/**
	 * Milliseconds of the last counted click, compared against the delay window in
	 * updateClickCount.
	 */
	public long m_nClickTime; 
	public int m_nClickCount; 

	
	public String m_strServerTime; 
	
	public String m_strMediaType;
	
	public int m_nDelay;
	
	public int m_nPriority; 
	
	
}
