/*
 * Loads the hot-material sections: a JSON file cached in the app's home folder is refreshed from
 * the network when missing or a day old, then parsed into sorted HotSection lists of HomeTaskItem.
 * As in the banner source, a single executor first blocks until update has been called three
 * times, so loads queue behind that signal. Each load rebuilds displaySections on the executor
 * thread from the fixed sections plus parsed remote ones, then posts a copy to the main thread as
 * shownSections, which is all the UI reads. A process-wide instance comes from Holder.
 */
package com.mirino.collagemaker.hometask.hot;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.hometask.HomeTaskDataSource;
import com.mirino.collagemaker.hometask.HomeTaskItem;
import com.mirino.collagemaker.util.NetworkUtils;
import com.mirino.collagemaker.util.StorageUtil;
import com.mirino.collagemaker.util.ThreadUtil;
import com.mirino.collagemaker.util.TimeIntervalUtil;
import com.mirino.libstickercollage.stickervertical.data.StickerIconLoader;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.online.manager.MagIconLoader;
import com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary;
import com.melralin.libfuncview.effect.onlinestore.data.EffectItem;
import com.melralin.libfuncview.effect.onlinestore.data.EffectLibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HotDataSource implements HomeTaskDataSource<HotSection> {

    /**
     * Fixed sections filled by init; the base init adds none, so by default only remote sections
     * appear.
     */
    private List<HotSection> sections = new ArrayList<>();
    /**
     * Remote sections parsed in the current load; cleared at the start of each load.
     */
    private List<HotSection> allSections = new ArrayList<>();
    /**
     * Working list rebuilt on the executor thread; the UI never receives it directly.
     */
    private List<HotSection> displaySections = new ArrayList<>();
    /** The copy of displaySections that the UI gets; replaced on the main thread after each load. */
    private List<HotSection> shownSections;
    /**
     * Counts update calls under the executor lock; reaching three releases the waiting task.
     */
    private int updateCount = 0;
    /**
     * Sorts both the items inside each section and the sections themselves.
     */
    private final OrderComparator sectionSorter;
    private final Executor executor;

    public static class Holder {
        /**
         * Created when Holder is first used, since Java initializes a nested class's static fields
         * on first access.
         */
        private static HotDataSource INSTANCE = new HotDataSource();

        public static HotDataSource getInstance() {
            return INSTANCE;
        }
    }

    protected HotDataSource() {
        // init runs before executor and sectionSorter are assigned, so an override should only
        // fill sections.
        init();
        displaySections.addAll(sections);
        shownSections = new ArrayList<>(displaySections);
        executor = Executors.newSingleThreadExecutor();
        sectionSorter = new OrderComparator();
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
            // loop then exits; later calls notify with no waiter.
            if (++updateCount >= 3) {
                executor.notify();
            }
        }
    }

    public void load(final Context context, @Nullable final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing both lists first keeps sections from an earlier load from being
                // repeated.
                displaySections.clear();
                allSections.clear();
                displaySections.addAll(sections);
                // Failures inside fetchRemote are caught there, so the copy and callback still
                // happen, with only the fixed sections when the remote data could not be read.
                fetchRemote(context);
                // The UI gets a copy on the main thread, so no list that it holds changes here.
                final List<HotSection> shown = new ArrayList<>(displaySections);
                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        shownSections = shown;
                        // With a null callback shownSections still updates, just without notifying
                        // anyone.
                        if (callback != null) {
                            callback.onDataLoaded("hot");
                        }
                    }
                });
            }
        });
    }

    protected void init() {
    }

    protected void fetchRemote(Context context) {
        // The file name stays the same across loads, so each load reuses the cached file.
        File cacheDir = new File(StorageUtil.getAppDir(context, "home"));
        File remoteData = new File(cacheDir, "hot_materials.json");
        int i;
        Reader reader = null;
        Writer writer = null;
        try {
            // Refresh happens when a day has passed or the file is missing, and only with network;
            // otherwise the existing file is parsed as is. With no file and no network, opening
            // the FileReader fails and the catch below swallows it.
            if ((TimeIntervalUtil.isOneDayPassed(context, "HotMaterials", "24hour") || !remoteData.exists()) && NetworkUtils.isNetworkAvailable(context)) {
                // Refresh the cached file when it is stale or missing
                Response response = NetworkUtils.request("https://api.example/Material_library/public/V1/CollageMakerPlus/getHomeWaterfall?statue=2");
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        reader = body.charStream();
                        // Streams the body into the file in 2048-char chunks, writing only the
                        // count each read actually filled.
                        char[] buffer = new char[2048];
                        writer = new FileWriter(remoteData);
                        while ((i = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, i);
                        }
                        // Flushed before the timestamp is saved and before the same file is
                        // reopened for parsing, so the reader sees the full download.
                        writer.flush();
                        // Saved only after a complete copy, so a download that throws leaves the
                        // file due for refresh next time.
                        TimeIntervalUtil.saveTimestamp(context, "HotMaterials", "24hour");
                    }
                } else if (response != null) {
                    response.close();
                }
            }

            // Parse the cached file
            if (reader != null) {
                // The network reader shares this variable with the file reader, so it is closed
                // here before being replaced and finally closes only the file reader.
                reader.close();
            }
            reader = new FileReader(remoteData);
            parseSections(context, reader);

        } catch (Exception e) {
            // Parse errors end here too, including the IllegalStateException for a bad status and
            // number format errors, so this load adds no remote sections.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads all lines into one string with line breaks dropped and parses it as a HotBean; a
     * status other than 1 throws, and only a full parse appends the sorted sections to
     * displaySections.
     */
    private void parseSections(Context context, Reader reader) {
        StringBuilder buffer = new StringBuilder();
        String bufferTmp;
        try {
            BufferedReader reader1 = new BufferedReader(reader);
            while ((bufferTmp = reader1.readLine()) != null) {
                buffer.append(bufferTmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        HotBean sectionsBean = JSON.parseObject(buffer.toString(), HotBean.class);
        if (sectionsBean != null && sectionsBean.getStatus() == 1) {
            List<HotBean.DataBean> sectionsBeans = sectionsBean.getData();
            MagIconLoader magIconLoader = new MagIconLoader(context);
            StickerIconLoader stickerIconLoader = new StickerIconLoader(context);
            // Country and language come from the resources' current locale configuration.
            final String countryCode = context.getResources().getConfiguration().locale.getCountry(); //国家代码
            final String languageCode = context.getResources().getConfiguration().locale.getLanguage(); //语言代码
            for (HotBean.DataBean sectionBean : sectionsBeans) {
                // Formatted section
                final HotSection section = new HotSection();
                section.setIcon(sectionBean.getIcon());
                section.setVisible(true);
                // sort_num arrives as a string; a non-numeric value throws NumberFormatException
                // and ends the whole parse.
                section.setSortNum(Integer.parseInt(sectionBean.getSort_num()));
                // Title pick: language zh with country CN gives the zh_cn title, zh with any other
                // country such as TW or HK gives the zh_tw title, and every other language gives
                // the English title.
                if (TextUtils.equals("zh", languageCode)) {
                    if ("CN".equals(countryCode)) {
                        section.setTitle(sectionBean.getTitle_zh_cn());
                    } else {
                        section.setTitle(sectionBean.getTitle_zh_tw());
                    }
                } else {
                    section.setTitle(sectionBean.getTitle_en());
                }
                section.setActionType(sectionBean.getAction_type());

                // Formatted sub items
                List<HotBean.DataBean.MaterialBean> materials = sectionBean.getMaterial();
                if (materials != null && materials.size() > 0) {
                    for (HotBean.DataBean.MaterialBean materialBean : materials) {
                        final HomeTaskItem itemTask = new HomeTaskItem();
                        itemTask.setSubtitle(materialBean.getName());
                        itemTask.setOrder(Integer.parseInt(materialBean.getSort_num()));

                        // The type string picks the library searched by uniqid; any other type
                        // leaves extra type and data unset.
                        if (TextUtils.equals(materialBean.getType(), "magazine")) {
                            itemTask.setExtraType("EXTRA_MAG");
                            itemTask.setExtraData(MagLibrary.getInstance().findByUniqid(materialBean.getUniqid()));
                            itemTask.setName(magIconLoader.getIcon((MagTemplate) itemTask.getExtraData()));
                        } else if (TextUtils.equals(materialBean.getType(), "sticker")) {
                            itemTask.setExtraType("EXTRA_STICKER");
                            itemTask.setExtraData(StickerLibrary.getInstance().findByUniqid(materialBean.getUniqid()));
                            itemTask.setName(stickerIconLoader.getIcon((StickerMaterial) itemTask.getExtraData()));
                        } else if (TextUtils.equals(materialBean.getType(), "filter")) {
                            itemTask.setExtraType("EXTRA_EFFECT");
                            itemTask.setExtraData(EffectLibrary.getInstance().findByUniqid(materialBean.getUniqid()));
                            // An effect missing from the library leaves the extra data null, and no icon path.
                            itemTask.setName(itemTask.getExtraData() == null ? null : ((EffectItem) itemTask.getExtraData()).getIconPath());
                        }
                        itemTask.setName(materialBean.getSmall_img());
                        itemTask.checkVersionRange(context, materialBean.getMin_version(), materialBean.getMax_version());
                        section.addItem(itemTask);
                    }
                    // Sort sub items
                    Collections.sort(section.getItems(), sectionSorter);
                }
                // Sections are added even when they have no materials.
                allSections.add(section);
            }
        } else {
            throw new IllegalStateException("Request failed.");
        }
        // Sort sections
        Collections.sort(allSections, sectionSorter);
        // Appended after the fixed sections that load put in first.
        displaySections.addAll(allSections);
    }

    public List<HotSection> getDisplaySections() {
        // Returns the main-thread copy, which stays unchanged while a load rebuilds
        // displaySections.
        return shownSections;
    }

    public void loadIcons(Context context) {
        // Every item in every shown section gets openTarget.
        for (HotSection section : getDisplaySections()) {
            List<HomeTaskItem> items = section.getItems();
            for (HomeTaskItem item : items) {
                item.openTarget(context);
            }
        }
    }
}
