/*
 * Handles a tap on the splash image. It cancels the splash close timer, opens AdsMogoSplashWebView
 * with the ad's click link, and reports the click on a new thread via SplashClickReporter. If
 * anything throws, for example startActivity failing because the activity is not declared, it
 * sends message 5 to the task's handler, which closes the splash.
 */
package com.adsmogo.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

/**
 * <p>AdsMOGO开屏广告图片点击事件的监听处理类</p>
 * 
 *
 */
final class SplashClickListener implements View.OnClickListener {
	
	private SplashImageTask task;
	
	SplashClickListener(SplashImageTask task) {
		this.task = task;
	}

	public final void onClick(View v) {

		Ration ration;
		try {
			if(task.splash.timer != null && task.splash.closeTask != null){
				task.splash.timer.cancel();
			}
			Intent intent = new Intent(task.activity, AdsMogoSplashWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", task.splash.clickLink);
			// An empty singleton key makes the web view skip its click timer and registry updates,
			// and a non-null "isSplash" makes its Back key report onSplashClose.
			bundle.putString("sendClickSingleton", "");
			bundle.putString("isSplash", "Splash");
			intent.putExtras(bundle);
			task.activity.startActivity(intent);
			
			ration = new Ration();
			ration.nid = task.splash.nid;
			// A non-numeric rationType throws NumberFormatException here, which lands in the catch
			// below and sends message 5 after the web view has already started.
			ration.type = Integer.parseInt(task.splash.rationType);
			Thread reportThread = new Thread(new SplashClickReporter(task.splash,ration,task.splash.clickData));
			reportThread.start();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "Please add AdsMogoSplashWebView Activity");
			Message msg = new Message();
			msg.what = 5;
			task.handler.sendMessage(msg);
		}
	}
	
}
