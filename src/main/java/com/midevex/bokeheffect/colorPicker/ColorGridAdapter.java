/*
 * Builds square colour cells in code from an array of colour strings, one cell per entry. Every
 * entry except the first must parse with Color.parseColor. The first entry is never parsed,
 * because that slot always shows the picker label.
 */
package com.midevex.bokeheffect.colorPicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Square colour swatches, an eighth of the screen width each. Slot 0 has no colour code: it opens
 * the colour picker, so it shows the word "Pick" instead of a colour.
 */
public class ColorGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String[] colors;
    private int swatchSize;

    public ColorGridAdapter(Context context, String[] colors, int screenWidth, int screenHeight) {
        this.context = context;
        this.colors = colors;
        // Example: a width of 1080 gives 135 px swatches.
        swatchSize = screenWidth / 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView swatch = new TextView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(swatchSize, swatchSize);
        // The 4 px margins add gaps outside the swatch size, so each row takes 8 px more than the
        // swatches alone.
        params.setMargins(4, 4, 4, 4);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        swatch.setTextColor(Color.BLACK);
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView swatch = (TextView) holder.itemView;
        // Both the label and the colour are set on every bind because views are recycled. A view
        // reused from slot 0 has to lose its label.
        swatch.setText(position == 0 ? "Pick" : "");
        // parseColor throws IllegalArgumentException for an entry it cannot read, such as one
        // without a leading '#'.
        swatch.setBackgroundColor(position == 0 ? Color.LTGRAY : Color.parseColor(colors[position]));
    }

    @Override
    public int getItemCount() {
        // Slot 0 is counted too, so the array's first element stands for the picker.
        return colors.length;
    }
}
