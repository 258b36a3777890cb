/*
 * Holds app settings in the options table: an automatic-backup flag, a backup day, a backup mail
 * value, a last-position flag, a default tank id, a position and spare extra slots. open() makes
 * sure a row exists. All four update methods write with no where clause, so callers never need the
 * row's id. fetchOptions reads the settings back as a cursor. open() must run before any other
 * call, because it sets the database field.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

//tabella con un solo record, inserito in open() se manca;
//gli aggiornamenti valgono per tutte le righe
public class DbOptions{


    private static final String DATABASE_TABLE = "options";  
    public static final String KEY_ID = "_id";
    public static final String KEY_BACKUPAUTO = "autoBackup";
    public static final String KEY_BACKUPDAY = "backupDay";
    public static final String KEY_BACKUPMAIL = "backupMail";
    public static final String KEY_EXTRA1 = "extra1";
    public static final String KEY_EXTRA2 = "extra2";
    public static final String KEY_EXTRA3 = "extra3";
    public static final String KEY_EXTRA4 = "extra4";
    public static final String KEY_EXTRA5 = "extra5 ";
    public static final String KEY_DATE = "date";
    /**
     * Shares the column name date with KEY_DATE. fetchOptions therefore projects that column
     * twice, and updateDateOptions sets the value read through either key.
     */
    public static final String KEY_BACKUPDATELAST = "date";
    public static final String KEY_LASTPOSITION = "lastPosition";
    public static final String KEY_POS = "pos";
    public static final String KEY_DEFAULTFISHTANK = "defaultFishTank";

    private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context context;

    public DbOptions(Context context) {
    	this.context=context;   
    }

    public DbOptions open() throws SQLException {
    	dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        // The default row stores autoBackup 1, backupDay 1, lastPosition 1 and defaultFishTank 0.
        // Checking the count first stops repeated open() calls from adding more rows.
        Cursor cs=fetchOptions();
        cs.moveToFirst();
        if(cs.getCount()<=0)
        {
        	database.execSQL("INSERT INTO options (autoBackup , backupDay , lastPosition, defaultFishTank)  VALUES (1, 1, 1, 0);");
        }
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    private ContentValues createContentValues(boolean autoBK, int dayBK, String mailBK , boolean lastPosition,int idFishTank) {
        ContentValues values = new ContentValues();
        values.put(KEY_BACKUPAUTO, autoBK);
        values.put(KEY_BACKUPDAY, dayBK);
        values.put(KEY_BACKUPMAIL, mailBK);
        values.put(KEY_LASTPOSITION, lastPosition);
        values.put(KEY_DEFAULTFISHTANK, idFishTank);
        return values;
    }

    /**
     * Adds a row next to the one open() may already have inserted. insertOrThrow throws
     * SQLException on failure.
     */
    public long createOptions(boolean autoBK, int dayBK, String mailBK , boolean lastPosition ,int idFishTank) {
        ContentValues initialValues = createContentValues(autoBK, dayBK, mailBK,lastPosition ,idFishTank);
        return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
    }

    public boolean updateOptions(boolean autoBK,int dayBK,String mailBK , boolean lastPosition,int idFishTank) {
        ContentValues updateValues = createContentValues(autoBK,dayBK,mailBK,lastPosition,idFishTank);
        // Returns true when at least one row changed. lastPosition is stored as 1 or 0.
        return database.update(DATABASE_TABLE, updateValues, null, null) > 0;
    } 
    
    /**
     * Writes the date column as dd/MM/yyyy HH:mm text, and now must not be null.
     */
    public boolean updateDateOptions(Date now) {
        ContentValues values = new ContentValues();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
        values.put(KEY_DATE,simpleDateFormat.format(now));
        return database.update(DATABASE_TABLE, values, null, null) > 0;
    } 
    
    public boolean updatePositionOptions(int  nPos) {
        ContentValues values = new ContentValues();
        values.put(KEY_POS,nPos);
        return database.update(DATABASE_TABLE, values, null, null) > 0;
    } 
  
    /**
     * Stores versionCode in the extra1 slot, which fetchOptions returns along with the other
     * settings.
     */
    public boolean updateExtra1Options(int versionCode) {
        ContentValues values = new ContentValues();
        values.put(KEY_EXTRA1,versionCode);
        return database.update(DATABASE_TABLE, values, null, null) > 0;
    } 
    
    /**
     * Returns all rows with no ordering. Once open() has succeeded at least one row exists, so
     * callers can read the first row after moveToFirst.
     */
    public Cursor fetchOptions() {

    	 String[] filed=new String[] {
                 KEY_ID,
                 KEY_BACKUPAUTO,
        		 KEY_BACKUPDAY, 
        		 KEY_BACKUPMAIL,
        		 KEY_BACKUPDATELAST,
        		 KEY_LASTPOSITION,
        		 KEY_DEFAULTFISHTANK,
        		 KEY_DATE,
        		 KEY_POS,
        		 KEY_EXTRA1
        };       
         return database.query(DATABASE_TABLE,filed,null,null,null,null,null);
    }
     
}
