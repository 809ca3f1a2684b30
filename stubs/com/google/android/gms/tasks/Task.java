// Stand-in for Google Play services tasks: an already finished task; listeners run on the main thread unless the activity is finishing.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(final Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onComplete(Task.this);
                }
            }
        });
        return this;
    }
}
