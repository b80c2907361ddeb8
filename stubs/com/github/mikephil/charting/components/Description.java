// Stand-in for MPAndroidChart's Description (library not served): the chart's description label, not drawn.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
