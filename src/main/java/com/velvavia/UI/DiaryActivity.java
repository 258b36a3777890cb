/*
 * Creates or edits one diary entry with a date, a title and a note. onCreate reads the "Token"
 * extra as the entry ID, and a positive ID makes LoadDiary fill the fields from the stored row.
 * Saving then updates that row; otherwise it creates a new one. Saving requires a non-empty title
 * and closes the screen only after the write.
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
import android.widget.DatePicker;
import android.widget.EditText;

import com.velvavia.DB.DbDiary;
import com.velvavia.UTIL.UtilMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiaryActivity extends ActionBarActivity {
	DatePicker dtDateToStart;
	EditText txtDes, txtNote;
	/**
	 * ID of the entry being edited; 0 or less means Save creates a new entry.
	 */
	int nIdDY = 0;
	// ----------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary);

		// The caller must pass an extras bundle with "Token", since there is no null check.
		nIdDY = getIntent().getExtras().getInt("Token");

		dtDateToStart = (DatePicker) findViewById(R.id.dtDateToStart);
		txtDes = (EditText) findViewById(R.id.txtDes);
		txtNote = (EditText) findViewById(R.id.txtNote);
		// Toolbar -------------------------
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
		setSupportActionBar(toolbar);
		toolbar.setSubtitleTextColor(Color.WHITE);
		setTitle("VelvaVia");
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_diary).toString());
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The calendar is hidden before loading, so LoadDiary only needs to set the date.
		DefineDatePicker();
		if (nIdDY > 0)
			LoadDiary();
	}
	// ---------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// Back asks through UtilMessage.ConfirmClose, while the toolbar arrow and a successful
		// save call finish directly.
		UtilMessage.ConfirmClose(this);
	}
	// ---------------------------------------------------------------
	// Dynamically build the menu from ADD object
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Save item has item ID Menu.NONE (0), matching the save case in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Save").setIcon(R.drawable.save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}
	// ================================================================
	// Hides the calendar view of the date picker through reflection
	private void DefineDatePicker()
	{
		// Uses the same reflection lookup as in DayHospitalActivity: the mCalendarView field, if
		// declared, is hidden, and any reflection error leaves the picker unchanged.
		try {
			java.lang.reflect.Field[] fields = dtDateToStart.getClass().getDeclaredFields();
			for (java.lang.reflect.Field field : fields) {
				if (field.getName().equals("mCalendarView")) {
					field.setAccessible(true);
					@SuppressWarnings("all")
					final View calendarView = (View) field.get(dtDateToStart);
					calendarView.setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	// ---------------------------------------------------------------
	void LoadDiary () {
		DbDiary dbDY = new DbDiary(this);
		dbDY.open();
		Cursor cursor = dbDY.fetchDiaryByID(nIdDY);
		cursor.moveToFirst();
		// With no row for the ID, the fields stay empty and the picker keeps its default date.
		if (cursor.getCount() > 0) {
			String sTitle = cursor.getString(cursor.getColumnIndex("title"));
			txtDes.setText(sTitle);
			txtNote.setText(cursor.getString(cursor.getColumnIndex("note")));
			// ----------------
			Date dt = null;
			// Stored dates must match this pattern; a parse failure leaves the picker on today's
			// date.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			try {
				dt = sdf.parse(cursor.getString(cursor.getColumnIndex("date")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cd = Calendar.getInstance();
			if (dt != null) cd.setTime(dt);
			dtDateToStart.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE));
		}
		cursor.close();
		dbDY.close();
	}
	// ---------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		int nId = item.getItemId();
		switch (nId) {
			case 1:
				finish();
				break;
			case Menu.NONE:
				int day = dtDateToStart.getDayOfMonth();
				int month = dtDateToStart.getMonth();
				int year = dtDateToStart.getYear();
				Calendar calendar = Calendar.getInstance();
				// Only the date changes; the time of day comes from the moment Save is pressed.
				calendar.set(year, month, day);
				Date dtStart = calendar.getTime();
				String sDes = txtDes.getText().toString();
				String sNote = txtNote.getText().toString();
				DbDiary dbDY = new DbDiary(this);
				dbDY.open();
				// On a blank title the dialog is shown and the screen stays open; the database is
				// closed either way.
				if (AnalyzeError(sDes)) {
					if (nIdDY > 0)
						dbDY.updateDiary(nIdDY, dtStart, sDes, sNote);
					else
						dbDY.createDiary(dtStart, sDes, sNote);
					finish();
				}
				dbDY.close();
				break;
		}
		return bRet;
	}

	// ---------------------------------------------------------------
	boolean AnalyzeError(String sTitle)
	{
		boolean bRet = true;
		// A title of only spaces passes, since isEmpty does not trim.
		if (sTitle.isEmpty())
		{
			ErrorMessage(getResources().getString(R.string.noDiary));
			bRet = false;
		}
		return bRet;
	}
	// ================================================================
	void ErrorMessage(CharSequence msg)
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setMessage(msg);
		dlgAlert.setTitle(getResources().getString(R.string.app_name));
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}
	// ================================================================
}
