/*
 * A loader callback that fills one view of the info dialog, picked by its id.
 */
package com.adsmogo.adview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.adsmogo.util.AsyncImageLoader;

/** Puts a loaded image into the info dialog's view with the given id. */
final class ImageLoadCallback implements AsyncImageLoader.ImageCallback {

    private final ShowInfoDialog dialog;
    private final int id;

    ImageLoadCallback(ShowInfoDialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    /**
     * The id must name an ImageView in the dialog's layout, or the cast fails.
     */
    public void imageLoaded(Bitmap bitmap, String url) {
        ((ImageView) dialog.findViewById(id)).setImageBitmap(bitmap);
    }
}
