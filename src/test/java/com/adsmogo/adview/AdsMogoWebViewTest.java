/*
 * Robolectric tests of AdsMogoWebView, the in-app page an ad click opens. An adapter click starts
 * it with the ad link and a key naming the adapter in AdapterRegistry. The first finished page, or
 * a two-second timer when none finishes, sends exactly one click count to the local server and
 * drops the registry entry. Destroying the page first drops the entry with no count. Further tests
 * drive the toolbar, progress bar, sharing, downloads and tel and market links through
 * ShadowWebView's recorded clients.
 */
package com.adsmogo.adview;

import static com.adsmogo.TestSupport.runFor;
import static com.adsmogo.TestSupport.startServer;
import static com.adsmogo.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.adsmogo.adapters.api.FXrXaXcXtXaXlAdapter;
import com.adsmogo.controller.AdapterRegistry;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoWebViewTest {

    private AdServer server;
    private Activity host;
    /** The adapter holds its core weakly; the test keeps it. */
    private AdsMogoCore core;
    private FXrXaXcXtXaXlAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Neither an image nor a link is served; these tests only read the counts the SDK sends.
        server = startServer(null, null);
        host = Robolectric.setupActivity(Activity.class);
        AdsMogoConfigCenter config = new AdsMogoConfigCenter();
        config.setAppid("app1");
        Ration ration = new Ration();
        // nid and type reappear verbatim in the click count, e.g. nid=n1&type=4 below.
        ration.nid = "n1";
        ration.type = 4;
        core = new AdsMogoCore(config);
        adapter = new FXrXaXcXtXaXlAdapter(host, core, ration, "http://ad.test/page");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdsMogoWebView open(Intent intent) {
        // setup runs create, start and resume, so the page has loaded its link and installed its
        // clients before the test looks at it.
        return Robolectric.buildActivity(AdsMogoWebView.class, intent).setup().get();
    }

    private static Intent link(String link) {
        // Only the link extra is set; no sendClickSingleton key is passed.
        return new Intent().putExtra("link", link);
    }

    @Test
    public void adClickOpensThePageAndCountsOneClickWhenItFinishes() throws Exception {
        adapter.onAdClicked();
        // onAdClicked starts the page from the host activity, so the intent is found on the host's
        // shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdsMogoWebView.class.getName(), intent.getComponent().getClassName());
        AdsMogoWebView page = open(intent);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("http://ad.test/page", web.getLastLoadedUrl());

        // Two finishes in a row; the assertions below check that only the first one counts.
        web.getWebViewClient().onPageFinished(page.webView, "http://ad.test/page");
        web.getWebViewClient().onPageFinished(page.webView, "http://ad.test/page");
        List<String> counts = server.awaitCounts(1, 5000);
        // Waiting 300 ms more gives a second count time to arrive before the size is checked.
        runFor(300);
        assertEquals(1, server.counts().size());
        // The tag is empty for a plain click; in the info dialog tests a cancel carries tag=1.
        assertEquals("event=click&appid=app1&nid=n1&type=4&tag=", counts.get(0));
        // The registry entry is gone once the click has been reported.
        assertFalse(AdapterRegistry.getAdapterMap().containsKey(intent.getStringExtra("sendClickSingleton")));
    }

    @Test
    public void anUnfinishedPageCountsTheClickAfterTwoSeconds() throws Exception {
        adapter.onAdClicked();
        open(shadowOf(host).getNextStartedActivity());
        // At 1.5 s with no finished page nothing has been counted yet; by 2.5 s the timer has sent
        // its one count.
        runFor(1500);
        assertTrue(server.counts().isEmpty());
        runFor(1000);
        assertEquals(1, server.awaitCounts(1, 3000).size());
    }

    @Test
    public void aPageClosedBeforeCompletingForgetsItsAdapter() throws Exception {
        adapter.onAdClicked();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The entry exists while the page is open.
        assertTrue(AdapterRegistry.getAdapterMap().containsKey(intent.getStringExtra("sendClickSingleton")));
        // Destroying the page before the timer fires removes the adapter. The 2.3 s wait, past the
        // two-second mark, shows that no count follows.
        Robolectric.buildActivity(AdsMogoWebView.class, intent).setup().destroy();
        assertFalse(AdapterRegistry.getAdapterMap().containsKey(intent.getStringExtra("sendClickSingleton")));
        runFor(2300);
        assertTrue(server.counts().isEmpty());
    }

    @Test
    public void theBarFollowsThePageAndActs() throws Exception {
        AdsMogoWebView page = open(link("http://ad.test/a"));
        ShadowWebView web = shadowOf(page.webView);
        WebView webView = page.webView;
        // With no history, back makes no goBack call.
        tap(page.backButton);
        assertEquals(0, web.getGoBackInvocations());

        web.getWebViewClient().onPageStarted(webView, "http://ad.test/a", null);
        // The refresh button's id tracks loading: 6 while a page loads and 3 once it has finished.
        // A tap while it is 6 does not reload, as the single reload counted below shows.
        assertEquals(6, page.refreshButton.getId());
        tap(page.refreshButton);
        // Two history entries let back work; forward is tried after the next finish.
        web.pushEntryToHistory("http://ad.test/a");
        web.pushEntryToHistory("http://ad.test/b");
        web.getWebViewClient().onPageFinished(webView, "http://ad.test/b");
        assertEquals(3, page.refreshButton.getId());
        tap(page.refreshButton);
        assertEquals(1, web.getReloadInvocations());
        tap(page.backButton);
        assertEquals(1, web.getGoBackInvocations());
        web.getWebViewClient().onPageFinished(webView, "http://ad.test/a");
        tap(page.nextButton);
        assertEquals(1, web.getGoForwardInvocations());

        // Progress below 100 shows the bar, and 100 hides it.
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, page.progressView.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, page.progressView.getVisibility());

        // The view with id 4 shares the page: a chooser wrapping a text intent that carries the
        // URL.
        tap(page.findViewById(4));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://ad.test/a", share.getStringExtra(Intent.EXTRA_TEXT));

        // A download leaves the page as a view intent on the download URL.
        web.getDownloadListener().onDownloadStart("http://ad.test/app.apk", "", "", "", 0);
        assertEquals("http://ad.test/app.apk", shadowOf(page).getNextStartedActivity().getDataString());

        // tel: links are taken over, while ordinary http links stay in the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://ad.test/c"));
        // The view with id 5 closes the page.
        tap(page.findViewById(5));
        assertTrue(page.isFinishing());
    }

    @Test
    public void telAndMarketLinksGoToTheSystemAndClose() {
        // The tel link never reaches the WebView; the page dials and finishes as soon as it opens.
        AdsMogoWebView page = open(link("tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page.webView).getLastLoadedUrl());

        // Robolectric resolves no app for the market link here, so the page shows the asserted
        // toast, starts nothing and still finishes.
        page = open(link("market://details?id=com.example"));
        assertEquals("无可用市场", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}
