/*
 * Builds its whole content in refreshStickers, which the constructor calls and which first clears
 * any earlier build. The content is a vertical column: a ViewStickerBar filling the space above a
 * horizontally scrolling row of packs. Every pack from StickerLibrary gets a name view that opens
 * its detail; packs that StickerIconLoader reports as downloaded also get one 44 dp icon per
 * sticker file. A chosen sticker, from the bar or from a pack, reaches the listener as a one-item
 * list, and the bar's back and more buttons map to onClose and onOpenLibrary. Listener calls are
 * skipped while no listener is set.
 */
package com.mirino.libstickercollage.stickervertical;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.libstickercollage.stickervertical.data.StickerIconLoader;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;

import java.util.Collections;
import java.util.List;

import meltavik.best.stylepattern.widget.sticker.StickerResource;
import meltavik.best.stylepattern.widget.sticker.ViewStickerBar;

import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Sticker panel, 220 dp high: the sticker groups and pages of ViewStickerBar, and below them a row
 * of the sticker packs of the library: each pack's name opens its detail screen, and the stickers of
 * a pack that is local (bundled or downloaded) follow its name, chosen as the bundled ones are.
 */
public class VerStickerView extends FrameLayout {

    public interface StickerChooseListener {
        void onStickersChosen(List<ResourceItem> items);

        void onOpenLibrary();

        void onClose();

        void onOpenMaterialDetail(StickerMaterial material);
    }

    private StickerChooseListener listener;
    private boolean normalShow;

    /**
     * normalShow: whether the "new" mark of the more button may show.
     */
    public VerStickerView(Context context, boolean normalShow) {
        super(context);
        // normalShow must be set before refreshStickers, which reads it.
        this.normalShow = normalShow;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 220)));
        setBackgroundColor(Color.WHITE);
        refreshStickers();
    }

    public void setOnStickerNewChooseListener(StickerChooseListener listener) {
        this.listener = listener;
    }

    /**
     * The new value takes effect only at the next refreshStickers.
     */
    public void setNormalShow(boolean normalShow) {
        this.normalShow = normalShow;
    }

    /** Builds the panel again, so newly downloaded packs show. */
    public void refreshStickers() {
        // Clearing first keeps repeated refreshes from stacking columns on top of each other.
        dispose();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        ViewStickerBar bar = new ViewStickerBar(getContext(), null);
        bar.setStickerOnClickListener(new ViewStickerBar.StickerBarListener() {
            @Override
            public void onBackClicked() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onStickerClicked(ResourceItem item, String filter) {
                if (listener != null) {
                    listener.onStickersChosen(Collections.singletonList(item));
                }
            }

            @Override
            public void onMoreClicked() {
                if (listener != null) {
                    listener.onOpenLibrary();
                }
            }
        });
        // The image_new view is looked up inside the bar's own views.
        if (!normalShow) {
            bar.findViewById(R.id.image_new).setVisibility(View.GONE);
        }
        // Height 0 with weight 1 gives the bar whatever height the pack row, sized to its content,
        // leaves.
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout packs = new LinearLayout(getContext());
        StickerIconLoader loader = new StickerIconLoader(getContext());
        int size = DensityUtils.dip2px(getContext(), 44);
        for (final StickerMaterial material : StickerLibrary.getInstance().getStickerList()) {
            LinearLayout pack = new LinearLayout(getContext());
            pack.setGravity(Gravity.CENTER_VERTICAL);
            pack.setTag(material.getUniqid());
            TextView name = new TextView(getContext());
            name.setText(material.getName());
            name.setPadding(20, 10, 20, 10);
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenMaterialDetail(material);
                    }
                }
            });
            pack.addView(name);
            // Packs that are not downloaded show only their name, which still opens their detail.
            if (loader.isDownloaded(material)) {
                for (String file : material.getStickers()) {
                    final StickerResource sticker = createSticker(material, file);
                    ImageView icon = new ImageView(getContext());
                    // Every icon bitmap is fetched now, while the panel is built, for each sticker
                    // of each downloaded pack.
                    icon.setImageBitmap(sticker.getIconBitmap());
                    icon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The explicit type argument is needed because
                                // singletonList(sticker) alone would be a List of StickerResource,
                                // not of ResourceItem.
                                listener.onStickersChosen(Collections.<ResourceItem>singletonList(sticker));
                            }
                        }
                    });
                    pack.addView(icon, new LinearLayout.LayoutParams(size, size));
                }
            }
            packs.addView(pack);
        }
        HorizontalScrollView packRow = new HorizontalScrollView(getContext());
        packRow.addView(packs);
        column.addView(packRow);
        addView(column);
    }

    /** One sticker of a pack: its file under the pack's folder, in the assets or in the files. */
    private StickerResource createSticker(StickerMaterial material, String file) {
        StickerResource sticker = new StickerResource();
        sticker.setContext(getContext());
        // The name joins the pack id and the file, for example "p1" and "a.png" give "p1_a.png",
        // so equal file names in different packs stay distinct.
        sticker.setName(material.getUniqid() + "_" + file);
        // With a file path of "stickers/p1", the file "a.png" resolves to "stickers/p1/a.png",
        // used for both the icon and the image.
        String path = material.getFilePath() + "/" + file;
        sticker.setIconFileName(path);
        // Icon and image share the pack's location type, so both are read from the same place.
        sticker.setIconType(material.getLocationType());
        sticker.setImageFileName(path);
        sticker.setImageType(material.getLocationType());
        return sticker;
    }

    /** Removes the pages (and their fragments) and the panel's views. */
    public void dispose() {
        // On the first build the pager is not there yet and this lookup returns null.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        if (pager != null) {
            // Clearing the adapter lets the pager drop its pages before its views are removed.
            pager.setAdapter(null);
        }
        removeAllViews();
    }
}
