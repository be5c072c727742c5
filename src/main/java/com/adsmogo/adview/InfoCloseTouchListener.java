package com.adsmogo.adview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the info dialog on touch release.
 */
final class InfoCloseTouchListener implements View.OnTouchListener {
    
    /** The dialog. */
    private ShowInfoDialog dialog;

    /**
     * Instantiates a new info close touch listener.
     *
     * @param showInfoDialog the show info dialog
     */
    InfoCloseTouchListener(ShowInfoDialog showInfoDialog) {
        dialog = showInfoDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed for the view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.closeAndCountClick();
        }
        return false;
    }
}
