/*
 * Creates the "magazine" table through SQLiteOpenHelper and offers one typed lookup plus generic
 * delete, count, update and insert calls that match a single column. Each call opens the database
 * on demand. AsyncMagDL creates an instance for each use and calls closeDatabase afterwards.
 */
package com.valnomex.datainterface.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of downloaded magazines (file "papdb", table "magazine"). Values always go in
 * as parameters.
 */
public class PapDb extends SQLiteOpenHelper {

	public PapDb(Context ctx) {
		super(ctx, "papdb", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// remote_id is the primary key, so there is one row per magazine, and a second insert with
		// the same id fails.
		db.execSQL("CREATE TABLE magazine (remote_id TEXT PRIMARY KEY, title TEXT, reading_page INTEGER,"
				+ " downloaded_percent INTEGER, page_count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The row with this remote id, or null. */
	public LocalMag getLocalMagFromDb(String remoteId) {
		// The projection order fixes the indices 0 to 4 that are read below.
		Cursor c = getReadableDatabase().query("magazine",
				new String[]{"remote_id", "title", "reading_page", "downloaded_percent", "page_count"},
				"remote_id=?", new String[]{remoteId}, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return new LocalMag(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4));
		} finally {
			c.close();
		}
	}

	public int deleteEntrys(String table, String column, String value) {
		// The table and column go into the SQL text as given, and only the value is bound; the
		// result is the number of rows removed.
		return getWritableDatabase().delete(table, column + "=?", new String[]{value});
	}

	public int searchEntrysInTable(String table, String column, String value) {
		// The long count from DatabaseUtils is narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, column + "=?", new String[]{value});
	}

	public long updateEntrys(String table, String column, String value, ContentValues values) {
		return getWritableDatabase().update(table, values, column + "=?", new String[]{value});
	}

	public long insertEntry(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public void closeDatabase() {
		close();
	}
}
