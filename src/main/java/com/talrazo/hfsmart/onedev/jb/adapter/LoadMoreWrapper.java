/*
 * Wraps another RecyclerView adapter and appends one footer row that shows the load state. For
 * every position before the last, counts, view types, holder creation and binding go to the
 * wrapped adapter, and the footer handles the last one. setLoadState refreshes the whole list so
 * the footer rebinds with the new state.
 */
package com.talrazo.hfsmart.onedev.jb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

/**
 * 给列表加一个底部的加载状态行：1 正在加载，2 加载完成（不显示），3 没有更多了
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;
    /**
     * The footer's view type; a wrapped adapter returning this same value for an item would have
     * that item treated as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private RecyclerView.Adapter adapter;
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index equal to the wrapped count, e.g. 5 items put it at position
        // 5.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            TextView state = ((FootViewHolder) holder).tv_load_state;
            if (loadState == LOADING) {
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.load_more_loading);
            } else if (loadState == LOADING_END) {
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.load_more_end);
            } else {
                // LOADING_COMPLETE, or any other value, keeps the footer row but hides its text.
                state.setVisibility(View.GONE);
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the wrapped count, so the footer exists even when the list is empty.
        return adapter.getItemCount() + 1;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_state;

        FootViewHolder(View itemView) {
            super(itemView);
            tv_load_state = itemView.findViewById(R.id.tv_load_state);
        }
    }
}
