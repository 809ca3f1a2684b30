/*
 * Feeds a RecyclerView with MagTemplate icons drawn as fixed-size square ImageView tiles.
 * setTemplates swaps in a whole list and redraws it. Each bind loads the icon with Glide and
 * attaches a tap handler that asks MagIconLoader for the download state at the moment of the tap.
 * The DownloadActivity result comes back through the hosting Activity's onActivityResult, so the
 * Context given to the constructor must be an Activity.
 */
package com.mirino.collagemaker.activity.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baiwang.squaremaker.mag.res.model.MagTemplate;
import com.bumptech.glide.Glide;
import com.mirino.collagemaker.activity.theme.download.DownloadActivity;
import com.mirino.libstickercollage.stickervertical.online.manager.MagIconLoader;

import org.photoart.lib.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

// The template strip: a downloaded template is picked at once, another one is downloaded first (request code 1).
public class MagTemplateAdapter extends RecyclerView.Adapter<MagTemplateAdapter.Holder> {
    private Context context;
    private OnTemplateItemClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 until setTemplates runs; after that it is the caller's
     * own list object, not a copy.
     */
    private List<MagTemplate> templates = new ArrayList<MagTemplate>();

    public interface OnTemplateItemClickListener {
        void onTemplateClick(MagTemplate res);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public MagTemplateAdapter(Context context, OnTemplateItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTemplates(List<MagTemplate> templates) {
        this.templates = templates;
        // Every tile is rebound, so the new list shows even when its length is unchanged.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        // Tiles are 100 dp square with an 8 dp gap on the left, converted to pixels for the
        // current screen density.
        int size = DensityUtils.dip2px(context, 100);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.leftMargin = DensityUtils.dip2px(context, 8);
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setBackgroundColor(Color.LTGRAY);
        return new Holder(icon);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MagTemplate template = templates.get(position);
        // The cast holds because onCreateViewHolder makes the item view itself an ImageView.
        Glide.with(context).load(template.getIconUrl()).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on each tap, so a template downloaded after its tile was bound is
                // picked at once on its next tap.
                if (new MagIconLoader(context).isDownloaded(template)) {
                    listener.onTemplateClick(template);
                } else {
                    Intent intent = new Intent(context, DownloadActivity.class);
                    // These are the same extras MagMaterialLib sends: "magres" carries the
                    // template and "theme_activity" says the request came from the theme screen.
                    intent.putExtra("magres", template);
                    intent.putExtra("theme_activity", true);
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}
