/*
 * Robolectric tests of AdsMogoSplashWebView, the landing page opened from a splash. open sets the
 * static splash listener and starts the page with a link, an optional AdapterRegistry key and an
 * optional isSplash mark. A finished page tells the registered adapter once, and the adapter sends
 * one click count. Further tests drive the toolbar, sharing, the links the page hands to the
 * system (tel, market, audio and video) and the back key, which closes the splash only when the
 * page was opened from it.
 */
package com.adsmogo.splash;

import static com.adsmogo.TestSupport.startServer;
import static com.adsmogo.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.adsmogo.adapters.api.FXrXaXcXtXaXlAdapter;
import com.adsmogo.controller.AdapterRegistry;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.model.obj.Ration;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoSplashWebViewTest {

    private int closes;
    /** The adapter holds its core weakly; the test keeps it. */
    private AdsMogoCore core;

    private AdsMogoSplashWebView open(String link, String key, String splash) {
        // The listener is static, so each open replaces the previous one; this one only counts
        // closes.
        AdsMogoSplash.splashListener = new AdsMogoSplashListener() {
            public void onSplashSucceed() {
            }

            public void onSplashError(String message) {
            }

            public void onSplashClose() {
                closes++;
            }
        };
        // The tests pass "" or null when there is no key, and null when the page is not marked as
        // a splash.
        Intent intent = new Intent().putExtra("link", link).putExtra("sendClickSingleton", key)
                .putExtra("isSplash", splash);
        return Robolectric.buildActivity(AdsMogoSplashWebView.class, intent).setup().get();
    }

    @Test
    public void loadsTheLinkAndTellsTheWaitingAdapterOnceWhenComplete() throws Exception {
        AdServer server = startServer(null, null);
        try {
            AdsMogoConfigCenter config = new AdsMogoConfigCenter();
            config.setAppid("app2");
            Ration ration = new Ration();
            ration.nid = "s1";
            Activity host = Robolectric.setupActivity(Activity.class);
            core = new AdsMogoCore(config);
            // The adapter is registered under "k1" by hand, as onAdClicked does in
            // AdsMogoWebViewTest, and the page receives that key.
            AdapterRegistry.getAdapterMap().put("k1", new FXrXaXcXtXaXlAdapter(host, core, ration, "http://ad.test/s"));

            AdsMogoSplashWebView page = open("http://ad.test/s", "k1", null);
            ShadowWebView web = shadowOf(page.webView);
            assertEquals("http://ad.test/s", web.getLastLoadedUrl());
            // Two finishes, yet only one click count follows.
            web.getWebViewClient().onPageFinished(page.webView, "http://ad.test/s");
            web.getWebViewClient().onPageFinished(page.webView, "http://ad.test/s");
            assertTrue(server.awaitCounts(1, 5000).get(0).startsWith("event=click&appid=app2&nid=s1"));
            // The first count arrived without idling the main looper, so a plain sleep is enough
            // to give a second one time to arrive.
            Thread.sleep(300);
            assertEquals(1, server.counts().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theBarFollowsThePageAndActs() {
        AdsMogoSplashWebView page = open("http://ad.test/a", "", null);
        ShadowWebView web = shadowOf(page.webView);
        WebView webView = page.webView;
        web.getWebViewClient().onPageStarted(webView, "http://ad.test/a", null);
        // As on the ad page, the refresh id is 6 while loading and 3 after a finish.
        assertEquals(6, page.refreshButton.getId());
        web.pushEntryToHistory("http://ad.test/a");
        web.pushEntryToHistory("http://ad.test/b");
        web.getWebViewClient().onPageFinished(webView, "http://ad.test/b");
        assertEquals(3, page.refreshButton.getId());
        tap(page.refreshButton);
        assertEquals(1, web.getReloadInvocations());
        tap(page.backButton);
        assertEquals(1, web.getGoBackInvocations());
        // Right after going back, with no finish in between, forward makes no goForward call.
        tap(page.forwardButton);
        assertEquals(0, web.getGoForwardInvocations());

        tap(page.findViewById(4));
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://ad.test/a", share.getStringExtra(Intent.EXTRA_TEXT));
        // An http link ending in an upper-case .MP4 is taken over, while the https link ending in
        // .mp4 is left to the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://ad.test/v.MP4"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://ad.test/v.mp4"));
        tap(page.findViewById(5));
        assertTrue(page.isFinishing());
    }

    @Test
    public void specialLinksGoToTheSystem() {
        AdsMogoSplashWebView page = open("tel:10086", null, null);
        // tel opens the dialer, and the WebView loads nothing.
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertNull(shadowOf(page.webView).getLastLoadedUrl());

        page = open("market://details?id=com.example", null, null);
        assertEquals("无可用市场", ShadowToast.getTextOfLatestToast());

        page = open("http://ad.test/song.mp3", null, null);
        assertEquals("audio/*", shadowOf(page).getNextStartedActivity().getType());
        page = open("http://ad.test/clip.mp4", null, null);
        assertEquals("video/*", shadowOf(page).getNextStartedActivity().getType());
    }

    @Test
    public void backFinishesAndClosesTheSplashOnlyWhenOpenedFromIt() {
        AdsMogoSplashWebView page = open("http://ad.test/a", "", null);
        // Back always finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(0, closes);

        page = open("http://ad.test/a", "", "Splash");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // Only a page opened with isSplash set to "Splash" calls onSplashClose.
        assertEquals(1, closes);
    }
}
