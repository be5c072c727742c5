/*
 * Reads the display density from a Context and derives pixel sizes and an image size class from
 * it. getPngSize reads the density itself, while convertToScreenPixels takes it as an argument so
 * a caller can read it once and reuse it.
 */
package com.adsmogo.util;

import android.content.Context;

/**
 * Screen density and the size class of the SDK's images.
 */
public final class AdsMogoScreenCalc {

    private AdsMogoScreenCalc() {
    }

    public static double getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Scales without rounding: 50 at density 1.5 gives 75.0, so a caller that needs whole pixels
     * must round the result itself.
     */
    public static double convertToScreenPixels(int value, double density) {
        return value * density;
    }

    /**
     * 1 for a density up to 1.0, 2 below 2.0, else 3. 3 picks the "_h" images, 1 the small
     * dialogs.
     */
    public static int getPngSize(Context context) {
        // The boundaries fall like this: 1.0 gives 1, 1.5 gives 2, and exactly 2.0 gives 3.
        double density = getDensity(context);
        if (density <= 1.0) {
            return 1;
        }
        if (density < 2.0) {
            return 2;
        }
        return 3;
    }
}
