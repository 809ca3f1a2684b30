// Stand-in for Facebook Audience Network: a banner that loads a plain placeholder showing "Ad" (an empty id fails).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike the real banner, loading makes no network request: it only checks that the placement id
 * is non-empty and posts onAdLoaded or onError to the main thread.
 */
public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        setMinWidth(getMinHeight() * 6);
        setBackgroundColor(0xFFDDE6F4);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(AdView.this, new AdError("Invalid placement id"));
                } else {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
