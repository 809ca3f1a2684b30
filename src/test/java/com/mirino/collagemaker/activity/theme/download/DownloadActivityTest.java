/*
 * Robolectric tests of DownloadActivity downloading magazine template "m03". With no material
 * server the download click ends in a "download error" toast. With a local MaterialServer whose
 * address is stored under "base_url" in the "material" preferences, the download finishes and its
 * finish button opens ThemeActivity with the template now in the CACHE location. startDownload is
 * the shared path: it waits for MagLibrary to load, opens DownloadActivity with that template and
 * "theme_activity" false, clicks download, then waits again.
 */
package com.mirino.collagemaker.activity.theme.download;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.photoart.lib.resource.ResourceItem;

import java.io.File;

import materialserver.MaterialServer;

import static com.mirino.libstickercollage.stickervertical.ui.StickerScreensTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * The first getInstance call starts the library load, and settle(60) waits for it so
     * findByUniqid is asked only after the load had time to finish; the caller gets the activity
     * once the download's background work and posted results have run.
     */
    private Activity startDownload() throws Exception {
        MagLibrary.getInstance();
        settle(60);
        MagTemplate online = MagLibrary.getInstance().findByUniqid("m03");
        Activity download = Robolectric.buildActivity(DownloadActivity.class,
                new Intent().putExtra("magres", online).putExtra("theme_activity", false)).setup().get();
        download.findViewById(R.id.iv_down_mag).performClick();
        settle(40);
        return download;
    }

    @Test
    public void withNoServerShowsDownloadError() throws Exception {
        startDownload();
        assertEquals("download error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromLocalServerOpensTemplateInThemeScreen() throws Exception {
        HttpServer server = MaterialServer.start(new File("stubs/materialserver/files"), 0);
        // The port is read back from the running server, so whichever port it bound for 0 ends up
        // in base_url. commit writes synchronously, so the address is stored before the download
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("material", 0).edit()
                .putString("base_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        startDownload();
        // downloaded again over the first one, as from home's banner after the theme screen
        Activity download = startDownload();
        // stop(0) closes the server without waiting for open exchanges; both downloads have
        // already settled.
        server.stop(0);
        View finish = download.findViewById(R.id.iv_down_mag_finish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        settle(10);
        Intent theme = shadowOf(download).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        MagTemplate template = (MagTemplate) theme.getSerializableExtra("magres");
        // CACHE shows ThemeActivity is handed the downloaded copy, not the online entry.
        assertEquals(ResourceItem.LocationType.CACHE, template.getLocationType());
        Activity themeActivity = Robolectric.buildActivity(ThemeActivity.class, theme).setup().get();
        settle(10);
        // The theme screen stays open on the downloaded template rather than finishing at once.
        assertEquals(false, themeActivity.isFinishing());
        // The library outlives the test: the template goes back to not downloaded.
        for (File file : new File(template.getFilePath()).listFiles()) {
            file.delete();
        }
        new File(template.getFilePath()).delete();
    }
}
