/*
 * A background job that asks the server for the next splash ad and rewrites the cache. On 200 it
 * downloads the image into the app's data directory, then stores the click fields. On 204 it
 * deletes the image and clears the stored fields. Any other code is logged and leaves the cache
 * alone, and every exception is caught and logged.
 */
package com.adsmogo.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>向广告服务器请求下一次的开屏广告：有广告时缓存图片（SplashImageTask.loadBitmap读取的路径）
 * 和点击信息；没有时（204）删除缓存</p>
 */
final class SplashConfigRequest implements Runnable {

	private AdsMogoSplash splash;

	SplashConfigRequest(AdsMogoSplash splash) {
		this.splash = splash;
	}

	public final void run() {
		AdsMogoConfigCenter config = splash.configCenter;
		// Example: appid abc, adType 0, 320 by 50, country CN, pngSize 2 and express off give
		// /splash?appid=abc&adtype=0&width=320&height=50&country=CN&pngsize=2&express=false.
		String url = AdsMogoConfigCenter.serverUrl + "/splash?appid=" + AdsMogoCore.encode(config.getAppid())
				+ "&adtype=" + config.getAdType() + "&width=" + config.getWidth() + "&height=" + config.getHeight()
				+ "&country=" + AdsMogoCore.encode(config.getCountryCode()) + "&pngsize=" + config.getPngSize()
				+ "&express=" + config.isExpressMode();
		File image = new File("/data/data/" + GetUserInfo.getPackageName(splash.activity) + "/"
				+ AdsMogoUtilTool.getImageName(config.getAppid()));
		SharedPreferences.Editor editor = splash.activity.getSharedPreferences(AdsMogoSplash.PREFERENCES,
				Context.MODE_PRIVATE).edit();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				int code = connection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(connection.getInputStream(), body);
					JSONObject ad = new JSONObject(body.toString("UTF-8"));
					// Creates the directory on first use; mkdirs just returns false when it
					// already exists.
					image.getParentFile().mkdirs();
					// img is resolved against the request URL, so a path such as /i/a.png is
					// fetched from the ad server, while a full URL is used as is. The image is
					// written before the fields are committed, so a failed download leaves the
					// stored fields unchanged.
					copy(new URL(new URL(url), ad.getString("img")).openStream(), new FileOutputStream(image));
					editor.putString("clickLink", ad.getString("link"));
					editor.putString("nid", ad.getString("nid"));
					editor.putString("rationType", ad.getString("type"));
					editor.putString("clickData", ad.getString("clickdata"));
					// commit writes synchronously, which suits this background thread. A missing
					// key throws JSONException before this point, so nothing is stored.
					editor.commit();
				} else if (code == HttpURLConnection.HTTP_NO_CONTENT) {
					image.delete();
					// clear removes every key in the file, not only the four click fields.
					editor.clear().commit();
				} else {
					L.e("AdsMOGO SDK", "splash config answered " + code);
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "splash config err:" + e);
		}
	}

	/** Copies in to out and closes both. */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 only at the end of the stream; a short read writes just the n bytes
			// it got.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
