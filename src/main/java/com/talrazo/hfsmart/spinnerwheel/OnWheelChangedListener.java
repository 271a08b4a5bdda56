package com.talrazo.hfsmart.spinnerwheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
    /**
     * 当前项改变时调用
     * @param wheel 当前项改变的滚轮
     * @param oldValue 旧的当前项索引
     * @param newValue 新的当前项索引
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
