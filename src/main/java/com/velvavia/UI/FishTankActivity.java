/*
 * Android screen for creating or editing one aquarium record with four boxes of dimensions, a
 * price, an active flag, a start date and a picture. onCreate reads the record id from the
 * launching intent, fills the form from DbFishTank when the id is positive, and only then attaches
 * the text watchers, so loading never fires them. Each dimension watcher recomputes a volume label
 * in litres, and the URL watcher starts a web image load. The Save menu item reads every field
 * back and creates or updates the record. The shared flag hasPicture and the URL text together
 * decide whether a bitmap is stored.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavia.DB.DbFishTank;
import com.velvavia.UTIL.UtilMessage;
import com.velvavia.UTIL.UtilWebImage;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FishTankActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Record id taken from the "Token" extra; a value of 0 or less means a new record is created
	 * on save instead of an update.
	 */
	int nIdFishTank = 0;
	ImageView imgFishTank;
	ImageView buttonCamera;
	Spinner txtType;
	EditText txtName;
	DatePicker dtDateToStart;
	EditText txtWidth;
	EditText txtHeight;
	EditText txtDeapth;
	TextView labResult;
	EditText txtWidthRef;
	EditText txtHeightRef;
	EditText txtDeapthRef;
	TextView labResultRef;
	EditText txtWidthRab;
	EditText txtHeightRab;
	EditText txtDeapthRab;
	TextView labResultRab;
	EditText txtWidthCry;
	EditText txtHeightCry;
	EditText txtDeapthCry;
	TextView labResultCry;
	EditText txtPrice;
	CheckBox checkActive;
	Spinner spnTypeTattics;
	EditText txtUrlImage;
	
	/**
	 * Set true only after a camera photo is shown and reset by SetImageFromWeb, so on save the
	 * view's bitmap is captured only for a fresh camera shot, not for a picture loaded from the
	 * database.
	 */
	boolean hasPicture = false;	
	/**
	 * Request code passed to startActivityForResult in openCam and matched in onActivityResult to
	 * recognise the camera reply.
	 */
	private static final int CAM_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fish_tank);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_fish_tank).toString());
		toolbar.setNavigationIcon(R.drawable.back);
		
	    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });		
		toolbar.setSubtitleTextColor(Color.WHITE);
		
		// getExtras() is used without a null check, so the launching intent must carry a "Token"
		// int extra.
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		nIdFishTank = bundle.getInt("Token");
		imgFishTank = (ImageView) findViewById(R.id.imgFishTank);
		buttonCamera= (ImageView) findViewById(R.id.imgCamera);
		txtType = (Spinner) findViewById(R.id.txtType);
		txtName = (EditText) findViewById(R.id.txtName);
		dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
		txtWidth = (EditText) findViewById(R.id.txtWidth);
		txtHeight = (EditText) findViewById(R.id.txtHeight);
		txtDeapth = (EditText) findViewById(R.id.txtDeapth);
		labResult = (TextView) findViewById(R.id.labResult);
		txtWidthRef = (EditText) findViewById(R.id.txtWidthRef);
		txtHeightRef = (EditText) findViewById(R.id.txtHeightRef);
		txtDeapthRef = (EditText) findViewById(R.id.txtDeapthRef);
		labResultRef = (TextView) findViewById(R.id.labResultRef);
		txtWidthRab = (EditText) findViewById(R.id.txtWidthRab);
		txtHeightRab = (EditText) findViewById(R.id.txtHeightRab);
		txtDeapthRab = (EditText) findViewById(R.id.txtDeapthRab);
		labResultRab = (TextView) findViewById(R.id.labResultRab);
		txtWidthCry = (EditText) findViewById(R.id.txtWidthCry);
		txtHeightCry = (EditText) findViewById(R.id.txtHeightCry);
		txtDeapthCry = (EditText) findViewById(R.id.txtDeapthCry);
		labResultCry = (TextView) findViewById(R.id.labResultCry);
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		checkActive = (CheckBox) findViewById(R.id.checkActive);
		spnTypeTattics = (Spinner) findViewById(R.id.spnTypeTattics);
		txtUrlImage = (EditText) findViewById(R.id.txtUrlImage);
		
		// Clears the four volume labels so a new record starts blank; LoadFishTank refills them
		// for an existing one.
		labResult.setText("");
		labResultRef.setText("");
		labResultRab.setText("");
		labResultCry.setText("");
		
	    buttonCamera.setOnClickListener(this);
		
		// Loading runs before ChangedText and before the URL watcher is added, so the setText
		// calls in LoadFishTank do not trigger recalculation or a second image load; LoadFishTank
		// calls these itself.
		if (nIdFishTank > 0)
			LoadFishTank();
		DefineDatePicker();
		ChangedText();
		
		
		// Each edit of the URL field starts a new image load; clearing the field is ignored by
		// SetImageFromWeb's empty check.
		txtUrlImage.addTextChangedListener(new TextWatcher() {

	          @Override
	          public void afterTextChanged(Editable s) {
	              SetImageFromWeb();
	          }
	          
	          @Override
	          public void beforeTextChanged(CharSequence s, int start, int count,
	                  int after) {
	          }

	          @Override
	          public void onTextChanged(CharSequence s, int start, int before,
	                  int count) {
	          }
	     });
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Item id 0 is the one handled as Save in onOptionsItemSelected; SHOW_AS_ACTION_IF_ROOM
	    // puts it in the toolbar when space allows.
	    menu.add(0, 0, 0, "Save")
        .setIcon(R.drawable.save)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	public void onBackPressed() { // Override method for catch back pressed
	    // Back press is routed to a confirmation helper instead of closing directly, so unsaved
	    // edits are not dropped by accident.
	    UtilMessage.ConfirmClose(this);
	}

	/**
	 * Copies one stored record into the form: picture or URL, spinner positions, name, start date,
	 * twelve dimensions, price and active flag, then refreshes the four volume labels.
	 */
	void LoadFishTank() {
		DbFishTank dbFishTank = new DbFishTank(this);
		dbFishTank.open();
		Cursor cr = dbFishTank.fetchFishTanksByFilter(this.nIdFishTank);
		// With no matching row moveToFirst fails and getCount is 0, so the whole block is skipped
		// and the form stays empty.
		cr.moveToFirst();
		if (cr.getCount() > 0) {
			
			// A non-empty URL takes precedence over a stored blob; the blob is decoded only when
			// the URL is null or empty.
			String sUrl = cr.getString(cr.getColumnIndex("urlImage"));
			txtUrlImage.setText(sUrl);
			
			if (sUrl == null || sUrl.isEmpty()) {
				byte[] picture = cr.getBlob(cr.getColumnIndex("picture"));
				if (picture != null) {
					Bitmap bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
					imgFishTank.setImageBitmap(bmpNew);
				}
			} else if (!sUrl.isEmpty()) {
				SetImageFromWeb();
			}

			// The stored integers are used directly as spinner positions, so they must stay in
			// step with the order of the spinner entries.
			int sel = cr.getInt(cr.getColumnIndex("type"));
			txtType.setSelection(sel);
			int selT = cr.getInt(cr.getColumnIndex("landscape"));
			spnTypeTattics.setSelection(selT);
			txtName.setText(cr.getString(cr.getColumnIndex("name")));
			// The date is stored as text in the "dd/MM/yyyy HH:mm" pattern; a parse failure is
			// only logged and leaves dt null.
			String strDate = cr.getString(cr.getColumnIndex("dateOn"));
			Date dt = null;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			try { dt = sdf.parse(strDate);	} catch (ParseException e) {	e.printStackTrace();	}
			// When parsing fails, the Calendar keeps the current time, so the picker shows today.
			// Calendar months are zero-based, the same as DatePicker.updateDate expects.
			Calendar cd = Calendar.getInstance();  
			if (dt != null) cd.setTime(dt);
			dtDateToStart.updateDate(		
					cd.get(Calendar.YEAR),
					cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH));			
			// Stored doubles are shown with Double.toString, so 50 appears as "50.0", which the
			// save path parses back unchanged.
			txtWidth.setText(Double.toString(cr.getDouble(cr.getColumnIndex("width")))); 
			txtHeight.setText(Double.toString(cr.getDouble(cr.getColumnIndex("height"))));
			txtDeapth.setText(Double.toString(cr.getDouble(cr.getColumnIndex("depth"))));
			txtWidthRef.setText(Double.toString(cr.getDouble(cr.getColumnIndex("widthRef")))); 
			txtHeightRef.setText(Double.toString(cr.getDouble(cr.getColumnIndex("heightRef"))));
			txtDeapthRef.setText(Double.toString(cr.getDouble(cr.getColumnIndex("depthRef"))));
			txtWidthRab.setText(Double.toString(cr.getDouble(cr.getColumnIndex("widthTop")))); 
			txtHeightRab.setText(Double.toString(cr.getDouble(cr.getColumnIndex("heightTop"))));
			txtDeapthRab.setText(Double.toString(cr.getDouble(cr.getColumnIndex("depthTop"))));	
			txtWidthCry.setText(Double.toString(cr.getDouble(cr.getColumnIndex("widthCrypt")))); 
			txtHeightCry.setText(Double.toString(cr.getDouble(cr.getColumnIndex("heightCrypt"))));
			txtDeapthCry.setText(Double.toString(cr.getDouble(cr.getColumnIndex("depthCrypt"))));			
			txtPrice.setText(Double.toString(cr.getDouble(cr.getColumnIndex("price"))));
			// Active is stored as an int where exactly 1 means checked; any other value unchecks
			// the box.
			checkActive.setChecked(cr.getInt(cr.getColumnIndex("active")) == 1);

			// Needed because the dimension watchers are not yet attached while the fields are
			// filled.
			CalcResult();
			CalcResultRef();
			CalcResultRab();
			CalcResultCry();
			
		}
		cr.close();
		dbFishTank.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		int nId = item.getItemId();
		switch (nId) {
			case 0 :
				// The drawing cache must be built before getDrawingCache can return the image
				// currently shown in imgFishTank.
				imgFishTank.buildDrawingCache();
				Bitmap bmp = null;
				if (hasPicture)
					bmp = imgFishTank.getDrawingCache();
				int nType = txtType.getSelectedItemPosition();
				boolean bLandscape = false;
				// Spinner position 1 is saved as landscape true; every other position is saved as
				// false.
				if (spnTypeTattics.getSelectedItemPosition() == 1) bLandscape = true;
				String sName = txtName.getText().toString();
				int day = dtDateToStart.getDayOfMonth();
		        int month = dtDateToStart.getMonth();
		        int year = dtDateToStart.getYear();
		        // getInstance supplies the current time of day, and set(year, month, day) changes
		        // only the date fields, so the saved start date keeps the hour and minute of the
		        // save.
		        Calendar calendar = Calendar.getInstance();
		        calendar.set(year, month, day);
		        Date dtStart = calendar.getTime();		
		        // An empty field is saved as 0. Non-empty text that does not parse as a double shows
		        // an error and saves nothing.
		        try {
		        String sTmp = txtWidth.getText().toString();
		        double nWidth = 0;
		        if (!sTmp.isEmpty())
		        	nWidth = Double.parseDouble(sTmp.toString());
		        sTmp = txtHeight.getText().toString();
		        double nHeight = 0;
		        if (!sTmp.isEmpty())
		        	nHeight = Double.parseDouble(sTmp.toString());
		        sTmp = txtDeapth.getText().toString();
		        double nDeapth = 0;
		        if (!sTmp.isEmpty())
		        	nDeapth = Double.parseDouble(sTmp.toString());
		        sTmp = txtWidthRef.getText().toString();
		        double nWidthRef = 0;
		        if (!sTmp.isEmpty())
		        	nWidthRef = Double.parseDouble(sTmp.toString());
		        sTmp = txtHeightRef.getText().toString();
		        double nHeightRef = 0;
		        if (!sTmp.isEmpty())
		        	nHeightRef = Double.parseDouble(sTmp.toString());
		        sTmp = txtDeapthRef.getText().toString();
		        double nDeapthRef = 0;
		        if (!sTmp.isEmpty())
		        	nDeapthRef = Double.parseDouble(sTmp.toString());
		        sTmp = txtWidthRab.getText().toString();
		        double nWidthRab = 0;
		        if (!sTmp.isEmpty())
		        	nWidthRab = Double.parseDouble(sTmp.toString());
		        sTmp = txtHeightRab.getText().toString();
		        double nHeightRab = 0;
		        if (!sTmp.isEmpty())
		        	nHeightRab = Double.parseDouble(sTmp.toString());
		        sTmp = txtDeapthRab.getText().toString();
		        double nDeapthRab = 0;
		        if (!sTmp.isEmpty())
		        	nDeapthRab = Double.parseDouble(sTmp.toString());
		        sTmp = txtWidthCry.getText().toString();
		        double nWidthCry = 0;
		        if (!sTmp.isEmpty())	
		        	nWidthCry = Double.parseDouble(sTmp.toString());
		        sTmp = txtHeightCry.getText().toString();
		        double nHeightCry = 0;
		        if (!sTmp.isEmpty())
		        	nHeightCry = Double.parseDouble(sTmp.toString());
		        sTmp = txtDeapthCry.getText().toString();
		        double nDeapthCry = 0;
		        if (!sTmp.isEmpty())
		        	nDeapthCry = Double.parseDouble(sTmp.toString());
		        sTmp = txtPrice.getText().toString();
		        double nPrice = 0;
		        if (!sTmp.isEmpty())
		        	nPrice = Double.parseDouble(sTmp.toString());
				boolean bActive = false;
				if (checkActive.isChecked())
					bActive = true;
				// A non-empty URL discards any captured bitmap, so the record keeps either the URL
				// or the picture, matching the precedence used in LoadFishTank.
				String sUrl = txtUrlImage.getText().toString();
				if (!sUrl.isEmpty())
					bmp = null;				
				// The database is opened before validation and closed after it whether or not the
				// save happened.
				DbFishTank dbFishTank = new DbFishTank(this);
				dbFishTank.open();
				// Validation only requires a non-empty name; on failure a dialog is shown, bRet
				// stays false and the screen remains open.
				if (AnalyzeError(sName)) {
					if (nIdFishTank > 0)
						dbFishTank.updateFishTank(nIdFishTank, 
							nDeapth, nWidth, nHeight, 
							nDeapthRef, nWidthRef, nHeightRef, 
							nDeapthRab, nWidthRab, nHeightRab, 
							nDeapthCry, nWidthCry, nHeightCry, 
							dtStart, sName, nType, bActive, nPrice, bmp, bLandscape, sUrl);
					else
						dbFishTank.createFishTank(
								nDeapth, nWidth, nHeight, 
								nDeapthRef, nWidthRef, nHeightRef, 
								nDeapthRab, nWidthRab, nHeightRab, 
								nDeapthCry, nWidthCry, nHeightCry, 
								dtStart, sName, nType, bActive, nPrice, bmp, bLandscape, sUrl);
					// Reports the item as handled and closes the screen only after a successful
					// create or update.
					bRet = true;	
					finish();
				}
				dbFishTank.close();
		        } catch (NumberFormatException e) {
		        	ErrorMessage(getResources().getString(R.string.noNumber));
		        }
				break;
			// Id 1 closes the screen without saving.
			case 1 :
					finish();
				break;
		}
		return bRet;
	}

	/**
	 * Returns true when the name is non-empty; otherwise it shows the missing-name dialog and
	 * returns false.
	 */
	boolean AnalyzeError(String sName) {
		boolean bRet = true;
		if (sName.isEmpty()) {
			ErrorMessage(getResources().getString(R.string.noName));
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Shows msg in a dismissable dialog titled with the app name; the null listener means OK just
	 * closes it.
	 */
	void ErrorMessage(CharSequence msg) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setMessage(msg);
		dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
	}

    /**
     * Starts the system camera with ACTION_IMAGE_CAPTURE; the reply arrives in onActivityResult
     * under CAM_CODE.
     */
    public void openCam() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAM_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case CAM_CODE:
        	if (data != null && data.getExtras() != null) {
	            // Without an output URI the camera returns a small thumbnail bitmap in the "data"
	            // extra, which is what is read here.
	            Bitmap bp = (Bitmap) data.getExtras().get("data");
	            if (bp != null) {
	            	// Clearing the URL is required so that Save keeps the camera bitmap; its
	            	// watcher call to SetImageFromWeb returns early on the empty text and leaves
	            	// hasPicture untouched.
	            	txtUrlImage.setText("");
	            	int bwidth = bp.getWidth();
	            	int bheight = bp.getHeight();
	            	int swidth = imgFishTank.getWidth();
	            	// Scales to the view's current width while keeping the aspect ratio, for
	            	// example a 160x120 thumbnail in a 480-pixel-wide view gives floor(120 * 480 /
	            	// 160) = 360 pixels high.
	            	int new_height = (int) Math.floor((double) bheight * ((double) swidth / (double) bwidth));
	            	int new_width = swidth;
	            	Bitmap newbitMap = Bitmap.createScaledBitmap(bp, new_width, new_height, true);
	            	imgFishTank.setImageBitmap(newbitMap);
		            // Marks the shown image as a fresh capture so Save reads it from the drawing
		            // cache.
		            hasPicture = true;
	            }
        	}
            break;
        default:
        }

    }

	@Override
	public void onClick(View arg0) {
		// Only the camera icon is registered with this listener, in onCreate.
		switch (arg0.getId()) {
			case R.id.imgCamera:
				openCam();
				break;
			default:
				break;
		}
	}

    // Hides the calendar view of the date picker through reflection
    private void DefineDatePicker() {
        try {

            // getDeclaredFields returns only fields declared on the picker's exact runtime class,
            // so if no field named "mCalendarView" is declared there, nothing is hidden.
            Field f[] = dtDateToStart.getClass().getDeclaredFields();
            for (Field field : f) {
                if (field.getName().equals("mCalendarView")) {
                    field.setAccessible(true);
                    // The field value is cast to View to hide it; the checked exceptions from
                    // reflection are caught and ignored below, leaving the calendar visible.
                    Object calendarView = field.get(dtDateToStart);
                    ((View) calendarView).setVisibility(View.GONE);
                }
            }

        }
        catch (SecurityException e) {
        }
        catch (IllegalArgumentException e) {
        }
        catch (IllegalAccessException e) {
        }

    }
		
    /**
     * Attaches one watcher to each of the twelve dimension fields, grouped three per box, so any
     * edit recomputes only the label of that box.
     */
    public void ChangedText() {
    	
    	// Width, height and depth of the first box all call CalcResult after each change.
    	txtWidth.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	              CalcResult();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	 });
    	
    	
    	txtHeight.addTextChangedListener(new TextWatcher() {

  	          @Override
  	          public void afterTextChanged(Editable arg0) {
  	              CalcResult();
  	          }
  	          
  	          @Override
  	          public void beforeTextChanged(CharSequence s, int start, int count,
  	                  int after) {
  	          }

  	          @Override
  	          public void onTextChanged(CharSequence s, int start, int before,
  	                  int count) {
  	          }
  	     });	
    	
    	txtDeapth.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	        	  CalcResult();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	     });	
    	
    	// The three Ref fields feed CalcResultRef.
    	txtWidthRef.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	              CalcResultRef();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	 });
    	
    	
    	txtHeightRef.addTextChangedListener(new TextWatcher() {

  	          @Override
  	          public void afterTextChanged(Editable arg0) {
  	              CalcResultRef();
  	          }
  	          
  	          @Override
  	          public void beforeTextChanged(CharSequence s, int start, int count,
  	                  int after) {
  	          }

  	          @Override
  	          public void onTextChanged(CharSequence s, int start, int before,
  	                  int count) {
  	          }
  	     });	
    	
    	txtDeapthRef.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	        	  CalcResultRef();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	     });	
    	
    	// The three Rab fields feed CalcResultRab.
    	txtWidthRab.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	              CalcResultRab();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	 });
    	
    	
    	txtHeightRab.addTextChangedListener(new TextWatcher() {

  	          @Override
  	          public void afterTextChanged(Editable arg0) {
  	            CalcResultRab();
  	          }
  	          
  	          @Override
  	          public void beforeTextChanged(CharSequence s, int start, int count,
  	                  int after) {
  	          }

  	          @Override
  	          public void onTextChanged(CharSequence s, int start, int before,
  	                  int count) {
  	          }
  	     });	
    	
    	txtDeapthRab.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	        	  CalcResultRab();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	     });	
    	
    	// The three Cry fields feed CalcResultCry.
    	txtWidthCry.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	              CalcResultCry();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	 });
    	
    	
    	txtHeightCry.addTextChangedListener(new TextWatcher() {

  	          @Override
  	          public void afterTextChanged(Editable arg0) {
  	            CalcResultCry();
  	          }
  	          
  	          @Override
  	          public void beforeTextChanged(CharSequence s, int start, int count,
  	                  int after) {
  	          }

  	          @Override
  	          public void onTextChanged(CharSequence s, int start, int before,
  	                  int count) {
  	          }
  	     });	
    	
    	txtDeapthCry.addTextChangedListener(new TextWatcher() {

    	          @Override
    	          public void afterTextChanged(Editable arg0) {
    	        	  CalcResultCry();
    	          }
    	          
    	          @Override
    	          public void beforeTextChanged(CharSequence s, int start, int count,
    	                  int after) {
    	          }

    	          @Override
    	          public void onTextChanged(CharSequence s, int start, int before,
    	                  int count) {
    	          }
    	     });	
    	
    }	
    
    /**
     * Computes the first box's volume from height, width and depth and shows it in litres on
     * labResult.
     */
    public void CalcResult() {
    	String sH = txtHeight.getText().toString();
    	String sW = txtWidth.getText().toString();
    	String sD = txtDeapth.getText().toString();
    	// If any field is empty or not yet a number, such as a lone ".", the method returns early,
    	// and the label keeps its previous value instead of being cleared.
    	if (sH.isEmpty() || sW.isEmpty() || sD.isEmpty()) return; 
        double result;
        try {
        double height = Double.parseDouble(sH.toString()); 
        double width = Double.parseDouble(sW.toString());
        double depth = Double.parseDouble(sD.toString());
        // Dividing the product by 1000 turns cubic units into litres when the sides are in
        // centimetres, for example 40 * 100 * 50 = 200000, shown as "200.0 l".
        result = ((height * width * depth)/1000);
        } catch (NumberFormatException e) { return; }
    	labResult.setText(Double.toString(result) + " l");
    }

    /**
     * Same calculation as CalcResult for the Ref fields, written to labResultRef, with the same
     * early return on empty or unparsable input.
     */
    public void CalcResultRef() {
    	String sH = txtHeightRef.getText().toString();
    	String sW = txtWidthRef.getText().toString();
    	String sD = txtDeapthRef.getText().toString();
    	if (sH.isEmpty() || sW.isEmpty() || sD.isEmpty()) return;
    	double result;
        try {
    	double height = Double.parseDouble(sH.toString()); 
        double width = Double.parseDouble(sW.toString());
        double depth = Double.parseDouble(sD.toString());
        result = ((height * width * depth)/1000);
        } catch (NumberFormatException e) { return; }
    	labResultRef.setText(Double.toString(result) + " l");
    }    
    
    /**
     * Same calculation as CalcResult for the Rab fields, written to labResultRab.
     */
    public void CalcResultRab() {
    	String sH = txtHeightRab.getText().toString();
    	String sW = txtWidthRab.getText().toString();
    	String sD = txtDeapthRab.getText().toString();
    	if (sH.isEmpty() || sW.isEmpty() || sD.isEmpty()) return;
    	double result;
        try {
    	double height = Double.parseDouble(sH.toString()); 
        double width = Double.parseDouble(sW.toString());
        double depth = Double.parseDouble(sD.toString());
        result = ((height * width * depth)/1000);
        } catch (NumberFormatException e) { return; }
    	labResultRab.setText(Double.toString(result) + " l");
    }    
    
    /**
     * Same calculation as CalcResult for the Cry fields, written to labResultCry.
     */
    public void CalcResultCry() {
    	String sH = txtHeightCry.getText().toString();
    	String sW = txtWidthCry.getText().toString();
    	String sD = txtDeapthCry.getText().toString();
    	if (sH.isEmpty() || sW.isEmpty() || sD.isEmpty()) return;
    	double result;
        try {
    	double height = Double.parseDouble(sH.toString()); 
        double width = Double.parseDouble(sW.toString());
        double depth = Double.parseDouble(sD.toString());
        result = ((height * width * depth)/1000);
        } catch (NumberFormatException e) { return; }
    	labResultCry.setText(Double.toString(result) + " l");
    } 
    
    /**
     * Starts loading the image at the URL in txtUrlImage into imgFishTank; called from the URL
     * watcher and from LoadFishTank.
     */
    public void SetImageFromWeb() {
    	String urldisplay = txtUrlImage.getText().toString();
    	if (urldisplay.isEmpty()) return;
    	// A new UtilWebImage is created for each call, because execute is invoked on it straight
    	// away.
    	UtilWebImage imgWeb = new UtilWebImage(imgFishTank);
    	imgWeb.execute(urldisplay);
		// Marks the shown image as coming from the web, so Save does not capture it as a bitmap
		// and stores the URL instead.
		hasPicture = false;   	
    }
    
}
