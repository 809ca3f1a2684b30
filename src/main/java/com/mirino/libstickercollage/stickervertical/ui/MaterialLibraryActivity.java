package com.mirino.libstickercollage.stickervertical.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirino.collagemaker.R;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;

import java.util.Observable;
import java.util.Observer;

/**
 * The sticker library: lists the packs; a pack opens its detail screen. A pack used there comes
 * back as result 1638 with the pack under "for_result"; a pack fetched there makes this screen
 * answer 1640, so the editors reload their stickers.
 */
public class MaterialLibraryActivity extends AppCompatActivity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(this, R.string.material_stickers);
        StickerLibrary.getInstance().addObserver(this);
        update(null, null);
    }

    // Fills the list; called again when the library has loaded.
    @Override
    public void update(Observable observable, Object arg) {
        ((ViewGroup) findViewById(R.id.material_items)).removeAllViews();
        for (final StickerMaterial material : StickerLibrary.getInstance().getStickerList()) {
            addItem(this, material.getIconPath(), material.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MaterialLibraryActivity.this, StickerMaterialDetailActivity.class);
                    intent.putExtra("sticker", material).putExtra("for_result", true);
                    startActivityForResult(intent, 1911);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1638) {
            setResult(1638, data);
            finish();
        } else if (resultCode == 1640) {
            setResult(1640);
        }
    }

    @Override
    protected void onDestroy() {
        StickerLibrary.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** Sets the shared material list layout with its title; Back finishes. */
    public static void showList(final Activity activity, int title) {
        activity.setContentView(R.layout.activity_material_list);
        ((TextView) activity.findViewById(R.id.material_title)).setText(title);
        activity.findViewById(R.id.material_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /** Adds a row with an icon and a name to the shared material list. */
    public static void addItem(Activity activity, String icon, String name, View.OnClickListener listener) {
        ViewGroup items = activity.findViewById(R.id.material_items);
        View item = activity.getLayoutInflater().inflate(R.layout.item_material, items, false);
        Glide.with(activity).load(icon).into((ImageView) item.findViewById(R.id.iv_material_icon));
        ((TextView) item.findViewById(R.id.tv_material_name)).setText(name);
        item.setOnClickListener(listener);
        items.addView(item);
    }
}
