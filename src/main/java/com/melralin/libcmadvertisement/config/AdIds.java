/*
 * Holds the placement and ad unit identifiers used when requesting ads, plus three boolean
 * switches. Every member is public static and none is final, so any code can read them directly or
 * reassign them at run time, and the change is seen across the process. Names with the fb prefix
 * and the adMob prefix form two groups. The remaining placements carry no prefix.
 */
package com.melralin.libcmadvertisement.config;

public class AdIds {

    public static String fbPlacementA = "FB_PLACEMENT_ID_1";
    public static String fbPlacementB = "FB_PLACEMENT_ID_2";
    public static String fbPlacementC = "FB_PLACEMENT_ID_3";
    public static String fbPlacementD = "FB_PLACEMENT_ID_4";
    public static String fbPlacementE = "FB_PLACEMENT_ID_5";
    public static String fbPlacementF = "FB_PLACEMENT_ID_6";
    public static String placementG = "PLACEMENT_ID_1";
    public static String placementH = "PLACEMENT_ID_2";
    public static String placementI = "PLACEMENT_ID_3";
    public static String placementJ = "PLACEMENT_ID_4";
    public static String placementK = "PLACEMENT_ID_5";
    public static String placementL = "PLACEMENT_ID_6";
    public static String placementM = "PLACEMENT_ID_7";
    public static String placementN = "PLACEMENT_ID_8";
    public static String placementO = "PLACEMENT_ID_9";
    public static String giftPlacement = "PLACEMENT_ID_10";
    public static String placementQ = "PLACEMENT_ID_11";
    public static String interstitialPlacement = "PLACEMENT_ID_12";
    public static String downloadPlacement = "PLACEMENT_ID_13";
    public static String bannerPlacement = "PLACEMENT_ID_14";
    public static String placementU = "PLACEMENT_ID_15";
    public static String splashPlacement = "PLACEMENT_ID_16";
    public static String shareCardPlacement = "PLACEMENT_ID_17";
    /**
     * Holds the same string as placementH.
     */
    public static String placementV = "PLACEMENT_ID_2";
    /**
     * The three ids with the adMob prefix follow.
     */
    public static String adMobUnitW = "ADMOB_AD_UNIT_ID_1";
    public static String adMobUnitX = "ADMOB_AD_UNIT_ID_2";
    public static String adMobUnitY = "ADMOB_AD_UNIT_ID_3";

    /**
     * Default values: flagZ starts off and flagA and flagB start on. Because they are mutable
     * statics, any assignment changes them for every reader.
     */
    public static boolean flagZ = false;

    public static boolean flagA = true;

    public static boolean flagB = true;
}
