/*
 * Robolectric tests of AdsMogoSplash's cache cycle against the local server, which serves an
 * image, a link and click data. With no cached image, the splash closes at once and downloads the
 * next one into the app's data directory, storing its link and click data in the splash
 * preferences. The next splash shows the cached image and reports success. It then either closes
 * after its display time or, when tapped, opens the landing page and counts a click. When the
 * server has no splash, the cached image is still shown and then the cache and link are removed.
 */
package com.adsmogo.splash;

import static com.adsmogo.TestSupport.image;
import static com.adsmogo.TestSupport.runFor;
import static com.adsmogo.TestSupport.startServer;
import static com.adsmogo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.adsmogo.TestSupport;
import com.adsmogo.util.AdsMogoUtilTool;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoSplashTest {

    private AdServer server;
    private Activity host;
    private FrameLayout container;
    private File cached;
    private SharedPreferences preferences;
    private int succeeds;
    private int closes;

    private final AdsMogoSplashListener listener = new AdsMogoSplashListener() {
        public void onSplashSucceed() {
            succeeds++;
        }

        public void onSplashError(String message) {
        }

        public void onSplashClose() {
            closes++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer(image(), "http://ad.test/splash");
        host = Robolectric.setupActivity(Activity.class);
        container = new FrameLayout(host);
        // The cache file named by getImageName lives directly in the app's data directory.
        // Deleting it here and in tearDown makes each test start without one.
        cached = new File("/data/data/" + host.getPackageName() + "/" + AdsMogoUtilTool.getImageName("app7"));
        cached.delete();
        preferences = host.getSharedPreferences(AdsMogoSplash.PREFERENCES, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
        cached.delete();
    }

    private void splash() {
        // Constructing the splash starts it; 320 by 480 is the size passed.
        new AdsMogoSplash(host, "app7", container, 320, 480, listener);
    }

    private void firstSplashClosesAtOnceAndCachesTheNext() throws Exception {
        splash();
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                // All three must hold: the listener has closed, the image file exists and the
                // click data is stored.
                return closes == 1 && cached.isFile() && preferences.contains("clickData");
            }
        });
        // Nothing was shown: no success and no view in the container.
        assertEquals(0, succeeds);
        assertEquals(0, container.getChildCount());
        assertEquals("http://ad.test/splash", preferences.getString("clickLink", null));
        // The cached file has the same length as the served image.
        assertEquals(image().length(), cached.length());
        // Reset, so that later checks count only closes of the next splash.
        closes = 0;
    }

    private void shown() throws Exception {
        splash();
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                return succeeds == 1;
            }
        });
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void cachedSplashOpensTheLandingPageAndReportsTheClickOnTap() throws Exception {
        firstSplashClosesAtOnceAndCachesTheNext();
        shown();
        // A tap on the shown image opens the splash landing page, marked as coming from the
        // splash.
        container.getChildAt(0).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdsMogoSplashWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://ad.test/splash", intent.getStringExtra("link"));
        assertEquals("Splash", intent.getStringExtra("isSplash"));
        // nid, type and data come from the values startServer gives the server; the space in "cd
        // 1" is form-encoded as +.
        assertEquals("event=click&appid=app7&nid=n7&type=9&tag=&data=cd+1", server.awaitCounts(1, 5000).get(0));
        // Waiting 3.5 s shows that, after a tap, the splash does not close by itself within that
        // time.
        runFor(3500);
        assertEquals(0, closes);
    }

    @Test
    public void cachedSplashClosesAfterTheDisplayTime() throws Exception {
        firstSplashClosesAtOnceAndCachesTheNext();
        shown();
        // At 2.5 s the splash is still up; the close follows later.
        runFor(2500);
        assertEquals(0, closes);
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                return closes == 1;
            }
        });
    }

    @Test
    public void noSplashAtTheServerRemovesTheCache() throws Exception {
        cached.getParentFile().mkdirs();
        // Files.copy fails on an existing target, which setUp's delete rules out.
        Files.copy(image().toPath(), cached.toPath());
        preferences.edit().putString("clickLink", "http://ad.test/old").commit();
        // From here on the server offers no splash.
        server.setSplash(null, null);
        splash();
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                return !cached.exists() && !preferences.contains("clickLink");
            }
        });
        // The cached image was still shown before the cache was removed.
        assertEquals(1, succeeds);
    }
}
