/*
 * Dispatches SplashImageTask's messages on this handler's thread. Message 1 reports success, 2
 * reports an error using msg.obj as the text, 3 adds the splash image to the container at full
 * size, and 5 cancels the close timer (if a close task exists) and reports close. Any other code
 * is ignored.
 */
package com.adsmogo.splash;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

final class SplashHandler extends Handler {

	private SplashImageTask task;
	/**
	 * The implicit Handler() super call binds this handler to the Looper of the thread
	 * constructing the SplashImageTask.
	 */
	SplashHandler(SplashImageTask task) {
				this.task = task;
			}

	public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					AdsMogoSplash.splashListener.onSplashSucceed();
					break;
				case 2:
					AdsMogoSplash.splashListener.onSplashError(msg.obj.toString());
					break;
				case 3:
					
					task.container.addView(task.splashImage, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					break;
				case 5:
					if(task.splash.timer != null && task.splash.closeTask != null){
						task.splash.timer.cancel();
					}
					AdsMogoSplash.splashListener.onSplashClose();
					break;
				default:
					break;
				}
		}
	}
