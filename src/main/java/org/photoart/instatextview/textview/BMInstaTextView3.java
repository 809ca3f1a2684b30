package org.photoart.instatextview.textview;

import android.graphics.Typeface;

import java.util.List;

/** Holds the app's fonts for the text tool. */
public class BMInstaTextView3 {

    private static List<Typeface> tfList;

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }
}
