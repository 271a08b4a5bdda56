/*
 * Binds push messages to rows of push_message_item and hands clicks and long presses to listeners
 * set from outside. The list is held by reference, so changes the caller makes show after a notify
 * call. Listeners are read at click time, so they may be set before or after binding.
 */
package com.talrazo.hfsmart.onedev.jb.alibabapush;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

import java.util.List;

/**
 * 推送消息列表：标题、内容、时间，未读的标出；点击和长按回调位置
 */
public class RecyclerPushViewAdapter extends RecyclerView.Adapter<RecyclerPushViewAdapter.ViewHolder> {

    public interface OnItemClikListener {
        void onItemClik(View view, int position);
    }

    public interface OnItemLongListener {
        void onItemLongClik(View view, int position);
    }

    private Context mContext;
    private List<MessageBean.DataBean.ListsBean.ListBean> mList;
    private OnItemClikListener mItemClikListener;
    private OnItemLongListener mItemLongListener;

    public RecyclerPushViewAdapter(Context context, List<MessageBean.DataBean.ListsBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    public void setItemClikListener(OnItemClikListener listener) {
        mItemClikListener = listener;
    }

    public void setItemLongClikListener(OnItemLongListener listener) {
        mItemLongListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.push_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MessageBean.DataBean.ListsBean.ListBean bean = mList.get(position);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        holder.time.setText(bean.getSend_time());
        // A message whose status is "0" shows the unread label. Every other row gets empty text,
        // which also clears a recycled row.
        holder.status.setText("0".equals(bean.getStatus()) ? mContext.getString(R.string.push_unread) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClikListener != null) {
                    // The position is looked up at click time rather than captured at bind time,
                    // so it stays correct after rows move. A row already removed gives
                    // RecyclerView.NO_POSITION.
                    mItemClikListener.onItemClik(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongListener != null) {
                    mItemLongListener.onItemLongClik(v, holder.getAdapterPosition());
                }
                // The long press is always consumed, even without a listener, so no plain click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, time, status;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.push_item_title);
            content = (TextView) itemView.findViewById(R.id.push_item_content);
            time = (TextView) itemView.findViewById(R.id.push_item_time);
            status = (TextView) itemView.findViewById(R.id.push_item_status);
        }
    }
}
