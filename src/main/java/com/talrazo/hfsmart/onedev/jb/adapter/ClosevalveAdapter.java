/*
 * Shows a list of strings as RecyclerView rows, each with a type label and a count. The entries
 * "1" and "2" become rows with a localized label and the matching stored count followed by a unit
 * string. Any other entry is shown as its own text, with an empty count and a different
 * background. The list and both counts come from the constructor and are read on every bind, so
 * the counts stay fixed for this adapter's life.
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

public class ClosevalveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> dataListclose;

    /**
     * Count shown on the row for entry "1"; nothing after the constructor changes it.
     */
    int countclose=0;
    /**
     * Count shown on the row for entry "2".
     */
    int count2close=0;

    private Context mContext;


    public ClosevalveAdapter(Context context, List<String> dataList, int count, int count2) {
        // The caller's list is kept by reference, so changes made to it show up only once the
        // RecyclerView is notified.
        dataListclose = dataList;
        countclose = count;
        count2close = count2;
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //在create方法中完成的是如何创建View对象.
        Log.i("parent", "parent:" + parent + "viewType:" + viewType);
        // Passing the parent with attachToRoot false keeps the row XML's layout params and leaves
        // adding the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_devlistclose, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // Only the exact strings "1" and "2" take this branch; with countclose 5, entry "1" shows
        // the close_anjian label and "5" followed by the tiao text. A null entry throws here.
        if (dataListclose.get(position).equals("1") || dataListclose.get(position).equals("2")) {
            recyclerViewHolder.ll_bgclose.setBackgroundResource(R.drawable.bg_shape_corner_white_list);
            if (dataListclose.get(position).equals("1")) {
                recyclerViewHolder.tv_typeclose.setText(mContext.getResources().getString(R.string.close_anjian));
                recyclerViewHolder.tv_countclose.setText(countclose + mContext.getResources().getString(R.string.tiao));
            } else if (dataListclose.get(position).equals("2")) {
                recyclerViewHolder.tv_typeclose.setText(mContext.getResources().getString(R.string.close_shoudong));
                recyclerViewHolder.tv_countclose.setText(count2close + mContext.getResources().getString(R.string.tiao));
            }

        }else  {
            // Every field is set here too, and the count is cleared, because recycled holders
            // would otherwise keep a previous row's count.
            recyclerViewHolder.ll_bgclose.setBackgroundResource(R.drawable.bg_shape_corner_whiteyy);
            recyclerViewHolder.tv_typeclose.setText(dataListclose.get(position));
            recyclerViewHolder.tv_countclose.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Row count is the list size.
        return dataListclose.size();
    }

    /**
     * Looks up the three child views once per inflated row so binding does not search the view
     * tree again.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_bgclose;
        TextView tv_typeclose;
        TextView tv_countclose;
        RecyclerViewHolder(View itemView) {
            super(itemView);
            ll_bgclose = itemView.findViewById(R.id.ll_bgclose);
            tv_typeclose = itemView.findViewById(R.id.tv_typeclose);
            tv_countclose = itemView.findViewById(R.id.tv_countclose);

        }
    }
}
