/*
 * Drives ShareActivity under Robolectric. writePicture saves a JPEG, and start passes that JPEG's
 * path as the "share_uri" extra. The first test clicks through the enlarged preview, a share
 * target, home and back. The second starts with an empty path. The third counts visits to see when
 * a rating dialog appears and checks that accepting it stops any more. Each start idles the main
 * looper for two simulated seconds, so work the activity posted during setup has run before any
 * assertion.
 */
package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.hometask.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.util.TimestampStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Writes a 400x300 solid red JPEG at quality 90 as "saved.jpg" in a "Collage Maker" folder
     * under the public Pictures directory, creating the folder first, and returns its absolute
     * path; every call overwrites the same file.
     */
    static String writePicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Collage Maker");
        dir.mkdirs();
        File file = new File(dir, "saved.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    private ShareActivity start(String path) {
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("share_uri", path)).setup();
        // setup() only runs the lifecycle up to resume; two seconds of idling also let posted and
        // delayed main-thread tasks run before the caller looks at views, toasts or dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return controller.get();
    }

    /** Runs the shrink animation to its end: it hides the big preview when done. */
    private static void shrink(ShareActivity activity) {
        // Five 100 ms steps advance the clock by 500 ms in total, and the decor view is drawn into
        // this off-screen 1080x1920 bitmap after each step, so drawing keeps pace with the clock.
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(screen));
        }
    }

    @Test
    public void showsEnlargesSharesAndLeaves() throws Exception {
        String path = writePicture();
        ShareActivity activity = start(path);
        View thumb = activity.findViewById(R.id.iv_share_bmp_preview);
        assertNotNull(((android.widget.ImageView) thumb).getDrawable());
        View big = activity.findViewById(R.id.iv_share_big_bmp_preview);

        thumb.performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        // A click on the mask alone leaves the big preview visible; only after shrink advances the
        // clock does it become invisible, and the back key is checked the same way.
        activity.findViewById(R.id.touch_event_mask_view).performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        shrink(activity);
        assertEquals(View.INVISIBLE, big.getVisibility());
        thumb.performClick();
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shrink(activity);
        assertEquals(View.INVISIBLE, big.getVisibility());

        // The first child of ly_share holds the share targets; clicking its first child must start
        // ACTION_SEND with EXTRA_STREAM equal to the file URI of the written picture.
        ViewGroup targets = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ly_share)).getChildAt(0);
        targets.getChildAt(0).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Home must start HomeActivity with FLAG_ACTIVITY_CLEAR_TOP set, tested by masking the
        // flags; back must finish the activity.
        activity.findViewById(R.id.share_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        activity.findViewById(R.id.share_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPathSaysSaveFailedAndCloses() {
        // With an empty path the activity shows the photoSaveFail toast and is already finishing
        // when start returns.
        ShareActivity activity = start("");
        assertEquals(activity.getString(R.string.photoSaveFail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // nothing is set up to share
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ly_share)).getChildCount());
    }

    @Test
    public void rateDialogOnEverySecondVisitUntilCountIs100() throws Exception {
        String path = writePicture();
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            // The latest dialog is compared by reference before and after each visit, so only a
            // newly shown dialog counts as shown.
            Dialog before = ShadowDialog.getLatestDialog();
            start(path);
            shown[i] = ShadowDialog.getLatestDialog() != before;
        }
        // visit 1 stores 0, visit 2 stores 1, visit 3 asks, visit 4 stores 1 again
        assertEquals("[false, false, true, false]", java.util.Arrays.toString(shown));
        start(path);
        // The fifth visit's latest dialog is taken as the rating dialog; pressing its positive
        // button must store "100" under the share count key, and the sixth and seventh visits must
        // show no new dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) rate).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", TimestampStore.get(rate.getContext(), "collage_maker_plus_share", "collage_maker_plus_share_into_num"));
        start(path);
        start(path);
        assertTrue(ShadowDialog.getLatestDialog() == rate);
    }
}
