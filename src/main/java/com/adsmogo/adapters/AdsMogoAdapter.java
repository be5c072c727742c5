/*
 * Base of every ad adapter: it holds the ad's ration and link, reports clicks to an AdsMogoCore
 * that it holds only weakly, and opens the link in AdsMogoWebView. A subclass calls openLink on a
 * tap. With countOnComplete the adapter is parked in AdapterRegistry, and the click is counted
 * only when the page later calls onPageComplete. Without it, nothing is registered and the page
 * never counts a click.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Intent;

import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.AdapterRegistry;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Base of the ad adapters: one ad (its ration and link) shown in an activity, reported through an
 * AdsMogoCore.
 */
public abstract class AdsMogoAdapter {

    private final Activity activity;
    /**
     * Weak, so an adapter does not keep the core alive; every report first checks get() and drops
     * itself silently once the core is gone.
     */
    private final WeakReference<AdsMogoCore> adsMogoCoreReference;
    private final Ration ration;
    private final String link;

    public AdsMogoAdapter(Activity activity, AdsMogoCore adsMogoCore, Ration ration, String link) {
        this.activity = activity;
        this.adsMogoCoreReference = new WeakReference<AdsMogoCore>(adsMogoCore);
        this.ration = ration;
        this.link = link;
    }

    public WeakReference<AdsMogoCore> getAdsMogoCore() {
        return adsMogoCoreReference;
    }

    public Ration getRation() {
        return ration;
    }

    /** The core counts this ad's click, if it is still there. */
    public void countClick() {
        AdsMogoCore adsMogoCore = adsMogoCoreReference.get();
        if (adsMogoCore != null) {
            adsMogoCore.countClick(ration);
        }
    }

    /** Called once by the landing page that was opened with countOnComplete. */
    public void onPageComplete() {
        countClick();
    }

    /**
     * Starts AdsMogoWebView on the link. With countOnComplete this adapter waits in
     * AdapterRegistry under a fresh key, and the page calls onPageComplete when it completes.
     */
    protected void openLink(boolean countOnComplete) {
        Intent intent = new Intent(activity, AdsMogoWebView.class);
        intent.putExtra("link", link);
        if (countOnComplete) {
            // A random key for each call, so two pending pages never share an entry and each page
            // finds its own adapter.
            String key = UUID.randomUUID().toString();
            // Put before startActivity, so the entry exists before the page can look it up.
            AdapterRegistry.getAdapterMap().put(key, this);
            intent.putExtra("sendClickSingleton", key);
        }
        activity.startActivity(intent);
    }
}
