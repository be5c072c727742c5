/*
 * Names an ad in reports: nid and tag are URL-encoded, and type is sent as a number.
 */
package com.adsmogo.model.obj;

/**
 * One ad as the ad server names it in its reports.
 */
public class Ration {
    public String nid;
    public int type;
    public String tag;
}
