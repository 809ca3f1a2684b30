/*
 * Builds a centred row of four coloured text buttons, one per share target. A tap sends the image
 * at the path given to setShareBitmap with an ACTION_SEND intent. The three static arrays are read
 * in parallel: each button's tag is its index, and onClick uses it to pick the package. A named
 * package sends the intent straight to that app, while the null entry opens the system chooser.
 * setActivity and setShareBitmap both have to be called before any tap, since onClick uses both.
 */
package com.mirino.collagemaker.widget.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.collagemaker.R;

import org.photoart.lib.util.DensityUtils;

import java.io.File;

/** A row of share targets; each sends the saved image with ACTION_SEND. */
public class ShareToView extends LinearLayout implements View.OnClickListener {

    /**
     * NAMES, PACKAGES and COLORS must keep the same length and order; the loop runs over NAMES and
     * reads the other two at the same i.
     */
    private static final String[] NAMES = {"Instagram", "Facebook", "WhatsApp", "More"};
    private static final String[] PACKAGES = {"com.instagram.android", "com.facebook.katana", "com.whatsapp", null};
    private static final int[] COLORS = {0xFFC13584, 0xFF3B5998, 0xFF25D366, 0xFF757575};

    private Activity activity;
    private String path;

    public ShareToView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = DensityUtils.dip2px(context, 6);
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setTextColor(Color.WHITE);
            item.setBackgroundColor(COLORS[i]);
            item.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
            // The index is boxed to an Integer here and unboxed in onClick to select from
            // PACKAGES.
            item.setTag(i);
            item.setOnClickListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(pad, pad, pad, pad);
            addView(item, params);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShareBitmap(String path) {
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // Tapping the fourth button gives a null package, which takes the chooser branch below.
        String pkg = PACKAGES[(Integer) v.getTag()];
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        try {
            if (pkg == null) {
                activity.startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_more)));
            } else {
                activity.startActivity(intent.setPackage(pkg));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.share_app_missing, Toast.LENGTH_SHORT).show();
        }
    }
}
