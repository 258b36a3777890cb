/*
 * Tests the tactics board, which draws a tank's living invertebrates and plants by name and lets
 * each be dragged, storing its x,y in DbTattics. fixtures() launches the app and builds two tanks
 * with items; drawn() records each drawText call's text and x through a recording Canvas, and
 * saved() reads the stored positions by item type. The first test reaches the board from the home
 * tile through the tank list; the second starts it directly and checks that reset moves the
 * drawings but not the saved rows.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbPlants;
import com.velvavia.DB.DbTattics;
import com.velvavia.UI.ListElementActivity;
import com.velvavia.UI.R;
import com.velvavia.UI.TatticsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tactics: tank list from the home tile, the drag board and its saved positions. */
public class TatticsTest extends AppTest {

    /**
     * Id of Reef, the tank whose board the tests open and whose saved rows saved() reads.
     */
    private int reef;

    /** Tanks "Nano" and "Reef"; Reef has a living shrimp, a dead snail and a plant, Nano a plant. */
    private void fixtures() {
        launch();
        Date now = new Date();
        DbFishTank tanks = new DbFishTank(home);
        tanks.open();
        reef = (int) tanks.createFishTank(50, 100, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, now, "Reef", 0, true, 0, null, false, null);
        int nano = (int) tanks.createFishTank(20, 30, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, now, "Nano", 0, true, 0, null, false, null);
        tanks.close();
        DbInvertebrates inv = new DbInvertebrates(home);
        inv.open();
        // The seventh argument false keeps the shrimp living; the snail below is marked true and
        // must not be drawn.
        inv.createInvertebrates(reef, 0, "Shrimp", "Shrimp", 0, now, false, now, 1.0, 0, "", null, null);
        inv.createInvertebrates(reef, 0, "Snail", "Snail", 0, now, true, now, 1.0, 0, "", null, null);
        inv.close();
        DbPlants plants = new DbPlants(home);
        plants.open();
        plants.createPlant("Anubias", reef, 1, null, now, false, now, "", "", "", 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null);
        // Nano's plant must not appear on Reef's board.
        plants.createPlant("Java fern", nano, 1, null, now, false, now, "", "", "", 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null);
        plants.close();
    }

    private TatticsActivity openBoard() {
        // The id extra names the tank, the same extra the tank list sends.
        return start(TatticsActivity.class, new Intent().putExtra("id", reef));
    }

    private static View board(TatticsActivity act) {
        return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void drag(View board, int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        // One gesture: down at the start point, a move to the midpoint, up at the target, 0, 10
        // and 20 ms after the same down time.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Names the board draws, each with the x where it is drawn. */
    private static List<String> drawn(View board) {
        final List<String> out = new ArrayList<String>();
        // Only this drawText overload is recorded, with x truncated to int, so "Shrimp@500" means
        // the name drawn at x 500.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text + "@" + (int) x);
            }
        };
        board.draw(canvas);
        return out;
    }

    /** Saved positions of the tank, keyed by type and x,y. */
    private Map<String, String> saved() {
        DbTattics db = new DbTattics(home);
        db.open();
        Cursor cs = db.fetchAllTatticsByFishTank(reef);
        Map<String, String> out = new HashMap<String, String>();
        for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext())
            out.put(cs.getString(cs.getColumnIndex("type")), cs.getInt(cs.getColumnIndex("x")) + "," + cs.getInt(cs.getColumnIndex("y")));
        cs.close();
        db.close();
        return out;
    }

    @Test
    public void tankPickedFromTheTileShowsItsLivingItemsAndDraggingSavesThem() {
        fixtures();
        home.findViewById(R.id.imgTattics).performClick();
        // The tile starts the tank list with token 16.
        assertEquals(16, shadowOf(home).peekNextStartedActivity().getIntExtra("token", 0));
        ListElementActivity tanks = next(home, ListElementActivity.class);
        ListView rows = (ListView) tanks.findViewById(R.id.listItems);
        assertEquals(3, rows.getAdapter().getCount());
        // Row 1 is Reef, as the id extra checked next shows.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(reef, shadowOf(tanks).peekNextStartedActivity().getIntExtra("id", 0));
        TatticsActivity act = next(tanks, TatticsActivity.class);

        assertEquals(act.getString(R.string.tatticsInfo), message());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        View board = board(act);
        // Only the living shrimp and Reef's plant are drawn, both at x 0; the dead snail and
        // Nano's plant are not.
        assertEquals(Arrays.asList("Shrimp@0", "Anubias@0"), drawn(board));
        Map<String, String> start = new HashMap<String, String>();
        start.put("I", "0,0");
        start.put("P", "0,0");
        // Opening the board has already saved a 0,0 row for each type.
        assertEquals(start, saved());

        // Both items sit at 100,100; the first drag takes the plant, drawn last and so on top, to
        // 300,400, leaving the shrimp for the second drag to take to 500,50.
        drag(board, 100, 100, 300, 400);
        drag(board, 100, 100, 500, 50);
        Map<String, String> moved = new HashMap<String, String>();
        moved.put("I", "500,50");
        moved.put("P", "300,400");
        assertEquals(moved, saved());
        assertEquals(Arrays.asList("Shrimp@500", "Anubias@300"), drawn(board));

        // Menu action 1 closes the board; reopening shows no new dialog, so the info message is
        // not repeated, and the items come back where they were saved.
        menu(act, 1);
        assertTrue(act.isFinishing());
        int shown = ShadowDialog.getShownDialogs().size();
        TatticsActivity again = openBoard();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(Arrays.asList("Shrimp@500", "Anubias@300"), drawn(board(again)));
        assertEquals(moved, saved());
    }

    @Test
    public void resetPutsItemsBackOnScreenOnlyUntilDragged() {
        fixtures();
        View board = board(openBoard());
        drag(board, 100, 100, 300, 400);
        drag(board, 100, 100, 500, 50);
        // Nothing is left at 100,100, so this drag moves nothing and saves nothing.
        drag(board, 100, 100, 700, 700);
        Map<String, String> moved = new HashMap<String, String>();
        moved.put("I", "500,50");
        moved.put("P", "300,400");
        assertEquals(moved, saved());

        TatticsActivity act = (TatticsActivity) board.getContext();
        // Menu action 0 draws both items back at x 0 but leaves their saved rows as they were.
        menu(act, 0);
        assertEquals(Arrays.asList("Shrimp@0", "Anubias@0"), drawn(board));
        assertEquals(moved, saved());

        // After the reset the plant is on top at the touch point again, so only its saved row
        // moves, to 700,700.
        drag(board, 100, 100, 700, 700);
        moved.put("P", "700,700");
        assertEquals(moved, saved());
        // Neither the drags nor the reset started another screen.
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
