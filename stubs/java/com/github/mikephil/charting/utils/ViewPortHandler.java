// Stand-in for MPAndroidChart (not served by Maven Central): holds the chart's zoom and horizontal scroll.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final float[] mValues = new float[9];
    private float mContentWidth;

    public ViewPortHandler() {
        mMatrixTouch.getValues(mValues);
    }

    /**
     * Takes a new zoom/scroll matrix. The zoom never goes below 1 and the scroll keeps the zoomed
     * content covering the chart area.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        mMatrixTouch.getValues(mValues);
        mValues[Matrix.MSCALE_X] = Math.max(1f, mValues[Matrix.MSCALE_X]);
        mValues[Matrix.MSCALE_Y] = Math.max(1f, mValues[Matrix.MSCALE_Y]);
        float minTrans = -mContentWidth * (mValues[Matrix.MSCALE_X] - 1f);
        mValues[Matrix.MTRANS_X] = Math.min(0f, Math.max(minTrans, mValues[Matrix.MTRANS_X]));
        // Vertical scroll is always dropped here, while MPAndroidChart clamps it within the
        // content like the horizontal one.
        mValues[Matrix.MTRANS_Y] = 0f;
        mMatrixTouch.setValues(mValues);
        if (invalidate) {
            chart.invalidate();
        }
        return mMatrixTouch;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    /** Called by the chart with the width of its drawing area. */
    public void setContentWidth(float width) {
        if (width != mContentWidth) {
            mContentWidth = width;
            refresh(new Matrix(mMatrixTouch), null, false);
        }
    }

    public float getScaleX() {
        return mValues[Matrix.MSCALE_X];
    }

    public float getScaleY() {
        return mValues[Matrix.MSCALE_Y];
    }

    public float getTransX() {
        return mValues[Matrix.MTRANS_X];
    }
}
