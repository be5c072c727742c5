package com.adsmogo.adview;

import android.view.View;

import com.adsmogo.adapters.api.FXrXaXcXtXaXlAdapter;

/**
 * Forwards clicks on the full-screen ad image to the adapter.
 */
final class AdapterClickListener implements View.OnClickListener {
    private final FXrXaXcXtXaXlAdapter fXrXaXcXtXaXlAdapter;

    /**
     * Instantiates a new adapter click listener.
     *
     * @param showFullDialog the show full dialog
     * @param fXrXaXcXtXaXlAdapter the adapter to notify
     */
    AdapterClickListener(ShowFullDialog showFullDialog, FXrXaXcXtXaXlAdapter fXrXaXcXtXaXlAdapter) {
        this.fXrXaXcXtXaXlAdapter = fXrXaXcXtXaXlAdapter;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // With a null adapter, taps on the full-screen image do nothing. The ShowFullDialog
        // argument is not kept.
        if (this.fXrXaXcXtXaXlAdapter != null) {
            this.fXrXaXcXtXaXlAdapter.onAdClicked();
        }
    }
}
