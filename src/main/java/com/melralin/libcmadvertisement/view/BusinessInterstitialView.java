/*
 * Shows an interstitial over a full-window overlay that it attaches to the Activity's decor view.
 * loadAd preloads the ad through NativeAd with Facebook, AdMob and Tcash adapters. When it
 * succeeds, it sets the loaded flag and reveals the optional close view. show consumes that flag,
 * makes the overlay visible, then posts work to the UI thread. That work calls the fallback and
 * shows whichever SDK object came back. The overlay is hidden once that SDK reports the ad opened
 * or displayed. When setCloseView has enabled autoReload, a dismissal or click starts a new load.
 * Load and show steps are reported to Umeng analytics under the placement id.
 */
package com.melralin.libcmadvertisement.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.InterstitialAdListener;
import com.allinone.ads.NativeAd;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.InterstitialAd;
import com.le.fly.ads.facebook.AdChoicesManager;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.interstitial.AdMobInterstitialSdk;
import com.melralin.libcmadvertisement.interstitial.FacebookInterstitialSdk;
import com.melralin.libcmadvertisement.interstitial.TcashInterstitialSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏view
 */

public class BusinessInterstitialView extends FrameLayout {

    private Context context;
    /**
     * Read by loadAd and by every analytics event, so set it before loadAd.
     */
    private String placementId;
    private NativeAd nativeAd;
    private View closeView;
    /**
     * Set true only by onAdLoaded (or an outside setLoaded), and cleared at the start of every
     * successful show.
     */
    private boolean loaded = false;
    /**
     * Turned on only by setCloseView and never turned off here.
     */
    private boolean autoReload = false;
    /**
     * This delay is in milliseconds and applies only when show gets a fallback. Without a
     * fallback the ad shows at once.
     */
    private long delayMillis = 400;

    public BusinessInterstitialView setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Any call turns on autoReload, even with a null view. A non-null view stays hidden until a
     * load succeeds. Clicking it calls show(null), so the ad appears without delay and no fallback
     * runs.
     */
    public BusinessInterstitialView setCloseView(View closeView) {
        autoReload = true;
        this.closeView = closeView;

        if (closeView!=null){
            closeView.setVisibility(GONE);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(null);
                }
            });
        }
        return this;
    }

    public BusinessInterstitialView setDelay(long delay) {
        this.delayMillis = delay;
        return this;
    }

    public BusinessInterstitialView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }


    /**
     * show and loadAd cast context to Activity, so a non-Activity context throws
     * ClassCastException there. With an Activity, the overlay is added over the whole window.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_businessinterstital_dialog, this,true);
        this.setVisibility(GONE);
        if (context instanceof Activity){
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView instanceof ViewGroup){
                ((ViewGroup)decorView).addView(this);
            }
        }
    }

    /**
     * Any earlier NativeAd is destroyed before its replacement is built, so only one request
     * object is live per view.
     */
    public void loadAd(){
        if (nativeAd!=null){
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setCreatives().setThirdPartySDKs(
                new IThirdPartySDK[]{
                        new FacebookInterstitialSdk(context, nativeAd),
                        new AdMobInterstitialSdk(context, nativeAd),
                        new TcashInterstitialSdk((Activity) context, nativeAd)
                }).setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, String s) {
                Log.d("viewBusinessInterstital","onError: "+s.toString());
                // A failed load leaves the loaded flag and the close view unchanged.
                logEvent(context, placementId,"loaderror");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("viewBusinessInterstital","onloaded: ");
                setLoaded(true);
                if (closeView!=null){
                    closeView.setVisibility(VISIBLE);
                }
                logEvent(context, placementId,"loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // With autoReload, a click reloads on the same NativeAd object instead of building
                // a new one through loadAd.
                if (autoReload){
                    nativeAd.loadAd();
                }
                logEvent(context, placementId,"adclick");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The load event is logged before the request, so a matching loaded or loaderror event
        // should follow it.
        logEvent(context, placementId,"load");
        nativeAd.loadAd();
        Log.d("viewBusinessInterstital","onrequest: ");
    }

    /**
     * When no ad is loaded, the fallback runs at once and nothing else happens. When an ad is
     * loaded, the fallback runs later inside the posted task, just before the ad shows.
     */
    public void show(final ShowFallbackListener fallback){
        if (!isLoaded()){
            if (fallback!=null){
                fallback.onFallback();
            }
        }else {
            setVisibility(VISIBLE);
            // The flag is cleared as the show begins, so a repeated show goes to the fallback
            // until the next onAdLoaded.
            setLoaded(false);
            // new Handler() binds to the calling thread's Looper, so call show from a thread that
            // has one. The delay is delayMillis when a fallback is given and 0 otherwise, e.g. 400
            // ms by default.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The close view is hidden because the loaded flag was just cleared.
                            if (closeView!=null){
                                closeView.setVisibility(GONE);
                            }
                            // With the default delayMillis of 400, a loaded ad calls the fallback
                            // 400 ms after show, and the ad is shown right after it.
                            if (fallback!=null){
                                fallback.onFallback();
                            }
                            // The field is read when the task runs, so a loadAd called during the
                            // delay replaces the object that gets shown.
                            Object interstitial = nativeAd.getAdObject();
                            // The AdMob listener is replaced on every show. Opening the ad hides
                            // the overlay, and closing it reloads when autoReload is on.
                            if (interstitial instanceof com.google.android.gms.ads.InterstitialAd){
                                ((InterstitialAd) interstitial).setAdListener(new com.google.android.gms.ads.AdListener(){
                                    @Override
                                    public void onAdClosed() {
                                        if (autoReload){
                                            loadAd();
                                        }
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        hideView();
                                    }
                                });
                                ((InterstitialAd) interstitial).show();
                                logEvent(context, placementId,"admobshow");
                            }else if (interstitial instanceof com.allinone.ads.InterstitialAd){
                                ((com.allinone.ads.InterstitialAd) interstitial).setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        hideView();
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        if (autoReload){
                                            loadAd();
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, String s) {

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                                ((com.allinone.ads.InterstitialAd) interstitial).show();
                                logEvent(context, placementId,"batmobishow");
                            } else if (interstitial instanceof com.facebook.ads.InterstitialAd) {
                                ((com.facebook.ads.InterstitialAd)interstitial).setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                                        hideView();
                                    }

                                    @Override
                                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                        if (autoReload){
                                            loadAd();
                                        }
                                    }

                                    @Override
                                    public void onError(com.facebook.ads.Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                                    }
                                });
                                AdChoicesManager.openAdChoices();
                                ((com.facebook.ads.InterstitialAd)interstitial).show();
                                logEvent(context, placementId,"facebookshow");
                            } else {
                                // An ad that showed itself on load (Tcash) leaves nothing to show.
                                hideView();
                            }
                        }
                    });
                }
            }, fallback!=null?delayMillis:0);
        }
    }

    /**
     * The overlay stays visible for a fixed 400 ms after the SDK reports display, whatever
     * delayMillis is set to. The hide is posted through this view.
     */
    private void hideView() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        },400);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This is public, so outside code can mark the view loaded or not loaded. Only a true value
     * lets show display an ad.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }


    /**
     * Called exactly once per show call. It runs at once when no ad is loaded, or just before the
     * ad when one is loaded.
     */
    public  interface ShowFallbackListener{
        void onFallback();
    }

    /**
     * Sends a one-entry map of placementId to the step name, with a value of 1, under one fixed
     * event id. Each placement's steps are therefore grouped by their key.
     */
    private static void logEvent(Context context,String placementId,String value) {
        Map<String, String> map = new HashMap<>();
        map.put(placementId, value);
        MobclickAgent.onEventValue(context, "pointEventBusinessAdTrigger", map, 1);
    }
}
