/*
 * Keeps the catalogue of water tests. Each row holds a name, an acceptable min and max, a unit of
 * measure, an everyDay count and a description. Callers must call open before use and close
 * afterwards, and create and update build their values through createContentValues. A test is
 * deleted only while DbWaterAnalysis reports that no analysis uses it. Both fetches return Cursors
 * ordered by name.
 */
package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvavia.UTIL.UtilMessage;

public class DbTestRegistry {
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_VALMIN = "min";
	public static final String KEY_VALMAX = "max";
	public static final String KEY_UM = "unitOfMeasure";
	/**
	 * Holds the nDay argument given to create and update.
	 */
	public static final String KEY_EVERYDAY = "everyDay";
	public static final String KEY_DESCRIPTION = "description";

	private static final String DATABASE_TABLE = "testRegistry";
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	public DbTestRegistry(Context context) {
		this.context = context;
	}

	public DbTestRegistry open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Maps nDay to everyDay and sUnitOfMeasure to unitOfMeasure. It does not check that valMin is
	 * at most valMax.
	 */
	private ContentValues createContentValues(String name, double valMin,
			double valMax, int nDay, String sUnitOfMeasure, String description) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_VALMIN, valMin);
		values.put(KEY_VALMAX, valMax);
		values.put(KEY_EVERYDAY, nDay);
		values.put(KEY_UM, sUnitOfMeasure);
		values.put(KEY_DESCRIPTION, description);

		return values;
	}

	public long createTestRegistry(String name, double valMin, double valMax,
			int nDay, String sUnitOfMeasure, String description) {
		ContentValues initialValues = createContentValues(name, valMin, valMax,
				nDay, sUnitOfMeasure, description);

		// Returns the new row id, or throws SQLException if the insert fails.
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateTestRegistry(long idTest, String name,
			double valMin, double valMax, int nDay, String sUnitOfMeasure, String description) {
		ContentValues updateValues = createContentValues(name, valMin, valMax,
				nDay, sUnitOfMeasure, description);

		// True only when a row with _id equal to idTest exists.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ idTest, null) > 0;
	}

	public boolean deleteTestRegistry(int idTest, Activity activity) {
		// a registry entry still used by a water analysis is not deleted

		DbWaterAnalysis dbW = new DbWaterAnalysis(context);
		dbW.open();

		// Returns false when the test is in use, where a message is shown, and also when no row
		// matched. The DbWaterAnalysis helper is closed after either path.
		boolean bRet = false;

		// DbWaterAnalysis must be open before this check, which is why dbW.open runs first.
		if (!dbW.IsUsedByTest(idTest)) {

			bRet = database.delete(DATABASE_TABLE, KEY_ID + "=" + idTest, null) > 0;
		} else {

			UtilMessage.NoDelete(activity);

		}

		dbW.close();

		return bRet;

	}

	/**
	 * Every registered test with all columns, sorted by name.
	 */
	public Cursor fetchAllTestsRegistry() {
		return database
				.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME,
						KEY_VALMIN, KEY_VALMAX, KEY_UM, KEY_EVERYDAY,
						KEY_DESCRIPTION }, null, null, null, null, KEY_NAME);
	}

	/**
	 * Filters on _id, so it returns only the test with that id, ordered by name.
	 */
	public Cursor fetchTestsRegistryByFilter(int id) {
		return database
				.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME,
						KEY_VALMIN, KEY_VALMAX, KEY_UM, KEY_EVERYDAY,
						KEY_DESCRIPTION }, KEY_ID + " =  " + id, null,
						null, null, KEY_NAME);
	}
}
