/*
 * Logs a failed request's error code and its JSON data at error level.
 */
package app.core;

import android.util.Log;

import org.json.JSONObject;

public class ErrorLogger {

    public static void log(int errorCode, JSONObject data) {
        Log.e("ErrorLogger", "request failed " + errorCode + ": " + data);
    }
}
