/*
 * Exercises the options screen, backup and restore of the database, and the tutorial list, each
 * reached from a home page tile after launch(). Backup and restore are chained: the URI mailed by
 * the backup is handed back as the result of the restore's content picker.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbOptions;
import com.velvavia.UI.OptionsActivity;
import com.velvavia.UI.R;
import com.velvavia.UI.TutorialActivity;

import org.junit.Test;

import java.util.Date;

/** Options with backup/restore and tutorial, both from their home tiles. */
public class OptionsTest extends AppTest {

    /**
     * Launches the app, clicks the options tile and returns the OptionsActivity that home started.
     */
    private OptionsActivity openOptions() {
        launch();
        home.findViewById(R.id.imgOption).performClick();
        return next(home, OptionsActivity.class);
    }

    @Test
    public void settingsAreSaved() {
        OptionsActivity opt = openOptions();
        // 99999999999 exceeds the int range, so saving it shows noNumber and keeps the screen
        // open. After that, a valid day and a mail address are saved through menu item 0 and read
        // back from the options row.
        type(opt, R.id.txtDayBK, "99999999999");
        menu(opt, 0);
        assertEquals(opt.getString(R.string.noNumber), message());
        assertFalse(opt.isFinishing());
        type(opt, R.id.txtDayBK, "7");
        type(opt, R.id.txtMail, "me@example.org");
        menu(opt, 0);

        DbOptions db = new DbOptions(opt);
        db.open();
        Cursor cs = db.fetchOptions();
        cs.moveToFirst();
        assertEquals(7, cs.getInt(cs.getColumnIndex("backupDay")));
        assertEquals("me@example.org", cs.getString(cs.getColumnIndex("backupMail")));
        cs.close();
        db.close();
    }

    @Test
    public void backupThenRestoreBringsBackADeletedTank() {
        OptionsActivity opt = openOptions();
        DbFishTank tanks = new DbFishTank(opt);
        tanks.open();
        long id = tanks.createFishTank(50, 100, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, new Date(), "Reef", 0, true, 0, null, false, null);
        tanks.close();

        // The backup button starts a chooser whose EXTRA_INTENT holds the mail. That mail's
        // EXTRA_STREAM is the backup file, which is reused for the restore below.
        opt.findViewById(R.id.btnBackup).performClick();
        Intent mail = shadowOf(opt).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri backup = mail.getParcelableExtra(Intent.EXTRA_STREAM);

        tanks.open();
        tanks.deleteFishTank((int) id, opt);
        assertEquals(0, tanks.fetchAllFishTanks().getCount());
        tanks.close();

        // Restore asks for a file with ACTION_GET_CONTENT. Answering with RESULT_OK and the backup
        // URI must bring back the tank deleted after the backup.
        opt.findViewById(R.id.btnRestore).performClick();
        Intent pick = shadowOf(opt).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(opt).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(backup));

        tanks.open();
        Cursor cs = tanks.fetchAllFishTanks();
        cs.moveToFirst();
        assertEquals("Reef", cs.getString(cs.getColumnIndex("name")));
        cs.close();
        tanks.close();
    }

    @Test
    public void tutorialTopicStartsItsVideo() {
        launch();
        home.findViewById(R.id.imgTutorial).performClick();
        TutorialActivity tut = next(home, TutorialActivity.class);
        android.widget.ListView list = (android.widget.ListView) tut.findViewById(R.id.listTutorial);
        // The list holds six tutorial topics, and the first one opens a view intent whose v query
        // parameter is the expected video id.
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent video = shadowOf(tut).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("T7-JA6LmJOc", video.getData().getQueryParameter("v"));
    }
}
