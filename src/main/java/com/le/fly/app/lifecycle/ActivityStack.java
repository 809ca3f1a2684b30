/*
 * Singleton that mirrors the started activities as a list of class names and fans each lifecycle
 * event out to registered listeners. ActivityLifecycleTracker feeds it through the dispatch
 * methods; dispatchStarted and dispatchStopped change the name list before listeners run, so a
 * listener already sees the new top. Listeners are copied under a lock before each dispatch, so a
 * listener added during a dispatch is first called on the next event.
 */
package com.le.fly.app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class ActivityStack {

    /**
     * Each callback is invoked once per registered listener, in registration order, by the
     * matching dispatch method.
     */
    public interface ActivityListener {
        void onStarted(Activity activity);
        void onCreated(Activity activity, Bundle savedInstanceState);
        void onResumed(Activity activity);
        void onSaveInstanceState(Activity activity,Bundle outState);
        void onPaused(Activity activity);
        void onStopped(Activity activity);
        void onDestroyed(Activity activity);
    }

    /**
     * Ordered by start, last entry on top; one entry per started activity, so two instances of one
     * class leave two entries.
     */
    private ArrayList<String> activityNames = new ArrayList<>();
    /**
     * Guarded by its own monitor; dispatch reads a copy from snapshotListeners rather than
     * iterating this list directly.
     */
    private final ArrayList<ActivityListener> listeners = new ArrayList<>();

    private static ActivityStack instance;

    private ActivityStack(){}

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static ActivityStack getInstance(){
        if(instance == null){
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Returns the most recently started entry still present, or an empty string when no activity
     * is tracked.
     */
    public String getTopActivityName(){
        if(activityNames.size() >0){
            return activityNames.get(activityNames.size()-1);
        }
        return "";
    }

    public boolean isEmpty(){
        return activityNames.size() == 0;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per event.
     */
    public void addListener(ActivityListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void dispatchCreated(Activity activity, Bundle savedInstanceState){
        dispatchCallbacks(activity,savedInstanceState,1);
    }

    public void dispatchStarted(Activity activity){
        // Example: starting A, B, then A again gives [A, B, A]; stopping A then removes index 2,
        // leaving B on top.
        String newClassName = activity.getComponentName().getClassName();
        activityNames.add(newClassName);

        dispatchCallbacks(activity,null,2);
    }

    public void dispatchResumed(Activity activity){
        dispatchCallbacks(activity,null,3);
    }

    public void dispatchPaused(Activity activity){
        dispatchCallbacks(activity,null,4);
    }
    public void dispatchStopped(Activity activity){
        // Removes the newest entry with this class name, so a stopping top instance leaves the
        // top. Breaking right after remove ends the loop.
        for (int i = activityNames.size() - 1; i >= 0; i--) {
            if (activityNames.get(i).equals(activity.getComponentName().getClassName())) {
                activityNames.remove(i);
                break;
            }
        }
        dispatchCallbacks(activity,null,5);
    }

    public void dispatchSaveInstanceState(Activity activity,Bundle outState){
        dispatchCallbacks(activity,outState,6);
    }


    public void dispatchDestroyed(Activity activity){
        dispatchCallbacks(activity,null,7);
    }


    /**
     * Returns null, not an empty array, when no listener is registered; the copy lets callbacks
     * run outside the lock.
     */
    private Object[] snapshotListeners() {
        synchronized (listeners) {
            if (listeners.size() > 0) {
                return listeners.toArray();
            }

            return null;
        }
    }

    /**
     * type selects the callback: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 save
     * state, 7 destroyed; any other value calls nothing. savedInstanceState carries outState for
     * type 6 and is null for all types but 1 and 6.
     */
    private void dispatchCallbacks(Activity activity, Bundle savedInstanceState, int type) {
        final Object[] listeners = snapshotListeners();

        if (listeners == null) {
            return;
        }

        int count = listeners.length;

        for (int i = 0; i < count; i++) {
            switch (type) {
                case 1:
                    ((ActivityListener) listeners[i]).onCreated(activity, savedInstanceState);
                    break;
                case 2:
                    ((ActivityListener) listeners[i]).onStarted(activity);
                    break;
                case 3:
                    ((ActivityListener)listeners[i]).onResumed(activity);
                    break;
                case 4:
                    ((ActivityListener)listeners[i]).onPaused(activity);
                    break;
                case 5:
                    ((ActivityListener)listeners[i]).onStopped(activity);
                    break;
                case 6:
                    ((ActivityListener)listeners[i]).onSaveInstanceState(activity,savedInstanceState);
                    break;
                case 7:
                    ((ActivityListener)listeners[i]).onDestroyed(activity);
                    break;
            }
        }
    }
}
