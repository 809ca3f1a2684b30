/*
 * Loads an image given as a Uri extra into a full-screen clipping view and lets the user cut a
 * shape out of it. The image arrives through showBitmap, the callback passed to ImageLoader. The
 * top bar drives the rest. Back leaves through AppUtils.exitWithAd. The forward action takes the
 * clipped bitmap, shrinks or enlarges it to a small size, puts it in BitmapCache, then ends with
 * RESULT_OK and attaches no data to the result.
 */
package com.mirino.collagemaker.clip;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirino.collagemaker.application.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.widget.ClipPathView;
import com.mirino.libfreecollage.widget.collage.TemplateTopBar;
import com.melralin.snappic.activity.ImageSizeConfig;

import org.photoart.lib.a.ImageCallback;
import org.photoart.lib.a.ImageLoader;
import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.cache.BitmapCache;

public class ClipActivity extends AppCompatActivity implements TemplateTopBar.OnTemplateTopBarListener, ImageCallback {

    private ClipPathView clipView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_clip);
        TextView modeText = (TextView) findViewById(R.id.mode_text);
        modeText.setText(R.string.clip);
        TextView tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setText(R.string.next);
        TemplateTopBar topBar = (TemplateTopBar) findViewById(R.id.top_bar);
        topBar.setOnTemplateTopBarListener(this);

        clipView = (ClipPathView) findViewById(R.id.clip_view);

        // The Uri is read under the key "isFromPattern"; if it is absent, no image is loaded and
        // the clip view stays empty.
        Uri uri = getIntent().getParcelableExtra("isFromPattern");
        if (uri != null) {
            // The requested size is the configured "middle" size capped at 1200, so a config value
            // of 1600 asks for 1200 while 800 asks for 800.
            int maxSize = 1200;
            int imageSize = ImageSizeConfig.getImageSize(this, "middle");
            ImageLoader.loadBitmap(this, uri, imageSize > maxSize ? maxSize : imageSize, this);
        }
    }

    @Override
    public void onTopBarClick(TemplateTopBar.EventType eventType) {
        switch (eventType) {
            case TOP_BACK:
                AppUtils.exitWithAd(this, null);
                break;
            case TOP_SHARE:
                // The clipped bitmap goes to the caller through the shared cache under "p_s_c_p"
                // and not in the result intent.
                BitmapCache.putBitmap("p_s_c_p", scaleBitmap(clipView.getClipBitmap()));

                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    // Keeps the long edge of the clipped bitmap between 100 and 160 px.
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int longEdge = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Only long edges outside 100–160 are rescaled: a 400x300 clip is scaled to 160, an
            // 80x60 clip to 100, and a 120x90 clip is returned as is; a null bitmap is returned
            // unchanged.
            if (longEdge < 100 || longEdge > 160) {
                if (longEdge > 160) {
                    bitmap = BitmapScaler.scaleBitmap(bitmap, 160);
                } else {
                    bitmap = BitmapScaler.scaleBitmap(bitmap, 100);
                }
            }
        }
        return bitmap;
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // Called with the bitmap that ImageLoader loaded in onCreate.
        clipView.setImageBitmap(bitmap);
    }
}
