/*
 * Keeps the one StickerLibrary. The list is read once from the assets JSON by a thread that the
 * private constructor starts. CACHE packs get their folder under the app's files dir before the
 * list is published. Screens read getStickerList or findByUniqid, and they redraw when notified.
 * Until the load ends, and for good if it throws, callers see the empty list the field starts
 * with.
 */
package com.mirino.libstickercollage.stickervertical.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.collagemaker.util.ThreadUtil;

import org.photoart.lib.resource.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The sticker packs listed in assets/material/stickers.json. They load in the background when the
 * library is first used; observers are told once on the main thread, after the load.
 */
public class StickerLibrary extends Observable {

    private static StickerLibrary instance;

    /**
     * Volatile, so that the main thread sees the list the loader thread assigns. It starts empty,
     * so callers that come before the load can loop over it without a null check.
     */
    private volatile List<StickerMaterial> stickerList = new ArrayList<>();

    public static synchronized StickerLibrary getInstance() {
        if (instance == null) {
            instance = new StickerLibrary();
        }
        return instance;
    }

    private StickerLibrary() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CollageMakerApplication.getAppContext();
                    List<StickerMaterial> list = JSON.parseObject(context.getAssets().open("material/stickers.json"),
                            new TypeReference<List<StickerMaterial>>() {}.getType(), Feature.SupportNonPublicField);
                    for (StickerMaterial material : list) {
                        if (material.getLocationType() == ResourceItem.LocationType.CACHE) {
                            // A pack "cute" gets <filesDir>/sticker/cute, the same folder that
                            // StickerIconLoader checks and downloads into.
                            material.setFilePath(new File(context.getFilesDir(), "sticker/" + material.getUniqid()).getPath());
                        }
                    }
                    // The list is assigned only after every path is set, so readers never see a
                    // list that is half prepared.
                    stickerList = list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so observers are notified even when the parse fails; in that
                // case they see the empty list.
                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        }).start();
    }

    public List<StickerMaterial> getStickerList() {
        return stickerList;
    }

    /**
     * Returns null both when no pack matches and when the list has not loaded yet.
     */
    public StickerMaterial findByUniqid(String uniqid) {
        for (StickerMaterial material : stickerList) {
            if (material.getUniqid().equals(uniqid)) {
                return material;
            }
        }
        return null;
    }
}
