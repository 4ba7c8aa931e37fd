/*
 * Thin wrapper over SQLiteOpenHelper. It forwards inserts, deletes, queries, updates and raw SQL
 * to the database that the helper opens on demand.
 */
package com.evrotia.advsdk.adcommon.Sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 广告数据库的基本操作。表由各Adapter自己检查sqlite_master后创建
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Left empty, so opening a new database creates no tables and a version change runs no
	 * migration.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertData(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	public int deleteData(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * The returned Cursor belongs to the caller, who must close it.
	 */
	public Cursor queryData(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public int updateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * After this, the next call to any method here reopens the database through SQLiteOpenHelper.
	 */
	public void closeDataBase() {
		close();
	}
}
