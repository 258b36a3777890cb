/*
 * Stores water test readings in the "waterAnalysis" table, each row tying a test id and a fish
 * tank id to a date string, a description and a numeric value. After open() sets the shared
 * database field, callers insert, update and delete rows by _id, fetch them by id, test, tank or
 * date, and ask whether a test or tank id is still referenced. Dates are written as formatted
 * strings, so the grouping and statistics queries rebuild a sortable key from character positions
 * in that text with SQLite substr.
 */
package com.velvavia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DbWaterAnalysis {
	private static final String LOG_TAG = DbEquipment.class.getSimpleName();
	public static final String KEY_ID = "_id";
	public static final String KEY_IDTEST = "idTest";
	public static final String KEY_IDFISHTANK = "idFishTank";
	public static final String KEY_DATE = "date";
	public static final String KEY_DES = "description";
	public static final String KEY_VALUE = "value";

	private static final String DATABASE_TABLE = "waterAnalysis";

	// SQLite Database
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private Context context;

	public DbWaterAnalysis(Context ctx) {
		this.context = ctx;
	}

	// Open connection to SQLite. Prepare Database fro write
	public DbWaterAnalysis open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	// Close Datbase
	public void close() {
		dbHelper.close();
	}

	/**
	 * Builds the five data columns shared by create and update; _id is left out so SQLite assigns
	 * it.
	 */
	private ContentValues createContentValues(int idTest, int nFishTank, Date date,
			String sDescription, double value) {
		ContentValues values = new ContentValues();

		values.put(KEY_IDTEST, idTest);
		values.put(KEY_IDFISHTANK, nFishTank);

		SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		values.put(KEY_DATE, sdfInput.format(date));

		values.put(KEY_DES, sDescription);
		values.put(KEY_VALUE, value);

		return values;
	}

	public long createWaterAnalysis(int idTest, int nFishTank, Date date, String sDescription,
			double value) {

		ContentValues initialValues = createContentValues(idTest, nFishTank, date, sDescription,
				value);
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateWaterAnalysis(int waterAnalysisID, int idTest, int nFishTank, Date date,
			String sDescription, double value) {
		ContentValues updateValues = createContentValues(idTest, nFishTank, date, sDescription,
				value);
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "="
				+ waterAnalysisID, null) > 0;
	}

	/**
	 * Reports true only when delete removed at least one row.
	 */
	public boolean deleteWaterAnalysis(long waterAnalysisID) {
		boolean bRet = false;
		if (database.delete(DATABASE_TABLE, KEY_ID + "=" + waterAnalysisID, null) > 0)
			bRet = true;
		return bRet;
	}

	/**
	 * Sorted by idTest ascending, then within each test by the date text descending, which
	 * compares characters from the start of the string and not calendar values.
	 */
	public Cursor fetchAllWaterAnalysis() {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_IDTEST,
				KEY_IDFISHTANK, KEY_DATE, KEY_DES, KEY_VALUE }, null, null, null, null,
				KEY_IDTEST + "," + KEY_DATE + " DESC");
	}
	
	/**
	 * Returns one row per distinct date string plus a dt key made from characters 7–10, 4–5 and
	 * 1–2 of that string. With the day/month/year layout written by createContentValues, these are
	 * year, month and day, so ordering by dt DESC lists the newest days first.
	 */
	public Cursor fetchAllWaterAnalysisGrouppingByDate() {
		
		String StringSql="SELECT "+KEY_DATE +", substr("+KEY_DATE+",7,4)||substr("+KEY_DATE+",4,2)||substr("+KEY_DATE+",1,2) as dt FROM " + DATABASE_TABLE +
				"  GROUP BY "+KEY_DATE +" ORDER BY  dt DESC";
		
		return database.rawQuery(StringSql, null);
	}

	/**
	 * Matches rows whose date text equals the formatted argument exactly, so the Date must format
	 * to the same string that was stored.
	 */
	public Cursor fetchWaterAnalysisByDate(Date dt) {
		SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_IDTEST,
				KEY_IDFISHTANK, KEY_DATE, KEY_DES, KEY_VALUE },
				KEY_DATE + " =  '" + sdfInput.format(dt) + "'", null, null,
				null, KEY_DATE + " DESC");
	}

	/**
	 * Filters on _id, so at most one row comes back.
	 */
	public Cursor fetchWaterAnalysisByFilter(int id) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_IDTEST,
				KEY_IDFISHTANK, KEY_DATE, KEY_DES, KEY_VALUE }, KEY_ID + " =  "
				+ id, null, null, null, KEY_DATE + " DESC");
	}
	
	/**
	 * Filters on idTest, returning every reading of that test.
	 */
	public Cursor fetchWaterAnalysisByTest(int idTest) {
		return database.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_IDTEST,
				KEY_IDFISHTANK, KEY_DATE, KEY_DES, KEY_VALUE }, KEY_IDTEST + " =  "
				+ idTest, null, null, null, DbUtility.NewestFirst(KEY_DATE));
	}
	
	/**
	 * The dt key here takes characters 9–10 (the last two year digits), then month, then day, so
	 * the sort is by two-digit year. GROUP BY date collapses rows that share a date string into
	 * one row each.
	 */
	public Cursor fetchWaterAnalysisByTestAndTanks(int idTest, int idFishTank) {
		String StringSql="SELECT "+ KEY_ID + ", " + KEY_IDTEST +", "+KEY_IDFISHTANK+", "+KEY_DATE+
				", "+KEY_DES+", "+KEY_VALUE+", substr("+KEY_DATE+",9,2)||substr("+KEY_DATE+",4,2)||substr("+KEY_DATE+",1,2) as dt FROM " + DATABASE_TABLE 
				+ " WHERE " + KEY_IDTEST + " =  "
				+ idTest + " AND "+ KEY_IDFISHTANK + " = "+ idFishTank +
				" GROUP BY "+KEY_DATE +" ORDER BY  dt DESC";
		
		return database.rawQuery(StringSql, null);
	}
	
	/**
	 * Returns date and value pairs for one tank and one test, ordered by the same two-digit-year
	 * dt key as above.
	 */
	public Cursor fetchStatsAnalysis(Date dtStart, Date dtEnd, int nTest,int nFishTank) {
		
		String StringSql="SELECT "+KEY_DATE +", " + KEY_VALUE+", substr("+KEY_DATE+",9,2)||substr("+KEY_DATE+",4,2)||substr("+KEY_DATE+",1,2) as dt  FROM " + DATABASE_TABLE +
				" " +
				" WHERE " +KEY_IDFISHTANK+" =  "+nFishTank+" AND "+KEY_IDTEST+" =  "+nTest+" ORDER BY dt DESC";
		
		return database.rawQuery(StringSql, null);
	}

	/**
	 * Zeroes the hour, minute, second and millisecond fields in the default time zone and returns
	 * the Date.toString text of the result.
	 */
	private static String dateOnly(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);

		cal.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
		cal.set(Calendar.MINUTE, 0); // set minute in hour
		cal.set(Calendar.SECOND, 0); // set second in minute
		cal.set(Calendar.MILLISECOND, 0); // set millis in second

		return cal.getTime().toString();
	}
	
	/**
	 * Returns true when any row references test nId. Only the cursor's count is read, so
	 * moveToFirst does not change the result.
	 */
	public boolean IsUsedByTest(int nId){
		Cursor cs=database.query(DATABASE_TABLE, new String[] { KEY_ID }, KEY_IDTEST + " =  " + nId, null, null, null, null);
		cs.moveToFirst();
		if(cs.getCount()>0)
			return true;
		return false;
	}
	
	/**
	 * The same count check as above, made against idFishTank.
	 */
	public boolean IsUsedByFishTank(int nId){
		Cursor cs=database.query(DATABASE_TABLE, new String[] { KEY_ID }, KEY_IDFISHTANK+ " =  " + nId, null, null, null, null);
		cs.moveToFirst();
		if(cs.getCount()>0)
			return true;
		return false;
	}
}
