/*
 * Reads the country of the current configuration's locale, such as US for en_US.
 */
package com.adsmogo.controller;

import android.content.Context;

/**
 * The country of the device's locale.
 */
public final class CountryCodeUtil {

    private CountryCodeUtil() {
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
