package com.adsmogo.adview;

import android.view.View;

/**
 * Closes the full-screen dialog and stops its countdown.
 */
final class CloseClickListener implements View.OnClickListener {

    /** The dialog. */
    private ShowFullDialog dialog;

    /**
     * Instantiates a new close click listener.
     *
     * @param showFullDialog the show full dialog
     */
    CloseClickListener(ShowFullDialog showFullDialog) {
        this.dialog = showFullDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // This cancels rather than dismisses, so the dialog's cancel listener also runs. A
        // cancelled Timer cannot take new tasks afterwards.
        dialog.closeDialog();
        if (null != dialog.countdownTimer) {
            dialog.countdownTimer.cancel();
        }
    }
}
