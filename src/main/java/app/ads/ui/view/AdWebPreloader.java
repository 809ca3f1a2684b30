/*
 * Process-wide singleton whose chained setters record the ad id, type, placement, web url and
 * strategy of the ad to show. getWebView makes one WebView lazily and hands back that same view on
 * every later call. Setters return this, so a caller can fill every field in one chain.
 */
package app.ads.ui.view;

import android.content.Context;
import android.webkit.WebView;

import app.core.AdStrategyBean;

/**
 * Keeps one WebView for web ads, with the ad it is to show.
 */
public class AdWebPreloader {
    private static AdWebPreloader instance;
    private final Context context;
    private WebView webView;
    String adId;
    String adType;
    String placementId;
    String webUrl;
    AdStrategyBean<?> strategyBean;

    private AdWebPreloader(Context context) {
        // The application context lets the singleton outlive any activity without holding on to
        // it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so only one instance is ever made; only the first caller's context is used, and
     * later contexts are ignored.
     */
    public static synchronized AdWebPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new AdWebPreloader(context);
        }
        return instance;
    }

    public AdWebPreloader setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdWebPreloader setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public AdWebPreloader setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdWebPreloader setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public AdWebPreloader setStrategyBean(AdStrategyBean<?> strategyBean) {
        this.strategyBean = strategyBean;
        return this;
    }

    /**
     * Made on the first call, which must be on the main thread.
     */
    public WebView getWebView() {
        if (webView == null) {
            webView = new WebView(context);
        }
        return webView;
    }
}
