/*
 * The host's callbacks for a splash: shown, failed with a message, and closed.
 */
package com.adsmogo.splash;

/**
 * <p>开屏广告的回调：展示成功、出错、关闭</p>
 */
public interface AdsMogoSplashListener {

	void onSplashSucceed();

	void onSplashError(String message);

	void onSplashClose();
}
