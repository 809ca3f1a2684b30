package com.mirino.collagemaker.hometask;

import android.content.Context;
import android.text.TextUtils;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.libstickercollage.stickervertical.data.StickerIconLoader;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.online.manager.MagIconLoader;

/**
 * One home tile. name is its image path or url; visible means its material can be used here
 * (bundled or downloaded), otherwise its detail, download or store screen opens first.
 */
public class HomeTaskItem implements HomeTaskDataSource.Orderable {

    private String name;
    private String subtitle;
    private String extraType;
    private Object extraData;
    private int order;
    private boolean visible = true;
    private boolean compatible = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getExtraType() {
        return extraType;
    }

    public void setExtraType(String extraType) {
        this.extraType = extraType;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
        openTarget(CollageMakerApplication.getAppContext());
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isCompatible() {
        return compatible;
    }

    /** Compatible when the app's version code lies in min..max; an empty bound is open. */
    public void checkVersionRange(Context context, String min, String max) {
        int version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return;
        }
        compatible = (TextUtils.isEmpty(min) || version >= Integer.parseInt(min))
                && (TextUtils.isEmpty(max) || version <= Integer.parseInt(max));
    }

    /** Looks again whether the material is downloaded; it opens nothing. */
    public void openTarget(Context context) {
        if (extraData instanceof MagTemplate) {
            visible = new MagIconLoader(context).isDownloaded((MagTemplate) extraData);
        } else if (extraData instanceof StickerMaterial) {
            visible = new StickerIconLoader(context).isDownloaded((StickerMaterial) extraData);
        } else {
            visible = true;
        }
    }
}
