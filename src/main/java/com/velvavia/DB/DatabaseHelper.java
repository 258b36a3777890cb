/*
 * Defines the SQLite schema of velvavia.db as create-table strings and applies them through
 * SQLiteOpenHelper. Each Db class shown here builds one of these helpers in its open method to get
 * a writable database. On a new install onCreate runs the constants one after another. On an
 * existing file onUpgrade applies steps keyed on oldVersion, then a repeatable pass that adds
 * urlImage columns where they are missing. Columns such as idFishTank link rows only by value,
 * with no foreign-key clause, so reference checks happen in Java, as in DbDiseases.deleteDiseases.
 */
package com.velvavia.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.velvavia.UTIL.UtilConst;

/**
 * Opens or creates velvavia.db. A fresh install runs onCreate. An older file runs onUpgrade from
 * its stored version up to DATABASE_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Also the file name the helper opens. Changing it makes the app open a new, empty database
	 * instead of the existing file.
	 */
	public static final String DATABASE_NAME = "velvavia.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes the
	 * next getWritableDatabase call run onUpgrade with the old number, so each schema change needs
	 * a matching step there. Lowering it leads to onDowngrade, which is not overridden here and by
	 * default throws.
	 */
	private static final int DATABASE_VERSION = 8;
	
	//Creazione tabella Vasca
	public static final String DATABASE_CREATE_FISHTANK = "create table fishTank (" + 
	                                                      BaseColumns._ID + " integer primary key autoincrement, " + 
	                                                      "  depth double not null, width double not null, height double not null, depthRef double not null, widthRef double not null, " +
	                                                      " heightRef double not null, depthTop double not null, widthTop double not null, heightTop double not null, " +
	                                                      " depthCrypt double not null, widthCrypt double not null, heightCrypt double not null, " + 
	                                                      " dateOn datetime not null, name string not null, type integer not null, active boolean not null, " +
	                                                      " price double not null, picture BLOB, landscape boolean,urlImage String) ";

	//Creazione tabella Test
	public static final String DATABASE_CREATE_TESTREGISTRY = "create table testRegistry (" + 
	                                                      BaseColumns._ID + " integer primary key autoincrement, " + 
	                                                      "  name string not null, min double not null, max double not null, everyDay int not null, unitOfMeasure string, description string) ";
	
	//Creazione tabella Attrezzatura
	public static final String DATABASE_CREATE_EQUIPMENT = "create table equipment (" + 
		      BaseColumns._ID + " integer primary key autoincrement, " + 
		      "  name string not null, description string) ";
	
	//Creazione tabella Tecnica
	public static final String DATABASE_CREATE_TECHNIQUE = "create table technique (" + 
                                                           BaseColumns._ID + " integer primary key autoincrement, " +
                                                           " idFishTank integer not null, idEquipment integer not null, picture BLOB, dateOn datetime, dateOff datetime, model string, brand string, price double, disactive boolean not null, description string, urlImage String) ";
	
	//Creazione tabella Manutenzione
	public static final String DATABASE_CREATE_MAINTANCE = "create table maintance (" + 
                                                           BaseColumns._ID + " integer primary key autoincrement, " +
                                                           " name string not null, idFishTank integer not null, idTechnic integer, date datetime, description string, price double)";

	//Creazione tabella Analisi dell'Acqua
	public static final String DATABASE_CREATE_WATERANALYSIS = "create table waterAnalysis (" + 
                                                               BaseColumns._ID + " integer primary key autoincrement, " + 
                                                               "   idFishTank integer not null, idTest integer not null, date datetime not null, description string, value double not null)";

	//Creazione tabella Cambio Acqua
	public static final String DATABASE_CREATE_WATERCHANGE = "create table waterChange (" + 
                                                             BaseColumns._ID + " integer primary key autoincrement, " +
                                                             "  idFishTank integer not null, date datetime not null, operation integer not null, waterType string, " + 
                                                             " liters double not null, provenance string, salt string, note string)";

	//Creazione tabella Famiglia
	public static final String DATABASE_CREATE_FAMILY = "create table family (" + 
		      BaseColumns._ID + " integer primary key autoincrement, " + 
		      "  name string not null, description string) ";
	
	//Creazione tabella Vertebrati
	public static final String DATABASE_CREATE_FISH = "create table fish (" + 
                                                      BaseColumns._ID + " integer primary key autoincrement, " + 
                                                      " idFishTank integer not null, " +
                                                      " idFamily integer not null," +
                                                      "commonName String," + 
                                                      "name String not null," + 
                                                      "sex integer not null, dateIn datetime, urlImage String, " + 
                                                      " death boolean,dateDeath datetime,purchasePrice double not null,salePrice double not null,note string, picture BLOB)";
	
	//Creazione tabella Invertebrati
	public static final String DATABASE_CREATE_INVERTEBRATES = "create table invertebrates (" + 
                                                               BaseColumns._ID + " integer primary key autoincrement, " + 
                                                               " idFishTank integer not null, " +
                                                               " idFamily integer not null," +
                                                               "commonName String," + 
                                                               "name String not null," + 
                                                               "sex integer not null, dateIn datetime, urlImage String, " + 
                                                               " death boolean,dateDeath datetime,purchasePrice double not null,salePrice double not null,note string, picture BLOB)";
	
	//Creazione tabella Sintomi
	public static final String DATABASE_CREATE_SYMPTOMS = "create table symptoms (" + 
		      BaseColumns._ID + " integer primary key autoincrement, " + 
		      "  name string not null, description string) ";

	//Creazione tabella Diagnosi
	public static final String DATABASE_CREATE_DISEASES = "create table diseases (" + 
		      BaseColumns._ID + " integer primary key autoincrement, " + 
		      "  name string not null, care string) ";
	
	//Creazione tabella Unione Sintomi --> Malattie
	public static final String DATABASE_CREATE_DISEASESSYMPTOMS = "create table diseasesSymptoms (" + 
		      BaseColumns._ID + " integer primary key autoincrement, " + 
		      "  idDiseases integer not null, idSymptoms integer not null) ";
	
	//Creazione tabella Day Hospital
	public static final String DATABASE_CREATE_DAYHOSPITAL = "create table dayHospital (" + 
                                                              BaseColumns._ID + " integer primary key autoincrement, " + 
                                                              "  date datetime not null, type integer not null, idPatient integer not null, idDiseases integer not null, " +
                                                              " idFishTank integer not null, note String, medicines String, idOutback integer not null)"; 

	//Creazione tabella Diario
	public static final String DATABASE_CREATE_DIARY = "create table diary (" + 
                                                       BaseColumns._ID + " integer primary key autoincrement, " + 
                                                       "  date datetime not null, title String not null, note String)"; 

	//Creazione tabella Options
	public static final String DATABASE_CREATE_OPTIONS = "create table options (" + 
                                                         BaseColumns._ID + " integer primary key autoincrement, " + 
                                                         "  autoBackup boolean, backupDay integer,backupMail String, lastPosition boolean, defaultFishTank Integer, " +
                                                         " date datetime, pos integer, extra1 integer, " + 
                                                         " extra2 integer, extra3 integer, extra4 integer, extra5 integer )";
	
	//Creazione tabella Tattiche
	public static final String DATABASE_CREATE_TATTICS = "create table tattics (" + 
                                                         BaseColumns._ID + " integer primary key autoincrement, " + 
                                                         "  idFishTank integer, idItem integer, type String, x double , y double )"; 

	//Creazione tabella Piante
	public static final String DATABASE_CREATE_PLANTS = "create table plants (" + 
                                                        BaseColumns._ID + " integer primary key autoincrement, " + 
                                                        "  idFishTank integer, specimens integer, name String, picture BLOB, dateIn datetime," +
                                                        "death boolean, dateDeath datetime, notions String, lux String, shop String, " +
                                                        " price double, phMin double, phMax double, ghMin double,ghMax double,no2Min double,no2Max double, urlImage String, " +
                                                        "no3Min double,no3Max double,po4Min double,po4Max double,tempMin double,tempMax double)"; 

	//Creazione tabella ToDO
	public static final String DATABASE_CREATE_TODO = "create table toDo (" + 
                                                      BaseColumns._ID + " integer primary key autoincrement, " + 
                                                      "  dateTodo date, title String, description String, state integer, idTechnic integer, idFishTank integer )"; 

	public DatabaseHelper(Context mContext) {
		// A null cursor factory selects the default cursor. No file is opened here; that happens
		// on the first getWritableDatabase or getReadableDatabase call.
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when velvavia.db does not exist yet. SQLiteOpenHelper wraps it in a transaction,
	 * so if a statement throws, no version is stamped and creation is tried again on the next
	 * open. SQLite treats declared names such as string, datetime and boolean as type affinities
	 * rather than strict types, so these columns hold whatever the Db classes write, for example
	 * dates as dd/MM/yyyy HH:mm text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_FISHTANK);
		db.execSQL(DATABASE_CREATE_TESTREGISTRY);
		db.execSQL(DATABASE_CREATE_EQUIPMENT);
		db.execSQL(DATABASE_CREATE_TECHNIQUE);
		db.execSQL(DATABASE_CREATE_MAINTANCE);
		db.execSQL(DATABASE_CREATE_WATERANALYSIS);
		db.execSQL(DATABASE_CREATE_WATERCHANGE);
		db.execSQL(DATABASE_CREATE_FAMILY);
		db.execSQL(DATABASE_CREATE_FISH);
		db.execSQL(DATABASE_CREATE_INVERTEBRATES);
		db.execSQL(DATABASE_CREATE_SYMPTOMS);
		db.execSQL(DATABASE_CREATE_DISEASES);
		db.execSQL(DATABASE_CREATE_DISEASESSYMPTOMS);
		db.execSQL(DATABASE_CREATE_DAYHOSPITAL);
		db.execSQL(DATABASE_CREATE_DIARY);
		db.execSQL(DATABASE_CREATE_OPTIONS);
		db.execSQL(DATABASE_CREATE_TATTICS);
		// The order of these statements has no effect, because no table declares a foreign key. A
		// new table needs its statement here and a matching step in onUpgrade, so that existing
		// installs get it too.
		db.execSQL(DATABASE_CREATE_PLANTS);
	}
	
	/**
	 * The version tests form no else-chain; each block checks oldVersion on its own, so an old
	 * file passes through every block that applies, in order. Upgrading from 2 to 8 skips the
	 * first block, creates plants, adds tattics.type and fills it for every row, then runs the
	 * urlImage pass. From any version between 3 and 7, only the urlImage pass runs.
	 * SQLiteOpenHelper runs this in a transaction too.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 files lack both the tattics table and fishTank.landscape. tattics is built
		// from the current constant, which already includes the type column.
		if (oldVersion == 1) {
			db.execSQL(DATABASE_CREATE_TATTICS);
			// Existing tanks get NULL in the new column, which is why landscape is the one
			// fishTank column without not null.
			db.execSQL("ALTER TABLE fishTank ADD COLUMN landscape boolean");
		}
		
		// Files at versions 1 and 2 both lack plants. It is created from the current definition,
		// so it already has urlImage and the later check skips it.
		if (oldVersion <= 2) {
			db.execSQL(DATABASE_CREATE_PLANTS);
		}

		// Limited to exactly 2 because a version 1 file got tattics with the type column in the
		// first block. Adding the column again would fail as a duplicate.
		if (oldVersion == 2) {
			// The UTIL constant that follows is spliced between single quotes as an SQL text
			// literal. With no WHERE clause, every existing tattics row receives it.
			db.execSQL("ALTER TABLE tattics ADD COLUMN type String");

			//Tutti gli items diventano invertebrati
			db.execSQL("UPDATE tattics" + 
					" SET type = '" + UtilConst.type_Invertebrates + "'");
		}

		// This pass is safe to repeat on any version because each ALTER runs only when the column
		// is absent. Any exception, such as a missing table, silently ends the remaining checks.
		try {
			//Aggiunge la colonna urlImage dove manca
			Cursor csFish = db.rawQuery("SELECT * FROM fish", null);
			// SELECT * is used only to read the column list. getColumnIndex returns -1 when the
			// result has no column by that name, and that is the cue to run ALTER TABLE. ADD
			// COLUMN leaves existing rows with NULL in the new column.
			int colURL = csFish.getColumnIndex("urlImage");
			if (colURL == -1) db.execSQL("ALTER TABLE fish ADD COLUMN urlImage String");
			// Each cursor is closed once its check is done, before the next table is queried.
			csFish.close();

			// invertebrates has the same columns as fish, so it gets the same check.
			Cursor csInv = db.rawQuery("SELECT * FROM invertebrates", null);
			colURL = csInv.getColumnIndex("urlImage");
			if (colURL == -1) db.execSQL("ALTER TABLE invertebrates ADD COLUMN urlImage String");
			csInv.close();
			
			// When the block above created plants, urlImage is already present and this ALTER does
			// not run. It runs only for a plants table that was made without it.
			Cursor csPlants = db.rawQuery("SELECT * FROM plants", null);
			colURL = csPlants.getColumnIndex("urlImage");
			if (colURL == -1) db.execSQL("ALTER TABLE plants ADD COLUMN urlImage String");
			csPlants.close();
			
			Cursor csFishTank = db.rawQuery("SELECT * FROM fishTank", null);
			colURL = csFishTank.getColumnIndex("urlImage");
			if (colURL == -1) db.execSQL("ALTER TABLE fishTank ADD COLUMN urlImage String");
			csFishTank.close();

			// technique is checked last. Since each ALTER depends on its own check, running this
			// pass on a file that already has all five columns changes nothing.
			Cursor csTech = db.rawQuery("SELECT * FROM technique", null);
			colURL = csTech.getColumnIndex("urlImage");
			if (colURL == -1) db.execSQL("ALTER TABLE technique ADD COLUMN urlImage String");
			csTech.close();
		} catch (Exception e) { }
	}
}
