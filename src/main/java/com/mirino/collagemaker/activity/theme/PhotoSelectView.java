/*
 * Builds the photo panel: a top bar with a strip of slots plus gallery and close buttons, and
 * below it a four-column grid of the device's images. uris and bitmaps are parallel lists with one
 * entry per slot, and current is the slot the next photo goes into. setPhotosCount must run first,
 * because setPhoto does nothing while there are no slots. A photo arrives either from a grid tap
 * or from the system picker, whose result the host Activity has to forward to
 * handleActivityResult. Each change is reported to the listener through onPhotosChanged.
 */
package com.mirino.collagemaker.activity.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirino.collagemaker.R;

import org.photoart.lib.util.DensityUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// The photo panel: one slot per cell above the device's photos; a picked photo fills the current slot.
public class PhotoSelectView extends LinearLayout {
    /**
     * handleActivityResult acts only on results that carry this request code.
     */
    public static final int REQUEST_PICK = 65285;
    /**
     * Index i in uris and in bitmaps both describe slot i, and null marks an empty slot.
     */
    private List<Uri> uris = new ArrayList<Uri>();
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Filled once in the constructor, newest first, and not reloaded afterwards.
     */
    private List<Uri> devicePhotos = new ArrayList<Uri>();
    private LinearLayout slots;
    /**
     * When there are no slots this is left at 0; setPhoto then returns before using it.
     */
    private int current;
    private OnPhotoSelectViewClickListener listener;

    public interface OnPhotoSelectViewClickListener {
        void onPhotosChanged(List<Uri> uris, List<Bitmap> bitmaps, View item, int index);

        void onClose();
    }

    public PhotoSelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        slots = new LinearLayout(context);
        // The slot strip takes all width the two buttons leave free.
        bar.addView(slots, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bar.addView(button(R.string.theme_photo_gallery, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back to the Activity, not to this view, hence
                // handleActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK);
            }
        }));
        bar.addView(button(R.string.theme_tool_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        }));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 60)));
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        // Runs before the adapter is set, so the first getCount already sees the loaded list.
        loadDevicePhotos();
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return devicePhotos.size();
            }

            @Override
            public Object getItem(int position) {
                return devicePhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused and only its image is reloaded.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(getContext(), 80)));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(devicePhotos.get(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped grid cell, not a slot, is what reaches the listener as the item view.
                setPhoto(devicePhotos.get(position), view);
            }
        });
        // Height 0 with weight 1 lets the grid fill everything below the 60 dp bar.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView button(int text, OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(20, 0, 20, 0);
        button.setOnClickListener(click);
        return button;
    }

    private void loadDevicePhotos() {
        try {
            // Only the _ID column is read; each id is appended to the media content URI to form
            // the image URI.
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                devicePhotos.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void setOnPhotoSelectViewClickListener(OnPhotoSelectViewClickListener listener) {
        this.listener = listener;
    }

    // keeps the photos of the first count slots, moves to the first empty one and tells the collage
    public void setPhotosCount(int count) {
        while (uris.size() < count) {
            uris.add(null);
            bitmaps.add(null);
        }
        // remove(count) takes off the last entry on each pass; for example, slots [a, b, c] with
        // count 2 lose only c, and count 4 appends nulls instead.
        while (uris.size() > count) {
            uris.remove(count);
            bitmaps.remove(count);
        }
        // For example [a, null, b] gives 1, the first empty slot; a full list [a, b] with current
        // 5 is clamped to 1; count 0 gives 0.
        current = uris.contains(null) ? uris.indexOf(null) : Math.max(0, Math.min(current, count - 1));
        // The strip is rebuilt from scratch, showing the bitmaps that were kept.
        slots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView slot = new ImageView(getContext());
            slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.setImageBitmap(bitmaps.get(i));
            int size = DensityUtils.dip2px(getContext(), 50);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = DensityUtils.dip2px(getContext(), 5);
            slots.addView(slot, params);
        }
        markCurrent();
        if (listener != null) {
            // A null view and index -1 mean the whole list changed rather than a single slot.
            listener.onPhotosChanged(uris, bitmaps, null, -1);
        }
    }

    private void markCurrent() {
        for (int i = 0; i < slots.getChildCount(); i++) {
            // The 4 px padding lets the background show as a frame: theme color around the current
            // slot, light gray around the others.
            slots.getChildAt(i).setBackgroundColor(i == current ? getResources().getColor(R.color.app_theme_color)
                    : Color.LTGRAY);
            slots.getChildAt(i).setPadding(4, 4, 4, 4);
        }
    }

    public void updateContentIndex(int index, int count) {
        // The index is not range-checked here; the next photo goes into this slot.
        current = index;
        markCurrent();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            // The photo goes into the current slot, and that slot's own view is passed on as the
            // item.
            setPhoto(data.getData(), slots.getChildAt(current));
        }
    }

    // puts the photo in the current slot, then moves on to the next empty slot
    private void setPhoto(Uri uri, View item) {
        Bitmap bitmap = decode(uri);
        // A photo that cannot be decoded, or a panel with no slots, leaves every slot and the mark
        // unchanged.
        if (bitmap == null || uris.isEmpty()) {
            return;
        }
        int index = current;
        uris.set(index, uri);
        bitmaps.set(index, bitmap);
        ((ImageView) slots.getChildAt(index)).setImageBitmap(bitmap);
        // The search starts right after the filled slot and wraps around; for example with 3
        // slots, index 1 and uris [a, b, null], i = 1 finds slot 2. If every slot is full, the
        // loop reaches i = size, which is the filled slot itself and not null, so current is left
        // unchanged.
        for (int i = 1; i <= uris.size(); i++) {
            if (uris.get((index + i) % uris.size()) == null) {
                current = (index + i) % uris.size();
                break;
            }
        }
        markCurrent();
        if (listener != null) {
            listener.onPhotosChanged(uris, bitmaps, item, index);
        }
    }

    // decoded at most about 1024 px on its longer side
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the image size, and it consumes its stream, so the second
            // pass opens the URI again.
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // The sample size doubles until the longer side divided by it is at most 1024; a 4000
            // x 3000 image goes 1 to 2 to 4 and is decoded at 1000 x 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the lists are cleared; the slot views keep their images until setPhotosCount rebuilds
     * them.
     */
    public void dispose() {
        uris.clear();
        bitmaps.clear();
    }
}
