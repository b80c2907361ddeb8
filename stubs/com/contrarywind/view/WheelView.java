// Stand-in for WheelView (com.contrarywind, library not served): a wheel of the adapter's items on the
// framework's NumberPicker; it tells its OnItemSelectedListener the index the user turns to.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.a.a;
import com.contrarywind.c.b;

public class WheelView extends NumberPicker {
    private a<?> adapter;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setAdapter(a<?> adapter) {
        this.adapter = adapter;
        String[] items = new String[Math.max(adapter.a(), 1)];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(adapter.a(i));
        }
        setDisplayedValues(null);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public a<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setOnItemSelectedListener(b listener) {
        setOnValueChangedListener((picker, oldIndex, newIndex) -> listener.a(newIndex));
    }
}
