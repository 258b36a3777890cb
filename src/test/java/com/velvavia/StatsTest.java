/*
 * Drives the three statistics screens reached from the stats list: fixture rows go straight into
 * the database, then each test taps a row, sets spinners, dates or a year, runs the first menu
 * action and reads back the chart that replaced the form. Every test first calls tanks(), which
 * launches the app and keeps the ids of its two tanks in reef and nano. The test-value chart is
 * checked for its date window, order and colours, mortality for per-month counts, and expenses for
 * per-kind totals. The last test checks the messages shown when a choice is missing or a range
 * holds no data.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarDataSet;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbMaintance;
import com.velvavia.DB.DbPlants;
import com.velvavia.DB.DbTechnique;
import com.velvavia.DB.DbTestRegistry;
import com.velvavia.DB.DbWaterAnalysis;
import com.velvavia.UI.ExpanseStatsActivity;
import com.velvavia.UI.MoratlityRateStatsActivity;
import com.velvavia.UI.R;
import com.velvavia.UI.TestStatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** Stats: test values, mortality and expenses charts. */
public class StatsTest extends AppTest {

    /**
     * Ids from createFishTank, narrowed from long; fixture rows are attached to them, and a row on
     * nano is one the tank filter must drop.
     */
    private int reef;
    private int nano;

    /** Launches the app with the tanks "Nano" and "Reef" (spinner positions 1 and 2). */
    private void tanks() {
        launch();
        // Each fixture opens its table helper, inserts and closes it again, with home as the
        // context.
        DbFishTank tanks = new DbFishTank(home);
        tanks.open();
        // Reef is inserted before Nano, yet the tests reach it at spinner position 2, so they rely
        // on the spinner's order of names, not on insertion order.
        reef = (int) tanks.createFishTank(50, 100, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, new Date(), "Reef", 0, true, 0, null, false, null);
        nano = (int) tanks.createFishTank(20, 30, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, new Date(), "Nano", 0, true, 0, null, false, null);
        tanks.close();
    }

    /** Taps stats row `position` and opens the chart screen it asks for. */
    private <T extends Activity> T openStats(int position, Class<T> cls) {
        // Section 28 is the stats list; the count check pins the three rows whose positions 0, 1
        // and 2 the tests use for test values, mortality and expenses.
        ListView rows = (ListView) section(28).getView().findViewById(R.id.listView);
        assertEquals(3, rows.getAdapter().getCount());
        // Passing the position as both position and id makes the click look like a tap on that
        // adapter row.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return next(home, cls);
    }

    /**
     * After the menu action the screen's content holds the chart as its first child, so this
     * returns it for the caller to cast.
     */
    private static View chart(Activity act) {
        return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Copies each entry's y value in entry order, so a whole series compares against a plain list
     * of floats.
     */
    private static List<Float> values(List<? extends Entry> entries) {
        List<Float> out = new ArrayList<Float>();
        for (Entry e : entries)
            out.add(e.getVal());
        return out;
    }

    /**
     * Registers KH with range 4..8 and pH with 6.5..7.5; the ids come back KH first, and the tests
     * reach pH at test spinner position 2.
     */
    private int[] testFixtures() {
        DbTestRegistry tests = new DbTestRegistry(home);
        tests.open();
        int kh = (int) tests.createTestRegistry("KH", 4, 8, 7, "", "");
        int ph = (int) tests.createTestRegistry("pH", 6.5, 7.5, 7, "", "");
        tests.close();
        return new int[] {kh, ph};
    }

    @Test
    public void testStatsChartsTheRangeValuesColouredByTheTestRange() {
        tanks();
        int[] tests = testFixtures();
        int kh = tests[0];
        int ph = tests[1];
        DbWaterAnalysis wa = new DbWaterAnalysis(home);
        wa.open();
        // December 2023 is before the window of 5 to 20 January 2024, so this reading must be left
        // out.
        wa.createWaterAnalysis(ph, reef, day(2023, Calendar.DECEMBER, 1), "", 7.0);
        // The range's end days count whole: a reading at their first and last hour is in.
        wa.createWaterAnalysis(ph, reef, new GregorianCalendar(2024, Calendar.JANUARY, 5, 0, 0).getTime(), "", 6.5);
        wa.createWaterAnalysis(ph, reef, day(2024, Calendar.JANUARY, 10), "", 7.0);
        wa.createWaterAnalysis(ph, reef, new GregorianCalendar(2024, Calendar.JANUARY, 20, 23, 0).getTime(), "", 8.0);
        // March is after the window: left out.
        wa.createWaterAnalysis(ph, reef, day(2024, Calendar.MARCH, 1), "", 7.2);
        // In the window but on Nano, so the tank filter drops it.
        wa.createWaterAnalysis(ph, nano, day(2024, Calendar.JANUARY, 15), "", 7.1);
        // KH on Reef inside the window, dropped by the test filter; only the pH readings of 5, 10
        // and 20 January remain.
        wa.createWaterAnalysis(kh, reef, day(2024, Calendar.JANUARY, 15), "", 6.0);
        wa.close();

        TestStatActivity stats = openStats(0, TestStatActivity.class);
        // Test position 2 is pH, as the data set label checks; tank position 2 is Reef.
        select(stats, R.id.spnTest, 2);
        select(stats, R.id.spnFishTank, 2);
        ((DatePicker) view(stats, R.id.dtDateToStart)).updateDate(2024, Calendar.JANUARY, 5);
        ((DatePicker) view(stats, R.id.dtDateToEnd)).updateDate(2024, Calendar.JANUARY, 20);
        // The first menu action checks the choices and, with data found, draws the chart in place
        // of the form.
        menu(stats, 0);

        BarChart chart = (BarChart) chart(stats);
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals("pH", set.getLabel());
        // The three kept readings come out newest first: 8.0 on the 20th, 7.0 on the 10th, 6.5 on
        // the 5th.
        assertEquals(Arrays.asList(8.0f, 7.0f, 6.5f), values(set.getYVals()));
        // Colours follow pH's 6.5..7.5 range: 8.0 above it is red, 7.0 inside is green, and 6.5,
        // exactly on the lower bound, is yellow.
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.YELLOW), set.getColors());
        List<String> labels = chart.getData().getXVals();
        assertEquals(3, labels.size());
        // Labels start with the reading's dd/MM/yyyy date; matching by prefix ignores whatever
        // follows it.
        assertTrue(labels.get(0).startsWith("20/01/2024"));
        assertTrue(labels.get(2).startsWith("05/01/2024"));
    }

    @Test
    public void mortalityCountsDeathsPerMonthOfTheYearForTheKind() {
        tanks();
        Date now = new Date();
        DbFish fish = new DbFish(home);
        fish.open();
        // The seventh argument marks the fish dead and the eighth is its date of death; a and b
        // die in March 2024, c in July 2024.
        fish.createFish(reef, 0, "a", "a", 0, now, true, day(2024, Calendar.MARCH, 10), 1.0, 0, "", null, null);
        fish.createFish(reef, 0, "b", "b", 0, now, true, day(2024, Calendar.MARCH, 25), 1.0, 0, "", null, null);
        fish.createFish(reef, 0, "c", "c", 0, now, true, day(2024, Calendar.JULY, 1), 1.0, 0, "", null, null);
        // d died in March 2023, outside the typed year.
        fish.createFish(reef, 0, "d", "d", 0, now, true, day(2023, Calendar.MARCH, 5), 1.0, 0, "", null, null);
        // e is not marked dead, so its date is not counted.
        fish.createFish(reef, 0, "e", "e", 0, now, false, day(2024, Calendar.MARCH, 5), 1.0, 0, "", null, null);
        // f died in the year but on Nano, outside the chosen tank.
        fish.createFish(nano, 0, "f", "f", 0, now, true, day(2024, Calendar.MARCH, 15), 1.0, 0, "", null, null);
        fish.close();
        DbInvertebrates inv = new DbInvertebrates(home);
        inv.open();
        // A dead invertebrate on Reef in March 2024; kind position 1 leaves it out, so March stays
        // at 2.
        inv.createInvertebrates(reef, 0, "g", "g", 0, now, true, day(2024, Calendar.MARCH, 2), 1.0, 0, "", null, null);
        inv.close();

        MoratlityRateStatsActivity stats = openStats(1, MoratlityRateStatsActivity.class);
        // The year is typed as text into the start field.
        type(stats, R.id.dtDateToStart, "2024");
        select(stats, R.id.spnType, 1);
        select(stats, R.id.spnFishTank, 2);
        menu(stats, 0);

        RadarChart chart = (RadarChart) chart(stats);
        RadarDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(stats.getString(R.string.mortality), set.getLabel());
        // Twelve monthly slots from January: March, index 2, counts a and b; July, index 6, counts
        // c; every other month is 0.
        assertEquals(Arrays.asList(0f, 0f, 2f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f), values(set.getYVals()));
        // Month labels are Italian names, March at index 2.
        assertEquals("Marzo", chart.getData().getXVals().get(2));
    }

    @Test
    public void expensesChartTheTankTotalsPerKind() {
        tanks();
        Date now = new Date();
        DbInvertebrates inv = new DbInvertebrates(home);
        inv.open();
        // Invertebrate a, living, adds 10; b is dead and c is on Nano, so neither counts.
        inv.createInvertebrates(reef, 0, "a", "a", 0, now, false, now, 10.0, 0, "", null, null);
        inv.createInvertebrates(reef, 0, "b", "b", 0, now, true, now, 99.0, 0, "", null, null);
        inv.createInvertebrates(nano, 0, "c", "c", 0, now, false, now, 99.0, 0, "", null, null);
        inv.close();
        DbFish fish = new DbFish(home);
        fish.open();
        // Fish d, bought 10 January 2024 and living, adds 5; e, bought June 2023, falls outside
        // the window; f is dead.
        fish.createFish(reef, 0, "d", "d", 0, day(2024, Calendar.JANUARY, 10), false, now, 5.0, 0, "", null, null);
        fish.createFish(reef, 0, "e", "e", 0, day(2023, Calendar.JUNE, 1), false, now, 7.0, 0, "", null, null);
        fish.createFish(reef, 0, "f", "f", 0, day(2024, Calendar.JANUARY, 12), true, now, 50.0, 0, "", null, null);
        fish.close();
        DbPlants plants = new DbPlants(home);
        plants.open();
        // Plant g, living, adds 3; h is dead and left out.
        plants.createPlant("g", reef, 1, null, now, false, now, "", "", "", 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null);
        plants.createPlant("h", reef, 1, null, now, true, now, "", "", "", 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null);
        plants.close();
        DbTechnique tech = new DbTechnique(home);
        tech.open();
        // Of the two technique rows, the one with 20 and flag 0 is counted, the one with 50 and
        // flag 1 is not.
        tech.createTechnique(reef, 0, null, now, now, "m", "b", 20, 0, "", null);
        tech.createTechnique(reef, 0, null, now, now, "m", "b", 50, 1, "", null);
        tech.close();
        DbMaintance maint = new DbMaintance(home);
        maint.open();
        // The two maintenances add 4 + 6 = 10.
        maint.createMaintance("filter", reef, 0, now, "", 4);
        maint.createMaintance("glass", reef, 0, now, "", 6);
        maint.close();

        ExpanseStatsActivity stats = openStats(2, ExpanseStatsActivity.class);
        select(stats, R.id.spnFishTank, 2);
        ((DatePicker) view(stats, R.id.dtDateToStart)).updateDate(2024, Calendar.JANUARY, 1);
        ((DatePicker) view(stats, R.id.dtDateToEnd)).updateDate(2024, Calendar.JANUARY, 31);
        menu(stats, 0);

        HorizontalBarChart chart = (HorizontalBarChart) chart(stats);
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        // One bar per kind in fixed order: invertebrates 10, fish 5, plants 3, technique 20,
        // maintenance 10. Rows dated now are expected in the totals whatever the January 2024
        // window; the fish purchase dates are the ones the window excludes here.
        assertEquals(Arrays.asList(10f, 5f, 3f, 20f, 10f), values(set.getYVals()));
        assertEquals(Arrays.asList(stats.getString(R.string.itemMenu10), stats.getString(R.string.itemMenu9),
                stats.getString(R.string.itemMenu20), stats.getString(R.string.itemMenu5),
                stats.getString(R.string.itemMenu6)), chart.getData().getXVals());
        // Every bar shares one red colour.
        assertEquals(Arrays.asList(Color.RED), set.getColors());
    }

    @Test
    public void statsRefuseMissingChoicesAndAnEmptyRange() {
        tanks();
        int ph = testFixtures()[1];
        DbWaterAnalysis wa = new DbWaterAnalysis(home);
        wa.open();
        wa.createWaterAnalysis(ph, reef, day(2024, Calendar.JANUARY, 10), "", 7.0);
        wa.close();
        // The same Token extra starts each screen directly, without the stats list.
        Intent token = new Intent().putExtra("Token", 1);

        TestStatActivity test = start(TestStatActivity.class, token);
        select(test, R.id.spnFishTank, 0);
        // Dialog count before the action, so messagesSince yields only the messages it shows.
        int before = ShadowDialog.getShownDialogs().size();
        menu(test, 0);
        // With neither a test nor a tank chosen, one action shows both messages, in this order.
        assertEquals(Arrays.asList(test.getString(R.string.noTest), test.getString(R.string.noFishTank)), messagesSince(before));

        select(test, R.id.spnTest, 2);
        select(test, R.id.spnFishTank, 2);
        ((DatePicker) view(test, R.id.dtDateToStart)).updateDate(2024, Calendar.FEBRUARY, 1);
        ((DatePicker) view(test, R.id.dtDateToEnd)).updateDate(2024, Calendar.FEBRUARY, 28);
        menu(test, 0);
        // February 2024 holds no pH reading for Reef, so noData is shown and the form stays, its
        // spinner still visible, instead of a chart.
        assertEquals(test.getString(R.string.noData), message());
        assertTrue(view(test, R.id.spnTest).isShown());

        MoratlityRateStatsActivity mortality = start(MoratlityRateStatsActivity.class, token);
        // An empty year is refused as no number.
        type(mortality, R.id.dtDateToStart, "");
        menu(mortality, 0);
        assertEquals(mortality.getString(R.string.noNumber), message());
        select(mortality, R.id.spnFishTank, 0);
        type(mortality, R.id.dtDateToStart, "2024");
        menu(mortality, 0);
        // With a year but no tank, the tank message is shown.
        assertEquals(mortality.getString(R.string.noFishTank), message());

        ExpanseStatsActivity expenses = start(ExpanseStatsActivity.class, token);
        select(expenses, R.id.spnFishTank, 0);
        menu(expenses, 0);
        assertEquals(expenses.getString(R.string.noFishTank), message());
        // After refusing, the expenses form also stays in place.
        assertTrue(view(expenses, R.id.spnFishTank).isShown());
    }
}
