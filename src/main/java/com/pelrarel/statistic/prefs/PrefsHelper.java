package com.pelrarel.statistic.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Preference的辅助类
 */
public class PrefsHelper {
    private SharedPreferences prefs;
    private Context mContext;
    private static PrefsHelper instance;

    public PrefsHelper(Context context) {
        this.mContext = context;
        this.prefs = context.getSharedPreferences("statistic_pref_file", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public static void put(Context context, String key, Object value) {
        putValue(context, "statistic_pref_file", key, value);
    }

    public static void putValue(Context context, String prefName, String key, Object value) {
        String type = value.getClass().getSimpleName();
        // 存本地
        SharedPreferences localPrefs = getPrefs(prefName, context);
        SharedPreferences.Editor localEditor = localPrefs.edit();
        if ("String".equals(type)) {
            localEditor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            localEditor.putInt(key, ((Integer) value).intValue());
        } else if ("Boolean".equals(type)) {
            localEditor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if ("Float".equals(type)) {
            localEditor.putFloat(key, ((Float) value).floatValue());
        } else if ("Long".equals(type)) {
            localEditor.putLong(key, ((Long) value).longValue());
        }
        commitEditor(localEditor);

    }

    @SuppressLint("WrongConstant")
    public static SharedPreferences getPrefs(String prefName, Context context) {
        SharedPreferences prefs = null;
        if (context == null) {
            return prefs;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            prefs = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        } else {
            prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void commitEditor(final SharedPreferences.Editor editor) {
        // 主线程中用apply：内存立即更新，按顺序异步写盘
        if (Looper.getMainLooper() == Looper.myLooper()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * get long.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws
     * ClassCastException if there is a preference with this name that is not a
     * long.
     */
    public Long getLong(String key, long defaultValue) {
        if (null == prefs || TextUtils.isEmpty(key)) {
            return Long.valueOf(defaultValue);
        }
        return Long.valueOf(prefs.getLong(key, defaultValue));
    }

    /**
     * Retrieve a String value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws
     * ClassCastException if there is a preference with this name that is not a
     * String.
     */
    public String getString(String key, String defaultValue) {
        return (null == prefs || TextUtils.isEmpty(key)) ? defaultValue
                : prefs.getString(key, defaultValue);
    }
}
