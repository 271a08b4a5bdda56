/*
 * Adapts a cursor supplied by the caller, with title, duration in ms and artist as columns 0 to 2.
 * Every getItem and getView first moves the shared cursor to the row, so reads never depend on an
 * earlier position. getCount follows the cursor, so it has to stay open while the list is shown.
 */
package com.talrazo.hfsmart.onedev.control.lightmore;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

/**
 * 本地音乐列表：MediaStore 音频游标的每一行显示标题、艺术家和时长
 * (游标列顺序与 MusicListActivity 的查询一致：0 标题，1 时长，2 艺术家)
 */
public class MusicListAdapter extends BaseAdapter {
	private Cursor cursor;
	private LayoutInflater mInflater;

	public MusicListAdapter(Context context, Cursor cursor) {
		this.cursor = cursor;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor.getString(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one and inflates a new one otherwise.
		View v = convertView != null ? convertView : mInflater.inflate(R.layout.music_list_item, parent, false);
		cursor.moveToPosition(position);
		// Duration goes from ms to whole seconds, shown as minutes and seconds: 245000 ms gives
		// "04:05". Minutes wrap at 60, so 3725 s shows "02:05".
		int seconds = cursor.getInt(1) / 1000;
		((TextView) v.findViewById(R.id.music_item_title)).setText(cursor.getString(0));
		((TextView) v.findViewById(R.id.music_item_info)).setText(cursor.getString(2) + "  " + String.format("%02d:%02d", seconds / 60 % 60, seconds % 60));
		return v;
	}
}
