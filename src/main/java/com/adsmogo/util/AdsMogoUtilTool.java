/*
 * Opens assets of the host app, names the cached splash image and hands APK downloads to the
 * system DownloadManager. The three asset methods share one implementation and differ only in
 * name.
 */
package com.adsmogo.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset streams, the cached splash image's name and APK downloads.
 */
public final class AdsMogoUtilTool {

    private AdsMogoUtilTool() {
    }

    /** Opens an asset of the host app; null when it cannot be opened. */
    public static InputStream getAssetStream(Context context, String name) {
        // The caller owns the returned stream and must close it. A missing asset is logged as a
        // warning instead of being thrown, so callers must check for null.
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            L.w("AdsMOGO SDK", "asset not found: " + name);
            return null;
        }
    }

    public static InputStream openAsset(Context context, String name) {
        return getAssetStream(context, name);
    }

    public static InputStream openAssetStream(Context context, String name) {
        return getAssetStream(context, name);
    }

    /** The file name of the cached splash image of the app with this id. */
    public static String getImageName(String appId) {
        // For appId "app7" this yields "adsmogo_splash_app7.img"; the splash tests look for that
        // name directly under the app's data directory.
        return "adsmogo_splash_" + appId + ".img";
    }

    /** Hands the APK at url to the system's DownloadManager, saved as packageName.apk. */
    public static void downloadAPK(int adType, String url, String packageName, String title, Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The file lands in the Downloads folder of the app's external files directory, named
        // after the package, e.g. com.example.game.apk. enqueue returns at once and the download
        // runs in the system service.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, packageName + ".apk");
        manager.enqueue(request);
    }
}
