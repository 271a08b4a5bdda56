/*
 * Shows a grid of ten device types to pick from before configuration. Tapping a tile stores its
 * grid position in the application object and opens SmartConfigShowInfoActivity, which reads that
 * position back to choose its images and text. initInfo builds the grid rows as maps keyed by the
 * two gridView_* strings, and SimpleAdapter binds those keys to each tile's image and label views.
 * The title bar has a back button and a share link that replaces this screen with
 * SmartShareCodeActivity.
 */
package com.talrazo.hfsmart.zconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartConfigChooseActivity extends Activity {

    private Button titleBack;
    private TextView titleTxt, titleMenuTxt;
    private GridView mGridView;
    /**
     * Rows behind the grid adapter; each map holds one drawable id under gridView_icon and one
     * label string under gridView_name.
     */
    private ArrayList<HashMap<String, Object>> mData;
    private ApplicationUtil mApplicationUtil;

    /**
     * Map keys shared by initInfo, which fills them, and the SimpleAdapter from-array, which reads
     * them; a key that appears in only one of the two places leaves that tile view unbound.
     */
    private String gridView_icon = "gridView_icon";
    private String gridView_name = "gridView_name";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initView look up their views, otherwise
        // findViewById returns null.
        setContentView(R.layout.smart_config_choose);
        mApplicationUtil = (ApplicationUtil) getApplication();
        initTitle();
        initView();
        initInfo();
    }

    private void initTitle() {
        titleTxt = (TextView) findViewById(R.id.title_label);
        titleBack = (Button) findViewById(R.id.title_back);
        titleMenuTxt = (TextView) findViewById(R.id.title_menu);
        titleBack.setOnClickListener(new OnClickBtn());
        titleTxt.setText(getString(R.string.smart_config_choose_title));
        titleMenuTxt.setText(getString(R.string.share_code_str));
        titleMenuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享设备
                Intent it = new Intent(SmartConfigChooseActivity.this, SmartShareCodeActivity.class);
                startActivity(it);
                // Finishing here takes this screen off the back stack, so leaving the share screen
                // does not return to the device grid.
                finish();
            }
        });
    }


    private void initView() {
        mGridView = (GridView) findViewById(R.id.smart_gridview);
        mData = new ArrayList<HashMap<String, Object>>();

        mData = initInfo();
        Log.i("mData", "mData:" + mData.size());
        for (int i = 0; i < mData.size(); i++) {
            Log.i("mData", "mData:" + String.valueOf(mData.get(i)));
        }
        // Pairs the keys with the view ids by position: the Integer icon id goes to
        // smart_choose_img and the name string goes to smart_choose_txt in each
        // smart_config_choose_lv tile.
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this,
                mData, R.layout.smart_config_choose_lv,
                new String[]{gridView_icon, gridView_name}, new int[]{R.id.smart_choose_img, R.id.smart_choose_txt});
        mGridView.setAdapter(mSimpleAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The grid position, from 0 for the first tile to 9 for the last, is the only
                // value passed to the next screen. The switch in its getImageArrayList maps the
                // same positions to device images, so the tiles must keep this order.
                mApplicationUtil.setConfigDevId(index);
                Log.i("index", "index" + index);
                Intent it = new Intent(SmartConfigChooseActivity.this, SmartConfigShowInfoActivity.class);
                startActivity(it);
            }
        });
    }

    /**
     * Builds the ten rows in display order, and row n here becomes grid position n-1; for example,
     * the gas detector added last is position 9. Adding, removing or reordering rows shifts the
     * positions that SmartConfigShowInfoActivity interprets.
     */
    private ArrayList<HashMap<String, Object>> initInfo() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put(gridView_icon, R.mipmap.wifi_socket_list_icon_10);
        hm.put(gridView_name, getString(R.string.default_dev_name));
        HashMap<String, Object> hm1 = new HashMap<String, Object>();
        hm1.put(gridView_icon, R.mipmap.wifi_socket_list_icon_pro_12);
        hm1.put(gridView_name, getString(R.string.default_name_s));
        HashMap<String, Object> hm2 = new HashMap<String, Object>();
        hm2.put(gridView_icon, R.mipmap.wifi_ps_list_icon_9);
        hm2.put(gridView_name, getString(R.string.default_name_ms));
        HashMap<String, Object> hm3 = new HashMap<String, Object>();
        hm3.put(gridView_icon, R.mipmap.wifi_ps_list_icon_pro_8);
        hm3.put(gridView_name, getString(R.string.default_name_ps));
        HashMap<String, Object> hm4 = new HashMap<String, Object>();
        hm4.put(gridView_icon, R.mipmap.wifi_color_light_list_icon_1);
        hm4.put(gridView_name, getString(R.string.default_name_cl));
        HashMap<String, Object> hm5 = new HashMap<String, Object>();
        hm5.put(gridView_icon, R.mipmap.wifi_color_light_pro_list_15);
        hm5.put(gridView_name, getString(R.string.default_name_cl_pro));
        HashMap<String, Object> hm6 = new HashMap<String, Object>();
        hm6.put(gridView_icon, R.mipmap.wifi_s_light_list_icon_14);
        hm6.put(gridView_name, getString(R.string.default_name_sl));
        HashMap<String, Object> hm7 = new HashMap<String, Object>();
        hm7.put(gridView_icon, R.mipmap.wifi_desktop_list_icon_pro_13);
        hm7.put(gridView_name, getString(R.string.default_name_il));
        HashMap<String, Object> hm8 = new HashMap<String, Object>();
        hm8.put(gridView_icon, R.mipmap.wifi_s_switch_list_icon_15);
        hm8.put(gridView_name, getString(R.string.default_name_sw));
        HashMap<String, Object> hm9 = new HashMap<String, Object>();
        hm9.put(gridView_icon, R.mipmap.home_gas_detector);
        hm9.put(gridView_name, getString(R.string.default_name_home));

        //初始化终端设备数据,更新时，更新此
        list.add(hm);//1
        list.add(hm1);//2
        list.add(hm2);//3
        list.add(hm3);//4
        list.add(hm4);//5
        list.add(hm5);//6
        list.add(hm6);//7
        list.add(hm7);//8
        list.add(hm8);//9
        list.add(hm9);//10


        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Click handler for the title back button; any other view id it is attached to is ignored.
     */
    class OnClickBtn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    SmartConfigChooseActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    }
}
