/*
 * Shows a DVD-style infrared remote for the device currently selected in the application's device
 * list, and turns key presses into AT-style text commands sent through the shared ApplicationUtil.
 * A tap looks up the stored code for a key name and sends it. A long press instead asks the device
 * to capture a new code for that key and shows a waiting dialog for up to ten seconds. Device
 * replies arrive as broadcasts, handlerRecvData parses them into mRecvMessageHash and a numeric
 * message, and mHandler acts on them on the main thread. Replies are acted on only while
 * ApplicationUtil's send-order flag is set, and each handler case that acts on a reply clears it.
 */
package com.talrazo.hfsmart.onedev.ir.dvd;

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
 * DVD操作界面
 */
public class IRTypeDVDRemoteActivity extends Activity{
    /** 标题样式控件*/
    private Button title_back,title_menu;
    private TextView title_txt;

    /** Item控件*/
    private Button ir_dvd_takeout,ir_dvd_mute,ir_dvd_power,ir_dvd_back,ir_dvd_num1,ir_dvd_num2,ir_dvd_num3,ir_dvd_num4,ir_dvd_num5,ir_dvd_num6,ir_dvd_num7,ir_dvd_num8,ir_dvd_num9,ir_dvd_num0,ir_dvd_btn_up,ir_dvd_btn_left,ir_dvd_btn_right,ir_dvd_btn_down,ir_dvd_btn_ok,ir_dvd_vol_up,ir_dvd_vol_down,ir_dvd_ch_up,ir_dvd_ch_down,ir_dvd_btn_play,ir_dvd_btn_pause,ir_dvd_btn_menu,ir_dvd_btn_play_pause,ir_dvd_btn_stop,ir_dvd_btn_home;
    private RelativeLayout ir_dvd_btn_up_layout,ir_dvd_btn_left_layout,ir_dvd_btn_right_layout,ir_dvd_btn_down_layout,ir_dvd_btn_forward_layout,ir_dvd_btn_reverse_layout,ir_dvd_btn_previous_layout,ir_dvd_btn_next_layout ;

    /**
     * Handler message code: its case restores the normal image of the cursor key whose id is in
     * longViewId and then starts learning for that key.
     */
    private static final int SHOW_GET_LEARN_DIALOG = 1;//显示学习码对话框

    /**
     * Log tag passed to every showLog call in this class.
     */
    private String TAG = "zcm-zph-IRTypeAcRemote-";
    private ApplicationUtil mApplicationUtil;
    private RecvDataBroadCast mReceiver = null;
    private IntentFilter mFilter;// 注册广播
    /**
     * Hand-off between the broadcast receiver and mHandler. handlerRecvData writes the sender MAC,
     * the message text and the raw bytes under three keys, and the handler case reads them back
     * when the posted message runs. Only the latest reply is held.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    /**
     * 按键震动、声音及自动更新设置
     */
    private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
    private DevInfo mDevInfo;
    private IRCodeDb mIrCodeDb;
    private DevcodeDb mDevcodeDb;
    private IRRemoteControlInfo mRemoteControlInfo;
    private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;

    /**
     * Static, so every instance of this screen shares the one pool: at most 10 streams at a time,
     * played on the system audio stream.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//设置声音
    /**
     * Sound id returned by sp.load in initUtils and reloaded on each onCreate; btnVoiceOrShake
     * plays it.
     */
    private static int music;
    /**
     * Time of the last ACTION_DOWN on a cursor key, stored by OnBtnTouchListener.
     */
    private long longTime =0;

    private boolean isSendOrderLong = true;
    private Timer sendOrderLongTimer = null;//长按按钮控制定时器
    /**
     * View id read by the SHOW_GET_LEARN_DIALOG case and passed to setBtnEventUpView_Long. That
     * method reacts only to the four cursor-key ids.
     */
    private int longViewId =0;
    /**
     * Timer that sets the title indicator back to gray 2.5 seconds after a send; sendOrderStateImg
     * replaces it on each new send.
     */
    private Timer sendOrderStateTimer = null;
    private static final int SEND_ORDER_STATE_MESSAGE = 2;
    /**
     * Learning wait dialog; showGetLearnDialog creates it together with get_code_timer, and a
     * matching learn reply, the Cancel button or the timeout closes it.
     */
    private Dialog get_code_dialog;
    private Timer get_code_timer;
    /**
     * Key name being learned, set by learnIrOrderLongClick. The reply cases pass it to
     * getIRStudyCode or getIRGetCode so the captured code is tied to that key.
     */
    private String learn_btn_info;
    /**
     * Command prefix for the current device type, fetched in getRemoteBtnInfo. handlerRecvData
     * compares reply headers against "+" plus this prefix plus a command name, so with prefix P an
     * IR send reply must begin "+PIRS".
     */
    private String orderHead = "";

    /**
     * Runs on the main thread. Each reply case first compares the MAC stored in mRecvMessageHash
     * with the real MAC of mDevInfo, so replies from other devices are ignored. Most cases then
     * act only while isDevSendOrder is true, and they clear it so one reply is consumed once.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String mac_address = "";
            String recv_data = "";
            byte[] recv_bytes = null;
            switch (msg.what) {
                // Turns the title indicator gray. The state timer posts this code, and so do the
                // reply cases for IRS, PWD and CMPPWD.
                case SEND_ORDER_STATE_MESSAGE:
                    title_menu.setBackgroundResource(R.drawable.circle_gray);
                    break;
                case SHOW_GET_LEARN_DIALOG:
                    setBtnEventUpView_Long(longViewId);
                    break;
                // IRSTUDY reply: getIRStudyCode receives the reply text and the key name being
                // learned and returns the button list, which replaces mIrRemoteBtnInfos so later
                // taps can send the new code.
                case 165:
                    mac_address = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_data =  mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac_address.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if(mApplicationUtil.isDevSendOrder()){//判断是否正在发送获取学习码指令
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(recv_data,learn_btn_info,mRemoteControlInfo,mIrRemoteBtnInfos,mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22=="+mIrRemoteBtnInfos.size());
                        }
                        // Unlike the IRGET case, this closes the waiting dialog whenever the MAC
                        // matches, even if the send flag was already cleared. The timer is
                        // cancelled with it so the timeout task cannot run later.
                        if(get_code_dialog != null && get_code_dialog.isShowing()){
                            get_code_dialog.cancel();
                            get_code_timer.cancel();
                        }
                    }
                    break;
                // IRGET reply: getIRGetCode gets both the raw bytes and the text. The dialog is
                // closed only inside the flag check, so a reply that comes after a timeout or a
                // cancel leaves everything unchanged.
                case 148:
                    mac_address = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_data =  mRecvMessageHash.get("hash_dev_message").toString();
                    recv_bytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
                    if(mac_address.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if(mApplicationUtil.isDevSendOrder()){//判断是否正在发送获取学习码指令
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(recv_bytes,recv_data,mRemoteControlInfo,learn_btn_info,mIrRemoteBtnInfos,mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
                            if(get_code_dialog != null && get_code_dialog.isShowing()){
                                get_code_dialog.cancel();
                                get_code_timer.cancel();
                            }
                        }
                    }
                    break;
                // IRS reply to a sent key: the reply is only logged, and the indicator turns gray
                // through a posted message rather than directly.
                case 147:
                    mac_address = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_data =  mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac_address.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if(mApplicationUtil.isDevSendOrder()){
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            mApplicationUtil.showLog(TAG, 1, "接收到的信息为===="+recv_data);
                        }
                    }
                    break;
                // PWD reply: the device refused the command, so the password dialog opens for this
                // device.
                case 142:
                    // CMPPWD reply: the value is the text after the first ':', so "+PCMPPWD:1"
                    // splits to ["+PCMPPWD","1"] and shows the correct-password toast. A "2" does
                    // the same, and any other value reopens the password dialog. The message must
                    // contain a ':'.
                    mac_address = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_data =  mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac_address.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if(mApplicationUtil.isDevSendOrder()){
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;
                case 143:
                    mac_address = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_data =  mRecvMessageHash.get("hash_dev_message").toString();
                    if(mac_address.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
                        if(mApplicationUtil.isDevSendOrder()){
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            if(recv_data.split(":")[1].equals("1")||recv_data.split(":")[1].equals("2")){
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            }else {
                                devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initUtils sets mApplicationUtil and mFilter before the views are wired.
        // The device data is loaded later, in onResume, after title_txt exists.
        setContentView(R.layout.ir_dvd_view);
        initUtils();
        initView();
        initTitle();
        getSetUpAllStore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the device, the prefix and the button codes on every resume, so codes learned or
        // changed on other screens are picked up. The receiver registered here is removed in
        // onStop.
        getRemoteBtnInfo();
        registerBroadcastReceiver();//动态注册广播
    }

    //初始化标题
    private void initTitle() {
        // title_menu serves only as the send indicator here: it starts with none_bg, turns red
        // during a send and turns gray afterwards. It gets no click listener.
        title_back= (Button) findViewById(R.id.title_back);
        title_menu= (Button) findViewById(R.id.title_menu);
        title_txt = (TextView) findViewById(R.id.title_label);
        title_back.setOnClickListener(new OnBtnClickedListener());
        title_menu.setBackgroundResource(R.mipmap.none_bg);
    }

    //初始化工具类
    private void initUtils(){
        // The cast needs the application class to be ApplicationUtil. The activity joins the
        // shared activity list here and leaves it in onDestroy.
        mApplicationUtil = (ApplicationUtil) this.getApplication();
        mApplicationUtil.getActivityList().add(IRTypeDVDRemoteActivity.this);
        mIrCodeDb = new IRCodeDb(this);
        mDevcodeDb=new DevcodeDb(this);
        music = sp.load(this, R.raw.switch_sound, 1);
        // Assigning mSetting here means the null check in getSetUpAllStore normally finds it
        // already set.
        mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
        mFilter = new IntentFilter();
        // Only broadcasts with this action reach RecvDataBroadCast.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    //初始化按键控件
    private void initView() {
        ir_dvd_takeout= (Button) findViewById(R.id.ir_dvd_takeout);
        ir_dvd_mute= (Button) findViewById(R.id.ir_dvd_mute);
        ir_dvd_power= (Button) findViewById(R.id.ir_dvd_power);
        ir_dvd_back= (Button) findViewById(R.id.ir_dvd_back);
        ir_dvd_num1= (Button) findViewById(R.id.ir_dvd_num1);
        ir_dvd_num2= (Button) findViewById(R.id.ir_dvd_num2);
        ir_dvd_num3= (Button) findViewById(R.id.ir_dvd_num3);
        ir_dvd_num4= (Button) findViewById(R.id.ir_dvd_num4);
        ir_dvd_num5= (Button) findViewById(R.id.ir_dvd_num5);
        ir_dvd_num6= (Button) findViewById(R.id.ir_dvd_num6);
        ir_dvd_num7= (Button) findViewById(R.id.ir_dvd_num7);
        ir_dvd_num8= (Button) findViewById(R.id.ir_dvd_num8);
        ir_dvd_num9= (Button) findViewById(R.id.ir_dvd_num9);
        ir_dvd_num0= (Button) findViewById(R.id.ir_dvd_num0);
        ir_dvd_btn_up= (Button) findViewById(R.id.ir_dvd_btn_up);
        ir_dvd_btn_left= (Button) findViewById(R.id.ir_dvd_btn_left);
        ir_dvd_btn_right= (Button) findViewById(R.id.ir_dvd_btn_right);
        ir_dvd_btn_down= (Button) findViewById(R.id.ir_dvd_btn_down);
        ir_dvd_btn_ok= (Button) findViewById(R.id.ir_dvd_btn_ok);
        ir_dvd_btn_up_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_up_layout);
        ir_dvd_btn_left_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_left_layout);
        ir_dvd_btn_right_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_right_layout);
        ir_dvd_btn_down_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_down_layout);
        ir_dvd_vol_up= (Button) findViewById(R.id.ir_dvd_vol_up);
        ir_dvd_vol_down= (Button) findViewById(R.id.ir_dvd_vol_down);
        ir_dvd_ch_up= (Button) findViewById(R.id.ir_dvd_ch_up);
        ir_dvd_ch_down= (Button) findViewById(R.id.ir_dvd_ch_down);
        ir_dvd_btn_play= (Button) findViewById(R.id.ir_dvd_btn_play);
        ir_dvd_btn_pause= (Button) findViewById(R.id.ir_dvd_btn_pause);
        ir_dvd_btn_menu= (Button) findViewById(R.id.ir_dvd_btn_menu);
        ir_dvd_btn_play_pause= (Button) findViewById(R.id.ir_dvd_btn_play_pause);
        ir_dvd_btn_stop= (Button) findViewById(R.id.ir_dvd_btn_stop);
        ir_dvd_btn_home= (Button) findViewById(R.id.ir_dvd_btn_home);
        ir_dvd_btn_forward_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_forward_layout);
        ir_dvd_btn_reverse_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_reverse_layout);
        ir_dvd_btn_previous_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_previous_layout);
        ir_dvd_btn_next_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_next_layout);

        // A tap sends the stored code for the key. The four cursor keys are left out because they
        // send from their touch listener.
        ir_dvd_takeout.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_mute.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_power.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_back.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num1.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num2.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num3.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num4.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num5.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num6.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num7.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num8.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num9.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_num0.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_ok.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_vol_up.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_vol_down.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_ch_up.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_ch_down.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_play.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_pause.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_menu.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_play_pause.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_stop.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_home.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_forward_layout.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_reverse_layout.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_previous_layout.setOnClickListener(new OnBtnClickedListener());
        ir_dvd_btn_next_layout.setOnClickListener(new OnBtnClickedListener());

        // Only the cursor keys get touch handling. They send on ACTION_DOWN and get no click or
        // long-click listener, so long-press learning never starts from them here.
        ir_dvd_btn_up.setOnTouchListener(new OnBtnTouchListener());
        ir_dvd_btn_down.setOnTouchListener(new OnBtnTouchListener());
        ir_dvd_btn_left.setOnTouchListener(new OnBtnTouchListener());
        ir_dvd_btn_right.setOnTouchListener(new OnBtnTouchListener());

        // A long press starts learning for the key instead of sending. onLongClick returns true,
        // so the tap that ends the long press does not also send.
        ir_dvd_takeout.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_mute.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_power.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_back.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num1.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num2.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num3.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num4.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num5.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num6.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num7.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num8.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num9.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_num0.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_ok.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_vol_up.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_vol_down.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_ch_up.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_ch_down.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_play.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_pause.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_menu.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_play_pause.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_stop.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_home.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_forward_layout.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_reverse_layout.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_previous_layout.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_dvd_btn_next_layout.setOnLongClickListener(new OnBtnLongClickedListener());
    }

    /**
     * 显示指令发送状态，2.5秒后恢复
     */
    private void sendOrderStateImg() {
        // Cancels any earlier timer so rapid sends keep the indicator red. Each send restarts the
        // 2.5 s wait, so sends at 0 s and 2.0 s turn it gray at 4.5 s.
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
                    if(sendOrderStateTimer!=null){
                        sendOrderStateTimer.cancel();
                        sendOrderStateTimer = null;
                        mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                    }
                }
            },2500);
        }
    }

    private SharedPreferences mSetting;
    //获得配置文件的信息
    private void getSetUpAllStore() {
        // Falls back to loading the preferences if this runs before initUtils has set mSetting.
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
        }
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
        // Writes POWER_IN_APP = true on every create; commit writes synchronously.
        mSetting.edit().putBoolean("POWER_IN_APP",true).commit();
    }

    //获得红外遥控的对应按钮信息
    private void getRemoteBtnInfo() {
        // The device is the entry at getDevListPosition in the shared list, and the reply prefix
        // depends on its DEV_TYPE.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
        mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
        mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
        title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
        // Replaces the list with the database rows for this remote's IR_ID. The names gathered
        // below decide whether the combined play/pause key appears.
        mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
        ArrayList<String> data_name = new ArrayList<String>();
        for(int i=0;i<mIrRemoteBtnInfos.size();i++){
            data_name.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
        }
        // The play/pause key is shown only when a code named IR_KEY_PLAY_PAUSE exists. With no
        // stored codes at all, its visibility stays as before.
        if(data_name.size()!=0){
            if (data_name.contains("IR_KEY_PLAY_PAUSE")) {
                ir_dvd_btn_play_pause.setVisibility(View.VISIBLE);
            }else {
                ir_dvd_btn_play_pause.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Used on ACTION_CANCEL: it restores the normal image of the cursor key without sending
     * anything. Ids other than the four cursor keys are ignored.
     */
    private void setBtnEventUpView(int click_id) {
        switch (click_id) {
            case R.id.ir_dvd_btn_down:
                ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
            case R.id.ir_dvd_btn_left:
                ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_dvd_btn_right:
                ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
            case R.id.ir_dvd_btn_up:
                ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
        }
    }

    /**
     * Sends at the moment of the press: the pressed image appears and the cursor key's code goes
     * out at once. Ids other than the four cursor keys do nothing.
     */
    private void setBtnEventDownView(int click_id) {
        switch (click_id) {
            case R.id.ir_dvd_btn_down:
                ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
                sendIrOrder("IR_KEY_CURSOR_DOWN");
                break;
            case R.id.ir_dvd_btn_left:
                ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
                sendIrOrder("IR_KEY_CURSOR_LEFT");
                break;
            case R.id.ir_dvd_btn_right:
                ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
                sendIrOrder("IR_KEY_CURSOR_RIGHT");
                break;
            case R.id.ir_dvd_btn_up:
                ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
                sendIrOrder("IR_KEY_CURSOR_UP");
                break;
        }
    }

    /**
     * Restores the normal image and starts learning the cursor key's code. It is reached only
     * through the SHOW_GET_LEARN_DIALOG handler case.
     */
    private void setBtnEventUpView_Long(int click_id) {
        switch (click_id) {
            case R.id.ir_dvd_btn_down:
                ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
                break;
            case R.id.ir_dvd_btn_left:
                ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
                break;
            case R.id.ir_dvd_btn_right:
                ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
                break;
            case R.id.ir_dvd_btn_up:
                ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_UP");
                break;
        }
    }


    /**
     * Called on ACTION_UP. It only restores the image, because the code was already sent on
     * ACTION_DOWN.
     */
    private void setBtnEventUpViewSend(int click_id) {
        switch (click_id) {
            case R.id.ir_dvd_btn_down:
                ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
            case R.id.ir_dvd_btn_left:
                ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_dvd_btn_right:
                ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
            case R.id.ir_dvd_btn_up:
                ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
        }
    }

    //返回键回到遥控列表，home键退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the remote list. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an
        // existing list instance instead of stacking a new one.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(this, IRRemoteControlsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }else if(KeyEvent.KEYCODE_HOME==keyCode){//home键
            // Ends the whole process, not just this screen.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void devPwdErrDialog(final String macStr, String dev_message, String title) {
        // The flag is cleared before the dialog opens, so replies that arrive while the user types
        // are not acted on by the flag-checked cases.
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder dialog = new EditTextPwdDialog.Builder(this,title,dev_message,"PWD_ERR",
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(String pwdStr) {
                        // Only a non-null password goes on. It is sent as a CMPPWD command, stored
                        // on mDevInfo and saved to the database under the device MAC, and the
                        // device's answer comes back as handler case 143.
                        if(pwdStr!=null){//校验密码
                            mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD=" + pwdStr);
                            mDevInfo.DEV_PASSWD = pwdStr;
                            mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, pwdStr);
                        }
                    }
                });
        dialog.create().show();
    }


    /**
     * Feedback for cursor key presses: a 35 ms vibration and the click sound at volume 0.15 on
     * both channels, with no loop and normal rate.
     */
    private  void btnVoiceOrShake(){
        if(isShakeTrue){
            VibratorUtil.Vibrate(IRTypeDVDRemoteActivity.this, 35);
        }
        if(isVoiceTrue){
            sp.play(music, 0.15f, 0.15f, 0, 0, 1);
        }
    }

    //动态注册广播
    private void registerBroadcastReceiver() {
        // The null guard stops a second registration, because onResume can run again without
        // onStop in between. On Android 13 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if(mReceiver == null){
            mReceiver = new RecvDataBroadCast(IRTypeDVDRemoteActivity.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mFilter);
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    //广播接收数据
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast is processed only if its text extra is non-empty; the byte array may be
            // null and is passed on unchanged.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recv_data = intent.getStringExtra("ServiceRecvData");
                byte[] recv_bytes = intent.getByteArrayExtra("ServiceRecvBytesData");
                if (recv_data != null && !recv_data.equals("")) {
                    handlerRecvData(recv_data,recv_bytes);
                }
            }
        }
    }

    /**
     * Parses a device report into parts: "S", the device MAC and the message. The message header
     * is the text before its first ':', and it selects the handler code: IRS 147, PWD 142, CMPPWD
     * 143, IRGET 148, IRSTUDY 165.
     */
    private void handlerRecvData(String recvData,byte[] recv_bytes) {
        String[] strs = mApplicationUtil.getInfosFromRecvData(recvData);
        // With exactly three parts, any of the five headers is accepted. A first part other than
        // "S" is only logged.
        if (strs.length == 3) {
            if (strs[0].equals("S")) {
                mApplicationUtil.showLog(TAG,1,"接收到模块的信息recvData="+recvData);
                mRecvMessageHash.put("hash_dev_mac", strs[1]);
                mRecvMessageHash.put("hash_dev_message",strs[2]);
                mRecvMessageHash.put("hash_dev_bytes_message",recv_bytes);
                String[] recv_msg = strs[2].split(":");
                if(recv_msg[0].equals("+"+orderHead+"IRS")){
                    mHandler.sendEmptyMessage(147);
                }else if(recv_msg[0].equals("+"+orderHead+"PWD")){
                    mHandler.sendEmptyMessage(142);
                }else if(recv_msg[0].equals("+"+orderHead+"CMPPWD")){
                    mHandler.sendEmptyMessage(143);
                }else if(recv_msg[0].equals("+"+orderHead+"IRGET")){
                    mApplicationUtil.showLog(TAG,1,"得到的信息为--IRGET111--"+recv_msg[0]);
                    mHandler.sendEmptyMessage(148);
                }else if(recv_msg[0].equals("+"+orderHead+"IRSTUDY")){
                    mHandler.sendEmptyMessage(165);
                }
            } else {
                mApplicationUtil.showLog(TAG,2,"接收到的模块信息不是S开头的");
            }
        } else{
            // With more than three parts, the message is taken again from recvData as everything
            // after its second space. So "S mac +PIRGET:a b" gives "+PIRGET:a b". Only IRGET and
            // IRSTUDY are routed in this branch.
            if(strs.length>3){
                if (strs[0].equals("S")) {
                    mApplicationUtil.showLog(TAG,2,"接收到的模块信息不是三段空格分割");
                    mRecvMessageHash.put("hash_dev_mac", strs[1]);
                    String subString = recvData.split(" ",3)[2];
                    mRecvMessageHash.put("hash_dev_message",subString);
                    mRecvMessageHash.put("hash_dev_bytes_message",recv_bytes);
                    String[] recv_msg = strs[2].split(":");
                    if(recv_msg[0].equals("+"+orderHead+"IRGET")){
                        mApplicationUtil.showLog(TAG,1,"得到的信息为--PSIRGET-222-"+recv_msg[0]);
                        mHandler.sendEmptyMessage(148);
                    }else if(recv_msg[0].equals("+"+orderHead+"IRSTUDY")){
                        mApplicationUtil.showLog(TAG,1,"得到的信息为-IRSTUDY--"+recv_msg[0]);
                        mHandler.sendEmptyMessage(165);
                    }
                }
            }
            // With fewer than three parts, nothing is stored or posted and the reply is only
            // logged.
            mApplicationUtil.showLog(TAG,2,"接收到的模块信息不是三段空格分割");
        }
    }

    /**
     * 发送按键对应的红外码
     * @param btn_name
     */
    private void sendIrOrder(String btn_name){
        // getBtnInfo finds the stored code by key name. When it finds none, nothing is sent and a
        // toast says the key has no code.
        IRRemoteBtnInfo btnInfo = mApplicationUtil.getBtnInfo(btn_name,mIrRemoteBtnInfos);
        if(btnInfo != null){
            sendOrderStateImg();
            // Send type 0 sends the code as bytes after an "IRS=<code type>" command. Any other
            // type appends the code text, so code type 1 with code "ABC" sends "AT+" plus the
            // prefix plus "IRS=1,ABC".
            if(btnInfo.IR_BTN_SEND_TYPE==0){//直接发送码
                byte[] btnCodeBytes = mApplicationUtil.getBtnCodeBytes(btn_name,mIrRemoteBtnInfos);
                mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+btnInfo.IR_BTN_CODE_TYPE,btnCodeBytes);
            }else {//发送字符串
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+btnInfo.IR_BTN_CODE_TYPE+","+btnInfo.IR_BTN_CODE);
            }
        }else {
            mApplicationUtil.showLog(TAG, 1, "按键= " + btn_name + " =没有对应的码");
            mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
        }
    }

    //销毁广播
    @Override
    protected void onStop() {
        // Pairs with the registration in onResume. Setting mReceiver to null lets the next
        // onResume register again, and exceptions from unregistering are dropped.
        super.onStop();
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    //长按按钮功能监听
    class OnBtnLongClickedListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            // Maps each view id to the key name whose code should be learned. The cursor keys are
            // absent because they have no long-click listener.
            switch (v.getId()){
                case R.id.ir_dvd_back:
                    learnIrOrderLongClick("IR_KEY_RETURN");
                    break;
                case R.id.ir_dvd_btn_home:
                    learnIrOrderLongClick("IR_KEY_HOME");
                    break;
                case R.id.ir_dvd_btn_play:
                    learnIrOrderLongClick("IR_KEY_PLAY");
                    break;
                case R.id.ir_dvd_btn_stop:
                    learnIrOrderLongClick("IR_KEY_STOP");
                    break;
                case R.id.ir_dvd_btn_pause:
                    learnIrOrderLongClick("IR_KEY_PAUSE");
                    break;
                case R.id.ir_dvd_btn_previous_layout:
                    learnIrOrderLongClick("IR_KEY_PREVIOUS");
                    break;
                case R.id.ir_dvd_btn_next_layout:
                    learnIrOrderLongClick("IR_KEY_NEXT");
                    break;
                case R.id.ir_dvd_btn_play_pause:
                    learnIrOrderLongClick("IR_KEY_PLAY_PAUSE");
                    break;
                case R.id.ir_dvd_btn_reverse_layout:
                    learnIrOrderLongClick("IR_KEY_SKIP_REVERSE");
                    break;
                case R.id.ir_dvd_btn_forward_layout:
                    learnIrOrderLongClick("IR_KEY_SKIP_FORWARD");
                    break;
                case R.id.ir_dvd_btn_menu:
                    learnIrOrderLongClick("IR_KEY_MENU");
                    break;
                case R.id.ir_dvd_mute:
                    learnIrOrderLongClick("IR_KEY_MUTING");
                    break;
                case R.id.ir_dvd_power:
                    learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_dvd_takeout:
                    learnIrOrderLongClick("IR_KEY_TAKEOUT");
                    break;
                case R.id.ir_dvd_ch_up:
                    learnIrOrderLongClick("IR_KEY_CHANNEL_UP");
                    break;
                case R.id.ir_dvd_ch_down:
                    learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");
                    break;
                case R.id.ir_dvd_vol_down:
                    learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_dvd_vol_up:
                    learnIrOrderLongClick("IR_KEY_VOLUME_UP");
                    break;

                case R.id.ir_dvd_num1:
                    learnIrOrderLongClick("IR_KEY_DIG_1");
                    break;
                case R.id.ir_dvd_num2:
                    learnIrOrderLongClick("IR_KEY_DIG_2");
                    break;
                case R.id.ir_dvd_num3:
                    learnIrOrderLongClick("IR_KEY_DIG_3");
                    break;
                case R.id.ir_dvd_num4:
                    learnIrOrderLongClick("IR_KEY_DIG_4");
                    break;
                case R.id.ir_dvd_num5:
                    learnIrOrderLongClick("IR_KEY_DIG_5");
                    break;
                case R.id.ir_dvd_num6:
                    learnIrOrderLongClick("IR_KEY_DIG_6");
                    break;
                case R.id.ir_dvd_num7:
                    learnIrOrderLongClick("IR_KEY_DIG_7");
                    break;
                case R.id.ir_dvd_num8:
                    learnIrOrderLongClick("IR_KEY_DIG_8");
                    break;
                case R.id.ir_dvd_num9:
                    learnIrOrderLongClick("IR_KEY_DIG_9");
                    break;
                case R.id.ir_dvd_num0:
                    learnIrOrderLongClick("IR_KEY_DIG_0");
                    break;
                case R.id.ir_dvd_btn_ok:
                    learnIrOrderLongClick("IR_KEY_OK");
                    break;
            }
            return true;
        }
    }

    //点击事件监听
    class OnBtnClickedListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // title_back leaves the same way as the Back key. Each key id maps to the same key
            // name used for learning, so a learned code is sent by the same key.
            switch (v.getId()){
                case R.id.title_back:
                    Intent intent = new Intent(IRTypeDVDRemoteActivity.this, IRRemoteControlsListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.ir_dvd_btn_home://home
                    sendIrOrder("IR_KEY_HOME");
                    break;
                case R.id.ir_dvd_back://返回
                    sendIrOrder("IR_KEY_RETURN");
                    break;
                case R.id.ir_dvd_btn_stop://停止
                    sendIrOrder("IR_KEY_STOP");
                    break;
                case R.id.ir_dvd_btn_previous_layout:
                    sendIrOrder("IR_KEY_PREVIOUS");
                    break;
                case R.id.ir_dvd_btn_next_layout:
                    sendIrOrder("IR_KEY_NEXT");
                    break;
                case R.id.ir_dvd_btn_pause:
                    sendIrOrder("IR_KEY_PAUSE");
                    break;
                case R.id.ir_dvd_btn_reverse_layout:
                    sendIrOrder("IR_KEY_SKIP_REVERSE");
                    break;
                case R.id.ir_dvd_btn_forward_layout:
                    sendIrOrder("IR_KEY_SKIP_FORWARD");
                    break;
                case R.id.ir_dvd_btn_play_pause:
                    sendIrOrder("IR_KEY_PLAY_PAUSE");
                    break;
                case R.id.ir_dvd_btn_play:
                    sendIrOrder("IR_KEY_PLAY");
                    break;
                case R.id.ir_dvd_btn_menu:
                    sendIrOrder("IR_KEY_MENU");
                    break;

                case R.id.ir_dvd_mute:
                    sendIrOrder("IR_KEY_MUTING");
                    break;
                case R.id.ir_dvd_power:
                    sendIrOrder("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_dvd_takeout:
                    sendIrOrder("IR_KEY_TAKEOUT");
                    break;
                case R.id.ir_dvd_ch_up:
                    sendIrOrder("IR_KEY_CHANNEL_UP");
                    break;
                case R.id.ir_dvd_ch_down:
                    sendIrOrder("IR_KEY_CHANNEL_DOWN");
                    break;
                case R.id.ir_dvd_vol_down:
                    sendIrOrder("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_dvd_vol_up:
                    sendIrOrder("IR_KEY_VOLUME_UP");
                    break;

                case R.id.ir_dvd_num1:
                    sendIrOrder("IR_KEY_DIG_1");
                    break;
                case R.id.ir_dvd_num2:
                    sendIrOrder("IR_KEY_DIG_2");
                    break;
                case R.id.ir_dvd_num3:
                    sendIrOrder("IR_KEY_DIG_3");
                    break;
                case R.id.ir_dvd_num4:
                    sendIrOrder("IR_KEY_DIG_4");
                    break;
                case R.id.ir_dvd_num5:
                    sendIrOrder("IR_KEY_DIG_5");
                    break;
                case R.id.ir_dvd_num6:
                    sendIrOrder("IR_KEY_DIG_6");
                    break;
                case R.id.ir_dvd_num7:
                    sendIrOrder("IR_KEY_DIG_7");
                    break;
                case R.id.ir_dvd_num8:
                    sendIrOrder("IR_KEY_DIG_8");
                    break;
                case R.id.ir_dvd_num9:
                    sendIrOrder("IR_KEY_DIG_9");
                    break;
                case R.id.ir_dvd_num0:
                    sendIrOrder("IR_KEY_DIG_0");
                    break;

                case R.id.ir_dvd_btn_ok:
                    sendIrOrder("IR_KEY_OK");
                    break;
            }
        }

    }

    //触摸事件监听
    class OnBtnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN gives feedback, records the time and sends. ACTION_UP and ACTION_CANCEL
            // only restore the key image.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btnVoiceOrShake();
                    longTime = System.currentTimeMillis();
                    setBtnEventDownView(v.getId());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBtnEventUpView(v.getId());
                    break;
                case MotionEvent.ACTION_UP:
                    setBtnEventUpViewSend(v.getId());
                    break;
            }
            // Returning false lets the button's own touch handling run after this listener.
            return false;
        }
    }

    /*
 * 学习码
 * */
    private void showGetLearnDialog(){
        // The dialog cannot be dismissed by Back or by an outside tap. It closes only through
        // Cancel, the 10 s timeout or a matching learn reply in mHandler.
        AlertDialog.Builder mdialog = new AlertDialog.Builder(this);
        mdialog.setTitle(getString(R.string.ir_wait_learn));
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);
        ProgressBar mProgressBar = (ProgressBar) dialogView.findViewById(R.id.pb_update_progress);
        TextView showNum = (TextView) dialogView.findViewById(R.id.progress_num);
        showNum.setText(getString(R.string.ir_learn_remind_info));
        mdialog.setView(dialogView);
        mdialog.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears the flag too, so a learn reply that comes after Cancel is not stored.
                get_code_dialog.cancel();
                get_code_timer.cancel();
                mApplicationUtil.setIsDevSendOrder(false);
            }
        });
        mdialog.setCancelable(false);
        get_code_dialog = mdialog.create();
        get_code_dialog.show();
        get_code_timer = new Timer();
        // Runs on the Timer thread after 10,000 ms. The isShowing check skips the work if a reply
        // or Cancel has already closed the dialog.
        get_code_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(get_code_dialog.isShowing()){
                    get_code_dialog.cancel();
                    get_code_timer.cancel();
                    mApplicationUtil.setIsDevSendOrder(false);
                }
            }
        },10000);
    }

    private void learnIrOrderLongClick(String btn_name){
        // The dialog and learn_btn_info are set before the IRGET command goes out, so a fast reply
        // finds the dialog to close and the key name to store under.
        showGetLearnDialog();
        learn_btn_info = btn_name;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the shared activity list it joined in initUtils.
        mApplicationUtil.getActivityList().remove(IRTypeDVDRemoteActivity.this);
    }

}
