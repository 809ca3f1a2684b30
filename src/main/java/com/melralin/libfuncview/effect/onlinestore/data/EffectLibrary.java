/*
 * A lazy singleton whose constructor starts a thread that parses the effects asset into groups.
 * That thread then posts one setChanged/notifyObservers pair to the main thread, whether parsing
 * worked or not. Until then, or after a failed parse, getGroups returns the empty list set at
 * construction. findByUniqid scans the groups in order and returns the first matching item, or
 * null.
 */
package com.melralin.libfuncview.effect.onlinestore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.collagemaker.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The effect groups listed in assets/material/effects.json. They load in the background when the
 * library is first used; observers are told once on the main thread, after the load.
 */
public class EffectLibrary extends Observable {

    private static EffectLibrary instance;

    /**
     * volatile so the main thread sees the list that the loader thread assigns; the loader
     * replaces the list as a whole.
     */
    private volatile List<EffectGroup> groups = new ArrayList<>();

    /**
     * synchronized so two first calls cannot each build an instance and start two loads.
     */
    public static synchronized EffectLibrary getInstance() {
        if (instance == null) {
            instance = new EffectLibrary();
        }
        return instance;
    }

    private EffectLibrary() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CollageMakerApplication.getAppContext();
                    // SupportNonPublicField lets the parser set the private fields of EffectGroup
                    // and EffectItem, which have no setters.
                    groups = JSON.parseObject(context.getAssets().open("material/effects.json"),
                            new TypeReference<List<EffectGroup>>() {}.getType(), Feature.SupportNonPublicField);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted even after an exception, so observers are still told and can show
                // whatever list there is.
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

    public List<EffectGroup> getGroups() {
        return groups;
    }

    public EffectItem findByUniqid(String uniqid) {
        for (EffectGroup group : groups) {
            for (EffectItem item : group.getItems()) {
                // equals is called on the item's id, so a null argument matches nothing and the
                // method returns null.
                if (item.getUniqid().equals(uniqid)) {
                    return item;
                }
            }
        }
        return null;
    }
}
