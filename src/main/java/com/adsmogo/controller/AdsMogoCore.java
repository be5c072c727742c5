/*
 * Sends the SDK's event reports over HTTP. countClick, countImpression and sendMogoCloseed each
 * start a new thread that calls count, so the caller never waits on the network. count itself
 * blocks and is also called directly. Failures only go to the log, and no report is ever retried.
 */
package com.adsmogo.controller;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK's reports to the ad server: GET {serverUrl}/count?event=...&appid=... with the ration's
 * nid, type and tag, each sent on a background thread.
 */
public class AdsMogoCore {

    private final AdsMogoConfigCenter configCenter;

    public AdsMogoCore(AdsMogoConfigCenter configCenter) {
        this.configCenter = configCenter;
    }

    public void countClick(Ration ration) {
        countInBackground("click", ration);
    }

    public void countImpression(Ration ration) {
        countInBackground("show", ration);
    }

    public void sendMogoCloseed() {
        countInBackground("close", null);
    }

    private void countInBackground(final String event, final Ration ration) {
        // One new thread per report, and nothing orders them, so two reports may reach the server
        // in either order.
        new Thread(new Runnable() {
            public void run() {
                count(event, ration, null);
            }
        }).start();
    }

    /**
     * Sends one report on the calling thread. ration and data may be null; data is the splash
     * ad's click data.
     */
    public void count(String event, Ration ration, String data) {
        StringBuilder url = new StringBuilder(AdsMogoConfigCenter.serverUrl);
        // The event goes in as given and only the values are encoded: event show with appid "a b"
        // gives /count?event=show&appid=a+b.
        url.append("/count?event=").append(event).append("&appid=").append(encode(configCenter.getAppid()));
        if (ration != null) {
            // type is an int and is appended without encoding.
            url.append("&nid=").append(encode(ration.nid)).append("&type=").append(ration.type)
                    .append("&tag=").append(encode(ration.tag));
        }
        if (data != null) {
            url.append("&data=").append(encode(data));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try {
                // getResponseCode sends the request; the body is never read, and only a code other
                // than 200 is logged.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    L.w("AdsMOGO SDK", "count " + event + " answered " + connection.getResponseCode());
                }
            } finally {
                // disconnect runs even when getResponseCode throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            L.w("AdsMOGO SDK", e);
        }
    }

    /** A query value in UTF-8; a missing value is sent empty. */
    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
