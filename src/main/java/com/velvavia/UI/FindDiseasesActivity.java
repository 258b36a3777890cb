/*
 * Lets the user tick symptoms from the full stored list and hands their ids back to the calling
 * activity. On create it reads every symptom row from DbSymptoms into a SymptAdapter, each item
 * starting unticked. Choosing Ok walks the adapter, joins the ids of the items whose bSet flag is
 * true, and returns them as the "Return" extra with RESULT_OK before finishing.
 */
package com.velvavia.UI;

import android.content.Intent;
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
import com.velvavia.DB.DbSymptoms;

public class FindDiseasesActivity extends ActionBarActivity {

	ListView listSymptoms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diseases_symptoms);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    setTitle("VelvaVia");
	    toolbar.setSubtitle(getResources().getString(R.string.title_activity_options).toString());
	    toolbar.setNavigationIcon(R.drawable.back);
	    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });
	    toolbar.setSubtitleTextColor(Color.WHITE);
	    listSymptoms=(ListView) findViewById(R.id.listSymptoms);
	    // Must follow binding listSymptoms, since CreateSymptomsList attaches its adapter to that
	    // view.
	    CreateSymptomsList();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
	    // Add items to the action bar if it is present.
	    menu.add(0, 0, 0, "Ok").setIcon(R.drawable.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int nId=item.getItemId();
        switch (nId) {
            case 0: 
            	int nCount=listSymptoms.getCount();
            	// Ids are joined with ";" in list order, e.g. ticked items with ids 3 and 7 give
            	// "3;7"; with nothing ticked the empty string is still returned.
            	String sympt="";
            	if(nCount>0){
	            	for(int i=0;i<nCount;i++){
	            		SymptAdapter adapter = (SymptAdapter)listSymptoms.getAdapter();
	    			    SymptAdapterItem item1 = adapter.getItem(i);
	    			    if(item1.bSet){
	    			    	// The separator is added before every id but the first, so the result
	    			    	// has no leading or trailing ";".
	    			    	if(!sympt.isEmpty()){
		    			    	sympt+=";";
		    			    }
	    			    	sympt+=String.valueOf(item1.idSymptoms);
	    			    }
	            	}
            	}
            	Intent i= new Intent();
            	i.putExtra("Return", sympt);
		    	setResult(RESULT_OK,i);
        		finish();
            break;
            case 1:
            	finish(); 
            break;
            default: break;
        }
 
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Reads the _id and name columns of every row from fetchAllSymptoms, wraps each in a
	 * SymptAdapterItem, then closes the cursor and helper before attaching the adapter to the
	 * list.
	 */
	private void CreateSymptomsList() {

		SymptAdapter mAdapter = new SymptAdapter(this);
		DbSymptoms dbSym = new DbSymptoms(this);
		dbSym.open();
		Cursor symC = dbSym.fetchAllSymptoms();
		int idSymptoms = 0;
		String sName="";
		boolean bSet=false;
		SymptAdapterItem mItem;
		// The count check skips moveToFirst on an empty cursor; with no rows the list still gets
		// an empty adapter.
		if (symC.getCount() > 0) {
			symC.moveToFirst();
			while (symC.isAfterLast() == false) {
				idSymptoms = symC.getInt(symC.getColumnIndex("_id"));
				sName=symC.getString(symC.getColumnIndex("name"));
				bSet=false;
				// bSet is reset to false for each row, so every symptom starts unselected.
				mItem= new SymptAdapterItem(idSymptoms, 0, sName, bSet);
				mAdapter.add(mItem);
				symC.moveToNext();
			}
		}
		symC.close();
		dbSym.close();
		listSymptoms.setAdapter(mAdapter);
	}
}
