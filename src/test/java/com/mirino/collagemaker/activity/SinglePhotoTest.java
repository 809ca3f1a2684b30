package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melralin.libfuncview.effect.onlinestore.data.EffectLibrary;
import com.mirino.collagemaker.R;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A red photo in the camera folder, listed by the media store. */
    private static File photo() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "red.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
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
        static Cursor rows;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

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
        for (int i = 0; i < 100 && EffectLibrary.getInstance().findByUniqid("e01") == null; i++) {
            Thread.sleep(100);
        }
        Intent start = new Intent().putExtra("effect_home_select", EffectLibrary.getInstance().findByUniqid("e01"));
        Activity selector = pickFirst(start);
        Intent editor = shadowOf(selector).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), editor.getParcelableExtra("uri"));
        assertTrue(editor.getSerializableExtra("effect_home_select") != null);
        assertTrue(selector.isFinishing());

        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, editor).setup().get();
        idle(1000);
        single.findViewById(R.id.btn_save).performClick();
        idle(2000);
        Intent share = shadowOf(single).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("share_uri");
        assertTrue(path.endsWith(".jpg") && path.contains("Collage Maker"));
        int pixel = BitmapFactory.decodeFile(path).getPixel(100, 100);
        // gray effect: the red photo comes out with equal channels
        assertEquals(Color.red(pixel), Color.green(pixel), 6);
        assertEquals(Color.green(pixel), Color.blue(pixel), 6);
    }

    @Test
    public void selectorInModeTwoReturnsUri() throws Exception {
        File file = photo();
        Activity selector = pickFirst(new Intent().putExtra("function", 2));
        assertEquals(2, shadowOf(selector).getResultCode());
        assertEquals(Uri.fromFile(file), shadowOf(selector).getResultIntent().getParcelableExtra("uri"));
    }

    @Test
    public void editorPlacesStickerFromHomePackAndLeavesThroughAd() throws Exception {
        File file = photo();
        for (int i = 0; i < 100 && StickerLibrary.getInstance().findByUniqid("s01") == null; i++) {
            Thread.sleep(100);
        }
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file))
                .putExtra("sticker_home", StickerLibrary.getInstance().findByUniqid("s01"));
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        ViewGroup stickers = (ViewGroup) single.findViewById(R.id.ly_stickers);
        assertEquals(3, stickers.getChildCount());
        stickers.getChildAt(0).performClick();
        idle(100);
        single.findViewById(R.id.btn_save).performClick();
        idle(2000);
        String path = shadowOf(single).getNextStartedActivity().getStringExtra("share_uri");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(300, saved.getWidth());
        assertNotEquals(saved.getPixel(5, 5), saved.getPixel(150, 100));

        single.findViewById(R.id.btn_back).performClick();
        idle(2000);
        assertTrue(single.isFinishing());
    }

    @Test
    public void failedSaveSaysSo() {
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(new File("/nonexistent.jpg")));
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        single.findViewById(R.id.btn_save).performClick();
        idle(100);
        assertEquals(single.getString(R.string.photoSaveFail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(single).getNextStartedActivity());
    }
}
