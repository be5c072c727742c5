/*
 * Feeds the landing page's load percent into the splash progress strip, which is visible below 100
 * and hidden at 100.
 */
package com.adsmogo.splash;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * <p>开屏落地页的加载进度条，到100时隐藏</p>
 */
final class SplashWebChromeClient extends WebChromeClient {

	private AdsMogoSplashWebView view;

	SplashWebChromeClient(AdsMogoSplashWebView view) {
		this.view = view;
	}

	public final void onProgressChanged(WebView webView, int newProgress) {
		view.progressView.setProgress(newProgress);
		view.progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
