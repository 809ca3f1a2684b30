package com.le.fly;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import adsdk.mediation.core.BaseAdAdapter;

import com.le.fly.adsense.AdSenseAdapter;
import com.le.fly.ads.AdConfig;
import com.le.fly.ads.AdManager;
import com.le.fly.app.lifecycle.LifecycleRegistry;
import com.le.fly.applovin.AppLovinBannerAdapter;
import com.le.fly.applovin.AppLovinInterstitialAdapter;
import com.le.fly.applovin.AppLovinNativeAdapter;
import com.le.fly.sdk.ads.rotation.InterstitialIdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class) // TEMP
public class AdAdaptersTest {
    private Activity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own start (CollageMakerApplication.onCreate), when it has not run it yet.
        if (AdManager.getApplication() != app) {
            AdManager.init(app, "YOUR_DEV_KEY", new AdConfig.AdConfigBuilder().withAppKey("YOUR_APP_KEY")
                    .withPlacement("YOUR_PLACEMENT_ID").withChannel("YOUR_CHANNEL_ID").build());
            LifecycleRegistry.getInstance().register(app);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
    }

    /** The events the adapter reported since the last call, as "[a, b]". */
    private static String events(BaseAdAdapter adapter) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adsdk")) {
            if (item.msg.startsWith(adapter.sdkName() + " p1 ")) events.append(", ").append(item.msg.substring(adapter.sdkName().length() + 4));
        }
        ShadowLog.clear();
        return "[" + events.substring(2) + "]";
    }

    @Test
    public void adaptersLoadThroughTheAppLovinStandInAndReportThroughBaseAdAdapter() throws Exception {
        AppLovinBannerAdapter banner = new AppLovinBannerAdapter(activity);
        banner.load("p1");
        assertEquals("[request APPLOVIN, loaded]", events(banner));
        assertTrue(banner.isReady());
        java.lang.reflect.Field adObject = BaseAdAdapter.class.getDeclaredField("adObject");
        adObject.setAccessible(true);
        View bannerView = (View) adObject.get(banner);
        activity.addContentView(bannerView, new android.view.ViewGroup.LayoutParams(-1, -2));
        bannerView.performClick();
        banner.dismiss();
        assertEquals("[impression, click, closed]", events(banner));

        AppLovinInterstitialAdapter interstitial = new AppLovinInterstitialAdapter(activity);
        interstitial.load("p1");
        assertEquals("[request APPLOVIN, loaded]", events(interstitial));
        interstitial.show();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        assertEquals("[impression, click, closed]", events(interstitial));

        AppLovinNativeAdapter nativeAd = new AppLovinNativeAdapter(activity);
        nativeAd.load("p1");
        assertEquals("[request APPLOVIN, loaded]", events(nativeAd));
        assertEquals("Ad", nativeAd.getTitle());
        View card = new View(activity);
        nativeAd.registerView(card);
        card.performClick();
        nativeAd.dismiss();
        assertEquals("[impression, click, closed]", events(nativeAd));

        AdSenseAdapter adSense = new AdSenseAdapter(activity);
        adSense.load("p1");
        assertEquals("[request ADSENSE, loaded]", events(adSense));
    }

    @Test
    public void interstitialIdsRotateAndWrap() {
        assertEquals("a", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("b", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("c", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("a", InterstitialIdHelper.nextId("a_b_c"));
        assertEquals("solo", InterstitialIdHelper.nextId("solo"));
    }
}
