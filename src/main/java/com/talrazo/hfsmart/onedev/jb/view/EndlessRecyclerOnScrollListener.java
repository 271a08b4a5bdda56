/*
 * Calls onLoadMore once scrolling stops with the last item fully visible, but only if the latest
 * scroll moved toward the end of the list; onScrolled records that direction and
 * onScrollStateChanged checks it when the state turns idle.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    //isSlidingUpward判断滑动方向
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The cast below needs a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException.
        super.onScrollStateChanged(recyclerView, newState);
        //是否滑动到底部
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //获取最后一个完全显示的itemPosition
            int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
            // With zero items both sides of the check are -1, so only the direction flag keeps a
            // load from starting.
            int itemCount = manager.getItemCount();
            // 判断是否滑动到了最后一个item，并且是向上滑动
            if (lastItemPosition == (itemCount - 1) && isSlidingUpward) {
                //加载更多
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Overwritten on every scroll callback, so only the last movement before idle counts, and
        // a zero dy clears it.
        isSlidingUpward = dy > 0;
    }

    /**
     * 首先 onScrolled 返回dy值，大于零时isSlidingUpward为真，
     * 再调用onScrollStateChanged判断 newState等于零，滑动状态空闲；
     * LinearLayoutManager.findLastCompletelyVisibleItemPosition()
     * 获取完全加载显示的item的最后一个，如果等于Adapter中的最后一个，
     * 再根据isSlidingUpward是否为真，才能加载下一页，
     * 后面就进行数据更新即可，代码的逻辑很简单，就判断了三个条件，能滚动到最后，
     * 滑动状态为空闲，并且滑动方向正确才能进行数据加载
     */
    //上拉加载更多
    public abstract void onLoadMore();
}
