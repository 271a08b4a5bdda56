/*
 * Shows and controls one networked smart socket: a tap on the switch image sends an open or close
 * AT order, swipes or arrow taps move between sockets of the same type, and a title menu reaches
 * reset, firmware, time zone, power and password functions. Orders go out through the application
 * object's sendOrder_AP_OR_STA, and replies come back as broadcasts. RecvDataBroadCast passes each
 * reply to handlerRecvData, which sorts it by its reply head and posts it to mHandler as a
 * numbered message. mHandler then updates mDevInfo, the shared device list and the screen, or
 * opens the matching settings page. Many handler cases act only while the application's send-order
 * flag is set and then clear it, and boolean fields such as isInsertIntoShut, isDFT or
 * isFirstGetVersion record which request a reply answers.
 */
package com.talrazo.hfsmart.onedev.socketpro;

import android.app.Activity;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TitleMenuListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.ApStaChangeDialog;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.dialog.UpdateNameDialog;
import com.talrazo.hfsmart.onedev.control.apconfig.ApToStaConfigActivity;
import com.talrazo.hfsmart.onedev.control.coldstart.ColdStrtActivity;
import com.talrazo.hfsmart.onedev.control.currentpower.CurrentPowerActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.maxpower.SetUpDevPowerLimitActivity;
import com.talrazo.hfsmart.onedev.control.power.ChangePowerActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.setup.UpdateManager;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.VibratorUtil;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 点击开关图标，发送开关指令
 * AT+SOPEN=1或者AT+SCLOSE=1 ,设备返回状态后更新开关图标
 */
public class OneDevControlActivityPro extends Activity implements View.OnClickListener {

    /**
     * Handler what code for a cold start reply; handlerRecvData posts it for a +SCOLDSTART reply
     * and mHandler uses it as a case label, so both sides always agree.
     */
    private static final int COLD_START_MESSAGE = 125;//冷启动消息
    /**
     * Arrow images beside the switch, whose pictures show whether a previous or next socket of the
     * same type exists; title_new_info is the title mark shown when the device's firmware differs
     * from the known server version.
     */
    private ImageView left_icon, right_icon,title_new_info;
    /**
     * 日志的TAG
     */
    private static final String TAG = "---ABQ-XLN--onedevcontrol---";
    /**
     * Handler what code posted after a calibration value is sent; mHandler answers it by showing
     * the progress dialog.
     */
    private static final int GONE_KB_MESSAGE = 122;//隐藏键盘后显示进度条
    /**
     * Static, so one pool is shared by every instance of this activity; it plays up to ten streams
     * at once on the system audio stream.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//播放声音池
    /**
     * Sound id returned by load in onCreate and passed to play on each switch tap; being static
     * like the pool, it is overwritten by each onCreate.
     */
    private static int music;//设置按钮点击声音值
    /**
     * 控件定义
     */
    private Button title_back, title_menu;
    private TextView title_lable, now_model;
    private ImageSwitcher one_dev_state_switcher;//轮播模式的开关图标
    private RelativeLayout shut_layout, center_layout, task_layout, change_power_layout,ele_layout,new_model_lr;
    /**
     * 轮播控制标记保存设备在列表中的位置索引和对应后面的索引文件的个数
     */
    private int devListPostion = 0;
    /**
     * Sockets of the same type as the device opened from the previous screen; a size of one hides
     * both arrow icons.
     */
    private ArrayList<DevInfo> mDevInfoList;
    /**
     * Indexes into the application's shared device list of those same-type sockets, in list order;
     * the current socket's own index is always among them, and next and previous moves step
     * through this list.
     */
    private ArrayList<Integer> positions;
    /**
     * X position of the last ACTION_DOWN on the centre layout, compared with the ACTION_UP
     * position to tell the swipe direction.
     */
    private float downX;
    /**
     * 对象的定义 ,接收广播，用于获取服务发送过来的数据
     */
    private IntentFilter mFilter; //接受程序间通信的过滤器
    /**
     * 动态注册的广播接收器
     * hash表保存mac和需要返回的数据。将数据传到Handle，然后写入界面中
     */
    private RecvDataBroadCast mReceiver = null;
    /**
     * Holds the replying device's MAC under hash_dev_mac and the reply text under
     * hash_dev_message; handlerRecvData puts a new map into each message, and mHandler reads it
     * back from msg.obj.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    private UpdateManager um;
    /**
     * 基本参数初始化
     */
    private DevInfo mDevInfo;
    /**
     * Local database used to save a changed password and to delete a device after a factory reset.
     */
    private DevcodeDb mDevcodeDb;
    /**
     * MAC of the shown device after getRealMAC; the +SNODE, +STIMESHUT, +STIMETASK and cold start
     * cases compare reply MACs with it.
     */
    private String mDevMac;
    private SharedPreferences mSetting;//存储数据的偏好容器
    private ApplicationUtil mApplicationUtil; //应用类对象
    private ProgressDialog mProgressDialog = null; //进度条对话框
    private boolean isShakeTrue;//点击时是否震动
    private boolean isVoiceTrue;//点击时是否播放声音
    private boolean isUpdateAuto;//是否自动更新
    private boolean isInsertIntoShut = false;   //定时关机的标记位,false代表还没有点击定时关机，反之亦然
    private boolean isInsertIntoTask = false;   //定时任务的标记位,false代表还没有点击定时任务，反之亦然
    private boolean isRefreshInfo = false; //是否为刷新信息的请求
    /**
     * Kept so devPwdErrDialog can skip building a second prompt while one is still showing.
     */
    private EditTextPwdDialog PwdDialog;
    /**
     * Time in milliseconds of the last accepted switch tap; taps within 300 ms of it are dropped.
     */
    private long clickTimer = 0;
    private boolean isDFT=false;//恢复出厂设置
    private boolean isChangeAPSTA=false;//切换AP和STA模式
    /**
     * Repeating refresh timer created by getElectricTimer; onStop cancels it and sets the field
     * back to null, so a later call can start a new one.
     */
    private Timer getElectricInfoTimer = null;//获取电量信息timer

    /**
     * Title menu popup; showPopUpWindow builds a new one on each call, and the title_menu click
     * shows whichever one was built last.
     */
    private PopupWindow popupWindow;
    /**
     * Only cancleProgressDialog resets it, and the calibration cases 153 and 154 show a result
     * toast only while it is true.
     */
    private boolean isThisRevise = false;//是否为用户修改，如果是标记位为true
    /**
     * Set just before the version check sends AT+SV. Case 28 then compares versions instead of
     * opening the firmware page, and case 12 skips one password prompt.
     */
    private boolean isFirstGetVersion = false;//首次进入界面获取版本号
    /**
     * Set by the firmware menu row before it sends AT+SV; case 28 then opens the update page,
     * while any +SPWD reply in case 12 clears it again.
     */
    private boolean isInsertIntoFireware = false;
    private boolean isInsertIntoSetV=false;//进入设置最大功率的界面
    private boolean isInsertIntoCurrentPower=false;//进入获取当前功率的界面

    /**
     * Adds the activity to the application's list (removed again in onDestroy), loads the click
     * sound and builds the views. It also builds a first popup without the new-firmware mark and
     * prepares the broadcast filter; the receiver itself is registered later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.one_dev_info_control_pro);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        mApplicationUtil.setIsDevSendOrder(false);
        mDevcodeDb = new DevcodeDb(this);
        music = sp.load(this, R.raw.switch_sound, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);//获取数据偏好容器
        initView();
        // The popup must exist before the menu button can be pressed, so one is built here without
        // the new-firmware mark.
        showPopUpWindow(false);
        mFilter = new IntentFilter();
        // The only action received; onReceive checks for the same string.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION"); //设置广播类型
        mApplicationUtil.showLog(TAG, 2, "one_dev_contrl——oncreate-------------");
    }

    /**
     * Runs on every return to the screen. It clears the switcher animations so state images change
     * without sliding, reloads the device from the shared list, and registers the receiver before
     * any order is sent. It then rereads the click settings and starts the version check.
     */
    @Override
    protected void onResume() {    //再次进入时记载
        super.onResume();
        mApplicationUtil.setIsDevSendOrder(false);
        one_dev_state_switcher.setInAnimation(null);//设置动画为空
        one_dev_state_switcher.setOutAnimation(null);
        getDataFromPreView();
        registerBroadcastReceiver();
        getSetUpAllStore();
        mApplicationUtil.showLog(TAG, 2, "one_dev_contrl——onResume-------------");
        getVersionInfo();

    }

    /**
     * Does nothing in AP mode. Otherwise a worker thread takes one of three paths for the current
     * device type. If both the device version and the stored server version are known, it compares
     * them on the UI thread and rebuilds the popup with or without the new-firmware mark. If only
     * the server version is known, it sets isFirstGetVersion and asks the device with AT+SV,
     * leaving the comparison to case 28. If neither is known, it downloads the version XML first,
     * stores the first entry as the server version and then sends AT+SV.
     */
    private void getVersionInfo() {
        if(!mApplicationUtil.isAPModel){
            new Thread(new Runnable() {
    @Override
    public void run() {
    // One device type string has its own server version field and download path; every other type
    // falls to the else branch and uses the plain pro fields.
    if (mDevInfo.getDevType().equals("HF-W13")) {
    if (mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("") && mApplicationUtil.getServerFirmwareV_SPro_plus() != null && !mApplicationUtil.getServerFirmwareV_SPro_plus().equals("")) {
//插座pro plus设备
    mApplicationUtil.showLog(TAG, 1, "设备的信息为====" + mDevInfo.DEV_VERSIONDETAIL + ",,服务器的版本===" + mApplicationUtil.getServerFirmwareV_SPro());
    // The popup and the title mark are views, so the comparison result is applied on the UI
    // thread.
    runOnUiThread(new Runnable() {
        @Override
        public void run() {
            // Any difference between the two strings counts as new firmware, not only a higher
            // server version.
            if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SPro_plus())) {
            showPopUpWindow(true);
            } else {
            showPopUpWindow(false);
            }
        }
    });

    } else if (mApplicationUtil.getServerFirmwareV_SPro_plus() != null && !mApplicationUtil.getServerFirmwareV_SPro_plus().equals("")) {
    // The server version is known but the device version is not, so the device is asked; case 28
    // finishes the comparison because isFirstGetVersion is set.
    isFirstGetVersion = true;
    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
    } else {
    // Neither version is known, so the server's version list is fetched over HTTP on this worker
    // thread before the device is asked.
    URL url = null;
    try {
    url = new URL("http://firmware.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro-4/version.xml");
    mApplicationUtil.showLog(TAG, 1, "准备连接url===");
    HttpURLConnection connect = (HttpURLConnection) url.openConnection();
    mApplicationUtil.showLog(TAG, 1, "连接url成功===");
    InputStream inputStream = connect.getInputStream();
    // Parses the XML stream into VersionInfo entries; only the first entry is used.
    ArrayList list = XMLParserUtil.getUpdateFirmWare(inputStream);
    mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
    connect.disconnect();
    // With a null or empty list nothing is stored and AT+SV is not sent, so the next check tries
    // the download again.
    if (list != null && list.size() > 0) {

    Log.i(TAG, "run: zzz" + ((VersionInfo) list.get(0)).getVersionDetail());
    mApplicationUtil.setServerFirmwareV_SPro_plus(((VersionInfo) list.get(0)).getVersionDetail());
    isFirstGetVersion = true;
    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
    }
    } catch (IOException e) {
    e.printStackTrace();
    }
    }
    } else {
//插座pro设备
    if (mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("") && mApplicationUtil.getServerFirmwareV_SPro() != null && !mApplicationUtil.getServerFirmwareV_SPro().equals("")) {
    // Same three-way check as the branch above, using the plain pro server version field and its
    // own download path.
    mApplicationUtil.showLog(TAG, 1, "设备的信息为====" + mDevInfo.DEV_VERSIONDETAIL + ",,服务器的版本===" + mApplicationUtil.getServerFirmwareV_SPro());
    runOnUiThread(new Runnable() {
        @Override
        public void run() {
            if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SPro())) {
            showPopUpWindow(true);
            } else {
            showPopUpWindow(false);
            }
        }
    });

    } else if (mApplicationUtil.getServerFirmwareV_SPro() != null && !mApplicationUtil.getServerFirmwareV_SPro().equals("")) {
    isFirstGetVersion = true;
    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
    } else {
    URL url = null;
    try {
    url = new URL("http://firmware.example:8550/home/wifi2/firmware/HF-WiFi-PlugPro/version.xml");
    mApplicationUtil.showLog(TAG, 1, "准备连接url===");
    HttpURLConnection connect = (HttpURLConnection) url.openConnection();
    mApplicationUtil.showLog(TAG, 1, "连接url成功===");
    InputStream inputStream = connect.getInputStream();
    ArrayList list = XMLParserUtil.getUpdateFirmWare(inputStream);
    mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
    connect.disconnect();
    if (list != null && list.size() > 0) {

    Log.i(TAG, "run: zzz" + ((VersionInfo) list.get(0)).getVersionDetail());
    mApplicationUtil.setServerFirmwareV_SPro(((VersionInfo) list.get(0)).getVersionDetail());
    isFirstGetVersion = true;
    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
    }
    } catch (IOException e) {
    e.printStackTrace();
    }
    }
    }
    }
    }).start();
        }
    }

    /**
     * Starts one repeating timer; the null check makes repeat calls do nothing until onStop clears
     * the field. The first run comes after 500 ms, then one every 12 000 ms. Each run sends
     * AT+SNODE=1 with isRefreshInfo set, so a +SPWD reply to the refresh does not open the
     * password prompt, and then clears the send-order flag at once.
     */
    private void getElectricTimer() {
        if (getElectricInfoTimer == null) {
            getElectricInfoTimer = new Timer();
            getElectricInfoTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isRefreshInfo = true;
                    mApplicationUtil.showLog(TAG, 1, "在timer中，准备发送命令======");
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SNODE=1");
                    mApplicationUtil.setIsDevSendOrder(false);
                }
            }, 500, 12 * 1000);
        }

    }

    /**
     * Removes the activity from the application's list it joined in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.getActivityList().remove(this);
    }

    /**
     * 获取偏好容器中的信息
     */
    private void getSetUpAllStore() {
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        }
        // All three settings default to true when the key has never been saved.
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Binds the views and routes their clicks to onClick. The switcher's factory must be set
        // before the first setImageResource call, which comes in onResume.
        title_back = (Button) findViewById(R.id.title_back);
        title_lable = (TextView) findViewById(R.id.title_label);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_new_info=(ImageView)findViewById(R.id.title_new_info);
        one_dev_state_switcher = (ImageSwitcher) findViewById(R.id.one_dev_state_switcher);
        one_dev_state_switcher.setFactory(new OnFactorylmpl());
        now_model = (TextView) findViewById(R.id.model_text);
        title_back.setBackgroundResource(R.mipmap.title_menu_back);
        shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
        task_layout = (RelativeLayout) findViewById(R.id.task_layout);
        change_power_layout = (RelativeLayout) findViewById(R.id.change_power_layout);
        ele_layout = (RelativeLayout) findViewById(R.id.ele_layout);
        left_icon = (ImageView) findViewById(R.id.left_icon);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        new_model_lr = (RelativeLayout) findViewById(R.id.new_model_rl);
        title_back.setOnClickListener(this);
        title_menu.setOnClickListener(this);
        one_dev_state_switcher.setOnClickListener(this);
        right_icon.setOnClickListener(this);
        left_icon.setOnClickListener(this);
        ele_layout.setOnClickListener(this);
        new_model_lr.setOnClickListener(this);
        shut_layout.setOnClickListener(this);
        task_layout.setOnClickListener(this);
        change_power_layout.setOnClickListener(this);
        center_layout = (RelativeLayout) findViewById(R.id.socket_center_layout);
        // Swipes on the centre area compare the down and up X positions: a finger moving right
        // (lastX > downX) shows the next socket, moving left shows the previous one, and an up at
        // the same X does nothing. Returning true on the down event is what keeps the up event
        // coming to this listener.
        center_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mApplicationUtil.showLog(TAG, 1, "滑动的MotionEvent.ACTION_DOWN----");
                        downX = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        mApplicationUtil.showLog(TAG, 1, "滑动的MotionEvent.ACTION_UP----");
                        float lastX = event.getX();
                        if (lastX > downX) {
                            getNextDevInfo();
                        }
                        if (lastX < downX) {
                            getPreDevInfo();
                        }
                        break;
                    }
                }
                return true;
            }
        });

    }

    /**
     * 从上一个界面获取设备的信息
     */
    private void getDataFromPreView() {
        // Rebuilds the same-type lists from the shared device list on every resume. Example:
        // shared list types A, B, A, A with saved position 0 give three sockets in mDevInfoList
        // and positions 0, 2, 3.
        mDevInfoList = new ArrayList<DevInfo>();
        positions = new ArrayList<Integer>();
        devListPostion = mApplicationUtil.getDevListPosition();
        // The saved position must be a valid index into the shared list; the type of the device
        // found there decides which sockets are collected below.
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);
        ArrayList<DevInfo> devInfoList = mApplicationUtil.getDevInfoList();
        for (int i = 0; i < devInfoList.size(); i++) {
            if (devInfoList.get(i).DEV_TYPE.equals(mDevInfo.DEV_TYPE)) {
                mDevInfoList.add(devInfoList.get(i));
                positions.add(i);
            }
        }
        getDevInfoByIndex(devListPostion, false);
    }

    /**
     * 获得设备信息
     *
     * @param devListPostion
     */
    private void getDevInfoByIndex(int devListPostion, boolean isMove) {
        // devListPostion is an index into the shared list, not into mDevInfoList. The mode label
        // shows the WAN text for both WAN and MAN networks, the AP text for AP, and is hidden for
        // any other value.
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);
        // Replies are matched against this converted MAC, so it must change together with
        // mDevInfo.
        mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        now_model.setVisibility(View.VISIBLE);
        if(mDevInfo.getDevNetWork().equals("WAN")){
            now_model.setText(getString(R.string.socket_control_model_WAN));
        }else if(mDevInfo.getDevNetWork().equals("MAN")){
            now_model.setText(getString(R.string.socket_control_model_WAN));
        }else if(mDevInfo.getDevNetWork().equals("AP")){
            now_model.setText(getString(R.string.socket_control_model_AP));
        }else{
            now_model.setVisibility(View.GONE);
        }
        setDataForView(mDevInfo, isMove);
        mApplicationUtil.showLog(TAG, 1, "从上一界面得到的设备信息---" + mDevInfo.getDevIP() + "," + mDevInfo.getDevMAC() + "," + mDevInfo.getDevPasswd() + "," + mDevInfo.getDevName() + "," + mDevInfo.getDevState() + "," + mDevInfo.getDevTimeShut() + "," + mDevInfo.getDevTimeTask() + "," + mDevInfo.getDevType());

    }

    /**
     * 为每控件添加数据
     * 将属性对应赋值给控件
     */
    private void setDataForView(DevInfo mDevInfo, boolean isMove) {
        title_lable.setText(mDevInfo.getDevName());
        // Any state other than STATE_ON, offline included, shows the closed image.
        if (mDevInfo.getDevState().equals("STATE_ON")) {
            one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_open_icon);
        } else {
            one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_close_icon);
        }
        // With an open, connected socket, the next password reply is treated as a refresh, so no
        // prompt opens for it.
        if (mDevInfo.DEV_SOCKET != null && mDevInfo.DEV_SOCKET.isConnected() && !mDevInfo.DEV_SOCKET.isClosed()) {
            isRefreshInfo = true;
        }
        // A single socket of this type hides both arrows; otherwise their images show whether an
        // end of the list has been reached.
        if(mDevInfoList.size()==1){
            left_icon.setVisibility(View.GONE);
            right_icon.setVisibility(View.GONE);
        }else{
            checkNextOrPreImage(devListPostion);
        }
    }

    /**
     * 上下图标的更换
     *
     * @param devListPostion
     */
    private void checkNextOrPreImage(int devListPostion) {
        // Compares with the first and last entries of positions; with positions 0, 2, 3 and
        // current index 0, the left arrow shows closed and the right arrow open.
        if (devListPostion == positions.get(0)) {
            left_icon.setBackgroundResource(R.mipmap.left_close);
        } else {
            left_icon.setBackgroundResource(R.mipmap.left_open);

        }
        if (devListPostion == positions.get(positions.size() - 1)) {
            right_icon.setBackgroundResource(R.mipmap.right_close);
        } else {
            right_icon.setBackgroundResource(R.mipmap.right_open);
        }
    }

    /**
     * 获取下一个设备信息
     */
    private void getNextDevInfo() {
        // Needs at least two same-type sockets. At the last one it only shows a toast; otherwise
        // it steps to the following entry in positions, for example from 2 to 3 in 0, 2, 3.
        if (positions != null && positions.size() > 1) {
            if (devListPostion == positions.get(positions.size() - 1)) {
                mApplicationUtil.showToast(getString(R.string.right_last_dev_socket));
            } else {
                devListPostion = positions.get(positions.indexOf(devListPostion) + 1);
                // The slide animations are set only for this one image change and removed right
                // after, so state updates from replies switch without sliding.
                one_dev_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_in));
                one_dev_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_out));
                getDevInfoByIndex(devListPostion, true);
                one_dev_state_switcher.setInAnimation(null);
                one_dev_state_switcher.setOutAnimation(null);
            }
            checkNextOrPreImage(devListPostion);
            // The position is saved in the application so that handler cases using
            // getDevListPosition refer to the newly shown socket.
            mApplicationUtil.setDevListPosition(devListPostion);
            // The version check restarts for the new socket after a 300 ms pause on its own
            // thread; getVersionInfo then starts one more thread of its own.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        getVersionInfo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }}).start();
        }
        mApplicationUtil.setDevListPosition(devListPostion);
    }

    /**
     * 获取前一个设备Info
     */
    private void getPreDevInfo() {
        // Mirror of getNextDevInfo. At the first entry it only shows a toast; otherwise it steps
        // back one entry in positions, for example from 2 to 0 in 0, 2, 3, using left-side
        // animations.
        if (positions != null && positions.size() > 1) {
            if (devListPostion == positions.get(0)) {
                mApplicationUtil.showToast(getString(R.string.left_first_dev_socket));
            } else {
                devListPostion = positions.get(positions.indexOf(devListPostion) - 1);
                one_dev_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_in));
                one_dev_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_out));
                getDevInfoByIndex(devListPostion, true);
                one_dev_state_switcher.setInAnimation(null);
                one_dev_state_switcher.setOutAnimation(null);
            }
            checkNextOrPreImage(devListPostion);
            mApplicationUtil.setDevListPosition(devListPostion);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        getVersionInfo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }}).start();
        }
        mApplicationUtil.setDevListPosition(devListPostion);
    }

    /**
     * 控件的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case either sends an AT query and sets a flag telling the later reply which page to
        // open, or starts a page directly.
        switch (v.getId()) {
            case R.id.title_back:
                mApplicationUtil.setIsDevSendOrder(false);
                finish();
                break;
            case R.id.one_dev_state_switcher:
                // A second tap within 300 ms of the last accepted one is ignored; clickTimer is
                // updated only after an order has been sent.
                if (System.currentTimeMillis() - clickTimer < 300) {
                    return;
                }
                if (isShakeTrue) {
                    VibratorUtil.Vibrate(this, 35); //震动35ms
                }
                if (isVoiceTrue) {
                    sp.play(music, (float) 0.15, (float) 0.15, 0, 0, 1); //第一个参数为声音ID，显然是music，后面是左右声道
                }
                // A reply to this switch order must not be taken for a background refresh.
                isRefreshInfo=false;
                // The order depends on the last known state: STATE_ON sends close and any other
                // state, offline included, sends open. The image changes only when the device's
                // reply arrives.
                if (mDevInfo.getDevState().equals("STATE_ON")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SCLOSE=1");
                } else {
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SOPEN=1");
                }
                clickTimer = System.currentTimeMillis();
                break;
            // The reply comes back as +STIMESHUT in case 9, which opens one of the two shutdown
            // pages because isInsertIntoShut is set.
            case R.id.shut_layout:
                isRefreshInfo=false;
                isInsertIntoShut = true;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+STIMESHUT=1?");
                break;
            // The +STIMETASK reply in case 10 either syncs the device time first or opens the task
            // list.
            case R.id.task_layout:
                isRefreshInfo=false;
                isInsertIntoTask = true;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+STIMETASK=1?");
                break;
            case R.id.left_icon:
                getPreDevInfo();
                break;
            case R.id.right_icon:
                getNextDevInfo();
                break;
            case R.id.change_power_layout:
                startActivity(new Intent(this, ChangePowerActivity.class));
                break;
            case R.id.ele_layout:
                // This page is started by its class name string rather than by class reference.
                startActivity(new Intent().setClassName(this, "com.talrazo.hfsmart.onedev.control.electric.ShowElectricInfoActivity"));
                break;
            case R.id.title_menu:
                // The popup drops below the menu button with a 5 dp gap, converted to pixels for
                // the screen density.
                float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, getResources().getDisplayMetrics());
                int verticalmargin = (int)padding;
                popupWindow.showAsDropDown(title_menu,0, verticalmargin);
                break;
            case R.id.new_model_rl:
                changemodel();
                break;
        }
    }

    /**
     * 删除当前activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the send-order flag before finishing, so handler cases gated on it ignore
        // replies that arrive later.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下返回键触发删除当前activity
            mApplicationUtil.showLog(TAG, 1, "IsDevSendOrder====false");
            mApplicationUtil.setIsDevSendOrder(false);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 切换模式
     */
    private void changemodel(){
        // The last six hex characters of the real MAC are read as a number. In AP mode, a value
        // above 432 or below 256 selects the dialog of type 3, which offers the STA configuration
        // page. Example: an ending of 0000FF gives 255 and that dialog; 000100 gives 256 and the
        // type 2 dialog. The MAC needs at least six hex characters, or the parse throws.
        String mac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        String substring = mac.substring(mac.length()-6, mac.length());
        int macid_b = Integer.parseInt(substring, 16);
        if(mApplicationUtil.isAPModel &&(macid_b > 432 || macid_b<256)){
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_sta_msg), 3, new ApStaChangeDialog.Builder.OnCustomDialogListener() {
                @Override
                public void back(String string) {
                    if (string != null) {
                        // AP_success opens the STA configuration page without sending any order.
                        if (string.equals("AP_success")) {
//                            AP模式的情况下才跳转界面
                            Intent intent = new Intent(OneDevControlActivityPro.this, ApToStaConfigActivity.class);
                            startActivity(intent);
                        }else if (string.equals("success")) {
                            // The mode change is not sent at once. AT+SRSSI=1? goes out first, and
                            // case 149 sends the AT+SAPSTA order once the device answers; isDFT is
                            // cleared so only the mode change runs then.
                            isChangeAPSTA=true;
                            isRefreshInfo = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SRSSI=1?");
                            isDFT=false;
                        }
                    }
                }}).create().show();

        }else{
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_ap_msg), 2, new ApStaChangeDialog.Builder.OnCustomDialogListener() {
                @Override
                public void back(String string) {
                    if (string != null) {
                        if (string.equals("success")) {
                                // Same probe-first flow as the AP branch: case 149 sends the mode
                                // change after the device answers AT+SRSSI.
                                isChangeAPSTA=true;
                            isRefreshInfo = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SRSSI=1?");
                            isDFT=false;
                        }
                    }
                }}).create().show();
        }
    }

    /**
     * 切换模式
     */
    private void sendAPSTAOrder(){
        // Sends AT+SAPSTA=0 in AP mode and AT+SAPSTA=1 in STA mode, then clears the pending flag
        // so handler cases gated on it ignore the device's answer.
        String sendOrder=null;
        if(mApplicationUtil.isAPModel()){
            sendOrder="AT+SAPSTA=0";
        }else{
            sendOrder= "AT+SAPSTA=1";
        }
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sendOrder);
        mApplicationUtil.setIsDevSendOrder(false);
        // The hotspot name in the toast is built from the last three dash-separated MAC parts:
        // AA-BB-CC-DD-EE-FF gives HF_SP_DDEEFF, so the MAC must have at least six parts.
        String[] split = mDevInfo.getDevMAC().split("-");
        String macStr = "HF_SP_" + split[3] + split[4] + split[5];
        if(mApplicationUtil.isAPModel()){
            mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
        }else{
            mApplicationUtil.showToast(getString(R.string.to_AP_model_str1) + " " + macStr + " " + getString(R.string.to_AP_model_str2));
        }
    }

    /**
     * 恢复出厂值
     */
    private void reSet(){
        // Confirming does not reset at once. isDFT is set and AT+SRSSI=1? is sent, and case 149
        // sends the reset only when the device answers; a LINK or NOLINK reply for this device
        // clears isDFT instead.
        new RemindTextDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_reset_msg), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String string) {
                if(string!=null){
                    if(string.equals("success")){
                        isDFT=true;
                        isRefreshInfo=false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SRSSI=1?");
                        isChangeAPSTA=false;
                    }
                }
            }}).create().show();
    }

    /**
     * 发送恢复出厂值的指令
     */
    private void sendDFTOrder(){
        // Sends the factory reset with a CR LF ending and clears the pending flag. It then deletes
        // the device from the database and the shared list, asks the application to close its
        // socket later, and finishes, since the shown device no longer exists.
        isRefreshInfo=false;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SDFT\r\n");
        mApplicationUtil.setIsDevSendOrder(false);
        mDevcodeDb.deleteDevInfoByMAC_1(mDevInfo, mDevInfo.getDevMAC());
        mApplicationUtil.getDevInfoList().remove(mDevInfo);
        mApplicationUtil.closeDevSocketLater(mDevInfo);
        finish();
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        // Hides the soft keyboard only when a focused view with a window token exists; without
        // focus the call does nothing.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据功率信息显示开关状态
     */
    private void showPowerByPowerInfo(String powerinfo) {
        // Accepts only a reply with exactly four comma fields; field 1 is the state number turned
        // into a state name, and any other field count leaves both state and image unchanged.
        if (powerinfo != null && powerinfo.split(",").length == 4) {
            String[] split = powerinfo.split(",");
            mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(split[1]);

            if (mDevInfo.getDevState().equals("STATE_ON")) {
                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_open_icon);
            } else {
                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_close_icon);
            }
        }
    }

    /**
     * 获取设备的时间
     *
     * @return 设备的时间
     */
    private static String setTimeToDev() {
        // Formats the phone's current time as a two-digit year, month and day, then 24-hour time,
        // for the AT+STIME order in case 10; the formatter uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss"); //（yy-MM-dd E HH:mm:ss）
        Date curDate = new Date(System.currentTimeMillis());// 当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 定义广播类，用于获取服务中得到的数据
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        /**
         * Keeps the given context; onReceive works with the outer activity's fields instead.
         */
        public RecvDataBroadCast(Context mContext) { //构造方法
            super();
            this.mContext = mContext;

        }

        /**
         * Only the action added to mFilter is handled; the reply is read from the ServiceRecvData
         * extra, and a missing or empty extra is dropped. A receiver registered this way runs on
         * the main thread, so handlerRecvData may change views directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {    //实现广播接收
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String rawData = intent.getStringExtra("ServiceRecvData");
                if (rawData != null && !rawData.equals("")) {
                    handlerRecvData(rawData);
                }


            }

        }

    }

    /**
     * 处理接收到的数据
     *
     * @param rawData 模块返回来的数据
     */
    private void handlerRecvData(String rawData) {
        // Splits the raw reply with getInfosFromRecvData and branches on the field count. Three
        // fields carry a device reply (S, MAC, reply text) or a TIMEZONE answer; four fields carry
        // LINK, NOLINK or TIMEZONEALL. Any other count except two is checked for a bare NOLINK,
        // and a two-field result is ignored.
        String recvDatas[] = mApplicationUtil.getInfosFromRecvData(rawData);
        if (recvDatas.length == 3) {
            if (recvDatas[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + rawData);
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);
                mRecvMessageHash.put("hash_dev_message", recvDatas[2]);
                // The head is the reply text before the first colon, for example +SNODE for a
                // reply starting +SNODE:, and it chooses the handler what code.
                String messageHead = recvDatas[2].split(":")[0];
                if (messageHead.equals("+SNODE")) {
                    // A +SNODE reply clears the pending flag here, because case 5 does not check
                    // it.
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
                } else if (messageHead.equals("+STIMETASK")) {
                    mHandler.sendMessage(mHandler.obtainMessage(10, mRecvMessageHash));
                } else if (messageHead.equals("+STIMESHUT")) {
                    mHandler.sendMessage(mHandler.obtainMessage(9, mRecvMessageHash));
                } else if (messageHead.equals("+SPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(12, mRecvMessageHash));
                } else if (messageHead.equals("+SCMPPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(13, mRecvMessageHash));
                } else if (messageHead.equals("+SEDITPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
                } else if (messageHead.equals("+STIME")) {//得到模块的时间
                    mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----" + recvDatas[2].split(":")[1] + "---mApplicationUtil.isDevSendOrder()---" + mApplicationUtil.isDevSendOrder());
                    // The time reply is forwarded only when it is OK and an order is pending; it
                    // then lets case 26 ask for the task list again.
                    if (recvDatas[2].split(":")[1].equals("OK") && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        mHandler.sendMessage(mHandler.obtainMessage(26, mRecvMessageHash));
                    }
                } else if (messageHead.equals("+SV")) {//得到版本号
                    mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
                } else if(messageHead.equals("+SRSSI")){
                    mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
                }else if(messageHead.equals("+SCURRENTPOWER")){
                    mHandler.sendMessage(mHandler.obtainMessage(152, mRecvMessageHash));
                }else if(messageHead.equals("+SPOWERCALI")){
                    mHandler.sendMessage(mHandler.obtainMessage(153, mRecvMessageHash));
                }else if(messageHead.equals("+SCURRENTCALI")){
                    mHandler.sendMessage(mHandler.obtainMessage(154, mRecvMessageHash));
                }else if(messageHead.equals("+SENERGYSUMCL")){
                    mHandler.sendMessage(mHandler.obtainMessage(155, mRecvMessageHash));
                }else if(messageHead.equals("+SAUTODFT")){
                    mHandler.sendMessage(mHandler.obtainMessage(157, mRecvMessageHash));
                }else if(messageHead.equals("+SMAXPOWER")){
                    mHandler.sendMessage(mHandler.obtainMessage(166, mRecvMessageHash));
                }else if(messageHead.equals("+SCOLDSTART")){
                    mApplicationUtil.showLog(TAG, 1, "发送冷启动消息");
                    mHandler.sendMessage(mHandler.obtainMessage(COLD_START_MESSAGE, mRecvMessageHash));
                }
            } else if (recvDatas[0].equals("TIMEZONE:")) {
                mRecvMessageHash = new HashMap<String, Object>();
                // In a TIMEZONE reply the field order differs: field 2 is the MAC and field 1 the
                // time zone text.
                mRecvMessageHash.put("hash_dev_mac", recvDatas[2]);
                mRecvMessageHash.put("hash_dev_message", recvDatas[1]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else if (recvDatas.length == 4) {
            String mac;
            String state;
            // LINK and NOLINK are used only while an order is pending and only for the shown
            // device's MAC. They clear any pending reset or mode change and take the new state
            // from field 3.
            if (recvDatas[0].equals("LINK")) {
                if (mApplicationUtil.isDevSendOrder()) {
                mApplicationUtil.setIsDevSendOrder(false);
                    mac = recvDatas[1].trim();
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac + "接收到link了");
                        // Both the shared list entry at the saved position and mDevInfo receive
                        // the new state, so the device list and this screen agree.
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvDatas[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDatas[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recvDatas[3]);
                            if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_open_icon);
                            } else {
                                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_close_icon);
                            }
                        }
                    }
            } else if (recvDatas[0].equals("NOLINK")) {
                mac = recvDatas[1].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac + "接收到nolink了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvDatas[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDatas[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recvDatas[3]);
                            if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_open_icon);
                            } else {
                                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_close_icon);
                            }
                        // NOLINK also tells the user the device is offline.
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                        }
                    }
            }else if(recvDatas[0].equals("TIMEZONEALL:")){
                // The time zone and the manual flag are joined with a space so case 150 can split
                // them again; fields 1 and 3 of Z and 1 give Z 1.
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", recvDatas[2]);
                mRecvMessageHash.put("hash_dev_message", recvDatas[1] +" "+recvDatas[3]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            }
        }else if(recvDatas.length != 2){
            mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111==" + rawData);

            // A NOLINK with any other field count marks the shown device offline without a MAC
            // check, as long as an order is pending.
            if(recvDatas[0].equals("NOLINK")){
                mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222==" + rawData);
                String mac;
                mac = recvDatas[0].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333==" + rawData);
                    mApplicationUtil.setIsDevSendOrder(false);
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac + "接收到nolink了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum("STATE_OFFLINE"));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDatas[0] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
                            if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_open_icon);
                            } else {
                                one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_close_icon);
                            }
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                    }

            }else {
                // Any other reply of this size clears the pending flag without further handling.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
            }

        }
    }

    /**
     * 消息处理类
     * 处理接收到的是AT指令还是时间指令
     */

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof HashMap) {
                mRecvMessageHash = (HashMap<String, Object>) msg.obj;
            }
            String mac;
            String timeTask;
            String timeShut;
            String passwd;
            String message;
            String sendToDevMessage;
            switch (msg.what) {
                // Reply to AT+SNODE, from a switch tap or the refresh timer; comma field 1 holds
                // the state number. Only STATE_OFF and STATE_ON change the image, and other states
                // leave it as it is.
                case 5:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    String[] split1 = message.split(",");
                    if (mac.equals(mDevMac)) {
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(split1[1]);

                        one_dev_state_switcher.setInAnimation(null);//设置动画为空
                        one_dev_state_switcher.setOutAnimation(null);
                        if (mDevInfo.getDevState().equals("STATE_OFF")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_close_icon);
                        } else if (mDevInfo.getDevState().equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_pro_open_icon);
                        }
                        isRefreshInfo = false;
                    }
                    break;
                // Shutdown timer reply. It is stored on mDevInfo first, and a page opens only
                // while an order is pending and isInsertIntoShut is set. With four comma fields,
                // field 1 equal to 2, or fields 1 to 3 all 0 (for example x,0,0,0), means no timer
                // and opens the empty page; any other four-field reply opens the page with
                // existing settings.
                case 9:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    timeTask = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac.equals(mDevMac)) {
                        mDevInfo.setDevTimeShut(timeTask);
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.showLog(TAG, 2, "shut-----第er个if----");
                            mApplicationUtil.setIsDevSendOrder(false);
                            String[] splits = timeTask.split(",");
                            if (splits.length == 4) {//判断指令是否正确
                                if (splits[1].equals("2") || (splits[1].equals("0") && splits[2].equals("0") && splits[3].equals("0"))) {//代表设备空闲 没有设置定时关机
                                    /**
                                     * 插入本设备的定时关机命令
                                     * 设备在线并且收到了我们的设置命令存储并跳转到设置界面
                                     */
                                    if (isInsertIntoShut) {
                                        isInsertIntoShut = false;
                                        Intent intent = new Intent(OneDevControlActivityPro.this, ShutTimeNoInfoActivity.class);
                                        startActivity(intent);
                                    }

                                } else {
                                    if (isInsertIntoShut) {
                                        isInsertIntoShut = false;
                                        Intent intent = new Intent(OneDevControlActivityPro.this, ShutTimeHaveInfoActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }

                    }
                    break;
                // Task timer reply. If the text splits at the colon into two parts and the second
                // part is 2, #1,2 or #12, the phone time is sent with AT+STIME instead of opening
                // the page. The device's +STIME:OK then leads to case 26, which asks again; a
                // reply with any other value opens the task list if isInsertIntoTask is still set.
                case 10:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    timeTask = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac.equals(mDevMac)) {
                        mDevInfo.setDevTimeTask(timeTask);
                        if (mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (timeTask.split(":").length == 2 && (timeTask.split(":")[1].equals("2") || timeTask.split(":")[1].equals("#1,2") || timeTask.split(":")[1].equals("#12"))) {
                                sendToDevMessage = "AT+STIME=" + setTimeToDev();
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sendToDevMessage);
                            } else {
                                if (isInsertIntoTask) {
                                    isInsertIntoTask = false;
                                    Intent intent = new Intent(OneDevControlActivityPro.this, TaskTimeListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
                // Password change reply. +SEDITPWD:ER means failure; any other reply counts as
                // success, and the text after the colon becomes the saved password in mDevInfo,
                // the shared list and the database.
                case 11:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 1, "修改密码后返回的数据为--11111----" + message);
                    if (mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                            if (message.equals("+SEDITPWD:ER")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
                            } else {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_success));
                                mDevInfo.setDevPasswd(message.split(":")[1]);
                                mApplicationUtil.getDevInfoList().get(devListPostion).setDevPasswd(message.split(":")[1]);
                                mDevcodeDb.updatePwdByMAC_1(mDevInfo.getDevMAC(), message.split(":")[1]);
                            }
                        }
                    }
                    break;
                // +SPWD for the shown device while an order is pending. A refresh order or the
                // first version query uses up its own flag silently; otherwise the password prompt
                // opens. isInsertIntoFireware is cleared for every +SPWD, so the firmware page
                // does not open later.
                case 12:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mApplicationUtil.isDevSendOrder()) {
                        if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac)) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mApplicationUtil.showLog(TAG, 1, "得到的是否刷新的信息为=isRefreshInfo==" + isRefreshInfo);
                            if (isRefreshInfo) {
                                isRefreshInfo = false;
                            } else {
                                if (isFirstGetVersion) {
                                    isFirstGetVersion = false;
                                } else {
                                    devPwdErrDialog(mac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                                }
                            }
                        }
                }
                isInsertIntoFireware=false;

                    break;
                // Password check reply. The pending page flags for shutdown, task and power limit
                // are cleared first, so the user picks the function again. A value of 1 or 2 after
                // the colon counts as correct, and anything else reopens the prompt.
                case 13:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    passwd = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----" + passwd + "  pwd--- " + mac + " 原始pwd--- " + mDevInfo.getDevPasswd());
                            mApplicationUtil.setIsDevSendOrder(false);
                            isInsertIntoShut = false;
                            isInsertIntoTask = false;
                            isInsertIntoSetV=false;
                            if (passwd.split(":")[1].equals("1") || passwd.split(":")[1].equals("2")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            } else {
                                devPwdErrDialog(mac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                // Follows the time sync in case 10: asking for the task list again lets case 10
                // open the page this time.
                case 26:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac===" + mac);
                    if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+STIMETASK=1?");
                    }
                    break;
                // Version reply; only a text with exactly two colon-separated parts is used, and
                // the part after the colon becomes the device version.
                case 28:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();

                    if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (message.split(":").length == 2) {
                                mDevInfo.DEV_VERSIONDETAIL = message.split(":")[1];
                                // The shared entry is replaced by mDevInfo only if the saved
                                // position still holds a socket with this MAC.
                                if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                    mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                                }

                                // When the version check asked, the popup is rebuilt with or
                                // without the new-firmware mark; otherwise a firmware menu request
                                // or isRecvMessage opens the update page.
                                if (isFirstGetVersion) {
                                    isFirstGetVersion = false;
                                    if (mDevInfo.getDevType().equals("HF-W13")) {
                                        if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SPro_plus())) {
                                            showPopUpWindow(true);
                                        } else {
                                            showPopUpWindow(false);
                                        }
                                    } else {//其他类型的插座
                                        if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SPro())) {
                                            showPopUpWindow(true);
                                        } else {
                                            showPopUpWindow(false);
                                        }
                                    }
                                } else if (isInsertIntoFireware||mApplicationUtil.isRecvMessage()) {
                                    isInsertIntoFireware = false;
                                    Intent intent = new Intent(OneDevControlActivityPro.this, UpdateFirmWareActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
                case GONE_KB_MESSAGE:
                    showProgressDialog();
                    break;
                // Cold start reply with two or three comma fields. Everything after field 0 is
                // passed as the start extra, so x,1,2 gives 1,2; other field counts open nothing.
                case COLD_START_MESSAGE:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 1, "aaaa--11111----" + mac + "  ===" + mDevMac);
                    if (mac.equals(mDevMac)) {
                        String[] mesg = message.split(",");
                        mApplicationUtil.showLog(TAG, 1, "aaaa--11111----" + mesg[0] + "  " + mesg[mesg.length - 1]);
                        if (mesg.length == 2 || (mesg.length == 3 && mesg != null)) {

                            Intent intent = new Intent(OneDevControlActivityPro.this,ColdStrtActivity.class);
                            String page = null;
                            if (mesg.length == 2) {
                                page = mesg[1];
                            } else if (mesg.length == 3) {
                                page = mesg[1] + "," + mesg[2];
                            }
                            intent.putExtra("start", page);
                            startActivity(intent);
                        }
                    }
                    break;
                // Answer to the AT+SRSSI=1? probe, showing the device responds, so a pending reset
                // or mode change is sent now. Each flag is cleared before its order, and at most
                // one is set, because each confirming dialog clears the other.
                case 149:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();

                    if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (isDFT) {
                                isDFT = false;
                                sendDFTOrder();
                            }
                            if (isChangeAPSTA) {
                                isChangeAPSTA = false;
                                sendAPSTAOrder();
                            }
                        }
                    }
                    break;
                // Time zone reply. A space-separated pair gives the zone and a manual flag, where
                // 0 means not manual and any other value means manual; a single value is stored as
                // the zone alone. The time zone page then opens.
                case 150:
                    mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (message.split(" ").length == 2) {
                                mDevInfo.DEV_TIMEZONE = message.split(" ")[0];
                                if (message.split(" ")[1].equals("0")) {
                                    mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = false;
                                } else {
                                    mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = true;
                                }
                            } else {
                                mDevInfo.DEV_TIMEZONE = message;
                            }
                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
                            Intent intent = new Intent(OneDevControlActivityPro.this, TimezoneActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                // Current power reply, opened only while an order is pending and the menu row set
                // isInsertIntoCurrentPower. Field 2 is in hundredths, so 12345 becomes 123.45,
                // stored with two decimals on the shared list entry. A value that is not a number
                // is skipped by the catch, but the page still opens.
                case 152:
                    mac=mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        isRefreshInfo=false;
                        if(mApplicationUtil.isDevSendOrder()&&isInsertIntoCurrentPower){
                            String[] strings = message.split(",");
                            if(strings.length==4&&strings[2]!=null&&!strings[2].equals("")){
                                try{
                                    mApplicationUtil.showLog(TAG,1,"得到的功率的信息为==="+strings[2]+",,,mac=="+mDevInfo.DEV_MAC);
                                    int i = Integer.parseInt(strings[2]);
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    double sum=i*0.01;
                                    String s = df.format(sum);
                                    mApplicationUtil.showLog(TAG,1,"给当前功率赋值==mac="+mDevInfo.DEV_MAC+",,赋值的功率=="+s);
                                    mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_SCURRENT_POWER_INFO=s;
                                }catch (Exception e){

                                }
                            }
                            mApplicationUtil.setIsDevSendOrder(false);
                            Intent intent = new Intent(OneDevControlActivityPro.this, CurrentPowerActivity.class);
                            startActivity(intent);

                        }
                    }
                    break;
                // Power calibration reply. The pending flag is cleared whenever it is set, and the
                // progress dialog closes with a result toast only while isThisRevise is true; OK
                // in field 1 means success.
                case 153:
                    mac=mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        mApplicationUtil.showLog(TAG,1,"得到功率校正信息为==="+message);
                        if(mApplicationUtil.isDevSendOrder()){
                            mApplicationUtil.setIsDevSendOrder(false);
                        }
                        if(isThisRevise){//是本用户的操作
                            cancleProgressDialog();
                            if(message.split(",").length==2){
                                if(message.split(",")[1].equals("OK")){
                                    mApplicationUtil.showToast(getString(R.string.power_w_revise_success));
                                }else{
                                    mApplicationUtil.showToast(getString(R.string.power_w_revise_fail));
                                }
                            }
                        }
                    }
                    break;
                // Same handling as case 153, for the current calibration reply and its own toasts.
                case 154:
                    mac=mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if(mApplicationUtil.isDevSendOrder()){
                            mApplicationUtil.setIsDevSendOrder(false);
            }
                        if(isThisRevise){
                            cancleProgressDialog();
                            if(message.split(",").length==2){
                                if(message.split(",")[1].equals("OK")){
                                    mApplicationUtil.showToast(getString(R.string.power_a_revise_success));
                                }else{
                                    mApplicationUtil.showToast(getString(R.string.power_a_revise_fail));
                                }
                            }
                        }
                        }
            break;
                // Energy sum clear reply: only OK in field 1, while an order is pending, shows the
                // success toast; other values show nothing.
                case 155:
                    mac=mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        mApplicationUtil.showLog(TAG,1,"得到的请0 数据为==="+message);
                        if(mApplicationUtil.isDevSendOrder()){
                            mApplicationUtil.showLog(TAG,1,"得到的请0 数据为=1111=="+message);
                            mApplicationUtil.setIsDevSendOrder(false);
                            if(message.split(",").length==2){
                                if(message.split(",")[1].equals("OK")){
                                    mApplicationUtil.showLog(TAG,1,"得到的请0 数据为=2222=="+message);
                                    mApplicationUtil.showToast(getString(R.string.power_set_0_success));
                                }
                            }
                        }
                    }
                    break;
                // Automatic reset setting. A field 1 of 0 or 1 sets the flag, and other values
                // keep the old one; the value is copied to the shared list entry, and the smart
                // reset page opens only when an order is pending or isRecvMessage is true. The
                // pending flag is then cleared for every reply from this device.
                case 157:
                    mac=mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        String[] autoDft = message.split(",");
                        if(autoDft.length==2){
                            if(autoDft[1].equals("0")){
                                mDevInfo.IS_AUTO_DFT=false;
                            }else if(autoDft[1].equals("1")){
                                mDevInfo.IS_AUTO_DFT=true;
                            }
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mDevInfo.IS_AUTO_DFT;
                        if(mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage()){
                            mApplicationUtil.setIsDevSendOrder(false);
                            Intent intent = new Intent(OneDevControlActivityPro.this, OneDevSmartResetActivity.class);
                            startActivity(intent);
                        }
                        }
                        mApplicationUtil.setIsDevSendOrder(false);
                    }
                    break;
                // Same title mark toggle as in titleHandler; msg.obj must be a Boolean here.
                case 164:
                        if((Boolean)msg.obj){
                            title_new_info.setVisibility(View.VISIBLE);
                        }else{
                            title_new_info.setVisibility(View.GONE);
                        }

                        break;
                // Maximum power reply with three comma fields: field 1 equal to 1 turns the user
                // limit on, and field 2 is its value. The limit page opens only when the menu row
                // set isInsertIntoSetV.
                case 166:
                    mac=mRecvMessageHash.get("hash_dev_mac").toString();
                    message = mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        mApplicationUtil.showLog(TAG,1,"得到的请0 数据为==="+mac);
                        String[] powerInfo=message.split(",");
                        if(powerInfo.length==3){
                            if(powerInfo[1].equals("1")){
                                mDevInfo.IS_USER_MAX_POWER=true;
                            }else{
                                mDevInfo.IS_USER_MAX_POWER=false;
                            }
                            mDevInfo.DEV_MAX_POWER_INFO = powerInfo[2];
                        }
                        if(mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage()){
                            mApplicationUtil.showLog(TAG,1,"得到的请0 数据为=1111=="+message);
                            mApplicationUtil.setIsDevSendOrder(false);
                            if(isInsertIntoSetV){
                                isInsertIntoSetV = false;
                                Intent intent = new Intent(OneDevControlActivityPro.this, SetUpDevPowerLimitActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注销广播并停止定时器
     */
    @Override
    protected void onStop() {
        // Undoes onResume. The receiver is removed, with any exception swallowed, and the field
        // set to null so onResume can register again. The refresh timer is stopped, and the
        // pending flag is cleared.
        super.onStop();
        if (mReceiver != null) { //判断是否进行广播接收
            try {
                this.unregisterReceiver(mReceiver); //释放广播接收器
                mReceiver = null;
            } catch (Exception e) {

            }
        }
        if(getElectricInfoTimer!=null){
            getElectricInfoTimer.cancel();
            getElectricInfoTimer = null;
        }
        mApplicationUtil.showLog(TAG, 1, "增强插座。。。onstop====");
        mApplicationUtil.setIsDevSendOrder(false);
    }


    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // At most one dialog at a time: a call while one exists does nothing. The content view is
        // set after show, and a timer closes the dialog after 10 200 ms if no calibration reply
        // has closed it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(OneDevControlActivityPro.this);
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_dialog);
            mProgressDialog.setCancelable(false);
            cancleProgressDialogFourMin();
        }
    }

    /**
     * 超时后结束进度条的显示
     */
    private void cancleProgressDialogFourMin() {
        // Each call starts a new one-shot Timer with its own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancleProgressDialog();
            }
        }, 10200);
    }

    /**
     * 进度条取消
     */
    private void cancleProgressDialog() {
        // Also resets isThisRevise, so only the first calibration reply after the dialog appeared
        // shows a result toast.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
            isThisRevise = false;
        }
    }


    /**
     * 密码错误的对话框
     */
    private void devPwdErrDialog(final String macStr, String devPwdErrDialogMsg, String devPwdErrDialogTitile) {
        // Clears the pending flag and shows at most one prompt. On confirm, the device is found in
        // the shared list by its real MAC and AT+SCMPPWD with the entered text is sent. The
        // password is saved in the list, mDevInfo and the database before the device answers, and
        // case 13 reports the result; exit closes without sending.
        mApplicationUtil.setIsDevSendOrder(false);

        if(PwdDialog != null && PwdDialog.isShowing()){
            mApplicationUtil.showLog(TAG, 1, "已经显示===");
        }else{
            mApplicationUtil.showLog(TAG, 1, "控制界面中，密码错误弹框-----");

            PwdDialog = new EditTextPwdDialog.Builder(this, devPwdErrDialogTitile, devPwdErrDialogMsg, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                @Override
                public void back(String string) {
                    if (string != null) {
                        if (string.equals("exit")) {
                        } else { // 否则为点击了确定按钮
                            int macPositon=-1;
                            for (int i=0;i<mApplicationUtil.getDevInfoList().size();i++){
                                String s=mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC());
                                if(macStr.equals(s)){
                                    macPositon=i;
                                    break;
                                }
                            }
                            if(macPositon!=-1){
                                mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(macPositon), "AT+SCMPPWD=" + string);
                                mApplicationUtil.getDevInfoList().get(macPositon).setDevPasswd(string);
                                mDevInfo.setDevPasswd(string);
                                mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(macPositon).getDevMAC(), string);
                            }
                        }
                    }
                }
            }).create();

            PwdDialog.show();
        }
    }


    /**
     * 展示title上的menu选项
     */
    private void showPopUpWindow(boolean isNew) {//isNew代表是否有新的固件更新包
        // Posts the new-firmware mark to titleHandler, then builds a new popup in which only the
        // firmware row carries the mark. The click positions follow the order of the add calls
        // below: 0 reset, 1 firmware, 2 time zone, 3 smart reset, 4 power limit, 5 current power,
        // 6 cold start, 7 password, so reordering the adds needs the switch changed too.
        Message msg = new Message();
        msg.obj = isNew;
        msg.what = 164;
        titleHandler.sendMessage(msg);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.control_title_menu_list, null);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);
        ListView list = (ListView) view.findViewById(R.id.title_menu_list);
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("menu_icon", R.mipmap.reset_icon);
        map1.put("menu_text", getString(R.string.popwindow_reset));
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("menu_icon", R.mipmap.firmware_icon);
        map2.put("menu_text", getString(R.string.update_firm_ware));
        map2.put("menu_new_info",isNew);
        HashMap<String, Object> modmap = new HashMap<String, Object>();
        modmap.put("menu_icon", R.mipmap.power_icon);
        modmap.put("menu_text", getString(R.string.setup_power_title));
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("menu_icon", R.mipmap.timezone_icon);
        map3.put("menu_text", getString(R.string.zone_revise_title));

        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("menu_icon", R.mipmap.smart_reset_icon);
        map4.put("menu_text", getString(R.string.smart_reset_txt));

        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("menu_icon", R.mipmap.current_power_icon);
        map5.put("menu_text", getString(R.string.current_power));

        HashMap<String, Object> map6 = new HashMap<String, Object>();
        map6.put("menu_icon", R.mipmap.pwd_icon);
        map6.put("menu_text", getString(R.string.cold_boot));
        HashMap<String, Object> map7 = new HashMap<String, Object>();
        map7.put("menu_icon", R.mipmap.pwd_icon);
        map7.put("menu_text", getString(R.string.pwd_update_title));

        listItems.add(map1);
        listItems.add(map2);
        listItems.add(map3);
        listItems.add(map4);
        // modmap is added fifth, after the time zone and smart reset rows, though it is built
        // earlier; that makes the power limit row position 4.
        listItems.add(modmap);
        listItems.add(map5);
        listItems.add(map6);
        listItems.add(map7);
        list.setAdapter(new TitleMenuListAdapter(this, listItems));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each query row sends an order and closes the popup; the page opens later, from
                // the mHandler case for the reply.
                switch (position) {
                    case 1:
                        isInsertIntoFireware = true;
                        mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
                        popupWindow.dismiss();
                        break;
                    case 0:
                        reSet();
                        popupWindow.dismiss();
                        break;
                    case 2:
                        // The time zone request is a plain REQUEST line with the real MAC rather
                        // than an AT order; its answer comes back as TIMEZONEALL with four fields.
                        String sendOrder = "REQUEST "+ mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " TIMEZONEALL";
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sendOrder);
                        popupWindow.dismiss();
                        break;
                    case 3:
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SAUTODFT=1?");
                        popupWindow.dismiss();
                        break;
                    case 4:
                        isInsertIntoSetV=true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SMAXPOWER=1?");
                        popupWindow.dismiss();
                        break;
                    case 5:
                        isInsertIntoCurrentPower=true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SCURRENTPOWER=1");
                        popupWindow.dismiss();
                        break;
                    case 6://冷启动
                        mApplicationUtil.showLog(TAG, 1, "冷启动======");
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SCOLDSTART=1?");
                        popupWindow.dismiss();
                        break;
                    // The popup is dismissed before the password dialog opens, so the two are not
                    // shown together.
                    case 7:
                        popupWindow.dismiss();
                        updateDevPwdDialog(getString(R.string.pwd_update_message), getString(R.string.pwd_update_title));
                        break;
                    default:
                        break;
                }

            }
        });
    }


    /**
     * 更新标题栏新固件提示的Handler
     */
    Handler titleHandler = new Handler() {
        // Shows the title mark for true and hides it for false; msg.obj must be a Boolean.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 164:
                    if((Boolean)msg.obj){
                        title_new_info.setVisibility(View.VISIBLE);
                    }else{
                        title_new_info.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ImageSwitcher的视图工厂
     */
    private class OnFactorylmpl implements ViewSwitcher.ViewFactory {
        /**
         * Creates each image view of the switcher, stretched to fit, with a blank background.
         */
        @Override
        public View makeView() {
            ImageView imageView = new ImageView(OneDevControlActivityPro.this);
            imageView.setBackgroundResource(R.mipmap.none_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return imageView;
        }
    }

    /**
     * 注册动态接收的广播
     */
    private void registerBroadcastReceiver() {
        // The null check keeps registration to one at a time; onStop sets the field back to null
        // after unregistering.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(this);
            this.registerReceiver(mReceiver, mFilter); //注册广播接收器
            mApplicationUtil.showLog(TAG,0,"动态注册了接受广播");
        }
    }

    /**
     * After confirmation, sends AT+SENERGYSUMCL=1; case 155 reports the reply.
     */
    private void showSetZeroDialog(){
        new RemindTextDialog.Builder(this, getString(R.string.remind_str), getString(R.string.power_is_set_0), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String string) {
                if (string != null) {
                    if (string.equals("success")) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SENERGYSUMCL=1");
                    }
                }
            }}).create().show();
    }

    /**
     * 电流校正弹框
     */
    private void showSCurrentCaliDialog(){
        // The entered value is multiplied by 1000 and cut to an int, so 1.5 sends
        // AT+SCURRENTCALI=1,1500. Text that is not a number is caught and only logged. After
        // sending, the keyboard is hidden and the progress dialog is shown through mHandler; case
        // 154 reports the result.
        new UpdateNameDialog.Builder(this, getString(R.string.remind_str), new UpdateNameDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String string) {
                if(string!=null&&!string.equals("")){
                    try{
                        float v = Float.parseFloat(string);
                        int i = (int) (v * 1000);
                        mApplicationUtil.showLog(TAG,1,"AT+SCURRENTCALI=1,"+i);
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SCURRENTCALI=1,"+i);
                        hintKbTwo();
                        mHandler.sendEmptyMessage(GONE_KB_MESSAGE);
                    }catch (Exception e){
                        mApplicationUtil.showLog(TAG,1,"AAA数字转换异常");
                    }
                }
                }}).create().show();
    }

    /**
     * 功率校正弹框
     */
    private void showSPowerCaliDialog(){
        // Same flow with a factor of 100 and AT+SPOWERCALI, so 220.5 sends AT+SPOWERCALI=1,22050;
        // case 153 reports the result.
        new UpdateNameDialog.Builder(this, getString(R.string.remind_str), new UpdateNameDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String string) {
                if(string!=null&&!string.equals("")){
                    try{
                        float v = Float.parseFloat(string);
                        int i = (int) (v * 100);
                        mApplicationUtil.showLog(TAG,1,"AT+SPOWERCALI=1,"+i);
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SPOWERCALI=1,"+i);
                        hintKbTwo();
                        mHandler.sendEmptyMessage(GONE_KB_MESSAGE);
                    }catch (Exception e){
                        mApplicationUtil.showLog(TAG,1,"WWW数字转换异常");
                    }
                }
            }}).create().show();
    }

    /**
     * 修改密码的对话框
     */
    private void updateDevPwdDialog(final String currentPwd, String updatePwdTitle) {
        // The first parameter is shown as the dialog message. Any answer other than exit sends
        // AT+SEDITPWD with the entered text, and case 11 saves the new password once the device
        // accepts it.
        new EditTextPwdDialog.Builder(this, updatePwdTitle, currentPwd, "PWD_UPDATE", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String string) {
                if (string != null && !string.equals("exit")) { // 点击了确定按钮
                    isRefreshInfo = false;
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SEDITPWD=" + string);
                }
            }
        }).create().show();
    }
}
