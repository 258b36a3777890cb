/*
 * Stores the fish in each tank. Each row holds the family, names, sex, prices, a note, an image
 * URL, an optional JPEG picture, and entry and death dates saved as "dd/MM/yyyy HH:mm" text. The
 * death flag splits living fish from dead ones: most queries filter on it, and DeathFish sets it.
 * Per-tank queries give the living fish, the dead fish, and the sum of purchase prices over a day
 * range, which they get by cutting the date text back into a sortable order. Deletion is refused
 * while DbDayHospital still uses the fish, and existence checks by family or tank let other tables
 * guard their own deletes.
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
import java.util.Calendar;
import java.util.Date;

public class DbFish {
	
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
	
	private static final String LOG_TAG = DbFish.class.getSimpleName();

	private static final String DATABASE_TABLE = "fish";

	private Context context;

	private SQLiteDatabase database;

	private DatabaseHelper dbHelper;

	public DbFish(Context context) {
		this.context = context;
	}

	public DbFish open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Every column except the picture is always set, so an update overwrites them all. Both dates
	 * go through the same pattern, which fixes the character positions that fetchTotFishByFishTank
	 * relies on.
	 */
	private ContentValues createContentValues(int idFishTank, int idFamily, String commonName, String name, int sex, Date dateIn, boolean death, Date dateDeath, Double purchasePrice, double saleprice, String note, Bitmap bm, String urlImage) {
		
		ContentValues values = new ContentValues();
		
		// Queries below read only the dd/MM/yyyy part.
		SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
		
		values.put(KEY_IDFISHTANK, idFishTank);
		values.put(KEY_IDFAMILY, idFamily);
		values.put(KEY_COMMONNAME, commonName);
		values.put(KEY_NAME, name);
		values.put(KEY_SEX, sex);
		values.put(KEY_DATEIN, formatter.format(dateIn));
		values.put(KEY_DEATH, death);
		values.put(KEY_DATEDEATH, formatter.format(dateDeath));
		values.put(KEY_PURCHASEPRICE, purchasePrice);
		values.put(KEY_SALEPRICE, saleprice);
		values.put(KEY_NOTE, note);
		values.put(KEY_URLIMAGE, urlImage);
		
		// The picture key is added only when a bitmap is given. On update, a null bitmap leaves
		// the stored picture as it was, because the column is missing from the values.
		if( bm != null ){
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Compresses at JPEG quality 70 and stores the bytes as a blob.
			bm.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			values.put(KEY_PICTURE, stream.toByteArray());
		}

		return values;
	}

	public long createFish(int idFishTank, int idFamily, String commonName, String name, int sex, Date dateIn, boolean death, Date dateDeath, Double purchasePrice, double saleprice, String note, Bitmap bm, String urlImage) {
		
		ContentValues initialValues = createContentValues( idFishTank,  idFamily,  commonName,  name,  sex,  dateIn,  death,  dateDeath,  purchasePrice,  saleprice,  note,bm,urlImage);

		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateFish(int id, int idFishTank, int idFamily, String commonName, String name, int sex, Date dateIn, boolean death, Date dateDeath, Double purchasePrice, double saleprice, String note, Bitmap bm, String urlImage) {
		ContentValues updateValues = createContentValues( idFishTank,  idFamily,  commonName,  name,  sex,  dateIn,  death,  dateDeath,  purchasePrice,  saleprice,  note,bm,urlImage);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ id, null) > 0;
	}

	/**
	 * The day-hospital check comes first. While that table still uses the fish, no row is removed,
	 * NoDelete is shown, and the result is false. The DbDayHospital is closed on both paths.
	 */
	public boolean deleteFish(int id, Activity activity) {

		boolean bRet = false;
		
		DbDayHospital db = new DbDayHospital(context);
		
		db.open();
		
		if( !db.IsUsedByFish(id)) {
			
			if( database.delete(DATABASE_TABLE, KEY_ID + "=" + id, null) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
			
		} else {
			UtilMessage.NoDelete(activity);
		}
		
		db.close();
		
		return bRet;
	}

	/**
	 * Living fish only (death = 0), newest dateIn first.
	 */
	public Cursor fetchAllFish() {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,KEY_IDFISHTANK,KEY_URLIMAGE,KEY_IDFAMILY,KEY_COMMONNAME,KEY_NAME,KEY_SEX,KEY_DATEIN,KEY_DEATH,KEY_DATEDEATH,KEY_PURCHASEPRICE,KEY_SALEPRICE,KEY_NOTE,KEY_PICTURE }, "death = 0", null,null, null, DbUtility.NewestFirst(KEY_DATEIN));
	}
	
	/**
	 * Dead fish only (death = 1), in the same order as above.
	 */
	public Cursor fetchAllFishDeath() {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,KEY_IDFISHTANK,KEY_URLIMAGE,KEY_IDFAMILY,KEY_COMMONNAME,KEY_NAME,KEY_SEX,KEY_DATEIN,KEY_DEATH,KEY_DATEDEATH,KEY_PURCHASEPRICE,KEY_SALEPRICE,KEY_NOTE,KEY_PICTURE }, "death = 1", null,null, null, DbUtility.NewestFirst(KEY_DATEIN));
	}

	public Cursor fetchFishByFilter(int fId) {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,KEY_IDFISHTANK,KEY_URLIMAGE,KEY_IDFAMILY,KEY_COMMONNAME,KEY_NAME,KEY_SEX,KEY_DATEIN,KEY_DEATH,KEY_DATEDEATH,KEY_PURCHASEPRICE,KEY_SALEPRICE,KEY_NOTE,KEY_PICTURE }, KEY_ID  + " =  " + fId, null,null, null, KEY_DATEIN + " DESC");
	}
	
	/**
	 * Returns only the _id of the living fish in one tank. Callers can count them with getCount.
	 */
	public Cursor fetchFishByFishTank(int fId) {

		String StringSql = "SELECT _id FROM " + DATABASE_TABLE + " " + " WHERE idFishTank =  " + fId + " AND death = 0 ";

		return database.rawQuery(StringSql, null);
	}
	
	/**
	 * Returns the dead fish of one tank with their death date and name, in no set order.
	 */
	public Cursor fetchFishByMortalityRate(int fId) {

		String StringSql = "SELECT _id,dateDeath,name FROM " + DATABASE_TABLE + " " + " WHERE idFishTank =  " + fId + " AND death = 1 ";

		return database.rawQuery(StringSql, null);
	}
	
	/**
	 * Both bounds are turned into yyMMdd strings, so the range covers whole days and both ends are
	 * inclusive. The time-of-day adjustments do not change those strings.
	 */
	public Cursor fetchTotFishByFishTank(int fId, Date dtFrom, Date dtTo ) {

		Calendar c = Calendar.getInstance();
		
		c.setTime(dtFrom);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		
		dtFrom = c.getTime();
		
		c.setTime(dtTo);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.HOUR_OF_DAY, 23);
		
		dtTo = c.getTime();
    	
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyMMdd");
    			
		String dtF = formatter.format(dtFrom);
		String dtT = formatter.format(dtTo);
		
		// dateIn is stored as dd/MM/yyyy..., rebuilt here as yyMMdd for comparison
		String StringSql = "SELECT  SUM(purchasePrice) as tot  FROM " + DATABASE_TABLE + " " + " WHERE idFishTank =  " + fId + " AND  substr(dateIn,9,2)||substr(dateIn,4,2)||substr(dateIn,1,2) >= '" + dtF + "'  AND  substr(dateIn,9,2)||substr(dateIn,4,2)||substr(dateIn,1,2) <= '" + dtT + "'  AND death = 0 ";

		return database.rawQuery(StringSql, null);
	}
	
	/**
	 * Changes only the death flag and the death date and leaves the other columns alone. The
	 * update count is ignored, so an unknown id does nothing and raises no error.
	 */
	public void DeathFish(int id, Date dateDeath){
		
		
		ContentValues updateValues = new ContentValues();

    	SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm");

		updateValues.put(KEY_DEATH, 1);
		updateValues.put(KEY_DATEDEATH, formatter.format(dateDeath));

		database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ id, null);
	}

	/**
	 * Dead fish count too, so a family stays "in use" while any fish row, living or dead, points
	 * to it.
	 */
	public boolean IsUsedByFamily(int fId)	{
		
		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID }, KEY_IDFAMILY + " =  " + fId, null,null, null, null);
		cs.moveToFirst();

		boolean bRet;

		if( cs.getCount() > 0 ) {
			bRet = true;
		} else {
			bRet = false;
		}
		
		return bRet;
			
	}

	/**
	 * Like IsUsedByFamily, this counts both living and dead fish in the tank, unlike
	 * fetchFishByFishTank, which counts only the living.
	 */
	public boolean IsUsedByFishTank(int fId)	{
		
		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID }, KEY_IDFISHTANK + " =  " + fId, null,null, null, null);
		cs.moveToFirst();

		boolean bRet;

		if (cs.getCount() > 0) {
			bRet = true;
		} else {
			bRet = false;
		}
		
		return bRet;
			
	}

}
