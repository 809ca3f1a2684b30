/*
 * Robolectric tests of the sticker pack screens, plus the settle helper the other test classes
 * import. In for_result mode, MaterialLibraryActivity passes the flag to
 * StickerMaterialDetailActivity. It then turns the detail's result code 1638 into its own result,
 * with the pack under "for_result", and finishes. Opened from home, the detail screen returns
 * RESULT_OK at once for local pack s01. For s02, with no server started, it toasts "download
 * error" and stays open.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.mirino.collagemaker.R;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerScreensTest {

    // Lets the libraries' background loads and the main-thread posts run.
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Each round gives background threads 50 ms of real time, then runs main-looper work
            // falling within the next 50 ms of looper time; 60 rounds therefore wait about 3 s of
            // each.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static void clickItem(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.material_items)).getChildAt(index).performClick();
    }

    @Test
    public void libraryPackUsedReturns1638WithThePack() throws Exception {
        Activity library = Robolectric.buildActivity(MaterialLibraryActivity.class,
                new Intent().putExtra("for_result", true)).setup().get();
        settle(60);
        // Two packs are expected once the library has loaded.
        assertEquals(2, ((ViewGroup) library.findViewById(R.id.material_items)).getChildCount());
        clickItem(library, 0);
        Intent detailIntent = shadowOf(library).getNextStartedActivity();
        assertTrue(detailIntent.getBooleanExtra("for_result", false));
        Activity detail = Robolectric.buildActivity(StickerMaterialDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.material_action).performClick();
        // The detail screen sets 1638 itself; receiveResult then hands that code and the detail's
        // result intent to the library screen, which must pass the code on.
        assertEquals(1638, shadowOf(detail).getResultCode());
        shadowOf(library).receiveResult(detailIntent, 1638, shadowOf(detail).getResultIntent());
        assertEquals(1638, shadowOf(library).getResultCode());
        StickerMaterial pack = (StickerMaterial) shadowOf(library).getResultIntent().getSerializableExtra("for_result");
        assertEquals("s01", pack.getUniqid());
        assertTrue(library.isFinishing());
    }

    @Test
    public void detailFromHomeGetsPackOrShowsDownloadError() throws Exception {
        StickerLibrary.getInstance();
        settle(60);
        Activity local = Robolectric.buildActivity(StickerMaterialDetailActivity.class,
                new Intent().putExtra("sticker", StickerLibrary.getInstance().findByUniqid("s01"))).setup().get();
        local.findViewById(R.id.material_action).performClick();
        // s01 needs no download, so the result is set during the click without settling.
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());

        Activity online = Robolectric.buildActivity(StickerMaterialDetailActivity.class,
                new Intent().putExtra("sticker", StickerLibrary.getInstance().findByUniqid("s02"))).setup().get();
        online.findViewById(R.id.material_action).performClick();
        // No server is started in this test, so the s02 download can only fail; settle lets that
        // failure reach the main thread as a toast.
        settle(40);
        assertEquals("download error", ShadowToast.getTextOfLatestToast());
        assertTrue(!online.isFinishing());
    }
}
