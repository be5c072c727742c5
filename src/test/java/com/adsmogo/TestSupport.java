/*
 * Shared helpers for the Robolectric tests. They start the local AdServer and aim the SDK's
 * reporting at it, pump the main looper while real background threads work, and send touches to
 * views. Results that SDK threads post to the main looper reach the views only when it is idled,
 * whether through waitUntil, runFor or a test's own idle call.
 */
package com.adsmogo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import adserver.AdServer;

import java.io.File;

/** Helpers of the Robolectric tests: the ad server stand-in, waiting, touching. */
public final class TestSupport {

    /** A condition to wait for. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private TestSupport() {
    }

    /** A PNG that the SDK ships, as a file and as a URL. */
    public static File image() throws Exception {
        // Read from the test classpath; its file: URI lets URL.openStream in the SDK read it with
        // no network.
        return new File(TestSupport.class.getResource("/com/adsmogo/assets/webview_bar_close.png").toURI());
    }

    public static String imageUrl() throws Exception {
        return image().toURI().toString();
    }

    /** Starts the stand-in on a free port and points the SDK at it. */
    public static AdServer startServer(File image, String link) throws Exception {
        // Port 0 asks for any free port. The values "n7", "9" and "cd 1" come back as nid, type
        // and data in the splash click count that AdsMogoSplashTest expects.
        AdServer server = new AdServer(0, image, link, "n7", "9", "cd 1");
        server.start();
        // serverUrl is static, so each setUp overwrites it and the most recently started server
        // receives all counts.
        AdsMogoConfigCenter.serverUrl = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait, so one that already holds returns without
        // idling the looper. fail throws, which ends the loop.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            // Idling runs the tasks that other threads have posted to the main looper since the
            // last pass, such as image callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for the given real time. */
    public static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Unlike waitUntil, this always runs the full time; tests use it to show that something
        // did not happen.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A press and release on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one instant and the point (1,1), so the view sees a press and release
        // in place rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
