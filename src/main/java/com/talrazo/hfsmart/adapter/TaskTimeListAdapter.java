/*
 * Binds scheduled tasks, each a HashMap, to rows that spell out the task time one character per
 * TextView, plus a state text, a repeat text and an enable icon. Rows are recycled through the
 * view tag. Tapping the icon posts a Message to the caller's Handler, with what set to the
 * constructor's index and obj set to the row position as a string, which the caller maps back to
 * its list. removeItem edits the caller's list in place.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一体机定时任务适配器
 */
public class TaskTimeListAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, Object>> data; 
	private Context mContext;
	private buttonViewHolder holder;
	private int[] valueViewID;
	private LayoutInflater mInflater;
	private Handler handler;
	/**
	 * Sent as Message.what on every icon tap, so the Handler can route the message.
	 */
	private int index;
	
	public TaskTimeListAdapter(Context context,ArrayList<HashMap<String, Object>> itemData,Handler uiHandler,int index) {
		this.data = itemData;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		handler=uiHandler;
		this.index=index;
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/** 
     * 删除一项并刷新列表
     */  
    public void removeItem(int index) {  
      // The parameter hides the index field and is a list position here. Later entries shift down
      // by one, and notifyDataSetChanged rebinds the visible rows so their listeners get the
      // shifted positions.
      data.remove(index);
      notifyDataSetChanged();
    }  
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its holder in the tag set below, so its views are looked up only
		// once.
		if (convertView!=null) {
			holder =(buttonViewHolder) convertView.getTag();
		}else {
			convertView=mInflater.inflate(R.layout.onedev_tasktime_listinfo_lv, null);
			holder=new buttonViewHolder();
			holder.ctime_tv1=(TextView)convertView.findViewById(R.id.ctime1);
			holder.ctime_tv2=(TextView)convertView.findViewById(R.id.ctime2);
			holder.ctime_tv3=(TextView)convertView.findViewById(R.id.ctime3);
			holder.ctime_tv4=(TextView)convertView.findViewById(R.id.ctime4);
			holder.ctime_tv5=(TextView)convertView.findViewById(R.id.ctime5);
			holder.cstate_tv=(TextView)convertView.findViewById(R.id.cstate);
			holder.crepeat_tv=(TextView)convertView.findViewById(R.id.crepeat);
			holder.cisuse_iv=(ImageView)convertView.findViewById(R.id.cisuse);
			convertView.setTag(holder);
		}
		
		HashMap data_hm = data.get(position);
		// task_time needs at least five characters. For example "07:30" fills the five views with
		// 0, 7, :, 3 and 0. A shorter string makes substring throw
		// StringIndexOutOfBoundsException, and characters after the fifth are not shown.
		holder.ctime_tv1.setText(data_hm.get("task_time").toString().substring(0, 1));
		holder.ctime_tv2.setText(data_hm.get("task_time").toString().substring(1, 2));
		holder.ctime_tv3.setText(data_hm.get("task_time").toString().substring(2, 3));//冒号
		holder.ctime_tv4.setText(data_hm.get("task_time").toString().substring(3, 4));
		holder.ctime_tv5.setText(data_hm.get("task_time").toString().substring(4, 5));
		// State and repeat are cast to String, and task_isUse must be an Integer drawable id; a
		// value of another type throws ClassCastException.
		holder.cstate_tv.setText((String)data_hm.get("task_state"));
		holder.crepeat_tv.setText((String)data_hm.get("task_week"));
		holder.cisuse_iv.setBackgroundResource((Integer)data_hm.get("task_isUse"));
		// A new listener on each bind records this row's position, replacing the one from the
		// row's earlier use.
		holder.cisuse_iv.setOnClickListener(new lvButtonListener(position));
		return convertView;
	}
	
	private class buttonViewHolder{
		TextView ctime_tv1;
		TextView ctime_tv2;
		TextView ctime_tv3;
		TextView ctime_tv4;
		TextView ctime_tv5;
		TextView cstate_tv;
		TextView crepeat_tv;
		ImageView cisuse_iv;
	}
	
    class lvButtonListener implements View.OnClickListener {
        private int position;
        lvButtonListener(int pos) {
            position = pos;
        }
        @Override
        public void onClick(View v) {
        	Message msg = new Message();
        	msg.what = index;
        	// The position travels as a decimal string, so 3 becomes "3" and the receiver must
        	// parse it back.
        	msg.obj = position+"";
        	handler.sendMessage(msg);
        }
    }

}
