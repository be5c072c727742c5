/*
 * Reports the full-screen ad's life to the core: a show when the dialog appears, a click only once
 * the opened page completes, and a close with no ration when it is dismissed. Each report is
 * dropped if the core has been collected.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.model.obj.Ration;

/**
 * The adapter of the full-screen ad (ShowFullDialog).
 */
public class FXrXaXcXtXaXlAdapter extends AdsMogoAdapter {

    public FXrXaXcXtXaXlAdapter(Activity activity, AdsMogoCore adsMogoCore, Ration ration, String link) {
        super(activity, adsMogoCore, ration, link);
    }

    public void onAdShown() {
        AdsMogoCore adsMogoCore = getAdsMogoCore().get();
        if (adsMogoCore != null) {
            adsMogoCore.countImpression(getRation());
        }
    }

    /** Opens the link; the click is counted when the page completes. */
    public void onAdClicked() {
        openLink(true);
    }

    public void onAdClosed() {
        AdsMogoCore adsMogoCore = getAdsMogoCore().get();
        if (adsMogoCore != null) {
            adsMogoCore.sendMogoCloseed();
        }
    }
}
