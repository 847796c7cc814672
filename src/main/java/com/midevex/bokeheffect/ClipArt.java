/*
 * Wraps a bitmap in a padded frame that moves with one finger, and tracks the last-touched
 * instance in a static field shared by all instances. A touch first clears the mark on the
 * previous current instance, then marks this one and passes the event on to be dragged.
 */
package com.midevex.bokeheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A piece of art (the text bitmap) laid on the picture. A touch moves it with the finger and makes
 * it the current one, which shows a selection mark around it.
 */
public class ClipArt extends FrameLayout {

    /**
     * The clip art touched last.
     */
    public static ClipArt current;
    /**
     * Built with pinchZoom false, so two-finger moves leave the size unchanged and only dragging
     * applies.
     */
    private final GalleryTouchListener dragger = new GalleryTouchListener(false);
    private final GradientDrawable selectionMark = new GradientDrawable();

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        addView(image);
        // The 4 px padding leaves a border where the background shows, so the 2 px dashed stroke
        // (8 px dashes, 6 px gaps) surrounds the image.
        setPadding(4, 4, 4, 4);
        selectionMark.setStroke(2, Color.WHITE, 8, 6);
    }

    /**
     * Hides the selection mark, so that a saved picture shows none.
     */
    public static void disableAll() {
        // current stays set after this. A later touch on the same clip art therefore only shows
        // its mark again.
        if (current != null)
            current.setBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mark is set again on every event, even when this view is already current.
        if (current != this) {
            disableAll();
            current = this;
        }
        setBackground(selectionMark);
        // Hands the event to the shared drag logic, which moves this view by changing its own
        // margins.
        return dragger.onTouch(this, event);
    }
}
