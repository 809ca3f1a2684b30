/*
 * Builds Event and AdEvent records and hands them to StatisticManager, layering convenience entry
 * points over two builders. Ad reports flow from the Ad-suffixed methods, which read sh, sh2, sh3
 * and paid from an AdStrategyBean, through the fixed-action wrappers into reportAdEventDetailed;
 * other reports go through reportEvent, reportEventId or reportAdEvent. The static appContext set
 * by init is shared by every report method.
 */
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

    /**
     * Stamped onto every Event and AdEvent built here.
     */
    private static String channel = "googleplay";//渠道
    private static Context appContext;
    
    /**
     * Stores the application context rather than the given one, so a passed activity is not
     * retained; tag and bid are set before StatisticManager.init. Example: bid "7" is sent as
     * "bid-7".
     */
    public static void init(Context context, String appToken,String tag,String bid) {
        appContext = context.getApplicationContext();
        StatisticManager.getInstance().setTag(tag);
        StatisticManager.getInstance().setBid("bid-"+bid);
        StatisticManager.getInstance().init(appContext,appToken);
    }
    
    public static void reportEvent(String batId,String adUnitId,EventType type ,EventPlace place,String content){
        // The context check runs on the calling thread; the parameters are captured and read later
        // inside the background task.
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Event.Builder builder = new Event.Builder(appContext);
                builder.setChannel(channel);
                builder.setAdUnitId(adUnitId);
                builder.setType(type);
                builder.setPlace(place);
                builder.setBatId(batId);
                builder.setContent(content);
                Event event = builder.build();
                StatisticManager.getInstance().report(appContext, event);
            }
        });
    }
    public static void reportAppOpen(){
        // Empty batId and adUnitId; the fixed content string marks the open event.
        reportEvent("","", EventType.OPEN,EventPlace.FRONT,"AppOpen");
    }
    public static void reportEventId(String eventId){
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The event is built inside a task that is itself queued from another background
                // task, so it is sent two hops after the call.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Event.Builder builder = new Event.Builder(appContext);
                        builder.setChannel(channel);
                        builder.setEventId(eventId);
                        Event event = builder.build();
                        StatisticManager.getInstance().report(appContext, event);
                    }
                });
            }
        });

    }


    /**
     * Sends one ad lifecycle event.
     */
    public static void reportAdEvent(String batId,String adUnitId,
                               AdAction type, String thirdId,String thirdUnitId,
                               String place, String subType, String content) {
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike reportAdEventDetailed, no sh, sh2, sh3 or paid values are set on this
                // event.
                AdEvent.Builder builder = new AdEvent.Builder(appContext);
                builder.setChannel(channel);
                builder.setAdUnitId(adUnitId);
                builder.setAction(type);
                builder.setBatId(batId);
                builder.setThirdId(thirdId);
                builder.setThirdUnitId(thirdUnitId);
                builder.setPlace(place);
                builder.setSubType(subType);
                builder.setContent(content);
                AdEvent event = builder.build();
                StatisticManager.getInstance().report(appContext, event);
            }
        });
    }

    public static void reportShowDefault(String place, String subType, String content) {
        // Empty batId, adUnitId, thirdId and thirdUnitId; only the SHOW action and the caller's
        // place, subType and content are set.
        reportAdEvent("","", AdAction.SHOW, "","",place, subType, content);
    }
    
    /**
     * Same fields as reportAdEvent plus four integers sent as decimal strings; example: sh 25 and
     * paid 1 become "25" and "1".
     */
    public static void reportAdEventDetailed(String batId,String adUnitId,
                               AdAction type, String thirdId,String thirdUnitId,
                               String place, String subType, String content,
                                      int sh,int sh2,int sh3,int paid) {
        if (appContext == null) return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                AdEvent.Builder builder = new AdEvent.Builder(appContext);
                builder.setChannel(channel);
                builder.setAdUnitId(adUnitId);
                builder.setAction(type);
                builder.setBatId(batId);
                builder.setThirdId(thirdId);
                builder.setThirdUnitId(thirdUnitId);
                builder.setPlace(place);
                builder.setSubType(subType);
                builder.setContent(content);
                builder.setSh(sh+"");
                builder.setSh2(sh2+"");
                builder.setSh3(sh3+"");
                builder.setPaid(paid+"");
                AdEvent event = builder.build();
                StatisticManager.getInstance().report(appContext, event);
            }
        });
    }

    /**
     * This and the next three wrappers fix the action to REQUEST, FILL, SHOW or CLICK and leave
     * batId, adUnitId, thirdId and thirdUnitId empty.
     */
    public static void reportRequest(String place, String subType, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.REQUEST, "","",place, subType, content,sh,sh2,sh3,paid);
    }

    public static void reportFill(String place, String subType, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.FILL, "","",place, subType, content,sh,sh2,sh3,paid);
    }

    public static void reportShow(String place, String subType, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.SHOW, "","",place, subType, content,sh,sh2,sh3,paid);
    }

    public static void reportClick(String place, String subType, String content,int sh,int sh2,int sh3,int paid) {
        reportAdEventDetailed("", "",AdAction.CLICK, "","",place, subType, content,sh,sh2,sh3,paid);
    }
    /**
     * data and its config must be non-null, since getConfig and getPaid are called before anything
     * is queued; all four Ad-suffixed methods share this rule.
     */
    public static void reportRequestAd(String place, String subType, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportRequest(place,subType,content,data.getSh(),data.getSh2(),data.getSh3(),paid);
    }

    public static void reportFillAd(String place, String subType, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportFill(place,subType,content,data.getSh(),data.getSh2(),data.getSh3(),paid);
    }

    public static void reportShowAd(String place, String subType, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportShow(place,subType,content,data.getSh(),data.getSh2(),data.getSh3(),paid);

        // After queuing the show report, notifies AdManager with an adShowEvent whose batId key
        // carries the place argument.
        Bundle bundle = new Bundle();
        bundle.putString("batId",place);

        AdManager.dispatchEvent("adShowEvent",bundle);
    }

    public static void reportClickAd(String place, String subType, String content,AdStrategyBean data) {
        int paid = data.getConfig().getPaid();
        reportClick(place,subType,content,data.getSh(),data.getSh2(),data.getSh3(),paid);
    }
}
