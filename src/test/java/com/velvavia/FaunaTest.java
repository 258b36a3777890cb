package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.Spinner;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbDayHospital;
import com.velvavia.DB.DbFamily;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbPlants;
import com.velvavia.DB.DbTattics;
import com.velvavia.UI.FishActivity;
import com.velvavia.UI.InvertebratesActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.PlantActivity;
import com.velvavia.UI.R;
import com.velvavia.UI.WikiActivity;
import com.velvavia.UTIL.UtilConst;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Fish, invertebrates, plants. */
public class FaunaTest extends AppTest {

    @Test
    public void fishAddWikiEditDeathAndDelete() {
        launch();
        int tank = tank();
        int family = (int) new DbFamily(home).open().createFamily("Pomacentridae", "");
        ListElementFragment list = section(UtilConst.nFishActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        FishActivity form = next(home, FishActivity.class);
        type(form, R.id.txtName, "Nemo");
        type(form, R.id.txtCommonName, "Pesce pagliaccio");
        ((Spinner) view(form, R.id.spnFishTank)).setSelection(1);
        ((Spinner) view(form, R.id.spnFamily)).setSelection(1);
        ((DatePicker) view(form, R.id.dtDateToStart)).updateDate(2024, 2, 5);
        idle();
        menu(form, 0);
        WikiActivity wiki = next(form, WikiActivity.class);
        assertEquals("Pesce pagliaccio", wiki.getIntent().getStringExtra("Url"));
        WebView page = (WebView) ((ViewGroup) wiki.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(WikiActivity.WIKI_BASE + "Pesce_pagliaccio", shadowOf(page).getLastLoadedUrl());
        menu(form, 1);
        assertTrue(form.isFinishing());

        DbFish db = new DbFish(home).open();
        Cursor c = db.fetchAllFish();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("_id"));
        assertEquals("Nemo", col(c, "name"));
        assertEquals(tank, c.getInt(c.getColumnIndex("idFishTank")));
        assertEquals(family, c.getInt(c.getColumnIndex("idFamily")));
        assertTrue(col(c, "dateIn").startsWith("05/03/2024"));
        assertEquals("Nemo", shown(list, 0).getTitle());

        rowAction(list, 1, 0);
        FishActivity edit = next(home, FishActivity.class);
        assertEquals("Nemo", text(edit, R.id.txtName));
        assertEquals(1, ((Spinner) view(edit, R.id.spnFishTank)).getSelectedItemPosition());
        ((CheckBox) view(edit, R.id.checkDeath)).setChecked(true);
        assertEquals(View.VISIBLE, view(edit, R.id.dtDateToEnd).getVisibility());
        ((DatePicker) view(edit, R.id.dtDateToEnd)).updateDate(2024, 5, 10);
        menu(edit, 1);
        assertEquals(0, db.fetchAllFish().getCount());
        c = db.fetchFishByFilter(id);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("death")));
        assertTrue(col(c, "dateDeath").startsWith("10/06/2024"));
        assertEquals(0, count(list));

        ListElementFragment dead = section(UtilConst.nFishDeathActivity);
        assertEquals("Nemo", shown(dead, 0).getTitle());
        rowAction(dead, 2, 0);
        assertEquals(0, db.fetchFishByFilter(id).getCount());
        assertEquals(0, count(dead));
        db.close();
    }

    @Test
    public void fishFormNeedsNameAndCommonNameForWiki() {
        launch();
        ListElementFragment list = section(UtilConst.nFishActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        FishActivity form = next(home, FishActivity.class);
        menu(form, 1);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());
        assertEquals(0, new DbFish(home).open().fetchAllFish().getCount());
        type(form, R.id.txtName, "Nemo");
        menu(form, 0);
        assertEquals(home.getString(R.string.noWikiValue), message());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void fishDeleteRefusedWhileInDayHospital() {
        launch();
        DbFish db = new DbFish(home).open();
        int id = (int) db.createFish(tank(), -1, "", "Nemo", 0, new Date(), false, new Date(), 0.0, 0, "", null, "");
        new DbDayHospital(home).open().createDayHospital(new Date(), 1, id, 1, -1, "", "", 0);
        ListElementFragment list = section(UtilConst.nFishActivity);
        // The patient's cell is drawn on its alert colour.
        GridView grid = (GridView) list.getView().findViewById(R.id.gridElement);
        View cell = grid(list).getView(0, null, grid);
        assertEquals(shown(list, 0).colorBack, ((ColorDrawable) cell.getBackground()).getColor());
        rowAction(list, 2, 0);
        assertEquals(home.getString(R.string.noDelete), message());
        assertEquals(1, db.fetchFishByFilter(id).getCount());
        db.close();
    }

    @Test
    public void invertebrateAddWikiEditDeathAndDeleteRemovesPlacements() {
        launch();
        int tank = tank();
        ListElementFragment list = section(UtilConst.nInvertebratesActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        InvertebratesActivity form = next(home, InvertebratesActivity.class);
        type(form, R.id.txtName, "Lysmata");
        type(form, R.id.txtCommonName, "Gamberetto pulitore");
        ((Spinner) view(form, R.id.spnFishTank)).setSelection(1);
        idle();
        menu(form, 0);
        assertEquals("Gamberetto pulitore", next(form, WikiActivity.class).getIntent().getStringExtra("Url"));
        menu(form, 1);
        assertTrue(form.isFinishing());

        DbInvertebrates db = new DbInvertebrates(home).open();
        Cursor c = db.fetchAllInvertebrates();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("_id"));
        assertEquals(tank, c.getInt(c.getColumnIndex("idFishTank")));
        assertEquals("Gamberetto pulitore", col(c, "commonName"));
        assertEquals("Lysmata", shown(list, 0).getTitle());
        DbTattics tt = new DbTattics(home).open();
        tt.createTattics(tank, id, UtilConst.type_Invertebrates, 10, 20);

        rowAction(list, 1, 0);
        InvertebratesActivity edit = next(home, InvertebratesActivity.class);
        assertEquals("Lysmata", text(edit, R.id.txtName));
        ((CheckBox) view(edit, R.id.checkDeath)).setChecked(true);
        menu(edit, 1);
        assertEquals(0, db.fetchAllInvertebrates().getCount());
        assertEquals(1, db.fetchAllInvertebratesDeat().getCount());
        assertEquals(0, count(list));

        ListElementFragment dead = section(UtilConst.nInvertebratesDeathActivity);
        assertEquals("Lysmata", shown(dead, 0).getTitle());
        rowAction(dead, 2, 0);
        assertEquals(0, db.fetchInvertebratesByFilter(id).getCount());
        assertEquals(0, tt.fetchTatticsByInvertebrates(id).getCount());
        assertEquals(0, count(dead));
        db.close();
        tt.close();
    }

    @Test
    public void invertebrateFormNeedsName() {
        launch();
        ListElementFragment list = section(UtilConst.nInvertebratesActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        InvertebratesActivity form = next(home, InvertebratesActivity.class);
        type(form, R.id.txtCommonName, "Gamberetto pulitore");
        menu(form, 1);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());
        assertEquals(0, new DbInvertebrates(home).open().fetchAllInvertebrates().getCount());
    }

    @Test
    public void invertebrateDeleteRefusedWhileInDayHospitalKeepsPlacements() {
        launch();
        int tank = tank();
        DbInvertebrates db = new DbInvertebrates(home).open();
        int id = (int) db.createInvertebrates(tank, -1, "", "Lysmata", 0, new Date(), false, new Date(), 0.0, 0, "", null, "");
        DbTattics tt = new DbTattics(home).open();
        tt.createTattics(tank, id, UtilConst.type_Invertebrates, 10, 20);
        new DbDayHospital(home).open().createDayHospital(new Date(), 0, id, 1, -1, "", "", 0);
        ListElementFragment list = section(UtilConst.nInvertebratesActivity);
        rowAction(list, 2, 0);
        assertEquals(home.getString(R.string.noDelete), message());
        assertEquals(1, db.fetchInvertebratesByFilter(id).getCount());
        assertEquals(1, tt.fetchTatticsByInvertebrates(id).getCount());
        db.close();
        tt.close();
    }

    @Test
    public void plantAddEditDeathAndDeleteRemovesPlacements() {
        launch();
        int tank = tank();
        ListElementFragment list = section(UtilConst.nPlantsActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        PlantActivity form = next(home, PlantActivity.class);
        type(form, R.id.txtName, "Anubias");
        type(form, R.id.txtSpecimens, "3");
        type(form, R.id.txtPHMax, "7.5");
        ((Spinner) view(form, R.id.spnFishTank)).setSelection(1);
        idle();
        menu(form, 1);
        assertTrue(form.isFinishing());

        DbPlants db = new DbPlants(home).open();
        Cursor c = db.fetchAllPlants();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("_id"));
        assertEquals(tank, c.getInt(c.getColumnIndex("idFishTank")));
        assertEquals(3, c.getInt(c.getColumnIndex("specimens")));
        assertEquals(7.5, c.getDouble(c.getColumnIndex("phMax")), 0.001);
        assertEquals("Anubias", shown(list, 0).getTitle());
        DbTattics tt = new DbTattics(home).open();
        tt.createTattics(tank, id, UtilConst.type_Plants, 10, 20);

        rowAction(list, 1, 0);
        PlantActivity edit = next(home, PlantActivity.class);
        assertEquals("Anubias", text(edit, R.id.txtName));
        ((CheckBox) view(edit, R.id.checkDeath)).setChecked(true);
        menu(edit, 1);
        assertEquals(0, db.fetchAllPlants().getCount());
        assertEquals(1, db.fetchAllPlantsDeath().getCount());
        assertEquals(0, count(list));

        ListElementFragment dead = section(UtilConst.nPlantsDeathActivity);
        assertEquals("Anubias", shown(dead, 0).getTitle());
        rowAction(dead, 2, 0);
        assertEquals(0, db.fetchPlantsByFilter(id).getCount());
        assertEquals(0, tt.fetchTatticsByPlants(id).getCount());
        assertEquals(0, count(dead));
        db.close();
        tt.close();
    }

    @Test
    public void plantFormNeedsName() {
        launch();
        ListElementFragment list = section(UtilConst.nPlantsActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        PlantActivity form = next(home, PlantActivity.class);
        type(form, R.id.txtSpecimens, "3");
        menu(form, 1);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());
        assertEquals(0, new DbPlants(home).open().fetchAllPlants().getCount());
    }

    @Test
    public void fishFormOpensAnyStoredDateAndRefusesAPriceThatIsNoNumber() {
        launch();
        new DbFish(home).open().createFish(tank(), -1, "", "Nemo", 0, day(2024, Calendar.MARCH, 5), false, day(2024, Calendar.MARCH, 5), 0.0, 0, "", null, "");
        store("fish", "dateIn", "05/03/2024");
        store("fish", "dateDeath", "");
        ListElementFragment list = section(UtilConst.nFishActivity);
        rowAction(list, 1, 0);
        FishActivity edit = next(home, FishActivity.class);
        assertEquals("Nemo", text(edit, R.id.txtName));
        type(edit, R.id.txtPricePurchase, ".");
        menu(edit, 1);
        assertEquals(home.getString(R.string.noNumber), message());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void invertebratesAndPlantsKeepMinutesListNewestFirstAndOpenAnyStoredDate() {
        launch();
        int tank = tank();
        DbInvertebrates inv = new DbInvertebrates(home).open();
        inv.createInvertebrates(tank, -1, "", "Gennaio", 0, day(2024, Calendar.JANUARY, 20), false, day(2024, Calendar.JANUARY, 20), 0.0, 0, "", null, "");
        int march = (int) inv.createInvertebrates(tank, -1, "", "Marzo", 0, day(2024, Calendar.MARCH, 5), false, day(2024, Calendar.MARCH, 5), 0.0, 0, "", null, "");
        DbPlants plants = new DbPlants(home).open();
        plants.createPlant("Gennaio", tank, 1, null, day(2024, Calendar.JANUARY, 20), false, day(2024, Calendar.JANUARY, 20), "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
        plants.createPlant("Marzo", tank, 1, null, day(2024, Calendar.MARCH, 5), false, day(2024, Calendar.MARCH, 5), "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
        Cursor c = plants.fetchAllPlants();
        c.moveToFirst();
        assertEquals("05/03/2024 10:35", col(c, "dateIn"));
        assertEquals("Marzo", shown(section(UtilConst.nPlantsActivity), 0).getTitle());

        c = inv.fetchAllInvertebrates();
        c.moveToFirst();
        assertEquals("05/03/2024 10:35", col(c, "dateIn"));
        ListElementFragment list = section(UtilConst.nInvertebratesActivity);
        assertEquals("Marzo", shown(list, 0).getTitle());
        rowAction(list, 1, 0);
        assertEquals(Arrays.asList(2024, Calendar.MARCH, 5), picked(next(home, InvertebratesActivity.class), R.id.dtDateToStart));
        // Dates stored without their time, or a death date left empty, still open the form.
        store("invertebrates", "dateIn", "05/03/2024");
        store("invertebrates", "dateDeath", "");
        rowAction(list, 1, 0);
        assertEquals("Marzo", text(next(home, InvertebratesActivity.class), R.id.txtName));

        inv.DeathInvertebrates(march, day(2024, Calendar.JUNE, 10));
        c = inv.fetchInvertebratesByFilter(march);
        c.moveToFirst();
        assertEquals("10/06/2024 10:35", col(c, "dateDeath"));
        inv.close();
        plants.close();
    }

    private static int count(ListElementFragment list) {
        return grid(list).getCount();
    }

    private static ListItems shown(ListElementFragment list, int position) {
        return (ListItems) grid(list).getItem(position);
    }
}
