/*
 * Binds a list of strings to device rows in a RecyclerView, each with a type label and a count.
 * Entries "1" and "2" become rows showing a localized device-type label and their stored count
 * plus a unit string. All other entries show their own text, with no count and another background.
 * Counts and list are supplied once through the constructor and read on each bind.
 */
package com.talrazo.hfsmart.onedev.jb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

import java.util.List;

public class HostDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> dataList;

    /**
     * Count shown beside the row for entry "1".
     */
    int count=0;
    /**
     * Count shown beside the row for entry "2".
     */
    int count2=0;

    Context mContext;


    public HostDevicesAdapter(Context context, List<String> dataList, int count, int count2) {
        // Keeps the caller's list itself, not a copy.
        this.dataList = dataList;
        this.count = count;
        this.count2 = count2;
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //在create方法中完成的是如何创建View对象.
        Log.i("parent", "parent:" + parent + "viewType:" + viewType);
        // The row is inflated against the parent without attaching, as RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_devlist, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // The entry must equal "1" or "2" exactly; with count2 3, entry "2" shows the dev_shoudong
        // label and "3" followed by the tiao text. A null entry throws.
        if (dataList.get(position).equals("1") || dataList.get(position).equals("2")) {
            recyclerViewHolder.ll_bg.setBackgroundResource(R.drawable.bg_shape_corner_white_list);
            if (dataList.get(position).equals("1")) {
                recyclerViewHolder.tv_type.setText(mContext.getResources().getString(R.string.dev_anjian));
                recyclerViewHolder.tv_count.setText(count + mContext.getResources().getString(R.string.tiao));
            } else if (dataList.get(position).equals("2")) {
                recyclerViewHolder.tv_type.setText(mContext.getResources().getString(R.string.dev_shoudong));
                recyclerViewHolder.tv_count.setText(count2 + mContext.getResources().getString(R.string.tiao));
            }

        } else {
            // The count is cleared so a recycled holder does not keep an old count.
            recyclerViewHolder.ll_bg.setBackgroundResource(R.drawable.bg_shape_corner_whiteyy);
            recyclerViewHolder.tv_type.setText(dataList.get(position));
            recyclerViewHolder.tv_count.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the row's background layout and two text views for reuse when binding.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_bg;
        TextView tv_type;
        TextView tv_count;
        RecyclerViewHolder(View itemView) {
            super(itemView);
            ll_bg = itemView.findViewById(R.id.ll_bg);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }
}
