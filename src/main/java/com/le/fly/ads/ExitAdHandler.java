/*
 * A single instance, created when the class loads, carries a flag that starts true and changes
 * only through setEnabled.
 */
package com.le.fly.ads;

/**
 * Switch of the exit-scene ad.
 */
public class ExitAdHandler {
    private static final ExitAdHandler instance = new ExitAdHandler();
    private boolean enabled = true;

    public static ExitAdHandler getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
