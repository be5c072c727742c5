/*
 * Returns facts about the host app; so far only its package name, as the Context reports it.
 */
package com.adsmogo.util;

import android.content.Context;

/**
 * Facts about the host app.
 */
public final class GetUserInfo {

    private GetUserInfo() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
