/*
 * Thin static wrappers over android.util.Log, so the SDK's warnings and errors all pass through
 * one place.
 */
package com.adsmogo.util;

import android.util.Log;

/**
 * The SDK's log calls, over android.util.Log.
 */
public final class L {

    private L() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Logs the throwable's stack trace with no separate message.
     */
    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
