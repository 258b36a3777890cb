/*
 * Reads and writes the family table (name and description) through a DatabaseHelper that open()
 * must create first. Deleting a family is allowed only when neither the fish table nor the
 * invertebrates table still refers to it; otherwise the user is told the delete was refused.
 */
package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvavia.UTIL.UtilMessage;

public class DbFamily {
	
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DESCRIPTION = "description";

	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	private static final String DATABASE_TABLE = "family";

	private Context context;

	private SQLiteDatabase database;

	private DatabaseHelper dbHelper;

	public DbFamily(Context context) {
		this.context = context;
	}

	public DbFamily open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(String name, String description  ) {
		ContentValues values = new ContentValues();
		
		values.put(KEY_NAME, name);
		values.put(KEY_DESCRIPTION, description);

		return values;
	}

	public long createFamily(String name,String description) {
		ContentValues initialValues = createContentValues(name,description);

		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateFamily(long id,String name,String description) {
		ContentValues updateValues = createContentValues(name,description);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ id, null) > 0;
	}

	/**
	 * Opens both a DbFish and a DbInvertebrates before checking. The row is deleted only when
	 * neither one reports the id as used. If either does, UtilMessage.NoDelete is shown and the
	 * method returns false. Both helpers are closed on every path before returning.
	 */
	public boolean deleteFamily(int id, Activity activity) {
		
		DbFish dbF = new DbFish(context);
		DbInvertebrates dbI = new DbInvertebrates(context);
		
		dbF.open();
		dbI.open();
		
		boolean bRet = false; 

		if( !dbF.IsUsedByFamily(id) && !dbI.IsUsedByFamily(id)) {
			
			if( database.delete(DATABASE_TABLE, KEY_ID + "=" + id, null) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
			
		} else {
			UtilMessage.NoDelete(activity);
		}
		
		dbF.close();
		dbI.close();
		
		return bRet;
	
	}

	/**
	 * Returns all families sorted by name, with the columns _id, name, description.
	 */
	public Cursor fetchAllFamily() {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,KEY_NAME,KEY_DESCRIPTION }, null, null,null, null, KEY_NAME);
	}

	/**
	 * Selects rows by _id and returns the same columns as fetchAllFamily.
	 */
	public Cursor fetchFamilyByFilter(int fId) {

		return database.query(DATABASE_TABLE,new String[] { KEY_ID,KEY_NAME,KEY_DESCRIPTION }, KEY_ID + " =  " + fId, null, null, null, KEY_NAME);
	}


}
