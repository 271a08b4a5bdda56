/*
 * Draws a looping vertical list of strings with the selected item in the centre, and shrinks and
 * fades the other items along a parabola as they get farther away. Touch moves add to mMoveLen.
 * Each time the drag passes half an item spacing, mCurrentSelected steps by one, so mMoveLen stays
 * within half a spacing of zero. On release, mBackRunnable walks mMoveLen back to zero and only
 * then reports the item. One shared Paint is resized and re-faded for every item it draws.
 */
package com.talrazo.hfsmart.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚动的文字选择器：选中项最大最清楚地画在中间，上下的项随距离变小变淡。
 * 上下拖动换项，松手后滚回对齐，并把选中的文字交给 onSelectListener。
 * setSelected(int) 只改变选中项，不回调监听。
 */
public class PickerView extends View {
    /** 相邻两项间距与最小字号之比 */
    private static final float MARGIN_ALPHA = 2.8f;
    /** 松手后回弹每帧移动的像素 */
    private static final float SPEED = 2;
    /**
     * Milliseconds between two snap-back steps posted by mBackRunnable.
     */
    private static final int FRAME_DELAY = 10;

    /**
     * setData stores the caller's list itself, so later changes to that list show on the next
     * draw.
     */
    private List<String> mDataList = new ArrayList<String>();
    /**
     * Kept in 0..size-1 by every path that changes it, as long as the list is not empty.
     */
    private int mCurrentSelected;
    private Paint mPaint;
    /**
     * These are only defaults; the first onSizeChanged replaces both sizes with height/4 and
     * height/8.
     */
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;
    /**
     * This value has no alpha byte; drawText sets the alpha before every draw, so only the RGB
     * matters.
     */
    private int mColorText = 0x333333;
    private int mViewHeight;
    private int mViewWidth;
    /**
     * This is the Y of the previous touch event, not only of ACTION_DOWN, so each move adds just
     * the distance since the last event.
     */
    private float mLastDownY;
    /** 文字随手指移动的距离 */
    private float mMoveLen = 0;
    private onSelectListener mSelectListener;

    /** 把 mMoveLen 逐帧移回 0，到位后回调选中 */
    private Runnable mBackRunnable = new Runnable() {
        @Override
        public void run() {
            // This also catches mMoveLen == 0, so the division below never sees zero. For example,
            // 5 becomes 3, then 1, then snaps to 0 and the item is reported.
            if (Math.abs(mMoveLen) < SPEED) {
                mMoveLen = 0;
                invalidate();
                performSelect();
                return;
            }
            // mMoveLen / |mMoveLen| is the sign, so every step moves toward zero.
            mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setColor(mColorText);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置显示的数据，默认选中中间一项
     */
    public void setData(List<String> datas) {
        mDataList = datas;
        // Picks the middle item: size 5 and size 4 both give index 2. An empty list leaves 0, and
        // onDraw then draws nothing.
        mCurrentSelected = datas.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中第 selected 项（从 0 开始）
     */
    public void setSelected(int selected) {
        if (mDataList.isEmpty()) {
            return;
        }
        // Wraps any int into range, negatives included: with 5 items, -1 gives 4 and 7 gives 2.
        // The empty check above keeps the modulus from being zero.
        mCurrentSelected = ((selected % mDataList.size()) + mDataList.size()) % mDataList.size();
        mMoveLen = 0;
        invalidate();
    }

    private void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;
        // 字号按控件高度计算
        mMaxTextSize = mViewHeight / 4.0f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || mViewHeight == 0) {
            return;
        }
        int size = mDataList.size();
        float margin = MARGIN_ALPHA * mMinTextSize;
        // 中间一项和上下各几项，直到超出控件
        int count = (int) (mViewHeight / 2f / margin) + 1;
        drawText(canvas, mDataList.get(mCurrentSelected), mMoveLen);
        // i stops at size/2 so that no item is drawn twice. Example with size 4 and selected 0:
        // i=1 draws item 3 above and item 1 below. i=2 draws item 2 above only, because 2*2 < 4
        // fails.
        for (int i = 1; i <= count && i <= size / 2; i++) {
            drawText(canvas, mDataList.get((mCurrentSelected - i + size) % size), mMoveLen - i * margin);
            if (i * 2 < size) {
                drawText(canvas, mDataList.get((mCurrentSelected + i) % size), mMoveLen + i * margin);
            }
        }
    }

    /**
     * 在离中心 offset 处画一项，离中心越远字越小越淡
     */
    private void drawText(Canvas canvas, String text, float offset) {
        // The scale is 1 at the centre and 0 at a quarter of the height. With height 400 and
        // offset 50, it is 1 - 0.5² = 0.75, giving text size 87.5 and alpha (int)(135 × 0.75 +
        // 120) = 221. At 140 px it is already 0.
        float scale = parabola(mViewHeight / 4.0f, offset);
        float textSize = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(textSize);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        float x = mViewWidth / 2.0f;
        float y = mViewHeight / 2.0f + offset;
        FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // top is negative, so subtracting the middle of top and bottom puts the glyphs' vertical
        // centre on y instead of their baseline.
        float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        canvas.drawText(text, x, baseline, mPaint);
    }

    /**
     * 抛物线 1 - (x/zero)^2，x 超过 zero 时为 0
     */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return true;
        }
        int size = mDataList.size();
        float margin = MARGIN_ALPHA * mMinTextSize;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap-back so that it does not fight the new drag.
                removeCallbacks(mBackRunnable);
                mLastDownY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += (event.getY() - mLastDownY);
                // 移过半项就换成上一项/下一项
                while (mMoveLen > margin / 2) {
                    mCurrentSelected = (mCurrentSelected - 1 + size) % size;
                    mMoveLen -= margin;
                }
                while (mMoveLen < -margin / 2) {
                    mCurrentSelected = (mCurrentSelected + 1) % size;
                    mMoveLen += margin;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This is posted even when mMoveLen is already 0, so a plain tap still reports the
                // current item.
                post(mBackRunnable);
                break;
        }
        // Consumes every event, even on an empty list, so the view keeps getting the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending snap-back so it does not keep posting itself after the view leaves the
        // window.
        removeCallbacks(mBackRunnable);
        super.onDetachedFromWindow();
    }
}
