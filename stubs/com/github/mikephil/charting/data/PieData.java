// Stand-in for MPAndroidChart's PieData (library not served): the data set of a PieChart; value text is not drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.c.d;

public class PieData {
    public final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueFormatter(d formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
