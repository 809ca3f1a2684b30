package com.melralin.libfuncview.effect.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melralin.libfuncview.effect.onlinestore.data.EffectGroup;
import com.melralin.libfuncview.effect.onlinestore.data.EffectItem;
import com.melralin.libfuncview.effect.onlinestore.data.EffectLibrary;
import com.mirino.collagemaker.R;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * The effect store. In store mode ("effect_home_more" = "true") a picked effect comes back as
 * result 113 with the item under "effect_home_select". Opened with one item
 * ("effect_home_select") it shows that effect; Get returns RESULT_OK. Effects are computed
 * filters, so getting one fetches nothing.
 */
public class OLSEffectActivity extends AppCompatActivity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaterialLibraryActivity.showList(this, R.string.material_effects);
        EffectItem item = (EffectItem) getIntent().getSerializableExtra("effect_home_select");
        if (item != null) {
            MaterialLibraryActivity.addItem(this, item.getIconPath(), item.getName(), null);
            Button action = findViewById(R.id.material_action);
            action.setText(R.string.material_get);
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            EffectLibrary.getInstance().addObserver(this);
            update(null, null);
        }
    }

    // Fills the store list; called again when the library has loaded.
    @Override
    public void update(Observable observable, Object arg) {
        ((ViewGroup) findViewById(R.id.material_items)).removeAllViews();
        for (EffectGroup group : EffectLibrary.getInstance().getGroups()) {
            for (final EffectItem item : group.getItems()) {
                MaterialLibraryActivity.addItem(this, item.getIconPath(), item.getName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(113, new Intent().putExtra("effect_home_select", item));
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        EffectLibrary.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
