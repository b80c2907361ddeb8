// Stand-in for haibin CalendarView's WeekView (library not served): one row of the seven days of a week,
// Sunday first. Subclasses override the drawing hooks and read the paints and sizes under the obfuscated
// names the app uses; a tap selects a day, a horizontal fling moves a week.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WeekView extends View {
    /** mCurMonthTextPaint */
    protected Paint b = paint(0xFF333333);
    /** mSchemePaint */
    protected Paint h = paint(0xFFFF7F50);
    /** mSelectedPaint */
    protected Paint i = paint(0xFF3F8CF7);
    /** mSchemeTextPaint */
    protected Paint j = paint(0xFFFFFFFF);
    /** mSelectTextPaint */
    protected Paint k = paint(0xFFFFFFFF);
    /** mCurDayTextPaint */
    protected Paint l = paint(0xFFFF3B30);
    /** mItemHeight, mItemWidth */
    protected int p, q;
    /** mTextBaseLine */
    protected float r;
    final List<Calendar> days = new ArrayList<>();
    Calendar selected;
    CalendarView host;
    private final GestureDetector gestures;

    public WeekView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        p = (int) (50 * density);
        for (Paint paint : new Paint[]{b, j, k, l}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(16 * density);
        }
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = q == 0 ? -1 : (int) (e.getX() / q);
                if (host != null && index >= 0 && index < days.size()) host.select(days.get(index), true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (host != null && Math.abs(vx) > Math.abs(vy)) host.move(vx < 0 ? 7 : -7);
                return true;
            }
        });
    }

    private static Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), p);
    }

    @Override
    protected void onSizeChanged(int w, int height, int oldw, int oldh) {
        q = w / 7;
        Paint.FontMetrics m = b.getFontMetrics();
        r = p / 2f - (m.ascent + m.descent) / 2;
        a();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int n = 0; n < days.size(); n++) {
            Calendar day = days.get(n);
            boolean isSelected = day.equals(selected);
            // The library's WeekView is abstract and leaves these drawing hooks to subclasses, and
            // it uses onDrawSelected's result to decide whether a scheme is drawn; this stub gives
            // default drawing and ignores that result.
            if (isSelected) a(canvas, day, n * q, false);
            a(canvas, day, n * q, false, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    /** onPreviewHook: the sizes are known. */
    protected void a() {
    }

    /** onDrawSelected */
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q / 2f, p / 2f, Math.min(p, q) / 3f, i);
        return false;
    }

    /** onDrawScheme; no caller marks schemes, so nothing calls it. */
    protected void a(Canvas canvas, Calendar calendar, int x) {
    }

    /** onDrawText */
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + q / 2f, r, isSelected ? k : calendar.isCurrentDay() ? l : b);
    }
}
