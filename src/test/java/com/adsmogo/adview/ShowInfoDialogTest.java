/*
 * Robolectric tests of ShowInfoDialog, the app-download dialog, in its three layouts: text only, a
 * portrait list of screenshots and a landscape gallery. Each test waits until every image has
 * loaded from file URLs, then taps download or cancel, or presses back. In portrait, download
 * counts a click and opens the ad link in a page; in landscape it hands the APK to
 * DownloadManager. Cancel and back count a click tagged 1 and report the close.
 */
package com.adsmogo.adview;

import static com.adsmogo.TestSupport.imageUrl;
import static com.adsmogo.TestSupport.startServer;
import static com.adsmogo.TestSupport.tap;
import static com.adsmogo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.adsmogo.TestSupport;
import com.adsmogo.adapters.api.PublicCustomAdapter;
import com.adsmogo.model.obj.Ration;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowInfoDialogTest {

    private AdServer server;
    private Activity host;
    private AdsMogoLayout layout;

    @Before
    public void setUp() throws Exception {
        server = startServer(null, null);
        host = Robolectric.setupActivity(Activity.class);
        // The layout supplies the core that the adapter uses, so the counts carry appid=app5.
        layout = new AdsMogoLayout(host, "app5");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShowInfoDialog show(int screenshots, boolean landscape) throws Exception {
        List<String> images = new ArrayList<String>();
        for (int i = 0; i < screenshots; i++) {
            images.add(imageUrl());
        }
        Ration ration = new Ration();
        ration.nid = "i1";
        // The ration's type is left unset, and the counts carry type=0.
        PublicCustomAdapter adapter = new PublicCustomAdapter(host, layout.adsMogoCore, ration, "http://ad.test/app");
        // The dialog receives an image URL, a title, a description, the screenshot URLs, a package
        // name and the orientation; the package name becomes the APK's file name.
        final ShowInfoDialog dialog = new ShowInfoDialog(1, "http://ad.test/app.apk", layout, host, imageUrl(),
                "Game", "A game", images, "com.example.game", landscape, adapter);
        dialog.show();
        // The views waited on are the one with id 0x07DD and the screenshots at ids 1000 upward,
        // in order.
        final List<Integer> ids = new ArrayList<Integer>(Arrays.asList(0x07DD));
        for (int i = 0; i < screenshots; i++) {
            ids.add(1000 + i);
        }
        waitUntil(new TestSupport.Condition() {
            public boolean holds() {
                for (int id : ids) {
                    // A view whose drawable is still null has not received its image yet.
                    if (((ImageView) dialog.findViewById(id)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        return dialog;
    }

    private static Button button(View view, String text) {
        // Searches the view tree depth-first for a Button with exactly this text; returns null
        // when none matches.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void downloadCountsAndOpensTheLink(ShowInfoDialog dialog) throws Exception {
        // The download button, found by its label.
        tap(button(dialog.getWindow().getDecorView(), "下   载"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("http://ad.test/app", intent.getStringExtra("link"));
        // No adapter key is passed to the opened page.
        assertNull(intent.getStringExtra("sendClickSingleton"));
        // Waits for two counts; only the click with an empty tag is checked.
        assertTrue(server.awaitCounts(2, 5000).contains("event=click&appid=app5&nid=i1&type=0&tag="));
    }

    private void cancelCountsAClickTaggedOneAndReportsTheClose(ShowInfoDialog dialog, boolean backKey)
            throws Exception {
        if (backKey) {
            // The back key goes straight to the dialog's onKeyDown, as the system would deliver
            // it.
            dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            tap(button(dialog.getWindow().getDecorView(), "取   消"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        List<String> counts = server.awaitCounts(3, 5000);
        // Besides the close report, a cancel counts as a click tagged 1.
        assertTrue(counts.contains("event=click&appid=app5&nid=i1&type=0&tag=1"));
        assertTrue(counts.contains("event=close&appid=app5"));
    }

    @Test
    public void textOnlyDialog() throws Exception {
        downloadCountsAndOpensTheLink(show(0, false));
    }

    @Test
    public void textOnlyDialogCancel() throws Exception {
        cancelCountsAClickTaggedOneAndReportsTheClose(show(0, false), false);
    }

    @Test
    public void portraitListDialog() throws Exception {
        downloadCountsAndOpensTheLink(show(2, false));
    }

    @Test
    public void portraitListDialogBackKey() throws Exception {
        cancelCountsAClickTaggedOneAndReportsTheClose(show(2, false), true);
    }

    @Test
    public void landscapeGalleryDialogDownloadsTheApk() throws Exception {
        // Three screenshots in landscape give the gallery layout.
        ShowInfoDialog dialog = show(3, true);
        tap(button(dialog.getWindow().getDecorView(), "下   载"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        DownloadManager manager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is made, with the APK URL, the title as its download title and the
        // package-named file as its destination.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://ad.test/app.apk", shadowOf(request).getUri().toString());
        assertEquals("Game", shadowOf(request).getTitle());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/com.example.game.apk"));
    }

    @Test
    public void landscapeGalleryDialogCancel() throws Exception {
        cancelCountsAClickTaggedOneAndReportsTheClose(show(1, true), false);
    }
}
