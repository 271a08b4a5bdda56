/*
 * Adapts a list of ChooseDayUtils entries to rows, each showing a day label and a selected or
 * unselected image. The caller owns the list. getCount and getView read it directly, so changes to
 * the list appear once the list view redraws.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.ChooseDayUtils;

import java.util.ArrayList;

public class ChooseDaysAdapter extends BaseAdapter{

    private String TAG = "ZCM===" + ChooseDaysAdapter.class.getSimpleName();
    //上下文
    private Context mContext;

    //打印的类
    private ApplicationUtil mApplicationUtil;

    //数据列表
    private ArrayList<ChooseDayUtils> recordInfos;
    //定义一个填充器
    private LayoutInflater layoutInflater;

    private viewHolder mHolder;

    //定义Constructor
    public ChooseDaysAdapter(Context mContext, ArrayList<ChooseDayUtils> recordInfos) {
        this.mContext = mContext;
        this.recordInfos = recordInfos;
        //初始化填充器
        layoutInflater    = LayoutInflater.from(this.mContext);
        //初始化打印类
        mApplicationUtil  =(ApplicationUtil)mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        // Throws if the adapter was built with a null list.
        return recordInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return recordInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when entries are removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChooseDayUtils mInfo = recordInfos.get(i);
        // A new holder is made and a new row inflated on every call. The recycled view passed in
        // is not reused, and the holder is never stored as a tag.
        mHolder = new viewHolder();
        //判断是否为空
        if (mInfo != null){
            //赋值给view
            view = layoutInflater.inflate(R.layout.choose_delete_day_item,null);
            //初始化控件
            mHolder.mDayTimeTxt = (TextView) view.findViewById(R.id.choose_text);
            mHolder.chooseDayImg = (ImageView) view.findViewById(R.id.choose_img);
            //赋值
            mHolder.mDayTimeTxt.setText(mInfo.DAY_TIME_INFO);
            // DAY_TIME_IS_CHOOSE picks the image: true shows selected, false shows unselect.
            if (mInfo.DAY_TIME_IS_CHOOSE){
                mHolder.chooseDayImg.setBackgroundResource(R.mipmap.selected);
            }else {
                mHolder.chooseDayImg.setBackgroundResource(R.mipmap.unselect);
            }
        }else {
            // For a null entry only a log line is written, and the view passed in is returned
            // unchanged.
            mApplicationUtil.showLog(TAG, 1, "得到的记录为空====");
        }
        return view;
    }

    //ViewHolder
    class viewHolder{

        TextView mDayTimeTxt;
        ImageView chooseDayImg;

    }
}
