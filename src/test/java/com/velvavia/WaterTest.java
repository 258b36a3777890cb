/*
 * Tests water analyses (section 10) and water changes (section 11): forms are filled and saved,
 * then the database rows, the section lists and the screens they open are checked. Analyses list
 * as one grid cell per date; tapping a cell opens a day list of that date's analyses with a pass
 * or alert icon, from which a row can be edited or deleted. fixtures() launches the app with the
 * tank Reef and the test pH and records the clock in now, which analysis() reuses so inserted rows
 * carry the form's time of day. Other tests cover validation, stored minutes, range colouring and
 * the calendar event a new analysis starts.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbTestRegistry;
import com.velvavia.DB.DbWaterAnalysis;
import com.velvavia.DB.DbWaterChange;
import com.velvavia.UI.ListElementActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;
import com.velvavia.UI.WaterAnalysisActivity;
import com.velvavia.UI.WaterChangeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Water analysis and water change. */
public class WaterTest extends AppTest {

    /**
     * Ids of the one tank and the one test, and the clock time taken once per test.
     */
    private int tank;
    private int ph;
    private Calendar now;

    /**
     * Launches the app with one tank "Reef" and one test "pH" (6.5..7.5, every 7 days). A form
     * stamps an analysis with the clock's minute, so a test starts clear of a minute's end.
     */
    private void fixtures() {
        // From second 51 on, the test waits for the next minute: at second 55 it sleeps (60 - 55)
        // * 1000 = 5000 ms, so now and later form stamps share a minute.
        int second = Calendar.getInstance().get(Calendar.SECOND);
        if (second > 50)
            try { Thread.sleep((60 - second) * 1000L); } catch (InterruptedException e) { }
        now = Calendar.getInstance();
        launch();
        DbFishTank tanks = new DbFishTank(home);
        tanks.open();
        tank = (int) tanks.createFishTank(50, 100, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, new Date(), "Reef", 0, true, 0, null, false, null);
        tanks.close();
        DbTestRegistry tests = new DbTestRegistry(home);
        tests.open();
        // Range 6.5..7.5, repeated every 7 days, with the description "acidity" that reappears in
        // the calendar event.
        ph = (int) tests.createTestRegistry("pH", 6.5, 7.5, 7, "", "acidity");
        tests.close();
    }

    private int analysis(double value) {
        DbWaterAnalysis db = new DbWaterAnalysis(home);
        db.open();
        // At the clock time, as the form stores it, so an edit keeps the analysis on its day list.
        Calendar at = (Calendar) now.clone();
        // Only the date changes; hour and minute stay those of now.
        at.set(2024, Calendar.MARCH, 12);
        int id = (int) db.createWaterAnalysis(ph, tank, at.getTime(), "", value);
        db.close();
        return id;
    }

    /** Taps date cell `cell` of the water analysis grid and opens the day list it asks for. */
    private ListElementActivity openDay(ListElementFragment list, int cell) {
        GridView grid = (GridView) list.getView().findViewById(R.id.gridElement);
        // The tap starts the day list with token 10 and a dt extra holding the cell's date, then a
        // space and a time.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(10, intent.getIntExtra("token", 0));
        assertTrue(intent.getStringExtra("dt").startsWith("12/03/2024 "));
        return next(home, ListElementActivity.class);
    }

    private static ListView dayRows(ListElementActivity day) {
        return (ListView) day.findViewById(R.id.listItems);
    }

    private static boolean icon(Bitmap bmp, int drawable) {
        // sameAs compares size, configuration and pixels of the row's icon with the decoded
        // drawable.
        return bmp.sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    /**
     * Counts every analysis row, whatever its tank or test.
     */
    private static int analysesCount(android.content.Context ctx) {
        DbWaterAnalysis db = new DbWaterAnalysis(ctx);
        db.open();
        Cursor cs = db.fetchAllWaterAnalysis();
        int n = cs.getCount();
        cs.close();
        db.close();
        return n;
    }

    @Test
    public void analysisAddedShowsItsDateCellAndDayList() {
        fixtures();
        ListElementFragment list = section(10);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        WaterAnalysisActivity form = next(home, WaterAnalysisActivity.class);
        // Position 1 of each spinner is pH and Reef, the only test and tank.
        select(form, R.id.spnTest, 1);
        select(form, R.id.spnFishTank, 1);
        ((DatePicker) view(form, R.id.dtDateToStart)).updateDate(2024, Calendar.MARCH, 12);
        type(form, R.id.txtValue, "7.0");
        // Saving stores the analysis and also starts a calendar edit intent for the next test.
        menu(form, 0);

        assertTrue(form.isFinishing());
        DbWaterAnalysis db = new DbWaterAnalysis(home);
        db.open();
        Cursor cs = db.fetchAllWaterAnalysis();
        assertEquals(1, cs.getCount());
        cs.moveToFirst();
        assertEquals(ph, cs.getInt(cs.getColumnIndex("idTest")));
        assertEquals(tank, cs.getInt(cs.getColumnIndex("idFishTank")));
        assertEquals(7.0, cs.getDouble(cs.getColumnIndex("value")), 0);
        // Only the date prefix is checked; the time part comes from the clock.
        assertTrue(cs.getString(cs.getColumnIndex("date")).startsWith("12/03/2024 "));
        cs.close();
        db.close();

        Intent event = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Test analisi Acqua: pH", event.getStringExtra("title"));
        assertEquals("acidity", event.getStringExtra("description"));
        Calendar nextTest = Calendar.getInstance();
        nextTest.setTimeInMillis(event.getLongExtra("beginTime", 0));
        // The event begins one test interval after the analysis: 12 March + 7 days = 19 March.
        assertEquals(19, nextTest.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, nextTest.get(Calendar.MONTH));

        list.onResume();
        GridView grid = (GridView) list.getView().findViewById(R.id.gridElement);
        assertEquals(1, grid.getAdapter().getCount());
        // The cell title is the date with a two-digit year.
        assertEquals("12/03/24", ((ListItems) grid.getAdapter().getItem(0)).getTitle());
        // A date cell keeps no id: a long press offers no edit or delete.
        idle();
        assertFalse(grid.getChildAt(0).performLongClick());
        ListElementActivity day = openDay(list, 0);
        assertEquals(1, dayRows(day).getAdapter().getCount());
        ListItems row = (ListItems) dayRows(day).getAdapter().getItem(0);
        // Row title: test name, then the localized tank label and the tank name.
        assertEquals("pH - " + home.getString(R.string.fishTank) + ": Reef", row.getTitle());
        // 7.0 is inside 6.5..7.5, so the row shows the pass icon.
        assertTrue(icon(row.getBmp(), R.drawable.pass));
    }

    @Test
    public void analysisIsDeletedAndEditedFromTheDayList() {
        fixtures();
        int first = analysis(7.0);
        // Both analyses share date and time, so their order in the day list is not fixed; the test
        // later accepts either as the one kept.
        int second = analysis(6.9);
        ListElementActivity day = openDay(section(10), 0);
        assertEquals(2, dayRows(day).getAdapter().getCount());

        // Menu info for position 1 and id 1, with null as the view.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 1, 1);
        // Item id 2 of the day list's context menu deletes the row at the info's position; the
        // override supplies the info a long press would attach.
        day.onContextItemSelected(new RoboMenuItem(2) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
        assertEquals(1, analysesCount(day));
        assertEquals(1, dayRows(day).getAdapter().getCount());

        ListView rows = dayRows(day);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The edit intent carries the analysis id as Token; since either row may have survived,
        // either id is accepted.
        int kept = shadowOf(day).peekNextStartedActivity().getIntExtra("Token", 0);
        assertTrue(kept == first || kept == second);
        WaterAnalysisActivity form = next(day, WaterAnalysisActivity.class);
        assertEquals(1, ((Spinner) view(form, R.id.spnTest)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(form, R.id.spnFishTank)).getSelectedItemPosition());
        // The form comes prefilled with test, tank, day 12 and the stored value.
        assertEquals(12, ((DatePicker) view(form, R.id.dtDateToStart)).getDayOfMonth());
        assertEquals(kept == first ? "7.0" : "6.9", text(form, R.id.txtValue));
        type(form, R.id.txtValue, "7.2");
        menu(form, 0);

        DbWaterAnalysis db = new DbWaterAnalysis(home);
        db.open();
        Cursor cs = db.fetchWaterAnalysisByFilter(kept);
        cs.moveToFirst();
        assertEquals(7.2, cs.getDouble(cs.getColumnIndex("value")), 0);
        // The edit keeps the date on 12 March.
        assertTrue(cs.getString(cs.getColumnIndex("date")).startsWith("12/03/2024 "));
        cs.close();
        db.close();
        assertEquals(1, analysesCount(home));
        // An edit starts no calendar event.
        assertNull(shadowOf(form).getNextStartedActivity());
        // Back at the front, the day list shows the edited value.
        new Instrumentation().callActivityOnResume(day);
        // The subtitle shows the new value 7.2 between ": " and a space.
        assertTrue(((ListItems) dayRows(day).getAdapter().getItem(0)).getSubTitle().contains(": 7.2 "));
    }

    @Test
    public void valueOutsideTheTestRangeShowsRedAndAlert() {
        fixtures();
        analysis(7.0);
        analysis(8.0);
        WaterAnalysisActivity form = start(WaterAnalysisActivity.class, new Intent().putExtra("Token", 0));
        select(form, R.id.spnTest, 1);
        // The value field takes the row's free width.
        assertTrue(view(form, R.id.txtValue).getWidth() > view(form, R.id.gridValue).getWidth() / 2);
        type(form, R.id.txtValue, "8.0");
        // The background turns red outside pH's range: 8.0 is above 7.5.
        assertEquals(Color.RED, ((ColorDrawable) view(form, R.id.gridValue).getBackground()).getColor());
        type(form, R.id.txtValue, "6.5");
        // 6.5 sits on the lower bound and counts as inside: white.
        assertEquals(Color.WHITE, ((ColorDrawable) view(form, R.id.gridValue).getBackground()).getColor());
        type(form, R.id.txtValue, "6.4");
        // 6.4, just below, is red again.
        assertEquals(Color.RED, ((ColorDrawable) view(form, R.id.gridValue).getBackground()).getColor());

        // Both analyses stored on 12 March appear in the day list, with icons by range.
        ListView rows = dayRows(openDay(section(10), 0));
        assertEquals(2, rows.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            ListItems row = (ListItems) rows.getAdapter().getItem(i);
            boolean high = row.getSubTitle().contains(": 8.0 ");
            // The 8.0 row has the alert icon and the 7.0 row the pass icon; the second check makes
            // sure the row matches only its own icon.
            assertTrue(icon(row.getBmp(), high ? R.drawable.alert : R.drawable.pass));
            assertFalse(icon(row.getBmp(), high ? R.drawable.pass : R.drawable.alert));
        }
    }

    @Test
    public void analysisKeepsItsMinutesOnItsDateCellAndOpensAnyStoredDate() {
        fixtures();
        Date at = new GregorianCalendar(2024, Calendar.MARCH, 12, 14, 35).getTime();
        DbWaterAnalysis db = new DbWaterAnalysis(home);
        db.open();
        int id = (int) db.createWaterAnalysis(ph, tank, at, "", 7.0);
        Cursor cs = db.fetchWaterAnalysisByFilter(id);
        cs.moveToFirst();
        // A date with a time is stored as dd/MM/yyyy HH:mm, so 14:35 is kept.
        assertEquals("12/03/2024 14:35", cs.getString(cs.getColumnIndex("date")));
        cs.close();
        db.close();
        // The grid cell keeps the full Date, minutes included, as its dateRef.
        assertEquals(at, ((ListItems) grid(section(10)).getItem(0)).dateRef);

        WaterAnalysisActivity form = start(WaterAnalysisActivity.class, new Intent().putExtra("Token", id));
        assertEquals(Arrays.asList(2024, Calendar.MARCH, 12), picked(form, R.id.dtDateToStart));
        // A value typed as far as its sign or point is no number yet, and one saved so is refused.
        type(form, R.id.txtValue, "-");
        type(form, R.id.txtValue, ".");
        // A field holding only a point is refused with noValueTest.
        menu(form, 0);
        assertEquals(form.getString(R.string.noValueTest), message());
        assertFalse(form.isFinishing());

        // With the date column rewritten without its time, the form still opens and shows the
        // stored value.
        store("waterAnalysis", "date", "12/03/2024");
        assertEquals("7.0", text(start(WaterAnalysisActivity.class, new Intent().putExtra("Token", id)), R.id.txtValue));
    }

    @Test
    public void waterChangesKeepMinutesAndListNewestFirst() {
        fixtures();
        DbWaterChange db = new DbWaterChange(home);
        db.open();
        db.createWaterChange(tank, day(2024, Calendar.JANUARY, 20), "", 0, 10, "", "", "");
        db.createWaterChange(tank, day(2024, Calendar.MARCH, 5), "", 0, 10, "", "", "");
        Cursor cs = db.fetchAllWaterChange();
        cs.moveToFirst();
        // The March change comes first, with the 10:35 that day() gives.
        assertEquals("05/03/2024 10:35", cs.getString(cs.getColumnIndex("date")));
        cs.close();
        db.close();
        // Title is the date without time, a dash and the tank name.
        assertEquals("05/03/2024 - Reef", ((ListItems) rows(section(11)).getItem(0)).getTitle());
    }

    @Test
    public void analysisNeedsTestTankAndPositiveValue() {
        fixtures();
        WaterAnalysisActivity form = start(WaterAnalysisActivity.class, new Intent().putExtra("Token", 0));
        select(form, R.id.spnFishTank, 0);
        int before = ShadowDialog.getShownDialogs().size();
        menu(form, 0);
        // One save reports all three missing items, in this order.
        assertEquals(Arrays.asList(form.getString(R.string.noTest), form.getString(R.string.noFishTank),
                form.getString(R.string.noValueTest)), messagesSince(before));

        select(form, R.id.spnTest, 1);
        select(form, R.id.spnFishTank, 1);
        // 0 is refused; the value must be above zero.
        type(form, R.id.txtValue, "0");
        before = ShadowDialog.getShownDialogs().size();
        menu(form, 0);
        assertEquals(Arrays.asList(form.getString(R.string.noValueTest)), messagesSince(before));

        assertFalse(form.isFinishing());
        // Neither refusal stored a row.
        assertEquals(0, analysesCount(form));
    }

    @Test
    public void waterChangeKeepsOperationAndWaterTypeThroughEditAndDelete() {
        fixtures();
        ListElementFragment list = section(11);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        WaterChangeActivity form = next(home, WaterChangeActivity.class);
        select(form, R.id.spnFishTank, 1);
        // Operation position 2 is stored as 2.
        select(form, R.id.spnOperation, 2);
        ((DatePicker) view(form, R.id.dtDateToStart)).updateDate(2024, Calendar.MARCH, 12);
        type(form, R.id.txtLiter, "20");
        type(form, R.id.txtWaterType, "Osmosi");
        type(form, R.id.txtProvenance, "RO");
        type(form, R.id.txtTypeSalt, "Reef salt");
        type(form, R.id.txtNote, "weekly");
        menu(form, 0);
        assertTrue(form.isFinishing());

        DbWaterChange db = new DbWaterChange(home);
        db.open();
        Cursor cs = db.fetchAllWaterChange();
        assertEquals(1, cs.getCount());
        cs.moveToFirst();
        assertEquals(tank, cs.getInt(cs.getColumnIndex("idFishTank")));
        assertEquals(2, cs.getInt(cs.getColumnIndex("operation")));
        assertEquals("Osmosi", cs.getString(cs.getColumnIndex("waterType")));
        // Liters are stored as a double, so the edit form shows "20.0".
        assertEquals(20.0, cs.getDouble(cs.getColumnIndex("liters")), 0);
        cs.close();

        list.onResume();
        ListView rows = (ListView) list.getView().findViewById(R.id.listView);
        // The list holds one row beyond the single stored change: 2 now, 1 after the delete.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("12/03/2024 - Reef", ((ListItems) rows.getAdapter().getItem(0)).getTitle());

        rowAction(list, 1, 0);
        WaterChangeActivity edit = next(home, WaterChangeActivity.class);
        assertEquals(1, ((Spinner) view(edit, R.id.spnFishTank)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) view(edit, R.id.spnOperation)).getSelectedItemPosition());
        assertEquals("Osmosi", text(edit, R.id.txtWaterType));
        assertEquals("20.0", text(edit, R.id.txtLiter));
        assertEquals("RO", text(edit, R.id.txtProvenance));
        assertEquals("Reef salt", text(edit, R.id.txtTypeSalt));
        assertEquals("weekly", text(edit, R.id.txtNote));
        assertEquals(12, ((DatePicker) view(edit, R.id.dtDateToStart)).getDayOfMonth());
        type(edit, R.id.txtLiter, "30");
        // Changing liters leaves operation and water type as they were.
        menu(edit, 0);

        cs = db.fetchAllWaterChange();
        assertEquals(1, cs.getCount());
        cs.moveToFirst();
        assertEquals(30.0, cs.getDouble(cs.getColumnIndex("liters")), 0);
        assertEquals(2, cs.getInt(cs.getColumnIndex("operation")));
        assertEquals("Osmosi", cs.getString(cs.getColumnIndex("waterType")));
        cs.close();

        // Action 2 deletes the row, and the list drops to its one other row without another
        // onResume.
        rowAction(list, 2, 0);
        cs = db.fetchAllWaterChange();
        assertEquals(0, cs.getCount());
        cs.close();
        db.close();
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void waterChangeNeedsTank() {
        fixtures();
        WaterChangeActivity form = start(WaterChangeActivity.class, new Intent().putExtra("Token", 0));
        // Position 0 is no tank; liters alone do not make the form valid.
        select(form, R.id.spnFishTank, 0);
        type(form, R.id.txtLiter, "20");
        menu(form, 0);
        assertEquals(form.getString(R.string.noFishTank), message());
        assertFalse(form.isFinishing());
        DbWaterChange db = new DbWaterChange(form);
        db.open();
        // The refused form stored nothing.
        assertEquals(0, db.fetchAllWaterChange().getCount());
        db.close();
    }
}
