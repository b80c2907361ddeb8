// Stand-in for Android-PickerView's TimePickerBuilder (library not served): collects the options of a
// date/time picker; build() makes the TimePickerView. Obfuscated setters keep the letters the app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Only part of the library's options is kept here: there are no setters for centre-text or divider
 * colours, line spacing, decor view or a custom layout, all of which the library's builder offers.
 */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public boolean[] type = {true, true, true, false, false, false};
    public String submitText = "确定", cancelText = "取消", titleText = "";
    public int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, bgColor = Color.WHITE,
            titleBgColor = 0xFFF5F5F5, titleColor = Color.BLACK, titleSize = 18, contentSize = 18;
    public boolean dialog, cyclic, outSideCancelable = true;
    public Calendar date, startDate, endDate;
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder a(boolean[] type) {
        return setType(type);
    }

    /** setSubmitText */
    public TimePickerBuilder a(String text) {
        submitText = text;
        return this;
    }

    /** setCancelText */
    public TimePickerBuilder b(String text) {
        cancelText = text;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        return b(text);
    }

    /** setTitleText */
    public TimePickerBuilder c(String text) {
        titleText = text;
        return this;
    }

    /** setSubmitColor */
    public TimePickerBuilder a(int color) {
        submitColor = color;
        return this;
    }

    /** setCancelColor */
    public TimePickerBuilder b(int color) {
        cancelColor = color;
        return this;
    }

    /** setBgColor */
    public TimePickerBuilder c(int color) {
        bgColor = color;
        return this;
    }

    /** setTitleBgColor */
    public TimePickerBuilder d(int color) {
        titleBgColor = color;
        return this;
    }

    /** setTitleColor */
    public TimePickerBuilder e(int color) {
        titleColor = color;
        return this;
    }

    /** setTitleSize (sp) */
    public TimePickerBuilder f(int size) {
        titleSize = size;
        return this;
    }

    /** setContentTextSize (sp) */
    public TimePickerBuilder g(int size) {
        contentSize = size;
        return this;
    }

    /** isDialog: centred dialog instead of a sheet at the bottom */
    public TimePickerBuilder a(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    /** isCyclic */
    public TimePickerBuilder b(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** setOutSideCancelable */
    public TimePickerBuilder c(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    /** isCenterLabel: here every value carries its label, whatever the flag. */
    public TimePickerBuilder d(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder a(Calendar date) {
        return setDate(date);
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder a(Calendar startDate, Calendar endDate) {
        return setRangDate(startDate, endDate);
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder a(String year, String month, String day, String hours, String mins, String seconds) {
        return setLabel(year, month, day, hours, mins, seconds);
    }

    public com.bigkoo.pickerview.f.b build() {
        return new com.bigkoo.pickerview.f.b(this);
    }

    public com.bigkoo.pickerview.f.b a() {
        return build();
    }
}
