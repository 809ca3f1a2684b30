/*
 * Reads every image path and album name from the media store, newest first, and groups the paths
 * by album in the order albums are first met. Albums are therefore ordered by their newest photo,
 * and photos run newest first inside each album. A ViewPager shows one page per album, titled
 * through the tab strip, and each page is a three-column grid of cached thumbnails. A tap passes
 * the photo's file Uri to the subclass through onPhotoSelected.
 */
package com.melralin.snappic.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirino.collagemaker.R;

import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.cache.ImageCache;
import org.photoart.lib.sysphotoselector.BMPagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The device's photos, one tab per album; a tap reports the photo to onPhotoSelected. */
public abstract class SquarePhotoSelectorActivity extends AppCompatActivity {

    protected int functionMode = 1;
    /**
     * LinkedHashMap keeps albums in the order they are first met in the cursor, and the pager's
     * page order follows that.
     */
    private final Map<String, List<String>> albums = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_photo_selector);
        // Albums must load before the adapter is built, because the adapter copies the album names
        // once, when it is created.
        loadAlbums();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AlbumAdapter());
        ((BMPagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);
    }

    private void loadAlbums() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            // A null cursor leaves no albums, so the pager has no pages.
            return;
        }
        while (cursor.moveToNext()) {
            // Column 1 is the album name and column 0 the file path, following the projection
            // order.
            String album = cursor.getString(1);
            // Images with a null album name are grouped under the null key, which LinkedHashMap
            // accepts.
            if (!albums.containsKey(album)) {
                albums.put(album, new ArrayList<String>());
            }
            albums.get(album).add(cursor.getString(0));
        }
        cursor.close();
    }

    protected abstract void onPhotoSelected(Uri uri);

    private class AlbumAdapter extends PagerAdapter {
        /**
         * A snapshot of the names taken when the adapter is built.
         */
        private final List<String> names = new ArrayList<>(albums.keySet());

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return names.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the grid view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final List<String> paths = albums.get(names.get(position));
            GridView grid = new GridView(SquarePhotoSelectorActivity.this);
            grid.setNumColumns(3);
            // Resource id 0 is passed because getView builds its own ImageView and never inflates
            // a layout.
            grid.setAdapter(new ArrayAdapter<String>(SquarePhotoSelectorActivity.this, 0, paths) {
                @Override
                public View getView(int i, View convertView, ViewGroup parent) {
                    // Recycled views are reused, with their size and bitmap reset below.
                    ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                    // The height is a third of the grid's width, so with three columns the cells
                    // come out about square; a 1080-pixel-wide grid gives cells 360 pixels high.
                    image.setLayoutParams(new GridView.LayoutParams(-1, parent.getWidth() / 3));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A thumbnail that is not cached is decoded here, on the main thread.
                    image.setImageBitmap(thumbnail(paths.get(i)));
                    return image;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // The path comes from the media store's data column and is wrapped as a file
                    // Uri.
                    onPhotoSelected(Uri.fromFile(new File(paths.get(i))));
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A returning page is rebuilt from scratch in instantiateItem.
            container.removeView((View) object);
        }
    }

    private Bitmap thumbnail(String path) {
        // The cache is keyed by file path, so a photo is decoded only once while it stays cached.
        Bitmap bitmap = ImageCache.getInstance().get(path);
        if (bitmap == null) {
            // Decoded near 240×240 and scaled to 240; only a non-null result is cached, so a photo
            // that failed is tried again the next time it is shown.
            bitmap = BitmapScaler.scaleBitmap(BitmapScaler.decodeFile(path, 240, 240), 240);
            if (bitmap != null) {
                ImageCache.getInstance().put(path, bitmap);
            }
        }
        return bitmap;
    }
}
