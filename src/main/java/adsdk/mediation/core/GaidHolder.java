package adsdk.mediation.core;

/**
 * Google advertising id; empty until known.
 */
public class GaidHolder {
    public static String gaid = "";
}
