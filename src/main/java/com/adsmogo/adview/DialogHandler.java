/*
 * Runs countdown ticks on the main looper, so the text update and the closing happen on the UI
 * thread even though the ticks come from a timer thread.
 */
package com.adsmogo.adview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the countdown's seconds left; at 0 closes the dialog and stops the countdown. */
final class DialogHandler extends Handler {

    private final ShowFullDialog showFullDialog;

    DialogHandler(ShowFullDialog showFullDialog) {
        super(Looper.getMainLooper());
        this.showFullDialog = showFullDialog;
    }

    public void handleMessage(Message msg) {
        showFullDialog.countdownText.setText("广告剩余" + msg.arg1 + "秒");
        if (msg.arg1 <= 0) {
            showFullDialog.closeDialog();
            // This cancels the whole timer, not just the task, which ends all its tasks; a
            // cancelled Timer accepts nothing new.
            showFullDialog.countdownTimer.cancel();
        }
    }
}
