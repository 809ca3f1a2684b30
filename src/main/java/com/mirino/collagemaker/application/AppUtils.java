/*
 * Static helpers that act through the application context held by CollageMakerApplication. They
 * check whether a package is installed, launch another app's component or its store page, leave a
 * screen through an interstitial ad, and show a message. The context is not an activity, so both
 * launching helpers add FLAG_ACTIVITY_NEW_TASK.
 */
package com.mirino.collagemaker.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.melralin.libcmadvertisement.view.BusinessInterstitialView;

public class AppUtils {

    public static boolean isPackageInstalled(String packageName) {
        Context context = CollageMakerApplication.getAppContext();
        // Null or empty names return false without querying the package manager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // Unknown packages throw NameNotFoundException; the flag also matches packages
            // uninstalled with their data kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startComponent(String packName, String className) {
        Context currentCtx = CollageMakerApplication.getAppContext();
        Intent startMain = new Intent();
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cmpName = new ComponentName(packName, className);
        startMain.setComponent(cmpName);
        startMain.setAction(Intent.ACTION_VIEW);
        // A missing component surfaces as ActivityNotFoundException to the caller, since nothing
        // is caught here.
        currentCtx.startActivity(startMain);
    }

    public static void openInMarket(String pkgName) {
        Context currentCtx = CollageMakerApplication.getAppContext();
        try {
            // The market: scheme targets a store app; when no app handles it, the catch retries
            // with the equivalent web URL.
            String url = "market://details?id=" + pkgName;
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            currentCtx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String url = "http://play.google.com/store/apps/details?id=" + pkgName;
            currentCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Leaves the screen through the interstitial; without one it just finishes. */
    public static void exitWithAd(final Activity activity, BusinessInterstitialView ad) {
        // With no ad the activity finishes at once; otherwise finishing happens only in the
        // fallback callback.
        if (ad == null) {
            activity.finish();
            return;
        }
        ad.show(new BusinessInterstitialView.ShowFallbackListener() {
            @Override
            public void onFallback() {
                activity.finish();
            }
        });
    }

    /** duration as Snackbar's: -1 short, 0 long. */
    public static void showSnackbar(View view, int resId, int duration) {
        // Any duration other than 0 maps to a short toast.
        Toast.makeText(view.getContext(), resId, duration == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
