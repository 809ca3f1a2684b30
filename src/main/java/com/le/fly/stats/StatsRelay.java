/*
 * Forwards event ids unchanged to StatsReporter.reportEventId.
 */
package com.le.fly.stats;

public class StatsRelay {

    public static void reportEventId(String eventId) {
        StatsReporter.reportEventId(eventId);
    }

}
