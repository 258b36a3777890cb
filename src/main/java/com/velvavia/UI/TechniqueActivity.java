/*
 * Edits one record that has a model, brand, price, start and end dates, an inactive flag, a
 * description and a picture, and links it to a fish tank and an equipment entry. A positive Token
 * extra loads that record; otherwise the form starts empty with the default fish tank from the
 * options table preselected. onCreate fills both spinners from the database before anything
 * selects a row in them. The picture comes from one of two sources. A camera photo is scaled into
 * imgTechnique and sets hasPicture; a web URL typed into txtUrlImage is fetched on each text
 * change and clears hasPicture. The Save menu item validates both spinner ids, then updates or
 * creates the row and closes the screen.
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

import com.velvavia.DB.DbEquipment;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbTechnique;
import com.velvavia.UTIL.UtilWebImage;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TechniqueActivity extends ActionBarActivity implements View.OnClickListener{

	EditText txtModel;
	EditText txtBrand;
	ImageView imgTechnique;
	Spinner spnEquipment;
	Spinner spnFishTank;
	DatePicker dtDateToStart;
	DatePicker dtDateToEnd;
	CheckBox checkDisactive;
	EditText txtPrice;
	EditText txtDes;
	TextView labDateend;
	ImageView imgCamera;
	EditText txtUrlImage;
	/**
	 * Request code sent with the camera intent and matched again in onActivityResult.
	 */
	private final static int CAM_CODE = 1; 
	/**
	 * True only while imgTechnique shows a camera photo; save reads the image back from the view
	 * only when this is set.
	 */
	boolean hasPicture = false;
	
	/**
	 * Id of the record being edited; a value of 0 or less means a new record is created on save.
	 */
	int nIdTechnique = 0;
	/**
	 * These lists map spinner position to row id. Position 0 is always the blank entry with id -1,
	 * and position i holds the id of the i-th name in the adapter.
	 */
	List<Integer> membersIDEquipment;
	List<Integer> membersIDFishTank;

	/**
	 * Kept in step with the spinners by their selection listeners; save reads the spinner
	 * positions directly instead.
	 */
	int nEquipmentID;
	int nFishTankID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technique);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_technique).toString());
		
		toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });

		toolbar.setSubtitleTextColor(Color.WHITE);
		// The launching intent must carry extras; a missing Token reads as 0, which opens an empty
		// form.
		nIdTechnique = getIntent().getExtras().getInt("Token");

		spnEquipment = (Spinner) findViewById(R.id.spnEquipment);
		spnFishTank = (Spinner) findViewById(R.id.spnFishTank);
		txtModel =  (EditText) findViewById(R.id.txtModel);
		txtBrand =  (EditText) findViewById(R.id.txtBrand);
		imgTechnique = (ImageView)findViewById(R.id.imgTechnique);
		dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
		checkDisactive = (CheckBox) findViewById(R.id.checkDisactive);
		dtDateToEnd = (DatePicker) findViewById(R.id.dtDateToEnd);
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		txtDes = (EditText) findViewById(R.id.txtDes);
		
		labDateend = (TextView) findViewById(R.id.labDateend);
		
		imgCamera = (ImageView) findViewById(R.id.imgCamera);
		txtUrlImage = (EditText) findViewById(R.id.txtUrlImage);
		

		imgCamera.setOnClickListener(this);
		
		// Must run before LoadTechnique or the default-tank lookup, because GetKeyFishTank and
		// GetKeyEquipment search the id lists built here.
		DefineSpinner();
		DefineDatePicker();
	

		if (nIdTechnique > 0)
		{
			LoadTechnique();
		}
		else{
				// For a new record, the first options row supplies defaultFishTank; an id not
				// found in the spinner list leaves the blank entry selected.
				DbOptions dbOpt = new DbOptions(this);
				dbOpt.open();
				Cursor cs = dbOpt.fetchOptions();
				cs.moveToFirst();
				if (cs.getCount() > 0)
				{
					int nFishTank = cs.getInt(cs.getColumnIndex("defaultFishTank"));
					spnFishTank.setSelection(GetKeyFishTank(nFishTank));
					
				}
				cs.close();
				dbOpt.close();
			}
			
		// Applies the checkbox state once at start, then again on each change.
		SetDateEndEnable(checkDisactive.isChecked());
		checkDisactive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetDateEndEnable(isChecked);
            }
        });
		
	
		// Every change to the URL text triggers a fetch, including setText in LoadTechnique and
		// the clearing done after a camera shot; empty text fetches nothing.
		txtUrlImage.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            	SetImageFromWeb();
            }
    });
	
	

	
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single Save item has id 0, the case handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, "Save")
		.setIcon(R.drawable.save)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);	
		
		return true;
	}
	public void onBackPressed()
	{   
		finish();
	}
	
	/**
	 * Reads one row by nIdTechnique and fills every view. A stored URL takes precedence over the
	 * stored picture blob, which is decoded only when urlImage is null or empty. If no row
	 * matches, the form stays empty.
	 */
	void LoadTechnique()
	{
		DbTechnique dbTec = new DbTechnique(this);
		dbTec.open();
		Cursor cursor = dbTec.fetchTechniqueByFilter(nIdTechnique);
		cursor.moveToFirst();
		if (cursor.getCount() > 0)
		{
			
			// ImageUrl
			
			String sUrl = cursor.getString(cursor.getColumnIndex("urlImage"));
			txtUrlImage.setText(sUrl);
			
			if ((sUrl != null) && (!sUrl.isEmpty()))
			{
				if (!sUrl.isEmpty())
					SetImageFromWeb();
			}
			else{
			byte[] byt;
			// Image
			byt = cursor.getBlob(cursor.getColumnIndex("picture"));
			if (byt != null)
			{
				Bitmap bmpNew = BitmapFactory.decodeByteArray(byt, 0, byt.length);
				imgTechnique.setImageBitmap(bmpNew);
				}
			}

			// FishTank
			int nFishTank = cursor.getInt(cursor.getColumnIndex("idFishTank"));
			spnFishTank.setSelection(GetKeyFishTank(nFishTank));

			// Equipment
			int nEquipment = cursor.getInt(cursor.getColumnIndex("idEquipment"));
			spnEquipment.setSelection(GetKeyEquipment(nEquipment));

			// SetDate
			Date dt = null;
			// Dates are stored as text in this pattern. Text that fails to parse leaves dt null,
			// so the picker shows today.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			try {
				dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateOn")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cd = Calendar.getInstance();
			if (dt != null) cd.setTime(dt);
			dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));

			// DateOff
			dt = null;
			try {
				dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateOff")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cd = Calendar.getInstance();
			if (dt != null) cd.setTime(dt);
			dtDateToEnd.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
			
			// Model
			txtModel.setText(cursor.getString(cursor.getColumnIndex("model")));

			// Brand
			txtBrand.setText(cursor.getString(cursor.getColumnIndex("brand")));

			// Disactive
			int nValue = cursor.getInt(cursor.getColumnIndex("disactive"));
			// Only the stored value 1 counts as inactive.
			checkDisactive.setChecked(nValue == 1);

			// Price
			txtPrice.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("price"))));
			txtDes.setText(cursor.getString(cursor.getColumnIndex("description")));
			
			}
			cursor.close();
			dbTec.close();
	}
	/**
	 * Linear scan that returns the position of the last matching id, or 0 (the blank entry) when
	 * none matches. Comparing an Integer element with an int unboxes it, so values are compared,
	 * not references.
	 */
	private int GetKeyFishTank(int nValue)
	{
        int nRet = 0;
        for (int i = 0; i < membersIDFishTank.size();i++)
        {
            if (membersIDFishTank.get(i) == nValue)
            {
                nRet = i;
            }
        }

        return nRet;
    }
    /**
     * Same lookup as GetKeyFishTank, over the equipment id list.
     */
    private int GetKeyEquipment(int nValue)
    {
        int nRet = 0;
        for (int i = 0; i < membersIDEquipment.size();i++)
        {
            if (membersIDEquipment.get(i) == nValue)
            {
                nRet = i;
            }
        }

        return nRet;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		int nId = item.getItemId();
		switch (nId) {
		case 0:
				// The image is captured only when hasPicture is set, so a picture loaded from the
				// web is never stored as a blob.
				imgTechnique.buildDrawingCache();
				Bitmap bmp = null;
				if (hasPicture == true)
				bmp = imgTechnique.getDrawingCache();
				// Position 0 maps to -1, which AnalyzeError rejects.
				int nEquipment = membersIDEquipment.get(spnEquipment.getSelectedItemPosition());
				int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());

				int day  = dtDateToStart.getDayOfMonth();
				int month= dtDateToStart.getMonth();
				int year =  dtDateToStart.getYear();

				// Calendar.set(year, month, day) keeps the current time of day, so the saved date
				// carries the time of saving. DatePicker and Calendar both count months from 0.
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				Date dtStart = calendar.getTime();

			    day  = dtDateToEnd.getDayOfMonth();
				month= dtDateToEnd.getMonth();
				year =  dtDateToEnd.getYear();
				
				calendar = Calendar.getInstance();
				calendar.set(year, month, day);
				Date dtEnd = calendar.getTime();
				
				String sModel =  txtModel.getText().toString();
				String sBrand =  txtBrand.getText().toString();
				String sDes =  txtDes.getText().toString();
				int bDisactive = 0;
				if  (checkDisactive.isChecked())
					bDisactive = 1;
				// Empty price saves as 0. Text that is not a number shows an error and saves nothing.
				try {
				String sTmp = txtPrice.getText().toString();
				double nPrice = 0;
				if (!sTmp.isEmpty())
					nPrice = Double.parseDouble(sTmp.toString());
				
				// A non-empty URL wins: the bitmap is dropped so the record keeps only the URL.
				// This matches LoadTechnique, which prefers the URL when both exist.
				String sUrl = txtUrlImage.getText().toString();
				if (!sUrl.isEmpty())
					bmp = null;
				
				DbTechnique dbTec = new DbTechnique(this);
				dbTec.open();
				
				
				// On failure a dialog is shown and the screen stays open. On success bRet becomes
				// true and the activity finishes.
				if (AnalyzeError(nEquipment, nFishTank))
				{
				  // A positive id updates the existing row; otherwise a new row is created.
				  if (nIdTechnique > 0 )
					dbTec.updateTechnique(nIdTechnique,nFishTank,nEquipment,bmp,dtStart,dtEnd,sModel,sBrand,nPrice,bDisactive,sDes,sUrl);
			      else
					dbTec.createTechnique(nFishTank, nEquipment, bmp, dtStart, dtEnd, sModel, sBrand,nPrice,bDisactive,sDes,sUrl);
				
				  bRet = true;
				  finish();
				}
					
				dbTec.close();
				} catch (NumberFormatException e) {
					ErrorMessage(getResources().getString(R.string.noNumber));
				}
		break;
	case 1:
		finish();
   break;
		default:

			break;

		}
		
		return bRet;
	}
	/**
	 * Each negative id shows its own dialog, so both may appear. For example, with nothing picked
	 * in either spinner both ids are -1, two dialogs open, and false is returned.
	 */
	boolean AnalyzeError(int nEquipment,int nFishTank)
	{
 		boolean bRet = true;
 		if (nEquipment < 0)
 		{
 			ErrorMessage(getResources().getString(R.string.noEquipment));
 			bRet = false;
 		}
 		
 		if (nFishTank < 0)
 		{
 			ErrorMessage(getResources().getString(R.string.noFishTank));
 			bRet = false;
 		}

 		
 		return bRet;
	}
	/**
	 * Shows a dismissible alert titled with the app name; its OK button only closes it.
	 */
	void ErrorMessage(CharSequence msg) {
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
	    dlgAlert.setMessage(msg);
	    dlgAlert.setTitle(getResources().getString(R.string.app_name));
	    dlgAlert.setPositiveButton("OK", null);
	    dlgAlert.setCancelable(true);
	    dlgAlert.create().show();
	}

	
	/**
	 * Builds, for each spinner, a name list and an id list in parallel. The blank first entry with
	 * id -1 makes "nothing chosen" a selectable state.
	 */
	private void DefineSpinner()
	{    
		// Equipment
		 DbEquipment dbE = new DbEquipment(this);
		 dbE.open();
		 Cursor c = dbE.fetchAllequipments();

		   
		 List<String> members = new ArrayList<String>();
		 membersIDEquipment = new ArrayList<Integer>();
		 
		 members.add("");
		 membersIDEquipment.add(-1);
		   
		 // An empty table leaves only the blank entry.
		 if (c.getCount() > 0)
  		 {
  		    c.moveToFirst();
  		    
            while (!c.isAfterLast()) {
            	members.add(c.getString(c.getColumnIndex("name")));
            	membersIDEquipment.add(c.getInt(c.getColumnIndex("_id")));
                c.moveToNext();
            }
  		 }

		 ArrayAdapter<String> adapterEquipment = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, members);
		 spnEquipment.setAdapter(adapterEquipment);
		 // The listener copies the id at the selected position into nEquipmentID.
		 spnEquipment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
	                int nPosition;
	                nPosition = spnEquipment.getSelectedItemPosition();
	                nEquipmentID = membersIDEquipment.get(nPosition);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
	        });

		 // FishTank
		 DbFishTank dbF = new DbFishTank(this);
		 dbF.open();
		 Cursor cF = dbF.fetchAllFishTanks();
		   
		 List<String> membersF = new ArrayList<String>();
		 membersIDFishTank = new ArrayList<Integer>();
		 membersF.add("");
		 membersIDFishTank.add(-1);
		   
		 if (cF.getCount() > 0)
  		 {
  		    cF.moveToFirst();
  		    
            while (!cF.isAfterLast()) {
            	membersF.add(cF.getString(cF.getColumnIndex("name")));
            	membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));
                cF.moveToNext();
            }
  		 }
         cF.close();
         dbF.close();

		 ArrayAdapter<String> adapterFishTank = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, membersF);
		 spnFishTank.setAdapter(adapterFishTank);
		 
		 spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
	                int nPosition;
	                nPosition = spnFishTank.getSelectedItemPosition();
	                nFishTankID = membersIDFishTank.get(nPosition);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
	        });

		 
	}
	
	// Hides the calendar view of both date pickers through reflection
	private void DefineDatePicker()
	{
		// The field is searched only among the fields declared by the picker's own runtime class.
		// If none is named mCalendarView nothing changes, and access errors are ignored, so the
		// picker keeps its default look.
		Field[] f ;
		try {
			f = dtDateToStart.getClass().getDeclaredFields();
			for (Field field : f) {
				if ("mCalendarView".equals(field.getName())) {
					field.setAccessible(true);
					Object calendarview = field.get(dtDateToStart);
                    ((View) calendarview).setVisibility(View.GONE);
				}
			}

		} catch (SecurityException | IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		
		try {
			f = dtDateToEnd.getClass().getDeclaredFields();
			for (Field field : f) {
				if ("mCalendarView".equals(field.getName())) {
					field.setAccessible(true);
					Object calendarview = field.get(dtDateToEnd);
					((View) calendarview).setVisibility(View.GONE);
				}
			}

		} catch (SecurityException | IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	/**
	 * Visibility follows checkDisactive's current state: the end picker and its label are hidden
	 * first and shown again only when the box is checked.
	 */
	private void  SetDateEndEnable(boolean isCheck){
		 dtDateToEnd.setVisibility(View.GONE);
		 labDateend.setVisibility(View.GONE);
		 
		if (checkDisactive.isChecked())
		{
			dtDateToEnd.setVisibility(View.VISIBLE);
			labDateend.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * The result comes back in onActivityResult under CAM_CODE.
	 */
	public void openCam()
	{
	    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    startActivityForResult(intent, CAM_CODE);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
        case CAM_CODE:
            // A cancelled capture, or a result without extras, returns with the form unchanged.
            // The photo arrives as a bitmap in the "data" extra.
            if (null != data)
            {
            	
            	if (data.getExtras() == null)
            		return;
            	
            	Bitmap  bp = (Bitmap) data.getExtras().get("data");
              	
            	if (bp != null)
            	{
            		// Clearing the URL keeps save from discarding this photo in favour of a URL.
            		txtUrlImage.setText("");
            		int bwidth = bp.getWidth();
            		int bheight = bp.getHeight();
            		int swidth = imgTechnique.getWidth();
                	// Scales to the view's width and keeps the aspect ratio. For example, a
                	// 160x120 photo shown in a 480-wide view becomes floor(120 * 480 / 160) = 360
                	// high.
                	int new_width = swidth;
                	int new_height = (int) Math.floor((double)bheight *( (double)new_width / (double)bwidth ));
                	Bitmap newbitMap = Bitmap.createScaledBitmap(bp, new_width, new_height, true);
                	imgTechnique.setImageBitmap(newbitMap);
                	hasPicture = true;
            	}
              
            }
            break;
        }
    }
   
    
	/**
	 * Only the camera icon is registered with this listener.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.imgCamera:
			openCam();
			break;
	
		default:
			break;
		}
		
	}
	
	/**
	 * Hands the URL and the image view to UtilWebImage. Clearing hasPicture makes save store the
	 * URL rather than the view's drawing cache.
	 */
	public void SetImageFromWeb()
	{
		
		String urldisplay = txtUrlImage.getText().toString();
		if (!urldisplay.isEmpty())
		{	
         UtilWebImage d = new UtilWebImage(imgTechnique);
         d.execute(urldisplay);
         hasPicture = false;
		}
	}
}
