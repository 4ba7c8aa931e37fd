package com.evrotia.app.dao;

import android.content.Context;
import android.database.Cursor;

import com.evrotia.app.database.PicDbAdapter;
import com.evrotia.app.util.LogAuto;

import java.util.HashMap;

/**
 * 本地数据库操作类，提供对图片存放名字以及在服务器图片名的增删改查操作，方便进行缓存比较
 * 
 */
public class PicDbDao {

	private static final String TAG = "PicDbDeal";

	private PicDbAdapter mDbHelper;

	public PicDbDao(Context ctx) {
		mDbHelper = new PicDbAdapter(ctx);
		mDbHelper.open();
		LogAuto.log(TAG, "PicDbDeal()");
	}

	/**
	 * 查询所有数据
	 * 
	 * @return 所有数据
	 */
	public HashMap<String, String> selectAll() {
		HashMap<String, String> hm = new HashMap<String, String>();
		// The cursor must already be on the first row; an empty table yields an empty map.
		// The cursor is never closed here.
		Cursor note = mDbHelper.getall();
		if (note.getCount() > 0) {
			do {
				// Keys are the stored names, so a repeated name keeps only its last funcname.
				hm.put(note.getString(note.getColumnIndexOrThrow("names")),
						note.getString(note.getColumnIndexOrThrow("funcname")));
			} while (note.moveToNext());
		}
		return hm;
	}

	/**
	 * 查询某项
	 * 
	 * @param names
	 *            查询名字
	 * @return 对应的原图名称，不存在时为空字符串
	 */
	public String select(String names) {
		String selectStr = "";
		Cursor note = mDbHelper.get(names);
		// Only the first matching row is read; without a match the result is the empty string.
		if (note.getCount() > 0) {
			selectStr = note.getString(note.getColumnIndexOrThrow("funcname"));
		}
		note.close();
		return selectStr;
	}

	/**
	 * 查询是否存在
	 * 
	 * @param names
	 * @return 匹配的记录数，不存在为0
	 */
	public int count(String names) {
		int coutn;
		Cursor note = mDbHelper.getSome(names);
		coutn = note.getCount();
		note.close();
		return coutn;
	}

	/**
	 * 插入一项数据
	 * 
	 * @param names
	 *            存放名称
	 * @param funname
	 *            原图名称
	 * @return 插入后的项的id 大于-1表示成功
	 */
	public long insert(String names, String funname) {
		return mDbHelper.insert(names, funname);
	}

	/**
	 * 根据名称删除某项
	 * 
	 * @param names
	 *            删除项的名称
	 * @return 判断删除是否成功
	 */
	public boolean delete(String names) {
		return mDbHelper.delete(names);
	}

	/**
	 * 删除所有记录
	 * 
	 * @return 判断删除是否成功
	 */
	public boolean truncate() {
		boolean bo = false;
		Cursor note = mDbHelper.getall();
		// Truncation is only attempted when rows exist, so an empty table returns false.
		if (note.getCount() > 0) {
			bo = mDbHelper.truncate();
		}
		note.close();
		return bo;
	}

	/**
	 * Must be called when done, since the constructor opens the database.
	 */
	public void dbclose() {
		mDbHelper.close();
	}

}
