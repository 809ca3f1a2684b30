/*
 * Static helpers that read the device, network and session values used to fill a statistics
 * payload. Each value is read fresh from the platform when called, except the session id, which is
 * fixed once per process. Lookups that can throw return null or "" instead.
 */
package com.pelrarel.statistic.upload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and session fields of the statistics payload.
 */
public class DeviceInfo {
    /**
     * Made once when the class loads, so every call in one process returns the same value; a new
     * process gets a new id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String formatTime(long time) {
        // The pattern is fixed and uses US digits in the default time zone, for example
        // "2024-01-31 13:05:09".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * A manifest meta-data value, or null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data block or the key is missing;
            // Bundle.getString also gives null when the value is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSessionId(Context context) {
        return SESSION_ID;
    }

    public static String getDeviceId(Context context) {
        // Same as getAndroidId.
        return getAndroidId(context);
    }

    /**
     * Empty: the app does not hold the phone-state permission.
     */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // "none" when there is no active network, otherwise the platform's type name, such as
        // "WIFI".
        return info == null ? "none" : info.getTypeName();
    }

    public static float getDensity(Context context) {
        // A scale factor such as 2.0 or 3.0.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Empty: there is no signed-in user.
     */
    public static String getUserId() {
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 and loopback addresses are skipped; the
                    // first match is returned in interface order.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has a matching address or when listing the interfaces throws.
        return "";
    }

    public static String getOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels for the current orientation, for example "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getTimeZone() {
        // An ID such as "Europe/Paris".
        return TimeZone.getDefault().getID();
    }

    public static String getUserLanguage(Context context) {
        // A language code such as "en"; the context is not used.
        return Locale.getDefault().getLanguage();
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            // Throws NameNotFoundException for a package that is not installed, and the method
            // turns that into false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
