/*
 * Wraps the fishTank table for insert, update, delete and read, all run against the database
 * handle that open() gets from a DatabaseHelper. Insert and update both build their row through
 * createContentValues, so they store the same columns the same way: the date as formatted text,
 * booleans through ContentValues and the picture as JPEG bytes. Before a delete, seven other table
 * wrappers are asked whether any of their rows point at the tank, and the row is removed only when
 * none do. Callers must call open() before any other method and close() when done.
 */
package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.velvavia.UTIL.UtilMessage;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DbFishTank {

	// Database fields
	private static final String DATABASE_TABLE = "fishTank";
	public static final String KEY_ID = "_id";
	public static final String KEY_URLIMAGE = "urlImage";
	public static final String KEY_DEPT = "depth";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_DEPTHREF = "depthRef";
	public static final String KEY_WIDTHREF = "widthRef";
	public static final String KEY_HEIGHTREF = "heightRef";
	public static final String KEY_DEPTHTOP = "depthTop";
	public static final String KEY_WIDTHTOP = "widthTop";
	public static final String KEY_HEIGHTTOP = "heightTop";
	public static final String KEY_DEPTHCRYPT = "depthCrypt";
	public static final String KEY_WIDTHCRYPT = "widthCrypt";
	public static final String KEY_HEIGHTCRYPT = "heightCrypt";
	public static final String KEY_DATEON = "dateOn";
	public static final String KEY_NAME = "name";
	public static final String KEY_TYPE = "type";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_ACTIVE = "active";
	public static final String KEY_PRICE = "price";
	public static final String KEY_LANDSCAPE = "landscape";

	private static final String LOG_TAG = DbFishTank.class.getSimpleName();

	/**
	 * Set by open(). Every read and write method dereferences it, so calling them before open()
	 * throws a NullPointerException.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private Context context;

	public DbFishTank(Context context) {
		this.context = context;
	}

	public DbFishTank open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes through the helper, not the database field. dbHelper is null until open() has run.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Builds the row that insert and update share. The keys are string literals that match the
	 * KEY_ constants, so renaming a column means changing both places.
	 */
	private ContentValues createContentValues(double dept, double width,
			double height, double deptRef, double widthRef, double heightRef,
			double deptTop, double widthTop, double heightTop,
			double deptCrypt, double widthCrypt, double heightCrypt,
			Date dateOn, String name, int type, boolean active, double nPrice,
			Bitmap image, boolean bLand, String sUrl) {

		ContentValues values = new ContentValues();
		values.put("depth", dept);
		values.put("width", width);
		values.put("height", height);

		values.put("depthRef", deptRef);
		values.put("widthRef", widthRef);
		values.put("heightRef", heightRef);

		values.put("depthTop", deptTop);
		values.put("widthTop", widthTop);
		values.put("heightTop", heightTop);

		values.put("depthCrypt", deptCrypt);
		values.put("widthCrypt", widthCrypt);
		values.put("heightCrypt", heightCrypt);

		// For example, 14:35 on 3 July gives "03/07/2024 14:35". Rows written by the other tables
		// use the same pattern, so any parsing code has to match it.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		// dateOn must not be null, because format reads its time and throws on null.
		values.put("dateOn", simpleDateFormat.format(dateOn));
		values.put("name", name);
		values.put("type", type);
		// When image is null the picture key is left out. An update then keeps the stored picture
		// instead of clearing it, and an insert supplies no picture value.
		if (image != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			values.put("picture", stream.toByteArray());
		}
		// Android binds booleans as 1 or 0, so active and landscape read back as integers.
		values.put("active", active);
		values.put("price", nPrice);
		values.put("landscape", bLand);
		values.put("urlImage", sUrl);
		return values;
	}

	public long createFishTank(double dept, double width, double height,
			double deptRef, double widthRef, double heightRef, double deptTop,
			double widthTop, double heightTop, double deptCrypt,
			double widthCrypt, double heightCrypt, Date dateOn, String name,
			int type, boolean active, double nPrice, Bitmap image, boolean bLand, String sUrl) {

		ContentValues initialValues = createContentValues(dept, width, height,
				deptRef, widthRef, heightRef, deptTop, widthTop, heightTop,
				deptCrypt, widthCrypt, heightCrypt, dateOn, name, type, active,
				nPrice, image, bLand, sUrl);

		// insertOrThrow returns the new row id and throws SQLException on failure instead of
		// returning -1.
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateFishTank(long fishTankID, double dept, double width,
			double height, double deptRef, double widthRef, double heightRef,
			double deptTop, double widthTop, double heightTop,
			double deptCrypt, double widthCrypt, double heightCrypt,
			Date dateOn, String name, int type, boolean active, double nPrice,
			Bitmap image, boolean bLand, String sUrl) {
		ContentValues updateValues = createContentValues(dept, width, height,
				deptRef, widthRef, heightRef, deptTop, widthTop, heightTop,
				deptCrypt, widthCrypt, heightCrypt, dateOn, name, type, active,
				nPrice, image, bLand, sUrl);
		// Matches on _id only and returns false when no row has that id. Every column built above
		// is overwritten, so callers pass the full current state, not only the fields that
		// changed.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID
				+ "=" + fishTankID, null) > 0;
	}

	/**
	 * Returns true only when no other table references the tank and the delete removed a row.
	 * False covers both a blocked delete and an id that matches nothing.
	 */
	public boolean deleteFishTank(int fishTankID, Activity mActivity) {
		boolean bRet;

		DbDayHospital dbH = new DbDayHospital(context);
		DbFish dbF = new DbFish(context);
		DbInvertebrates dbI = new DbInvertebrates(context);
		DbMaintance dbM = new DbMaintance(context);
		DbTechnique dbT = new DbTechnique(context);
		DbWaterAnalysis dbWA = new DbWaterAnalysis(context);
		DbWaterChange dbWC = new DbWaterChange(context);
		// Each wrapper must be open before its IsUsedByFishTank check runs. All seven are closed
		// at the end on both branches.
		dbH.open();
		dbF.open();
		dbI.open();
		dbM.open();
		dbT.open();
		dbWA.open();
		dbWC.open();
		// The || chain stops at the first table that reports a reference. For example, a tank with
		// a row in DbMaintance is blocked without DbTechnique, DbWaterAnalysis or DbWaterChange
		// being queried.
		if (dbH.IsUsedByFishTank(fishTankID)
				|| dbF.IsUsedByFishTank(fishTankID)
				|| dbI.IsUsedByFishTank(fishTankID)
				|| dbM.IsUsedByFishTank(fishTankID)
				|| dbT.IsUsedByFishTank(fishTankID)
				|| dbWA.IsUsedByFishTank(fishTankID)
				|| dbWC.IsUsedByFishTank(fishTankID)) {
			bRet = false;
			// Only the blocked path calls UtilMessage.NoDelete with the caller's activity. A
			// delete that matches no row returns false without it.
			UtilMessage.NoDelete(mActivity);

		} else {
			if (database.delete(DATABASE_TABLE, KEY_ID + "=" + fishTankID,
					null) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		}
		dbH.close();
		dbF.close();
		dbI.close();
		dbM.close();
		dbT.close();
		dbWA.close();
		dbWC.close();
		return bRet;

	}

	public Cursor fetchAllFishTanks() {

		// There is no where clause, so inactive tanks are included, and rows are sorted by name.
		// Code that reads this cursor by column index depends on the order of this projection.
		String[] filed = new String[] { KEY_ID, KEY_URLIMAGE, KEY_DEPT, KEY_WIDTH,
				KEY_HEIGHT, KEY_DEPTHREF, KEY_WIDTHREF, KEY_HEIGHTREF,
				KEY_DEPTHTOP, KEY_WIDTHTOP, KEY_HEIGHTTOP, KEY_DEPTHCRYPT,
				KEY_WIDTHCRYPT, KEY_HEIGHTCRYPT, KEY_DATEON, KEY_NAME, KEY_TYPE,
				KEY_PICTURE, KEY_PRICE, KEY_ACTIVE, KEY_LANDSCAPE };
		return database.query(DATABASE_TABLE, filed, null, null, null, null,
				KEY_NAME);
	}

	/**
	 * Uses the same projection as fetchAllFishTanks, so the two lists must be kept in step when a
	 * column is added.
	 */
	public Cursor fetchFishTanksByFilter(int id) {

		String[] filed = new String[] { KEY_ID, KEY_URLIMAGE, KEY_DEPT, KEY_WIDTH,
				KEY_HEIGHT, KEY_DEPTHREF, KEY_WIDTHREF, KEY_HEIGHTREF,
				KEY_DEPTHTOP, KEY_WIDTHTOP, KEY_HEIGHTTOP, KEY_DEPTHCRYPT,
				KEY_WIDTHCRYPT, KEY_HEIGHTCRYPT, KEY_DATEON, KEY_NAME, KEY_TYPE,
				KEY_PICTURE, KEY_PRICE, KEY_ACTIVE, KEY_LANDSCAPE };
		// This filters on the tank's _id and returns at most one row.
		Cursor mCursor = database.query(DATABASE_TABLE, filed, KEY_ID
				+ " =  " + id, null, null, null, KEY_NAME);
		return mCursor;

	}

}
