/*
 * Keeps the splash landing page's toolbar in step with loading, and completes the page on every
 * finished load.
 */
package com.adsmogo.splash;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * <p>开屏落地页的WebViewClient：按页面状态更新工具栏，特殊链接交给系统</p>
 */
final class SplashWebViewClient extends WebViewClient {

	private AdsMogoSplashWebView view;

	SplashWebViewClient(AdsMogoSplashWebView view) {
		this.view = view;
	}

	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		view.showPageLoading();
	}

	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		view.showPageLoaded();
		view.notifyComplete();
	}

	/** tel, market and http mp3/mp4 links are not loaded. */
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true stops the WebView from loading the URL; handleUrl answers -1 for URLs the
		// page should load itself.
		return view.handleUrl(url) != -1;
	}
}
