/*
 * Stores and queries links between disease ids and symptom ids in the diseasesSymptoms table of a
 * SQLiteDatabase. Callers must call open() first: it creates a DatabaseHelper and keeps a writable
 * database in fields that every other method uses, and close() releases that helper. Create and
 * update both build their rows through createContentValues, so they always write the same two
 * columns. Besides plain row access by _id, the class can check whether a disease and symptom pair
 * exists, and it can find the diseases that have a whole set of symptoms.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbDiseasesSymptoms {
	
	public static final String KEY_ID = "_id";
	
	public static final String KEY_IDDISEASES = "idDiseases";	
	public static final String KEY_IDSYMPTOMS = "idSymptoms";	
	
	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	private static final String DATABASE_TABLE = "diseasesSymptoms";

	private Context context;

	private SQLiteDatabase database;

	private DatabaseHelper dbHelper;

	public DbDiseasesSymptoms(Context context) {
		this.context = context;
	}

	/**
	 * Must run before any other method, because database stays null until it does. It returns this
	 * so a caller can chain it straight after the constructor.
	 */
	public DbDiseasesSymptoms open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	private ContentValues createContentValues(int idDiseases, int idSymptoms ) {
		ContentValues values = new ContentValues();
		
		values.put(KEY_IDDISEASES, idDiseases);
		values.put(KEY_IDSYMPTOMS, idSymptoms);

		return values;
	}

	public long createDiseasesSymptoms(int idDiseases ,int idSymptoms) {
		ContentValues initialValues = createContentValues(idDiseases ,idSymptoms);

		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns true when at least one row with that _id was changed. An id with no row gives false,
	 * and the row is not inserted.
	 */
	public boolean updateDiseasesSymptoms(long id,int idDiseases ,int idSymptoms ) {
		ContentValues updateValues = createContentValues(idDiseases ,idSymptoms);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ id, null) > 0;
	}

	public boolean deleteDiseasesSymptoms(long id) {
		
		boolean bRet = false;
		
		if( database.delete(DATABASE_TABLE, KEY_ID + "=" + id, null) > 0) {
			bRet = true;
		} else {
			bRet = false;
		}
		
		return bRet;
	
	}
	
	/**
	 * Removes every link row of one disease in one statement. It returns false when the disease
	 * had no links.
	 */
	public boolean deleteAllByDiseases(long id) {
		
		boolean bRet = false;
		
		if(database.delete(DATABASE_TABLE, "idDiseases" + "=" + id, null)> 0) {
			bRet = true;
		} else {
			bRet = false;
		}
		
		return bRet;
	
	}

	public Cursor fetchAllDiseasesSymptoms() {

		return database.query(DATABASE_TABLE,new String[] { KEY_ID,KEY_IDDISEASES,
				KEY_IDSYMPTOMS }, null, null, null, null, null);
	}

	/**
	 * Filters on _id, not on idDiseases, so it yields at most one row.
	 */
	public Cursor fetchDiseasesSymptomsByFilter(int fId) {

		return database.query(DATABASE_TABLE,new String[] { KEY_ID,KEY_IDDISEASES,
				KEY_IDSYMPTOMS }, KEY_ID + " =  " + fId, null, null, null, null);
	}
	
	/**
	 * True when the pair exists at least once. If the same pair is stored twice, the result is
	 * still true.
	 */
	public boolean fetchSymptomsByDiseases(int fIdDis,int fIdSympt) {
		boolean bRet = false; 
		
		Cursor cs = database.query(DATABASE_TABLE,new String[] { KEY_ID,KEY_IDDISEASES,
				KEY_IDSYMPTOMS }, KEY_IDDISEASES + " =  " + fIdDis + " AND " + KEY_IDSYMPTOMS + " = " + fIdSympt, null, null, null, null);
	
		if( cs.getCount() > 0 ) {
			bRet = true;
		}
		
		return bRet;
	}
	
	
	/**
	 * fIdSymptom holds symptom ids separated by semicolons. For example, "3;7" adds joins table0
	 * and table1, bound to "3" and "7", so only diseases linked to both 3 and 7 survive. The ids
	 * are passed as ? arguments rather than spliced into the SQL text.
	 */
	public Cursor fetchAllDiseasesBySympt(String fIdSymptom) {
		
		String[] value = fIdSymptom.split(";");
		
		String StringSql="SELECT diseasesSymptoms.idDiseases FROM diseasesSymptoms ";
		
		// one self-join per symptom: only diseases having every listed symptom remain
		for( int i=0; i<value.length;i++	){
			StringSql = StringSql + " INNER JOIN diseasesSymptoms table" + i + " ON diseasesSymptoms.idDiseases = table" + i +".idDiseases AND table" + i +".idSymptoms=?";		
		}
		
		// Each matching disease appears once, even when the joins produce several rows for it.
		StringSql = StringSql + " GROUP BY diseasesSymptoms.idDiseases";
		
		return  database.rawQuery(StringSql, value);


	}
	
	
	/**
	 * Gives the same test as fetchSymptomsByDiseases, but the symptom id comes first in the
	 * argument order.
	 */
	public boolean IsUsedBySympt(int idSymptomp,int idDiseases) {
		
		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID, }, KEY_IDDISEASES + " = " + idDiseases + " AND " + KEY_IDSYMPTOMS + " =  " + idSymptomp, null, null, null, null);
		cs.moveToFirst();

		boolean bRet;

		if( cs.getCount() > 0 ) {
			bRet = true;
		} else {
			bRet = false;
		}
		
		return bRet;
		
	}



}
