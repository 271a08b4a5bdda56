/*
 * Drives an infrared game-console remote screen. A tap looks up the stored infrared code for a
 * fixed key name and sends it to the selected device as an AT command, and a long press asks the
 * device to learn a new code for that key. Device replies arrive as broadcasts, and
 * handlerRecvData splits each one into a shared hash map holding the MAC, the message text and the
 * raw bytes. It then posts a numeric code to mHandler, so every view and database change runs on
 * the main thread. onResume must load the device and key list before any key handler runs, and it
 * registers the receiver that onStop removes.
 */
package com.talrazo.hfsmart.onedev.ir.game;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
 * 红外驱动-游戏机遥控器
 */
public class IRTypeGameRemoteActivity extends Activity {
    /**
     * Log tag passed to every showLog call made by this screen.
     */
    private String TAG = "zcm-zph-IRTypeAcRemote-";
    /**
     * Receiver created and registered in onResume, then unregistered and set back to null in
     * onStop; null means no registration is active, which is how registerBroadcastReceiver avoids
     * registering twice.
     */
    private RecvDataBroadCast mReceiver = null;
    /**
     * Filter built in initUtils that matches only the service's data broadcast action; it must
     * exist before onResume registers the receiver.
     */
    private IntentFilter mFilter;

    /**
     * Latest parsed reply, shared between handlerRecvData, which writes the MAC, message text and
     * raw bytes under fixed keys, and mHandler, which reads them. Each reply overwrites the
     * previous entries, so a handler case reads whatever was stored last at the moment it runs,
     * not necessarily the reply that posted it.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<>();
    private SharedPreferences mSetting;
    /**
     * Sound id returned by SoundPool.load in initUtils; it is static, so every instance plays the
     * id from the most recent load.
     */
    private static int music;
    /**
     * One pool per class load, allowing up to 10 simultaneous streams on the system audio stream;
     * btnVoiceOrShake plays the key-press click from it.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//声音的设置

    /**
     * Time of the latest ACTION_DOWN on a direction key, in milliseconds since the epoch.
     */
    private long longTime = 0;
    private boolean isSendOrderLong = true;
    private Timer sendOrderLongTimer = null;
    /**
     * View id read by the SHOW_GET_LEARN_DIALOG message to pick which direction key is restored
     * and then learned.
     */
    private int longViewId = 0;
    /**
     * Timer behind the title-bar send indicator; null when no reset to gray is pending.
     * sendOrderStateImg replaces it on each send.
     */
    private Timer sendOrderStateTimer = null;
    /**
     * Command prefix for the current device type, read in getRemoteBtnInfo. handlerRecvData builds
     * every expected reply head from it as "+" + orderHead + suffix, so it must be loaded before
     * replies arrive.
     */
    private String orderHead = "";

    /**
     * Settings flags loaded by getSetUpAllStore; isShakeTrue and isVoiceTrue decide whether
     * btnVoiceOrShake vibrates and plays the click.
     */
    private boolean isShakeTrue;
    private boolean isVoiceTrue;
    private boolean isUpdateAuto;

    private ApplicationUtil mApplicationUtil;
    /**
     * Key name of the button being learned, set by learnIrOrderLongClick and passed with the reply
     * in cases 148 and 165 so the learned code is stored under that key.
     */
    private String learn_btn_info;
    /**
     * Device and remote for this screen, reloaded on every onResume from the application's shared
     * state; all outgoing commands go to mDevInfo.
     */
    private DevInfo mDevInfo;
    private IRRemoteControlInfo mRemoteControlInfo;
    private IRCodeDb mIrCodeDb;
    private DevcodeDb mDevcodeDb;
    /**
     * Keys of this remote that have stored codes, loaded from IRCodeDb on resume and replaced by
     * the list the learn handlers return; sendIrOrder looks keys up only here.
     */
    private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;

    /**
     * Learning wait dialog and its ten-second timeout timer; showGetLearnDialog creates both
     * together, and every close path cancels both together.
     */
    private Dialog get_code_dialog;
    private Timer get_code_timer;

    /**
     * Local message codes; the handler's other cases (142, 143, 147, 148, 165) are the reply types
     * dispatched by handlerRecvData.
     */
    private static final int SHOW_GET_LEARN_DIALOG = 1;
    private static final int SEND_ORDER_STATE_MESSAGE = 2;

    /**
     * Runs on the main thread, so every view change and database update driven by a reply or a
     * timer passes through here. Each reply case first checks that the stored MAC equals this
     * screen's device and that a send is pending, then clears the pending flag, so a second reply
     * arriving before a new send is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Restores the image of the direction key in longViewId and starts learning its
                // code.
                case SHOW_GET_LEARN_DIALOG:
                    setBtnEventUpView_Long(longViewId);
                    break;
                // Returns the title-bar indicator to gray, ending the red sending state begun by
                // sendOrderStateImg.
                case SEND_ORDER_STATE_MESSAGE:
                    title_menu.setBackgroundResource(R.drawable.circle_gray);
                    break;
                // Device reported a password problem, so the password dialog opens for the user to
                // send a new one.
                case 142://设备的密码
                    // MAC field of the reply, compared against getRealMAC of the stored device MAC
                    // so replies for other devices on the network are skipped.
                    String messsage = mRecvMessageHash.get("hash_dev_mac").toString();//大写
                    mRecvMessageHash.get("hash_dev_message").toString();
                    if (messsage.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;
                // Reply to a password check sent from devPwdErrDialog.
                case 143://验证密码的返回
                    messsage = mRecvMessageHash.get("hash_dev_mac").toString();//大写
                    String message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (messsage.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            // Field 1 after splitting on ':' decides the result: "1" or "2" counts
                            // as accepted and shows a toast, anything else reopens the password
                            // dialog. For a message "+<head>CMPPWD:2" the split gives
                            // ["+<head>CMPPWD", "2"] and the success toast is shown.
                            String[] returnInfoPwd = message.split(":");
                            if (returnInfoPwd[1].equals("1") || returnInfoPwd[1].equals("2")) {//验证密码输入是否正确
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            } else {
                                devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                // Acknowledgement of a sent infrared command; it only logs the text, and the
                // indicator goes gray through SEND_ORDER_STATE_MESSAGE.
                case 147://发送红外命令的返回
                    messsage = mRecvMessageHash.get("hash_dev_mac").toString();//大写
                    String recvMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (messsage.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + recvMessage);
                        }
                    }
                    break;
                // Learned code arrived. getIRGetCode receives the raw bytes, the text, the remote,
                // the key being learned and the current list, and the list it returns replaces
                // mIrRemoteBtnInfos so the next tap on that key sends the new code.
                case 148://学习得到的码
                    String returnCode = mRecvMessageHash.get("hash_dev_mac").toString();
                    String messageCode = mRecvMessageHash.get("hash_dev_message").toString();
                    byte[] bytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
                    if (returnCode.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(bytes, messageCode,
                                    mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
                            // Closes the wait dialog and stops its timeout once the code is
                            // stored.
                            if (get_code_dialog != null && get_code_dialog.isShowing()) {
                                get_code_dialog.cancel();
                                get_code_timer.cancel();
                            }
                        }
                    }
                    break;
                // Learn-command reply, handled like 148 but from the text alone through
                // getIRStudyCode.
                case 165://学习命令的回复
                    returnCode = mRecvMessageHash.get("hash_dev_mac").toString();
                    messageCode = mRecvMessageHash.get("hash_dev_message").toString();
                    if (returnCode.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(messageCode, learn_btn_info,
                                    mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
                        }
                        // Unlike case 148, the wait dialog is closed whenever the MAC matches,
                        // even if no send was pending.
                        if (get_code_dialog != null && get_code_dialog.isShowing()) {
                            get_code_dialog.cancel();
                            get_code_timer.cancel();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Skip, reverse, previous and next keys are layouts rather than buttons; they still take
     * clicks to send and long clicks to learn.
     */
    private RelativeLayout ir_game_btn_forward, ir_game_btn_reverse, ir_game_btn_previous, ir_game_btn_next;

    /**
     * Builds the screen once. initUtils runs first because it creates the application handle, the
     * databases, the sound and the receiver filter that the later steps and onResume rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_game_view);
        initUtils();
        initView();
        initTitle();

        getSetUpAllStore();
    }

    /**
     * Reloads the device, remote and key list every time the screen returns, so codes learned
     * elsewhere are current, then listens for device replies until onStop.
     */
    protected void onResume() {
        super.onResume();
        getRemoteBtnInfo();
        registerBroadcastReceiver();
    }

    private Button title_back, title_menu;
    private TextView title_txt;

    /**
     * The back button returns to the remote list. title_menu gets no click listener and serves
     * only as the send-state indicator, starting with a blank background.
     */
    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_txt = (TextView) findViewById(R.id.title_label);
        title_back.setOnClickListener(new OnBtnClickedListener());
        title_menu.setBackgroundResource(R.mipmap.none_bg);

    }

    /**
     * 右上角设备的发送的状态
     */
    private void sendOrderStateImg() {
        // Cancels an earlier reset so that, with rapid taps, the dot stays red for 2.5 s after the
        // last send rather than the first.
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
                    // Runs on the timer thread, so the gray reset is posted to mHandler instead of
                    // changing the view here.
                    if (sendOrderStateTimer != null) {
                        sendOrderStateTimer.cancel();
                        sendOrderStateTimer = null;
                        mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                    }
                }
            }, 2500L);
        }
    }

    private void initUtils() {
        // Registers this activity in the application's activity list; onDestroy removes it again.
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.getActivityList().add(this);
        mIrCodeDb = new IRCodeDb(this);
        mDevcodeDb = new DevcodeDb(this);

        // Loads the click sound asynchronously; the id goes into the static music field that
        // btnVoiceOrShake plays.
        music = sp.load(IRTypeGameRemoteActivity.this, R.raw.switch_sound, 1);//声音按下效果设置
        // Same "hfstore" preferences that getSetUpAllStore reads the settings flags from.
        mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
        mFilter = new IntentFilter();
        // Only the service data broadcast is accepted; RecvDataBroadCast checks the action again
        // on receipt.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    /**
     * 界面信息的初始化
     */
    private Button ir_game_power, ir_game_mute, ir_game_av, ir_game_back,
            ir_game_num1, ir_game_num2, ir_game_num3, ir_game_num4, ir_game_num5,
            ir_game_num6, ir_game_num7, ir_game_num8, ir_game_num9, ir_game_num0,
            ir_game_btn_up, ir_game_btn_left, ir_game_btn_right, ir_game_btn_down,
            ir_game_btn_ok, ir_game_vol_up, ir_game_vol_down, ir_game_ch_up, ir_game_ch_down,
            ir_game_btn_play, ir_game_btn_pause, ir_game_btn_menu, ir_game_btn_play_pause,
            ir_game_btn_stop, ir_game_btn_home;
    private RelativeLayout ir_game_btn_up_layout, ir_game_btn_left_layout, ir_game_btn_right_layout, ir_game_btn_down_layout;

    /**
     * Binds every key and wires three kinds of listener. Ordinary buttons and the four layouts get
     * a click listener to send and a long-click listener to learn. The four direction keys get
     * only a touch listener, which swaps the pressed image and sends on touch-down.
     */
    private void initView() {
        ir_game_power = (Button) findViewById(R.id.ir_game_power);
        ir_game_mute = (Button) findViewById(R.id.ir_game_mute);
        ir_game_av = (Button) findViewById(R.id.ir_game_av);
        ir_game_back = (Button) findViewById(R.id.ir_game_back);
        ir_game_num1 = (Button) findViewById(R.id.ir_game_num1);
        ir_game_num2 = (Button) findViewById(R.id.ir_game_num2);
        ir_game_num3 = (Button) findViewById(R.id.ir_game_num3);
        ir_game_num4 = (Button) findViewById(R.id.ir_game_num4);
        ir_game_num5 = (Button) findViewById(R.id.ir_game_num5);
        ir_game_num6 = (Button) findViewById(R.id.ir_game_num6);
        ir_game_num7 = (Button) findViewById(R.id.ir_game_num7);
        ir_game_num8 = (Button) findViewById(R.id.ir_game_num8);
        ir_game_num9 = (Button) findViewById(R.id.ir_game_num9);
        ir_game_num0 = (Button) findViewById(R.id.ir_game_num0);
        ir_game_btn_up = (Button) findViewById(R.id.ir_game_btn_up);
        ir_game_btn_left = (Button) findViewById(R.id.ir_game_btn_left);
        ir_game_btn_right = (Button) findViewById(R.id.ir_game_btn_right);
        ir_game_btn_down = (Button) findViewById(R.id.ir_game_btn_down);
        ir_game_btn_ok = (Button) findViewById(R.id.ir_game_btn_ok);
        ir_game_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_game_btn_up_layout);
        ir_game_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_game_btn_left_layout);
        ir_game_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_game_btn_right_layout);
        ir_game_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_game_btn_down_layout);
        ir_game_vol_up = (Button) findViewById(R.id.ir_game_vol_up);
        ir_game_vol_down = (Button) findViewById(R.id.ir_game_vol_down);
        ir_game_ch_up = (Button) findViewById(R.id.ir_game_ch_up);
        ir_game_ch_down = (Button) findViewById(R.id.ir_game_ch_down);
        ir_game_btn_play = (Button) findViewById(R.id.ir_game_btn_play);
        ir_game_btn_pause = (Button) findViewById(R.id.ir_game_btn_pause);
        ir_game_btn_menu = (Button) findViewById(R.id.ir_game_btn_menu);
        ir_game_btn_play_pause = (Button) findViewById(R.id.ir_game_btn_play_pause);
        ir_game_btn_stop = (Button) findViewById(R.id.ir_game_btn_stop);
        ir_game_btn_home = (Button) findViewById(R.id.ir_game_btn_home);

        // These ids are the *_layout ids, so the click and long-click switch statements match on
        // those ids for next, previous, forward and reverse.
        ir_game_btn_forward = (RelativeLayout) findViewById(R.id.ir_game_btn_forward_layout);
        ir_game_btn_reverse = (RelativeLayout) findViewById(R.id.ir_game_btn_reverse_layout);
        ir_game_btn_previous = (RelativeLayout) findViewById(R.id.ir_game_btn_previous_layout);
        ir_game_btn_next = (RelativeLayout) findViewById(R.id.ir_game_btn_next_layout);

        ir_game_power.setOnClickListener(new OnBtnClickedListener());
        ir_game_mute.setOnClickListener(new OnBtnClickedListener());
        ir_game_av.setOnClickListener(new OnBtnClickedListener());
        ir_game_back.setOnClickListener(new OnBtnClickedListener());
        ir_game_num1.setOnClickListener(new OnBtnClickedListener());
        ir_game_num2.setOnClickListener(new OnBtnClickedListener());
        ir_game_num3.setOnClickListener(new OnBtnClickedListener());
        ir_game_num4.setOnClickListener(new OnBtnClickedListener());
        ir_game_num5.setOnClickListener(new OnBtnClickedListener());
        ir_game_num6.setOnClickListener(new OnBtnClickedListener());
        ir_game_num7.setOnClickListener(new OnBtnClickedListener());
        ir_game_num8.setOnClickListener(new OnBtnClickedListener());
        ir_game_num9.setOnClickListener(new OnBtnClickedListener());
        ir_game_num0.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_ok.setOnClickListener(new OnBtnClickedListener());
        ir_game_vol_up.setOnClickListener(new OnBtnClickedListener());
        ir_game_vol_down.setOnClickListener(new OnBtnClickedListener());
        ir_game_ch_up.setOnClickListener(new OnBtnClickedListener());
        ir_game_ch_down.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_play.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_pause.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_menu.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_play_pause.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_stop.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_home.setOnClickListener(new OnBtnClickedListener());

        ir_game_btn_forward.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_reverse.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_previous.setOnClickListener(new OnBtnClickedListener());
        ir_game_btn_next.setOnClickListener(new OnBtnClickedListener());

        // Direction keys send on touch-down rather than on click and have no long-click listener,
        // so their learning is reached only through SHOW_GET_LEARN_DIALOG and
        // setBtnEventUpView_Long.
        ir_game_btn_up.setOnTouchListener(new OnBtnTouchListener());
        ir_game_btn_down.setOnTouchListener(new OnBtnTouchListener());
        ir_game_btn_left.setOnTouchListener(new OnBtnTouchListener());
        ir_game_btn_right.setOnTouchListener(new OnBtnTouchListener());

        ir_game_power.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_mute.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_av.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_back.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num1.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num2.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num3.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num4.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num5.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num6.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num7.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num8.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num9.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_num0.setOnLongClickListener(new OnBtnLongClickedListener());

        ir_game_btn_ok.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_vol_up.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_vol_down.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_ch_up.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_ch_down.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_play.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_pause.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_menu.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_play_pause.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_stop.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_home.setOnLongClickListener(new OnBtnLongClickedListener());

        ir_game_btn_forward.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_reverse.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_previous.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_next.setOnLongClickListener(new OnBtnLongClickedListener());

    }

    /**
     * 获取相关的信息：震动，声音，自动更新
     */
    private void getSetUpAllStore() {
        // Falls back to loading the preferences if initUtils has not set them.
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
        }
        // Each setting defaults to true when it has never been saved.
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
        // Marks in the shared preferences that the app is in use; commit writes synchronously
        // before returning.
        mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
    }

    /**
     * 得到遥控器的按键信息，并据此切换播放/暂停按键的显示
     */
    private void getRemoteBtnInfo() {
        // The device is chosen by the application's current list position, so that position must
        // point at a valid entry before this screen resumes.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
        mIrRemoteBtnInfos = new ArrayList<>();
        mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
        title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
        // Overwrites the empty list created above with every stored key for this remote id.
        mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);

        //设备按键-----实际存在的----要在遥控器中体现出来
        ArrayList<String> irRemoteBtnNameList = new ArrayList<>();
        // Collects the key names so the play/pause button layout can be chosen.
        for (int i = 0; i < mIrRemoteBtnInfos.size(); i++) {
            irRemoteBtnNameList.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
        }
        // With no stored keys, the visibility from the layout file is left as it is.
        if (irRemoteBtnNameList.size() != 0) {
            // A remote whose only play key is the combined play/pause key shows that single
            // button; otherwise the separate play and pause buttons are shown. Keys
            // {IR_KEY_PLAY_PAUSE, IR_KEY_OK} show the combined button, while {IR_KEY_PLAY_PAUSE,
            // IR_KEY_PLAY} or {IR_KEY_OK} show the separate pair.
            if (irRemoteBtnNameList.contains("IR_KEY_PLAY_PAUSE") && !irRemoteBtnNameList.contains("IR_KEY_PAUSE") && !irRemoteBtnNameList.contains("IR_KEY_PLAY")) {
                ir_game_btn_play_pause.setVisibility(View.VISIBLE);
                ir_game_btn_play.setVisibility(View.INVISIBLE);
                ir_game_btn_pause.setVisibility(View.INVISIBLE);
            } else {
                ir_game_btn_play_pause.setVisibility(View.INVISIBLE);
                ir_game_btn_play.setVisibility(View.VISIBLE);
                ir_game_btn_pause.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Restores the normal image of a direction key when its touch is cancelled; ids other than the
     * four direction keys are ignored.
     */
    private void setBtnEventUpView(int viewId) {
        switch (viewId) {
            case R.id.ir_game_btn_down:
                ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
            case R.id.ir_game_btn_left:
                ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_game_btn_right:
                ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
            case R.id.ir_game_btn_up:
                ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
        }
    }


    /**
     * Touch-down handler for direction keys: shows the pressed image and sends the matching cursor
     * code at once.
     */
    private void setBtnEventDownView(int viewId) {
        switch (viewId) {
            case R.id.ir_game_btn_down:
                ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
                sendIrOrder("IR_KEY_CURSOR_DOWN");
                break;
            case R.id.ir_game_btn_left:
                ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
                sendIrOrder("IR_KEY_CURSOR_LEFT");
                break;
            case R.id.ir_game_btn_right:
                ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
                sendIrOrder("IR_KEY_CURSOR_RIGHT");
                break;
            case R.id.ir_game_btn_up:
                ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
                sendIrOrder("IR_KEY_CURSOR_UP");
                break;
        }
    }

    /**
     * Restores the key image and starts learning the matching cursor key; called from the
     * SHOW_GET_LEARN_DIALOG message.
     */
    private void setBtnEventUpView_Long(int viewId) {
        switch (viewId) {
            case R.id.ir_game_btn_down:
                ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
                break;
            case R.id.ir_game_btn_left:
                ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
                break;
            case R.id.ir_game_btn_right:
                ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
                break;
            case R.id.ir_game_btn_up:
                ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_UP");
                break;
        }
    }

    /**
     * Restores the key image on release; the code was already sent on touch-down, so nothing is
     * sent here.
     */
    private void setBtnEventUpViewSend(int viewId) {
        switch (viewId) {
            case R.id.ir_game_btn_down:
                ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
            case R.id.ir_game_btn_left:
                ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_game_btn_right:
                ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
            case R.id.ir_game_btn_up:
                ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
        }
    }

    /**
     * Touch handler for the four direction keys, the only keys in this screen that give vibration
     * and sound feedback.
     */
    class OnBtnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    btnVoiceOrShake();
                    v.getId();
                    // Records the press time.
                    longTime = System.currentTimeMillis();
                    setBtnEventDownView(v.getId());
                    break;
                case MotionEvent.ACTION_UP:
                    setBtnEventUpViewSend(v.getId());

                    break;
                case MotionEvent.ACTION_CANCEL:

                    setBtnEventUpView(v.getId());
                    break;
            }
            // Returns false so the event is not consumed and the button's normal pressed-state
            // handling still runs.
            return false;
        }
    }

    /**
     * Maps each key id to its key name and starts learning it. Returning true consumes the long
     * press, so releasing the finger does not also fire the click listener and send the old code.
     */
    class OnBtnLongClickedListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.ir_game_power:
                    learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_game_mute:
                    learnIrOrderLongClick("IR_KEY_MUTING");
                    break;
                case R.id.ir_game_av:
                    learnIrOrderLongClick("IR_KEY_TV_AV");
                    break;
                case R.id.ir_game_back:
                    learnIrOrderLongClick("IR_KEY_RETURN");
                    break;
                case R.id.ir_game_btn_ok:
                    learnIrOrderLongClick("IR_KEY_OK");
                    break;
                case R.id.ir_game_vol_up:
                    learnIrOrderLongClick("IR_KEY_VOLUME_UP");
                    break;
                case R.id.ir_game_vol_down:
                    learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_game_ch_up:
                    learnIrOrderLongClick("IR_KEY_CHANNEL_UP");
                    break;
                case R.id.ir_game_ch_down:
                    learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");
                    break;
                case R.id.ir_game_btn_play:
                    learnIrOrderLongClick("IR_KEY_PLAY");
                    break;
                case R.id.ir_game_btn_pause:
                    learnIrOrderLongClick("IR_KEY_PAUSE");
                    break;
                case R.id.ir_game_btn_menu:
                    learnIrOrderLongClick("IR_KEY_MENU");
                    break;
                case R.id.ir_game_btn_play_pause:
                    learnIrOrderLongClick("IR_KEY_PLAY_PAUSE");
                    break;
                case R.id.ir_game_btn_stop:
                    learnIrOrderLongClick("IR_KEY_STOP");
                    break;
                case R.id.ir_game_btn_home:
                    learnIrOrderLongClick("IR_KEY_HOME");
                    break;
                case R.id.ir_game_num1:
                    learnIrOrderLongClick("IR_KEY_DIG_1");
                    break;
                case R.id.ir_game_num2:
                    learnIrOrderLongClick("IR_KEY_DIG_2");
                    break;
                case R.id.ir_game_num3:
                    learnIrOrderLongClick("IR_KEY_DIG_3");
                    break;
                case R.id.ir_game_num4:
                    learnIrOrderLongClick("IR_KEY_DIG_4");
                    break;
                case R.id.ir_game_num5:
                    learnIrOrderLongClick("IR_KEY_DIG_5");
                    break;
                case R.id.ir_game_num6:
                    learnIrOrderLongClick("IR_KEY_DIG_6");
                    break;
                case R.id.ir_game_num7:
                    learnIrOrderLongClick("IR_KEY_DIG_7");
                    break;
                case R.id.ir_game_num8:
                    learnIrOrderLongClick("IR_KEY_DIG_8");
                    break;
                case R.id.ir_game_num9:
                    learnIrOrderLongClick("IR_KEY_DIG_9");
                    break;
                case R.id.ir_game_num0:
                    learnIrOrderLongClick("IR_KEY_DIG_0");
                    break;

                case R.id.ir_game_btn_next_layout:
                    learnIrOrderLongClick("IR_KEY_NEXT");
                    break;
                case R.id.ir_game_btn_previous_layout:
                    learnIrOrderLongClick("IR_KEY_PREVIOUS");
                    break;
                case R.id.ir_game_btn_forward_layout:
                    learnIrOrderLongClick("IR_KEY_SKIP_FORWARD");
                    break;
                case R.id.ir_game_btn_reverse_layout:
                    learnIrOrderLongClick("IR_KEY_SKIP_REVERSE");
                    break;
            }
            return true;
        }
    }

    /**
     * Maps a tapped id to the same key name used for learning and sends its stored code;
     * title_back instead returns to the remote list.
     */
    class OnBtnClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ir_game_power:
                    sendIrOrder("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_game_mute:
                    sendIrOrder("IR_KEY_MUTING");
                    break;
                case R.id.ir_game_av:
                    sendIrOrder("IR_KEY_TV_AV");
                    break;
                case R.id.ir_game_back:
                    sendIrOrder("IR_KEY_RETURN");
                    break;
                case R.id.ir_game_btn_ok:
                    sendIrOrder("IR_KEY_OK");
                    break;
                case R.id.ir_game_vol_up:
                    sendIrOrder("IR_KEY_VOLUME_UP");
                    break;
                case R.id.ir_game_vol_down:
                    sendIrOrder("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_game_ch_up:
                    sendIrOrder("IR_KEY_CHANNEL_UP");
                    break;
                case R.id.ir_game_ch_down:
                    sendIrOrder("IR_KEY_CHANNEL_DOWN");
                    break;
                case R.id.ir_game_btn_play:
                    sendIrOrder("IR_KEY_PLAY");
                    break;
                case R.id.ir_game_btn_pause:
                    sendIrOrder("IR_KEY_PAUSE");
                    break;
                case R.id.ir_game_btn_menu:
                    sendIrOrder("IR_KEY_MENU");
                    break;
                case R.id.ir_game_btn_play_pause:
                    sendIrOrder("IR_KEY_PLAY_PAUSE");
                    break;
                case R.id.ir_game_btn_stop:
                    sendIrOrder("IR_KEY_STOP");
                    break;
                case R.id.ir_game_btn_home:
                    sendIrOrder("IR_KEY_HOME");
                    break;
                case R.id.ir_game_num1:
                    sendIrOrder("IR_KEY_DIG_1");
                    break;
                case R.id.ir_game_num2:
                    sendIrOrder("IR_KEY_DIG_2");
                    break;
                case R.id.ir_game_num3:
                    sendIrOrder("IR_KEY_DIG_3");
                    break;
                case R.id.ir_game_num4:
                    sendIrOrder("IR_KEY_DIG_4");
                    break;
                case R.id.ir_game_num5:
                    sendIrOrder("IR_KEY_DIG_5");
                    break;
                case R.id.ir_game_num6:
                    sendIrOrder("IR_KEY_DIG_6");
                    break;
                case R.id.ir_game_num7:
                    sendIrOrder("IR_KEY_DIG_7");
                    break;
                case R.id.ir_game_num8:
                    sendIrOrder("IR_KEY_DIG_8");
                    break;
                case R.id.ir_game_num9:
                    sendIrOrder("IR_KEY_DIG_9");
                    break;
                case R.id.ir_game_num0:
                    sendIrOrder("IR_KEY_DIG_0");
                    break;

                case R.id.ir_game_btn_next_layout:
                    sendIrOrder("IR_KEY_NEXT");
                    break;
                case R.id.ir_game_btn_previous_layout:
                    sendIrOrder("IR_KEY_PREVIOUS");
                    break;
                case R.id.ir_game_btn_forward_layout:
                    sendIrOrder("IR_KEY_SKIP_FORWARD");
                    break;
                case R.id.ir_game_btn_reverse_layout:
                    sendIrOrder("IR_KEY_SKIP_REVERSE");
                    break;
                case R.id.title_back:
                    // CLEAR_TOP brings the existing list activity forward and closes the
                    // activities above it instead of stacking a new copy; finish then closes this
                    // screen.
                    Intent intent = new Intent(IRTypeGameRemoteActivity.this, IRRemoteControlsListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back behaves like the title back button; returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(IRTypeGameRemoteActivity.this, IRRemoteControlsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 设备密码错误的对话框
     */
    private void devPwdErrDialog(final String macStr, String message, String title) {
        // Clears the pending flag before the dialog opens, so no reply is processed while the user
        // is typing.
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this, title, message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String name) {
                // A null name is treated as dismissal: nothing is sent or stored.
                if (name != null) {
                    mApplicationUtil.showLog(TAG, 2, "mac----" + macStr + "--列表中的----" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
                    // Sends the entered password as a CMPPWD command, whose reply comes back as
                    // message 143. The password is also kept on the in-memory device and written
                    // to DevcodeDb under its MAC.
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + name);
                    mDevInfo.DEV_PASSWD = name;
                    mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, name);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 震动和声音
     */
    private void btnVoiceOrShake() {
        // Gives a 35 ms vibration and plays the click at 0.15 volume on both channels, priority 0,
        // no loop, normal rate, each according to its setting.
        if (isShakeTrue) {
            VibratorUtil.Vibrate(IRTypeGameRemoteActivity.this, 35L); // 震动35ms
        }
        if (isVoiceTrue) {
            sp.play(music, (float) 0.15, (float) 0.15, 0, 0, 1);// 按钮点击效果
        }
    }

    /**
     * 动态注册广播
     */
    private void registerBroadcastReceiver() {
        // The null check makes repeated onResume calls register once; onStop sets the field back
        // to null after unregistering.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(IRTypeGameRemoteActivity.this);
            // Service类发送过来的更新UI数据的广播
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /**
     * Parses a raw reply, stores its parts in mRecvMessageHash and posts the matching code to
     * mHandler. A reply split by getInfosFromRecvData into exactly three parts must start with
     * "S"; the text of the third part before its first ':' names the reply type, compared against
     * "+" + orderHead + suffix. Parts ["S", mac, "+<head>IRS:ok"] post 147, and a "+<head>PWD"
     * head posts 142.
     */
    private void handlerRecvData(String nowRecvData, byte[] bytesData) {
        final String[] splitNowRecvData = mApplicationUtil.getInfosFromRecvData(nowRecvData);// 分割
        if (splitNowRecvData.length == 3) {
            if (splitNowRecvData[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + nowRecvData);
                mRecvMessageHash.put("hash_dev_mac", splitNowRecvData[1]);
                mRecvMessageHash.put("hash_dev_message", splitNowRecvData[2]);
                mRecvMessageHash.put("hash_dev_bytes_message", bytesData);
                // Only the head before the first ':' is used here; the full message stays in the
                // hash for the handler.
                final String[] splitRecvMessage = splitNowRecvData[2].split(":");
                if (splitRecvMessage[0].equals("+" + orderHead + "IRS")) {
                    // 发送红外命令的返回
                    mHandler.sendEmptyMessage(147);

                } else if (splitRecvMessage[0].equals("+" + orderHead + "PWD")) {
                    mHandler.sendEmptyMessage(142);
                } else if (splitRecvMessage[0].equals("+" + orderHead + "CMPPWD")) {
                    // 验证密码的返回
                    mHandler.sendEmptyMessage(143);

                } else if (splitRecvMessage[0].equals("+" + orderHead + "IRGET")) {
                    // 学习得到的码
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + splitRecvMessage[0]);
                    mHandler.sendEmptyMessage(148);

                } else if (splitRecvMessage[0].equals("+" + orderHead + "IRSTUDY")) {
                    mHandler.sendEmptyMessage(165);

                }
            } else {
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            // More than three parts occur when the message itself contains spaces. The message is
            // then retaken as everything after the second space, so "S mac +<head>IRGET:a b"
            // stores "+<head>IRGET:a b". The type is still read from the third part, and only the
            // learn replies IRGET and IRSTUDY are recognised.
            if (splitNowRecvData.length > 3 && splitNowRecvData[0].equals("S")) {
                //得到的信息是：resPonseState,MAC,信息（很多空格）
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
                mRecvMessageHash.put("hash_dev_mac", splitNowRecvData[1]);
                mRecvMessageHash.put("hash_dev_message", nowRecvData.split(" ", 3)[2]);
                mRecvMessageHash.put("hash_dev_bytes_message", bytesData);
                final String[] splitRecvMessage = splitNowRecvData[2].split(":");
                if (splitRecvMessage[0].equals("+" + orderHead + "IRGET")) {
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + splitRecvMessage[0]);
                    mHandler.sendEmptyMessage(148);

                } else if (splitRecvMessage[0].equals("+" + orderHead + "IRSTUDY")) {
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + splitRecvMessage[0]);
                    //学习：发送的命令的回复
                    mHandler.sendEmptyMessage(165);

                }
            }
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Errors from unregistering are caught and ignored; the field is set to null only when
        // unregistering succeeds.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delivered on the main thread, it hands the service's text and raw bytes to handlerRecvData,
     * which still defers the actual work to mHandler.
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String nowRecvStr = intent.getStringExtra("ServiceRecvData");
                byte[] bytesdata = intent.getByteArrayExtra("ServiceRecvBytesData");
                // Missing or empty text is ignored; the byte array may be null and is stored
                // unchanged.
                if (nowRecvStr != null && !nowRecvStr.equals("")) {
                    handlerRecvData(nowRecvStr, bytesdata);
                }
            }
        }
    }

    /**
     * 发送按键对应的红外码
     *
     * @param irBtnName
     */
    private void sendIrOrder(String irBtnName) {
        // Looks the key up in the list loaded in getRemoteBtnInfo; a key with no stored code gives
        // null and a toast instead of a send.
        final IRRemoteBtnInfo mIrRemoteBtnInfo = mApplicationUtil.getBtnInfo(irBtnName, mIrRemoteBtnInfos);
        if (mIrRemoteBtnInfo != null) {
            // Turns the indicator red before the command goes out.
            sendOrderStateImg();
            // Send type 0 carries the code as raw bytes beside the command text; any other type
            // embeds IR_BTN_CODE in the command as "AT+" + head + "IRS=" + codeType + "," + code.
            if (mIrRemoteBtnInfo.IR_BTN_SEND_TYPE == 0) {
                byte[] irBtnCodeData = mApplicationUtil.getBtnCodeBytes(irBtnName, mIrRemoteBtnInfos);
                mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS="
                                + mIrRemoteBtnInfo.IR_BTN_CODE_TYPE,
                        irBtnCodeData);
            } else {
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS="
                        + mIrRemoteBtnInfo.IR_BTN_CODE_TYPE + "," + mIrRemoteBtnInfo.IR_BTN_CODE);
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "按键= " + irBtnName + " =没有对应的码");
            mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
        }
    }


    /**
     * 长按发送学习的按钮信息名称
     *
     * @param irBtnName
     */
    private void learnIrOrderLongClick(String irBtnName) {
        // Opens the wait dialog and sets learn_btn_info before the IRGET=0 command goes out, so
        // the reply handled in case 148 or 165 stores the code under this key.
        showGetLearnDialog();
        learn_btn_info = irBtnName;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }


    /**
     * 弹出学习等待的对话框
     */
    private void showGetLearnDialog() {
        // The dialog ignores back and outside touches. It closes only through the cancel button, a
        // learn reply or the ten-second timer, and the cancel button and the timer also clear the
        // pending-send flag so a late reply is ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ir_wait_learn));
        View view = LayoutInflater.from(IRTypeGameRemoteActivity.this).inflate(R.layout.ir_learn_code_progress, null);
        ProgressBar pbProgress = (ProgressBar) view.findViewById(R.id.pb_update_progress);
        TextView progressNum = (TextView) view.findViewById(R.id.progress_num);
        progressNum.setText(getString(R.string.ir_learn_remind_info));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                get_code_dialog.cancel();
                get_code_timer.cancel();
                mApplicationUtil.setIsDevSendOrder(false);
            }
        });
        builder.setCancelable(false);
        get_code_dialog = builder.create();
        get_code_dialog.show();
        // A new timer per dialog, firing once after 1000 * 10 ms = 10 s.
        get_code_timer = new Timer();
        get_code_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If a learn reply already closed the dialog, the timeout does nothing.
                if (get_code_dialog.isShowing()) {
                    get_code_dialog.cancel();
                    get_code_timer.cancel();
                    mApplicationUtil.setIsDevSendOrder(false);
                }
            }
        }, 1000 * 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initUtils.
        mApplicationUtil.getActivityList().remove(this);
    }
}
