/*
 * Edits one disease record with a name and a care text. The record is loaded when the launching
 * intent passes a positive "Token" id, and created otherwise. The toolbar menu can save the
 * record, save it and then open DiseasesSymptomsActivity with its id, or open WikiActivity with
 * the typed name. Save checks the name through AnalyzeError, writes through DbDiseases and
 * finishes the activity, so each successful save also closes this screen.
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

import com.velvavia.DB.DbDiseases;
import com.velvavia.UTIL.UtilMessage;

public class DiseasesActivity extends ActionBarActivity 
{
    EditText txtName;
    EditText txtDes;
    /**
     * Row id being edited. A value of 0 means a new record; getInt also returns 0 when the extra
     * is missing. The symptoms path overwrites it with the newly inserted id.
     */
    int nIdDiseases;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diseases);
		
		 final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 setSupportActionBar(toolbar);
		 toolbar.setSubtitleTextColor(Color.WHITE);
		 setTitle("VelvaVia");
		 toolbar.setSubtitle(getResources().getString(R.string.title_activity_diseases).toString());
		 toolbar.setNavigationIcon(R.drawable.back);
		 toolbar.setNavigationOnClickListener(new View.OnClickListener()
		 {
	         @Override
	            public void onClick(View v) 
	            {
	        	 	finish();
	            }
		    });
		 
		 nIdDiseases = getIntent().getExtras().getInt("Token");
		 
		 txtName = (EditText) findViewById(R.id.txtName);
		 txtDes = (EditText) findViewById(R.id.txtDes);
		 
		 if (nIdDiseases > 0)
			 LoadDiseases();
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected, so changing an id
		// here means changing the switch too.
		menu.add(0, 0, 0, "Wiki").setIcon(R.drawable.wiki).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(1, 1, 1, "Syptoms").setIcon(R.drawable.details).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(2, 2, 2, "Save").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
	}

	void LoadDiseases()
	{
		DbDiseases dbDis = new DbDiseases(this);
		dbDis.open();
		// moveToFirst is called before the count check. On an empty cursor nothing is read, and
		// both fields keep their layout contents.
		Cursor cursor = dbDis.fetchDiseasesByFilter(nIdDiseases);
    	cursor.moveToFirst();
    	
    	if (cursor.getCount() > 0)
    	{
    		txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
    		txtDes.setText(cursor.getString(cursor.getColumnIndex("care")));
    	}
    	dbDis.close();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		String sUrlDetail;
		boolean bRet = false;
		int nId = 0;
		
		nId = item.getItemId();
		switch (nId)
		{
			case 0:
				// The typed name itself is sent as the "Url" extra, not a link. An empty name only
				// shows the noWikiValue message and opens nothing.
				sUrlDetail = txtName.getText().toString();
				if (sUrlDetail.isEmpty())
					UtilMessage.Message(this, R.string.noWikiValue);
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
				// Save runs first so that a new disease exists in the database before its symptoms
				// are linked. Save also calls finish(), which only schedules closing, so the code
				// below still runs and the symptoms screen opens as this one goes away.
				if (Save())
				{
					bRet = true;
					
					if (nIdDiseases == 0)
					{
						DbDiseases dbDis = new DbDiseases(this);
						dbDis.open();
						// For a new record the id is read from the "mx" column of getLastId. It is
						// taken here as the id of the row Save just created.
						Cursor cDis = dbDis.getLastId();
						cDis.moveToFirst();
						nIdDiseases = cDis.getInt(cDis.getColumnIndex("mx"));
						cDis.close();
						dbDis.close();
					}
					Bundle bundle = new Bundle();
			    	bundle.putInt("Token", nIdDiseases);

			    	Intent form_intent = new Intent(getApplicationContext(), DiseasesSymptomsActivity.class);
			    	form_intent.putExtras(bundle);
			    	startActivityForResult(form_intent, 0);
				}
				break;
			case 2:
				// Save itself finishes on success.
				bRet = Save();
				break;
			case 3:
				finish();
				break;
		}
		return bRet;	    
	}
	
	boolean Save()
	{
		String sName;
		String sDescription;
		boolean bRet = false;
		
		sName = txtName.getText().toString();
		sDescription = txtDes.getText().toString();
		
		DbDiseases dbDis = new DbDiseases(this);
		dbDis.open();

		
		if (AnalyzeError(sName))
		{
	    	// A positive id updates that row; 0 inserts a new one.
	    	if (nIdDiseases > 0)
	    		dbDis.updateDiseases(nIdDiseases, sName, sDescription);
	    	else
	    		dbDis.createDiseases(sName, sDescription);
	    	bRet = true;
		    finish();
		}
		dbDis.close();
		return bRet;
	}
	
	boolean AnalyzeError(String sName)
	{
		// Only the name is required, and an empty description is accepted. On an empty name the
		// noName text is shown in a dialog, and returning false stops the save.
		boolean bRet = true;
		String msg = "";
		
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
    	// Shows msg in a dialog titled with the app name. The OK button has no listener, so it
    	// only dismisses the dialog, as cancelling does.
    	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		  
    	dlgAlert.setMessage(msg);
    	dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null); 
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();  		
	}
}
