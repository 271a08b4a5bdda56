/*
 * Adapter that turns each map in the caller's list into a menu row with an icon, a label and an
 * optional dot. getView reads the keys named in the class comment, and recycled rows are reused.
 * The adapter keeps the caller's list, not a copy, so the caller must call notifyDataSetChanged
 * after changing it.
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

/**
 * 控制界面标题栏弹出菜单的列表
 * 每项的键：menu_icon（图标资源id）、menu_text（文字）、menu_new_info（可选，true 时显示有新版本的红点）
 */
public class TitleMenuListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> arrayList;

    public TitleMenuListAdapter(Context context, ArrayList<HashMap<String, Object>> arrayList) {
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.title_menu_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.title_menu_item_icon);
        TextView text = (TextView) convertView.findViewById(R.id.title_menu_item_text);
        ImageView newInfo = (ImageView) convertView.findViewById(R.id.title_menu_item_new_info);
        HashMap<String, Object> item = arrayList.get(position);
        // The value must be an Integer resource id. A missing key fails when it is unboxed.
        icon.setImageResource((Integer) item.get("menu_icon"));
        text.setText((String) item.get("menu_text"));
        // Visibility is set both ways on every call, so a recycled row does not keep an old dot. A
        // missing value, or a string "true", hides the dot.
        newInfo.setVisibility(Boolean.TRUE.equals(item.get("menu_new_info")) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
