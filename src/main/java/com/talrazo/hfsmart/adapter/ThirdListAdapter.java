/*
 * Adapter that shows one row per ThirdAcsess, with its icon and its device names. Items only
 * accumulate through addItem, which also refreshes the list. getView reuses recycled rows and
 * fills them with the icon resource and the names joined one per line.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ThirdAcsess;

import java.util.ArrayList;

/**
 * 第三方语音接入列表：平台图标和支持语音控制的设备名
 */
public class ThirdListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 until addItem is called.
     */
    private ArrayList<ThirdAcsess> arrayList = new ArrayList<ThirdAcsess>();

    public ThirdListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addItem(ArrayList<ThirdAcsess> items) {
        // Appends without checking for duplicates; calling it twice with the same items shows them
        // twice.
        arrayList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.third_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.third_item_icon);
        TextView names = (TextView) convertView.findViewById(R.id.third_item_names);
        ThirdAcsess item = arrayList.get(position);
        // getIcon is used as a drawable resource id.
        icon.setImageResource(item.getIcon());
        // Each device name goes on its own line. An empty name list leaves the text empty.
        names.setText(TextUtils.join("\n", item.getDevNames()));
        return convertView;
    }
}
