/*
 * Edits one day-hospital record: a fish or invertebrate patient, a disease, the tank used for the
 * cure, a start date, notes, medicines and an outcome. onCreate reads the "Token" extra as the
 * record ID and fills every spinner from the database. When the ID is positive, LoadDH copies the
 * stored row into the widgets; otherwise saving creates a new row. Each spinner keeps a parallel
 * ID list, and the GetKey helpers turn IDs back into positions. Saving checks the IDs, writes the
 * record and, when the outcome is death, marks the patient as dead.
 */
package com.velvavia.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velvavia.DB.DbDayHospital;
import com.velvavia.DB.DbDiseases;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.UTIL.UtilMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayHospitalActivity extends ActionBarActivity implements View.OnClickListener {
	DatePicker dtDateToStart;
	ImageView imgSearch;
	Spinner spnCureFishTank;
	Spinner spnPatient;
	Spinner spnDiseases;
	Spinner spnType;
	Spinner spnOutCome;
	EditText txtDes;
	EditText txtCure;
	/**
	 * ID of the record being edited, taken from the "Token" extra; 0 or less means a new record is
	 * created on save.
	 */
	int nIdDH = 0;
	/**
	 * Set by LoadDH so that the next selection callback on spnType skips reloading the patient
	 * list, keeping the list and patient position LoadDH has just set.
	 */
	boolean bNoLoadType = false;
	/**
	 * Parallel to the spinner entries: index i holds the database ID of entry i, with -1 at index
	 * 0 for the blank entry. The fish and invertebrate lists are rebuilt each time the patient
	 * spinner is reloaded.
	 */
	List<Integer> membersIDFish, membersIDInvertebrates, membersIDDiseases, membersIDFishTank;
	/**
	 * Written by the spinners' selection listeners; the save path reads IDs from the lists
	 * directly instead.
	 */
	int nFishTankID, nFishID, nInvertebratesID, nDiseasesID;
	/**
	 * Request codes for the two-step disease search: symptoms are searched first, then a disease
	 * is chosen from them.
	 */
	final int SYMPT_CODE=1;
	final int DISEASES_CODE=2;
	// ----------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_hospital);

		// getExtras() is read without a null check, so the caller must pass a bundle carrying
		// "Token".
		nIdDH = getIntent().getExtras().getInt("Token");

		dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
		spnType = (Spinner) findViewById(R.id.spnType);
		spnPatient = (Spinner) findViewById(R.id.spnPatient);
		spnDiseases = (Spinner) findViewById(R.id.spnDiseases);
		spnCureFishTank = (Spinner) findViewById(R.id.spnCureFishTank);
		txtDes = (EditText) findViewById(R.id.txtDes);
		txtCure = (EditText) findViewById(R.id.txtCure);
		spnOutCome = (Spinner) findViewById(R.id.spnOutCome);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		// Toolbar -------------------------
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
		setSupportActionBar(toolbar);
		toolbar.setSubtitleTextColor(Color.WHITE);
		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_day_hospital).toString());
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The tank and disease spinners must be filled before LoadDH, whose GetKey lookups read
		// their ID lists.
		DefineSpinner();
		// Each load rebuilds its own ID list and replaces the patient spinner's adapter and
		// listener, so the one called last decides which list is shown first.
		LoadFishSpinner();// Default ---------
		LoadInvertebratesSpinner();
		DefineDatePicker();
		imgSearch.setOnClickListener(this);

		spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Skips one reload after LoadDH, then clears the flag so that later changes of
				// type reload normally.
				if (bNoLoadType)
					bNoLoadType = false;
				else {
					// Type position 1 means fish; any other position, including 0, loads
					// invertebrates. LoadDH and the save path use the same mapping.
					if (spnType.getSelectedItemPosition() == 1)
						LoadFishSpinner();
					else LoadInvertebratesSpinner();
				}
			}
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				return;
			}
		});
		// Loading runs after the type listener is attached; bNoLoadType keeps that listener from
		// replacing the restored patient list.
		if (nIdDH > 0)
			LoadDH();
	}
	// ---------------------------------------------------------------
	// Dynamically build the menu from ADD object
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Save item gets item ID Menu.NONE (0), which is the case onOptionsItemSelected
		// handles as save.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Save").setIcon(R.drawable.save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}
	// ---------------------------------------------------------------
	void LoadDH () {
		bNoLoadType = true;
		DbDayHospital dbDH = new DbDayHospital(this);
		dbDH.open();
		Cursor cursor = dbDH.fetchDayHospitalByID(nIdDH);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			int nFishTank = cursor.getInt(cursor.getColumnIndex("idFishTank"));
			spnCureFishTank.setSelection(GetKeyFishTank(nFishTank));
			// ----------------
			int nType = cursor.getInt(cursor.getColumnIndex("type"));
			spnType.setSelection(nType);
			// ----------------
			int nPatient = cursor.getInt(cursor.getColumnIndex("idPatient"));
			// The patient list must match the stored type before its position is looked up,
			// because fish and invertebrate IDs live in different lists.
			if (nType == 1) {
				LoadFishSpinner();
				spnPatient.setSelection(GetKeyFish(nPatient));
			} else {
				LoadInvertebratesSpinner();
				spnPatient.setSelection(GetKeyInvertebrates(nPatient));
			}
			// ----------------
			int nDiseases = cursor.getInt(cursor.getColumnIndex("idDiseases"));
			spnDiseases.setSelection(GetKeyDiseases(nDiseases));
			// ----------------
			int nOutcome = cursor.getInt(cursor.getColumnIndex("idOutback"));
			spnOutCome.setSelection(nOutcome);
			// ----------------
			Date dt = null;
			// Dates are stored as text in this pattern, and only year, month and day are pushed to
			// the picker. If parsing fails, the picker shows today's date.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			try {
				dt = sdf.parse(cursor.getString(cursor.getColumnIndex("date")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cd = Calendar.getInstance();
			if (dt != null) cd.setTime(dt);
			dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE));
			// ----------------
			txtDes.setText(cursor.getString(cursor.getColumnIndex("note")));
			txtCure.setText(cursor.getString(cursor.getColumnIndex("medicines")));
		}
		cursor.close();
		dbDH.close();
	}
	// ---------------------------------------------------------------
	private int GetKeyFishTank (int nValue) {
		int nRet = 0;
		for (int i = 0; i < membersIDFishTank.size(); i++)
			if (membersIDFishTank.get(i) == nValue)
				nRet = i;
		return nRet;
	}
	// ---------------------------------------------------------------
	private int GetKeyFish (int nValue) {
		int nRet = 0;
		for (int i = 0; i < membersIDFish.size(); i++)
			if (membersIDFish.get(i) == nValue)
				nRet = i;
		return nRet;
	}
	// ---------------------------------------------------------------
	private int GetKeyInvertebrates (int nValue) {
		int nRet = 0;
		for (int i = 0; i < membersIDInvertebrates.size(); i++)
			if (membersIDInvertebrates.get(i) == nValue)
				nRet = i;
		return nRet;
	}
	// ---------------------------------------------------------------
	private int GetKeyDiseases (int nValue) {
		int nRet = 0;
		for (int i = 0; i < membersIDDiseases.size(); i++)
			if (membersIDDiseases.get(i) == nValue)
				nRet = i;
		return nRet;
	}
	// ---------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// Back is routed through UtilMessage.ConfirmClose instead of closing at once, while the
		// toolbar arrow calls finish directly.
		UtilMessage.ConfirmClose(this);
	}
	// ---------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		int nId = item.getItemId();
		switch (nId) {
			case 1:
				finish();
				break;
			case Menu.NONE:
				// Spinner positions are turned into IDs here, and a blank selection yields -1.
				// AnalyzeError rejects -1 for patient and disease, but the tank is not checked, so
				// -1 can be saved for it.
				int nCureFishTank = membersIDFishTank.get(spnCureFishTank.getSelectedItemPosition());
				int nType = spnType.getSelectedItemPosition();
				int nPatient;
				int idSel = spnPatient.getSelectedItemPosition();
				// Uses the same type mapping as the listener, since spnPatient holds whichever
				// list was loaded last.
				if (nType == 1)
					nPatient = membersIDFish.get(idSel);
				else
					nPatient = membersIDInvertebrates.get(idSel);
				int nDiseases = membersIDDiseases.get(spnDiseases.getSelectedItemPosition());
				int nOutcome = spnOutCome.getSelectedItemPosition();
				int day = dtDateToStart.getDayOfMonth();
				int month = dtDateToStart.getMonth();
				int year = dtDateToStart.getYear();
				// Calendar.getInstance() starts at the current moment and set() only changes the
				// date, so the saved date carries the current time of day.
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				Date dtStart = calendar.getTime();
				String sDes = txtDes.getText().toString();
				String sCure = txtCure.getText().toString();
				DbDayHospital dbDH = new DbDayHospital(this);
				dbDH.open();
				if (AnalyzeError(nPatient, nDiseases)) {
					if (nIdDH > 0)
						dbDH.updateDayHospital(nIdDH, dtStart, nType, nPatient, nDiseases, nCureFishTank, sDes, sCure, nOutcome);
					else
						dbDH.createDayHospital(dtStart, nType, nPatient, nDiseases, nCureFishTank, sDes, sCure, nOutcome);
					// if Outcome is Death, mark the fish / invertebrate as dead
					if (nOutcome == 2) {
						if (nType == 1) {
							DbFish dbF = new DbFish(this);
							dbF.open();
							Cursor cF = dbF.fetchFishByFilter(nPatient);
							if (cF.getCount() > 0) {
								cF.moveToFirst();
								if (cF.getInt(cF.getColumnIndex("death")) == 0)
									dbF.DeathFish(nPatient, Calendar.getInstance().getTime());
							}
							cF.close();
							dbF.close();
						} else {
							DbInvertebrates dbI = new DbInvertebrates(this);
							dbI.open();
							Cursor cI = dbI.fetchInvertebratesByFilter(nPatient);
							if (cI.getCount() > 0) {
								cI.moveToFirst();
								if (cI.getInt(cI.getColumnIndex("death")) == 0)
									dbI.DeathInvertebrates(nPatient, Calendar.getInstance().getTime());
							}
							cI.close();
							dbI.close();
						}
					}
					// Finishing only on success keeps the form open behind the error dialog when
					// validation fails; the database is closed in both cases.
					bRet = true;
					finish();
				}
				dbDH.close();
				break;
		}
		return bRet;
	}

	// ---------------------------------------------------------------
	boolean AnalyzeError(int nPatient, int nDiseases)
	{
		// Both checks run, so a missing patient and a missing disease each show their own dialog.
		boolean bRet = true;
		if (nPatient < 0)
		{
			ErrorMessage(getResources().getString(R.string.noPatient));
			bRet = false;
		}
		if (nDiseases < 0)
		{
			ErrorMessage(getResources().getString(R.string.noDiseases));
			bRet = false;
		}
		return bRet;
	}
	// ================================================================
	void ErrorMessage(CharSequence msg)
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setMessage(msg);
		dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}
	// ================================================================
	private void DefineSpinner(){
		DbFishTank dbF = new DbFishTank(this);
		dbF.open();
		Cursor cF = dbF.fetchAllFishTanks();
		List<String> membersF = new ArrayList<String>();
		membersIDFishTank = new ArrayList<Integer>();

		membersF.add("");
		membersIDFishTank.add(-1);
		if (cF.getCount() > 0){
			cF.moveToFirst();
			while(!cF.isAfterLast()){
				membersF.add(cF.getString(cF.getColumnIndex("name")));
				membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));
				cF.moveToNext();
			}
		}
		cF.close();
		dbF.close();
		ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, membersF);
		spnCureFishTank.setAdapter(adapterFishTank);
		spnCureFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				int nPosition = spnCureFishTank.getSelectedItemPosition();
				nFishTankID = membersIDFishTank.get(nPosition);;
			}
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				return;
			}
		});
		// =====================================================
		DbDiseases dbDD = new DbDiseases(this);
		dbDD.open();
		Cursor cD = dbDD.fetchAllDiseases();
		List<String> membersD = new ArrayList<String>();
		membersIDDiseases = new ArrayList<Integer>();

		membersD.add("");
		membersIDDiseases.add(-1);
		if (cD.getCount() > 0){
			cD.moveToFirst();
			while(!cD.isAfterLast()){
				membersD.add(cD.getString(cD.getColumnIndex("name")));
				membersIDDiseases.add(cD.getInt(cD.getColumnIndex("_id")));
				cD.moveToNext();
			}
		}
		cD.close();
		dbDD.close();
		ArrayAdapter<String> adapterDiseases = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, membersD);
		spnDiseases.setAdapter(adapterDiseases);
		spnDiseases.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				int nPosition = spnDiseases.getSelectedItemPosition();
				nDiseasesID = membersIDDiseases.get(nPosition);;
			}
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				return;
			}
		});
	}
	// ================================================================
	ArrayAdapter<String> adapterFish = null;
	/**
	 * Rebuilds membersIDFish and points spnPatient at the fish names. The cursor is closed before
	 * the adapter is set, because the names have already been copied into a list.
	 */
	private void LoadFishSpinner(){
		DbFish dbFF = new DbFish(this);
		dbFF.open();
		Cursor cFF = dbFF.fetchAllFish();
		List<String> membersFF = new ArrayList<String>();
		membersIDFish = new ArrayList<Integer>();

		membersFF.add("");
		membersIDFish.add(-1);
		if (cFF.getCount() > 0){
			cFF.moveToFirst();
			while(!cFF.isAfterLast()){
				membersFF.add(cFF.getString(cFF.getColumnIndex("name")));
				membersIDFish.add(cFF.getInt(cFF.getColumnIndex("_id")));
				cFF.moveToNext();
			}
		}
		cFF.close();
		dbFF.close();
		ArrayAdapter<String> adapterFish = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, membersFF);
		spnPatient.setAdapter(adapterFish);
		spnPatient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				int nPosition = spnPatient.getSelectedItemPosition();
				nFishID = membersIDFish.get(nPosition);;
			}
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				return;
			}
		});
	}
	// ================================================================
	ArrayAdapter<String> adapterInvertbrates = null;
	/**
	 * Does the same as LoadFishSpinner for invertebrates, replacing spnPatient's adapter and
	 * listener.
	 */
	private void LoadInvertebratesSpinner(){
		DbInvertebrates dbII = new DbInvertebrates(this);
		dbII.open();
		Cursor cII = dbII.fetchAllInvertebrates();
		List<String> membersII = new ArrayList<String>();
		membersIDInvertebrates = new ArrayList<Integer>();

		membersII.add("");
		membersIDInvertebrates.add(-1);
		if (cII.getCount() > 0){
			cII.moveToFirst();
			while(!cII.isAfterLast()){
				membersII.add(cII.getString(cII.getColumnIndex("name")));
				membersIDInvertebrates.add(cII.getInt(cII.getColumnIndex("_id")));
				cII.moveToNext();
			}
		}
		cII.close();
		dbII.close();
		ArrayAdapter<String> adapterInvertebrates = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, membersII);
		spnPatient.setAdapter(adapterInvertebrates);
		spnPatient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				int nPosition = spnPatient.getSelectedItemPosition();
				nInvertebratesID = membersIDInvertebrates.get(nPosition);;
			}
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				return;
			}
		});
	}
	// ================================================================
	// Hides the calendar view of the date picker through reflection
	private void DefineDatePicker()
	{
		// Looks up a field named mCalendarView declared on the picker's runtime class and hides
		// that view. If no such field exists nothing changes, and reflection errors are ignored,
		// leaving the picker as it is.
		try {
			java.lang.reflect.Field[] fields = dtDateToStart.getClass().getDeclaredFields();
			for (java.lang.reflect.Field field : fields) {
				if (field.getName().equals("mCalendarView")) {
					field.setAccessible(true);
					@SuppressWarnings("all")
					final View calendarView = (View) field.get(dtDateToStart);
					calendarView.setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	// ----------------------------------------------------------------
	public void onClick(View v)	// Define in Button.OnClickListener
	{
		switch (v.getId())
		{
			// Starts the symptom search; its result arrives in onActivityResult under SYMPT_CODE.
			case R.id.imgSearch:
				Bundle bundle = new Bundle();
				Intent form_intent = new Intent(getApplicationContext(), FindDiseasesActivity.class);
				form_intent.putExtras(bundle);
				startActivityForResult(form_intent, SYMPT_CODE);
				break;
		}
	}
	// ================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SYMPT_CODE:
				if (resultCode == RESULT_OK) {
					String sSympt = data.getStringExtra("Return");
					// An empty symptom string ends the search without opening the disease list.
					if (!sSympt.isEmpty()) {
						Bundle bundleD = new Bundle();
						Intent form_intent = new Intent(getApplicationContext(), SelectDiseasesActivity.class);
						bundleD.putString("sympt", sSympt);
						form_intent.putExtras(bundleD);
						startActivityForResult(form_intent, DISEASES_CODE);
					}
				}
				break;
			case DISEASES_CODE:
				if (resultCode == RESULT_OK) {
					// The returned disease ID is mapped to a spinner position; 0, or an ID not in
					// the list, selects the blank entry.
					int nId = data.getIntExtra("Return", 0);
					spnDiseases.setSelection(GetKeyDiseases(nId));
				}
				break;
		}
	}
	// ================================================================

}
