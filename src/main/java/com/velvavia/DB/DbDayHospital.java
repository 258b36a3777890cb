/*
 * Reads and writes the dayHospital table, where each row records an animal admitted to a tank for
 * treatment of a disease. Callers construct it with a Context, call open to get a writable
 * database from a new DatabaseHelper, use the other methods, then call close. Every public method
 * other than the constructor and open uses fields that stay null until open runs. The queries
 * treat type 1 as meaning idPatient is a fish and type 0 as an invertebrate, and idOutback 0 marks
 * an admission still open. The IsUsedBy checks let callers refuse deletes; DbDiseases uses
 * IsUsedByDiseases this way.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

//Table dayHospital
//KEY_DATE = data
//KEY_TYPE = tipo - Vertebrati / Invertebrati
//KEY_IDPATIENT = paziente
//KEY_IDDISEASES = malattia
//KEY_IDFISHTANK = vasca
//KEY_NOTE = note
//KEY_MEDICINES = medicine
//KEY_IDOUTBACK = Dimesso SI/NO 

public class DbDayHospital {
	public static final String KEY_DATE = "date";
	public static final String KEY_TYPE = "type";
	public static final String KEY_IDPATIENT = "idPatient";
	public static final String KEY_IDDISEASES = "idDiseases";
	public static final String KEY_IDFISHTANK = "idFishTank";
	public static final String KEY_NOTE = "note";
	public static final String KEY_MEDICINES = "medicines";
	public static final String KEY_IDOUTBACK = "idOutback";

	/**
	 * BaseColumns._id, the autoincrement primary key declared in DatabaseHelper, so update, delete
	 * and fetch by id each reach at most one row.
	 */
	public static final String KEY_ID = BaseColumns._ID;

	private static final String LOG_TAG = DbTestRegistry.class.getSimpleName();

	private static final String DATABASE_TABLE = "dayHospital";
	private Context context;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public DbDayHospital(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new DatabaseHelper. The first getWritableDatabase call creates or
	 * upgrades velvavia.db, and it throws if the file cannot be opened for writing.
	 */
	public DbDayHospital open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Only valid after open, since dbHelper is assigned there.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Shared by create and update, so both write the same eight columns with the same date
	 * pattern. date must not be null: the column is not null and the value is formatted directly.
	 */
	private ContentValues createContentValues(Date date, int nType, int nIdPatient, int nIdDiseases, int nIdFishTank, String sNote, String sMedicines, int nIdOutback) {
		ContentValues values = new ContentValues();
		// For example, 5 March 2024 14:30 is stored as "05/03/2024 14:30".
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm"); 
		values.put(KEY_DATE, formatter.format(date));
		values.put(KEY_TYPE, nType);
		values.put(KEY_IDPATIENT, nIdPatient);
		values.put(KEY_IDDISEASES, nIdDiseases);
		values.put(KEY_IDFISHTANK, nIdFishTank);
		values.put(KEY_NOTE, sNote);
		values.put(KEY_MEDICINES, sMedicines);
		values.put(KEY_IDOUTBACK, nIdOutback);
		
		return values;
	}

	public long createDayHospital(Date date, int nType, int nIdPatient, int nIdDiseases, int nIdFishTank, String sNote, String sMedicines, int nIdOutback) {
		ContentValues initialValues = createContentValues(date, nType, nIdPatient, nIdDiseases, nIdFishTank, sNote, sMedicines, nIdOutback);
		
		// Returns the new _id. insertOrThrow throws SQLException rather than returning -1 when the
		// insert fails.
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateDayHospital(long idDayHospital, Date date, int nType, int nIdPatient, int nIdDiseases, int nIdFishTank, String sNote, String sMedicines, int nIdOutback) {
		ContentValues updateValues = createContentValues(date, nType, nIdPatient, nIdDiseases, nIdFishTank, sNote, sMedicines, nIdOutback);
		// Overwrites every column of the row, date included. Returns true only if a row with that
		// _id existed.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "=" + idDayHospital, null) > 0;
	}

	public boolean deleteDayHospital(long idDH) {
		boolean bRet = false; 
		// False when no row had that id.
		if (database.delete(DATABASE_TABLE, KEY_ID + "=" + idDH, null) > 0) bRet = true;
		else bRet = false;
		return bRet;
	}

	/**
	 * Every admission, open or discharged, ordered by the clause that DbUtility.NewestFirst builds
	 * for the date column.
	 */
	public Cursor fetchAllDayHospital() {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_DATE, 
				KEY_TYPE, KEY_IDPATIENT, KEY_IDDISEASES, KEY_IDFISHTANK, KEY_NOTE, 
				KEY_MEDICINES, KEY_IDOUTBACK }, null, null, null, null, DbUtility.NewestFirst(KEY_DATE));
	}	
	
	/**
	 * _id is the primary key, so this returns at most one row and the sort has nothing to order.
	 */
	public Cursor fetchDayHospitalByID(int id) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_DATE, 
				KEY_TYPE, KEY_IDPATIENT, KEY_IDDISEASES, KEY_IDFISHTANK, KEY_NOTE, 
				KEY_MEDICINES, KEY_IDOUTBACK }
		, KEY_ID+" = "+" "+ id, null, null, null, KEY_DATE + " DESC");
	}
	
	/**
	 * Open admissions of one fish: type 1 and idOutback 0. For example, fish 7 with one discharged
	 * row (idOutback 1) and one open row returns only the open row, while IsUsedByFish(7) is true
	 * because it ignores idOutback.
	 */
	public Cursor fetchDayHospitalByFish(int idPatient) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_DATE, 
				KEY_TYPE, KEY_IDPATIENT, KEY_IDDISEASES, KEY_IDFISHTANK, KEY_NOTE, 
				KEY_MEDICINES, KEY_IDOUTBACK }
		, KEY_IDPATIENT + " = " + " " + idPatient + " AND " + KEY_TYPE + " = 1 AND " + KEY_IDOUTBACK + " = 0 " , null, null, null, KEY_DATE + " DESC");
	}

	/**
	 * Same filter with type 0, for invertebrates.
	 */
	public Cursor fetchDayHospitalByInvertebrates(int idPatient) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_DATE, 
				KEY_TYPE, KEY_IDPATIENT, KEY_IDDISEASES, KEY_IDFISHTANK, KEY_NOTE, 
				KEY_MEDICINES, KEY_IDOUTBACK }
		, KEY_IDPATIENT + " = " + " " + idPatient + " AND " + KEY_TYPE + " = 0 AND " + KEY_IDOUTBACK + " = 0 ", null, null, null, KEY_DATE + " DESC");
	}
	
	/**
	 * Any admission row counts, discharged or not. It is used to block deletion of the referenced
	 * tank.
	 */
	public boolean IsUsedByFishTank(int nId) {
		// Only _id is fetched, since the rows are only counted.
		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID }
		, KEY_IDFISHTANK+" = "+" "+ nId, null, null, null, null); 
		cs.moveToFirst();
		
		boolean bRet = false;
		if (cs.getCount() > 0) bRet = true;
		else bRet = false;
		cs.close();
		return bRet;
	}
	
	/**
	 * Called by DbDiseases.deleteDiseases before it removes a disease. True if any admission, open
	 * or discharged, names this disease.
	 */
	public boolean IsUsedByDiseases(int nId) {
		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID }
		, KEY_IDDISEASES+" = "+" "+ nId, null, null, null, null); 
		cs.moveToFirst();
		
		boolean bRet = false;
		if (cs.getCount() > 0) bRet = true;
		else bRet = false;
		return bRet;
	}
	
	/**
	 * The type 1 condition matters because fish and invertebrate ids come from separate tables and
	 * can be equal. An invertebrate admission with the same number does not count.
	 */
	public boolean IsUsedByFish(int nId) {
		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID }
		, KEY_TYPE+" = 1 AND "+KEY_IDPATIENT+" = "+" "+ nId, null, null, null, null); 
		cs.moveToFirst();
		
		boolean bRet = false;
		if (cs.getCount() > 0) bRet = true;
		else bRet = false;
		return bRet;
	}
	
	/**
	 * Mirror of IsUsedByFish for type 0 rows.
	 */
	public boolean IsUsedByInvertebrates(int nId) {
		Cursor cs = database.query(DATABASE_TABLE, new String[] { KEY_ID }
		, KEY_TYPE+" = 0 AND "+ KEY_IDPATIENT +" = "+" "+ nId, null, null, null, null); 
		cs.moveToFirst();
		
		boolean bRet = false;
		if (cs.getCount() > 0) bRet = true;
		else bRet = false;
		return bRet;
	}
}
