/*
 * Shows a cached splash image and then starts the config request. run reads the bitmap saved for
 * appId in the app's data directory. If the splash is still open and the bitmap decodes, run fades
 * the image in and posts messages 1 and 3; if the splash is already closed but a bitmap exists, it
 * posts error message 2. Every path schedules a SplashCloseTask on splash.timer. run then fills a
 * new AdsMogoConfigCenter with size, appId, country code and png size, and schedules
 * SplashConfigRequest on splash.executor with no delay.
 */
package com.adsmogo.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.adsmogo.controller.CountryCodeUtil;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

/**
 * <p>根据参数列表，获取缓存图片的开屏广告任务类</p>
 * 
 */
final class SplashImageTask implements Runnable {

	AdsMogoSplash splash;
	final Activity activity;
	/**
	 * 配置信息中的appId
	 */
	private String appId;
	ViewGroup container;
	private int width;
	private int height;
	ImageView splashImage;

	public SplashImageTask(AdsMogoSplash splash, AdsMogoSplash self,
						   Activity activity, String appId, ViewGroup container,
						   int width, int height) {
		this.splash = splash;
		// The handler is created in the constructor, so it uses the constructing thread's Looper,
		// not the thread that later runs this task.
		handler = new SplashHandler(this);
		this.activity = activity;
		this.appId = appId;
		this.container = container;
		this.width = width;
		this.height = height;
	}

	public final void run() {
		//若页面还不是close状态，显示开屏图片；否则不显示该开屏图片
		if (!splash.closed){
			splashImage=new ImageView(activity);
			// The click listener is attached before the bitmap is loaded, and only when clickLink
			// is non-empty.
			if(!TextUtils.isEmpty(splash.clickLink))
				splashImage.setOnClickListener(new SplashClickListener(this));
			Bitmap bitmap= loadBitmap(appId);
			if (bitmap != null) {
				//给Handler发送消息，告诉系统，ad show success@!
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				
				splash.prepareShow();
				splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
				splashImage.setImageBitmap(bitmap);
				// 淡入效果
				AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
				alphaAnim.setDuration(500);
				splashImage.startAnimation(alphaAnim);
				Message messageSendMsg = new Message();
				// The view is added to the container through the handler, after its bitmap and
				// fade-in are set.
				messageSendMsg.what = 3;
				handler.sendMessage(messageSendMsg);
				scheduleClose();
			} else {
				scheduleClose();
			}
		} else {
			Bitmap bitmap = loadBitmap(appId);
			if (bitmap != null){
				L.e("AdsMOGO SDK", "MOGO Splash ad expired.");
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "MOGO Splash ad expired.";
				handler.sendMessage(msg);
			}
			scheduleClose();
		}
		splash.configCenter = new AdsMogoConfigCenter();
		splash.configCenter.setWidth(width);
		splash.configCenter.setHeight(height);
		splash.configCenter.setAppid(appId);
		splash.configCenter.setAdType(32);
		splash.configCenter.setExpressMode(true);
		splash.configCenter.setCountryCode(CountryCodeUtil.getCountryCode(activity));
		splash.configCenter.setPngSize(AdsMogoScreenCalc.getPngSize(activity));
		splash.executor.schedule(new SplashConfigRequest(splash), 0, TimeUnit.SECONDS);
	}

	private Bitmap loadBitmap(String appId) {
		Bitmap bitmap = null;
		// Reads /data/data/<package>/<getImageName(appId)>. It returns null when the file cannot
		// be opened (the exception is caught) or when BitmapFactory cannot decode the data.
		String bitmapDir = "/data/data/" + GetUserInfo.getPackageName(activity)
						+ "/";
		String imageName = AdsMogoUtilTool.getImageName(appId);
		String bitmapPath = bitmapDir + imageName;
		FileInputStream is = null;
		try {
			is = new FileInputStream(bitmapPath);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private void scheduleClose() {

		// closeTask is stored on splash so that SplashClickListener and SplashHandler can check it
		// before cancelling splash.timer. Each run path calls this method exactly once.
		splash.closeTask = new SplashCloseTask(this);

		splash.timer.schedule(splash.closeTask, splash.closeDelay);

	}

	/**
	 * Assigned in the constructor and read by SplashClickListener to send message 5.
	 */
	public Handler handler;
}
