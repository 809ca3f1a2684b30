/*
 * Answers the sticker-pack screens' questions about a pack and starts its download. It reads the
 * icon and location straight from the StickerMaterial, and hands the download to
 * MagIconLoader.fetch, which unpacks the zip into the pack's file path.
 */
package com.mirino.libstickercollage.stickervertical.data;

import android.content.Context;

import com.mirino.libstickercollage.stickervertical.online.manager.MagIconLoader;

import org.photoart.lib.resource.ResourceItem;

import java.io.File;

/** Gives sticker pack icons and downloads packs ("sticker/<uniqid>.zip" on the material server). */
public class StickerIconLoader {

    public StickerIconLoader(Context context) {
    }

    public String getIcon(StickerMaterial material) {
        return material == null ? null : material.getIconPath();
    }

    public boolean isDownloaded(StickerMaterial material) {
        // A bundled pack counts as local without any check; a CACHE pack counts only once its
        // folder exists.
        return material.getLocationType() == ResourceItem.LocationType.ASSERT || new File(material.getFilePath()).exists();
    }

    public void download(Context context, StickerMaterial material, MagIconLoader.DownloadCallback callback) {
        // For a uniqid "cute", this fetches "sticker/cute.zip"; StickerLibrary has already set a
        // CACHE pack's path to files/sticker/cute.
        MagIconLoader.fetch(context, "sticker/" + material.getUniqid() + ".zip", new File(material.getFilePath()), callback);
    }
}
