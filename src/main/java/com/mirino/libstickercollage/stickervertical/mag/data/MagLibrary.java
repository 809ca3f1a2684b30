/*
 * Keeps the one MagLibrary, whose template list is parsed from the assets JSON on a single-thread
 * executor. Before the list is published, CACHE templates get their download folder under the
 * app's files dir. Callers learn of the load in one of two ways: as Observers, notified once, or
 * through loadMagList. Its task is queued behind the load, so its listener always gets the
 * finished list, or the empty one if the parse failed.
 */
package com.mirino.libstickercollage.stickervertical.mag.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.collagemaker.util.ThreadUtil;

import org.photoart.lib.resource.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The templates listed in assets/mag/mags.json. They load in the background when the library is
 * first used; observers are told once on the main thread, after the load.
 */
public class MagLibrary extends Observable {

    private static MagLibrary instance;

    /**
     * One thread runs tasks in the order they were submitted, and loadMagList relies on that
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile, so the main thread sees the list the executor thread assigns. It starts empty, so
     * reads made before the load return no templates rather than null.
     */
    private volatile List<MagTemplate> magList = new ArrayList<>();

    public interface OnMagListLoadedListener {
        void onLoaded(List<MagTemplate> list);
    }

    public static synchronized MagLibrary getInstance() {
        if (instance == null) {
            instance = new MagLibrary();
        }
        return instance;
    }

    private MagLibrary() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CollageMakerApplication.getAppContext();
                    List<MagTemplate> list = JSON.parseObject(context.getAssets().open("mag/mags.json"),
                            new TypeReference<List<MagTemplate>>() {}.getType(), Feature.SupportNonPublicField);
                    for (MagTemplate template : list) {
                        // A template that is not bundled lives in its cache folder once downloaded.
                        if (template.getLocationType() == ResourceItem.LocationType.CACHE) {
                            // A template "t1" gets <filesDir>/mag/t1, the same folder that
                            // MagIconLoader.isDownloaded checks and that fetch unpacks into.
                            template.setFilePath(new File(context.getFilesDir(), "mag/" + template.getUniqid()).getPath());
                        }
                    }
                    // Published only after every path is set.
                    magList = list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so observers are always notified once.
                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    public List<MagTemplate> getMagList() {
        return magList;
    }

    /**
     * Returns null when nothing matches, and also before the load ends.
     */
    public MagTemplate findByUniqid(String uniqid) {
        for (MagTemplate template : magList) {
            if (template.getUniqid().equals(uniqid)) {
                return template;
            }
        }
        return null;
    }

    // Runs after the load, since the executor has one thread.
    public void loadMagList(final OnMagListLoadedListener listener) {
        // Each call queues one task, so calling twice delivers the list twice.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener runs on the main thread and receives the list object
                        // itself, not a copy.
                        listener.onLoaded(magList);
                    }
                });
            }
        });
    }
}
