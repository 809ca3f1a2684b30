package app.core;

import adsdk.mediation.core.LogUtil;

/**
 * Records the ads opened outside the app, by bid.
 */
public class AdErrorReporter {
    private static final AdErrorReporter instance = new AdErrorReporter();

    public static AdErrorReporter getInstance() {
        return instance;
    }

    public void record(String bid) {
        LogUtil.info("opened outside: " + bid);
    }
}
