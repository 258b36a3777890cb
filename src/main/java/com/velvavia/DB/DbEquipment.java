/*
 * Reads and writes the equipment table, where each row holds a name and a description. It uses the
 * same open/close lifecycle as the other table classes. Deletion first checks the technique table
 * through DbTechnique and refuses to remove equipment that is still referenced there.
 */
package com.velvavia.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvavia.UTIL.UtilMessage;

public class DbEquipment {
	
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DES = "description";

	private static final String LOG_TAG = DbEquipment.class.getSimpleName();

	private static final String DATABASE_TABLE = "equipment";

	private Context context;

	private SQLiteDatabase database;

	private DatabaseHelper dbHelper;

	public DbEquipment(Context context) {
		this.context = context;
	}

	public DbEquipment open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(String name, String des  ) {
		ContentValues values = new ContentValues();
		
		values.put(KEY_NAME, name);
		values.put(KEY_DES, des);

		return values;
	}

	public long createEquipment(String name,String des) {
		ContentValues initialValues = createContentValues(name,des);

		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateEquipment(long id,String name,String des) {
		ContentValues updateValues = createContentValues(name,des);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ id, null) > 0;
	}

	/**
	 * Opens its own DbTechnique for the check and closes it on both paths. When IsUsedByEquipment
	 * reports the id as in use, no delete runs: UtilMessage.NoDelete is shown to the user and the
	 * method returns false.
	 */
	public boolean deleteEquipment(int id, Activity activity) {
		
		boolean bRet = false;
		
		DbTechnique dbT = new DbTechnique(context);
		dbT.open();
		
		if( !dbT.IsUsedByEquipment(id)) {
			
			if( database.delete(DATABASE_TABLE, KEY_ID + "=" + id, null) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
			
		} else {
			UtilMessage.NoDelete(activity);
		}
		
		dbT.close();
		
		return bRet;
	
	}

	/**
	 * Returns every equipment row ordered by name, with the columns in the order _id, name,
	 * description.
	 */
	public Cursor fetchAllequipments() {

		return database.query(DATABASE_TABLE, new String[] { KEY_ID,KEY_NAME,KEY_DES }, null, null,null, null, KEY_NAME);
	}

	/**
	 * Selects rows by _id and returns the same three columns as fetchAllequipments.
	 */
	public Cursor fetchEquipmentByFilter(int fId) {

		return database.query(DATABASE_TABLE,new String[] { KEY_ID,KEY_NAME,KEY_DES }, KEY_ID + " =  " + fId, null, null, null, KEY_NAME);
	}


}
