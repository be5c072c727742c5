package com.adsmogo.adview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.AdapterRegistry;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;

public class AdsMogoWebView extends Activity {
    WebView webView;
    String linkUrl;
    AdProgressView progressView;
    /**
     * Set true by showLoadingState and false by refreshBarState, so it tracks whether the refresh
     * button currently shows the pause image.
     */
    boolean paused = false;
    private Timer timer;
    /**
     * Value of the sendClickSingleton extra; when non-empty it is the key of this page's adapter
     * in AdapterRegistry's map, and it gates the timer and both registry removals.
     */
    private String singletonKey;
    /**
     * Guard that lets notifyPageComplete report only once, even when it is reached repeatedly, for
     * example from onCreate and again through completePage.
     */
    private boolean pageCompleted = false;

    ImageView backButton;
    ImageView nextButton;
    ImageView refreshButton;
    /**
     * Loaded once in initBarButtons; all five buttons share this same drawable instance as their
     * background.
     */
    BitmapDrawable normalBackground;
    BitmapDrawable pressedBackground;

    /** Initialize the web view */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar height (43) and the progress strip height (10) both go through the density
        // conversion.
        double density = AdsMogoScreenCalc.getDensity(this);
        double barHeight = AdsMogoScreenCalc.convertToScreenPixels(43, density);
        double progressHeight = AdsMogoScreenCalc.convertToScreenPixels(10, density);
        // Layering: the FrameLayout holds the RelativeLayout (WebView above the bar) and, drawn on
        // top of it, the progress strip of height progressHeight at the top edge, which starts
        // GONE.
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        LayoutParams progressViewParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) progressHeight);
        progressView = new AdProgressView(this);
        progressView.setVisibility(View.GONE);

        RelativeLayout rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // 51 is the id given to the button bar below, so the WebView ends where the bar begins
        // instead of extending underneath it.
        lp.addRule(RelativeLayout.ABOVE, 51);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) barHeight);
        // The bar is pinned to the bottom of the RelativeLayout with the density-converted height.
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);

        LinearLayout llButtons = new LinearLayout(this);
        llButtons.setId(51);
        llButtons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) barHeight, 1.0f);
        // Weight 1.0 on every button splits the bar width equally.
        buttonsParams.gravity = Gravity.CENTER_VERTICAL;
        // All five addView calls come after every image has loaded, so an IOException inside
        // initBarButtons leaves the bar with no buttons.
        initBarButtons(llButtons, buttonsParams);
        rl.addView(llButtons, llp);
        rl.addView(webView, lp);
        frameLayout.addView(rl, frameLayoutParams);
        frameLayout.addView(progressView, progressViewParams);
        addContentView(frameLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        webView.setWebViewClient(new AdsMogoWebViewClient(this));
        Bundle extras = getIntent().getExtras();
        // The intent must carry a "link" extra: handleSpecialUrl calls startsWith on it, so a
        // missing link throws there.
        linkUrl = extras.getString("link");
        singletonKey = extras.getString("sendClickSingleton");
        // start the click-singleton timer (2 seconds)
        if (!TextUtils.isEmpty(singletonKey)) {
            // Clears any earlier Timer before the field is replaced.
            cancelTimer();
            timer = new Timer();
            // AutoCloseTask receives the activity and runs once, after 2000 ms, on the Timer's own
            // thread, unless cancelTimer runs first; notifyPageComplete and onDestroy both call
            // it.
            timer.schedule(new AutoCloseTask(this), 2000L);
        }

        // 如果是特殊的URL（tel、market），交由系统处理，程序结束
        if (handleSpecialUrl(linkUrl) != -1) {
            // A link handed to the system still counts as a completed page, so the registered
            // adapter is notified before the activity closes.
            notifyPageComplete();
            finish();
            return;
        }

        webView.setDownloadListener(new AdsMogoDownloadListener(this));
        webView.setWebChromeClient(new AdsMogoChromeClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // An initial scale of 25 percent, combined with the wide viewport, starts wide pages
        // zoomed out.
        webView.setInitialScale(25);
        webView.loadUrl(linkUrl);
    }

    /** Builds the bottom navigation bar (back, next, refresh, share, close). */
    private void initBarButtons(LinearLayout ll, LinearLayout.LayoutParams buttonsParams) {
        // Each of the seven images is looked up on the classpath under /com/adsmogo/assets first,
        // then under the same file name in the app's assets. Each stream is closed right after its
        // BitmapDrawable is built.
        try {
            InputStream bgImgIs = this.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_bgimg.png");
            // 如果获取来自资源文件的图片失败，用assets图片
            if (bgImgIs == null) {
                bgImgIs = AdsMogoUtilTool.getAssetStream(this, "webview_bar_bgimg.png");
            }
            normalBackground = new BitmapDrawable(bgImgIs);
            bgImgIs.close();

            InputStream bgImgPrsIs = this.getClass().getResourceAsStream(
                    "/com/adsmogo/assets/webview_bar_bgimg_prs.png");
            // 如果获取来自资源文件的图片失败，用assets图片
            if (bgImgPrsIs == null) {
                bgImgPrsIs = AdsMogoUtilTool.getAssetStream(this, "webview_bar_bgimg_prs.png");
            }
            pressedBackground = new BitmapDrawable(bgImgPrsIs);
            bgImgPrsIs.close();

            InputStream backIs = this.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_back_grey.png");
            if (backIs == null) {
                backIs = AdsMogoUtilTool.getAssetStream(this, "webview_bar_back_grey.png");
            }
            BitmapDrawable backd = new BitmapDrawable(backIs);
            backIs.close();

            InputStream nextIs = this.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_next_grey.png");
            if (nextIs == null) {
                nextIs = AdsMogoUtilTool.getAssetStream(this, "webview_bar_next_grey.png");
            }
            BitmapDrawable nextd = new BitmapDrawable(nextIs);
            nextIs.close();

            InputStream refreshIs = this.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_pause.png");
            if (refreshIs == null) {
                refreshIs = AdsMogoUtilTool.getAssetStream(this, "webview_bar_pause.png");
            }
            BitmapDrawable refreshd = new BitmapDrawable(refreshIs);
            refreshIs.close();

            InputStream shareIs = this.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_share.png");
            if (shareIs == null) {
                shareIs = AdsMogoUtilTool.getAssetStream(this, "webview_bar_share.png");
            }
            BitmapDrawable shared = new BitmapDrawable(shareIs);
            shareIs.close();

            InputStream closeIs = this.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_close.png");
            if (closeIs == null) {
                closeIs = AdsMogoUtilTool.getAssetStream(this, "webview_bar_close.png");
            }
            BitmapDrawable closed = new BitmapDrawable(closeIs);
            closeIs.close();

            // Back and next start with grey icons and no touch listener; refreshBarState later
            // enables them according to the WebView history.
            backButton = new ImageView(this);
            // The ids fixed here are 1, 2, 6, 4 and 5. The refresh button alternates between 6
            // (pause icon, set here and in showLoadingState) and 3 (refresh icon, set in
            // refreshBarState).
            backButton.setId(1);
            backButton.setImageDrawable(backd);
            backButton.setBackgroundDrawable(normalBackground);
            // The 12 top and bottom padding is in raw pixels; unlike the bar height, it is not
            // density-converted.
            backButton.setPadding(0, 12, 0, 12);

            nextButton = new ImageView(this);
            nextButton.setId(2);
            nextButton.setBackgroundDrawable(normalBackground);
            nextButton.setImageDrawable(nextd);
            nextButton.setPadding(0, 12, 0, 12);

            refreshButton = new ImageView(this);
            refreshButton.setId(6);
            refreshButton.setImageDrawable(refreshd);
            refreshButton.setBackgroundDrawable(normalBackground);
            refreshButton.setPadding(0, 12, 0, 12);

            ImageView shareButton = new ImageView(this);
            shareButton.setId(4);
            shareButton.setImageDrawable(shared);
            shareButton.setBackgroundDrawable(normalBackground);
            // Only share and close get a NavTouchListener at build time; the refresh button gets
            // its listener from showLoadingState or refreshBarState.
            shareButton.setOnTouchListener(new NavTouchListener(this));
            shareButton.setPadding(0, 12, 0, 12);

            ImageView closeButton = new ImageView(this);
            closeButton.setId(5);
            closeButton.setImageDrawable(closed);
            closeButton.setBackgroundDrawable(normalBackground);
            closeButton.setOnTouchListener(new NavTouchListener(this));
            closeButton.setPadding(0, 12, 0, 12);
            ll.addView(backButton, buttonsParams);
            ll.addView(nextButton, buttonsParams);
            ll.addView(refreshButton, buttonsParams);
            ll.addView(shareButton, buttonsParams);
            ll.addView(closeButton, buttonsParams);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the URL went to the system, which makes onCreate finish, and -1 when the
     * WebView should load it. Both schemes are matched at the start of the URL.
     */
    final int handleSpecialUrl(String url) {
        // A tel: link opens the dialer with the number filled in rather than placing the call; if
        // the dialer cannot be started, the failure is only logged and 0 is still returned.
        if (url.startsWith("tel:")) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } catch (Exception ex) {
                L.w("AdsMOGO SDK", "open tel err:" + ex);
            }
            return 0;
        } else if (url.startsWith("market://")) {
            Uri localUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, localUri);
            // With flags 0, queryIntentActivities checks whether any installed activity can open
            // the market link; on an empty list a toast is shown instead, and 0 is still returned,
            // so onCreate finishes either way.
            List list = getPackageManager().queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "无可用市场", 200).show();
            }
            return 0;
        }
        return -1;
    }

    protected void onPause() {
        super.onPause();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onDestroy() {
        // The timer is cancelled first so it cannot fire after teardown. The WebView is then
        // stopped, destroyed and dropped, and the adapter entry is removed without calling
        // onPageComplete; if notifyPageComplete already removed it, containsKey finds nothing.
        cancelTimer();

        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (!TextUtils.isEmpty(singletonKey)) {
            AdapterRegistry.ensureInstance();
            if (AdapterRegistry.getAdapterMap().containsKey(singletonKey)) {
                AdapterRegistry.getAdapterMap().remove(singletonKey);
            }
        }
        super.onDestroy();
    }

    private void cancelTimer() {
        // Timer.cancel discards the scheduled task if it has not run yet; nulling the field makes
        // a second call a no-op.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    final void notifyPageComplete() {
        // The timer is cancelled on every call, but the adapter is notified only on the first;
        // because its entry is removed before onPageComplete runs, onDestroy later finds nothing
        // to remove.
        cancelTimer();

        if (!pageCompleted) {
            pageCompleted = true;
            if (!TextUtils.isEmpty(singletonKey)) {
                AdapterRegistry.ensureInstance();
                if (AdapterRegistry.getAdapterMap().containsKey(singletonKey)) {
                	// remove returns the stored adapter, so it is fetched and unregistered in one
                	// step once containsKey has confirmed the key.
                	AdsMogoAdapter adapter = AdapterRegistry.getAdapterMap().remove(singletonKey);
                	adapter.onPageComplete();
                }
            }
        }
    }

    /** Opens the system chooser to share the current link. */
    static void shareLink(AdsMogoWebView view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The shared text is the link from the intent extra, not whatever page the WebView has
        // navigated to since; the subject is empty.
        intent.putExtra(Intent.EXTRA_TEXT, view.linkUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.startActivity(Intent.createChooser(intent, "选择分享方式"));
    }

    /** Updates back/next/refresh buttons once loading has stopped. */
    static void refreshBarState(AdsMogoWebView view) {
        // Back and next each get their coloured icon and a NavTouchListener when the WebView can
        // move that way; otherwise they get the grey icon and a null listener, so touches do
        // nothing. For example, after following one link canGoBack is true and canGoForward false:
        // back becomes active and next stays grey.
        try {
            view.paused = false;
            if (view.webView.canGoBack()) {
                InputStream backIs = view.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_back.png");
                if (backIs == null) {
                    backIs = AdsMogoUtilTool.getAssetStream(view, "webview_bar_back.png");
                }
                view.backButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.backButton.setOnTouchListener(new NavTouchListener(view));
            } else {
                InputStream backIs = view.getClass()
                        .getResourceAsStream("/com/adsmogo/assets/webview_bar_back_grey.png");
                if (backIs == null) {
                    backIs = AdsMogoUtilTool.getAssetStream(view, "webview_bar_back_grey.png");
                }
                view.backButton.setImageDrawable(new BitmapDrawable(backIs));
                backIs.close();
                view.backButton.setOnTouchListener(null);
            }
            if (view.webView.canGoForward()) {
                InputStream nextIs = view.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_next.png");
                if (nextIs == null) {
                    nextIs = AdsMogoUtilTool.getAssetStream(view, "webview_bar_next.png");
                }
                view.nextButton.setImageDrawable(new BitmapDrawable(nextIs));
                nextIs.close();
                view.nextButton.setOnTouchListener(new NavTouchListener(view));
            } else {
                InputStream nextIs = view.getClass()
                        .getResourceAsStream("/com/adsmogo/assets/webview_bar_next_grey.png");
                if (nextIs == null) {
                    nextIs = AdsMogoUtilTool.getAssetStream(view, "webview_bar_next_grey.png");
                }
                view.nextButton.setImageDrawable(new BitmapDrawable(nextIs));
                nextIs.close();
                view.nextButton.setOnTouchListener(null);
            }
            InputStream refreshIs = view.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_refresh.png");
            if (refreshIs == null) {
                refreshIs = AdsMogoUtilTool.getAssetStream(view, "webview_bar_refresh.png");
            }
            view.refreshButton.setImageDrawable(new BitmapDrawable(refreshIs));
            refreshIs.close();
            // The refresh icon always comes with id 3, the counterpart of the id 6 that
            // showLoadingState sets with the pause icon.
            view.refreshButton.setId(3);
            view.refreshButton.setOnTouchListener(new NavTouchListener(view));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Shows the pause (stop) button while a page is loading. */
    static void showLoadingState(AdsMogoWebView view) {
        // Mirrors the end of refreshBarState: sets paused, swaps in the pause icon, restores id 6
        // and attaches a fresh listener. Back and next keep whatever refreshBarState last gave
        // them.
        view.paused = true;
        InputStream pauseIs = view.getClass().getResourceAsStream("/com/adsmogo/assets/webview_bar_pause.png");
        if (pauseIs == null) {
            pauseIs = AdsMogoUtilTool.getAssetStream(view, "webview_bar_pause.png");
        }
        view.refreshButton.setImageDrawable(new BitmapDrawable(pauseIs));
        try {
            pauseIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.refreshButton.setId(6);
        view.refreshButton.setOnTouchListener(new NavTouchListener(view));
    }

    /**
     * Static wrapper over notifyPageComplete, with the same report-once behaviour.
     */
    static void completePage(AdsMogoWebView view) {
        view.notifyPageComplete();
    }
}
