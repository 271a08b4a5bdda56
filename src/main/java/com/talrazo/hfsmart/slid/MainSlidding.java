package com.talrazo.hfsmart.slid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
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
import com.talrazo.hfsmart.service.PhoneWifiService;
import com.talrazo.hfsmart.service.SecurityDataService;
import com.talrazo.hfsmart.setup.UpdateManager;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.GLOBALCONST;
import com.talrazo.hfsmart.util.RecvThread;

import java.net.Socket;
import java.util.ArrayList;

/*设备列表主界面*/
public class MainSlidding extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "zf---MainSlidding";
    private static final int DEV_LIST_CLICK = 1;
    private static final int DEV_LIST_REFRESH = 2;
    private static final int UDP_PORT = 7682;
    private static final int TCP_PORT = 7681;
    private ApplicationUtil mApplicationUtil;
    private DevcodeDb mDevcodeDb;
    private ListView dev_list;
    private TextView dev_list_empty;
    private Button title_back, title_menu, main_message_btn;
    private DevListAdapter mDevListAdapter;
    private BroadcastReceiver mReceiver;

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
        startService(new Intent(this, PhoneWifiService.class));//手机网络状态
        startService(new Intent(this, SecurityDataService.class));//安防报警
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handlerRecvData(intent.getStringExtra("ServiceRecvData"));
            }
        };
        IntentFilter filter = new IntentFilter("com.hfwifi.slid.TIME_CHANGED_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        loadDevList();
        linkDevices(new ArrayList<>(mApplicationUtil.getDevInfoList()));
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//配网成功后带着SMART_CONFIG_DEV_RESULT回到这里，onResume中加入新设备
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mApplicationUtil.getActivityList().remove(this);
    }

    /**
     * 连接设备：连着设备的AP热点时走AP，否则UDP广播找到局域网内的设备走内网TCP，其余的走外网服务器
     */
    private void linkDevices(final ArrayList<DevInfo> devList) {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 30 && !mApplicationUtil.isWiFiConnected() && !mApplicationUtil.isGPRSConnected(); i++) {
                    try {
                        Thread.sleep(100);//等待网络状态服务得到手机的网络
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                String ssid = mApplicationUtil.getRealWifiSSID(wifiManager.getConnectionInfo().getSSID());
                String gateway = mApplicationUtil.IpToString(wifiManager.getDhcpInfo().gateway);
                mApplicationUtil.setGateWayIP(gateway);
                mApplicationUtil.setAPModel(ssid != null && ssid.matches("HF_SP_[0-9A-Fa-f]{6}"));
                ArrayList<DevInfo> wanList = new ArrayList<>();
                ArrayList<String> udpInfos = mApplicationUtil.isAPModel() ? new ArrayList<String>()
                        : mApplicationUtil.getWifiSocketUdpIp(mApplicationUtil.getServerUdpIPFromGate(gateway), UDP_PORT);
                for (DevInfo devInfo : devList) {
                    String mac = mApplicationUtil.getRealMAC(devInfo.getDevMAC());
                    if (mApplicationUtil.isAPModel()) {//AP模式：热点名是设备MAC的后六位
                        if (ssid.substring(6).equalsIgnoreCase(mac.substring(6))) {
                            devInfo.setDevIP(gateway);
                            devInfo.setDevNetWork("AP");
                            linkMAN(devInfo);
                        }
                        continue;
                    }
                    for (String udpInfo : udpInfos) {//回复格式：IP,MAC,类型
                        String[] info = udpInfo.split(",");
                        if (info.length >= 2 && info[1].equalsIgnoreCase(mac)) {
                            devInfo.setDevIP(info[0]);
                        }
                    }
                    if (devInfo.getDevIP().equals("") || !linkMAN(devInfo)) {
                        wanList.add(devInfo);
                    }
                }
                //服务器的指令(REQUEST、PUSHTIMEZONE)在内网下也经外网服务器发送，所以总是连接服务器
                Socket wanSocket = mApplicationUtil.getWanSocket();
                boolean wanAlive = wanSocket != null && wanSocket.isConnected() && !wanSocket.isClosed();
                boolean wanLinked = !mApplicationUtil.isAPModel() && (wanAlive || mApplicationUtil.isLinkWANTCPSuccess());
                boolean wanUsed = false, newWanLinked = false, newWanJbLinked = false;
                for (DevInfo devInfo : wanList) {//外网服务器
                    String type = devInfo.getDevType();
                    if (type.equals("HF-W16")) {
                        newWanJbLinked = newWanJbLinked || mApplicationUtil.IsLinkNewWANTCPSuccess_JB();
                    } else if (type.equals("HF-W13") || type.equals("HF-W15")) {
                        newWanLinked = newWanLinked || mApplicationUtil.IsLinkNewWANTCPSuccess();
                    } else {
                        wanUsed = true;
                    }
                    if (type.equals("HF-W16") ? newWanJbLinked : (type.equals("HF-W13") || type.equals("HF-W15")) ? newWanLinked : wanLinked) {
                        mApplicationUtil.setDevWanInfo(devInfo);
                    } else {
                        devInfo.setDevState("STATE_OFFLINE");
                    }
                }
                if (wanLinked && !wanAlive && !wanUsed) {//只有内网设备时读取服务器的回复
                    RecvThread recvThread = new RecvThread(MainSlidding.this, mApplicationUtil.getWanSocket(),
                            mApplicationUtil.getWanReader(), mApplicationUtil.getWanOut(), "WAN");
                    recvThread.start();
                    mApplicationUtil.getRecvTheadList().add(recvThread);
                }
                mHandler.sendEmptyMessage(DEV_LIST_REFRESH);
            }
        }.start();
    }

    /**
     * 内网TCP连接设备，启动接收线程并查询设备状态
     */
    private boolean linkMAN(DevInfo devInfo) {
        if (!mApplicationUtil.linkMANTCP(devInfo, TCP_PORT)) {
            return false;
        }
        RecvThread recvThread = new RecvThread(MainSlidding.this, devInfo);
        recvThread.start();
        mApplicationUtil.getRecvTheadList().add(recvThread);
        mApplicationUtil.sendOrder_AP_OR_STA(devInfo, "AT+" + mApplicationUtil.getOrderHeadByType(devInfo.getDevType()) + "NODE=1");
        return true;
    }

    /**
     * 设备状态：外网LINK/NOLINK，内网NODE
     */
    private void handlerRecvData(String message) {
        String[] temps = mApplicationUtil.getInfosFromRecvData(message);
        for (DevInfo devInfo : mApplicationUtil.getDevInfoList()) {
            if (temps.length < 3 || !temps[1].equals(mApplicationUtil.getRealMAC(devInfo.getDevMAC()))) {
                continue;
            }
            if (temps[0].equals("LINK") && temps.length == 4) {
                devInfo.setDevState(mApplicationUtil.getStateFromNum(temps[3]));
            } else if (temps[0].equals("NOLINK")) {
                devInfo.setDevState("STATE_OFFLINE");
            } else if (temps[0].equals("S") && temps[2].split(":")[0].endsWith("NODE") && temps[2].contains(",")) {
                String[] infos = temps[2].split(":")[1].split(",");
                mApplicationUtil.setDevGlobalInfo(temps[1], temps[2].split(":")[1]);
                String type = devInfo.getDevType();
                if (type.equals("HF-W08")) {
                    devInfo.setDevState(mApplicationUtil.getStateFromNum(temps[2].split(":")[1].substring(infos[0].length() + 1)));
                } else if (type.equals("HF-W12") || type.equals("HF-W0E") || type.equals("HF-W10") || type.equals("HF-W15")) {
                    devInfo.setDevState(mApplicationUtil.getStateFromNum(infos[1]));
                }
            }
        }
        mDevListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplicationUtil.setContext(this);
        ArrayList<DevInfo> newDevs = addNewDevs();
        if (!newDevs.isEmpty()) {
            linkDevices(newDevs);
        }
        if (mDevListAdapter != null) {
            mDevListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 配网成功(SMART_CONFIG_DEV_RESULT)的设备按UDP回复的类型以默认名称和密码存入数据库，分享码添加的设备已由分享界面存入；
     * 不在列表中的加入列表，返回这些设备以便连接
     */
    private ArrayList<DevInfo> addNewDevs() {
        ArrayList<String> macs = new ArrayList<>();
        if ("SMART_CONFIG_DEV_SUCCESS".equals(getIntent().getStringExtra("SMART_CONFIG_DEV_RESULT")) && mApplicationUtil.isAddNewDev()) {
            mApplicationUtil.setAddNewDev(false);
            for (String mac : mApplicationUtil.getNewDevInfoList()) {
                for (String udpInfo : mApplicationUtil.getUdpInfo()) {//回复格式：IP,MAC,类型
                    String[] info = udpInfo.split(",");
                    if (info.length >= 3 && info[1].equalsIgnoreCase(mApplicationUtil.getRealMAC(mac))
                            && mDevcodeDb.search_dev_tab_mac_1(mac) == null) {
                        mDevcodeDb.insert_dev_table_1(new DevInfo(getDevNameByType(info[2]), mac, GLOBALCONST.DEFAULT_PASSWD, info[2], "f", "f"));
                    }
                }
                macs.add(mac);
            }
        }
        if (mApplicationUtil.isShareDevInfo()) {
            mApplicationUtil.setShareDevInfo(false);
            for (DevInfo devInfo : mApplicationUtil.getShareDevInfos()) {
                macs.add(devInfo.getDevMAC());
            }
        }
        ArrayList<DevInfo> newDevs = new ArrayList<>();
        for (String mac : macs) {
            DevInfo devInfo = mDevcodeDb.search_dev_tab_mac_1(mac);
            boolean listed = false;
            for (DevInfo d : mApplicationUtil.getDevInfoList()) {
                listed = listed || d.getDevMAC().equals(mac);
            }
            if (devInfo != null && !listed) {
                mApplicationUtil.getDevInfoList().add(devInfo);
                newDevs.add(devInfo);
            }
        }
        return newDevs;
    }

    /**
     * 新设备的默认名称，与配网类型列表一致
     */
    private String getDevNameByType(String type) {
        switch (type) {
            case "HF-W04":
                return getString(R.string.default_name_ms);
            case "HF-W05":
                return getString(R.string.default_name_cl);
            case "HF-W0E":
            case "HF-W10":
            case "HF-W15":
                return getString(R.string.default_name_cl_pro);
            case "HF-W09":
                return getString(R.string.default_name_ps);
            case "HF-W0B":
            case "HF-W13":
                return getString(R.string.default_name_s);
            case "HF-W0C":
                return getString(R.string.default_name_il);
            case "HF-W0D":
                return getString(R.string.default_name_sl);
            case "HF-W08":
                return getString(R.string.default_name_ws);
            case "HF-W12":
                return getString(R.string.default_name_sw);
            case "HF-W16":
                return getString(R.string.default_name_home);
            default:
                return getString(R.string.default_name_socket);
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
            if (msg.what == DEV_LIST_REFRESH) {
                mDevListAdapter.notifyDataSetChanged();
            } else if (msg.what == DEV_LIST_CLICK) {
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
