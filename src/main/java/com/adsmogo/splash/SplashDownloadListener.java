/*
 * Sends a download started by the splash landing page to another app, as an ACTION_VIEW intent
 * with the URL; the web view downloads nothing itself.
 */
package com.adsmogo.splash;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * <p>开屏落地页中的下载交给系统处理</p>
 */
final class SplashDownloadListener implements DownloadListener {

	private AdsMogoSplashWebView view;

	SplashDownloadListener(AdsMogoSplashWebView view) {
		this.view = view;
	}

	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
