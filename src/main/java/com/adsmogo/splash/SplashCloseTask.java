/*
 * A timer task for the end of the splash's display time.
 */
package com.adsmogo.splash;

import android.os.Message;

import java.util.TimerTask;

/**
 * <p>开屏展示时间到：标记关闭，并通知Handler关闭开屏</p>
 */
final class SplashCloseTask extends TimerTask {

	private SplashImageTask task;

	SplashCloseTask(SplashImageTask task) {
		this.task = task;
	}

	public final void run() {
		// Set before the message is sent, so code that runs after the handler sees the splash as
		// closed.
		task.splash.closed = true;
		Message msg = new Message();
		msg.what = 5;
		task.handler.sendMessage(msg);
	}
}
