/*
 * Wires the home screen to its presenter. onCreate builds the presenter on the two singleton data
 * sources, attaches itself, draws the banners right away, starts the banner cycle and asks for the
 * hot sections, which come back through showHotMaterials. A tapped hot tile is remembered in
 * selectedHot; when the presenter later calls highlightSelectedHot, that tile is colored and its
 * item is stored so the mark survives rebuilds. Activity results go to the presenter, and a true
 * answer makes it refresh the materials.
 */
package com.mirino.collagemaker.hometask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melralin.libcmadvertisement.config.RemoteConfigHelper;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.collagemaker.hometask.banner.BannerDataSource;
import com.mirino.collagemaker.hometask.hot.HotDataSource;
import com.mirino.collagemaker.hometask.hot.HotSection;
import com.mirino.collagemaker.util.UpdateChecker;

import java.util.List;

/**
 * The home screen: banners, the feature buttons and the hot sections. Taps go to the presenter,
 * which opens the screens.
 */
public class HomeActivity extends AppCompatActivity implements HomeTaskContract.HomeView {

    private HomeTaskPresenter presenter;
    private LinearLayout bannerView;
    private LinearLayout hotView;
    private List<HomeTaskItem> banners;
    private List<HotSection> sections;
    /**
     * The hot tile tapped last; a banner tap sets it back to null.
     */
    private View selectedHot;
    /**
     * Compared by reference, so the mark carries over only while the rebuilt sections hold the
     * same HomeTaskItem objects.
     */
    private HomeTaskItem highlightedHot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bannerView = (LinearLayout) findViewById(R.id.home_banner);
        hotView = (LinearLayout) findViewById(R.id.home_hot);
        presenter = new HomeTaskPresenter(BannerDataSource.Holder.getInstance(), HotDataSource.Holder.getInstance());
        // HomePresenter.getView returns null until this call.
        presenter.attachView(this);
        showBanners(presenter.getBanners());
        presenter.startBannerCycle();
        presenter.loadData();
        UpdateChecker.checkUpdate(CollageMakerApplication.testMode, this);
        RemoteConfigHelper.fetchRemoteConfig(this, FirebaseRemoteConfig.getInstance());
    }

    @Override
    protected void onDestroy() {
        // After this the presenter's getView is null and isViewAttached is false.
        presenter.detachView();
        super.onDestroy();
    }

    // The feature buttons: each one's tag is its task type.
    public void onTaskClick(View view) {
        presenter.openTask((String) view.getTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter.onActivityResult(requestCode, resultCode, data)) {
            presenter.refreshMaterials();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void highlightSelectedHot() {
        if (selectedHot != null) {
            // Same color as in showHotMaterials, so a tile marked here and a rebuilt tile look
            // alike.
            selectedHot.setBackgroundColor(0xFFFFE082);
            highlightedHot = (HomeTaskItem) selectedHot.getTag();
        }
    }

    @Override
    public void notifyDataChanged() {
        // Redraws from the lists kept by the last show calls; the hot sections are skipped until
        // they have arrived once.
        showBanners(banners);
        if (sections != null) {
            showHotMaterials(sections);
        }
    }

    @Override
    public void showBanners(List<HomeTaskItem> banners) {
        this.banners = banners;
        // Clearing first keeps repeated calls from stacking duplicate banners.
        bannerView.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            // The index is copied into a final local so the click listener can hand it to the
            // presenter.
            final int position = i;
            ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.item_home_banner, bannerView, false);
            Glide.with(this).load(banners.get(i).getName()).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a banner item is no hot tile: its return highlights none
                    selectedHot = null;
                    presenter.onBannerClick(position);
                }
            });
            bannerView.addView(image);
        }
    }

    @Override
    public void showHotMaterials(List<HotSection> sections) {
        this.sections = sections;
        hotView.removeAllViews();
        for (final HotSection section : sections) {
            View sectionView = getLayoutInflater().inflate(R.layout.item_home_section, hotView, false);
            TextView title = (TextView) sectionView.findViewById(R.id.home_section_title);
            title.setText(section.getTitle());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A section title starts that section's task type, just as a feature button
                    // starts its tag.
                    presenter.openTask(section.getActionType());
                }
            });
            LinearLayout row = (LinearLayout) sectionView.findViewById(R.id.home_section_items);
            for (final HomeTaskItem item : section.getItems()) {
                final View tile = getLayoutInflater().inflate(R.layout.item_home_hot, row, false);
                Glide.with(this).load(item.getName()).into((ImageView) tile.findViewById(R.id.home_hot_image));
                ((TextView) tile.findViewById(R.id.home_hot_name)).setText(item.getSubtitle());
                // the highlight stays on this item's tile when the tiles are rebuilt
                tile.setTag(item);
                if (item == highlightedHot) {
                    tile.setBackgroundColor(0xFFFFE082);
                }
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before openItem so that a later highlightSelectedHot marks this
                        // exact tile.
                        selectedHot = tile;
                        presenter.openItem(item);
                    }
                });
                row.addView(tile);
            }
            hotView.addView(sectionView);
        }
    }
}
