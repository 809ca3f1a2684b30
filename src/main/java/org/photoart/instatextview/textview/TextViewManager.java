package org.photoart.instatextview.textview;

import android.app.Activity;
import android.view.WindowManager;

// Sets up text editing for a screen: its window resizes for the keyboard.
public class TextViewManager {

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
