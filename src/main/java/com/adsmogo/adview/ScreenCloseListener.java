package com.adsmogo.adview;

import android.content.DialogInterface;

/**
 * Reports the close event when the full-screen dialog is cancelled.
 */
final class ScreenCloseListener implements DialogInterface.OnCancelListener {

    /** The dialog. */
    private ShowFullScreenDialog dialog;

    /**
     * Instantiates a new screen close listener.
     *
     * @param showFullScreenDialog the show full screen dialog
     */
    ScreenCloseListener(ShowFullScreenDialog showFullScreenDialog) {
        dialog = showFullScreenDialog;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    public final void onCancel(DialogInterface dialog) {
        // With no closeNotifier the cancel is ignored. Dialog holds one cancel listener, so this
        // and ScreenCancelListener replace each other.
        if (null != this.dialog.closeNotifier) {
            this.dialog.closeNotifier.sendMogoCloseed();
        }
    }
}
