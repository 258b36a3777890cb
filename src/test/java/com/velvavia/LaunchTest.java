/*
 * Drives the app's start-up through Robolectric and checks what a launch leaves behind: the
 * options row in the database, the navigation drawer, the home fragment and the dialogs shown.
 * Each test starts from launch() of the AppTest base and reads the activity through its home
 * field. Dialogs are checked through Robolectric's list of shown dialogs, so a test that launches
 * twice resets that list between the launches. The rating test seeds the "apprater" shared
 * preferences before it launches.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.velvavia.DB.DbOptions;
import com.velvavia.UI.HomePageActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Launch and navigate. */
public class LaunchTest extends AppTest {

    @Test
    public void launchCreatesDatabaseDrawerHomeAndReleaseNote() {
        // After a first launch exactly one options row exists.
        launch();
        DbOptions opt = new DbOptions(home);
        opt.open();
        Cursor cs = opt.fetchOptions();
        assertEquals(1, cs.getCount());
        cs.moveToFirst();
        assertEquals(18, cs.getInt(cs.getColumnIndex("extra1")));
        cs.close();
        opt.close();

        // The drawer has 29 entries, and the six positions listed below report isEnabled false, so
        // they can't be selected.
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        assertEquals(29, drawer.getAdapter().getCount());
        for (int header : new int[] {1, 7, 12, 17, 22, 26})
            assertFalse(drawer.getAdapter().isEnabled(header));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main) instanceof HomePageActivity);
        assertEquals(home.getString(R.string.Release18), message());
    }

    @Test
    public void drawerRowOpensSectionAndBackReturnsHome() {
        // Drawer position 3 opens the list whose toolbar subtitle is the fish tank title. Back
        // must put the home fragment back into R.id.main, and executePendingTransactions applies
        // the fragment change before the check.
        ListElementFragment list = section(3);
        assertNotNull(list);
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) list.getView().findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.title_activity_fish_tank), bar.getSubtitle().toString());
        home.onBackPressed();
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main) instanceof HomePageActivity);

        // The diary tile on the home page opens the same list fragment type, this time with the
        // diary subtitle.
        home.findViewById(R.id.imgDiary).performClick();
        home.getFragmentManager().executePendingTransactions();
        list = (ListElementFragment) home.getFragmentManager().findFragmentById(R.id.main);
        bar = (android.support.v7.widget.Toolbar) list.getView().findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.title_activity_diary), bar.getSubtitle().toString());
        // Clicks every ImageButton in the toolbar, which covers its navigation icon, and expects
        // that to lead back to home.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof android.widget.ImageButton)
                bar.getChildAt(i).performClick();
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main) instanceof HomePageActivity);
        // The home page reached by the icon is the home page: Back asks to exit.
        home.onBackPressed();
        idle();
        assertEquals(home.getString(R.string.exitProgram), message());
    }

    /**
     * Reports whether any shown AlertDialog has exactly this message. String.valueOf turns the
     * CharSequence message into a String so equals can compare it.
     */
    private static boolean shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                return true;
        return false;
    }

    @Test
    public void releaseNoteShowsOncePerVersionAndBackupQuestionOnlyWhenDue() {
        // The first launch asks for a backup. Setting the backup date to now and clearing both
        // shadow dialog lists means the second launch's checks see only its own dialogs, and
        // neither the release note nor the backup question appears there.
        launch();
        assertTrue(shown(home.getString(R.string.goBackup)));
        DbOptions opt = new DbOptions(home);
        opt.open();
        opt.updateDateOptions(Calendar.getInstance().getTime());
        opt.close();
        ShadowDialog.reset();
        ShadowAlertDialog.reset();

        launch();
        assertFalse(shown(home.getString(R.string.Release18)));
        assertFalse(shown(home.getString(R.string.goBackup)));
    }

    @Test
    public void backupYesMailsTheDatabaseFile() {
        launch();
        // The test treats BUTTON_NEGATIVE of the backup question as its yes. That leads to a
        // chooser whose EXTRA_INTENT is a mail intent carrying the database as a non-empty file:
        // URI.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && home.getString(R.string.goBackup).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", file.getScheme());
        assertTrue(new java.io.File(file.getPath()).length() > 0);
    }

    @Test
    public void ratingDialogAfterThreeLaunchesAndThreeDays() {
        // Starting from launch_count 1 with the first launch just now, one launch shows no rating
        // dialog. Moving the first launch back four days (4 × 86,400,000 = 345,600,000 ms) makes
        // the next launch show it, and the two launches take the count from 1 to 3.
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        prefs.edit().putLong("launch_count", 1).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        launch();
        assertNull(titled(home.getString(R.string.rate_title)));

        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        launch();
        assertNotNull(titled(home.getString(R.string.rate_title)));
        assertEquals(3, prefs.getLong("launch_count", 0));
    }

    /**
     * Finds a shown dialog that is not an AlertDialog by its title, which is how the rating dialog
     * is looked up. Null means no such dialog was shown.
     */
    private static Dialog titled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (!(d instanceof AlertDialog) && title.equals(String.valueOf(shadowOf(d).getTitle())))
                return d;
        return null;
    }
}
