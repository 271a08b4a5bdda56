/*
 * Shows a fan remote control screen whose thirteen buttons send stored infrared codes to the
 * currently selected device, and whose long presses ask the device to capture a new code for that
 * button. On each resume the activity loads the selected device and remote from the application
 * object and the remote's button codes from the IR code database, then registers a receiver for
 * the broadcast that carries device replies. handlerRecvData parses each reply, stores its MAC,
 * text and bytes in a shared map and posts a what-code to mHandler. For each reply the handler
 * compares the MAC with the current device and checks the application's send-order flag before
 * acting and clearing that flag. The title menu button turns red while a command is pending and
 * turns gray again when some replies arrive or 2.5 seconds pass.
 */
package com.talrazo.hfsmart.onedev.ir.fan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.onedev.ir.IRRemoteControlsListActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;
import com.talrazo.hfsmart.util.VibratorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The instance adds itself to the application's activity list in initUtils and removes itself in
 * onDestroy, so the list holds it for its whole lifetime.
 */
public class IRTypeFanRemoteActivity extends Activity {

    /**
     * Prefix passed as the tag to every showLog call in this screen.
     */
    private String TAG = "zcm-zph-IRTypeAcRemote-";
    private ApplicationUtil mApplicationUtil;
    private IRCodeDb mIrCodeDb;
    private DevcodeDb mDevcodeDb;

    private SharedPreferences mSetting;
    /**
     * What-code that resets title_menu to gray; it shares the mHandler switch with the reply codes
     * 142, 143, 147, 148 and 165, so it must stay distinct from all of them.
     */
    private static final int SEND_ORDER_STATE_MESSAGE = 0x02;

    private Button
            title_back, title_menu, ir_fan_btn_windclass, ir_fan_btn_swing, ir_fan_btn_windspeed,
            ir_fan_btn_timer, ir_fan_btn_power, ir_fan_btn_sleep, ir_fan_btn_light, ir_fan_btn_negativeion, ir_fan_btn_coldair, ir_fan_btn_mode,
            ir_fan_btn_high, ir_fan_btn_middle, ir_fan_btn_low;

    private TextView title_txt;
    /**
     * Null means no receiver is registered; registerBroadcastReceiver and onStop use this as the
     * registration flag, so at most one receiver is registered between onResume and onStop.
     */
    private RecvDataBroadCast mReceiver = null;
    private IntentFilter mFilter;
    /**
     * Read once in onCreate from the "hfstore" preferences with a default of true, so changes made
     * elsewhere are not seen until the activity is created again.
     */
    private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
    /**
     * Holds the latest parsed reply under the keys hash_dev_mac, hash_dev_message and
     * hash_dev_bytes_message; handlerRecvData writes it before posting a message, and mHandler
     * reads it when the message runs.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    /**
     * Button codes of the current remote; replaced on every resume and by the list returned after
     * a code is learned.
     */
    private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;

    /**
     * Learn-wait dialog created by showGetLearnDialog and closed by its cancel button, its timeout
     * or a learn reply.
     */
    private Dialog get_code_dialog;
    /**
     * get_code_timer closes the learn dialog after 10 seconds; sendOrderStateTimer is null
     * whenever no red indicator reset is pending.
     */
    private Timer get_code_timer, sendOrderStateTimer = null;

    private DevInfo mDevInfo;

    private IRRemoteControlInfo mRemoteControlInfo;
    /**
     * Key of the button being learned, for example "IR_KEY_FAN_POWER"; set on long press and used
     * when the learn reply arrives.
     */
    private String learn_btn_info;
    // 按钮点击音效播放器
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Sound id returned by sp.load in initUtils; it is static and is overwritten each time an
     * instance is created.
     */
    private static int music;
    /**
     * Command prefix for the device type, set in getRemoteBtnInfo; handlerRecvData builds reply
     * keys such as "+" + orderHead + "IRS" from it, so it stays empty until the first resume.
     */
    private String orderHead = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_fan_view);

        // initUtils must run first because getSetUpAllStore reads mSetting and the views rely on
        // mApplicationUtil later; initTitle must run before onResume, which writes to title_txt.
        initUtils();
        initView();
        initTitle();
        getSetUpAllStore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up a different selected device or remote, or codes
        // learned while away; the receiver registered here is unregistered in onStop.
        getRemoteBtnInfo();
        registerBroadcastReceiver();
    }

    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_txt = (TextView) findViewById(R.id.title_label);

        title_back.setOnClickListener(new OnBtnClickedListener());
        // title_menu is not used as a menu here; it is the send indicator, with no background
        // until a command is sent.
        title_menu.setBackgroundResource(R.mipmap.none_bg);
    }

    /**
     * Cancels any pending reset before turning the indicator red, so repeated presses restart the
     * 2.5 second window: presses at 0 s and 1 s give a gray indicator at 3.5 s, not 2.5 s.
     */
    private void sendOrderStateImg() {
        if (sendOrderStateTimer != null) {
            sendOrderStateTimer.cancel();
            sendOrderStateTimer = null;
        }
        title_menu.setBackgroundResource(R.drawable.circle_red);

        if (sendOrderStateTimer == null) {
            sendOrderStateTimer = new Timer();
            sendOrderStateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer thread, so it only clears the field and posts
                    // SEND_ORDER_STATE_MESSAGE; the background change itself happens on the main
                    // thread in mHandler.
                    if (sendOrderStateTimer != null) {
                        sendOrderStateTimer.cancel();
                        sendOrderStateTimer = null;
                        mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                    }
                }
            }, 2500);
        }
    }

    private void initUtils() {
        mApplicationUtil = (ApplicationUtil) getApplication();
        // Paired with the removal in onDestroy.
        mApplicationUtil.getActivityList().add(this);

        mIrCodeDb = new IRCodeDb(IRTypeFanRemoteActivity.this);
        mDevcodeDb = new DevcodeDb(IRTypeFanRemoteActivity.this);
        music = sp.load(this, R.raw.switch_sound, 1);
        mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);

        mFilter = new IntentFilter();
        // Only this action is registered, and onReceive checks for the same string, so the filter
        // and that check must change together.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    /**
     * 初始化按钮控件和其他控件
     */
    private void initView() {
        ir_fan_btn_windclass = (Button) findViewById(R.id.ir_fan_btn_windclass);
        ir_fan_btn_swing = (Button) findViewById(R.id.ir_fan_btn_swing);
        ir_fan_btn_windspeed = (Button) findViewById(R.id.ir_fan_btn_windspeed);
        ir_fan_btn_timer = (Button) findViewById(R.id.ir_fan_btn_timer);
        ir_fan_btn_power = (Button) findViewById(R.id.ir_fan_btn_power);
        ir_fan_btn_sleep = (Button) findViewById(R.id.ir_fan_btn_sleep);
        ir_fan_btn_light = (Button) findViewById(R.id.ir_fan_btn_light);
        ir_fan_btn_negativeion = (Button) findViewById(R.id.ir_fan_btn_negativeion);
        ir_fan_btn_coldair = (Button) findViewById(R.id.ir_fan_btn_coldair);
        ir_fan_btn_mode = (Button) findViewById(R.id.ir_fan_btn_mode);
        ir_fan_btn_high = (Button) findViewById(R.id.ir_fan_btn_high);
        ir_fan_btn_middle = (Button) findViewById(R.id.ir_fan_btn_middle);
        ir_fan_btn_low = (Button) findViewById(R.id.ir_fan_btn_low);

        // 设置按钮的点击监听
        ir_fan_btn_windclass.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_swing.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_windspeed.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_timer.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_power.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_sleep.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_light.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_negativeion.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_coldair.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_mode.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_high.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_middle.setOnClickListener(new OnBtnClickedListener());
        ir_fan_btn_low.setOnClickListener(new OnBtnClickedListener());

        // 设置按钮的长点击监听
        ir_fan_btn_windclass.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_swing.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_windspeed.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_timer.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_power.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_sleep.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_light.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_negativeion.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_coldair.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_mode.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_high.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_middle.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_fan_btn_low.setOnLongClickListener(new OnBtnLongClickedListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the remote list with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen,
        // instead of the default back step; the title back button does the same.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent(IRTypeFanRemoteActivity.this,
                    IRRemoteControlsListActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除遥控器列表之上的所有Activity
            startActivity(mIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getSetUpAllStore() {
        if (mSetting == null)
            mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        // Each flag defaults to true when the key is absent.
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
        // commit writes POWER_IN_APP synchronously on the main thread before onCreate returns.
        mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
    }

    private void getRemoteBtnInfo() {
        // Depends on the application already holding the selected device position and remote info;
        // the device type chooses orderHead for both outgoing commands and reply matching.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
        // This empty list is replaced by the database result two lines below.
        mIrRemoteBtnInfos = new ArrayList<>();
        mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
        title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
        mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
    }

    /*
     * 密码错误对话框
     */
    private void devPwdErrDialog(final String macStr, String message,
                                 String title) {
        // Clears the send flag first, so replies to the earlier command are ignored while the
        // dialog is open.
        mApplicationUtil.setIsDevSendOrder(false);
        new EditTextPwdDialog.Builder(IRTypeFanRemoteActivity.this, title,
                message, "PWD_ERR",
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(String name) {
                        // Only a non-null entry sends CMPPWD to the device and updates the
                        // password both in memory and in the database; the device's answer is
                        // handled by case 143.
                        if (name != null) {
                            mApplicationUtil
                                    .showLog(TAG,
                                            2,
                                            "mac----"
                                                    + macStr
                                                    + "--列表中的----"
                                                    + mApplicationUtil
                                                    .getRealMAC(mDevInfo.DEV_MAC));
                            mApplicationUtil.sendOrder_AP_OR_STA(
                                    mDevInfo,
                                    "AT+"
                                            + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
                                            + "CMPPWD=" + name);
                            mDevInfo.DEV_PASSWD = name;
                            // 同步更新数据库中的密码
                            mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, name);
                        }
                    }
                }).create().show();
    }

    // 按钮震动或者声音
    private void btnVoiceOrShake() {
        // Gives a 35 ms vibration and plays the click at volume 0.15 on both channels, priority 0,
        // no loop and normal rate; each part runs only when its setting is on.
        if (isShakeTrue) {
            VibratorUtil.Vibrate(IRTypeFanRemoteActivity.this, 35);
        }
        if (isVoiceTrue) {
            sp.play(music, 0.15f, 0.15f, 0, 0, 1);
        }
    }

    /*
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(IRTypeFanRemoteActivity.this);
            // From API 33, registerReceiver requires an export flag; RECEIVER_NOT_EXPORTED keeps
            // other apps from delivering broadcasts to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mFilter);
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /*
     * 广播接收器
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvData = intent.getStringExtra("ServiceRecvData");
                byte[] recvBytesDataByte = intent
                        .getByteArrayExtra("ServiceRecvBytesData");
                // Replies with null or empty text are dropped; the byte extra may be null and is
                // passed through unchecked.
                if (recvData != null && !recvData.equals("")) {
                    handlerRecvData(recvData, recvBytesDataByte);
                }
            }
        }

    }

    private void handlerRecvData(String recvData, byte[] recvBytesData) {
        // Expects at least three parts: an "S" marker, the device MAC and the reply text. With an
        // order head of "AB", the text "+ABCMPPWD:1" splits at colons to "+ABCMPPWD", so 143 is
        // posted and its handler reads "1" as the second field.
        String[] split = mApplicationUtil.getInfosFromRecvData(recvData);
        if (split.length == 3) {
            if (split[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                mRecvMessageHash.put("hash_dev_mac", split[1]);
                mRecvMessageHash.put("hash_dev_message", split[2]);
                mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);

                String[] split_order = split[2].split(":");
                // The map is filled before the message is posted because mHandler reads it later
                // on the main thread; a reply text that matches none of these keys posts nothing.
                if (split_order[0].equals("+" + orderHead + "IRS")) {
                    mHandler.sendEmptyMessage(147);
                } else if (split_order[0].equals("+" + orderHead + "PWD")) { // 密码错误的信息
                    mHandler.sendEmptyMessage(142);
                } else if (split_order[0].equals("+" + orderHead + "CMPPWD")) {// 密码校验信息
                    mHandler.sendEmptyMessage(143);
                } else if (split_order[0].equals("+" + orderHead + "IRGET")) {// 获取码的信息
                    mApplicationUtil.showLog(TAG, 1,
                            "得到的信息为--IRGET111--" + split_order[0]);
                    mHandler.sendEmptyMessage(148);
                } else if (split_order[0].equals("+" + orderHead + "IRSTUDY")) {// 学习码的信息
                    mHandler.sendEmptyMessage(165);
                }
            } else {
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            // With more than three parts, the text is taken from the raw data split on spaces into
            // at most three pieces, so the third piece keeps its inner spaces; only IRGET and
            // IRSTUDY replies are acted on in this branch.
            if (split.length > 3) {
                if (split[0].equals("S")) {
                    mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
                    mRecvMessageHash.put("hash_dev_mac", split[1]);
                    String[] split_recvData = recvData.split(" ", 3);
                    mRecvMessageHash.put("hash_dev_message", split_recvData[2]);
                    mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);
                    String[] split_order = split[2].split(":");

                    if (split_order[0].equals("+" + orderHead + "IRGET")) { // 获取码的信息
                        mApplicationUtil.showLog(TAG, 1,
                                "得到的信息为--PSIRGET-222-" + split_order[0]);
                        mHandler.sendEmptyMessage(148);
                    } else if (split_order[0]
                            .equals("+" + orderHead + "IRSTUDY")) {// 学习码的信息
                        mApplicationUtil.showLog(TAG, 1,
                                "得到的信息为-IRSTUDY--" + split_order[0]);
                        mHandler.sendEmptyMessage(165);
                    }
                }
            }
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    /**
     * Created on the main thread in a field initializer, so every message, including those posted
     * from timer threads, runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 142:// 密码错误
                    String mac_no_1 = mRecvMessageHash.get("hash_dev_mac")
                            .toString();
                    String message_no_1 = mRecvMessageHash
                            .get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 1, "密码错误====" + mac_no_1);
                    mApplicationUtil.showLog(TAG, 1, "在接收时=4444----" + mApplicationUtil.isDevSendOrder());
                    // Acts only when the reply comes from the current device and this phone has a
                    // command pending; it then clears the flag, resets the indicator and asks for
                    // the password again.
                    if (mac_no_1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        mApplicationUtil.showLog(TAG, 1, "mac相等=======");
                        if (mApplicationUtil
                                .isDevSendOrder()) {
                            mApplicationUtil.showLog(TAG, 1, "是本手机发送的命令====");
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
                                    getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;
                case 143:// 密码校验结果
                    String mac_cmppwd = mRecvMessageHash.get("hash_dev_mac")
                            .toString();
                    String message_cmppwd = mRecvMessageHash
                            .get("hash_dev_message").toString();
                    if (mac_cmppwd.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil
                                .isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            String[] split_message = message_cmppwd
                                    .split(":");
                            // A second colon field of "1" or "2" counts as a correct password; any
                            // other value reopens the password dialog.
                            if (split_message[1].equals("1")
                                    || split_message[1].equals("2")) {
                                mApplicationUtil
                                        .showToast(getString(R.string.pwd_input_correct));
                            } else {
                                devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
                                        getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                case 147:// 发送红外码的回复

                    String mac_heart = mRecvMessageHash.get("hash_dev_mac")
                            .toString();
                    String message_heart = mRecvMessageHash
                            .get("hash_dev_message").toString();
                    // A reply to a sent IR code only clears the pending flag, resets the indicator
                    // and logs the text.
                    if (mac_heart.equals(mApplicationUtil
                            .getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil
                                .isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            mApplicationUtil
                                    .showLog(TAG, 1, "接收到的信息为====" + message_heart);
                        }
                    }
                    break;
                case 148:// 获取到模块的Get码
                    String mac_get = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message_get1 = mRecvMessageHash.get("hash_dev_message")
                            .toString();
                    byte[] bytes_msg_2 = (byte[]) mRecvMessageHash
                            .get("hash_dev_bytes_message");
                    if (mac_get.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // getIRGetCode receives the raw reply bytes, the text, the remote, the
                            // key from learn_btn_info, the current list and the database, and
                            // returns the list used from then on; the learn dialog and its timeout
                            // are then closed.
                            mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(bytes_msg_2, message_get1, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
                            if (get_code_dialog != null && get_code_dialog.isShowing()) {
                                get_code_dialog.cancel();
                                get_code_timer.cancel();
                            }
                        }
                    }
                    break;
                case 165:// 获取到模块的学习码
                    String mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recvMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // Same flow as case 148, but the code comes from the reply text
                            // instead of the bytes.
                            mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(recvMessage, learn_btn_info, mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
                        }
                        // Unlike case 148, the dialog is closed whenever the MAC matches, even if
                        // the send flag was already cleared.
                        if (get_code_dialog != null && get_code_dialog.isShowing()) {
                            get_code_dialog.cancel();
                            get_code_timer.cancel();
                        }
                    }
                    break;
                case SEND_ORDER_STATE_MESSAGE:
                    // Reached from the 2.5 second timer and from the reply cases 142, 143 and 147.
                    title_menu
                            .setBackgroundResource(R.drawable.circle_gray);
                    break;
                default:
                    break;
            }
        }
    };

    private void sendIrOrder(String btnError) {
        // Looks up the button by its key in the current list; when no entry is found, nothing is
        // sent and a toast says the key has no code.
        IRRemoteBtnInfo btnInfo = mApplicationUtil.getBtnInfo(btnError, mIrRemoteBtnInfos);
        if (btnInfo != null) {
            // The indicator turns red before sending, so it also shows the attempt when the device
            // never answers.
            sendOrderStateImg();
            // Send type 0 sends the command "IRS=<code type>" with the stored code as raw bytes;
            // any other type puts the code into the text as "IRS=<code type>,<code>".
            if (btnInfo.IR_BTN_SEND_TYPE == 0) {
                byte[] btnCodeBytes = mApplicationUtil.getBtnCodeBytes(btnError, mIrRemoteBtnInfos);
                mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + btnInfo.IR_BTN_CODE_TYPE, btnCodeBytes);
            } else {
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS="
                        + btnInfo.IR_BTN_CODE_TYPE + "," + btnInfo.IR_BTN_CODE);
            }

        } else {
            mApplicationUtil.showLog(TAG, 1, "按键= " + btnError + " =没有对应的码");
            mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onResume; clearing mReceiver lets the next resume
        // register again, and an error from unregisterReceiver is ignored.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    // 按钮的点击监听类
    class OnBtnClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Feedback runs for every click, including the title back button.
            btnVoiceOrShake();
            switch (v.getId()) {
                case R.id.title_back: {
                    Intent mIntent = new Intent(IRTypeFanRemoteActivity.this, IRRemoteControlsListActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除遥控器列表之上的所有Activity
                    startActivity(mIntent);
                    finish();
                    break;
                }
                // Each view id maps to a fixed key string; the long-click listener uses the same
                // keys, so a learned code is later found under the name it was learned for.
                case R.id.ir_fan_btn_windclass: {
                    sendIrOrder("IR_KEY_FAN_WINDCLASS");
                    break;
                }
                case R.id.ir_fan_btn_swing: {
                    sendIrOrder("IR_KEY_FAN_SWING");
                    break;
                }
                case R.id.ir_fan_btn_windspeed: {
                    sendIrOrder("IR_KEY_FAN_WINDSPEED");
                    break;
                }
                case R.id.ir_fan_btn_timer: {
                    sendIrOrder("IR_KEY_FAN_TIMER");
                    break;
                }
                case R.id.ir_fan_btn_power: {
                    sendIrOrder("IR_KEY_FAN_POWER");
                    break;
                }
                case R.id.ir_fan_btn_sleep: {
                    sendIrOrder("IR_KEY_FAN_SLEEP");
                    break;
                }
                case R.id.ir_fan_btn_light: {
                    sendIrOrder("IR_KEY_FAN_LIGHT");
                    break;
                }
                case R.id.ir_fan_btn_negativeion: {
                    sendIrOrder("IR_KEY_FAN_NEGATIVEION");
                    break;
                }
                case R.id.ir_fan_btn_coldair: {
                    sendIrOrder("IR_KEY_FAN_COLDAIR");
                    break;
                }
                case R.id.ir_fan_btn_mode: {
                    sendIrOrder("IR_KEY_FAN_MODE");
                    break;
                }
                case R.id.ir_fan_btn_high: {
                    sendIrOrder("IR_KEY_FAN_HIGH");
                    break;
                }
                case R.id.ir_fan_btn_middle: {
                    sendIrOrder("IR_KEY_FAN_MIDDLE");
                    break;
                }
                case R.id.ir_fan_btn_low: {
                    sendIrOrder("IR_KEY_FAN_LOW");
                    break;
                }
            }
        }
    }

    // 按钮的长点击监听类
    class OnBtnLongClickedListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Same id-to-key mapping as the click listener, but it starts learning instead of
            // sending.
            switch (v.getId()) {
                case R.id.ir_fan_btn_windclass: {
                    learnIrOrderLongClick("IR_KEY_FAN_WINDCLASS");
                    break;
                }
                case R.id.ir_fan_btn_swing: {
                    learnIrOrderLongClick("IR_KEY_FAN_SWING");
                    break;
                }
                case R.id.ir_fan_btn_windspeed: {
                    learnIrOrderLongClick("IR_KEY_FAN_WINDSPEED");
                    break;
                }
                case R.id.ir_fan_btn_timer: {
                    learnIrOrderLongClick("IR_KEY_FAN_TIMER");
                    break;
                }
                case R.id.ir_fan_btn_power: {
                    learnIrOrderLongClick("IR_KEY_FAN_POWER");
                    break;
                }
                case R.id.ir_fan_btn_sleep: {
                    learnIrOrderLongClick("IR_KEY_FAN_SLEEP");
                    break;
                }
                case R.id.ir_fan_btn_light: {
                    learnIrOrderLongClick("IR_KEY_FAN_LIGHT");
                    break;
                }
                case R.id.ir_fan_btn_negativeion: {
                    learnIrOrderLongClick("IR_KEY_FAN_NEGATIVEION");
                    break;
                }
                case R.id.ir_fan_btn_coldair: {
                    learnIrOrderLongClick("IR_KEY_FAN_COLDAIR");
                    break;
                }
                case R.id.ir_fan_btn_mode: {
                    learnIrOrderLongClick("IR_KEY_FAN_MODE");
                    break;
                }
                case R.id.ir_fan_btn_high: {
                    learnIrOrderLongClick("IR_KEY_FAN_HIGH");
                    break;
                }
                case R.id.ir_fan_btn_middle: {
                    learnIrOrderLongClick("IR_KEY_FAN_MIDDLE");
                    break;
                }
                case R.id.ir_fan_btn_low: {
                    learnIrOrderLongClick("IR_KEY_FAN_LOW");
                    break;
                }
            }
            // Returning true consumes the long press, so the button's click does not also send a
            // code.
            return true;
        }
    }

    private void learnIrOrderLongClick(String name) {
        // The dialog is shown and the key recorded before IRGET is sent, so a fast reply finds
        // both learn_btn_info and get_code_dialog already set.
        showGetLearnDialog();
        learn_btn_info = name;
        // The reply arrives as IRGET through handlerRecvData and is stored by case 148 under
        // learn_btn_info.
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }

    private void showGetLearnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IRTypeFanRemoteActivity.this);
        builder.setTitle(getString(R.string.ir_wait_learn));
        LayoutInflater inflater = LayoutInflater.from(IRTypeFanRemoteActivity.this);
        View view = inflater.inflate(R.layout.ir_learn_code_progress, null);
        ProgressBar pb_progress = (ProgressBar) view.findViewById(R.id.pb_update_progress);
        TextView tv_num = (TextView) view.findViewById(R.id.progress_num);
        tv_num.setText(getString(R.string.ir_learn_remind_info));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                get_code_dialog.cancel();
                get_code_timer.cancel();
                mApplicationUtil.setIsDevSendOrder(false);
            }
        });
        // Not cancelable, so only the cancel button, the 10 second timeout or a learn reply closes
        // the dialog; the cancel button and the timeout also clear the send flag.
        builder.setCancelable(false);
        get_code_dialog = builder.create();
        get_code_dialog.show();
        get_code_timer = new Timer();
        get_code_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After 10000 ms the task closes the dialog only if it is still showing, so one
                // already closed by a reply or the cancel button is left as it is.
                if (get_code_dialog.isShowing()) {
                    get_code_dialog.cancel();
                    get_code_timer.cancel();
                    mApplicationUtil.setIsDevSendOrder(false);
                }
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in initUtils.
        mApplicationUtil.getActivityList().remove(this);
    }
}
