/*
 * Collects statistics records for the whole process. report stamps each Event with the current tag
 * and bid, then stores it as a JSON line in a locked list. takeEvents drains that list, and upload
 * reports an event and then asks StatUploader to send. setTag and init also pass the channel and
 * app key to StatUploader's static fields.
 */
package com.pelrarel.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelrarel.statistic.newstatistic.statistics.StatUploader;
import com.pelrarel.statistic.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps reported events until StatUploader sends them; init starts the upload schedule.
 */
public class StatisticManager {
    private static final StatisticManager instance = new StatisticManager();
    /**
     * Holds serialized text, so later changes to an Event after report do not reach the stored
     * line. Every access is locked on the list itself.
     */
    private final List<String> events = new ArrayList<>();
    private String tag;
    private String bid;

    public static StatisticManager getInstance() {
        return instance;
    }

    public void setTag(String tag) {
        this.tag = tag;
        // Also sets the uploader's channel, so events and uploads carry the same tag.
        StatUploader.channel = tag;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void init(Context context, String appToken) {
        StatUploader.appKey = appToken;
        // The broadcast is limited to this app's own package.
        context.sendBroadcast(new Intent("com.pelrarel.statistic.action").setPackage(context.getPackageName()));
    }

    public void report(Context context, Event event) {
        // Uses the tag and bid at the time of the report; if either has not been set, it is null
        // and the field is left out.
        event.put("tag", tag);
        event.put("bid", bid);
        Logger.log("event:" + event);
        synchronized (events) {
            // Serialized before taking the lock, so only the add itself is done under it.
            events.add(event.toString());
        }
    }

    public void reportActivity(Activity activity, ActivityEventType type, String eventId) {
        // With an activity of class com.x.MainActivity and OPEN, the content becomes
        // "OPEN:com.x.MainActivity".
        report(activity, new Event.Builder(activity).setEventId(eventId).setContent(type.name() + ":" + activity.getClass().getName()).build());
    }

    /**
     * Reports the event and sends the stored events at once.
     */
    public void upload(Context context, StatisticsEvent event) {
        report(context, event);
        StatUploader.getInstance().reportEvents(context);
    }

    /**
     * The stored events, one per line, for the next upload; the store is emptied.
     */
    public String takeEvents() {
        synchronized (events) {
            StringBuilder sb = new StringBuilder();
            for (String e : events) {
                sb.append(e).append('\n');
            }
            // Cleared under the same lock as the read, so a concurrent report either makes it into
            // this batch or waits for the next one.
            events.clear();
            return sb.toString();
        }
    }
}
