package com.adsmogo.adview;

import android.view.View;

/**
 * Handles clicks on the full-screen dialog; closes it unless the callback handled the click.
 */
final class ScreenClickListener implements View.OnClickListener {

    /** The dialog. */
    private ShowFullScreenDialog dialog;

    /**
     * Instantiates a new screen click listener.
     *
     * @param showFullScreenDialog the show full screen dialog
     */
    ScreenClickListener(ShowFullScreenDialog showFullScreenDialog) {
        this.dialog = showFullScreenDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        boolean handled = false;
        // If the callback returns true, the dialog stays open. With no callback, every click
        // closes it.
        if (dialog.callback != null) {
            handled = dialog.callback.onImageClick();
        }
        if (!handled) {
            dialog.closeDialog();
        }
    }
}
