package com.velvavia.UTIL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the picture at the given address off the main thread and shows it in the view once
 * it arrives. A null view or a failed download leaves everything as it was.
 */
public class UtilWebImage extends AsyncTask<String, Void, Bitmap> {

    private ImageView imgView;

    public UtilWebImage(ImageView imgView) {
        this.imgView = imgView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Adapters pass their icon before checking it, so a missing view skips the download.
        if (imgView == null)
            return null;

        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread; a null result (bad address, no network, not an image) keeps
        // the current picture.
        if (result != null)
            imgView.setImageBitmap(result);
    }
}
