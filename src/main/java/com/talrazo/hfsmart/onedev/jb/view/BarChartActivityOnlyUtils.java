/*
 * Configures a separately passed MPAndroidChart BarChart rather than this view itself: init sets
 * the description, axes, legend and formatters, then turns list_count into one bar per index and
 * either updates the chart's first data set or builds new data. Bar labels come from list_time
 * through MyXFormatter, which looks them up by bar index, so both lists are read in the same index
 * order. When new data is built for ten or more time labels, setChartData zooms the x axis by
 * label count times scalePercent so fewer bars share the screen.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.talrazo.hfsmart.onedev.jb.MyAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarChartActivityOnlyUtils extends BarChart {

    /**
     * Zoom per time label; setChartData multiplies it by the label count, so 30 labels give an x
     * scale of 3.
     */
    private float scalePercent = 0.1f;  //1个Item控制0.1的width,   想要设置count个Item的width, 那么取value = count * scalePercent;

    public BarChartActivityOnlyUtils(Context context) {
        super(context);
    }

    public BarChartActivityOnlyUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartActivityOnlyUtils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only list's size is read here, for the x label count; bar heights come from list_count and
     * labels from list_time, which needs at least one entry for the formatter's modulo.
     */
    public void init(Context context, BarChart mBarChart, List<Float> list, List<Float> list_count, String description_sting, final List<String> list_time) {

        //展示数据栏上的数据
        mBarChart.setDrawValueAboveBar(true);
        //TODO 控制描述文字
        Description description = mBarChart.getDescription();
        description.setEnabled(false);
        //不显示描述
        //最多显示个数值
        mBarChart.setMaxVisibleValueCount(60);
        //禁用scale手势
        mBarChart.setPinchZoom(false);
        //设置绘制网格背景
        mBarChart.setDrawGridBackground(false);
        //X轴显示设置
        XAxis xAxis = mBarChart.getXAxis();
        //X轴显示位置  底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //X轴网格线不显示
        xAxis.setDrawGridLines(false);
        //X轴间隔
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setLabelRotationAngle(80);
        //X轴格式化  时间
        MyXFormatter xAxisFormatter = new MyXFormatter(list_time);
        //自定义格式化器
        xAxis.setValueFormatter(xAxisFormatter);
        //聚焦倍数
        float focusRatio;
        // One label fewer than the number of values, so 8 values ask for 7 labels; this replaces
        // the count of 7 set above.
        focusRatio = list.size() - 1;
        //设置聚焦
        xAxis.setLabelCount((int) focusRatio, false);

        //Y轴格式化设置
        MyAxisValueFormatter leftAxisFormatter = new MyAxisValueFormatter();
        YAxis leftAxis = mBarChart.getAxisLeft();
        //最多显示数目
        leftAxis.setLabelCount(0, false);
        leftAxis.setValueFormatter(leftAxisFormatter);
        //向外拓展一点
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //顶层表线
        leftAxis.setSpaceTop(15f);
        //最小值
        leftAxis.setAxisMinimum(0f);
        //获取右侧Y轴
        YAxis rightAxis = mBarChart.getAxisRight();
        //不绘制网格线
        rightAxis.setDrawGridLines(false);
        //controlling the number of shown labels (can be IMPRECISE
        rightAxis.setLabelCount(10, false);
        //formatting of the labels
        rightAxis.setValueFormatter(leftAxisFormatter);
        //padding between top of chart and topmost label
        rightAxis.setSpaceTop(15f);
        //设置最小值
        rightAxis.setAxisMinimum(0f);
        //直方图下部描述设置
        Legend legend = mBarChart.getLegend();
        //对其方式  底部垂直
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //对其方式  水平靠左侧
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //水平显示
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        //类型  小正方形
        legend.setForm(Legend.LegendForm.SQUARE);
        //大小
        legend.setFormSize(9f);
        //文字大小
        legend.setTextSize(11f);
        //设置间表
        legend.setXEntrySpace(4f);
        //给数据源
        ArrayList<BarEntry> values1 = new ArrayList<>();
        // Each value sits at x equal to its index (0, 1, 2 and so on), which is the index
        // MyXFormatter uses to pick a time label.
        for (int i = 0; i < list_count.size(); i++) {
            values1.add(new BarEntry(i, list_count.get(i)));
        }
        // A chart that already holds data keeps its data set, colours, bar width and zoom; only
        // the entries change, and both the data and the chart are told to recompute.
        if (mBarChart.getData() != null && mBarChart.getData().getDataSetCount() > 0) {
            BarDataSet barSet = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            barSet.setValues(values1);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        } else {
            BarDataSet barSet = new BarDataSet(values1, "A");
            barSet.setColors(ColorTemplate.MATERIAL_COLORS);
            BarData barData = new BarData(barSet);
            barData.setValueFormatter(new LargeValueFormatter());
            // Under ten labels the bars are a thin 0.1 wide at normal scale; otherwise they keep
            // the default width and the x axis is zoomed by size × 0.1, which is at least 1.0
            // here.
            if (list_time.size() < 10) {
                barData.setBarWidth(0.1f);
                mBarChart.setData(barData);
            } else {
                mBarChart.setData(barData);
                //TODO 调用自定义宽度方法
                setChartData(list_time.size(), mBarChart);
            }
        }

    }

    /**
     * 设置聚焦
     *
     * @param count
     * @param mBarChart
     */
    private void setChartData(int count, BarChart mBarChart) {
        // The matrix starts as identity and refresh copies it into the viewport's touch matrix, so
        // the x scale becomes exactly scaleNum(count) instead of multiplying any earlier zoom;
        // false skips the redraw.
        Matrix matrix = new Matrix();
        // 这里设置x轴缩放倍数
        matrix.postScale(scaleNum(count), 1f);
        //重新绘制图表
        mBarChart.getViewPortHandler().refresh(matrix, mBarChart, false);
    }


    /**
     * 计算聚焦规则
     * @return
     */
    private float scaleNum(int count) {
        // Linear in count: 10 labels give 1.0 and 25 give 2.5.
        return count * scalePercent;
    }


}
