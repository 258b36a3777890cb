/*
 * Checks the fish tank form's picture from two sources: an image address fetched over HTTP and a
 * photo returned by the camera intent. A local HttpServer, stopped after each test, serves a
 * generated PNG so the form's download can be observed. shown() then polls until the image view
 * holds a bitmap. Each test saves the form, reads the tank row back, refreshes the list to check
 * the grid cell, and reopens the tank for editing to see the picture again.
 */
package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbFishTank;
import com.velvavia.UI.FishTankActivity;
import com.velvavia.UI.ListElementFragment;
import com.velvavia.UI.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Picture: image address and camera photo in the fish tank form, kept and listed. */
public class PictureTest extends AppTest {

    /**
     * Set by serve() and left null in a test that never calls it, which stopServer checks before
     * stopping.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /**
     * Encodes the bitmap as PNG at quality 100, serves it at /fish.png on the loopback address and
     * returns its URL. Port 0 lets the system choose a free port, so the URL is built from the
     * address actually bound. sendResponseHeaders gets the exact body length before the body is
     * written.
     */
    private String serve(Bitmap picture) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fish.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fish.png";
    }

    /** Idles the main looper until the view shows a bitmap, waiting at most a few seconds. */
    private static Bitmap shown(ImageView view) throws InterruptedException {
        // 250 rounds with a 20 ms sleep each give about 5 s of waiting. Every round idles first,
        // so work posted to the main looper can reach the view before the check. The method
        // returns null if no BitmapDrawable appears.
        for (int i = 0; i < 250; i++) {
            idle();
            if (view.getDrawable() instanceof BitmapDrawable)
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Returns the tank cursor already on its first row, and the caller closes the cursor.
     */
    private Cursor tanks() {
        DbFishTank db = new DbFishTank(home);
        db.open();
        Cursor cs = db.fetchAllFishTanks();
        cs.moveToFirst();
        return cs;
    }

    @Test
    public void imageAddressShowsTheDownloadedPictureAndSaveKeepsTheAddress() throws Exception {
        Bitmap picture = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        String url = serve(picture);

        ListElementFragment list = section(3);
        // Menu item 10 opens an empty FishTankActivity, whose image view starts without a
        // drawable.
        list.onOptionsItemSelected(new RoboMenuItem(10));
        FishTankActivity form = next(home, FishTankActivity.class);
        type(form, R.id.txtName, "Reef");
        ImageView img = (ImageView) view(form, R.id.imgFishTank);
        assertNull(img.getDrawable());
        // Typing the address is enough to start the download, and the 12 x 8 red bitmap must
        // arrive with its size unchanged.
        type(form, R.id.txtUrlImage, url);
        Bitmap got = shown(img);
        assertNotNull(got);
        assertEquals(12, got.getWidth());
        assertEquals(8, got.getHeight());
        menu(form, 0);
        assertTrue(form.isFinishing());

        // After saving, the row keeps the address in urlImage and has no picture blob.
        Cursor cs = tanks();
        assertEquals(url, cs.getString(cs.getColumnIndex("urlImage")));
        assertNull(cs.getBlob(cs.getColumnIndex("picture")));
        cs.close();

        // onResume reloads the grid, and the cell's icon is also loaded from the address.
        list.onResume();
        assertEquals(url, ((ListItems) grid(list).getItem(0)).urlImage);
        GridView gridView = (GridView) list.getView().findViewById(R.id.gridElement);
        View cell = grid(list).getView(0, null, gridView);
        assertNotNull(shown((ImageView) cell.findViewById(R.id.ivIcon)));

        // Row action 1 on item 0 opens the edit form, which fills in the address and downloads the
        // picture again.
        rowAction(list, 1, 0);
        FishTankActivity edit = next(home, FishTankActivity.class);
        assertEquals(url, text(edit, R.id.txtUrlImage));
        Bitmap again = shown((ImageView) view(edit, R.id.imgFishTank));
        assertNotNull(again);
        assertEquals(12, again.getWidth());
    }

    @Test
    public void cameraPhotoIsShownAndSavedAsPicture() {
        ListElementFragment list = section(3);
        list.onOptionsItemSelected(new RoboMenuItem(10));
        FishTankActivity form = next(home, FishTankActivity.class);
        type(form, R.id.txtName, "Nano");
        view(form, R.id.imgCamera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera result carries the bitmap in the "data" extra. The form scales the shown
        // bitmap to the view's width and keeps the 160:120 ratio; for example, a 320 px wide view
        // gives 320 * 120 / 160 = 240 px height, using integer division.
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
        ImageView img = (ImageView) view(form, R.id.imgFishTank);
        Bitmap got = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertEquals(img.getWidth(), got.getWidth());
        assertEquals(img.getWidth() * 120 / 160, got.getHeight());
        menu(form, 0);
        assertTrue(form.isFinishing());

        // The photo is stored as a decodable blob with an empty urlImage. The grid item and the
        // edit form then show a bitmap of the stored size.
        Cursor cs = tanks();
        byte[] blob = cs.getBlob(cs.getColumnIndex("picture"));
        assertEquals("", cs.getString(cs.getColumnIndex("urlImage")));
        cs.close();
        assertNotNull(blob);
        Bitmap kept = BitmapFactory.decodeByteArray(blob, 0, blob.length);
        assertNotNull(kept);

        list.onResume();
        Bitmap listed = ((ListItems) grid(list).getItem(0)).getBmp();
        assertEquals(kept.getWidth(), listed.getWidth());
        assertEquals(kept.getHeight(), listed.getHeight());

        rowAction(list, 1, 0);
        FishTankActivity edit = next(home, FishTankActivity.class);
        ImageView again = (ImageView) view(edit, R.id.imgFishTank);
        assertEquals(kept.getWidth(), ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
    }
}
