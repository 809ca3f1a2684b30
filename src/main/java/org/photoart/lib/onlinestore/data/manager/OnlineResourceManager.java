/*
 * Static lister of downloaded packs that returns an empty list until init has given it a context.
 * Each call rescans the folder, so packs added or removed since the last call show up at once.
 */
package org.photoart.lib.onlinestore.data.manager;

import android.content.Context;

import org.photoart.lib.onlinestore.data.OnlineResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloaded online packs: each folder under files/online/TYPE is one pack.
 */
public class OnlineResourceManager {
    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is kept, so this static field never holds on to an
        // activity.
        context = ctx.getApplicationContext();
    }

    public static List<OnlineResource> getResourceList() {
        // The default pack type is "sticker".
        return getResourceList("sticker");
    }

    public static List<OnlineResource> getResourceList(String type) {
        List<OnlineResource> list = new ArrayList<OnlineResource>();
        if (context == null) {
            return list;
        }
        // listFiles returns null when the folder is missing, and its order is not sorted.
        File[] dirs = new File(context.getFilesDir(), "online/" + type).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                list.add(new OnlineResource(dir.getName(), dir.getPath()));
            }
        }
        return list;
    }

    public static boolean hasNewResource() {
        return false;
    }
}
