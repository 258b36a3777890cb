/*
 * Lists the diseases linked to one symptom and hands the one the user taps back to the calling
 * activity. onCreate reads the symptom from the "sympt" extra. CreateList queries the
 * disease–symptom table for it, then reads each disease's own row for its name and care text, and
 * those items feed a ListAdapter. membersID is filled in step with the displayed items, so a
 * tapped position maps to a disease id, which is returned under "Return" with RESULT_OK.
 */
package com.velvavia.UI;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvavia.ADAPTER.ListAdapter;
import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbDiseases;
import com.velvavia.DB.DbDiseasesSymptoms;

import java.util.ArrayList;
import java.util.List;

public class SelectDiseasesActivity extends Activity {

	ListView ListV;
	DbDiseasesSymptoms dbDis;
	/**
	 * Disease ids in the same order as the adapter's items: index i belongs to row i.
	 */
	ArrayList<Integer> membersID;
	String sSympt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_diseases);
		
		// The caller must supply a "sympt" extra, and CreateList reads this field, so it has to be
		// set before the list is built.
		sSympt=getIntent().getExtras().getString("sympt");
		
		ListV = (ListView) findViewById(R.id.listView);
		List members2 = CreateList();
		ListV.setAdapter(new ListAdapter(getBaseContext(), R.layout.row,members2));
		this.ListV
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				int id = membersID.get(position);

				Intent i = new Intent();
				i.putExtra("Return", id);
				setResult(Activity.RESULT_OK, i);
				finish();

			}

		});	
	}

	/**
	 * An item and its id are added only when the disease lookup returns a row, so an id with no
	 * disease record is skipped in both lists and positions stay aligned. An empty symptom cursor
	 * gives an empty list.
	 */
	public List CreateList() {
		dbDis = new DbDiseasesSymptoms(this);
		dbDis.open();
		Cursor cursor = dbDis.fetchAllDiseasesBySympt(sSympt);
		membersID=new ArrayList();
		
		List members = new ArrayList();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int nID = cursor.getInt(cursor.getColumnIndex("idDiseases"));
			// A separate DbDiseases connection is opened and closed for every linked id.
			DbDiseases dbD=new DbDiseases(this);
			dbD.open();
			Cursor csD=dbD.fetchDiseasesByFilter(nID);
			csD.moveToFirst();
			if(csD.getCount()>0)
			{
			String sTitle = csD.getString(csD.getColumnIndex("name"));
			String detail = csD.getString(csD.getColumnIndex("care"));
			
			members.add(new ListItems(sTitle, detail, null, ""));
			membersID.add(nID);
			}
			csD.close();
			dbD.close();
			cursor.moveToNext();
		}
		cursor.close();
		dbDis.close();

		return members;

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_diseases, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
