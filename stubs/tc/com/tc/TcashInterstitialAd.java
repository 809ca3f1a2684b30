// Stand-in for the Tcash ad SDK: load() displays a placeholder interstitial at once (reports displayed, then closed); an empty id is not available.
package tc.com.tc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TcashInterstitialAd {
    public static void load(Activity activity, final String adId, final TcashInterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdNotAvailable();
                } else {
                    listener.onAdDisplayed();
                    listener.onAdClosed();
                }
            }
        });
    }
}
