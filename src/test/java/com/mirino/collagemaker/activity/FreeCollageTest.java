/*
 * Takes three single-colour photos through the scrapbook picker into the free collage screen,
 * drags one piece, saves, and checks the JPEG handed to the share screen. The helpers and the
 * colour table come from GridCollageTest. near compares colours loosely because JPEG does not keep
 * exact pixel values.
 */
package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.free.FreeCollageActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeCollageTest {

    /**
     * True when red, green and blue each differ by at most 29; alpha is ignored.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    @Test
    public void threePhotosAreMovablePiecesSavedAsJpegAndShared() throws Exception {
        GridCollageTest.writePhotos(3);
        Intent next = GridCollageTest.pick("scrapbook", 3);
        assertEquals(FreeCollageActivity.class.getName(), next.getComponent().getClassName());

        FreeCollageActivity free = Robolectric.buildActivity(FreeCollageActivity.class, next).setup().get();
        final ViewGroup collage = free.findViewById(R.id.free_collage_layout);
        // Waits until all three pieces are added, then idles once more so work queued with them
        // runs.
        GridCollageTest.waitFor(() -> collage.getChildCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();

        // the first piece lies at the top left; drag it 200 px down
        View piece = collage.getChildAt(0);
        // The first uri names the photo; for example, .../photo2.png gives index 2 and so BLUE.
        int color = GridCollageTest.COLORS[Integer.parseInt(next.getStringArrayListExtra("uris").get(0)
                .replaceAll(".*photo(\\d)\\.png", "$1"))];
        // Coordinates are in the piece's own space; the move to y 250 is what shifts it.
        GridCollageTest.tap(piece, 50, 50, MotionEvent.ACTION_DOWN);
        GridCollageTest.tap(piece, 50, 250, MotionEvent.ACTION_MOVE);
        GridCollageTest.tap(piece, 50, 250, MotionEvent.ACTION_UP);

        free.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(free).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("share_uri");
        assertTrue(path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // (40, 250) must now show the dragged piece, while (40, 40), where the piece began, shows
        // the collage background.
        assertTrue(near(color, saved.getPixel(40, 250)));
        assertTrue(near(free.getResources().getColor(R.color.collage_bg), saved.getPixel(40, 40)));

        free.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(free.isFinishing());
    }
}
