/*
 * Covers the photo picker and grid collage flow: home's collage button opens the picker, the
 * picked photos go to the grid screen, and its save hands a PNG to the share screen. writePhotos,
 * pick, waitFor and tap are static so that FreeCollageTest and GridCollageFunctionsTest can reuse
 * them. The static picker field keeps the last picker for follow-up taps. Each photo is a single
 * colour from COLORS, so a sampled pixel names the photo it came from.
 */
package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.common.MyPhotoSelectActivity;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.photoedit.TemplateViewEditBar2;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.aurona.libcommoncollage.widget.template.TemplateManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GridCollageTest {

    /**
     * Photo i is filled with COLORS[i % 5]; tests turn a uri's digit back into an index into this
     * array.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
    /**
     * Set by each pick call and overwritten by the next.
     */
    static MyPhotoSelectActivity picker;

    // The device's photos: one plain colour each, in the pictures folder.
    static void writePhotos(int count) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            // Each photo is a 300x200 fill; with more than five photos the colours repeat, so
            // photo7 is BLUE.
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i % COLORS.length]);
            FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    // Opens the picker from home's button for the task, picks photos, and returns what Next starts.
    static Intent pick(String task, int count) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The button is found by its view tag, such as collage or scrapbook.
        home.getWindow().getDecorView().findViewWithTag(task).performClick();
        Intent toPicker = shadowOf(home).getNextStartedActivity();
        picker = Robolectric.buildActivity(MyPhotoSelectActivity.class, toPicker).setup().get();
        GridView grid = picker.findViewById(R.id.photo_grid);
        for (int i = 0; i < count; i++) {
            // Taps positions 0 to count-1 in order, which is the order the tests expect the uris
            // to come back in.
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.tv_next).performClick();
        // Returns null when Next started nothing, as when no photos were picked.
        return shadowOf(picker).getNextStartedActivity();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 20 ms real sleep plus a looper drain, about 4 s in all; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static void tap(android.view.View view, float x, float y, int action) {
        // One pointer event at (x, y) in the view's coordinates, with down time 0 and no meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void photosBecomeGridCollageSavedAsPngAndShared() throws Exception {
        writePhotos(4);
        // Photos are written once and reused for both counts; each pass goes through a new home
        // and picker.
        for (int count : new int[]{2, 4}) {
            Intent next = pick("collage", count);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            ArrayList<String> uris = next.getStringArrayListExtra("uris");
            assertEquals(count, uris.size());

            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
            MainActivity main = controller.get();
            final CommonCollageView collage = main.findViewById(R.id.templateView);
            waitFor(() -> collage.imageBitmaps != null);
            assertEquals(count, collage.currentTemplate.getCells().size());

            // a tap on the first cell opens the edit bar
            float x = collage.currentTemplate.getCells().get(0).centerX() * collage.getWidth();
            float y = collage.currentTemplate.getCells().get(0).centerY() * collage.getHeight();
            tap(collage, x, y, MotionEvent.ACTION_DOWN);
            tap(collage, x, y, MotionEvent.ACTION_UP);
            ViewGroup editor = main.findViewById(R.id.ly_photoeditor);
            assertTrue(editor.getChildAt(0) instanceof TemplateViewEditBar2);

            main.findViewById(R.id.tv_save).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent share = shadowOf(main).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            String path = share.getStringExtra("share_uri");
            // The save goes under the public Pictures folder, in a subfolder named after the app.
            assertTrue(path.endsWith(".png") && path.contains("/Pictures/" + main.getString(R.string.app_name) + "/"));
            Bitmap saved = BitmapFactory.decodeFile(path);
            // each cell's centre shows its photo, in the order picked
            int[] photoOf = new int[count];
            for (int i = 0; i < count; i++) {
                photoOf[i] = Integer.parseInt(uris.get(i).replaceAll(".*photo(\\d)\\.png", "$1"));
                android.graphics.RectF cell = collage.currentTemplate.getCells().get(i);
                // The same fractions, scaled by the saved bitmap's size, locate each cell in the
                // output.
                int color = saved.getPixel((int) (cell.centerX() * saved.getWidth()),
                        (int) (cell.centerY() * saved.getHeight()));
                assertEquals(COLORS[photoOf[i]], color);
            }
            // Back is sent as a key-down through onKeyDown, after which the screen must be
            // finishing.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(main.isFinishing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pickingNothingOrRemovingAllKeepsPickerOpenAndSelectionStopsAtNine() throws Exception {
        writePhotos(10);
        // With no picks, Next starts nothing; with ten picks, only nine uris come back.
        assertNull(pick("collage", 0));
        assertEquals(9, pick("collage", 10).getStringArrayListExtra("uris").size());
        // Remove-all in that same picker must make Next start nothing again.
        picker.findViewById(R.id.ly_removeall).performClick();
        picker.findViewById(R.id.tv_next).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void templatesFollowPhotoCountAndShape() {
        for (int n = 1; n <= 9; n++) {
            // The first template has exactly as many cells as photos, for every count from 1 to 9.
            assertEquals(n, new TemplateManager(RuntimeEnvironment.getApplication(), n).getTemplate(0).getCells().size());
        }
        assertNull(new TemplateManager(RuntimeEnvironment.getApplication(), 10).getTemplate(0));
        // Given a size, the single-photo template follows its shape: 400x300 gives the wide one
        // and 300x400 the tall one. A 500x500 square still has a template at index 2.
        assertEquals("1_wide", new TemplateManager(RuntimeEnvironment.getApplication(), 1, 400, 300).getTemplate(0).getName());
        assertEquals("1_tall", new TemplateManager(RuntimeEnvironment.getApplication(), 1, 300, 400).getTemplate(0).getName());
        assertNotNull(new TemplateManager(RuntimeEnvironment.getApplication(), 1, 500, 500).getTemplate(2));
    }
}
