/*
 * Callback receiving an event type name and its parameters Bundle.
 */
package com.le.fly.stats;

import android.os.Bundle;

public interface StatsListener {
    void onEvent(String eventType, Bundle params);
}
