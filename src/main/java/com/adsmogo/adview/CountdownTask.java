/*
 * A timer task that counts seconds down and hands each value to the dialog's handler.
 */
package com.adsmogo.adview;

import android.os.Message;

import java.util.TimerTask;

/** One tick a second: sends the seconds left (in arg1) to the dialog's handler, down to 0. */
final class CountdownTask extends TimerTask {

    private final ShowFullDialog showFullDialog;
    private int secondsLeft;

    CountdownTask(ShowFullDialog showFullDialog, int seconds) {
        this.showFullDialog = showFullDialog;
        this.secondsLeft = seconds;
    }

    public void run() {
        Message msg = showFullDialog.handler.obtainMessage();
        msg.arg1 = secondsLeft;
        showFullDialog.handler.sendMessage(msg);
        // It sends first, then decrements: from 3 the ticks carry 3, 2, 1 and 0, and the tick that
        // sent 0 cancels the task.
        if (secondsLeft-- <= 0) {
            cancel();
        }
    }
}
