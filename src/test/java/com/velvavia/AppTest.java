package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;
import com.velvavia.UI.VelvaVia;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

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
}
