/*
 * Shows one alarm device's live reading as a wave gauge and sends it text commands, turning the
 * device's replies into screen changes. Replies arrive as broadcasts. RecvDataBroadCast passes
 * each one to handlerRecvData, which sorts it by field count and prefix and posts a numbered
 * message to mHandler, where views are updated and follow-up screens are opened. onResume rebuilds
 * the device lists from the shared application object, registers the receiver, reads settings,
 * checks firmware versions and starts a two-second status poll; onStop removes the poll and the
 * receiver. The application's isDevSendOrder flag decides whether several reply kinds are acted
 * on, and mDevInfo is the device that commands go to.
 */
package com.talrazo.hfsmart.onedev.jb.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TitleMenuListAdapter;
import com.talrazo.hfsmart.aliyunpush.MyMessageReceiver;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.onedev.jb.view.BbDialog;
import com.talrazo.hfsmart.onedev.jb.view.CommonDialog;
import com.talrazo.hfsmart.onedev.jb.view.MyDialog;
import com.talrazo.hfsmart.onedev.jb.view.WaveView;
import com.talrazo.hfsmart.setup.UpdateManager;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

/**
 * Handles clicks on its own title buttons, action texts and action rows; onClick dispatches on the
 * view id.
 */
public class HomeAlarm2Activity extends AppCompatActivity implements View.OnClickListener {

    private static final int COLD_START_MESSAGE = 125;
    private static final int GONE_KB_MESSAGE = 122;
    private ApplicationUtil mApplicationUtil;
    private static final String TAG = "HomeAlarm2Activity--";
    private DevcodeDb mDevcodeDb;
    /**
     * Filled by getDataFromPreView with only the devices whose type matches the current device, in
     * global-list order. The poll runnable walks this list.
     */
    private ArrayList<DevInfo> mDevInfoList;//存储设备集合
    /**
     * Parallel to mDevInfoList: entry k holds the global-list index of mDevInfoList entry k.
     */
    private ArrayList<Integer> positions;
    /**
     * Copied from the application object on each onResume. It indexes the global list, not
     * mDevInfoList.
     */
    private int devListPostion = 0; //当前的设备位置
    private DevInfo mDevInfo;//单个设备
    /**
     * Set by getDevInfoByIndex through getRealMAC.
     */
    private String mDevMac;        //模式化后的设备MAC
    /**
     * Stays null while unregistered. registerBroadcastReceiver checks for null and onStop sets it
     * back, so each resume registers it once.
     */
    private RecvDataBroadCast mReceiver = null; //广播对象

    private PopupWindow popupWindow;
    private ImageView title_new_info;
    private Button title_back;
    private TextView title_lable;
    private Button title_menu;

    private SharedPreferences mSetting;
    private static int music;

    private MyMessageReceiver myMessageReceiver;

    private String name; // 保存名称
    private String mJbMac;//设备mac
    private String showType, NowThe_Volume;
    private TextView bobao, guanfa, zijian;
    private LinearLayout btn_zijian, btn_baojing, btn_close;
    private WaveView waveview;
    private MyDialog myDialog;
    private BbDialog bbDialog;
    private EditTextPwdDialog PwdDialog;
    private IntentFilter messagefilter;

    /**
     * 处理设备回复的handler
     */
    Handler mHandler = new Handler() {
        // Runs on the main thread, because the handler is created there. Codes: 28 is a version
        // reply, 100 a level reading, 101 a volume reply, 150 a timezone reply and 164 a badge
        // toggle. The first four carry a map from handlerRecvData; 164 carries a Boolean from
        // showPopUpWindow.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only map payloads replace mRecvMessageHash. A 164 message carries a Boolean, so for
            // it the field keeps the last device reply.
            if (msg.obj instanceof HashMap) {
                mRecvMessageHash = (HashMap<String, Object>) msg.obj;
            }

            switch (msg.what) {
                case 28: //获取设备版本信息！
                    // Acts only on replies from the current device, compared against its
                    // normalized MAC, and only while isDevSendOrder is set. The flag is cleared at
                    // once, so a repeated reply is ignored.
                    String recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil
                            .getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);

                            // Expects exactly one colon. A reply such as "+16V:1.2" splits into
                            // two parts and "1.2" becomes DEV_VERSIONDETAIL; any other shape is
                            // dropped without further action.
                            if ((recv_message.split(":")).length == 2) {
                                mDevInfo.DEV_VERSIONDETAIL = (recv_message.split(":")[1]);

                                //把收到的这个设备的版本信息放入到大list集合中
                                if (mApplicationUtil
                                        .getDevInfoList()
                                        .get(mApplicationUtil.getDevListPosition())
                                        .DEV_MAC
                                        .equals(mDevInfo.DEV_MAC)) {
                                    // Writes back only when the global list's selected entry still
                                    // has the same MAC, so another device's slot is not
                                    // overwritten.
                                    mApplicationUtil.getDevInfoList().set(
                                            mApplicationUtil.getDevListPosition(),
                                            mDevInfo);
                                }
                                // getVersionInfo sets isFirstGetVersion before sending AT+16V, so
                                // the first reply only refreshes the update badge. This test comes
                                // before the firmware-menu flag. A menu tap made while that first
                                // request is pending therefore keeps isInsertIntoFireware set, and
                                // the following reply opens the update screen.
                                if (isFirstGetVersion) {
                                    isFirstGetVersion = false;

                                    // HF-W16 devices are compared with the _plus server version
                                    // and all other types with the plain one. Any difference, in
                                    // either direction, shows the badge.
                                    if (mDevInfo.getDevType().equals(
                                            "HF-W16")) {
                                        if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SPro_plus())) {
                                            showPopUpWindow(true);
                                        } else {
                                            showPopUpWindow(false);
                                        }

                                    } else {
                                        if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SPro())) {
                                            showPopUpWindow(true);

                                        } else {
                                            showPopUpWindow(false);
                                        }
                                    }
                                } else if (isInsertIntoFireware || mApplicationUtil.isRecvMessage()) {
                                    // Reached after a firmware-update menu tap, or when
                                    // isRecvMessage is set. The flag is cleared before
                                    // UpdateFirmWareActivity starts, so a later version reply does
                                    // not open it again.
                                    isInsertIntoFireware = false;
                                    Intent intent = new Intent(HomeAlarm2Activity.this,
                                            UpdateFirmWareActivity.class);
                                    startActivity(intent);

                                }
                            }
                        }
                    }
                    break;
                case 100:
                    // This is the level reading produced by the poll's AT+16XLEL? query. The text
                    // must have a colon and a comma after it. For "+16XLEL:1,45", str is
                    // "+16XLEL", str02 is "1,45", str03 is "1", str04 is ",45" and str4 is "45".
                    String name = mRecvMessageHash.get("hash_dev_message")
                            .toString();
                    Log.i("xlel", "xlel:::" + name);
                    if (!name.equals("")) {
                        String str = name.substring(0, name.indexOf(":"));
                        String str02 = name.substring(str.length() + 1);
                        String str03 = str02.substring(0, str02.indexOf(","));
                        String str04 = str02.substring(str02.indexOf(","));
                        String str4 = str04.replaceAll(",", "");
                        Log.i("###******", "str03::::" + str03  + "str4::::" +str4);
                        // str03 picks one of three fixed fill levels and color sets: "0" gives 30,
                        // "1" gives 50 and "2" gives 80, each divided by 100 for setProgress. Any
                        // other code leaves the wave's level and colors as they were.
                        if (str03.equals("0")) {
                            showType="30";
                            waveview.setColorValue("#6614b94d", "#4031b968", "#8043815c", "#43815c");
                            waveview.setProgress(Float.parseFloat(showType) / 100.0f);
                        } else if (str03.equals("1")) {
                            showType="50";
                            waveview.setColorValue("#66F57F17", "#40F9A825", "#80FBC02D", "#FBC02D");
                            waveview.setProgress(Float.parseFloat(showType) / 100.0f);
                        } else if (str03.equals("2")) {
                            showType="80";
                            waveview.setColorValue("#66B71C1C", "#40C62828", "#80D32F2F", "#D32F2F");
                            waveview.setProgress(Float.parseFloat(showType) / 100.0f);
                        }
                        // The second number is scaled the same way, so "45" shows as 0.45. It is
                        // applied even when the level code matched none of the three cases.
                        float a = Float.parseFloat(str4) / 100.0f;
                        waveview.setShowValue(a);
                    }
                    break;
                case 164://显示标题栏上的新信息
                    // The cast unboxes the Boolean that showPopUpWindow put in msg.obj.
                    if ((boolean) msg.obj) {//显示
                        title_new_info.setVisibility(View.VISIBLE);
                    } else {//隐藏
                        title_new_info.setVisibility(View.GONE);
                    }
                    break;
                case 150:
                    // Timezone reply. For this kind, handlerRecvData stores the MAC from field 2
                    // and the message from field 1.
                    String recv_mac3 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recv_message3 = mRecvMessageHash.get("hash_dev_message").toString();

                    if (recv_mac3.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        // Unlike the version reply, isRecvMessage alone is enough to act here.
                        if (mApplicationUtil.isDevSendOrder() || mApplicationUtil.isRecvMessage()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // "8 1" gives timezone "8" with manual setup true, and "8 0" gives
                            // manual false. Text without exactly one space is stored whole as the
                            // timezone and leaves the manual flag unchanged.
                            if (recv_message3.split(" ").length == 2) {
                                mDevInfo.DEV_TIMEZONE = recv_message3.split(" ")[0];
                                mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = !recv_message3.split(" ")[1].equals("0");
                            } else {
                                mDevInfo.DEV_TIMEZONE = recv_message3;
                            }

                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

                            //跳转到时区矫正界面
                            Intent intent = new Intent(HomeAlarm2Activity.this, TimezoneActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 101:
                	 // isFirst blocks further volume dialogs while one is showing; initDialog
                	 // clears it on its positive button.
                	 if (!isFirst) {
                		 
                         String name1 = mRecvMessageHash.get("hash_dev_message")
                                 .toString();
                         // "+16VOLVAL:5" yields "5". An empty value shows no dialog and leaves
                         // isFirst false.
                         String volume = name1.split(":")[1];
                         Log.i("===", "###NowThe_Volume:HomeAlarm2Activity::" + volume);

                         if (!volume.equals("")) {

                             initDialog(volume); //显示当前的音量
                             isFirst = true;

                         }
                     }
                  break;
            }
        }
    };

    /**
     * Set when a volume dialog opens and cleared by that dialog's positive button; see case 101.
     */
    private boolean isFirst = false;
    /**
     * Static, so one pool is shared by every instance of this activity. Each onCreate loads the
     * sound again and keeps the new sound id in music.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据   第二个参数为声音类型，第三个参数为声音的品质

    private boolean isShakeTrue;// 是否震动
    private boolean isVoiceTrue;// 是否声音
    private boolean isUpdateAuto;// 是否自动更新
    /**
     * Cancelled and cleared in onStop when set.
     */
    private Timer getElectricInfoTimer = null;
    private UpdateManager um;
    /**
     * Set on the background thread in getVersionInfo, then read and cleared on the main thread in
     * the version-reply case.
     */
    private boolean isFirstGetVersion = false; // 判断是否是第一次AT+16V
    private boolean isInsertIntoFireware = false; // 判断是否点击了固件升级

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Formats the current time as two-digit year, month and day followed by 24-hour time, using
     * the default locale and time zone.
     */
    private static String setTimeToDev() {
        return new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homealarm2);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            name = extras.getString("name");
            // Both extras may be missing. mJbMac then stays null, and the poll sends no query,
            // because no device MAC equals null.
            mJbMac = extras.getString("mJbMac");

            Log.i("mJbMac==状态:", "mJbMac:" + mJbMac);
        }

        // ApplicationUtil对象的获取
        mApplicationUtil = (ApplicationUtil) getApplication();
        // The activity is added to the application's activity list here and removed in onDestroy.
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);

        // Starts with no command outstanding, so replies that need the flag are ignored until a
        // command sets it.
        mApplicationUtil.setIsDevSendOrder(false);

        // 数据库初始化
        mDevcodeDb = new DevcodeDb(this);

        // 声音对象初始化
        music = sp.load(this, R.raw.switch_sound, 1);

        mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);

        // initView must run first. The badge message posted by showPopUpWindow uses
        // title_new_info, and the title menu button shows the popup that showPopUpWindow builds.
        initView();
        // 更新小红点
        showPopUpWindow(false);
        //注册接收模块数据的广播
        mFilter = new IntentFilter();
        // The filter is only built here. registerBroadcastReceiver uses it in onResume, so it
        // exists before the first registration.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears any command flag left over while the activity was stopped.
        mApplicationUtil.setIsDevSendOrder(false);

        // Order matters. getDataFromPreView sets mDevInfo and mDevInfoList, which getVersionInfo
        // and the poll runnable read. The receiver is also registered before getVersionInfo may
        // send AT+16V, so the reply is caught.
        getDataFromPreView();
        registerBroadcastReceiver();
        getSetUpAllStore();
        getVersionInfo();
        //定时查询设备状态
		handlerxlel.postDelayed(runnable,2000);
    }

    //获取版本信息
    private void getVersionInfo() {
        // Nothing is checked in AP mode. Otherwise the work runs on a background thread, because
        // it may open an HTTP connection, which Android does not allow on the main thread.
        if (!mApplicationUtil.isAPModel) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both type branches follow the same three paths against their own server
                    // version. If both versions are known, they are compared at once. If only the
                    // server version is known, the device is asked with AT+16V. If neither is
                    // known, the version file is downloaded and parsed first.
                    if (mDevInfo.getDevType().equals(
                            "HF-W16")) {
                        if (mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("")
                                && mApplicationUtil
                                .getServerFirmwareV_SPro_plus() != null
                                && !mApplicationUtil
                                .getServerFirmwareV_SPro_plus().equals("")) {

                            mApplicationUtil
                                    .showLog(TAG, 1, "设备的信息为====" + mDevInfo.DEV_VERSIONDETAIL + ",,服务器的版本===" +
                                            mApplicationUtil
                                            .getServerFirmwareV_SPro());
                            {
                                // showPopUpWindow touches views, so the comparison is handed to
                                // the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil
                                                .getServerFirmwareV_SPro_plus())) {
                                            showPopUpWindow(true);

                                        } else {
                                            showPopUpWindow(false);
                                        }
                                    }
                                });
                            }
                        } else {
                            if (mApplicationUtil
                                    .getServerFirmwareV_SPro_plus() != null
                                    && !mApplicationUtil
                                    .getServerFirmwareV_SPro_plus().equals(
                                            "")) {
                                // 先获取一下本机版本信息
                                isFirstGetVersion = true;
                                // isFirstGetVersion is set before the command, so the reply,
                                // handled in case 28, only refreshes the badge.
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
                                        "AT+16V");

                            } else {
                                URL url;
                                try {
                                    // Both type branches fetch the same version file.
                                    url = new URL(
                                            "http://firmware.example:8550/home/wifi2/firmware/HF-WiFi-W16/version.xml");

                                    mApplicationUtil.showLog(TAG, 1, "准备连接url===");
                                    // 驱动连接
                                    HttpURLConnection conn = (HttpURLConnection) url
                                            .openConnection();

                                    mApplicationUtil.showLog(TAG, 1, "连接url成功===");

                                    // 驱动结果集
                                    ArrayList<VersionInfo> list = new ArrayList<>();
                                    // The parser reads the stream before the connection is
                                    // disconnected.
                                    InputStream is = conn.getInputStream();
                                    list = XMLParserUtil.getUpdateFirmWare(is);
                                    mApplicationUtil.showLog(TAG, 1, "获取数据正常===");

                                    // 释放资源
                                    conn.disconnect();

                                    // Only the first parsed entry's version detail is stored as
                                    // the server version and followed by AT+16V. A null or empty
                                    // list sends nothing.
                                    if (list != null && list.size() > 0) {
                                        Log.i(TAG, "run: zzz"
                                                + list.get(0)
                                                .getVersionDetail());
                                        mApplicationUtil
                                                .setServerFirmwareV_SPro_plus(list
                                                        .get(0)
                                                        .getVersionDetail());
                                        // 先获取一下本机版本信息
                                        isFirstGetVersion = true;
                                        mApplicationUtil.sendOrder_AP_OR_STA(
                                                mDevInfo, "AT+16V");
                                    }

                                } catch (IOException e) {
                                    // On a network or read failure the stack trace is printed and
                                    // the badge stays as it was.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Non-HF-W16 devices use the plain server version on the same three paths.
                        if (mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("")
                                && mApplicationUtil
                                .getServerFirmwareV_SPro() != null
                                && !mApplicationUtil.getServerFirmwareV_SPro()
                                .equals("")) {

                            mApplicationUtil
                                    .showLog(TAG, 1, "设备的信息为====" + mDevInfo.DEV_VERSIONDETAIL + ",,服务器的版本===" +
                                            mApplicationUtil
                                                    .getServerFirmwareV_SPro());
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil
                                                .getServerFirmwareV_SPro())) {
                                            showPopUpWindow(true);

                                        } else {
                                            showPopUpWindow(false);
                                        }
                                    }
                                });
                            }
                        } else {
                            if (mApplicationUtil.getServerFirmwareV_SPro() != null
                                    && !mApplicationUtil.getServerFirmwareV_SPro()
                                    .equals("")) {
                                // 先获取一下本机版本信息
                                isFirstGetVersion = true;
                                // Same as the HF-W16 path: the reply goes to case 28 as a first
                                // version check.
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
                                        "AT+16V");

                            } else {
                                URL url;
                                try {
                                    url = new URL(
                                            "http://firmware.example:8550/home/wifi2/firmware/HF-WiFi-W16/version.xml");

                                    mApplicationUtil.showLog(TAG, 1, "准备连接url===");
                                    // 驱动连接
                                    HttpURLConnection conn = (HttpURLConnection) url
                                            .openConnection();

                                    mApplicationUtil.showLog(TAG, 1, "连接url成功===");

                                    // 驱动结果集
                                    ArrayList<VersionInfo> list = new ArrayList<>();
                                    InputStream is = conn.getInputStream();
                                    list = XMLParserUtil.getUpdateFirmWare(is);
                                    mApplicationUtil.showLog(TAG, 1, "获取数据正常===");

                                    // 释放资源
                                    conn.disconnect();

                                    if (list != null && list.size() > 0) {
                                        Log.i(TAG, "run: zzz"
                                                + list.get(0)
                                                .getVersionDetail());
                                        mApplicationUtil
                                                .setServerFirmwareV_SPro(list
                                                        .get(0)
                                                        .getVersionDetail());
                                        // 先获取一下本机版本信息
                                        isFirstGetVersion = true;
                                        // The stored plain server version is what case 28 compares
                                        // against for these devices.
                                        mApplicationUtil.sendOrder_AP_OR_STA(
                                                mDevInfo, "AT+16V");
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }


    private ProgressDialog mProgressDialog = null; // 进度对话框

    private boolean isInsertIntoShut = false;
    private boolean isInsertIntoTask = false;
    /**
     * Set to true in setDataForView when the device socket is open, and to false when a reset is
     * confirmed in reSet.
     */
    private boolean isRefreshInfo = false;//是否刷新信息
    private long clickTimer = 0;
    /**
     * Set when reSet sends AT+16DFT, and cleared by a matching LINK or NOLINK reply.
     */
    private boolean isDFT = false;
    /**
     * Cleared together with isDFT in reSet and in the link-reply branches.
     */
    private boolean isChangeAPSTA = false;

    // 消息接收HashMap，存入设备的消息
    private HashMap<String, Object> mRecvMessageHash = new HashMap<>();
    private IntentFilter mFilter; // 接收模块数据的广播过滤器

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.getActivityList().remove(this);
        // Passing null removes every pending callback and message on handlerxlel, not only the
        // poll runnable.
        handlerxlel.removeCallbacksAndMessages(null);
    }

    private boolean isThisRevise = false;

    // 获取所有设置的存储
    private void getSetUpAllStore() {
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        }

        // All three flags default to true when the key was never stored.
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
    }

    /**
     * Looks up the title bar, the three action texts and the three action rows, and points every
     * click at onClick.
     */
    private void initView() {
        title_new_info = (ImageView) findViewById(R.id.title_new_info);
        title_back = (Button) findViewById(R.id.title_back);
        title_lable = (TextView) findViewById(R.id.title_label);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_back.setBackgroundResource(R.mipmap.title_menu_back);
        // 添加监听
        title_back.setOnClickListener(HomeAlarm2Activity.this);
        title_menu.setOnClickListener(HomeAlarm2Activity.this);

        waveview = (WaveView) findViewById(R.id.waveview);

        bobao = (TextView) findViewById(R.id.tv_bobao);
        guanfa = (TextView) findViewById(R.id.tv_guanfa);
        zijian = (TextView) findViewById(R.id.tv_zijian);
        bobao.setOnClickListener(this);
        guanfa.setOnClickListener(this);
        zijian.setOnClickListener(this);


        btn_zijian = (LinearLayout) findViewById(R.id.btn_zijian);
        btn_baojing = (LinearLayout) findViewById(R.id.btn_baojing);
        btn_close = (LinearLayout) findViewById(R.id.btn_close);

        btn_zijian.setOnClickListener(this);
        btn_baojing.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        // Uses the same values as case 100 for level code "0", so the gauge starts at 0.3 as if
        // that level had been reported.
        showType="30";
        waveview.setColorValue("#6614b94d", "#4031b968", "#8043815c", "#43815c");
        waveview.setProgress(Float.parseFloat(showType) / 100.0f);

    }

    private void getDataFromPreView() {
        // Both lists are rebuilt from scratch on every resume. With a global list [W16 A, X B, W16
        // C] and position 2, mDevInfoList becomes [A, C] and positions becomes [0, 2].
        mDevInfoList = new ArrayList<>();
        positions = new ArrayList<>();
        devListPostion = mApplicationUtil.getDevListPosition();

        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);

        // If the selected slot holds null, both lists stay empty and the poll runnable finds
        // nothing to query.
        if (mDevInfo != null) {
            ArrayList<DevInfo> mTemp = mApplicationUtil.getDevInfoList();

            int size = mTemp.size();
            for (int i = 0; i < size; i++) {
                DevInfo infos = mTemp.get(i);
                if (infos.DEV_TYPE.equals(mDevInfo.DEV_TYPE)) {
                    mDevInfoList.add(mTemp.get(i));
                    positions.add(i);
                }
            }
            // The position passed here is an index into the global list.
            getDevInfoByIndex(devListPostion, false);
        }
    }

    //按位置获取设备信息
    private void getDevInfoByIndex(int index, boolean is_get_status) {
        // index is a position in the application's global list, not in mDevInfoList.
        mDevInfo = mApplicationUtil.getDevInfoList().get(index);
        mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        setDataForView(mDevInfo, is_get_status);
    }

    private void setDataForView(DevInfo mDevInfo, boolean is_get_status) {
        // The title comes from a fixed string resource, not from the device name. isRefreshInfo
        // only becomes true here, when the socket exists, is connected and is not closed; this
        // method never sets it back to false.
        title_lable.setText(getResources().getString(R.string.default_name_home));

        if (mDevInfo.DEV_SOCKET != null && mDevInfo.DEV_SOCKET.isConnected()
                && !mDevInfo.DEV_SOCKET.isClosed()) {

            isRefreshInfo = true;

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_zijian:
                // Each of the three action rows just opens its own screen; no command is sent from
                // here.
                startActivity(new Intent(HomeAlarm2Activity.this, SelfTestActivity.class));
                break;
            case R.id.btn_baojing:
                startActivity(new Intent(HomeAlarm2Activity.this, CallPoliceActivity.class));
                break;
            case R.id.btn_close:
                startActivity(new Intent(HomeAlarm2Activity.this, CloseValveActivity.class));
                break;
            case R.id.title_back:
                Log.i("ffffffffff", "ffffffffffffffffffff");
                finish();
                break;
            // 显示目录
            case R.id.title_menu:
                //设置popupWindow显示的方位 以及 显示距离哪个控件的指定位置
                float x = 5;
                // dip 转化为 px
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, getResources().getDisplayMetrics());
                // Converts 5 dp to pixels for the current screen (15 px at density 3.0) and drops
                // the popup that far below the menu button. popupWindow is whichever one
                // showPopUpWindow built last.
                popupWindow.showAsDropDown(title_menu, 0, px);
                break;

            case R.id.tv_bobao:
                // A device in STATE_ON gets AT+16PLAYMSG directly. Otherwise a LINK request is
                // sent first and the command right after it, without waiting for the LINK reply.
                if (mDevInfo.getDevState().equals("STATE_ON")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
                            "AT+16PLAYMSG");
                } else {
                    String order = "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)
                            + " LINK" + "\r\n";
                    // 先LINK一下设备
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
                    // 再发送播报命令
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+16PLAYMSG");
                    Log.i("设备重启了~~~~~:", "设备重启了~~~~~播报====");
                }
                break;
            case R.id.tv_guanfa:
                colseBpqDialog();
                break;
            case R.id.tv_zijian:
                selfCheckDialog();
                break;


        }

    }


    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the command flag before finishing, so replies that need the flag are not
        // acted on afterwards. HOME ends the whole process with System.exit(0), not only this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mApplicationUtil.showLog(TAG, 1, "IsDevSendOrder====false");
            mApplicationUtil.setIsDevSendOrder(false);
            this.finish();
            return true;
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reSet() {
        // Asks for confirmation first. Only a "success" result marks isDFT, clears isRefreshInfo
        // and then sends AT+16DFT.
        new RemindTextDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_reset_msg), 2,
                new RemindTextDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(String d) {

                        if (d != null && d.equals("success")) {
                            isDFT = true;
                            isRefreshInfo = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+16DFT");
                            isChangeAPSTA = false;
                        }
                    }

                }).create().show();
    }

    private void registerBroadcastReceiver() {

        // Guards against registering twice across resumes. The receiver listens only for the
        // action added to mFilter in onCreate.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(this);
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }

    }

    // 获取到了设备信息
    private void handlerRecvData(String recv_string_buf) {
        // getInfosFromRecvData does the splitting; this method only routes by field count. Three
        // fields are device or timezone replies and four are LINK or NOLINK status. Two fields are
        // ignored, and any other count is checked for a bare NOLINK.
        String[] mRecvDatas = mApplicationUtil
                .getInfosFromRecvData(recv_string_buf);

        Log.i("recv_string_buf:", "recv_string_buf:" + mRecvDatas);

        if (mRecvDatas.length == 3) {
            // In "S" replies, field 1 is the MAC and field 2 the message. The text before the
            // first colon in the message picks the handler code.
            if (mRecvDatas[0].equals("S")) {

                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息" + "recvData="
                        + recv_string_buf);
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", mRecvDatas[1]);
                mRecvMessageHash.put("hash_dev_message", mRecvDatas[2]);
                String[] rec_d = mRecvDatas[2].split(":");
                // The test is equals, not startsWith, so "+16V" and "+16VOLVAL" never match each
                // other and branch order does not matter. Other prefixes are dropped.
                if (rec_d[0].equals("+16XLEL")) {
                    // 通知主线程
                    mHandler.sendMessage(mHandler.obtainMessage(100, mRecvMessageHash));
                } else if (rec_d[0].equals("+16V")) {//获取设备版本信息！
                    mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
                    //收到+16VOLVAL
                } else if (rec_d[0].equals("+16VOLVAL")) {
                    mHandler.sendMessage(mHandler.obtainMessage(101, mRecvMessageHash));
                }
            } else if (mRecvDatas[0].equals("TIMEZONE:")) {
                // Timezone replies carry the message in field 1 and the MAC in field 2, the
                // reverse of "S" replies.
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", mRecvDatas[2]);
                mRecvMessageHash.put("hash_dev_message", mRecvDatas[1]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
                Log.i("广播接受到了时区矫正的数据",
                        "广播接受到了时区矫正的数据" + "广播接受到了时区矫正的数据");
            }
        } else if (mRecvDatas.length == 4) {

            // LINK and NOLINK are handled the same way. Field 1 is the MAC, and field 3 is a state
            // number that getStateFromNum turns into a state string.
            if (mRecvDatas[0].equals("LINK")) {

                // Acted on only while a command is outstanding. The flag is cleared before the MAC
                // check, so a reply from another device still uses it up.
                if (mApplicationUtil.isDevSendOrder()) {

                    mApplicationUtil.setIsDevSendOrder(false);


                    String ble_mac = mRecvDatas[1].trim();

                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
                            .equals(ble_mac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1,
                                "有相同的" + ble_mac + "接收到link了");

                        // The new state is written both to the global list's selected entry and to
                        // mDevInfo.
                        mApplicationUtil
                                .getDevInfoList()
                                .get(mApplicationUtil.getDevListPosition())
                                .setDevState(
                                        mApplicationUtil
                                                .getStateFromNum(mRecvDatas[3]));

                        mApplicationUtil.showLog(TAG, 1,
                                "外网LINK获得的状态信息=" + mRecvDatas[3] + "==");

                        // 更新

                        mDevInfo.DEV_STATE = mApplicationUtil
                                .getStateFromNum(mRecvDatas[3]);

                    }
                }
            } else if (mRecvDatas[0].equals("NOLINK")) {

                String ble_mac = mRecvDatas[1].trim();

                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);

                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
                            .equals(ble_mac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1,
                                "有相同的" + ble_mac + "接收到nolink了");

                        mApplicationUtil
                                .getDevInfoList()
                                .get(mApplicationUtil.getDevListPosition())
                                .setDevState(
                                        mApplicationUtil
                                                .getStateFromNum(mRecvDatas[3]));


                        mApplicationUtil.showLog(TAG, 1,
                                "外网LINK获得的状态信息=" + mRecvDatas[3] + "==");

                        mDevInfo.DEV_STATE = mApplicationUtil
                                .getStateFromNum(mRecvDatas[3]);

                    }
                }
            }

        } else if (mRecvDatas.length != 2) {

            mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111==" + recv_string_buf);
            // Any other field count except two: a NOLINK here marks the selected device offline
            // without a MAC check, passing the literal STATE_OFFLINE to getStateFromNum.
            if (mRecvDatas[0].equals("NOLINK")) {

                mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222==" + recv_string_buf);

                String ble_mac = mRecvDatas[0].trim();

                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333==" + recv_string_buf);
                    mApplicationUtil.setIsDevSendOrder(false);
                    isDFT = false;
                    isChangeAPSTA = false;
                    mApplicationUtil.showLog(TAG, 1,
                            "有相同的" + ble_mac + "接收到nolink了");

                    mApplicationUtil
                            .getDevInfoList()
                            .get(mApplicationUtil.getDevListPosition())
                            .setDevState(
                                    mApplicationUtil
                                            .getStateFromNum("STATE_OFFLINE"));

                    mApplicationUtil.showLog(TAG, 1,
                            "外网LINK获得的状态信息=" + mRecvDatas[0] + "==");

                    mDevInfo.DEV_STATE = mApplicationUtil
                            .getStateFromNum("STATE_OFFLINE");

                }
            } else {
                // Any other shape still clears the command flag.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
            }
        }
    }

    /**
     * Created on the main thread, so the poll runnable runs there too.
     */
    private Handler handlerxlel = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            try {
                // Sends AT+16XLEL? only for the entry whose MAC equals mJbMac, and only if it is
                // an HF-W16 in STATE_ON. That entry becomes mDevInfo, so later commands go to it.
                // The reply comes back as +16XLEL and is handled in case 100.
                for (int i = 0; i < mDevInfoList
                        .size(); i++) {
                    if (mDevInfoList.get(i).getDevMAC().equals(mJbMac)) {
                        Log.i("HomeAlarm2Activity==状态:",
                                "getDevState():"
                                        + mDevInfoList.get(i).getDevState()
                                        + "\r\nDevMAC():"
                                        + mDevInfoList.get(i).getDevMAC()
                                        + "\r\nDEV_TYPE:"
                                        + mDevInfoList.get(i).DEV_TYPE
                                        + "\r\ngetDevIP():"
                                        + mDevInfoList.get(i).getDevIP()
                                        + "\r\ngetDevName():"
                                        + mDevInfoList.get(i).getDevName());
                        //获取设备的部分信息

                        if (mDevInfoList.get(i).DEV_TYPE
                                .equals("HF-W16")
                                && mDevInfoList
                                .get(i)
                                .DEV_STATE
                                .equals("STATE_ON")) {

                            mDevInfo = mDevInfoList.get(i);

							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
											"AT+16XLEL?");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only printed, so the rescheduling below still runs.
                e.printStackTrace();
            }
            // Re-posts itself. onStop and onDestroy end the loop by removing callbacks, and
            // onResume starts it again.
            handlerxlel.postDelayed(this, 2000);//每两秒执行一次runnable.
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the poll and the receiver, so no queries are sent and no replies are handled while
        // the activity is stopped.
        handlerxlel.removeCallbacks(runnable);
        if (mReceiver != null) {
            try {
                // Exceptions from unregistering are swallowed.
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }

        if (getElectricInfoTimer != null) {
            getElectricInfoTimer.cancel();
            getElectricInfoTimer = null;
        }

        // Leaves no command outstanding when another screen takes over.
        mApplicationUtil.setIsDevSendOrder(false);

    }

    //设置小红点是否显示
    private void showPopUpWindow(boolean state) {
        // Posts the badge state as message 164 instead of setting the view directly, then rebuilds
        // the whole popup so the firmware row's menu_new_info flag matches state.
        Message msg = new Message();
        msg.obj = state;
        msg.what = 164;
        mHandler.sendMessage(msg);

        //加载popupwindow的布局文件
        View contentView = getLayoutInflater().inflate(R.layout.control_title_menu_list, null);
        // Each call creates a new PopupWindow and replaces the field, so the title menu button
        // always shows the latest one.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
        // With a background drawable set, outside touch and focus let a tap elsewhere or the back
        // key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        ListView mList = (ListView) contentView.findViewById(R.id.title_menu_list);

        ArrayList<HashMap<String, Object>> mListHash =
                new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> mFirstMenu = new HashMap<String, Object>();
        mFirstMenu.put("menu_icon", R.mipmap.reset_icon);

        mFirstMenu.put("menu_text", getString(R.string.popwindow_reset));


        HashMap<String, Object> mSecondMenu = new HashMap<String, Object>();
        mSecondMenu.put("menu_icon", R.mipmap.firmware_icon);
        mSecondMenu.put("menu_text", getString(R.string.update_firm_ware));
        mSecondMenu.put("menu_new_info", state);


        HashMap<String, Object> mThirdMenu = new HashMap<String, Object>();
        mThirdMenu.put("menu_icon", R.mipmap.timezone_icon);
        mThirdMenu.put("menu_text", getString(R.string.zone_revise_title));

        HashMap<String, Object> mFouthMenu = new HashMap<String, Object>();
        mFouthMenu.put("menu_icon", R.mipmap.timesetting);
        mFouthMenu.put("menu_text", getString(R.string.bobaotime));

        HashMap<String, Object> mFifMenu = new HashMap<String, Object>();
        mFifMenu.put("menu_icon", R.mipmap.ylsetting);
        mFifMenu.put("menu_text", getString(R.string.yinliang));

        // Row order fixes the positions used in the click switch: 0 reset, 1 firmware, 2 timezone,
        // 3 ReportingTasksActivity, 4 volume query. Adding or moving rows needs the switch changed
        // to match.
        mListHash.add(mFirstMenu);
        mListHash.add(mSecondMenu);
        mListHash.add(mThirdMenu);
        mListHash.add(mFouthMenu);
        mListHash.add(mFifMenu);

        TitleMenuListAdapter mListAdapter = new TitleMenuListAdapter(this, mListHash);
        mList.setAdapter(mListAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                switch (position) {
                    case 0:
                        reSet();
                        popupWindow.dismiss();

                        break;
                    case 1:
                        // Set before AT+16V so the reply opens the update screen in case 28.
                        isInsertIntoFireware = true;

                        mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");

                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
                                "AT+16V");
                        popupWindow.dismiss();
                        break;
                    case 2:
                        // The reply arrives as a TIMEZONE: record and is handled in case 150.
                        String timezone = "REQUEST "
                                + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " TIMEZONE";
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, timezone);
                        popupWindow.dismiss();
                        break;
                    case 3:
                        Intent intent = new Intent(HomeAlarm2Activity.this, ReportingTasksActivity.class);
                        startActivity(intent);
                        popupWindow.dismiss();
                        break;
                    case 4:
                        // The reply is +16VOLVAL, which case 101 shows through initDialog.
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+16VOLVAL?");
                        popupWindow.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * A non-static inner class, so onReceive can call the activity's handlerRecvData directly on
     * the main thread.
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the module-data action is handled, and a null or empty ServiceRecvData extra is
            // ignored.
            if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) { //收到模块转发的数据
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String mess = intent.getStringExtra("ServiceRecvData");
                if (mess != null && !mess.equals("")) {
                    handlerRecvData(mess);
                }
            }
        }
    }

    // 显示当前音量
    private void initDialog(final String revalue) {

        // The dialog gets the application object, the device and the current value, and shows the
        // volume label followed by that value. Only the positive button clears isFirst, which lets
        // the next volume reply open a new dialog.
        final CommonDialog dialog = new CommonDialog(this,
                mApplicationUtil, mDevInfo, revalue);
        dialog.setMessage(getResources().getString(R.string.dqyinliang) + revalue)
                .setTitle(getResources().getString(R.string.systips))
                .setPositive(getResources().getString(R.string.queding))
                .setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                isFirst = false;

            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    //关闭球阀对话框
    private void colseBpqDialog() {

        // A new MyDialog is built on every tap; cancel only dismisses it.
        myDialog = new MyDialog(this);
        myDialog.setTitle(getResources().getString(R.string.prompt));
        myDialog.setMessage(getResources().getString(R.string.close_fm));
        myDialog.setNagivateListener(getResources().getString(R.string.cancel),
                new MyDialog.onNagivateListener() {

                    @Override
                    public void onNagivateClick() {
                        myDialog.dismiss();

                    }
                });
        myDialog.setPositiveListener(getResources().getString(R.string.confirm),
                new MyDialog.onPositiveListener() {

                    @Override
                    public void onPositiveClick() {
                        //关闭球阀

                        if (mDevInfo.getDevState().equals
                                ("STATE_ON")) {
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
                                    "AT+16CLOSEVALVE");
                        } else {
                            // Not in STATE_ON: a LINK request goes first and AT+16CLOSEVALVE right
                            // after it, the same pattern as the AT+16PLAYMSG button.
                            String order = "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " LINK" + "\r\n";

                            // 先LINK一下设备
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
                            // 再发送关闭阀门命令
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+16CLOSEVALVE");
                            Log.i("设备重启了~~~~~:", "设备重启了~~~~~关闭阀门===");
                        }
                        // The dialog closes whether the device was online or not.
                        myDialog.dismiss();
                    }
                });

        myDialog.show();
    }

    //关断自检
    private void selfCheckDialog() {

        // Same flow as colseBpqDialog, using BbDialog and AT+16SELFCHECK.
        bbDialog = new BbDialog(this);
        bbDialog.setTitle(getResources().getString(R.string.prompt));
        bbDialog.setMessage(getResources().getString(R.string.zijian));
        bbDialog.setNagivateListener(getResources().getString(R.string.cancel),
                new BbDialog.onNagivateListener() {

                    @Override
                    public void onNagivateClick() {
                        bbDialog.dismiss();

                    }
                });
        bbDialog.setPositiveListener(getResources().getString(R.string.confirm),
                new BbDialog.onPositiveListener() {

                    @Override
                    public void onPositiveClick() {
                        //关阀自检

                        if (mDevInfo.getDevState().equals
                                ("STATE_ON")) {
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
                                    "AT+16SELFCHECK");
                        } else {
                            // Offline devices get a LINK request first, then the self-check
                            // command without waiting for a reply.
                            String order = "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " LINK" + "\r\n";

                            // 先LINK一下设备
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
                            // 再发送自检命令
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+16SELFCHECK");
                        }
                        bbDialog.dismiss();
                    }
                });

        bbDialog.show();
    }
}
