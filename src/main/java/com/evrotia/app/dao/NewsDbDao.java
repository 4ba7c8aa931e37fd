/*
 * Wraps a NewsDbAdapter to store and read text contents keyed by id. The constructor opens the
 * adapter and dbclose closes it, so other calls belong between the two.
 */
package com.evrotia.app.dao;

import android.content.Context;
import android.database.Cursor;

import com.evrotia.app.database.NewsDbAdapter;

/**
 * 出入库
 * */
public class NewsDbDao {

	private static final String TAG = "NewsDbDao";
	private NewsDbAdapter mDbHelper;

	public NewsDbDao(Context ctx) {
		mDbHelper = new NewsDbAdapter(ctx);
		mDbHelper.open();
	}

	/**
	 * Returns the contents column of the row for id, or an empty string when no row matches; the
	 * cursor is closed either way.
	 */
	public String select(String id) {
		String con = "";
		Cursor note = mDbHelper.get(id);
		if (note.getCount() > 0) {
			con =note.getString(note
					.getColumnIndexOrThrow("contents"));
		} 
		note.close();
		return con;
	}
	public boolean exist(String id) {
		boolean bo =false;
		Cursor note = mDbHelper.get(id);
		if (note.getCount() > 0) {
			bo =true;
		} 
		note.close();
		return bo;
	}
	public boolean update(String id, String Contents) {
		return mDbHelper.update(id, Contents);
	}
	public long insert(String id, String Contents) {
		return mDbHelper.insert(id, Contents);
	}
	
	public boolean delete(long rowId) {
		return mDbHelper.delete(rowId);
	}
	
	/**
	 * Clears the table only when getall finds at least one row, so an empty table returns false
	 * without calling truncate.
	 */
	public boolean truncate() {
		boolean bo =false;
		Cursor note = mDbHelper.getall();
		if (note.getCount() > 0) {
			 bo = mDbHelper.truncate();
		} 
		note.close();
		return bo;
	}
	public void dbclose(){
		mDbHelper.close();
	}
}
