/*
 * Stores name and funcname text pairs in one SQLite table, keyed by an integer row id. Callers
 * build the adapter with a Context, call open to get a writable database through the nested
 * helper, then query, insert or delete, and finally close. Every data method uses the db field
 * that open sets, so open must come first. The helper creates the table and both indexes on first
 * open, and drops and rebuilds them on a version change.
 */
package com.evrotia.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrotia.app.util.LogAuto;

public class PicDbAdapter {
	// Column names
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "names";
	public static final String KEY_FUNC = "funcname";
	// Database
	private static final String DATABASE_NAME = "goautopic.db";
	private static final String DATABASE_TABLE = "pictb";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops the table, so all stored
	 * rows are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	// log tag
	private static final String TAG = "PicDbAdapter";

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_CREATE = "CREATE TABLE " + DATABASE_TABLE + "("
			+ KEY_ROWID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_FUNC
			+ " TEXT);";

	private static final String DATABASE_INDEX_name = "CREATE index name_idx on " + DATABASE_TABLE
			+ " (" + KEY_NAME + ");";

	private static final String DATABASE_INDEX_func = "CREATE index func_idx on " + DATABASE_TABLE
			+ " (" + KEY_FUNC + ");";

	private Context mCtx = null;
	/**
	 * Projection used by every query, so result cursors have _id at index 0, names at 1 and
	 * funcname at 2.
	 */
	String strCols[] = new String[] { KEY_ROWID, KEY_NAME, KEY_FUNC };

	public PicDbAdapter(Context ctx) {
		this.mCtx = ctx;
		LogAuto.log(TAG, "PicDbAdapter()");
	}

	public PicDbAdapter open() throws SQLException {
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
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_INDEX_name);
			db.execSQL(DATABASE_INDEX_func);
		}
	}

	public Cursor getall() throws SQLException {
		return db.query(DATABASE_TABLE, strCols, null, null, null, null, null);
	}

	/**
	 * Matches the argument against funcname, not names, and leaves the cursor on the last matching
	 * row; with no match, moveToLast returns false and the cursor has no current row.
	 */
	public Cursor getSome(String names) throws SQLException {
		Cursor mCursor = db.query(DATABASE_TABLE, strCols, (KEY_FUNC + "=?"),
				new String[] { String.valueOf(names) }, null, null, null);
		if (mCursor != null) {
			mCursor.moveToLast();
		}
		return mCursor;
	}

	/**
	 * String.valueOf turns a null argument into the text "null", so it matches that literal rather
	 * than SQL NULL.
	 */
	public Cursor get(String names) throws SQLException {
		Cursor mCursor = db.query(true, DATABASE_TABLE, strCols, (KEY_NAME + "=?"),
				new String[] { String.valueOf(names) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public long insert(String names, String funcname) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, names);
		args.put(KEY_FUNC, funcname);
		// Returns the new _id, or -1 if SQLite reports an error.
		return db.insert(DATABASE_TABLE, null, args);
	}

	// delete by name
	public boolean delete(String names) {
		return db.delete(DATABASE_TABLE, KEY_NAME + "=?", new String[] { String.valueOf(names) }) > 0;
	}

	// delete by row
	public boolean delete(long rowID) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowID, null) > 0;
	}

	public boolean truncate() {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
}
