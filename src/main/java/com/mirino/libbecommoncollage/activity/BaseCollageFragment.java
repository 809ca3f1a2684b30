/*
 * Abstract base fragment that fixes the setup order for collage screens. onCreateView stores the
 * inflater and container, calls readArguments and then createLayout, and returns whatever rootView
 * the subclass set, usually through inflateLayout. onViewCreated then calls onViewsReady. The host
 * activity, cast in onAttach, backs the progress dialog helpers, removeSelf and the getContext
 * fallback.
 */
package com.mirino.libbecommoncollage.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

public abstract class BaseCollageFragment extends Fragment {

    protected View rootView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private BMFragmentActivityTemplate activity;

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container must be stored before createLayout runs, because
        // inflateLayout reads them; if a subclass never inflates, rootView stays null and so does
        // the returned view.
        this.container = container;
        this.inflater = inflater;
        readArguments();
        createLayout();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewsReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BMFragmentActivityTemplate; any other activity makes this cast throw
        // ClassCastException.
        activity = (BMFragmentActivityTemplate) context;
    }

    protected void inflateLayout(int resourceId) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(resourceId, container, false);
    }

    /**
     * Returns null instead of throwing when called before a layout has been inflated.
     */
    protected View findView(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * read the arguments passed to this fragment
     */
    protected abstract void readArguments();

    /**
     * create the layout for current fragment
     */
    protected abstract void createLayout();

    /**
     * do something when all view are ready
     */
    protected abstract void onViewsReady();

    /**
     * capture the collage image and hand it to the callback
     */
    public abstract void captureBitmap(BitmapCallback callback);

    /**
     * remove current fragment
     */
    protected void removeSelf() {
        if (handler != null) {
            // The removal is posted, so it runs after the current callback finishes (for example
            // when readArguments calls it during onCreateView); any exception from the transaction
            // is printed and dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.remove(BaseCollageFragment.this);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected void showProcessDialog() {
        activity.showProcessDialog();
    }

    protected void dismissProcessDialog() {
        activity.dismissProcessDialog();
    }

    @Override
    public Context getContext() {
        // Falls back to the activity saved in onAttach when the fragment's own context is null.
        return super.getContext() != null ? super.getContext() : activity != null ? activity : null;
    }
}
