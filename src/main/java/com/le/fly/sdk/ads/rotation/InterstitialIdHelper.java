package com.le.fly.sdk.ads.rotation;

import android.content.Context;
import android.text.TextUtils;

import adsdk.mediation.core.PrefsUtil;

import com.le.fly.ads.AdManager;

/**
 * Picks interstitial ids in turn from an underscore-separated list, remembering the last pick
 * through PrefsUtil.
 */
public class InterstitialIdHelper {

    /*用来确定id顺序选取的上一个id*/
    private static String lastInterstitialIdKey = "tcash_last_interstitial_id";

    /**
     * The preference key in lastInterstitialIdKey holds the last id handed out.
     */
    public static String nextId(String ids){
        return resolveNextId(AdManager.getApplication(),ids,lastInterstitialIdKey);
    }

    /**
     * Example: ids "a_b_c" with last "b" gives "c"; last "c" wraps to "a"; nothing stored gives
     * "a". A list without "_" is returned whole.
     */
    private static String resolveNextId(Context context,String ids,String lastIdKey){
        String id = ids;
        String last = "";
        if(ids.contains("_")){
            String[] values = ids.split("_");
            String lastValue = (String)PrefsUtil.get(context, lastIdKey, "");
            if (!TextUtils.isEmpty(lastValue)) {
                // A last id no longer in the list starts again from the first.
                last = values[0];
                for (int i = 0; i < values.length; i++) {
                    String adId = values[i];
                    if (lastValue.equals(adId)) {
                        if (i + 1 < values.length) {
                            last = values[i + 1];
                        }else{
                            last = values[0];
                        }
                        break;
                    }
                }
                id = last;
            }else{
                last = values[0];
                id = last;
            }
        }
        // The result is stored even for a single-id list, so the next lookup starts from it.
        PrefsUtil.put(context, lastIdKey, id);

        return id;
    }


}
