/*
 * A FrameLayout that owns one config center and the core that reports through it, and fills in the
 * app id, image size and country when it is built.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.CountryCodeUtil;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.util.AdsMogoScreenCalc;

/** The host's ad view of one app id: its request fields and its reports to the ad server. */
public class AdsMogoLayout extends FrameLayout {

    public final AdsMogoConfigCenter configCenter = new AdsMogoConfigCenter();
    /**
     * Field initializers run in written order, so configCenter exists when the core gets it;
     * swapping the two lines would hand the core null.
     */
    public final AdsMogoCore adsMogoCore = new AdsMogoCore(configCenter);

    public AdsMogoLayout(Activity activity, String appId) {
        super(activity);
        configCenter.setAppid(appId);
        configCenter.setPngSize(AdsMogoScreenCalc.getPngSize(activity));
        configCenter.setCountryCode(CountryCodeUtil.getCountryCode(activity));
    }

    /** Reports that the app info dialog was closed. */
    public void onInfoDialogClosed() {
        // A close carries no ration, so the report has only the event and the appid.
        adsMogoCore.sendMogoCloseed();
    }
}
