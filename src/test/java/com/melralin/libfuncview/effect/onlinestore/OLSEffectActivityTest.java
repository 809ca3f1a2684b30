/*
 * Robolectric test for OLSEffectActivity's two entry modes. Launched with "effect_home_more", it
 * lists effects, and tapping one finishes with result code 113 and the chosen EffectItem under
 * "effect_home_select". Launched with that item as an extra, its action button finishes with
 * RESULT_OK.
 */
package com.melralin.libfuncview.effect.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.melralin.libfuncview.effect.onlinestore.data.EffectItem;
import com.mirino.collagemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mirino.libstickercollage.stickervertical.ui.StickerScreensTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OLSEffectActivityTest {

    @Test
    public void effectStoreReturns113WithItemAndSingleItemReturnsOk() throws Exception {
        // The "effect_home_more" extra opens the activity as the full store list.
        Activity store = Robolectric.buildActivity(OLSEffectActivity.class,
                new Intent().putExtra("effect_home_more", "true")).setup().get();
        settle(60);
        ((ViewGroup) store.findViewById(R.id.material_items)).getChildAt(1).performClick();
        assertEquals(113, shadowOf(store).getResultCode());
        // The chosen item comes back as a Serializable extra and is reused below to launch
        // single-item mode.
        EffectItem item = (EffectItem) shadowOf(store).getResultIntent().getSerializableExtra("effect_home_select");
        assertEquals("sepia", item.getFilter());

        // Passing an item under "effect_home_select" opens the activity on that single effect.
        Activity single = Robolectric.buildActivity(OLSEffectActivity.class,
                new Intent().putExtra("effect_home_select", item)).setup().get();
        single.findViewById(R.id.material_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
    }
}
