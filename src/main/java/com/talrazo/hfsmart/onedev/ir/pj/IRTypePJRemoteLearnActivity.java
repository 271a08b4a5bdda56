/*
 * Drives a screen of eleven remote buttons whose infrared codes are learned from a device, and
 * sends the codes once they are stored. On creation it inserts an empty remote record. A tap
 * either sends that button's stored code or, if none is stored, asks the device to capture one
 * with an IRGET command while a 10-second waiting dialog is shown. Long-pressing any button starts
 * a capture even when a code already exists. Device replies arrive as broadcasts: handlerRecvData
 * copies them into a shared map and posts a message number, and mHandler acts on the main thread,
 * but only when the reply's MAC matches the current device. A finishing activity whose remote
 * still has no learned buttons deletes that record in onStop.
 */
package com.talrazo.hfsmart.onedev.ir.pj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

public class IRTypePJRemoteLearnActivity extends Activity {
    private ApplicationUtil mApplicationUtil;
    private String TAG = "zcm-zph-IRTypeAcRemote-";
    private Button title_back, title_menu;//标题栏的按钮
    private TextView title_txt;//标题栏的文字
    private IRCodeDb mIrCodeDb;
    private DevcodeDb mDevcodeDb;
    private Button ir_pj_power, ir_pj_vol_up, ir_pj_vol_down, ir_pj_btn_menu,
            ir_pj_btn_pause, ir_pj_btn_exit, ir_pj_btn_up, ir_pj_btn_left,
            ir_pj_btn_down, ir_pj_btn_right, ir_pj_btn_ok;
    private RelativeLayout ir_pj_btn_up_layout, ir_pj_btn_left_layout, ir_pj_btn_right_layout, ir_pj_btn_down_layout;
    /**
     * Static, so one pool is shared by every instance of this activity; it plays at most 10
     * streams at once. music holds the sound id returned by load in initUtils, which reloads it on
     * each onCreate.
     */
    static private final SoundPool sp = new SoundPool(10, 1, 5);
    static private int music;
    private SharedPreferences mSetting;
    private boolean isUpdateAuto;
    private boolean isVoiceTrue;
    private boolean isShakeTrue;
    private IntentFilter mFilter;
    /**
     * Type id copied from the application's current IR type in initInfo and stamped on the new
     * remote record.
     */
    private String type_id;//保存遥控类型的ID
    private RecvDataBroadCast mReceiver = null;
    private IRRemoteControlInfo mRemoteControlInfo;
    private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
    private DevInfo mDevInfo;
    /**
     * Id of the remote row inserted by initInfo; the back handling and onStop query and delete by
     * it. It stays null if the insert returns 0 or the remote list comes back empty.
     */
    private String ir_id;
    /**
     * Written by handlerRecvData and read by mHandler under the keys hash_dev_mac,
     * hash_dev_message and hash_dev_bytes_message. Each reply overwrites the previous one, so a
     * handler case sees whatever reply was stored last.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    private Dialog get_code_dialog;
    /**
     * The values 1 and 2 are posted locally; device replies use the literal numbers 142, 143, 147,
     * 148 and 165, chosen in handlerRecvData, and none of them collide with these two.
     */
    private static final int SHOW_GET_LEARN_DIALOG = 1;//弹出提示学习的对话框
    private static final int SEND_ORDER_STATE_MESSAGE = 2;//串口立即发送指令中的图标
    private Timer get_code_timer;
    private String learn_btn_info;//学习按键的名字
    /**
     * Time of the last ACTION_DOWN on a direction button; the repeating touch timer compares the
     * current time against it to tell a tap from a hold.
     */
    private long longTime = 0;//根据时间间隔判断是短按还是长按--起始时间
    /**
     * Set to false by the touch timer while a press is under 1000 ms, and left true once the
     * long-press capture has been posted; ACTION_UP reads it to decide whether a short-press send
     * is still due.
     */
    private boolean isSendOrderLong = true;//判断是否发送按下的长按指令
    private Timer sendOrderLongTimer = null;//按住后确定发送长按指令的timer
    private int longViewId = 0;//长按的view
    private Timer sendOrderStateTimer = null;//发送指令后用来界面实现发送指令中图标闪动的timer
    /**
     * Command prefix for the current device type, refreshed on every onResume; replies are matched
     * against "+" + orderHead + a suffix, so it must be set before any reply arrives.
     */
    private String orderHead = "";//指令前缀
    /**
     * Created on the main thread with the no-argument constructor, so every case runs on the UI
     * thread and may touch views. Each reply case first checks the stored MAC against getRealMAC
     * of the current device. It then acts only while ApplicationUtil's send-order flag is set, and
     * clears the flag first so a repeated reply is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by the touch timer once a direction button has been held for at least
                // 1000 ms; it restores the button image and starts a capture for that button.
                case SHOW_GET_LEARN_DIALOG:
                    setBtnEventUpView_Long(longViewId);
                    break;
                // Reply to the CMPPWD password compare. A second colon field of "1" or "2" counts
                // as accepted; anything else reopens the password dialog. For example,
                // "+<head>CMPPWD:2" splits to ["+<head>CMPPWD", "2"] and shows the toast.
                case 143:
                    String dev_macc = mRecvMessageHash.get("hash_dev_mac").toString();//当前设备的MAC
                    String dev_msgg = mRecvMessageHash.get("hash_dev_message").toString();//接受到的当前设备的信息
                    if (dev_macc.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            title_menu.setBackgroundResource(R.drawable.circle_gray);//设置标志位（灰色）-即无指令等待回复
                            if (dev_msgg.split(":")[1].equals("1") || dev_msgg.split(":")[1].equals("2")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            } else {
                                devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                // Reply to the PWD query: any matching reply here is treated as a wrong password
                // and opens the password dialog.
                case 142:
                    String dev_mac1 = mRecvMessageHash.get("hash_dev_mac").toString();//当前设备的MAC
                    String dev_msg1 = mRecvMessageHash.get("hash_dev_message").toString();//接受到的当前设备的信息
                    if (dev_mac1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            title_menu.setBackgroundResource(R.drawable.circle_gray);//设置标志位（灰色）-即无指令等待回复
                            devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;
                // Posted by the 2500 ms timer in sendOrderStateImg to turn the pending indicator
                // grey again.
                case SEND_ORDER_STATE_MESSAGE:
                    title_menu.setBackgroundResource(R.drawable.circle_gray);//设置标志位（灰色）-即无指令等待回复
                    break;
                // Reply to an IRS send: it only clears the pending state and logs the message
                // text.
                case 147:
                    String dev_mac11 = mRecvMessageHash.get("hash_dev_mac").toString();//当前设备的MAC
                    String dev_message = mRecvMessageHash.get("hash_dev_message").toString();//接受到的当前设备的信息
                    if (dev_mac11.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            title_menu.setBackgroundResource(R.drawable.circle_gray);//设置标志位（灰色）-即无指令等待回复
                            mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + dev_message);
                        }
                    }
                    break;
                // IRGET capture reply, which carries both the text and the raw bytes. getIRGetCode
                // stores the code for learn_btn_info and returns the list that replaces
                // mIrRemoteBtnInfos. The waiting dialog and its 10 s timeout timer are then
                // closed.
                case 148://获取学习码的时候
                    String dev_mac1148 = mRecvMessageHash.get("hash_dev_mac").toString();//当前设备的MAC
                    String dev_message1 = mRecvMessageHash.get("hash_dev_message").toString();//接受到的当前设备的信息
                    byte[] dev_message1_bytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");//接受到的当前设备的字节码
                    if (dev_mac1148.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(dev_message1_bytes, dev_message1, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
                            if (get_code_dialog.isShowing()) {
                                get_code_dialog.cancel();
                                get_code_timer.cancel();
                            }
                        }
                    }
                    break;
                // IRSTUDY reply. The code is merged only while the send flag is set, but the
                // dialog is closed for any reply with a matching MAC, and the null check covers
                // the case where no dialog was ever shown.
                case 165://遥控学习 开始学习
                    String dev_mac_study = mRecvMessageHash.get("hash_dev_mac").toString();//当前设备的MAC
                    String dev_message_study = mRecvMessageHash.get("hash_dev_message").toString();//接受到的当前设备的信息
                    if (dev_mac_study.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(dev_message_study, learn_btn_info, mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
                        }
                        if (get_code_dialog != null && get_code_dialog.isShowing()) {
                            get_code_dialog.cancel();
                            get_code_timer.cancel();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters: initUtils supplies mApplicationUtil and mIrCodeDb to every later step,
     * and initTitle must find title_txt before onResume writes the remote name into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_pj_view);
        initUtils();//初始化
        initView();//控件初始化
        initTitle();//三个标题栏控件初始化
        getSetUpAllStore();//获取设置界面的存储信息
        initInfo();//初始化数据信息
    }


    /******************实现标题栏的逻辑功能********************/
    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);//回退
        title_menu = (Button) findViewById(R.id.title_menu);//指令队列
        title_txt = (TextView) findViewById(R.id.title_label);//显示遥控名称
        title_back.setOnClickListener(new OnBtnClickedListener());
        title_menu.setBackgroundResource(R.mipmap.none_bg);
    }

    /**
     * Builds a remote record with an empty brand and model and a localized default name, then
     * inserts it. The new id is taken from the last entry in the list returned by
     * searchAllIRRemoteInfo. Storing the object in the application lets getRemoteBtnInfo read the
     * same record back on each onResume.
     */
    private void initInfo() {
        //插入并设置主键值
        mRemoteControlInfo = new IRRemoteControlInfo();
        type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
        mRemoteControlInfo.IR_TYPE_ID = type_id;
        mRemoteControlInfo.IR_BRAND_ID = "";
        mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
        mRemoteControlInfo.IR_REMOTE_MODEL = "";
        mRemoteControlInfo.IR_REMOTE_NAME = getString(R.string.ir_pj_learn_remote_txt);
        long insert_id = mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo);
        if (insert_id != 0) {
            ArrayList<IRRemoteControlInfo> mAllRemote = mIrCodeDb.searchAllIRRemoteInfo();
            if (mAllRemote != null && mAllRemote.size() != 0) {
                ir_id = mAllRemote.get(mAllRemote.size() - 1).IR_ID;
            }
        }
        mRemoteControlInfo.IR_ID = ir_id;
        mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
    }

    /**
     * Reloads the device and button data and registers the receiver on every resume; onStop
     * unregisters it, so replies are only handled while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRemoteBtnInfo();//获取遥控信息
        registerBroadcastReceiver();//注册广播
    }

    /**************实现控件初始化***************/
    private void initUtils() {
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.getActivityList().add(this);
        mIrCodeDb = new IRCodeDb(this);
        mDevcodeDb = new DevcodeDb(this);
        music = sp.load(this, R.raw.switch_sound, 1);
        mSetting = getSharedPreferences("hfstore", 0);
        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    /**
     * Turns the title indicator red for 2500 ms after the latest send. Any earlier timer is
     * cancelled first, so the countdown restarts on each press: two sends 1 s apart turn it grey
     * 3.5 s after the first. The timer thread cannot touch views, so it posts
     * SEND_ORDER_STATE_MESSAGE instead.
     */
    private void sendOrderStateImg() {
        if (sendOrderStateTimer != null) {
            sendOrderStateTimer.cancel();
            sendOrderStateTimer = null;
        }
        title_menu.setBackgroundResource(R.drawable.circle_red);//设置标志位（红色）-即有指令等待回复
        if (sendOrderStateTimer == null) {
            sendOrderStateTimer = new Timer();
            sendOrderStateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The null check means a task whose timer was already cancelled and cleared by
                    // a newer send does nothing.
                    if (sendOrderStateTimer != null) {
                        sendOrderStateTimer.cancel();
                        sendOrderStateTimer = null;
                        mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                    }
                }
            }, 2500);
        }
    }

    /**
     * The seven plain buttons get a click listener (send or learn) and a long-click listener
     * (forced learn). The four direction buttons get only a touch listener that times the press
     * itself, and their pressed images are drawn on the parent layouts.
     */
    private void initView() {
        ir_pj_power = (Button) findViewById(R.id.ir_pj_power);
        ir_pj_vol_up = (Button) findViewById(R.id.ir_pj_vol_up);
        ir_pj_vol_down = (Button) findViewById(R.id.ir_pj_vol_down);
        ir_pj_btn_menu = (Button) findViewById(R.id.ir_pj_btn_menu);
        ir_pj_btn_pause = (Button) findViewById(R.id.ir_pj_btn_pause);
        ir_pj_btn_exit = (Button) findViewById(R.id.ir_pj_btn_exit);

        ir_pj_btn_up = (Button) findViewById(R.id.ir_pj_btn_up);
        ir_pj_btn_left = (Button) findViewById(R.id.ir_pj_btn_left);
        ir_pj_btn_down = (Button) findViewById(R.id.ir_pj_btn_down);
        ir_pj_btn_right = (Button) findViewById(R.id.ir_pj_btn_right);
        ir_pj_btn_ok = (Button) findViewById(R.id.ir_pj_btn_ok);
        ir_pj_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_up_layout);
        ir_pj_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_left_layout);
        ir_pj_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_right_layout);
        ir_pj_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_down_layout);

        ir_pj_power.setOnClickListener(new OnBtnClickedListener());
        ir_pj_vol_up.setOnClickListener(new OnBtnClickedListener());
        ir_pj_vol_down.setOnClickListener(new OnBtnClickedListener());
        ir_pj_btn_menu.setOnClickListener(new OnBtnClickedListener());
        ir_pj_btn_pause.setOnClickListener(new OnBtnClickedListener());
        ir_pj_btn_exit.setOnClickListener(new OnBtnClickedListener());
        ir_pj_btn_ok.setOnClickListener(new OnBtnClickedListener());

        ir_pj_power.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_pj_vol_up.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_pj_vol_down.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_pj_btn_menu.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_pj_btn_pause.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_pj_btn_exit.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_pj_btn_ok.setOnLongClickListener(new OnBtnLongClickedListener());

        ir_pj_btn_up.setOnTouchListener(new OnBtnTouchDownListener());
        ir_pj_btn_down.setOnTouchListener(new OnBtnTouchDownListener());
        ir_pj_btn_left.setOnTouchListener(new OnBtnTouchDownListener());
        ir_pj_btn_right.setOnTouchListener(new OnBtnTouchDownListener());
    }

    /******************判断设置界面是否需要震动提示****************************/
    private void getSetUpAllStore() {
        if (mSetting == null) {
            mSetting = this.getSharedPreferences("hfstore", 0);
        }
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
        mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
    }

    /**********************初始化数据域**********************************/
    private void getRemoteBtnInfo() {
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
        mIrRemoteBtnInfos = new ArrayList<>();
        mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
        title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
        mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
    }


    /**
     * Clears the send flag before showing the dialog. When back receives a non-null password, it
     * sends CMPPWD with it, then stores it on the in-memory device and in the database by MAC. The
     * CMPPWD reply is handled in case 143.
     */
    private void devPwdErrDialog(final String macStr, String message, String title) {
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this, title, message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String mPwd) {
                if (mPwd != null) {
                    mApplicationUtil.showLog(TAG, 2, "mac----" + macStr + "--列表中的----" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + mPwd);
                    mDevInfo.DEV_PASSWD = mPwd;
                    mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, mPwd);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Gives a 35 ms vibration and plays the click sound at volume 0.15 on both channels, with
     * priority 0, no loop and rate 1, each only if enabled in settings.
     */
    private void btnVoiceOrShake() {
        if (isShakeTrue) {
            VibratorUtil.Vibrate(IRTypePJRemoteLearnActivity.this,
                    35); //震动35毫秒
        }
        if (isVoiceTrue) {
            sp.play(music, (float) 0.15, (float) 0.15, 0, 0, 1);
        }
    }

    /**
     * The null guard keeps repeated onResume calls from registering a second receiver. From
     * Android 13 on, the receiver is registered as not exported, so broadcasts from other apps do
     * not reach it.
     */
    private void registerBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mFilter);
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /**
     * A reply is accepted only if its first part is "S"; the second part is the MAC and the third
     * the message. The head is the message text before the first colon, compared with "+" +
     * orderHead + suffix. For example, "S <mac> +<head>IRS:..." has head "+<head>IRS" and posts
     * 147. Heads that match nothing are stored in the map but post no message.
     */
    private void handlerRecvData(String recvData, byte[] recvBytes) {
        String[] mRecvDatas = mApplicationUtil.getInfosFromRecvData(recvData);
        if (mRecvDatas.length == 3) {
            if (mRecvDatas[0].equals("S")) {// 1）判断是否是S开头的信息-正确情况
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                mRecvMessageHash.put("hash_dev_mac", mRecvDatas[1]);
                mRecvMessageHash.put("hash_dev_message", mRecvDatas[2]);
                mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);
                String mRecvHead = mRecvDatas[2].split(":")[0];
                if (mRecvHead.equals("+" + orderHead + "IRS")) {//发送指令的返回
                    mHandler.sendEmptyMessage(147);
                } else if (mRecvHead.equals("+" + orderHead + "PWD")) {//查询密码的返回
                    mHandler.sendEmptyMessage(142);
                } else if (mRecvHead.equals("+" + orderHead + "CMPPWD")) {//比较密码的返回
                    mHandler.sendEmptyMessage(143);
                } else if (mRecvHead.equals("+" + orderHead + "IRGET")) {//学习命令返回
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + mRecvHead);
                    mHandler.sendEmptyMessage(148);
                } else if (mRecvHead.equals("+" + orderHead + "IRSTUDY")) {
                    mHandler.sendEmptyMessage(165);
                }
            } else {// 2）判断是否是S开头的信息-错误情况
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            // When there are more than three parts, the message itself contained spaces. It is
            // rebuilt as everything after the second space with split(" ", 3), so "S m
            // +<head>IRGET:a b" keeps "+<head>IRGET:a b". Only the IRGET and IRSTUDY heads are
            // handled in this branch.
            if (mRecvDatas.length > 3) {
                if (mRecvDatas[0].equals("S")) {
                    mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
                    mRecvMessageHash.put("hash_dev_mac", mRecvDatas[1]);
                    mRecvMessageHash.put("hash_dev_message", recvData.split(" ", 3)[2]);
                    mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);
                    String mRecvHead = mRecvDatas[2].split(":")[0];
                    if (mRecvHead.equals("+" + orderHead + "IRGET")) {//学习命令返回
                        mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + mRecvHead);
                        mHandler.sendEmptyMessage(148);
                    } else if (mRecvHead.equals("+" + orderHead + "IRSTUDY")) {
                        mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + mRecvHead);
                        mHandler.sendEmptyMessage(165);
                    }
                }
            }
            // This warning is logged for every result that does not have exactly three parts,
            // including the ones handled above.
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    /**
     * Back with no learned buttons just finishes, and onStop then deletes the empty remote.
     * Otherwise it opens the remote list with CLEAR_TOP, removing activities above it in the task.
     * Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ArrayList<IRRemoteBtnInfo> list = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
            if (list == null || list.size() == 0) {
                finish();
            } else {
                Intent mIntent = new Intent(IRTypePJRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                IRTypePJRemoteLearnActivity.this.startActivity(mIntent);
                IRTypePJRemoteLearnActivity.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores a direction button's normal image without sending; used for ACTION_CANCEL. Ids
     * other than the four direction buttons are ignored.
     */
    private void setBtnEventUpView(int idd) {
        switch (idd) {
            case R.id.ir_pj_btn_up:
                ir_pj_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
            case R.id.ir_pj_btn_left:
                ir_pj_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_pj_btn_right:
                ir_pj_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
            case R.id.ir_pj_btn_down:
                ir_pj_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
        }
    }

    /**
     * Shows the pressed image for the touched direction button on its parent layout.
     */
    private void setBtnEventDownView(int idd) {
        switch (idd) {
            case R.id.ir_pj_btn_up:
                ir_pj_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
                break;
            case R.id.ir_pj_btn_left:
                ir_pj_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
                break;
            case R.id.ir_pj_btn_right:
                ir_pj_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
                break;
            case R.id.ir_pj_btn_down:
                ir_pj_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
                break;
        }
    }

    /**
     * Runs after a hold of at least 1000 ms: it restores the image and forces a capture, even if
     * the button already has a stored code.
     */
    private void setBtnEventUpView_Long(int idd) {
        switch (idd) {
            case R.id.ir_pj_btn_up:
                ir_pj_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_UP");
                break;
            case R.id.ir_pj_btn_left:
                ir_pj_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
                break;
            case R.id.ir_pj_btn_right:
                ir_pj_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
                break;
            case R.id.ir_pj_btn_down:
                ir_pj_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
                break;
        }
    }

    /**
     * Runs on a short tap: it restores the image and then either sends the stored code or starts a
     * capture through learnIrOrder.
     */
    private void setBtnEventUpViewSend(int idd) {
        switch (idd) {
            case R.id.ir_pj_btn_up:
                ir_pj_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrder("IR_KEY_CURSOR_UP");
                break;
            case R.id.ir_pj_btn_left:
                ir_pj_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                learnIrOrder("IR_KEY_CURSOR_LEFT");
                break;
            case R.id.ir_pj_btn_right:
                ir_pj_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                learnIrOrder("IR_KEY_CURSOR_RIGHT");
                break;
            case R.id.ir_pj_btn_down:
                ir_pj_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                learnIrOrder("IR_KEY_CURSOR_DOWN");
                break;
        }
    }


    /**
     * learn_btn_info must be set before the reply arrives, because cases 148 and 165 read it to
     * know which button the captured code belongs to. A second capture started before the reply
     * replaces it.
     */
    private void learnIrOrderLongClick(String btnName) {
        showGetLearnDialog();//弹出对话框
        learn_btn_info = btnName;
        // 发送学习指令
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0\r\n");
    }

    /**
     * There are three outcomes: no entry for the button, or an entry whose IR_BTN_CODE is null,
     * starts a capture; an entry with any non-null code, even an empty string, is sent.
     */
    private void learnIrOrder(String btnName) {
        IRRemoteBtnInfo mRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnName, mIrRemoteBtnInfos);
        if (mRemoteBtnInfo != null) {
            if (mRemoteBtnInfo.IR_BTN_CODE == null) {
                showGetLearnDialog();//弹出对话框
                learn_btn_info = btnName;
                // 发送学习指令
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0\r\n");
            } else {
                mApplicationUtil.showLog(TAG, 1, "按键= " + btnName + " =已经有对应的码，准备发送=code==" + mRemoteBtnInfo.IR_BTN_CODE);
                sendIrOrder(btnName);
            }
        } else {
            showGetLearnDialog();//弹出对话框
            learn_btn_info = btnName;
            // 发送学习指令
            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0\r\n");
        }
    }

    /**
     * Starts the red pending indicator, then sends. With IR_BTN_SEND_TYPE 0, the raw bytes from
     * getBtnCodeBytes go alongside "IRS=<code type>". Any other send type puts the code text after
     * a comma, so code type T and code C give "AT+<head>IRS=T,C".
     */
    private void sendIrOrder(String btnName) {
        IRRemoteBtnInfo mRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnName, mIrRemoteBtnInfos);
        if (mRemoteBtnInfo != null) {
            //点击按键的同时显示标题栏的图片
            sendOrderStateImg();
            if (mRemoteBtnInfo.IR_BTN_SEND_TYPE == 0) {
                byte[] mBtnBytes = mApplicationUtil.getBtnCodeBytes(btnName, mIrRemoteBtnInfos);
                mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + mRemoteBtnInfo.IR_BTN_CODE_TYPE, mBtnBytes);
            } else {
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + mRemoteBtnInfo.IR_BTN_CODE_TYPE + "," + mRemoteBtnInfo.IR_BTN_CODE);
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "按键= " + btnName + " =没有对应的码");
        }
    }

    /**
     * Each call builds a new dialog and a new one-shot 10000 ms timer, replacing both fields.
     * Because the dialog cannot be cancelled, only the Cancel button, the timeout or a capture
     * reply closes it. The first two also clear the send flag, so a late reply is then ignored.
     */
    private void showGetLearnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ir_wait_learn));
        View progress_view = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);
        ProgressBar mProgressBar = (ProgressBar) progress_view.findViewById(R.id.pb_update_progress);
        TextView mTextView = (TextView) progress_view.findViewById(R.id.progress_num);
        mTextView.setText(getString(R.string.ir_learn_remind_info));
        builder.setView(progress_view);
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
        get_code_timer = new Timer();
        get_code_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (get_code_dialog.isShowing()) {
                    get_code_dialog.cancel();
                    get_code_timer.cancel();
                    mApplicationUtil.setIsDevSendOrder(false);
                }
            }
        }, 10000);
    }

    /**
     * Unregisters the receiver; an exception, for example from one that is no longer registered,
     * is swallowed. A remote record with no learned buttons is deleted only when the activity is
     * finishing. When it is merely hidden behind another screen, the record is kept and the
     * receiver comes back in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {

            }
        }
        ArrayList<IRRemoteBtnInfo> list = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
        if (isFinishing() && (list == null || list.size() == 0)) {
            mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initUtils.
        mApplicationUtil.getActivityList().remove(this);
    }

    /**
     * Vibration and sound feedback runs before the switch, so it applies to every click, back
     * included. title_back follows the same rules as the hardware back key.
     */
    class OnBtnClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //根据设置界面是否开启震动和声音来提示
            btnVoiceOrShake();
            switch (v.getId()) {
                case R.id.title_back:
                    ArrayList<IRRemoteBtnInfo> list = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
                    if (list == null || list.size() == 0) {
                        finish();
                    } else {
                        Intent mIntent = new Intent(IRTypePJRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        IRTypePJRemoteLearnActivity.this.startActivity(mIntent);
                        finish();
                    }
                    break;
                case R.id.ir_pj_power:
                    learnIrOrder("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_pj_vol_up:
                    learnIrOrder("IR_KEY_VOLUME_UP");
                    break;
                case R.id.ir_pj_vol_down:
                    learnIrOrder("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_pj_btn_menu:
                    learnIrOrder("IR_KEY_MENU");
                    break;
                case R.id.ir_pj_btn_pause:
                    learnIrOrder("IR_KEY_PAUSE");
                    break;
                case R.id.ir_pj_btn_exit:
                    learnIrOrder("IR_KEY_EXIT");
                    break;
                case R.id.ir_pj_btn_ok:
                    learnIrOrder("IR_KEY_OK");
                    break;

            }
        }
    }

    /**
     * On ACTION_DOWN, a timer starts checking every 10 ms, with the first check immediately. Under
     * 1000 ms it sets isSendOrderLong to false; at 1000 ms or more it stops itself, stores the id
     * and posts the capture. On ACTION_UP the timer is cancelled and a short-press send happens
     * only if the flag is false. For example, a release at 400 ms sends or learns, while a 1200 ms
     * hold has already started a capture, so the release only logs. Returning false leaves the
     * event to the button as well.
     */
    class OnBtnTouchDownListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final int id = v.getId();
                    longTime = System.currentTimeMillis();
                    setBtnEventDownView(v.getId());
                    if (sendOrderLongTimer == null) {
                        sendOrderLongTimer = new Timer();
                        sendOrderLongTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (System.currentTimeMillis() - longTime >= 1000) {
                                    if (sendOrderLongTimer != null) {
                                        sendOrderLongTimer.cancel();
                                        sendOrderLongTimer = null;
                                    }
                                    longViewId = id;
                                    mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
                                    isSendOrderLong = true;
                                } else {
                                    isSendOrderLong = false;
                                }
                            }
                        }, 0, 10);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (sendOrderLongTimer != null) {
                        sendOrderLongTimer.cancel();
                        sendOrderLongTimer = null;
                    }
                    if (!isSendOrderLong) {
                        isSendOrderLong = true;
                        setBtnEventUpViewSend(v.getId());
                    } else {
                        mApplicationUtil.showLog(TAG, 1, "已经发送了长按时的学习命令====");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBtnEventUpView(v.getId());
                    break;
            }
            return false;
        }
    }

    /**
     * Returning true consumes the long click, so OnBtnClickedListener does not also fire for the
     * same press; a capture starts even if a code is already stored.
     */
    class OnBtnLongClickedListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.ir_pj_power:
                    learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_pj_vol_up:
                    learnIrOrderLongClick("IR_KEY_VOLUME_UP");
                    break;
                case R.id.ir_pj_vol_down:
                    learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_pj_btn_menu:
                    learnIrOrderLongClick("IR_KEY_MENU");
                    break;
                case R.id.ir_pj_btn_pause:
                    learnIrOrderLongClick("IR_KEY_PAUSE");
                    break;
                case R.id.ir_pj_btn_exit:
                    learnIrOrderLongClick("IR_KEY_EXIT");
                    break;
                case R.id.ir_pj_btn_ok:
                    learnIrOrderLongClick("IR_KEY_OK");
                    break;
            }
            return true;
        }
    }

    /**
     * 自定义一个广播的接收
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context mContext) {
            super();
            this.mContext = mContext;
        }

        /**
         * Registered without a handler, so this runs on the main thread. Null or empty text is
         * dropped, while the byte extra may be null and is passed on as it is.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {//如果收到有串口广播的标志位，就获取串口的信息
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvData = intent.getStringExtra("ServiceRecvData");//接收到的字符串信息
                byte[] recvBytes = intent.getByteArrayExtra("ServiceRecvBytesData");//接收到的字节数据
                if (recvData != null && !recvData.equals("")) {
                    handlerRecvData(recvData, recvBytes);
                }
            }
        }
    }

}
