/*
 * Drives the home screen under Robolectric against a hot-materials list cached on disk, and checks
 * what it shows, where each tap leads and how its data sources load. setUp seeds that cache and a
 * fresh timestamp before every test, so startHome builds a HomeActivity that can fill its hot
 * section from the file. Tests then read views through title, item and itemName, and pop started
 * intents with next. HOT carries entries that cannot open, and the rules test taps them one by
 * one.
 */
package com.mirino.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralin.libfuncview.effect.onlinestore.data.EffectLibrary;
import com.mirino.collagemaker.activity.SplashActivity;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.mirino.collagemaker.hometask.HomeTaskDataSource;
import com.mirino.collagemaker.hometask.HomeTaskItem;
import com.mirino.collagemaker.hometask.banner.BannerDataSource;
import com.mirino.collagemaker.hometask.hot.HotDataSource;
import com.mirino.collagemaker.util.NetworkUtils;
import com.mirino.collagemaker.util.StorageUtil;
import com.mirino.collagemaker.util.TimeIntervalUtil;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.TimestampStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Sections and entries are listed against their sort_num, so the expected display order
     * (Templates before Stickers, Shapes before Dots) shows the list is sorted ascending by
     * sort_num. In Templates, Gone and Lost carry uniqid none and Later asks for min_version 99;
     * these are the three entries the rules test expects to refuse.
     */
    private static final String HOT = "{status:1,data:["
            + "{icon:'s',sort_num:'2',title_en:'Stickers',action_type:'sticker',material:["
            + "{name:'Dots',sort_num:'2',type:'sticker',uniqid:'s02'},{name:'Shapes',sort_num:'1',type:'sticker',uniqid:'s01'}]},"
            + "{icon:'t',sort_num:'1',title_en:'Templates',action_type:'template',material:["
            + "{name:'Gone',sort_num:'1',type:'magazine',uniqid:'none'},{name:'Later',sort_num:'2',type:'magazine',uniqid:'m01',min_version:'99'},"
            + "{name:'Lost',sort_num:'3',type:'filter',uniqid:'none'}]}]}";

    /**
     * Set by startHome and read by next and the assertions; each startHome call replaces it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Mounted storage with free space is set up before StorageUtil resolves the directory for
        // the cache file.
        StartApp.phoneStorage();
        write(new File(StorageUtil.getAppDir(RuntimeEnvironment.getApplication(), "home"), "hot_materials.json"), HOT);
        // Stamping now marks the cached list as fresh: rules checks that isOneDayPassed is then
        // false, and hotShowsFromItsCache overwrites this stamp with a stale one.
        TimeIntervalUtil.saveTimestamp(RuntimeEnvironment.getApplication(), "HotMaterials", "24hour");
    }

    private ViewGroup startHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup hot = (ViewGroup) home.findViewById(R.id.home_hot);
        // Polls one second of app time per round, up to 50 rounds, until the hot section has rows,
        // since it may still be empty right after setup.
        for (int i = 0; i < 50 && hot.getChildCount() == 0; i++) {
            StartApp.passTime(1);
        }
        return hot;
    }

    @Test
    public void homeShowsBannersAndHotAndRoutesTaps() throws Exception {
        ViewGroup hot = startHome();
        // Templates m01 and m03, packs s01 and s02, effect e01.
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.home_banner)).getChildCount());
        assertEquals("Templates", title(hot, 0));
        assertEquals("Stickers", title(hot, 1));
        assertEquals("Shapes", itemName(hot, 1, 0));
        assertEquals("Dots", itemName(hot, 1, 1));

        // These are parallel arrays: the view tagged tasks[i] must start screens[i]. The regex
        // strips everything up to the last dot, so only the simple class name is compared.
        String[] tasks = {"collage", "scrapbook", "pattern", "single", "sticker", "filter", "template"};
        String[] screens = {"MyPhotoSelectActivity", "MyPhotoSelectActivity", "PatternMainActivity", "SinglePhotoSelectorActivity",
                "MaterialLibraryActivity", "OLSEffectActivity", "MagMaterialLib"};
        for (int i = 0; i < tasks.length; i++) {
            home.getWindow().getDecorView().findViewWithTag(tasks[i]).performClick();
            assertEquals(screens[i], next().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("ThemeActivity"));
        ((ViewGroup) hot.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("MaterialLibraryActivity"));

        // A pack not downloaded opens its detail screen; coming back from it must not swallow later results.
        item(hot, 1, 1).performClick();
        Intent detail = next();
        assertTrue(detail.getComponent().getClassName().endsWith("StickerMaterialDetailActivity"));
        // After a cancelled result, the tapped Dots tile must keep the 0xFFFFE082 background the
        // test expects.
        shadowOf(home).receiveResult(detail, Activity.RESULT_CANCELED, null);
        assertEquals(0xFFFFE082, ((ColorDrawable) item(hot, 1, 1).getBackground()).getColor());
        // The same detail intent answers twice more, with result codes 1638 and 113. Each answer
        // must still start the single-photo selector with its own extra, which shows the earlier
        // cancel did not stop later results from being handled.
        shadowOf(home).receiveResult(detail, 1638,
                new Intent().putExtra("for_result", StickerLibrary.getInstance().findByUniqid("s01")));
        Intent single = next();
        assertTrue(single.getComponent().getClassName().endsWith("SinglePhotoSelectorActivity"));
        assertTrue(single.hasExtra("sticker_home"));
        shadowOf(home).receiveResult(detail, 113,
                new Intent().putExtra("effect_home_select", EffectLibrary.getInstance().findByUniqid("e01")));
        single = next();
        assertTrue(single.getComponent().getClassName().endsWith("SinglePhotoSelectorActivity"));
        assertTrue(single.hasExtra("effect_home_select"));

        // A hot tile on the device opens at once; the return of a banner item opened next highlights no hot tile.
        item(hot, 1, 0).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("SinglePhotoSelectorActivity"));
        ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(1).performClick();
        Intent download = next();
        assertTrue(download.getComponent().getClassName().endsWith("DownloadActivity"));
        // This cancel comes from a screen opened by a banner, so the Shapes tile must be left with
        // no background at all.
        shadowOf(home).receiveResult(download, Activity.RESULT_CANCELED, null);
        assertEquals(null, item(hot, 1, 0).getBackground());
    }

    @Test
    public void rules() throws Exception {
        ViewGroup hot = startHome();
        // Gone has uniqid none and is expected to toast Data Error.
        item(hot, 0, 0).performClick();
        assertEquals("Data Error", ShadowToast.getTextOfLatestToast());
        // Later needs version 99, so the tap only shows the update tip and starts nothing.
        item(hot, 0, 1).performClick();
        assertEquals(home.getString(R.string.material_update_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // A filter missing from the effect library is shown too, and its tap is a data error.
        item(hot, 0, 2).performClick();
        assertEquals("Data Error", ShadowToast.getTextOfLatestToast());

        // The stamp is still fresh from setUp here; after it is backdated by 24 hours the interval
        // must count as passed.
        assertFalse(TimeIntervalUtil.isOneDayPassed(home, "HotMaterials", "24hour"));
        TimestampStore.put(home, "HotMaterials", "24hour", String.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000));
        assertTrue(TimeIntervalUtil.isOneDayPassed(home, "HotMaterials", "24hour"));
    }

    @Test
    public void sourcesLoadWhenTheirUpdatesCameBeforeTheirGatesWait() throws Exception {
        final List<String> loaded = new ArrayList<>();
        HomeTaskDataSource.Callback callback = new HomeTaskDataSource.Callback() {
            @Override
            public void onDataLoaded(String group) {
                loaded.add(group);
            }
        };
        // Empty anonymous subclasses give fresh instances, separate from the one that
        // BannerDataSource.Holder hands out.
        BannerDataSource banner = new BannerDataSource() {};
        HotDataSource hot = new HotDataSource() {};
        // All three updates come at once, likely before the new gates wait.
        for (int i = 0; i < 3; i++) {
            // Each source gets three update calls, all before load is called.
            banner.update(null, null);
            hot.update(null, null);
        }
        banner.load(RuntimeEnvironment.getApplication(), callback);
        hot.load(RuntimeEnvironment.getApplication(), callback);
        // Allows up to 20 seconds of app time. Exactly two entries are expected, one callback per
        // source, even after three updates each.
        for (int i = 0; i < 20 && loaded.size() < 2; i++) {
            StartApp.passTime(1);
        }
        assertEquals(2, loaded.size());
    }

    @Test
    public void reloadLeavesTheBannerListTheUiHolds() throws Exception {
        startHome();
        // Keeps the very list object the first home displays.
        List<HomeTaskItem> shown = BannerDataSource.Holder.getInstance().getDisplayItems();
        HomeTaskItem first = shown.get(0);
        // A second home loads again; the list the first was handed must not change on the loader's thread.
        startHome();
        // One more second lets the second home's loading run before the check.
        StartApp.passTime(1);
        // assertSame compares identity, so the first element must be the same object and not an
        // equal copy.
        assertSame(first, shown.get(0));
    }

    @Test
    public void hotShowsFromItsCacheWhenItsServerCannotBeReached() throws Exception {
        // Backdated by 25 hours, so the one-day interval has passed and a refresh is due.
        TimestampStore.put(RuntimeEnvironment.getApplication(), "HotMaterials", "24hour",
                String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000));
        // The network counts as available, so the cached titles must show even with a refresh due
        // and a live network.
        assertTrue(NetworkUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()));
        assertEquals("Templates", title(startHome(), 0));
    }

    @Test
    public void homeChecksForUpdate() throws Exception {
        File info = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.json");
        // A local update file with versionCode 99, reached through a file URI in the update.url
        // system property.
        write(info, "{\"versionCode\":99}");
        System.setProperty("update.url", info.toURI().toString());
        startHome();
        // Cleared right after startHome so the property does not leak into later tests; the alert
        // asserted next must come from the check made during startHome.
        System.clearProperty("update.url");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void splashLinkOpensPolicy() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.hint_privacy_link_id).performClick();
        assertTrue(shadowOf(splash).getNextStartedActivity().getData().toString().endsWith("PrivacyPolicy.html"));
    }

    /**
     * Consumes the next intent that home started, or returns null when none is left.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A section is the hot container's child at that index; its title TextView and its item row
     * are found by id inside it.
     */
    private static String title(ViewGroup hot, int section) {
        return ((TextView) hot.getChildAt(section).findViewById(R.id.home_section_title)).getText().toString();
    }

    private static View item(ViewGroup hot, int section, int index) {
        return ((ViewGroup) hot.getChildAt(section).findViewById(R.id.home_section_items)).getChildAt(index);
    }

    private static String itemName(ViewGroup hot, int section, int index) {
        return ((TextView) item(hot, section, index).findViewById(R.id.home_hot_name)).getText().toString();
    }

    /**
     * Uses a plain FileWriter, which writes in the platform default charset.
     */
    private static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
