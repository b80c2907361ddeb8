// Stand-in for MPAndroidChart's PieDataSet (library not served): the slices and their colours; the look
// setters (obfuscated letters) are accepted and not drawn.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieDataSet {
    public enum ValuePosition { OUTSIDE_SLICE }

    public final List<PieEntry> entries;
    public List<Integer> colors = Collections.singletonList(0xFF8CEAFF);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    /** setColors */
    public void a(List<Integer> colors) {
        this.colors = colors;
    }

    /** setSliceSpace */
    public void c(float space) {
    }

    /** setSelectionShift */
    public void d(float shift) {
    }

    /** setValueLinePart1OffsetPercentage */
    public void e(float percent) {
    }

    /** setValueLinePart1Length */
    public void f(float length) {
    }

    /** setValueLinePart2Length */
    public void g(float length) {
    }

    /** setYValuePosition */
    public void a(ValuePosition position) {
    }
}
