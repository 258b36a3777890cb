package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DbToDo {
	 private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();
	 public static final String KEY_ID = "_id"; 
	 public static final String KEY_DATE = "dateTodo";
	 public static final String KEY_TITLE = "title";
	 public static final String KEY_DES = "description";
	 public static final String KEY_STATE = "state";
	 public static final String KEY_IDTECHNIC = "idTechnic";
	 public static final String KEY_IDFISHTANK = "idFishTank";
	 
	 private static final String DATABASE_TABLE = "toDo";
	  
	     
	    //SQLite Database
	    private DatabaseHelper dbHelper;
	    private SQLiteDatabase database;
	    
	
	    private Context context;
	  
	    public DbToDo(Context ctx) {
	        this.context = ctx;
	    }
	 
	    //Open connection to SQLite. Prepare Database fro write
	    public DbToDo open() throws SQLException {
	    	dbHelper = new DatabaseHelper(context);
	        database = dbHelper.getWritableDatabase();
	        return this;
	    }
	 
	    //Close Datbase
	    public void close() {
	        dbHelper.close();
	    }
	    
		/**
		 * Holds the six data columns but not _id, which SQLite assigns on insert and which update
		 * uses only as its WHERE key.
		 */
		private ContentValues createContentValues(Date date, String sTitle, String sDes, int nState, int nIdTechnic, int nIdFishTank) {
			ContentValues values = new ContentValues();
			SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			
			values.put(KEY_DATE, sdfInput.format(date));
			values.put(KEY_TITLE, sTitle);
	
			values.put(KEY_DES, sDes);
			values.put(KEY_STATE, nState);
	
		 	values.put(KEY_IDTECHNIC, nIdTechnic);
		 	values.put(KEY_IDFISHTANK, nIdFishTank);
		 	
			return values;
		}
		
	    /**
	     * Returns the new row id; insertOrThrow raises SQLException instead of returning -1 when
	     * the insert fails.
	     */
	    public long createToDo(Date date, String sTitle, String sDes, int nState, int nIdTechnic, int nIdFishTank) {
	      
	        ContentValues initialValues = createContentValues(date, sTitle, sDes, nState, nIdTechnic, nIdFishTank);
	        return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	    }
	    
	    /**
	     * Overwrites every data column of the row whose _id equals idToDo, and returns false when
	     * no row has that id.
	     */
	    public boolean updateToDo(int idToDo, Date date, String sTitle, String sDes, int nState, int nIdTechnic, int nIdFishTank) {
			ContentValues updateValues = createContentValues(date, sTitle, sDes, nState, nIdTechnic, nIdFishTank);
			return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
					+ idToDo, null) > 0;
		}
	    
	    /**
	     * Returns true even when no row matched, because the count from delete is discarded.
	     */
	    public boolean deleteToDo(int idToDo, Activity act){
	    	
	    	database.delete(DATABASE_TABLE, KEY_ID + "=" + idToDo, null);
	    	
	    	return true;
	    }
	    
	    public Cursor fetchAllToDo() {
			return database.query(DATABASE_TABLE, new String[] { KEY_ID,
					KEY_DATE, KEY_TITLE, KEY_DES,
					KEY_STATE, KEY_IDTECHNIC, KEY_IDFISHTANK }, null, null, null, null,
					null);
	    }
	    
	    /**
	     * Filters on _id, so the cursor holds at most one row.
	     */
	    public Cursor fetchTodoByFilter(int id) {
			return database.query(DATABASE_TABLE, new String[] { KEY_ID,
					KEY_DATE, KEY_TITLE, KEY_DES,
					KEY_STATE, KEY_IDTECHNIC, KEY_IDFISHTANK }, KEY_ID + " =  " + id, null, null, null, null);
		}
	    
	    
}
