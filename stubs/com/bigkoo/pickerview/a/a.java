// Stand-in for Android-PickerView's ArrayWheelAdapter (com.bigkoo.pickerview.a.a): the items of a WheelView.
package com.bigkoo.pickerview.a;

import java.util.List;

public class a<T> {
    private final List<T> items;

    public a(List<T> items) {
        this.items = items;
    }

    /** getItemsCount */
    public int a() {
        return items.size();
    }

    /** getItem: "" outside the list */
    public Object a(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
