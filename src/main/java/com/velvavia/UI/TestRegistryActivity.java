/*
 * Edits one test definition: a name, description, unit, minimum, maximum and a day count. A
 * positive Token extra loads an existing row; otherwise save creates a new one. The toolbar has
 * two items. Wiki opens WikiActivity with the typed name; Save parses and validates the fields,
 * then updates or creates the row and closes the screen. Validation failures and unparsable
 * numbers show an alert and keep the form open.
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
import android.widget.EditText;

import com.velvavia.DB.DbTestRegistry;
import com.velvavia.UTIL.UtilMessage;

public class TestRegistryActivity extends ActionBarActivity{

	EditText txtName;
	EditText txtDes;
	EditText txtUm;
	EditText txtValMin;
	EditText txtValMax;
	EditText txtDay;
	

	
	/**
	 * Read from the Token extra; 0 or less means a new row.
	 */
	int nIdTestRegistry;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_registry);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_test_registry).toString());
		
		toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
		

        toolbar.setSubtitleTextColor(Color.WHITE);
		
		
		nIdTestRegistry = getIntent().getExtras().getInt("Token");
		
		
		txtName = (EditText) findViewById(R.id.txtName);
		txtValMin = (EditText) findViewById(R.id.txtValMin);
		txtValMax = (EditText) findViewById(R.id.txtValMax);
		txtDay = (EditText) findViewById(R.id.txtDay);
		txtDes = (EditText) findViewById(R.id.txtDes);
		txtUm = (EditText) findViewById(R.id.txtUm);

		LoadTestRegistry();
		
		if (nIdTestRegistry > 0)
		{
			LoadTestRegistry();
		}
	}

	public void onBackPressed()
	{  
		finish();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {

		// Wiki has id 0 and Save has id 1; these ids select the branches in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, "Wiki")
		.setIcon(R.drawable.wiki)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);	

		menu.add(1, 1, 1, "Save")
		.setIcon(R.drawable.save)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);	
		

		return true;
	}
	
	/**
	 * Fetches the row by nIdTestRegistry and fills the fields; with no matching row the fields
	 * stay as they are. Numbers are shown through toString, so a minimum of 6 appears as "6.0" and
	 * everyDay as a plain integer.
	 */
	void LoadTestRegistry()
	{
		DbTestRegistry dbTestRegistry = new DbTestRegistry(this);
		dbTestRegistry.open();
		Cursor cursor = dbTestRegistry.fetchTestsRegistryByFilter(nIdTestRegistry);
		
		cursor.moveToFirst();
		if (cursor.getCount() > 0)
		{
			txtName.setText(cursor.getString(cursor.getColumnIndex("name")));	
			txtDes.setText(cursor.getString(cursor.getColumnIndex("description")));	
			
			txtUm.setText(cursor.getString(cursor.getColumnIndex("unitOfMeasure")));	

	    	txtValMin.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("min"))));
	    	txtValMax.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("max"))));
	    	txtDay.setText(Integer.toString(cursor.getInt(cursor.getColumnIndex("everyDay"))));

					
			}
			
			dbTestRegistry.close();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		int nId = item.getItemId();
		switch (nId) {
		case 0:
				// The typed name is sent under the key "Url"; an empty name shows a message
				// instead.
				String sUrlDetail = txtName.getText().toString();
				if (sUrlDetail.isEmpty ())
					UtilMessage.Message(this,com.velvavia.UI.R.string.noWikiValue);
				else
				{
					Bundle bundle = new Bundle();
					bundle.putString("Url", sUrlDetail);
					Intent form_intent = new Intent(getApplicationContext(), WikiActivity.class);
					form_intent.putExtras(bundle);
					startActivityForResult(form_intent, 0);
				}
		break;
				
					
				

	case 1:
				
				String sName = txtName.getText().toString();
				String sDescription = txtDes.getText().toString();
				String sUm= txtUm.getText().toString();
				
		        // Empty numeric fields count as 0. Text that does not parse shows an error and saves
		        // nothing.
		        try {
		        String sTmp = txtValMin.getText().toString();
				double nMin = 0;
				if (!sTmp.isEmpty())
					nMin = Double.parseDouble(sTmp.toString());
		        sTmp = txtValMax.getText().toString();
				double nMax = 0;
				if (!sTmp.isEmpty())
					nMax = Double.parseDouble(sTmp.toString());
		        sTmp= txtDay.getText().toString();
		        int nDay = 0;
				if (!sTmp.isEmpty())
					nDay = Integer.parseInt(sTmp.toString());
				
				DbTestRegistry dbTestRegistry = new DbTestRegistry(this);
				dbTestRegistry.open();
				
			
				
				// An empty minimum and maximum both become 0 and pass. A minimum of 8 with a
				// maximum of 6 fails with noMinMax.
				if (AnalyzeError(sName, nMin, nMax))
				{
			 	  if (nIdTestRegistry > 0 )
			 	  {
			 		dbTestRegistry.updateTestRegistry(nIdTestRegistry,sName,nMin,nMax, nDay,sUm,sDescription);
			 	  }
			      else
			      {
			    	dbTestRegistry.createTestRegistry(sName,nMin, nMax,nDay,sUm,sDescription);
			      }
			 	bRet = true;
				finish();
				}
					
				dbTestRegistry.close();
		        } catch (NumberFormatException e) {
		        	ErrorMessage(getResources().getString(R.string.noNumber));
		        }
		break;
			
	case 2:
		
		finish();
	break;


	  default:
			
			break;
			
			
		}
		return bRet;

		}
		
		/**
		 * The name must be non-empty and min must not exceed max; equal values are allowed. Each
		 * failure shows its own dialog, so two can appear at once.
		 */
		boolean AnalyzeError(String sName, double nMin, double nMax)
		{
	 		boolean bRet = true;
	 		if (sName.isEmpty())
	 		{
	 			ErrorMessage(getResources().getString(R.string.noName));
	 			bRet = false;
	 		}
	 		if (nMin > nMax)
			{
	 			ErrorMessage(getResources().getString(R.string.noMinMax));
				bRet = false;
			}
	 		
	 		return bRet;
		}
		/**
		 * Shows a dismissible alert titled with the app name; its OK button only closes it.
		 */
		void ErrorMessage(CharSequence msg) {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		    dlgAlert.setMessage(msg);
		    dlgAlert.setTitle(getResources().getString(R.string.app_name));
		    dlgAlert.setPositiveButton("OK", null);
		    dlgAlert.setCancelable(true);
		    dlgAlert.create().show();
		}

		
}
