/*
 * Lists IR remote controls as rows, each with a device-type icon and the remote's name. The icon
 * comes from the remote's type id, a numeric string that getBackgroundByType maps to a drawable,
 * with the TV image as the fallback. Each getView call inflates a fresh row.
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
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;

import java.util.ArrayList;

public class IRRemoteListAdapter extends BaseAdapter {

	private ArrayList<IRRemoteControlInfo> mData = new ArrayList<IRRemoteControlInfo>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mHolder;
	private ApplicationUtil mApplicationUtil;

	public IRRemoteListAdapter(Context context, ArrayList<IRRemoteControlInfo> arrayList) {
		mData = arrayList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mApplicationUtil = (ApplicationUtil)mContext.getApplicationContext();
	}

	public int getCount() {

		return mData.size();
	}

	public Object getItem(int position) {

		return mData.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The list must be non-null, and a null entry returns convertView as passed, which may be
		// null.
		IRRemoteControlInfo info = mData.get(position);
		mHolder = new ViewHolder();
		if (info!=null) {
			convertView = mInflater.inflate(R.layout.ir_remote_controls_listview_lv, null);
			mHolder.ir_remote_image = (ImageView) convertView.findViewById(R.id.ir_remote_img);
			mHolder.ir_remote_text = (TextView) convertView.findViewById(R.id.ir_remote_txt);
			// The type id is parsed here, so a non-numeric id throws while the row is being drawn.
			mHolder.ir_remote_image.setBackgroundResource(getBackgroundByType(info.IR_TYPE_ID));
			mHolder.ir_remote_text.setText(info.IR_REMOTE_NAME);
		}
		return convertView;
	}
	
	private int getBackgroundByType(String typeid){
		// Type ids 2 to 9 each pick their own icon, while 1, 0, negatives and anything above 9
		// keep the TV image. Example: "5" parses to 5 and picks the DVD icon, and a non-integer
		// such as "tv" throws NumberFormatException.
		int resId = R.mipmap.img_device_tv;
		switch (Integer.parseInt(typeid)) {
		case 2:
			resId = R.mipmap.img_device_air_condition;
			break;
		case 3:
			resId = R.mipmap.img_device_stb;
			break;
		case 4:
			resId = R.mipmap.img_device_amplifier;
			break;
		case 5:
			resId = R.mipmap.img_device_dvd;
			break;
		case 6:
			resId = R.mipmap.img_device_mp3;
			break;
		case 7:
			resId = R.mipmap.img_device_game;
			break;
		case 8:
			resId = R.mipmap.img_device_fan;
			break;
		case 9:
			resId = R.mipmap.img_device_projector;
			break;
		default:
			break;
		}
		return resId;
	}

	private class ViewHolder {
		ImageView ir_remote_image;
		TextView ir_remote_text;
	}
}
