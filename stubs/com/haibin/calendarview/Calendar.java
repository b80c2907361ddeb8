// Stand-in for haibin CalendarView's Calendar (library not served): one day of the calendar, with its
// Chinese lunar day (android.icu's ChineseCalendar).
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.io.Serializable;

public class Calendar implements Serializable {
    private final int year, month, day;
    private final String lunar;
    private final boolean currentDay, currentMonth;

    /**
     * Only this package builds days in this stub; the library's Calendar also has a public
     * constructor and setters for its fields.
     */
    Calendar(java.util.Calendar date, java.util.Calendar today) {
        year = date.get(java.util.Calendar.YEAR);
        month = date.get(java.util.Calendar.MONTH) + 1;
        day = date.get(java.util.Calendar.DAY_OF_MONTH);
        currentMonth = year == today.get(java.util.Calendar.YEAR) && month == today.get(java.util.Calendar.MONTH) + 1;
        currentDay = currentMonth && day == today.get(java.util.Calendar.DAY_OF_MONTH);
        ChineseCalendar c = new ChineseCalendar(date.getTime());
        int d = c.get(ChineseCalendar.DAY_OF_MONTH);
        lunar = d == 1 ? (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(c.get(ChineseCalendar.MONTH)) + "月"
                : d == 20 ? "二十" : d == 30 ? "三十" : "" + "初十廿".charAt((d - 1) / 10) + "一二三四五六七八九十".charAt((d - 1) % 10);
    }

    java.util.Calendar toJava() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    public int getYear() {
        return year;
    }

    /** 1..12 */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getLunar() {
        return lunar;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).year == year && ((Calendar) o).month == month && ((Calendar) o).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
