/*
 * Holds the bottom bar and the one function panel that can be open at a time. The host wires it
 * through the setters: collage view, the three panel layouts, text layer, fragment and tag views.
 * It must then call init before any button is pressed. openPanel and closePanel take turns on the
 * shared panel field, hiding and restoring the bar and rescaling the collage each time. Seek bars
 * write CollageParams and then re-apply the collage's template or blur from those values. Every
 * function used is recorded in order for getPointEventSavePath, and TopBarRoom tells an observing
 * activity when the tag editor takes the top bar's space.
 */
package com.mirino.libbecommoncollage.widget.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.libbecommoncollage.CollageParams;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.blur.BlurBarView;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestKeyboardLayout;
import com.mirino.libbecommoncollage.widget.text.ISInstaTextView;
import com.mirino.libfilter.filterbar.SquareUILidowFilterView;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.data.StickerMaterial;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.aurona.libcommoncollage.widget.template.TemplateManager;
import org.photoart.instafilter.resource.FilterResource;
import org.photoart.lib.resource.ImageResource;
import org.photoart.lib.resource.ResourceItem;
import org.photoart.lib.util.DensityUtils;

/**
 * Bottom bar of the grid collage. Template puts the next template of the manager on the collage; Adjust
 * (outer and inner border, corner), Blur and Filter open their panel in the sub-function layout, Sticker the
 * sticker panel in the sticker layout, Text the tag panel with the tag editor. While a panel is open the bar
 * is hidden and the collage is fitted above the panel; closing the panel gives the bar back.
 */
public class BestViewTemplateBottomBar extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private CommonCollageView collageView;
    private TemplateManager templateManager;
    /**
     * Index of the template last shown by the Template button; setTemplateManager sets it to 0, so
     * the first press shows template 1.
     */
    private int templateIndex;
    private FrameLayout subFunctionLayout;
    private FrameLayout stickerLayout;
    private FrameLayout tagLayout;
    /**
     * Given with the sub-function layout but used only as the height of the tag panel.
     */
    private int barsHeight;
    /**
     * Width of every panel opened here, whichever layout it goes into.
     */
    private int screenWidth;
    private Fragment fragment;
    private ISInstaTextView textView;
    private BestKeyboardLayout keyboardLayout;
    private BestDragSnapView snapView;
    private EditText editText;
    private ImageView confirmView;
    private ImageView promptView;
    private final TopBarRoom topBarRoom = new TopBarRoom();
    /**
     * One entry per template press or panel opened, duplicates kept, in the order they happened.
     */
    private final List<String> usedFunctions = new ArrayList<String>();
    /**
     * The one open panel, or null; isFunctionBarShowing reads it and openPanel closes it before
     * setting a new one.
     */
    private View panel;
    private VerStickerView stickerView;
    private SquareUILidowFilterView filterView;
    /**
     * Set only while their panel is open; onProgressChanged tells them apart by identity, so
     * closePanel clears them.
     */
    private SeekBar outerBar, innerBar, blurBar;

    // Tells the screen (an Observer) when the tag editor and its keyboard need the top bar's room (View.GONE)
    // and when they give it back (View.VISIBLE).
    private static class TopBarRoom extends Observable {
        /**
         * Observable.notifyObservers does nothing unless setChanged was called first; the
         * visibility reaches observers as a boxed Integer.
         */
        void tell(int visibility) {
            setChanged();
            notifyObservers(visibility);
        }
    }

    public BestViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Each function's string resource id is both its label and its button's tag, which onClick
        // compares.
        int[] functions = {R.string.collage_template, R.string.collage_adjust, R.string.collage_blur,
                R.string.collage_filter, R.string.collage_sticker, R.string.collage_text};
        for (int function : functions) {
            // Width 0 with weight 1 gives the six buttons equal shares of the bar.
            addView(newButton(function), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private TextView newButton(int textId) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        // The tag is the boxed resource id, so onClick can tell this factory's buttons apart with
        // equals, including the close and add-text buttons of the panels.
        button.setTag(textId);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.collage_bar_text));
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        Object function = v.getTag();
        // The confirm image is matched by identity before the tag is read, since this bar gives it
        // no tag.
        if (v == confirmView) {
            confirmLabel();
        } else if (function.equals(R.string.collage_template)) {
            showNextTemplate();
        } else if (function.equals(R.string.collage_adjust)) {
            showAdjust();
        } else if (function.equals(R.string.collage_blur)) {
            showBlur();
        } else if (function.equals(R.string.collage_filter)) {
            showFilter();
        } else if (function.equals(R.string.collage_sticker)) {
            showSticker();
        } else if (function.equals(R.string.collage_text)) {
            showText();
        } else if (function.equals(R.string.collage_add_text)) {
            showTagEditor();
        } else {
            // Only the close buttons reach this branch: the seek-bar labels have their click
            // listener removed.
            closePanel();
        }
    }

    private void showNextTemplate() {
        // Without a manager, a collage or any templates, the press is ignored and not recorded.
        if (templateManager == null || collageView == null || templateManager.getCount() == 0) {
            return;
        }
        usedFunctions.add("template");
        // Wraps around: with 3 templates, presses starting from index 0 show 1, 2, 0, 1. The
        // stored border widths go with each template so they survive the switch.
        templateIndex = (templateIndex + 1) % templateManager.getCount();
        collageView.setTemplate(templateManager.getTemplate(templateIndex),
                CollageParams.getOuterWidth(), CollageParams.getInnerWidth());
    }

    private void showAdjust() {
        LinearLayout adjust = newPanel();
        // Outer and inner borders run 0–40 and the corner 0–60; the corner bar is not kept in a
        // field, so onProgressChanged reaches it through its final else.
        outerBar = addSeekBar(adjust, R.string.collage_outer, 40, CollageParams.getOuterWidth());
        innerBar = addSeekBar(adjust, R.string.collage_inner, 40, CollageParams.getInnerWidth());
        addSeekBar(adjust, R.string.collage_corner, 60, CollageParams.getRadius());
        openPanel(subFunctionLayout, adjust, DensityUtils.dip2px(getContext(), 150), "adjust");
    }

    private void showBlur() {
        LinearLayout blur = newPanel();
        blurBar = addSeekBar(blur, R.string.collage_blur, 25, CollageParams.getBlurProgress());
        openPanel(subFunctionLayout, blur, DensityUtils.dip2px(getContext(), 150), "blur");
    }

    // A panel in the bar's colours, its first row closing it.
    private LinearLayout newPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(VERTICAL);
        panel.setBackgroundColor(getResources().getColor(R.color.collage_bar_bg));
        // Every panel from here starts with a close button tagged collage_close.
        panel.addView(newButton(R.string.collage_close), new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), 40)));
        return panel;
    }

    private SeekBar addSeekBar(LinearLayout panel, int labelId, int max, int progress) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = newButton(labelId);
        // The label reuses the button styling but must not react to taps.
        label.setOnClickListener(null);
        row.addView(label, new LayoutParams(DensityUtils.dip2px(getContext(), 70), LayoutParams.WRAP_CONTENT));
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
        row.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        panel.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 36)));
        return seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Blur is built from cell image 0 and leaves the template alone, so it returns before the
        // template is re-applied.
        if (seekBar == blurBar) {
            CollageParams.setBlurProgress(progress);
            BlurBarView.setBlur(collageView, 0, progress);
            return;
        }
        if (seekBar == outerBar) {
            CollageParams.setOuterWidth(progress);
        } else if (seekBar == innerBar) {
            CollageParams.setInnerWidth(progress);
        } else {
            // Only the corner bar reaches this branch, since it is the one seek bar not held in a
            // field.
            CollageParams.setRadius(progress);
        }
        // Every border or corner change re-applies the current template with all three stored
        // values, so the untouched ones stay as they were.
        collageView.setRadius(CollageParams.getRadius());
        collageView.setTemplate(collageView.currentTemplate, CollageParams.getOuterWidth(),
                CollageParams.getInnerWidth());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // The theme's filter bar; the chosen filter goes onto every cell.
    private void showFilter() {
        // Looks up the current filter's name in FilterResource.NAMES so the bar opens on it; a
        // name not in the list gives -1.
        int selected = Arrays.asList(FilterResource.NAMES).indexOf(collageView.getPointEventFilter());
        filterView = new SquareUILidowFilterView(getContext(), selected);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onClose() {
                closePanel();
            }

            @Override
            public void onFilterSelected(ResourceItem res, int idx, int filterindex, String path) {
                collageView.setFilter((FilterResource) res);
            }
        });
        // The panel takes the height the filter view set in its own layout params.
        openPanel(subFunctionLayout, filterView, filterView.getLayoutParams().height, "filter");
    }

    // The sticker panel of the pattern and theme screens; a chosen sticker lies on the text layer.
    private void showSticker() {
        // Needs setFragment first; the panel is built on the fragment's activity.
        stickerView = new VerStickerView(fragment.getActivity(), true);
        stickerView.setOnStickerNewChooseListener(new VerStickerView.StickerChooseListener() {
            @Override
            public void onStickersChosen(List<ResourceItem> items) {
                for (ResourceItem item : items) {
                    ((ImageResource) item).getImageBitmap(getContext(), new ImageResource.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            textView.addSticker(bitmap);
                        }

                        @Override
                        public void onImageLoadFailed() {
                            Toast.makeText(getContext(), "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            // Started from the activity, whose onActivityResult hands the result on to this bar.
            @Override
            public void onOpenLibrary() {
                Intent intent = new Intent(getContext(), MaterialLibraryActivity.class);
                intent.putExtra("for_result", true);
                // Request code 1638 for the library and 1911 for a material's detail.
                fragment.getActivity().startActivityForResult(intent, 1638);
            }

            @Override
            public void onClose() {
                closePanel();
            }

            @Override
            public void onOpenMaterialDetail(StickerMaterial material) {
                Intent intent = new Intent(getContext(), StickerMaterialDetailActivity.class);
                intent.putExtra("sticker", material);
                intent.putExtra("for_result", true);
                fragment.getActivity().startActivityForResult(intent, 1911);
            }
        });
        openPanel(stickerLayout, stickerView, stickerView.getLayoutParams().height, "sticker");
    }

    // The tag panel (add text, close) in place of the bar, and the tag editor at once.
    private void showText() {
        LinearLayout tag = new LinearLayout(getContext());
        tag.setBackgroundColor(getResources().getColor(R.color.collage_bar_bg));
        // The two buttons share the panel's width equally.
        tag.addView(newButton(R.string.collage_add_text), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tag.addView(newButton(R.string.collage_close), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // The tag panel takes the bars' height and sits in the tag layout.
        openPanel(tagLayout, tag, barsHeight, "text");
        showTagEditor();
    }

    private void showTagEditor() {
        keyboardLayout.show(editText);
        // The observing screen gives up the top bar's space for the editor and its keyboard.
        topBarRoom.tell(View.GONE);
    }

    private void hideTagEditor() {
        // Runs only while the editor is showing, so closing other panels sends no VISIBLE notice
        // to the screen.
        if (keyboardLayout.getVisibility() == View.VISIBLE) {
            keyboardLayout.hide(editText);
            topBarRoom.tell(View.VISIBLE);
        }
    }

    // The typed text, if any, becomes a label in the middle of the collage.
    private void confirmLabel() {
        // Text made only of spaces adds no label; the field is cleared either way so the next
        // editor opens empty.
        String text = editText.getText().toString().trim();
        if (text.length() > 0) {
            textView.addLabel(text);
        }
        editText.setText("");
        hideTagEditor();
    }

    private void openPanel(FrameLayout layout, View view, int height, String function) {
        // Closing first removes and disposes any earlier panel, so one panel is open at a time;
        // the collage's selection is dropped too.
        closePanel();
        collageView.unselect();
        usedFunctions.add(function);
        layout.addView(view, new FrameLayout.LayoutParams(screenWidth, height, Gravity.BOTTOM));
        panel = view;
        // INVISIBLE keeps the bar's height in the layout, and fitCollage counts that height into
        // the room.
        setVisibility(INVISIBLE);
        fitCollage(height);
    }

    private void closePanel() {
        // With no panel open, nothing happens, so repeated calls do nothing.
        if (panel == null) {
            return;
        }
        // Hiding the editor first gives the top bar its space back before the panel goes.
        hideTagEditor();
        ((ViewGroup) panel.getParent()).removeView(panel);
        if (stickerView != null) {
            stickerView.dispose();
            stickerView = null;
        }
        if (filterView != null) {
            filterView.dispose();
            filterView = null;
        }
        panel = null;
        // Cleared so a later panel's seek bars never match stale references.
        outerBar = innerBar = blurBar = null;
        setVisibility(VISIBLE);
        fitCollage(0);
    }

    /**
     * Scales the collage and its text layer alike into the room above a panel of that height (the
     * collage's place and the bar's), centred; 0 puts them back. Touches follow the scale.
     */
    private void fitCollage(int panelHeight) {
        View container = (View) collageView.getParent();
        // The panel covers the bar's place as well as part of the container, hence adding the
        // bar's height.
        float room = container.getHeight() + getHeight() - panelHeight;
        float scale = Math.min(1f, room / collageView.getHeight());
        // Example: container 1000, bar 150, panel 400 gives room 750. A collage 600 high at top
        // 200 keeps scale 1 and shifts by (750−600)/2−200 = −125, so its top moves to 75.
        float shift = panelHeight == 0 ? 0 : (room - scale * collageView.getHeight()) / 2 - collageView.getTop();
        for (View view : new View[]{collageView, textView}) {
            view.setPivotX(view.getWidth() / 2f);
            // A pivot at the top centre keeps the top edge fixed while scaling, so the shift alone
            // places the collage.
            view.setPivotY(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(shift);
        }
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
        // A new manager restarts the Template button's cycle.
        templateIndex = 0;
    }

    public BestViewTemplateBottomBar setCollageView(CommonCollageView collageView) {
        this.collageView = collageView;
        return this;
    }

    public BestViewTemplateBottomBar setSubFunctionLayout(FrameLayout layout, int barsHeight) {
        this.subFunctionLayout = layout;
        this.barsHeight = barsHeight;
        return this;
    }

    public BestViewTemplateBottomBar setStickerLayout(FrameLayout layout, int screenWidth) {
        this.stickerLayout = layout;
        this.screenWidth = screenWidth;
        return this;
    }

    // The collage keeps the size the fragment gave it (there is no scale function), so its bounds are not kept.
    public BestViewTemplateBottomBar setMaxSize(int maxHeight, int maxWidth) {
        return this;
    }

    // The screen, when it is an Observer, hears when the tag editor needs the top bar's room.
    public BestViewTemplateBottomBar setFragment(Fragment fragment) {
        this.fragment = fragment;
        // An activity that is not an Observer gets no notices about the top bar.
        if (fragment.getActivity() instanceof Observer) {
            topBarRoom.addObserver((Observer) fragment.getActivity());
        }
        return this;
    }

    public BestViewTemplateBottomBar setTagLayout(FrameLayout layout) {
        this.tagLayout = layout;
        return this;
    }

    public BestViewTemplateBottomBar setTextView(ISInstaTextView textView) {
        this.textView = textView;
        return this;
    }

    public void setTagViews(FrameLayout rootLayout, BestKeyboardLayout keyboardLayout, BestDragSnapView snapView,
                            EditText editText, ImageView imageView, ImageView promptView) {
        this.keyboardLayout = keyboardLayout;
        this.snapView = snapView;
        this.editText = editText;
        this.confirmView = imageView;
        this.promptView = promptView;
        // The confirm image shares this bar's click handler; rootLayout is not kept.
        imageView.setOnClickListener(this);
    }

    // Lays the text layer exactly over the collage, which paints its stickers and labels.
    public void init() {
        // Requires the collage's layout params to be FrameLayout ones; the text layer gets the
        // same width and height, centred.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageView.getLayoutParams();
        textView.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER));
        textView.setCanvasView(collageView);
        textView.setSnapViews(snapView, promptView);
        collageView.setTextView(textView);
    }

    public void resetFunctionState() {
        // Closes any open panel and gives the bar and full-size collage back.
        closePanel();
    }

    public boolean isFunctionBarShowing() {
        return panel != null;
    }

    // Closes the open panel once the fragments have stopped: the sticker panel's pages can't be removed while
    // they stop.
    public void stop() {
        // post defers closing to a later turn of the message queue.
        post(new Runnable() {
            @Override
            public void run() {
                closePanel();
            }
        });
    }

    // The sticker screens answer 1638 (a pack used) or 1640 (a pack fetched): the sticker panel opens again
    // with the library's packs.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1638 || resultCode == 1640) {
            // showSticker closes whatever panel is open and builds a fresh sticker panel before it
            // is switched to the library's packs.
            showSticker();
            stickerView.setNormalShow(false);
            stickerView.refreshStickers();
        }
    }

    // The functions used, in order.
    public String getPointEventSavePath() {
        // Joined with underscores: template, adjust, then template gives
        // "template_adjust_template"; an empty string if nothing was used.
        return TextUtils.join("_", usedFunctions);
    }
}
