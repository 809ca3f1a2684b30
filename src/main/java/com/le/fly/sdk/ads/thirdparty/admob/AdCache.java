/*
 * Process-wide key-value store for ad objects, exposed as a singleton created through
 * double-checked locking on SdkLock.class with a volatile field. Every map access is serialized on
 * a private lock object.
 */
package com.le.fly.sdk.ads.thirdparty.admob;

import android.support.annotation.NonNull;

import app.common.core.SdkLock;

import java.util.HashMap;
import java.util.Map;

public class AdCache {

    private volatile static AdCache instance;

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (SdkLock.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    private Map<String,Object> cache;
    private Object lock = new Object();

    public AdCache() {
        cache = new HashMap<>();
    }

    public Object get(@NonNull String key) {
        if (key == null) {
            // A null key throws here even though the parameter is annotated non-null.
            throw new NullPointerException("key == null");
        }
        synchronized (lock) {
            // Returns null both for a missing key and for a key stored with a null value, so
            // callers cannot tell the two apart.
            return cache.containsKey(key) ? cache.get(key) : null;
        }
    }

    public void put(@NonNull String key, Object value) {
        synchronized (lock) {
            cache.put(key, value);
        }
    }

    public Object remove(@NonNull String key) {
        // Same null-key check as get; remove returns the previous value or null.
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (lock) {
            return cache.remove(key);
        }
    }
}
