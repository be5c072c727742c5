package com.adsmogo.adview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses the info dialog and notifies its adapter on touch release.
 */
final class InfoConfirmTouchListener implements View.OnTouchListener {
    
    /** The dialog. */
    private ShowInfoDialog dialog;

    /**
     * Instantiates a new info confirm touch listener.
     *
     * @param showInfoDialog the show info dialog
     */
    InfoConfirmTouchListener(ShowInfoDialog showInfoDialog) {
        dialog = showInfoDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public final boolean onTouch(View v, MotionEvent event) {
        // Dismiss first, then the adapter counts the click before handling it. A null adapter only
        // dismisses.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ShowInfoDialog.dismissInfo(dialog);
            if (dialog.adapter != null) {
                dialog.adapter.countClick();
                dialog.adapter.handleClick();
            }
        }
        return false;
    }
}
