package com.le.fly.stats;

import android.content.Context;
import android.os.Bundle;

import app.core.AdStrategyBean;
import app.core.ThreadUtils;

import com.pelrarel.statistic.AdAction;
import com.pelrarel.statistic.AdEvent;
import com.pelrarel.statistic.Event;
import com.pelrarel.statistic.EventPlace;
import com.pelrarel.statistic.EventType;
import com.pelrarel.statistic.StatisticManager;
import com.le.fly.ads.AdManager;

/**
 * Static front for StatisticManager. Every report method returns silently until init has stored a
 * context, then builds and sends its event on a background task through ThreadUtils.execute.
 */
public class StatsReporter {

    private static String channel = "googleplay";//渠道
    private static Context appContext;
    
    /**
     * Must run before any report. The application context is kept, not the one passed, so a
     * short-lived Activity is not held. The bid gets a "bid-" prefix, e.g. "42" is sent as
     * "bid-42".
     */
    public static void init(Context context, String appToken,String tag,String bid) {
        appContext = context.getApplicationContext();
        StatisticManager.getInstance().setTag(tag);
        StatisticManager.getInstance().setBid("bid-"+bid);
        StatisticManager.getInstance().init(appContext,appToken);
    }
    
    public static void reportEvent(String batId,String adUnitId,EventType type ,EventPlace place,String content){
        // Reports made before init are dropped, not queued.
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Event.Builder buildr = new Event.Builder(appContext);
                buildr.setChannel(channel);
                buildr.setAdUnitId(adUnitId);
                buildr.setType(type);
                buildr.setPlace(place);
                buildr.setBatId(batId);
                buildr.setContent(content);
                Event event = buildr.build();
                StatisticManager.getInstance().report(appContext, event);
            }
        });
    }
    public static void reportAppOpen(){
        // batId and adUnitId are sent as empty strings, not null, for the app-open event.
        reportEvent("","", EventType.OPEN,EventPlace.FRONT,"AppOpen");
    }
    /**
     * Sends an event carrying only the channel and the event id.
     */
    public static void reportEventId(String eventId){
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Event.Builder buildr = new Event.Builder(appContext);
                        buildr.setChannel(channel);
                        buildr.setEventId(eventId);
                        Event event = buildr.build();
                        StatisticManager.getInstance().report(appContext, event);
                    }
                });
            }
        });

    }


    /**
     * Sends one ad lifecycle event; type2 becomes the event's sub-type.
     */
    public static void reportAdEvent(String batId,String adUnitId,
                               AdAction type, String thirdId,String thirdUnitId,
                               String place, String type2, String content) {
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                AdEvent.Builder buildr = new AdEvent.Builder(appContext);
                buildr.setChannel(channel);
                buildr.setAdUnitId(adUnitId);
                buildr.setAction(type);
                buildr.setBatId(batId);
                buildr.setThirdId(thirdId);
                buildr.setThirdUnitId(thirdUnitId);
                buildr.setPlace(place);
                buildr.setSubType(type2);
                buildr.setContent(content);
                AdEvent event = buildr.build();
                StatisticManager.getInstance().report(appContext, event);
            }
        });
    }

    /**
     * Show event with no bat id, ad unit or third-party ids; those fields go out as empty strings.
     */
    public static void reportShowDefault(String place, String type2, String content) {
        reportAdEvent("","", AdAction.SHOW, "","",place, type2, content);
    }
    
    /**
     * Same fields as reportAdEvent plus sh, sh2, sh3 and paid, which the builder takes as strings,
     * e.g. paid 1 is sent as "1".
     */
    public static void reportAdEventDetailed(String batId,String adUnitId,
                               AdAction type, String thirdId,String thirdUnitId,
                               String place, String type2, String content,
                                      int sh,int sh2,int sh3,int paid) {
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                AdEvent.Builder buildr = new AdEvent.Builder(appContext);
                buildr.setChannel(channel);
                buildr.setAdUnitId(adUnitId);
                buildr.setAction(type);
                buildr.setBatId(batId);
                buildr.setThirdId(thirdId);
                buildr.setThirdUnitId(thirdUnitId);
                buildr.setPlace(place);
                buildr.setSubType(type2);
                buildr.setContent(content);
                buildr.setSh(sh+"");
                buildr.setSh2(sh2+"");
                buildr.setSh3(sh3+"");
                buildr.setPaid(paid+"");
                AdEvent event = buildr.build();
                StatisticManager.getInstance().report(appContext, event);
            }
        });
    }

    /**
     * These four wrappers fix the action and leave batId, adUnitId and both third-party ids empty.
     */
    public static void reportRequest(String place, String type2, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.REQUEST, "","",place, type2, content,sh,sh2,sh3,paid);
    }

    public static void reportFill(String place, String type2, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.FILL, "","",place, type2, content,sh,sh2,sh3,paid);
    }

    public static void reportShow(String place, String type2, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.SHOW, "","",place, type2, content,sh,sh2,sh3,paid);
    }

    public static void reportClick(String place, String type2, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.CLICK, "","",place, type2, content,sh,sh2,sh3,paid);
    }
    /**
     * data and its config must be non-null, or this throws before anything is reported.
     */
    public static void reportRequestAd(String place, String type2, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportRequest(place,type2,content,data.getSh(),data.getSh2(),data.getSh3(),paid);
    }

    public static void reportFillAd(String place, String type2, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportFill(place,type2,content,data.getSh(),data.getSh2(),data.getSh3(),paid);
    }

    public static void reportShowAd(String place, String type2, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportShow(place,type2,content,data.getSh(),data.getSh2(),data.getSh3(),paid);

        // This dispatch runs on the calling thread and happens even before init, when the stats
        // report itself is dropped. The place value is passed under the key "batId".
        Bundle bundle = new Bundle();
        bundle.putString("batId",place);

        AdManager.dispatchEvent("adShowEvent",bundle);
    }

    public static void reportClickAd(String place, String type2, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportClick(place,type2,content,data.getSh(),data.getSh2(),data.getSh3(),paid);
    }
}
