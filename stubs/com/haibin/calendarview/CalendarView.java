// Stand-in for haibin CalendarView, <= 3.4.5 API (library not served): shows the week of the selected day in
// a WeekView (the class named by the layout's app:week_view, else the plain one); selecting a day, by tap or
// by moving a week, calls the date listener, and a new year the year listener.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final WeekView week;
    private OnDateSelectedListener dateListener;
    private OnYearChangeListener yearListener;

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String weekClass = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "week_view");
        try {
            week = weekClass == null ? new WeekView(context)
                    : (WeekView) Class.forName(weekClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("week_view " + weekClass, e);
        }
        week.host = this;
        // This stub shows only a single week row; the library's CalendarView also has a month
        // view.
        addView(week);
        show(new Calendar(today, today));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    void select(Calendar day, boolean isClick) {
        int oldYear = week.selected.getYear();
        show(day);
        if (day.getYear() != oldYear && yearListener != null) yearListener.onYearChange(day.getYear());
        if (dateListener != null) dateListener.onDateSelected(day, isClick);
    }

    void move(int days) {
        java.util.Calendar c = week.selected.toJava();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        select(new Calendar(c, today), false);
    }

    private void show(Calendar day) {
        week.selected = day;
        week.days.clear();
        java.util.Calendar c = day.toJava();
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        for (int n = 0; n < 7; n++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            week.days.add(new Calendar(c, today));
        }
        week.invalidate();
    }
}
