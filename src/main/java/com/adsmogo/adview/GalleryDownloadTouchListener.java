/*
 * Starts the info dialog's download when a touch on the gallery is released.
 */
package com.adsmogo.adview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts the APK download of the info dialog's gallery layout on touch release.
 */
final class GalleryDownloadTouchListener implements View.OnTouchListener {

    private final ShowInfoDialog dialog;

    GalleryDownloadTouchListener(ShowInfoDialog showInfoDialog) {
        dialog = showInfoDialog;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ShowInfoDialog.startDownload(dialog);
        }
        // Returning false leaves the event unconsumed, so the gallery still scrolls and selects as
        // usual.
        return false;
    }
}
