/*
 * Week row renderer for the calendarview library's WeekView. It draws each day as a circle of
 * fixed radius with the day number on top, and picks the text paint by selection, scheme and
 * current-day state.
 */
package com.zt.ztlibrary.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class SimpleWeekView extends WeekView {

    private int radius;

    public SimpleWeekView(Context context) {
        super(context);

        // 兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
    }

    @Override
    protected void a() {
        // Integer math: with q = 100 and p = 80, the min is 80, 80 / 5 = 16, times 2 is 32, and
        // minus 5 gives a radius of 27.
        radius = Math.min(q, p) / 5 * 2 - 5;
        h.setStyle(Paint.Style.FILL);
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The circle is centred at x + q / 2, p / 2 with the radius computed in a(), and the
        // method returns false.
        canvas.drawCircle(x + q / 2, p / 2, radius, this.i);
        return false;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + q / 2, p / 2, radius, h);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar,
                             int x, boolean hasScheme, boolean isSelected) {
        float baselineY = r;
        int cx = x + q / 2;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    k);
        } else if (hasScheme) {
            j.setColor(0xFFFFFFFF);
            // Paint j is set to white before drawing, and the current day still uses paint l.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? j : j);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? b : b);
        }

    }


}
