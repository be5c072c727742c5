/*
 * Drives AdsMogoWebView's state from page events: the loading state when a page starts, then a bar
 * refresh and page completion when it finishes.
 */
package com.adsmogo.adview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps AdsMogoWebView's bar in step with the page, and hands special links to the system. */
final class AdsMogoWebViewClient extends WebViewClient {

    private final AdsMogoWebView view;

    AdsMogoWebViewClient(AdsMogoWebView view) {
        this.view = view;
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        AdsMogoWebView.showLoadingState(view);
    }

    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        AdsMogoWebView.refreshBarState(view);
        // Completion runs after the bar refresh on every finished page, including pages reached by
        // later navigation.
        AdsMogoWebView.completePage(view);
    }

    /** A tel: or market: link is not loaded. */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true keeps the WebView from loading the URL; handleSpecialUrl answers -1 for a
        // link it leaves to the page.
        return view.handleSpecialUrl(url) != -1;
    }
}
