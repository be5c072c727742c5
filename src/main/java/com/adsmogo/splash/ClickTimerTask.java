/*
 * A timer task that completes the splash landing page on the UI thread when the page has not
 * finished in time.
 */
package com.adsmogo.splash;

import java.util.TimerTask;

/**
 * <p>落地页未及时加载完成时，在UI线程上通知完成</p>
 */
final class ClickTimerTask extends TimerTask {

	private AdsMogoSplashWebView view;

	ClickTimerTask(AdsMogoSplashWebView view) {
		this.view = view;
	}

	public final void run() {
		view.runOnUiThread(new Runnable() {
			public void run() {
				view.notifyComplete();
			}
		});
	}
}
