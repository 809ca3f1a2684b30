/*
 * Builds an Event that carries ad fields, each set through its own Builder setter. The builder
 * writes into a single AdEvent as it goes, and build returns that same instance, which then goes
 * to StatisticManager.report.
 */
package com.pelrarel.statistic;

import android.content.Context;

/**
 * An ad event: request, fill, show or click of an ad.
 */
public class AdEvent extends Event {

    AdEvent(Context context) {
        super(context);
    }

    public static class Builder {
        private final AdEvent event;

        public Builder(Context context) {
            event = new AdEvent(context);
        }

        public void setChannel(String v) { event.put("channel", v); }
        public void setAdUnitId(String v) { event.put("adUnitId", v); }
        /**
         * Stored as the constant name, such as "CLICK".
         */
        public void setAction(AdAction action) { event.put("action", action.name()); }
        public void setBatId(String v) { event.put("batId", v); }
        public void setThirdId(String v) { event.put("thirdId", v); }
        public void setThirdUnitId(String v) { event.put("thirdUnitId", v); }
        public void setPlace(String v) { event.put("place", v); }
        public void setSubType(String v) { event.put("subType", v); }
        public void setContent(String v) { event.put("content", v); }
        public void setSh(String v) { event.put("sh", v); }
        public void setSh2(String v) { event.put("sh2", v); }
        public void setSh3(String v) { event.put("sh3", v); }
        public void setPaid(String v) { event.put("paid", v); }

        /**
         * Returns the same object on every call, so setters used after build still change an event
         * already built.
         */
        public AdEvent build() {
            return event;
        }
    }
}
