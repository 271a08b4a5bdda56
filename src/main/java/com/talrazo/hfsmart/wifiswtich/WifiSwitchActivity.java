/*
 * Shows one switch device taken from the application-wide device list and lets the user turn it on
 * or off, swipe between devices of the same type, and open the shut-timer, task-timer, timezone,
 * firmware, cold-start, factory-reset and AP/STA screens. Commands go out through
 * mApplicationUtil.sendOrder_AP_OR_STA. Replies come back as broadcasts whose "ServiceRecvData"
 * text handlerRecvData splits and posts to mHandler under a numeric code. Most actions set a
 * one-shot flag when the request is sent, and the handler clears it when the matching reply
 * arrives, together with the shared isDevSendOrder flag. onCreate builds the views, the menu and
 * the intent filter; onResume reloads the device, registers the receiver and checks the firmware
 * version; onStop unregisters.
 */
package com.talrazo.hfsmart.wifiswtich;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talrazo.hfsmart.onedev.control.apconfig.ApToStaConfigActivity;
import com.talrazo.hfsmart.onedev.control.coldstart.ColdStrtActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.VibratorUtil;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements View.OnClickListener, so every tappable view in initView goes through the single
 * onClick switch below.
 */
public class WifiSwitchActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "---ABC-DEF--WifiSwitch---";

    /**
     * Devices from the application list whose DEV_TYPE matches the current device. It is rebuilt
     * in getDataFromPreView and kept parallel to positions; a size of 1 hides both arrows.
     */
    private ArrayList<DevInfo> mDevInfoList;
    /**
     * Indices into the application device list for the same-type devices, in ascending order.
     * devListPostion always holds one of these values, and swiping moves to the neighbouring
     * value.
     */
    private ArrayList<Integer> positions;
    /**
     * The device on screen. It is the same object reference stored in the application list, so
     * field changes made here are seen through that list too.
     */
    private DevInfo mDevInfo;
    private TextView title_lable;
    private ImageSwitcher one_dev_state_switcher;
    /**
     * MAC in the form returned by getRealMAC; several handler branches compare it with the MAC
     * carried in a reply.
     */
    private String mDevMac;
    private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;//震动,声音. 自动更新
    private TextView now_model;//当前设备的连接方式
    /**
     * Sound id returned by soundPool.load in onCreate and played on each accepted toggle tap.
     */
    private static int music;
    /**
     * Static pool shared by every instance of this screen, allowing up to 10 simultaneous streams
     * on the system stream.
     */
    private static final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    private Button title_back;// 标题栏
    private ImageView title_new_info; //标题栏
    private ImageView left_icon, right_icon; //标题栏
    private DevcodeDb mDevcodeDb;
    private RelativeLayout new_model_lr, center_layout, shut_layout, task_layout; //模式切换控件，关闭/定时任务   根布局类型

    /**
     * X position of the last ACTION_DOWN on the centre layout, compared with the ACTION_UP
     * position to pick the swipe direction.
     */
    private float downX;

    private ApplicationUtil mApplicationUtil;
    /**
     * Set when the shut-timer row is tapped; case 9 opens a shut-timer screen only while this is
     * true, and then clears it so a later reply does not navigate again.
     */
    private boolean isInsertIntoShut = false;// 用来标记 如果点击了它就表示跳转到定时关闭里面

    /**
     * Task-timer counterpart of isInsertIntoShut, consumed by case 10; case 13 clears both flags.
     */
    private boolean isInsertIntoTask = false;
    /**
     * Built in onCreate and used by registerBroadcastReceiver, so the receiver can only be
     * registered after onCreate has run.
     */
    private IntentFilter mFilter;
    private SharedPreferences mSetting;

    /**
     * Rebuilt on every showPopUpWindow call; the menu button always shows the most recently built
     * window.
     */
    private PopupWindow popupWindow;
    private Button title_menu; //标题栏的菜单按钮
    /**
     * Index into the application device list, not into positions; it is written back to
     * mApplicationUtil after each swipe.
     */
    private int devListPostion = 0;

    /**
     * Set by setDataForView when the device socket is open, and cleared by every user command;
     * case 12 consumes it to suppress one password-error prompt.
     */
    private boolean isRefreshInfo = false;

    /**
     * Set by getVersionInfo just before it sends AT+SV. Case 28 then only updates the update badge
     * instead of opening the firmware screen, and case 12 consumes it to suppress one password
     * prompt.
     */
    private boolean isFirstGetVersion = false;

    /**
     * Set by the firmware menu item so that the next +SV reply opens UpdateFirmWareActivity; case
     * 12 clears it.
     */
    private boolean isInsertIntoFireware = false;

    /**
     * isDFT and isChangeAPSTA mark which confirmed action waits for the AT+SRSSI=1? probe reply;
     * case 149 then sends the real command. LINK and NOLINK replies clear both flags.
     */
    private boolean isDFT = false; //是否是点击了恢复所有设置
    private boolean isChangeAPSTA = false;


    /**
     * Null whenever no receiver is registered; onStop resets it so the next onResume registers a
     * fresh one.
     */
    private RecvDataBroadCast mReceiver=null;
    /**
     * Time of the last accepted toggle tap, used to ignore toggle taps less than 300 ms apart.
     */
    private long clickTimer=0;
    /**
     * Holds the MAC and message of the reply being handled; handlerRecvData replaces it with a new
     * map for every reply.
     */
    private HashMap<String, Object> mRecvMessageHash=new HashMap<String, Object>();
    /**
     * Only toggles the new-firmware badge in the title bar. showPopUpWindow posts code 164 here.
     */
    Handler titleHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==164){
                if((boolean)msg.obj){
                    title_new_info.setVisibility(View.VISIBLE);
                }else{
                    title_new_info.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Runs on the main thread and handles the codes posted by handlerRecvData. Every branch reads
     * its MAC and payload from mRecvMessageHash. Each reply gets its own map, which travels with
     * the message and is set as mRecvMessageHash before the branch runs.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages posted without an object (codes 152 to 157 and 166) leave the previous map
            // in place; only map payloads replace it.
            if (msg.obj instanceof HashMap) {
                mRecvMessageHash = (HashMap<String, Object>) msg.obj;
            }
            switch (msg.what) {
                case 164:
                    if((boolean)msg.obj){
                        title_new_info.setVisibility(View.VISIBLE);
                    }else{
                        title_new_info.setVisibility(View.GONE);
                    }
                    break;
                // +SNODE state report. The second comma-separated field of the message is turned
                // into a state name; for example "x,1" yields getStateFromNum("1").
                case 5:
                    final String mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac.equals(mDevMac)) {
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(message.split(",")[1]);
                        // Animations are removed so that a state change swaps the image at once
                        // instead of using the slide animation set while swiping.
                        one_dev_state_switcher.setInAnimation(null);
                        one_dev_state_switcher.setOutAnimation(null);
                        // States other than STATE_ON and STATE_OFF leave the current image
                        // unchanged.
                        if (mDevInfo.getDevState().equals("STATE_OFF")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_close_icon);
                        } else if (mDevInfo.getDevState().equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_open_icon);
                        }

                        isRefreshInfo = false;
                    }

                    break;
                // Posted only after a "+STIME:OK" reply that arrived while a command was pending.
                // It asks for the timer task list again once the clock has been set by case 10.
                case 26:
                    final String macs = mRecvMessageHash.get("hash_dev_mac").toString();
                    String messages = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac===" + macs);
                    if (macs.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+STIMETASK=1?");
                    }
                    break;
                // +STIMESHUT reply. The raw message is stored on the device, and navigation
                // happens only if this reply answers a pending command.
                case 9:
                    String macsss = mRecvMessageHash.get("hash_dev_mac").toString();
                    String messagesss = mRecvMessageHash.get("hash_dev_message").toString();
                    if (macsss.equals(mDevMac)) {
                        mDevInfo.setDevTimeShut(messagesss);
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.showLog(TAG, 2, "shut-----第er个if----");
                            mApplicationUtil.setIsDevSendOrder(false);
                            String[] temp = messagesss.split(",");
                            // A reply such as "a,2,5,30" (second field "2") or "a,0,0,0" (last
                            // three fields "0") means no shut timer, so ShutTimeNoInfoActivity
                            // opens. Any other four-field reply opens ShutTimeHaveInfoActivity,
                            // and replies with another field count open nothing.
                            if (temp.length == 4) {
                                if (temp[1].equals("2") || (temp[1].equals("0") && temp[2].equals("0") && temp[3].equals("0"))) {
                                    //当前没有定时关闭任务
                                    if (isInsertIntoShut) {
                                        isInsertIntoShut = false;
                                        Intent intent = new Intent(WifiSwitchActivity.this, ShutTimeNoInfoActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    if (isInsertIntoShut) {
                                        isInsertIntoShut = false;
                                        Intent intent = new Intent(WifiSwitchActivity.this, ShutTimeHaveInfoActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }

                    break;

                // +STIMETASK reply. It is acted on when a command is pending or isRecvMessage is
                // true.
                case 10:
                    String macss = mRecvMessageHash.get("hash_dev_mac").toString();
                    String messagess = mRecvMessageHash.get("hash_dev_message").toString();
                    if (macss.equals(mDevMac)) {
                        mDevInfo.setDevTimeTask(messagess);
                        if (mApplicationUtil.isDevSendOrder() || mApplicationUtil.isRecvMessage()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // 说明需要发送校准时间的命令给模块
                            String[] aa = messagess.split(":");
                            // "+STIMETASK:2" splits into two parts with "2" after the colon, so no
                            // task is set and the clock is synced first with AT+STIME.
                            // isInsertIntoTask stays set on this path, so a later task reply that
                            // lists tasks still opens the list.
                            if (aa.length == 2 && (messagess.split(":")[1].equals("2") || messagess.split(":")[1].equals("#1,2") || messagess.split(":")[1].equals("#12"))) {
                                // 还没有设置定时信息 则直接发送校准时间的命令
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+STIME=" + setTimeToDev());
                            } else {
                                if (isInsertIntoTask) {
                                    isInsertIntoTask = false;
                                    Intent intent = new Intent(WifiSwitchActivity.this, TaskTimeListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;

                // +SEDITPWD reply to a password change. "+SEDITPWD:ER" is failure; otherwise the
                // text after the colon is the new password.
                case 11:
                    String messagessss;
                    String macssss = mRecvMessageHash.get("hash_dev_mac").toString();
                    messagessss = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 1, "修改密码后返回的数据为--11111----");
                    if (mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);

                        if (macssss.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                            if (messagessss.equals("+SEDITPWD:ER")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
                            } else {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_success));
                                // The new password is written to the on-screen device, to the
                                // application list entry at devListPostion and to the database row
                                // keyed by the dashed MAC, so all three stay in step. For example
                                // "+SEDITPWD:abc123" stores "abc123".
                                mDevInfo.setDevPasswd(messagessss.split(":")[1]);
                                mApplicationUtil.getDevInfoList().get(devListPostion).setDevPasswd(messagessss.split(":")[1]);
                                mDevcodeDb.updatePwdByMAC_1(mDevInfo.getDevMAC(), messagessss.split(":")[1]);
                            }

                        }
                    }

                    break;
                // +SPWD reply, which this screen treats as a wrong-password report for the current
                // device.
                case 12:
                    String pwdMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    if (mApplicationUtil.isDevSendOrder() && mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(pwdMac)) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        // One such reply is swallowed right after a refresh over an open socket,
                        // or during the automatic version check; only otherwise is the user
                        // prompted.
                        if (isRefreshInfo) {
                            isRefreshInfo = false;
                        } else if (isFirstGetVersion) {
                            isFirstGetVersion = false;
                        } else {
                            devPwdErrDialog(pwdMac);
                        }
                    }
                    // Cleared whether or not the reply matched, so a rejected firmware query does
                    // not later open the firmware screen from a stray +SV.
                    isInsertIntoFireware = false;
                    break;
                // +SCMPPWD reply to the AT+SCMPPWD sent by devPwdErrDialog. It also drops pending
                // shut and task navigation, so the user must tap those rows again.
                case 13:
                    String cmpMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String cmpState = mRecvMessageHash.get("hash_dev_message").toString().split(":")[1];
                    if (cmpMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        isInsertIntoShut = false;
                        isInsertIntoTask = false;
                        // State "1" or "2" means the password was accepted. Any other value
                        // re-opens the password dialog, so the prompt repeats until the device
                        // accepts or the user exits.
                        if (cmpState.equals("1") || cmpState.equals("2")) {
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        } else {
                            devPwdErrDialog(cmpMac);
                        }
                    }
                    break;
                // Timezone reply. handlerRecvData builds the message either as "zone flag" (from
                // TIMEZONEALL:) or as a bare zone (from TIMEZONE:).
                case 150:
                    String mMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    final String mMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder() || mApplicationUtil.isRecvMessage()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // For "8 1" the zone is "8" and the manual flag is true, because only
                            // "0" means automatic; a bare zone leaves the manual flag as it was.
                            if (mMessage.split(" ").length == 2) {
                                mDevInfo.DEV_TIMEZONE = mMessage.split(" ")[0];
                                if (mMessage.split(" ")[1].equals("0")) {
                                    mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = false;
                                } else {
                                    mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = true;
                                }
                            } else {
                                mDevInfo.DEV_TIMEZONE = mMessage;
                            }

                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

                            Intent intent = new Intent(WifiSwitchActivity.this, TimezoneActivity.class);
                            startActivity(intent);

                        }
                    }
                    break;
                // +SV firmware version reply, expected as "+SV:<version>". Replies without exactly
                // one colon are ignored after the pending flag is cleared.
                case 28:
                    String namExist = mRecvMessageHash.get("hash_dev_mac").toString();
                    String passwdExist = mRecvMessageHash.get("hash_dev_message").toString();
                    if (namExist.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (passwdExist.split(":").length == 2) {
                                mDevInfo.DEV_VERSIONDETAIL = passwdExist.split(":")[1];
                                // The shared list entry is replaced only when the application
                                // position still points at this same MAC, so a swipe made
                                // meanwhile does not overwrite another device.
                                if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                    mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                                }
                                // During the automatic check only the badge changes. For example,
                                // device "1.0" against server "1.1" shows it, and equal strings
                                // hide it.
                                if (isFirstGetVersion) {
                                    isFirstGetVersion = false;
                                    if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SW())) {
                                        showPopUpWindow(true);
                                    } else {
                                        showPopUpWindow(false);
                                    }
                                } else if (isInsertIntoFireware || mApplicationUtil.isRecvMessage()) {
                                    isInsertIntoFireware = false;
                                    Intent intent = new Intent(WifiSwitchActivity.this, UpdateFirmWareActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
                // +SRSSI reply, used as a reachability probe before a reset or mode change. reSet
                // and changemodel each clear the other flag, so only one of the two commands
                // follows.
                case 149:
                    String offMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String offRecvdata = mRecvMessageHash.get("hash_dev_message").toString();
                    if (offMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))&&mApplicationUtil.isDevSendOrder()) {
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
                    break;

                // +SCOLDSTART reply. Only a message with exactly two comma fields opens
                // ColdStrtActivity; for "a,b" the "start" extra is "b".
                case 170:
                    String coldnam = mRecvMessageHash.get("hash_dev_mac").toString();
                    String coldpass = mRecvMessageHash.get("hash_dev_message").toString();
                    if (coldnam.equals(mDevMac)) {
                        String[] coldinfo = coldpass.split(",");
                        mApplicationUtil.showLog(TAG, 1, "aaaa--11111----" + coldinfo[0] + "  " + coldinfo[coldinfo.length - 1]);
                        if (coldinfo.length == 2) {
                            if (coldinfo != null) {
                                String cold = coldinfo[1];
                                Intent intent = new Intent(WifiSwitchActivity.this, ColdStrtActivity.class);
                                intent.putExtra("start", cold);
                                startActivity(intent);
                            }

                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pending-command flag, so replies to commands sent from another screen are not
        // acted on here.
        mApplicationUtil.setIsDevSendOrder(false);
        one_dev_state_switcher.setInAnimation(null);
        one_dev_state_switcher.setOutAnimation(null);
        // Re-reads the shared position and list, so changes made while another screen was on top
        // are shown.
        getDataFromPreView();
        // Registered here and unregistered in onStop, so replies are handled only while the screen
        // is visible.
        registerBroadcastReceiver();
        getSetUpAllStore();
        mApplicationUtil.showLog(TAG, 2, "sw_contrl——onResume-------------");
        getVersionInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Replies broadcast while the screen is stopped are not handled; onResume registers a new
        // receiver.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the application's activity list that onCreate added it to.
        mApplicationUtil.getActivityList().remove(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.one_dev_info_control_sw);
        // The Application object doubles as the shared holder of device list, position and send
        // helpers used throughout this screen.
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        mApplicationUtil.setIsDevSendOrder(false);
        mDevcodeDb = new DevcodeDb(this);

        // Loaded into the static pool on every onCreate; the id is kept in the static field.
        music = soundPool.load(this, R.raw.switch_sound, 1);
        mSetting = this.getSharedPreferences("hfstore", MODE_PRIVATE);
        initView();
        // Builds the menu once with no update badge, so the menu button has a window to show
        // before any version check finishes.
        showPopUpWindow(false);
        mFilter = new IntentFilter();
        // Only this action is accepted; onReceive checks the action again.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
        mApplicationUtil.showLog(TAG, 2, "one_dev_sw_contrl——oncreate-------------");
    }

    private void initView() {
        title_back = (Button) findViewById(R.id.title_back);
        title_lable = (TextView) findViewById(R.id.title_label);

        title_menu = (Button) findViewById(R.id.title_menu);
        title_new_info = (ImageView) findViewById(R.id.title_new_info);
        one_dev_state_switcher = (ImageSwitcher) findViewById(R.id.one_dev_state_switcher);
        // The ImageSwitcher needs its factory before setImageResource can be called, so this must
        // run before any device is shown.
        one_dev_state_switcher.setFactory(new OnFactorylmpl());
        now_model = (TextView) findViewById(R.id.model_text);
        title_back.setBackgroundResource(R.mipmap.title_menu_back);//设置背景图片
        shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
        task_layout = (RelativeLayout) findViewById(R.id.task_layout);
        left_icon = (ImageView) findViewById(R.id.left_icon);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        new_model_lr = (RelativeLayout) findViewById(R.id.new_model_rl);
        title_back.setOnClickListener(this);
        title_menu.setOnClickListener(this);
        one_dev_state_switcher.setOnClickListener(this);
        right_icon.setOnClickListener(this);
        left_icon.setOnClickListener(this);
        new_model_lr.setOnClickListener(this);
        shut_layout.setOnClickListener(this);
        task_layout.setOnClickListener(this);
        center_layout = (RelativeLayout) findViewById(R.id.socket_center_layout);
        // A swipe right (up X greater than down X) shows the next device and a swipe left the
        // previous one; equal positions do nothing. Returning true consumes ACTION_DOWN so that
        // ACTION_UP is delivered.
        center_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mApplicationUtil.showLog(TAG, 1, "滑动的MotionEvent.ACTION_DOWN----");
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        mApplicationUtil.showLog(TAG, 1, "滑动的MotionEvent.ACTION_UP----");
                        float upX = event.getX();
                        if (upX > downX) {
                            getNextDevInfo();
                        }
                        if (upX < downX) {
                            getPreDevInfo();
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * 此方法用于获取 在本列表中当前设备的下一个设备
     */
    private void getNextDevInfo() {
        // 1判断是否是最后一个
        if (positions != null && positions.size() > 1) {
            // At the last same-type device a toast is shown and the position stays unchanged.
            if (devListPostion == positions.get(positions.size() - 1)) {
                mApplicationUtil.showToast(getString(R.string.right_last_dev_socket));
            } else {
                // indexOf maps the list index to its slot in positions. With positions [0,2,5] and
                // devListPostion 2, the slot is 1 and the next index is 5.
                devListPostion = positions.get(positions.indexOf(devListPostion) + 1);
                // The slide animations are set only for this one switch and removed right after,
                // so later state updates swap instantly.
                one_dev_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_in));
                one_dev_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_out));
                getDevInfoByIndex(devListPostion, true);
                one_dev_state_switcher.setInAnimation(null);
                one_dev_state_switcher.setOutAnimation(null);
            }
            checkNextOrPreImage(devListPostion);
            mApplicationUtil.setDevListPosition(devListPostion);
            // Waits 300 ms on a background thread before checking the version of the newly shown
            // device; getVersionInfo starts its own thread as well.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        getVersionInfo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
        // Stored even when there is only one same-type device, so the application position always
        // matches the screen.
        mApplicationUtil.setDevListPosition(devListPostion);
    }

    /**
     * 此方法用于获取 在本列表中当前设备的上一个设备
     */
    private void getPreDevInfo() {
        if (positions != null && positions.size() > 1) {
            // At the first same-type device a toast is shown instead of moving.
            if (devListPostion == positions.get(0)) {
                mApplicationUtil.showToast(getString(R.string.left_first_dev_socket));
            } else {
                // With positions [0,2,5] and devListPostion 5, indexOf gives 2, so the previous
                // index is 2.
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
                }
            }).start();

        }
        mApplicationUtil.setDevListPosition(devListPostion);
    }

    /**
     * @param positon 需要获取设备的索引号
     */
    private void getDevInfoByIndex(int positon, boolean showAnimation) {
        // positon is an index into the application list, not into positions.
        mDevInfo = mApplicationUtil.getDevInfoList().get(positon);
        mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        now_model.setVisibility(View.VISIBLE);
        // "WAN" and "MAN" both show the WAN label and "AP" shows the AP label; any other network
        // value hides the label.
        if (mDevInfo.getDevNetWork().equals("WAN")) {//连接模式为外网种存在
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mDevInfo.getDevNetWork().equals("MAN")) {
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mDevInfo.getDevNetWork().equals("AP")) {
            now_model.setText(getString(R.string.socket_control_model_AP));
        } else {
            now_model.setVisibility(View.GONE);
        }

        setDataForView(mDevInfo, showAnimation);
        mApplicationUtil.showLog(TAG, 1, "从上一界面得到的设备信息---" + mDevInfo.getDevIP() + "," + mDevInfo.getDevMAC() + ","
                + mDevInfo.getDevName() + "," + mDevInfo.getDevState() + "," + mDevInfo.getDevTimeShut() + "," + mDevInfo.getDevTimeTask() + "," + mDevInfo.getDevType());
    }

    /**
     * @param devInfo 此方法用于根据传进来的设备设置 显示界面的样式
     */
    private void setDataForView(DevInfo devInfo, boolean showAnimation) {
        title_lable.setText(devInfo.getDevName());
        // Any state other than STATE_ON, offline included, shows the closed image.
        if (devInfo.getDevState().equals("STATE_ON")) {
            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_open_icon);
        } else {
            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_close_icon);
        }
        // An open socket marks this load as a refresh, so the next +SPWD reply is not shown as a
        // password error.
        if ((devInfo.DEV_SOCKET != null) && (devInfo.DEV_SOCKET.isConnected()) && !(devInfo.DEV_SOCKET.isClosed())) {
            isRefreshInfo = true;
        }
        // mDevInfoList has the same size as positions, so one entry means there is no neighbour in
        // either direction.
        if (mDevInfoList.size() == 1) {
            left_icon.setVisibility(View.GONE);
            right_icon.setVisibility(View.GONE);
        } else {
            checkNextOrPreImage(devListPostion);
        }
    }

    /**
     * Needs a non-empty positions list. The left arrow is drawn closed at the first same-type
     * device and the right arrow at the last.
     */
    private void checkNextOrPreImage(int desPostion) {
        if (desPostion == positions.get(0)) {
            left_icon.setBackgroundResource(R.mipmap.left_close);
        } else {
            left_icon.setBackgroundResource(R.mipmap.left_open);
        }
        if (desPostion == positions.get(positions.size() - 1)) {
            right_icon.setBackgroundResource(R.mipmap.right_close);
        } else {
            right_icon.setBackgroundResource(R.mipmap.right_open);
        }
    }

    /**
     * 此方法用于获取版本信息
     */
    private void getVersionInfo() {
        //如果当前不是AP模式，则去请求版本信息
        if(!mApplicationUtil.isAPModel) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //如果本地已经存了服务器的版本信息，则优先对比自己的版本信息和服务器的版本信息
                    if (mDevInfo.DEV_VERSIONDETAIL == null || mDevInfo.DEV_VERSIONDETAIL.equals("") || mApplicationUtil.getServerFirmwareV_SW() == null || mApplicationUtil.getServerFirmwareV_SW().equals("")) {
                        // With no server version stored, version.xml is fetched and the first
                        // entry's detail is stored. The device is then asked with AT+SV, and case
                        // 28 finishes the comparison.
                        if (mApplicationUtil.getServerFirmwareV_SW() == null || mApplicationUtil.getServerFirmwareV_SW().equals("")) {
                            //如果本地服务器都没有存储版本信息，则优先去服务器上获取最新版本信息
                            try {
                                String path = "http://firmware-host.example:8550/home/wifi2/firmware/HF-Switch/version.xml";
                                URL url;
                                url = new URL(path);
                                mApplicationUtil.showLog(TAG, 1, "准备连接url===");
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                mApplicationUtil.showLog(TAG, 1, "连接url成功===");
                                // Only the first VersionInfo is used; an empty or null result
                                // changes nothing.
                                ArrayList<VersionInfo> infos = XMLParserUtil.getUpdateFirmWare(conn.getInputStream());
                                mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
                                conn.disconnect();
                                if (infos != null && infos.size() > 0) {
                                    mApplicationUtil.setServerFirmwareV_SW(infos.get(0).getVersionDetail());
                                    isFirstGetVersion = true;
                                    //从设备种获取版本信息
                                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The server version is known but the device version is not, so only
                            // the device is queried; case 28 does the comparison because
                            // isFirstGetVersion is set.
                            isFirstGetVersion = true;
                            //从设备种获取版本信息
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
                        }

                    } else {
                        mApplicationUtil.showLog(TAG, 1, "设备的信息为====" + mDevInfo.DEV_VERSIONDETAIL + ",," + "服务器的版本===" + mApplicationUtil.getServerFirmwareV_SW());
                        // Runs on the UI thread because showPopUpWindow inflates views and changes
                        // the title badge.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SW())) {
                                    showPopUpWindow(true);
                                } else {
                                    showPopUpWindow(false);
                                }
                            }
                        });
                    }

                }
            }).start();
        }
    }

    /**
     * 此方法用于显示popupwindow列表
     */
    private void showPopUpWindow(boolean isUpdate) {
        // The title badge is set through titleHandler with code 164; isUpdate true shows it and
        // false hides it.
        Message msg = new Message();
        msg.obj = isUpdate;
        msg.what = 164;
        titleHandler.sendMessage(msg);
        View contentView = getLayoutInflater().inflate(R.layout.control_title_menu_list, null);
        // A new window replaces the previous one on every call, so the menu always reflects the
        // latest update state.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
        // With a background drawable, outside touch and focus set, a tap outside the menu closes
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ListView title_menu_list = (ListView) contentView.findViewById(R.id.title_menu_list);
        ArrayList<HashMap<String, Object>> allHashs = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hs1 = new HashMap<String, Object>();
        hs1.put("menu_icon", R.mipmap.reset_icon);
        hs1.put("menu_text", getString(R.string.popwindow_reset));
        HashMap<String, Object> hs2 = new HashMap<String, Object>();
        hs2.put("menu_icon", R.mipmap.firmware_icon);
        hs2.put("menu_text", getString(R.string.update_firm_ware));
        // Only the firmware row carries the update flag, which TitleMenuListAdapter receives under
        // "menu_new_info".
        hs2.put("menu_new_info", isUpdate);
        HashMap<String, Object> hs3 = new HashMap<String, Object>();
        hs3.put("menu_icon", R.mipmap.timezone_icon);
        hs3.put("menu_text", getString(R.string.zone_revise_title));
        HashMap<String, Object> hs4 = new HashMap<String, Object>();
        hs4.put("menu_icon", R.mipmap.pwd_icon);
        hs4.put("menu_text", getString(R.string.cold_boot));
        allHashs.add(hs1);
        allHashs.add(hs2);
        allHashs.add(hs3);
        allHashs.add(hs4);
        title_menu_list.setAdapter(new TitleMenuListAdapter(this, allHashs));
        title_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View selectedView,
                                    int position, long id) {
                // Positions follow the order in which the four maps were added to allHashs;
                // reordering the list requires changing this switch too.
                switch (position) {
                    case 0://恢复所有设置
                        reSet();
                        popupWindow.dismiss();
                        break;
                    case 1://固件升级
                        // Set before AT+SV so that case 28 opens the firmware screen instead of
                        // only updating the badge.
                        isInsertIntoFireware = true;
                        mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SV");
                        popupWindow.dismiss();
                        break;
                    case 2://时区修改
                        // Asks for the timezone with this device's MAC; the reply comes back as a
                        // four-field TIMEZONEALL: line and ends in case 150.
                        String timeTP = "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " TIMEZONEALL";
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, timeTP);
                        popupWindow.dismiss();
                        break;
                    case 3://冷启动
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SCOLDSTART=1?");
                        popupWindow.dismiss();
                        break;
                }
            }
        });

    }

    /**
     * Asks for confirmation before a factory reset. On "success" only the AT+SRSSI=1? probe is
     * sent, and the AT+SDFT command goes out from case 149 once the device answers.
     */
    private void reSet() {
        new RemindTextDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_reset_msg), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {

            @Override
            public void back(String str) {
                if (str != null) {
                    if (str.equals("success")) {//是
                        isDFT = true;
                        isRefreshInfo = false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SRSSI=1?");
                        // Cleared so that the probe reply starts only the reset and not a mode
                        // change.
                        isChangeAPSTA = false;
                    }
                }
            }
        }).create().show();
    }

    /**
     * 此方法用于从上一个界面传递过来的设备
     */
    private void getDataFromPreView() {
        // Rebuilds the same-type lists from scratch. With application types [A,B,A,A] and current
        // index 2 of type A, positions becomes [0,2,3].
        mDevInfoList = new ArrayList<DevInfo>();
        positions = new ArrayList<Integer>();
        devListPostion = mApplicationUtil.getDevListPosition();// 得到当前的设备的索引
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion); // 当前设备

        ArrayList<DevInfo> temp = mApplicationUtil.getDevInfoList();
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).DEV_TYPE.equals(mDevInfo.DEV_TYPE)) {
                mDevInfoList.add(temp.get(i));
                positions.add(i);
            }
        }
        // No animation on a reload, unlike a swipe.
        getDevInfoByIndex(devListPostion, false);
    }

    private void registerBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(this);
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; older versions use the plain two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);// 注册广播接收器
            } else {
                registerReceiver(mReceiver, mFilter);// 注册广播接收器
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    private void handlerRecvData(String recvData) {
        // Each reply is turned into fields by the application helper, and the branch is chosen by
        // how many fields it yields.
        String[] dataArray = mApplicationUtil.getInfosFromRecvData(recvData);
        mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
        // Three fields with "S" first means a module reply: MAC with dashes, then the reply text.
        // The part before the first colon picks the handler code. Codes 152 to 157 and 166
        // are posted but this handler has no case for them.
        if (dataArray.length == 3) {//当前是以S开头的 数据
            if (dataArray[0].equals("S")) {
                //dataArray[1] 为带-的mac地址, dataArray[2] 为模块返回的命令数据
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                // A new map per reply means a message already queued on mHandler keeps its own MAC
                // and text even if another reply arrives first.
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", dataArray[1]);
                mRecvMessageHash.put("hash_dev_message", dataArray[2]);
                String[] sPackMessage = dataArray[2].split(":");
                if (sPackMessage[0].equals("+SNODE")) {
                    // A state report ends any pending command here, before the handler runs.
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+STIMETASK")) {
                    mHandler.sendMessage(mHandler.obtainMessage(10, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+STIMESHUT")) {
                    mHandler.sendMessage(mHandler.obtainMessage(9, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+SPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(12, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+SCMPPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(13, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+SEDITPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+STIME")) {
                    mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----" + sPackMessage[1] + "---mApplicationUtil.isDevSendOrder()---" + mApplicationUtil.isDevSendOrder());
                    // Only an OK answer to a pending command goes on to case 26; any other +STIME
                    // reply is only logged.
                    if (sPackMessage[1].equals("OK") && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        mHandler.sendMessage(mHandler.obtainMessage(26, mRecvMessageHash));
                    }

                } else if (sPackMessage[0].equals("+SV")) {
                    mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+SRSSI")) {
                    mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
                } else if (sPackMessage[0].equals("+SCURRENTPOWER")) {
                    mHandler.sendEmptyMessage(152);
                } else if (sPackMessage[0].equals("+SPOWERCALI")) {
                    mHandler.sendEmptyMessage(153);
                } else if (sPackMessage[0].equals("+SCURRENTCALI")) {
                    mHandler.sendEmptyMessage(154);
                } else if (sPackMessage[0].equals("+SENERGYSUMCL")) {
                    mHandler.sendEmptyMessage(155);
                } else if (sPackMessage[0].equals("+SAUTODFT")) {
                    mHandler.sendEmptyMessage(157);
                } else if (sPackMessage[0].equals("+SMAXPOWER")) {
                    mHandler.sendEmptyMessage(166);
                } else if (sPackMessage[0].equals("+SCOLDSTART")) {
                    mHandler.sendMessage(mHandler.obtainMessage(170, mRecvMessageHash));
                }
            } else if (dataArray[0].equals("TIMEZONE:")) {
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", dataArray[2]);
                mRecvMessageHash.put("hash_dev_message", dataArray[1]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            } else {
                // Any other three-field reply ends the pending command without further action.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else if (dataArray.length == 4) {
            // LINK reply: MAC in field 1 and state number in field 3. It is acted on only while a
            // command is pending and only for the current device.
            if (dataArray[0].equals("LINK")) {
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    String macss = dataArray[1];
                    macss = macss.trim();
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(macss)) {

                        // Dropping both flags means a probe reply arriving later cannot start a
                        // reset or mode change.
                        isDFT = false;
                        isChangeAPSTA = false;

                        mApplicationUtil.showLog(TAG, 1, "有相同的" + macss + "接收到link了");
                        // The state is written both to the shared list entry at the application
                        // position and to mDevInfo, and the image follows at once.
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(dataArray[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + dataArray[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(dataArray[3]);
                        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_open_icon);
                        } else {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_close_icon);
                        }
                    }
                }
            } else if (dataArray[0].equals("NOLINK")) {
                String macss = dataArray[1];
                macss = macss.trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(macss)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + macss + "接收到nolink了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(dataArray[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + dataArray[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(dataArray[3]);
                        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_open_icon);
                        } else {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_close_icon);
                        }
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                    }
                }
            } else if (dataArray[0].equals("TIMEZONEALL:")) {
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", dataArray[2]);
                mRecvMessageHash.put("hash_dev_message", dataArray[1] + " " + dataArray[3]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            }
        } else {
            // Replies with two fields are ignored. Any other count is checked for a leading
            // NOLINK, which marks the current device offline without a MAC check.
            if (dataArray.length != 2) {
                mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111==" + recvData);
                if (dataArray[0].equals("NOLINK")) {
                    mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222==" + recvData);
                    String macss = dataArray[0];
                    macss = macss.trim();
                    if (mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333==" + recvData);
                        mApplicationUtil.setIsDevSendOrder(false);
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + macss + "接收到nolink了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum("STATE_OFFLINE"));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + dataArray[0] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
                        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_open_icon);
                        } else {
                            one_dev_state_switcher.setImageResource(R.mipmap.wifi_swtich_close_icon);
                        }
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                    }
                } else {
                    // Unrecognised replies of other lengths end the pending command.
                    mApplicationUtil.setIsDevSendOrder(false);
                    mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
                }
            }
        }
    }

    /**
     * Non-static inner class, so onReceive can call handlerRecvData on this screen.
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context mContext) {
            super();
            this.mContext = mContext;
        }

        @Override
        public void onReceive(Context contexts, Intent data) {
            // Intents with a missing or empty "ServiceRecvData" extra are dropped before parsing.
            if (data.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvData = data.getStringExtra("ServiceRecvData");
                if (recvData != null && !recvData.equals("")) {
                    handlerRecvData(recvData);
                }
            }
        }
    }

    /**
     * Re-read on every onResume, so vibration and sound settings changed elsewhere apply when
     * returning; every key defaults to true.
     */
    private void getSetUpAllStore() {
        if (mSetting == null) {
            mSetting = this.getSharedPreferences("hfstore", MODE_PRIVATE);
        }
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
    }

    /**
     * Formats the phone's current local time as yy-MM-dd HH:mm:ss, always 17 characters, for the
     * AT+STIME command.
     */
    private static String setTimeToDev() {
        String time = "";
        SimpleDateFormat dataFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        time = dataFormat.format(curDate);
        return time;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The pending-command flag is cleared before leaving, so the previous screen does
                // not act on a reply meant for this one.
                mApplicationUtil.setIsDevSendOrder(false);
                finish();
                break;
            case R.id.left_icon:
                getPreDevInfo();
                break;
            case R.id.right_icon:
                getNextDevInfo();
                break;
            case R.id.shut_layout:
                // Clearing isRefreshInfo lets a password error reply to this query open the
                // password prompt.
                isRefreshInfo = false;
                isInsertIntoShut = true;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+STIMESHUT=1?");
                break;
            case R.id.task_layout:
                isRefreshInfo = false;
                isInsertIntoTask = true;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+STIMETASK=1?");
                break;
            case R.id.title_menu:
                // 5 dp is converted to pixels for the current screen density before being used as
                // the drop-down offset.
                float yo = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                popupWindow.showAsDropDown(title_menu, 0, (int) yo);
                break;
            case R.id.one_dev_state_switcher:
                long currentTimer=System.currentTimeMillis();
                // Taps less than 300 ms after the last accepted one are ignored. clickTimer moves
                // only on accepted taps, so taps at 1000, 1200 and 1350 ms are handled at 1000 and
                // 1350.
                if(currentTimer-clickTimer>=300) {
                    if (isShakeTrue) {
                        VibratorUtil.Vibrate(this, 35);
                    }

                    if (isVoiceTrue) {
                        // Plays at 0.15 volume on both channels, with no loop and normal rate.
                        soundPool.play(music, 0.15f, 0.15f, 0, 0, 1);
                    }

                    isRefreshInfo = false;
                    // The command is chosen from the last known state; the image changes only when
                    // a +SNODE or LINK reply reports the new state.
                    if (mDevInfo.getDevState().equals("STATE_ON")) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SCLOSE=1");
                    } else {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SOPEN=1");
                    }
                    clickTimer=System.currentTimeMillis();
                }
                break;
            case R.id.new_model_rl:
                changemodel();
                break;
        }
    }

    /** Asks for the device's password again; the new one is compared on the device and kept. */
    private void devPwdErrDialog(final String mac) {
        new EditTextPwdDialog.Builder(this, getString(R.string.pwd_err_dialog_title), getString(R.string.pwd_err_dialog_message), "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String pwd) {
                // "exit" means the user cancelled. The MAC check drops input when another device
                // is now on screen, and the password is saved before the device confirms it.
                if (pwd != null && !pwd.equals("exit") && mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                    mDevInfo.setDevPasswd(pwd);
                    mDevcodeDb.updatePwdByMAC_1(mDevInfo.getDevMAC(), pwd);
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SCMPPWD=" + pwd);
                }
            }
        }).create().show();
    }

    /**
     * Sends the reset, then removes the device from the database and the shared list and closes
     * its socket later. The screen closes because its device is no longer in the list.
     */
    private void sendDFTOrder() {
        isRefreshInfo = false;
        //发送恢复所有命令
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SDFT\r\n");
        // Cleared right after sending, so any reply to the reset command is not acted on.
        mApplicationUtil.setIsDevSendOrder(false);
        mDevcodeDb.deleteDevInfoByMAC_1(mDevInfo, mDevInfo.getDevMAC());
        mApplicationUtil.getDevInfoList().remove(mDevInfo);
        mApplicationUtil.closeDevSocketLater(mDevInfo);

        finish();
    }

    private void sendAPSTAOrder() {
        String message = "";
        // In AP mode AT+SAPSTA=0 is sent, otherwise AT+SAPSTA=1; the toast wording follows the
        // same test.
        if (mApplicationUtil.isAPModel()) {
            message = "AT+SAPSTA=0";
        } else {
            message = "AT+SAPSTA=1";
        }
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, message);
        mApplicationUtil.setIsDevSendOrder(false);
        String ssid_smartlink = mDevInfo.getDevMAC();
        // Needs a dashed MAC with at least six parts. For "AC-CF-23-12-34-56" the name becomes
        // "HF_SP_123456".
        String[] tempSSID = ssid_smartlink.split("-");
        String smartlink = "HF_SP_" + tempSSID[3] + tempSSID[4] + tempSSID[5];
        if (mApplicationUtil.isAPModel()) {
            mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
        } else {
            mApplicationUtil.showToast(getString(R.string.to_AP_model_str1) + " " + smartlink + " " + getString(R.string.to_AP_model_str2));
        }
    }


    private void changemodel() {
        String tem = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        // The last six characters of the real MAC are parsed as hex; a non-hex character throws
        // NumberFormatException. For "000150" the value is 336, which is inside 256 to 432.
        String mac = tem.substring(tem.length() - 6, tem.length());
        int macNUM = Integer.parseInt(mac, 16);
        // Outside AP mode, or inside the range, only a confirm dialog is shown, and confirming
        // sends the AT+SRSSI=1? probe so case 149 issues the mode change.
        if (!mApplicationUtil.isAPModel || (macNUM <= 432 && macNUM >= 256)) {
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_ap_msg), 2, new ApStaChangeDialog.Builder.OnCustomDialogListener() {

                @Override
                public void back(String str) {
                    if (str != null) {
                        if (str.equals("success")) {
                            isChangeAPSTA = true;
                            isRefreshInfo = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SRSSI=1?");
                            isDFT = false;
                        }
                    }
                }
            }).create().show();
        } else {
            // In AP mode outside the range, a second kind of dialog also returns "AP_success",
            // which opens the AP-to-STA configuration screen instead of probing.
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_sta_msg), 3, new ApStaChangeDialog.Builder.OnCustomDialogListener() {

                @Override
                public void back(String str) {
                    if (str != null) {
                        if (str.equals("AP_success")) {
                            Intent intent = new Intent(WifiSwitchActivity.this, ApToStaConfigActivity.class);
                            startActivity(intent);
                        } else if (str.equals("success")) {
                            isChangeAPSTA = true;
                            isRefreshInfo = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SRSSI=1?");
                            isDFT = false;
                        }
                    }
                }
            }).create().show();
        }
    }

    /**
     * Supplies the ImageViews that the state ImageSwitcher creates for itself, each with a
     * transparent background and the image stretched to fit.
     */
    private class OnFactorylmpl implements ViewSwitcher.ViewFactory {
        @Override
        public View makeView() {
            ImageView iv = new ImageView(WifiSwitchActivity.this);
            iv.setBackgroundResource(R.mipmap.none_bg); // 设置背景透明
            iv.setScaleType(ImageView.ScaleType.FIT_XY); // 根据imageview控件大小，伸缩图片
            iv.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));// 设置imageview控件的宽高
            return iv; // 返回imageview
        }
    }
}
