package com.talrazo.hfsmart.onedev.jb;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * @Class MyAxisValueFormatter
 * @Description 格式化纵坐标的浮点数数据
 */
public class MyAxisValueFormatter implements IAxisValueFormatter
{

    private DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        // Always shows exactly one decimal place with thousands grouping. For example, 1234.56 is
        // shown as "1,234.6" under a comma-grouping locale.
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        return mFormat.format(value)+"";
    }


}
