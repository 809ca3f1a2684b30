/*
 * Lazily creates one ActivityLifecycleTracker and registers or unregisters that same instance, so
 * unregister removes exactly what register added.
 */
package com.le.fly.app.lifecycle;

import android.app.Application;

public class LifecycleRegistrarImpl implements LifecycleRegistrar {
    private ActivityLifecycleTracker callbacks;

    @Override
    public void register(Application application) {
        if (callbacks == null) {
            callbacks = new ActivityLifecycleTracker();
        }

        application.registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void unregister(Application application) {
        // Calling unregister before any register does nothing.
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }
}
