// Stand-in for MPAndroidChart's PercentFormatter (library not served; obfuscated com.github.mikephil.charting.c.d):
// the value format of a PieData; the stand-in chart draws no values.
package com.github.mikephil.charting.c;

public class d {
}
