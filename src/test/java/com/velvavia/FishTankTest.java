/*
 * Drives the fish-tank section through Robolectric: it opens the add form from the list menu,
 * types dimensions, saves, edits and deletes. It then checks both the list adapter and the
 * DbFishTank rows. The helpers at the top read the grid and the database directly, so the
 * assertions rest on stored state and not only on what the form showed. Delete refusal is checked
 * for a tank referenced from seven different dependent tables, and against a tank nothing refers
 * to.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbDayHospital;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbMaintance;
import com.velvavia.DB.DbTechnique;
import com.velvavia.DB.DbWaterAnalysis;
import com.velvavia.DB.DbWaterChange;
import com.velvavia.UI.FishTankActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/** Fish tanks: section 3. */
public class FishTankTest extends AppTest {

    /**
     * Scans the grid adapter in order and returns the index of the first row whose title equals
     * title, or -1 when none does. The delete test relies on -1 to show that a removed tank is
     * gone. title must not be null, since equals is called on it.
     */
    private static int position(ListElementFragment list, String title) {
        Adapter a = grid(list);
        for (int i = 0; i < a.getCount(); i++)
            if (title.equals(((ListItems) a.getItem(i)).getTitle()))
                return i;
        return -1;
    }

    /**
     * Counts stored tanks matching id, so 1 means the row still exists and 0 that it was deleted.
     * The database is opened and closed within the call, so no connection outlives it.
     */
    private int tanks(int id) {
        DbFishTank db = new DbFishTank(home);
        db.open();
        Cursor cs = db.fetchFishTanksByFilter(id);
        int n = cs.getCount();
        cs.close();
        db.close();
        return n;
    }

    /**
     * Inserts a tank straight into the database without going through the form, and returns its
     * row id narrowed from long to int.
     */
    private int newTank(String name) {
        DbFishTank db = new DbFishTank(home);
        db.open();
        int id = (int) db.createFishTank(40, 60, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, new Date(), name, 0, true, 0, null, false, "");
        db.close();
        return id;
    }

    @Test
    public void addShowsVolumesSavesAndEditUpdates() {
        ListElementFragment list = section(3);
        assertEquals(0, grid(list).getCount());
        Adapter help = ((AdapterView<?>) list.getView().findViewById(R.id.listView2)).getAdapter();
        assertEquals(home.getString(R.string.zeroFishTankTitle), ((ListItems) help.getItem(0)).getTitle());

        // Menu item id 10 opens the add form, as the FishTankActivity that next() then finds
        // shows.
        list.onOptionsItemSelected(new RoboMenuItem(10));
        FishTankActivity form = next(home, FishTankActivity.class);
        type(form, R.id.txtName, "Reef");
        type(form, R.id.txtWidth, "60");
        type(form, R.id.txtHeight, "30");
        type(form, R.id.txtDeapth, "40");
        // Width 60 times height 30 times depth 40 is 72000, shown as 72.0 l, so the label divides
        // the product by 1000.
        assertEquals("72.0 l", text(form, R.id.labResult));
        type(form, R.id.txtWidthRef, "10");
        type(form, R.id.txtHeightRef, "20");
        type(form, R.id.txtDeapthRef, "30");
        // 10 times 20 times 30 is 6000, shown as 6.0 l in the second result label, apart from the
        // main volume.
        assertEquals("6.0 l", text(form, R.id.labResultRef));
        // Menu index 0 saves; the form finishing shows the save was accepted.
        menu(form, 0);
        assertTrue(form.isFinishing());

        // onResume is called to reload the grid after the form closes, and only then is the new
        // row counted.
        list.onResume();
        assertEquals(1, grid(list).getCount());
        assertEquals("Reef", ((ListItems) grid(list).getItem(0)).getTitle());

        // Row action 1 on row 0 opens the saved tank in the same form, prefilled with its name and
        // its recomputed volume.
        rowAction(list, 1, 0);
        FishTankActivity edit = next(home, FishTankActivity.class);
        assertEquals("Reef", text(edit, R.id.txtName));
        assertEquals("72.0 l", text(edit, R.id.labResult));
        type(edit, R.id.txtName, "Reef 2");
        menu(edit, 0);

        list.onResume();
        assertEquals(1, grid(list).getCount());
        assertEquals("Reef 2", ((ListItems) grid(list).getItem(0)).getTitle());
        // Reading the row back shows the edit changed the single tank in place instead of adding a
        // second one, and that the reference height of 20 was stored as well.
        DbFishTank db = new DbFishTank(home);
        db.open();
        Cursor cs = db.fetchAllFishTanks();
        cs.moveToFirst();
        assertEquals(1, cs.getCount());
        assertEquals("Reef 2", cs.getString(cs.getColumnIndex("name")));
        assertEquals(60.0, cs.getDouble(cs.getColumnIndex("width")), 0);
        assertEquals(30.0, cs.getDouble(cs.getColumnIndex("height")), 0);
        assertEquals(40.0, cs.getDouble(cs.getColumnIndex("depth")), 0);
        assertEquals(20.0, cs.getDouble(cs.getColumnIndex("heightRef")), 0);
        cs.close();
        db.close();
    }

    @Test
    public void partialNumberKeepsTheVolumeAndIsNotSaved() {
        ListElementFragment list = section(3);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        FishTankActivity form = next(home, FishTankActivity.class);
        type(form, R.id.txtName, "Reef");
        type(form, R.id.txtWidth, "60");
        type(form, R.id.txtHeight, "30");
        // 60 times 30 times 4 is 7200, shown as 7.2 l; a lone "." typed next leaves the label at
        // 7.2 l instead of clearing it.
        type(form, R.id.txtDeapth, "4");
        assertEquals("7.2 l", text(form, R.id.labResult));
        type(form, R.id.txtDeapth, ".");
        assertEquals("7.2 l", text(form, R.id.labResult));
        // The unparsable depth makes saving fail with noNumber, so the form stays open and no tank
        // reaches the list.
        menu(form, 0);
        assertEquals(home.getString(R.string.noNumber), message());
        assertFalse(form.isFinishing());
        list.onResume();
        assertEquals(0, grid(list).getCount());
    }

    @Test
    public void saveWithoutNameIsRefused() {
        ListElementFragment list = section(3);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        FishTankActivity form = next(home, FishTankActivity.class);
        // Only a width is typed, so saving shows noName, keeps the form open and adds no row.
        type(form, R.id.txtWidth, "60");
        menu(form, 0);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());
        list.onResume();
        assertEquals(0, grid(list).getCount());
    }

    @Test
    public void deleteRefusedWhileUsedAndAllowedWhenFree() {
        launch();
        Date now = new Date();
        // Seven tanks each get one row in a different dependent table pointing at their id, and
        // one more tank gets none. The letter prefixes keep each name unique, so it can be found
        // by title.
        int fish = newTank("A fish");
        DbFish dbF = new DbFish(home);
        dbF.open();
        dbF.createFish(fish, 1, "c", "n", 0, now, false, now, 1.0, 0, "", null, "");
        dbF.close();
        int inv = newTank("B invertebrate");
        DbInvertebrates dbI = new DbInvertebrates(home);
        dbI.open();
        dbI.createInvertebrates(inv, 1, "c", "n", 0, now, false, now, 1.0, 0, "", null, "");
        dbI.close();
        int tec = newTank("C technique");
        DbTechnique dbT = new DbTechnique(home);
        dbT.open();
        dbT.createTechnique(tec, 1, null, now, now, "m", "b", 0, 0, "", "");
        dbT.close();
        int ana = newTank("D analysis");
        DbWaterAnalysis dbWA = new DbWaterAnalysis(home);
        dbWA.open();
        dbWA.createWaterAnalysis(1, ana, now, "", 7);
        dbWA.close();
        int chg = newTank("E change");
        DbWaterChange dbWC = new DbWaterChange(home);
        dbWC.open();
        dbWC.createWaterChange(chg, now, "dolce", 0, 10, "", "", "");
        dbWC.close();
        int mnt = newTank("F maintenance");
        DbMaintance dbM = new DbMaintance(home);
        dbM.open();
        dbM.createMaintance("filter", mnt, -1, now, "", 0);
        dbM.close();
        int dh = newTank("G day hospital");
        DbDayHospital dbH = new DbDayHospital(home);
        dbH.open();
        dbH.createDayHospital(now, 1, 1, 1, dh, "", "", 0);
        dbH.close();
        int free = newTank("H free");

        ListElementFragment list = section(3);
        // Eight tanks are listed: seven referenced and one free.
        assertEquals(8, grid(list).getCount());
        String[] used = {"A fish", "B invertebrate", "C technique", "D analysis", "E change", "F maintenance", "G day hospital"};
        int[] ids = {fish, inv, tec, ana, chg, mnt, dh};
        for (int i = 0; i < used.length; i++) {
            // Clearing the recorded dialogs first makes message() report only this attempt's
            // dialog. It also lets the later assertNull prove that deleting the free tank raised
            // none.
            ShadowAlertDialog.reset();
            rowAction(list, 2, position(list, used[i]));
            // The tank name serves as the assertion message, so a failure names the dependent
            // table that did not block the delete.
            assertEquals(used[i], home.getString(R.string.noDelete), message());
            assertEquals(used[i], 1, tanks(ids[i]));
        }

        ShadowAlertDialog.reset();
        rowAction(list, 2, position(list, "H free"));
        // Deleting the free tank shows no dialog, removes its row and drops the grid to seven
        // without another onResume.
        assertNull(message());
        assertEquals(0, tanks(free));
        assertEquals(7, grid(list).getCount());
        assertEquals(-1, position(list, "H free"));
    }
}
