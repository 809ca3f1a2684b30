/*
 * Adds numeric id and type fields and a free-text extra to an Event. The builder writes into a
 * single instance, and StatisticManager.upload takes the result.
 */
package com.pelrarel.statistic;

import android.content.Context;

/**
 * A numbered statistics event with an extra text, such as the install referrer.
 */
public class StatisticsEvent extends Event {

    StatisticsEvent(Context context) {
        super(context);
    }

    public static class Builder {
        private final StatisticsEvent event;

        public Builder(Context context) {
            event = new StatisticsEvent(context);
        }

        /**
         * The numbers are stored as decimal strings, so 7 becomes "7".
         */
        public void setEventId(int id) { event.put("eventId", String.valueOf(id)); }
        public void setEventType(int type) { event.put("eventType", String.valueOf(type)); }
        public void setExtra(String extra) { event.put("extra", extra); }

        public StatisticsEvent build() {
            return event;
        }
    }
}
