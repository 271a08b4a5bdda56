/*
 * Adapter that shows each string of a list the caller supplies as one text row. Rows come from
 * config_guide_item, and recycled views are reused.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

import java.util.ArrayList;

/**
 * 配置帮助说明列表，每行文字一项
 */
public class ConfigGuideAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> arrayList;

    public ConfigGuideAdapter(Context context, ArrayList<String> arrayList) {
        // Holds the caller's list itself, not a copy. Later changes appear only after the caller
        // calls notifyDataSetChanged, which this class never does.
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passes the parent for layout params but does not attach, because the list view adds
            // the row itself.
            convertView = mInflater.inflate(R.layout.config_guide_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.config_guide_text);
        text.setText(arrayList.get(position));
        return convertView;
    }
}
