/*
 * Stores where items are placed: each row of the tattics table links an idItem and a type string
 * to a tank and to x, y coordinates. An idItem alone does not say which table it comes from, so
 * every per-item lookup and delete pairs it with a type constant from UtilConst, for plants or for
 * invertebrates. open must come before any other call, and close after. DbPlants.deletePlant opens
 * one of these to remove a plant's placements.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvavia.UTIL.UtilConst;

public class DbTattics {

	public static final String KEY_ID = "_id";
	public static final String KEY_IDFISHTANK = "idFishTank";
	/**
	 * Refers to a row of the table named by type; only the pair idItem and type identifies the
	 * item.
	 */
	public static final String KEY_IDITEM = "idItem";
	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	/**
	 * Compared in the queries below as a quoted SQL string literal against UtilConst.type_Plants
	 * or UtilConst.type_Invertebrates.
	 */
	public static final String KEY_TYPE = "type";

	private static final String DATABASE_TABLE = "tattics";
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	public DbTattics(Context context) {
		this.context = context;
	}

	public DbTattics open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(int idFishTank, int idItem,
			String type, int x, int y) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDFISHTANK, idFishTank);
		values.put(KEY_IDITEM, idItem);
		values.put(KEY_TYPE, type);
		values.put(KEY_X, x);
		values.put(KEY_Y, y);

		return values;
	}

	/**
	 * Returns the new row id, or throws SQLException if the insert fails.
	 */
	public long createTattics(int idFishTank, int idItem, String type, int x,
			int y) {
		ContentValues initialValues = createContentValues(idFishTank, idItem,
				type, x, y);

		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateTattics(long idTattics, int idFishTank, int idItem,
			String type, int x, int y) {
		ContentValues updateValues = createContentValues(idFishTank, idItem,
				type, x, y);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ idTattics, null) > 0;
	}

	/**
	 * All placements in one tank, of any type, with no ordering.
	 */
	public Cursor fetchAllTatticsByFishTank(int id) {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_IDITEM, KEY_TYPE, KEY_X, KEY_Y },
				KEY_IDFISHTANK + " = " + id, null, null, null, null);
	}

	public Cursor fetchTatticsByInvertebrates(int idItem) {

		// Combines the item id with the invertebrate type, so a plant with the same numeric id is
		// not matched.
		String sWhere = KEY_IDITEM + " =  " + idItem + " AND " + KEY_TYPE + "= '"
				+ UtilConst.type_Invertebrates + "'";

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_IDITEM, KEY_TYPE, KEY_X, KEY_Y }, sWhere,
				null, null, null, null);

	}

	public Cursor fetchTatticsByPlants(int idItem) {

		String sWhere = KEY_IDITEM + " =  " + idItem + " AND " + KEY_TYPE + "= '"
				+ UtilConst.type_Plants + "'";

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_IDITEM, KEY_TYPE, KEY_X, KEY_Y }, sWhere,
				null, null, null, null);

	}

	/**
	 * A one-row cursor whose column mx is the largest _id in the table, or NULL when the table is
	 * empty.
	 */
	public Cursor getLastId() {

		String StringSql = "SELECT   MAX(" + KEY_ID + ") as mx  FROM "
				+ DATABASE_TABLE + "";

		Cursor mCursor2 = database.rawQuery(StringSql, null);

		return mCursor2;
	}

	/**
	 * Removes every placement of invertebrate nId in every tank. Returns true if at least one row
	 * went.
	 */
	public boolean deleteInvertebrate(int nId) {

		boolean bRet = database.delete(DATABASE_TABLE,
				KEY_IDITEM + "=" + nId + " AND " + KEY_TYPE + "= '"
						+ UtilConst.type_Invertebrates + "'", null) > 0;

		return bRet;

	}

	/**
	 * Called from DbPlants.deletePlant. It removes the plant's placements in all tanks and returns
	 * true if any existed.
	 */
	public boolean deletePlants(int nId) {

		boolean bRet = database.delete(DATABASE_TABLE,
				KEY_IDITEM + "=" + nId + " AND " + KEY_TYPE + "= '"
						+ UtilConst.type_Plants + "'", null) > 0;

		return bRet;

	}
}
