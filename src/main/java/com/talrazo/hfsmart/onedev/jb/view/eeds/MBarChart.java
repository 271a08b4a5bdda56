/*
 * Extends the chart library's BarChart to show one colored bar series whose x positions are
 * indexes into a list of label strings. A caller passes entries, color and labels to
 * setBarDataSet, which builds the data set, installs the label formatter and scales the viewport
 * by bar count. Fewer than ten bars are squeezed toward the left and narrowed; ten or more are
 * zoomed so about ten fit on screen. Only after that does it apply the display effects and the
 * axis and legend styling.
 */
package com.talrazo.hfsmart.onedev.jb.view.eeds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.List;

/**
 * 柱状图
 */

public class MBarChart extends BarChart {
    private BarChart mbarChart;
    private float scalePercent = 0.1f;    //图表缩放因子，使每组个数在不同的条数都适应

    public MBarChart(Context context) {
        super(context);
    }

    public MBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Styles the axes, legend and description; setBarDataSet calls it after setData, so these
     * settings hold for the chart that was just loaded.
     */
    private void initSetting() {
        XAxis mXaxis = mXAxis;
        mXaxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴在底部
        mXaxis.setGranularity(1f);//X轴最小间隔为1
        // With granularity 1 the axis shows at most eleven labels, one per whole-number bar index.
        mXaxis.setLabelCount(11);//x轴的条目
        mXaxis.setTextSize(8);
        mXaxis.setLabelRotationAngle(90);
        mAxisLeft.setAxisMinimum(0f);
        mAxisRight.setAxisMinimum(0f);
        mAxisRight.enableGridDashedLine(10, 10, 10);
        mXaxis.setDrawAxisLine(true);
        mXaxis.setDrawGridLines(false);     //是否绘制网格
        mXaxis.setGridColor(Color.TRANSPARENT);
        mAxisRight.setDrawAxisLine(false);
        mAxisLeft.setDrawGridLines(false);  //y轴左侧不绘制网格线
        mAxisRight.setDrawGridLines(false); //y轴右侧不绘制网格线
        mAxisRight.setEnabled(false);       //y轴右侧不显示

        mLegend.setForm(Legend.LegendForm.LINE);    //图例样式
        // Text size zero, together with the empty data set label and zero form size below, leaves
        // the legend without visible text or shape.
        mLegend.setTextSize(0f);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setDrawInside(false);

        mDescription.setEnabled(false);
        setDescription(mDescription);
        invalidate();
    }


    /**
     * grapSize is the number of bars and picks the viewport scaling; colorStr must be a color
     * string that Color.parseColor accepts.
     */
    public void setBarDataSet(Context context, String colorStr, int grapSize, List<BarEntry> barEntries, List<String> xValue) {
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColor(Color.parseColor(colorStr));//设定柱体颜色
        barDataSet.setHighLightColor(Color.parseColor("#00BFFF"));//设定柱体点击时变化的颜色
        barDataSet.setFormLineWidth(0f);
        barDataSet.setFormSize(0f);
        barDataSet.setDrawValues(true);

        BarData data = new BarData(barDataSet);
        data.setValueTextSize(10f);

        invalidate();
        MyXAxisValueFormatter formatter = new MyXAxisValueFormatter(xValue);
        //直方图横坐标
        getXAxis().setValueFormatter(formatter);

        //当条目不足的时候，要向左并排显示，不能向两边平均显示，因此设置mChart的视图矩阵，以达成这个目的
        if (grapSize < 10) {
            Matrix m = new Matrix();
            // Example: grapSize 4 gives scale 0.4, so the x axis shrinks to 40% of the view and
            // the bars sit at the left, with bar width also 0.4.
            float scale = grapSize / 10f;
            m.postScale(scale, 1f);
            getViewPortHandler().refresh(m, this, false);
            data.setBarWidth(scale);
            setData(data);
            invalidate();
        } else {
            setData(data);
            setChartData(grapSize);
            invalidate();
        }

        //图表功能定制
        setChartEffect();
        // Runs after setChartEffect, so the axis minimums and the disabled right axis apply on top
        // of the animated data.
        initSetting();
        invalidate();
    }

    /**
     * 图表效果
     */
    private void setChartEffect() {
//        禁止缩放
        setScaleXEnabled(false);
        setScaleYEnabled(false);
        // Turns off pinch zoom, so the zoom set by the viewport matrix in setBarDataSet stays
        // fixed.
        setScaleEnabled(false);

        setBackgroundColor(Color.WHITE);
//        设定背景是否显示网格条目
        setDrawGridBackground(false);
        setDrawBorders(false);
        setDrawBarShadow(false);
//          设定是否对每个高亮值绘制（对点的高亮）
        setHighlightFullBarEnabled(false);
//        设定是否绘制阴影（整个柱体背景）
        setDrawBarShadow(false);

//        设定坐标开始绘制的动画
        animateY(1000, Easing.EasingOption.Linear);
        animateX(1000, Easing.EasingOption.Linear);
        invalidate();
    }

    /**
     * Example: 20 bars give an x scale of 20 × 0.1 = 2, so half the bars, about ten, are visible
     * at once.
     */
    private void setChartData(int grapSize) {
        Matrix m = new Matrix();
        m.postScale(scaleNum(grapSize), 1f);
        getViewPortHandler().refresh(m, this, false);
        invalidate();
    }

    private float scaleNum(int grapSize) {
        return grapSize * scalePercent;
    }

    //手势监控
    @Override
    public OnChartGestureListener getOnChartGestureListener() {
        Matrix m = new Matrix();
        m.postScale(1f, 1f);
        Log.i("&&&&&&:::", "&&&&&:::");
        return super.getOnChartGestureListener();
    }


    /**
     * X轴数值自定义格式化
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter {
        private List<String> mValues;

        public MyXAxisValueFormatter(List<String> values) {
            this.mValues = values;
            Log.i("size:::", "size:::" + values.size());
        }

        /**
         * Turns an axis value into a label by truncating it to an int index; negative indexes give
         * the first label, and indexes past the end give the last one.
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            int x = (int) value;
            Log.i("size:::", "x:::" + x + "==value:::" + value);
            if (x < 0) {
                return mValues.get(0);
            } else if (x >= mValues.size()) {
                // With no labels at all, it returns an empty string and, 100 ms later, sets the
                // chart's no-data text and redraws.
                if (mValues.size() == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setNoDataText("您暂无数据");
                            setNoDataTextColor(Color.BLACK);
                            invalidate();
                        }
                    }, 100);
                    return "";
                }
                // Example: five labels and value 7.3 give x = 7, which is clamped to 4, the last
                // label.
                x = mValues.size() - 1;
            }
            return mValues.get(x);
        }
    }
}
