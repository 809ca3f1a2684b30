// Stand-in for the update-check service: reads {"versionCode":N,"forceUpdate":bool} from the URL in system property
// "update.url" (none set: an error) and offers a later/update/exit dialog when the version is newer than the app's.
package com.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class UpdateLib {
    static boolean debug;

    public static void check(final Build build) {
        final String url = System.getProperty("update.url");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null) {
                        throw new IllegalStateException("no update url set");
                    }
                    Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
                    JSONObject json = new JSONObject(scanner.next());
                    scanner.close();
                    final UpdateInfo info = new UpdateInfo(json.getInt("versionCode"), json.optBoolean("forceUpdate"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onChecked(build, info);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (debug) {
                                Log.d("UpdateLib", "check failed", e);
                            }
                            build.checkListener.onError(new CheckError(String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        }).start();
    }

    private static void onChecked(final Build build, UpdateInfo info) {
        build.checkListener.onSuccess(info);
        try {
            int current = build.activity.getPackageManager().getPackageInfo(build.activity.getPackageName(), 0).versionCode;
            if (info.versionCode <= current || build.activity.isFinishing()) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    build.eventCallback.onUpdateClicked();
                    try {
                        build.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + build.activity.getPackageName())));
                    } catch (Exception e) {
                        Log.w("UpdateLib", "no store app", e);
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    build.eventCallback.onLaterClicked();
                } else {
                    build.eventCallback.onExitClicked();
                }
            }
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(build.activity)
                .setMessage("A new version is available.")
                .setCancelable(false)
                .setPositiveButton("Update", click);
        if (info.isForceUpdate()) {
            dialog.setNeutralButton("Exit", click);
        } else {
            dialog.setNegativeButton("Later", click);
        }
        dialog.show();
        build.eventCallback.onShowed();
    }

    public static void setDebug() {
        debug = true;
    }

    public interface EventCallback {
        void onShowed();

        void onLaterClicked();

        void onUpdateClicked();

        void onExitClicked();
    }

    public interface CheckListener {
        void onSuccess(UpdateInfo info);

        void onError(CheckError error);
    }
}
