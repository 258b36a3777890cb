/*
 * Shows a form that creates a maintenance record or edits an existing one. An id above zero in the
 * Token extra selects the row to edit. DefineSpinner fills the technique and fish tank spinners
 * from the database and keeps parallel id lists whose indexes match spinner positions. Index 0 of
 * each list is a blank entry mapped to -1. LoadMaintance, or the options default for a new record,
 * then selects positions through those lists, so the spinners must be filled first. The Save menu
 * item reads the form back through the same lists, checks it, updates or creates the row and
 * closes the screen.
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
import android.widget.EditText;
import android.widget.Spinner;

import com.velvavia.DB.DbEquipment;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbMaintance;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbTechnique;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MaintanceActivity extends ActionBarActivity {
	
	   /**
	    * Row id from the Token extra; above zero means the row is edited and saved with an update,
	    * otherwise saving creates a new row.
	    */
	   int      nIdMaintance;
	   Spinner  spnTechnic;
	   Spinner  spnFishTank;
	   EditText txtDes;
	   EditText txtPrice;
	   EditText txtName;
	   DatePicker dtDateToStart;
	   int nTechniqueID;
	   /**
	    * Fish tank ids in spinner order; index 0 holds -1 for the blank entry, so looking up the
	    * selected position yields -1 when no tank is chosen.
	    */
	   List<Integer> membersIDFishTank;
	   List<Integer> membersIDTechnic;
	   int nFishTankID;
	    
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_maintance);
		   
	       Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	       setSupportActionBar(toolbar);
	       
	       toolbar.setSubtitleTextColor(Color.WHITE);
	       setTitle("VelvaVia");
	       toolbar.setSubtitle(getResources().getString(R.string.title_activity_maintance).toString());
	       toolbar.setNavigationIcon(R.drawable.back);
	       
	       toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	MaintanceActivity.this.finish();
	            }
	       });
		       
	       nIdMaintance = getIntent().getExtras().getInt("Token");
		   
	       spnTechnic  = (Spinner)  findViewById(R.id.spnTechnic);
	       spnFishTank  = (Spinner)  findViewById(R.id.spnFishTank);
	       dtDateToStart  = (DatePicker)  findViewById(R.id.dtDateToStart);
	       txtDes = (EditText)  findViewById(R.id.txtDes);
	       txtPrice= (EditText)  findViewById(R.id.txtPrice);
	       txtName   = (EditText)  findViewById(R.id.txtName);
		   
	       DefineSpinner();
		   DefineDatePicker();   
		
		   // The spinners are already filled here, so both branches can turn stored ids into
		   // positions.
		   if (nIdMaintance > 0)
	 	   {
	 		   LoadMaintance();
	 	   }
		   else
		   {
			    // A new record starts on the fish tank saved as default in the options table, when
			    // an options row exists.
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
	   }
   
    @Override
    public void onBackPressed() {
        finish();
    }
    
    // Hides the calendar view of the date picker, looked up by reflection
    public void DefineDatePicker()
   {
   		try 
        {
       	 // getDeclaredFields lists only fields declared by the picker's runtime class itself, so
       	 // when that class has no field of this name the loop ends without changing anything.
       	 Field[] f = dtDateToStart.getClass().getDeclaredFields();

	        for (Field field : f) 
	        {
	            if (field.getName().equals("mCalendarView"))
	            {
					field.setAccessible(true);

					Object dateView = field.get(dtDateToStart);
					((View) dateView).setVisibility(View.GONE);
					break;
	            }
	        }
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
   }
    /**
     * Maps a fish tank id to its spinner position by scanning the id list; with ids [-1, 4, 7], id
     * 7 gives 2, while an unknown id such as 9 gives 0, the blank entry. The loop never stops
     * early, so a repeated id yields its last position.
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
    
    /**
     * Same lookup over the technique id list, returning 0, the blank entry, for an id that is not
     * in the list.
     */
    private int GetKeyTechnique(int nValue)
    {
    	int nRet = 0;
    
    	for (int i = 0; i < membersIDTechnic.size(); i++)
    	{
    		if (membersIDTechnic.get(i) ==  nValue)
    		{
    			nRet = i;
    		}
    	}
    	
    	return nRet;
    }
    
    private void DefineSpinner()
    {
    	DbTechnique dbTechnique = new DbTechnique(this);
    	dbTechnique.open();
		Cursor c = dbTechnique.fetchAllTechniques();
		
		// Spinner Drop down elements
		List<String> members = new ArrayList<String>();
		membersIDTechnic = new ArrayList<Integer>();
			    	    			
		// Index 0 is an empty choice paired with id -1; saving does not check the technique, so -1
		// can be stored as its id.
		members.add("");
		membersIDTechnic.add(-1);
		
		if (c.getCount() > 0)
		{
			c.moveToFirst();

			while (c.isAfterLast() == false) 
			{
				 // Opens a new equipment connection for each technique row and closes it after.
				 DbEquipment DbEq = new DbEquipment(this);
				 DbEq.open();
				 Cursor cEq = DbEq.fetchEquipmentByFilter(c.getInt(c.getColumnIndex("idEquipment")));
    		 
				 cEq.moveToFirst();
    		 
				 String sValue  = "";
				 
				 if (cEq.getCount() > 0)
				 {
					 sValue  = cEq.getString(cEq.getColumnIndex("name"));
				 }
				 cEq.close();
				 DbEq.close();
    		 
    			 // Each label joins equipment name, model and brand with " - "; with no matching
    			 // equipment row the name part is empty and the label starts with " - ".
    			 sValue = sValue + " - " + c.getString(c.getColumnIndex("model")) + " - " 
    		            + c.getString(c.getColumnIndex("brand"));
				 
				members.add(sValue);
				membersIDTechnic.add(c.getInt(c.getColumnIndex("_id")));
					  
				c.moveToNext();
			}
		}
		c.close();
		dbTechnique.close();
			    	    			
    	// Creating adapter for spinner
    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, members);
    			 
    	spnTechnic.setAdapter(dataAdapter);
    			 
    	spnTechnic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
    	{
	 		public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
	 		{
	 			int nPosition = spnTechnic.getSelectedItemPosition();
	 			// nTechniqueID is only stored here. Saving reads the spinner position again
	 			// instead of using it.
	 			nTechniqueID = membersIDTechnic.get(nPosition);
	 		}

	 		public void onNothingSelected(AdapterView<?> arg0) 
			{
	 			
			}
		});
    	
    	DbFishTank dbF = new DbFishTank(this);
    	dbF.open();
		Cursor cF = dbF.fetchAllFishTanks();
		
		// Spinner Drop down elements
		List<String> membersF = new ArrayList<String>();
		membersIDFishTank = new ArrayList<Integer>();
			    	    			
		// Same blank entry with id -1; AnalyzeError refuses to save while it is selected.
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
    	ArrayAdapter<String> dataAdapterF = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, membersF);
    			 
    	spnFishTank.setAdapter(dataAdapterF);
    			 
    	spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
    	{
 	
	 		public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
	 		{
	 			int nPosition = spnFishTank.getSelectedItemPosition();
	 			nFishTankID = membersIDFishTank.get(nPosition);
	 		}

	 		public void onNothingSelected(AdapterView<?> arg0) 
			{
	 			
			}
		});
    }
    
    /**
     * Fills the form from the stored row; an id with no row leaves every field as onCreate set it
     * up.
     */
    void LoadMaintance()
    {
    	DbMaintance dbMain = new DbMaintance(this);
    	dbMain.open();
    	 
    	Cursor cursor = dbMain.fetchMaintanceByFilter(nIdMaintance);
    	 
    	cursor.moveToFirst();
     
    	if (cursor.getCount() > 0)
    	{
    		int nFishTank =  cursor.getInt(cursor.getColumnIndex("idFishTank"));
    		spnFishTank.setSelection(GetKeyFishTank(nFishTank));
    		
    		int nTechnique =  cursor.getInt(cursor.getColumnIndex("idTechnic"));
    		spnTechnic.setSelection(GetKeyTechnique(nTechnique));
    			 	  
    		//Convert to date
    		Date dt = null;
    		// The date part comes from dd/MM/yyyy, the time part from HH:mm.
    		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    		
    		try 
    		{
				dt = sdf.parse(cursor.getString(cursor.getColumnIndex("date")));
			} catch (ParseException e) 
			{
				e.printStackTrace();
			}
       
			Calendar cd = Calendar.getInstance();
    		// If parsing failed, dt is still null here and the picker keeps today's date.
    		if (dt != null) cd.setTime(dt);
      
    		//Set date
    		dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE));
                       
    		//Set values
    		txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
    		// Double.toString renders a stored price of 12 as "12.0".
    		txtPrice.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("price"))));
    		txtDes.setText(cursor.getString(cursor.getColumnIndex("description")));
    	}
     
    	cursor.close();
    	dbMain.close();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		 // Item id 0 is the one onOptionsItemSelected handles as save.
		 menu.add(Menu.NONE, 0, Menu.NONE, "Save").setIcon(R.drawable.save)
		               .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		 return true;
	}
   
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bRet = false;
		int nId = item.getItemId();
		
		switch (nId) 
		{
		   case 1:
		   {
			   finish();
			   break;
		   }   
		   case 0:
		   {
			   // Positions are turned back into ids through the parallel lists rather than through
			   // nTechniqueID and nFishTankID.
			   int nTechnique = membersIDTechnic.get(spnTechnic.getSelectedItemPosition());
			   int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());
			   int day          = dtDateToStart.getDayOfMonth();
	           int month        = dtDateToStart.getMonth();
	           int year         = dtDateToStart.getYear();

	           // Calendar.getInstance starts at the current moment, so only year, month and day
	           // come from the picker and the time of day is the time of saving.
	           Calendar calendar = Calendar.getInstance();
	           calendar.set(year, month, day);

	           Date dtStart = calendar.getTime();
			   
			   String sDes = txtDes.getText().toString();
			   String sName   = txtName.getText().toString();
			   String sTmp = txtPrice.getText().toString();
			   
			   // A price that is not a number shows an error and saves nothing.
			   try {
			   double nPrice = 0;
			   
			   // An empty price field saves 0, and "12.5" saves 12.5.
			   if (sTmp.isEmpty() == false)
				  nPrice = Double.parseDouble(sTmp.toString());
			  	   
			   DbMaintance dbMain = new DbMaintance(this);
		       dbMain.open();
		       
			   // When a check fails, the activity stays open behind the error dialog and bRet
			   // stays false.
			   if (AnalyzeError(sName, nFishTank))
			   {
				   if (nIdMaintance > 0)
				   {
			  		   dbMain.updateMaintance(nIdMaintance, sName, nFishTank, nTechnique, dtStart, sDes, nPrice);
			         }
				   else
				   {
			  		   dbMain.createMaintance(sName, nFishTank, nTechnique, dtStart, sDes, nPrice);
				   }
					
				    bRet = true;
					finish();
				   }
			   
			   dbMain.close();
			   } catch (NumberFormatException e) {
				   ErrorMessage(getResources().getString(R.string.noNumber));
			   }
		       break;
		   }
	    }
	    
        return bRet;
    }
    
    /**
     * Runs both checks even after the first one fails, so an empty name together with the blank
     * fish tank shows two dialogs.
     */
    boolean AnalyzeError(String sName, int nFishTank)
	{
		boolean bRet = true;
		
		if (sName.isEmpty())
		{
			ErrorMessage(getResources().getString(R.string.noName));
			bRet = false;
		}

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
