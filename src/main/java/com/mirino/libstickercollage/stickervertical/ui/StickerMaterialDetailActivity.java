/*
 * Shows one sticker pack and downloads or picks it. onCreate reads the pack and the mode from the
 * intent, then draws the pack row and, once the pack is local, one row per sticker. The action
 * button says "get" or "use" according to StickerIconLoader.isDownloaded. Pressing "get" downloads
 * through MagIconLoader callbacks, which arrive on the main thread, so they update the button
 * directly. With for_result the screen stays open after a download and redraws; without it, the
 * screen closes.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.mirino.collagemaker.R;
import com.mirino.libstickercollage.stickervertical.data.StickerIconLoader;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.online.manager.MagIconLoader;

import org.photoart.lib.resource.ResourceItem;

/**
 * One sticker pack ("sticker"): shows its stickers once local, gets it, and reports back. With
 * "for_result" a fetch answers 1640 and a use 1638 with the pack under "for_result", so the
 * editors reload; without it (home) the screen finishes with RESULT_OK once the pack is local.
 */
public class StickerMaterialDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A deserialized copy from the intent extra, so it is not the object held in StickerLibrary's
     * list.
     */
    private StickerMaterial material;
    private StickerIconLoader loader;
    private boolean forResult;
    private Button action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        material = (StickerMaterial) getIntent().getSerializableExtra("sticker");
        forResult = getIntent().getBooleanExtra("for_result", false);
        loader = new StickerIconLoader(this);
        MaterialLibraryActivity.showList(this, R.string.material_stickers);
        action = findViewById(R.id.material_action);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(this);
        // Needs the layout and the action field set up first, since it adds rows and sets the
        // button text.
        showPack();
    }

    private void showPack() {
        MaterialLibraryActivity.addItem(this, material.getIconPath(), material.getName(), null);
        boolean downloaded = loader.isDownloaded(material);
        if (downloaded) {
            String folder = material.getLocationType() == ResourceItem.LocationType.ASSERT ? "file:///android_asset/" + material.getFilePath() : material.getFilePath();
            for (String sticker : material.getStickers()) {
                MaterialLibraryActivity.addItem(this, folder + "/" + sticker, "", null);
            }
        }
        // The same check decides what onClick does, so the label and the action always agree.
        action.setText(downloaded ? R.string.material_use : R.string.material_get);
    }

    @Override
    public void onClick(View v) {
        // Checked again on each click, so a pack downloaded while this screen was open acts as
        // "use".
        if (loader.isDownloaded(material)) {
            if (forResult) {
                // The pack travels back under the same "for_result" key that carried the boolean
                // flag in the request.
                setResult(1638, new Intent().putExtra("for_result", material));
            } else {
                setResult(RESULT_OK);
            }
            finish();
            return;
        }
        // Disabled so that a second tap cannot start a second download while the first is running.
        action.setEnabled(false);
        loader.download(this, material, new MagIconLoader.DownloadCallback() {
            @Override
            public void onProgress(int soFar, int total) {
                // Math.max covers an unknown length: with total -1 it divides by soFar and shows
                // 100%. With a known total of 200000 bytes and 50000 received, it shows 25%.
                action.setText(soFar * 100 / Math.max(total, soFar) + "%");
            }

            @Override
            public void onSuccess() {
                action.setEnabled(true);
                if (forResult) {
                    // Sets 1640 without finishing, so the library screen learns of the fetch once
                    // the user leaves. The rows are cleared before redrawing so that the pack row
                    // is not added twice.
                    setResult(1640);
                    ((ViewGroup) findViewById(R.id.material_items)).removeAllViews();
                    showPack();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError() {
                action.setEnabled(true);
                // Puts back the "get" label in place of the last percentage shown.
                action.setText(R.string.material_get);
                Toast.makeText(StickerMaterialDetailActivity.this, "download error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
