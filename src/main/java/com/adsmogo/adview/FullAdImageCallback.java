/*
 * Runs when the full-screen image arrives: it puts the image in place, wires the cancel listener,
 * shows the dialog, starts the countdown and reports the show. Nothing happens when the bitmap is
 * null or the dialog is gone, so a failed load shows nothing and reports nothing.
 */
package com.adsmogo.adview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.adsmogo.adapters.api.FXrXaXcXtXaXlAdapter;
import com.adsmogo.util.AsyncImageLoader;

/**
 * Shows the full-screen ad once its image is there: the image, the dialog, the countdown and the
 * show report.
 */
final class FullAdImageCallback implements AsyncImageLoader.ImageCallback {

    private final ShowFullDialog showFullDialog;
    private final ImageView fullImageView;
    private final int countdownSeconds;
    private final FXrXaXcXtXaXlAdapter adapter;

    FullAdImageCallback(ShowFullDialog showFullDialog, ImageView fullImageView, int countdownSeconds,
            FXrXaXcXtXaXlAdapter adapter) {
        this.showFullDialog = showFullDialog;
        this.fullImageView = fullImageView;
        this.countdownSeconds = countdownSeconds;
        this.adapter = adapter;
    }

    public void imageLoaded(Bitmap bmp, String url) {
        if (null != bmp && null != showFullDialog.dialog) {
            fullImageView.setImageBitmap(bmp);
            // Set before show, so a cancel at any moment after the dialog appears reaches the
            // adapter.
            showFullDialog.dialog.setOnCancelListener(new AdapterCancelListener(showFullDialog, adapter));
            showFullDialog.dialog.show();
            // Without a timer the dialog is still shown, but the countdown never closes it.
            if (null != showFullDialog.countdownTimer) {
                CountdownTask countdownTask = new CountdownTask(showFullDialog, countdownSeconds);
                // First tick runs at once, then one every 1000 ms.
                showFullDialog.countdownTimer.schedule(countdownTask, 0L, 1000L);
            }
            if (adapter != null) {
                // The show is reported only after the dialog is up.
                adapter.onAdShown();
            }
        }
    }
}
