/*
 * Maps rows of the plants table to and from Java values through one SQLiteDatabase handle. A
 * caller builds it with a Context, calls open before any other method so that database is set, and
 * calls close when finished. Inserts and updates share createContentValues, which writes dates as
 * dd/MM/yyyy HH:mm text and stores a picture as JPEG bytes. Reads return Cursors that the caller
 * must close, and they split plants by the death flag into live and dead ones. deletePlant also
 * clears the plant's rows in the tattics table through DbTattics.
 */
package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DbPlants {

	public static final String KEY_ID = "_id";
	public static final String KEY_IDFISHTANK = "idFishTank";
	public static final String KEY_NAME = "name";
	public static final String KEY_SPECIMENS = "specimens";
	public static final String KEY_PICTURE = "picture";
	/**
	 * Stored as text in the dd/MM/yyyy HH:mm form that createContentValues writes, not as a
	 * numeric timestamp.
	 */
	public static final String KEY_DATEIN = "dateIn";
	/**
	 * Holds the boolean as 1 or 0, so every query here selects live plants with death = 0 and dead
	 * ones with death = 1.
	 */
	public static final String KEY_DEATH = "death";
	public static final String KEY_DATEDEATH = "dateDeath";
	public static final String KEY_NOTIONS = "notions";
	public static final String KEY_LUX = "lux";
	public static final String KEY_SHOP = "shop";
	public static final String KEY_PRICE = "price";

	/**
	 * Each MIN/MAX pair holds one water-parameter range as two separate doubles, and nothing in
	 * this class checks that the minimum is not above the maximum.
	 */
	public static final String KEY_PHMIN = "phMin";
	public static final String KEY_PHMAX = "phMax";
	public static final String KEY_GHMIN = "ghMin";
	public static final String KEY_GHMAX = "ghMax";
	public static final String KEY_NO2MIN = "no2Min";
	public static final String KEY_NO2MAX = "no2Max";
	public static final String KEY_NO3MIN = "no3Min";
	public static final String KEY_NO3MAX = "no3Max";
	public static final String KEY_PO4MIN = "po4Min";
	public static final String KEY_PO4MAX = "po4Max";
	public static final String KEY_TEMPMIN = "tempMin";
	public static final String KEY_TEMPMAX = "tempMax";

	public static final String KEY_URLIMAGE = "urlImage";

	private static final String DATABASE_TABLE = "plants";
	/**
	 * Kept so that open and deletePlant can build helpers later. The constructor itself does no
	 * database work.
	 */
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private static final String LOG_TAG = DbPlants.class.getSimpleName();

	public DbPlants(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new DatabaseHelper on each call and takes its writable database. Every create,
	 * update, delete and fetch needs this call first, or database is still null. Returning this
	 * allows chaining, as in new DbPlants(ctx).open().
	 */
	public DbPlants open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Requires a prior open, because dbHelper is only assigned there. Closing the helper closes
	 * the database it handed out, so Cursors fetched through this object should not be used
	 * afterwards.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Shared by createPlant and updatePlant, so both write the same columns. dateIn and dateDeath
	 * must be non-null, because both go straight to format. The picture column is only put when
	 * picture is non-null: an update with a null picture leaves the stored picture unchanged, and
	 * an insert leaves it at the column's default.
	 */
	private ContentValues createContentValues(String name, int idFishTank,
			int nSpecimens, Bitmap picture, Date dateIn, boolean death,
			Date dateDeath, String notions, String lux, String shop,
			double price, double phMin, double phMax, double ghMin,
			double ghMax, double no2Min, double no2Max, double no3Min,
			double no3Max, double po4Min, double po4Max, double tempMin,
			double tempMax, String sUrl) {
		ContentValues values = new ContentValues();

		// A fresh formatter on every call, with a two-digit day and month, a four-digit year and
		// 24-hour time. The fetch queries compare and order these strings as text.
		SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		values.put(KEY_IDFISHTANK, idFishTank);
		values.put(KEY_NAME, name);
		values.put(KEY_SPECIMENS, nSpecimens);

		values.put(KEY_DATEIN, parser.format(dateIn));
		// Android binds a Boolean as 1 or 0, which is what the death = 0 and death = 1 filters
		// below expect.
		values.put(KEY_DEATH, death);
		values.put(KEY_DATEDEATH, parser.format(dateDeath));
		values.put(KEY_NOTIONS, notions);
		values.put(KEY_LUX, lux);
		values.put(KEY_SHOP, shop);
		values.put(KEY_PRICE, price);

		values.put(KEY_PHMIN, phMin);
		values.put(KEY_PHMAX, phMax);
		values.put(KEY_GHMIN, ghMin);
		values.put(KEY_GHMAX, ghMax);
		values.put(KEY_NO2MIN, no2Min);
		values.put(KEY_NO2MAX, no2Max);
		values.put(KEY_NO3MIN, no3Min);
		values.put(KEY_NO3MAX, no3Max);
		values.put(KEY_PO4MIN, po4Min);
		values.put(KEY_PO4MAX, po4Max);
		values.put(KEY_TEMPMIN, tempMin);
		values.put(KEY_TEMPMAX, tempMax);
		values.put(KEY_URLIMAGE, sUrl);

		if (picture != null) {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 70 out of 100 is lossy, so a picture read back is a recompressed
			// copy and not the original pixels.
			picture.compress(Bitmap.CompressFormat.JPEG, 70, out);
			byte[] bitmapData = out.toByteArray();
			values.put(KEY_PICTURE, bitmapData);
		}

		return values;
	}

	public long createPlant(String name, int idFishTank, int nSpecimens,
			Bitmap picture, Date dateIn, boolean death, Date dateDeath,
			String notions, String lux, String shop, double price,
			double phMin, double phMax, double ghMin, double ghMax,
			double no2Min, double no2Max, double no3Min, double no3Max,
			double po4Min, double po4Max, double tempMin, double tempMax,
			String sUrl) {
		ContentValues initialValues = createContentValues(name, idFishTank,
				nSpecimens, picture, dateIn, death, dateDeath, notions, lux,
				shop, price, phMin, phMax, ghMin, ghMax, no2Min, no2Max,
				no3Min, no3Max, po4Min, po4Max, tempMin, tempMax, sUrl);

		// insertOrThrow returns the new row id. On a constraint failure it throws SQLException
		// instead of returning -1.
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updatePlant(int nIdPlants, String name, int idFishTank,
			int nSpecimens, Bitmap picture, Date dateIn, boolean death,
			Date dateDeath, String notions, String lux, String shop,
			double price, double phMin, double phMax, double ghMin,
			double ghMax, double no2Min, double no2Max, double no3Min,
			double no3Max, double po4Min, double po4Max, double tempMin,
			double tempMax, String sUrl) {
		ContentValues updateValues = createContentValues(name, idFishTank,
				nSpecimens, picture, dateIn, death, dateDeath, notions, lux,
				shop, price, phMin, phMax, ghMin, ghMax, no2Min, no2Max,
				no3Min, no3Max, po4Min, po4Max, tempMin, tempMax, sUrl);

		// True only when at least one row's _id equals nIdPlants. False means no such row existed,
		// and nothing was written.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ nIdPlants, null) > 0;
	}

	public boolean deletePlant(int nIdPlant, Activity activity) {

		// bRet reflects the plants table alone. The tattics rows below are deleted whatever this
		// returned.
		boolean bRet = database.delete(DATABASE_TABLE, KEY_ID + "=" + nIdPlant, null) > 0;

		// cancello item nel Tank
		DbTattics dbT = new DbTattics(context);
		// A separate DbTattics with its own helper, opened and closed within this call so it does
		// not outlive it.
		dbT.open();
		dbT.deletePlants(nIdPlant);
		dbT.close();

		return bRet;
	}

	public Cursor fetchPlantsByMortalityRate(int idFishTank) {

		// Returns id, death date and name of the dead plants of one tank, with no ORDER BY, so
		// rows come back in whatever order SQLite yields.
		String StringSql = "SELECT " + KEY_ID + "," + KEY_DATEDEATH + "," + KEY_NAME 
				+ " FROM " + DATABASE_TABLE + " "; 
		StringSql += " WHERE " + KEY_IDFISHTANK + " =  " + idFishTank + " ";              
		StringSql += "AND " + KEY_DEATH + " = 1 ";

		Cursor mCursor2 = database.rawQuery(StringSql, null);
	
		return mCursor2;

	}

	public Cursor fetchTotPlantsByFishTank(int idFishTank) {

		// The cursor holds exactly one row with column tot, which is NULL when the tank has no
		// live plant. For example, live plants priced 2.5 and 4.0 give tot = 6.5. Call moveToFirst
		// before reading it.
		String StringSql = "SELECT   SUM(" + KEY_PRICE + ") as tot  FROM "
				+ DATABASE_TABLE + " ";
		StringSql += " WHERE " + KEY_IDFISHTANK + " =  " + idFishTank + " ";
		StringSql += "AND " + KEY_DEATH + " = 0 ";

		Cursor mCursor2 = database.rawQuery(StringSql, null);

		return mCursor2;

	}

	public Cursor fetchAllPlants() {

		// Live plants of every tank, with all columns, ordered by the clause DbUtility.NewestFirst
		// builds for dateIn.
		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_URLIMAGE, KEY_SPECIMENS, KEY_NAME,
				KEY_PICTURE, KEY_DATEIN, KEY_DEATH, KEY_DATEDEATH, KEY_NOTIONS,
				KEY_LUX, KEY_SHOP, KEY_PRICE, KEY_PHMIN, KEY_PHMAX, KEY_GHMIN,
				KEY_GHMAX, KEY_NO2MIN, KEY_NO2MAX, KEY_NO3MIN, KEY_NO3MAX,
				KEY_PO4MIN, KEY_PO4MAX, KEY_TEMPMIN, KEY_TEMPMAX }, KEY_DEATH
				+ " = 0", null, null, null, DbUtility.NewestFirst(KEY_DATEIN));

	}

	public Cursor fetchAllPlantsDeath() {

		// The same column list and ordering as fetchAllPlants, but it keeps only rows with death =
		// 1.
		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_URLIMAGE, KEY_SPECIMENS, KEY_NAME,
				KEY_PICTURE, KEY_DATEIN, KEY_DEATH, KEY_DATEDEATH, KEY_NOTIONS,
				KEY_LUX, KEY_SHOP, KEY_PRICE, KEY_PHMIN, KEY_PHMAX, KEY_GHMIN,
				KEY_GHMAX, KEY_NO2MIN, KEY_NO2MAX, KEY_NO3MIN, KEY_NO3MAX,
				KEY_PO4MIN, KEY_PO4MAX, KEY_TEMPMIN, KEY_TEMPMAX }, KEY_DEATH
				+ " = 1", null, null, null, DbUtility.NewestFirst(KEY_DATEIN));

	}

	/**
	 * Despite its name, this filters on _id alone. The dateIn DESC order only matters if more than
	 * one row shares that id.
	 */
	public Cursor fetchPlantsByFilter(int id) {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_NAME, KEY_URLIMAGE, KEY_SPECIMENS,
				KEY_PICTURE, KEY_DATEIN, KEY_DEATH, KEY_DATEDEATH, KEY_NOTIONS,
				KEY_LUX, KEY_SHOP, KEY_PRICE, KEY_PHMIN, KEY_PHMAX, KEY_GHMIN,
				KEY_GHMAX, KEY_NO2MIN, KEY_NO2MAX, KEY_NO3MIN, KEY_NO3MAX,
				KEY_PO4MIN, KEY_PO4MAX, KEY_TEMPMIN, KEY_TEMPMAX }, KEY_ID
				+ " =  " + id, null, null, null, KEY_DATEIN + " DESC");
	}

	/**
	 * Returns the live plants of the tank with just the columns needed to show them.
	 */
	public Cursor fetchPlantsByFishTank(int idFishTank) {
		// picture is the JPEG blob written by createContentValues. It may be NULL for plants saved
		// without one, so display code must handle both cases.
		String StringSql = "SELECT " + KEY_ID + "," + KEY_PICTURE + "," + KEY_NAME
				+ "," + KEY_URLIMAGE + " FROM " + DATABASE_TABLE + " ";

		StringSql += " WHERE " + KEY_IDFISHTANK + " =  " + idFishTank + " ";
		StringSql += "AND " + KEY_DEATH + " = 0 ";

		Cursor mCursor2 = database.rawQuery(StringSql, null);
		
		return mCursor2;

	}

}
