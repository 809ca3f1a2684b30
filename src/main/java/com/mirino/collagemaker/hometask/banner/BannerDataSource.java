/*
 * Builds the home banner list: an asset banner shown until loading finishes, then home-flagged
 * templates, all stickers and home-flagged effects. Work runs on a single background executor
 * whose first task blocks until update has been called three times, so every load waits for that
 * signal. load resets the display to the asset banner, fills a new allItems through loadStep, and
 * hands it to the main thread, where it becomes displayItems before the callback fires. A
 * process-wide instance is reached through Holder.
 */
package com.mirino.collagemaker.hometask.banner;

import android.content.Context;
import android.text.TextUtils;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.hometask.HomeTaskDataSource;
import com.mirino.collagemaker.hometask.HomeTaskItem;
import com.mirino.collagemaker.util.ThreadUtil;
import com.mirino.libstickercollage.stickervertical.data.StickerIconLoader;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary;
import com.melralin.libfuncview.effect.onlinestore.data.EffectGroup;
import com.melralin.libfuncview.effect.onlinestore.data.EffectItem;
import com.melralin.libfuncview.effect.onlinestore.data.EffectLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BannerDataSource implements HomeTaskDataSource<HomeTaskItem> {

    /**
     * Single thread, so the blocking first task and every queued load run one at a time in
     * submission order; also the lock and wait/notify monitor for updateCount.
     */
    private final Executor executor;
    /**
     * Holds only the asset banner added by addBanner and is not changed afterwards.
     */
    private List<HomeTaskItem> banners = new ArrayList<>();
    /**
     * Replaced at the start of each load and filled on the executor thread.
     */
    private List<HomeTaskItem> allItems = new ArrayList<>();
    /**
     * List the presenter shows and indexes clicks into; after construction it is only reassigned,
     * by load on the calling thread and by the posted publish on the main thread, never changed in
     * place.
     */
    private List<HomeTaskItem> displayItems = new ArrayList<>();
    /**
     * Counts update calls under the executor lock; reaching three releases the waiting task.
     */
    private int updateCount = 0;

    public static class Holder {

        /**
         * Created when Holder is first used, since Java initializes a nested class's static fields
         * on first access.
         */
        private static BannerDataSource INSTANCE = new BannerDataSource();

        public static BannerDataSource getInstance() {
            return INSTANCE;
        }
    }

    /**
     * addBanner runs before executor is assigned, so an override must not use the executor.
     */
    protected BannerDataSource() {
        addBanner();
        displayItems.addAll(banners);
        executor = Executors.newSingleThreadExecutor();
        // Holds the executor until enough updates have arrived
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        // The count is checked under the lock, so updates that came first are not lost.
                        while (updateCount < 3) {
                            executor.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early, and queued loads then run without the
                        // three updates.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        synchronized (executor) {
            // Example: the third call raises the count to 3 and notifies the waiting task, whose
            // loop then sees 3 and exits; later calls notify with no waiter.
            if (++updateCount >= 3) {
                executor.notify();
            }
        }
    }

    public void load(final Context context, final Callback callback) {
        // Resets the display to the asset banner alone until this load hands over its items.
        displayItems = new ArrayList<>(banners);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // loadStep fills a new allItems in steps 0 to 2, so no list that the UI holds
                // changes on this thread.
                allItems = new ArrayList<>();
                // Step 0 starts the chain, each step calls the next, and step 3 falls to default,
                // which publishes.
                loadStep(context, callback, 0);
            }
        });
    }

    public List<HomeTaskItem> getBanners() {
        return banners;
    }

    public List<HomeTaskItem> getAllItems() {
        return allItems;
    }

    public List<HomeTaskItem> getDisplayItems() {
        return displayItems;
    }

    /**
     * Works on the displayed items, so before a load publishes only the asset banner gets
     * openTarget.
     */
    public void loadIcons(Context context) {
        for (HomeTaskItem item : getDisplayItems()) {
            item.openTarget(context);
        }
    }

    protected void addBanner() {
        HomeTaskItem item = new HomeTaskItem();
        item.setName("file:///android_asset/home/banner.png");
        banners.add(item);
    }

    /**
     * Items are appended per step in library order and not sorted here, although each records its
     * order. Example: 2 home templates, 3 stickers and 1 flagged effect give six items in that
     * order.
     */
    protected void loadStep(final Context context, final Callback callback, int step) {
        List<MagTemplate> mags;
        List<StickerMaterial> stickerMaterials;
        List<EffectGroup> effectGroups;
        switch (step) {
            default:
                // With no items at all, the asset banner stays and no callback is posted. Otherwise
                // the items become the display list on the main thread.
                if (allItems.size() > 0) {
                    // Captured before posting so the main thread publishes this load's list even
                    // if a later load has already replaced allItems.
                    final List<HomeTaskItem> items = allItems;
                    ThreadUtil.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            displayItems = items;
                            callback.onDataLoaded("banner");
                        }
                    });
                }
                break;
            case 0:
                mags = MagLibrary.getInstance().getMagList();
                // Only templates flagged isShowOnHome are added.
                for (MagTemplate mag : mags) {
                    if (mag.isShowOnHome()) {
                        HomeTaskItem item = new HomeTaskItem();
                        item.setExtraType("EXTRA_MAG");
                        item.setOrder(mag.getOrder());
                        item.setExtraData(mag);
                        item.setName(mag.getIconPath());
                        allItems.add(item);
                    }
                }
                loadStep(context, callback, step + 1);
                break;
            case 1:
                StickerIconLoader stickerIconLoader = new StickerIconLoader(context);
                stickerMaterials = StickerLibrary.getInstance().getStickerList();
                // Every sticker is added with no home filter, and its icon comes from
                // StickerIconLoader.
                for (StickerMaterial material : stickerMaterials) {
                    HomeTaskItem item = new HomeTaskItem();
                    item.setExtraType("EXTRA_STICKER");
                    item.setOrder(material.getOrder());
                    item.setExtraData(material);
                    item.setName(stickerIconLoader.getIcon(material));
                    allItems.add(item);
                }
                loadStep(context, callback, step + 1);
                break;
            case 2:
                effectGroups = EffectLibrary.getInstance().getGroups();
                for (final EffectGroup group : effectGroups) {
                    List<EffectItem> items = group.getItems();
                    for (EffectItem item : items) {
                        // Only effects whose home flag equals the string "1" are added; a null
                        // flag does not match.
                        if (TextUtils.equals(item.getHomeFlag(), "1")) {
                            HomeTaskItem task = new HomeTaskItem();
                            task.setExtraType("EXTRA_EFFECT");
                            task.setOrder(item.getOrder());
                            task.setExtraData(item);
                            task.setName(item.getIconPath());
                            allItems.add(task);
                        }
                    }
                }
                loadStep(context, callback, step + 1);
                break;
        }
    }

}
