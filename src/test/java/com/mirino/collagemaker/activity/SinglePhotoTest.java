/*
 * Exercises the single-photo path. SinglePhotoSelectorActivity lists photos from a test
 * ContentProvider registered under the media store authority and hands the chosen photo's URI to
 * SingleActivity. SingleActivity applies effects, filters and stickers, and on save writes a JPEG
 * whose path it passes to ShareActivity as "share_uri". Tests compare pixels of the shown bitmap
 * and of the decoded saved file, mostly with tolerances, since JPEG encoding shifts colours
 * slightly. Every photo call rewrites the same red.jpg and replaces the static cursor, so the
 * latest call decides what the selector lists.
 */
package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.melralin.libfuncview.effect.onlinestore.data.EffectLibrary;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.photoart.lib.bitmap.BitmapUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoTest {

    /**
     * Runs main-looper tasks due within the given simulated milliseconds; the tests use it to let
     * loading and saving finish.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A red photo in the camera folder, listed by the media store. */
    private static File photo() throws Exception {
        return photo(300, 200);
    }

    /**
     * Writes a width x height JPEG filled with rgb(220,30,30) as DCIM/red.jpg. It then gives
     * MediaStoreProvider a one-row cursor with that path in the "Camera" bucket and registers the
     * provider under MediaStore.AUTHORITY, so the selector lists exactly this file.
     */
    private static File photo(int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "red.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(220, 30, 30));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        cursor.addRow(new Object[]{file.getAbsolutePath(), "Camera"});
        MediaStoreProvider.rows = cursor;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return file;
    }

    /** The device's media store: answers with the photos written by the test. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so shared by every provider instance and every test; each query returns this
         * same cursor whatever its arguments, and it is null until photo has run.
         */
        static Cursor rows;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        /**
         * Only query answers with data; getType, insert, delete and update return null or 0 and
         * change nothing.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds the selector with the given intent, takes the first page of its ViewPager as a
     * GridView and clicks position 0, which with photo's cursor is the red photo. It returns the
     * selector so callers can read the intent it started or the result it set.
     */
    private static Activity pickFirst(Intent intent) {
        SinglePhotoSelectorActivity selector =
                Robolectric.buildActivity(SinglePhotoSelectorActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) selector.findViewById(R.id.pager);
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return selector;
    }

    @Test
    public void selectorOpensEditorWithPhotoAndHomeEffect() throws Exception {
        File file = photo();
        // Polls for the "e01" effect up to 100 times, 100 ms apart, about ten seconds; if it never
        // appears the extra is null and the assertion on it fails.
        for (int i = 0; i < 100 && EffectLibrary.getInstance().findByUniqid("e01") == null; i++) {
            Thread.sleep(100);
        }
        Intent start = new Intent().putExtra("effect_home_select", EffectLibrary.getInstance().findByUniqid("e01"));
        Activity selector = pickFirst(start);
        // The selector must start SingleActivity with the photo's file URI as "uri", pass the
        // effect on, and finish itself.
        Intent editor = shadowOf(selector).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), editor.getParcelableExtra("uri"));
        assertTrue(editor.getSerializableExtra("effect_home_select") != null);
        assertTrue(selector.isFinishing());

        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, editor).setup().get();
        // One second lets the editor load the photo; the two seconds after save let the file be
        // written before the started intent is read.
        idle(1000);
        single.findViewById(R.id.btn_save).performClick();
        idle(2000);
        Intent share = shadowOf(single).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("share_uri");
        assertTrue(path.endsWith(".jpg") && path.contains("Collage Maker"));
        // (100,100) lies inside the 300x200 photo; the tolerance of 6 per channel allows for JPEG
        // loss.
        int pixel = BitmapFactory.decodeFile(path).getPixel(100, 100);
        // gray effect: the red photo comes out with equal channels
        assertEquals(Color.red(pixel), Color.green(pixel), 6);
        assertEquals(Color.green(pixel), Color.blue(pixel), 6);
    }

    @Test
    public void selectorInModeTwoReturnsUri() throws Exception {
        File file = photo();
        // With "function" set to 2 the selector sets result code 2 and returns the URI in its
        // result intent rather than opening the editor.
        Activity selector = pickFirst(new Intent().putExtra("function", 2));
        assertEquals(2, shadowOf(selector).getResultCode());
        assertEquals(Uri.fromFile(file), shadowOf(selector).getResultIntent().getParcelableExtra("uri"));
    }

    /** Home → Single → the red photo. */
    private static SingleActivity editorFromHome(int width, int height) throws Exception {
        photo(width, height);
        // Clicking HomeActivity's view tagged "single" starts the selector; the intent the
        // selector then starts opens SingleActivity, so the whole path from home is taken.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getWindow().getDecorView().findViewWithTag("single").performClick();
        Activity selector = pickFirst(shadowOf(home).getNextStartedActivity());
        return Robolectric.buildActivity(SingleActivity.class, shadowOf(selector).getNextStartedActivity()).setup().get();
    }

    private static int shownPixel(SingleActivity single) {
        // Child 0 of ly_photo is the ImageView showing the photo; its drawable must be a
        // BitmapDrawable whose bitmap is larger than 100x100.
        ViewGroup photo = (ViewGroup) single.findViewById(R.id.ly_photo);
        return ((BitmapDrawable) ((ImageView) photo.getChildAt(0)).getDrawable()).getBitmap().getPixel(100, 100);
    }

    private static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Clicks the first view whose text matches; get(0) throws IndexOutOfBoundsException when
        // nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void filterToolAppliesEachEffectAndOriginalRestores() throws Exception {
        SingleActivity single = editorFromHome(300, 200);
        // The reference is read from the shown bitmap, so "original" must restore it exactly. For
        // invert, a shown red near (220,30,30) must become about (35,225,225), and red and blue
        // are checked within 2.
        int red = shownPixel(single);
        single.findViewById(R.id.btn_filter).performClick();
        tap(single, "gray");
        int gray = shownPixel(single);
        assertEquals(Color.red(gray), Color.green(gray), 2);
        assertEquals(Color.green(gray), Color.blue(gray), 2);
        tap(single, "invert");
        int inverted = shownPixel(single);
        assertEquals(255 - Color.red(red), Color.red(inverted), 2);
        assertEquals(255 - Color.blue(red), Color.blue(inverted), 2);
        tap(single, "original");
        assertEquals(red, shownPixel(single));
    }

    private static boolean near(int a, int b) {
        // Sums absolute channel differences, ignoring alpha; for example (220,30,30) against
        // (210,36,30) gives 10+6+0 = 16, below 40, so the two count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    // drags the sticker in the middle of the photo to a quarter of it
    private static void dragToQuarter(SingleActivity single) {
        // Child 1 of ly_photo takes the sticker touches: down at its centre, then move and up at a
        // quarter of its width and height; all three events carry time 0 and meta state 0.
        View layer = ((ViewGroup) single.findViewById(R.id.ly_photo)).getChildAt(1);
        float w = layer.getWidth(), h = layer.getHeight();
        float[][] at = {{w / 2, h / 2}, {w / 4, h / 4}, {w / 4, h / 4}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], at[i][0], at[i][1], 0));
        }
    }

    @Test
    public void twoStickersFromTheHomePackAreSavedWhereTheyLie() throws Exception {
        File file = photo();
        for (int i = 0; i < 100 && StickerLibrary.getInstance().findByUniqid("s01") == null; i++) {
            Thread.sleep(100);
        }
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file))
                .putExtra("sticker_home", StickerLibrary.getInstance().findByUniqid("s01"));
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        ViewGroup pack = (ViewGroup) single.getWindow().getDecorView().findViewWithTag("s01");
        // The s01 pack view must have four children. Child 1 adds the first sticker, which is
        // dragged to a quarter of the photo; child 2 then adds the second, which is not dragged.
        assertEquals(4, pack.getChildCount());
        pack.getChildAt(1).performClick();
        idle(100);
        dragToQuarter(single);
        pack.getChildAt(2).performClick();
        single.findViewById(R.id.btn_save).performClick();
        idle(2000);
        String path = shadowOf(single).getNextStartedActivity().getStringExtra("share_uri");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image keeps the photo's width of 300. (60,40) is near a quarter of 300x200,
        // (75,50), and must match the first sticker's asset pixel at (24,24). (170,120) is near
        // the centre, (150,100), and must match the second sticker. (280,180) must still be photo
        // red.
        assertEquals(300, saved.getWidth());
        Bitmap first = BitmapUtil.getImageFromAssetsFile(single.getResources(), "material/sticker/s01/1.png");
        Bitmap second = BitmapUtil.getImageFromAssetsFile(single.getResources(), "material/sticker/s01/2.png");
        assertTrue(near(first.getPixel(24, 24), saved.getPixel(60, 40)));
        assertTrue(near(second.getPixel(24, 24), saved.getPixel(170, 120)));
        assertTrue(near(Color.rgb(220, 30, 30), saved.getPixel(280, 180)));

        // Back must finish the editor within two simulated seconds.
        single.findViewById(R.id.btn_back).performClick();
        idle(2000);
        assertTrue(single.isFinishing());
    }

    // The box of the pixels near the colour within the part of the picture, as fractions of that part.
    private static RectF box(Bitmap picture, RectF part, int color) {
        // Each matching pixel adds its unit square, scaled to fractions of part, to a running
        // union. For a part spanning 0 to 300, x = 75 gives left 0.25 and right 76/300 ≈ 0.253.
        // The result is null when no pixel matches.
        RectF found = null;
        for (int x = (int) part.left; x < part.right; x++) {
            for (int y = (int) part.top; y < part.bottom; y++) {
                if (near(color, picture.getPixel(x, y))) {
                    RectF at = new RectF((x - part.left) / part.width(), (y - part.top) / part.height(),
                            (x + 1 - part.left) / part.width(), (y + 1 - part.top) / part.height());
                    if (found == null) {
                        found = at;
                    } else {
                        found.union(at);
                    }
                }
            }
        }
        return found;
    }

    // The sticker lies at the same place and size relative to the photo on screen and in the saved image.
    private static void stickerShownAsSaved(SingleActivity single, int color) {
        // Draws the photo's ImageView into a bitmap of its size and maps the drawable's bounds
        // through the image matrix to find where the photo lies on screen. box then measures the
        // sticker as fractions of that rectangle and of the whole saved image, and each side must
        // agree within 0.02. If the colour is found in neither, box returns null and the
        // comparison throws NullPointerException.
        ImageView view = (ImageView) ((ViewGroup) single.findViewById(R.id.ly_photo)).getChildAt(0);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        RectF photo = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(photo);
        single.findViewById(R.id.btn_save).performClick();
        idle(2000);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(single).getNextStartedActivity().getStringExtra("share_uri"));
        RectF onScreen = box(shown, photo, color), inSaved = box(saved, new RectF(0, 0, saved.getWidth(), saved.getHeight()), color);
        assertEquals(inSaved.left, onScreen.left, 0.02);
        assertEquals(inSaved.top, onScreen.top, 0.02);
        assertEquals(inSaved.right, onScreen.right, 0.02);
        assertEquals(inSaved.bottom, onScreen.bottom, 0.02);
    }

    @Test
    public void stickerLiesOnThePhotoWithThePanelOpenAndClosed() throws Exception {
        // A landscape and a portrait photo sit differently in the view. Each one is checked right
        // after the sticker is added, after the drag, and after a back press.
        for (int[] size : new int[][]{{800, 600}, {600, 800}}) {
            // home → Single → the photo → Sticker → a sticker of the pack s01
            SingleActivity single = editorFromHome(size[0], size[1]);
            for (int i = 0; i < 100 && StickerLibrary.getInstance().findByUniqid("s01") == null; i++) {
                Thread.sleep(100);
            }
            // The sticker panel is opened first, then child 1 of the s01 pack adds a sticker.
            single.findViewById(R.id.btn_sticker).performClick();
            ((ViewGroup) single.getWindow().getDecorView().findViewWithTag("s01")).getChildAt(1).performClick();
            idle(100);
            // The colour searched for is the sticker asset's own pixel at (24,24).
            int color = BitmapUtil.getImageFromAssetsFile(single.getResources(), "material/sticker/s01/1.png").getPixel(24, 24);
            stickerShownAsSaved(single, color);
            dragToQuarter(single);
            stickerShownAsSaved(single, color);
            single.onBackPressed();
            idle(100);
            stickerShownAsSaved(single, color);
        }
    }

    @Test
    public void failedSaveSaysSo() {
        // The URI names a file that does not exist; save must show the photoSaveFail toast and
        // start no activity.
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(new File("/nonexistent.jpg")));
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        single.findViewById(R.id.btn_save).performClick();
        idle(100);
        assertEquals(single.getString(R.string.photoSaveFail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(single).getNextStartedActivity());
    }
}
