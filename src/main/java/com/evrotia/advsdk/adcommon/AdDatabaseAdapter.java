/*
 * Stores ad records in a local SQLite table through DatabaseHelper and returns them as AdElement
 * objects. Each row has plain columns for counts, times and priority, which the SQL filters and
 * sorts use. It also has a blob holding the whole serialized element XORed with a fixed key, and
 * every read rebuilds the element from that blob alone. Because of that split, each write path
 * (insert, click update, display update) writes both the columns and a fresh blob. The constructor
 * makes sure the table exists before any other call, and getAllUserData turns the stored counters
 * into a semicolon-separated report string.
 */
package com.evrotia.advsdk.adcommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evrotia.advsdk.adcommon.Sql.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * 广告数据库操作类
 */
public class AdDatabaseAdapter {
	/**
	 * Created in the constructor and used by every query; close() releases it.
	 */
	private DatabaseHelper mDatabase = null;
	
	private final static String AD_TAG = "AD_TAG_DATABASE";
	
	//数据库版本
	private static final int DATABASE_VERSION = 2;
	// 本DB名
	private static final String DATABASE_NAME = "AD_DB";
	
	//数据库表名
	private static final String AD_TABLE = "AD_TABLE";
	
	//数据库表字段
	private static final String COL_ID = "id";
	private static final String COL_NAME = "name";
	private static final String COL_DISPLAYTYPE = "display_type";
	private static final String COL_AD_TEXT = "ad_text";
	private static final String COL_MAX_DISPLAY_COUNT = "max_display_count";
	private static final String COL_SRC_DELAY = "delay";
	private static final String COL_PRIORITY = "priority";
	private static final String COL_OPT_CODE = "opt_code";
	private static final String COL_OPT_DATA = "opt_data";
	private static final String COL_DISPLAY_COUNT = "display_count";
	private static final String COL_CLICK_COUNT = "click_count";
	private static final String COL_DISPLAY_TIME = "display_time";
	private static final String COL_CLICK_TIME = "click_time";
	/**
	 * The blob column is the fourteenth column in CREATE TABLE order, so convertCursorToElement
	 * reads it at index 13; adding or reordering columns shifts that index.
	 */
	private static final String COL_STANDARD_DATA = "standard_data";
	
	public AdDatabaseAdapter(Context context) {
		 mDatabase = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		 // Runs before any other method can be called, so later queries find the table in place.
		 onCreateAdTable();
	}
	/**
	 * 关闭数据库
	 */
	public void close() {
		if (mDatabase != null) {
			mDatabase.closeDataBase();
		}
	}
	
	/**
	 * 添加一条广告数据，先删除同ID的旧数据再插入
	 * @param elem 广告数据
	 */
	public void addAdData(AdElement elem) {
		// id is the primary key, so the old row is removed first and a re-sent ad replaces it
		// rather than clashing with the existing key.
		delAdData(elem.mAdID);
		ContentValues values = convertElementToValues(elem);
		long rowid = mDatabase.insertData(AD_TABLE, null, values);
		Log.d(AD_TAG, "insert " + AD_TABLE +" item row id = " + rowid);
	}
	
	/**
	 * 删除对应一条广告数据
	 * @param id 广告ID
	 */
	public void delAdData(int id) {
		// The int id is concatenated straight into the clause; when nothing matches, count is 0.
		int count = mDatabase.deleteData(AD_TABLE, COL_ID + " = " + id, null);	
		Log.d(AD_TAG, "delete " + AD_TABLE +" row = " + count);
	}
	
	/**
	 * 删除表内所有广告数据
	 */
	public void deleteExpireData() {
		String where_part =  null;
		// A null where clause matches every row, so the whole table is emptied whatever the stored
		// times are.
		int count = mDatabase.deleteData(AD_TABLE, where_part, null);	
		Log.d(AD_TAG, "delete expire row = " + count);
	}
	
	/**
	 * 根据广告id查找对应的广告数据
	 * @param id 广告ID
	 * @return 广告数据，没有找到时为null
	 */
	public AdElement getAdData(int id) {
		AdElement elem = null;
		// All columns are queried (null column list) so that index 13 in convertCursorToElement
		// lands on the blob.
		Cursor cursor = mDatabase.queryData(AD_TABLE, null, COL_ID + " = " + id, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Only the first row is read, and id is unique so there is at most one; a blob that
			// fails to decode also gives null.
			elem = convertCursorToElement(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return elem;
	}
	
	/**
	 * 获取库内未达到最大展示次数的广告数据并根据请求广告的个数返回相应个数广告数据结果
	 * @param adNum 请求广告的个数
	 */
	public ArrayList<AdElement> getAllAdData(int adNum) {
		// Ads whose shown count has reached their limit are left out. The rest come highest
		// priority first, and within one priority the one shown longest ago comes first.
		String where  = "display_count < max_display_count";
		String groupBy = null;
		String having = null;
		String order = COL_PRIORITY + " DESC, " + COL_DISPLAY_TIME + " ASC";
		ArrayList<AdElement> adList = new ArrayList<AdElement>();
		Cursor cursor = mDatabase.queryData(AD_TABLE, null, where, null, groupBy, having, order);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The do-while reads a row before checking the size, so one row is taken even when
				// adNum is zero or less. After that, reading stops once adNum elements are
				// collected. Rows whose blob cannot be decoded are skipped and not counted.
				do {
					AdElement adElem = convertCursorToElement(cursor);
					if (adElem != null) {
						adList.add(adElem);
						Util.writeLog("getAllAdData adId = " + adElem.mAdID + ";", null);
					}
				} while (adList.size() < adNum && cursor.moveToNext());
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
	 * 批量插入多条数据
	 * @param adList 广告数据链表
	 */
	public void insertAdElements(ArrayList<AdElement> adList) {
		// A null list is ignored; each element goes through addAdData, so duplicate ids within the
		// list leave only the last one stored.
		if (adList != null) {
			for (int i = 0; i < adList.size(); i++) {
				AdElement adElem = adList.get(i);
				addAdData(adElem);
			}
		}		
	}
	
	/**
	 * 获取库内所有数据，并组装成字符串用于请求广告时上传数据
	 * @param appID 广告请求方APPID
	 */
	public String getAllUserData(String appID) {
		String strUserData = null;
		String where = null;
		String groupBy = null;
		String having = null;
		String order = null;
		// This column order fixes the indices 0 to 3 that convertCursorToUserData reads.
		String[] columns = {COL_ID, COL_DISPLAY_COUNT, COL_CLICK_COUNT, COL_DISPLAY_TIME};
		Cursor cursor = mDatabase.queryData(AD_TABLE, columns, where, null, groupBy, having, order);
		if (cursor != null) {
			// Rows are joined with ';' and no trailing separator, so two rows give "a;b"; an empty
			// table leaves the result null.
			if (cursor.moveToFirst()) {
				strUserData = convertCursorToUserData(cursor, appID);
				while (cursor.moveToNext()) {
					strUserData += ";";
					strUserData += convertCursorToUserData(cursor, appID);
				}
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return strUserData;
	}
	
	/**
	 * 更新点击次数
	 * @param id广告ID
	 * @param delayTime 广告展示间隔时间
	 */
	public IsAdvValid updateClickCount(int id, int delayTime) {
		IsAdvValid ret = IsAdvValid.illegal;
		AdElement adElement = getAdData(id);
		if (adElement == null) {
			Util.writeLog("updateClickCount Error for adElement = null\n", null);
		} else {
			long curTime = System.currentTimeMillis();
			// The gap is in milliseconds against delayTime minus two seconds. With delayTime 10, a
			// click 7,999 ms after the last one is rejected and one at 8,000 ms counts. A click
			// time still at 0 passes for any ordinary delay.
			if (curTime - adElement.mClickTime >= (delayTime - 2) * 1000) {
				String where =  COL_ID + " = " + id;
				adElement.mClickCount++;
				adElement.mClickTime = curTime;
				//组装ContentValues
				ContentValues cv = new ContentValues();					
				cv.put(COL_CLICK_COUNT, adElement.mClickCount);
				cv.put(COL_CLICK_TIME, adElement.mClickTime);
				
				//序列化后异或加密
				byte[] data = serializObject(adElement);
				data = xor(data, "evrotia");
				cv.put(COL_STANDARD_DATA, data);
				Util.writeLog("updateClickCount ok id = " + id + " click = " + adElement.mClickCount, null);
				Util.writeLog("updateClickCount ok id = " + id + "clickTime = " + adElement.mClickTime, null);
				mDatabase.updateData(AD_TABLE, cv, where, null);
				ret = IsAdvValid.valid;
			} else {
				Util.writeLog("updateClickCount Failed and lastClickTime =" + adElement.mClickTime + "curTime = " + curTime, null);
				// A rejected click writes nothing, so the stored click time and count stay as they
				// were.
				ret = IsAdvValid.illegal;
			}
		}
		return ret;
	}
	
	/**
	 * 更新展示次数
	 * @param id广告ID
	 * @param delayTime 广告展示间隔时间
	 */
	public IsAdvValid updateDisplayData(int id,int delayTime ) {
		IsAdvValid ret = IsAdvValid.illegal;
		AdElement adElement = getAdData(id);
		if (adElement == null) {
			Util.writeLog("updateDisplayData Error for adElement = null", null);
		} else {
			long displaytime = System.currentTimeMillis();
			String where =  COL_ID + " = " + id;
			// Uses the same window rule as clicks, but only the count and the returned value
			// depend on it.
			if (displaytime - adElement.mDisplayTime >= (delayTime - 2) * 1000) {
				ret = IsAdvValid.valid;
				adElement.mDisplayCount++;				
			}
			// The display time is written even for a display inside the window, so each too-early
			// display restarts the window while the result stays illegal.
			adElement.mDisplayTime = displaytime;
			//组装ContentValues
			ContentValues cv = new ContentValues();					
			cv.put(COL_DISPLAY_COUNT, adElement.mDisplayCount);
			cv.put(COL_DISPLAY_TIME, adElement.mDisplayTime);
			
			//序列化后异或加密
			byte[] data = serializObject(adElement);
			data = xor(data, "evrotia");
			cv.put(COL_STANDARD_DATA, data);
			Util.writeLog("updateDisplayData ok id = " + id + " display = " + adElement.mDisplayCount + ";", null);
			Util.writeLog("updateDisplayData ok id = " + id + "updateDisplaytime = " + adElement.mDisplayTime, null);
			mDatabase.updateData(AD_TABLE, cv, where, null);
		}
		return ret;
	}
	
	/**
	 * Fills every plain column and then adds the XORed serialized element, so both copies agree
	 * for the row about to be inserted.
	 */
	private ContentValues convertElementToValues(AdElement elem) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_ID, elem.mAdID);
		initialValues.put(COL_NAME, elem.mAdName);
		initialValues.put(COL_DISPLAYTYPE, elem.mAdDisplayType);
		initialValues.put(COL_AD_TEXT, elem.mAdText);
		initialValues.put(COL_MAX_DISPLAY_COUNT, elem.mMaxDisplayCount);
		initialValues.put(COL_SRC_DELAY, elem.mDelay);
		initialValues.put(COL_PRIORITY, elem.mPriority);
		initialValues.put(COL_OPT_CODE, elem.mAdOptCode);
		initialValues.put(COL_OPT_DATA, elem.mAdOptData);

		initialValues.put(COL_DISPLAY_COUNT, elem.mDisplayCount);
		initialValues.put(COL_CLICK_COUNT, elem.mClickCount);
		initialValues.put(COL_DISPLAY_TIME, elem.mDisplayTime);
		initialValues.put(COL_CLICK_TIME, elem.mClickTime);
		
		//序列化后异或加密
		byte[] data = serializObject(elem);
		data = xor(data, "evrotia");
		initialValues.put(COL_STANDARD_DATA, data);
		return initialValues;
	}
	private AdElement convertCursorToElement(Cursor cursor) {
		// Index 13 is the blob only when the cursor holds all table columns in table order; XOR
		// with the same key undoes the XOR applied on write.
		byte[] data = cursor.getBlob(13);
		//异或解密后反序列化
		data = xor(data, "evrotia");
		AdElement elem = deserializObject(data);
		if (elem != null) {
			// The bitmap is rebuilt from the stored icon bytes; with no bytes it stays null.
			elem.mIcon = null;
			if (elem.mIconData != null) {
				InputStream is = new ByteArrayInputStream(elem.mIconData);  
				elem.mIcon = BitmapFactory.decodeStream(is);
			}
		}
		
		return elem;
	}
	
	private String convertCursorToUserData(Cursor cursor, String appID) {
		String strUserData = null;
		if (cursor != null) {
			long displaytime = 0;
			try  {  
				displaytime = Long.parseLong(cursor.getString(3));				
			} catch (NumberFormatException ex){
				ex.printStackTrace();
			}
			long curtime = System.currentTimeMillis();
			//单位为天
			long ivalidtime = ((curtime - displaytime)/86400000);
			if (ivalidtime < 0 || displaytime == 0) {
				ivalidtime = 0;
			}
			// The result has the form days_appID_id_displayCount_clickCount, e.g. "2_A1_7_3_1" for
			// appID "A1" and ad 7 shown 3 times and clicked once.
			strUserData = String.valueOf(ivalidtime);
			strUserData += "_";
			strUserData += appID;
			strUserData += "_";
			strUserData += cursor.getInt(0);
			strUserData += "_";
			strUserData += cursor.getInt(1);
			strUserData += "_";
			strUserData += cursor.getInt(2);
		}
		return strUserData;
	}
	
	private void onCreateAdTable() {
		/* create adtable */
		String where = "type='table' and name='" + AD_TABLE + "'";
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String order = null;
		String[] columns = null;
		// sqlite_master lists the database's tables; a null cursor or no matching row means the
		// table must be created.
		Cursor cursor = mDatabase.queryData("sqlite_master", columns, where, whereArgs, groupBy, having, order);
		if (cursor == null || !cursor.moveToFirst()) {
			// display_time and click_time are TEXT columns, so the long millisecond values come
			// back as strings and convertCursorToUserData parses them.
			String sql = "CREATE TABLE " + AD_TABLE + " ("
					+ COL_ID + " INTEGER primary key not null, "
					+ COL_NAME + " text, "
					+ COL_DISPLAYTYPE + " INTEGER, "
					+ COL_AD_TEXT + " text, "
					+ COL_MAX_DISPLAY_COUNT + " INTEGER, "
					+ COL_SRC_DELAY + " INTEGER, "
					+ COL_PRIORITY + " INTEGER, "
					+ COL_OPT_CODE + " INTEGER, "
					+ COL_OPT_DATA + " text, "
					+ COL_DISPLAY_COUNT + " INTEGER, "
					+ COL_CLICK_COUNT + " INTEGER, "
					+ COL_DISPLAY_TIME + " TEXT, "
					+ COL_CLICK_TIME + " TEXT, "
					+ COL_STANDARD_DATA + " BLOB"
					+ ");";
			mDatabase.execSQL(sql);
			Log.d(AD_TAG, sql);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * 删除广告表
	 */
	public void dropTable() {
		// The table is recreated only by the constructor's check, so a new adapter is needed
		// before this table is used again.
		String sql = "DROP TABLE IF EXISTS " + AD_TABLE + ";";
		mDatabase.execSQL(sql);
		Util.writeLog("dropTable execSQL;", null);
	}
	
	/**
	 * Java serialization of the whole element. On an IOException the trace is printed and the
	 * bytes written so far are returned.
	 */
	private byte[] serializObject(AdElement elem) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream os = null;
		try {
			os = new ObjectOutputStream(out);
			os.writeObject(elem);
			os.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
	/**
	 * Returns null when the bytes cannot be read back as an AdElement; convertCursorToElement and
	 * getAllAdData check for that.
	 */
	private AdElement deserializObject(byte[] data) {
		
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ObjectInputStream is = null;
		AdElement elem = null;
		try {
			is = new ObjectInputStream(in);
			elem = (AdElement)is.readObject();
			is.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return elem;

	}
	
	private int xor(int a, String key) {
		String str = String.valueOf(a);
		str = xor(str,key);
		return Integer.parseInt(str);
	}
	
	
	private String xor(String a, String key) {
	    byte[] data = a.getBytes();
	    byte[] res = xor(data, key);
	    String strRet = new String(res);
	    return strRet;
	}
	
	// 原地异或，直接修改传入的数组
	private byte[] xor(byte[] data,String key)  {      
	    // The key bytes repeat every key-length positions, so applying this twice with the same
	    // key restores the original bytes.
	    byte[] result = data; 
	    byte[] keys = key.getBytes();
        for (int i = 0; i < result.length; i++)  
        {  
        	result[i] = (byte)(result[i] ^ keys[i%keys.length]);  
        }   
	    return result;   
	}   
}
