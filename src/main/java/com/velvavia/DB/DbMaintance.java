/*
 * Records maintenance jobs in the maintance table. Each job is tied to a tank by idFishTank and to
 * a technique by idTechnic, and carries a text date, a description and a price. Insert and update
 * build the same row through createContentValues, and the read methods hand back cursors.
 * IsUsedByFishTank and IsUsedByTecnique report whether any job references a given tank or
 * technique, and fetchTotMaintanceByFishTank sums the costs for one tank. open() must be called
 * first.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DbMaintance{

    // Database fields
    private static final String DATABASE_TABLE = "maintance";  
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IDFISHTANK = "idFishTank";
    public static final String KEY_IDTECHNIC = "idTechnic";
    public static final String KEY_DATE = "date";
    public static final String KEY_DES = "description";
    public static final String KEY_PRICE = "price";

    private static final String LOG_TAG = DbEquipment.class.getSimpleName();

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context context;

    public DbMaintance(Context context) {
    	this.context=context;   
    }

    public DbMaintance open() throws SQLException {
    	dbHelper = new DatabaseHelper(context);
        database  = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    private ContentValues createContentValues(String sName,int idFishTank,int idTechnic,Date date,String sDescription,double price) {
        ContentValues values = new ContentValues();
		values.put(KEY_NAME, sName);
        values.put(KEY_IDFISHTANK, idFishTank);
        values.put(KEY_IDTECHNIC, idTechnic);
        // Uses the same dd/MM/yyyy HH:mm text as the other tables, and date must not be null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");  
		values.put(KEY_DATE, simpleDateFormat.format(date));
		values.put(KEY_DES, sDescription);
		values.put(KEY_PRICE,price);
        return values;
    }

    public long createMaintance(String sName,int idFishTank,int idTechnic,Date date,String sDescription,double price) {
        ContentValues initialValues = createContentValues(sName,idFishTank,idTechnic,date,sDescription,price);
        return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
    }

    public boolean updateMaintance(int maintanceID,String sName, int idFishTank, int idTechnic, Date date, String sDescription,double price) {
        ContentValues updateValues = createContentValues(sName,idFishTank,idTechnic,date,sDescription,price);
        // Overwrites all six columns of the row with that _id and returns true if a row changed.
        return database.update(DATABASE_TABLE, updateValues, KEY_ID + "=" + maintanceID, null) > 0;
    }

    /**
     * Deletes with no reference check and returns false when no row has that id.
     */
    public boolean deleteMaintance(long maintanceID) {
        return database.delete(DATABASE_TABLE, KEY_ID + "=" + maintanceID,null) > 0;
    }

    public Cursor fetchAllMaintance() {

        String[] filed=new String[] {
        		KEY_ID,
        		KEY_NAME,
        		KEY_IDFISHTANK,
                KEY_IDTECHNIC,
                KEY_DATE,
                KEY_DES,
                KEY_PRICE};       
        return database.query(DATABASE_TABLE,filed,null,null,null,null,DbUtility.NewestFirst(KEY_DATE));
    }
    
    public Cursor fetchMaintanceByFilter(int id ) {

        String[] filed=new String[] {
                KEY_ID,
                KEY_NAME,
        		KEY_IDFISHTANK,
                KEY_IDTECHNIC,
                KEY_DATE,
                KEY_DES,
                KEY_PRICE};
    	Cursor mCursor=database.query(DATABASE_TABLE,filed,KEY_ID + " =  " + id,null,null,
		null,KEY_DATE + " DESC");    
        
        return mCursor;

    }
    
    /**
     * One maintenance row for the tank is enough to make DbFishTank.deleteFishTank refuse the
     * delete.
     */
    public boolean IsUsedByFishTank(int nId) {

		boolean bRet=false;
    	Cursor mCursor = database.query(DATABASE_TABLE, new String[] {KEY_ID}, KEY_IDFISHTANK + " =  " + nId,
				null, null, null, null);
		mCursor.moveToFirst();
		if (mCursor.getCount() > 0) {
			bRet = true;
		} else {
			bRet = false;
			
		}
		return bRet;
	}
    
    /**
     * Runs the same existence check, keyed on idTechnic instead of idFishTank.
     */
    public boolean IsUsedByTecnique(int nId) {

		boolean bRet=false;
    	Cursor mCursor = database.query(DATABASE_TABLE, new String[] {KEY_ID}, KEY_IDTECHNIC + " =  " + nId,
				null, null, null, null);
		mCursor.moveToFirst();
		if (mCursor.getCount() > 0) {
			bRet = true;
		} else {
			bRet = false;
			
		}
		return bRet;
	}
     
    /**
     * Returns one row whose tot column is the summed price of all the tank's jobs. For example,
     * 10.0 and 25.5 give 35.5, and a tank with no jobs gets NULL.
     */
    public Cursor fetchTotMaintanceByFishTank(int idFishTank) {
		String StringSql = "SELECT  SUM(" + KEY_PRICE + ") as tot  FROM "
				+ DATABASE_TABLE + "  WHERE " + KEY_IDFISHTANK + " =  "
				+ idFishTank;
		Cursor mCursor = database.rawQuery(StringSql, null);
		return mCursor;
	}
}
