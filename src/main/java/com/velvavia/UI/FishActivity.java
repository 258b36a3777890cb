/*
 * Shows a form for creating or editing one fish record, with its family, fish tank, sex, start and
 * death dates, prices, notes and a picture. onCreate fills the two lookup spinners from the family
 * and fish tank tables. If the launching intent's "Token" is positive, it then loads that fish
 * into the form. Otherwise it preselects the default tank from the options table. The picture
 * comes either from a camera thumbnail (hasPicture true, saved as a bitmap from the view) or from
 * a typed URL loaded asynchronously (saved as the URL only). The Save menu item validates the name
 * and prices, then updates or creates the row through DbFish and closes the activity.
 */
package com.velvavia.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavia.DB.DbFamily;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbOptions;
import com.velvavia.UTIL.UtilMessage;
import com.velvavia.UTIL.UtilWebImage;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FishActivity extends ActionBarActivity implements View.OnClickListener  {

	Spinner spnFamily;
	/**
	 * Database ids in the same order as the family spinner entries, so a spinner position indexes
	 * straight into this list; index 0 is the blank entry with id -1.
	 */
	List<Integer> membersIDFamily;
	/**
	 * Kept in step with the family spinner by its selection listener; saving reads the id from
	 * membersIDFamily instead.
	 */
	int nFamilyID;
	Spinner spnFishTank;
	/**
	 * Database ids in the same order as the fish tank spinner entries; index 0 is the blank entry
	 * with id -1.
	 */
	List<Integer> membersIDFishTank;
	int nFishTankID;
	EditText txtName;
	EditText txtCommonName;
	Spinner spnSex;
	ImageView imgCamera;
	ImageView imgFishTank;
	DatePicker dtDateToStart;
	CheckBox checkDeath;
	DatePicker dtDateToEnd;
	TextView labDateend;
	EditText txtPricePurchase;
	EditText txtPriceSale;
	EditText txtDes;
	EditText txtUrlImage;
	/**
	 * Request code passed to startActivityForResult in openCam and matched in onActivityResult.
	 */
	private static final int CAM_CODE = 1;
	/**
	 * True only after a camera photo has been shown; SetImageFromWeb resets it, and Save snapshots
	 * the image view only while it is true.
	 */
	boolean hasPicture = false;
	/**
	 * Id of the fish being edited; a value above zero means update, zero means create.
	 */
	int nIdFish = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fish);

		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        setTitle("VelvaVia");
        toolbar.setSubtitle(getResources().getString(R.string.title_activity_fish).toString());
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               FishActivity.this.finish();
            }
        });
        toolbar.setSubtitleTextColor(Color.WHITE);
        
        // The launching intent must carry extras; a missing "Token" key reads as 0 and the form
        // opens for a new fish.
        nIdFish =  getIntent().getExtras().getInt("Token");
        
		spnFamily = (Spinner)findViewById(R.id.spnFamily);
		spnFishTank = (Spinner)findViewById(R.id.spnFishTank);
		
		txtName = (EditText)findViewById(R.id.txtName);
		txtCommonName = (EditText)findViewById(R.id.txtCommonName);
		spnSex = (Spinner)findViewById(R.id.spnSex);
		imgCamera = (ImageView)findViewById(R.id.imgCamera);
		imgFishTank = (ImageView)findViewById(R.id.imgFishTank);
		dtDateToStart = (DatePicker)findViewById(R.id.dtDateToStart);
		checkDeath = (CheckBox)findViewById(R.id.checkDeath);
		dtDateToEnd = (DatePicker)findViewById(R.id.dtDateToEnd);
		txtPricePurchase = (EditText)findViewById(R.id.txtPricePurchase);
	    txtPriceSale = (EditText)findViewById(R.id.txtPriceSale);
		txtDes = (EditText)findViewById(R.id.txtDes);
		labDateend = (TextView)findViewById(R.id.labDateend);
		txtUrlImage = (EditText)findViewById(R.id.txtUrlImage);
		
        imgCamera.setOnClickListener (this);
		
        // Must run before LoadFish or GetKeyFishTank, which both search the id lists built here.
        DefineSpinner();
        DefineDatePicker();
        
        if (nIdFish >0){
        	LoadFish();
        }else{
        	// New fish: the first options row supplies the tank to preselect; with no options row
        	// the blank entry stays selected.
        	DbOptions dbOpt = new DbOptions(this);
			dbOpt.open();
			Cursor cs = dbOpt.fetchOptions();
	        cs.moveToFirst();
	        if (cs.getCount() > 0) {
	        	int nFishTank = cs.getInt(cs.getColumnIndex("defaultFishTank"));
	        	spnFishTank.setSelection(GetKeyFishTank(nFishTank));
	        }
	        cs.close();
	        dbOpt.close();
        }  
        
        // The death checkbox listener is attached only below, so the checked state set by LoadFish
        // would not show the end date without this explicit call.
        SetDateEndEnable(checkDeath.isChecked());
        
        checkDeath.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SetDateEndEnable(isChecked);
			}
		});
        
        // Every edit of the URL text starts a new download; LoadFish sets the text before this
        // watcher exists and therefore calls SetImageFromWeb itself.
        txtUrlImage.addTextChangedListener(new TextWatcher() {   
				public void  afterTextChanged (Editable s){
					SetImageFromWeb();
				}
				public void  beforeTextChanged(CharSequence s,int start,int count,int after){}
				public void 	onTextChanged(CharSequence s,int start,int before,int count){}
				});
	}
	
    @Override
    public void onBackPressed() { 
        // Back goes through UtilMessage.ConfirmClose instead of closing the activity directly.
        UtilMessage.ConfirmClose(this);
    }	
	
	@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
			// Item ids 0 and 1 are the case labels handled in onOptionsItemSelected.
			menu.add(0, 0, 0, "Wiki").setIcon(R.drawable.wiki).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(1, 1, 1, "Save").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		    return true;
		}	
		
		/**
		 * Reads the first row for nIdFish and copies it into the form; with no matching row the
		 * form keeps its defaults.
		 */
		void LoadFish(){
			DbFish dbFish = new DbFish(this);
			dbFish.open();
			Cursor cursor = dbFish.fetchFishByFilter(nIdFish);
			cursor.moveToFirst();
	        if(cursor.getCount()>0){
				String sUrl = cursor.getString(cursor.getColumnIndex("urlImage"));
				txtUrlImage.setText(sUrl);
	        	// A stored URL takes priority over the stored picture blob; the blob is decoded
	        	// only when the URL is null or empty.
	        	if (sUrl==null || sUrl.isEmpty()){
					byte[] picture = cursor.getBlob(cursor.getColumnIndex("picture"));
					if(picture!=null){
						Bitmap bmpNew = BitmapFactory.decodeByteArray( picture, 0, picture.length); 
						imgFishTank.setImageBitmap(bmpNew);
					}
				}else if (!sUrl.isEmpty()){
					SetImageFromWeb();
				}
	        
	        	int nFishTank = cursor.getInt(cursor.getColumnIndex("idFishTank"));
	        	spnFishTank.setSelection(GetKeyFishTank(nFishTank));
	        
	        	int nFamily = cursor.getInt(cursor.getColumnIndex("idFamily"));
	        	spnFamily.setSelection(GetKeyFamily(nFamily));
	        
	        	Date dt=null;
	        	// Dates are stored as text in this pattern; if parsing fails, dt stays null and
	        	// the picker shows today's date.
	        	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		        try {
		            dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateIn")));
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
	 
		        Calendar cd = Calendar.getInstance();
		        if (dt != null) cd.setTime(dt);
	 
		        dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),cd.get(Calendar.DAY_OF_MONTH));
		        
		        dt=null;
		        try {
		            dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateDeath")));
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
	 
		        cd = Calendar.getInstance();
		        if (dt != null) cd.setTime(dt);
	 
		        dtDateToEnd.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),cd.get(Calendar.DAY_OF_MONTH));
		 
		        txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
		        txtCommonName.setText(cursor.getString(cursor.getColumnIndex("commonName")));
		        // Sex is stored as the spinner position itself, so reordering the spinner entries
		        // changes the meaning of saved values.
		        spnSex.setSelection(cursor.getInt(cursor.getColumnIndex("sex")));
		        int nValue = cursor.getInt(cursor.getColumnIndex("death"));
		        checkDeath.setChecked(nValue==1);
		        // Prices are shown through Double.toString, so a stored 3 appears as "3.0" and
		        // 12.5 as "12.5".
		        txtPricePurchase.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("purchasePrice"))));
		        txtPriceSale.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("salePrice"))));
		        txtDes.setText(cursor.getString(cursor.getColumnIndex("note")));
	        }
	        cursor.close();
	        dbFish.close();
		}

		/**
		 * Linear scan that returns the position of the last matching id, or 0 (the blank entry)
		 * when none matches. Example: with ids [-1, 4, 9], the value 9 gives 2 and the value 7
		 * gives 0.
		 */
		private int GetKeyFishTank(int nValue) {
			int nRet = 0;
			for (int i=0;i<membersIDFishTank.size(); i++){
				if (membersIDFishTank.get(i) ==  nValue){
					nRet =i;
				}
			}
			return nRet;
		}

		/**
		 * Same lookup as GetKeyFishTank over the family ids, falling back to position 0.
		 */
		private int GetKeyFamily(int nValue) {
			int nRet = 0;
			for (int i=0;i<membersIDFamily.size(); i++){
				if (membersIDFamily.get(i) ==  nValue){
					nRet =i;
				}
			}
			return nRet;
		}		
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Stays false unless a save succeeds; the Wiki item and failed validation return
	        // false.
	        boolean bRet = false;
	        int nId = item.getItemId();
	        switch (nId){
	        case 0:
	            // The common name typed by the user is passed as the "Url" extra to WikiActivity.
	            String sUrlDetail = txtCommonName.getText().toString();
	        	if (sUrlDetail.isEmpty()){
	    			UtilMessage.Message(this, R.string.noWikiValue);
	        	}else{
	    			Bundle bundle = new Bundle();
	    			bundle.putString("Url", sUrlDetail);                               
	    			Intent form_intent = new Intent(getApplicationContext(), WikiActivity.class);
	    			form_intent.putExtras(bundle);
	    			startActivityForResult(form_intent, 0);
	        	}
	            break;
	        
	        case 1:
	        	//Save
				imgFishTank.buildDrawingCache();
				Bitmap bmp = null;
				if (hasPicture){
					bmp = imgFishTank.getDrawingCache();
				}
				
				// With the blank entry selected, -1 is what gets stored as the family or tank id.
				int nFamily = membersIDFamily.get(spnFamily.getSelectedItemPosition());
				int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());
				
				int day = dtDateToStart.getDayOfMonth();
				int month = dtDateToStart.getMonth();
				int year =  dtDateToStart.getYear();
				// Calendar.getInstance carries the current time of day, and set changes only the
				// date fields; DatePicker months are 0-based like Calendar, so they pass through
				// unchanged.
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				Date dtStart=calendar.getTime();
				
				day = dtDateToEnd.getDayOfMonth();
				month = dtDateToEnd.getMonth();
				year =  dtDateToEnd.getYear();
				calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				Date dtEnd=calendar.getTime();
				
				
				
		    	String sName=txtName.getText().toString();
		    	String sCommonName=txtCommonName.getText().toString();
		    	int nSex = spnSex.getSelectedItemPosition();
		    	boolean bDeath=false;
		    	if (checkDeath.isChecked()){
		    		bDeath = true;
		    	}
		    	
		    	// An empty price field saves as 0; text that is not a number shows an error and
		    	// saves nothing.
		    	try {
		    	String sTmp = txtPricePurchase.getText().toString();
		    	double nPricePurchase=0;
		    	if (!sTmp.isEmpty()){
		    		nPricePurchase = Double.parseDouble(sTmp.toString());
		    	}
		    	sTmp = txtPriceSale.getText().toString();
		    	double nPriceSale=0;
		    	if (!sTmp.isEmpty()){
		    		nPriceSale = Double.parseDouble(sTmp.toString());
		    	}		    	
		    	
		    	String sDes=txtDes.getText().toString();
		    	String sUrl=txtUrlImage.getText().toString();
		    	// When a URL is present, only the URL is saved and any bitmap is dropped.
		    	if(!sUrl.isEmpty()){
		    		bmp = null;
		    	}
		    	
				
				// Price parsing happens before this point, so a NumberFormatException leaves the
				// database unopened.
				DbFish dbFish = new DbFish(this);
				dbFish.open();
				
				// An empty name shows an error, keeps the activity open and leaves bRet false.
				if (AnalyzeError(sName)==true){
					if (nIdFish > 0){
						dbFish.updateFish(nIdFish, nFishTank, nFamily, sCommonName, sName, nSex, dtStart,
				    			bDeath, dtEnd, nPricePurchase, nPriceSale, sDes, bmp, sUrl);
					}else{
						dbFish.createFish(nFishTank, nFamily, sCommonName, sName, nSex, dtStart,
				    			bDeath, dtEnd, nPricePurchase, nPriceSale, sDes, bmp, sUrl);
					}
					bRet = true;	
					// finish only schedules the close, so the close call below still runs.
					finish();	
				}
				dbFish.close();
		    	} catch (NumberFormatException e) {
		    		ErrorMessage(getResources().getString(R.string.noNumber));
		    	}
				
	    	    break;		    	   
		 	    	    	    
        case 2:
		 finish();
            break;     
        }
        return bRet;
	    }

		/**
		 * Returns true when the name is usable; otherwise it shows the noName message and returns
		 * false.
		 */
		boolean AnalyzeError(String sName) {
	    	boolean bRet = true;
	        if (sName.isEmpty()){
	        	ErrorMessage (getResources().getString(R.string.noName));
	        	bRet=false;
	        }
	        return bRet; 
	    	
	    }
		
		/**
		 * Shows a dismissable OK-only dialog titled with the app name.
		 */
		void ErrorMessage(CharSequence msg){
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
	        dlgAlert.setMessage(msg);
	        dlgAlert.setTitle(getResources().getString(R.string.app_name));
	        dlgAlert.setPositiveButton("OK",null);
	        dlgAlert.setCancelable(true);
	        dlgAlert.create().show();
	    }	
		
	    /**
	     * Builds both spinners the same way: a blank first entry, then one entry per row, with
	     * names going to the adapter and _id values going to the parallel id list.
	     */
	    private void DefineSpinner() {
	        //Load Family List data
	        DbFamily dbFamily = new DbFamily(this);
	        dbFamily.open();
	        Cursor c = dbFamily.fetchAllFamily();
	         
	        List<String> members = new ArrayList<String>();
	        membersIDFamily = new ArrayList<Integer>();
	         
	        // The blank first entry gives GetKeyFamily a fallback position and lets a fish be
	        // saved with no family (-1).
	        members.add("");
	        membersIDFamily.add(-1);
	        
	        if (c.getCount() > 0) {
	            c.moveToFirst();
	            // Walks every row in cursor order, so the spinner order matches the order
	            // fetchAllFamily returns.
	            while (c.isAfterLast() == false) {
	                members.add(c.getString(c
	                        .getColumnIndex("name")));
	                membersIDFamily.add(c.getInt(c
	                        .getColumnIndex("_id")));
	                c.moveToNext();
	            }
	        }

	        c.close();
	        dbFamily.close();
	         
	        ArrayAdapter<String> adapterFamily = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, members);

	         
	        spnFamily.setAdapter(adapterFamily);
	        
			spnFamily.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0,
										   View arg1, int arg2, long arg3) {
					int nPosition = spnFamily.getSelectedItemPosition();
					nFamilyID = membersIDFamily.get(nPosition);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});	         
	        
	         
	        //Load Fish Tank List data
	        DbFishTank dbF = new DbFishTank(this);
	        dbF.open();
	        Cursor cF = dbF.fetchAllFishTanks();
	         
	        List<String> membersF = new ArrayList<String>();
	        membersIDFishTank = new ArrayList<Integer>();
	         
	        membersF.add("");
	        membersIDFishTank.add(-1);
	        
	        if (cF.getCount() > 0) {
	            cF.moveToFirst();
	            while (cF.isAfterLast() == false) {
	                membersF.add(cF.getString(cF
	                        .getColumnIndex("name")));
	                membersIDFishTank.add(cF.getInt(cF
	                        .getColumnIndex("_id")));
	                cF.moveToNext();
	            }
	        }

	        cF.close();
	        dbF.close();          
	         
	        ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, membersF);
	         
	        spnFishTank.setAdapter(adapterFishTank);
	        
			spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0,
										   View arg1, int arg2, long arg3) {
					int nPosition = spnFishTank.getSelectedItemPosition();
					nFishTankID = membersIDFishTank.get(nPosition);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
	         
	    }  
	    
	    // Hides the calendar view of both date pickers via reflection
	    private void DefineDatePicker(){

	    	try{
	    	    // getDeclaredFields lists only the fields declared on the runtime class itself; if
	    	    // no field there is named mCalendarView, nothing changes. The caught reflection
	    	    // exceptions are ignored, leaving the picker as it was.
	    	    Field[] datePickerDialogFields = dtDateToStart.getClass().getDeclaredFields();
	    	    for (Field datePickerDialogField : datePickerDialogFields) {
	    	        if (datePickerDialogField.getName().equals("mCalendarView")) {
	    	        	datePickerDialogField.setAccessible(true);
	    	            Object dataPickerCalendarView = datePickerDialogField.get(dtDateToStart);
	    	            ((View) dataPickerCalendarView).setVisibility(View.GONE);
	    	        }
	    	    }
	    	}catch (SecurityException e) {	
	    		
	    	}catch (IllegalArgumentException e) {
	    		
	    	}catch (IllegalAccessException e) {
	    		
	    	}
	    	try{
	    	    // Same reflection pass for the end-date picker.
	    	    Field[] datePickerDialogFields = dtDateToEnd.getClass().getDeclaredFields();
	    	    for (Field datePickerDialogField : datePickerDialogFields) {
	    	        if (datePickerDialogField.getName().equals("mCalendarView")) {
	    	        	datePickerDialogField.setAccessible(true);
	    	            Object dataPickerCalendarView = datePickerDialogField.get(dtDateToEnd);
	    	            ((View) dataPickerCalendarView).setVisibility(View.GONE);
	    	        }
	    	    }
	    	}catch (SecurityException e) {	
    		
	    	}catch (IllegalArgumentException e) {
	    		
	    	}catch (IllegalAccessException e) {
	    		
	    	}
	    }
	    
	    /**
	     * Hides the end date and its label, then shows them again if the checkbox is checked; the
	     * box is read directly, which matches isCheck in both callers.
	     */
	    private void SetDateEndEnable(boolean isCheck) {	    	
	    	dtDateToEnd.setVisibility(View.GONE);
	    	labDateend.setVisibility(View.GONE);
	    	if (checkDeath.isChecked() == true){
	    		dtDateToEnd.setVisibility(View.VISIBLE);
	    		labDateend.setVisibility(View.VISIBLE);
	    	}
	    }
	    
	    /**
	     * No output location is given, so the camera app returns only a small bitmap in the "data"
	     * extra.
	     */
	    public void openCam() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAM_CODE);
		}
		
		
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			// Cancelling the camera can return null data or extras; every null is checked, and
			// nothing changes when one is found.
			case CAM_CODE:
				if (null != data) { 
					if (null != data.getExtras()) { 
						Bitmap bp = (Bitmap) data.getExtras().get("data");
						if (null != bp) { 
							// Clearing the URL makes the camera photo the picture to save; the
							// text watcher then sees empty text and starts no download.
							txtUrlImage.setText("");								
							int bwidth = bp.getWidth();
							int bheight = bp.getHeight();
							int swidth = imgFishTank.getWidth();
							int new_width = swidth;
							// The height is scaled by the same factor that fits the width to the
							// image view. Example: a 160x120 thumbnail in a 480-wide view gives
							// floor(120 * 480 / 160) = 360.
							int new_height = (int) Math.floor((double) bheight *( (double) new_width / (double) bwidth));
							Bitmap newbitMap = Bitmap.createScaledBitmap(bp, new_width, new_height, true);
							imgFishTank.setImageBitmap(newbitMap);
							hasPicture = true;
						}
					}
				}
				break;	
			} 
		}
		    
		/**
		 * Starts UtilWebImage to fill imgFishTank from the URL; hasPicture is cleared so that Save
		 * stores the URL rather than a snapshot of the downloaded image.
		 */
		public void SetImageFromWeb(){
			String urldisplay = txtUrlImage.getText().toString();
			if (!urldisplay.isEmpty()){
				new UtilWebImage(imgFishTank).execute(urldisplay);
				hasPicture = false;
			}
			            
		}		    

	      
	  	@Override
		public void onClick(View view) {
			// Only the camera icon is registered with this listener in onCreate.
			switch (view.getId()) {
			
			case R.id.imgCamera:
				openCam();	
				break;
			} 	
		}	    
}
