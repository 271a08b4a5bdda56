/*
 * Formats x axis values as labels from a list, wrapping around by modulo when a value passes the
 * list's end.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class MyXFormatter implements IAxisValueFormatter {

    private List<String> mValues;

    private final static String TAG = "MyXFormatter";

    public MyXFormatter(List<String> values) {
        this.mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        //通过取余实现循环显示x轴对应值
        Log.d(TAG, "----->getFormattedValue: " + value);
        // With 3 labels, 4.0 gives 4 % 3 = 1, the second label; an empty list divides by zero.
        return mValues.get((int) value % mValues.size());
    }
}
