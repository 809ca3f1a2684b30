// Stand-in for the com.allinone.ads mediation wrapper: one network in a waterfall.
package com.allinone.ads;

public interface IThirdPartySDK {
    void load(String adId);

    String sdkName();
}
