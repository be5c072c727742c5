/*
 * Passes any download that the landing page starts to another app as a view intent.
 */
package com.adsmogo.adview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download in AdsMogoWebView to the system. */
final class AdsMogoDownloadListener implements DownloadListener {

    private final AdsMogoWebView view;

    AdsMogoDownloadListener(AdsMogoWebView view) {
        this.view = view;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // The web view downloads nothing itself; the URL goes out as ACTION_VIEW, and the app that
        // takes it does the download.
        view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
