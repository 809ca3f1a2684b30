/*
 * Reads the "uris" string list from the intent and loads those images through BitmapsLoader, with
 * a size argument of 480 or 800 chosen by the low-memory flag. Each loaded bitmap becomes a
 * white-bordered ImageView in the free collage layout. The activity listens to both the top bar
 * and the loader: onTemplateReady shows the progress dialog, and onBitmapsLoaded or onLoadFailed
 * dismisses it. Saving draws the layout and its pieces, as they currently lie, into a new
 * ARGB_8888 bitmap the size of the layout.
 */
package com.mirino.libfreecollage.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.R;
import com.mirino.libfreecollage.Application.CollageMakerPhotoArtApplication;
import com.mirino.libfreecollage.widget.collage.TemplateTopBar;

import java.util.ArrayList;
import java.util.List;

import org.aurona.libcommoncollage.loader.BitmapsLoader;
import org.photoart.lib.activity.BMFragmentActivityTemplate;

/**
 * Free collage: the photos of "uris" lie as framed pieces across the collage, each moved by dragging it.
 * Back calls onCollageBack; save renders the collage and hands it to onCollageBitmapReady.
 */
public abstract class TemplateFreeCollageActivity extends BMFragmentActivityTemplate
        implements TemplateTopBar.OnTemplateTopBarListener, BitmapsLoader.OnBitmapsLoadListener {

    private FrameLayout collageLayout;

    protected abstract void onCollageBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_collage);
        ((TemplateTopBar) findViewById(R.id.top_bar)).setOnTemplateTopBarListener(this);
        collageLayout = (FrameLayout) findViewById(R.id.free_collage_layout);
        // A missing extra leaves the list empty rather than null.
        List<Uri> uris = new ArrayList<>();
        ArrayList<String> uriStrings = getIntent().getStringArrayListExtra("uris");
        if (uriStrings != null) {
            for (String uri : uriStrings) {
                uris.add(Uri.parse(uri));
            }
        }
        BitmapsLoader.loadBitmaps(this, uris, CollageMakerPhotoArtApplication.isLowMemory() ? 480 : 800, this);
    }

    @Override
    public void onTemplateReady() {
        showProcessDialog();
    }

    // Piece i of n is half the screen wide and lies on the diagonal, from the top left to the right edge.
    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen a piece is 540 px wide with a 13 px border, since 540 / 40
        // rounds down.
        int size = screenWidth / 2;
        int border = size / 40;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            // A null bitmap is skipped, but its index still counts, so the other pieces keep their
            // diagonal slots.
            if (bitmap == null) {
                continue;
            }
            ImageView piece = new ImageView(this);
            piece.setImageBitmap(bitmap);
            piece.setScaleType(ImageView.ScaleType.FIT_XY);
            piece.setPadding(border, border, border, border);
            piece.setBackgroundColor(Color.WHITE);
            piece.setOnTouchListener(moveListener);
            // The offset spreads pieces evenly over the screen width minus one piece. With 3
            // bitmaps on 1080 px this gives 0, 270 and 540 on both axes, so the last piece's right
            // edge meets the screen edge. A single bitmap sits at 270.
            float offset = bitmaps.size() > 1 ? i * (screenWidth - size) / (bitmaps.size() - 1f) : size / 2f;
            piece.setTranslationX(offset);
            piece.setTranslationY(offset);
            collageLayout.addView(piece, new FrameLayout.LayoutParams(size,
                    size * bitmap.getHeight() / bitmap.getWidth()));
        }
        dismissProcessDialog();
    }

    @Override
    public void onLoadFailed() {
        dismissProcessDialog();
    }

    // A touched piece comes to the top and follows the finger.
    private final View.OnTouchListener moveListener = new View.OnTouchListener() {
        // One listener instance serves every piece, so the last position is shared; each down
        // resets it before any move uses it.
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.bringToFront();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Raw screen coordinates are used because the piece itself moves, and coordinates
                // relative to it would shift with every translation.
                v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Returning true takes the whole gesture, including the down, so moves keep arriving.
            return true;
        }
    };

    @Override
    public void onTopBarClick(TemplateTopBar.EventType eventType) {
        if (eventType == TemplateTopBar.EventType.TOP_BACK) {
            onCollageBack();
        } else if (eventType == TemplateTopBar.EventType.TOP_SHARE && collageLayout.getWidth() > 0) {
            showProcessDialog();
            Bitmap bitmap = Bitmap.createBitmap(collageLayout.getWidth(), collageLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // draw renders the layout with its children at their current translations and stacking
            // order.
            collageLayout.draw(new Canvas(bitmap));
            onCollageBitmapReady(bitmap);
        }
    }

    // Called with the rendered collage; subclasses save it.
    public void onCollageBitmapReady(Bitmap bitmap) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back pressing goes only through onCollageBack.
        onCollageBack();
    }
}
