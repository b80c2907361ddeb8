package com.zt.ztlibrary.View.smoothImageView;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * An image view that, when first laid out, grows from the rectangle the image had on the
 * screen before (setOriginalRect) to its own bounds.
 */
public class SmoothImageView extends PhotoView {
    private int originalLeft;
    private int originalTop;
    private int originalWidth;
    private int originalHeight;
    private boolean zoomed;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image's former place on the screen: left, top, width and height in px. */
    public void setOriginalRect(int left, int top, int width, int height) {
        originalLeft = left;
        originalTop = top;
        originalWidth = width;
        originalHeight = height;
    }

    /** Drops any zoom in progress and shows the view at its own bounds. */
    public void resetState() {
        animate().cancel();
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomed || originalWidth <= 0 || originalHeight <= 0 || w == 0 || h == 0) {
            return;
        }
        zoomed = true;
        int[] at = new int[2];
        getLocationOnScreen(at);
        setPivotX(0);
        setPivotY(0);
        setScaleX(originalWidth / (float) w);
        setScaleY(originalHeight / (float) h);
        setTranslationX(originalLeft - at[0]);
        setTranslationY(originalTop - at[1]);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
    }
}
