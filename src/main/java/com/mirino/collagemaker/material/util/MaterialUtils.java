package com.mirino.collagemaker.material.util;

import android.content.Context;
import android.widget.Toast;

import com.mirino.collagemaker.R;

public class MaterialUtils {

    // For a material made for another version of the app.
    public static void showUpdateTip(Context context) {
        Toast.makeText(context, R.string.material_update_tip, Toast.LENGTH_SHORT).show();
    }
}
