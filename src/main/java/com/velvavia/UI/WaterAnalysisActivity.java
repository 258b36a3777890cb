/*
 * Shows a form for one water test result, with a test and a tank picked from spinners, a date, a
 * numeric value and a description. onCreate reads the "Token" extra; a positive id loads that
 * stored analysis into the widgets, otherwise the default tank from the options table is
 * preselected. DefineSpinner fills parallel lists whose index i matches spinner row i, and the
 * spinner listeners copy the chosen row's id, range, unit and day interval into fields that the
 * value watcher and the save action read. Saving validates the form, then updates or inserts the
 * row, and for a new row opens a calendar event editor.
 */
package com.velvavia.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbTestRegistry;
import com.velvavia.DB.DbWaterAnalysis;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WaterAnalysisActivity extends ActionBarActivity {

	/**
	 * Range of the selected test, compared by the value watcher; both stay 0.0 while the blank row
	 * is selected, so any positive value then shows red.
	 */
	Double nMinSel = 0.0;
	Double nMaxSel = 0.0;
	String sUMSel="";
	/**
	 * Record id from the "Token" extra; a positive id means an existing analysis is edited,
	 * otherwise a new one is created.
	 */
	int nIdWA;
	/**
	 * Days until the next test for the selected test, read by SaveAppointment; the blank row sets
	 * -1.
	 */
	int nDaySel = 0;
	 
	GridLayout gridValue;

	Spinner spnTest;
	Spinner spnFishTank;

	DatePicker dtDateToStart;

	EditText txtDes;
	EditText txtValue;		

	TextView labvMin;
	TextView labvMax;
	TextView labUM;
	
	/**
	 * Filled by DefineSpinner as parallel lists: entry i of each belongs to row i of its spinner,
	 * and entry 0 is the blank placeholder with id -1.
	 */
	List<Integer> membersIDFishTank ;
	List<Integer> membersIDTest ;
	List<Double> membersMin ;
	List<Double> membersMax ;
	List<String> membersUM ;
	List<Integer> membersDay ;
	
	/**
	 * Set by the test spinner listener; SaveAppointment uses it to fetch the test's name and
	 * description.
	 */
	int nTestID ;
	int nFishTankID ;
	
	GridLayout gridBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_analysis);

		Bundle data = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, which takes the new-record branch below.
		nIdWA = data.getInt("Token");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_water_analysis).toString());
		
		toolbar.setNavigationIcon(R.drawable.back);
	    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	finish();
	        }
	    });
		
		toolbar.setSubtitleTextColor(Color.WHITE);
		
		gridValue = (GridLayout)findViewById(R.id.gridValue);

		spnTest = (Spinner) findViewById(R.id.spnTest);
		spnFishTank = (Spinner) findViewById(R.id.spnFishTank);

		dtDateToStart= (DatePicker) findViewById(R.id.dtDateToStart);	
		txtDes = (EditText) findViewById(R.id.txtDes);
		txtValue = (EditText) findViewById(R.id.txtValue);	

		labvMin = (TextView) findViewById(R.id.labvMin);
		labvMax = (TextView) findViewById(R.id.labvMax);
		labUM = (TextView) findViewById(R.id.labUM);

		// Must run before LoadWaterAnalysis and the default-tank lookup, since both map stored ids
		// to spinner positions through the lists it fills.
		DefineSpinner();
		DefineDatePicker();

		if(nIdWA>0)
		{
			LoadWaterAnalysis();
		}
		else
		{
			DbOptions dbOpt =new DbOptions(this);
			dbOpt.open();
			Cursor cs=dbOpt.fetchOptions();
			// Only the first options row is read; with no rows the tank spinner stays on the blank
			// placeholder.
			cs.moveToFirst();
			if(cs.getCount()>0)
			{
				int nFishTank=cs.getInt(cs.getColumnIndex("defaultFishTank"));
				// Maps the stored tank id to its spinner position: if that tank is the third one
				// loaded, the position is 3, because the placeholder occupies 0.
				spnFishTank.setSelection(GetKeyFishTank(nFishTank));
			}
			cs.close();
			dbOpt.close();
		}
		// The watcher is attached after LoadWaterAnalysis has set the text, so a loaded value is
		// not coloured until it is edited.
		ChangedText();
	}


	@Override
	public void onBackPressed() {
		// Closes without saving, like the toolbar arrow.
		finish();
	}

	public void ChangedText()
	{
		txtValue.addTextChangedListener(new TextWatcher(){
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){
			}
			public void afterTextChanged(Editable editable) {

				String vl=txtValue.getText().toString();
				// An empty field leaves the background colour unchanged.
				if(!vl.isEmpty())
				{
				// Partial text such as a lone "." or "-" is not a number yet and changes nothing.
				double value;
				try { value=Double.parseDouble(vl.toString()); } catch (NumberFormatException e) { return; }
				// Highlight the value when it falls outside the selected test's range
				if(value<nMinSel || value>nMaxSel  )
					gridValue.setBackgroundColor(Color.RED);
				else
					gridValue.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			}
		});
	}


	public void DefineDatePicker()
	{
		// Hide the calendar view of the date picker through its private field
		try {
			// getDeclaredFields lists only fields declared on the picker's runtime class, so if no
			// field has that name the loop does nothing and the picker keeps its calendar.
			Field[] f = dtDateToStart.getClass().getDeclaredFields();
			for (Field field : f) {
				if (field.getName().equals("mCalendarView")) {
					field.setAccessible(true);
					Object calendarView = field.get(dtDateToStart);
					((View) calendarView).setVisibility(View.GONE);

				}
			}
		} catch (SecurityException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}
	}
	/**
	 * Linear scan returning the index of the last entry equal to nValue, or 0 (the blank row) when
	 * none matches; the Integer is unboxed, so ids compare by value.
	 */
	private int GetKeyFishTank(int nValue)
	{

		int nRet=0;	
		for (int i = 0; i < membersIDFishTank.size(); i++) 
		{
			if(membersIDFishTank.get(i)==nValue)
				nRet=i;
		}
		return nRet;
	}
	
	/**
	 * Same lookup as GetKeyFishTank, over the test ids.
	 */
	private int GetKeyTest(int nValue)
	{

		int nRet=0;	
		for (int i = 0; i < membersIDTest.size(); i++) 
		{
			if(membersIDTest.get(i)==nValue)
				nRet=i;
		}
		return nRet;
	}
	
	private void DefineSpinner() {

		DbTestRegistry dbTest =new DbTestRegistry(this);
		dbTest.open();
		Cursor c =dbTest.fetchAllTestsRegistry();
		List<String> members = new ArrayList<String>();

		membersIDTest=new ArrayList<Integer>();
		membersMin=new ArrayList<Double>();
		membersMax=new ArrayList<Double>();
		membersUM=new ArrayList<String>();
		membersDay=new ArrayList<Integer>();
		
		// The placeholder comes first so that position 0 means nothing chosen; its -1 id is what
		// AnalyzeError rejects.
		members.add("");
		membersIDTest.add(-1);
		double dVl=0.0;
		membersMin.add(dVl);
		membersMax.add(dVl);
		membersUM.add("");
		membersDay.add(-1);
		
		if(c.getCount()>0)
		{
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				members.add(c.getString(c.getColumnIndex("name")));

				membersIDTest.add(c.getInt(c.getColumnIndex("_id")));
				membersMin.add(c.getDouble(c.getColumnIndex("min")));
				membersMax.add(c.getDouble(c.getColumnIndex("max")));
				membersUM.add(c.getString(c.getColumnIndex("unitOfMeasure")));
				membersDay.add(c.getInt(c.getColumnIndex("everyDay")));
				c.moveToNext();
			}
		}
		ArrayAdapter<String> adapterTest = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, members);
		spnTest.setAdapter(adapterTest);	
		spnTest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View view,
					int position, long id) 

			{
				int nPosition=spnTest.getSelectedItemPosition();
				// Copies the chosen row's values into the shared fields; the watcher does not
				// rerun here, so the value's colour is not refreshed when only the test changes.
				nTestID=membersIDTest.get(nPosition);
				nMinSel=membersMin.get(nPosition);
				nMaxSel=membersMax.get(nPosition);
				sUMSel=membersUM.get(nPosition);
				nDaySel=membersDay.get(nPosition);
				
				labvMin.setText(nMinSel.toString());
				labvMax.setText(nMaxSel.toString());
				labUM.setText(sUMSel.toString());
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		DbFishTank dbF =new DbFishTank(this);
		dbF.open();
		Cursor cF =dbF.fetchAllFishTanks();
		List<String> membersF = new ArrayList<String>();
		membersIDFishTank=new ArrayList<Integer>();
		membersF.add("");
		membersIDFishTank.add(-1);

		if(cF.getCount()>0)
		{
			cF.moveToFirst();
			while(!cF.isAfterLast())
			{
				membersF.add(cF.getString(cF.getColumnIndex("name")));
				membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));
				cF.moveToNext();
			}

		}
		cF.close();
		dbF.close();
		ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, membersF);
		spnFishTank.setAdapter(adapterFishTank);	
		spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View view,int position, long id) {
				int nPosition=spnFishTank.getSelectedItemPosition();
				// Id of the chosen tank, -1 for the blank row.
				nFishTankID=membersIDFishTank.get(nPosition);


			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Fills the form from the stored analysis nIdWA, mapping its tank and test ids to spinner
	 * rows.
	 */
	void LoadWaterAnalysis()
	{
		DbWaterAnalysis dbWA=new DbWaterAnalysis(this);
		dbWA.open();
		Cursor cursor=dbWA.fetchWaterAnalysisByFilter(nIdWA);
		cursor.moveToFirst();
		if(cursor.getCount()>0)
		{
			int nFishTank=cursor.getInt(cursor.getColumnIndex("idFishTank"));
			spnFishTank.setSelection(GetKeyFishTank(nFishTank));
			
			int nTest=cursor.getInt(cursor.getColumnIndex("idTest"));
			spnTest.setSelection(GetKeyTest(nTest));

			Date dt=null;
			// The stored date is read as day/month/year hour:minute; if parsing fails, dt stays
			// null and the picker shows today, the default of Calendar.getInstance.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			try {
				 dt = sdf.parse(cursor.getString(cursor.getColumnIndex("date")));
			}
			catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar cd = Calendar.getInstance();
			if (dt != null) cd.setTime(dt);
			dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));

			// Double.toString writes 8 as "8.0" and 7.5 as "7.5".
			txtValue.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("value"))));
			txtDes.setText(cursor.getString(cursor.getColumnIndex("description")));
		}
		cursor.close();
		dbWA.close();

	}
	public boolean onCreateOptionsMenu(Menu menu) {        
		// Item id 0 is the Save action handled in onOptionsItemSelected.
		menu.add(0,0, 0, "Save").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {

		case 0:
		{
			boolean bRet=false; 
			// Spinner positions map back to ids, so the blank row yields -1.
			int nTest=membersIDTest.get(spnTest.getSelectedItemPosition());
			int nFishTank=membersIDFishTank.get(spnFishTank.getSelectedItemPosition());

			int day =dtDateToStart.getDayOfMonth();
			int month =dtDateToStart.getMonth();
			int year =dtDateToStart.getYear();
			Calendar calendar = Calendar.getInstance();
			// getMonth is zero-based like Calendar.set; the time of day stays at the current time.
			calendar.set(year, month, day); 

			Date dtStart=calendar.getTime();

			String sDes=txtDes.getText().toString();

			String sTmp=txtValue.getText().toString();
			double nValue=0.0;
			if(!sTmp.isEmpty())
			{
				// Text that is not a number leaves 0, which AnalyzeError rejects.
				try { nValue=Double.parseDouble(sTmp.toString()); } catch (NumberFormatException e) { }
			}
			DbWaterAnalysis dbWA=new DbWaterAnalysis(this);
			dbWA.open();
			// On failure AnalyzeError has already shown its dialogs, nothing is written and the
			// activity stays open.
			if(AnalyzeError(nFishTank,nTest,nValue))
			{
				if(nIdWA>0)
					dbWA.updateWaterAnalysis(nIdWA, nTest, nFishTank, dtStart, sDes, nValue);
				else
				{
					dbWA.createWaterAnalysis( nTest, nFishTank, dtStart, sDes, nValue);
					// Only a newly created analysis gets a calendar event.
					SaveAppointment();
				}
				bRet=true;

				finish();
			}
			dbWA.close();
			return bRet;
		}

		case 1:
		{
			DbWaterAnalysis dbww= new DbWaterAnalysis(this);
			dbww.open();
			// Deletes the record nIdWA and closes the form.
			dbww.deleteWaterAnalysis(nIdWA);
			dbww.close();
			finish();
			return false;
		}
		case 2:
			finish();
			return false;
		default:
			break;
		}
		return false;
	}

	/**
	 * Each check runs on its own, so an empty form shows up to three dialogs, one per missing
	 * item; returns true only when all pass.
	 */
	boolean AnalyzeError(int nFishTank,int nTest,	double nValue )
	{
		boolean bRet=true;

		if(nTest<0)
		{
			ErrorMessage(getResources().getString(R.string.noTest));
			bRet=false;
		}

		if(nFishTank<0)
		{
			ErrorMessage(getResources().getString(R.string.noFishTank));
			bRet=false;
		}

		// The value must be greater than zero: 0 or -0.5 are rejected, as is text that failed to
		// parse and was left at 0.
		if(nValue<=0)
		{
			ErrorMessage(getResources().getString(R.string.noValueTest));
			bRet=false;
		}
		return bRet;
	}

	void ErrorMessage(CharSequence msg)
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setMessage(msg);
		dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}

	/**
	 * Opens the system event editor for a reminder of the next test; begin and end are the same
	 * instant, so the event has no length.
	 */
	void SaveAppointment()
	{   
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");

		DbTestRegistry dbTest=new DbTestRegistry(this);
		dbTest.open();
		// nTestID comes from the current spinner selection, the same one the saved nTest was read
		// from.
		Cursor cs=dbTest.fetchTestsRegistryByFilter(nTestID);
		cs.moveToFirst();
		if(cs.getCount()>0)
		{

			String title="Test analisi Acqua: "+cs.getString(cs.getColumnIndex("name"));
			
			intent.putExtra("title", title);
			
			String sDescription=cs.getString(cs.getColumnIndex("description"));
			
			intent.putExtra("description",sDescription );

			int day =dtDateToStart.getDayOfMonth();
			int month =dtDateToStart.getMonth();
			int year =dtDateToStart.getYear();
			Calendar calendar = Calendar.getInstance();
			// The reminder date is the picked date plus nDaySel days: with 7 days, day 28 of a
			// 30-day month becomes day 5 of the next month, as Calendar.add carries into the
			// month.
			calendar.set(year, month, day); 

			// Schedule the next test after the test's repeat interval in days
			calendar.add(Calendar.DAY_OF_MONTH, nDaySel);

			// Both extras take the time in milliseconds since the epoch.
			intent.putExtra("beginTime",calendar.getTime().getTime());
			intent.putExtra("endTime", calendar.getTime().getTime());

			startActivity(intent);
		}

	}

}
