package com.mirino.collagemaker.material.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.collagemaker.activity.theme.download.DownloadActivity;
import com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary;
import com.mirino.libstickercollage.stickervertical.online.manager.MagIconLoader;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;

import java.util.List;

/**
 * The template library. Opened from the theme screen ("theme_activity" true) a pick comes back as
 * RESULT_OK with "magres"; opened from home it opens the theme screen, or the download screen
 * for a template that is not local yet.
 */
public class MagMaterialLib extends AppCompatActivity {

    private boolean fromThemeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromThemeActivity = getIntent().getBooleanExtra("theme_activity", false);
        MaterialLibraryActivity.showList(this, R.string.material_templates);
        MagLibrary.getInstance().loadMagList(new MagLibrary.OnMagListLoadedListener() {
            @Override
            public void onLoaded(List<MagTemplate> list) {
                for (final MagTemplate template : list) {
                    MaterialLibraryActivity.addItem(MagMaterialLib.this, template.getIconPath(), template.getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTemplateClick(template);
                        }
                    });
                }
            }
        });
    }

    private void onTemplateClick(MagTemplate template) {
        boolean downloaded = new MagIconLoader(this).isDownloaded(template);
        if (fromThemeActivity && downloaded) {
            setResult(RESULT_OK, new Intent().putExtra("magres", template));
            finish();
        } else if (fromThemeActivity) {
            Intent intent = new Intent(this, DownloadActivity.class).putExtra("magres", template);
            startActivityForResult(intent.putExtra("theme_activity", true), 1);
        } else {
            Intent intent = new Intent(this, downloaded ? ThemeActivity.class : DownloadActivity.class);
            startActivity(intent.putExtra("magres", template).putExtra("theme_activity", false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The download screen returns the template once it is local; it goes on to the theme screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
