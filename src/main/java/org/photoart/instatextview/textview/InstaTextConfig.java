package org.photoart.instatextview.textview;

import android.content.Context;

// Set-up of the text layer; the theme screen shows stickers only, which need none.
public class InstaTextConfig {
    public static void init(Context context) {
    }
}
