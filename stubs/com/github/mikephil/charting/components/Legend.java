// Stand-in for MPAndroidChart's Legend (library not served): the chart's legend, not drawn.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { EMPTY }

    public void setForm(LegendForm form) {
    }

    public void setEnabled(boolean enabled) {
    }
}
