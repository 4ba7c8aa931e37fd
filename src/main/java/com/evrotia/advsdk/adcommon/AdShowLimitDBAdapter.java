/*
 * Stores one show-limit record per ad type in a local SQLite table through DatabaseHelper. The
 * constructor opens the database and, if the table is absent, creates and seeds it, so the other
 * methods assume the table exists. Writes replace rows rather than update them: addAdData deletes
 * the row for the type, then inserts a new one. getAdData reads that row back into an
 * AdLoadLimitElement, or returns null when none matches.
 */
package com.evrotia.advsdk.adcommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evrotia.advsdk.adcommon.Sql.DatabaseHelper;

/**
 * 对广告展示限制数据的数据库访问类
 * 
 */
public class AdShowLimitDBAdapter {

	private static final String AD_TAG = "ADLOAD_TAG_DATABASE";

	private static final String DATABASE_NAME = "ADLOAD_DB";
	private static final int DATABASE_VERSION = 2;

	private static final String AD_TABLE = "AD_SHOW_LIMIT_TABLE";
	/**
	 * 广告类型
	 */
	private static final String COL_TYPE = "ad_type";
	/**
	 * 展示广告的日期
	 */
	private static final String COL_DATE = "log_date";
	/**
	 * 展示广告的限定次数
	 */
	private static final String COL_LIMIT_TIMES = "limit_times";

	private DatabaseHelper mDatabase = null;

	public AdShowLimitDBAdapter(Context context) {
		mDatabase = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		onCreateAdTable();
	}

	public void close() {
		if (mDatabase != null) {
			mDatabase.closeDataBase();
		}
	}

	/**
	 * 往数据库中新增数据（先删除同类型的旧数据）
	 * 
	 * @param ad
	 *            一条数据
	 * @return 插入行的ID，-1 表示插入失败
	 */
	public long addAdData(AdLoadLimitElement ad) {
		// ad_type is the table's primary key, so without this delete a second insert for the same
		// type would fail and return -1 instead of replacing the row.
		delAdData(ad.mLitmitType);
		ContentValues adContentValue = convertElementToValues(ad);
		long insertId = mDatabase.insertData(AD_TABLE, null, adContentValue);
		Log.d(AD_TAG, "insert AD_TABLE item row ad_type = " + insertId);
		return insertId;
	}

	/**
	 * 删除数据
	 * 
	 * @param adType
	 *            广告类型
	 */
	public void delAdData(int adType) {
		int affectRow = mDatabase.deleteData(AD_TABLE, COL_TYPE + " = " + adType, null);
		Log.d(AD_TAG, "delete AD_TABLE row = " + affectRow);
	}

	/**
	 * 创建广告数据表
	 */
	private void onCreateAdTable() {
		Cursor cursor = null;
		String where = "type='table' and name='" + AD_TABLE + "'";
		cursor = mDatabase.queryData("sqlite_master", null, where, null, null, null, null);
		// A matching sqlite_master row means the table already exists. A null cursor or zero rows
		// leads to creating the table, so this branch runs once per database unless dropTable
		// removes the table later.
		if (cursor == null || !cursor.moveToFirst()) {
			String createTable = "CREATE TABLE " + AD_TABLE + " (" + COL_TYPE
			      + " INTEGER primary key not null, " + COL_DATE + " INTEGER, "
			      + COL_LIMIT_TIMES + " INTEGER); ";
			mDatabase.execSQL(createTable);
			Log.d(AD_TAG, createTable);
			// *******插入两条初始数据*********
			AdLoadLimitElement temp = new AdLoadLimitElement();
			// Seeds rows for types 4 and 3. Reusing temp is fine because addAdData copies its
			// fields into ContentValues before returning, so changing mLitmitType afterwards does
			// not alter the first row.
			temp.mLitmitType = 4;
			temp.mShowLitmitTimes = -1;
			temp.mUpdateDate = 19000808;
			addAdData(temp);
			temp.mLitmitType = 3;
			addAdData(temp);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * delete the table
	 */
	public void dropTable() {
		// Only the constructor recreates the table, so after this call this instance's other
		// methods work against a missing table until a new adapter is built.
		String sql = "DROP TABLE IF EXISTS " + AD_TABLE + ";";
		mDatabase.execSQL(sql);
		Util.writeLog("dropTable execSQL;", null);
	}

	/**
	 * 广告限制数据转化成ContentValues数据
	 * 
	 * @param element
	 *            广告限制数据
	 * @return ContentValues 数据
	 */
	private ContentValues convertElementToValues(AdLoadLimitElement element) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_TYPE, element.mLitmitType);
		initialValues.put(COL_DATE, element.mUpdateDate);
		initialValues.put(COL_LIMIT_TIMES, element.mShowLitmitTimes);
		return initialValues;
	}

	/**
	 * 根据广告类型来查询广告限制数据
	 * 
	 * @param adTypeId
	 * @return 找不到时返回 null
	 */
	public AdLoadLimitElement getAdData(int adTypeId) {
		AdLoadLimitElement ad = null;
		String where = COL_TYPE + " = " + adTypeId;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = null;
		// A query exception is printed and leaves cursor null, so the method returns null just as
		// when no row matches.
		try {
			cursor = mDatabase.queryData(AD_TABLE, null, where, null, groupBy, having,
			      orderBy);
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
	 * 从cursor中读取广告限制数据
	 * 
	 * @param cursor
	 * @return 广告限制数据
	 */
	public AdLoadLimitElement convertCursorToElement(Cursor cursor) {
		AdLoadLimitElement ad = new AdLoadLimitElement();
		if (cursor != null) {
			// Rewinds to the first row, so the element always comes from the first row whatever
			// the cursor's position. A null cursor yields an element with default field values.
			cursor.moveToFirst();
			ad.mLitmitType = cursor.getInt(cursor.getColumnIndex(COL_TYPE));
			ad.mShowLitmitTimes = cursor.getInt(cursor.getColumnIndex(COL_LIMIT_TIMES));
			ad.mUpdateDate = cursor.getInt(cursor.getColumnIndex(COL_DATE));
		}
		return ad;
	}
}
