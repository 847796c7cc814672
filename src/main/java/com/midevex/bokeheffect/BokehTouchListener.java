/*
 * Puts the drag and pinch handler behind an on/off flag that is fixed when the listener is built.
 */
package com.midevex.bokeheffect;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags and pinch-scales the bokeh overlay while enabled; disabled, it takes no touch, so touches
 * reach the photo below.
 */
public class BokehTouchListener extends GalleryTouchListener {

    private final boolean enabled;

    public BokehTouchListener(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false while disabled lets the touch fall through to views beneath. The flag is
        // final, so changing it means attaching a new listener.
        return enabled && super.onTouch(view, event);
    }
}
