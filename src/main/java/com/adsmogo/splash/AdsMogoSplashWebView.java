/*
 * Opens a clicked ad's link in an embedded WebView, with a bottom toolbar holding back, forward,
 * refresh/stop, share and close buttons. onCreate builds a FrameLayout containing a
 * RelativeLayout, with the toolbar pinned to the bottom and the WebView above it, and lays a thin
 * progress view over the top. loadLink then reads the intent extras "link", "sendClickSingleton"
 * and "isSplash". Links that handleUrl hands to another app skip the WebView and go straight to
 * notifyComplete; all other links load in the WebView with JavaScript and zoom enabled.
 * showPageLoading and showPageLoaded swap toolbar images and touch listeners as loading starts and
 * ends. notifyComplete and onDestroy both remove the singletonKey entry from AdapterRegistry's
 * adapter map, but only notifyComplete calls onPageComplete on it.
 */
package com.adsmogo.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adsmogo.adview.AdProgressView;
import com.adsmogo.controller.AdapterRegistry;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;

/**
 * <p>检测开屏广告中，内嵌的WebView类</p>
 *
 */
public class AdsMogoSplashWebView extends Activity {
	/**
	 * Key into AdapterRegistry's adapter map, taken from the "sendClickSingleton" extra. When it
	 * is null or empty, no click timer is started and the registry is never touched.
	 */
	private String singletonKey;
	/**
	 * Set by the first notifyComplete call, so later calls only cancel the timer.
	 */
	private boolean finished=false;
	/**
	 * Runs a single ClickTimerTask 2000 ms after loadLink when singletonKey is non-empty. It is
	 * cleared by cancelTimer.
	 */
	private Timer timer;
	/**
	 * Value of the "isSplash" extra. When it is non-null, the Back key also reports onSplashClose
	 * to the splash listener.
	 */
	String splashFlag=null;

	//webview界面所需的资源参数
	BitmapDrawable normalBackground, pressedBackground;
	/**
	 * URL from the "link" extra. It is both the page loaded and the text sent by shareLink.
	 */
	String link;
	/**
	 * Set to true by showPageLoading and back to false by showPageLoaded.
	 */
	boolean paused = false;
	WebView webView;
	ImageView refreshButton, backButton, forwardButton;
	AdProgressView progressView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get screen density
		double density = AdsMogoScreenCalc.getDensity(this);
		// The toolbar is 43 units tall and the progress strip 10 units, each converted to pixels
		// with the screen density.
		double toolbarHeight = AdsMogoScreenCalc.convertToScreenPixels(43, density);
		double progressHeight = AdsMogoScreenCalc.convertToScreenPixels(10, density);

		FrameLayout frame = new FrameLayout(this);
		FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// The progress strip spans the full width and, with no gravity set, sits at the top of the
		// frame.
		FrameLayout.LayoutParams loadingLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, (int) progressHeight);

		progressView = new AdProgressView(this);
		progressView.setVisibility(View.GONE);

		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Relies on toolbar getting TOOLBAR_ID below; if the ids differ, the WebView fills the
		// layout and covers the toolbar.
		layoutLP.addRule(RelativeLayout.ABOVE, TOOLBAR_ID);

		RelativeLayout.LayoutParams toolbarLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) toolbarHeight);
		// Pins the toolbar to the bottom edge; the WebView's ABOVE rule then fills the space over
		// it.
		toolbarLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		webView = new WebView(this);
		webView.setVerticalScrollBarEnabled(false);

		LinearLayout toolbar = new LinearLayout(this);
		toolbar.setId(TOOLBAR_ID);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) toolbarHeight, 1);
		// All five buttons share this one params object; weight 1 on each spreads the leftover row
		// width evenly among them.
		buttonLP.gravity = Gravity.CENTER_VERTICAL;
		setupToolbar(toolbar,
				buttonLP);

		layout.addView(toolbar, toolbarLP);

		layout.addView(webView, layoutLP);

		frame.addView(layout, frameLP);
		// Added after the content layout so that it is drawn on top of the WebView.
		frame.addView(progressView, loadingLP);
		addContentView(frame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Runs last because it configures webView and attaches clients to it.
		loadLink();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onDestroy() {
		// The timer is cancelled first so that the pending ClickTimerTask cannot fire during or
		// after teardown.
		cancelTimer();
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		// 清除点击
    	if (!TextUtils.isEmpty(singletonKey)) {
    		// The adapter is dropped here without onPageComplete, so a page that never reached
    		// notifyComplete leaves no entry behind.
    		AdapterRegistry.ensureInstance();
    		if (AdapterRegistry.getAdapterMap().containsKey(singletonKey)) {
    			AdapterRegistry.getAdapterMap().remove(singletonKey);
    		}
    	}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back reports onSplashClose only when the screen was opened from the splash (splashFlag
		// is set), then finishes the activity. The method returns false for every key, Back
		// included.
		if(keyCode == KeyEvent.KEYCODE_BACK){ 
			if (AdsMogoSplash.splashListener != null && splashFlag != null)
				AdsMogoSplash.splashListener.onSplashClose();
			finish();
		} 
		return false;
	}

	/**
	 * Button ids are only unique inside the toolbar. refreshButton switches between STOP_ID
	 * (pause image, loading) and RELOAD_ID (refresh image, loaded), so its id records which image
	 * is showing.
	 */
	private static final int TOOLBAR_ID = 51;
	/**
	 * Asset file names passed to AdsMogoUtilTool.openAsset when the classpath resource of the same
	 * image is not found.
	 */
	private static final String BACK_IMAGE = "webview_bar_back.png";
	private static final String FORWARD_IMAGE = "webview_bar_next.png";
	private static final String REFRESH_IMAGE = "webview_bar_refresh.png";

	private static final String BG_NORMAL = "webview_bar_bgimg.png";
	private static final String BG_PRESSED = "webview_bar_bgimg_prs.png";
	
	/**
	 * View ids for the toolbar buttons; setId on refreshButton switches it between STOP_ID and
	 * RELOAD_ID.
	 */
	private static final int BACK_ID = 1;
	private static final int FORWARD_ID = 2;
	private static final int RELOAD_ID = 3;
	private static final int SHARE_ID = 4;
	private static final int EXIT_ID = 5;
	private static final int STOP_ID = 6;

	
	/**
	 * Classpath locations tried first with getResourceAsStream; the asset names above are the
	 * fallback.
	 */
	private static final String BACK_IMAGE_GRAY_PATH = "/com/adsmogo/assets/webview_bar_back_grey.png";
	private static final String FORWARD_IMAGE_GRAY_PATH = "/com/adsmogo/assets/webview_bar_next_grey.png";
	private static final String PAUSE_IMAGE_PATH = "/com/adsmogo/assets/webview_bar_pause.png";
	private static final String SHARE_IMAGE_PATH = "/com/adsmogo/assets/webview_bar_share.png";
	private static final String EXIT_IMAGE_PATH = "/com/adsmogo/assets/webview_bar_close.png";
	
	/**
	 * Each image is read from the classpath, or from assets as a fallback, decoded into a
	 * BitmapDrawable, and its stream closed. Back and forward start grey and refresh starts as
	 * pause with STOP_ID, matching a page that is still loading. At first only share and exit get
	 * touch listeners; back, forward and refresh get theirs in showPageLoaded and showPageLoading.
	 * Because the addView calls come last, an IOException while loading any image leaves the
	 * toolbar with no buttons.
	 */
	private void setupToolbar(LinearLayout rl,
			LinearLayout.LayoutParams bottomBarLP) {
		try {
			InputStream normalIs = getClass().getResourceAsStream(
					"/com/adsmogo/assets/webview_bar_bgimg.png");
			if (normalIs == null) {
				normalIs = AdsMogoUtilTool.openAsset(
						this, BG_NORMAL);
			}
			normalBackground = new BitmapDrawable(normalIs);
			normalIs.close();

			InputStream pressedIs = getClass().getResourceAsStream(
					"/com/adsmogo/assets/webview_bar_bgimg_prs.png");
			if (pressedIs == null) {
				pressedIs = AdsMogoUtilTool.openAsset(
						this, BG_PRESSED);
			}
			pressedBackground = new BitmapDrawable(pressedIs);
			pressedIs.close();

			InputStream backGreyIs = getClass().getResourceAsStream(
					BACK_IMAGE_GRAY_PATH);
			if(backGreyIs==null){
				backGreyIs = AdsMogoUtilTool.openAsset(
						this, "webview_bar_back_grey.png");
			}
			BitmapDrawable backGreyImage = new BitmapDrawable(
					backGreyIs);
			backGreyIs.close();

			InputStream nextGreyIs = getClass().getResourceAsStream(
					FORWARD_IMAGE_GRAY_PATH);
			if(nextGreyIs==null){
				nextGreyIs = AdsMogoUtilTool.openAsset(
						this, "webview_bar_next_grey.png");
			}
			BitmapDrawable nextGreyImage = new BitmapDrawable(
					nextGreyIs);
			nextGreyIs.close();

			InputStream pauseIs = getClass().getResourceAsStream(
					PAUSE_IMAGE_PATH);
			if (pauseIs == null) {
				pauseIs = AdsMogoUtilTool.openAsset(
						this, "webview_bar_pause.png");
			}
			BitmapDrawable pauseImage = new BitmapDrawable(
					pauseIs);
			pauseIs.close();

			InputStream shareIs = getClass().getResourceAsStream(
					SHARE_IMAGE_PATH);
			if (shareIs == null) {
				shareIs = AdsMogoUtilTool.openAsset(
						this, "webview_bar_share.png");
			}
			BitmapDrawable shareImage = new BitmapDrawable(shareIs);
			shareIs.close();

			InputStream closeIs = getClass().getResourceAsStream(
					EXIT_IMAGE_PATH);
			if(closeIs==null){
			closeIs = AdsMogoUtilTool.openAsset(
					this, "webview_bar_close.png");
			}
			BitmapDrawable exitImage = new BitmapDrawable(
					closeIs);
			closeIs.close();

			backButton = new ImageView(this);
			backButton.setId(BACK_ID);
			backButton.setImageDrawable(backGreyImage);
			backButton.setBackgroundDrawable(normalBackground);
			backButton.setPadding(0, 12, 0, 12);
			forwardButton = new ImageView(this);
			forwardButton.setId(FORWARD_ID);
			forwardButton.setBackgroundDrawable(normalBackground);
			forwardButton.setImageDrawable(nextGreyImage);
			forwardButton.setPadding(0, 12, 0, 12);
			refreshButton = new ImageView(this);
			refreshButton.setId(STOP_ID);
			refreshButton.setImageDrawable(pauseImage);
			refreshButton.setBackgroundDrawable(normalBackground);
			refreshButton.setPadding(0, 12, 0, 12);

			ImageView shareButton = new ImageView(this);
			shareButton.setId(SHARE_ID);
			shareButton.setImageDrawable(shareImage);
			shareButton.setBackgroundDrawable(normalBackground);
			// Share and exit get listeners right away because they do not depend on navigation
			// state.
			shareButton.setOnTouchListener(new ToolbarTouchListener(this));
			shareButton.setPadding(0, 12, 0, 12);

			ImageView exitButton = new ImageView(this);
			exitButton.setId(EXIT_ID);
			exitButton.setImageDrawable(exitImage);
			exitButton.setBackgroundDrawable(normalBackground);
			exitButton.setOnTouchListener(new ToolbarTouchListener(this));
			exitButton.setPadding(0, 12, 0, 12);

			// Buttons appear left to right as back, forward, refresh, share, exit.
			rl.addView(backButton, bottomBarLP);
			rl.addView(forwardButton, bottomBarLP);
			rl.addView(refreshButton, bottomBarLP);
			rl.addView(shareButton, bottomBarLP);
			rl.addView(exitButton, bottomBarLP);

		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	private void loadLink() {
		webView.setWebViewClient(new SplashWebViewClient(this));
		Bundle localBundle = getIntent().getExtras();
		link = localBundle.getString("link");
		
		singletonKey = localBundle.getString("sendClickSingleton");
		try {
			splashFlag = localBundle.getString("isSplash");
		} catch (Exception e) {
			splashFlag = null;
		}
		
        // cancelTimer runs first so that an earlier timer is never left running alongside the new
        // one.
        if (!TextUtils.isEmpty(singletonKey)) {
			cancelTimer();
			timer = new Timer();
			timer.schedule(new ClickTimerTask(this), 2000);
		}

		// A link handed to another app counts as completed at once, and the WebView settings and
		// loadUrl are skipped.
		if (handleUrl(link) != -1) {
			notifyComplete();
			return;
		}
		webView.setDownloadListener(new SplashDownloadListener(this));
		webView.setWebChromeClient(new SplashWebChromeClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Sets the initial zoom to 25 percent; together with the wide viewport, this shows a
		// desktop-width page zoomed out.
		webView.setInitialScale(25);
		webView.loadUrl(link);
	}
	
	/**
	 * Returns 0 when the URL was handed to another app (even if that failed) and -1 when the
	 * WebView should load it. tel and market are matched by prefix.
	 */
	final int handleUrl(String url) {
		if (url.startsWith("tel:")) {
			try {
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "open tel err:" + e);
			}
			return 0;
		}
		//标准的market URL
		if(url.startsWith("market://")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			//判断是否有可用的market
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
			if (list.size() > 0) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "无可用市场",200).show();
			}
			return 0;
		}
		
		if (url.startsWith("http:") && url.toLowerCase().endsWith(".mp3") || url.startsWith("http:") && url.toLowerCase().endsWith(".mp4")) {
			if (url.toLowerCase().endsWith(".mp3")) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setDataAndType(uri, "audio/*");
					startActivity(intent);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "splash startActivity err(mp3):" + e);
				}
			} else if (url.toLowerCase().endsWith(".mp4")) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setDataAndType(uri, "video/*");
					startActivity(intent);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "splash startActivity err(mp4):" + e);
				}
			}
			return 0;
		}
		return -1;
	}
	
    /**
     * 关闭计时器
     */
    private void cancelTimer() {
        // Nulling the field makes repeat calls no-ops and lets loadLink create a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
	
	/**
     * 通知点击对应的适配器页面已加载完成，只通知一次
     */
    final void notifyComplete() {
    	// The timer is cancelled on every call, even repeat ones. remove() returns the registered
    	// adapter, and onPageComplete is then called on it once. Because the entry is removed
    	// here, onDestroy later finds nothing to remove.
    	cancelTimer();
    	if ( finished ) {
    		return;
    	}
    	
    	finished = true;
    	if (!TextUtils.isEmpty(singletonKey)) {
    		AdapterRegistry.ensureInstance();
    		if (AdapterRegistry.getAdapterMap().containsKey(singletonKey)) {
    			AdapterRegistry.getAdapterMap().remove(singletonKey).onPageComplete();
    		}
    	}
    }

    /**
     * 分享当前链接
     */
    void shareLink() {
    	// Shares the original link field rather than the page currently shown after navigation.
    	// FLAG_ACTIVITY_NEW_TASK is set on the send intent, and the chooser is titled "choose a
    	// share method".
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_SUBJECT, "");
    	intent.putExtra(Intent.EXTRA_TEXT, link);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(Intent.createChooser(intent, "选择分享方式"));
    }

    /**
     * 页面加载结束后，根据可否前进后退更新工具栏按钮
     */
    void showPageLoaded() {
    	// Back and forward each get a fresh image, plus a touch listener when navigation is
    	// possible or a null listener when it is not, so grey buttons ignore touches. Refresh
    	// becomes the reload image with RELOAD_ID. Images are decoded again from their streams on
    	// every call.
    	try {
    		paused = false;
    		if (webView.canGoBack()) {
    			InputStream backIs = getClass().getResourceAsStream(
    					"/com/adsmogo/assets/webview_bar_back.png");
    			if (backIs == null) {
    				backIs = AdsMogoUtilTool.openAsset(
    						this, BACK_IMAGE);
    			}
    			backButton.setImageDrawable(new BitmapDrawable(backIs));
    			backIs.close();
    			backButton.setOnTouchListener(new ToolbarTouchListener(this));
    		} else {
    			InputStream backGreyIs = getClass().getResourceAsStream(
    					BACK_IMAGE_GRAY_PATH);
    			if (backGreyIs == null) {
    				backGreyIs = AdsMogoUtilTool.openAsset(
    						this, "webview_bar_back_grey.png");
    			}
    			backButton.setImageDrawable(new BitmapDrawable(backGreyIs));
    			backGreyIs.close();
    			backButton.setOnTouchListener(null);
    		}
    		if (webView.canGoForward()) {
    			InputStream nextIs = getClass().getResourceAsStream(
    					"/com/adsmogo/assets/webview_bar_next.png");
    			if (nextIs == null) {
    				nextIs = AdsMogoUtilTool.openAsset(
    						this, FORWARD_IMAGE);
    			}
    			forwardButton.setImageDrawable(new BitmapDrawable(nextIs));
    			nextIs.close();
    			forwardButton.setOnTouchListener(new ToolbarTouchListener(this));
    		} else {
    			InputStream nextGreyIs = getClass().getResourceAsStream(
    					FORWARD_IMAGE_GRAY_PATH);
    			if (nextGreyIs == null) {
    				nextGreyIs = AdsMogoUtilTool.openAsset(
    						this, "webview_bar_next_grey.png");
    			}
    			forwardButton.setImageDrawable(new BitmapDrawable(nextGreyIs));
    			nextGreyIs.close();
    			forwardButton.setOnTouchListener(null);
    		}
    		InputStream refreshIs = getClass().getResourceAsStream(
    				"/com/adsmogo/assets/webview_bar_refresh.png");
    		if (refreshIs == null) {
    			refreshIs = AdsMogoUtilTool.openAsset(
    					this, REFRESH_IMAGE);
    		}
    		refreshButton.setImageDrawable(new BitmapDrawable(refreshIs));
    		refreshIs.close();
    		refreshButton.setId(RELOAD_ID);
    		refreshButton.setOnTouchListener(new ToolbarTouchListener(this));
    	} catch (IOException e1) {
    		e1.printStackTrace();
    	}
    }

    /**
     * 页面开始加载时，将刷新按钮切换为暂停按钮
     */
    void showPageLoading() {
    	// Reverses showPageLoaded for the refresh button only: the pause image, STOP_ID and a new
    	// touch listener. The back and forward buttons keep whatever state they last had.
    	paused = true;
    	InputStream pauseIs = getClass().getResourceAsStream(
    			PAUSE_IMAGE_PATH);
    	if (pauseIs == null) {
    		pauseIs = AdsMogoUtilTool.openAsset(
    				this, "webview_bar_pause.png");
    	}
    	refreshButton.setImageDrawable(new BitmapDrawable(pauseIs));
    	if (pauseIs != null) {
    		try {
    			pauseIs.close();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
    	}
    	refreshButton.setId(STOP_ID);
    	refreshButton.setOnTouchListener(new ToolbarTouchListener(this));
    }
}
