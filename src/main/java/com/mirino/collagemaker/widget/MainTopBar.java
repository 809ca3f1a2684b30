/*
 * Builds the grid collage screen's top bar from a layout: the back button goes to the listener's
 * exitWithAd, and the save button goes to the collage fragment. The host configures it through the
 * chained setters. setMode has to come after setUris, setActivity and setContainerId, because it
 * builds the template fragment from the URIs and commits it into that container through the
 * activity. On save, the fragment renders the collage and hands it back through a callback. The
 * activity then shows its progress dialog and onSaveRequest receives the bitmap. Activity results
 * pass through to the fragment, and destroy detaches the fragment and listener.
 */
package com.mirino.collagemaker.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.libbecommoncollage.activity.BaseCollageFragment;
import com.mirino.libbecommoncollage.activity.TemplateCollageFragment;

import java.util.ArrayList;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

/**
 * Top bar of the grid collage screen (back, save). It puts the collage fragment into the container and
 * hands the fragment's rendered collage to the listener on save.
 */
public class MainTopBar extends FrameLayout {

    /**
     * Implemented by the host screen: exitWithAd runs on the back button, and onSaveRequest
     * receives the rendered collage together with this bar.
     */
    public interface TopBarListener {
        void exitWithAd();

        void onSaveRequest(Bitmap bitmap, View view);
    }

    private int containerId;
    private ArrayList<String> uris;
    private BMFragmentActivityTemplate activity;
    private TopBarListener listener;
    private BaseCollageFragment fragment;

    public MainTopBar(Context context) {
        super(context);
        // The inflated layout must hold mode_text, top_back and tv_save, or the lookups that
        // follow get null and throw.
        inflate(context, R.layout.template_top_bar, this);
        ((TextView) findViewById(R.id.mode_text)).setText(R.string.collage_grid);
        findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.exitWithAd();
                }
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public MainTopBar setContainerId(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public MainTopBar setUris(ArrayList<String> uris) {
        this.uris = uris;
        return this;
    }

    public MainTopBar setActivity(BMFragmentActivityTemplate activity) {
        this.activity = activity;
        return this;
    }

    public MainTopBar setListener(TopBarListener listener) {
        this.listener = listener;
        return this;
    }

    // The template collage is the only collage style, so every mode (null included) shows it.
    public void setMode(String mode) {
        // Each call builds a new fragment; replace swaps out whatever the container held, and the
        // field then refers to the new fragment.
        fragment = TemplateCollageFragment.newInstance(uris, true);
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    // The collage is rendered only once it has a size; before that save does nothing.
    private void save() {
        if (fragment == null || listener == null) {
            return;
        }
        // captureBitmap answers through the callback rather than returning, so the dialog and
        // onSaveRequest happen only once the bitmap is ready.
        fragment.captureBitmap(new BaseCollageFragment.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                activity.showProcessDialog();
                listener.onSaveRequest(bitmap, MainTopBar.this);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the collage only through this forwarding; before setMode, or after
        // destroy, they are dropped.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        // After this, save and onActivityResult return at once; the activity reference is kept.
        fragment = null;
        listener = null;
    }
}
