package com.adsmogo.util;

import static com.adsmogo.TestSupport.imageUrl;
import static com.adsmogo.TestSupport.runFor;
import static com.adsmogo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.os.Looper;

import com.adsmogo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void pngSizeFollowsTheDensity() {
        String[] qualifiers = {"mdpi", "hdpi", "xhdpi"};
        int[] sizes = {1, 2, 3};
        for (int i = 0; i < qualifiers.length; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            assertEquals(qualifiers[i], sizes[i], AdsMogoScreenCalc.getPngSize(RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void imageLoaderHandsOverOnTheMainThreadThenHoldsTheImage() throws Exception {
        final List<Bitmap> loaded = new ArrayList<Bitmap>();
        AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Bitmap bitmap, String url) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                loaded.add(bitmap);
            }
        };
        AsyncImageLoader loader = new AsyncImageLoader();
        assertNull(loader.loadBitmap(imageUrl(), callback));
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                return loaded.size() == 1;
            }
        });
        assertSame(loaded.get(0), loader.loadBitmap(imageUrl(), callback));

        assertNull(loader.loadBitmap("file:/no/such/image.png", callback));
        assertNull(loader.loadDrawable("http://localhost:1/image.png", callback));
        runFor(500);
        assertEquals(1, loaded.size());
    }
}
