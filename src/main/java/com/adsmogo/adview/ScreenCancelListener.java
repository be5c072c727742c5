package com.adsmogo.adview;

import android.content.DialogInterface;

/**
 * Notifies the full-screen dialog's callback when the dialog is cancelled.
 */
final class ScreenCancelListener implements DialogInterface.OnCancelListener {
    
    /** The dialog. */
    private ShowFullScreenDialog dialog;

    /**
     * Instantiates a new screen cancel listener.
     *
     * @param showFullScreenDialog the show full screen dialog
     */
    ScreenCancelListener(ShowFullScreenDialog showFullScreenDialog) {
        dialog = showFullScreenDialog;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    public final void onCancel(DialogInterface dialog) {
        // The parameter shadows the field; this.dialog is the ShowFullScreenDialog. A Dialog keeps
        // one cancel listener, so setting this one replaces any earlier one.
        if (this.dialog.callback != null) {
            this.dialog.callback.onDialogCancel();
        }
    }
}
