/*
 * Holds one splash ad's state. It loads the cached click fields at construction and hands the
 * display work to SplashImageTask on the creating thread's looper. The close timing, the closed
 * flag and a single background executor are shared with the tasks in this package.
 */
package com.adsmogo.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * <p>开屏广告：在宿主的容器中显示上次缓存的开屏图片，点击打开落地页，展示时间到后关闭，
 * 然后向广告服务器请求下一次的开屏广告并缓存</p>
 * Create it on the UI thread.
 */
public class AdsMogoSplash {

	/** SharedPreferences of the cached splash ad's click fields. */
	static final String PREFERENCES = "adsmogo_splash";
	/** How long a shown splash stays, in ms. */
	static final long DISPLAY_TIME = 3000L;

	/**
	 * Static, so every instance reports to the listener of the last one constructed.
	 */
	static AdsMogoSplashListener splashListener;

	final Activity activity;
	String clickLink;
	String nid;
	String rationType;
	String clickData;
	Timer timer = new Timer();
	SplashCloseTask closeTask;
	/** 0 (close at once) until prepareShow sets the display time. */
	long closeDelay = 0;
	/**
	 * Volatile, because SplashCloseTask sets it on the timer thread while other threads read it.
	 */
	volatile boolean closed = false;
	AdsMogoConfigCenter configCenter;
	/**
	 * A single worker thread, so jobs given to it run one at a time, in the order they were
	 * submitted.
	 */
	ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	public AdsMogoSplash(Activity activity, String appId, ViewGroup container, int width, int height,
			AdsMogoSplashListener listener) {
		this.activity = activity;
		splashListener = listener;
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Each is null when nothing is cached, including after a 204 from the splash request has
		// cleared the file.
		clickLink = preferences.getString("clickLink", null);
		nid = preferences.getString("nid", null);
		rationType = preferences.getString("rationType", null);
		clickData = preferences.getString("clickData", null);
		// The task's handler and animation belong to this (UI) thread, so it runs here too.
		new Handler(Looper.myLooper()).post(new SplashImageTask(this, this, activity, appId, container, width,
				height));
	}

	/** The cached image is shown: close after the display time. */
	void prepareShow() {
		closeDelay = DISPLAY_TIME;
	}
}
