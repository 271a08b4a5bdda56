/*
 * Shows the firmware versions on offer for the device selected in the shared ApplicationUtil
 * state, and lets the user send one of them to that device. Each onResume reads the selected
 * DevInfo and registers a receiver for device data. It then either redraws the cached version list
 * or fetches a version XML on a worker thread and reports back through mHandler. Picking a list
 * entry posts GET_UPDATE_BTN_CLICKED, which leads to a confirmation dialog, an UPDATE order and a
 * 45-second countdown. The countdown ends when the device replies SUCCESS or FAIL through the
 * broadcast, or when it runs out. After the user confirms success, the screen asks for a reconnect
 * and closes itself about 6.3 seconds later.
 */
package com.talrazo.hfsmart.onedev.control.fireware;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.FirmWareUpdateAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.BackDialog;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 固件升级页面
 */
public class UpdateFirmWareActivity extends Activity {

    /**
     * Tag passed to mApplicationUtil.showLog for every log line of this screen.
     */
    private static final String TAG = "zph-zcm-UpdateFireWareActivity";

    /**
     * Set in initUtils by casting getApplication(). It supplies the device list, the selected
     * index, the WAN socket, the language and the order and parse helpers used everywhere below.
     */
    private ApplicationUtil mApplicationUtil;

    /**
     * Posted after the user confirms the success dialog; the handler then shows the reconnect
     * dialog and starts relinkSocket.
     */
    private static final int RELINK_SOCKET_MESSAGE = 0;

    /**
     * Used only to save a re-entered device password in devPwdErrDialog.
     */
    private DevcodeDb mDevcodeDb;

    /**
     * Posted by getVersionInfos when the fetched list is non-empty, and by onResume when a cached
     * list exists; the handler closes the loading dialog and binds the list.
     */
    private static final int GET_UPDATE_INFO_SUCCESS = 1001;

    /**
     * Posted when the WAN socket is not connected or when the 5000 ms loading timeout fires; the
     * handler only shows a toast.
     */
    private static final int GET_UPDATE_INFO_FAILED = 1002;

    /**
     * Passed to FirmWareUpdateAdapter so a picked row can reach mHandler; the handler reads
     * msg.obj with toString(), so the message must carry the version string.
     */
    private static final int GET_UPDATE_BTN_CLICKED = 1003;

    /**
     * Posted by handlerRecvData when the device's update reply ends in SUCCESS.
     */
    private static final int UPDATE_VERSION_SUCCESS = 1004;//版本更新成功消息

    /**
     * Posted by handlerRecvData on a FAIL reply, and by the countdown timer when it reaches zero
     * while the progress dialog is still showing.
     */
    private static final int UPDATE_VERSION_FAILED = 1005;//版本更新失败

    /**
     * Posted once a second by the countdown in showUpdateProgress; the handler reads mUpdateTimes
     * itself rather than msg.obj.
     */
    private static final int UPDATEING_VERSION_NOW_TIMER = 1006;//版本更新中更改时间

    /**
     * The handler reopens the confirmation dialog for newVersion.
     */
    private static final int SHOW_UPDATE_LOWER_DIALOG_MESSAGE = 1007;

    private Button title_back, title_menu;

    private TextView title_label;

    /**
     * List of VersionInfo rows; its scroll position is saved into positionList and scrolledY.
     */
    private ListView mFirmWareListView;

    /**
     * Null until the first fetch. getVersionInfoFromServers replaces it with an empty list first,
     * then with the parsed list. onResume reuses it when non-empty, so returning to the screen
     * does not fetch again.
     */
    private ArrayList<VersionInfo> versionList = null;

    private int positionList = 0;// 列表滚动停止时所在的位置

    /**
     * Pixel top of the first visible child, or 0 when there is none; showFirmWareList passes it
     * with positionList to setSelectionFromTop.
     */
    private int scrolledY = 0;

    private TextView devfirm_version_tv;//版本信息

    private TextView devfirm_mac_tv;//MAC信息

    /**
     * The selected device. It is re-read from the shared list on each resume and each fetch, and
     * the handler cases change its fields and write it back to the shared list.
     */
    private DevInfo mDevInfo;

    /**
     * Null whenever no loading dialog is up, so showLoadingProgress can use null to decide whether
     * to create one.
     */
    private ProgressDialog mloadProgress = null;

    /**
     * Countdown dialog shown while the device is updating.
     */
    private ProgressDialog mUpdateProgress = null;

    /**
     * Seconds left in the update countdown; it is set to 45 in showUpdateProgress and
     * cancelUpdateProgress and lowered by one on each timer tick.
     */
    private long mUpdateTimes = 45;

    /**
     * Non-null only while a countdown runs, so showUpdateProgress never schedules a second one.
     */
    private Timer mUpdateTimer = null;

    private int devListPosition = 0;//当前object的位置

    /**
     * onStop unregisters it and sets it back to null, so the next onResume registers a new one.
     */
    private RecvDataBroadCast mReceiver = null;//接收广播

    /**
     * Built once in initUtils with the single action that RecvDataBroadCast checks.
     */
    private IntentFilter mFilter;

    /**
     * Holds the MAC and payload of the last three-part "S" message under "hash_dev_mac" and
     * "hash_dev_message". handlerRecvData writes it before posting codes 5, 12, 13 or 28, and the
     * handler reads it back.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

    /**
     * Non-null while the reconnect dialog is up; this blocks a second dialog and a second close
     * timer.
     */
    private ProgressDialog reLinkDialog = null;

    /**
     * Success dialog. While it is non-null, repeated SUCCESS replies do not open another one; it
     * is cleared when the user confirms.
     */
    private BackDialog configSuccess = null;

    /**
     * 服务器上存储的版本信息
     */

    private static final String urlParseStr_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro/version.xml";

    /**
     * Version XML locations, one for each device family and language file.
     * getVersionInfoFromServers picks one by DEV_TYPE and language, with the _en file used for any
     * language not listed.
     */
    private static final String urlParseStr_ps = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip_pro/version.xml";

    private static final String urlParseStr_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-SP2-WiFiPlug/version.xml";

    private static final String urlParseStr_4_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro-4/version.xml";

    private static final String urlParseStr_ms = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip/version.xml";

    private static final String urlParseStr_LED = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-LED/version.xml";

    private static final String urlParseStr_RGBW = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-RGBW/version.xml";

    private static final String urlParseStr_RGBWWCW = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W10/version.xml";

    private static final String urlParseStr_RGBWWCW_15 = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W15/version.xml";

    private static final String urlParseStr_sw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-Switch/version.xml";

    private static final String urlParseStr_il = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-IL/version.xml";

    private static final String urlParseStr_sl = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-SLED/version.xml";

    private static final String urlParseStr_en_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro/version_en.xml";

    private static final String urlParseStr_en_ps = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip_pro/version_en.xml";

    private static final String urlParseStr_en_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-SP2-WiFiPlug/version_en.xml";

    private static final String urlParseStr_en_ms = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip/version_en.xml";

    private static final String urlParseStr_en_il = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-IL/version_en.xml";

    private static final String urlParseStr_en_sl = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-SLED/version_en.xml";

    /**
     * The HF-Switch entries for every language, this one included, name the same version.xml as
     * the zh entry.
     */
    private static final String urlParseStr_en_sw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-Switch/version.xml";

    private static final String urlParseStr_LED_en = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-LED/version_en.xml";

    private static final String urlParseStr_RGBW_en = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-RGBW/version_en.xml";

    private static final String urlParseStr_RGBWWCW_en = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W10/version_en.xml";

    private static final String urlParseStr_hk_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro/version_hk.xml";

    private static final String urlParseStr_hk_ps = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip_pro/version_hk.xml";

    private static final String urlParseStr_hk_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-SP2-WiFiPlug/version_hk.xml";

    private static final String urlParseStr_hk_ms = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip/version_hk.xml";

    private static final String urlParseStr_hk_il = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-IL/version_hk.xml";

    private static final String urlParseStr_hk_sl = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-SLED/version_hk.xml";

    private static final String urlParseStr_hk_sw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-Switch/version.xml";

    private static final String urlParseStr_LED_hk = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-LED/version_hk.xml";

    private static final String urlParseStr_RGBW_hk = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-RGBW/version_hk.xml";

    private static final String urlParseStr_RGBWWCW_hk = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W10/version_hk.xml";

    private static final String urlParseStr_tw_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro/version_tw.xml";

    private static final String urlParseStr_tw_ps = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip_pro/version_tw.xml";

    private static final String urlParseStr_tw_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-SP2-WiFiPlug/version_tw.xml";

    private static final String urlParseStr_tw_ms = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip/version_tw.xml";

    private static final String urlParseStr_tw_il = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-IL/version_tw.xml";

    private static final String urlParseStr_tw_sl = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-SLED/version_tw.xml";

    private static final String urlParseStr_tw_sw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-Switch/version.xml";

    private static final String urlParseStr_LED_tw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-LED/version_tw.xml";

    private static final String urlParseStr_RGBW_tw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-RGBW/version_tw.xml";

    private static final String urlParseStr_RGBWWCW_tw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W10/version_tw.xml";

    private static final String urlParseStr_kr_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro/version_kr.xml";

    private static final String urlParseStr_kr_ps = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip_pro/version_kr.xml";

    private static final String urlParseStr_kr_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-SP2-WiFiPlug/version_kr.xml";

    private static final String urlParseStr_kr_ms = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-powerstrip/version_kr.xml";

    private static final String urlParseStr_kr_il = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-IL/version_kr.xml";

    private static final String urlParseStr_kr_sl = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-SLED/version_kr.xml";

    private static final String urlParseStr_kr_sw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-Switch/version.xml";

    private static final String urlParseStr_LED_kr = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-LED/version_kr.xml";

    private static final String urlParseStr_RGBW_kr = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-RGBW/version_kr.xml";

    private static final String urlParseStr_RGBWWCW_kr = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W10/version_kr.xml";

    private static final String urlParseStr_RGBWWCW_15_en = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W15/version_en.xml";

    private static final String urlParseStr_RGBWWCW_15_hk = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W15/version_hk.xml";

    private static final String urlParseStr_RGBWWCW_15_tw = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W15/version_tw.xml";

    private static final String urlParseStr_RGBWWCW_15_kr = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W15/version_kr.xml";

    private static final String urlParseStr_4_en_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro-4/version_en.xml";

    private static final String urlParseStr_4_hk_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro-4/version_hk.xml";

    private static final String urlParseStr_4_tw_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro-4/version_tw.xml";

    private static final String urlParseStr_4_kr_s = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro-4/version_kr.xml";

    /**
     * The jb_url_ group serves DEV_TYPE "HF-W16", whose update order also uses the fixed "16"
     * head.
     */
    private static final String jb_url_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W16/version.xml";

    private static final String jb_url_en_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W16/version_en.xml";

    private static final String jb_url_hk_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W16/version_hk.xml";

    private static final String jb_url_tw_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W16/version_tw.xml";

    private static final String jb_url_kr_socket = "http://firmware.vendor.example:8550/home/wifi2/firmware/HF-WiFi-W16/version_kr.xml";

    /**
     * Version picked in the last GET_UPDATE_BTN_CLICKED. After a confirmed success it is copied
     * into DEV_VERSIONDETAIL, and an empty string leaves that field as it was.
     */
    private String newVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onedev_update_firmware_new);
        // The views and mApplicationUtil are set up here, and mDevInfo, the receiver and the data
        // load wait for onResume. Those steps rely on mApplicationUtil and mFilter, so initUtils
        // must stay in onCreate.
        initTitleView();//初始化标题
        initUtils();//初始化工具
        initView();//初始化view
        initFirmWareList();//初始化当前版本列表
    }

    @Override
    protected void onDestroy() {
        // Nothing to release here: the receiver, loading dialog and countdown are torn down in
        // onStop.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册广播和得到数据
        registerBroadcastReceiver();
        // mDevInfo must be set before the cached branch posts GET_UPDATE_INFO_SUCCESS, because
        // showFirmWareList hands it to the adapter.
        getDataFromPreView();
        // A cached non-empty list is redrawn at once without the loading dialog; otherwise the
        // dialog's 5-second timeout covers a fetch that returns nothing.
        if (versionList == null || versionList.size() == 0) {
            showLoadingProgress();
            getVersionInfos();
        } else {
            mHandler.sendEmptyMessage(GET_UPDATE_INFO_SUCCESS);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from unregistering is ignored, and the field is nulled either way so
        // onResume registers a receiver again.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {

            }

        }
        // Both dialogs are closed on stop; cancelUpdateProgress also stops the countdown timer and
        // resets it to 45.
        cancelLoadingProgress();
        cancelUpdateProgress();
    }

    /*
     * 实始化工具
     */
    private void initUtils() {
        // The cast requires the application class to be ApplicationUtil.
        mApplicationUtil = (ApplicationUtil) getApplication();
        mDevcodeDb = new DevcodeDb(UpdateFirmWareActivity.this);
        mFilter = new IntentFilter();
        // This is the only action RecvDataBroadCast handles.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    /*
     * 初始化view
     */
    private void initView() {
        devfirm_version_tv = (TextView) findViewById(R.id.devfirm_version_tv);
        devfirm_mac_tv = (TextView) findViewById(R.id.devfirm_mac_tv);
    }

    /*
     * 初始化标题栏
     */
    private void initTitleView() {
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_label = (TextView) findViewById(R.id.title_label);
        // Title and menu icon are set once; the menu button opens the update guide and the back
        // button finishes the activity.
        title_label.setText(getResources().getString(R.string.update_firm_ware));
        title_menu.setBackgroundResource(R.mipmap.information1);

        title_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the update guide screen without passing any extras.
                Intent i = new Intent(UpdateFirmWareActivity.this, UpdateFirmWareGuideActivity.class);// 进入升级说明界面
                startActivity(i);
            }
        });

        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 退出activity
                finish();
            }
        });
    }

    /**
     * Runs only on the worker thread from getVersionInfos. It chooses the XML by DEV_TYPE, then by
     * language: "zh", "hk", "tw" and "kr" each have a file, and any other language gets the _en
     * file. For example, "HF-W05" with "tw" uses urlParseStr_LED_tw, and with "fr" it uses
     * urlParseStr_LED_en.
     */
    private void getVersionInfoFromServers() {
        mApplicationUtil.showLog(TAG, 2, "进入getVersionInfoFromServers（）方法中");
        // The list starts empty, so an unknown device type or a failed request leaves it empty,
        // never null; getVersionInfos then posts nothing.
        versionList = new ArrayList<VersionInfo>();
        URL url = null;
        try {
            // The selected device is read again here because this runs off the main thread after
            // onResume has set it.
            mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
            String language = mApplicationUtil.getLanguage();
            // An unmatched DEV_TYPE leaves url null, so only the log line below runs.
            if (mDevInfo.DEV_TYPE.equals("HF-W16")) {
                if (language.equals("zh")) {
                    url = new URL(jb_url_socket);
                } else if (language.equals("hk")) {
                    url = new URL(jb_url_hk_socket);
                } else if (language.equals("tw")) {
                    url = new URL(jb_url_tw_socket);
                } else if (language.equals("kr")) {
                    url = new URL(jb_url_kr_socket);
                } else {
                    url = new URL(jb_url_en_socket);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W02")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_socket);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_hk_socket);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_tw_socket);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_kr_socket);
                } else {
                    url = new URL(urlParseStr_en_socket);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_ms);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_hk_ms);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_tw_ms);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_kr_ms);
                } else {
                    url = new URL(urlParseStr_en_ms);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W05")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_LED);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_LED_hk);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_LED_tw);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_LED_kr);
                } else {
                    url = new URL(urlParseStr_LED_en);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W0E")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_RGBW);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_RGBW_hk);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_RGBW_tw);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_RGBW_kr);
                } else {
                    url = new URL(urlParseStr_RGBW_en);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W10")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_RGBWWCW);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_RGBWWCW_hk);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_RGBWWCW_tw);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_RGBWWCW_kr);
                } else {
                    url = new URL(urlParseStr_RGBWWCW_en);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W15")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_RGBWWCW_15);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_RGBWWCW_15_hk);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_RGBWWCW_15_tw);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_RGBWWCW_15_kr);
                } else {
                    url = new URL(urlParseStr_RGBWWCW_15_en);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_ps);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_hk_ps);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_tw_ps);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_kr_ps);
                } else {
                    url = new URL(urlParseStr_en_ps);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W0B")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_s);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_hk_s);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_tw_s);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_kr_s);
                } else {
                    url = new URL(urlParseStr_en_s);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W13")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_4_s);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_4_hk_s);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_4_tw_s);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_4_kr_s);
                } else {
                    url = new URL(urlParseStr_4_en_s);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W12")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_sw);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_hk_sw);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_tw_sw);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_kr_sw);
                } else {
                    url = new URL(urlParseStr_en_sw);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W0C")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_il);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_hk_il);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_tw_il);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_kr_il);
                } else {
                    url = new URL(urlParseStr_en_il);
                }
            } else if (mDevInfo.DEV_TYPE.equals("HF-W0D")) {
                if (language.equals("zh")) {
                    url = new URL(urlParseStr_sl);
                } else if (language.equals("hk")) {
                    url = new URL(urlParseStr_hk_sl);
                } else if (language.equals("tw")) {
                    url = new URL(urlParseStr_tw_sl);
                } else if (language.equals("kr")) {
                    url = new URL(urlParseStr_kr_sl);
                } else {
                    url = new URL(urlParseStr_en_sl);
                }
            }
        } catch (MalformedURLException e2) {
            // Only the constant strings reach new URL, so this catch covers just the URL
            // constructor.
            e2.printStackTrace();
        }
        if (url != null) {
            // The connection is opened, its stream is parsed by XMLParserUtil.getUpdateFirmWare,
            // and the result replaces versionList.
            mApplicationUtil.showLog(TAG, 1, "url----" + url);
            try {
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                versionList = XMLParserUtil.getUpdateFirmWare(urlConn.getInputStream());
                urlConn.disconnect();
            } catch (IOException e) {
                // On an I/O failure versionList stays the empty list from the start of the method,
                // and the loading timeout reports the failure.
                e.printStackTrace();
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "url===null");
        }

    }

    /*
     * 展示重新连接socket弹窗
     */
    private void showreLinkDialog()
    {
        // The null check allows one dialog and one close timer at a time. The timer fires at 6300
        // ms and cancels the dialog, then finishes the activity whatever the reconnect result.
        if (reLinkDialog == null) {
            reLinkDialog = new ProgressDialog(UpdateFirmWareActivity.this);
            reLinkDialog.setMessage(getString(R.string.update_re_link));
            reLinkDialog.setIndeterminate(true);
            reLinkDialog.setCancelable(false);
            reLinkDialog.show();
            // relinkSocket sleeps 5000 ms before sending, so the close comes about 1300 ms after
            // the reconnect request goes out.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (reLinkDialog != null && reLinkDialog.isShowing()) {
                        reLinkDialog.cancel();
                        reLinkDialog = null;

                    }
                    // 关闭当前页面
                    finish();

                }
            }, 6300);
        }
    }

    /**
     * 显示密码错误弹窗
     */
    private void devPwdErrDialog(final String macStr, String message, String title, String tag) {
        // Clears the shared isDevSendOrder flag, which case 12 and both LINK branches require
        // before they act.
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(UpdateFirmWareActivity.this, title, message, tag,
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(String result) {
                        // A null result or "exit" means the dialog was left without a password,
                        // and nothing is sent.
                        if (result == null || result.equals("exit")) {
                            return;
                        }
                        // Looks up the device whose real MAC equals macStr, the MAC taken from the
                        // device reply. If no entry matches, pos stays -1 and nothing is sent or
                        // saved.
                        int pos = -1;
                        for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
                            String checkMac = mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC());
                            if (macStr.equals(checkMac)) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            // The head comes from mDevInfo's type, but the order goes to the entry
                            // at pos. For head H and input 1234, the order is "AT+HCMPPWD=1234".
                            String nodeOrder = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + result;
                            mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(pos), nodeOrder);
                            /*
                             * 更新密码
                             */
                            mApplicationUtil.getDevInfoList().get(pos).setDevPasswd(result);
                            // The password is saved in memory and in DevcodeDb before the device
                            // answers. A later CMPPWD reply, case 13, decides whether this dialog
                            // opens again.
                            mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(pos).getDevMAC(), result);

                        }
                    }
                });
        builder.create().show();
    }

    /*
     * 初始化固件列表
     */
    private void initFirmWareList() {
        mFirmWareListView = (ListView) findViewById(R.id.firmList);
        mFirmWareListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // positionList is updated only when scrolling stops, but scrolledY is taken on
                // every state change from the first child's top.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    positionList = mFirmWareListView.getFirstVisiblePosition();
                }
                View v = mFirmWareListView.getChildAt(0);
                scrolledY = (v == null) ? 0 : v.getTop();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /*
     * 展示固件列表
     */
    private void showFirmWareList(ArrayList<VersionInfo> versions) {

        // A new adapter is built on each call with mHandler and GET_UPDATE_BTN_CLICKED, so picking
        // a row posts back to this activity; the saved scroll position is restored afterwards.
        FirmWareUpdateAdapter adapter = new FirmWareUpdateAdapter(UpdateFirmWareActivity.this, versions, mHandler, GET_UPDATE_BTN_CLICKED, mDevInfo);
        mFirmWareListView.setAdapter(adapter);
        mFirmWareListView.setSelectionFromTop(positionList, scrolledY);

    }

    /*
     * 显示加载进度条
     */
    private void showLoadingProgress() {
        // Creates a dialog only when none exists. After 5000 ms, if it is still showing, it is
        // cancelled and GET_UPDATE_INFO_FAILED is posted; a successful load closes it first, so
        // the timeout then does nothing.
        if (mloadProgress == null) {
            mloadProgress = new ProgressDialog(UpdateFirmWareActivity.this);
            mloadProgress.setMessage(getString(R.string.loading));
            mloadProgress.setCancelable(false);
            mloadProgress.show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (mloadProgress != null && mloadProgress.isShowing()) {
                        cancelLoadingProgress();
                        mHandler.sendEmptyMessage(GET_UPDATE_INFO_FAILED);
                    }
                }
            }, 5000);
        }

    }

    /*
     * 取消加载框
     */
    private void cancelLoadingProgress() {
        if (mloadProgress != null && mloadProgress.isShowing()) {
            mloadProgress.cancel();
            // The field is nulled only when the dialog was showing, which lets showLoadingProgress
            // create a fresh one next time.
            mloadProgress = null;
        }
    }

    /*
     * 下载版本更新信息
     */
    private void getVersionInfos() {
        // Network I/O runs on a new thread because Android does not allow it on the main thread;
        // results return through mHandler.
        new Thread() {
            @Override
            public void run() {
                Socket wanSocket = mApplicationUtil.getWanSocket();
                // Versions are fetched only while the application's WAN socket is connected. An
                // empty result posts nothing, and the loading timeout turns it into a failure
                // message.
                if (wanSocket != null && wanSocket.isConnected()) {
                    getVersionInfoFromServers();
                    if (versionList != null && versionList.size() != 0) {
                        mHandler.sendEmptyMessage(GET_UPDATE_INFO_SUCCESS);
                    }
                } else {
                    mApplicationUtil.showLog(TAG, 1, "socket===null");
                    mHandler.sendEmptyMessage(GET_UPDATE_INFO_FAILED);
                }

            }
        }.start();
    }

    /*
     * 显示更新弹窗
     */
    private void showUpdateVersionDialog(final String versionDetail) {
        // Dialog type 2 asks for confirmation. Only a "success" result sends the order and starts
        // the countdown, and any other result does nothing.
        RemindTextDialog.Builder builder = new RemindTextDialog.Builder(UpdateFirmWareActivity.this, getString(R.string.update_firm_ware),
                getString(R.string.update_remind_dialog_info), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {

            @Override
            public void back(String result) {
                if (result != null && result.equals("success")) {
                    mApplicationUtil.showLog(TAG, 1, "得到的设备列表的长度为=33333==" + mApplicationUtil.getDevInfoList().size());
                    mApplicationUtil.showLog(TAG, 1, "点击了需要更新的地方");
                    if (mDevInfo.DEV_TYPE.equals("HF-W16")) {
                        // For example, picking version "1.2t3" on an HF-W16 sends
                        // "AT+16UPDATE=1.2t3". Other types build the same order with the head from
                        // getOrderHeadByType.
                        String order = "AT+16UPDATE=" + versionDetail;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
                        showUpdateProgress();
                    } else {
                        String order = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "UPDATE=" + versionDetail;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
                        showUpdateProgress();
                    }
                }

            }
        });
        builder.create().show();
    }

    /*
     * 显示更新进度框
     */
    private void showUpdateProgress() {
        mApplicationUtil.showLog(TAG, 1, "显示时间信息====");
        // A new dialog is created on every call and the count starts again at 45 seconds.
        mUpdateProgress = new ProgressDialog(UpdateFirmWareActivity.this);
        mUpdateTimes = 45;
        mUpdateProgress.setMessage(getString(R.string.update_timers) + mUpdateTimes + "s");
        mUpdateProgress.setIndeterminate(true);
        mUpdateProgress.setCancelable(false);
        mUpdateProgress.show();
        // The timer is scheduled only if none is running, and it ticks every 1000 ms after a 1000
        // ms delay. From 45, the first tick shows 44, and the 45th tick reaches 0 and posts
        // UPDATE_VERSION_FAILED if the dialog is still up.
        if (mUpdateTimer == null) {
            mUpdateTimer = new Timer();
            mUpdateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mUpdateTimes--;
                    if (mUpdateTimes == 0) {
                        if (mUpdateProgress != null && mUpdateProgress.isShowing()) {
                            mHandler.sendEmptyMessage(UPDATE_VERSION_FAILED);
                        }

                    } else {
                        mApplicationUtil.showLog(TAG, 1, "mUpdateTimer====" + String.valueOf(mUpdateTimer));
                        Message message = new Message();
                        message.what = UPDATEING_VERSION_NOW_TIMER;
                        // The count is also put in obj, but the handler reads mUpdateTimes
                        // directly.
                        message.obj = mUpdateTimes;
                        mHandler.sendMessage(message);
                    }

                }
            }, 1000, 1000);

        }
    }

    /**
     * Called on success, on failure and in onStop. It closes the dialog, cancels the timer and
     * resets the count, so the next update starts at 45 again.
     */
    private void cancelUpdateProgress() {
        if (mUpdateProgress != null && mUpdateProgress.isShowing()) {
            mUpdateProgress.cancel();
            mUpdateProgress = null;
        }
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
            mUpdateTimes = 45;
        }
    }

    /**
     * Created as a field with no Looper argument, so it binds to the main thread that builds the
     * activity; worker threads, timers and the receiver post their results here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_UPDATE_INFO_SUCCESS:
                    // Closing the loading dialog here also stops its 5-second timeout from posting
                    // a failure.
                    cancelLoadingProgress();
                    showFirmWareList(versionList);
                    break;
                case GET_UPDATE_INFO_FAILED:
                    mApplicationUtil.showToast(getString(R.string.network_is_error_8));
                    break;
                case GET_UPDATE_BTN_CLICKED:
                    // The picked version is compared with DEV_VERSIONDETAIL as an exact string. If
                    // they are equal, only a toast is shown; otherwise the version is kept in
                    // newVersion for the success step.
                    String version = msg.obj.toString();
                    if (mDevInfo.DEV_VERSIONDETAIL.equals(version)) {
                        mApplicationUtil.showToast(getString(R.string.update_is_equals));
                    } else {
                        newVersion = version;
                        Log.i("getOrderHeadByType", "getOrderHeadByType:::" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE));
                        showUpdateVersionDialog(version);
                    }

                    break;
                case RELINK_SOCKET_MESSAGE:
                    // The dialog's 6300 ms close timer and the 5000 ms wait in relinkSocket start
                    // together here.
                    showreLinkDialog();
                    relinkSocket();
                    break;
                case UPDATE_VERSION_SUCCESS:
                    cancelUpdateProgress();
                    // Dialog type 1 is an information dialog. Confirming it clears configSuccess,
                    // stores newVersion on the device and requests the reconnect.
                    if (configSuccess == null) {
                        RemindTextDialog.Builder mConfigSucessDialog = new RemindTextDialog.Builder(UpdateFirmWareActivity.this,
                                getString(R.string.update_firm_ware), getString(R.string.update_firm_success), 1,
                                new RemindTextDialog.Builder.OnCustomDialogListener() {

                                    @Override
                                    public void back(String result) {
                                        if (result != null && result.equals("success")) {
                                            configSuccess = null;
                                            if (newVersion != null && !newVersion.equals("")) {
                                                mDevInfo.DEV_VERSIONDETAIL = newVersion;
                                            }
                                            mHandler.sendEmptyMessage(RELINK_SOCKET_MESSAGE);
                                        }

                                    }
                                });
                        configSuccess = mConfigSucessDialog.create();
                        configSuccess.show();
                    }
                    break;
                case UPDATE_VERSION_FAILED:
                    // The countdown is stopped before the failure dialog opens, and closing that
                    // dialog does nothing further.
                    cancelUpdateProgress();
                    RemindTextDialog.Builder builder = new RemindTextDialog.Builder(UpdateFirmWareActivity.this,
                            getString(R.string.update_firm_ware), getString(R.string.update_firm_failed), 1,
                            new RemindTextDialog.Builder.OnCustomDialogListener() {

                                @Override
                                public void back(String result) {
                                }
                            });

                    builder.create().show();
                    break;
                case UPDATEING_VERSION_NOW_TIMER:
                    // Refreshes the countdown text from the current mUpdateTimes; this is skipped
                    // once the dialog has been released.
                    if (mUpdateProgress != null) {
                        mUpdateProgress.setMessage(getString(R.string.update_timers) + mUpdateTimes + "s");
                    }
                    break;
                case SHOW_UPDATE_LOWER_DIALOG_MESSAGE:
                    // Opens the same confirmation dialog as a list pick, using the stored
                    // newVersion.
                    showUpdateVersionDialog(newVersion);
                    Log.i("getOrderHeadByType", "getOrderHeadByType:::" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE));
                    break;
                // PWD reply. It acts only while an order is marked pending and the MAC matches the
                // selected device, then clears the flag and asks for the password.
                case 12:// 设备返回PWD
                    String recv_mac_pwd = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recv_string_buf_pwd_ok = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mApplicationUtil.isDevSendOrder() && mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(recv_mac_pwd)) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        devPwdErrDialog(recv_mac_pwd, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title), "PWD_ERR");
                    }
                    break;
                case 13:// 设备返回CMPPWD
                    String recv_mac_pwd5 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recv_string_buf_pwd_ok5 = mRecvMessageHash.get("hash_dev_message").toString();
                    // CMPPWD reply for the selected device. A second colon field of "1" or "2"
                    // shows the correct-password toast; anything else reopens the password dialog.
                    // For example, "+HCMPPWD:1" shows the toast and "+HCMPPWD:0" reopens the
                    // dialog.
                    if (recv_mac_pwd5.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----" + recv_string_buf_pwd_ok5 + "  pwd--- " + recv_mac_pwd5);
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (recv_string_buf_pwd_ok5.split(":")[1].equals("1") || recv_string_buf_pwd_ok5.split(":")[1].equals("2")) {
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        } else {// 密码不正确
                            devPwdErrDialog(recv_mac_pwd5, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title), "PWD_ERR");
                        }
                    }
                    break;
                // Version reply. It is used only for the selected device, while an order is
                // pending, and when the payload has exactly two colon parts. For example,
                // "+HV:1.2t3" stores "1.2t3" and shows "1.2".
                case 28:// 设备返回版本信息
                    String recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recv_string_buf_ok = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        mApplicationUtil.showLog(TAG, 1, "接收到的版本信息为==" + "messagev===" + recv_string_buf_ok + ",devmacv,===" + recv_mac);
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (recv_string_buf_ok.split(":").length == 2) {
                                mDevInfo.DEV_VERSIONDETAIL = recv_string_buf_ok.split(":")[1];
                                // The device is written back only if the shared entry at the
                                // selected index still has the same MAC, so a changed list is not
                                // overwritten.
                                if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                    mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                                }
                                String[] versions = mDevInfo.DEV_VERSIONDETAIL.split("t");
                                if (versions != null && versions.length == 2) {
                                    String versionStr = mDevInfo.DEV_VERSIONDETAIL.split("t")[0];
                                    devfirm_version_tv.setText(versionStr);
                                }

                            }

                        }

                    }
                    break;
                // NODE reply for the selected device. HF-W04 and HF-W09 take characters 2 to 4
                // after the first colon as MS_ITEM_STATE, so "+MSNODE:ab123" gives "123". Other
                // types take the text after the first comma, and only they are written back to the
                // list.
                case 5:// 设备返回NODE状态
                    String recv_mac_node = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recv_string_buf_ok_node = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac_node.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        mApplicationUtil.showLog(TAG, 1, "接收到的状态为==" + "message_node===" + recv_string_buf_ok_node + ",devmac_node," + "===" + recv_mac_node);
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")) {
                            mDevInfo.MS_ITEM_STATE = recv_string_buf_ok_node.split(":")[1].substring(2, 5);
                            mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(mDevInfo.MS_ITEM_STATE);
                        } else {
                            mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recv_string_buf_ok_node.split(",")[1]);
                            if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                            }
                        }

                    }
                    break;
                default:
                    break;
            }

        }
    };

    /*
     * 获取从之前页面来的值和控件值
     */
    private void getDataFromPreView() {
        // Reads the index and device chosen on the previous screen from the shared ApplicationUtil
        // state.
        devListPosition = mApplicationUtil.getDevListPosition();
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPosition);
        devfirm_mac_tv.setText(mDevInfo.DEV_MAC);
        // 版本信息以t分割
        String[] versions = mDevInfo.DEV_VERSIONDETAIL.split("t");
        if (versions != null && versions.length == 2) {
            String versionStr = mDevInfo.DEV_VERSIONDETAIL.split("t")[0];
            devfirm_version_tv.setText(versionStr);
        }
    }

    // 注册广播
    private void registerBroadcastReceiver() {
        // The null check prevents a second registration when onResume runs again before onStop.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(UpdateFirmWareActivity.this);
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }


    }

    /*
     * 接收设备的广播并处理
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled. A null or empty "ServiceRecvData" extra is ignored, and
            // anything else goes to handlerRecvData inside onReceive.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvString = intent.getStringExtra("ServiceRecvData");
                if (recvString != null && !recvString.equals("")) {
                    handlerRecvData(recvString);
                }
            }

        }

    }

    /*
     * 处理接收到的数据
     */
    private void handlerRecvData(String recvData) {
        // getInfosFromRecvData splits the raw text into parts, and the number of parts chooses the
        // branch. Three parts starting with "S" are MAC and payload, four parts are a LINK or
        // NOLINK report, and anything else is logged or treated as NOLINK.
        String[] recvStrings = mApplicationUtil.getInfosFromRecvData(recvData);
        mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData + "=");
        if (recvStrings.length == 3) {
            if (recvStrings[0].equals("S")) {
                // The MAC and payload are saved before any handler code is posted, because cases
                // 5, 12, 13 and 28 read them from the map.
                mRecvMessageHash.put("hash_dev_mac", recvStrings[1]);
                mRecvMessageHash.put("hash_dev_message", recvStrings[2]);
                String recv_string_buf = recvStrings[2];
                String[] recv_strings = recv_string_buf.split(":");
                mApplicationUtil.showLog(TAG, 1, "recv_string_buf=" + recv_string_buf);
                // The text before the first colon is compared exactly with "+" + head + suffix, so
                // "+HPWD" and "+HCMPPWD" go to different codes.
                if (recv_strings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "NODE")) { // NODE接收到的命令
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(5);
                } else if (recv_strings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "PWD")) {
                    mHandler.sendEmptyMessage(12);
                } else if (recv_strings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD")) {
                    mHandler.sendEmptyMessage(13);
                } else if (recv_strings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "V")) {
                    mHandler.sendEmptyMessage(28);
                } else if (recvStrings[2].length() >= 10 && recvStrings[2].substring(0, 9).equals("AT+UPDATE")) {
                    mApplicationUtil.showLog(TAG, 1, "更新得到的结果======" + recvStrings[2].split("=")[1]);
                    if (recvStrings[2].split("=")[1].equals("FAIL")) {// 失败
                        mHandler.sendEmptyMessage(UPDATE_VERSION_FAILED);
                        mApplicationUtil.showLog(TAG, 1, "失败");
                    } else if (recvStrings[2].split("=")[1].equals("SUCCESS")) {
                        mHandler.sendEmptyMessage(UPDATE_VERSION_SUCCESS);
                        mApplicationUtil.showLog(TAG, 1, "成功");
                    }
                } else if (recv_strings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "UPDATE") || recv_strings[0].equals("+16UPDATE")) {
                    mApplicationUtil.showLog(TAG, 1, "更新得到的结果======" + recvStrings[1]);
                    if (recv_strings[1].equals("FAIL")) {// 失败
                        mHandler.sendEmptyMessage(UPDATE_VERSION_FAILED);
                        mApplicationUtil.showLog(TAG, 1, "失败");
                    } else if (recv_strings[1].equals("SUCCESS")) {
                        mHandler.sendEmptyMessage(UPDATE_VERSION_SUCCESS);
                        mApplicationUtil.showLog(TAG, 1, "成功");
                    }
                }
            } else {
                // A three-part message that does not start with "S" only clears the pending-order
                // flag.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else if (recvStrings.length == 4) {
            // LINK is handled only while an order is pending, and the flag is cleared first. If
            // the MAC matches, the state from part 3 is stored on both the list entry and
            // mDevInfo, then the V and NODE orders are sent.
            if (recvStrings[0].equals("LINK")) {
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    String mac_str = recvStrings[1].trim();
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac_str)) {
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac_str + "接收到link了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvStrings[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvStrings[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recvStrings[3]);
                        String order_v = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "V";
                        // The default NODE order ends in "=1"; HF-W04 and HF-W09 replace it with
                        // fixed orders of their own.
                        String nodeOrder = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "NODE=1";
                        if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
                            nodeOrder = "AT+MSNODE=2";
                        }
                        if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
                            nodeOrder = "AT+PSNODE=3";
                        }
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order_v);
                        try {
                            // Sleeps 800 ms between the V order and the NODE order before the NODE
                            // order is sent.
                            Thread.sleep(800);
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, nodeOrder);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (recvStrings[0].equals("NOLINK")) {
                // A four-part NOLINK clears the pending flag and only logs a MAC match; the device
                // state is not changed.
                String mac_str = recvStrings[1].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac_str)) {
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac_str + "接收到nolink了");
                    }
                }
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111==" + recvData);
            // Other part counts: a leading NOLINK clears the flag and only logs, and anything else
            // also clears the flag.
            if (recvStrings[0].equals("NOLINK")) {
                mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222==" + recvData);
                String mac_str = recvStrings[0].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333==" + recvData);
                    mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac_str)) {
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac_str + "接收到nolink了");
                    }
                }
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
            }

        }

    }

    /*
     * 重新链接socket
     */
    private void relinkSocket() {
        // Runs on a worker thread and waits 5000 ms before acting. A "MAN" device moves to the
        // application's WAN socket, writer and reader when that socket is connected, is written
        // back to the list and is sent "REQUEST <mac> LINK". If the socket is not connected,
        // linkMANTCP is called with 7681. Other network modes send the LINK request at once.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (mDevInfo.DEV_NETWORK.equals("MAN")) {
                        // 优先以外网重连
                        if (mApplicationUtil.wanSocket != null && mApplicationUtil.wanSocket.isConnected()) {
                            mApplicationUtil.showLog(TAG, 1, "外网连接正常，准备赋值=====");
                            mDevInfo.DEV_NETWORK = "WAN";
                            mDevInfo.DEV_SOCKET = mApplicationUtil.wanSocket;
                            mDevInfo.DEV_OUT = mApplicationUtil.wanOut;
                            mDevInfo.DEV_READER = mApplicationUtil.wanReader;
                            if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                            }
                            // socket连接正常，直接 LINK
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()) + " LINK\r\n");
                        } else {// 外网连接不正常
                            mApplicationUtil.linkMANTCP(mDevInfo, 7681);
                            // The write-back again requires the entry at the selected index to
                            // have the same MAC.
                            if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                            }

                        }
                    } else {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()) + " LINK\r\n");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

}
