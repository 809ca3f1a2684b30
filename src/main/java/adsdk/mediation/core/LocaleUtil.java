/*
 * Reads the country and language codes from the locale of the context's current resource
 * configuration.
 */
package adsdk.mediation.core;

import android.content.Context;

public class LocaleUtil {

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
