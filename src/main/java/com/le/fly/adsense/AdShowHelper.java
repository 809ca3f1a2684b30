/*
 * Shows ads whose native source is "adsense_sdk" by opening a web URL, either through an external
 * ACTION_VIEW intent or inside a WebView from the shared preloader. Each show first records a
 * timestamp and a running count under keys built from the scene name, then maps the scene name to
 * a numeric code that goes into the URL. buildAdUrl appends the app key, scene code, country,
 * language and, when known, the advertising id to the given base URL. Both display paths use that
 * one URL builder.
 */
package com.le.fly.adsense;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import app.ads.ui.view.AdWebPreloader;
import app.core.AdErrorReporter;
import app.core.AdStrategyBean;
import app.core.ThreadUtils;
import adsdk.mediation.core.GaidHolder;
import adsdk.mediation.core.LocaleUtil;
import adsdk.mediation.core.LogUtil;
import adsdk.mediation.core.PrefsUtil;

import com.allinone.ads.Ad;
import com.allinone.ads.NativeAd;
import com.le.fly.ads.adapter.common.AdEventLogger;
import com.le.fly.ads.AdManager;
import com.le.fly.ads.ExitAdHandler;
import com.le.fly.stats.StatsReporter;

public class AdShowHelper {

    /**
     * True only for a NativeAd whose source string equals "adsense_sdk", the value
     * AdSenseAdapter.sdkName returns; a null source throws NullPointerException.
     */
    public static boolean isAdSenseAd(Ad ad) {
        return ad instanceof NativeAd && ((NativeAd) ad).getAdSource().equals("adsense_sdk");
    }

    /**
     * 显示广告
     *
     * @param context
     * @param webUrl    web的url
     * @param sceneName 业务场景的名字
     */
    public static <TConfig extends AdStrategyBean.Config, T extends AdStrategyBean<TConfig>> void showAd(Context context, String bid, String adId, String webUrl, String sceneName,
                                                                                       boolean openInBrowser, String adType, T strategyBean) {

        LogUtil.debug("show add " + sceneName);

        // Keys use the scene name as given, e.g. "wifi_scene_ad_time" and
        // "wifi_scene_ad_show_times"; a stored count of 2 becomes 3.
        PrefsUtil.put(context, sceneName + "_time", System.currentTimeMillis());
        int times = (int) PrefsUtil.get(context, sceneName + "_show_times", 0);
        PrefsUtil.put(context, sceneName + "_show_times", ++times);

        int scene = 0;
        // The match uses the trimmed name while the preference keys above use the untrimmed one;
        // any name not listed keeps scene code 0.
        switch (sceneName.trim()) {
            case "unlock_scene_ad":
                scene = 8;
                break;
            case "app_exit_scene_ad":
                scene = 9;
                break;
            case "wifi_scene_ad":
                scene = 10;
                break;
        }

        // Only this branch reports the show from here; the WebView branch passes the strategy bean
        // to the preloader instead.
        if (openInBrowser) {
            openMarket(context, bid, webUrl, adId, scene);
            // 自行打开广告的时候，上报打开广告
            StatsReporter.reportShowAd(adId, webUrl, adType, strategyBean);
        } else {
            final String url = buildAdUrl(context, webUrl, adId, scene);
            // The preloader is a shared instance configured by chained setters; when it yields no
            // WebView, nothing is loaded and no error is raised.
            final WebView webView = AdWebPreloader.getInstance(context).setAdId(bid).setAdType(adType).setPlacementId(adId).setWebUrl(webUrl).setStrategyBean(strategyBean).getWebView();
            if (webView != null) {
                // WebView methods must run on the thread that owns the view, so loadUrl is posted
                // to the main thread.
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        }
    }

    private static void openMarket(final Context context, final String bid, String webUrl, final String adId, int scene) {
        String url = buildAdUrl(context, webUrl, adId, scene);
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is a random number from 0 to 99, and FLAG_UPDATE_CURRENT lets a
        // matching pending intent take on the new intent's contents.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AdEventLogger.onAdShowing();

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; the intent is sent 100 ms later, and a cancelled intent is only
        // logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        AdErrorReporter.getInstance().record(bid);
        ExitAdHandler.getInstance().setEnabled(false);
    }

    /**
     * Example: base "X?", key K, scene 8, country US, language en, gaid G gives
     * "X?&p=K&scene=8&geo=US&lan=en&gaid=G"; the base is used as given, so every parameter starts
     * with "&".
     */
    private static String buildAdUrl(Context context, String webUrl, String adId, int scene) {
        String appKey = AdManager.getAppKey();
        String pkgName = context.getPackageName();
        String gaid = GaidHolder.gaid;
        String countryCode = LocaleUtil.getCountry(context);
        String language = LocaleUtil.getLanguage(context);

        if (TextUtils.isEmpty(webUrl)) {
            webUrl = "https://www.promo-hub.example?";
        }
        String url;
        // The gaid parameter is left out when the advertising id is null or empty.
        if (TextUtils.isEmpty(gaid)) {
            url = webUrl + "&p=" + appKey + "&scene=" + scene + "&geo=" + countryCode + "&lan=" + language;
        } else {
            url = webUrl + "&p=" + appKey + "&scene=" + scene + "&geo=" + countryCode + "&lan=" + language + "&gaid=" + gaid;
        }

        LogUtil.info("url:" + url);

        return url;
    }

}
