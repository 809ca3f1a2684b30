/*
 * Lets a touch anywhere on a parent ViewGroup move a SeekBar. The parent's touch listener accepts
 * touches inside a vertical band around the bar, rebuilds each one at a clamped x and the bar's
 * vertical centre, and passes it to the bar.
 */
package meltavik.best.stylepattern.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SeekBarTouchHelper {
    public static void bindSeekBarTouch(ViewGroup viewGroup, final SeekBar seekBar) {
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean ret = false;
                Rect seekBarRect = new Rect();
                seekBar.getHitRect(seekBarRect);

                // The band reaches 50 pixels past each edge of the bar's hit rect. With top 100
                // and bottom 140, a touch at y 60 is taken and one at y 195 is not, because 195 >
                // 190.
                if (event.getY() >= seekBarRect.top - 50
                        && event.getY() <= (seekBarRect.bottom + 50)) {

                    float y = seekBarRect.top + seekBarRect.height() / 2;
                    float x = event.getX() - seekBarRect.left;
                    // Clamping turns a touch left or right of the bar into 0 or the full width, so
                    // the thumb stops at an end.
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekBarRect.width()) {
                        x = seekBarRect.width();
                    }

                    MotionEvent eventChg = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(), event.getAction(), x, y,
                            event.getMetaState());
                    ret = seekBar.onTouchEvent(eventChg);
                }
                // Returning false outside the band leaves that touch unconsumed by the parent.
                return ret;
            }
        });
    }
}
