/*
 * Exercises the symptom, disease and day-hospital sections with Robolectric. Records are added
 * through their forms, read back through the Db classes, edited from a row action and deleted, and
 * a delete is refused while another table still refers to the record. Row action 1 opens the edit
 * form and row action 2 deletes, as the counts after each show. The day-hospital flow chains
 * activities: the form starts a symptom checklist, the checklist's result makes the form start a
 * disease chooser, and the chosen disease comes back to the form's spinner, with back() delivering
 * each result by hand. Saving outcome 2 also marks the linked fish or invertebrate as dead.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbDayHospital;
import com.velvavia.DB.DbDiseases;
import com.velvavia.DB.DbDiseasesSymptoms;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbSymptoms;
import com.velvavia.UI.DayHospitalActivity;
import com.velvavia.UI.DiseasesActivity;
import com.velvavia.UI.DiseasesSymptomsActivity;
import com.velvavia.UI.FindDiseasesActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;
import com.velvavia.UI.SelectDiseasesActivity;
import com.velvavia.UI.SymptomsActivity;
import com.velvavia.UI.WikiActivity;
import com.velvavia.UTIL.UtilConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Symptoms, diseases, day hospital. */
public class HealthTest extends AppTest {

    /** Spinners tell their listeners of a new selection at layout, as on a device, not at once. */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // Clears the property after each test, so test classes run later in the same JVM get
        // Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void symptomAddEditDelete() {
        launch();
        // The Db classes return themselves from open(), so a create call can be chained onto
        // construction.
        new DbDiseases(home).open().createDiseases("Ictioftiriasi", "Sale");
        ListElementFragment list = section(UtilConst.nSymptomsActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        SymptomsActivity form = next(home, SymptomsActivity.class);
        type(form, R.id.txtName, "Puntini bianchi");
        type(form, R.id.txtDes, "Sul corpo");
        menu(form, 0);
        assertTrue(form.isFinishing());

        DbSymptoms db = new DbSymptoms(home).open();
        Cursor c = db.fetchAllSymptoms();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The new symptom's id is kept so the edit below can be checked against this same row.
        int id = c.getInt(c.getColumnIndex("_id"));
        assertEquals("Sul corpo", col(c, "description"));
        // The list holds one row more than there are symptoms: one symptom gives 2 here, and none
        // gives 1 after the delete.
        assertEquals(2, rows(list).getCount());
        assertEquals("Puntini bianchi", ((ListItems) rows(list).getItem(0)).getTitle());

        rowAction(list, 1, 0);
        SymptomsActivity edit = next(home, SymptomsActivity.class);
        assertEquals("Puntini bianchi", text(edit, R.id.txtName));
        type(edit, R.id.txtName, "Macchie bianche");
        menu(edit, 0);
        // Fetching by the captured id shows the edit renamed the existing symptom instead of
        // adding another.
        c = db.fetchSymptomsByFilter(id);
        c.moveToFirst();
        assertEquals("Macchie bianche", col(c, "name"));

        // The delete goes through because no disease is linked to this symptom, unlike in
        // symptomDeleteRefusedWhileADiseaseListsIt.
        rowAction(list, 2, 0);
        assertEquals(0, db.fetchAllSymptoms().getCount());
        assertEquals(1, rows(list).getCount());
        db.close();
    }

    @Test
    public void symptomFormNeedsName() {
        launch();
        ListElementFragment list = section(UtilConst.nSymptomsActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        SymptomsActivity form = next(home, SymptomsActivity.class);
        type(form, R.id.txtDes, "Sul corpo");
        // Saving with only a description shows noName and stores no symptom.
        menu(form, 0);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());
        assertEquals(0, new DbSymptoms(home).open().fetchAllSymptoms().getCount());
    }

    @Test
    public void symptomDeleteRefusedWhileADiseaseListsIt() {
        launch();
        DbSymptoms db = new DbSymptoms(home).open();
        int id = (int) db.createSymptoms("Puntini bianchi", "");
        DbDiseases dd = new DbDiseases(home).open();
        dd.createDiseases("Corioptera", "");
        int ich = (int) dd.createDiseases("Ictioftiriasi", "");
        // Only the second disease is linked to the symptom, and the delete is still refused with
        // noDelete and the symptom kept.
        new DbDiseasesSymptoms(home).open().createDiseasesSymptoms(ich, id);
        ListElementFragment list = section(UtilConst.nSymptomsActivity);
        rowAction(list, 2, 0);
        assertEquals(home.getString(R.string.noDelete), message());
        assertEquals(1, db.fetchSymptomsByFilter(id).getCount());
        db.close();
    }

    @Test
    public void diseaseAddWithSymptomsWikiEditDelete() {
        launch();
        DbSymptoms sy = new DbSymptoms(home).open();
        int fins = (int) sy.createSymptoms("Pinne chiuse", "");
        int spots = (int) sy.createSymptoms("Puntini bianchi", "");
        ListElementFragment list = section(UtilConst.nDiseasesActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        DiseasesActivity form = next(home, DiseasesActivity.class);
        type(form, R.id.txtName, "Ictioftiriasi");
        type(form, R.id.txtDes, "Sale");
        // On a new disease, menu index 1 saves it and then opens the symptom checklist for it. The
        // new row id goes along as the Token extra.
        menu(form, 1);
        DbDiseases db = new DbDiseases(home).open();
        Cursor c = db.fetchAllDiseases();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("_id"));
        assertEquals("Sale", col(c, "care"));
        DiseasesSymptomsActivity links = next(form, DiseasesSymptomsActivity.class);
        assertEquals(id, links.getIntent().getIntExtra("Token", 0));
        // Ticking row 1 and saving links Puntini bianchi only, as the two link checks below show.
        tick(links, 1);
        menu(links, 0);
        assertTrue(links.isFinishing());
        DbDiseasesSymptoms ds = new DbDiseasesSymptoms(home).open();
        assertTrue(ds.fetchSymptomsByDiseases(id, spots));
        assertFalse(ds.fetchSymptomsByDiseases(id, fins));
        assertEquals("Ictioftiriasi", ((ListItems) rows(list).getItem(0)).getTitle());

        rowAction(list, 1, 0);
        DiseasesActivity edit = next(home, DiseasesActivity.class);
        assertEquals("Ictioftiriasi", text(edit, R.id.txtName));
        // On an existing disease, menu index 0 starts WikiActivity with the disease name as the
        // Url extra, and the form stays open for further edits.
        menu(edit, 0);
        assertEquals("Ictioftiriasi", next(edit, WikiActivity.class).getIntent().getStringExtra("Url"));
        type(edit, R.id.txtDes, "Sale e calore");
        // Menu index 2 saves and closes; the stored care text shows the edit reached the same row.
        menu(edit, 2);
        assertTrue(edit.isFinishing());
        c = db.fetchDiseasesByFilter(id);
        c.moveToFirst();
        assertEquals("Sale e calore", col(c, "care"));

        rowAction(list, 2, 0);
        assertEquals(0, db.fetchAllDiseases().getCount());
        assertEquals(1, rows(list).getCount());
        db.close();
        ds.close();
    }

    @Test
    public void diseaseFormNeedsName() {
        launch();
        ListElementFragment list = section(UtilConst.nDiseasesActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        DiseasesActivity form = next(home, DiseasesActivity.class);
        type(form, R.id.txtDes, "Sale");
        // Both save paths refuse a nameless disease: index 2 keeps the form open, and index 1
        // starts no checklist.
        menu(form, 2);
        assertEquals(home.getString(R.string.noName), message());
        assertFalse(form.isFinishing());
        menu(form, 1);
        assertEquals(home.getString(R.string.noName), message());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, new DbDiseases(home).open().fetchAllDiseases().getCount());
    }

    @Test
    public void diseaseDeleteRefusedWhileInDayHospital() {
        launch();
        DbDiseases db = new DbDiseases(home).open();
        int id = (int) db.createDiseases("Ictioftiriasi", "");
        // The day-hospital row refers to the disease through the argument that the other tests
        // fill with a disease id, and that alone is enough to block the delete.
        new DbDayHospital(home).open().createDayHospital(new Date(), 1, 1, id, -1, "", "", 0);
        ListElementFragment list = section(UtilConst.nDiseasesActivity);
        rowAction(list, 2, 0);
        assertEquals(home.getString(R.string.noDelete), message());
        assertEquals(1, db.fetchDiseasesByFilter(id).getCount());
        db.close();
    }

    @Test
    public void dayHospitalFindsDiseaseBySymptomsAndDeadOutcomeMarksFishDead() {
        launch();
        int tank = tank();
        DbFish fish = new DbFish(home).open();
        int nemo = (int) fish.createFish(tank, -1, "", "Nemo", 0, new Date(), false, new Date(), 0.0, 0, "", null, "");
        DbSymptoms sy = new DbSymptoms(home).open();
        int fins = (int) sy.createSymptoms("Pinne chiuse", "");
        int spots = (int) sy.createSymptoms("Puntini bianchi", "");
        DbDiseases dd = new DbDiseases(home).open();
        int ich = (int) dd.createDiseases("Ictioftiriasi", "");
        int rot = (int) dd.createDiseases("Marciume", "");
        DbDiseasesSymptoms ds = new DbDiseasesSymptoms(home).open();
        // Ictioftiriasi is linked to both symptoms and Marciume to Pinne chiuse only. Ticking both
        // symptoms later leaves Marciume out of the one-row result.
        ds.createDiseasesSymptoms(ich, fins);
        ds.createDiseasesSymptoms(ich, spots);
        ds.createDiseasesSymptoms(rot, fins);

        ListElementFragment list = section(UtilConst.nDayHospitalActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        DayHospitalActivity form = next(home, DayHospitalActivity.class);
        // Type 1 lists fish, and position 1 of the patient spinner is Nemo. Position 0 in the
        // patient and disease spinners means nothing chosen, as dayHospitalNeedsPatientAndDisease
        // shows.
        select(form, R.id.spnType, 1);
        select(form, R.id.spnPatient, 1);
        select(form, R.id.spnCureFishTank, 1);
        // The search image starts the symptom checklist. Both rows are ticked and saved, then
        // back() returns the result and the form starts the disease chooser.
        view(form, R.id.imgSearch).performClick();
        FindDiseasesActivity find = next(form, FindDiseasesActivity.class);
        tick(find, 0);
        tick(find, 1);
        menu(find, 0);
        back(form, find);
        SelectDiseasesActivity choice = next(form, SelectDiseasesActivity.class);
        ListView found = (ListView) choice.findViewById(R.id.listView);
        assertEquals(1, found.getCount());
        assertEquals("Ictioftiriasi", ((ListItems) found.getItemAtPosition(0)).getTitle());
        // Clicking row 0 of the chooser picks the disease; after back(), the form's disease
        // spinner shows it.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        back(form, choice);
        assertEquals("Ictioftiriasi", ((Spinner) view(form, R.id.spnDiseases)).getSelectedItem());
        type(form, R.id.txtCure, "Sale");
        menu(form, 0);
        assertTrue(form.isFinishing());

        DbDayHospital db = new DbDayHospital(home).open();
        Cursor c = db.fetchAllDayHospital();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("_id"));
        // The stored row carries the chosen type, patient, disease and tank ids, with the cure
        // text in the medicines column.
        assertEquals(1, c.getInt(c.getColumnIndex("type")));
        assertEquals(nemo, c.getInt(c.getColumnIndex("idPatient")));
        assertEquals(ich, c.getInt(c.getColumnIndex("idDiseases")));
        assertEquals(tank, c.getInt(c.getColumnIndex("idFishTank")));
        assertEquals("Sale", col(c, "medicines"));
        // A new case is stored with outcome 0, which the grid cell shows as In Cura.
        assertEquals(0, c.getInt(c.getColumnIndex("idOutback")));
        GridView grid = (GridView) list.getView().findViewById(R.id.gridElement);
        View cell = grid(list).getView(0, null, grid);
        // The cell title ends with the patient name after a hyphen, and the subtitle shows the
        // disease name.
        assertTrue(((TextView) cell.findViewById(R.id.Title)).getText().toString().endsWith(" - Nemo"));
        assertEquals("Ictioftiriasi", ((TextView) cell.findViewById(R.id.SubTitle)).getText().toString());
        assertEquals("In Cura", ((TextView) cell.findViewById(R.id.Detail)).getText().toString());

        rowAction(list, 1, 0);
        DayHospitalActivity edit = next(home, DayHospitalActivity.class);
        assertEquals("Nemo", ((Spinner) view(edit, R.id.spnPatient)).getSelectedItem());
        // Outcome position 2 saves idOutback 2 and keeps the same patient, and the fish's death
        // column becomes 1.
        select(edit, R.id.spnOutCome, 2);
        menu(edit, 0);
        c = db.fetchDayHospitalByID(id);
        c.moveToFirst();
        assertEquals(2, c.getInt(c.getColumnIndex("idOutback")));
        assertEquals(nemo, c.getInt(c.getColumnIndex("idPatient")));
        c = fish.fetchFishByFilter(nemo);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("death")));
        // The grid detail reads Deceduto after the edit without an explicit onResume.
        assertEquals("Deceduto", ((ListItems) grid(list).getItem(0)).getDetail());

        rowAction(list, 2, 0);
        assertEquals(0, db.fetchAllDayHospital().getCount());
        assertEquals(0, grid(list).getCount());
        db.close();
        fish.close();
    }

    @Test
    public void dayHospitalDeadOutcomeMarksInvertebratePatientDead() {
        launch();
        DbInvertebrates inv = new DbInvertebrates(home).open();
        int shrimp = (int) inv.createInvertebrates(tank(), -1, "", "Lysmata", 0, new Date(), false, new Date(), 0.0, 0, "", null, "");
        int ich = (int) new DbDiseases(home).open().createDiseases("Ictioftiriasi", "");
        ListElementFragment list = section(UtilConst.nDayHospitalActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        DayHospitalActivity form = next(home, DayHospitalActivity.class);
        // The type spinner starts at 0, which lists invertebrates, so position 1 of the patient
        // spinner is Lysmata.
        assertEquals(0, ((Spinner) view(form, R.id.spnType)).getSelectedItemPosition());
        select(form, R.id.spnPatient, 1);
        assertEquals("Lysmata", ((Spinner) view(form, R.id.spnPatient)).getSelectedItem());
        select(form, R.id.spnDiseases, 1);
        // Choosing outcome 2 on the first save already marks the invertebrate dead, with no edit
        // step needed.
        select(form, R.id.spnOutCome, 2);
        menu(form, 0);
        assertTrue(form.isFinishing());

        Cursor c = new DbDayHospital(home).open().fetchAllDayHospital();
        c.moveToFirst();
        assertEquals(0, c.getInt(c.getColumnIndex("type")));
        assertEquals(shrimp, c.getInt(c.getColumnIndex("idPatient")));
        assertEquals(ich, c.getInt(c.getColumnIndex("idDiseases")));
        c = inv.fetchInvertebratesByFilter(shrimp);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("death")));
        inv.close();
    }

    @Test
    public void dayHospitalKeepsMinutesAndOpensOnItsDate() {
        launch();
        int tank = tank();
        int nemo = (int) new DbFish(home).open().createFish(tank, -1, "", "Nemo", 0, new Date(), false, new Date(), 0.0, 0, "", null, "");
        int ich = (int) new DbDiseases(home).open().createDiseases("Ictioftiriasi", "");
        DbDayHospital db = new DbDayHospital(home).open();
        // day() builds the start date, and the stored date text keeps hours and minutes as well as
        // the day.
        db.createDayHospital(day(2024, Calendar.MARCH, 5), 1, nemo, ich, tank, "", "", 0);
        Cursor c = db.fetchAllDayHospital();
        c.moveToFirst();
        assertEquals("05/03/2024 10:35", col(c, "date"));
        ListElementFragment list = section(UtilConst.nDayHospitalActivity);
        rowAction(list, 1, 0);
        // Reopening the case sets the date picker to the stored year, month and day.
        assertEquals(Arrays.asList(2024, Calendar.MARCH, 5), picked(next(home, DayHospitalActivity.class), R.id.dtDateToStart));
        db.close();
    }

    @Test
    public void dayHospitalNeedsPatientAndDisease() {
        launch();
        new DbFish(home).open().createFish(tank(), -1, "", "Nemo", 0, new Date(), false, new Date(), 0.0, 0, "", null, "");
        new DbDiseases(home).open().createDiseases("Ictioftiriasi", "");
        ListElementFragment list = section(UtilConst.nDayHospitalActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        DayHospitalActivity form = next(home, DayHospitalActivity.class);
        // With a disease but no patient, saving reports noPatient.
        select(form, R.id.spnDiseases, 1);
        menu(form, 0);
        assertEquals(home.getString(R.string.noPatient), message());
        select(form, R.id.spnType, 1);
        select(form, R.id.spnPatient, 1);
        // With a patient but the disease spinner back at position 0, saving reports noDiseases.
        // The form stays open and no case is stored.
        select(form, R.id.spnDiseases, 0);
        menu(form, 0);
        assertEquals(home.getString(R.string.noDiseases), message());
        assertFalse(form.isFinishing());
        assertEquals(0, new DbDayHospital(home).open().fetchAllDayHospital().getCount());
    }

    /** Ticks the checkbox of row `position` in a symptom checklist. */
    private static void tick(Activity act, int position) {
        ListView symptoms = (ListView) view(act, R.id.listSymptoms);
        // The row view is built twice: the first copy is clicked and the second is freshly made.
        // The checked state must therefore be held by the adapter, not only by the discarded view.
        symptoms.getAdapter().getView(position, null, symptoms).findViewById(R.id.setSympt).performClick();
        assertTrue(((CheckBox) symptoms.getAdapter().getView(position, null, symptoms).findViewById(R.id.setSympt)).isChecked());
    }

    /** Hands the result `child` finished with back to `parent`, as Android does. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult matches the result to its request through the intent the child was started
        // with. The child's own result code and data are what get passed back.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Running queued work lets the parent's response, such as starting the next activity,
        // happen before the caller checks it.
        idle();
    }

}
