/*
 * Covers the list sections for test types, equipment and families: adding, editing and deleting
 * through the forms, the forms' checks, refusal to delete a record still in use, and the wiki page
 * opened from a name. Each test opens a section from the drawer, adds through menu item 10 and
 * drives the form with its menu items. It then calls onResume so the list reloads before the rows
 * are checked, and reads the database classes to confirm what was stored. In every check here the
 * list shows one more row than its table holds.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbEquipment;
import com.velvavia.DB.DbFamily;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbTechnique;
import com.velvavia.DB.DbTestRegistry;
import com.velvavia.DB.DbWaterAnalysis;
import com.velvavia.UI.EquipmentActivity;
import com.velvavia.UI.FamilyActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;
import com.velvavia.UI.TestRegistryActivity;
import com.velvavia.UI.WikiActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/** Test registry, equipment, families, wiki. */
public class RegistryTest extends AppTest {

    /**
     * Returns the title of the list item at pos, read from the adapter that rows() returns.
     */
    private static String title(ListElementFragment list, int pos) {
        return ((ListItems) rows(list).getItem(pos)).getTitle();
    }

    /**
     * Menu item 10 of a section opens its form for a new record.
     */
    private static void add(ListElementFragment list) {
        list.onOptionsItemSelected(new RoboMenuItem(10));
    }

    /**
     * Moves the cursor to its first row and returns it, for tables expected to hold exactly one
     * record.
     */
    private Cursor query(Cursor cs) {
        cs.moveToFirst();
        return cs;
    }

    @Test
    public void testRegistryAddEditDelete() {
        // Section 4 starts with a single placeholder row titled zeroTestTitle.
        ListElementFragment list = section(4);
        assertEquals(1, rows(list).getCount());
        assertEquals(home.getString(R.string.zeroTestTitle), title(list, 0));

        add(list);
        TestRegistryActivity form = next(home, TestRegistryActivity.class);
        type(form, R.id.txtName, "pH");
        type(form, R.id.txtValMin, "6.5");
        type(form, R.id.txtValMax, "8");
        type(form, R.id.txtDay, "7");
        type(form, R.id.txtUm, "pH");
        // In this form menu item 1 saves and menu item 0 opens the wiki. The new test appears at
        // position 0, above the placeholder, with a subtitle built from the 7-day interval.
        menu(form, 1);
        assertTrue(form.isFinishing());
        list.onResume();
        assertEquals(2, rows(list).getCount());
        assertEquals("pH", title(list, 0));
        assertEquals("Test da ripetere ogni 7 giorni", ((ListItems) rows(list).getItem(0)).getSubTitle());

        // Row action 1 opens a record for editing and row action 2 deletes it. The edit keeps min
        // 6.5 and the interval and changes only max to 8.5, and it updates the same row instead of
        // adding one.
        rowAction(list, 1, 0);
        TestRegistryActivity edit = next(home, TestRegistryActivity.class);
        assertEquals("6.5", text(edit, R.id.txtValMin));
        type(edit, R.id.txtValMax, "8.5");
        menu(edit, 1);
        DbTestRegistry db = new DbTestRegistry(home);
        db.open();
        Cursor cs = query(db.fetchAllTestsRegistry());
        assertEquals(1, cs.getCount());
        assertEquals(6.5, cs.getDouble(cs.getColumnIndex("min")), 0);
        assertEquals(8.5, cs.getDouble(cs.getColumnIndex("max")), 0);
        assertEquals(7, cs.getInt(cs.getColumnIndex("everyDay")));
        cs.close();

        list.onResume();
        rowAction(list, 2, 0);
        assertEquals(1, rows(list).getCount());
        cs = db.fetchAllTestsRegistry();
        assertEquals(0, cs.getCount());
        cs.close();
        db.close();
    }

    @Test
    public void testRegistryNeedsNameAndMinNotAboveMaxAndIsKeptWhileAnalysed() {
        ListElementFragment list = section(4);
        add(list);
        TestRegistryActivity form = next(home, TestRegistryActivity.class);
        // Saving without a name fails with noName, and the wiki entry fails with noWikiValue
        // without starting anything. Min 9 above max 2 gives noMinMax and stores nothing. Once max
        // is also 9 the save goes through, so equal bounds are accepted.
        type(form, R.id.txtValMin, "1");
        type(form, R.id.txtValMax, "2");
        menu(form, 1);
        assertEquals(home.getString(R.string.noName), message());
        menu(form, 0);
        assertEquals(home.getString(R.string.noWikiValue), message());
        assertNull(shadowOf(form).getNextStartedActivity());
        type(form, R.id.txtName, "NO3");
        type(form, R.id.txtValMin, "9");
        menu(form, 1);
        assertEquals(home.getString(R.string.noMinMax), message());
        assertFalse(form.isFinishing());
        DbTestRegistry db = new DbTestRegistry(home);
        db.open();
        Cursor cs = db.fetchAllTestsRegistry();
        assertEquals(0, cs.getCount());
        cs.close();
        type(form, R.id.txtValMax, "9");
        menu(form, 1);
        assertTrue(form.isFinishing());

        // KH, created directly and given an analysis, is listed at position 0. Deleting it is
        // refused with noDelete, leaving KH and NO3 in the table and three rows in the list.
        // Clearing the alert dialogs before the delete keeps the check on the dialog that this
        // delete raises.
        int id = (int) db.createTestRegistry("KH", 4, 8, 7, "dKH", "");
        DbWaterAnalysis dbW = new DbWaterAnalysis(home);
        dbW.open();
        dbW.createWaterAnalysis(id, 1, new Date(), "", 6);
        dbW.close();
        list.onResume();
        assertEquals("KH", title(list, 0));
        ShadowAlertDialog.reset();
        rowAction(list, 2, 0);
        assertEquals(home.getString(R.string.noDelete), message());
        cs = db.fetchAllTestsRegistry();
        assertEquals(2, cs.getCount());
        cs.close();
        db.close();
        assertEquals(3, rows(list).getCount());
    }

    @Test
    public void wikiMenuShowsTheWikiPageOfTheName() {
        ListElementFragment list = section(4);
        add(list);
        TestRegistryActivity form = next(home, TestRegistryActivity.class);
        // The name is passed unchanged in the Url extra. The WebView, the first child of the
        // activity's content view, loads the Italian Wikipedia page with the space turned into an
        // underscore.
        type(form, R.id.txtName, "Pesce rosso");
        menu(form, 0);
        WikiActivity wiki = next(form, WikiActivity.class);
        assertEquals("Pesce rosso", wiki.getIntent().getStringExtra("Url"));
        WebView web = (WebView) ((ViewGroup) wiki.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://it.wikipedia.org/wiki/Pesce_rosso", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void equipmentAddEditDelete() {
        // In the equipment form menu item 0 saves, and the description becomes the row's subtitle.
        // A rename through the edit form changes the one stored row rather than adding a second.
        ListElementFragment list = section(5);
        assertEquals(1, rows(list).getCount());
        add(list);
        EquipmentActivity form = next(home, EquipmentActivity.class);
        type(form, R.id.txtName, "Filtro");
        type(form, R.id.txtDes, "esterno");
        menu(form, 0);
        assertTrue(form.isFinishing());
        list.onResume();
        assertEquals(2, rows(list).getCount());
        assertEquals("Filtro", title(list, 0));
        assertEquals("esterno", ((ListItems) rows(list).getItem(0)).getSubTitle());

        rowAction(list, 1, 0);
        EquipmentActivity edit = next(home, EquipmentActivity.class);
        assertEquals("Filtro", text(edit, R.id.txtName));
        type(edit, R.id.txtName, "Pompa");
        menu(edit, 0);
        list.onResume();
        assertEquals("Pompa", title(list, 0));
        DbEquipment db = new DbEquipment(home);
        db.open();
        Cursor cs = query(db.fetchAllequipments());
        assertEquals(1, cs.getCount());
        assertEquals("Pompa", cs.getString(cs.getColumnIndex("name")));
        cs.close();

        rowAction(list, 2, 0);
        assertEquals(1, rows(list).getCount());
        cs = db.fetchAllequipments();
        assertEquals(0, cs.getCount());
        cs.close();
        db.close();
    }

    @Test
    public void equipmentNeedsNameAndIsKeptWhileATechniqueUsesIt() {
        ListElementFragment list = section(5);
        add(list);
        EquipmentActivity form = next(home, EquipmentActivity.class);
        // Saving an empty equipment form gives noName and keeps the form open.
        menu(form, 0);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());

        DbEquipment db = new DbEquipment(home);
        db.open();
        int id = (int) db.createEquipment("Riscaldatore", "");
        DbTechnique dbT = new DbTechnique(home);
        dbT.open();
        // A technique that references the equipment's id makes the delete fail with noDelete, and
        // fetchEquipmentByFilter still finds one row for that id.
        dbT.createTechnique(1, id, null, new Date(), new Date(), "m", "b", 0, 0, "", "");
        dbT.close();
        list.onResume();
        ShadowAlertDialog.reset();
        rowAction(list, 2, 0);
        assertEquals(home.getString(R.string.noDelete), message());
        Cursor cs = db.fetchEquipmentByFilter(id);
        assertEquals(1, cs.getCount());
        cs.close();
        db.close();
    }

    @Test
    public void familyAddWikiEditDelete() {
        ListElementFragment list = section(6);
        assertEquals(1, rows(list).getCount());
        add(list);
        FamilyActivity form = next(home, FamilyActivity.class);
        // In the family form menu item 0 starts WikiActivity with the name in the Url extra, and
        // menu item 1 saves.
        type(form, R.id.txtName, "Ciclidi");
        type(form, R.id.txtDes, "africani");
        menu(form, 0);
        Intent wiki = shadowOf(form).getNextStartedActivity();
        assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals("Ciclidi", wiki.getStringExtra("Url"));
        menu(form, 1);
        assertTrue(form.isFinishing());
        list.onResume();
        assertEquals(2, rows(list).getCount());
        assertEquals("Ciclidi", title(list, 0));

        rowAction(list, 1, 0);
        FamilyActivity edit = next(home, FamilyActivity.class);
        assertEquals("africani", text(edit, R.id.txtDes));
        type(edit, R.id.txtName, "Caracidi");
        menu(edit, 1);
        list.onResume();
        assertEquals("Caracidi", title(list, 0));
        DbFamily db = new DbFamily(home);
        db.open();
        Cursor cs = query(db.fetchAllFamily());
        assertEquals(1, cs.getCount());
        assertEquals("Caracidi", cs.getString(cs.getColumnIndex("name")));
        cs.close();

        rowAction(list, 2, 0);
        assertEquals(1, rows(list).getCount());
        cs = db.fetchAllFamily();
        assertEquals(0, cs.getCount());
        cs.close();
        db.close();
    }

    @Test
    public void familyNeedsNameAndIsKeptWhileFishOrInvertebratesUseIt() {
        ListElementFragment list = section(6);
        add(list);
        FamilyActivity form = next(home, FamilyActivity.class);
        menu(form, 1);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());

        Date now = new Date();
        DbFamily db = new DbFamily(home);
        db.open();
        // One family is used by a fish and the other by an invertebrate. The loop tries to delete
        // rows 0 and 1, which the test expects to be these two. Each attempt is refused with
        // noDelete, so both families stay in the table.
        int byFish = (int) db.createFamily("A pesci", "");
        int byInv = (int) db.createFamily("B invertebrati", "");
        DbFish dbF = new DbFish(home);
        dbF.open();
        dbF.createFish(1, byFish, "c", "n", 0, now, false, now, 1.0, 0, "", null, "");
        dbF.close();
        DbInvertebrates dbI = new DbInvertebrates(home);
        dbI.open();
        dbI.createInvertebrates(1, byInv, "c", "n", 0, now, false, now, 1.0, 0, "", null, "");
        dbI.close();
        list.onResume();
        for (int pos = 0; pos < 2; pos++) {
            ShadowAlertDialog.reset();
            rowAction(list, 2, pos);
            assertEquals(home.getString(R.string.noDelete), message());
        }
        Cursor cs = db.fetchAllFamily();
        assertEquals(2, cs.getCount());
        cs.close();
        db.close();
        assertEquals(3, rows(list).getCount());
    }
}
