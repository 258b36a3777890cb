/*
 * Stores the invertebrates kept in tanks. Each row is linked to a tank through idFishTank and to a
 * family through idFamily. Insert and update share createContentValues, which formats both dates
 * as text, binds the death flag as 1 or 0 and adds an optional JPEG picture. The death flag splits
 * the reads: living animals have death = 0 and dead ones death = 1, and DeathInvertebrates moves a
 * row from the first set to the second. IsUsedByFishTank and IsUsedByFamily report whether any row
 * references a given tank or family. open() must be called before any other method.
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

public class DbInvertebrates {

	public static final String KEY_ID = "_id";
	public static final String KEY_IDFISHTANK = "idFishTank";
	public static final String KEY_IDFAMILY = "idFamily";
	public static final String KEY_COMMONNAME = "commonName";
	public static final String KEY_NAME = "name";
	public static final String KEY_SEX = "sex";
	public static final String KEY_DATEIN = "dateIn";
	public static final String KEY_DEATH = "death";
	public static final String KEY_DATEDEATH = "dateDeath";
	public static final String KEY_PURCHASEPRICE = "purchasePrice";
	public static final String KEY_SALEPRICE = "salePrice";
	public static final String KEY_NOTE = "note";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_URLIMAGE = "urlImage";
	private static final String DATABASE_TABLE = "invertebrates";

	private static final String LOG_TAG = DbFish.class.getSimpleName();

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private Context context;

	public DbInvertebrates(Context context) {
		this.context = context;
	}

	public DbInvertebrates open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * dateDeath is formatted even when death is false, so callers must pass a non-null date for a
	 * living animal too. dPurchasePrice is boxed, so passing null stores NULL.
	 */
	private ContentValues createContentValues(int nIdFishTank, int nFamily,
			String sCommonName, String Name, int nSex, Date dateIn,
			boolean death, Date dateDeath, Double dPurchasePrice,
			double dSalePrice, String sNote, Bitmap image, String sUrl) {
		ContentValues values = new ContentValues();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		values.put(KEY_IDFISHTANK, nIdFishTank);
		values.put(KEY_IDFAMILY, nFamily);
		values.put(KEY_COMMONNAME, sCommonName);
		values.put(KEY_NAME, Name);
		values.put(KEY_SEX, nSex);
		values.put(KEY_DATEIN, simpleDateFormat.format(dateIn));
		values.put(KEY_DEATH, death);
		values.put(KEY_DATEDEATH, simpleDateFormat.format(dateDeath));
		values.put(KEY_PURCHASEPRICE, dPurchasePrice);
		values.put(KEY_SALEPRICE, dSalePrice);
		values.put(KEY_NOTE, sNote);
		values.put(KEY_URLIMAGE, sUrl);
		// Leaving picture out when image is null keeps an existing picture unchanged on update.
		if (image != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			values.put(KEY_PICTURE, stream.toByteArray());
		}
		return values;
	}

	public long createInvertebrates(int nIdFishTank, int nFamily,
			String sCommonName, String Name, int nSex, Date dateIn,
			boolean death, Date dateDeath, Double dPurchasePrice,
			double dSalePrice, String sNote, Bitmap image, String sUrl) {
		ContentValues initialValues = createContentValues(nIdFishTank, nFamily,
				sCommonName, Name, nSex, dateIn, death, dateDeath,
				dPurchasePrice, dSalePrice, sNote, image, sUrl);
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateInvertebrates(int nIdInvertebrate, int nIdFishTank,
			int nFamily, String sCommonName, String Name, int nSex,
			Date dateIn, boolean death, Date dateDeath, Double dPurchasePrice,
			double dSalePrice, String sNote, Bitmap image, String sUrl) {
		ContentValues updateValues = createContentValues(nIdFishTank, nFamily,
				sCommonName, Name, nSex, dateIn, death, dateDeath,
				dPurchasePrice, dSalePrice, sNote, image, sUrl);
		// nIdInvertebrate selects the row and the other arguments overwrite every column built
		// above. Returns true when a row with that _id changed.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ nIdInvertebrate, null) > 0;
	}

	/**
	 * DbDayHospital is the only wrapper consulted before deleting. If it reports the animal as in
	 * use, nothing is deleted, NoDelete is called and false is returned.
	 */
	public boolean deleteInvertebrates(int nIdInvertebrate, Activity mActivity) {

		boolean bRet = false;
		DbDayHospital db = new DbDayHospital(context);
		db.open();
		if (!db.IsUsedByInvertebrates(nIdInvertebrate)) {
			if (database.delete(DATABASE_TABLE, KEY_ID + "=" + nIdInvertebrate, null) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}

			// DbTattics.deleteInvertebrate runs whenever the day-hospital check passes, even if
			// the delete above matched no row.
			DbTattics dbT = new DbTattics(context);
			dbT.open();
			dbT.deleteInvertebrate(nIdInvertebrate);
			dbT.close();
		} else {
			UtilMessage.NoDelete(mActivity);
		}
		// The day-hospital wrapper is closed on both branches.
		db.close();
		return bRet;

	}

	public Cursor fetchAllInvertebrates() {

		String[] filed = new String[] { KEY_ID, KEY_IDFISHTANK, KEY_IDFAMILY,
				KEY_COMMONNAME, KEY_URLIMAGE, KEY_NAME, KEY_SEX, KEY_DATEIN,
				KEY_DEATH, KEY_DATEDEATH, KEY_PURCHASEPRICE, KEY_SALEPRICE,
				KEY_NOTE, KEY_PICTURE };
		// Only living animals (death = 0) are returned, newest first.
		return database.query(DATABASE_TABLE, filed, KEY_DEATH + " = 0", null,
				null, null, DbUtility.NewestFirst(KEY_DATEIN));
	}
	
	public Cursor fetchAllInvertebratesDeat() {

		String[] filed = new String[] { KEY_ID, KEY_IDFISHTANK, KEY_IDFAMILY,
				KEY_COMMONNAME, KEY_URLIMAGE, KEY_NAME, KEY_SEX, KEY_DATEIN,
				KEY_DEATH, KEY_DATEDEATH, KEY_PURCHASEPRICE, KEY_SALEPRICE,
				KEY_NOTE, KEY_PICTURE };
		// This is the same query as above but for dead animals (death = 1), in the same order.
		return database.query(DATABASE_TABLE, filed, KEY_DEATH + " = 1", null,
				null, null, DbUtility.NewestFirst(KEY_DATEIN));
	}

	public Cursor fetchInvertebratesByFilter(int id) {

		String[] filed = new String[] { KEY_ID, KEY_IDFISHTANK, KEY_IDFAMILY,
				KEY_COMMONNAME, KEY_URLIMAGE, KEY_NAME, KEY_SEX, KEY_DATEIN,
				KEY_DEATH, KEY_DATEDEATH, KEY_PURCHASEPRICE, KEY_SALEPRICE,
				KEY_NOTE, KEY_PICTURE };
		Cursor mCursor = database.query(DATABASE_TABLE, filed, KEY_ID
				+ " =  " + id, null, null, null, KEY_DATEIN + " DESC");
		return mCursor;

	}

	/**
	 * Returns only id, picture, name and image URL for the living animals in one tank. There is no
	 * ORDER BY, so SQLite guarantees no row order.
	 */
	public Cursor fetchInvertebratesByFishTank(int idFishTank) {
		String StringSql = "SELECT " + KEY_ID + "," + KEY_PICTURE + ","
				+ KEY_NAME + "," + KEY_URLIMAGE + " FROM " + DATABASE_TABLE
				+ "  WHERE " + KEY_IDFISHTANK + " =  " + idFishTank + " AND "
				+ KEY_DEATH + " = 0 ";
		Cursor mCursor = database.rawQuery(StringSql, null);
		return mCursor;
	}
	
	/**
	 * Yields one row with a column named tot, the sum of purchasePrice over the living animals in
	 * the tank. For example, prices 12.5 and 7.5 give tot 20.0. SUM skips NULL prices, and when no
	 * row matches it returns NULL, not 0.
	 */
	public Cursor fetchTotInvertebratesByFishTank(int idFishTank) {
		String StringSql = "SELECT  SUM("+KEY_PURCHASEPRICE+") as tot  FROM " + DATABASE_TABLE
				+ "  WHERE " + KEY_IDFISHTANK + " =  " + idFishTank + " AND "
				+ KEY_DEATH + " = 0 ";
		Cursor mCursor = database.rawQuery(StringSql, null);
		return mCursor;
	}

	/**
	 * Returns id, dateDeath and name for the dead animals in the tank. No rate is computed in this
	 * query.
	 */
	public Cursor fetchInvertebratesByMortalityRate(int idFishTank) {
		String StringSql = "SELECT " + KEY_ID + "," + KEY_DATEDEATH + ","
				+ KEY_NAME + " FROM " + DATABASE_TABLE + "  WHERE "
				+ KEY_IDFISHTANK + " =  " + idFishTank + " AND " + KEY_DEATH
				+ " = 1 ";
		Cursor mCursor = database.rawQuery(StringSql, null);
		return mCursor;
	}

	/**
	 * Sets death to 1 and stamps dateDeath in the same text format as createContentValues. The
	 * update count is discarded, so an unknown id changes nothing and reports nothing. Afterwards
	 * the row appears in fetchAllInvertebratesDeat instead of fetchAllInvertebrates.
	 */
	public void DeathInvertebrates(int nIdInv, Date dateDeath) {

		ContentValues values = new ContentValues();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		values.put(KEY_DEATH, 1);
		values.put(KEY_DATEDEATH, simpleDateFormat.format(dateDeath));
		database.update(DATABASE_TABLE, values, KEY_ID + "=" + nIdInv, null);
	}

	/**
	 * Only the cursor's count matters, and the moveToFirst call does not change the result.
	 */
	public boolean IsUsedByFamily(int nId) {
		boolean bRet = false;
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] {
				KEY_ID }, KEY_IDFAMILY + " =  " + nId, null, null, null, null);
		mCursor.moveToFirst();
		if (mCursor.getCount() > 0) {
			bRet = true;
		} else {
			bRet = false;

		}
		mCursor.close();
		return bRet;
	}

	/**
	 * Applies no death filter, so dead animals still count as references.
	 * DbFishTank.deleteFishTank relies on this result to block a tank's deletion.
	 */
	public boolean IsUsedByFishTank(int nId) {
		boolean bRet = false;
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] {
				KEY_ID }, KEY_IDFISHTANK + " =  " + nId, null, null, null,
				null);
		mCursor.moveToFirst();
		if (mCursor.getCount() > 0) {
			bRet = true;
		} else {
			bRet = false;

		}
		return bRet;
	}
}
