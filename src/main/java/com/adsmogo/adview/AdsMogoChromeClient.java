/*
 * Feeds the web view's load percent into the page's progress strip.
 */
package com.adsmogo.adview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's load progress in AdsMogoWebView's strip until it reaches 100. */
final class AdsMogoChromeClient extends WebChromeClient {

    private final AdsMogoWebView view;

    AdsMogoChromeClient(AdsMogoWebView view) {
        this.view = view;
    }

    public void onProgressChanged(WebView webView, int newProgress) {
        view.progressView.setProgress(newProgress);
        // The strip is hidden at 100; a new page that starts below 100 shows it again.
        view.progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
