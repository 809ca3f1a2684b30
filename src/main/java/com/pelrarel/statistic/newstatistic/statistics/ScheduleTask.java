/*
 * Broadcast receiver that drives periodic uploads. Each matching broadcast posts a message to a
 * handler, which calls scheduleCheck to decide whether four hours have passed since the stored
 * check time. When they have, or no time is stored, it triggers both event and session reports and
 * stores the current time. Either way it sets a wake-up alarm that broadcasts the same action, so
 * the cycle repeats.
 */
package com.pelrarel.statistic.newstatistic.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrarel.statistic.prefs.PrefUtils;

import java.lang.ref.WeakReference;

public class ScheduleTask extends BroadcastReceiver {

    private AlarmManager alarmManager;
    private Context context;

    static final class TaskHandler extends Handler {

        /**
         * The weak reference lets the receiver be collected while a message is pending, in which
         * case the message does nothing.
         */
        final private WeakReference<ScheduleTask> task;

        public TaskHandler(ScheduleTask task) {
            this.task = new WeakReference<ScheduleTask>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (task.get() != null) {
                task.get().scheduleCheck();
            }
        }
    }

    private TaskHandler handler;

    public void scheduleCheck() {
        try {
            long triggerAtTime = 0;
            // Four hours in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000.
            long timeInterval = 4 * 60 * 60 * 1000L;
            long currentTime = System.currentTimeMillis();
            long saveTime = readCheckTime(context, "check_time_key");
            // Zero is the default PrefUtils.getLong returns for a missing key, so it marks the
            // first run.
            if (saveTime == 0L) {
                writeCheckTime(context, "check_time_key", currentTime);

                StatUploader.getInstance().reportEvents(context);
                StatUploader.getInstance().reportSession(context);

                triggerAtTime = System.currentTimeMillis() + timeInterval;
            } else {
                long difTime = currentTime - saveTime;
                // A difference of zero or less means the clock moved back or the stored time lies
                // ahead, so the uploads run at once rather than waiting.
                if (difTime >= timeInterval || difTime <= 0) {
                    StatUploader.getInstance().reportEvents(context);
                    StatUploader.getInstance().reportSession(context);

                    writeCheckTime(context, "check_time_key", currentTime);
                    triggerAtTime = System.currentTimeMillis() + timeInterval;
                } else {
                    // Waits only for the rest of the interval: a check stored 9,000,000 ms ago
                    // sets the alarm 5,400,000 ms from now.
                    triggerAtTime = System.currentTimeMillis() + (timeInterval - difTime);
                }
            }

            // Setting the package limits the alarm broadcast to this app, where onReceive handles
            // the same action.
            Intent i = new Intent("com.pelrarel.statistic.action").setPackage(context.getPackageName());

            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 读取上一次检查更新的时间
     */
    private long readCheckTime(Context context, String key) {
        return PrefUtils.getLong(context, key);
    }

    /**
     * 写入本次检查更新的时间
     */
    private void writeCheckTime(Context context, String key, long value) {
        PrefUtils.putLong(context, key, value);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // context and alarmManager must be set here before the handler runs scheduleCheck, which
        // uses both.
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (intent.getAction().equals("com.pelrarel.statistic.action")) {
            if (handler == null) {
                handler = new TaskHandler(this);
            }
            // Time 0 is already past on the uptime clock, so the message is handled on the next
            // looper turn rather than inline.
            handler.sendEmptyMessageAtTime(0, 0);
        }
    }
}
