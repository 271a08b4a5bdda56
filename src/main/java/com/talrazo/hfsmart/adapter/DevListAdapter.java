/*
 * Builds rows for a device list from DevInfo entries using three layouts. One is a section header,
 * one is an "HF-W16" row that shows a concentration in ppm, and one is a general row with a state
 * icon. Header rows are entries with empty MAC and IP whose DEV_NAME is in the tag list, and
 * isEnabled disables entries with both fields empty. Tapping a row's state area sends a Message to
 * the caller's Handler: what is the constructor's index and obj is the position as a string.
 * removeItem changes the shared list and refreshes the view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.ArrayList;

public class DevListAdapter extends BaseAdapter {//新的设备列表Adapter
    private LayoutInflater mInflater;
    private ArrayList<DevInfo> mData;
    private buttonViewHolder holder;
    private Context mContext;
    private static final String TAG = "zcm--zph--DevListAdapter";
    private Handler handler;
    /**
     * The message code sent on every tap, which lets one Handler tell several adapters apart.
     */
    private int index;
    private ApplicationUtil mApplicationUtil;//打印类
    /**
     * The names that mark an entry with empty MAC and IP as a header row.
     */
    private ArrayList<String> mtag;

    public DevListAdapter(Context context, ArrayList<DevInfo> dm, Handler ha, int index, ArrayList<String> tag) {//构造函数
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is stored as-is, so removeItem also removes the entry from the
        // caller's list.
        this.setmData(dm);
        mContext = context;
        handler = ha;
        this.index = index;
        mApplicationUtil = (ApplicationUtil) context.getApplicationContext();

        mtag = tag;
    }

    @Override
    public int getCount() {
        return getmData().size();
    }

    @Override
    public Object getItem(int arg0) {
        return getmData().get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public boolean isEnabled(int position) {//设备列表悬浮条目
        DevInfo mInfo = (DevInfo) getItem(position);
        // A row is enabled when either the MAC or the IP is non-empty. Entries with both empty,
        // such as headers, are disabled. A null from either getter throws here.
        if (!mInfo.getDevMAC().equals("") || !mInfo.getDevIP().equals("")) {
            return true;
        }
        return false;
    }

    public void removeItem(int position) {//滑动删除设备列表
        // Later entries shift down by one index, and notifyDataSetChanged redraws the rows with
        // the new positions.
        getmData().remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DevInfo mInfo = (DevInfo) getItem(position);
        // A new holder and a newly inflated view are made on each call; any recycled convertView
        // is replaced.
        holder = new buttonViewHolder();
        if (mInfo != null) {
            // All three conditions must hold. An entry with empty MAC and IP whose name is not in
            // mtag falls through to the type checks below.
            if (mInfo.getDevMAC().equals("") && mInfo.getDevIP().equals("") && mtag.contains(mInfo.DEV_NAME)) {
                convertView = mInflater.inflate(R.layout.setup_listview_1, null);
                holder.show_name = (TextView) convertView
                        .findViewById(R.id.title_t);
                holder.show_name.setText(mInfo.DEV_NAME);
            }else if (getmData().get(position).getDevType().equals("HF-W16")){
                convertView = mInflater.inflate(R.layout.show_one_type_devinfo_jb, null);
                holder.show_icon_jb = (ImageView) convertView.findViewById(R.id.show_info_icon_jb);
                holder.show_name_jb = (TextView) convertView.findViewById(R.id.show_info_name_jb);
                holder.show_state_jb = (TextView) convertView.findViewById(R.id.show_info_state_jb);
                holder.show_mac_jb = (TextView) convertView.findViewById(R.id.show_info_devmac_jb);
                holder.layout_jb = (RelativeLayout) convertView.findViewById(R.id.state_layout_jb);
                holder.state_layout_rlkg = (RelativeLayout) convertView.findViewById(R.id.state_layout_rlkg);
                holder.show_info_state_ivkg = (ImageView) convertView.findViewById(R.id.show_info_state_ivkg);
                //判断设备的开关状态
                if (!getmData().get(position).getDevState().equals("STATE_ON")||getmData().get(position).getDevState().equals("")){//设备未开启时只显示名称和MAC
                    holder.layout_jb.setVisibility(View.INVISIBLE);//当设备状态为开关状态时，设备状态隐藏
                    holder.state_layout_rlkg.setVisibility(View.VISIBLE);//设备的开关状态显示
                    holder.show_name_jb.setText(getmData().get(position).getDevName());
                    holder.show_mac_jb.setText(getmData().get(position).getDevMAC());
                }else {//如果设备状态是开启状态
                    if (getmData()!=null&&getmData().size()!=0){
                        getmData().get(position).getDevMAC().replace("-", "");
                        holder.show_icon_jb.setBackgroundResource(getmData().get(position).DEV_ICON);//图标
                        // Every value gets a "ppm" suffix. For example, "35" becomes "35ppm", and
                        // "0" becomes "0ppm".
                        if (!getmData().get(position).getConcentration().equals("0")){//设备的浓度值
                            holder.show_state_jb.setText(getmData().get(position).getConcentration()+"ppm");
                        }else {
                            holder.show_state_jb.setText("0ppm");
                        }

                        holder.show_mac_jb.setText(getmData().get(position).getDevMAC());
                        // Only the concentration layout is clickable, not the whole row.
                        holder.layout_jb.setOnClickListener(new lvButtonListener(position));
                        holder.show_name_jb.setText(getmData().get(position).getDevName());
                    }
                }
            } else {
                convertView = mInflater.inflate(R.layout.show_one_type_devinfo_lv, null);
                holder.show_icon = (ImageView) convertView.findViewById(R.id.show_info_icon);
                holder.show_name = (TextView) convertView.findViewById(R.id.show_info_name);
                holder.show_state = (ImageView) convertView.findViewById(R.id.show_info_state);
                holder.show_mac = (TextView) convertView.findViewById(R.id.show_info_devmac);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.state_layout);

                if (getmData()!=null||getmData().size()!=0){
                    holder.show_icon.setBackgroundResource(getmData().get(position).DEV_ICON);
                    // getStateIconFromState chooses the icon. Types not in its list always get the
                    // offline icon.
                    holder.show_state
                            .setBackgroundResource(getStateIconFromState(
                                    getmData().get(position).getDevState(), getmData().get(position).getDevType()));
                    holder.show_mac.setText(getmData().get(position).getDevMAC());
                    holder.layout.setOnClickListener(new lvButtonListener(position));
                    holder.show_name.setText(getmData().get(position).getDevName());
                    // For "HF-W12" this replaces the icon set from DEV_ICON above.
                    if (getmData().get(position).getDevType().equals("HF-W12")){
                        holder.show_icon.setBackgroundResource(R.mipmap.wifi_s_switch_list_icon_15);//插座的图片
                    }
                }
            }
        }
        return convertView;
    }

    private class buttonViewHolder {
        ImageView show_icon,show_state,show_info_state_ivkg;
        TextView show_name, show_mac;
        RelativeLayout layout;

        /************集保****************/
        ImageView show_icon_jb;
        TextView show_name_jb,show_state_jb;
        TextView show_mac_jb;
        RelativeLayout layout_jb,state_layout_rlkg;
    }

    /**
     * Captures the row position at bind time. Rows are rebuilt in getView, so after a removal and
     * redraw each listener holds the new position.
     */
    class lvButtonListener implements View.OnClickListener {
        private int position;

        lvButtonListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            Message fornt_msg = new Message();
            fornt_msg.what = index;
            // The position is sent as a decimal string; for example, row 3 sends "3", and the
            // receiver must parse it back.
            fornt_msg.obj = position + "";
            handler.sendMessage(fornt_msg);
            mApplicationUtil.showLog(TAG, 1, "在adapter中点击的第几个----position===" + position);
        }
    }

    /**
     * Starts from the offline icon. Only the listed types can show on or off, and only for exactly
     * "STATE_ON" or "STATE_OFF". For example, ("STATE_OFF", "HF-W04") gives state_off, while
     * ("STATE_ON", "HF-W16") stays offline. A null state returns offline; a null devType with a
     * non-null state throws.
     */
    public int getStateIconFromState(String state, String devType) {
        int devPic = R.mipmap.state_offline;
        if (state != null) {
            if (devType.equals("HF-W02") || devType.equals("HF-W04")
                    || devType.equals("HF-W12") || devType.equals("HF-W05")
                    || devType.equals("HF-W08") || devType.equals("HF-W09")
                    || devType.equals("HF-W0B") || devType.equals("HF-W13")
                    || devType.equals("HF-W0C") || devType.equals("HF-W0D")
                    || devType.equals("HF-W0E") || devType.equals("HF-W10")
                    || devType.equals("HF-W15")) {

                if (state.equals("STATE_ON")) {
                    devPic = R.mipmap.state_on;
                } else if (state.equals("STATE_OFF")) {
                    devPic = R.mipmap.state_off;
                }
            }
        }
        return devPic;
    }

    /**
     * Uses the same offline default for "HF-W16", but only "STATE_ON" changes it, so "STATE_OFF"
     * also shows offline.
     */
    public int getStateIconFromState_jb(String state, String devType) {
        int devPic = R.mipmap.state_offline;
        if (state != null) {
            if (devType.equals("HF-W16")) {
                if (state.equals("STATE_ON")) {
                    devPic = R.mipmap.state_on;
                }
            }
        }
        return devPic;
    }

    public ArrayList<DevInfo> getmData() {
        return mData;
    }

    public void setmData(ArrayList<DevInfo> mData) {
        this.mData = mData;
    }
}
