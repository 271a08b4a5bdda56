/*
 * Shows an IR remote layout that sends infrared codes through a networked module for each button,
 * and lets the user learn a new code for a button by long-pressing it. onCreate binds the views
 * and reads the feedback settings. onResume loads the current device and its stored button codes
 * from the shared ApplicationUtil and IRCodeDb, then registers the broadcast receiver. A press
 * looks up the button's code in mIrRemoteBtnInfos and sends an AT command. Module replies arrive
 * as broadcasts: handlerRecvData parses each one into mRecvMessageHash and posts a code to
 * mHandler, which acts on it on the main thread. ApplicationUtil's isDevSendOrder flag decides
 * whether a reply is consumed, and two timers reset the status light and close the learn dialog.
 */
package com.talrazo.hfsmart.onedev.ir.amp;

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

public class IRTypeAMPRemoteActivity extends Activity {

    /**
     * Prefix passed to every showLog call in this activity.
     */
    private String TAG = "zcm-zph-IRTypeAcRemote-";
    /*界面控件设置*/
    private Button ir_tv_btn_ok,ir_tv_ch_up,ir_tv_ch_down,ir_tv_voice_down,ir_tv_voice_up,
            ir_tv_btn_up,ir_tv_btn_down,ir_tv_btn_left,ir_tv_btn_right;//方向按钮
    private RelativeLayout ir_tv_btn_up_layout,ir_tv_btn_down_layout,ir_tv_btn_left_layout,ir_tv_btn_right_layout;//方向按钮
    private Button ir_tv_mute,ir_tv_av,ir_tv_power,ir_tv_btn_home,ir_tv_menu,ir_tv_back;
    private Button ir_tv_num1,ir_tv_num2,ir_tv_num3,ir_tv_num4,ir_tv_num5,
            ir_tv_num6,ir_tv_num7,ir_tv_num8,ir_tv_num9,ir_tv_num0;
    private TextView title_txt;
    private ApplicationUtil mApplicationUtil;//公共类
    private final static int SHOW_GET_LEARN_DIALOG = 0X01;
    /**
     * Started by showGetLearnDialog to close the learn dialog after 10 seconds; it is cancelled
     * early when a learn reply arrives or the user presses cancel.
     */
    private Timer get_code_timer;
    /**
     * The waiting dialog shown while a code is being learned; mHandler checks it for null because
     * no reply handler can assume a learn is in progress.
     */
    private Dialog get_code_dialog;
    private SharedPreferences mSetting;
    private Button title_back,title_menu;
    /*广播*/
    private IntentFilter mFilter;

    /**
     * Null means no receiver is registered; registerBroadcastReceiver and onStop both test this so
     * registration and unregistration stay paired across onResume/onStop.
     */
    private RecvDataBroadCast mReceiver = null;
    /**
     * Holds only the latest parsed reply under the keys hash_dev_mac, hash_dev_message and
     * hash_dev_bytes_message. handlerRecvData writes it and mHandler reads it later, so a second
     * broadcast arriving before the handler runs overwrites the first.
     */
    private HashMap<String,Object> mRecvMessageHash = new HashMap<String, Object>();
    private DevInfo mDevInfo;
    private DevcodeDb mDevcodeDb;//设备数据库
    private IRCodeDb mIrCodeDb;
    /**
     * Replaced as a whole in getRemoteBtnInfo with the database rows for the current remote, and
     * again with whatever getIRStudyCode or getIRGetCode returns after a learn.
     */
    private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;//遥控器码表
    private IRRemoteControlInfo mRemoteControlInfo;

    /**
     * Loaded in getSetUpAllStore; each one defaults to true when its preference key has never been
     * written.
     */
    private boolean isShakeTrue,isVoiceTrue,isUpdateAuto;//震动、声音、自动读取远程
    /**
     * Key name of the button being learned, such as IR_KEY_MENU. It must be set before the
     * module's reply arrives, because mHandler passes it on when storing the learned code.
     */
    private String learn_btn_info;
    /**
     * Set to the press time on ACTION_DOWN of a direction button.
     */
    private long longTime = 0;

    private boolean isSendOrderLong = true;
    private Timer sendOrderLongTimer = null;
    /**
     * View id that the 0X01 case of mHandler passes to setBtnEventUpView_Long. Its starting value
     * 0 matches none of the direction cases, so that call does nothing until the id is set.
     */
    private int longViewId = 0;
    /**
     * Posted whenever the status light should return to gray: on a matching reply, or when the 2.5
     * second timer in sendOrderStateImg fires.
     */
    private final static int SEND_ORDER_STATE_MESSAGE = 0X02;
    /*发送指令状态*/
    private Timer sendOrderStateTimer = null;

    /**
     * Set from the device type in getRemoteBtnInfo. handlerRecvData builds the expected reply
     * names from it, for example "+" + orderHead + "IRS".
     */
    private String orderHead = "";//指令头
    /**
     * Static, so every instance of this activity shares one pool of up to 10 system-stream sounds.
     * music holds the sample id that initUtils loads on each onCreate.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    private static int music;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Each reply case
     * first checks that the reply's MAC, normalised by getRealMAC, matches the current device. It
     * then clears isDevSendOrder, so a single request consumes at most one reply.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0xA5://学码返回
                    // Read when the message is handled, not when it was posted, so these values
                    // are those of the most recent broadcast.
                    String hfSmartLearnMessage = mRecvMessageHash.get("hash_dev_mac").toString();
                    String hfSmartLearnMessage_2 = mRecvMessageHash.get("hash_dev_message").toString();
                    if(hfSmartLearnMessage.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // Learn-by-study path: the raw reply text, the button key and the
                            // current list go to getIRStudyCode, and its return value becomes the
                            // new code list.
                            mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(hfSmartLearnMessage_2, learn_btn_info, mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
                        }
                        // Closing the dialog and cancelling its timer here ends the 10 second wait
                        // early. In this case it happens whenever the MAC matches, even if the
                        // flag was already clear.
                        if (get_code_dialog != null && get_code_dialog.isShowing()) {
                            get_code_dialog.cancel();
                            get_code_timer.cancel();
                        }
                    }
                    break;
                case 0x94://获取码返回
                    String dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String dev_message = mRecvMessageHash.get("hash_dev_message").toString();
                    // Only this path also passes the binary payload that the broadcast carried.
                    byte[] dev_bytes_message = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
                    if(dev_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(dev_bytes_message, dev_message, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
                            // Unlike the 0xA5 case, the dialog here closes only when the flag was
                            // set, so a reply the handler ignores leaves the dialog to its timer.
                            if (get_code_dialog != null && get_code_dialog.isShowing()) {
                                get_code_dialog.cancel();
                                get_code_timer.cancel();
                            }
                        }
                    }
                    break;

                case 0x93://控制发送
                    String dev_mac_2 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String dev_message_2 = mRecvMessageHash.get("hash_dev_message").toString();
                    if(dev_mac_2.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // Turns the status light gray at once instead of waiting for the 2.5
                            // second fallback in sendOrderStateImg.
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            mApplicationUtil.showLog(TAG,1,"接收到的信息为===="+dev_message_2);
                        }
                    }
                    break;

                case 0x8e://密码错误
                    String pwd_err_dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    mRecvMessageHash.get("hash_dev_message").toString();
                    if(pwd_err_dev_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            // A password-rejected reply opens the password dialog for this device
                            // so the user can enter a new one.
                            devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;

                case 0x8F://修改密码返回
                    String pwd_dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String pwd_dev_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if(pwd_dev_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            // The reply must contain a colon, because split(":")[1] throws
                            // ArrayIndexOutOfBoundsException without one. A value after the first
                            // colon of "1" or "2" counts as success, for example
                            // "+<head>CMPPWD:2"; any other value reopens the password dialog.
                            if(pwd_dev_message.split(":")[1].equals("1")||pwd_dev_message.split(":")[1].equals("2")){
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));//密码修改成功提示
                            }else {
                                devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;

                // 指令发送后设置其指令状态的图片
                case SEND_ORDER_STATE_MESSAGE:
                    // Gray means idle. sendOrderStateImg turns the light red when a code is sent.
                    title_menu.setBackgroundResource(R.drawable.circle_gray);
                    break;
                //长按发送指令
                case 0X01:
                    // Direction-button long-press path: starts learning for whichever direction
                    // button longViewId names.
                    setBtnEventUpView_Long(longViewId);
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_tv_view);
        // initUtils must run first: it sets mApplicationUtil, the databases, mSetting and mFilter,
        // which the later steps and onResume use.
        initUtils();
        initView();
        initTitle();
        // Feedback settings are read once per creation, so a change made elsewhere takes effect
        // only after the activity is recreated.
        getSetUpAllStore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device and codes are reloaded on every resume, so returning from another screen picks up
        // the current device position and the codes saved there. The receiver is registered here
        // and removed in onStop, so replies are handled only while this screen is visible.
        getRemoteBtnInfo();
        registerBroadcastReceiver();
    }

    private void initTitle(){
        /*---设置界面的头部状态栏---*/
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_txt = (TextView) findViewById(R.id.title_label);
        title_back.setOnClickListener(new OnBtnClickedListener());
        // title_menu serves as a send-status light: blank at first, red after a send, gray after a
        // reply or timeout.
        title_menu.setBackgroundResource(R.mipmap.none_bg);
        // Placeholder title; getRemoteBtnInfo replaces it with the remote's own name in onResume.
        title_txt.setText(getString(R.string.ir_amp_remote_title));
    }

    private void initUtils(){
        mApplicationUtil = (ApplicationUtil) getApplication();
        // Registers this activity in the application-wide list; onDestroy removes it again.
        mApplicationUtil.getActivityList().add(IRTypeAMPRemoteActivity.this);
        mIrCodeDb = new IRCodeDb(this);
        mDevcodeDb = new DevcodeDb(this);
        /*设置声音池*/
        music = sp.load(this, R.raw.switch_sound, 1);
        /*设置本应用程序的sharedPference设备*/
        mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        /* 初始化intentfilter */
        mFilter = new IntentFilter();
        // Only this action is listened for, and RecvDataBroadCast checks the action again before
        // parsing.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    /**
     * 指令发送后设置其指令状态的图片
     */
    private void sendOrderStateImg() {
        // Cancelling the previous timer restarts the window on each send. With presses at 0 s and
        // 2 s, the light stays red until 4.5 s rather than turning gray at 2.5 s.
        if(sendOrderStateTimer != null){
            sendOrderStateTimer.cancel();
            sendOrderStateTimer = null;
        }
        title_menu.setBackgroundResource(R.drawable.circle_red);
        if(sendOrderStateTimer == null){
            sendOrderStateTimer = new Timer();
            sendOrderStateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the colour change is posted to
                    // mHandler instead of touching the view here.
                    if(sendOrderStateTimer != null){
                        sendOrderStateTimer.cancel();
                        sendOrderStateTimer = null;
                        mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                    }

                }
            }, 2500);
        }
    }



    private void initView(){
        /*方向控制*/
        ir_tv_btn_up = (Button) findViewById(R.id.ir_tv_btn_up);//上
        ir_tv_btn_left = (Button) findViewById(R.id.ir_tv_btn_left);//左
        ir_tv_btn_right = (Button) findViewById(R.id.ir_tv_btn_right);//右
        ir_tv_btn_down = (Button) findViewById(R.id.ir_tv_btn_down);//下
        ir_tv_btn_ok = (Button) findViewById(R.id.ir_tv_btn_ok);//ok
        ir_tv_ch_up = (Button) findViewById(R.id.ir_tv_ch_up);//频道+
        ir_tv_ch_down = (Button) findViewById(R.id.ir_tv_ch_down);//频道-
        ir_tv_voice_down = (Button) findViewById(R.id.ir_tv_vol_down);//声音-
        ir_tv_voice_up = (Button) findViewById(R.id.ir_tv_vol_up);//声音+
        /*设置up\down\left\right按钮的Touch监听*/
        ir_tv_btn_up.setOnTouchListener(new OnBtnTouchDownListener());
        ir_tv_btn_down.setOnTouchListener(new OnBtnTouchDownListener());
        ir_tv_btn_left.setOnTouchListener(new OnBtnTouchDownListener());
        ir_tv_btn_right.setOnTouchListener(new OnBtnTouchDownListener());
        ir_tv_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_up_layout);//上
        ir_tv_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_down_layout);//下
        ir_tv_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_left_layout);//左
        ir_tv_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_right_layout);//右

       /*功能控制*/
        ir_tv_power = (Button) findViewById(R.id.ir_tv_power);//开关控制
        ir_tv_av = (Button) findViewById(R.id.ir_tv_av);//av输入
        ir_tv_mute = (Button) findViewById(R.id.ir_tv_mute);//静音
        ir_tv_back = (Button) findViewById(R.id.ir_tv_back);//返回
        ir_tv_menu = (Button) findViewById(R.id.ir_tv_btn_menu);//菜单
        ir_tv_btn_home = (Button) findViewById(R.id.ir_tv_btn_home);//home

       /*数字按钮*/
        ir_tv_num1 = (Button) findViewById(R.id.ir_tv_num1);//数字1
        ir_tv_num2 = (Button) findViewById(R.id.ir_tv_num2);//数字2
        ir_tv_num3 = (Button) findViewById(R.id.ir_tv_num3);//数字3
        ir_tv_num4 = (Button) findViewById(R.id.ir_tv_num4);//数字4
        ir_tv_num5 = (Button) findViewById(R.id.ir_tv_num5);//数字5
        ir_tv_num6 = (Button) findViewById(R.id.ir_tv_num6);//数字6
        ir_tv_num7 = (Button) findViewById(R.id.ir_tv_num7);//数字7
        ir_tv_num8 = (Button) findViewById(R.id.ir_tv_num8);//数字8
        ir_tv_num9 = (Button) findViewById(R.id.ir_tv_num9);//数字9
        ir_tv_num0 = (Button) findViewById(R.id.ir_tv_num0);//数字0

        // A short click sends the button's code. The long-click listeners below start learning for
        // the same keys instead.
        ir_tv_btn_home.setOnClickListener(new OnBtnClickedListener());
        ir_tv_menu.setOnClickListener(new OnBtnClickedListener());
        ir_tv_voice_up.setOnClickListener(new OnBtnClickedListener());
        ir_tv_voice_down.setOnClickListener(new OnBtnClickedListener());
        ir_tv_ch_down.setOnClickListener(new OnBtnClickedListener());
        ir_tv_ch_up.setOnClickListener(new OnBtnClickedListener());
        ir_tv_btn_ok.setOnClickListener(new OnBtnClickedListener());
        ir_tv_power.setOnClickListener(new OnBtnClickedListener());
        ir_tv_mute.setOnClickListener(new OnBtnClickedListener());
        ir_tv_av.setOnClickListener(new OnBtnClickedListener());
        ir_tv_back.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num1.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num2.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num3.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num4.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num5.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num6.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num7.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num8.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num9.setOnClickListener(new OnBtnClickedListener());
        ir_tv_num0.setOnClickListener(new OnBtnClickedListener());

        // Long press on any function or number key starts learning that key's code.
        ir_tv_btn_home.setOnLongClickListener(new LongClickBtn());
        ir_tv_menu.setOnLongClickListener(new LongClickBtn());
        ir_tv_voice_up.setOnLongClickListener(new LongClickBtn());
        ir_tv_voice_down.setOnLongClickListener(new LongClickBtn());
        ir_tv_ch_down.setOnLongClickListener(new LongClickBtn());
        ir_tv_ch_up.setOnLongClickListener(new LongClickBtn());
        ir_tv_btn_ok.setOnLongClickListener(new LongClickBtn());
        ir_tv_power.setOnLongClickListener(new LongClickBtn());
        ir_tv_mute.setOnLongClickListener(new LongClickBtn());
        ir_tv_av.setOnLongClickListener(new LongClickBtn());
        ir_tv_back.setOnLongClickListener(new LongClickBtn());
        ir_tv_num1.setOnLongClickListener(new LongClickBtn());
        ir_tv_num2.setOnLongClickListener(new LongClickBtn());
        ir_tv_num3.setOnLongClickListener(new LongClickBtn());
        ir_tv_num4.setOnLongClickListener(new LongClickBtn());
        ir_tv_num6.setOnLongClickListener(new LongClickBtn());
        ir_tv_num5.setOnLongClickListener(new LongClickBtn());
        ir_tv_num7.setOnLongClickListener(new LongClickBtn());
        ir_tv_num8.setOnLongClickListener(new LongClickBtn());
        ir_tv_num9.setOnLongClickListener(new LongClickBtn());
        ir_tv_num0.setOnLongClickListener(new LongClickBtn());
    }

    /*点击的监听*/
    class OnBtnClickedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Feedback runs before the switch, so the title back button also vibrates or clicks.
            btnVoiceOrShake();//设置声音或震动
            switch (v.getId()){
                /*菜单控制*/
                case R.id.ir_tv_btn_home://home
                    sendIrOrder("IR_KEY_HOME");
                    break;
                case R.id.title_back:
                    // CLEAR_TOP returns to the existing remote list instead of stacking a new
                    // copy; onKeyDown does the same for the hardware back key.
                    Intent intent = new Intent(IRTypeAMPRemoteActivity.this, IRRemoteControlsListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.ir_tv_ch_up://频道+
                    sendIrOrder("IR_KEY_CHANNEL_UP");
                    break;
                case R.id.ir_tv_ch_down://频道-
                    sendIrOrder("IR_KEY_CHANNEL_DOWN");
                    break;
                case R.id.ir_tv_vol_up://声音+
                    sendIrOrder("IR_KEY_VOLUME_UP");
                    break;
                case R.id.ir_tv_vol_down://声音-
                    sendIrOrder("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_tv_btn_menu://菜单
                    sendIrOrder("IR_KEY_MENU");
                    break;
                case R.id.ir_tv_btn_ok://ok
                    sendIrOrder("IR_KEY_OK");
                    break;
                case R.id.ir_tv_power://开机
                    sendIrOrder("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_tv_av://av
                    sendIrOrder("IR_KEY_TV_AV");
                    break;
                case R.id.ir_tv_mute://静音
                    sendIrOrder("IR_KEY_MUTING");
                    break;
                case R.id.ir_tv_back://返回
                    sendIrOrder("IR_KEY_RETURN");
                    break;
                case R.id.ir_tv_num1://数字1
                    sendIrOrder("IR_KEY_DIG_1");
                    break;
                case R.id.ir_tv_num2://数字2
                    sendIrOrder("IR_KEY_DIG_2");
                    break;
                case R.id.ir_tv_num3://数字3
                    sendIrOrder("IR_KEY_DIG_3");
                    break;
                case R.id.ir_tv_num4://数字4
                    sendIrOrder("IR_KEY_DIG_4");
                    break;
                case R.id.ir_tv_num5://数字5
                    sendIrOrder("IR_KEY_DIG_5");
                    break;
                case R.id.ir_tv_num6://数字6
                    sendIrOrder("IR_KEY_DIG_6");
                    break;
                case R.id.ir_tv_num7://数字7
                    sendIrOrder("IR_KEY_DIG_7");
                    break;
                case R.id.ir_tv_num8://数字8
                    sendIrOrder("IR_KEY_DIG_8");
                    break;
                case R.id.ir_tv_num9://数字9
                    sendIrOrder("IR_KEY_DIG_9");
                    break;
                case R.id.ir_tv_num0://数字0
                    sendIrOrder("IR_KEY_DIG_0");
                    break;
                default:
                    break;
            }
        }
    }

    /*方向按钮的触摸监听，按下时发送一次指令*/
    class OnBtnTouchDownListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                //按下
                case MotionEvent.ACTION_DOWN:
                    //设置震动或声音
                    btnVoiceOrShake();
                    // Records the press start time.
                    longTime = System.currentTimeMillis();
                    //设置按下的图片并发送指令
                    setBtnEventDownView(v.getId());
                    break;
                //松开
                case MotionEvent.ACTION_UP:
                    //恢复按钮图片
                    setBtnEventUpViewSend(v.getId());
                    break;
                //取消
                case MotionEvent.ACTION_CANCEL:
                    setBtnEventUpView(v.getId());
                    break;
            }
            // Returning false leaves the event to the button's default handling, so it still shows
            // its own pressed state.
            return false;
        }
    }

    /**
     * 长按事件的监听
     */
    class LongClickBtn implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long press as handled, so Android does not also fire the
            // click on release; a long press learns and does not send.
            switch (v.getId()){
                /*菜单控制*/
                case R.id.ir_tv_ch_up://频道+
                    learnIrOrderLongClick("IR_KEY_CHANNEL_UP");
                    break;
                case R.id.ir_tv_ch_down://频道-
                    learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");
                    break;
                case R.id.ir_tv_vol_up://声音+
                    learnIrOrderLongClick("IR_KEY_VOLUME_UP");
                    break;
                case R.id.ir_tv_vol_down://声音-
                    learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_tv_btn_menu://菜单
                    learnIrOrderLongClick("IR_KEY_MENU");
                    break;
                case R.id.ir_tv_power://开机
                    learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_tv_av://av
                    learnIrOrderLongClick("IR_KEY_TV_AV");
                    break;
                case R.id.ir_tv_mute://静音
                    learnIrOrderLongClick("IR_KEY_MUTING");
                    break;
                case R.id.ir_tv_back://返回
                    learnIrOrderLongClick("IR_KEY_RETURN");
                    break;
                case R.id.ir_tv_btn_home://home
                    learnIrOrderLongClick("IR_KEY_HOME");
                    break;
                case R.id.ir_tv_num1://数字1
                    learnIrOrderLongClick("IR_KEY_DIG_1");
                    break;
                case R.id.ir_tv_num2://数字2
                    learnIrOrderLongClick("IR_KEY_DIG_2");
                    break;
                case R.id.ir_tv_num3://数字3
                    learnIrOrderLongClick("IR_KEY_DIG_3");
                    break;
                case R.id.ir_tv_num4://数字4
                    learnIrOrderLongClick("IR_KEY_DIG_4");
                    break;
                case R.id.ir_tv_num5://数字5
                    learnIrOrderLongClick("IR_KEY_DIG_5");
                    break;
                case R.id.ir_tv_num6://数字6
                    learnIrOrderLongClick("IR_KEY_DIG_6");
                    break;
                case R.id.ir_tv_num7://数字7
                    learnIrOrderLongClick("IR_KEY_DIG_7");
                    break;
                case R.id.ir_tv_num8://数字8
                    learnIrOrderLongClick("IR_KEY_DIG_8");
                    break;
                case R.id.ir_tv_num9://数字9
                    learnIrOrderLongClick("IR_KEY_DIG_9");
                    break;
                case R.id.ir_tv_num0://数字0
                    learnIrOrderLongClick("IR_KEY_DIG_0");
                    break;
                case R.id.ir_tv_btn_ok://ok
                    learnIrOrderLongClick("IR_KEY_OK");
                    break;

            }
            return true;
        }
    }

    /**
     * Shows the waiting dialog and stores the key, then asks the module for its code with IRGET=0.
     * The module's IRGET reply reaches mHandler case 0x94, which calls getIRGetCode with
     * learn_btn_info and closes the dialog.
     */
    private void learnIrOrderLongClick(String ir_KEY){
        showGetLearnDialog();
        learn_btn_info = ir_KEY;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }

    /**
     * 方向控制按钮按下事件，设置按下图片并发送指令
     * @param keyId
     */
    private void setBtnEventDownView(int keyId) {
        // Swaps in the pressed image of the button's surrounding layout and sends the matching
        // cursor code. Ids other than the four direction buttons do nothing.
        switch (keyId) {
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
                sendIrOrder("IR_KEY_CURSOR_UP");
                break;
            case R.id.ir_tv_btn_down:
                ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
                sendIrOrder("IR_KEY_CURSOR_DOWN");
                break;
            case R.id.ir_tv_btn_left:
                ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
                sendIrOrder("IR_KEY_CURSOR_LEFT");
                break;

            case R.id.ir_tv_btn_right:
                ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
                sendIrOrder("IR_KEY_CURSOR_RIGHT");
                break;
        }
    }

    /**
     * 方向控制按钮弹起事件，停止发送
     * @param keyId
     */
    private void setBtnEventUpView_Long(int keyId) {
        // Puts back the normal image and starts learning for the direction key. It is reached only
        // through mHandler case 0X01 with longViewId.
        switch (keyId) {
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_UP");
                break;
            case R.id.ir_tv_btn_down:
                ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
                break;
            case R.id.ir_tv_btn_left:
                ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
                break;

            case R.id.ir_tv_btn_right:
                ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
                break;
        }
    }

    /**
     * 方向控制按钮弹起事件，停止发送
     * @param keyId
     */
    private void setBtnEventUpViewSend(int keyId) {
        // Only restores the normal image on ACTION_UP; the code was already sent on ACTION_DOWN.
        switch (keyId) {
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
            case R.id.ir_tv_btn_down:
                ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
            case R.id.ir_tv_btn_left:
                ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_tv_btn_right:
                ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
        }
    }

    /**
     * 方向控制按钮弹起事件，停止发送
     * @param keyId
     */
    private void setBtnEventUpView(int keyId) {
        // Same image reset used when the touch is cancelled, for example when the finger slides
        // away and a parent takes over the gesture.
        switch (keyId) {
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
            case R.id.ir_tv_btn_down:
                ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
            case R.id.ir_tv_btn_left:
                ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_tv_btn_right:
                ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
        }
    }

    /**
     * 物理按键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes to the remote list and is consumed; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键,返回到遥控器列表
            Intent intent = new Intent(IRTypeAMPRemoteActivity.this, IRRemoteControlsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设备修改密码错误弹出对话框
     *
     * @param messageInfo
     */
    private void devPwdErrDialog(String macStr, String messageInfo, String title_device) {
        // Clears the flag so no further reply is consumed while the user is typing a password.
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this, title_device, messageInfo, "PWD_ERR",
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(String pwd) {
                        // A null result or "exit" means the dialog was dismissed, and nothing is
                        // sent or stored.
                        if (pwd == null || pwd.equals("exit")) {
                        } else {
                            // Finds the device in the shared list by normalised MAC. A result of
                            // -1 means it is no longer listed, so the new password is neither sent
                            // nor saved.
                            int devListPosition = -1;
                            for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
                                if (mApplicationUtil.getRealMAC(macStr).equals(mApplicationUtil.getRealMAC(mApplicationUtil
                                        .getDevInfoList().get(i).getDevMAC()))) {
                                    devListPosition = i;
                                    break;
                                }
                            }
                            if (devListPosition != -1) {
                                // Sends CMPPWD with the new password. It then updates the
                                // in-memory device and the database at once, without waiting for
                                // the reply that mHandler case 0x8F handles. The command prefix
                                // comes from the current mDevInfo type, not from the matched
                                // entry's type.
                                mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(devListPosition),
                                        "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + pwd);
                                mApplicationUtil.getDevInfoList().get(devListPosition).setDevPasswd(pwd);
                                mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(devListPosition).getDevMAC(), pwd);
                            }
                        }
                    }
                });
        /* 显示对话框 */
        builder.create().show();
    }

    /*按键发送震动或音效*/
    private void btnVoiceOrShake(){
        // 35 ms vibration when key vibration is enabled.
        if (isShakeTrue) {
            VibratorUtil.Vibrate(IRTypeAMPRemoteActivity.this, 35);//震动
        }

        if (isVoiceTrue) {
            // Plays the loaded click at 0.15 volume on both channels, priority 0, no loop, normal
            // rate.
            sp.play(music, 0.15F, 0.15F, 0, 0, 1);//播放声音
        }
    }


    /**
     * 设置本应用程序的sharedPference设备
     */
    private void getSetUpAllStore() {
        // Guard so that reading works even if mSetting has not been set yet.
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        }
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);//按键震动
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);//按键声音
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO",true);//自动读取远程
        // commit writes POWER_IN_APP synchronously on the calling thread.
        mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Registers only once; mReceiver stays non-null until onStop unregisters it.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast((Context) IRTypeAMPRemoteActivity.this);
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /**
     *
     * @Description:广播里面收到的设备消息
     * @param recvData
     * @param bytes
     */
    private void handlerRecvData(String recvData, byte[] bytes) {
        // A normal reply has three space-separated parts, "S <mac> <message>", for example "S m1
        // +<head>IRS:ok". The message's first colon-separated token names the command.
        int deviceMessageSize = 3;
        String[] infosFromRecvData = mApplicationUtil.getInfosFromRecvData(recvData);//以空格为单位分割
        if(infosFromRecvData.length == deviceMessageSize){
            if (infosFromRecvData[0].equals("S")) {
                mApplicationUtil.showLog(TAG,1,"接收到模块的信息recvData=" + recvData);
                mRecvMessageHash.put("hash_dev_mac", infosFromRecvData[1]);//设备MAC
                mRecvMessageHash.put("hash_dev_message", infosFromRecvData[2]);//设备信息
                mRecvMessageHash.put("hash_dev_bytes_message", bytes);//发送的码
                /*获取设备发送的信息*/
                String[] devSendInfos = infosFromRecvData[2].split(":");
                //发送码成功
                if (devSendInfos[0].equals("+" + orderHead + "IRS")) {
                    mHandler.sendEmptyMessage(0x93);
                }
                //密码错误
                else if (devSendInfos[0].equals("+" + orderHead + "PWD")) {
                    mHandler.sendEmptyMessage(0x8e);
                }
                //修改密码
                else if (devSendInfos[0].equals("+" + orderHead + "CMPPWD")) {
                    mHandler.sendEmptyMessage(0x8f);
                }
                //获取得到学的码
                else if (devSendInfos[0].equals("+" + orderHead + "IRGET")) {
                    mApplicationUtil.showLog(TAG,1,"得到的信息为--IRGET111--"+devSendInfos[0]);
                    mHandler.sendEmptyMessage(0x94);
                }
                //学码
                else if (devSendInfos[0].equals("+" + orderHead + "IRSTUDY")) {
                    mHandler.sendEmptyMessage(0xA5);
                }
            } else {
                 mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        }else{
            // More than three parts means the message itself contains spaces. split(" ", 3) keeps
            // everything after the second space as one string, so "S m1 +<head>IRGET:a b" stores
            // "+<head>IRGET:a b". The command name still comes from the third part, and only IRGET
            // and IRSTUDY are recognised here.
            if (infosFromRecvData.length > deviceMessageSize && infosFromRecvData[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
                mRecvMessageHash.put("hash_dev_mac", infosFromRecvData[1]);//设备MAC
                String[] split = recvData.split(" ",deviceMessageSize);
                mRecvMessageHash.put("hash_dev_message", split[2]);//设备信息
                mRecvMessageHash.put("hash_dev_bytes_message", bytes);//发送的码
                /*获取设备发送的信息*/
                String[] devSendInfos = infosFromRecvData[2].split(":");
                //获取得到学的码
                if (devSendInfos[0].equals("+" + orderHead + "IRGET")) {
                    mApplicationUtil.showLog(TAG,1,"得到的信息为--PSIRGET-222-"+devSendInfos[0]);
                    mHandler.sendEmptyMessage(0x94);
                }
                //学码
                else if (devSendInfos[0].equals("+" + orderHead + "IRSTUDY")) {
                    mApplicationUtil.showLog(TAG,1,"得到的信息为-IRSTUDY--"+devSendInfos[0]);
                    mHandler.sendEmptyMessage(0xA5);
                }
            }
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    /**
     * 广播接收方法
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores other actions. A missing or empty ServiceRecvData string is skipped, while a
            // missing byte array is passed on as null.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvData = intent.getStringExtra("ServiceRecvData");//收到的数据
                byte[] bytes = intent.getByteArrayExtra("ServiceRecvBytesData");//字节数据
                if (recvData != null && !recvData.equals("")) {
                    handlerRecvData(recvData,bytes);
                }
            }
        }

    }

    private void getRemoteBtnInfo(){
        // The device is picked by the index stored in ApplicationUtil, so that index must point
        // into the current device list before this screen resumes.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);//指令头
        mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
        mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
        title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
        // The empty list created above is replaced here by the stored codes for this remote's
        // IR_ID.
        mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
    }

    /**
     * 发送Send指令
     * @param ir_button      按键编号
     */
    private void sendIrOrder(String ir_button){
        // getBtnInfo looks the key up in the loaded list. A null result means no code is stored
        // for that button, so nothing is sent and a toast explains why.
        IRRemoteBtnInfo mIRRemoteBtnInfo = mApplicationUtil
                .getBtnInfo(ir_button, mIrRemoteBtnInfos);
        if (mIRRemoteBtnInfo != null) {
            // The status light turns red only when a code is actually sent.
            sendOrderStateImg();
            // A send type of 0 sends the code as separate bytes with an "IRS=<codeType>" command
            // through sendOrder_AP_OR_STA_IR. Any other type sends it inline as text, as in
            // "AT+<head>IRS=<codeType>,<code>".
            if (mIRRemoteBtnInfo.IR_BTN_SEND_TYPE == 0) {
                byte[] irCodeBytes = mApplicationUtil.getBtnCodeBytes(ir_button, mIrRemoteBtnInfos);
                mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo,
                        "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" +
                                mIRRemoteBtnInfo.IR_BTN_CODE_TYPE, irCodeBytes);
            }else {
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
                        + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS="
                        + mIRRemoteBtnInfo.IR_BTN_CODE_TYPE + "," + mIRRemoteBtnInfo.IR_BTN_CODE);
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "按键= " + ir_button + " =没有对应的码");
            mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 销毁接收广播
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }

        }
    }

    /**
     * Builds a non-cancelable waiting dialog, so the back key cannot dismiss it. It closes only
     * through its cancel button, the 10 second timer, or a learn reply in mHandler.
     */
    private void showGetLearnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ir_wait_learn));
        View view = LayoutInflater.from(this).inflate(
                R.layout.ir_learn_code_progress, null);
        ProgressBar pb_progress = (ProgressBar) view
                .findViewById(R.id.pb_update_progress);
        TextView progress_num = (TextView) view.findViewById(R.id.progress_num);
        progress_num.setText(getString(R.string.ir_learn_remind_info));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.ir_learn_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the flag makes mHandler ignore a reply that arrives after the
                        // user gave up.
                        get_code_dialog.cancel();
                        get_code_timer.cancel();
                        mApplicationUtil.setIsDevSendOrder(false);
                    }
                });
        builder.setCancelable(false);

        get_code_dialog = builder.create();

        get_code_dialog.show();

        // Each call creates a new timer and overwrites get_code_timer.
        get_code_timer = new Timer();
        get_code_timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // If the dialog is still open after 10000 ms, it is closed and the flag cleared,
                // so a late reply is not consumed.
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
        // Pairs with the add in initUtils, so the shared activity list does not keep finished
        // instances.
        mApplicationUtil.getActivityList().remove(IRTypeAMPRemoteActivity.this);//移除Activty栈

    }

}
