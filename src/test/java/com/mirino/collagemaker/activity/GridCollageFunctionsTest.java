/*
 * Exercises the grid collage screen's tool panels (Adjust, Blur, Filter, Sticker and Text), first
 * with two photos and then with five, by saving the result and sampling pixels. open runs the home
 * and picker flow from GridCollageTest and keeps the controller, view and bar the tests use; each
 * pass destroys its activity before the next one opens. save clears the recorded analytics events
 * first, so reported sees only what the latest save sent. at and countIn map collage-view points
 * onto the saved bitmap.
 */
package com.mirino.collagemaker.activity;

import static com.mirino.collagemaker.activity.GridCollageTest.COLORS;
import static com.mirino.collagemaker.activity.GridCollageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.mirino.collagemaker.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GridCollageFunctionsTest {

    /**
     * open sets these fields again for each count.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private CommonCollageView collage;
    private BestViewTemplateBottomBar bar;
    /**
     * Uris are kept in picked order; index i belongs to cell i, which colorOf relies on.
     */
    private ArrayList<String> uris;

    // home → Collage → count photos of distinct colours → the grid screen
    private void open(int count) throws Exception {
        // Five photos, so even the 5-photo pass has a distinct colour for every cell.
        GridCollageTest.writePhotos(5);
        Intent next = GridCollageTest.pick("collage", count);
        uris = next.getStringArrayListExtra("uris");
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        collage = main.findViewById(R.id.templateView);
        // The grid counts as ready once the collage holds its bitmaps; waitFor fails the test if
        // it never does.
        GridCollageTest.waitFor(() -> collage.imageBitmaps != null);
        bar = main.findViewById(R.id.viewTemplateBottomBar1);
    }

    private int colorOf(int cell) {
        // For example, a uri ending in photo3.png gives COLORS[3], which is YELLOW.
        return COLORS[Integer.parseInt(uris.get(cell).replaceAll(".*photo(\\d)\\.png", "$1"))];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * findViewsWithText matches any text that contains the string, ignoring case, and the first
     * match is clicked; an absent label throws IndexOutOfBoundsException.
     */
    private void click(View parent, String text) {
        ArrayList<View> found = new ArrayList<>();
        parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /**
     * Depth first in child order, so the list follows layout order; the tests read slots 0 to 2 in
     * that order.
     */
    private static void seekBars(View view, ArrayList<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    // Saves from the top bar; the saved PNG, its save report kept in the events.
    private Bitmap save() {
        // Cleared first so that reported matches only the events from this save.
        MobclickAgent.events.clear();
        main.findViewById(R.id.tv_save).performClick();
        idle();
        // Reads the path the save passed to the share screen as share_uri; this consumes the
        // started intent.
        return BitmapFactory.decodeFile(shadowOf(main).getNextStartedActivity().getStringExtra("share_uri"));
    }

    private static void reported(String value) {
        assertTrue(value, String.join("\n", MobclickAgent.events).contains(value));
    }

    // the saved pixel at a point of the collage view
    private int at(Bitmap saved, float x, float y) {
        // One factor, taken from the widths, also scales y, so results are right only while the
        // saved image keeps the view's aspect ratio. For example, a 2160-wide save of a 1080-wide
        // view doubles both coordinates.
        float s = (float) saved.getWidth() / collage.getWidth();
        return saved.getPixel((int) (x * s), (int) (y * s));
    }

    /**
     * Samples the rect at one-unit steps in view coordinates. It counts points whose colour equals
     * color when same is true, or differs from it when same is false; a 20x20 rect gives 400
     * samples.
     */
    private int countIn(Bitmap saved, RectF r, int color, boolean same) {
        int n = 0;
        for (float x = r.left; x < r.right; x++) {
            for (float y = r.top; y < r.bottom; y++) {
                n += (at(saved, x, y) == color) == same ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void adjustSetsBordersAndCornersAndPanelsKeepEditBarAway() throws Exception {
        // Every test repeats for 2 and 5 photos, so both a small and a larger template are
        // covered.
        for (int count : new int[]{2, 5}) {
            open(count);
            click(bar, "Adjust");
            // Opening a panel hides the template bar, but the bar still reports its function panel
            // as showing.
            assertTrue(bar.isFunctionBarShowing());
            assertEquals(View.INVISIBLE, bar.getVisibility());
            ArrayList<SeekBar> bars = new ArrayList<>();
            seekBars(main.findViewById(R.id.ly_sub_function), bars);
            // The three sliders set the outer border to 30, the inner gap to 20 and the corner to
            // 25, as the adjust string reported below confirms.
            bars.get(0).setProgress(30);
            bars.get(1).setProgress(20);
            bars.get(2).setProgress(25);
            RectF cell = collage.currentTemplate.getCells().get(0);
            // A tap on a cell while the panel is open must not bring up the photo edit bar.
            tap(collage, cell.centerX() * collage.getWidth(), cell.centerY() * collage.getHeight(), MotionEvent.ACTION_UP);
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.ly_photoeditor)).getChildCount());
            click(main.findViewById(R.id.ly_sub_function), "Close");
            assertFalse(bar.isFunctionBarShowing());
            assertEquals(View.VISIBLE, bar.getVisibility());

            // the last cell lies in the bottom right corner: its edge 30 in, its corner rounded
            Bitmap saved = save();
            int w = collage.getWidth(), h = collage.getHeight(), last = colorOf(count - 1);
            // Cell coordinates are fractions of the area inside the 30 px outer border, so they
            // map to 30 + fraction * (w - 60). For example, a centre of 0.75 on w 1080 gives 30 +
            // 0.75 * 1020 = 795.
            float x = 30 + collage.currentTemplate.getCells().get(count - 1).centerX() * (w - 60);
            // The photo shows just inside, 33 from the edge, and not just outside at 27, so the
            // border ends at 30.
            assertEquals(last, at(saved, w - 33, h * 3 / 4));
            assertNotEquals(last, at(saved, w - 27, h * 3 / 4));
            assertEquals(last, at(saved, x, h - 33));
            assertNotEquals(last, at(saved, x, h - 27));
            // (w-32, h-32) falls in the part cut off by a corner rounded with radius 25, while
            // (w-40, h-40) lies inside the photo.
            assertNotEquals(last, at(saved, w - 32, h - 32));
            assertEquals(last, at(saved, w - 40, h - 40));
            // the first two cells lie side by side, the background 20 wide between them
            RectF first = collage.currentTemplate.getCells().get(0);
            // gap is the first cell's right edge, mapped the same way. The checks at -12, +8 and
            // +12 fit a 20-wide gap centred on that edge, which shows the same background as (4,
            // 4).
            float gap = 30 + first.right * (w - 60), y = 30 + first.centerY() * (h - 60);
            assertEquals(colorOf(0), at(saved, gap - 12, y));
            assertEquals(at(saved, 4, 4), at(saved, gap + 8, y));
            assertEquals(colorOf(1), at(saved, gap + 12, y));
            reported("adjust=out(30)inner(20)corner(25)");
            reported("pointEventSavePathCollage=adjust");
            // Tears the activity down before the next count reopens the screen.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void blurLevelZeroLeavesThePlainBackground() throws Exception {
        for (int count : new int[]{2, 5}) {
            open(count);
            // With nothing changed yet, the background corner shows the first photo's colour; blur
            // level 0 then turns it plain white.
            assertEquals(colorOf(0), at(save(), 4, 4));
            click(bar, "Blur");
            ArrayList<SeekBar> bars = new ArrayList<>();
            seekBars(main.findViewById(R.id.ly_sub_function), bars);
            bars.get(0).setProgress(0);
            assertEquals(Color.WHITE, at(save(), 4, 4));
            reported("blur=0");
            reported("bg=none");
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void filterGoesOnEveryCellAndOriginalUndoesIt() throws Exception {
        for (int count : new int[]{2, 5}) {
            open(count);
            click(bar, "Filter");
            // gray is looked up in the sub-function panel, not in the bar.
            click(main.findViewById(R.id.ly_sub_function), "gray");
            Bitmap saved = save();
            for (int i = 0; i < count; i++) {
                RectF cell = collage.currentTemplate.getCells().get(i);
                int c = at(saved, cell.centerX() * collage.getWidth(), cell.centerY() * collage.getHeight());
                // Gray means the three channels are equal at every cell centre.
                assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
            }
            reported("filter=gray");
            // original must restore the last cell's exact colour, checked on a fresh save.
            click(main.findViewById(R.id.ly_sub_function), "original");
            RectF cell = collage.currentTemplate.getCells().get(count - 1);
            assertEquals(colorOf(count - 1), at(save(), cell.centerX() * collage.getWidth(), cell.centerY() * collage.getHeight()));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void stickerLiesOnTheCollageMovesAndMoreReturnsToThePanel() throws Exception {
        for (int count : new int[]{2, 5}) {
            open(count);
            click(bar, "Sticker");
            GridView stickers = main.findViewById(R.id.ly_sticker_function).findViewById(R.id.gridView);
            // Adds the first sticker in the panel's grid.
            stickers.performItemClick(stickers.getChildAt(0), 0, 0);
            idle();
            // dragged from the middle onto the last cell's centre
            View layer = main.findViewById(R.id.show_text_view);
            RectF cell = collage.currentTemplate.getCells().get(count - 1);
            float w = collage.getWidth(), h = collage.getHeight(), x = cell.centerX() * w, y = cell.centerY() * h;
            tap(layer, w / 2, h / 2, MotionEvent.ACTION_DOWN);
            tap(layer, x, y, MotionEvent.ACTION_MOVE);
            tap(layer, x, y, MotionEvent.ACTION_UP);

            // Cleared so that the next read returns the More intent and not one left over from
            // earlier steps.
            shadowOf(main).clearNextStartedActivities();
            main.findViewById(R.id.ly_sticker_function).findViewById(R.id.vMore).performClick();
            ShadowActivity.IntentForResult more = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MaterialLibraryActivity.class.getName(), more.intent.getComponent().getClassName());
            // Leaves the screen as if for the library: while away, the function bar is not
            // showing, and result code 1640 on return must bring it back.
            controller.pause().stop();
            idle();
            assertFalse(bar.isFunctionBarShowing());
            shadowOf(main).receiveResult(more.intent, 1640, null);
            controller.start().resume();
            idle();
            assertTrue(bar.isFunctionBarShowing());
            Bitmap saved = save();
            // More than 50 of the 400 samples around the last cell's centre must differ from that
            // cell's colour, which shows the sticker covers it.
            assertTrue(countIn(saved, new RectF(x - 10, y - 10, x + 10, y + 10), colorOf(count - 1), false) > 50);
            reported("sticker=1");
            reported("useMoveImage=true");
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void labelTypedInTheTagEditorIsDraggedToTheCentreLineAndSaved() throws Exception {
        for (int count : new int[]{2, 5}) {
            open(count);
            View top = main.findViewById(R.id.main_top);
            click(bar, "Text");
            assertEquals(View.VISIBLE, main.findViewById(R.id.root_tag_text).getVisibility());
            // The top bar slides up by its own height while the tag editor is open, and back to 0
            // once the editor closes.
            assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
            ((EditText) main.findViewById(R.id.edit_tag_text)).setText("Hi");
            // Confirms the typed text; afterwards the editor must be gone and the top bar back in
            // place.
            main.findViewById(R.id.edit_tag_imageView).performClick();
            idle();
            assertEquals(View.GONE, main.findViewById(R.id.root_tag_text).getVisibility());
            assertEquals(0, top.getTranslationY(), 0.5f);

            View layer = main.findViewById(R.id.show_text_view);
            float w = collage.getWidth(), h = collage.getHeight();
            // The drag starts at the centre and ends 3 px right of the centre line, near enough
            // for the snap guide, whose prompt must then show.
            tap(layer, w / 2, h / 2, MotionEvent.ACTION_DOWN);
            assertEquals(View.VISIBLE, main.findViewById(R.id.drag_snap_view).getVisibility());
            tap(layer, w / 2 + 3, h * 3 / 4, MotionEvent.ACTION_MOVE);
            assertEquals(View.VISIBLE, main.findViewById(R.id.img_snap_prompt).getVisibility());
            tap(layer, w / 2 + 3, h * 3 / 4, MotionEvent.ACTION_UP);
            assertEquals(View.GONE, main.findViewById(R.id.drag_snap_view).getVisibility());
            click(main.findViewById(R.id.ly_tag_function), "Close");
            assertEquals(View.VISIBLE, bar.getVisibility());

            Bitmap saved = save();
            // White pixels are expected around (w/2, 3h/4) and none at the centre, so the label
            // moved and the save drew it in its new place.
            assertTrue(countIn(saved, new RectF(w / 2 - 20, h * 3 / 4 - 10, w / 2 + 20, h * 3 / 4 + 10), Color.WHITE, true) > 10);
            assertEquals(0, countIn(saved, new RectF(w / 2 - 20, h / 2 - 10, w / 2 + 20, h / 2 + 10), Color.WHITE, true));
            reported("pointEventSavePathCollage=text");
            controller.pause().stop().destroy();
        }
    }
}
