/*
 * Edits one invertebrate record on an Android screen. onCreate binds the views and fills the
 * family and fish-tank spinners from their tables. It then either loads the row whose ID came in
 * the launching intent's "Token" extra, or preselects the default fish tank from the options
 * table. The spinners and the parallel ID lists built in DefineSpinner are shared state used by
 * LoadInvertebrates, the GetKey lookups and the Save menu item, so DefineSpinner has to run first.
 * The picture comes from the camera, scaled into imgFishTank and saved as a bitmap, or from a
 * typed URL, loaded through UtilWebImage and saved only as the URL text.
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

import com.velvavia.DB.DbFamily;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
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

public class InvertebratesActivity extends ActionBarActivity implements View.OnClickListener {

    Spinner spnFamily;
    Spinner spnFishTank;
    EditText txtCommonName;
    EditText txtName;
    Spinner spnSex;

    ImageView imgCamera;
    ImageView imgFishTank;

    DatePicker dtDateToStart;
    CheckBox checkDeath;
    DatePicker dtDateToEnd;

    EditText txtPricePurchase;
    EditText txtPriceSale;

    EditText txtDes;
    EditText txtUrlImage;

    TextView labDateend;

    /**
     * Set to true only after a camera capture is shown, and cleared when a URL image is requested;
     * Save stores the view's bitmap only while it is true.
     */
    boolean hasPicture = false;
    /**
     * Row ID from the launching intent: a value above 0 means edit that row, and 0 means create a
     * new one.
     */
    int nIdInvertebrates = 0;

    /**
     * Parallel to the family spinner's entries: index i holds the _id for entry i, with -1 at
     * index 0 for the blank entry.
     */
    List<Integer> membersIDFamily;
    List<Integer> membersIDFishTank;

    /**
     * Updated by the spinner listeners on each selection; the Save path reads the spinner
     * positions directly instead of these.
     */
    int nFamilyID;
    int nFishTankID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invertebrates);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("VelvaVia");
        toolbar.setSubtitle(getResources().getString(R.string.title_activity_invertebrates).toString());

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
        toolbar.setSubtitleTextColor(Color.WHITE);

        // A missing Token key reads as 0, which takes the new-record branch below.
        nIdInvertebrates = getIntent().getExtras().getInt("Token");

        spnFamily = (Spinner) findViewById(R.id.spnFamily);
        spnFishTank = (Spinner) findViewById(R.id.spnFishTank);
        txtName = (EditText) findViewById(R.id.txtName);
        txtCommonName = (EditText) findViewById(R.id.txtCommonName);
        spnSex = (Spinner) findViewById(R.id.spnSex);
        imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgFishTank = (ImageView) findViewById(R.id.imgFishTank);
        dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
        checkDeath = (CheckBox) findViewById(R.id.checkDeath);
        dtDateToEnd = (DatePicker) findViewById(R.id.dtDateToEnd);


        txtPricePurchase = (EditText) findViewById(R.id.txtPricePurchase);
        txtPriceSale = (EditText) findViewById(R.id.txtPriceSale);
        txtDes = (EditText) findViewById(R.id.txtDes);

        labDateend = (TextView) findViewById(R.id.labDateend);

        txtUrlImage = (EditText) findViewById(R.id.txtUrlImage);

        imgCamera.setOnClickListener(this);

        // Must run before LoadInvertebrates and the default-tank lookup, since both map stored IDs
        // to spinner positions through the lists built here.
        DefineSpinner();
        DefineDatePicker();


        if (nIdInvertebrates > 0)
            LoadInvertebrates();
        else {
            // New record: preselect the tank stored as defaultFishTank in the first options row;
            // with no options row the spinner stays on the blank entry.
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

        // The listener is attached only after loading, so the setChecked call in LoadInvertebrates
        // does not reach it; the visibility is therefore set here once by hand.
        SetDateEndEnable(checkDeath.isChecked());
        checkDeath.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetDateEndEnable(isChecked);
            }
        });

        // Added after LoadInvertebrates for the same reason: setting the stored URL there does not
        // fire this watcher, so LoadInvertebrates requests the image itself. Each later edit to
        // the field starts a new request with the full text.
        txtUrlImage.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                SetImageFromWeb();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });


    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through UtilMessage.ConfirmClose, while the toolbar arrow
        // finishes at once.
        UtilMessage.ConfirmClose(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Item IDs 0 and 1 are the case labels handled in onOptionsItemSelected.
        MenuItem item = menu.add(0, 0, 0, "Wiki");
        item.setIcon(R.drawable.wiki).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.add(1, 1, 1, "Save");
        item.setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }


    /**
     * Copies one stored row into the widgets. A stored URL wins over the stored picture blob: the
     * blob is decoded only when urlImage is null or empty.
     */
    void LoadInvertebrates() {
        DbInvertebrates dbInvertebrates = new DbInvertebrates(this);
        dbInvertebrates.open();

        Cursor cursor = dbInvertebrates.fetchInvertebratesByFilter(nIdInvertebrates);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            String sUrl = cursor.getString(cursor.getColumnIndex("urlImage"));
            txtUrlImage.setText(sUrl);
            if (sUrl == null || sUrl.isEmpty()) {
                byte[] picture;
                picture = cursor.getBlob(cursor.getColumnIndex("picture"));
                if (picture != null) {
                    Bitmap bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);

                    imgFishTank.setImageBitmap(bmpNew);
                }
            } else {
                if (!sUrl.isEmpty())
                    SetImageFromWeb();
            }

            // Stored IDs not found in the spinner lists fall back to position 0, the blank entry.
            int nFishTank = cursor.getInt(cursor.getColumnIndex("idFishTank"));
            spnFishTank.setSelection(GetKeyFishTank(nFishTank));

            int nFamily = cursor.getInt(cursor.getColumnIndex("idFamily"));
            spnFamily.setSelection(GetKeyFamily(nFamily));

            Date dt = null;
            // Only year, month and day of the stored date reach the date picker below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateIn")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cd = Calendar.getInstance();
            // If parsing failed, dt is still null here and the picker keeps today's date.
            if (dt != null) cd.setTime(dt);
            dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));

            dt = null;
            try {
                // dateDeath goes through the same parse and null path as dateIn.
                dt = sdf.parse(cursor.getString(cursor.getColumnIndex("dateDeath")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cd = Calendar.getInstance();
            if (dt != null) cd.setTime(dt);
            dtDateToEnd.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
            txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
            txtCommonName.setText(cursor.getString(cursor.getColumnIndex("commonName")));
            // sex is stored as the spinner position itself, which is what Save writes back.
            spnSex.setSelection(cursor.getInt(cursor.getColumnIndex("sex")));

            // death holds 1 for true; any other value leaves the box unchecked.
            int nValue = cursor.getInt(cursor.getColumnIndex("death"));
            checkDeath.setChecked((nValue == 1) ? true : false);

            // Double.toString turns a stored 0 into "0.0" and 12.5 into "12.5", so an empty price
            // saved earlier reloads as "0.0".
            txtPricePurchase.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("purchasePrice"))));
            txtPriceSale.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("salePrice"))));

            txtDes.setText(cursor.getString(cursor.getColumnIndex("note")));
        }
        cursor.close();
        dbInvertebrates.close();
    }


    /**
     * Returns the spinner position whose ID equals nValue. The loop keeps scanning, so the last
     * match wins, and with no match the result is 0. Example: IDs [-1, 5, 9] with nValue 9 give 2,
     * while nValue 7 gives 0.
     */
    private int GetKeyFishTank(int nValue) {
        int nRet = 0;

        for (int i = 0; i < membersIDFishTank.size(); i++)
            if (membersIDFishTank.get(i) == nValue)
                nRet = i;

        return nRet;
    }

    /**
     * Same lookup as GetKeyFishTank, run over the family ID list.
     */
    private int GetKeyFamily(int nValue) {
        int nRet = 0;

        for (int i = 0; i < membersIDFamily.size(); i++)
            if (membersIDFamily.get(i) == nValue)
                nRet = i;

        return nRet;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int nId = item.getItemId();
        boolean bRet = false;

        switch (nId) {

            case 0:
                // The common name, not a URL, is passed as the "Url" extra. An empty name shows a
                // message and opens nothing.
                String sUrlDetail = txtCommonName.getText().toString();
                if (sUrlDetail.isEmpty()) {
                    UtilMessage.Message(this, R.string.noWikiValue);
                    break;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", sUrlDetail);

                    Intent form_intent = new Intent(getApplicationContext(), WikiActivity.class);
                    form_intent.putExtras(bundle);
                    // Request code 0 has no case in onActivityResult, so nothing happens when
                    // WikiActivity returns.
                    startActivityForResult(form_intent, 0);
                    break;
                }

            case 1:
                // The drawing cache captures what imgFishTank currently shows at its on-screen
                // size, which for a camera photo is the scaled bitmap.
                imgFishTank.buildDrawingCache();
                Bitmap bmp = null;
                if (hasPicture)
                    bmp = imgFishTank.getDrawingCache();

                // Position 0 maps to -1, so saving with the blank entry selected stores -1 as the
                // ID.
                int nFamily = membersIDFamily.get(spnFamily.getSelectedItemPosition());

                int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());

                int day = dtDateToStart.getDayOfMonth();
                int month = dtDateToStart.getMonth();
                int year = dtDateToStart.getYear();

                // Calendar.getInstance carries the current time of day, and set changes only the
                // year, month and day. DatePicker and Calendar both count months from 0, so the
                // month passes through unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);

                Date dtStart = calendar.getTime();

                day = dtDateToEnd.getDayOfMonth();
                month = dtDateToEnd.getMonth();
                year = dtDateToEnd.getYear();

                calendar = Calendar.getInstance();
                calendar.set(year, month, day);

                Date dtEnd = calendar.getTime();
                String sName = txtName.getText().toString();
                String sCommonName = txtCommonName.getText().toString();
                int nSex = spnSex.getSelectedItemPosition();

                // The end date is read even when the death box is unchecked, so the hidden
                // picker's date is always saved alongside bDeath.
                boolean bDeath = false;
                if (checkDeath.isChecked())
                    bDeath = true;

                // An empty field saves as 0; text that is not a number shows an error and saves
                // nothing.
                try {
                String sTmp = txtPricePurchase.getText().toString();
                double nPricePurchase = 0;
                if(!sTmp.isEmpty())
                    nPricePurchase = Double.parseDouble(sTmp.toString());

                sTmp = txtPriceSale.getText().toString();
                double nPriceSale = 0;
                if(!sTmp.isEmpty())
                    nPriceSale = Double.parseDouble(sTmp.toString());

                String sDes = txtDes.getText().toString();

                String sUrl = txtUrlImage.getText().toString();
                // A URL image is saved by its text only; the bitmap is dropped so the row does not
                // also carry picture bytes.
                if (!sUrl.isEmpty()) bmp = null;



                DbInvertebrates dbInvertebrates = new DbInvertebrates(this);
                dbInvertebrates.open();

                // An empty name shows an error dialog and keeps the screen open, with nothing
                // written.
                if (AnalyzeError(sName)) {

                    if (nIdInvertebrates > 0)
                        dbInvertebrates.updateInvertebrates(nIdInvertebrates, nFishTank, nFamily, sCommonName, sName, nSex, dtStart, bDeath, dtEnd, nPricePurchase, nPriceSale, sDes, bmp, sUrl);
                    else
                        dbInvertebrates.createInvertebrates(nFishTank, nFamily, sCommonName, sName, nSex, dtStart, bDeath, dtEnd, nPricePurchase, nPriceSale, sDes, bmp, sUrl);

                    bRet = true;
                    // finish only schedules the activity's end, so dbInvertebrates.close below
                    // still runs.
                    finish();
                }

                dbInvertebrates.close();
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
     * Returns false after showing a dialog when sName is empty; a name made only of spaces passes.
     */
    boolean AnalyzeError(String sName) {

        boolean bRet = true;

        if (sName.isEmpty()) {
            ErrorMessage(getResources().getString(R.string.noName));
            bRet = false;
            return bRet;
        }

        return bRet;
    }

    /**
     * Alert titled with the app name; OK has no listener and just dismisses the dialog.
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
     * Fills both spinners from their tables. Each list starts with a blank entry paired with ID
     * -1, then adds one entry per row in cursor order, so spinner position i and ID list index i
     * always refer to the same row. Example: families with _id 5 and 9 give entries ["", A, B] and
     * IDs [-1, 5, 9].
     */
    private void DefineSpinner() {
        DbFamily dbFamily = new DbFamily(this);
        dbFamily.open();
        Cursor c = dbFamily.fetchAllFamily();

        List<String> members = new ArrayList<String>();
        membersIDFamily = new ArrayList<>();

        members.add("");
        membersIDFamily.add(-1);

        // An empty table leaves only the blank entry, which the GetKey lookups then return for
        // every ID.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                members.add(c.getString(c.getColumnIndex("name")));
                membersIDFamily.add(c.getInt(c.getColumnIndex("_id")));
                c.moveToNext();
            }
        }
        c.close();
        dbFamily.close();


        ArrayAdapter<String> adapterFamily = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, members);

        spnFamily.setAdapter(adapterFamily);

        spnFamily.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                int nPosition = spnFamily.getSelectedItemPosition();
                nFamilyID = membersIDFamily.get(nPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fish tanks get the same blank-first layout in their own parallel lists.
        DbFishTank dbF = new DbFishTank(this);
        dbF.open();
        Cursor cF = dbF.fetchAllFishTanks();

        List<String> membersF = new ArrayList<>();
        membersIDFishTank = new ArrayList<>();

        membersF.add("");
        membersIDFishTank.add(-1);

        if (cF.getCount() > 0) {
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

        spnFishTank.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                int nPosition = spnFishTank.getSelectedItemPosition();
                nFishTankID = membersIDFishTank.get(nPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Hides the calendar view of both date pickers through reflection
    private void DefineDatePicker() {
        try {
            // Only fields declared on the picker's runtime class are searched. If none is named
            // mCalendarView nothing changes, and the caught exceptions likewise leave the picker's
            // default look in place.
            Field f[] = dtDateToStart.getClass().getDeclaredFields();
            for (Field field : f) {
                if (field.getName().equals("mCalendarView")) {
                    field.setAccessible(true);
                    ((View) field.get(dtDateToStart)).setVisibility(View.GONE);
                }

            }
        } catch (SecurityException | IllegalArgumentException
                | IllegalAccessException e) {
        }

        try {
            Field f[] = dtDateToEnd.getClass().getDeclaredFields();
            for (Field field : f) {
                if (field.getName().equals("mCalendarView")) {
                    field.setAccessible(true);
                    ((View) field.get(dtDateToEnd)).setVisibility(View.GONE);
                }

            }
        } catch (SecurityException | IllegalArgumentException
                | IllegalAccessException e) {
        }
    }

    /**
     * Reads checkDeath itself, so the result matches the box's state at call time: the end picker
     * and its label are hidden by default and shown while the box is checked.
     */
    private void SetDateEndEnable(boolean isCheck) {
        dtDateToEnd.setVisibility(View.GONE);
        labDateend.setVisibility(View.GONE);
        if (checkDeath.isChecked()) {
            dtDateToEnd.setVisibility(View.VISIBLE);
            labDateend.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static final int CAM_CODE = 1;

    public void openCam() {
        // With no output URI in the intent, the camera returns only a small thumbnail bitmap in
        // the "data" extra, which onActivityResult reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAM_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAM_CODE:
                if (data != null) {
                    if (data.getExtras() != null) {
                        Bitmap bp = (Bitmap) data.getExtras().get("data");
                        if (bp != null) {

                            // Clearing the URL fires the watcher, which does nothing on empty
                            // text, and makes Save keep the bitmap instead of a URL.
                            txtUrlImage.setText("");

                            int bwidth = bp.getWidth();
                            int bheight = bp.getHeight();

                            // get the current selected image's width
                            int swidth = imgFishTank.getWidth();

                            // calculate the scaled height of the bitmap
                            // based on the selected width
                            int new_width = swidth;
                            // Keeps the aspect ratio at the view's width. Example: a 160x120
                            // thumbnail in a 480-pixel-wide view gives floor(120 * 480/160) = 360
                            // pixels of height.
                            int new_height = (int) Math.floor((double) bheight * ((double) new_width / (double) bwidth));

                            Bitmap newbitMap = Bitmap.createScaledBitmap(bp, new_width, new_height, true);
                            imgFishTank.setImageBitmap(newbitMap);

                            // Marks the shown image as one that Save should store as a bitmap.
                            hasPicture = true;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only imgCamera is registered with this listener, in onCreate.
        switch (v.getId()) {
            case R.id.imgCamera:
                openCam();
                break;
        }
    }

    /**
     * Hands the current URL text to UtilWebImage, with imgFishTank as the target; empty text
     * leaves the view and hasPicture untouched. Clearing hasPicture keeps Save from storing the
     * downloaded image as bytes.
     */
    public void SetImageFromWeb() {
        String urldisplay = txtUrlImage.getText().toString();

        if (!urldisplay.isEmpty()) {
            new UtilWebImage(imgFishTank).execute(urldisplay);
            hasPicture = false;
        }
    }
}
