package com.mirino.libbecommoncollage;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Shared duration of the collage screens' slide animations, and the slides themselves.
 */
public class AnimConfig {

    public static long animDuration = 300;

    // Slides the view up from distance px below its place into it.
    public static void slideUpIn(View view, int distance, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(distance);
        slide(view, 0, listener, null);
    }

    // Slides the view up by distance px, out of its place.
    public static void slideUpOut(View view, int distance, Animator.AnimatorListener listener,
                                  TimeInterpolator interpolator) {
        view.setTranslationY(0);
        slide(view, -distance, listener, interpolator);
    }

    // Slides the view down from distance px above its place into it.
    public static void slideDownIn(View view, int distance, Animator.AnimatorListener listener,
                                   TimeInterpolator interpolator) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(-distance);
        slide(view, 0, listener, interpolator);
    }

    private static void slide(View view, float toY, Animator.AnimatorListener listener,
                              TimeInterpolator interpolator) {
        view.animate().translationY(toY).setDuration(animDuration)
                .setListener(listener).setInterpolator(interpolator).start();
    }
}
