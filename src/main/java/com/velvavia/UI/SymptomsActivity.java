/*
 * Edits an existing symptom or creates a new one from a name and description form. The "Token"
 * extra picks the mode: a positive id loads that symptom's fields through LoadSymptoms, and saving
 * then updates it. Zero or less leaves the form blank, and saving inserts a new record. Saving is
 * the menu item with id 0: it rejects an empty name with an alert, and otherwise it writes the
 * record and closes the screen. The back key goes through UtilMessage.ConfirmClose instead of
 * closing directly.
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

import com.velvavia.DB.DbSymptoms;
import com.velvavia.UTIL.UtilMessage;

public class SymptomsActivity extends ActionBarActivity {
	EditText txtName, txtDes;
	/**
	 * Id of the symptom being edited; zero or less means a new symptom.
	 */
	int nIdSymptoms;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptoms);
		
		nIdSymptoms=getIntent().getExtras().getInt("Token");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_symptoms).toString());
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setSubtitleTextColor(Color.WHITE);
		
		txtName=(EditText) findViewById(R.id.txtName);
		txtDes=(EditText) findViewById(R.id.txtDes);
		
		if(nIdSymptoms>0)
			LoadSymptoms();
		
	}
	
	
	@Override
	public void onBackPressed() {
		UtilMessage.ConfirmClose(SymptomsActivity.this);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value onOptionsItemSelected treats as Save.
		MenuItem item0 = menu.add(0, 0, 0, "Save");
		{
			item0.setIcon(R.drawable.save);
			item0.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
		return true;
	}
	
	void LoadSymptoms() {
		DbSymptoms dbSym = new DbSymptoms(this);
		dbSym.open();
		Cursor cursor = dbSym.fetchSymptomsByFilter(nIdSymptoms);
		cursor.moveToFirst();

		// With no matching row, both fields keep whatever the layout gave them.
		if (cursor.getCount() > 0) {
				txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
				txtDes.setText(cursor.getString(cursor.getColumnIndex("description")));
				}
		
		dbSym.close();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean bRet = false;
		switch (id) {
		case 0:

			String sName = txtName.getText().toString();
			String sDescription=txtDes.getText().toString();

			DbSymptoms dbSym = new DbSymptoms(this);
			dbSym.open();
			// A failed check leaves the activity open with an error dialog so the user can correct
			// the name, and the connection opened above is still closed after the branch.
			if (AnalyzeError(sName))
			{
				// The mode decided in onCreate is reused here, so an edited symptom is updated in
				// place rather than duplicated.
				if(nIdSymptoms>0)
				{
					dbSym.updateSymptoms(nIdSymptoms, sName,sDescription);
				}
				else
					dbSym.createSymptoms(sName, sDescription);
				bRet = true;
				finish();
			}
			dbSym.close();
			break;
			
			
			case 1:
			finish();
		
		}
		return bRet;
	}

	/**
	 * Only an empty name fails, so a name of a single space passes the check.
	 */
	boolean AnalyzeError(String sName) {
		boolean bRet = true;
		if (sName.isEmpty()) {
			ErrorMessage(getResources().getString(R.string.noName));
			bRet = false;
		}
		
		return bRet;
	}
	
	void ErrorMessage(CharSequence msg) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setMessage(msg);
		dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}


}
