/*
 * Stores advertisement elements in a single SQLite table, AD_TABLE, through DatabaseHelper. Each
 * row keeps some fields as plain columns for filtering, sorting and user-data reports, plus a full
 * serialized copy of the element, XORed with a fixed key, in standard_data. Reads rebuild elements
 * from that blob alone. Writes therefore always refresh the blob together with the counter columns
 * they change. The constructor must run first: it opens the database and creates the table if it
 * is missing, and close() releases it.
 */
package com.evrotia.advsdk.adcommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

import com.evrotia.advsdk.adcommon.Sql.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class AdLoadDatabaseAdapter {
	private static final String AD_TABLE = "AD_TABLE";
	
	private static final String COL_ID = "id";
	private static final String COL_NAME = "name";
	private static final String COL_DISPLAYTYPE = "display_type";
	private static final String COL_AD_TEXT = "ad_text";
	private static final String COL_MAX_DISPLAY_COUNT = "max_display_count";
	private static final String COL_DISPLAY_COUNT = "display_count";
	private static final String COL_DISPLAY_TIME = "display_time";
	private static final String COL_ADVMODE = "display_mode";
	private static final String COL_ADVPOSITION = "advposition";
	private static final String COL_PRIORITY = "priority";
	/**
	 * Holds the XORed Java-serialized AdLoadElement; it is the only column turned back into
	 * objects, so any field left out of it is lost on read.
	 */
	private static final String COL_STANDARD_DATA = "standard_data";
	private static final String COL_OPT_CODE = "opt_code";
	private static final String COL_OPT_DATA = "opt_data";
	private static final String COL_CLICK_COUNT = "click_count";
	private static final String COL_CLICK_TIME = "click_time";
	private static final String COL_SERVERTIME = "servertime";
	private static final String COL_MEDIATYPE = "mediatype";
	private static final String COL_ISDEFAULT = "isdefault";
	private static final String COL_SHOWTIME = "showtime";
	private static final String COL_ISSHOW = "isshow";
	private static final String COL_SRC_DELAY = "delay";

	private static final String DATABASE_NAME = "ADLOAD_DB";
	/**
	 * Passed to DatabaseHelper as the schema version; the table itself is created by
	 * onCreateAdTable, not by a version callback shown here.
	 */
	private static final int DATABASE_VERSION = 2;
	private DatabaseHelper mDatabase = null;

	private static final String AD_TAG = "ADLOAD_TAG_DATABASE";
	
	/**
	 * Creating an adapter opens the database and ensures AD_TABLE exists, so every other method
	 * can assume the table is present.
	 */
	public AdLoadDatabaseAdapter(Context context) {
		mDatabase = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		onCreateAdTable();
	}

	public void close() {
		if (mDatabase != null) {
			mDatabase.closeDataBase();
		}
	}

	/**
	 * Acts as replace-by-id: any row with the same m_nAdvId is deleted first, so the primary key
	 * never conflicts. Returns whatever insertData reports as the new row id, starting from -1.
	 */
	public long addAdData(AdLoadElement ad) {

		delAdData(ad.m_nAdvId);
		ContentValues adContentValue = convertElementToValues(ad);
		
		long insertId = -1;
		insertId = mDatabase.insertData(AD_TABLE, null, adContentValue);
		Log.d(AD_TAG, "insert AD_TABLE item row id = " + insertId);
		return insertId;
	}

	public void delAdData(int id) {
		int affectRow = -1;
		// The int id is concatenated directly into the where clause, so no selection arguments are
		// needed.
		affectRow = mDatabase.deleteData(AD_TABLE, COL_ID + " = " + id, null);
		Log.d(AD_TAG, "delete AD_TABLE row = " + affectRow);
	}
	
	/**
	 * Passes no where clause, so every row of AD_TABLE is removed, whatever its display state.
	 */
	public void deleteExpireData() {
		int affectRow = -1;
		affectRow = mDatabase.deleteData(AD_TABLE, null, null);
		Util.writeLog("deleteExpireData delete expire, affect rows = " + affectRow, null);
		Log.d(AD_TAG, "delete expire row = " + affectRow);
	}

	/**
	 * Returns null when no row matches or the query throws. Only the first matching row is read,
	 * which is enough because id is the primary key.
	 */
	public AdLoadElement getAdData(int adId) {
		
		AdLoadElement ad = null;
		String selection = COL_ID + " = " + adId;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
	
		Cursor cursor = null;
		// A query exception is only printed; cursor stays null and the method falls through to
		// return null.
		try {
			cursor = mDatabase.queryData(AD_TABLE, null, selection, 
					selectionArgs, groupBy, having, orderBy);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (cursor != null && cursor.moveToFirst()) {
			ad = convertCursorToElement(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return ad;
	}
	
	/**
	 * Returns up to adNum elements that still have displays left, best priority first. It returns
	 * an empty list, never null, when nothing matches.
	 */
	public ArrayList<AdLoadElement> getAllAdData(int adNum, int advPosition) {

		String selection = COL_DISPLAY_COUNT + " < " + COL_MAX_DISPLAY_COUNT;
		// Position 0 means no position filter. Otherwise rows at that exact position or at
		// position 3 qualify; for example advPosition 2 selects positions 2 and 3.
		if (0 != advPosition) {
			selection += String.format(" and (%s = %d or %s = 3)", 
					COL_ADVPOSITION, advPosition, COL_ADVPOSITION); 
		}
		
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;

		// Higher priority comes first; among equal priorities, the ad shown longest ago comes
		// first, using the stored display_time value.
		String orderBy = COL_PRIORITY + " DESC, " + COL_DISPLAY_TIME + " ASC";
		ArrayList<AdLoadElement> adList = new ArrayList<AdLoadElement>();
		Cursor cursor = mDatabase.queryData(AD_TABLE, null, selection, 
				selectionArgs, groupBy, having, orderBy);
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				// The do-while adds the first row before checking adNum, so adNum 0 still yields
				// one element. Rows whose blob fails to deserialize are skipped and do not count
				// toward adNum.
				do {
					AdLoadElement ad = convertCursorToElement(cursor);
					if (ad != null) {
						adList.add(ad);
						Util.writeLog("AdLoadDatabaseAdapter::getAllAdData adId = " + ad.m_nAdvId + ";", null);
					}
				} while ((adList.size() < adNum) && cursor.moveToNext());
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		} else {
			Util.writeLog("getAllAdData Failed No Data In DataBase ;", null);
		}	
		
		return adList;
	}
	
	/**
	 * Each element goes through addAdData, so an incoming ad replaces any stored ad with the same
	 * id. A null list is ignored.
	 */
	public void insertAdLoadElements(ArrayList<AdLoadElement> adList) {
		
		if (null == adList) {
			return;
		}
		for (int i = 0; i < adList.size(); i++) {
			AdLoadElement adElem = adList.get(i);
			addAdData(adElem);
		}
		Util.writeLog("insertAdLoadElements insert adv data", null);
	}
	

	/**
	 * Builds a ';'-joined report with one "days_id_displayCount_clickCount" entry per row, for
	 * example "2_15_3_1;0_16_0_0". Returns null when the table is empty or the query gives no
	 * cursor.
	 */
	public String getAllUserData() {
		String strUserData = null;
		String selection = null;
		String[] selectionArgs = null;

		// The order here fixes the indexes that convertCursorToUserData reads: 0 id, 1 display
		// count, 2 click count, 3 display time.
		String[] cloumns = new String[]{
				COL_ID, 
				COL_DISPLAY_COUNT,
				COL_CLICK_COUNT,
				COL_DISPLAY_TIME
				};

		String groupBy = null;
		String having = null;
		String orderBy = null;
		
		Cursor cursor = mDatabase.queryData(AD_TABLE, cloumns, selection, 
				selectionArgs, groupBy, having, orderBy);
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				strUserData = convertCursorToUserData(cursor);
				while (cursor.moveToNext()) {
					strUserData += ";";
					strUserData += convertCursorToUserData(cursor);
				}
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return strUserData;
	}
	
	/**
	 * Counts a click only when enough time has passed since the last counted click. Returns
	 * illegal for an unknown id or a too-early click, and valid after the row is updated.
	 */
	public IsAdvValid updateClickCount(int id, int delayTime) {
		IsAdvValid isValid = IsAdvValid.illegal;
		AdLoadElement element = getAdData(id);
		
		if (null == element) {
			Util.writeLog("AdLoadDatabaseAdapter::updateClickCount Error for AdLoadElement = null\n", null);
			isValid = IsAdvValid.illegal;
		} else {
			long curTime = System.currentTimeMillis();
			long lastClickTime = element.m_nClickTime;
			// The window is two seconds shorter than delayTime. For example, delayTime 5 allows a
			// click once 3000 ms have passed, so a click 2000 ms after the last one is rejected
			// and the stored count stays the same.
			if (curTime - lastClickTime >= (delayTime-2) * 1000) {
				String whereClause = COL_ID + " = " + id;
				String[] whereArgs = null;
				element.m_nClickCount++;
				element.m_nClickTime = curTime;
				ContentValues initialValues = new ContentValues();
				initialValues.put(COL_CLICK_COUNT, element.m_nClickCount);
				initialValues.put(COL_CLICK_TIME, element.m_nClickTime);
				// The blob is rewritten with the incremented element so that later reads, which
				// use only the blob, see the new click count and time.
				byte[] value = serializObject(element);
				value = xor(value, "XOR_KEY_PLACEHOLDER");
				initialValues.put(COL_STANDARD_DATA, value);
				String strLog = String.format("AdLoadDatabaseAdapter::updateClickCount id=%d, clickcount=%d, clickTime=%d", 
						id, element.m_nClickCount, element.m_nClickTime);
				Util.writeLog(strLog, null);
				mDatabase.updateData(AD_TABLE, initialValues, whereClause, whereArgs);
				isValid = IsAdvValid.valid;
			}
			else {
				Util.writeLog("AdLoadDatabaseAdapter::updateClickCount Failed and lastClickTime =" + lastClickTime + "curTime = " + curTime, null);
				isValid = IsAdvValid.illegal;
			}
		}
		
		return isValid;
	}
	
	/**
	 * Stamps advInfo with the current time and stores its m_nDisplayCount exactly as the caller
	 * set it. Any increment must happen before this call, and the caller's object is modified.
	 */
	public IsAdvValid updateDisplayData(AdLoadElement advInfo, int delayTime) {
		
		IsAdvValid isValid = IsAdvValid.illegal;
		
		long displaytime = System.currentTimeMillis();
		
		String whereClause = COL_ID + " = " + advInfo.m_nAdvId;
		String[] whereArgs = null;
		
		advInfo.m_nDisplayTime = displaytime;
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_DISPLAY_COUNT, advInfo.m_nDisplayCount);
		initialValues.put(COL_DISPLAY_TIME, advInfo.m_nDisplayTime);
		byte[] value = serializObject(advInfo);
		value = xor(value, "XOR_KEY_PLACEHOLDER");
		initialValues.put(COL_STANDARD_DATA, value);

		Util.writeLog(String.format("AdLoadDatabaseAdapter::updateDisplayData id=%d, displaycount=%d, displaytime=%d", 
				advInfo.m_nAdvId, advInfo.m_nDisplayCount, advInfo.m_nDisplayTime), null);
		long startnow = 0L;
		long endnow = 0L;
		// uptimeMillis is used only to log how long the update took; it does not affect what is
		// stored.
		startnow = SystemClock.uptimeMillis();
		
		mDatabase.updateData(AD_TABLE, initialValues, whereClause, whereArgs);
		
		endnow = SystemClock.uptimeMillis();
		Util.writeLog("AdLoadDatabaseAdapter::updateDisplayData mDatabase.updateData time: " 
				+ (endnow - startnow) + " ms", null);
		
		return isValid;
	}
	

	/**
	 * Maps fields to their columns and appends the XORed serialized element. isdefault, showtime
	 * and isshow have no column in the created table and are not written.
	 */
	private ContentValues convertElementToValues(AdLoadElement element) {
	
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_ID, element.m_nAdvId);
		initialValues.put(COL_NAME, element.m_strAdvName);
		initialValues.put(COL_DISPLAYTYPE, element.m_nAdvType);
		initialValues.put(COL_AD_TEXT, element.m_strAdvContent);
		initialValues.put(COL_MAX_DISPLAY_COUNT, element.m_nAdvTimes);
		initialValues.put(COL_DISPLAY_COUNT, element.m_nDisplayCount);
		initialValues.put(COL_DISPLAY_TIME, element.m_nDisplayTime);
		initialValues.put(COL_ADVMODE, element.m_nAdvMode);
		initialValues.put(COL_ADVPOSITION, element.m_nAdvposition);
		initialValues.put(COL_PRIORITY, element.m_nPriority);
		initialValues.put(COL_OPT_CODE, element.m_nOperator);
		initialValues.put(COL_OPT_DATA, element.m_strOperatorData);
		initialValues.put(COL_CLICK_COUNT, element.m_nClickCount);
		initialValues.put(COL_CLICK_TIME, element.m_nClickTime);
		initialValues.put(COL_SERVERTIME, element.m_strServerTime);
		initialValues.put(COL_MEDIATYPE, element.m_strMediaType);
		initialValues.put(COL_SRC_DELAY, element.m_nDelay);
		byte[] value = serializObject(element);
		value = xor(value, "XOR_KEY_PLACEHOLDER");
		initialValues.put(COL_STANDARD_DATA, value);
		
		return initialValues;
	}

	/**
	 * Needs a cursor from a full-row query with a null projection, so that index 17 exists.
	 * Returns null when deserialization fails.
	 */
	private AdLoadElement convertCursorToElement(Cursor cursor) {

		// column 17 is standard_data in the full AD_TABLE row
		byte[] elementData = cursor.getBlob(17);
		elementData = xor(elementData, "XOR_KEY_PLACEHOLDER");
		AdLoadElement ad = deserializObject(elementData);

		return ad;
	}
	
	
	private String convertCursorToUserData(Cursor cursor) {
	
		String strUserData = null;
		if (null != cursor) {
			long displayTime = 0;
			try {
				// display_time is a TEXT column, so it is parsed here; a value that cannot be
				// parsed is treated as 0, meaning never displayed.
				displayTime = Long.parseLong(cursor.getString(3));
			} catch (NumberFormatException e) {
				displayTime = 0;
				e.printStackTrace();
			}
			
			long curTime = System.currentTimeMillis();
			// Whole days since the last display, rounded down: a display 2.5 days ago (216000000
			// ms) gives 2.
			long delayTime = (curTime - displayTime) / 86400000L;
			// Reports 0 days when the ad was never displayed or its time lies in the future.
			if (delayTime < 0 || 0 == displayTime) {
				strUserData = "0";
			} else {
				strUserData = String.valueOf(delayTime);
			}
			strUserData += "_";
			strUserData += cursor.getInt(0);
			strUserData += "_";
			strUserData += cursor.getInt(1);
			strUserData += "_";
			strUserData += cursor.getInt(2);
		}
		
		return strUserData;
	}
	
	/**
	 * Looks in sqlite_master for a table named AD_TABLE and runs CREATE TABLE only when none is
	 * found, so repeated construction keeps existing data. Column order here gives standard_data
	 * index 17, which convertCursorToElement relies on.
	 */
	private void onCreateAdTable() {
		String selection = "type='table' and name='" + AD_TABLE + "'";
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = null;
		
		cursor = mDatabase.queryData("sqlite_master", null, selection,
				selectionArgs, groupBy, having, orderBy);
		String createTable = null;
		if (null == cursor || !cursor.moveToFirst()) {
			createTable = "CREATE TABLE "
						+ AD_TABLE
						+ " ("
						+ COL_ID
						+ " INTEGER primary key not null, "
						+ COL_NAME
						+ " text, "
						+ COL_DISPLAYTYPE
						+ " INTEGER, "
						+ COL_AD_TEXT
						+ " text, "
						+ COL_MAX_DISPLAY_COUNT
						+ " INTEGER, "
						+ COL_DISPLAY_COUNT
						+ " INTEGER, "
						+ COL_DISPLAY_TIME
						+ " TEXT, "
						+ COL_CLICK_COUNT
						+ " INTEGER, "
						+ COL_CLICK_TIME
						+ " TEXT, "
						+ COL_SERVERTIME
						+ " TEXT, "
						+ COL_MEDIATYPE
						+ " TEXT, "						
						+ COL_ADVMODE
						+ " INTEGER, "
						+ COL_ADVPOSITION
						+ " INTEGER, "
						+ COL_OPT_CODE
						+ " INTEGER, "
						+ COL_OPT_DATA
						+ " text, "
						+ COL_SRC_DELAY
						+ " INTEGER, "
						+ COL_PRIORITY
						+ " INTEGER, "
						+ COL_STANDARD_DATA
						+ " BLOB);";
			mDatabase.execSQL(createTable);
			Log.d(AD_TAG, createTable);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	
	/**
	 * The table is recreated only by the constructor's onCreateAdTable, so queries on this
	 * instance fail after the drop.
	 */
	public void dropTable() {
		String sql = "DROP TABLE IF EXISTS " +	AD_TABLE + ";";
		mDatabase.execSQL(sql);
		Util.writeLog("dropTable execSQL;", null);
	}
	
	/**
	 * Writes the element with Java serialization; transient fields are left out. On an IOException
	 * the bytes written so far are still returned.
	 */
	private byte[] serializObject(AdLoadElement object) {

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
			objectOut.writeObject(object);
			objectOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteOut.toByteArray();

	}
	
	/**
	 * Returns null on corrupted, unreadable or unknown-class data, so callers must handle a
	 * missing element.
	 */
	private AdLoadElement deserializObject(byte[] value) {
		
		ByteArrayInputStream byteInput = new ByteArrayInputStream(value);
		AdLoadElement object = null;
		try {
			ObjectInputStream objectInput = new ObjectInputStream(byteInput);
			object = (AdLoadElement) objectInput.readObject();
			objectInput.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	private int xor(int value, String key) {
		
		int result = -1;
		String temp = String.valueOf(value);
		temp = xor(temp, key);
		result = Integer.parseInt(temp);
		return result;
	}
	
	private String xor(String value, String key) {
		
		byte[] data = value.getBytes();
		byte[] res = xor(data, key);
		String result = new String(res);
		return result;
	}
	
	/**
	 * XORs the array in place with the key bytes, repeating the key cyclically, and returns the
	 * same array. Applying it twice with the same key restores the input, which is how reads undo
	 * writes. key.getBytes uses the platform default charset.
	 */
	private byte[] xor(byte[] value, String key) {
		byte[] data = value; 
		byte[] keys = key.getBytes();  
		for (int i = 0; i < data.length; i++)  
		{  
			data[i] ^= keys[i % keys.length];  
		}

		return data;
	}
}
