/*
 * Downloads an image on a new background thread for each call, decodes it there, and posts the
 * bitmap to the main thread, because only that thread may touch the view.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lorlenix.wygamesdk.view.loading.MainLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a configured image (logo, login buttons) off the main thread; on failure the view keeps
 * what it shows.
 */
public class ImageLoader {

    public static void load(final String url, final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which ends the thread
                    // without touching the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    if (bitmap == null) {
                        return;
                    }
                    // Nothing is cached, so each call downloads the image again; when two loads
                    // target one view, the one that finishes last wins.
                    MainLooper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A malformed url, a network error and a read error all end here.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
