/*
 * Builds the adjust panel: three SeekBars (scale, rotate, hue), four direction buttons and a back
 * button, all inflated from one layout. Every control forwards its change to the single
 * AdjustListener held in a field, and each callback checks that field first, so the panel works
 * with no listener set. Scale and rotate share onValueChanged and differ by a kind code, while hue
 * has its own callback with a shifted value.
 */
package meltavik.best.stylepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import meltavik.best.stylepattern.R;

/**
 * The constructor calls init, so every child view exists before any public setter can run.
 */
public class ViewAdjustBar extends LinearLayout {
    SeekBar scaleBar;
    SeekBar rotateBar;
    View backButton;

    /**
     * Replaced by setOnAdjustChangeListener and read on each event. Passing null stops all
     * callbacks.
     */
    AdjustListener listener;
    public void setOnAdjustChangeListener(AdjustListener listener) {
        this.listener = listener;
    }

    public ViewAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    int value = 0;
    protected void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root with attach true adds the inflated children straight into this
        // LinearLayout, so the findViewById calls below search them.
        mInflater.inflate(R.layout.view_selector_adjust, this, true);

        scaleBar = (SeekBar) findViewById(R.id.seekBar_Scale);
        final TextView scaleText = (TextView) findViewById(R.id.tv_scale);
        // 扩大触摸区域
        SeekBarTouchHelper.bindSeekBarTouch(
                (ViewGroup) findViewById(R.id.seekBar_Scale_p), scaleBar);

        scaleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Scale and rotate labels show the raw progress followed by "%".
                scaleText.setText(progress + "%");

                if (listener != null) {
                    // Kind 0 marks scale and kind 1 marks rotate. A receiver tells the two bars
                    // apart only by this number.
                    listener.onValueChanged(0, progress);
                }
            }
        });

        final TextView rotateText = (TextView) findViewById(R.id.tv_ratate);
        rotateBar = (SeekBar) findViewById(R.id.seekBar_Rotate);
        // 扩大触摸区域
        SeekBarTouchHelper.bindSeekBarTouch(
                (ViewGroup) findViewById(R.id.seekBar_Rotate_p), rotateBar);
        rotateBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        rotateText.setText(progress + "%");

                        if (listener != null) {
                            listener.onValueChanged(1, progress);
                        }
                    }
                });

        final TextView hueText = (TextView) findViewById(R.id.tv_hue);
        SeekBar hueBar = (SeekBar) findViewById(R.id.seekBar_hue);
        // 扩大触摸区域
        SeekBarTouchHelper.bindSeekBarTouch(
                (ViewGroup) findViewById(R.id.seekBar_hue_p), hueBar);
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The label shows the raw progress in degrees, but the listener gets it shifted by
                // 180: progress 0 reports -180 and progress 180 reports 0.
                hueText.setText(String.valueOf(progress) + "°");

                if (listener != null) {
                    listener.onHueChanged(progress - 180);
                }
            }
        });

        // initDirectionButtons, called just below, sets an identical handler on this same view,
        // and that handler replaces this one.
        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        initDirectionButtons();
    }

    /**
     * kind in onValueChanged is 0 for scale and 1 for rotate. onHueChanged gets the hue bar's
     * progress minus 180.
     */
    public interface AdjustListener {
        void onValueChanged(int kind, int value);

        void onBack();

        void onHueChanged(int value);

        void onDirectionSelected(AdjustDirection direction);
    };

    /**
     * SeekBar.setProgress runs the change listener when the value differs from the current one. So
     * this call also reaches onValueChanged with kind 0 and updates the percent label.
     */
    public void setSpaceValue(int value) {
        scaleBar.setProgress(value);
    }

    /**
     * As with setSpaceValue, a changed value runs the rotate bar's listener, which updates its
     * label and reports kind 1.
     */
    public void setRotateValue(int value) {
        rotateBar.setProgress(value);
    }

    private View leftButton;
    private View rightButton;
    private View mirrorButton;
    private View updownButton;

    /**
     * Each direction button reports one AdjustDirection constant through onDirectionSelected.
     */
    protected void initDirectionButtons() {
        leftButton = findViewById(R.id.img_left);
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDirectionSelected(AdjustDirection.Left);
                }
            }
        });

        rightButton = findViewById(R.id.img_right);
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDirectionSelected(AdjustDirection.Right);
                }
            }
        });

        mirrorButton = findViewById(R.id.img_mirror);
        mirrorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDirectionSelected(AdjustDirection.Mirror);
                }
            }
        });

        updownButton = findViewById(R.id.img_updown);
        updownButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDirectionSelected(AdjustDirection.Updown);
                }
            }
        });

        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    /**
     * Each constant is sent by exactly one button: img_left, img_right, img_mirror or img_updown.
     */
    public enum AdjustDirection {
        Left,
        Right,
        Mirror,
        Updown
    }
}
