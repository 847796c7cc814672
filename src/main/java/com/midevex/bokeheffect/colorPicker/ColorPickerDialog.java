/*
 * Builds its layout in code: a preview strip, then three seek bars from 0 to 255 for red, green
 * and blue, then an OK button. The dialog listens to its own seek bars and rebuilds the colour
 * from all three on every change, so the field always matches the bars. Alpha stays at full
 * throughout.
 */
package com.midevex.bokeheffect.colorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user mix any colour from red, green and blue sliders, starting from the given colour,
 * with a preview of it; OK hands the colour to the listener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * Only the two-argument form is called here, and always with true.
     */
    public interface ColorSelectListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean userSelected);
    }

    private int color;
    /**
     * Index 0 is red, 1 is green and 2 is blue, the same order in which they are added under the
     * preview.
     */
    private SeekBar[] channels = new SeekBar[3];
    private View preview;

    public ColorPickerDialog(Context context, int initialColor, final ColorSelectListener listener) {
        super(context);
        // OR-ing with Color.BLACK sets alpha to 255, so a transparent starting colour still shows
        // in the preview. For example, 0x00FF0010 becomes 0xFFFF0010.
        color = initialColor | Color.BLACK;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        preview.setBackgroundColor(color);
        // The preview is full width and 120 px tall. Because it comes first, the bars are children
        // 1 to 3 and OK is child 4.
        layout.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        int[] values = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            // Progress is set before the listener is attached, so the starting values do not call
            // onProgressChanged.
            channels[i].setProgress(values[i]);
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the colour the bars last produced, or the starting colour with full alpha
                // if no bar moved.
                listener.onColorSelected(color, true);
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reading all three bars, not just the one that moved, keeps the channels in step.
        // fromUser is ignored, so changes made in code update the colour as well. Color.rgb always
        // gives full alpha.
        color = Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
        preview.setBackgroundColor(color);
    }

    /**
     * No work is needed here, since every progress change already updates the colour.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
