/*
 * Reads and writes the symptoms table, which holds a name and a description per row. All access
 * goes through the handle set by open, which must come before any other call and be paired with
 * close. Deleting first asks DbDiseases whether a disease still refers to the symptom; if one
 * does, the row is kept and a message is shown instead. Both fetches return Cursors sorted by
 * name.
 */
package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvavia.UTIL.UtilMessage;

public class DbSymptoms {
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DESCRIPTION = "description";

	private static final String DATABASE_TABLE = "symptoms";
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	public DbSymptoms(Context context) {
		this.context = context;
	}

	public DbSymptoms open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(String name, String description) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_DESCRIPTION, description);

		return values;
	}

	/**
	 * Returns the new row id. insertOrThrow throws SQLException on failure rather than returning
	 * -1.
	 */
	public long createSymptoms(String name, String description) {
		ContentValues initialValues = createContentValues(name, description);

		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * True only if a row with _id equal to idSymptom exists. Both columns are overwritten,
	 * including with null values.
	 */
	public boolean updateSymptoms(long idSymptom, String name, String description) {
		ContentValues updateValues = createContentValues(name, description);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ idSymptom, null) > 0;
	}

	/**
	 * Returns false in two cases: when the symptom is in use and when no row matched. Only the
	 * in-use case shows UtilMessage.NoDelete on the given activity. The DbDiseases helper is
	 * closed on both paths.
	 */
	public boolean deleteSymptoms(int idSymptom, Activity activity) {
		boolean bRet = false;

		// a symptom still used by a disease is not deleted
		DbDiseases db = new DbDiseases(context);
		db.open();

		if (!db.IsUsedBySympt(idSymptom)) {

			bRet = database.delete(DATABASE_TABLE, KEY_ID + "=" + idSymptom, null) > 0;
		} else {

			UtilMessage.NoDelete(activity);

		}

		db.close();

		return bRet;

	}

	/**
	 * Every symptom, sorted by name under SQLite's default BINARY collation, so upper-case names
	 * sort before lower-case ones.
	 */
	public Cursor fetchAllSymptoms() {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME,
				KEY_DESCRIPTION }, null, null, null, null, KEY_NAME);
	}

	/**
	 * Filters on _id, so it returns at most the rows with that id, still ordered by name.
	 */
	public Cursor fetchSymptomsByFilter(int id) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME,
				KEY_DESCRIPTION }, KEY_ID + " =  " + id, null, null, null,
				KEY_NAME);
	}
}
