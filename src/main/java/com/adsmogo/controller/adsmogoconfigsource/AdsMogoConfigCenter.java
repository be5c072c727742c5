/*
 * A plain holder of request fields: AdsMogoCore reads only the app id, and the splash request
 * reads them all. serverUrl is static and mutable, so one assignment redirects every report and
 * splash request in the process.
 */
package com.adsmogo.controller.adsmogoconfigsource;

/**
 * The fields of the SDK's requests to the ad server, and the server's address.
 */
public class AdsMogoConfigCenter {

    /** The ad server's base address; point it at the server, or at the stand-in in stubs/. */
    public static String serverUrl = "http://localhost:8080";

    /**
     * A null appid is sent as an empty value, because every use goes through AdsMogoCore.encode.
     */
    private String appid;
    /**
     * Unset ints stay 0 and expressMode stays false; the splash query sends them as they are.
     */
    private int adType;
    private int width;
    private int height;
    private String countryCode;
    private int pngSize;
    private boolean expressMode;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getPngSize() {
        return pngSize;
    }

    public void setPngSize(int pngSize) {
        this.pngSize = pngSize;
    }

    public boolean isExpressMode() {
        return expressMode;
    }

    public void setExpressMode(boolean expressMode) {
        this.expressMode = expressMode;
    }
}
