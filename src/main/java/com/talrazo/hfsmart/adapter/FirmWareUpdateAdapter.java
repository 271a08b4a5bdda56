/*
 * Backs a firmware version list in which each row shows a VersionInfo's update time, display
 * message and version, plus a button. The button reads as in use when the row's version detail
 * equals the device's DEV_VERSIONDETAIL, and as an update otherwise. Tapping it posts a Message to
 * the caller's Handler, with what set to the index passed to the constructor and obj set to that
 * row's version detail, and the caller acts on it. The list is kept by reference, so getCount and
 * getView read the caller's current contents.
 */
package com.talrazo.hfsmart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;

import java.util.ArrayList;

public class FirmWareUpdateAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<VersionInfo> mData;
	private ApplicationUtil mApplicationUtil;
	private DevInfo mDevInfo;
	private static final String TAG = "zph-zcm-FirmWareUpdateAdapter";
    private LayoutInflater mInflater;
    /**
     * Refers to the holder of the row last bound by getView and is overwritten on every call, so
     * only the running getView call may rely on it.
     */
    private ViewFirmHolder holder;
    /**
     * Copied into Message.what on every button tap, so the receiving Handler can tell these clicks
     * apart from its other messages.
     */
    private int index;
    private Handler mHandler;
    
	public FirmWareUpdateAdapter(Context context,ArrayList<VersionInfo> arrayList,Handler uiHandler,int index,DevInfo devInfo){
		mContext = context;
		mData = arrayList;
		this.index = index;
		mHandler = uiHandler;
		mInflater = LayoutInflater.from(mContext);
		// The cast needs the app's Application object to be an ApplicationUtil; otherwise
		// construction throws ClassCastException.
		mApplicationUtil = (ApplicationUtil)mContext.getApplicationContext();
		mApplicationUtil.showLog(TAG, 1, "mData.size="+mData.size());
		// Logs every entry's fields, which needs the list to be non-null before any row is drawn.
		for (int i = 0; i < arrayList.size(); i++) {
			mApplicationUtil.showLog(TAG, 1, "3333---"+arrayList.get(i).getVersion()+",,,"+arrayList.get(i).getVersionCode()+",,,"
					+arrayList.get(i).getVersionDetail()+",,,"+arrayList.get(i).getUpdateTime());
		}
		mDevInfo = devInfo;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mApplicationUtil.showLog(TAG, 1, "进入到了getview里面==position="+position+",,"+mData.get(position).getVersion());
		// A recycled row carries its holder in the tag set below, so findViewById runs only once
		// for each inflated row.
		if (convertView != null) {
			holder = (ViewFirmHolder)convertView.getTag();
		}else {
			convertView = mInflater.inflate(R.layout.onedev_update_firmware_item, null);
			holder = new ViewFirmHolder();
			holder.firm_date_tv = (TextView)convertView.findViewById(R.id.firm_date_tv);
			holder.firm_message_tv = (TextView) convertView.findViewById(R.id.firm_message_tv);
			holder.firm_version_tv = (TextView)convertView.findViewById(R.id.firm_version_tv);
			holder.firm_update_tv = (Button)convertView.findViewById(R.id.update_click_btn);
			mApplicationUtil.showLog(TAG, 1, "关联布局文件。。。。。");
			convertView.setTag(holder);
		}
		
		if (mData!=null&&mData.size()!=0) {
			holder.firm_date_tv.setText(mData.get(position).getUpdateTime());
			holder.firm_message_tv.setText(mData.get(position).getDisplayMessage());
			holder.firm_version_tv.setText(mData.get(position).getVersion());
			
			// With no device info, the button keeps whatever text its layout or an earlier binding
			// of a recycled row left on it.
			if (mDevInfo!=null) {
				if (mDevInfo.DEV_VERSIONDETAIL.equals(mData.get(position).getVersionDetail())) {
					holder.firm_update_tv.setText(mContext.getResources().getString(R.string.is_user));
				}else {
					holder.firm_update_tv.setText(mContext.getResources().getString(R.string.firm_update));
				}
			}
			
			// A new listener is made on each bind and captures this position, replacing the
			// listener left on a recycled row.
			holder.firm_update_tv.setOnClickListener(new lvButtonListener(position));
			mApplicationUtil.showLog(TAG, 1, "添加数据到列表"+mData.get(position).getUpdateTime());
		}
		
		return convertView;
	}
	
	
    private final class ViewFirmHolder {
    	TextView firm_date_tv;
    	TextView firm_message_tv;
    	TextView firm_version_tv;
        Button firm_update_tv;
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
        	// The version detail is read from the list when the tap happens, not when the row was
        	// bound.
        	msg.obj = mData.get(position).getVersionDetail();
        	mHandler.sendMessage(msg);
        }
    }
	
}
