/*
 * Records water changes for a fish tank in the "waterChange" table: date, the operation as a
 * spinner position, the water type text, liters, provenance, salt and note. Construct it with a Context, call open()
 * to set the shared database field, then create, update, delete and fetch rows by _id, closing
 * through the helper afterwards. Every write goes through createContentValues, and both reads
 * return rows ordered by the date string, descending.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DbWaterChange {
	 private static final String LOG_TAG = DbEquipment.class.getSimpleName();
	 public static final String KEY_ID = "_id";
	 public static final String KEY_IDFISHTANK = "idFishTank";
	 public static final String KEY_DATE = "date";
	 public static final String KEY_OPERATION = "operation";
	 public static final String KEY_WATERTYPE = "waterType";
	 public static final String KEY_LITERS = "liters";
	 public static final String KEY_PROVENANCE = "provenance";
	 public static final String KEY_SALT = "salt";
	 public static final String KEY_NOTE = "note";
	 
	 private static final String DATABASE_TABLE = "waterChange";
	  
	   
	    //SQLite Database
	    private DatabaseHelper dbHelper;
	    /**
	     * Assigned only by open(); every method below dereferences it.
	     */
	    private SQLiteDatabase database;
	
		
	
	 
	    private Context context;
	  
	    public DbWaterChange(Context ctx) {
	        this.context = ctx;
	    }
	 
	    public DbWaterChange open() throws SQLException {
	    	dbHelper = new DatabaseHelper(context);
	        database = dbHelper.getWritableDatabase();
	        return this;
	    }
	 
	    //Close Datbase
	    public void close() {
	        dbHelper.close();
	    }
	    
		/**
		 * Salt is kept as a String while liters is a double, so callers pass salt already as text.
		 */
		private ContentValues createContentValues(int nIdFishTank, Date date, String sWaterType, int nOperation, double dLiters, String sProvenance, String sSalt, String sNote) {

			ContentValues values = new ContentValues();
			 
			values.put(KEY_IDFISHTANK,	nIdFishTank );
			
			SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			
			values.put(KEY_DATE, sdfInput.format(date));
	
			values.put(KEY_OPERATION,	nOperation      );
			values.put(KEY_WATERTYPE,	sWaterType );
			values.put(KEY_LITERS,	    dLiters    );
			values.put(KEY_PROVENANCE,	sProvenance);
			values.put(KEY_NOTE,        sNote      );
			values.put(KEY_SALT,        sSalt      );
				
			return values;
		}
		
	    /**
	     * Returns the SQLite row id; insertOrThrow raises SQLException instead of returning -1 on
	     * failure.
	     */
	    public long createWaterChange(int nIdFishTank, Date date, String sWaterType, int nOperation, double dLiters, String sProvenance, String sSalt, String sNote){
	      
	        ContentValues initialValues = createContentValues(nIdFishTank, date, sWaterType, nOperation, dLiters, sProvenance, sSalt, sNote);
	        
	        return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	    }
	    
	    /**
	     * Replaces all eight data columns of the row whose _id is waterChangeID, and returns true
	     * only if such a row existed.
	     */
	    public boolean updateWaterChange(int waterChangeID, int nIdFishTank, Date date, String sWaterType, int nOperation, double dLiters, String sProvenance, String sSalt, String sNote){
			ContentValues updateValues = createContentValues(nIdFishTank, date, sWaterType, nOperation, dLiters, sProvenance, sSalt, sNote);
			
			return database.update(DATABASE_TABLE, updateValues, KEY_ID + "=" + waterChangeID ,null) > 0;
		}
	    
	    /**
	     * Returns true only when at least one row was removed.
	     */
	    public boolean deleteWaterChange(long waterChangeID){

	    	boolean bRet=false;
	        if (database.delete(DATABASE_TABLE, KEY_ID + "=" + waterChangeID, null)>0)
	        	bRet=true;
	        return bRet;
	    }
	    
	    /**
	     * Newest first, by the year, month, day and time of the date text written by
	     * createContentValues.
	     */
	    public Cursor fetchAllWaterChange(){
			return database.query(DATABASE_TABLE, new String[] { KEY_ID ,KEY_IDFISHTANK, KEY_DATE, KEY_OPERATION, KEY_WATERTYPE, KEY_LITERS, KEY_PROVENANCE, KEY_SALT , KEY_NOTE}, null, null, null, null,DbUtility.NewestFirst(KEY_DATE));			
	    	}
	    
	    /**
	     * Filters on _id, so at most one row comes back.
	     */
	    public Cursor fetchWaterChangeByFilter(int id) {
			return database.query(DATABASE_TABLE, new String[] { KEY_ID ,KEY_IDFISHTANK, KEY_DATE, KEY_OPERATION, KEY_WATERTYPE, KEY_LITERS, KEY_PROVENANCE, KEY_SALT , KEY_NOTE}, KEY_ID + " =  " + id, null, null, null,  KEY_DATE+" DESC");
	    }
	    
	    /**
	     * Reports whether any water change still points at tank nId, by counting the matching _id
	     * rows.
	     */
	    public boolean IsUsedByFishTank(int nId){
			Cursor cs=database.query(DATABASE_TABLE, new String[] { KEY_ID }, KEY_IDFISHTANK + " =  " + nId, null, null, null, null);
			cs.moveToFirst();
			boolean bRet = cs.getCount()>0;
			cs.close();
			return bRet;
		}
	    
}
