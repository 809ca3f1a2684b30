package com.le.fly.app.lifecycle;

import android.app.Application;

/**
 * Provides the registeration or unregisteration of  {@link Application.ActivityLifecycleCallbacks}
 */
public interface LifecycleRegistrar {
    /**
     * Implementations attach activity lifecycle callbacks to the given application.
     */
    public void register(Application application);
    public void unregister(Application application);
}
