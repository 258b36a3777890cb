/*
 * Manages the technique table, where each row ties a piece of equipment to a tank, with on and off
 * dates, model, brand, price, a disactive flag, a description and an optional JPEG picture.
 * Callers must call open before use and close afterwards. createContentValues builds the values
 * for both insert and update, and reads split rows by disactive = 0 or 1. deleteTechnique refuses
 * to delete while DbMaintance reports the row in use. IsUsedByEquipment and IsUsedByFishTank let
 * other classes run the same kind of check against this table.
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

public class DbTechnique {

	public static final String KEY_ID = "_id";
	public static final String KEY_IDFISHTANK = "idFishTank";
	public static final String KEY_IDEQUIPMENT = "idEquipment";
	public static final String KEY_DES = "description";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_URLIMAGE = "urlImage";
	public static final String KEY_DATEON = "dateOn";
	public static final String KEY_DATEOFF = "dateOff";
	public static final String KEY_MODEL = "model";
	public static final String KEY_BRAND = "brand";
	public static final String KEY_PRICE = "price";
	/**
	 * An int flag. The queries treat 0 as active and 1 as disactive, and the price total counts
	 * only rows with 0.
	 */
	public static final String KEY_DISACTIVE = "disactive";

	private static final String DATABASE_TABLE = "technique";
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private static final String LOG_TAG = DbEquipment.class.getSimpleName();

	public DbTechnique(Context context) {
		this.context = context;
	}

	public DbTechnique open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Both insert and update use this map. dateOn and dDateOff must be non-null, because both are
	 * passed to format. The picture is only written when non-null, so an update without a picture
	 * keeps the stored one.
	 */
	private ContentValues createContentValues(int idFishTank, int idEquipment,
			Bitmap picture, Date dateOn, Date dDateOff, String model,
			String sBrand, double dPrice, int disactive, String sDescription,
			String sUrl) {
		ContentValues values = new ContentValues();

		values.put(KEY_IDFISHTANK, idFishTank);
		values.put(KEY_IDEQUIPMENT, idEquipment);

		if (picture != null) {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Lossy JPEG at quality 70, the same encoding DbPlants uses for its pictures.
			picture.compress(Bitmap.CompressFormat.JPEG, 70, out);
			byte[] bitmapData = out.toByteArray();
			values.put(KEY_PICTURE, bitmapData);
		}

		// The same text date pattern as the plants table, so dateOn and dateOff are stored and
		// compared as strings.
		SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		values.put(KEY_DATEON, parser.format(dateOn));
		values.put(KEY_DATEOFF, parser.format(dDateOff));
		values.put(KEY_MODEL, model);
		values.put(KEY_BRAND, sBrand);
		values.put(KEY_PRICE, dPrice);
		values.put(KEY_DISACTIVE, disactive);
		values.put(KEY_DES, sDescription);
		values.put(KEY_URLIMAGE, sUrl);

		return values;
	}

	public long createTechnique(int idFishTank, int idEquipment,
			Bitmap picture, Date dateOn, Date dDateOff, String model,
			String sBrand, double dPrice, int disactive, String sDescription,
			String sUrl) {
		ContentValues initialValues = createContentValues(idFishTank,
				idEquipment, picture, dateOn, dDateOff, model, sBrand, dPrice,
				disactive, sDescription, sUrl);

		// Returns the new row id, or throws SQLException on failure.
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateTechnique(long techiniqueID, int idFishTank,
			int idEquipment, Bitmap picture, Date dateOn, Date dDateOff,
			String model, String sBrand, double dPrice, int disactive,
			String sDescription, String sUrl) {
		ContentValues updateValues = createContentValues(idFishTank,
				idEquipment, picture, dateOn, dDateOff, model, sBrand, dPrice,
				disactive, sDescription, sUrl);

		// True only when a row with _id equal to techiniqueID exists.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ techiniqueID, null) > 0;
	}

	/**
	 * Returns false both when DbMaintance reports techniqueID in use and when no row matched. Only
	 * the first case shows UtilMessage.NoDelete. The DbMaintance helper is closed on both paths.
	 */
	public boolean deleteTechnique(int techniqueID, Activity activity) {
		boolean bRet = false;
		DbMaintance db = new DbMaintance(context);
		db.open();

		if (!db.IsUsedByTecnique(techniqueID)) {

			bRet = database.delete(DATABASE_TABLE, KEY_ID + "=" + techniqueID,
					null) > 0;
		} else {

			UtilMessage.NoDelete(activity);

		}

		db.close();

		return bRet;

	}

	/**
	 * One row with column tot, which is the SUM of price over the active techniques of the tank,
	 * or NULL when there are none. For example, prices 30.0 and 12.5 give tot = 42.5.
	 */
	public Cursor fetchTotTechniqueByFishTank(int idFishTank) {

		String StringSql = "SELECT   SUM(" + KEY_PRICE + ") as tot  FROM "
				+ DATABASE_TABLE + " ";
		StringSql += " WHERE " + KEY_IDFISHTANK + " =  " + idFishTank + " ";
		StringSql += "AND " + KEY_DISACTIVE + " = 0 ";

		Cursor mCursor2 = database.rawQuery(StringSql, null);

		return mCursor2;

	}

	/**
	 * Active techniques of all tanks, ordered by the clause DbUtility.NewestFirst builds for
	 * dateOn.
	 */
	public Cursor fetchAllTechniques() {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_IDEQUIPMENT, KEY_PICTURE, KEY_DATEON,
				KEY_DATEOFF, KEY_MODEL, KEY_BRAND, KEY_PRICE, KEY_DISACTIVE,
				KEY_DES, KEY_URLIMAGE }, KEY_DISACTIVE + " =0 ", null, null,
				null, DbUtility.NewestFirst(KEY_DATEON));

	}

	/**
	 * The same column list and ordering as fetchAllTechniques, limited to rows with disactive = 1.
	 */
	public Cursor fetchAllTechniquesDisactive() {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_IDEQUIPMENT, KEY_PICTURE, KEY_DATEON,
				KEY_DATEOFF, KEY_MODEL, KEY_BRAND, KEY_PRICE, KEY_DISACTIVE,
				KEY_DES, KEY_URLIMAGE }, KEY_DISACTIVE + " =1 ", null, null,
				null, DbUtility.NewestFirst(KEY_DATEON));

	}

	/**
	 * Filters on _id only, so the dateOn DESC order matters only if several rows share that id.
	 */
	public Cursor fetchTechniqueByFilter(int idTechnique) {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,
				KEY_IDFISHTANK, KEY_IDEQUIPMENT, KEY_PICTURE, KEY_DATEON,
				KEY_DATEOFF, KEY_MODEL, KEY_BRAND, KEY_PRICE, KEY_DISACTIVE,
				KEY_DES, KEY_URLIMAGE }, KEY_ID + " =  " + idTechnique, null, null,
				null, KEY_DATEON + " DESC");

	}

	/**
	 * True when any technique row references equipment nId. getCount alone decides the result, and
	 * the cursor is closed before returning.
	 */
	public boolean IsUsedByEquipment(int nId) {

		boolean bRet = false;

		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID },
				KEY_IDEQUIPMENT + " =  " + nId, null, null, null, null);// Risultati
		cs.moveToFirst();

		if (cs.getCount() > 0)
			bRet = true;
		cs.close();

		return bRet;

	}

	/**
	 * Runs the same test on idFishTank: true when at least one technique row belongs to tank nId.
	 */
	public boolean IsUsedByFishTank(int nId) {

		boolean bRet = false;

		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID },
				KEY_IDFISHTANK + " =  " + nId, null, null, null, null);// Risultati
		cs.moveToFirst();

		if (cs.getCount() > 0)
			bRet = true;

		return bRet;

	}

}
