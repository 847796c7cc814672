/*
 * Feeds a RecyclerView with fixed-size image cells built in code. The constructor picks one of two
 * drawable id arrays and works out the cell size once. Binding then only swaps the image resource
 * in a recycled cell.
 */
package com.midevex.bokeheffect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Square thumbnails of the effect drawables, or of the frame drawables, in list order. The side is
 * a fifth of the smaller of the two screen figures given.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int[] imageResIds;
    private int thumbSize;

    public ImageGridAdapter(Context context, int[] effects, int[] frames, int screenSize, int otherScreenSize, boolean isEffect) {
        this.context = context;
        // Only the chosen array is kept, so the item count and every binding follow it.
        imageResIds = isEffect ? effects : frames;
        // Example: 1080 and 1920 give 1080 / 5 = 216 px per side. Integer division drops any
        // remainder, and the order of the two figures does not matter.
        thumbSize = Math.min(screenSize, otherScreenSize) / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(context);
        thumb.setLayoutParams(new RecyclerView.LayoutParams(thumbSize, thumbSize));
        // 6 px of padding on each side makes the drawn image 12 px narrower and shorter than the
        // cell.
        thumb.setPadding(6, 6, 6, 6);
        // An anonymous holder is enough because binding reaches the ImageView through itemView.
        return new RecyclerView.ViewHolder(thumb) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(imageResIds[position]);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }
}
