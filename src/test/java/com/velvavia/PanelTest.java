/*
 * Fills the database with two tanks, their fish, invertebrates and plants, three test types and
 * some water analyses, then opens the control panel from drawer position 2 and checks each tank's
 * row. Item data is read through the adapter. Texts, the nested test list and its computed height
 * are read from a row view the adapter inflates. The order of the two tanks isn't assumed, so the
 * Reef row is located by title first.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.ADAPTER.ListItemsPanel;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbPlants;
import com.velvavia.DB.DbTestRegistry;
import com.velvavia.DB.DbWaterAnalysis;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Date;

/** Control panel. */
public class PanelTest extends AppTest {

    /** Real text measures, as on a device, so that the rows' heights are the ones drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panelShowsEachTankWithLivingCountsAndLatestTests() {
        launch();
        Date now = new Date();
        DbFishTank tanks = new DbFishTank(home);
        tanks.open();
        // Reef is created with the boolean after its name set to true and Nano with false. The
        // rows show this as "Stato: Attiva" and "Stato: Disattiva".
        int reef = (int) tanks.createFishTank(50, 100, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, now, "Reef", 0, true, 0, null, false, null);
        int nano = (int) tanks.createFishTank(20, 30, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, now, "Nano", 0, false, 0, null, false, null);
        tanks.close();
        DbFish fish = new DbFish(home);
        fish.open();
        // Reef gets three fish and two invertebrates, one of each with the boolean after the first
        // date set to true. The panel counts only the others, giving 2 fish and 1 invertebrate.
        fish.createFish(reef, 0, "Clown", "Amphiprion", 0, now, false, now, 10.0, 0, "", null, null);
        fish.createFish(reef, 0, "Tang", "Zebrasoma", 0, now, false, now, 10.0, 0, "", null, null);
        fish.createFish(reef, 0, "Goby", "Gobiodon", 0, now, true, now, 10.0, 0, "", null, null);
        fish.close();
        DbInvertebrates inv = new DbInvertebrates(home);
        inv.open();
        inv.createInvertebrates(reef, 0, "Shrimp", "Lysmata", 0, now, false, now, 5.0, 0, "", null, null);
        inv.createInvertebrates(reef, 0, "Snail", "Turbo", 0, now, true, now, 5.0, 0, "", null, null);
        inv.close();
        DbPlants plants = new DbPlants(home);
        plants.open();
        // Each tank gets one plant, so both rows count 1 plant.
        plants.createPlant("Anubias", reef, 1, null, now, false, now, "", "", "", 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null);
        plants.createPlant("Java fern", nano, 1, null, now, false, now, "", "", "", 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null);
        plants.close();
        DbTestRegistry tests = new DbTestRegistry(home);
        tests.open();
        // pH is kept between 6.5 and 7.5 and KH between 4 and 8. NO3 gets no analysis, so it has
        // no line in the panel.
        int ph = (int) tests.createTestRegistry("pH", 6.5, 7.5, 7, "", "");
        int kh = (int) tests.createTestRegistry("KH", 4, 8, 7, "dKH", "");
        tests.createTestRegistry("NO3", 0, 10, 7, "mg/l", "");
        tests.close();
        DbWaterAnalysis wa = new DbWaterAnalysis(home);
        wa.open();
        // For pH the newer analysis, 7.0, is the one shown; it lies inside 6.5..7.5, so its icon
        // is pass, and the older 6.0 is ignored. KH's 10.0 is above 8, so it shows alert.
        wa.createWaterAnalysis(ph, reef, day(2023, Calendar.MAY, 1), "", 6.0);
        wa.createWaterAnalysis(ph, reef, day(2024, Calendar.MARCH, 12), "", 7.0);
        wa.createWaterAnalysis(kh, reef, day(2024, Calendar.MARCH, 12), "", 10.0);
        wa.close();

        ListElementFragment list = section(2);
        ListView rows = (ListView) list.getView().findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // Reef's position is taken from item 0's title, and Nano is then the other of the two
        // positions.
        int reefRow = ((ListItemsPanel) rows.getAdapter().getItem(0)).getTitle().equals("Reef") ? 0 : 1;
        ListItemsPanel nanoItem = (ListItemsPanel) rows.getAdapter().getItem(1 - reefRow);
        assertEquals("Nano", nanoItem.getTitle());
        assertEquals("Stato: Disattiva", nanoItem.getSubTitle());
        assertEquals(0, nanoItem.getFish());
        assertEquals(0, nanoItem.getInvertebrates());
        assertEquals(1, nanoItem.getPlants());

        View row = rows.getAdapter().getView(reefRow, null, rows);
        assertEquals("Stato: Attiva", ((TextView) row.findViewById(R.id.SubTitle)).getText().toString());
        assertEquals(home.getString(R.string.controlPanelFish) + ": 2", ((TextView) row.findViewById(R.id.txtFish)).getText().toString());
        assertEquals(home.getString(R.string.controlPanelInvertebrates) + ": 1", ((TextView) row.findViewById(R.id.txtInvertebrates)).getText().toString());
        assertEquals(home.getString(R.string.controlPanelPlants) + ": 1", ((TextView) row.findViewById(R.id.txtPlants)).getText().toString());
        // The nested list has two lines, KH first and pH second, each titled "name: latest value".
        ListView tested = (ListView) row.findViewById(R.id.listView);
        assertEquals(2, tested.getAdapter().getCount());
        ListItems khItem = (ListItems) tested.getAdapter().getItem(0);
        ListItems phItem = (ListItems) tested.getAdapter().getItem(1);
        assertEquals("KH: 10.0", khItem.getTitle());
        assertTrue(khItem.getBmp().sameAs(BitmapFactory.decodeResource(home.getResources(), R.drawable.alert)));
        assertEquals("pH: 7.0", phItem.getTitle());
        assertTrue(phItem.getBmp().sameAs(BitmapFactory.decodeResource(home.getResources(), R.drawable.pass)));
        // The test list is as tall as its rows laid out at the list's width.
        int height = tested.getDividerHeight();
        // Two rows have one divider between them. Each row is measured at exactly 400 px wide with
        // an unspecified height; for example, rows of 60 and 72 px with a 2 px divider give 134.
        for (int i = 0; i < 2; i++) {
            View test = tested.getAdapter().getView(i, null, tested);
            test.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
            height += test.getMeasuredHeight();
        }
        assertEquals(height, tested.getLayoutParams().height);

        // Clicking a panel row neither starts an activity nor replaces the fragment in R.id.main.
        rows.performItemClick(row, reefRow, reefRow);
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(list, home.getFragmentManager().findFragmentById(R.id.main));
    }
}
