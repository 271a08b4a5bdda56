/*
 * Fills a grid of IR device types, where each cell shows an icon and the IR_TYPE_LOCATIONNAME text
 * of an IRTypeInfo. The icon field holds a drawable resource id written as a decimal string, which
 * getView parses back to an int.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.IRTypeInfo;

import java.util.ArrayList;

public class IRTypeAdapter extends BaseAdapter {

	private Context context;
	private buttonViewHolder holder;
	private LayoutInflater mInflater;
	private ArrayList<IRTypeInfo> arrayList = new ArrayList<IRTypeInfo>();
	
	public IRTypeAdapter(Context context,
			ArrayList<IRTypeInfo> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		mInflater=LayoutInflater.from(context);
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
		holder=new buttonViewHolder();
		// A new cell is inflated on every call, and the holder is filled but never attached to the
		// view, so it serves only this call.
		View v=mInflater.inflate(R.layout.ir_type_gridview_lv, null);
		holder.imageView=(ImageView) v.findViewById(R.id.ir_type_icon);
		holder.textView=(TextView) v.findViewById(R.id.ir_type_text);
		// Integer.valueOf throws NumberFormatException when the icon string is not an integer, and
		// an id that names no drawable makes setBackgroundResource throw
		// Resources.NotFoundException.
		holder.imageView.setBackgroundResource(Integer.valueOf(arrayList.get(position).IR_TYPE_ICON));
		holder.textView.setText(arrayList.get(position).IR_TYPE_LOCATIONNAME);
		return v;
	}
	private class buttonViewHolder{
		ImageView imageView;
		TextView textView;
	}

}
