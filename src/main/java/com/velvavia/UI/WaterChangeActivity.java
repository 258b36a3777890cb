/*
 * Shows a form for one water-change record of a fish tank, blank for a new entry or filled from
 * the database when the launching intent's "Token" extra is above zero. onCreate sets up the
 * toolbar, fills the tank spinner from DbFishTank and hides the date picker's calendar, then
 * either loads the stored record or preselects the default tank from DbOptions. Spinner positions
 * map to tank ids through membersIDFishTank, which DefineSpinner must build before any selection
 * lookup. Choosing Save reads every field, rejects a missing tank, and calls update or create on
 * DbWaterChange before closing.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbWaterChange;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WaterChangeActivity extends ActionBarActivity {

    /**
     * Id of the record being edited; zero or below means a new record, as both onCreate and the
     * Save branch test with "> 0".
     */
    int nIdWC;
    /**
     * Tank id of the current spinner choice, kept in step by the listener set in DefineSpinner.
     */
    int nFishTankID;

    Spinner spnFishTank;
    DatePicker dtDateToStart;
    EditText txtLiter;
    Spinner spnOperation;
    EditText txtWaterType;
    EditText txtProvenance;
    EditText txtTypeSalt;
    EditText txtNote;

    /**
     * Parallel to the spinner's entries: index i holds the tank id shown at position i, with -1 at
     * position 0 for the blank entry.
     */
    List<Integer> membersIDFishTank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_change);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setTitle("VelvaVia");
        toolbar.setSubtitle(getResources().getString(R.string.title_activity_water_change).toString());
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nIdWC = getIntent().getExtras().getInt("Token");

        spnFishTank = (Spinner) findViewById(R.id.spnFishTank);
        dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
        txtLiter = (EditText) findViewById(R.id.txtLiter);
        spnOperation = (Spinner) findViewById(R.id.spnOperation);
        txtProvenance = (EditText) findViewById(R.id.txtProvenance);
        txtTypeSalt = (EditText) findViewById(R.id.txtTypeSalt);
        txtNote = (EditText) findViewById(R.id.txtNote);
        txtWaterType = (EditText) findViewById(R.id.txtWaterType);

        // DefineSpinner has to run before LoadWaterChange or the default-tank branch, since both
        // call GetKeyFishTank, which walks membersIDFishTank.
        DefineSpinner();
        DefineDatePicker();

        if (nIdWC >0)
            LoadWaterChange();
        else
        {
            DbOptions dbOpt = new DbOptions(this);
            dbOpt.open();

            Cursor cs = dbOpt.fetchOptions();
            // Only the first options row is read; with no rows the spinner stays on the blank
            // entry.
            cs.moveToFirst();
            if (cs.getCount() > 0)
            {
                int nFishTank = cs.getInt(cs.getColumnIndex("defaultFishTank"));
                spnFishTank.setSelection(GetKeyFishTank(nFishTank));
            }
            cs.close();
            dbOpt.close();
        }
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    // Hides the calendar view of the date picker, leaving only the spinners
    public void DefineDatePicker(){
        // getDeclaredFields looks only at fields declared by the picker's runtime class itself,
        // not its superclasses, so without a field named mCalendarView there nothing changes;
        // access failures are swallowed and leave the calendar visible.
        try {
            Field[] fields = dtDateToStart.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("mCalendarView")){
                    field.setAccessible(true);
                    ((View) field.get(dtDateToStart)).setVisibility(View.GONE);
                }
            }
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Linear search that returns the last index holding nValue, or 0 (the blank entry) when none
     * matches. With ids [-1, 4, 9], nValue 9 gives 2 and nValue 5 gives 0.
     */
    private int GetKeyFishTank(int nValue)
    {
        int nRet = 0;
        for (int i=0;i<membersIDFishTank.size();i++)
        {
            if(membersIDFishTank.get(i)==nValue)
                nRet = i;
        }
        return nRet;
    }

    private void DefineSpinner(){
        DbFishTank dbF = new DbFishTank(this);
        dbF.open();
        Cursor cF = dbF.fetchAllFishTanks();

        List<String> membersF = new ArrayList<String>();
        membersIDFishTank = new ArrayList<Integer>();
        // The blank first entry carries id -1, so leaving the spinner untouched yields a tank id
        // that AnalyzeError rejects.
        membersF.add("");
        membersIDFishTank.add(-1);

        if (cF.getCount() >0)
        {
            cF.moveToFirst ();
            while (!cF.isAfterLast())
            {
                membersF.add(cF.getString(cF.getColumnIndex("name")));
                membersIDFishTank.add(cF.getInt(cF.getColumnIndex("_id")));
                cF.moveToNext ();
            }
        }
        cF.close();
        dbF.close();

        ArrayAdapter adapterFishTank = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, membersF);
        spnFishTank.setAdapter(adapterFishTank);
        spnFishTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int nPosition = spnFishTank.getSelectedItemPosition();
                nFishTankID = membersIDFishTank.get(nPosition);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    void LoadWaterChange() {
        DbWaterChange dbWC = new DbWaterChange(this);
        dbWC.open();

        // Only the first returned row is used to fill the form.
        Cursor cursor = dbWC.fetchWaterChangeByFilter(nIdWC);
        cursor.moveToFirst();
        if (cursor.getCount() >0)
        {
            int nFishTank = cursor.getInt(cursor.getColumnIndex("idFishTank"));
            spnFishTank.setSelection(GetKeyFishTank(nFishTank));

            Date dt = null;
            // Only the date fields are applied below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                dt = sdf.parse(cursor.getString(cursor.getColumnIndex("date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cd = Calendar.getInstance();
            // If parsing fails, dt stays null and the picker keeps today's date.
            if (dt != null) cd.setTime(dt);
            // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month is
            // passed without any offset.
            dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
            int sel = cursor.getInt(cursor.getColumnIndex("operation"));
            // The operation column holds a spinner position, matching what Save writes from
            // getSelectedItemPosition, so both depend on the operation list keeping its order.
            spnOperation.setSelection(sel);
            // Double.toString shows a stored 20 liters as "20.0".
            txtLiter.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("liters"))));
            txtWaterType.setText(cursor.getString(cursor.getColumnIndex("waterType")));
            txtProvenance.setText(cursor.getString(cursor.getColumnIndex("provenance")));
            txtTypeSalt.setText(cursor.getString(cursor.getColumnIndex("salt")));
            txtNote.setText(cursor.getString(cursor.getColumnIndex("note")));
        }
        cursor.close();
        dbWC.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the value onOptionsItemSelected treats as Save.
        menu.add(Menu.NONE, 0, Menu.NONE, "Save")
                .setIcon(R.drawable.save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int nId = item.getItemId();
        boolean bRet = false;

        switch (nId) {
            case 0:
                // Spinner position 0 maps to -1 here, which AnalyzeError turns into the "no fish
                // tank" dialog.
                int nFishTank = membersIDFishTank.get(spnFishTank.getSelectedItemPosition());
                int day = dtDateToStart.getDayOfMonth();
                int month = dtDateToStart.getMonth();
                int year = dtDateToStart.getYear();
                Calendar calendar = Calendar.getInstance();
                // set(year, month, day) leaves the hour, minute and second that getInstance took
                // from the current time.
                calendar.set(year, month, day);
                Date dtStart = calendar.getTime();

                int nOperation = spnOperation.getSelectedItemPosition();
                double nLiter = 0;
                String sTmp = txtLiter.getText().toString();
                // An empty liters field is saved as 0.
                if (!sTmp.isEmpty())
                    nLiter = Double.parseDouble(sTmp.toString());
                String sType = txtWaterType.getText().toString();
                String sProvenance = txtProvenance.getText().toString();
                String sSalt = txtTypeSalt.getText().toString();
                String sNote = txtNote.getText().toString();

                DbWaterChange dbWC = new DbWaterChange(this);
                dbWC.open();
                // When validation fails the dialog is shown, the activity stays open and false is
                // returned.
                if (AnalyzeError(nFishTank)) {
                    if (nIdWC > 0) {
                        dbWC.updateWaterChange(nIdWC, nFishTank, dtStart, sType, nOperation, nLiter, sProvenance, sSalt, sNote);
                    } else {
                        dbWC.createWaterChange(nFishTank, dtStart, sType, nOperation, nLiter, sProvenance, sSalt, sNote);
                    }

                    bRet = true;
                    // finish only schedules the activity to close, so the dbWC.close call after it
                    // still runs.
                    finish();
                }
                dbWC.close();
                break;
            case 1:
                finish();
                break;
        }

        return bRet;
    }

    /**
     * Returns true when a tank is chosen; the only check is that the tank id is not negative.
     */
    boolean AnalyzeError(int nFishTank)
    {
        boolean bRet = true;

        if (nFishTank < 0) {
            ErrorMessage(getResources().getString(R.string.noFishTank));
            bRet = false;
        }

        return bRet;
    }

    /**
     * Shows a cancelable dialog titled with the app name whose OK button only dismisses it.
     */
    void ErrorMessage(CharSequence msg)
    {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage(msg);
        dlgAlert.setTitle(getResources().getString(R.string.app_name));
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
    }
}
