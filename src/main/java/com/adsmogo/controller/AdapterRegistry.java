/*
 * A process-wide map from page key to the adapter waiting for that page, created on first use.
 */
package com.adsmogo.controller;

import com.adsmogo.adapters.AdsMogoAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapters waiting for their landing page to complete, under the "sendClickSingleton" key that
 * the page was started with.
 */
public final class AdapterRegistry {

    private static Map<String, AdsMogoAdapter> adapterMap;

    private AdapterRegistry() {
    }

    public static synchronized void ensureInstance() {
        if (adapterMap == null) {
            // Wrapped as a synchronized map, so each single put or get is locked on the map; the
            // static synchronized methods make sure only one map is ever created.
            adapterMap = Collections.synchronizedMap(new HashMap<String, AdsMogoAdapter>());
        }
    }

    public static synchronized Map<String, AdsMogoAdapter> getAdapterMap() {
        ensureInstance();
        return adapterMap;
    }
}
