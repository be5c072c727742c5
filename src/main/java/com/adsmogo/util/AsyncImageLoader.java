/*
 * Fetches images by URL off the main thread, keeps them per URL and delivers them through
 * ImageCallback on the main looper. loadBitmap checks the shared map under its lock and otherwise
 * starts a thread that runs fetch and posts the result back. The posted task stores the bitmap
 * before calling back, so the callback and any later call for that URL both see it. A failed fetch
 * is only logged: the callback is not called and nothing is stored, so the next request tries
 * again.
 */
package com.adsmogo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from URLs on a background thread and hands them to a callback on the main thread.
 * An image this loader already holds is returned at once; it holds an image from the moment its
 * callback runs.
 */
public class AsyncImageLoader {

    /**
     * Keyed by the exact URL string. It is guarded by its own monitor because the main thread
     * writes it while other threads may read it. This class never removes entries.
     */
    private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread created the
     * loader.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The image at once when held, else null, and then it is loaded and handed to the callback. */
    public Bitmap loadBitmap(final String url, final ImageCallback callback) {
        synchronized (images) {
            if (images.containsKey(url)) {
                return images.get(url);
            }
        }
        // One new thread starts per miss. Two calls for the same URL before the first result
        // arrives each fetch it, and the later result replaces the earlier one in the map.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final Bitmap bitmap = fetch(url);
                    handler.post(new Runnable() {
                        public void run() {
                            synchronized (images) {
                                images.put(url, bitmap);
                            }
                            callback.imageLoaded(bitmap, url);
                        }
                    });
                } catch (IOException e) {
                    L.w("AdsMOGO SDK", e);
                }
            }
        }).start();
        // Null means the image is on its way, not that loading failed.
        return null;
    }

    public Drawable loadDrawable(String url, ImageCallback callback) {
        Bitmap bitmap = loadBitmap(url, callback);
        // Null passes through as null, so callers of this method also receive a not-yet-held image
        // only through the callback.
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    private static Bitmap fetch(String url) throws IOException {
        InputStream is = new URL(url).openStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // BitmapFactory returns null for data it cannot decode. Turning that into an
            // IOException keeps undecodable content out of the map and away from the callback.
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            // The stream is closed on both paths, including when decoding fails.
            is.close();
        }
    }

    /** Receives a loaded image on the main thread. */
    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String url);
    }
}
