package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import com.velvavia.DB.DbOptions;
import com.velvavia.UI.HomePageActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;

import org.junit.Test;

/** J1 launch and J2 navigate. */
public class LaunchTest extends AppTest {

    @Test
    public void launchCreatesDatabaseDrawerHomeAndReleaseNote() {
        launch();
        DbOptions opt = new DbOptions(home);
        opt.open();
        Cursor cs = opt.fetchOptions();
        assertEquals(1, cs.getCount());
        cs.moveToFirst();
        assertEquals(18, cs.getInt(cs.getColumnIndex("extra1")));
        cs.close();
        opt.close();

        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        assertEquals(29, drawer.getAdapter().getCount());
        for (int header : new int[] {1, 7, 12, 17, 22, 26})
            assertFalse(drawer.getAdapter().isEnabled(header));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main) instanceof HomePageActivity);
        assertEquals(home.getString(R.string.Release18), message());
    }

    @Test
    public void drawerRowOpensSectionAndBackReturnsHome() {
        ListElementFragment list = section(3);
        assertNotNull(list);
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) list.getView().findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.title_activity_fish_tank), bar.getSubtitle().toString());
        home.onBackPressed();
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main) instanceof HomePageActivity);
    }
}
