/*
 * Shows a card-style native ad that stays hidden until a load succeeds. loadAd requests an ad for
 * the given placement through NativeAd, with an AdMob native adapter attached. On success the
 * whole view is made visible. The returned SDK object then picks one of two rendering paths. A
 * Facebook native ad fills the card's own title, body, icon, media and button views. An AdMob
 * unified ad is inflated into a separate layout and swapped into the AdMob container, and the big
 * card is hidden. Both paths use the child views that initView looks up once.
 */
package com.melralin.libcmadvertisement.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allinone.ads.Ad;
import com.allinone.ads.AdListener;
import com.allinone.ads.NativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.nativead.AdMobNativeSdk;

/**
 * 卡片广告view
 */

public class BusinessCardNativeView extends FrameLayout {

    private Context context;
    private NativeAd nativeAd;
    private ViewGroup adContainer;
    /**
     * Root of the card layout. It is hidden on the AdMob path so that only the AdMob container
     * shows.
     */
    private View bigAdView;
    private TextView titleView, bodyView, ctaView;
    private ImageView iconView,imageView;
    private MediaView mediaView;
    private ImageLoader imageLoader;
    /**
     * Holds the AdChoicesView that bindFacebookAd builds for each Facebook ad.
     */
    private RelativeLayout adChoicesContainer;

    public BusinessCardNativeView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout this FrameLayout's child, which is why the
     * findViewById calls below search this view. The view starts GONE so nothing appears before
     * onAdLoaded.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_business_native_style02, this,true);
        setVisibility(GONE);
        adContainer = (ViewGroup) findViewById(R.id.ly_admob_container);
        bigAdView = findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        bodyView = (TextView) findViewById(R.id.card__des);
        imageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        mediaView = (MediaView) findViewById(R.id.fb_ad);
        adChoicesContainer = (RelativeLayout) findViewById(R.id.ly_adchoices);

        // Initialises the shared ImageLoader instance with the default configuration for this
        // context.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(configuration);
    }

    /**
     * Each call replaces the nativeAd field. The listener reads that field, not its Ad argument,
     * when loading ends.
     */
    public void loadAd(String placementId){
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setCreatives().setThirdPartySDK(
                new AdMobNativeSdk(context, nativeAd)
                ).setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, String s) {
                Log.i("viewNativeBusiness", "onError: "+s);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                BusinessCardNativeView.this.setVisibility(VISIBLE);
                // A null object, or a type matching neither branch, leaves the view visible with
                // only its layout defaults.
                Object nativeObj = nativeAd.getAdObject();
                if (nativeObj!=null){
                    if (nativeObj instanceof com.facebook.ads.NativeAd){
                        bindFacebookAd((com.facebook.ads.NativeAd) nativeObj);
                    }else if(nativeObj instanceof UnifiedNativeAd){
                        renderAdmobContainer((UnifiedNativeAd) nativeObj);
                    }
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


    /**
     * Inflating with a null parent means the layout_ attributes on the layout's root are not
     * applied. removeAllViews runs before addView so the container holds only the newest ad view.
     */
    private void renderAdmobContainer(final UnifiedNativeAd nativeAd){
        adContainer.setVisibility(VISIBLE);
        bigAdView.setVisibility(GONE);
        BusinessCardNativeView.this.setVisibility(VISIBLE);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified,null);
        populateUnifiedAdView(nativeAd, adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    /**
     * Each asset view is registered with the UnifiedNativeAdView before setNativeAd runs last, so
     * the SDK sees the finished view. A missing body or call to action becomes INVISIBLE and keeps
     * its space, while a missing icon becomes GONE and collapses.
     */
    private void populateUnifiedAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * The static image is hidden and the media view shown in its place. Only ctaView is registered
     * for interaction, so only the button takes clicks.
     */
    private void bindFacebookAd(com.facebook.ads.NativeAd ad) {
        imageView.setVisibility(GONE);
        adChoicesContainer.setVisibility(VISIBLE);
        mediaView.setVisibility(VISIBLE);

        titleView.setText(ad.getAdTitle());
        bodyView.setText(ad.getAdBody());
        ctaView.setText(ad.getAdCallToAction());

        // Download and display the ad icon.
        com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);

        // Set the Media View.
        mediaView.setNativeAd(ad);

        // Register the CTA button to listen for clicks.
        ad.registerViewForInteraction(ctaView);

        AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
        adChoicesContainer.addView(adChoicesView);
    }
}
