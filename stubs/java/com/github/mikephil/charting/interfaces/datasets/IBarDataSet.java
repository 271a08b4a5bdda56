// Stand-in for MPAndroidChart (not served by Maven Central): what the chart reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Colour of the bar at this index (the colours repeat). */
    int getColor(int index);

    int getHighLightColor();

    String getLabel();

    boolean isDrawValuesEnabled();

    /** Legend form size in dp, NaN for the legend's own. */
    float getFormSize();

    /** Legend line width in dp, NaN for the default. */
    float getFormLineWidth();
}
