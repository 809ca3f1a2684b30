/*
 * Robolectric tests of the MagMaterialLib template list, which shows three templates in the order
 * m01, m02, m03. Opened with "theme_activity" true, a pick becomes the activity's result:
 * RESULT_OK, the template under "magres", and the screen finishes. Opened from home with
 * "EXTRA_TASK" "template", picking m01 starts ThemeActivity, while picking m03 starts
 * DownloadActivity. Each test waits with settle before counting or clicking items.
 */
package com.mirino.collagemaker.material.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.collagemaker.activity.theme.download.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mirino.libstickercollage.stickervertical.ui.StickerScreensTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagMaterialLibTest {

    /**
     * Clicks the child at that index of the material_items container, so the list must already be
     * filled.
     */
    private static void clickItem(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.material_items)).getChildAt(index).performClick();
    }

    @Test
    public void pickFromThemeScreenReturnsOkWithMagres() throws Exception {
        Activity lib = Robolectric.buildActivity(MagMaterialLib.class,
                new Intent().putExtra("theme_activity", true)).setup().get();
        // Gives the library's background load time to run before the three items are counted.
        settle(60);
        assertEquals(3, ((ViewGroup) lib.findViewById(R.id.material_items)).getChildCount());
        clickItem(lib, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(lib).getResultCode());
        MagTemplate picked = (MagTemplate) shadowOf(lib).getResultIntent().getSerializableExtra("magres");
        assertEquals("m02", picked.getUniqid());
        assertTrue(lib.isFinishing());
    }

    @Test
    public void pickFromHomeOpensThemeOrDownload() throws Exception {
        Activity lib = Robolectric.buildActivity(MagMaterialLib.class,
                new Intent().putExtra("EXTRA_TASK", "template")).setup().get();
        settle(60);
        clickItem(lib, 0);
        // getNextStartedActivity removes the intent it returns, so the later call returns the
        // DownloadActivity intent, not this one again.
        Intent theme = shadowOf(lib).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("m01", ((MagTemplate) theme.getSerializableExtra("magres")).getUniqid());
        clickItem(lib, 2);
        Intent download = shadowOf(lib).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("m03", ((MagTemplate) download.getSerializableExtra("magres")).getUniqid());
    }
}
