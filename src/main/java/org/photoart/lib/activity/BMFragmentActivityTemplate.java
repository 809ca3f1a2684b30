/*
 * An activity base that shows one reusable progress dialog, which the user cannot cancel, and
 * dismisses it on request.
 */
package org.photoart.lib.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class BMFragmentActivityTemplate extends AppCompatActivity {

    private ProgressDialog processDialog;

    public void showProcessDialog() {
        // Created on first use and then kept, so repeated calls show the same dialog.
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setCancelable(false);
        }
        processDialog.show();
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }
}
