/*
 * Drives ThemeActivity, a collage editor drawn in a MagView, with templates from MagLibrary whose
 * cell rectangles come from each template's PuzzleInfo.xml. Photos enter through the Gallery entry
 * of photoSelectView: the intent it starts is answered with RESULT_OK and a file URI made by
 * photo(i). Assertions read MagView.getResultBitmap a quarter into a cell, where each test photo
 * shows its left colour, so a cell's content can be named by an exact colour. The screen is fixed
 * at 360x640 dp, xxhdpi, so layout positions stay the same between runs.
 */
package com.mirino.collagemaker.activity.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baiwang.squaremaker.mag.puzzle.PuzzleInfo;
import com.baiwang.squaremaker.mag.puzzle.PuzzleInfoParser;
import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.baiwang.squaremaker.mag.view.MagView;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary;

import org.junit.Test;
import org.photoart.instatextview.textview.BMInstaTextView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThemeActivityTest {
    /**
     * Row i holds the left and right half colours of photo i: red/blue, green/yellow, black/white.
     */
    private static final int[][] COLORS = {{Color.RED, Color.BLUE}, {Color.GREEN, Color.YELLOW}, {Color.BLACK, Color.WHITE}};
    private ThemeActivity activity;

    @Test
    public void photosFillTheCellsAndTheEditedCollageIsShared() throws Exception {
        // Waits up to 500 tries of 20 ms, about ten seconds, for the template list; get(0) and
        // get(1) throw if it is still empty.
        for (int i = 0; i < 500 && MagLibrary.getInstance().getMagList().isEmpty(); i++) {
            Thread.sleep(20);
        }
        MagTemplate two = MagLibrary.getInstance().getMagList().get(0);
        MagTemplate three = MagLibrary.getInstance().getMagList().get(1);
        activity = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("magres", three)).setup().get();
        idle();
        ShadowActivity shadow = shadowOf(activity);
        MagView magView = activity.findViewById(R.id.mag_view);
        for (int i = 0; i < 3; i++) {
            click(activity.photoSelectView, "Gallery");
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo(i)));
        }
        idle();
        // The three picks fill the cells in order, so the sample in cell i must be COLORS[i][0].
        PuzzleInfo cells = puzzle(three);
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i][0], leftOf(magView.getResultBitmap(), cells, i));
        }

        activity.findViewById(R.id.btn_theme).performClick();
        // Switching to the first template must keep photos 0 and 1 in its two cells.
        idle();
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).performClick();
        idle();
        cells = puzzle(two);
        Bitmap before = magView.getResultBitmap();
        assertEquals(COLORS[0][0], leftOf(before, cells, 0));
        assertEquals(COLORS[1][0], leftOf(before, cells, 1));

        // After a tap selects cell 0, one Rotate must change the pixel 20 px in from the cell's
        // top-right corner. Rotate is pressed four times in all, and after Mirror the left sample
        // of cell 0 must be blue, the photo's right colour.
        tap(magView, 0);
        click(activity.findViewById(R.id.fl_tool), "Rotate");
        assertNotEquals(before.getPixel(cells.getRect(0).right - 20, cells.getRect(0).top + 20),
                magView.getResultBitmap().getPixel(cells.getRect(0).right - 20, cells.getRect(0).top + 20));
        click(activity.findViewById(R.id.fl_tool), "Rotate");
        click(activity.findViewById(R.id.fl_tool), "Rotate");
        click(activity.findViewById(R.id.fl_tool), "Rotate");
        click(activity.findViewById(R.id.fl_tool), "Mirror");
        assertEquals(COLORS[0][1], leftOf(magView.getResultBitmap(), cells, 0));

        activity.findViewById(R.id.btn_filter).performClick();
        click(activity.findViewById(R.id.fl_tool), "gray");
        // After the gray filter, cell 1's sample must have exactly equal channels.
        int gray = leftOf(magView.getResultBitmap(), cells, 1);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));

        // The pixel at half the puzzle's width and height must change once the first sticker in
        // the grid is added, and the text view must count one sticker.
        int centre = magView.getResultBitmap().getPixel(cells.getWidth() / 2, cells.getHeight() / 2);
        activity.findViewById(R.id.btn_sticker).performClick();
        idle();
        android.widget.GridView stickers = activity.findViewById(R.id.gridView);
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        idle();
        assertEquals(1, ((BMInstaTextView) activity.findViewById(R.id.instaTextView)).getShowTextView().getStickerCount());
        assertNotEquals(centre, magView.getResultBitmap().getPixel(cells.getWidth() / 2, cells.getHeight() / 2));

        // A back press must empty fl_tool; then, in window coordinates, the banner's top must not
        // be above the collage's bottom.
        back();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_tool)).getChildCount());
        idle();
        // with no panel open the banner sits below the collage
        int[] collage = new int[2], banner = new int[2];
        magView.getLocationInWindow(collage);
        activity.findViewById(R.id.ly_banner_ad_container).getLocationInWindow(banner);
        assertTrue(collage[1] + magView.getHeight() <= banner[1]);
        activity.findViewById(R.id.vShare).performClick();
        idle();
        // Share must start ShareActivity with a file that begins 0xFF 0xD8, the JPEG
        // start-of-image marker.
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        FileInputStream saved = new FileInputStream(share.getStringExtra("share_uri"));
        assertEquals(0xFF, saved.read());
        assertEquals(0xD8, saved.read());
        saved.close();

        // With the theme list open, back only hides view_theme; a second back finishes the
        // activity.
        activity.findViewById(R.id.btn_theme).performClick();
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.view_theme).getVisibility());
        back();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingTemplatesKeepsCollageAndPhotoPanelInStep() throws Exception {
        for (int i = 0; i < 500 && MagLibrary.getInstance().getMagList().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Copies m03's PuzzleInfo.xml from stubs/materialserver into the template's file path,
        // which is later parsed for the four cells; Files.copy throws if the target already
        // exists.
        MagTemplate quad = MagLibrary.getInstance().findByUniqid("m03");
        new File(quad.getFilePath()).mkdirs();
        Files.copy(new File("stubs/materialserver/files/mag/m03/PuzzleInfo.xml").toPath(),
                new File(quad.getFilePath(), "PuzzleInfo.xml").toPath());
        MagTemplate three = MagLibrary.getInstance().getMagList().get(1);
        activity = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("magres", three)).setup().get();
        idle();
        MagView magView = activity.findViewById(R.id.mag_view);
        PuzzleInfo cells = puzzle(three);
        // Before any pick, cell 2 samples as LTGRAY, the colour of an empty cell here.
        assertEquals(Color.LTGRAY, leftOf(magView.getResultBitmap(), cells, 2));
        for (int i = 0; i < 3; i++) {
            pick(i);
        }
        // Trio -> Classic -> Trio: the dropped third photo leaves the collage too
        template(0);
        template(1);
        assertEquals(Color.LTGRAY, leftOf(magView.getResultBitmap(), cells, 2));
        // Classic -> Quad: the two picks fill the two empty cells
        template(0);
        template(2);
        pick(2);
        pick(0);
        cells = PuzzleInfoParser.parse(new FileInputStream(new File(quad.getFilePath(), "PuzzleInfo.xml")));
        int[] shown = {COLORS[0][0], COLORS[1][0], COLORS[2][0], COLORS[0][0]};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown[i], leftOf(magView.getResultBitmap(), cells, i));
        }
    }

    @Test
    public void anUnreadableTemplateLeavesTheCollageAsItIs() throws Exception {
        for (int i = 0; i < 500 && MagLibrary.getInstance().getMagList().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Overwrites m03's PuzzleInfo.xml with a zero-size puzzle. After one pick, switching to
        // the template at index 2 must leave the result bitmap identical, as sameAs compares it
        // pixel for pixel.
        File info = new File(MagLibrary.getInstance().findByUniqid("m03").getFilePath(), "PuzzleInfo.xml");
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), "<puzzle width=\"0\" height=\"0\"/>".getBytes());
        activity = Robolectric.buildActivity(ThemeActivity.class,
                new Intent().putExtra("magres", MagLibrary.getInstance().getMagList().get(1))).setup().get();
        idle();
        pick(0);
        MagView magView = activity.findViewById(R.id.mag_view);
        Bitmap before = magView.getResultBitmap();
        template(2);
        info.delete();
        assertTrue(before.sameAs(magView.getResultBitmap()));
    }

    /**
     * Opens the template list and clicks its child at index; RecyclerView only has children for
     * rows that are laid out, so the index must be one of those.
     */
    private void template(int index) {
        activity.findViewById(R.id.btn_theme).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(index).performClick();
        idle();
    }

    private void pick(int photo) throws Exception {
        // Opens the photo panel only when photoSelectView is not already in fl_tool, then answers
        // the Gallery request with photo number photo.
        if (((ViewGroup) activity.findViewById(R.id.fl_tool)).indexOfChild(activity.photoSelectView) == -1) {
            activity.findViewById(R.id.btn_photosel).performClick();
        }
        click(activity.photoSelectView, "Gallery");
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo(photo)));
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next simulated second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void back() {
        // Sends the back key with a real ACTION_DOWN event rather than null.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static PuzzleInfo puzzle(MagTemplate template) throws Exception {
        // Reads from the app's assets with the file name appended directly to getFilePath, so that
        // path must end with a separator.
        return PuzzleInfoParser.parse(RuntimeEnvironment.getApplication().getAssets()
                .open(template.getFilePath() + "PuzzleInfo.xml"));
    }

    // the colour a quarter into the cell from its left edge
    private static int leftOf(Bitmap result, PuzzleInfo cells, int cell) {
        Rect rect = cells.getRect(cell);
        // OR-ing in 0xFF000000 forces alpha to 255, so the sample compares equal to opaque Color
        // constants; for example 0x00FF0000 becomes 0xFFFF0000, Color.RED.
        return result.getPixel(rect.left + rect.width() / 4, rect.centerY()) | 0xFF000000;
    }

    private static void click(View parent, String text) {
        // Clicks the first view under parent whose text matches, then idles so the click's posted
        // work has run.
        ArrayList<View> found = new ArrayList<View>();
        parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private void tap(MagView magView, int cell) {
        // The draw rect is in the draw view's coordinates, so the view's window location is added;
        // down and up go to the decor view 50 ms apart at the cell's centre.
        Rect rect = magView.getDrawView().getDrawRect(cell);
        int[] at = new int[2];
        magView.getDrawView().getLocationInWindow(at);
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + rect.centerX(), at[1] + rect.centerY(), 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + rect.centerX(), at[1] + rect.centerY(), 0));
        idle();
    }

    // a photo in the pictures folder: its left half in one colour, its right half in another
    private static Uri photo(int i) throws Exception {
        // A 400x300 bitmap with columns 0–199 in COLORS[i][0] and 200–399 in COLORS[i][1], saved
        // as lossless PNG "photo<i>.png" in Pictures, so colours survive exactly; each call
        // overwrites that file.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(COLORS[i][0]);
        Paint paint = new Paint();
        paint.setColor(COLORS[i][1]);
        canvas.drawRect(200, 0, 400, 300, paint);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "photo" + i + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}
