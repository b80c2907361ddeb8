// Stand-in for MPAndroidChart's PieEntry (library not served): the value and label of one slice.
package com.github.mikephil.charting.data;

public class PieEntry {
    public final float value;
    public final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
