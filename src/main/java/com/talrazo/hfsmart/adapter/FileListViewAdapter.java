/*
 * Shows each FileInfo in the given list as a row with its name and time, read directly from the
 * fileName and fileTime fields. The adapter holds the caller's list, so the caller must call
 * notifyDataSetChanged after changing it for rows to update.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.FileInfo;

import java.util.ArrayList;

public class FileListViewAdapter extends BaseAdapter {//文件列表Adapter
    private LayoutInflater mInflater;
    private ArrayList<FileInfo> objects;
    private buttonViewHolder holder;
    private Context mContext;
    private static final String TAG = "zcm--zph--DevListAdapter";

    public FileListViewAdapter(Context context, ArrayList<FileInfo> dm) {//构造函数
        this.mInflater = LayoutInflater.from(context);
        this.objects = dm;
        mContext = context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int arg0) {
        return objects.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids shift when the list changes order or size.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new FileListViewAdapter.buttonViewHolder();
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled. With a null parent, the layout params on the item layout's root element are
        // not applied.
        convertView = mInflater.inflate(R.layout.all_file_list_item, null);
        holder.fileNametext = (TextView) convertView.findViewById(R.id.file_name_item);
        // Reads the field straight from the entry at this position; a null entry throws here.
        holder.fileNametext.setText(objects.get(position).fileName);

        holder.fileTimetext = (TextView) convertView.findViewById(R.id.file_time_item);
        holder.fileTimetext.setText(objects.get(position).fileTime);
        return convertView;
    }


    private class buttonViewHolder {

        TextView fileNametext;
        TextView fileTimetext;
    }

}
