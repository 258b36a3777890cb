/*
 * Charts the readings of one registered water test for one fish tank over a chosen date range as a
 * colored bar chart. onCreate fills the two spinners from the test registry and fish tank tables,
 * and each list starts with a blank entry whose ID is -1. It also hides the calendar panel of both
 * date pickers and preselects the default tank stored in the options table. The Ok menu item reads
 * the selections and rejects a blank test or tank through AnalyzeError. It then loads the matching
 * analyses, keeps those dated inside the range, colors each bar against the test's min and max,
 * and replaces the layout with the chart.
 */
package com.velvavia.UI;

import android.app.AlertDialog;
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
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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

public class TestStatActivity extends ActionBarActivity {

	DatePicker dtDateToStart;
	DatePicker dtDateToEnd;
	Spinner spnFishTank;
	Spinner spnTest;
	/**
	 * Database IDs parallel to the tank spinner's entries: spinner position i maps to element i
	 * here, with -1 at position 0 for the blank entry.
	 */
	List<Integer> membersIDFishTank;
	/**
	 * Kept in step with the tank spinner's selection by its listener.
	 */
	int nFishTankID;
	/**
	 * The same parallel position-to-ID mapping for the test spinner.
	 */
	List<Integer> membersIDTest;
	int nTestID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_stat);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setSubtitleTextColor(Color.WHITE);
		setTitle("VelvaVia"); 
		toolbar.setSubtitle(getResources().getString(
				R.string.title_activity_test_stat).toString());
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
		dtDateToEnd = (DatePicker) findViewById(R.id.dtDateToEnd);

		spnFishTank = (Spinner) findViewById(R.id.spnFishTank);
		spnTest = (Spinner) findViewById(R.id.spnTest);
		// DefineSpinner must run before the default-tank lookup below, because GetKeyFishTank
		// scans membersIDFishTank, which DefineSpinner creates.
		DefineSpinner();
		DefineDatePicker();
		
		DbOptions dbOpt = new DbOptions(this);
		dbOpt.open();
		Cursor cs = dbOpt.fetchOptions();
		cs.moveToFirst();
		// Only the first options row is read; with no rows the tank spinner stays on the blank
		// entry.
		if (cs.getCount() > 0){
			int nFishTank = cs.getInt(cs.getColumnIndex("defaultFishTank"));
			spnFishTank.setSelection(GetKeyFishTank(nFishTank));
		}
		cs.close();
		dbOpt.close();
	}

	/**
	 * Maps a tank ID to its spinner position by scanning the parallel ID list; the last match wins
	 * and an absent ID gives 0, the blank entry. Example: with list [-1, 4, 9], ID 9 gives 2 and
	 * ID 7 gives 0.
	 */
	private int GetKeyFishTank(int nValue){
		int nRet = 0;
		for (int i = 0; i < membersIDFishTank.size(); i++){
			if (membersIDFishTank.get(i) == nValue){
				nRet = i;
			}
		}
		return nRet;
	}
	/**
	 * Hides the calendar panel of each picker by finding, through reflection, a declared field
	 * named mCalendarView on the picker's runtime class and setting that view to GONE.
	 * getDeclaredFields sees only that exact class, so if no such field exists nothing changes;
	 * reflection errors are swallowed and the screen still opens.
	 */
	public void DefineDatePicker() {
		Field[] f;
		try {
			f = dtDateToStart.getClass().getDeclaredFields();
			for (Field field : f) {
				if (field.getName().equals("mCalendarView")) {
					field.setAccessible(true);
					((View) field.get(dtDateToStart))
							.setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		
		try {
			f = dtDateToEnd.getClass().getDeclaredFields();
			for (Field field : f) {
				if (field.getName().equals("mCalendarView")) {
					field.setAccessible(true);
					((View) field.get(dtDateToEnd))
							.setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	private void DefineSpinner() {
		DbTestRegistry dbTest = new DbTestRegistry(this);
		dbTest.open();
		Cursor c = dbTest.fetchAllTestsRegistry();
		List<String> members = new ArrayList<String>();
		membersIDTest = new ArrayList<Integer>();
		// The blank first entry lets the choice stay unset; its ID of -1 is what AnalyzeError
		// treats as missing.
		members.add("");
		membersIDTest.add(-1);

		if (c.getCount() > 0) {
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				members.add(c.getString(c.getColumnIndex("name")));
				membersIDTest.add(c.getInt(c.getColumnIndex("_id")));
				c.moveToNext();
			}
		}
		ArrayAdapter<String> adapterTest = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, members);
		spnTest.setAdapter(adapterTest);
		spnTest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected position indexes the parallel ID list built above.
				int nPosition = spnTest.getSelectedItemPosition();
				nTestID = membersIDTest.get(nPosition);
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});

		DbFishTank dbF = new DbFishTank(this);
		dbF.open();
		Cursor cF = dbF.fetchAllFishTanks();

		List<String> membersF = new ArrayList<String>();
		membersIDFishTank = new ArrayList<Integer>();
		membersF.add("");
		membersIDFishTank.add(-1);

		if (cF.getCount() > 0) {
			cF.moveToFirst();
			while (cF.isAfterLast() == false) {
				membersF.add(cF.getString(cF.getColumnIndex("name")));
				membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));
				cF.moveToNext();
			}
		}
		cF.close();
		dbF.close();
		ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, membersF);
		spnFishTank.setAdapter(adapterFishTank);

		spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int nPosition = spnFishTank.getSelectedItemPosition();
				nFishTankID = membersIDFishTank.get(nPosition);
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "Ok").setIcon(R.drawable.ok)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: {
			// IDs come from the current spinner positions, so a blank selection yields -1 here.
			int nTest = membersIDTest.get(spnTest.getSelectedItemPosition());
			int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());

			int day = dtDateToStart.getDayOfMonth();
			// DatePicker months are zero-based like Calendar's, so the value passes straight into
			// calendar.set.
			int month = dtDateToStart.getMonth();
			int year =  dtDateToStart.getYear();
			// The range starts at 00:00:00.000 of its first day and ends at 23:59:59.999 of its
			// last, so both end days count in full.
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Date dtStart = calendar.getTime();

			day = dtDateToEnd.getDayOfMonth();
			month = dtDateToEnd.getMonth();
			year =  dtDateToEnd.getYear();
			calendar = Calendar.getInstance();
			calendar.set(year, month, day, 23, 59, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			Date dtEnd = calendar.getTime();
			
			// Continues only when both a test and a tank are chosen; otherwise AnalyzeError has
			// already shown its messages.
			if (AnalyzeError(nFishTank, nTest)){
				DbWaterAnalysis dbW = new DbWaterAnalysis(this);
				dbW.open();
				Cursor cs = dbW.fetchStatsAnalysis(dtStart, dtEnd, nTest, nFishTank);
				ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
				ArrayList<String> labels = new ArrayList<String>();
				String svalue = (String)spnTest.getSelectedItem();
				List<Integer> colors = new ArrayList<Integer>();
				int index = 0;
				float value;
				
				// With no analyses at all the handler returns with no message; the noData dialog
				// below covers rows that exist but all fall outside the range.
				if (cs.getCount() == 0){
					return false;
				}
				
				cs.moveToFirst();
				while (cs.isAfterLast() == false){
					Date dt = null;

					// Stored dates are text in day/month/year hour:minute form, so each one is
					// parsed and compared as a Date rather than filtered as text.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					try {
						dt = sdf.parse(cs.getString(cs.getColumnIndex("date")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Inclusive bounds: a reading exactly at dtStart or dtEnd is kept.
					if (!dt.before(dtStart) && !dt.after(dtEnd)) {

						DbTestRegistry dbT = new DbTestRegistry(this);
						dbT.open();

						// The registry row for the test is fetched for each kept reading to supply
						// its min and max bounds.
						Cursor csTest = dbT.fetchTestsRegistryByFilter(nTest);
						csTest.moveToFirst();
						
						if (csTest.getCount() == 0){
							return false;
						}
						value = (float)cs.getDouble(cs.getColumnIndex("value"));
						double dValue = cs.getDouble(cs.getColumnIndex("value"));
						double min = csTest.getDouble(csTest.getColumnIndex("min"));
						double max = csTest.getDouble(csTest.getColumnIndex("max"));
						
						// Example with min 6.5 and max 8.0: 6.0 or 8.3 is red, exactly 6.5 or 8.0
						// is yellow, 7.2 is green. colors grows in step with entries, so bar i
						// gets color i.
						if ( (dValue < min) || (dValue > max)){
							colors.add(Color.RED);
						}else if ((dValue == min) || (dValue == max)){
							colors.add(Color.YELLOW);
						}else{
							colors.add(Color.GREEN);
						}
						// index counts only kept readings, so bars are numbered 0, 1, 2 without
						// gaps and line up with their labels.
						entries.add(new BarEntry(value, index));
						labels.add(cs.getString(cs.getColumnIndex("date")));
						index++;
						csTest.close();
						dbT.close();
						// Both branches advance the cursor, which is what lets the loop reach
						// isAfterLast.
						cs.moveToNext();
					}else{
						cs.moveToNext();
					}
				}
				if (entries.size() > 0){
					// The data set is labelled with the test name shown in the spinner.
					BarDataSet dataset = new BarDataSet(entries, svalue);
					dataset.setColors(colors);
					BarChart chart = new BarChart(this);
					chart.animateY(5000);
					chart.setDescription("");
					BarData data = new BarData(labels, dataset);
					// The chart becomes the whole content view, replacing the layout and its
					// toolbar; its bars rise over a 5000 ms animation.
					this.setContentView(chart);
					chart.setData(data);
				}else{
					ErrorMessage(getResources().getString(R.string.noData));
				}
				cs.close();
				dbW.close();
			}
			break;
		}
		case 1: {
			finish();
			break;
		}
		}
		return false;
	}

	/**
	 * Returns true only when both IDs are non-negative; both checks always run, so a missing test
	 * and a missing tank each show their own dialog.
	 */
	boolean AnalyzeError(int nFishTank, int nTest){
		boolean bRet = true;
		if (nTest < 0){
			ErrorMessage(getResources().getString(R.string.noTest));
			bRet = false;
		}
		if (nFishTank < 0){
			ErrorMessage(getResources().getString(R.string.noFishTank));
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Shows a cancellable alert titled with the app name, whose single OK button only dismisses
	 * it.
	 */
	void ErrorMessage(CharSequence msg){
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setMessage(msg);
		dlgAlert.setTitle(getResources().getString(
				(R.string.app_name)));
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		AlertDialog dialog = dlgAlert.create();
		dialog.show();
	}
}
