/*
 * A surface view that follows the finger, moving by how far the touch travels between events.
 */
package com.zt.ztlibrary.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/** A small video preview surface that the user can drag around. */
public class DragSurfaceView extends SurfaceView {
    private float lastX;
    private float lastY;

    public DragSurfaceView(Context context) {
        super(context);
    }

    public DragSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because the view's own coordinates shift as it moves. A
        // move from raw x 100 to 130 adds 30 to its x.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
