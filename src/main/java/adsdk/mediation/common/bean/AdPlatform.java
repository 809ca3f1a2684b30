/*
 * Ad networks an adapter can name when it reports a request.
 */
package adsdk.mediation.common.bean;

public enum AdPlatform {
    ADSENSE, APPLOVIN
}
