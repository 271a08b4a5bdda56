// Stand-in for MPAndroidChart (not served by Maven Central): the easing choices of the chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    /** Linear is the only easing the chart stand-in offers. */
    public enum EasingOption { Linear }
}
