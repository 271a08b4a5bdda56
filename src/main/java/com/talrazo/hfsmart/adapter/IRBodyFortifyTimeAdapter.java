/*
 * Lists IRBodyFortifyInfo entries in two row styles. An entry with an empty MAC whose time does
 * not split into exactly two parts on ':' is shown as a title row that cannot be selected. Every
 * other entry is a selectable time row, and both styles show the entry's time text. removeItem
 * edits the caller's list in place and refreshes the view.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.IRBodyFortifyInfo;

import java.util.ArrayList;

public class IRBodyFortifyTimeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<IRBodyFortifyInfo> datas = new ArrayList<IRBodyFortifyInfo>();
	private LayoutInflater mInflater;
	private timeHolder holder;
	public IRBodyFortifyTimeAdapter(Context mContext, ArrayList<IRBodyFortifyInfo> datas){
		this.mContext = mContext;
		this.datas = datas;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	@Override
	public boolean isEnabled(int position) {
		IRBodyFortifyInfo irBodyInfo = (IRBodyFortifyInfo) getItem(position);
		// Example: an empty MAC with time "Morning" splits into one part, so the row is disabled,
		// while time "08:30" splits into two and stays enabled whatever the MAC is. getView uses
		// the same test, so the disabled rows are exactly the title rows.
		if (irBodyInfo.IR_BODY_FORTITY_MAC.equals("")&&irBodyInfo.IR_BODY_FORTITY_TIME.split(":").length!=2) {
			return false;
		}
		return true;
	}

	/**
	 * The position must be in range or ArrayList.remove throws, and because the list is held by
	 * reference the caller's list shrinks too.
	 */
	public void removeItem(int position){
		datas.remove(position);
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder and row are built on every call without reusing convertView, so the two
		// layouts can alternate without checking a recycled view's type.
		holder = new timeHolder();
		View v=null;
		IRBodyFortifyInfo irBodyInfo = (IRBodyFortifyInfo) getItem(position);
		if (irBodyInfo.IR_BODY_FORTITY_MAC.equals("")&&irBodyInfo.IR_BODY_FORTITY_TIME.split(":").length!=2) {
			v = mInflater.inflate(R.layout.ir_body_time_text, null);
			holder.timeText = (TextView)v.findViewById(R.id.ir_body_time_title);
			holder.timeText.setText(datas.get(position).IR_BODY_FORTITY_TIME);
		}else {
			v = mInflater.inflate(R.layout.ir_body_fortity_mac_time_lv, null);
			holder.timeText = (TextView)v.findViewById(R.id.ir_body_time);
			holder.timeText.setText(datas.get(position).IR_BODY_FORTITY_TIME);
		}
		
		return v;
	}
	
	private class timeHolder{
		TextView timeText;
	}

}
