/*
 * Draws a horizontal bar chart of five totals for one fish tank chosen in a spinner, using a date
 * range picked on two date pickers. onCreate fills the spinner from DbFishTank, hides the pickers'
 * calendar views and preselects the default tank from DbOptions. The Ok item checks that a real
 * tank is chosen and reads one "tot" value from each of five helpers: invertebrates, fish, plants,
 * technique and maintenance. It then replaces the whole screen with the chart. Only the fish total
 * receives the date range; the other four are queried by tank alone.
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

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbMaintance;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbPlants;
import com.velvavia.DB.DbTechnique;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExpanseStatsActivity extends ActionBarActivity 
{
    DatePicker dtDateToStart;
    DatePicker dtDateToEnd;
    /**
     * Set by the spinner listener to the id of the selected tank. The Ok handler reads the spinner
     * position itself instead.
     */
    int nFishTankID;
    int nTestID;
    Spinner spnFishTank;
    /**
     * Parallel to the spinner labels: index i holds the id of label i, and index 0 is the blank
     * entry mapped to -1.
     */
    List<Integer> membersIDFishTank;
    List<Integer> membersIDTest;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expanse_stats);
		 final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 setSupportActionBar(toolbar);
		 setTitle("VelvaVia");
		 toolbar.setSubtitleTextColor(Color.WHITE);
		 toolbar.setSubtitle(getResources().getString(R.string.title_activity_test_stat).toString());
		 toolbar.setNavigationIcon(R.drawable.back);
		 toolbar.setNavigationOnClickListener(new View.OnClickListener()
		 {
	         @Override
	            public void onClick(View v) 
	            {
	        	 	finish();
	            }
		    });
		 
		 dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
		 dtDateToEnd = (DatePicker) findViewById(R.id.dtDateToEnd);
		 spnFishTank = (Spinner) findViewById(R.id.spnFishTank);
		 
		 DefineSpinner();
		 DefineDatePicker();
		  
		 DbOptions dbOpt = new DbOptions(this);
		 dbOpt.open();
		 Cursor cs = dbOpt.fetchOptions();
		 cs.moveToFirst();
		 if (cs.getCount() > 0)
		 {
			 int nFishTank = cs.getInt(cs.getColumnIndex("defaultFishTank"));
			 // The stored id is turned into a spinner position, because setSelection takes a
			 // position, not a row id.
			 spnFishTank.setSelection(GetKeyFishTank(nFishTank));
		 }
		 cs.close();
		 dbOpt.close();
	}
	
    /**
     * Linear search of membersIDFishTank for nValue. With ids [-1, 7, 12] and nValue 12 it returns
     * 2. A value not in the list returns 0, the blank entry, and if an id appeared twice the last
     * index would win.
     */
    private int GetKeyFishTank(int nValue)
    {
    	int nRet = 0;

    	for (int i = 0; i < membersIDFishTank.size(); i++)
    	{
    		// get(i) returns an Integer that is unboxed against the int, so this compares values.
    		if (membersIDFishTank.get(i) == nValue)
    			nRet = i;
    	}
    	
    	return nRet;
    }

	// Hides the calendar view of both date pickers through reflection
	public void DefineDatePicker()
	{
		// Searches the fields declared directly on the picker's runtime class for mCalendarView
		// and sets that view to GONE. If no such field exists, or reflection throws one of the
		// caught exceptions, the picker is left unchanged.
		try
		{
		    java.lang.reflect.Field[] f = dtDateToStart.getClass().getDeclaredFields();
		    for (java.lang.reflect.Field field : f) 
		    { 
		        if (field.getName().equals("mCalendarView"))
		        {
		            field.setAccessible(true);
		            View calendarView = (View)field.get(dtDateToStart);
		            calendarView.setVisibility(View.GONE);
		        }
		    }
		} 
		catch (SecurityException ex) 
		{
		} 
		catch (IllegalArgumentException ex) 
		{
		} 
		catch (IllegalAccessException ex) 
		{
		}
		
		
		// Same lookup for the end picker, in its own try block so that a failure on the start
		// picker does not skip it.
		try
		{
		    java.lang.reflect.Field[] f = dtDateToEnd.getClass().getDeclaredFields();
		    for (java.lang.reflect.Field field : f) 
		    { 
		        if (field.getName().equals("mCalendarView"))
		        {
		            field.setAccessible(true);
		            View calendarView = (View)field.get(dtDateToEnd);
		            calendarView.setVisibility(View.GONE);
		        }
		    }
		} 
		catch (SecurityException ex) 
		{
		} 
		catch (IllegalArgumentException ex) 
		{
		} 
		catch (IllegalAccessException ex) 
		{
		}
	}
	
	private void DefineSpinner() 
	{
		List<String> membersF;
	    Cursor cF;
		DbFishTank dbF = new DbFishTank(this);
	    dbF.open();
	    cF = dbF.fetchAllFishTanks();
	    membersF = new ArrayList<String>();
	    membersIDFishTank = new ArrayList<Integer>();
	    // A blank first entry with id -1 lets the spinner show no tank. AnalyzeError rejects it
	    // because the id is negative.
	    membersF.add("");
	    membersIDFishTank.add(-1);
	    
    	if (cF.getCount() > 0)
    	{
    		cF.moveToFirst();
    		while (!cF.isAfterLast()) 
    		{ 
    			membersF.add(cF.getString(cF.getColumnIndex("name")));
    			membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));
    			cF.moveToNext();
    		}
    	}
    	cF.close();
    	dbF.close();
    	
     	ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, membersF);
	    spnFishTank.setAdapter(adapterFishTank); 
	    spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
            @Override
       	 	public void onItemSelected(AdapterView<?> parent, View view,
       	 	int position, long id) 
          	{
            	 int nPosition = spnFishTank.getSelectedItemPosition();
            	 nFishTankID = membersIDFishTank.get(nPosition);
       	    }

            @Override
            public void onNothingSelected(AdapterView<?> parent) 
            {
            }
       });	  
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		menu.add(0, 0, 0, "Ok").setIcon(R.drawable.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int nId = 0;
		boolean bRet = false;
			
		nId = item.getItemId();
		switch (nId)
		{
		case 0:
				// The id is taken from the current spinner position, so position 0 yields -1.
				int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());
				
				int day = dtDateToStart.getDayOfMonth();
				int month = dtDateToStart.getMonth();
				int year =  dtDateToStart.getYear();
				 
				Calendar calendar = Calendar.getInstance();
				// DatePicker.getMonth and Calendar.set both use 0-based months. March 5 gives
				// getMonth() 2, and set(year, 2, 5) is March 5. Fields not set here, such as the
				// hour, keep the current time from getInstance.
				calendar.set(year, month, day);
				Date dtStart = calendar.getTime();
				
				day = dtDateToEnd.getDayOfMonth();
				month = dtDateToEnd.getMonth();
				year =  dtDateToEnd.getYear();
				
				calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				Date dtEnd = calendar.getTime();
				
				if (AnalyzeError(nFishTank))
				{
		    		DbInvertebrates dbI = new DbInvertebrates(this);
		    		dbI.open();

		    		// Each helper stays open until after the chart is built. All of them are
		    		// closed together at the end, in the order they were opened.
		    		Cursor csI = dbI.fetchTotInvertebratesByFishTank(nFishTank);		    		
		    		
		    		DbFish dbF = new DbFish(this);
		    		dbF.open();
		    		Cursor csF = dbF.fetchTotFishByFishTank(nFishTank, dtStart, dtEnd);
		    		
		    		DbPlants dbP = new DbPlants(this);
		    		dbP.open();
		    		Cursor csP = dbP.fetchTotPlantsByFishTank(nFishTank);
		    		
		    		DbTechnique dbT = new DbTechnique(this);
		    		dbT.open();
		    		Cursor csT = dbT.fetchTotTechniqueByFishTank(nFishTank);

		    		DbMaintance dbM = new DbMaintance(this);
		    		dbM.open();
		    		Cursor csM = dbM.fetchTotMaintanceByFishTank(nFishTank);
		    		
		     		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		    		ArrayList<String> labels = new ArrayList<String>();
		    		List<Integer> colors = new ArrayList<Integer>();
		    		int index = 0;
		    		float fTotal = 0;

		    		// Each total defaults to 0 when its cursor has no row, so every category still
		    		// gets a bar. The x index counts 0 to 4 in the fixed order invertebrates,
		    		// fish, plants, technique, maintenance. Labels are added in the same order, so
		    		// label i names bar i.
		    		csI.moveToFirst();
		    		if (csI.getCount() > 0)
		    			fTotal = (float) csI.getDouble(csI.getColumnIndex("tot"));
		    		entries.add(new BarEntry(fTotal, index));
		    		labels.add(getResources().getString(R.string.itemMenu10));
		    		index++;
		    		fTotal = 0;
		    		csF.moveToFirst();
		    		if (csF.getCount() > 0)
		    			fTotal = (float) csF.getDouble(csF.getColumnIndex("tot"));
		    		entries.add(new BarEntry(fTotal, index));
		    		labels.add(getResources().getString(R.string.itemMenu9));
		    		index++;
		    		fTotal = 0;
		    		csP.moveToFirst();
		    		if (csP.getCount() > 0)
		    			fTotal = (float) csP.getDouble(csP.getColumnIndex("tot"));
		    		entries.add(new BarEntry(fTotal, index));
		    		labels.add(getResources().getString(R.string.itemMenu20));
		    		index++;
		    		fTotal = 0;
		    		csT.moveToFirst();
		    		if (csT.getCount() > 0)
		    			fTotal = (float) csT.getDouble(csT.getColumnIndex("tot"));
		    		entries.add(new BarEntry(fTotal, index));
		    		labels.add(getResources().getString(R.string.itemMenu5));
		    		index++;
		    		fTotal = 0;
		    		csM.moveToFirst();
		    		if (csM.getCount() > 0)
		    			fTotal = (float) csM.getDouble(csM.getColumnIndex("tot"));
		    		entries.add(new BarEntry(fTotal, index));
		    		labels.add(getResources().getString(R.string.itemMenu6));
		    		
		    		// With a single color in the list, the chart reuses red for every bar.
		    		colors.add(Color.RED);
		    		
		    		if (entries.size() > 0)
		    		{
		    			BarDataSet dataset = new BarDataSet(entries, "");
		    			dataset.setColors(colors);
		    			// The chart is created in code, and setContentView swaps the whole layout
		    			// for it, so the toolbar, pickers and spinner are no longer shown.
		    			// animateY runs over 5000 ms.
		    			HorizontalBarChart chart = new HorizontalBarChart(this);
		    			chart.animateY(5000);
		    			chart.setDescription("");
		    			// BarData pairs the labels with the entries by x index.
		    			BarData data1 = new BarData(labels, dataset);
		    			setContentView(chart);
		    			chart.setData(data1);
		    		}
		    		else
	    				ErrorMessage(getResources().getString(R.string.noData));
		    			
		    		csI.close();
		    		dbI.close();
		    		csF.close();
		    		dbF.close();
		    		csP.close();
		    		dbP.close();
		    		csT.close();
		    		dbT.close();
		    		csM.close();
		    		dbM.close();
				}
				break;
		case 1:
				finish();
				break;
		}
		return bRet;	    
	}
	
	boolean AnalyzeError(int nFishTank)
	{
		boolean bRet = true;
		String msg = "";
		
		// Only negative ids are rejected, which with this spinner means the blank entry.
		if (nFishTank < 0)
		{
			msg = getResources().getString(R.string.noFishTank);
			ErrorMessage(msg);
			bRet = false;
		}
		return bRet;
	}
	
	void ErrorMessage(CharSequence msg)
	{
    	// Dialog titled with the app name whose OK button only dismisses it; cancelling also
    	// closes it.
    	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		  
    	dlgAlert.setMessage(msg);
    	dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null); 
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();  		
	}
}
