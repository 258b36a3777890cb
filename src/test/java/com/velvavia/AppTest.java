package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.velvavia.DB.DatabaseHelper;
import com.velvavia.DB.DbFishTank;

import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;
import com.velvavia.UI.VelvaVia;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** Runs the app as the user does: launch, drawer, menus, forms, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected VelvaVia home;

    protected VelvaVia launch() {
        home = Robolectric.buildActivity(VelvaVia.class).setup().get();
        idle();
        return home;
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Taps drawer row `position` and gives back the fragment then shown in R.id.main. */
    protected ListElementFragment section(int position) {
        if (home == null) launch();
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        home.getFragmentManager().executePendingTransactions();
        idle();
        return (ListElementFragment) home.getFragmentManager().findFragmentById(R.id.main);
    }

    /** Starts the activity that `from` asked for last, with the extras it gave. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return act;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return act;
    }

    protected static void menu(Activity act, int itemId) {
        shadowOf(act).clickMenuItem(itemId);
        idle();
    }

    /** Picks context-menu item `itemId` (1 edit, 2 delete, 3+ extra) on row `position`. */
    protected static void rowAction(ListElementFragment list, int itemId, int position) {
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        list.onContextItemSelected(item);
        idle();
    }

    protected static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message() {
        AlertDialog d = dialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    protected static String text(Activity act, int id) {
        return ((android.widget.TextView) act.findViewById(id)).getText().toString();
    }

    protected static View view(Activity act, int id) {
        return act.findViewById(id);
    }

    /** The rows of the section's list, rebuilt as the app does on resume. */
    protected static Adapter rows(ListElementFragment list) {
        list.onResume();
        return ((ListView) list.getView().findViewById(R.id.listView)).getAdapter();
    }

    /** The cells of the section's grid, rebuilt as the app does on resume. */
    protected static Adapter grid(ListElementFragment list) {
        list.onResume();
        return ((GridView) list.getView().findViewById(R.id.gridElement)).getAdapter();
    }

    protected static void select(Activity act, int id, int position) {
        ((Spinner) act.findViewById(id)).setSelection(position);
        idle();
    }

    protected int tank() {
        return (int) new DbFishTank(home).open().createFishTank(50, 100, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                new Date(), "Vasca", 0, true, 0, null, false, "");
    }

    protected static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    /** 10:35 on that day: no month number equals the minutes. */
    protected static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 10, 35).getTime();
    }

    /** Writes `value` into `column` of every row of `table`, as a file from elsewhere may hold it. */
    protected void store(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        new DatabaseHelper(home).getWritableDatabase().update(table, values, null, null);
    }

    /** Year, month and day that the date picker `id` shows. */
    protected static List<Integer> picked(Activity act, int id) {
        DatePicker picker = (DatePicker) act.findViewById(id);
        return Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }

    /** Messages of the alert dialogs shown since dialog number `from`. */
    protected static List<String> messagesSince(int from) {
        List<String> out = new ArrayList<String>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = from; i < shown.size(); i++)
            if (shown.get(i) instanceof AlertDialog)
                out.add(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage()));
        return out;
    }
}
