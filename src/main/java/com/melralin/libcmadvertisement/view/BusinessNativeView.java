/*
 * Fills an external container with a banner ad. loadAd requests the placement from
 * AdIds.bannerPlacement using Facebook and AdMob banner adapters. On success, the optional
 * PrepareListener fires, and the returned ad view is then added centred, with equal margins, to
 * the container given through setAdContainer. Each load first empties that container and releases
 * the previous ad through destroy. The layout inflated into this view is separate from where the
 * banner goes.
 */
package com.melralin.libcmadvertisement.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.NativeAd;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.banner.AdMobBannerSdk;
import com.melralin.libcmadvertisement.banner.FacebookBannerSdk;
import com.melralin.libcmadvertisement.config.AdIds;
import org.photoart.lib.util.DensityUtils;

/**
 * 条幅广告view
 */

public class BusinessNativeView extends FrameLayout {

    private NativeAd nativeAd;
    private FrameLayout adContainer;
    private Context context;

    /**
     * Fired just before the banner is added. It is never fired when a load fails.
     */
    private PrepareListener prepareListener;

    public BusinessNativeView setPrepareListener(PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
        return this;
    }

    /**
     * The container is only borrowed. loadAd removes all of its children, not just earlier
     * banners.
     */
    public BusinessNativeView setAdContainer(FrameLayout adContainer) {
        this.adContainer = adContainer;
        return this;
    }

    public BusinessNativeView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_business_native, this,true);
    }

    /**
     * Call setAdContainer first: every load clears the container of any earlier ad and destroys it
     * before a new request starts.
     */
    public void loadAd(){
        // Clearing happens before destroy, so the old ad view is detached before its SDK object is
        // released.
        adContainer.removeAllViews();
        destroy();
        nativeAd = new NativeAd(context, AdIds.bannerPlacement);
        nativeAd.setCreatives().setThirdPartySDKs(
                new IThirdPartySDK[]{new FacebookBannerSdk(context, nativeAd), new AdMobBannerSdk(context, nativeAd)}
        ).setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, String s) {
                // A failed load is only logged. The container stays empty because it was cleared
                // at the start.
                Log.i("viewBannerBusiness", "onError: "+s);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (adContainer!=null){
                    if (prepareListener!=null){
                        prepareListener.onPrepared();
                    }
                    // The banner wraps its content and is centred. All four margins are 5.0F
                    // converted through DensityUtils.dip2px for this context.
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    layoutParams.setMargins(DensityUtils.dip2px(context, 5.0F), DensityUtils.dip2px(context, 5.0F), DensityUtils.dip2px(context, 5.0F), DensityUtils.dip2px(context, 5.0F));
                    // The cast requires the adapters' ad object to be a View.
                    adContainer.addView((View) nativeAd.getAdObject(),layoutParams);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }


    public interface PrepareListener{
        void onPrepared();
    }

    /**
     * A Facebook AdView has its listener cleared and is destroyed before the wrapper, so no
     * callback reaches this view afterwards. Other ad types are released only through
     * nativeAd.destroy. The field keeps the destroyed object until the next loadAd replaces it.
     */
    public void destroy() {
        if (nativeAd!=null){
            Object obj = nativeAd.getAdObject();
            if (obj instanceof com.facebook.ads.AdView){
                ((com.facebook.ads.AdView)obj).setAdListener(null);
                ((com.facebook.ads.AdView)obj).destroy();
            }
            nativeAd.destroy();
        }
    }
}
