/*
 * Creates one LifecycleRegistrarImpl on the first getInstance call and returns it on every later
 * call.
 */
package com.le.fly.app.lifecycle;

/**
 * Cached provider of the {@link LifecycleRegistrar}.
 */
public class LifecycleRegistry {
    private static LifecycleRegistrar instance;

    public static LifecycleRegistrar getInstance() {
        if (instance == null) {
            instance = new LifecycleRegistrarImpl();
        }
        return instance;
    }
}
