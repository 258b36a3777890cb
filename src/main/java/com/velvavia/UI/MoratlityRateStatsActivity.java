/*
 * Builds a radar chart of deaths per month for one fish tank and one year. onCreate fills the fish
 * tank spinner from the database with a parallel id list, where a blank entry at index 0 maps to
 * -1. It then preselects the tank stored as default in the options table. The Ok menu item reads
 * the type spinner position, the tank and the year, then fetches that tank's invertebrate, fish or
 * plant records by mortality. Rows whose dateDeath falls in that year are counted into twelve
 * monthly buckets, and the screen content is replaced with the chart.
 */
package com.velvavia.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbPlants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MoratlityRateStatsActivity extends  ActionBarActivity
{
	List<Integer> membersIDType;
	EditText dtDateToStart;
	EditText dtDateToEnd;
	/**
	 * Fish tank ids in spinner order, with -1 at index 0 for the blank entry.
	 */
	List<Integer> membersIDFishTank;
	int nFishTankID;
	int nTestID;
	Spinner spnType;
	Spinner spnFishTank;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moratlity_rate_stats);
	
 	   Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
 	   setSupportActionBar(toolbar);
 	   toolbar.setSubtitleTextColor(Color.WHITE);
 	  
 	   setTitle("VelvaVia");
 	   toolbar.setSubtitle(getResources().getString(R.string.title_activity_moratlity_rate_stats).toString());
 	   toolbar.setNavigationIcon(R.drawable.back);
 	       
 	   toolbar.setNavigationOnClickListener(new View.OnClickListener() {
 	            @Override
 	            public void onClick(View v) {
 	            	MoratlityRateStatsActivity.this.finish();
 	            }
 	    });
 	   
 	   dtDateToStart = (EditText)this.findViewById(R.id.dtDateToStart);
 	   dtDateToEnd   = (EditText)this.findViewById(R.id.dtDateToEnd);
 	   spnFishTank = (Spinner)this.findViewById(R.id.spnFishTank);
       spnType  = (Spinner)this.findViewById(R.id.spnType);
       
       DefineSpinner();
       
       // DefineSpinner must run first, because GetKeyFishTank searches the id list it builds; a
       // default id that is not in the list selects the blank entry.
       DbOptions dbOpt = new DbOptions(this);
	   dbOpt.open();
	   Cursor cs = dbOpt.fetchOptions();
	   cs.moveToFirst();
				
	   if (cs.getCount() > 0)
	   {
	      int nFishTank = cs.getInt(cs.getColumnIndex("defaultFishTank"));
	      spnFishTank.setSelection(GetKeyFishTank(nFishTank));
	   }
	  
	   cs.close();
	   dbOpt.close();
    }
	
	/**
	 * Returns the last spinner position holding the given id, or 0 for the blank entry when no
	 * position matches; with ids [-1, 3, 8], id 8 gives 2.
	 */
	private int GetKeyFishTank(int nValue)
    {
    	int nRet = 0;
    
    	for (int i = 0; i < membersIDFishTank.size(); i++)
    	{
    		if (membersIDFishTank.get(i) ==  nValue)
    		{
    			nRet = i;
    		}
    	}
    	
    	return nRet;
    }
	private void DefineSpinner()
    {	
       DbFishTank dbF = new DbFishTank(this);
       dbF.open();
       Cursor cF = dbF.fetchAllFishTanks();
		
       // Spinner Drop down elements
       List<String> membersF = new ArrayList<String>();
       membersIDFishTank = new ArrayList<Integer>();
			    	    			
       // Position 0 is a blank label with id -1, which AnalyzeError rejects.
       membersF.add("");
       membersIDFishTank.add(-1);
		
       if (cF.getCount() > 0)
       {
    	  cF.moveToFirst();

    	  while (cF.isAfterLast() == false) 
    	  {
    		  membersF.add(cF.getString(cF.getColumnIndex("name")));
    		  membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));		  
    		  cF.moveToNext();
    	  }
      }
		
  	  cF.close();
  	  dbF.close();
  		
      // Creating adapter for spinner
      ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, membersF);
  			 
      spnFishTank.setAdapter(adapterFishTank);
  			 
      spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
      {
 
	 	public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
	 	{
	 		int nPosition = spnFishTank.getSelectedItemPosition();
	 		// nFishTankID keeps the current tank id, while the Ok handler looks the id up again
	 		// from the spinner position.
	 		nFishTankID = membersIDFishTank.get(nPosition);
	 	}

	 	public void onNothingSelected(AdapterView<?> arg0) 
	 	{
	 			
	 	}
	  });
  }
   
   @Override
  	public boolean onCreateOptionsMenu(Menu menu)
  	{
  		 // Id 0 is the item that the Ok branch of onOptionsItemSelected handles.
  		 menu.add(Menu.NONE, 0, Menu.NONE, "Ok").setIcon(R.drawable.ok)
  		               .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
  		 return true;
  	}
  
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
 		int nId = item.getItemId();
 		boolean bRet = false;
 		
 		switch (nId) 
 		{
 		   case 1:
 		   {
 			   finish();
 			   break;
 		   }   
 		   case 0:
 		   {
 			  // If a view has focus, the soft keyboard attached to its window is closed before the
 			  // chart is built.
 			  View view = this.getCurrentFocus();
 		      if (view != null) 
 		      {  
 		           InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 		           imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
 		     }
 		  
 			 // Position 0 reads invertebrates, 1 reads fish and 2 reads plants.
 			 final int nType = spnType.getSelectedItemPosition();
 			 int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());
 			 
			 // The start field holds a whole year, for example 2015. Empty or non-numeric text
			 // shows an error and builds no chart.
			 int year;
			 try { year = Integer.parseInt(dtDateToStart.getText().toString()); }
			 catch (NumberFormatException e) {
				 ErrorMessage(getResources().getString(R.string.noNumber));
				 break;
			 }
			 
			// The record cursor is queried only after the tank passes the check.
			if (AnalyzeError(nFishTank))
			{
			   Cursor cs1 = null;
			   
			   if (nType == 0)
			   {
				    DbInvertebrates dbI = new DbInvertebrates(this);
					dbI.open();
					cs1 = dbI.fetchInvertebratesByMortalityRate(nFishTank);
			   }
			   else
		       if (nType == 1)
			    {
				    DbFish dbF = new DbFish(this);
					dbF.open();
					
				    cs1 = dbF.fetchFishByMortalityRate(nFishTank);
				}
				else
				if (nType == 2)
				{
					 DbPlants dbP = new DbPlants(this);
					 dbP.open();
					 cs1 = dbP.fetchPlantsByMortalityRate(nFishTank);
				 }
			   
			   List<Entry> entries = new ArrayList<Entry>();
		       ArrayList<String> labels = new ArrayList<String>();
		  
		       // monthArray[m] counts deaths in month m, where m is Calendar's zero-based month,
		       // matching the names in monthStringArray.
		       int[] monthArray = new int[12];
		       String[] monthStringArray = new String[12];
		       
		       // Month names are fixed Italian labels for the chart axis and are not taken from
		       // resources or the locale.
		       monthStringArray[0] = "Gennaio";
		       monthStringArray[1] = "Febbraio";
		       monthStringArray[2] = "Marzo";
		       monthStringArray[3] = "Aprile";
		       monthStringArray[4] = "Maggio";
		       monthStringArray[5] = "Giugno";
		       monthStringArray[6] = "Luglio";
		       monthStringArray[7] = "Agosto";
		       monthStringArray[8] = "Settembre";
		       monthStringArray[9] = "Ottobre";
		       monthStringArray[10] = "Novembre";
		       monthStringArray[11] = "Dicembre";
			    
			   cs1.moveToFirst();
			 
			   while (cs1.isAfterLast() == false) 
			   {
				        Date dt = null;
				        // Only the year and month taken from the date part are used below.
				        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					
				        try 
				        {
				    	   dt = sdf.parse(cs1.getString(cs1.getColumnIndex("dateDeath")));
				        } catch (ParseException e) 
				        {
					       e.printStackTrace();
					    
				        }
					
					    Calendar cd = Calendar.getInstance();
					    cd.setTime(dt);
					
					    int yearRec = cd.get(Calendar.YEAR);
					   
					    // Rows from other years are skipped; for the year 2015, a dateDeath of
					    // 15/03/2015 10:00 gives MONTH 2 and adds one to the count for Marzo.
					    if (year == yearRec)
					    {
						   monthArray[cd.get(Calendar.MONTH)]++;
					   }
					 
			 		   cs1.moveToNext();
				 }
			 
			     // Every month gets an entry, zero counts included, with the month index as its x
			     // position so that values line up with labels.
			     for (int i = 0; i < 12; i++)
				 {
			    	 entries.add(new Entry(monthArray[i],i));
			    	 labels.add(monthStringArray[i]);
		      	 }
			
		         List<Integer> colors = new ArrayList<Integer>();
		         colors.add(Color.RED);
                 RadarDataSet  dataset;
                 
				 if (entries.size() > 0)
                 {
                     dataset = new RadarDataSet(entries,getResources().getString(R.string.mortality));
				
                      final RadarChart chart = new RadarChart(this);
                      // animateY runs the Y-axis animation over 5000 milliseconds.
                      chart.animateY(5000);
                
                      dataset.setColors(colors);
                      RadarData data = new RadarData(labels, dataset);
	
                      // Replaces the inflated layout, including the toolbar and input fields, with
                      // the chart alone.
                      setContentView(chart);
	        
                      chart.setData(data);  
                   }
			       else
			       {
			    		ErrorMessage(getResources().getString(R.string.noData));
			       }
			 
			      cs1.close();
			    
			   }
 			 
 		      break;
 		   }
 	    }
 	   
 	    return bRet;
 	}
  
    /**
     * Returns false and shows a dialog when the blank tank entry, id -1, is selected.
     */
    boolean AnalyzeError(int nFishTank)
    {
	   boolean bRet = true;
		
	   if (nFishTank < 0)
	   {
	   	   ErrorMessage(getResources().getString(R.string.noFishTank));
	   	   bRet = false;
	   }
		
	   return bRet;
    }
 
    /**
     * Shows a cancelable dialog titled with the app name; its OK button only dismisses it.
     */
    void ErrorMessage(CharSequence msg)
    {
		 AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		 dlgAlert.setMessage(msg);
		 dlgAlert.setTitle(getResources().getString(R.string.app_name));
		 dlgAlert.setPositiveButton("OK", null);
		 dlgAlert.setCancelable(true);
		 dlgAlert.create().show();
    }
}
