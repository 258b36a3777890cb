/*
 * Edits one plant record. onCreate reads the "Token" extra as the plant id and fills the tank
 * spinner from DbFishTank. It then either loads the stored plant through DbPlants or preselects
 * the default tank from DbOptions. The toolbar menu offers a wiki lookup on the typed name and a
 * save that parses every numeric field before updating or creating the row. The picture comes from
 * a camera thumbnail scaled to the view width, or from a URL typed into txtUrlImage and handed to
 * UtilWebImage. hasPicture records which source is showing, and DefineSpinner must build
 * membersIDFishTank before any spinner position is mapped to a tank id.
 */
package com.velvavia.UI;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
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

import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbPlants;
import com.velvavia.UTIL.UtilMessage;
import com.velvavia.UTIL.UtilWebImage;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlantActivity extends ActionBarActivity implements View.OnClickListener {

	EditText txtName;
	Spinner spnFishTank;
	EditText txtSpecimens;
	ImageView imgCamera;
	ImageView imgFishTank;
	EditText txtNotions;
	int nFishTankID;
	/**
	 * Id of the plant being edited; a value above zero means load and later update that row,
	 * otherwise save creates a new row.
	 */
	int nIDPlants;
	EditText txtShop;
	EditText txtLux;
	EditText txtPrice;
	CheckBox checkDeath;
	DatePicker dtDateToStart;
	DatePicker dtDateToEnd;
	EditText txtPHMin;
	EditText txtPHMax;
	EditText txtGHMin;
	EditText txtGHMax;
	EditText txtNO2Min;
	EditText txtNO2Max;
	EditText txtNO3Min;
	EditText txtNO3Max;
	EditText txtPO4Min;
	EditText txtPO4Max;
	EditText txtTEMPMin;
	EditText txtTEMPMax;
	TextView labDateend;

    EditText txtUrlImage;

    /**
     * True only after a camera photo has been put into imgFishTank. Starting a URL load sets it
     * back to false, so save takes the view's bitmap only for camera pictures.
     */
    boolean hasPicture = false;

	/**
	 * Request code for the camera so onActivityResult can tell its result apart; the wiki screen
	 * is started with 0.
	 */
	private static final int CAM_CODE = 1;

	/**
	 * Runs parallel to the spinner's display list: index i holds the tank _id shown at spinner
	 * position i, with -1 at position 0 for the blank entry.
	 */
	List<Integer> membersIDFishTank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); 
		setSupportActionBar(toolbar);
		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_plant).toString());
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        finish();
		    }
		});
		toolbar.setSubtitleTextColor(Color.WHITE);

		
        // The intent must carry extras. Bundle.getInt returns 0 when "Token" is absent, which
        // takes the new-plant path below.
        nIDPlants = getIntent().getExtras().getInt("Token");

		txtName=(EditText)findViewById(R.id.txtName);
		spnFishTank=(Spinner)findViewById(R.id.spnFishTank);
		txtSpecimens=(EditText)findViewById(R.id.txtSpecimens);
		imgCamera=(ImageView)findViewById(R.id.imgCamera);
		imgFishTank=(ImageView)findViewById(R.id.imgFishTank);
		txtNotions=(EditText)findViewById(R.id.txtNotions);
		txtShop=(EditText)findViewById(R.id.txtShop);
		txtLux=(EditText)findViewById(R.id.txtLux);
		txtPrice=(EditText)findViewById(R.id.txtPrice);
		dtDateToStart=(DatePicker)findViewById(R.id.dtDateToStart);
		checkDeath=(CheckBox)findViewById(R.id.checkDeath);
		dtDateToEnd=(DatePicker)findViewById(R.id.dtDateToEnd);
		txtPHMin=(EditText)findViewById(R.id.txtPHMin);
		txtPHMax=(EditText)findViewById(R.id.txtPHMax);
		txtGHMin=(EditText)findViewById(R.id.txtGHMin);
		txtGHMax=(EditText)findViewById(R.id.txtGHMax);
		txtNO2Min=(EditText)findViewById(R.id.txtNO2Min);
		txtNO2Max=(EditText)findViewById(R.id.txtNO2Max);
		txtNO3Min=(EditText)findViewById(R.id.txtNO3Min);
		txtNO3Max=(EditText)findViewById(R.id.txtNO3Max);
		txtPO4Min=(EditText)findViewById(R.id.txtPO4Min);
		txtPO4Max=(EditText)findViewById(R.id.txtPO4Max);
		txtTEMPMin=(EditText)findViewById(R.id.txtTEMPMin);
		txtTEMPMax=(EditText)findViewById(R.id.txtTEMPMax);
		labDateend=(TextView)findViewById(R.id.labDateend);
		txtUrlImage=(EditText)findViewById(R.id.txtUrlImage);
		
		imgCamera.setOnClickListener(this);

		// Must run before LoadPlant or the default-tank lookup, since GetKeyFishTank searches the
		// id list DefineSpinner builds.
		DefineSpinner();
		DefineDatePicker();

		
		if(nIDPlants > 0)
			LoadPlant();
		else{
			// New plant: preselect the tank stored as defaultFishTank in the first options row.
			// With no options row the spinner stays on the blank entry.
			DbOptions dbOpt = new DbOptions(this);
			dbOpt.open();
			
			Cursor cs = dbOpt.fetchOptions();
	        cs.moveToFirst();
	        if(cs.getCount() > 0){
	        	int nFishTank = cs.getInt(cs.getColumnIndex("defaultFishTank"));
		        spnFishTank.setSelection(GetKeyFishTank(nFishTank));
	        }
	        cs.close();
			dbOpt.close();
		}

		// Applies the checkbox's initial state, which LoadPlant may have set from the stored death
		// flag before the listener below existed.
		SetDateEndEnable(checkDeath.isChecked());

		checkDeath.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	SetDateEndEnable(isChecked);
	        }
		});

        // Every change of the URL text triggers SetImageFromWeb, including setText calls made by
        // LoadPlant and by the camera result; empty text loads nothing.
        txtUrlImage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
            @Override
            public void afterTextChanged(Editable s) {
                SetImageFromWeb();
            }
        });
	}

    @Override
    public void onBackPressed() {
        finish();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 opens the wiki and id 1 saves; onOptionsItemSelected switches on these ids.
		menu.add(0,0, 0, "Wiki").setIcon(R.drawable.wiki).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(1,1, 1, "Save").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	/**
	 * Reads the row for nIDPlants and copies each column into its widget; an empty cursor leaves
	 * the form blank. The image comes from the stored URL when one is set, otherwise from the
	 * stored picture blob decoded to a bitmap.
	 */
	void LoadPlant(){
		DbPlants dbPlant = new DbPlants(this);
		dbPlant.open();
		Cursor cursor = dbPlant.fetchPlantsByFilter(nIDPlants);
        cursor.moveToFirst();
        if (cursor.getCount() > 0){
        	String sUrl = cursor.getString(cursor.getColumnIndex("urlImage"));
        	txtUrlImage.setText(sUrl);
            if(sUrl == null || sUrl.isEmpty()) {
                byte[] picture = cursor.getBlob(cursor.getColumnIndex("picture"));
                if (picture != null) {
                    Bitmap bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    imgFishTank.setImageBitmap(bmpNew);
                }
            }else{
                if(!sUrl.isEmpty())
                    SetImageFromWeb();

            }
        	int nFishTank = cursor.getInt(cursor.getColumnIndex("idFishTank"));
        	spnFishTank.setSelection(GetKeyFishTank(nFishTank));
        	Date dt = null;
            // Dates are stored as text in day/month/year hour:minute form; only year, month and
            // day reach the pickers.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
   				dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateIn")));
   			} catch (ParseException e) {
   				e.printStackTrace();
   			}
            Calendar cd = Calendar.getInstance();
  		  	// If parsing failed dt is still null at this point, and the picker keeps today's date.
  		  	if (dt != null) cd.setTime(dt);
  		  	dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
  		  	
            // Reset so a failed parse of dateDeath falls back to today instead of keeping the
            // start date.
            dt = null;
            try {
   				dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateDeath")));
   			} catch (ParseException e) {
   				e.printStackTrace();
   			}
            cd = Calendar.getInstance();
  		  	if (dt != null) cd.setTime(dt);
  		  	dtDateToEnd.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
  		  	
        	txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
        	txtSpecimens.setText(cursor.getString(cursor.getColumnIndex("specimens")));
        	txtNotions.setText(cursor.getString(cursor.getColumnIndex("notions")));
        	txtShop.setText(cursor.getString(cursor.getColumnIndex("shop")));
        	txtLux.setText(cursor.getString(cursor.getColumnIndex("lux")));
        	// Numbers are shown through Double.toString, so a stored 0 appears as "0.0" and parses
        	// back unchanged on save.
        	txtPrice.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("price"))));
        	int nValue = cursor.getInt(cursor.getColumnIndex("death"));
	        // Only the value 1 checks the box. The listener is attached later in onCreate, so the
	        // end-date visibility is applied there by SetDateEndEnable.
	        checkDeath.setChecked(nValue == 1);
        	txtPHMin.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("phMin"))));
        	txtPHMax.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("phMax"))));
        	txtGHMin.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("ghMin"))));
        	txtGHMax.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("ghMax"))));
        	txtNO2Min.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("no2Min"))));
        	txtNO2Max.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("no2Max"))));
        	txtNO3Min.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("no3Min"))));
        	txtNO3Max.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("no3Max"))));
        	txtPO4Min.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("po4Min"))));
        	txtPO4Max.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("po4Max"))));
        	txtTEMPMin.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("tempMin"))));
        	txtTEMPMax.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("tempMax"))));

        }
        cursor.close();
        dbPlant.close();
	}

	/**
	 * Linear search from a tank id to its spinner position. If the id occurs more than once the
	 * last match wins, and an id not found gives 0, the blank entry. Example: with ids [-1, 7, 3],
	 * id 3 gives 2 and id 9 gives 0.
	 */
	private int GetKeyFishTank(int nValue){
		int nRet=0;
		for(int i=0; i<membersIDFishTank.size();i++){
			if (membersIDFishTank.get(i) == nValue)
				nRet=i;
		}
		return nRet;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet=false;
	
		switch (item.getItemId()) {
			case 0:{
				// The typed plant name, not a URL, is passed to WikiActivity under the "Url" key;
				// an empty name shows a message instead.
				String sUrlDetail=txtName.getText().toString();
				if(sUrlDetail.isEmpty())
					UtilMessage.Message(this, R.string.noWikiValue);
				else{
					Bundle bundle = new Bundle();     
			    	bundle.putString("Url",sUrlDetail);

	        	   	Intent form_intent = new Intent(getApplicationContext(), WikiActivity.class);
	        	   	form_intent.putExtras(bundle);
	        	   	startActivityForResult(form_intent, 0);
				}
				break;
			}
			case 1:{
				imgFishTank.buildDrawingCache();
				Bitmap bmp=null;
                // The drawing cache is used only while a camera photo is showing; a downloaded
                // image is never stored as a blob.
                if(hasPicture)
				    bmp = imgFishTank.getDrawingCache();
				// Position 0 maps to -1, so a plant saved with no tank chosen gets idFishTank -1.
				int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());
				
				int day = dtDateToStart.getDayOfMonth();
				int month = dtDateToStart.getMonth();
				int year = dtDateToStart.getYear();
				
				Calendar calendar = Calendar.getInstance();
				// set(year, month, day) leaves the hour and minutes from getInstance, so the saved
				// date carries the time of saving.
				calendar.set(year, month, day);
				
				Date dtStart = calendar.getTime();
	
				day = dtDateToEnd.getDayOfMonth();
				month = dtDateToEnd.getMonth();
				year = dtDateToEnd.getYear();
				
				calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				
				Date dtEnd = calendar.getTime();
	
				String sName=txtName.getText().toString();
				
				boolean bDeath=false;
				if(checkDeath.isChecked())
					bDeath=true;
				
				// Empty numeric fields are saved as 0; text that is not a number shows an error and
				// saves nothing.
				try {
				String sTmp=txtPrice.getText().toString();
				double nPricePurchase=0;
				if(!sTmp.isEmpty())
					nPricePurchase = Double.parseDouble(sTmp.toString());
				
				sTmp=txtSpecimens.getText().toString();
				int nSpecimens=0;
				if(!sTmp.isEmpty())
					nSpecimens = Integer.parseInt(sTmp.toString());
				
				String sNotions=txtNotions.getText().toString();
	
				String sShop=txtShop.getText().toString();
				String sLux=txtLux.getText().toString();
				
				sTmp=txtPHMin.getText().toString();
				double nPHMin=0;
				if(!sTmp.isEmpty())
					nPHMin = Double.parseDouble(sTmp.toString());
				sTmp=txtPHMax.getText().toString();
				double nPHMax=0;
				if(!sTmp.isEmpty())
					nPHMax = Double.parseDouble(sTmp.toString());
				
				sTmp=txtGHMin.getText().toString();
				double nGHMin=0;
				if(!sTmp.isEmpty())
					nGHMin = Double.parseDouble(sTmp.toString());
				sTmp=txtGHMax.getText().toString();
				double nGHMax=0;
				if(!sTmp.isEmpty())
					nGHMax = Double.parseDouble(sTmp.toString());
				
				sTmp=txtNO2Min.getText().toString();
				double nNO2Min=0;
				if(!sTmp.isEmpty())
					nNO2Min = Double.parseDouble(sTmp.toString());
				sTmp=txtNO2Max.getText().toString();
				double nNO2Max=0;
				if(!sTmp.isEmpty())
					nNO2Max = Double.parseDouble(sTmp.toString());
	
				sTmp=txtNO3Min.getText().toString();
				double nNO3Min=0;
				if(!sTmp.isEmpty())
					nNO3Min = Double.parseDouble(sTmp.toString());
				sTmp=txtNO3Max.getText().toString();
				double nNO3Max=0;
				if(!sTmp.isEmpty())
					nNO3Max = Double.parseDouble(sTmp.toString());
	
				sTmp=txtPO4Min.getText().toString();
				double nPO4Min=0;
				if(!sTmp.isEmpty())
					nPO4Min = Double.parseDouble(sTmp.toString());
				sTmp=txtPO4Max.getText().toString();
				double nPO4Max=0;
				if(!sTmp.isEmpty())
					nPO4Max = Double.parseDouble(sTmp.toString());
				
				sTmp=txtTEMPMin.getText().toString();
				double nTEMPMin=0;
				if(!sTmp.isEmpty())
					nTEMPMin = Double.parseDouble(sTmp.toString());
				sTmp=txtTEMPMax.getText().toString();
				double nTEMPMax=0;
				if(!sTmp.isEmpty())
					nTEMPMax = Double.parseDouble(sTmp.toString());

                // A non-empty URL discards any camera bitmap, so the row keeps only the URL
                // reference.
                String sUrl=txtUrlImage.getText().toString();
                if(!sUrl.isEmpty())
                    bmp=null;

				DbPlants dbPlant = new DbPlants(this);
				dbPlant.open();

				// With an empty name nothing is written. The error dialog shows and the activity
				// stays open.
				if(AnalyzeError(sName)){
					if(nIDPlants > 0)
						dbPlant.updatePlant(nIDPlants, sName,nFishTank,nSpecimens,bmp,dtStart,bDeath,dtEnd,sNotions,sLux,sShop,nPricePurchase,nPHMin,nPHMax,nGHMin,nGHMax,nNO2Min,nNO2Max,nNO3Min,nNO3Max,nPO4Min,nPO4Max,nTEMPMin,nTEMPMax,sUrl);
					else
						dbPlant.createPlant(sName,nFishTank,nSpecimens,bmp,dtStart,bDeath,dtEnd,sNotions,sLux,sShop,nPricePurchase,nPHMin,nPHMax,nGHMin,nGHMax,nNO2Min,nNO2Max,nNO3Min,nNO3Max,nPO4Min,nPO4Max,nTEMPMin,nTEMPMax,sUrl);
					
					// Returning true tells the framework the item was handled; it is set only
					// after a write.
					bRet=true;
					
					finish();
				}
				dbPlant.close();
				} catch (NumberFormatException e) {
					ErrorMessage(getResources().getString(R.string.noNumber));
				}
				break;
			}
			case 2:{
				finish();
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * Only the name is checked: false, plus the noName dialog, when it is empty.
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
	 * Shows a cancelable dialog titled with the app name; its single OK button only dismisses it.
	 */
	void ErrorMessage(CharSequence msg){
		//Crea un messaggio
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this); 
		dlgAlert.setMessage(msg);
		dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}
	
	private void DefineSpinner() {
		//Carica lo spinner on le vasche
		
		//  CREATE A LIST OF ITEMS FOR THE SPINNER.

		DbFishTank dbF = new DbFishTank(this);
		dbF.open();
		Cursor cF = dbF.fetchAllFishTanks();
		List<String> membersF = new ArrayList<String>();
		membersIDFishTank = new ArrayList<Integer>();

		// The blank first entry with id -1 lets the spinner mean "no tank", and adding to both
		// lists together keeps them aligned by index.
		membersF.add("");
		membersIDFishTank.add(-1);

		if (cF.getCount() > 0){
			cF.moveToFirst();
			while (!cF.isAfterLast()) {

				membersF.add(cF.getString(cF.getColumnIndex("name")));
				membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));

				cF.moveToNext();
			}
		}
		cF.close();
		dbF.close();

		//  CREATE AN ADAPTER TO DESCRIBE HOW THE ITEMS ARE TO DISPLAYED, AND
		//  SET THIS ADAPTER ON THE SPINNER.
		ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, membersF);
		
		spnFishTank.setAdapter(adapterFishTank);
		spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the new position through the same index as the display list to keep
				// nFishTankID in step with the selection.
				int nPosition = spnFishTank.getSelectedItemPosition();
				nFishTankID = membersIDFishTank.get(nPosition);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});		
	}
		
	/**
	 * Uses reflection to find a field named mCalendarView declared on each picker's own class, not
	 * its superclasses, and hides that view. If no such field exists nothing changes, and
	 * reflection errors are swallowed so the pickers stay as they are.
	 */
	private void DefineDatePicker() {

	try {
		Field[] datePickerDialogFields = dtDateToStart.getClass().getDeclaredFields();
		for (Field datePickerDialogField : datePickerDialogFields) {
		    if (datePickerDialogField.getName().equals("mCalendarView")) {
		        datePickerDialogField.setAccessible(true);
	            View monthView = (View) datePickerDialogField.get(dtDateToStart);
				monthView.setVisibility(View.GONE);
		    }
		}
	} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
	}
	try {
		Field[] datePickerDialogFields = dtDateToEnd.getClass().getDeclaredFields();
		for (Field datePickerDialogField : datePickerDialogFields) {
		    if (datePickerDialogField.getName().equals("mCalendarView")) {
		        datePickerDialogField.setAccessible(true);
	            View monthView = (View) datePickerDialogField.get(dtDateToEnd);
				monthView.setVisibility(View.GONE);
		    }
		}
	} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
	}
	
	}
	
	/**
	 * The end-date picker and its label are visible only while the death box is checked. The
	 * method reads the checkbox itself, which holds the same value the listener passes in.
	 */
	private void SetDateEndEnable(boolean isCheck) {
		dtDateToEnd.setVisibility(View.GONE);
		labDateend.setVisibility(View.GONE);
		if(checkDeath.isChecked()){
			dtDateToEnd.setVisibility(View.VISIBLE);
			labDateend.setVisibility(View.VISIBLE);
		}
	}
	
	public void openCam()
	{
	  // With no output location given, the camera returns a small thumbnail bitmap in the "data"
	  // extra, which onActivityResult reads.
	  Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
      startActivityForResult(intent, CAM_CODE);

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
		super.onActivityResult(requestCode, resultCode, data); 
		// The result code is not consulted. A picture is accepted whenever the returned extras
		// hold a non-null "data" bitmap.
		switch(requestCode){ 
			case CAM_CODE:
				if(data != null && data.getExtras() != null){
			        Bitmap bp = (Bitmap) data.getExtras().get("data");
    			    if(bp!=null){

                        // Clearing the URL fires the TextWatcher with empty text, which loads
                        // nothing, so the photo is not replaced by a download.
                        txtUrlImage.setText("");

                        int bwidth = bp.getWidth();
                        int bheight = bp.getHeight();

                        int swidth = imgFishTank.getWidth();

                        // It is necessary to calculate the new height
                        // to keep the aspect ratio.
                        int new_width = swidth;
                        // Scales to the view's width keeping the aspect ratio. Example: a 160x120
                        // thumbnail in a 480-pixel-wide view gives 480 by floor(120 * 3.0) = 360.
                        int new_height = (int) Math.floor((double) bheight *((double) new_width / (double) bwidth));
                        Bitmap newbitMap = Bitmap.createScaledBitmap(bp, new_width, new_height, true);

			        	imgFishTank.setImageBitmap(newbitMap);
                        hasPicture=true;
			        }
				}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the camera icon registers this activity as its click listener in onCreate.
		switch (v.getId()){
		case R.id.imgCamera:
			openCam();
			break;
		}
		
	}

    /**
     * Hands a non-empty URL to UtilWebImage with imgFishTank as target. It clears hasPicture so a
     * later save no longer takes the view's bitmap.
     */
    public void SetImageFromWeb(){
        String urldisplay = txtUrlImage.getText().toString();
        if(!urldisplay.isEmpty()) {
            new UtilWebImage(imgFishTank).execute(urldisplay);
            hasPicture=false;
        }
    }

}
