/*
 * Builds and starts an update check with UpdateLib. A successful check stores whether the update
 * is forced. When it is forced, clicking update or exit finishes the given activity. forceUpdate
 * is static, so it is shared across calls and stays false until some check succeeds.
 */
package com.mirino.collagemaker.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mirino.collagemaker.application.CollageMakerApplication;
import com.update.Build;
import com.update.CheckError;
import com.update.UpdateInfo;
import com.update.UpdateLib;

public class UpdateChecker {

    private static boolean forceUpdate = false;

    public static void checkUpdate(boolean isTest, final Activity activity) {
        Build build = new Build.Builder(activity)
                .setEventCallback(new UpdateLib.EventCallback() {
                    @Override
                    public void onShowed() {
                    }

                    @Override
                    public void onLaterClicked() {
                    }

                    @Override
                    public void onUpdateClicked() {
                        if (forceUpdate) {
                            // A no-argument Handler binds to the looper of the thread running this
                            // callback. With it, the activity finishes 200 ms after the click
                            // rather than at once.
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    activity.finish();
                                }
                            }.sendEmptyMessageDelayed(0, 200);
                        }
                    }

                    @Override
                    public void onExitClicked() {
                        if (forceUpdate) {
                            activity.finish();
                        }
                    }
                })
                .setCheckListener(new UpdateLib.CheckListener() {
                    @Override
                    public void onSuccess(UpdateInfo info) {
                        forceUpdate = info.isForceUpdate();
                    }

                    @Override
                    public void onError(CheckError error) {
                        Log.d("update", "onError: ");
                    }
                })
                .isTest(isTest)
                .build();
        UpdateLib.check(build);

        // Debug mode is switched on only in test mode, and only after the check has already been
        // started.
        if (CollageMakerApplication.testMode) {
            UpdateLib.setDebug();
        }
    }

}
