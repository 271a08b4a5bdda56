package com.talrazo.hfsmart.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮"滚轮"视图适配器的接口
 * 
 */
public interface WheelViewAdapter {
    /**
     * 获取列表的项目数
     * */
    public int getItemsCount();
    /** 获取一个可以从视图，或者在指定位置创建一个新的视图
     * @param 位置索引
     * @param 一个旧视图，可以重新使用，或空
     * @表包含项目视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /** 获取空项目的一个新的视图或可从下一个视图重用的视图
     * @param 一个要重用的旧视图(或空）
     * @表返回包含空项目视图项目
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**注册一个观察事件
     * @param 将所要注册的测定观察的观察数
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /** 注销一个观测事件
     * @param 观察注销
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
