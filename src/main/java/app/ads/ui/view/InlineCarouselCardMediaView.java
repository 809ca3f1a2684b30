/*
 * Vertical layout that takes the native ad, card state, SDK and UI handler through setters.
 * setupView then builds a title text and a call-to-action text, and render fills both from the ad.
 * The order of calls matters: setupView must come before setLearnMoreClickListener and render,
 * which use the views it makes, and render also needs setAd first.
 */
package app.ads.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adsdk.mediation.core.CarouselCardState;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * Media part of a carousel card: the native ad's title and text, and its call-to-action.
 */
public class InlineCarouselCardMediaView extends LinearLayout {
    private AppLovinNativeAd ad;
    private CarouselCardState cardState;
    private AppLovinSdk sdk;
    private Handler uiHandler;
    private TextView titleView;
    private TextView learnMoreView;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(CarouselCardState cardState) {
        this.cardState = cardState;
    }

    public void setSdk(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setupView() {
        // Clears earlier children, so a repeated setup still leaves exactly two views, title above
        // call-to-action.
        removeAllViews();
        titleView = new TextView(getContext());
        learnMoreView = new TextView(getContext());
        addView(titleView);
        addView(learnMoreView);
    }

    public void setLearnMoreClickListener(View.OnClickListener listener) {
        learnMoreView.setOnClickListener(listener);
    }

    public void render() {
        // Title and description share one view, separated by a newline.
        titleView.setText(ad.getTitle() + "\n" + ad.getDescriptionText());
        learnMoreView.setText(ad.getCtaText());
    }
}
