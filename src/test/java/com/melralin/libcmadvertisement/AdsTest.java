/*
 * Robolectric tests for the business ad views. They drive interstitial, gift-icon, banner and card
 * ads on the main looper with simulated time, read the ad's progress from the
 * pointEventBusinessAdTrigger events recorded by MobclickAgent, and check the timing of the
 * overlay, the ad and the fallback. They also check that CircleImageView draws its image or a
 * plain colour clipped to a circle.
 */
package com.melralin.libcmadvertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.libcmadvertisement.config.AdIds;
import com.melralin.libcmadvertisement.config.CircleImageView;
import com.melralin.libcmadvertisement.view.BusinessCardNativeView;
import com.melralin.libcmadvertisement.view.BusinessInterstitialView;
import com.melralin.libcmadvertisement.view.BusinessNativeView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    /**
     * Records each fallback call, so tests can count how often and when it ran.
     */
    private final List<String> steps = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MobclickAgent.events is a shared list, so it is emptied before each test.
        MobclickAgent.events.clear();
    }

    /**
     * Advances the paused main looper by the given time and runs whatever falls due; 0 runs only
     * the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Picks the value between the first '=' and the first '}' of each pointEventBusinessAdTrigger
     * event, so a text ending "=loaded}" yields "loaded", and joins the values with spaces in the
     * order recorded.
     */
    private String stages() {
        StringBuilder s = new StringBuilder();
        for (String e : MobclickAgent.events) {
            if (e.startsWith("pointEventBusinessAdTrigger")) {
                s.append(e.substring(e.indexOf('=') + 1, e.indexOf('}'))).append(' ');
            }
        }
        return s.toString().trim();
    }

    private BusinessInterstitialView.ShowFallbackListener fallback() {
        return new BusinessInterstitialView.ShowFallbackListener() {
            @Override
            public void onFallback() {
                steps.add("fallback");
            }
        };
    }

    @Test
    public void interstitialLoadsShowsOverlayThenAdAndFallback() {
        BusinessInterstitialView ad = new BusinessInterstitialView(activity).setPlacementId(AdIds.interstitialPlacement);
        // Building the view attaches it straight to the activity's decor view.
        assertTrue(ad.getParent() == activity.getWindow().getDecorView());
        ad.loadAd();
        idle(0);
        assertTrue(ad.isLoaded());

        ad.show(fallback());
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The fallback runs 400 ms after show, not earlier: nothing at 399 ms, then exactly one
        // call at 400 ms.
        idle(399);
        assertTrue(steps.isEmpty());
        idle(1);
        assertEquals("[fallback]", steps.toString());
        assertEquals("load loaded facebookshow", stages());
        // The overlay hides another 400 ms later.
        idle(400);
        assertEquals(View.GONE, ad.getVisibility());

        // Shown once: the next show goes straight to the fallback until a new load.
        ad.show(fallback());
        assertEquals(2, steps.size());

        // A second show within the delay (a double tap) falls back at once; the ad shows once.
        ad.loadAd();
        idle(0);
        ad.show(fallback());
        ad.show(fallback());
        assertEquals(3, steps.size());
        idle(800);
        assertEquals(4, steps.size());
        assertEquals("load loaded facebookshow load loaded facebookshow", stages());
    }

    @Test
    public void everyNetworkFailingRunsFallbackAtOnce() {
        // An empty placement makes loading fail, so "loaderror" is recorded and show falls back at
        // once without the overlay.
        BusinessInterstitialView ad = new BusinessInterstitialView(activity).setPlacementId("");
        ad.loadAd();
        idle(0);
        assertEquals("load loaderror", stages());
        ad.show(fallback());
        assertEquals("[fallback]", steps.toString());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void giftIconAppearsOnceLoadedAndShowsItsAd() {
        ImageView gift = new ImageView(activity);
        new BusinessInterstitialView(activity).setPlacementId(AdIds.giftPlacement).setCloseView(gift).loadAd();
        // The gift icon stays hidden until the ad has loaded.
        assertEquals(View.GONE, gift.getVisibility());
        idle(0);
        assertEquals(View.VISIBLE, gift.getVisibility());

        // Clicking the icon shows the ad; the recorded stages show it dismissed and loaded again,
        // so the icon is visible once more.
        gift.performClick();
        idle(0);
        // Shown, dismissed, and loaded again, so the icon is back.
        assertEquals("load loaded facebookshow load loaded", stages());
        assertEquals(View.VISIBLE, gift.getVisibility());
    }

    @Test
    public void bannerFillsContainerAfterPrepareListener() {
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BusinessNativeView banner = new BusinessNativeView(activity).setAdContainer(container)
                .setPrepareListener(new BusinessNativeView.PrepareListener() {
                    @Override
                    public void onPrepared() {
                        steps.add("prepared with " + container.getChildCount());
                    }
                });
        banner.loadAd();
        idle(0);
        // The prepare listener runs before the ad view is added, so it sees an empty container.
        assertEquals("[prepared with 0]", steps.toString());
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        assertTrue(ad instanceof com.facebook.ads.AdView);
        assertEquals("Ad", ((TextView) ad).getText().toString());
        // The expected top margin is 5 dp rounded the way DensityUtils.dip2px rounds.
        int margin = (int) (5 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) ad.getLayoutParams()).topMargin);
        banner.destroy();
    }

    @Test
    public void cardShowsUnifiedNativeAd() {
        BusinessCardNativeView card = new BusinessCardNativeView(activity);
        activity.setContentView(card);
        // The card stays hidden until an ad has loaded into it.
        assertEquals(View.GONE, card.getVisibility());
        card.loadAd(AdIds.shareCardPlacement);
        idle(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        // After loading, the expected layout hides the big image and the app icon and keeps the
        // body's space with INVISIBLE.
        assertEquals(View.GONE, card.findViewById(R.id.big_ad).getVisibility());
        assertEquals("Ad", ((TextView) card.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ad_body).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ad_app_icon).getVisibility());
    }

    @Test
    public void circleImageViewDrawsImageOrColourAsCircle() {
        CircleImageView view = new CircleImageView(activity);
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        view.setImageBitmap(image);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // The centre pixel shows the image, while (2,2) lies about 68 px from the centre (50,50),
        // outside the 50 px radius, so it stays transparent.
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));

        // A new image, as when the view is reused for another ad icon, is the one drawn.
        Bitmap next = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        next.eraseColor(Color.GREEN);
        view.setImageBitmap(next);
        view.draw(new Canvas(out));
        assertEquals(Color.GREEN, out.getPixel(50, 50));

        // setDrawColor replaces the bitmap with a solid colour, still clipped to the circle.
        view.setDrawColor(Color.BLUE);
        // Clearing the output first makes sure the transparent corner comes from the clipping, not
        // from the earlier drawing.
        out.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(50, 50));
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
        assertFalse(out.getPixel(50, 50) == image.getPixel(50, 50));
    }
}
