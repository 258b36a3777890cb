/*
 * Shows every symptom as a list item flagged as linked or not linked to the disease whose id
 * arrives in the "Token" extra, and saves those flags back. CreateSymptomsList builds the
 * SymptAdapter once in onCreate. The Save item replaces all links of the disease with one row per
 * flagged item, then closes the screen.
 */
package com.velvavia.UI;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.velvavia.ADAPTER.SymptAdapter;
import com.velvavia.ADAPTER.SymptAdapterItem;
import com.velvavia.DB.DbDiseasesSymptoms;
import com.velvavia.DB.DbSymptoms;

public class DiseasesSymptomsActivity extends ActionBarActivity 
{
	ListView listSymptoms;
	int nIdDiseases;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diseases_symptoms);
		
		 final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 setSupportActionBar(toolbar);
		 toolbar.setSubtitleTextColor(Color.WHITE);
		 setTitle("VelvaVia");
		 toolbar.setSubtitle(getResources().getString(R.string.title_activity_diseases_symptoms).toString());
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
		 
		listSymptoms = (ListView) findViewById(R.id.listSymptoms);
		CreateSymptomsList();
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		// Item id 0 is the Save case in onOptionsItemSelected.
		menu.add(0, 0, 0, "Save").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int nId = 0;
		SymptAdapterItem symptItem;	
		int nCount;
			
		nId = item.getItemId();
		switch (nId)
		{
		case 0:
				nCount = listSymptoms.getCount();

				DbDiseasesSymptoms dbDS = new DbDiseasesSymptoms (this);
				dbDS.open();
				// All existing links are deleted before re-inserting, so unflagged items drop out
				// and flagged ones are not duplicated. With an empty list the disease ends up with
				// no links at all.
				dbDS.deleteAllByDiseases(nIdDiseases);
				
				if (nCount > 0)
				{
		    		for (int i = 0; i < nCount ; i++) 
		            {
		    			SymptAdapter adapter = (SymptAdapter) listSymptoms.getAdapter();
						symptItem = adapter.getItem(i);
						// bSet is read from the adapter items, so whatever changes it on those
						// items decides which links get written.
						if (symptItem.bSet)
							dbDS.createDiseasesSymptoms(nIdDiseases, symptItem.idSymptoms);
		            }					
				}
   				finish();
				break;
		case 1:
				finish();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void CreateSymptomsList() 
	{
		int idSymptoms;
		String sName;
		DbDiseasesSymptoms dbDS;
		boolean bSet;
		SymptAdapter mAdapter = new SymptAdapter(this);		
		DbSymptoms dbSym = new DbSymptoms(this);
		dbSym.open();
		// Each row of fetchAllSymptoms becomes one item in cursor order. It carries "_id", "name"
		// and whether fetchSymptomsByDiseases reports a link for this disease.
		Cursor symC = dbSym.fetchAllSymptoms();
    	if (symC.getCount() > 0)
    	{
    		SymptAdapterItem mItem;
    		symC.moveToFirst();
    		
    		while (!symC.isAfterLast()) 
    		{ 
    			bSet = false;
    			idSymptoms = symC.getInt(symC.getColumnIndex("_id"));
    			sName = symC.getString(symC.getColumnIndex("name"));
    			// A new helper is created and opened for every symptom row and closed after the
    			// lookup.
    			dbDS = new DbDiseasesSymptoms(this);
    			dbDS.open();
    			if (dbDS.fetchSymptomsByDiseases(nIdDiseases, idSymptoms) == true)
    				bSet = true;
    			dbDS.close();
    			
    			mItem = new SymptAdapterItem(idSymptoms, nIdDiseases, sName, bSet);
	    		mAdapter.add(mItem);
    			
    			symC.moveToNext();
            }
    	}
    	symC.close();
    	dbSym.close();
	    // The adapter is set even when there are no symptoms, which gives an empty list.
	    listSymptoms.setAdapter(mAdapter);
	}
}
