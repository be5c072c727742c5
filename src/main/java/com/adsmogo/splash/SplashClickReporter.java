/*
 * A Runnable that sends the splash click report with its click data; count blocks on the network,
 * so this must run off the UI thread.
 */
package com.adsmogo.splash;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.model.obj.Ration;

/**
 * <p>向广告服务器上报开屏广告的点击，带上点击数据</p>
 */
final class SplashClickReporter implements Runnable {

	private AdsMogoSplash splash;
	private Ration ration;
	private String data;

	SplashClickReporter(AdsMogoSplash splash, Ration ration, String data) {
		this.splash = splash;
		this.ration = ration;
		this.data = data;
	}

	public final void run() {
		// A fresh core on each run, reading the splash's config center as it is at that moment.
		new AdsMogoCore(splash.configCenter).count("click", ration, data);
	}
}
