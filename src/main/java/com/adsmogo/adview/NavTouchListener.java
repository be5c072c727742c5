/*
 * Handles every touch on the web view's bar buttons itself: the pressed look on down, then the
 * normal look and the button's action on up.
 */
package com.adsmogo.adview;

import android.view.MotionEvent;
import android.view.View;

/**
 * AdsMogoWebView's bar buttons: the pressed background while touched, and on release the action
 * of the button's id (1 back, 2 forward, 3 reload, 6 stop, 4 share, 5 close).
 */
final class NavTouchListener implements View.OnTouchListener {

    private final AdsMogoWebView view;

    NavTouchListener(AdsMogoWebView view) {
        this.view = view;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundDrawable(view.pressedBackground);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundDrawable(view.normalBackground);
            // Actions are chosen by view id, so each bar button's id must be set to its number;
            // any other id only resets the background.
            switch (v.getId()) {
            case 1:
                view.webView.goBack();
                break;
            case 2:
                view.webView.goForward();
                break;
            case 3:
                view.webView.reload();
                break;
            case 6:
                view.webView.stopLoading();
                break;
            case 4:
                AdsMogoWebView.shareLink(view);
                break;
            case 5:
                view.finish();
                break;
            default:
                break;
            }
        }
        // Always consumes the touch, so the button's own click handling never runs and this
        // listener is the only action.
        return true;
    }
}
