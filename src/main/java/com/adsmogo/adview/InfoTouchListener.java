package com.adsmogo.adview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses the info dialog and notifies its adapter on touch release.
 */
final class InfoTouchListener implements View.OnTouchListener {

    /** The dialog. */
    private ShowInfoDialog dialog;

    /**
     * Instantiates a new info touch listener.
     *
     * @param showInfoDialog the show info dialog
     */
    InfoTouchListener(ShowInfoDialog showInfoDialog) {
        dialog = showInfoDialog;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public final boolean onTouch(View v, MotionEvent event) {
        // The dialog is dismissed before the adapter counts, then handles, the click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ShowInfoDialog.dismissInfo(dialog);
            if (dialog.adapter != null) {
                dialog.adapter.countClick();
                dialog.adapter.handleClick();
            }
        }
        // Returning false leaves the event unconsumed, so the view's other handling still runs.
        return false;
    }
}
