/*
 * Records finger strokes into an off-screen bitmap the size of the view and paints that bitmap on
 * every draw. A new bitmap and canvas, wiped white, are made whenever the size changes, so earlier
 * strokes are lost then. Each move draws a straight segment from the last touched point, which is
 * kept across events and reset to 0,0 by clear().
 */
package com.zt.ztlibrary.View.signatureView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad to sign on with a finger. getLastX() stays 0 until something is drawn; saveToFile
 * writes the signature as a PNG on white.
 */
public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastX;
    private float lastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getLastX() {
        return lastX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        clear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A move joins the previous point to this one, while a down only records its point, so
        // each stroke starts where the finger landed. Before the first layout canvas is null and
        // touches are only tracked.
        if (event.getAction() == MotionEvent.ACTION_MOVE && canvas != null) {
            canvas.drawLine(lastX, lastY, x, y, paint);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /** Wipes the pad. */
    public void clear() {
        lastX = 0;
        lastY = 0;
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
        }
        invalidate();
    }

    /**
     * Needs the view to have been laid out, because bitmap is created in onSizeChanged. The whole
     * PNG is built in memory first; a write failure is only printed, and the caller is not told.
     */
    public void saveToFile(String path) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(path)) {
            png.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
