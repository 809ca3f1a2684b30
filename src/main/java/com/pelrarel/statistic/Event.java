/*
 * Holds one record as a JSONObject of string fields and turns it into JSON text for
 * StatisticManager. Each record gets a "time" field when created, and the Builder fills in the
 * rest. Setting a name again replaces its value.
 */
package com.pelrarel.statistic;

import android.content.Context;

import org.json.JSONObject;

/**
 * One statistics record: named fields, kept in the order they were set.
 */
public class Event {
    /**
     * Package-visible, so subclasses and builders in this package write into it only through put.
     */
    final JSONObject fields = new JSONObject();

    Event(Context context) {
        // Epoch milliseconds as a string, such as "1700000000000"; the context is not used.
        put("time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Android's JSONObject drops a name whose value is null, so a null value removes the field
     * instead of storing null. Any exception from put is printed and the field is skipped.
     */
    void put(String name, String value) {
        try {
            fields.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    /**
     * Setters return the builder, so calls can be chained; each one writes one field straight into
     * the event.
     */
    public static class Builder {
        private final Event event;

        public Builder(Context context) {
            event = new Event(context);
        }

        public Builder setChannel(String channel) {
            event.put("channel", channel);
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            event.put("adUnitId", adUnitId);
            return this;
        }

        public Builder setType(EventType type) {
            event.put("type", type.name());
            return this;
        }

        public Builder setPlace(EventPlace place) {
            event.put("place", place.name());
            return this;
        }

        public Builder setBatId(String batId) {
            event.put("batId", batId);
            return this;
        }

        public Builder setContent(String content) {
            event.put("content", content);
            return this;
        }

        public Builder setEventId(String eventId) {
            event.put("eventId", eventId);
            return this;
        }

        public Event build() {
            return event;
        }
    }
}
