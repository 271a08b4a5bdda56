/*
 * Keeps a selected index over an adapter's items and turns touch drags, flings and taps into pixel
 * offsets that move that index. Touch movement and the Scroller-driven runnable both feed
 * doScroll, which turns the accumulated offset into whole-item steps through setCurrentItem and
 * leaves the remainder in mScrollingOffset for the subclass to draw. On release the wheel either
 * flings, scrolls a tapped item to the center, or snaps back to the nearest item. A fling always
 * ends with a snap, and only the end of the snap reports that scrolling has finished. Item views
 * are borrowed from the recycle lists through getItemView and must be handed back with recycleItem
 * after use.
 */
package com.talrazo.hfsmart.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talrazo.hfsmart.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件的基类：保存当前项、适配器和监听，处理拖动、惯性滑动和对齐到整项。
 * 滚动偏移 mScrollingOffset 为正表示内容向下（向起始方向）移动；
 * 方向相关的尺寸、坐标和绘制由子类（如 WheelVerticalView）实现。
 */
public abstract class AbstractWheel extends View {
    /**
     * Duration in milliseconds of the tap and snap animations started by scrollBy.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Delay in milliseconds between the animation frames posted by mScrollRunnable.
     */
    private static final int FRAME_DELAY = 16;

    protected int mCurrentItemIdx = 0;
    protected int mVisibleItems = 5;
    protected boolean mIsCyclic;
    protected WheelViewAdapter mViewAdapter;
    /** 当前项视图到中心的偏移（像素） */
    protected int mScrollingOffset;
    /** 只作为适配器创建项视图时的 parent，项视图不加入其中 */
    protected LinearLayout mItemsLayout;
    /** 可复用的项视图和空项视图 */
    protected List<View> mRecycledItems = new ArrayList<View>();
    protected List<View> mRecycledEmptyItems = new ArrayList<View>();

    /**
     * True from the first drag step, tap scroll or fling until finishScrolling runs, so the start
     * and end listeners each fire once per gesture.
     */
    private boolean mIsScrollingPerformed;
    /**
     * Set while the snap animation runs. When the Scroller stops, this tells mScrollRunnable to
     * finish instead of snapping again.
     */
    private boolean mIsJustifying;
    /**
     * Position already applied to the offset. Only whole pixels are consumed, so fractional
     * movement carries over into the next event.
     */
    private float mLastTouchedPosition;
    private float mDownPosition;
    /**
     * Scroller Y at the previous frame. It is reset to 0 before every startScroll or fling because
     * both start at 0, so each frame applies only the difference.
     */
    private int mLastScrollerPosition;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Any data change reported by the adapter drops the cached views and lays the wheel out again.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    /** 按帧推进 mScroller，把位移交给 doScroll，结束后对齐或通知滚动结束 */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            mScroller.computeScrollOffset();
            int position = mScroller.getCurrY();
            // The Scroller reports an absolute position from its start point. Turning it into a
            // per-frame delta lets doScroll accumulate it the same way as touch movement.
            int delta = position - mLastScrollerPosition;
            mLastScrollerPosition = position;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!mScroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (mIsJustifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mItemsLayout = new LinearLayout(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Density-scaled values: the distance in pixels before a move counts as a drag, and the
        // minimum fling speed in pixels per second.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * 一项在滚动方向上的尺寸（像素）
     */
    protected abstract int getItemDimension();

    /**
     * 触摸点在滚动方向上的坐标
     */
    protected abstract float getMotionEventPosition(MotionEvent event);

    /**
     * 滚动方向上的速度（像素/秒）
     */
    protected abstract float getMotionVelocity(VelocityTracker tracker);

    /**
     * 绘制可见的各项，mScrollingOffset 已包含在内
     */
    protected abstract void drawItems(Canvas canvas);

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistering from the old adapter stops its later changes from resetting this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        invalidateItems();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    /**
     * 设置当前项；循环模式下越界的索引会折回范围内，否则忽略。
     * 索引不变时不通知，所以监听里再次 setCurrentItem(newValue) 不会重复触发。
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored.
        if (mViewAdapter == null || mViewAdapter.getItemsCount() <= 0) {
            return;
        }
        int itemCount = mViewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (!mIsCyclic) {
                return;
            }
            // Java's % keeps the sign of the dividend. With 10 items, -1 gives -1 and the add
            // below turns it into 9, while 23 gives 3.
            index %= itemCount;
            if (index < 0) {
                index += itemCount;
            }
        }
        if (index != mCurrentItemIdx) {
            // The old offset belonged to the previous item, so it is cleared. doScroll saves the
            // offset before calling this method and sets the remainder afterwards.
            mScrollingOffset = 0;
            int old = mCurrentItemIdx;
            mCurrentItemIdx = index;
            notifyChangingListeners(old, mCurrentItemIdx);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // 复制一份，监听里可以再添加监听
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * 适配器或其数据改变：丢弃缓存的项视图并重新测量、绘制
     */
    protected void invalidateItems() {
        mRecycledItems.clear();
        mRecycledEmptyItems.clear();
        mScrollingOffset = 0;
        // If the data shrank below the current index, the wheel moves to the last item and
        // notifies the change listeners. For example, index 7 with 5 items becomes 4.
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0
                && mCurrentItemIdx >= mViewAdapter.getItemsCount()) {
            setCurrentItem(mViewAdapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 返回 index 处的项视图；循环模式下折回范围内，非循环且越界时返回空项视图（可能为 null）。
     * 返回的视图从缓存中取出，绘制后由 recycleItem 放回。
     */
    protected View getItemView(int index) {
        int count = mViewAdapter.getItemsCount();
        if (mIsCyclic && count > 0) {
            index %= count;
            if (index < 0) {
                index += count;
            }
        }
        if (index < 0 || index >= count) {
            // Recycled views are taken from the front of the list. A null convert view makes the
            // adapter create a new one.
            View convert = mRecycledEmptyItems.isEmpty() ? null : mRecycledEmptyItems.remove(0);
            return mViewAdapter.getEmptyItem(convert, mItemsLayout);
        }
        View convert = mRecycledItems.isEmpty() ? null : mRecycledItems.remove(0);
        return mViewAdapter.getItem(index, convert, mItemsLayout);
    }

    protected void recycleItem(int index, View view) {
        if (view == null) {
            return;
        }
        int count = mViewAdapter.getItemsCount();
        // getItemView has already folded cyclic indices into range, so only non-cyclic
        // out-of-range views go back to the empty list.
        if (!mIsCyclic && (index < 0 || index >= count)) {
            mRecycledEmptyItems.add(view);
        } else {
            mRecycledItems.add(view);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until there are items and a positive item size; drawItems relies on
        // both.
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0 && getItemDimension() > 0) {
            drawItems(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed when the view is disabled or has no adapter, so they never
        // reach views behind the wheel.
        if (!isEnabled() || mViewAdapter == null || getItemDimension() <= 0) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float position = getMotionEventPosition(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap in progress, so the finger takes over from
                // the current offset.
                removeCallbacks(mScrollRunnable);
                mScroller.forceFinished(true);
                mIsJustifying = false;
                mLastTouchedPosition = position;
                mDownPosition = position;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (position - mLastTouchedPosition);
                // Before scrolling starts, movement counts only once it exceeds the touch slop
                // measured from the down point. After that, every whole-pixel move is applied.
                if (distance != 0 && (mIsScrollingPerformed || Math.abs(position - mDownPosition) > mTouchSlop)) {
                    startScrolling();
                    doScroll(distance);
                    mLastTouchedPosition += distance;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, the same unit as mMinFlingVelocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = getMotionVelocity(mVelocityTracker);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mIsScrollingPerformed && Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollerPosition = 0;
                    // Bounds of ±0x7FFFFFFF leave the fling unlimited; for non-cyclic wheels,
                    // doScroll clamps the offset itself.
                    mScroller.fling(0, 0, 0, (int) velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                    postDelayed(mScrollRunnable, FRAME_DELAY);
                } else if (!mIsScrollingPerformed && event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击：把被点的那一项滚到中间
                    int items = Math.round((position - getMotionCenter()) / getItemDimension());
                    // With height 500 and item size 100 the center is 250. A tap at 420 gives
                    // round(1.7) = 2, so the content scrolls up 200 pixels and item current+2
                    // lands in the middle.
                    if (items != 0) {
                        startScrolling();
                        scrollBy(-items * getItemDimension());
                    }
                } else {
                    // A slow release after dragging, or a cancel, snaps back to the nearest item.
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * 控件中心在滚动方向上的坐标
     */
    protected float getMotionCenter() {
        return getHeight() / 2f;
    }

    private void scrollBy(int distance) {
        // Removing any pending frame first ensures that only one runnable drives the Scroller.
        removeCallbacks(mScrollRunnable);
        mLastScrollerPosition = 0;
        mScroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postDelayed(mScrollRunnable, FRAME_DELAY);
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    /**
     * 滚回最近的整项位置
     */
    private void justify() {
        // The flag is set before scrolling, so the runnable treats the end of this animation as
        // the end of the gesture. An offset of zero is already aligned and finishes at once.
        mIsJustifying = true;
        if (mScrollingOffset != 0) {
            scrollBy(-mScrollingOffset);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        mIsJustifying = false;
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
        invalidate();
    }

    /**
     * 滚动 delta 像素：越过半项时更换当前项（会通知改变监听），余下的留在 mScrollingOffset。
     */
    private void doScroll(int delta) {
        mScrollingOffset += delta;
        int itemDimension = getItemDimension();
        int itemCount = mViewAdapter.getItemsCount();
        if (itemCount <= 0) {
            mScrollingOffset = 0;
            return;
        }
        // Counts the whole items crossed. With item size 100 and offset 170, count is 1 and fixPos
        // is 70, which is more than half an item, so one more step is taken below.
        int count = mScrollingOffset / itemDimension;
        int fixPos = mScrollingOffset % itemDimension;
        if (Math.abs(fixPos) <= itemDimension / 2) {
            fixPos = 0;
        }
        // A positive offset moves the content toward the start, so the index decreases by the
        // number of items crossed.
        int pos = mCurrentItemIdx - count;
        if (mIsCyclic) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            pos %= itemCount;
            if (pos < 0) {
                pos += itemCount;
            }
        } else {
            // In non-cyclic mode the index is clamped to the ends and count is cut to the steps
            // actually taken. For example, at index 0 with offset 170, count becomes 0 and the
            // offset left over is later limited to 100.
            if (pos < 0) {
                count = mCurrentItemIdx;
                pos = 0;
            } else if (pos >= itemCount) {
                count = mCurrentItemIdx - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // setCurrentItem clears mScrollingOffset, so the offset is saved here and the remainder is
        // computed from the saved value.
        int offset = mScrollingOffset;
        if (pos != mCurrentItemIdx) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        // Continuing the example, 170 - 2 × 100 leaves -30: the new current item sits 30 pixels
        // above the center.
        mScrollingOffset = offset - count * itemDimension;
        if (!mIsCyclic) {
            // 两端最多拉出一项，松手后再弹回
            mScrollingOffset = Math.max(-itemDimension, Math.min(itemDimension, mScrollingOffset));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending frames so the runnable no longer moves the wheel after it leaves the
        // window.
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
        super.onDetachedFromWindow();
    }
}
