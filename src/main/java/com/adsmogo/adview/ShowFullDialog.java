/*
 * Builds full-screen ad dialogs on the given activity. showFullAdDialog lays out a stretched ad
 * image that forwards taps to the adapter, a countdown label and a close button, then loads the
 * image through AsyncImageLoader and passes it to a FullAdImageCallback along with the parsed
 * countdown. showClickDialog shows a spinner until its image arrives. Both methods replace the
 * shared dialog field that closeDialog and getDialogIsOpened read, and the close button cancels
 * the single countdownTimer.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adsmogo.adapters.api.FXrXaXcXtXaXlAdapter;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AsyncImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class ShowFullDialog {

    TextView countdownText;
    /**
     * Created once per instance; once CloseClickListener has cancelled it, any later schedule call
     * on this java.util.Timer throws IllegalStateException.
     */
    Timer countdownTimer = new Timer();
    /**
     * Holds the most recently built dialog; each show method overwrites it without closing the
     * previous one.
     */
    Dialog dialog = null;
    Activity activity;

    public ShowFullDialog(Activity activity) {
        this.activity = activity;
    }

    public void showFullAdDialog(String imageUrl, String closeTime, FXrXaXcXtXaXlAdapter adapter) {
        // closeTime must be a decimal integer string, so "5" gives 5; anything else throws
        // NumberFormatException before any view is built.
        final int countdownSeconds = Integer.parseInt(closeTime);
        dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(this.activity);
        ImageView fullImageView = new ImageView(this.activity);
        fullImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each tap calls adapter.onAdClicked; with a null adapter, taps do nothing.
        fullImageView.setOnClickListener(new AdapterClickListener(this, adapter));
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        imageLp.gravity = Gravity.CENTER;
        layout.addView(fullImageView, imageLp);
        countdownText = new TextView(this.activity);
        countdownText.setPadding(8, 5, 8, 5);
        countdownText.setBackgroundColor(Color.argb(127, 0, 0, 0));
        countdownText.setText("广告剩余0秒");
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.topMargin = 20;
        textLp.rightMargin = 10;
        // The countdown sits at the top right.
        textLp.gravity = Gravity.RIGHT;
        layout.addView(countdownText, textLp);
        ImageButton closeImgButton = new ImageButton(this.activity);
        InputStream is = null;
        // A getPngSize result of 3 picks the _h close image, and any other value picks the normal
        // one; both are read only from the classpath.
        if (AdsMogoScreenCalc.getPngSize(this.activity) == 3) {
            is = this.getClass().getResourceAsStream("/com/admogo/assets/adsmogo_ad_close_h.png");

        } else {
            is = this.getClass().getResourceAsStream("/com/admogo/assets/adsmogo_ad_close.png");
        }
        closeImgButton.setBackgroundDrawable(new BitmapDrawable(is));
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeImgButton.setPadding(8, 5, 8, 5);
        closeImgButton.setOnClickListener(new CloseClickListener(this));
        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close button sits at the top left.
        buttonLp.gravity = Gravity.LEFT;
        buttonLp.topMargin = 15;
        buttonLp.leftMargin = 15;
        layout.addView(closeImgButton, buttonLp);
        // The content view is set here, but show is not called, so this method does not display
        // the dialog.
        dialog.setContentView(layout);
        AsyncImageLoader imageLoader = new AsyncImageLoader();
        FullAdImageCallback fullAdImageCallback = new FullAdImageCallback(this, fullImageView, countdownSeconds,
                adapter);
        // A bitmap returned at once is passed straight to the callback's imageLoaded, so the same
        // view, countdown and adapter are used for it.
        Bitmap bmp = imageLoader.loadBitmap(imageUrl, fullAdImageCallback);
        if (null != bmp) {
            fullAdImageCallback.imageLoaded(bmp, imageUrl);
        }
    }

    /**
     * Created during field initialization, which runs before the constructor body assigns
     * activity.
     */
    public Handler handler = new DialogHandler(this);

    /** Shows the click dialog. */
    public void showClickDialog(String imageUrl) {
        dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frlayout = new FrameLayout(this.activity);
        // The spinner is centred and the image stays GONE until a bitmap arrives;
        // ClickImageCallback receives both views.
        ProgressBar pd = new ProgressBar(this.activity);
        FrameLayout.LayoutParams plap = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        plap.gravity = Gravity.CENTER;
        frlayout.addView(pd, plap);
        ImageView image = new ImageView(this.activity);
        FrameLayout.LayoutParams imgplap = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        frlayout.addView(image, imgplap);
        image.setVisibility(View.GONE);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        AsyncImageLoader imageLoader = new AsyncImageLoader();
        ClickImageCallback clickImageCallback = new ClickImageCallback(this, image, pd);
        Bitmap bmp = imageLoader.loadBitmap(imageUrl, clickImageCallback);
        // A bitmap returned at once replaces the spinner with the image before the dialog is
        // shown.
        if (bmp != null) {
            image.setImageBitmap(bmp);
            image.setVisibility(View.VISIBLE);
            pd.setVisibility(View.GONE);
        }
        dialog.setContentView(frlayout);
        dialog.show();
    }

    public void closeDialog() {
        // cancel is used rather than dismiss, so any OnCancelListener set on the dialog runs; the
        // showing check stops a second call from cancelling again.
        if ((dialog != null) && (getDialogIsOpened())) {
            dialog.cancel();
        }
    }

    /**
     * Whether the dialog is currently showing.
     * @return true if the dialog exists and is showing
     */
    public boolean getDialogIsOpened() {
        if (null != dialog) {
            return dialog.isShowing();
        }
        return false;
    }

}
