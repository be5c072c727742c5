/*
 * Robolectric tests of ShowFullDialog and ShowFullScreenDialog. The full-screen ad opens
 * asynchronously after loading its image from a file URL, so the tests wait on getDialogIsOpened
 * while pumping the looper. The ad then counts down the given seconds, sends a show count on
 * opening and a close count on closing, and its image opens AdsMogoWebView. The click dialog shows
 * a spinner until its image arrives. The framed image dialog lets its Callback decide whether a
 * tap closes it.
 */
package com.adsmogo.adview;

import static com.adsmogo.TestSupport.imageUrl;
import static com.adsmogo.TestSupport.runFor;
import static com.adsmogo.TestSupport.startServer;
import static com.adsmogo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adsmogo.TestSupport;
import com.adsmogo.adapters.api.FXrXaXcXtXaXlAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.model.obj.Ration;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowFullDialogTest {

    private AdServer server;
    private Activity host;
    private AdsMogoCore core;
    private FXrXaXcXtXaXlAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Only the counts matter, so no image or link is served.
        server = startServer(null, null);
        host = Robolectric.setupActivity(Activity.class);
        AdsMogoConfigCenter config = new AdsMogoConfigCenter();
        config.setAppid("app3");
        core = new AdsMogoCore(config);
        Ration ration = new Ration();
        ration.nid = "f1";
        // The ration's type is left unset; the assertions check only the count's prefix.
        adapter = new FXrXaXcXtXaXlAdapter(host, core, ration, "http://ad.test/full");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShowFullDialog showFullAd(String seconds) throws Exception {
        final ShowFullDialog full = new ShowFullDialog(host);
        // seconds is passed as a string; the helper returns once the dialog reports that it is
        // open.
        full.showFullAdDialog(imageUrl(), seconds, adapter);
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                return full.getDialogIsOpened();
            }
        });
        return full;
    }

    @Test
    public void fullAdCountsDownThenClosesAndReportsShowAndClose() throws Exception {
        // With two seconds, the countdown completes well within waitUntil's ten-second limit.
        final ShowFullDialog full = showFullAd("2");
        // The countdown text's parent holds the ad image at index 0 and, as the next test shows,
        // the close control at index 2.
        FrameLayout layout = (FrameLayout) full.countdownText.getParent();
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        // The show count arrives first, carrying this app and ration.
        assertTrue(server.awaitCounts(1, 5000).get(0).startsWith("event=show&appid=app3&nid=f1"));
        // After 300 ms the countdown still shows two seconds left.
        runFor(300);
        assertEquals("广告剩余2秒", full.countdownText.getText().toString());
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                return !full.getDialogIsOpened();
            }
        });
        // The last text shows zero seconds, and the close count follows the show count.
        assertEquals("广告剩余0秒", full.countdownText.getText().toString());
        assertTrue(server.awaitCounts(2, 5000).get(1).startsWith("event=close&appid=app3"));
    }

    @Test
    public void closeButtonClosesAtOnceAndTapOpensTheAd() throws Exception {
        // Thirty seconds keeps the countdown from closing the dialog during the test.
        ShowFullDialog full = showFullAd("30");
        FrameLayout layout = (FrameLayout) full.countdownText.getParent();
        // A tap on the image opens the landing page from the host activity.
        layout.getChildAt(0).performClick();
        assertEquals(AdsMogoWebView.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        layout.getChildAt(2).performClick();
        // One idle lets the close complete before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(full.getDialogIsOpened());
        assertTrue(server.awaitCounts(2, 5000).get(1).startsWith("event=close"));
    }

    @Test
    public void clickDialogShowsASpinnerUntilTheImageComes() throws Exception {
        ShowFullDialog full = new ShowFullDialog(host);
        // There is no waiting here: the dialog is shown at once while its image loads.
        full.showClickDialog(imageUrl());
        FrameLayout layout = (FrameLayout) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        final ViewGroup frame = (ViewGroup) layout.getChildAt(0);
        // Index 0 is the spinner and index 1 the image; their visibility swaps when the image
        // arrives.
        assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                return frame.getChildAt(1).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, frame.getChildAt(0).getVisibility());
        assertNotNull(((ImageView) frame.getChildAt(1)).getDrawable());
    }

    /**
     * Counts onDialogCancel calls across the framed-dialog test.
     */
    private int cancels;

    private ImageView showFramed(ShowFullScreenDialog.Callback callback) {
        // A 40 by 30 bitmap is shown; the test pins the frame's width at 52.
        new ShowFullScreenDialog(host, core, callback).showImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        FrameLayout content = (FrameLayout) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        // The frame view sits at index 0, behind the image at index 1.
        assertTrue(layout.getChildAt(0) instanceof RoundRectView);
        assertEquals(52, layout.getChildAt(0).getLayoutParams().width);
        return (ImageView) layout.getChildAt(1);
    }

    @Test
    public void framedImageClosesOnTapUnlessTheCallbackTakesIt() throws Exception {
        // An array lets the anonymous callback read a flag that the test changes between taps.
        final boolean[] take = {true};
        ShowFullScreenDialog.Callback callback = new ShowFullScreenDialog.Callback() {
            public boolean onImageClick() {
                return take[0];
            }

            public void onDialogCancel() {
                cancels++;
            }
        };
        ImageView image = showFramed(callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the callback returns true it takes the tap, and the dialog stays open.
        image.performClick();
        assertTrue(dialog.isShowing());
        take[0] = false;
        // Returning false lets the tap close the dialog, which reports exactly one cancel.
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels);

        // With no callback, cancelling still sends a close count and starts no activity.
        showFramed(null);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.awaitCounts(1, 5000).get(0).startsWith("event=close&appid=app3"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
