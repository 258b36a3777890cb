/*
 * Manages the diseases catalogue, where each row is a name and a care text, using the usual open,
 * use, close sequence over a DatabaseHelper-backed writable database. Deletion first asks its own
 * DbDayHospital instance, so a disease that an admission still names is kept. IsUsedBySympt walks
 * every disease and asks DbDiseasesSymptoms whether a given symptom is linked to it.
 */
package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velvavia.UTIL.UtilMessage;

//Table Diseases
//KEY_NAME = name
//KEY_CARE = cure

public class DbDiseases {
	public static final String KEY_NAME = "name";
	public static final String KEY_CARE = "care";

	public static final String KEY_ID = BaseColumns._ID;

	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	private static final String DATABASE_TABLE = "diseases";
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public DbDiseases(Context context) {
		this.context = context;
	}

	public DbDiseases open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(String name, String care) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_CARE, care);
		return values;
	}

	public long createDiseases(String name, String care) {
		ContentValues initialValues = createContentValues(name, care);
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateDiseases(long idDisease, String name, String care) {
		ContentValues updateValues = createContentValues(name, care);
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "=" + idDisease, null) > 0;
	}

	/**
	 * The DbDayHospital opens its own helper on the same context and is closed on both branches,
	 * which is why close comes after the if/else. Returns false in two cases: when the disease is
	 * in use, after showing the NoDelete message on activity, and when no row had that id.
	 */
	public boolean deleteDiseases(int idDisease, Activity activity) {
		DbDayHospital db = new DbDayHospital(context);
		db.open();
		
		boolean bRet = false; 
		if (!db.IsUsedByDiseases(idDisease)) {
			if (database.delete(DATABASE_TABLE, KEY_ID + "=" + idDisease, null) > 0) bRet = true;
			else bRet = false;
		} else
			UtilMessage.NoDelete(activity);

		db.close();
		return bRet;
	}

	/**
	 * Sorted by name, with _id included so callers can reach each row.
	 */
	public Cursor fetchAllDiseases() {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME, KEY_CARE }
		, null, null, null, null, KEY_NAME);
	}
	
	/**
	 * Filters on the disease id, so it returns at most one disease row.
	 */
	public Cursor fetchDiseasesByFilter(int idDisease) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME, KEY_CARE }
		, KEY_ID+" = "+" "+ idDisease, null, null, null, KEY_NAME);
	}
	
	/**
	 * Returns a cursor with one row and one column, mx, holding the highest _id, or NULL when the
	 * table is empty. Call moveToFirst on it before reading the value.
	 */
	public Cursor getLastId() {
		String StringSql = "SELECT MAX(" + KEY_ID + ") as mx FROM " + DATABASE_TABLE;
		return database.rawQuery(StringSql, null);		
	}
	
	/**
	 * Returns true as soon as any disease is linked to symptom nIdSymptom. On an empty table the
	 * loop never runs and it returns false. A new helper object is opened and closed for each
	 * disease row.
	 */
	public boolean IsUsedBySympt(int nIdSymptom) {
		boolean bRet = false;

		Cursor csAll = fetchAllDiseases();
		csAll.moveToFirst();
		while(!csAll.isAfterLast()){
			int nIdDisease = csAll.getInt(csAll.getColumnIndex(DbDiseases.KEY_ID));

			DbDiseasesSymptoms dbDS = new DbDiseasesSymptoms(context);
			dbDS.open();
			bRet = dbDS.IsUsedBySympt(nIdSymptom, nIdDisease);
			dbDS.close();
			// bRet is reassigned on every pass, so this break is what keeps a true result; without
			// it, a later disease would overwrite it with false.
			if (bRet) break;

			csAll.moveToNext();
		}
		return bRet;
	}
}
