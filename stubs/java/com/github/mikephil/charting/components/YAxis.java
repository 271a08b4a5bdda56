// Stand-in for MPAndroidChart (not served by Maven Central): a y axis, its labels outside the chart area.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * MPAndroidChart also offers INSIDE_CHART.
     */
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceTop = 10f;

    public YAxis() {
        mYOffset = 0f;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    /** Space above the highest value, in percent of the axis range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }
}
