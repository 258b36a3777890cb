package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.DatePicker;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbDiary;
import com.velvavia.UI.DiaryActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;
import com.velvavia.UTIL.UtilConst;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Calendar;

/** Diary. */
public class DiaryTest extends AppTest {

    @Test
    public void diaryAddEditDelete() {
        launch();
        ListElementFragment list = section(UtilConst.nDiaryActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        DiaryActivity form = next(home, DiaryActivity.class);
        ((DatePicker) view(form, R.id.dtDateToStart)).updateDate(2024, 2, 5);
        type(form, R.id.txtDes, "Nuove piante");
        type(form, R.id.txtNote, "Anubias e muschio");
        menu(form, 0);
        assertTrue(form.isFinishing());

        DbDiary db = new DbDiary(home).open();
        Cursor c = db.fetchAllDiary();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("_id"));
        assertEquals("Anubias e muschio", c.getString(c.getColumnIndex("note")));
        assertTrue(c.getString(c.getColumnIndex("date")).startsWith("05/03/2024"));
        assertEquals(2, rows(list).getCount());
        assertEquals("05/03/2024 - Nuove piante", ((ListItems) rows(list).getItem(0)).getTitle());

        rowAction(list, 1, 0);
        DiaryActivity edit = next(home, DiaryActivity.class);
        assertEquals("Nuove piante", text(edit, R.id.txtDes));
        assertEquals(5, ((DatePicker) view(edit, R.id.dtDateToStart)).getDayOfMonth());
        type(edit, R.id.txtDes, "Piante potate");
        menu(edit, 0);
        c = db.fetchDiaryByID(id);
        c.moveToFirst();
        assertEquals("Piante potate", c.getString(c.getColumnIndex("title")));
        assertEquals("05/03/2024 - Piante potate", ((ListItems) rows(list).getItem(0)).getTitle());

        rowAction(list, 2, 0);
        assertEquals(0, db.fetchAllDiary().getCount());
        assertEquals(1, rows(list).getCount());
        db.close();
    }

    @Test
    public void diaryKeepsMinutesListsNewestFirstAndOpensAnyStoredDate() {
        launch();
        DbDiary db = new DbDiary(home).open();
        db.createDiary(day(2024, Calendar.JANUARY, 20), "Gennaio", "");
        db.createDiary(day(2024, Calendar.MARCH, 5), "Marzo", "");
        Cursor c = db.fetchAllDiary();
        c.moveToFirst();
        assertEquals("05/03/2024 10:35", col(c, "date"));
        ListElementFragment list = section(UtilConst.nDiaryActivity);
        assertEquals("05/03/2024 - Marzo", ((ListItems) rows(list).getItem(0)).getTitle());
        rowAction(list, 1, 0);
        assertEquals(Arrays.asList(2024, Calendar.MARCH, 5), picked(next(home, DiaryActivity.class), R.id.dtDateToStart));

        // A date stored without its time still opens the entry.
        store("diary", "date", "05/03/2024");
        rowAction(list, 1, 0);
        assertEquals("Marzo", text(next(home, DiaryActivity.class), R.id.txtDes));
        db.close();
    }

    @Test
    public void diaryNeedsTitle() {
        launch();
        ListElementFragment list = section(UtilConst.nDiaryActivity);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        DiaryActivity form = next(home, DiaryActivity.class);
        type(form, R.id.txtNote, "Senza titolo");
        menu(form, 0);
        assertEquals(home.getString(R.string.noDiary), message());
        assertFalse(form.isFinishing());
        assertEquals(0, new DbDiary(home).open().fetchAllDiary().getCount());
    }

}
