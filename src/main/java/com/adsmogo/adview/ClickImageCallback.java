/*
 * Swaps the click dialog's spinner for its image once the loader delivers the bitmap.
 */
package com.adsmogo.adview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adsmogo.util.AsyncImageLoader;

/** Shows the click dialog's image once it is there, in place of the spinner. */
final class ClickImageCallback implements AsyncImageLoader.ImageCallback {

    private final ImageView image;
    private final ProgressBar progressBar;

    ClickImageCallback(ShowFullDialog showFullDialog, ImageView image, ProgressBar progressBar) {
        this.image = image;
        this.progressBar = progressBar;
    }

    public void imageLoaded(Bitmap bitmap, String url) {
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
        // The image goes in and the spinner goes out in the same call, so no drawn frame shows
        // both.
        progressBar.setVisibility(View.GONE);
    }
}
