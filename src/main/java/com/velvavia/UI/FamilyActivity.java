/*
 * Edits one family record: the integer "Token" extra picks the record, where a positive value
 * loads its name and description into two text fields and any other value starts a blank form. The
 * Save action checks that a name was typed, then updates the existing row or inserts a new one
 * through DbFamily and closes the screen. The Wiki action passes the typed name to WikiActivity.
 * Each database use opens and closes its own DbFamily helper, so no connection is held between
 * calls.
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

import com.velvavia.DB.DbFamily;
import com.velvavia.UTIL.UtilMessage;

public class FamilyActivity extends ActionBarActivity {

	/**
	 * Row id from the "Token" extra; a positive value means editing an existing family, anything
	 * else means a new one is created on save.
	 */
	int nIdFamily;
	EditText txtName;
	EditText txtDes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    setTitle("VelvaVia");
	    toolbar.setSubtitle(getResources().getString(R.string.title_activity_family).toString());
	    toolbar.setNavigationIcon(R.drawable.back);
	    // The toolbar back arrow finishes at once, while the hardware back key goes through
	    // UtilMessage.ConfirmClose instead.
	    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });
	    // Bundle.getInt yields 0 when the key is absent, which the check below treats as a new
	    // family.
	    nIdFamily  = getIntent().getExtras().getInt("Token");
	    toolbar.setSubtitleTextColor(Color.WHITE);
	    txtName =(EditText) findViewById(R.id.txtName); 
	    txtDes=(EditText) findViewById(R.id.txtDes);
	    // The text fields must be bound before this, because LoadFamily writes into them.
	    if(nIdFamily >0){
	    	LoadFamily();
	    }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Add items to the action bar if it is present.
		menu.add(0,0,0,"Wiki").setIcon(R.drawable.wiki).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		menu.add(1,1,1,"Save").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    return true;
	}
	@Override
    public void onBackPressed() {
		UtilMessage.ConfirmClose(this);
    }
	
	void LoadFamily(){
    	DbFamily dbFamily= new DbFamily(this);
    	dbFamily.open();
    	Cursor cur=dbFamily.fetchFamilyByFilter(nIdFamily);
    	// Only the first matching row is read; with no match both fields are left untouched.
    	cur.moveToFirst();
		if(cur.getCount()>0){
			txtName.setText(cur.getString(cur.getColumnIndex("name")));
			txtDes.setText(cur.getString(cur.getColumnIndex("description")));
		}
		cur.close();
		dbFamily.close();
    }
	 /**
	  * Returns true only after a successful save; the Wiki action and a rejected save return
	  * false.
	  */
	 public boolean onOptionsItemSelected(MenuItem item) {
		 boolean bRet=false;
		 int nId=item.getItemId();
	        switch (nId) {
	            case 0:
	            	// The typed family name itself, not a full address, is sent as the "Url"
	            	// extra.
	            	String sUrlDetail=txtName.getText().toString();
	            	if(sUrlDetail.isEmpty()){
	            		UtilMessage.Message(this, R.string.noWikiValue);
	            	}else{
	            		Bundle bundle = new Bundle();
	        			bundle.putString("Url", sUrlDetail); 
	        			Intent form_intent = new Intent(getApplicationContext(), WikiActivity.class);
	        			form_intent.putExtras(bundle);
	        			startActivityForResult(form_intent,0);
	            	}
	            break;
	            case 1:
	            	
	            	String sName=txtName.getText().toString();
	            	String sDescription=txtDes.getText().toString();
	            	DbFamily dbFamily= new DbFamily(this);
	            	dbFamily.open();
	            	// The helper is opened before validation and closed below on both outcomes;
	            	// finish only schedules closing the activity, so the close still runs.
	            	if(AnalyzeError(sName)){
	            		if(nIdFamily>0){
	            			dbFamily.updateFamily(nIdFamily, sName, sDescription);
	            		}else{
	            			dbFamily.createFamily(sName,sDescription);
	            		}
	            		bRet=true;
	            		finish();
	            	}
	            	dbFamily.close();
	 	        break;
	            case 2:
	            	finish();
	 	        break;
	            default: break;
	        }
	 
	        return bRet;
	    }
	 
	 /**
	  * Returns false and shows a dialog when the name is empty; a name of only spaces passes,
	  * since isEmpty checks length alone.
	  */
	 boolean AnalyzeError(String sName){
		 boolean bRet=true;
		 if(sName.isEmpty()){
			 ErrorMessage(getResources().getString(R.string.noName));
			 bRet=false;
		 }
		 return bRet;
	 }
	 
	 /**
	  * Shows a dismissible alert titled with the app name, whose single OK button only closes it.
	  */
	 void ErrorMessage(CharSequence msg){
			 AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		     dlgAlert.setMessage(msg);
		     dlgAlert.setTitle(getResources().getString(R.string.app_name));
		     dlgAlert.setPositiveButton("OK", null);
		     dlgAlert.setCancelable(true);
		     dlgAlert.create().show();
		    
		}
}
