/*
 * A timer-thread task that forces page completion; runOnUiThread moves the call to the UI thread,
 * where the view's state may be touched.
 */
package com.adsmogo.adview;

import java.util.TimerTask;

/** Completes AdsMogoWebView's page on the UI thread when it has not completed in time. */
final class AutoCloseTask extends TimerTask {

    private final AdsMogoWebView view;

    AutoCloseTask(AdsMogoWebView view) {
        this.view = view;
    }

    public void run() {
        view.runOnUiThread(new Runnable() {
            public void run() {
                AdsMogoWebView.completePage(view);
            }
        });
    }
}
