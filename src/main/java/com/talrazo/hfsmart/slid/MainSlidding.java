package com.talrazo.hfsmart.slid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.DevListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.setup.UpdateManager;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.ArrayList;

/*设备列表主界面*/
public class MainSlidding extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "zf---MainSlidding";
    private static final int DEV_LIST_CLICK = 1;
    private ApplicationUtil mApplicationUtil;
    private DevcodeDb mDevcodeDb;
    private ListView dev_list;
    private TextView dev_list_empty;
    private Button title_back, title_menu, main_message_btn;
    private DevListAdapter mDevListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_slidding);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        mDevcodeDb = new DevcodeDb(this);
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        main_message_btn = (Button) findViewById(R.id.main_message_btn);
        dev_list = (ListView) findViewById(R.id.dev_list);
        dev_list_empty = (TextView) findViewById(R.id.dev_list_empty);
        title_back.setOnClickListener(this);
        title_menu.setOnClickListener(this);
        main_message_btn.setOnClickListener(this);
        dev_list.setEmptyView(dev_list_empty);
        dev_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mApplicationUtil.setDevListPosition(position);//长按修改名称和图标
                startActivity(new Intent(MainSlidding.this, UpdateDevNameAndIcon.class));
                return true;
            }
        });
        loadDevList();
        if (!mApplicationUtil.isUpdateDialogShowAgain()) {
            final UpdateManager updateManager = new UpdateManager(this);
            new Thread(new Runnable() {//检查App更新（联网，不能在主线程）
                @Override
                public void run() {
                    updateManager.checkUpdate();
                    if (mApplicationUtil.isAppIsNeedUpdate()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) updateManager.showUpdateDialog();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplicationUtil.setContext(this);
        if (mDevListAdapter != null) {
            mDevListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从数据库读取未删除的设备
     */
    private void loadDevList() {
        ArrayList<DevInfo> list = mDevcodeDb.search_dev_tab_all_1();
        if (mApplicationUtil.isChangeLanguage()) {//切换语言后保留已改成新语言名称的设备
            list = new ArrayList<DevInfo>(mApplicationUtil.getDevInfoList());
            mApplicationUtil.setChangeLanguage(false);
        }
        mApplicationUtil.getDevInfoList().clear();
        if (list != null) {
            mApplicationUtil.getDevInfoList().addAll(list);
        }
        mDevListAdapter = new DevListAdapter(this, mApplicationUtil.getDevInfoList(), mHandler, DEV_LIST_CLICK, new ArrayList<String>());
        dev_list.setAdapter(mDevListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                startActivity(new Intent().setClassName(this, "com.talrazo.hfsmart.personal.PerSennalActivity"));
                break;
            case R.id.title_menu:
                startActivity(new Intent().setClassName(this, "com.talrazo.hfsmart.zconfig.SmartConfigChooseActivity"));
                break;
            case R.id.main_message_btn:
                startActivity(new Intent().setClassName(this, "com.talrazo.hfsmart.slid.message.ShowPushMessageActivity"));
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DEV_LIST_CLICK) {
                int position = Integer.parseInt((String) msg.obj);
                mApplicationUtil.setDevListPosition(position);
                DevInfo devInfo = mApplicationUtil.getDevInfoList().get(position);
                Intent intent = new Intent().setClassName(MainSlidding.this, getControlClass(devInfo.getDevType()));
                if (devInfo.getDevType().equals("HF-W16")) {
                    intent.putExtra("name", devInfo.getDevName());
                    intent.putExtra("mJbMac", devInfo.getDevMAC());
                }
                startActivity(intent);
            }
        }
    };

    /**
     * 根据设备类型选择控制界面
     */
    private String getControlClass(String devType) {
        String pkg = "com.talrazo.hfsmart.onedev.";
        switch (devType) {
            case "HF-W04":
                return pkg + "msitem.MSItemOneContorlActivity";
            case "HF-W09":
                return pkg + "psitem.PSItemOneContorlActivity";
            case "HF-W05":
                return pkg + "light.LightColorControlActivity";
            case "HF-W0D":
                return pkg + "slight.SLColorControlActivity";
            case "HF-W0C":
                return pkg + "desktop.ILOneContorlActivity";
            case "HF-W0E":
            case "HF-W10":
            case "HF-W15":
                return pkg + "rgbwlight.RgbwLightControlActivity";
            case "HF-W08":
                return pkg + "panel.PanelOneContorlActivity3";
            case "HF-W12":
                return "com.talrazo.hfsmart.wifiswtich.WifiSwitchActivity";
            case "HF-W0B":
            case "HF-W13":
                return pkg + "socketpro.OneDevControlActivityPro";
            case "HF-W16":
                return pkg + "jb.ui.HomeAlarm2Activity";
            default:
                return pkg + "socket.OneDevControlActivity";
        }
    }
}
