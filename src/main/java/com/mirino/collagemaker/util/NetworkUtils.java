/*
 * Two static network helpers: a connectivity check and a blocking HTTP GET made with OkHttp.
 */
package com.mirino.collagemaker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // A blocking GET: call it off the main thread. Null when the request fails.
    public static Response request(String url) {
        try {
            // An HTTP error status still returns a Response; null comes only from an IOException.
            // The caller has to close the returned Response.
            return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
