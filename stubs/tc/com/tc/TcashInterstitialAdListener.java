// Stand-in for the Tcash ad SDK: interstitial callbacks.
package tc.com.tc;

public interface TcashInterstitialAdListener {
    void onAdDisplayed();

    void onAdNotAvailable();

    void onAdError(int errCode);

    void onAdNotLoaded();

    void onAdClosed();
}
