// Stand-in for Facebook Audience Network: a native ad (nothing in the app loads one, so it has no content).
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view) {
    }

    public static class Image {
    }
}
