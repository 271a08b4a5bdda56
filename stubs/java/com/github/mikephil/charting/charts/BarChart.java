// Stand-in for MPAndroidChart (not served by Maven Central): a View that draws its bar data with axes, labels, legend and description.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class BarChart extends View {

    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected Legend mLegend = new Legend();
    protected Description mDescription = new Description();

    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("#.#");
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private final float mDensity;
    private final int mTouchSlop;
    private final ScaleGestureDetector mScaleDetector;
    private BarData mData;
    private OnChartGestureListener mGestureListener;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mScaleXEnabled = true, mScaleYEnabled = true, mPinchZoom;
    private boolean mDragEnabled = true, mHighlightPerDrag = true, mHighlightFullBar = true;
    private boolean mDrawGridBackground, mDrawBorders, mDrawBarShadow, mDrawValueAboveBar = true;
    private int mMaxVisibleCount = 100;
    private float mPhaseX = 1f, mPhaseY = 1f;
    private int mHighlightSet = -1, mHighlightIndex = -1;
    private float mXMin, mXMax, mYMin, mYMax;
    private float mDownX, mLastX;
    private boolean mDragging;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float f = d.getScaleFactor();
                // Without pinch zoom only x scales here. MPAndroidChart then zooms x or y alone,
                // whichever way the fingers spread more.
                zoom(mScaleXEnabled ? f : 1f, mScaleYEnabled && mPinchZoom ? f : 1f, d.getFocusX() - mContent.left, 0f);
                return true;
            }
        });
    }

    public void setData(BarData data) {
        mData = data;
        mHighlightSet = mHighlightIndex = -1;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return mData;
    }

    /**
     * Only schedules a redraw, since onDraw works out ranges, axes and layout anew each time.
     * MPAndroidChart recalculates min/max, axes, legend and offsets here.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /**
     * Stays null in this stub, which has no setter and never calls the listener. MPAndroidChart
     * reports gestures to a listener set with setOnChartGestureListener.
     */
    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** With pinch zoom a two-finger gesture scales y together with x. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Dragging over an unzoomed chart highlights the bar under the finger. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    /** Only matters for stacked bars, which this chart does not draw. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Values are written at the bars only while fewer than this many bars are in view. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Multiplies the zoom around the point (x, y) of the chart area; the zoom stays at 1 or more. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postScale(scaleX, scaleY, x, y);
        mViewPortHandler.refresh(m, this, true);
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, true);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            float phase = (Float) a.getAnimatedValue();
            if (x) {
                mPhaseX = phase;
            } else {
                mPhaseY = phase;
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mData == null) {
            return super.onTouchEvent(e);
        }
        mScaleDetector.onTouchEvent(e);
        // Neither double-tap zoom nor fling deceleration is handled here, though MPAndroidChart
        // does both by default.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                    break;
                }
                if (!mDragging && Math.abs(e.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                // Dragging moves only along x. MPAndroidChart also drags vertically when zoomed in
                // on y.
                if (mDragging && mDragEnabled && mViewPortHandler.getScaleX() > 1f) {
                    Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
                    m.postTranslate(e.getX() - mLastX, 0f);
                    mViewPortHandler.refresh(m, this, true);
                } else if (mDragging && mHighlightPerDrag) {
                    highlight(e.getX(), false);
                }
                mLastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    highlight(e.getX(), true);
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Highlights the bar under x; a tap on the highlighted bar clears it. */
    private void highlight(float x, boolean toggle) {
        int set = -1, index = -1;
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount() && set < 0; s++) {
            IBarDataSet ds = mData.getDataSetByIndex(s);
            for (int i = 0; i < ds.getEntryCount(); i++) {
                float bx = ds.getEntryForIndex(i).getX();
                if (x >= toPxX(bx - half) && x <= toPxX(bx + half)) {
                    set = s;
                    index = i;
                    break;
                }
            }
        }
        if (toggle && set == mHighlightSet && index == mHighlightIndex) {
            set = index = -1;
        }
        mHighlightSet = set;
        mHighlightIndex = index;
        invalidate();
    }

    private float px(float dp) {
        return dp * mDensity;
    }

    private float textHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float toPxX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width() * mViewPortHandler.getScaleX()
                + mViewPortHandler.getTransX();
    }

    private float toPxY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height() * mViewPortHandler.getScaleY();
    }

    private static String label(AxisBase axis, IAxisValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value, axis) : DEFAULT_FORMAT.format(value);
    }

    /** Axis range: from 0 (or the set minimum) to the highest value plus the space on top. */
    private float[] yRange(YAxis axis) {
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float max = Math.max(mData.getYMax(), min);
        max += (max - min) * axis.getSpaceTop() / 100f;
        return new float[]{min, max > min ? max : min + 1f};
    }

    private String[] yLabels(YAxis axis, float[] range) {
        int n = axis.getLabelCount();
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            // The range is split evenly, so labels can fall on uneven numbers. MPAndroidChart
            // rounds the label interval to a round value.
            labels[i] = label(axis, axis.getValueFormatter(), range[0] + i * (range[1] - range[0]) / (n - 1));
        }
        return labels;
    }

    private float yLabelWidth(YAxis axis, String[] labels) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        mPaint.setTextSize(px(axis.getTextSize()));
        float w = 0f;
        for (String l : labels) {
            w = Math.max(w, mPaint.measureText(l));
        }
        return w + px(10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(px(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float left = getPaddingLeft(), top = getPaddingTop() + px(10f);
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();

        // legend band
        mPaint.setTextSize(px(mLegend.getTextSize()));
        float legendH = mLegend.isEnabled() ? Math.max(px(mLegend.getFormSize()), textHeight()) + px(mLegend.getYOffset()) : 0f;
        boolean legendTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        if (!mLegend.isDrawInsideEnabled()) {
            if (legendTop) {
                top += legendH;
            } else {
                bottom -= legendH;
            }
        }

        // y axes
        float[] leftRange = yRange(mAxisLeft), rightRange = yRange(mAxisRight);
        String[] leftLabels = yLabels(mAxisLeft, leftRange), rightLabels = yLabels(mAxisRight, rightRange);
        left += yLabelWidth(mAxisLeft, leftLabels);
        right -= yLabelWidth(mAxisRight, rightLabels);
        // Bars are always scaled to the left axis's range, even where only the right axis is
        // shown. MPAndroidChart plots each data set against the axis it depends on.
        mYMin = leftRange[0];
        mYMax = leftRange[1];

        // x label positions: about labelCount labels in view, on multiples of the granularity
        float halfBar = mData.getBarWidth() / 2f;
        mXMin = mData.getXMin() - halfBar;
        mXMax = Math.max(mData.getXMax() + halfBar, mXMin + 0.5f);
        float step = (mXMax - mXMin) / mViewPortHandler.getScaleX() / mXAxis.getLabelCount();
        float g = mXAxis.getGranularity();
        if (g > 0f) {
            step = Math.max(g, (float) Math.ceil(step / g) * g);
        }
        step = Math.max(step, (mXMax - mXMin) / 25f / mViewPortHandler.getScaleX());
        float first = (float) Math.ceil(mXMin / step) * step;
        int count = Math.max(0, (int) Math.floor((mXMax - first) / step) + 1);
        float[] xPos = new float[count];
        String[] xLabels = new String[count];
        float center = mXAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        mPaint.setTextSize(px(mXAxis.getTextSize()));
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        float[] boxH = new float[count];
        float xLabelH = 0f;
        for (int i = 0; i < count; i++) {
            float v = first + i * step;
            xPos[i] = v + center;
            xLabels[i] = label(mXAxis, mXAxis.getValueFormatter(), v);
            boxH[i] = (float) (Math.abs(mPaint.measureText(xLabels[i]) * Math.sin(angle)) + Math.abs(textHeight() * Math.cos(angle)));
            xLabelH = Math.max(xLabelH, boxH[i]);
        }
        boolean drawXLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        if (drawXLabels) {
            bottom -= xLabelH + px(mXAxis.getYOffset());
        }
        mContent.set(left, top, right, bottom);
        mViewPortHandler.setContentWidth(mContent.width());

        // chart area: grid background, grid lines, bars
        canvas.save();
        canvas.clipRect(mContent);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setStrokeWidth(1f);
        // Grid lines come only from the left axis. MPAndroidChart also draws the right axis's grid
        // lines when they are enabled.
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setPathEffect(mAxisLeft.getGridDashPathEffect());
            for (int i = 0; i < leftLabels.length; i++) {
                float y = toPxY(leftRange[0] + i * (leftRange[1] - leftRange[0]) / (leftLabels.length - 1));
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (float v : xPos) {
                canvas.drawLine(toPxX(v), mContent.top, toPxX(v), mContent.bottom, mPaint);
            }
        }
        mPaint.setPathEffect(null);
        float base = Math.max(mYMin, 0f);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float y = e.getY() * mPhaseY;
                float l = toPxX(e.getX() - halfBar), r = toPxX(e.getX() + halfBar);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(l, mContent.top, r, mContent.bottom, mPaint);
                }
                // A highlighted bar is filled solid with the highlight color. MPAndroidChart
                // paints that color over the bar with the set's highlight alpha.
                mPaint.setColor(s == mHighlightSet && i == mHighlightIndex ? set.getHighLightColor() : set.getColor(i));
                canvas.drawRect(l, toPxY(Math.max(y, base)), r, toPxY(Math.min(y, base)), mPaint);
            }
        }
        canvas.restore();

        // values at the bars
        canvas.save();
        canvas.clipRect(mContent.left, 0f, mContent.right, getHeight());
        mPaint.setTextSize(px(mData.getValueTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Values are always black. MPAndroidChart uses each data set's value text color.
        mPaint.setColor(Color.BLACK);
        if (mData.getEntryCount() < mMaxVisibleCount * mViewPortHandler.getScaleX()) {
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                IBarDataSet set = mData.getDataSetByIndex(s);
                if (!set.isDrawValuesEnabled()) {
                    continue;
                }
                int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
                for (int i = 0; i < shown; i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    float yTop = toPxY(Math.max(e.getY() * mPhaseY, base));
                    float y = mDrawValueAboveBar ? yTop - px(3f) : yTop + textHeight();
                    canvas.drawText(label(null, mData.getValueFormatter(), e.getY()), toPxX(e.getX()), y, mPaint);
                }
            }
        }
        canvas.restore();

        // axis lines and border
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(px(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mContent, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }

        // axis labels
        mPaint.setColor(Color.BLACK);
        drawYLabels(canvas, mAxisLeft, leftLabels, leftRange, mContent.left - px(5f), Paint.Align.RIGHT);
        drawYLabels(canvas, mAxisRight, rightLabels, rightRange, mContent.right + px(5f), Paint.Align.LEFT);
        if (drawXLabels) {
            mPaint.setTextSize(px(mXAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            for (int i = 0; i < count; i++) {
                float x = toPxX(xPos[i]);
                if (x < mContent.left - 1f || x > mContent.right + 1f) {
                    continue;
                }
                canvas.save();
                // X labels always sit below the chart. MPAndroidChart places them by the axis
                // position, which is TOP by default.
                canvas.translate(x, mContent.bottom + px(mXAxis.getYOffset()) + boxH[i] / 2f);
                canvas.rotate(mXAxis.getLabelRotationAngle());
                canvas.drawText(xLabels[i], 0f, -(fm.ascent + fm.descent) / 2f, mPaint);
                canvas.restore();
            }
        }

        drawLegend(canvas, legendH, legendTop);

        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null
                && mDescription.getText().length() > 0) {
            mPaint.setTextSize(px(mDescription.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - px(5f),
                    getHeight() - getPaddingBottom() - px(5f), mPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, String[] labels, float[] range, float x, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        mPaint.setTextSize(px(axis.getTextSize()));
        mPaint.setTextAlign(align);
        float height = mContent.height() * mViewPortHandler.getScaleY();
        for (int i = 0; i < labels.length; i++) {
            float y = mContent.bottom - height * i / (labels.length - 1);
            if (y >= mContent.top - 1f) {
                canvas.drawText(labels[i], x, y + textHeight() / 3f + px(axis.getYOffset()), mPaint);
            }
        }
    }

    /** One form and label per data set, in a row from the left. */
    private void drawLegend(Canvas canvas, float legendH, boolean legendTop) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float centerY;
        if (mLegend.isDrawInsideEnabled()) {
            centerY = legendTop ? mContent.top + legendH / 2f : mContent.bottom - legendH / 2f;
        } else {
            centerY = legendTop ? getPaddingTop() + legendH / 2f : getHeight() - getPaddingBottom() - legendH / 2f;
        }
        mPaint.setTextSize(px(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        // Entries always start at the left, never wrap and have black text. MPAndroidChart follows
        // the legend's alignment, word wrap and text color.
        float x = getPaddingLeft() + px(5f);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            float size = px(Float.isNaN(set.getFormSize()) ? mLegend.getFormSize() : set.getFormSize());
            if (size > 0f) {
                mPaint.setColor(set.getColor(0));
                if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + size / 2f, centerY, size / 2f, mPaint);
                } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                    mPaint.setStrokeWidth(px(Float.isNaN(set.getFormLineWidth()) ? 3f : set.getFormLineWidth()));
                    canvas.drawLine(x, centerY, x + size, centerY, mPaint);
                } else {
                    canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, mPaint);
                }
                x += size + px(mLegend.getFormToTextSpace());
            }
            String label = set.getLabel();
            if (label != null && label.length() > 0 && mLegend.getTextSize() > 0f) {
                mPaint.setColor(Color.BLACK);
                canvas.drawText(label, x, centerY + textHeight() / 3f, mPaint);
                x += mPaint.measureText(label);
            }
            x += px(mLegend.getXEntrySpace());
        }
    }
}
