/*
 * Shows a rate prompt. Accepting stores a marker value and opens the app's store page; Later only
 * closes the dialog.
 */
package com.mirino.collagemaker.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.mirino.collagemaker.R;

import org.photoart.lib.util.TimestampStore;

public class RateHelper {

    public void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A stored 100 stops the share screen from asking again.
                        TimestampStore.put(activity, "collage_maker_plus_share", "collage_maker_plus_share_into_num", "100");
                        // The package name doubles as the store listing id.
                        String id = activity.getPackageName();
                        try {
                            // The market scheme needs a store app to handle it; without one,
                            // ActivityNotFoundException sends the user to the Google Play web page
                            // instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
