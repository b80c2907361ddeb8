// Stand-in for Android-PickerView's TimePickerView (library not served): a dialog with a title bar (cancel,
// title, submit) and a WheelView for each shown field of year..second; submit calls the listener back with
// the chosen date, kept within the builder's range.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder o;
    private final Calendar date = Calendar.getInstance();
    private final WheelView[] wheels = new WheelView[6];
    private final int[] min = new int[6];

    public TimePickerView(TimePickerBuilder options) {
        o = options;
        if (o.date != null) setDate(o.date);
    }

    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date.getTimeInMillis());
    }

    public void a(Calendar date) {
        setDate(date);
    }

    /** show */
    public void c() {
        Dialog dialog = new Dialog(o.context);
        LinearLayout root = new LinearLayout(o.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(o.bgColor);
        LinearLayout bar = new LinearLayout(o.context);
        bar.setBackgroundColor(o.titleBgColor);
        TextView cancel = text(bar, o.cancelText, o.cancelColor, 0);
        text(bar, o.titleText, o.titleColor, 1);
        TextView submit = text(bar, o.submitText, o.submitColor, 0);
        root.addView(bar);
        LinearLayout row = new LinearLayout(o.context);
        root.addView(row);
        // Only the year wheel follows the builder's range in this stub, and a date outside the
        // range is clamped on submit; the library also narrows the month and day wheels at the
        // start and end of the range.
        int startYear = o.startDate != null ? o.startDate.get(Calendar.YEAR) : 1900;
        int endYear = o.endDate != null ? o.endDate.get(Calendar.YEAR) : 2100;
        int[] max = {endYear, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (!o.type[i]) continue;
            min[i] = i == 0 ? startYear : i < 3 ? 1 : 0;
            wheels[i] = new WheelView(o.context);
            wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, o.contentSize,
                    o.context.getResources().getDisplayMetrics()));
            fill(i, max[i]);
            wheels[i].setCyclic(o.cyclic);
            wheels[i].setCurrentItem(date.get(FIELDS[i]) + (i == 1 ? 1 : 0) - min[i]);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (wheels[2] != null) {
            if (wheels[0] != null) wheels[0].setOnItemSelectedListener(index -> fill(2, chosen().getActualMaximum(Calendar.DAY_OF_MONTH)));
            if (wheels[1] != null) wheels[1].setOnItemSelectedListener(index -> fill(2, chosen().getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar c = chosen();
            if (o.startDate != null && c.before(o.startDate)) c.setTimeInMillis(o.startDate.getTimeInMillis());
            if (o.endDate != null && c.after(o.endDate)) c.setTimeInMillis(o.endDate.getTimeInMillis());
            date.setTimeInMillis(c.getTimeInMillis());
            dialog.dismiss();
            o.listener.onTimeSelect(c.getTime(), v);
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(o.outSideCancelable);
        // Outside dialog mode the library adds the picker to the activity's decor view; this stub
        // always opens a Dialog, here pinned to the bottom at full width.
        if (!o.dialog) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** The date of the wheels; hidden fields keep the set date's. The day goes last, within the month. */
    private Calendar chosen() {
        Calendar c = (Calendar) date.clone();
        int day = wheels[2] != null ? min[2] + wheels[2].getCurrentItem() : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) c.set(FIELDS[i], min[i] + wheels[i].getCurrentItem() - (i == 1 ? 1 : 0));
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void fill(int i, int max) {
        List<String> items = new ArrayList<>();
        for (int v = min[i]; v <= max; v++) items.add(v + o.labels[i]);
        wheels[i].setAdapter(new com.bigkoo.pickerview.a.a<>(items));
    }

    private TextView text(LinearLayout bar, String s, int color, float weight) {
        TextView t = new TextView(o.context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(o.titleSize);
        t.setGravity(Gravity.CENTER);
        int pad = (int) (12 * o.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        bar.addView(t, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return t;
    }
}
