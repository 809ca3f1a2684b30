/*
 * Robolectric tests of PatternMainActivity, a screen that builds a repeating pattern from one
 * tile. setUp creates a fresh activity for each test. The helpers click and then drain the main
 * looper, render mainView into a bitmap, save a bitmap as a JPEG in the cache dir, count sampled
 * pixels near a colour, and run share. The tests cover the seven layout styles and random, the
 * adjust bars, colour, gradient and photo backgrounds, stickers including a pack downloaded from a
 * local MaterialServer, the saved share image, the photo clip flow, and leaving by back.
 */
package meltavik.best.stylepattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.PatternMainActivity;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.activity.SingleActivity;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.collagemaker.clip.ClipActivity;
import com.mirino.libstickercollage.stickervertical.data.StickerLibrary;
import com.mirino.libstickercollage.stickervertical.mag.data.MagLibrary;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.bitmap.BitmapUtil;
import org.photoart.lib.cache.BitmapCache;
import org.photoart.instatextview.textview.BMInstaTextView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import materialserver.MaterialServer;

import static com.mirino.libstickercollage.stickervertical.ui.StickerScreensTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternMainActivityTest {
    private PatternMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PatternMainActivity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, so work a click posts is done before the caller
     * asserts.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Bitmap shown() {
        View v = activity.findViewById(R.id.mainView);
        // Uses mainView's laid-out size; Bitmap.createBitmap throws if the width or height is 0,
        // so the view must have been laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private void pickFromGrid(int index) {
        // The grid is looked up under the toolbar, so the first gridView in the open panel is
        // used; position and id are both the index.
        GridView grid = (GridView) activity.findViewById(R.id.toolbar).findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(index), index, index);
        idle();
    }

    private File photo(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return photo(b);
    }

    private File photo(Bitmap b) throws Exception {
        // The same file name is used each time, so each photo replaces the last. JPEG at quality
        // 95 shifts colours slightly, which count tolerates.
        File f = new File(activity.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f;
    }

    /**
     * Samples every 4th pixel in each direction (1 in 16) and counts those whose summed red, green
     * and blue differences are under 30; alpha is ignored. For example, (235, 85, 3) against (230,
     * 81, 0) differs by 5+4+3=12 and counts.
     */
    private int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x += 4) {
            for (int y = 0; y < b.getHeight(); y += 4) {
                int p = b.getPixel(x, y);
                boolean near = Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 30;
                n += near ? 1 : 0;
            }
        }
        return n;
    }

    private Bitmap share() {
        click(R.id.img_share);
        // Advances the looper one second so delayed share work runs before the started intent is
        // read; "share_uri" holds a file path, which is decoded directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return BitmapFactory.decodeFile(intent.getStringExtra("share_uri"));
    }

    @Test
    public void eachStyleAndRandomChangeThePicture() {
        click(R.id.img_style);
        int[] ids = {R.id.img_style1, R.id.img_style2, R.id.img_style3, R.id.img_style4, R.id.img_style5,
                R.id.img_style6, R.id.img_style7};
        List<Bitmap> seen = new ArrayList<>();
        for (int id : ids) {
            click(id);
            Bitmap b = shown();
            for (Bitmap other : seen) {
                // Every style must differ from every style drawn before it, so no two of the seven
                // look alike.
                assertFalse(b.sameAs(other));
            }
            seen.add(b);
        }
        boolean changed = false;
        // Random may redraw the same picture, so up to 20 tries are allowed to leave the seventh
        // style's image.
        for (int i = 0; i < 20 && !changed; i++) {
            click(R.id.btnRandom);
            changed = !shown().sameAs(seen.get(6));
        }
        assertTrue(changed);
    }

    @Test
    public void stylesLayOutTheTileByTheirRules() {
        click(R.id.img_style);
        Bitmap t = activity.patternBitmap;
        int w = t.getWidth(), h = t.getHeight();
        // Only styles 1, 2, 3, 4 and 6 are checked, and the index s picks the s-th coordinate pair
        // from the at array below.
        int[] ids = {R.id.img_style1, R.id.img_style2, R.id.img_style3, R.id.img_style4, R.id.img_style6};
        for (int s = 0; s < ids.length; s++) {
            click(ids[s]);
            Bitmap r = activity.imageView.getSrcBitmap();
            assertEquals(2 * w, r.getWidth());
            for (int x = 0; x < w; x += 5) {
                for (int y = 0; y < h / 2; y += 5) {
                    // The pair for each style is where tile pixel (x, y) must land: style 1
                    // repeats it right, style 2 mirrors it across the right half, style 3 mirrors
                    // it into the lower row, style 4 shifts the right copy down half a tile, and
                    // style 6 shifts the second row right half a tile. With w=100, h=80, x=10 and
                    // y=5, style 2 expects it at (189, 5).
                    int[] at = {w + x, y, 2 * w - 1 - x, y, x, 2 * h - 1 - y, w + x, h / 2 + y, w / 2 + x, h + y};
                    assertEquals(t.getPixel(x, y), r.getPixel(at[2 * s], at[2 * s + 1]));
                }
            }
        }
    }

    @Test
    public void adjustMovesTheTileAsItsBarsSay() {
        click(R.id.img_adjust);
        // The expected widths are 164 at the start, 84 after the scale bar is set to 20, and 68
        // after img_left.
        assertEquals(64 + 2 * 50, activity.patternBitmap.getWidth());
        ((SeekBar) activity.findViewById(R.id.seekBar_Scale)).setProgress(20);
        assertEquals(64 + 2 * 10, activity.patternBitmap.getWidth());
        // A copy keeps the unrotated pixels to compare against whatever patternBitmap holds after
        // rotating.
        Bitmap straight = activity.patternBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ((SeekBar) activity.findViewById(R.id.seekBar_Rotate)).setProgress(100);
        assertFalse(straight.sameAs(activity.patternBitmap));
        click(R.id.img_left);
        assertEquals(48 + 2 * 10, activity.patternBitmap.getWidth());
        // a first touch by the hue bar's thumb turns the colours but a little
        SeekBar hue = activity.findViewById(R.id.seekBar_hue);
        hue.setProgress(hue.getProgress() + 1);
        assertTrue(count(shown(), Color.rgb(230, 81, 0)) > 0);
        Bitmap before = shown();
        hue.setProgress(90);
        assertFalse(before.sameAs(shown()));
    }

    @Test
    public void aColourAndAPhotoBackgroundShow() throws Exception {
        click(R.id.img_background);
        pickFromGrid(2);
        ColorDrawable colour = (ColorDrawable) ((ImageView) activity.findViewById(R.id.img_bg)).getDrawable();
        // Grid position 2 is expected to be the bg_fresh1 colour.
        assertEquals(activity.getResources().getColor(R.color.bg_fresh1), colour.getColor());

        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(found, activity.getString(R.string.pattern_bg_photo),
                View.FIND_VIEWS_WITH_TEXT);
        ((ViewGroup) found.get(0).getParent()).getChildAt(4).performClick();
        Bitmap gradient = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_bg)).getDrawable()).getBitmap();
        assertNotEquals(gradient.getPixel(5, 5), gradient.getPixel(5, gradient.getHeight() - 5));
        found.get(0).performClick();
        // The photo entry asks for a picture with ACTION_PICK, and receiveResult answers with the
        // URI of a solid blue JPEG.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(Color.BLUE))));
        Bitmap bg = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_bg)).getDrawable()).getBitmap();
        assertTrue(count(bg, Color.BLUE) > 0);
        // a photo taller than the 3:4 frame is cropped at its centre: its red top and bottom stay out
        Bitmap tall = Bitmap.createBitmap(150, 400, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        Canvas canvas = new Canvas(tall);
        // The blue band covers y 60 to 340 of the 400 px photo. A 3:4 frame on a 150 px width is
        // 200 px tall, so centring it keeps y 100 to 300, which is entirely blue.
        canvas.clipRect(0, 60, 150, 340);
        canvas.drawColor(Color.BLUE);
        found.get(0).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(tall))));
        bg = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_bg)).getDrawable()).getBitmap();
        assertEquals(0, count(bg, Color.RED));
        assertTrue(count(share(), Color.BLUE) > 0);
    }

    @Test
    public void aClearedPatternViewDrawsThePatternNoMore() {
        activity.imageView.setImageBitmap(null);
        assertNull(activity.imageView.getDrawable());
        // The sampled colour is expected in a normal pattern, so none of it means the cleared view
        // drew nothing.
        assertEquals(0, count(shown(), Color.rgb(230, 81, 0)));
    }

    @Test
    public void aStickerBecomesTheTile() {
        click(R.id.img_sticker);
        pickFromGrid(0);
        assertTrue(activity.sourceBitmap.sameAs(BitmapUtil.getImageFromAssetsFile(activity.getResources(),
                "sticker/food/food_1.png")));
    }

    private static ViewGroup pack(Activity screen, String uniqid) {
        // Finds the view tagged with the pack's uniqid anywhere in the window; its children are
        // the pack's stickers as shown.
        return (ViewGroup) screen.getWindow().getDecorView().findViewWithTag(uniqid);
    }

    @Test
    public void aPackFromTheMaterialServerGivesStickersToEveryPanel() throws Exception {
        HttpServer server = MaterialServer.start(new File("stubs/materialserver/files"), 0);
        activity.getSharedPreferences("material", 0).edit()
                .putString("base_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        StickerLibrary.getInstance();
        MagLibrary.getInstance();
        settle(60);
        click(R.id.img_sticker);
        // Before the download, s02 shows a single child, and clicking it opens the pack's detail
        // screen.
        assertEquals(1, pack(activity, "s02").getChildCount());
        pack(activity, "s02").getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Activity getPack = Robolectric.buildActivity(StickerMaterialDetailActivity.class, detail).setup().get();
        getPack.findViewById(R.id.material_action).performClick();
        settle(40);
        server.stop(0);
        // The detail's result code is passed on with no data, as the pattern screen would receive
        // it.
        shadowOf(activity).receiveResult(detail, shadowOf(getPack).getResultCode(), null);
        // After the download, the pack shows three stickers, and child 1 is expected to be the
        // pack folder's 1.png.
        assertEquals(3, pack(activity, "s02").getChildCount());
        pack(activity, "s02").getChildAt(1).performClick();
        idle();
        String folder = StickerLibrary.getInstance().findByUniqid("s02").getFilePath();
        assertTrue(activity.sourceBitmap.sameAs(BitmapFactory.decodeFile(folder + "/1.png")));

        Activity theme = Robolectric.buildActivity(ThemeActivity.class,
                new Intent().putExtra("magres", MagLibrary.getInstance().getMagList().get(0))).setup().get();
        theme.findViewById(R.id.btn_sticker).performClick();
        pack(theme, "s02").getChildAt(2).performClick();
        idle();
        assertEquals(1, ((BMInstaTextView) theme.findViewById(R.id.instaTextView)).getShowTextView().getStickerCount());

        Activity single = Robolectric.buildActivity(SingleActivity.class).setup().get();
        single.findViewById(R.id.btn_sticker).performClick();
        assertEquals(3, pack(single, "s02").getChildCount());
    }

    @Test
    public void shareSavesAJpegShowingThePattern() {
        Bitmap saved = share();
        // The shared JPEG is expected to be 1280 px tall and to show both white and the pattern
        // colour.
        assertEquals(1280, saved.getHeight());
        assertTrue(count(saved, Color.WHITE) > 0);
        assertTrue(count(saved, Color.rgb(230, 81, 0)) > 0);
    }

    @Test
    public void theClipFlowReturnsAClippedTile() throws Exception {
        click(R.id.img_photo);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The photo button must ask SinglePhotoSelectorActivity for a result with request code
        // 273.
        assertEquals(273, pick.requestCode);

        Intent chosen = new Intent().putExtra("isFromPattern", Uri.fromFile(photo(Color.GREEN)));
        // This outline is a right triangle at the top-left, so the tile's top-left corner is
        // opaque and its bottom-right corner, beyond the slanted edge, is transparent.
        Bitmap tile = clip(chosen, .25f, .25f, .75f, .25f, .25f, .75f);
        assertEquals(0xFF, Color.alpha(tile.getPixel(2, 2)));
        assertEquals(0, Color.alpha(tile.getPixel(tile.getWidth() - 2, tile.getHeight() - 2)));

        // The result carries no data; the pattern screen takes the clipped bitmap from
        // BitmapCache, and assertSame shows it uses that exact object.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertSame(tile, activity.sourceBitmap);

        // A small outline comes back with a 100 px long edge; a single tap clips nothing and changes nothing.
        Bitmap small = clip(chosen, .45f, .45f, .55f, .45f, .45f, .5f);
        assertEquals(100, Math.max(small.getWidth(), small.getHeight()));
        // A tap of down then up at one point leaves nothing under the key, and the following
        // result must leave the earlier tile in place.
        assertNull(clip(chosen, .5f, .5f, .5f, .5f));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertSame(tile, activity.sourceBitmap);
    }

    // traces the outline (x, y pairs as parts of the clip view) and taps Next: what the pattern screen is handed
    private Bitmap clip(Intent chosen, float... outline) throws Exception {
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, chosen).setup().get();
        View view = clip.findViewById(R.id.clip_view);
        // Waits up to 100 rounds of 20 ms for the photo to load into the clip view in the
        // background.
        for (int i = 0; i < 100 && ((ImageView) view).getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(((ImageView) view).getDrawable());
        for (int i = 0; i < outline.length; i += 2) {
            long now = SystemClock.uptimeMillis();
            // The first point is a down, the last an up, and any between are moves; all share one
            // timestamp, and coordinates are fractions of the view's size.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == outline.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, outline[i] * view.getWidth(), outline[i + 1] * view.getHeight(), 0));
        }
        clip.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The clipped result is read from BitmapCache under the key the pattern screen is expected
        // to read.
        return BitmapCache.get("p_s_c_p");
    }

    @Test
    public void backLeavesThroughTheInterstitial() {
        click(R.id.iv_back);
        // One second of looper time lets posted work, such as an ad's callbacks, run before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
