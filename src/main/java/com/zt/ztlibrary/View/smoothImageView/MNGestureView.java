/*
 * Lets touches reach its children until they become a mostly downward drag, then takes them over,
 * follows the finger and reports the distance. onInterceptTouchEvent records the down point and
 * decides when to take over. onTouchEvent measures every later event against that same raw screen
 * point.
 */
package com.zt.ztlibrary.View.smoothImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Lets the user drag its content down to close an image browser. A drag further than a quarter
 * of the height exits; a shorter one springs back.
 */
public class MNGestureView extends RelativeLayout {
    public interface OnSwipeListener {
        void onSwipeExit();

        void onSwipeReset();

        void onSwipeProgress(float progress);
    }

    private OnSwipeListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public MNGestureView(Context context) {
        super(context);
    }

    public MNGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1) {
            float dy = ev.getRawY() - downY;
            // Takes over only past 30 px down and with at least twice as much down as sideways.
            // For example, 40 down and 15 across gives 40 > 30 and 40 > 30, so it is a drag; 40
            // down and 25 across gives 40 < 50, so it is not. Multi-finger moves leave the flag as
            // it was.
            dragging = dy > 30 && dy > 2 * Math.abs(ev.getRawX() - downX);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getRawY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The view is clamped so it never moves above its start. The listener still gets
                // the raw distance in px, which is negative when the finger is above the down
                // point.
                setTranslationY(Math.max(0, dy));
                if (listener != null) {
                    listener.onSwipeProgress(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0);
                if (listener != null) {
                    // The view snaps back first in both cases. For a 1600 px tall view the exit
                    // needs more than 400 px; a cancel is judged the same way as a lift.
                    if (dy > getHeight() / 4f) {
                        listener.onSwipeExit();
                    } else {
                        listener.onSwipeReset();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
