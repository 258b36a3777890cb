/*
 * Reads and writes the diary table of dated, titled notes. It uses the same sequence as the other
 * Db classes: open builds a DatabaseHelper and a writable database, and every other public method
 * except the constructor depends on it.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

//Table Diary
//KEY_DATE = Fecha
//KEY_TITLE = Titolo
//KEY_NOTE = note

public class DbDiary {
	public static final String KEY_DATE = "date";
	public static final String KEY_TITLE = "title";
	public static final String KEY_NOTE = "note";

	public static final String KEY_ID = BaseColumns._ID;

	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	private static final String DATABASE_TABLE = "diary";
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public DbDiary(Context context) {
		this.context = context;
	}

	public DbDiary open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Dates are stored as dd/MM/yyyy HH:mm text, the same pattern dayHospital uses. date and
	 * sTitle should not be null, because both columns are declared not null and the date is
	 * formatted directly.
	 */
	private ContentValues createContentValues(Date date, String sTitle, String sNote) {
		ContentValues values = new ContentValues();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm"); 
		values.put(KEY_DATE, formatter.format(date));
		values.put(KEY_TITLE, sTitle);
		values.put(KEY_NOTE, sNote);
		return values;
	}

	public long createDiary(Date date, String sTitle, String sNote) {
		ContentValues initialValues = createContentValues(date, sTitle, sNote);
		// Returns the new _id. A failed insert throws SQLException instead of returning -1.
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateDiary(int idDiary, Date date, String sTitle, String sNote) {
		ContentValues updateValues = createContentValues(date, sTitle, sNote);
		// True only when idDiary matched an existing row; every column is overwritten.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "=" + idDiary, null) > 0;
	}

	public boolean deleteDiary(long idDiary) {
		boolean bRet = false; 
		if (database.delete(DATABASE_TABLE, KEY_ID + "=" + idDiary, null) > 0) bRet = true;
		else bRet = false;
		return bRet;
	}

	/**
	 * Every entry, ordered by the NewestFirst clause on the date column.
	 */
	public Cursor fetchAllDiary() {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_DATE, 
				KEY_TITLE, KEY_NOTE }, null, null, null, null, DbUtility.NewestFirst(KEY_DATE));
	}	
	
	/**
	 * _id is the primary key, so this returns at most one row.
	 */
	public Cursor fetchDiaryByID(int id) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_DATE, 
				KEY_TITLE, KEY_NOTE }
		, KEY_ID+" = "+" "+ id, null, null, null, KEY_DATE + " DESC");
	}
}
