/*
 * Opens the info dialog ad's link without registering for a page-complete callback, so this
 * adapter itself never reports a click.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.model.obj.Ration;

/**
 * The adapter of the app info dialog's ads.
 */
public class PublicCustomAdapter extends AdsMogoAdapter {

    public PublicCustomAdapter(Activity activity, AdsMogoCore adsMogoCore, Ration ration, String link) {
        super(activity, adsMogoCore, ration, link);
    }

    /** Opens the link; the click has already been counted by the dialog. */
    public void handleClick() {
        openLink(false);
    }
}
