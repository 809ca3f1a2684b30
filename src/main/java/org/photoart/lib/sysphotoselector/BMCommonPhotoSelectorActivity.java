/*
 * The selection lives in the SelectedPhotoStore singleton, which outlives this activity. onCreate
 * clears it, loads the photo Uris once, builds the grid and the selection bar, and wires the back
 * and Next buttons. Taps on the grid and on the bar both go to onPhotoClicked, which edits the
 * shared list and then calls refresh to redraw the bar, the grid and the count. Subclasses
 * implement onPhotosSelected and may change the limit with setMaxSelectCount.
 */
package org.photoart.lib.sysphotoselector;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mirino.collagemaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

/**
 * Picker of several of the device's photos: a tap on a photo selects it (up to the maximum) or unselects
 * it, the selection bar shows the chosen photos in order, and Next hands them to onPhotosSelected.
 */
public abstract class BMCommonPhotoSelectorActivity extends BMFragmentActivityTemplate {

    protected SelectedBar selectedBar;
    protected PhotoAdapter photoAdapter;
    protected TextView selectedCountText;
    /**
     * Checked only when a photo is added. Lowering it below the current count keeps the existing
     * picks and refuses new ones.
     */
    private int maxSelectCount = 9;
    /**
     * Loaded once in onCreate. Grid positions index into this list, so it must not change while
     * the grid shows it.
     */
    private List<Uri> photos;

    public abstract void onPhotosSelected(List<Uri> list);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_selector_common);
        // Without clearing, a new picker would open with the previous picker's selection, since
        // the store is process-wide.
        SelectedPhotoStore.getInstance().clear();
        // Must run before the adapter is created, because getCount reads this list.
        photos = loadPhotos();
        selectedCountText = (TextView) findViewById(R.id.tv_selected_count);
        selectedBar = new SelectedBar(this);
        ((ViewGroup) findViewById(R.id.ly_selected_bar)).addView(selectedBar);
        photoAdapter = new PhotoAdapter();
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setAdapter(photoAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps straight to the photo, matching the adapter's getItem.
                onPhotoClicked(photos.get(position));
            }
        });
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is handed over, so later edits to the store do not change the list the
                // subclass received.
                onPhotosSelected(new ArrayList<>(SelectedPhotoStore.getInstance().getPhotos()));
            }
        });
        // Shows the empty bar and a count of 0 before any tap.
        refresh();
    }

    // The device's images, newest first; when the media store has none, the files of the pictures folder.
    private List<Uri> loadPhotos() {
        List<Uri> list = new ArrayList<>();
        // Only the id column is read, and the newest additions come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row id becomes a content Uri under the images collection, such as id 42
                // appended to EXTERNAL_CONTENT_URI.
                list.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }
        // The fallback runs only when nothing was found, which includes a null cursor.
        if (list.isEmpty()) {
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Subfolders are skipped; the files are not filtered by type.
                    if (file.isFile()) {
                        list.add(Uri.fromFile(file));
                    }
                }
            }
        }
        return list;
    }

    private void onPhotoClicked(Uri uri) {
        // This is the store's live list, so the edits below change the selection directly.
        List<Uri> selected = SelectedPhotoStore.getInstance().getPhotos();
        if (selected.contains(uri)) {
            // Uri compares by its string form, so a tap in the bar removes the same photo that was
            // chosen in the grid.
            selected.remove(uri);
        } else if (selected.size() < maxSelectCount) {
            selected.add(uri);
        } else {
            Toast.makeText(this, String.format(getString(R.string.collage_max_selected), maxSelectCount),
                    Toast.LENGTH_SHORT).show();
            // Nothing changed, so refresh is skipped.
            return;
        }
        refresh();
    }

    /**
     * Rebuilds the whole bar and redraws every grid cell, so the frames always match the store.
     */
    private void refresh() {
        List<Uri> selected = SelectedPhotoStore.getInstance().getPhotos();
        selectedBar.setPhotos(selected);
        photoAdapter.notifyDataSetChanged();
        selectedCountText.setText(String.format(getString(R.string.photoselector_common_photo_selected_number),
                selected.size()));
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Public so that subclasses can override it; both the back button and the system back key come
     * here.
     */
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    /**
     * Square, centre-cropped thumbnail whose image Glide loads asynchronously. The AbsListView
     * layout parameters suit the grid, and SelectedBar replaces them.
     */
    private static ImageView thumbnail(Context context, Uri uri, int size) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        Glide.with(context).load(uri).into(view);
        return view;
    }

    public class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // A selected photo is framed in the selection colour.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Uri uri = photos.get(position);
            // Three cells span the screen width, each a square of widthPixels / 3.
            ImageView view = thumbnail(parent.getContext(), uri, getResources().getDisplayMetrics().widthPixels / 3);
            boolean selected = SelectedPhotoStore.getInstance().getPhotos().contains(uri);
            // The larger padding lets more of the background show, which draws the frame. The
            // values are raw pixels, not dp.
            view.setPadding(selected ? 12 : 2, selected ? 12 : 2, selected ? 12 : 2, selected ? 12 : 2);
            view.setBackgroundColor(getResources().getColor(selected ? R.color.collage_selected : R.color.collage_bg));
            return view;
        }
    }

    // The chosen photos in a row; a tap on one unselects it.
    public class SelectedBar extends LinearLayout {

        public SelectedBar(Context context) {
            super(context);
        }

        /**
         * Removes the previous thumbnails and adds one per selected photo, in the order chosen.
         */
        public void setPhotos(List<Uri> selected) {
            clear();
            int size = getResources().getDimensionPixelSize(R.dimen.collage_selected_size);
            for (final Uri uri : selected) {
                ImageView view = thumbnail(getContext(), uri, size);
                // The bar is a LinearLayout, so the grid's layout parameters are swapped for
                // LinearLayout ones.
                view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo is in the selection, so onPhotoClicked removes it and
                        // refreshes.
                        onPhotoClicked(uri);
                    }
                });
                addView(view);
            }
        }

        public void clear() {
            removeAllViews();
        }
    }
}
