/*
 * Photo picker that allows at most nine photos and passes the chosen ones to MainActivity as a
 * list of URI strings under the extra "uris". Each confirmed selection starts a new MainActivity,
 * and this picker stays on the back stack.
 */
package com.mirino.libbecommoncollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.mirino.collagemaker.activity.MainActivity;

import org.photoart.lib.sysphotoselector.BMCommonPhotoSelectorActivity;

public class TemplateMultiPhotoSelectorActivity extends BMCommonPhotoSelectorActivity {
    static String TAG = "CollageMultiPhotoSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxSelectCount(9);
    }

    @Override
    public void onPhotosSelected(List<Uri> list) {
        ArrayList<String> uris = new ArrayList<String>();
        Intent intent = new Intent(this, MainActivity.class);
        // Keeps the selection order, converting each Uri with toString.
        for (int i = 0; i < list.size(); i++) {
            uris.add(list.get(i).toString());
        }
        intent.putStringArrayListExtra("uris", uris);
        startActivity(intent);
        Log.v(TAG, "choosedClick");
    }
}
