/*
 * Maps each index of an inclusive integer range to minValue plus the index, formatted with an
 * optional String.format pattern or as a plain integer.
 */
package com.talrazo.hfsmart.spinnerwheel.adapters;

import android.content.Context;

/**
 * 显示 minValue 到 maxValue（含）整数的滚轮适配器，索引 i 对应 minValue + i，按 format 格式化（如 "%02d"）。
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // For example, with minValue 1 and index 6 the value is 7, and "%02d" turns it into
            // "07".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    /**
     * A range of 1 to 12 gives 12 items; a range of 5 to 3 gives 0.
     */
    @Override
    public int getItemsCount() {
        // min 大于 max 时为空
        return Math.max(0, maxValue - minValue + 1);
    }
}
