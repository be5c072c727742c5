package com.adsmogo.adview;

import android.content.DialogInterface;

import com.adsmogo.adapters.api.FXrXaXcXtXaXlAdapter;

/**
 * Notifies the adapter when the full-screen dialog is cancelled.
 */
final class AdapterCancelListener implements DialogInterface.OnCancelListener {
    
    private final FXrXaXcXtXaXlAdapter fXrXaXcXtXaXlAdapter;

    /**
     * Instantiates a new adapter cancel listener.
     *
     * @param showFullDialog the show full dialog
     * @param fXrXaXcXtXaXlAdapter the adapter to notify
     */
    AdapterCancelListener(ShowFullDialog showFullDialog, FXrXaXcXtXaXlAdapter fXrXaXcXtXaXlAdapter) {
        this.fXrXaXcXtXaXlAdapter = fXrXaXcXtXaXlAdapter;
    }

    public final void onCancel(DialogInterface dialog) {
        // Runs on every cancel of the dialog, from the back key or from closeDialog. With a null
        // adapter it does nothing.
        if (fXrXaXcXtXaXlAdapter != null) {
            fXrXaXcXtXaXlAdapter.onAdClosed();
        }
    }
}
