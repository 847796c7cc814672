/*
 * Turns raw touch events into new layout params for the touched view. ACTION_POINTER_DOWN records
 * the geometry and finger spacing, later two-finger moves scale from that record, and one-finger
 * moves shift the view by the screen-coordinate change since the previous event. The gesture state
 * lives in instance fields, so one instance follows one gesture at a time. The parent must give
 * the view MarginLayoutParams, or the cast fails.
 */
package com.midevex.bokeheffect;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drags a view with one finger and pinch-zooms it with two, by changing its margins and size in
 * its parent, so that new MATCH_PARENT layout params put it back where it started.
 */
public class GalleryTouchListener implements View.OnTouchListener {

    private final boolean pinchZoom;
    /**
     * lastX and lastY hold the previous event's screen position. startSpacing and the start fields
     * hold the record taken when the latest extra finger came down.
     */
    private float lastX, lastY, startSpacing;
    private int startLeft, startTop, startWidth, startHeight;
    /**
     * True only when the previous event was a one-finger event other than ACTION_UP. This way a
     * move is applied only when lastX and lastY came from the same finger.
     */
    private boolean dragging;

    public GalleryTouchListener() {
        this(true);
    }

    /**
     * With pinchZoom false, two fingers do nothing and the view is only dragged.
     */
    GalleryTouchListener(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger coming down records a new base, so scaling continues from the
                // current size.
                startSpacing = spacing(event);
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                // Uses the measured size rather than params.width, which can still be MATCH_PARENT
                // (a negative constant) before the first pinch or drag.
                startWidth = view.getWidth();
                startHeight = view.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A startSpacing of 0, such as two fingers on the same spot, would divide by
                    // zero, so the move is ignored.
                    if (pinchZoom && startSpacing > 0) {
                        // Grows or shrinks about the centre it had when the second finger came down.
                        float scale = spacing(event) / startSpacing;
                        // Example: width 300 with fingers going from 40 to 80 px apart gives scale
                        // 2 and width 600. The left margin becomes startLeft - 150, so the centre
                        // stays where it was.
                        int width = (int) (startWidth * scale), height = (int) (startHeight * scale);
                        place(view, startLeft - (width - startWidth) / 2, startTop - (height - startHeight) / 2, width, height);
                    }
                } else if (dragging) {
                    // Screen coordinates are used because the view moves under the finger, and
                    // view-relative positions would shift with it. Example: margin 30 and a 10 px
                    // move to the right gives 40.
                    place(view, params.leftMargin + (int) (event.getRawX() - lastX),
                            params.topMargin + (int) (event.getRawY() - lastY), view.getWidth(), view.getHeight());
                }
                break;
        }
        // After a pinch the remaining finger starts a new drag from where it is.
        dragging = event.getPointerCount() == 1 && event.getActionMasked() != MotionEvent.ACTION_UP;
        // Recorded on every event, pinch events included, so the next one-finger event measures
        // from the latest position.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Distance between pointers 0 and 1 in view coordinates. It is only called on events that
        // carry at least two pointers.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static void place(View view, int left, int top, int width, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = left;
        params.topMargin = top;
        // Negative far margins keep the parent from squeezing a view moved or grown past its edge.
        params.rightMargin = -left - width;
        params.bottomMargin = -top - height;
        // Setting the params again asks the parent for a new layout, which is what makes the
        // change visible.
        view.setLayoutParams(params);
    }
}
