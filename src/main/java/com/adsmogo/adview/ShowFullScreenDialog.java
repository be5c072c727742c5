/*
 * Builds a translucent, title-less dialog around one bitmap, layering a frame view and the image,
 * both centred, in a FrameLayout. Image taps and dialog cancels go to listener objects that are
 * handed this instance. closeDialog cancels rather than dismisses, so closing in code still runs
 * the chosen cancel listener.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adsmogo.controller.AdsMogoCore;

/**
 * A bitmap ad in a dialog, framed by a white rounded border (RoundRectView). A tap closes it
 * unless the callback takes the tap; a cancel goes to the callback, or without one is reported to
 * the ad server as a close.
 */
public class ShowFullScreenDialog {

    /** The frame's stroke is 6 wide and starts 3 in, so the image sits 6 inside the frame view. */
    private static final int FRAME = 6;

    Callback callback;
    AdsMogoCore closeNotifier;
    private final Activity activity;
    private Dialog dialog;

    public ShowFullScreenDialog(Activity activity, AdsMogoCore closeNotifier, Callback callback) {
        this.activity = activity;
        this.closeNotifier = closeNotifier;
        this.callback = callback;
    }

    public void showImage(Bitmap bitmap) {
        // A new dialog is built on each call; closeDialog acts only on the latest one.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The frame is 2 * FRAME larger each way: a 300 by 250 bitmap gets a 312 by 262 frame,
        // with the image centred 6 pixels in on every side.
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(width + 2 * FRAME, height + 2 * FRAME);
        frameLp.gravity = Gravity.CENTER;
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(new RoundRectView(this, activity, width, height), frameLp);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new ScreenClickListener(this));
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(width, height);
        imageLp.gravity = Gravity.CENTER;
        layout.addView(image, imageLp);
        dialog.setContentView(layout);
        // The listener is chosen once, at show time; setting callback afterwards does not change
        // it.
        if (callback != null) {
            dialog.setOnCancelListener(new ScreenCancelListener(this));
        } else {
            dialog.setOnCancelListener(new ScreenCloseListener(this));
        }
        dialog.show();
    }

    /** Cancels the dialog when it is showing. */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            // cancel, not dismiss, so the cancel listener fires and the close is either reported
            // or passed to the callback.
            dialog.cancel();
        }
    }

    /** Takes the dialog's image taps and cancels. */
    public interface Callback {
        /** True when the tap was handled and the dialog stays open. */
        boolean onImageClick();

        void onDialogCancel();
    }
}
