/*
 * Routes home-screen taps to the right editor, store or download screen, and feeds banner and
 * hot-material data from two data sources into the view. loadData starts both sources with the
 * presenter as their callback, and each reports back through onDataLoaded, which pushes that
 * source's current display list to the view. openItem checks a tapped item, maps its extra type to
 * a task type and hands it to openTask, which builds one Intent and starts it with request code 1.
 * Items that are not yet visible are kept in pendingItem so that onActivityResult can finish the
 * flow when that request returns.
 */
package com.mirino.collagemaker.hometask;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.activity.PatternMainActivity;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.mirino.collagemaker.activity.common.MyPhotoSelectActivity;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.collagemaker.activity.theme.download.DownloadActivity;
import com.mirino.collagemaker.hometask.banner.BannerDataSource;
import com.mirino.collagemaker.hometask.hot.HotDataSource;
import com.mirino.collagemaker.material.ui.MagMaterialLib;
import com.mirino.collagemaker.material.util.MaterialUtils;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.melralin.libfuncview.effect.onlinestore.OLSEffectActivity;
import com.melralin.libfuncview.effect.onlinestore.data.EffectItem;

import java.util.List;

public class HomeTaskPresenter extends HomeTaskContract.HomePresenter implements HomeTaskDataSource.Callback {

    private final BannerDataSource bannerSource;
    private final HotDataSource hotSource;
    /**
     * Item whose download or detail screen was started by openTask; set only for template items
     * and single items that are not visible, and consumed by the next onActivityResult with
     * request code 1.
     */
    private HomeTaskItem pendingItem;

    public HomeTaskPresenter(BannerDataSource bannerSource, HotDataSource hotSource) {
        this.bannerSource = bannerSource;
        this.hotSource = hotSource;
    }

    @Override
    public void loadData() {
        if (!isViewAttached()) {
            return;
        }
        // Both loads are queued on each source's own executor and return at once; the results come
        // back through onDataLoaded with group "banner" or "hot".
        bannerSource.load(getView().getContext(), this);
        hotSource.load(getView().getContext(), this);
    }

    @Override
    public void openTask(String taskType) {
        // A null item sends "template" to the material library and any other unmatched type to the
        // plain photo selector.
        openTask(taskType, null);
    }

    @Override
    public void openItem(HomeTaskItem task) {
        if (!isViewAttached()) {
            return;
        }
        // Checked before compatibility, so an item whose library entry was not found shows the
        // data error and never reaches the type mapping.
        if (task.getExtraData() == null) {
            Toast.makeText(getView().getContext(), "Data Error", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!task.isCompatible()) {
            MaterialUtils.showUpdateTip(getView().getContext());
            return;
        }
        // EXTRA_MAG gives "template", EXTRA_STICKER and EXTRA_EFFECT give "single", and any other
        // type gives null, which openTask handles like "single" because it matches none of the
        // named branches.
        String type = getTaskType(task.getExtraType());
        openTask(type, task);
    }

    /**
     * Precondition: the view's context must be an Activity, because the intent is started through
     * a cast to Activity.
     */
    public void openTask(final String taskType, final HomeTaskItem task) {
        if (!isViewAttached()) {
            return;
        }
        Intent intent = new Intent();
        // An "ad" type starts nothing: reserved does no work and the built intent is dropped.
        if (TextUtils.equals(taskType, "ad")) {
            //广告，预留
            reserved();
        } else {
            if (TextUtils.equals(taskType, "sticker")) {
                intent.setClass(getView().getContext(), MaterialLibraryActivity.class);
                intent.putExtra("for_result", true);
            } else if (TextUtils.equals(taskType, "filter")) {
                intent.setClass(getView().getContext(), OLSEffectActivity.class);
                intent.putExtra("effect_home_more", "true");
            } else if (TextUtils.equals(taskType, "template")) {
                // With an item, the template itself travels in "magres"; a visible template opens
                // the theme screen, otherwise the download screen opens with theme_activity false
                // and the item waits in pendingItem. Example: a hot EXTRA_MAG item that is not
                // visible lands on DownloadActivity.
                if (task != null){
                    intent.putExtra("magres", (MagTemplate) task.getExtraData());
                    if (task.isVisible()){
                        intent.setClass(getView().getContext(), ThemeActivity.class);
                    }else {
                        intent.putExtra("theme_activity", false);
                        pendingItem = task;
                        intent.setClass(getView().getContext(), DownloadActivity.class);
                    }
                }else {
                    intent.setClass(getView().getContext(), MagMaterialLib.class);
                }
            } else if (TextUtils.equals(taskType, "pattern")) {
                intent.setClass(getView().getContext(), PatternMainActivity.class);
            } else if (isCollageType(taskType)) {
                intent.setClass(getView().getContext(), MyPhotoSelectActivity.class);
            } else {
                // Reached by "single" and by null or unknown types. A null or visible item goes
                // straight to photo selection with the sticker or effect it came from; an item
                // that is not visible first opens its sticker detail or effect store page and is
                // kept in pendingItem.
                if (task == null || task.isVisible()){
                    intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
                    if (task != null) {
                        if (TextUtils.equals(task.getExtraType(), "EXTRA_STICKER")) {
                            intent.putExtra("sticker_home", (StickerMaterial) task.getExtraData());
                        } else if (TextUtils.equals(task.getExtraType(), "EXTRA_EFFECT")) {
                            intent.putExtra("effect_home_select", (EffectItem) task.getExtraData());
                        }
                    }
                }else {
                    pendingItem = task;
                    if (TextUtils.equals(task.getExtraType(), "EXTRA_STICKER")) {
                        intent.setClass(getView().getContext(), StickerMaterialDetailActivity.class);
                        intent.putExtra("sticker", (StickerMaterial) task.getExtraData());
                    }else {
                        intent.setClass(getView().getContext(), OLSEffectActivity.class);
                        intent.putExtra("effect_home_select", (EffectItem) task.getExtraData());
                    }
                }
            }
            // Every screen started here gets the task type and request code 1, the code
            // onActivityResult checks; FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
            // existing instance of the target.
            intent.putExtra("EXTRA_TASK",taskType);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity)(getView().getContext())).startActivityForResult(intent, 1);
        }
    }

    private void reserved() {

    }

    /**
     * Maps an item's extra type to the task type used by openTask; TextUtils.equals makes a null
     * extra type simply fall through to null.
     */
    public static String getTaskType(String extraType) {
        if (TextUtils.equals(extraType, "EXTRA_EFFECT")) {
            return "single";
        } else if (TextUtils.equals(extraType, "EXTRA_STICKER")) {
            return "single";
        }else if (TextUtils.equals(extraType,"EXTRA_MAG")){
            return "template";
        }
        return null;
    }

    @Override
    public void startBannerCycle() {
    }

    @Override
    public List<HomeTaskItem> getBanners() {
        // Returns the asset-only banner list, not the loaded display items.
        return bannerSource.getBanners();
    }

    @Override
    public void onBannerClick(int position) {
        // Clicks are ignored while fewer than two items are displayed; for example, when only the
        // asset banner is shown the list has size 1 and nothing opens.
        if (bannerSource.getDisplayItems().size() < 2){
            return;
        }
        // Positions index displayItems, the list that onDataLoaded shows.
        if (position >= 0 && position < bannerSource.getDisplayItems().size()){
            openItem(bannerSource.getDisplayItems().get(position));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean needRefresh = false;
        // The pending flow takes priority: any result for request 1 while an item is pending is
        // handled here, whatever its result code.
        if (isViewAttached() && pendingItem != null && requestCode == 1){
            HomeTaskItem item = pendingItem;
            // Cleared so that later results reach the 113 and 1638 flows below.
            pendingItem = null;
            // openTarget and highlightSelectedHot run whether or not the result is RESULT_OK.
            item.openTarget(getView().getContext());
            getView().highlightSelectedHot();
            if (resultCode == Activity.RESULT_OK){
                // Only a successful result reopens the item, which runs openItem's checks again
                // and routes it by its current visibility.
                openItem(item);
            }
            needRefresh = true;
        } else if (isViewAttached() && requestCode == 1 && resultCode == 113 && data != null) {
            //滤镜 选择图片
            Intent intent = new Intent();
            // The effect store returns the chosen effect under effect_home_select; it is forwarded
            // to photo selection with request code 1, so further results come back here.
            EffectItem item = (EffectItem) data.getSerializableExtra("effect_home_select");
            intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
            intent.putExtra("effect_home_select", item);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity)(getView().getContext())).startActivityForResult(intent, 1);
            needRefresh = true;

        }  else if (isViewAttached() && requestCode == 1 && resultCode == 1638 && data != null) {
            //贴纸 选择图片
            Intent intent = new Intent();
            // The sticker screen returns its choice under the for_result key, which becomes the
            // sticker_home extra of the photo selector.
            StickerMaterial item = (StickerMaterial) data.getSerializableExtra("for_result");
            intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
            intent.putExtra("sticker_home", item);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity)(getView().getContext())).startActivityForResult(intent, 1);
            needRefresh = true;
        }
        // True tells the caller that a pending item was handled or a new screen was started.
        return needRefresh;
    }

    @Override
    public void refreshMaterials() {
        if (!isViewAttached()) {
            return;
        }
        // Each source calls openTarget on every item it currently shows, then the view redraws
        // from those same lists.
        bannerSource.loadIcons(getView().getContext());
        hotSource.loadIcons(getView().getContext());
        getView().notifyDataChanged();
    }

    @Override
    public void onDataLoaded(String group) {
        if (!isViewAttached()) {
            return;
        }
        // Any group other than "banner" or "hot" is ignored.
        if (TextUtils.equals(group, "banner")){
            // The banner view gets displayItems, which a load that found items has just set.
            getView().showBanners(bannerSource.getDisplayItems());
        } else if (TextUtils.equals(group, "hot")){
            getView().showHotMaterials(hotSource.getDisplaySections());
        }
    }

    /**
     * Collage and scrapbook share the multi-photo selector.
     */
    private boolean isCollageType(String taskType) {
        return TextUtils.equals(taskType, "collage")
                || TextUtils.equals(taskType, "scrapbook");
    }
}
