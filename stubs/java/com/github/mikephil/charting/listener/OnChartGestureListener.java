// Stand-in for MPAndroidChart (not served by Maven Central): the type of the chart's gesture listener.
package com.github.mikephil.charting.listener;

/**
 * Empty here, unlike MPAndroidChart, which declares gesture callbacks such as onChartScale and
 * onChartTranslate.
 */
public interface OnChartGestureListener {
}
