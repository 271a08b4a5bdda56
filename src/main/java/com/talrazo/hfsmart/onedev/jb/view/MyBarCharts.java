/*
 * Configures a separately supplied MPAndroidChart BarChart. The four-argument constructor stores
 * that chart, the label list and the bar entries, then initBarChart sets touch behaviour and x
 * zoom and calls draw for axes and legend. draw ends in setData, which adds numeric labels and
 * installs or updates the data. Only that constructor sets mBarChart, so initBarChart and draw
 * need it to have run first. The inner formatter turns each x value into a label from mlist,
 * clamped to the list's ends.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class MyBarCharts extends BarChart {



    BarChart mBarChart;
    /**
     * Holds the caller's list; setData appends "1" to "n" to it, after any labels it already
     * holds, each time draw runs.
     */
    ArrayList<String> mlist = new ArrayList<>();
    ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
    /**
     * X zoom of 0.2 per entry: 20 entries give 4.0, so about 5 x positions fill the view width.
     */
    float zoomFactor;
    Context context;

    public MyBarCharts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyBarCharts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    public MyBarCharts(Context context, BarChart BarChart, ArrayList<String> list, ArrayList<BarEntry> y) {
        super(context);
        this.context = context;
        mBarChart = BarChart;
        mlist = list;
        yVals1 = y;
        initBarChart();

    }


    public void initBarChart() {
        //是否绘制阴影
        mBarChart.setDrawBarShadow(false);
        //展示数据栏上的数据
        mBarChart.setDrawValueAboveBar(true);
        //描述
        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);
        //禁用scale手势
        mBarChart.setPinchZoom(false);
        mBarChart.setMaxVisibleValueCount(60);
        //是否可以缩放
        mBarChart.setScaleEnabled(false);
        //是否可以拖拽
        mBarChart.setDragEnabled(true);
        // if disabled, highlighting the correct value for touch-input does not work
        // 拖拽时会显示高亮色
        mBarChart.setHighlightPerDragEnabled(true);

        //设置绘制网格背景
        mBarChart.setDrawGridBackground(false);
        //初始化
        mBarChart.zoom(0f, 1f, 0f, 0f);
        // The zero zoom above is lifted back to the viewport's minimum x scale of 1, so the zoom
        // chosen below, which multiplies the current scale, starts from an unzoomed chart.
        zoomFactor = (float) yVals1.size() * 0.20f;
            // Up to five entries need no zoom; at six entries the factor is 1.2.
            if (yVals1.size()<=5){
                mBarChart.zoom(1f, 1f, 0f, 0f);
                Log.i("不缩放：","f的值："+zoomFactor+"==长度："+yVals1.size());
            }else {
                // Only x is zoomed; y stays at 1 so bar tops and their values remain in view.
                mBarChart.zoom(zoomFactor, 1f, 0f, 0f);
                Log.i("缩放：","f的值："+zoomFactor+"==长度："+yVals1.size());
            }


        //绘制图表
        draw();

        mBarChart.invalidate();
    }

    public void draw() {
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(90);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1
        xAxis.setCenterAxisLabels(true);
        // Up to five entries ask for one more label than there are bars, so 3 entries give 4;
        // larger sets ask for 6, and with forcing off the axis may adjust the count.
        if (yVals1.size()<=5){
            xAxis.setLabelCount(yVals1.size()+1, false);
        }else {
            xAxis.setLabelCount(6, false);
        }

        xAxis.setTextSize(10);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setLabelCount(10);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // left y-axis
        leftAxis.setSpaceTop(10f);
        leftAxis.setYOffset(10f);

        Legend leg = mBarChart.getLegend();
        // The legend stays hidden; the styling below takes effect only if it is enabled again.
        leg.setEnabled(false);

        //自定义图例说明位置
        //对其方式  顶部垂直
        leg.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        //对其方式  水平靠左侧
        leg.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //水平显示
        leg.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制到图表中
        leg.setDrawInside(false);

        //类型  小圆圈
        leg.setForm(Legend.LegendForm.CIRCLE);
        //大小
        leg.setFormSize(10f);
        //文字大小
        leg.setTextSize(13f);
        //图形与文字的间距
        leg.setFormToTextSpace(10f);
        //x值的间隔
        leg.setXEntrySpace(10f);
        setData(yVals1);
    }

    /**
     * Untyped list: its elements go straight into BarDataSet, so they must be BarEntry objects.
     */
    private void setData(ArrayList y_datas) {

        // Labels are 1-based, so when mlist started empty the entry at index i shows label i+1.
        for (int i = 1; i <= y_datas.size(); i++) {
            mlist.add(String.valueOf(i));
        }

        MyXAxisValueFormatter mIAxisValueFormatter = new MyXAxisValueFormatter(mlist);
        mBarChart.getXAxis().setValueFormatter(mIAxisValueFormatter);

        // Second and later calls reuse data set 0 and only swap its entries, keeping its width and
        // text size; the first call builds a single unnamed data set.
        if (mBarChart.getData() != null &&
                mBarChart.getData().getDataSetCount() > 0) {
            BarDataSet setChart = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            setChart.setValues(y_datas);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
            Log.i("第二次","第二次");
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(y_datas, "");
           
            ArrayList<IBarDataSet> listDataSets = new ArrayList<>();
            listDataSets.add(set1);
            BarData data = new BarData(listDataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.2f);
            mBarChart.setData(data);
            Log.i("第一次","第一次");
        }
    }


    public class MyXAxisValueFormatter implements IAxisValueFormatter {
        private List<String> mValues;

        public MyXAxisValueFormatter(List<String> values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Truncates toward zero, then clamps into the list: with 5 labels, -0.5 gives 0 and
            // 7.9 gives 4; an empty list makes the index -1 and get throws.
            int index = (int) value;
            index = index < 0 ? 0 : index;
            index = index >= mValues.size() ? mValues.size() - 1 : index;
            return mValues.get(index);
        }
    }


}
