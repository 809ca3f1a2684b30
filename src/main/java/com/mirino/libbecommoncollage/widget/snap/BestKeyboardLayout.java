package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

// Root of the tag text editor in the grid collage layout: shows the editor with the keyboard, hides both.
public class BestKeyboardLayout extends FrameLayout {

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(EditText editText) {
        setVisibility(VISIBLE);
        editText.requestFocus();
        getInput().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hide(EditText editText) {
        getInput().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setVisibility(GONE);
    }

    private InputMethodManager getInput() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
