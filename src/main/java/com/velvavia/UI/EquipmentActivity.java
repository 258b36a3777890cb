/*
 * Edits one equipment record with a name and a description. It loads the record through
 * DbEquipment when the "Token" extra is positive, and inserts a new row when it is 0. The single
 * Save menu item validates the name, updates or creates the row, and finishes the activity.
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
import android.widget.EditText;

import com.velvavia.DB.DbEquipment;

public class EquipmentActivity extends ActionBarActivity 
{
    EditText txtName;
    EditText txtDes;
    /**
     * A value of 0 marks a new record; getInt also gives 0 when the extra is absent.
     */
    int nIdEquipment;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment);
		
		 final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 setSupportActionBar(toolbar);
		 setTitle("VelvaVia");
		 toolbar.setSubtitle(getResources().getString(R.string.title_activity_equipment).toString());
		 toolbar.setNavigationIcon(R.drawable.back);
		 toolbar.setNavigationOnClickListener(new View.OnClickListener()
		 {
	         @Override
	            public void onClick(View v) 
	            {
	        	 	finish();
	            }
		    });
		 toolbar.setSubtitleTextColor(Color.WHITE);
		 
		 nIdEquipment = getIntent().getExtras().getInt("Token");
		 
		 txtName = (EditText) findViewById(R.id.txtName);
		 txtDes = (EditText) findViewById(R.id.txtDes);
		 
		 if (nIdEquipment > 0)
			 LoadEquipment();
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		menu.add(0, 0, 0, "Save").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	@Override
	public void onBackPressed() 
	{
		finish();
	}
	
	void LoadEquipment()
	{
		DbEquipment dbEquipment = new DbEquipment(this);
		dbEquipment.open();
		// Reads the "name" and "description" columns of the first row. An empty cursor leaves both
		// fields unchanged.
		Cursor eqC = dbEquipment.fetchEquipmentByFilter(nIdEquipment);
		eqC.moveToFirst();
    	if (eqC.getCount() > 0)
    	{
			txtName.setText(eqC.getString(eqC.getColumnIndex("name")));
			txtDes.setText(eqC.getString(eqC.getColumnIndex("description")));
		}
		dbEquipment.close();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		String sName;
		String sDescription;
		int nId = 0;
		boolean bRet = false;
		
		nId = item.getItemId();
		switch (nId)
		{
		case 0:
				sName = txtName.getText().toString();
				sDescription = txtDes.getText().toString();
				
				// When the name is empty nothing is written and the screen stays open;
				// AnalyzeError has already shown the message.
				if (AnalyzeError(sName))
				{
					DbEquipment dbEquipment = new DbEquipment(this);
					dbEquipment.open();
			    	if (nIdEquipment > 0)
			    		dbEquipment.updateEquipment(nIdEquipment, sName, sDescription);
			    	else
			    		dbEquipment.createEquipment(sName, sDescription);
			    	bRet = true;
				    // finish() only schedules closing, so the close() call after it still runs and
				    // releases the helper.
				    finish();
				    dbEquipment.close();
				}
				break;
		case 1:
				finish();
				break;
		}
		// Returns true only when the save went through, which tells the framework the item was
		// handled; every other path returns false.
		return bRet;	    
	}
	
	boolean AnalyzeError(String sName)
	{
		boolean bRet = true;
		String msg = "";
		
		// Only the name is checked, and an empty description is saved as is.
		if (sName.isEmpty() )
		{
			msg = getResources().getString(R.string.noName);
			ErrorMessage(msg);
			bRet = false;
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
}
