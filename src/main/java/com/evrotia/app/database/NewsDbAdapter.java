/*
 * Stores news contents as text rows keyed by a news key in a local SQLite table. An
 * SQLiteOpenHelper creates the table and an index on the key, and on a version change it drops and
 * recreates the table. open() builds that helper and the writable database that every other method
 * uses, so it must run first; close() releases both through the helper. Reads return cursors with
 * the row id, key and contents. Writes match rows by key, except delete, which takes a row id.
 */
package com.evrotia.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrotia.app.util.LogAuto;

/**
 * Keeps news contents by key (e.g. newscontent_<id>) in a local SQLite table. Call open() before
 * any query, insert, update or delete.
 */
public class NewsDbAdapter {
	// Column names
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "newsid";
	public static final String KEY_CONTENTS = "contents";
	// Database
	private static final String DATABASE_NAME = "goautonews.db";
	private static final String DATABASE_TABLE = "newstb";
	private static final int DATABASE_VERSION = 1;
	// log tag
	private static final String TAG = "NewsDbAdapter";

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Declaring _id as INTEGER PRIMARY KEY makes it the SQLite row id, which is filled in on
	 * insert. The key column has no unique rule, so the same key can hold several rows.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + DATABASE_TABLE + "("
			+ KEY_ROWID + " INTEGER PRIMARY KEY," + KEY_ID + " TEXT," + KEY_CONTENTS
			+ " TEXT);";

	private static final String DATABASE_INDEX_id = "CREATE index newsid_idx on " + DATABASE_TABLE
			+ " (" + KEY_ID + ");";

	private Context mCtx = null;
	String strCols[] = new String[] { KEY_ROWID, KEY_ID, KEY_CONTENTS };

	public NewsDbAdapter(Context ctx) {
		this.mCtx = ctx;
		LogAuto.log(TAG, "NewsDbAdapter()");
	}

	public NewsDbAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(mCtx);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every cached row is lost on upgrade, because the table is rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_INDEX_id);
		}
	}

	public Cursor getall() throws SQLException {
		return db.query(DATABASE_TABLE, strCols, null, null, null, null, null);
	}

	/**
	 * Matches on the key and leaves the cursor on the first row.
	 */
	public Cursor get(String id) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, strCols, (KEY_ID + "=?"),
				new String[] { String.valueOf(id) }, null, null, null);
		if (mCursor != null) {
			// With no match, moveToFirst returns false and the cursor is empty, so callers test
			// getCount() before reading a column.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public long insert(String id, String contents) {
		ContentValues args = new ContentValues();
		args.put(KEY_ID, id);
		args.put(KEY_CONTENTS, contents);
		// Adds a row even when the key already exists. Returns the new row id, or -1 if the insert
		// fails.
		return db.insert(DATABASE_TABLE, null, args);
	}

	public boolean update(String id, String contents) {
		ContentValues args = new ContentValues();
		args.put(KEY_CONTENTS, contents);
		// Rewrites the contents of every row with this key. Returns false when no row has the key,
		// and no row is added in that case.
		return db.update(DATABASE_TABLE, args, KEY_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	public boolean delete(long rowID) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] { String.valueOf(rowID) }) > 0;
	}

	public boolean truncate() {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
}
