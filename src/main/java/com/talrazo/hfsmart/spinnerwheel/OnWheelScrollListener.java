package com.talrazo.hfsmart.spinnerwheel;

/**
 * 滚轮滚动开始和结束的监听
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * 滚动结束（已对齐到某一项）时调用
     */
    void onScrollingFinished(AbstractWheel wheel);
}
