/*
 * Shows custom air-conditioner buttons as rows, each with a mode icon, a mode label, a temperature
 * with a °C suffix and the button name, all read from IRRemoteBtnInfo fields. The mode field is a
 * numeric string. Two parallel switches turn it into the icon resource and the label, so both must
 * be changed together when a mode is added.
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
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;

import java.util.ArrayList;

public class IRControlAirConCustomBtnListAdapter extends BaseAdapter {

	private static final String TAG = "zcm--zph--IRControlAirConCustomBtnListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<IRRemoteBtnInfo> mData;
	private ViewHolder holder;

	public IRControlAirConCustomBtnListAdapter(Context context,ArrayList<IRRemoteBtnInfo> data)
	{
		mInflater=LayoutInflater.from(context);
		mContext = context;
		mData = data;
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
		IRRemoteBtnInfo info = (IRRemoteBtnInfo) getItem(position);
		holder = new ViewHolder();
		// A null entry returns convertView as passed, which may be null when no recycled view is
		// offered.
		if (info!=null) {
			// A new row is inflated on every call, and any recycled view is replaced.
			convertView = mInflater.inflate(R.layout.ir_aircon_custom_btnlist_item, null);
			holder.listitem_img = (ImageView) convertView.findViewById(R.id.btnlist_item_img);
			holder.listitem_mode= (TextView) convertView.findViewById(R.id.btnlist_item_mode);
			holder.listitem_temp= (TextView) convertView.findViewById(R.id.btnlist_item_temp);
			holder.listitem_text = (TextView) convertView.findViewById(R.id.btnlist_item_text);
			if (mData!=null&&mData.size()!=0) {
				holder.listitem_img.setBackgroundResource(getModeBackgroundImg(mData.get(position).IR_AC_BTN_MODE));
				holder.listitem_mode.setText(getModeBackgroundText(mData.get(position).IR_AC_BTN_MODE));
				// Example: a stored temperature of "26" shows as "26°C", because the value is
				// joined as text and not parsed.
				holder.listitem_temp.setText(mData.get(position).IR_AC_BTN_TEMP+"°C");
				holder.listitem_text.setText(mData.get(position).IR_BTN_NAME);
			}
		}
		return convertView;
	}
	private int getModeBackgroundImg(String mode){
		// Starts from the heat icon, so any code outside 1 to 4, such as 0 or 5, shows heat. A
		// mode string that is not an integer makes parseInt throw NumberFormatException.
		int modeResId = R.mipmap.air_con_mode_hot;
		switch (Integer.parseInt(mode)) {
		case 4:
			modeResId = R.mipmap.air_con_mode_auto;
			break;
		case 3:
			modeResId = R.mipmap.air_con_mode_wind;
			break;
		case 2:
			modeResId = R.mipmap.air_con_mode_humidity;
			break;
		case 1:
			modeResId = R.mipmap.air_con_mode_cold;
			break;
		default:
			break;
		}
		return modeResId;
	}

	private String getModeBackgroundText(String mode){
		// Uses the same defaulting as getModeBackgroundImg: an unknown code gets the label that
		// goes with the default heat icon, and codes 4, 3, 2 and 1 line up case for case with the
		// icon switch.
		String modeText = "制热";
		switch (Integer.parseInt(mode)) {
		case 4:
			modeText = "自动";
			break;
		case 3:
			modeText = "通风";
			break;
		case 2:
			modeText = "除湿";
			break;
		case 1:
			modeText = "制冷";
			break;
		default:
			break;
		}
		return modeText;
	}

	
	private class ViewHolder{
		ImageView listitem_img;
		TextView listitem_temp;
		TextView listitem_mode;
		TextView listitem_text;
	}
}
