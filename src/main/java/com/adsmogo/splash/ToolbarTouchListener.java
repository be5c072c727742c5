/*
 * Handles every touch on the splash page's toolbar buttons itself and chooses each button's action
 * by its view id.
 */
package com.adsmogo.splash;

import android.view.MotionEvent;
import android.view.View;

/**
 * <p>开屏落地页工具栏按钮：按下时换背景，抬起时按id执行（1后退，2前进，3刷新，6停止，4分享，5关闭）</p>
 */
final class ToolbarTouchListener implements View.OnTouchListener {

	private AdsMogoSplashWebView view;

	ToolbarTouchListener(AdsMogoSplashWebView view) {
		this.view = view;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(view.pressedBackground);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(view.normalBackground);
			switch (v.getId()) {
			case 1:
				view.webView.goBack();
				break;
			case 2:
				view.webView.goForward();
				break;
			case 3:
				view.webView.reload();
				break;
			case 6:
				view.webView.stopLoading();
				break;
			case 4:
				view.shareLink();
				break;
			case 5:
				view.finish();
				break;
			default:
				break;
			}
		}
		// Consumes every touch, so no click listener on a button ever runs; an id outside 1 to 6
		// only changes the background.
		return true;
	}
}
