/*
 * Tests the technique list (section 8), its archive of deactivated techniques (section 18) and the
 * maintenance list (section 9) through their forms, checking the database directly after each save
 * or delete. fixtures() launches the app and stores the tank Reef and the equipment Filtro, so
 * position 1 of each form spinner names them; technique() adds one technique for both. With
 * rowAction, action 1 opens the edit form and action 2 deletes. The tests also cover the required
 * fields of both forms, dates stored with minutes, and a technique kept while a maintenance still
 * refers to it.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbEquipment;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbMaintance;
import com.velvavia.DB.DbTechnique;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.MaintanceActivity;
import com.velvavia.UI.R;
import com.velvavia.UI.TechniqueActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Technique (sections 8 and 18) and maintenance (section 9). */
public class TechniqueTest extends AppTest {

    /**
     * Ids of Reef and Filtro, compared with the foreign-key columns of the stored rows.
     */
    private int tank;
    private int equipment;

    private void fixtures() {
        launch();
        DbFishTank dbF = new DbFishTank(home);
        dbF.open();
        tank = (int) dbF.createFishTank(40, 60, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, new Date(), "Reef", 0, true, 0, null, false, "");
        dbF.close();
        DbEquipment dbE = new DbEquipment(home);
        dbE.open();
        // Filtro is the only equipment, so the equipment spinner shows it at position 1.
        equipment = (int) dbE.createEquipment("Filtro", "");
        dbE.close();
    }

    private int technique() {
        DbTechnique db = new DbTechnique(home);
        db.open();
        // Price 50, model X200, brand Acme, between Reef and Filtro.
        int id = (int) db.createTechnique(tank, equipment, null, new Date(), new Date(), "X200", "Acme", 50, 0, "", "");
        db.close();
        return id;
    }

    @Test
    public void techniqueAddEditDisactiveToArchiveDelete() {
        fixtures();
        ListElementFragment list = section(8);
        assertEquals(0, grid(list).getCount());
        // Menu item id 10 on the list opens an empty technique form.
        list.onOptionsItemSelected(new RoboMenuItem(10));
        TechniqueActivity form = next(home, TechniqueActivity.class);
        select(form, R.id.spnEquipment, 1);
        select(form, R.id.spnFishTank, 1);
        type(form, R.id.txtModel, "X200");
        type(form, R.id.txtBrand, "Acme");
        type(form, R.id.txtPrice, "50");
        menu(form, 0);
        assertTrue(form.isFinishing());
        // The tests call onResume after each change before reading the list again.
        list.onResume();
        assertEquals(1, grid(list).getCount());
        ListItems item = (ListItems) grid(list).getItem(0);
        // The title joins tank and equipment names, the subtitle model and brand.
        assertEquals("Reef - Filtro", item.getTitle());
        assertEquals("X200 - Acme", item.getSubTitle());

        rowAction(list, 1, 0);
        TechniqueActivity edit = next(home, TechniqueActivity.class);
        assertEquals("X200", text(edit, R.id.txtModel));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spnFishTank)).getSelectedItemPosition());
        // The edit form selects the stored tank and equipment again.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spnEquipment)).getSelectedItemPosition());
        ((CheckBox) edit.findViewById(R.id.checkDisactive)).setChecked(true);
        // Saving with the deactivated box checked moves the row out of the active list into the
        // archive.
        menu(edit, 0);
        list.onResume();
        assertEquals(0, grid(list).getCount());

        ListElementFragment archive = section(18);
        assertEquals(1, grid(archive).getCount());
        assertEquals("Reef - Filtro", ((ListItems) grid(archive).getItem(0)).getTitle());
        DbTechnique db = new DbTechnique(home);
        db.open();
        // The archived row keeps its tank, equipment and price.
        Cursor cs = db.fetchAllTechniquesDisactive();
        cs.moveToFirst();
        assertEquals(1, cs.getCount());
        assertEquals(tank, cs.getInt(cs.getColumnIndex("idFishTank")));
        assertEquals(equipment, cs.getInt(cs.getColumnIndex("idEquipment")));
        assertEquals(50.0, cs.getDouble(cs.getColumnIndex("price")), 0);
        cs.close();

        // Deleting from the archive removes the database row too.
        rowAction(archive, 2, 0);
        assertEquals(0, grid(archive).getCount());
        cs = db.fetchAllTechniquesDisactive();
        assertEquals(0, cs.getCount());
        cs.close();
        db.close();
    }

    @Test
    public void techniqueNeedsEquipmentAndTankAndIsKeptWhileMaintained() {
        fixtures();
        ListElementFragment list = section(8);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        TechniqueActivity form = next(home, TechniqueActivity.class);
        select(form, R.id.spnFishTank, 1);
        // A tank but no equipment: refused with noEquipment.
        menu(form, 0);
        assertEquals(home.getString(R.string.noEquipment), message());
        select(form, R.id.spnFishTank, 0);
        select(form, R.id.spnEquipment, 1);
        menu(form, 0);
        // The form stays open after either refusal.
        assertEquals(home.getString(R.string.noFishTank), message());
        assertFalse(form.isFinishing());

        int id = technique();
        DbMaintance dbM = new DbMaintance(home);
        dbM.open();
        // A maintenance pointing at the technique's id, which keeps the technique from being
        // deleted.
        dbM.createMaintance("pulizia", tank, id, new Date(), "", 0);
        dbM.close();
        list.onResume();
        // Clears the dialogs recorded so far, before the delete is tried.
        ShadowAlertDialog.reset();
        rowAction(list, 2, 0);
        assertEquals(home.getString(R.string.noDelete), message());
        // The technique is still listed.
        assertEquals(1, grid(list).getCount());
    }

    @Test
    public void techniquesKeepMinutesListNewestFirstAndOpenAnyStoredDate() {
        fixtures();
        DbTechnique db = new DbTechnique(home);
        db.open();
        // Dates from day() are stored with a time of 10:35, as the strings below show: 5 March
        // 2024 becomes "05/03/2024 10:35".
        db.createTechnique(tank, equipment, null, day(2024, Calendar.JANUARY, 20), day(2024, Calendar.JANUARY, 20), "Gennaio", "Acme", 0, 0, "", "");
        // Inserted after January yet listed first: the list runs newest first.
        int march = (int) db.createTechnique(tank, equipment, null, day(2024, Calendar.MARCH, 5), day(2024, Calendar.JUNE, 10), "Marzo", "Acme", 0, 0, "", "");
        Cursor cs = db.fetchTechniqueByFilter(march);
        cs.moveToFirst();
        assertEquals("05/03/2024 10:35", cs.getString(cs.getColumnIndex("dateOn")));
        assertEquals("10/06/2024 10:35", cs.getString(cs.getColumnIndex("dateOff")));
        cs.close();
        db.close();
        ListElementFragment list = section(8);
        assertEquals("Marzo - Acme", ((ListItems) grid(list).getItem(0)).getSubTitle());
        rowAction(list, 1, 0);
        TechniqueActivity edit = next(home, TechniqueActivity.class);
        // The pickers show the stored dates; months are Calendar's zero-based constants.
        assertEquals(Arrays.asList(2024, Calendar.MARCH, 5), picked(edit, R.id.dtDateToStart));
        assertEquals(Arrays.asList(2024, Calendar.JUNE, 10), picked(edit, R.id.dtDateToEnd));

        // A start date stored without its time, or an empty end date, still opens the form.
        store("technique", "dateOn", "05/03/2024");
        store("technique", "dateOff", "");
        rowAction(list, 1, 0);
        assertEquals("Marzo", text(next(home, TechniqueActivity.class), R.id.txtModel));
    }

    @Test
    public void maintenanceKeepsMinutesListsNewestFirstAndRefusesAPriceThatIsNoNumber() {
        fixtures();
        DbMaintance db = new DbMaintance(home);
        db.open();
        // -1 as technique id: a maintenance with no technique.
        db.createMaintance("Gennaio", tank, -1, day(2024, Calendar.JANUARY, 20), "", 0);
        db.createMaintance("Marzo", tank, -1, day(2024, Calendar.MARCH, 5), "", 0);
        // A row whose tank is not in the file lists with no tank name.
        db.createMaintance("Senza vasca", tank + 1, -1, day(2023, Calendar.MARCH, 5), "", 0);
        Cursor cs = db.fetchAllMaintance();
        cs.moveToFirst();
        // The first row is the March one, the newest.
        assertEquals("05/03/2024 10:35", cs.getString(cs.getColumnIndex("date")));
        cs.close();
        db.close();
        ListElementFragment list = section(9);
        assertEquals("Marzo", ((ListItems) rows(list).getItem(0)).getTitle());
        // The row on a tank not in the database comes last, being from 2023, with an empty
        // subtitle where a tank name would be.
        assertEquals("Senza vasca", ((ListItems) rows(list).getItem(2)).getTitle());
        assertEquals("", ((ListItems) rows(list).getItem(2)).getSubTitle());

        rowAction(list, 1, 0);
        MaintanceActivity edit = next(home, MaintanceActivity.class);
        assertEquals(Arrays.asList(2024, Calendar.MARCH, 5), picked(edit, R.id.dtDateToStart));
        // A lone point is not a number, so saving is refused and the form stays.
        type(edit, R.id.txtPrice, ".");
        menu(edit, 0);
        assertEquals(home.getString(R.string.noNumber), message());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void maintenanceAddEditDelete() {
        fixtures();
        technique();
        ListElementFragment list = section(9);
        // With no maintenance stored the list already has one row, so counts run one above the
        // stored rows: 2 after the add, 1 after the delete.
        assertEquals(1, rows(list).getCount());
        list.onOptionsItemSelected(new RoboMenuItem(10));
        MaintanceActivity form = next(home, MaintanceActivity.class);
        type(form, R.id.txtName, "Pulizia filtro");
        type(form, R.id.txtDes, "spugne");
        select(form, R.id.spnFishTank, 1);
        // Technique position 1 is the one technique() stored.
        select(form, R.id.spnTechnic, 1);
        menu(form, 0);
        assertTrue(form.isFinishing());
        list.onResume();
        assertEquals(2, rows(list).getCount());
        ListItems item = (ListItems) rows(list).getItem(0);
        assertEquals("Pulizia filtro", item.getTitle());
        assertEquals("Reef", item.getSubTitle());
        // Subtitle is the tank name, detail the linked technique's equipment name.
        assertEquals("Filtro", item.getDetail());

        rowAction(list, 1, 0);
        MaintanceActivity edit = next(home, MaintanceActivity.class);
        assertEquals("Pulizia filtro", text(edit, R.id.txtName));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spnTechnic)).getSelectedItemPosition());
        type(edit, R.id.txtPrice, "12");
        menu(edit, 0);
        DbMaintance db = new DbMaintance(home);
        db.open();
        Cursor cs = db.fetchAllMaintance();
        cs.moveToFirst();
        assertEquals(1, cs.getCount());
        assertEquals(tank, cs.getInt(cs.getColumnIndex("idFishTank")));
        // The edit keeps the tank and stores the new price 12.
        assertEquals(12.0, cs.getDouble(cs.getColumnIndex("price")), 0);
        cs.close();

        list.onResume();
        // Action 2 removes the row from both the list and the table.
        rowAction(list, 2, 0);
        assertEquals(1, rows(list).getCount());
        cs = db.fetchAllMaintance();
        assertEquals(0, cs.getCount());
        cs.close();
        db.close();
    }

    @Test
    public void maintenanceNeedsNameAndTankButNoTechnique() {
        fixtures();
        ListElementFragment list = section(9);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        MaintanceActivity form = next(home, MaintanceActivity.class);
        select(form, R.id.spnFishTank, 1);
        menu(form, 0);
        // A tank but no name: refused with noName.
        assertEquals(home.getString(R.string.noName), message());
        type(form, R.id.txtName, "Cambio lampada");
        select(form, R.id.spnFishTank, 0);
        menu(form, 0);
        // A name but no tank: refused with noFishTank.
        assertEquals(home.getString(R.string.noFishTank), message());
        assertFalse(form.isFinishing());

        select(form, R.id.spnFishTank, 1);
        type(form, R.id.txtDes, "T5");
        // No technique is chosen, and the save still succeeds.
        menu(form, 0);
        assertTrue(form.isFinishing());
        list.onResume();
        ListItems item = (ListItems) rows(list).getItem(0);
        assertEquals("Cambio lampada", item.getTitle());
        // Without a technique the detail shows the description.
        assertEquals("T5", item.getDetail());
    }
}
