/*
 * Shows and edits the stored options: a fish tank chosen from a spinner, an automatic backup flag
 * and day, a backup mail address and a last-position flag. onCreate fills the spinner from the
 * fish tank table before LoadOptions reads the options row, because loading maps the stored tank
 * id to a spinner position through the id list that the spinner setup builds. The menu item with
 * id 0 writes every field back and closes the screen. The backup button mails a backup file
 * through a chooser, and the restore button picks a file whose result goes to DbUtility.Restore.
 */
package com.velvavia.UI;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbUtility;
import com.velvavia.UTIL.UtilMessage;

import java.util.ArrayList;
import java.util.List;

public class OptionsActivity extends ActionBarActivity implements View.OnClickListener {

	CheckBox	checkAutoBK;
	EditText 	txtDayBK;
	EditText 	txtMail;
	CheckBox	checkLastPos;
	Spinner 	spnFishTank;

	Button 		btnBackup;
	Button 		btnRestore;
	EditText 	bk;
	
    int			nFishTankID;
	/**
	 * Holds tank ids by spinner position, kept in step with the spinner's labels; index 0 is -1
	 * for the blank entry.
	 */
	List<Integer> membersIDFishTank;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		myToolbar.setSubtitleTextColor(Color.WHITE);
		this.setTitle("VelvaVia");
		myToolbar.setSubtitle(getResources().getString(R.string.title_activity_options).toString());
		myToolbar.setNavigationIcon(R.drawable.back);
		// Leaving through the toolbar arrow closes without saving, so edits are dropped.
		myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		checkAutoBK = (CheckBox) findViewById(R.id.checkAutoBK);
		txtDayBK = (EditText) findViewById(R.id.txtDayBK);
		txtMail = (EditText) findViewById(R.id.txtMail);
		checkLastPos = (CheckBox) findViewById(R.id.checkLastPos);
	    spnFishTank = (Spinner) findViewById(R.id.spnFishTank);
	    
		btnBackup = (Button) findViewById(R.id.btnBackup);
		btnRestore = (Button) findViewById(R.id.btnRestore);
	
		// This must run before LoadOptions: otherwise membersIDFishTank is null, the lookup throws
		// inside LoadOptions' try, and the catch leaves every field unfilled.
		DefineSpinner();
		
		LoadOptions();
	
		btnBackup.setOnClickListener(this);
		btnRestore.setOnClickListener(this);
	}

	//------------------------------------------------------------------------------------
	// Load options
	//
	private void LoadOptions()
	{
		DbOptions dbOpt = new DbOptions(this);
    	dbOpt.open();
		Cursor curOpt = dbOpt.fetchOptions();
		
		// Only the first row is read. If the cursor is empty, the getInt calls throw, and the
		// empty catch leaves the widgets as the layout set them.
		curOpt.moveToFirst();
		
		try
		{
			int nFishTank =  curOpt.getInt(curOpt.getColumnIndex("defaultFishTank"));
			spnFishTank.setSelection(GetKeyFishTank(nFishTank));
			
			// The flag is stored as an integer where only 1 means true.
			boolean bAutoBackup = (curOpt.getInt(curOpt.getColumnIndex("autoBackup")) ==1);
			checkAutoBK.setChecked(bAutoBackup);
			
			txtDayBK.setText(Integer.toString(curOpt.getInt(curOpt.getColumnIndex("backupDay"))));
			String sMail = curOpt.getString(curOpt.getColumnIndex("backupMail"));
			
			// A null mail column leaves the field untouched rather than showing the text "null".
			if(sMail !=null)
				txtMail.setText(sMail);
			
			boolean bLastPosition = (curOpt.getInt(curOpt.getColumnIndex("lastPosition")) ==1);
			checkLastPos.setChecked(bLastPosition);
		}		
		catch(Exception e)
		{
		}
		// Closing comes after the try, so it still happens when a read above fails.
		curOpt.close();
    
		dbOpt.close();
	}
	
	//------------------------------------------------------------------------------------
	// On Back pressed
	//
	@Override
	public void onBackPressed(){
	    finish();
	}

	// Define the spinner
	//
	private void DefineSpinner() {
		DbFishTank dbF = new DbFishTank(this);
		dbF.open();
		Cursor	curF = dbF.fetchAllFishTanks();

		List<String> membersF = new ArrayList<>();
		
		membersIDFishTank  = new ArrayList<>();
	
		// The blank first entry lets no tank be chosen; with no tanks stored it is the only entry.
		membersF.add("");
		membersIDFishTank.add(-1);
		if (curF.getCount() >0)
		{
			curF.moveToFirst();
			while (!curF.isAfterLast()) {
				membersF.add(curF.getString(curF.getColumnIndex("name")));
				membersIDFishTank.add(curF.getInt(curF.getColumnIndex("_id")));
				curF.moveToNext();
			}
		}
	
		curF.close();
		dbF.close();
	
		ArrayAdapter<String> adapterFishTank = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, membersF);
		spnFishTank.setAdapter(adapterFishTank);
	
		spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
	
				int nPosition = spnFishTank.getSelectedItemPosition();
				// The position indexes the parallel id list, so position 0 gives -1.
				nFishTankID = membersIDFishTank.get(nPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	//------------------------------------------------------------------------------------
	// Get Key of spinner from fish tank id
	//
	private int GetKeyFishTank(int nValue)
	{
		// Scans every entry and keeps the last index whose id matches; no match returns 0, the
		// blank entry. For ids [-1, 4, 7] and a value of 7, the result is 2.
		int nRet = 0;
		
		for(int i=0; i < membersIDFishTank.size(); i++)
		{
			if (membersIDFishTank.get(i) == nValue)
				nRet = i;
		}
		
		return nRet;
	}

	
	// Create Options Menu
	//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is what onOptionsItemSelected treats as save.
		menu.add(0, 0, 0, "Save")
			.setIcon(R.drawable.save)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return true;
	}
		
	// Option Click Event
	//
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int nId = item.getItemId();

		switch (nId)
		{
			case 0:
				//--------------------------------------------------------------------
				// Save options
				//
				int nFishTank =  membersIDFishTank.get(spnFishTank.getSelectedItemPosition());
				
				boolean bAutoBackup = false;
				if(checkAutoBK.isChecked())
					bAutoBackup = true;
				
				boolean bLastPosition = false;
				if(checkLastPos.isChecked())
					bLastPosition = true;

				String sMail = txtMail.getText().toString();
				String sTmp = txtDayBK.getText().toString();
				// An empty day field saves 0; text that is not an int, such as a number too long
				// for one, shows an error and leaves the options unsaved and the screen open.
				int nDay = 0;
				try {
				if(!sTmp.isEmpty())
					nDay = Integer.parseInt(sTmp.toString());
				} catch (NumberFormatException e) {
					UtilMessage.Message(this, R.string.noNumber);
					break;
				}
				
				DbOptions dbOpt = new DbOptions(this);
		    	dbOpt.open();
		    	dbOpt.updateOptions(bAutoBackup, nDay, sMail, bLastPosition, nFishTank);
		    	dbOpt.close();
		    	
				finish();
				break;
			case 1:
				finish();
				break;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			// Backup
			case R.id.btnBackup :
			{
				String fileBK = DbUtility.Backup(this);

				Intent intent = new Intent(Intent.ACTION_SEND);
			    intent.setType("text/html");
			    String[] mStrings = {txtMail.getText().toString()};
			    intent.putExtra(Intent.EXTRA_EMAIL,mStrings); 
			    intent.putExtra(Intent.EXTRA_SUBJECT, "Backup");
			    intent.putExtra(Intent.EXTRA_TEXT, "Backup");
			    
			    Uri URI = Uri.parse("file://" + fileBK);
			    intent.putExtra(Intent.EXTRA_STREAM, URI);	
			    
			    startActivity(Intent.createChooser(intent, "E-Mail")); 
			    break;
			}
			
			// Restore
			case R.id.btnRestore :
			{
			    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			    i.setType("file/*");
			    // Request code 0; onActivityResult does not check it.
			    startActivityForResult(i, 0);		
			    break;
			}
		}
	}

	// --------------------------------------------------------------------------------------
	// Restore Backup
	//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// Any returned intent is handed to Restore whatever the result code; a null intent
		// restores nothing.
		if (data != null) {
			DbUtility.Restore(this, data);
		}
    }
}
