// Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): holds one content view; pulling it down refreshes, pulling it up (or scrolling to its end) loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshInitializer sRefreshInitializer;

    private final RefreshHeader mRefreshHeader;
    private final int mTouchSlop;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore, mManualLoadMore, mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollDrag, mEnableOverScrollBounce = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true, mEnableScrollContentWhenRefreshed = true;
    private boolean mRefreshing, mLoading, mNoMoreData;
    /** How far the content is pulled: down (> 0) or up (< 0). */
    private int mDragOffset;
    private float mLastY;
    private boolean mDragging, mPullingDown;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (sRefreshInitializer != null) {
            sRefreshInitializer.initialize(context, this);
        }
        mRefreshHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        addView(mRefreshHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mRefreshHeader.getView()) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = content();
        if (content != null) {
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y != oldY && mEnableAutoLoadMore && !v.canScrollVertically(1) && canLoadMore(v)) {
                    startLoadMore();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            w = Math.max(w, child.getMeasuredWidth());
            if (child != mRefreshHeader.getView()) {
                h = Math.max(h, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View header = mRefreshHeader.getView();
        int offset = mRefreshing ? Math.max(mDragOffset, header.getMeasuredHeight()) : mDragOffset;
        int left = getPaddingLeft(), top = getPaddingTop() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = child == header ? top - child.getMeasuredHeight() : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mDragging && action == MotionEvent.ACTION_MOVE) {
            int offset = mDragOffset + (int) ((ev.getY() - mLastY) / 2);
            mLastY = ev.getY();
            setDragOffset(mPullingDown ? Math.max(0, offset) : Math.min(0, offset));
        } else if (mDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mDragging = false;
            int height = mRefreshHeader.getView().getMeasuredHeight();
            if (mPullingDown && mDragOffset >= height) {
                startRefresh();
            } else if (!mPullingDown && -mDragOffset >= height && canLoadMore(content())) {
                startLoadMore();
            }
            setDragOffset(0);
        } else {
            checkDrag(ev);
        }
        return true;
    }

    /** Starts a drag once the finger moves past the slop towards an end the content can't scroll to. */
    private boolean checkDrag(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && content != null) {
            float dy = ev.getY() - mLastY;
            if (dy > mTouchSlop && !mRefreshing && !mLoading && !content.canScrollVertically(-1)) {
                mDragging = mPullingDown = true;
            } else if (dy < -mTouchSlop && !content.canScrollVertically(1)
                    && (canLoadMore(content) || mEnableOverScrollDrag)) {
                mDragging = true;
                mPullingDown = false;
            }
            if (mDragging) {
                mLastY = ev.getY();
            }
        }
        return mDragging;
    }

    private void setDragOffset(int offset) {
        mDragOffset = offset;
        int height = mRefreshHeader.getView().getMeasuredHeight();
        if (offset >= 0) {
            mRefreshHeader.onMoving(mDragging, offset / (float) Math.max(1, height), offset, height, 2 * height);
        }
        requestLayout();
    }

    private boolean canLoadMore(View content) {
        return mEnableLoadMore && !mNoMoreData && !mLoading && !mRefreshing
                && (mEnableLoadMoreWhenContentNotFull || content.canScrollVertically(-1));
    }

    private void startRefresh() {
        mRefreshing = true;
        int height = mRefreshHeader.getView().getMeasuredHeight();
        mRefreshHeader.onStartAnimator(this, height, 2 * height);
        requestLayout();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mLoading = true;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        // Starts the refresh at once, without the opening animation that SmartRefreshLayout plays
        // before it calls the listener.
        if (mRefreshing || mLoading) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The delay that the header's onFinish returns is ignored here and the layout closes at
        // once, while SmartRefreshLayout keeps the header open that long before animating it shut.
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeader.onFinish(this, true);
            requestLayout();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Lets the content be pulled up past its end even when no load can start. */
    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        mEnableScrollContentWhenRefreshed = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** A load-more listener turns load more on, unless setEnableLoadMore decided it. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
