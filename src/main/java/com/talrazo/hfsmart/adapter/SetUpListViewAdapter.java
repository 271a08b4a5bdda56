/*
 * Shows a settings list in which each row is a HashMap holding a left image resource id, text and
 * a right image resource id under fixed keys. getView inflates a fresh row per call and reads all
 * three values. getItem returns only the row's text object and not the whole map, so click
 * handlers get the label.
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

import java.util.ArrayList;
import java.util.HashMap;

public class SetUpListViewAdapter extends BaseAdapter {

	private buttonViewHolder holder;
	private Context mContext;
	private static final String TAG = "zcm--zph--DevListAdapter";
	private ArrayList<HashMap<String, Object>> objects;
	private LayoutInflater mInflater;

	public SetUpListViewAdapter(Context mContext,
			ArrayList<HashMap<String, Object>> objects) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.objects = objects;
	}

	public int getCount() {
		return objects.size();
	}

	public Object getItem(int position) {
		// Returns the value stored under setup_text_str, which is null when the map lacks that
		// key.
		return objects.get(position).get("setup_text_str");
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new buttonViewHolder();
		View v = mInflater.inflate(R.layout.setup_listview_2, null);
		holder.imageViewLeft = (ImageView) v.findViewById(R.id.setup_left_img);
		holder.imageViewRight = (ImageView) v
				.findViewById(R.id.setup_right_img);
		holder.textView = (TextView) v.findViewById(R.id.setup_text);
		// The value under setup_left_str, like setup_right_str below, must be an Integer resource
		// id. A missing key gives null, so unboxing throws NullPointerException, and any other
		// type throws ClassCastException.
		holder.imageViewLeft.setBackgroundResource((Integer) objects
				.get(position).get("setup_left_str"));
		holder.imageViewRight.setBackgroundResource((Integer) objects
				.get(position).get("setup_right_str"));
		// Calling toString lets the text value be any object, but it must not be null.
		holder.textView
				.setText(objects.get(position).get("setup_text_str").toString());
		return v;
	}

	private class buttonViewHolder {
		ImageView imageViewLeft;
		TextView textView;
		ImageView imageViewRight;
	}

}
