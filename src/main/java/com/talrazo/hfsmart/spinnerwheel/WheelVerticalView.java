/*
 * Lays items out vertically for AbstractWheel. The item size is the view height divided by the
 * visible count, or the current item's measured height before layout. drawItems paints the current
 * item centered and shifted by the scroll offset, with its neighbors above and below, and
 * onMeasure derives the wanted height from the same item height.
 */
package com.talrazo.hfsmart.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 竖直滚轮：每项高度为控件高度 / 可见项数（高度不固定时按项视图自身高度），
 * 当前项画在中间，上下画两条分隔线标出选中区。
 */
public class WheelVerticalView extends AbstractWheel {
    private Paint mSelectorPaint;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSelectorPaint = new Paint();
        mSelectorPaint.setColor(0xFFB0B0B0);
        // The stroke width equals the display density, so the divider lines keep the same physical
        // thickness on every screen.
        mSelectorPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected int getItemDimension() {
        if (getHeight() > 0 && mVisibleItems > 0) {
            // Integer division: a height of 503 with 5 visible items gives 100, and since
            // drawItems centers on the full height, the 3 leftover pixels are split around the
            // centered item.
            return getHeight() / mVisibleItems;
        }
        return measureItemHeight(getWidth());
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected float getMotionVelocity(VelocityTracker tracker) {
        return tracker.getYVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        // Without an exact height the view asks for one item's height times the visible count, for
        // example 48 × 5 = 240, capped by an AT_MOST limit such as 200.
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = Math.max(getSuggestedMinimumHeight(), measureItemHeight(width) * mVisibleItems);
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 用当前项视图自身测得的高度（无适配器时为 0）
     */
    private int measureItemHeight(int width) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() <= 0) {
            return 0;
        }
        View view = getItemView(mCurrentItemIdx);
        if (view == null) {
            return 0;
        }
        // The width is exact and the height unspecified, so the item reports its natural height.
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        recycleItem(mCurrentItemIdx, view);
        return view.getMeasuredHeight();
    }

    @Override
    protected void drawItems(Canvas canvas) {
        int itemHeight = getItemDimension();
        int width = getWidth();
        // With height 500 and item height 100, the center slot starts at 200, and the selector
        // lines are drawn at 200 and 300.
        float centerTop = (getHeight() - itemHeight) / 2f;
        // 两边各多画一项，滚动时露出的部分也有内容
        int half = mVisibleItems / 2 + 1;
        // With 5 visible items, half is 3, so items current-3 to current+3 are drawn at 200 + i ×
        // 100 + offset, which covers -100 to 600 when the offset is zero.
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItemIdx + i;
            View view = getItemView(index);
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, centerTop + i * itemHeight + mScrollingOffset);
            view.draw(canvas);
            canvas.restore();
            // Each view goes back to the cache right after drawing, so the next iteration can
            // reuse it.
            recycleItem(index, view);
        }
        canvas.drawLine(0, centerTop, width, centerTop, mSelectorPaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, mSelectorPaint);
    }
}
