/*
 * Runs a learning screen for a new infrared remote. On creation it inserts an empty remote record;
 * each key on the TV-style layout then either replays its stored code or, when none is stored or
 * the key is long-pressed, asks the module to capture one. Commands go out through ApplicationUtil
 * as AT strings built from the device's order head. Replies arrive as broadcasts that
 * RecvDataBroadCast passes to handlerRecvData, which stores the parsed fields in mRecvMessageHash
 * and posts a message id to mHandler; mHandler then stores learned codes or prompts for a
 * password. onStop deletes the record again if the screen finishes with no learned keys.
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

/**
 * Implements OnLongClickListener itself so onLongClick can turn a long press on any non-arrow key
 * into a forced relearn. Arrow keys get their long press from OnBtnTouchDownListener's polling
 * timer instead, because they also swap pressed and normal artwork.
 */
public class IRTypeAMPRemoteLearnActivity extends Activity implements View.OnLongClickListener {

    /**
     * Tag passed to every showLog call in this screen.
     */
    private String TAG = "xx-yy-IRTypeAcRemote-";

    //学习红外码
    private static final int SHOW_GET_LEARN_DIALOG = 1;

    /**
     * Message id that turns the title busy indicator back to gray; it and SHOW_GET_LEARN_DIALOG
     * (1) must stay distinct from the reply ids 0x8e, 0x8f, 0x93, 0x94 and 0xA5 that mHandler
     * switches on.
     */
    private static final int SEND_ORDER_STATE_MESSAGE = 0x0002;

    //ApplicationUtil
    private ApplicationUtil mApplicationUtil;

    //声音和震动
    private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
    /**
     * Static, so one pool is created per class load and shared by every instance; it plays up to
     * 10 sounds at once on the system stream.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Sound id returned by SoundPool.load, reassigned on every onCreate and used by
     * btnVoiceOrShake.
     */
    private static int music;

    //数据库
    private IRCodeDb mIrCodeDb;
    /**
     * Used here only to persist a corrected device password by MAC from devPwdErrDialog.
     */
    private DevcodeDb mDevcodeDb;
    //设备的一些基本信息
    private DevInfo mDevInfo;
    //遥控器的一些信息
    private IRRemoteControlInfo mRemoteControlInfo;
    //遥控器按键信息
    private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;

    /**
     * IR type of the remote being learned, taken from ApplicationUtil in initInfo.
     */
    private String type_id ;
    /**
     * Id of the remote record created in initInfo; back handling and onStop use it to decide
     * whether that record has learned keys or should be deleted. Stays null if the insert or the
     * lookup fails.
     */
    private String ir_id;
    /**
     * Key name (such as IR_KEY_OK) awaiting a code; set just before IRGET is sent and read by
     * mHandler when the reply arrives, so a second learn request before the reply replaces the
     * target key.
     */
    private String learn_btn_info;
    /**
     * Prefix for command and reply names, filled in getRemoteBtnInfo from the device type; until
     * onResume runs it is empty, so handlerRecvData compares replies against an empty prefix.
     */
    private String orderHead = "";
    //接收数据的广播
    private IntentFilter mFilter;
    /**
     * Null means not registered; registerBroadcastReceiver and onStop test and reset it so the
     * receiver is never registered twice.
     */
    private RecvDataBroadCast mReceiver = null;
    //接收模块的数据
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    //存储公共数据
    private SharedPreferences mSetting;

    /**
     * Time of the latest arrow-key press, compared by the polling timer to detect a 1000 ms hold.
     */
    private long longTime = 0;

    /**
     * Written by the polling timer thread and read on ACTION_UP: true means the hold already
     * triggered a learn, false means the release should act as a short press.
     */
    private boolean isSendOrderLong = true;
    /**
     * Non-null only while an arrow key is held and the hold has not yet reached 1000 ms.
     */
    private Timer sendOrderLongTimer = null;
    /**
     * Ten-second timeout for the learn dialog; replaced on every showGetLearnDialog call.
     */
    private Timer get_code_timer;
    /**
     * The learn dialog currently or last shown; reply handlers close it when a code arrives.
     */
    private Dialog get_code_dialog;

    private TextView title_txt;
    /**
     * title_menu has no click listener; its background serves as the send-state indicator (red
     * while busy, gray when idle).
     */
    private Button title_back,title_menu;

    /**
     * Id of the arrow key whose hold crossed 1000 ms, handed from the timer thread to the
     * SHOW_GET_LEARN_DIALOG handler case.
     */
    private int longViewId = 0;

    private Button ir_tv_power,ir_tv_av,ir_tv_mute,ir_tv_back,ir_tv_btn_home;
    private Button ir_tv_num0,ir_tv_num1,ir_tv_num2,ir_tv_num3,ir_tv_num4,ir_tv_num5,ir_tv_num6,ir_tv_num7,ir_tv_num8,ir_tv_num9;
    /**
     * Arrow keys show their pressed state on these parent layouts, not on the buttons themselves.
     */
    private RelativeLayout ir_tv_btn_up_layout,ir_tv_btn_down_layout,ir_tv_btn_left_layout,ir_tv_btn_right_layout;
    private Button ir_tv_btn_up,ir_tv_btn_down,ir_tv_btn_left,ir_tv_btn_right,ir_tv_btn_ok,ir_tv_menu,ir_tv_ch_up,ir_tv_ch_down,ir_tv_voice_down,ir_tv_voice_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls below run in this order because initInfo needs the ApplicationUtil and
        // IRCodeDb set up by initUtils, and getRemoteBtnInfo in onResume later reads the remote
        // record that initInfo stores.
        setContentView(R.layout.ir_tv_view);
        //初始化变量
        initUtils();
        //初始化控件
        initView();
        //标题初始化
        initTitle();
        //获取设置项存储
        getSetUpAllStore();
        //新建学习用的遥控器记录
        initInfo();
    }

    /**
     *标题
     */
    private void initTitle(){
        // The back button in the title goes through the same click listener as the keys; its case
        // checks for learned keys before leaving.
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_txt = (TextView) findViewById(R.id.title_label);

        title_back.setOnClickListener(new OnBtnClickedListener());
        // Starts with a neutral background; sendOrderStateImg and SEND_ORDER_STATE_MESSAGE later
        // switch it between red and gray.
        title_menu.setBackgroundResource(R.mipmap.none_bg);
    }

    //新建遥控器记录并取出其IR_ID
    private void initInfo(){
        // Brand, local name and model are left empty because the remote is built by learning
        // rather than chosen from a brand list.
        mRemoteControlInfo = new IRRemoteControlInfo();
        type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
        mRemoteControlInfo.IR_TYPE_ID = type_id;
        mRemoteControlInfo.IR_BRAND_ID = "";
        mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
        mRemoteControlInfo.IR_REMOTE_MODEL = "";
        mRemoteControlInfo.IR_REMOTE_NAME = getString(R.string.ir_amp_learn_remote_txt);

        // The insert's return value is only checked for zero; the new IR_ID is then found by
        // reading all remotes back.
        long count = mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo);
        if(count != 0){
            ArrayList<IRRemoteControlInfo> remote_infos = mIrCodeDb.searchAllIRRemoteInfo();
            if(remote_infos != null && remote_infos.size()!= 0){
                // Takes the IR_ID of the last row returned, treating that row as the one just
                // inserted.
                ir_id = remote_infos.get(remote_infos.size() - 1 ).IR_ID;
            }
        }
        // Published to ApplicationUtil so getRemoteBtnInfo and the code-saving helpers work on
        // this new remote; ir_id may still be null here if the insert or lookup failed.
        mRemoteControlInfo.IR_ID = ir_id;
        mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen: reloads the device, the remote and its buttons, and
        // re-registers the receiver that onStop unregistered.
        super.onResume();
        //获取遥控器的信息
        getRemoteBtnInfo();
        //注册广播接收
        registerBroadcastReceiver();
    }

    //初始化工具方法
    private void initUtils() {
        mApplicationUtil = (ApplicationUtil) getApplication();
        // Registered in the application's activity list; onDestroy removes it again.
        mApplicationUtil.getActivityList().add(this);

        mIrCodeDb = new IRCodeDb(this);

        mDevcodeDb = new DevcodeDb(this);

        // The load result is kept in the static music field, so every instance plays the most
        // recently loaded sound id.
        music = sp.load(this, R.raw.switch_sound, 1);

        mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        //广播接收器
        mFilter = new IntentFilter();
        // Only this action is accepted; RecvDataBroadCast checks the same action string again
        // before reading extras.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    //控件初始化
    private void initView() {
        //中间后7个
        ir_tv_btn_up = (Button) findViewById(R.id.ir_tv_btn_up);
        ir_tv_btn_left = (Button) findViewById(R.id.ir_tv_btn_left);
        ir_tv_btn_right = (Button) findViewById(R.id.ir_tv_btn_right);
        ir_tv_btn_down = (Button) findViewById(R.id.ir_tv_btn_down);
        ir_tv_btn_ok = (Button) findViewById(R.id.ir_tv_btn_ok);
        ir_tv_ch_up = (Button) findViewById(R.id.ir_tv_ch_up);
        ir_tv_ch_down = (Button) findViewById(R.id.ir_tv_ch_down);
        //增加和减少音量
        ir_tv_voice_down = (Button) findViewById(R.id.ir_tv_vol_down);
        ir_tv_voice_up = (Button) findViewById(R.id.ir_tv_vol_up);
        //方向按钮的点击事件
        ir_tv_btn_up.setOnTouchListener(new OnBtnTouchDownListener());
        // Arrow keys get only touch listeners: short and long press are both decided in
        // OnBtnTouchDownListener, not by click callbacks.
        ir_tv_btn_down.setOnTouchListener(new OnBtnTouchDownListener());
        ir_tv_btn_left.setOnTouchListener(new OnBtnTouchDownListener());
        ir_tv_btn_right.setOnTouchListener(new OnBtnTouchDownListener());
        //修改方向按钮的背景
        ir_tv_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_up_layout);
        ir_tv_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_down_layout);
        ir_tv_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_left_layout);
        ir_tv_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_right_layout);
        //开关等功能按钮
        ir_tv_power = (Button) findViewById(R.id.ir_tv_power);
        ir_tv_av = (Button) findViewById(R.id.ir_tv_av);
        ir_tv_mute = (Button) findViewById(R.id.ir_tv_mute);
        ir_tv_back = (Button) findViewById(R.id.ir_tv_back);
        ir_tv_menu = (Button) findViewById(R.id.ir_tv_btn_menu);
        ir_tv_btn_home = (Button) findViewById(R.id.ir_tv_btn_home);
        //数字按钮
        ir_tv_num1 = (Button) findViewById(R.id.ir_tv_num1);
        ir_tv_num2 = (Button) findViewById(R.id.ir_tv_num2);
        ir_tv_num3 = (Button) findViewById(R.id.ir_tv_num3);
        ir_tv_num4 = (Button) findViewById(R.id.ir_tv_num4);
        ir_tv_num5 = (Button) findViewById(R.id.ir_tv_num5);
        ir_tv_num6 = (Button) findViewById(R.id.ir_tv_num6);
        ir_tv_num7 = (Button) findViewById(R.id.ir_tv_num7);
        ir_tv_num8 = (Button) findViewById(R.id.ir_tv_num8);
        ir_tv_num9 = (Button) findViewById(R.id.ir_tv_num9);
        ir_tv_num0 = (Button) findViewById(R.id.ir_tv_num0);
        //添加监听

        ir_tv_btn_home.setOnClickListener(new OnBtnClickedListener());
        // Every non-arrow key sends its stored code on a short press, or starts learning when it
        // has none (see learnIrOrder).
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
        //长按
        ir_tv_btn_home.setOnLongClickListener(this);
        // Long press on these keys always relearns, even if a code is already stored; onLongClick
        // returns true so the short-click action does not also fire.
        ir_tv_menu.setOnLongClickListener(this);
        ir_tv_voice_up.setOnLongClickListener(this);
        ir_tv_voice_down.setOnLongClickListener(this);
        ir_tv_ch_down.setOnLongClickListener(this);
        ir_tv_ch_up.setOnLongClickListener(this);
        ir_tv_btn_ok.setOnLongClickListener(this);
        ir_tv_power.setOnLongClickListener(this);
        ir_tv_mute.setOnLongClickListener(this);
        ir_tv_av.setOnLongClickListener(this);
        ir_tv_back.setOnLongClickListener(this);
        ir_tv_num1.setOnLongClickListener(this);
        ir_tv_num2.setOnLongClickListener(this);
        ir_tv_num3.setOnLongClickListener(this);
        ir_tv_num4.setOnLongClickListener(this);
        ir_tv_num5.setOnLongClickListener(this);
        ir_tv_num6.setOnLongClickListener(this);
        ir_tv_num7.setOnLongClickListener(this);
        ir_tv_num8.setOnLongClickListener(this);
        ir_tv_num9.setOnLongClickListener(this);
        ir_tv_num0.setOnLongClickListener(this);
    }

    /**
     * Timer that reverts the busy indicator; null when no revert is pending.
     */
    private Timer sendOrderStateTimer = null;

    // 繁忙状态
    private void sendOrderStateImg() {
        //发送指令的时候显示繁忙，2.5s之后恢复为空闲
        if (sendOrderStateTimer != null) {
            // Cancelling any pending revert restarts the 2.5 s window, so sends at t=0 ms and
            // t=2000 ms leave the indicator red until t=4500 ms.
            sendOrderStateTimer.cancel();
            sendOrderStateTimer = null;
        }

        title_menu.setBackgroundResource(R.drawable.circle_red);

        //设置状态信息
        if (sendOrderStateTimer == null) {
            sendOrderStateTimer = new Timer();
            // The task runs on the Timer's own thread, so it only posts SEND_ORDER_STATE_MESSAGE
            // and leaves the view change to mHandler on the main thread.
            sendOrderStateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (sendOrderStateTimer != null) {

                        sendOrderStateTimer.cancel();
                        sendOrderStateTimer = null;

                        mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                    }
                }
            }, 2500);    //2.5秒就认为已经空闲了
        }
    }

    /**
     * Reads the vibration, sound and auto-update switches; each defaults to true when the key has
     * never been saved.
     */
    private void getSetUpAllStore() {
        if (mSetting == null)
            mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        /*
         * 获取存储的设置值,
         * 预设为打开
         */
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
        // commit writes the flag synchronously before onCreate continues.
        mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
    }

    private void getRemoteBtnInfo() {
        // The current device is the list entry at ApplicationUtil's selected position; mDevInfo is
        // used for every send and for MAC matching of replies.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        // Replies are recognised by this prefix, so it must be set before any reply is handled.
        orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);

        mIrRemoteBtnInfos = new ArrayList<>();
        // Reads back the remote that initInfo published, so the title shows the learn-remote name.
        mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
        title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
        // Button list for the new remote; learnIrOrder and sendIrOrder look keys up in it, and
        // mHandler replaces it after each learned code.
        mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
    }

    /**
     * Shows a password prompt for the current device; the mac parameter is not read.
     */
    private void devPwdErrDialog(String mac, String content_txt, String title_txt) {
        // Clears the pending-send flag first, so replies arriving while the prompt is open are
        // ignored by mHandler.
        mApplicationUtil.setIsDevSendOrder(false);
        new EditTextPwdDialog.Builder(this, title_txt, content_txt, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String config) {
                // A null result or the value "exit" means the user backed out and nothing is sent
                // or stored.
                if (config != null && !config.equals("exit")) {
                    // Sends the entered password to the module with the CMPPWD command; the
                    // module's reply comes back as case 0x8f.
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + config);

                    // Updates both the in-memory device entry and the database row for its MAC, so
                    // later sends and later launches use the new password.
                    mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevPasswd(config);

                    //更新数据库信息
                    mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).getDevMAC(), config);
                }
            }
        }).create().show();
    }

    /**
     * Feedback on every click: a 35 ms vibration and the click sound at 0.15 volume on both
     * channels, priority 0, no loop, normal rate, each gated by its stored setting.
     */
    private void btnVoiceOrShake() {
        if (isShakeTrue)
            VibratorUtil.Vibrate(this, 35);

        if (isVoiceTrue)
            sp.play(music, 0.15f, 0.15f, 0, 0, 1);
    }

    private void registerBroadcastReceiver() {
        // Guarded by the null check so repeated onResume calls register only once.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(this);
            registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /**
     * Called on the main thread from onReceive. It parses one module reply, stores the device MAC,
     * message text and raw bytes in mRecvMessageHash, then posts a message id that mHandler reads
     * back. Every handler case therefore sees only the most recent reply.
     */
    private void handlerRecvData(String recvData, byte[] recvBytes) {
        // The first field is expected to be "S", the second a MAC and the third the message; the
        // field count picks the branch.
        String[] s = mApplicationUtil.getInfosFromRecvData(recvData);

        if (s.length != 3) {
            // Replies with more than three fields can only be IRGET or IRSTUDY results; other
            // replies of this shape, and any with fewer than three fields, are only logged.
            if (s.length > 3) {
                if (s[0].equals("S")) {
                    mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
                    mRecvMessageHash.put("hash_dev_mac", s[1]);
                    // split with limit 3 keeps everything after the second space as one string, so
                    // spaces inside a long learned code stay in the stored message.
                    mRecvMessageHash.put("hash_dev_message", recvData.split(" ", 3)[2]);
                    mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);

                    //判断返回命令的格式
                    String[] getMessage = s[2].split(":");
                    // Only the text before the first colon names the reply; for example, with
                    // orderHead "AB" the message "+ABIRGET:..." gives "+ABIRGET" and posts 0x94.
                    if (getMessage[0].equals("+" + orderHead + "IRGET")) {
                        mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + getMessage[0]);
                        mHandler.sendEmptyMessage(0x94);
                    } else if (getMessage[0].equals("+" + orderHead + "IRSTUDY")) {
                        mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + getMessage[0]);
                        mHandler.sendEmptyMessage(0xA5);
                    }
                }
            }
            // This log line runs for every reply that does not have exactly three fields,
            // including those just handled above.
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        } else {
            // Three-field replies map to five message ids: IRS send result 0x93, PWD 0x8e, CMPPWD
            // 0x8f, IRGET 0x94 and IRSTUDY 0xA5. Unmatched names post nothing.
            if (s[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                mRecvMessageHash.put("hash_dev_mac", s[1]);
                mRecvMessageHash.put("hash_dev_message", s[2]);
                mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);

                //判断返回命令的格式
                String[] getMessage = s[2].split(":");
                if (getMessage[0].equals("+" + orderHead + "IRS")) {
                    mHandler.sendEmptyMessage(0x93);
                } else if (getMessage[0].equals("+" + orderHead + "PWD")) {
                    mHandler.sendEmptyMessage(0x8e);
                } else if (getMessage[0].equals("+" + orderHead + "CMPPWD")) {
                    mHandler.sendEmptyMessage(0x8f);
                } else if (getMessage[0].equals("+" + orderHead + "IRGET")) {
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + getMessage[0]);
                    mHandler.sendEmptyMessage(0x94);
                } else if (getMessage[0].equals("+" + orderHead + "IRSTUDY")) {
                    mHandler.sendEmptyMessage(0xA5);
                }
            } else {
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
                return;
            }
        }
    }

    /**
     * Back key: behaves like the title back button, leaving through the remote list only when this
     * remote has at least one learned key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Queries the database by ir_id rather than using the field list, so it reflects
                // every code saved so far.
                ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
                if (mIrRemoteBtnInfos != null && mIrRemoteBtnInfos.size() != 0) {
                    Intent intent = new Intent(this, IRRemoteControlsListActivity.class);
                    // CLEAR_TOP returns to an existing list activity in the task and finishes the
                    // activities above it, so the list shows the new remote.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // With no learned keys the screen just finishes; onStop then sees isFinishing
                    // and deletes the empty remote record.
                    finish();
                }
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Shows the pressed artwork on an arrow key's parent layout; ids other than the four arrows
     * are ignored.
     */
    private void setBtnEventDownView(int viewId) {
        switch (viewId) {
            case R.id.ir_tv_btn_down:
                ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
                break;
            case R.id.ir_tv_btn_left:
                ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
                break;
            case R.id.ir_tv_btn_right:
                ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
                break;
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
                break;
            default:
                break;
        }
    }

    /**
     * Long-hold release path, called from mHandler: restores the arrow's normal artwork and always
     * starts learning for that arrow's key name.
     */
    private void setBtnEventUpView_Long(int viewId) {
        switch (viewId) {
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
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_UP");
                break;
            default:
                break;
        }
    }


    /**
     * Short-press release path: restores the artwork, then sends the stored code or learns one via
     * learnIrOrder.
     */
    private void setBtnEventUpViewSend(int viewId) {

        switch (viewId) {
            case R.id.ir_tv_btn_down:
                ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                learnIrOrder("IR_KEY_CURSOR_DOWN");
                break;
            case R.id.ir_tv_btn_left:
                ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                learnIrOrder("IR_KEY_CURSOR_LEFT");
                break;
            case R.id.ir_tv_btn_right:
                ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                learnIrOrder("IR_KEY_CURSOR_RIGHT");
                break;
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrder("IR_KEY_CURSOR_UP");
                break;
            default:
                break;
        }
    }
    /**
     * Cancel path: restores the artwork without sending or learning anything.
     */
    private void setBtnEventUpView(int viewId) {

        switch (viewId) {
            case R.id.ir_tv_btn_down:
                ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;
            case R.id.ir_tv_btn_left:
                ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;
            case R.id.ir_tv_btn_right:
                ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;
            case R.id.ir_tv_btn_up:
                ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;
            default:
                break;
        }
    }

    /**
     * Maps each non-arrow key id to its key name for a forced relearn; arrow ids never reach here
     * because they have no long-click listener.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.ir_tv_av:
                learnIrOrderLongClick("IR_KEY_TV_AV");
                break;
            case R.id.ir_tv_back:
                learnIrOrderLongClick("IR_KEY_RETURN");
                break;
            case R.id.ir_tv_btn_home:
                learnIrOrderLongClick("IR_KEY_HOME");
                break;
            case R.id.ir_tv_btn_menu:
                learnIrOrderLongClick("IR_KEY_MENU");
                break;
            case R.id.ir_tv_btn_ok:
                learnIrOrderLongClick("IR_KEY_OK");
                break;
            case R.id.ir_tv_ch_down:
                learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");
                break;
            case R.id.ir_tv_ch_up:
                learnIrOrderLongClick("IR_KEY_CHANNEL_UP");
                break;
            case R.id.ir_tv_mute:
                learnIrOrderLongClick("IR_KEY_MUTING");
                break;
            case R.id.ir_tv_num0:
                learnIrOrderLongClick("IR_KEY_DIG_0");
                break;
            case R.id.ir_tv_num1:
                learnIrOrderLongClick("IR_KEY_DIG_1");
                break;
            case R.id.ir_tv_num2:
                learnIrOrderLongClick("IR_KEY_DIG_2");
                break;
            case R.id.ir_tv_num3:
                learnIrOrderLongClick("IR_KEY_DIG_3");
                break;
            case R.id.ir_tv_num4:
                learnIrOrderLongClick("IR_KEY_DIG_4");
                break;
            case R.id.ir_tv_num5:
                learnIrOrderLongClick("IR_KEY_DIG_5");
                break;
            case R.id.ir_tv_num6:
                learnIrOrderLongClick("IR_KEY_DIG_6");
                break;
            case R.id.ir_tv_num7:
                learnIrOrderLongClick("IR_KEY_DIG_7");
                break;
            case R.id.ir_tv_num8:
                learnIrOrderLongClick("IR_KEY_DIG_8");
                break;
            case R.id.ir_tv_num9:
                learnIrOrderLongClick("IR_KEY_DIG_9");
                break;
            case R.id.ir_tv_power:
                learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
                break;
            case R.id.ir_tv_vol_down:
                learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
                break;
            case R.id.ir_tv_vol_up:
                learnIrOrderLongClick("IR_KEY_VOLUME_UP");
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so the click listener's onClick is not also run
        // when the finger lifts.
        return true;
    }


    /**
     * Tells short from long presses on the four arrow keys with a Timer that polls every 10 ms
     * while the key is down. A hold of at least 1000 ms triggers learning from the timer; an
     * earlier release triggers the short-press path on ACTION_UP.
     */
    class OnBtnTouchDownListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Captured as final so the timer task can later hand this key's id to mHandler
                    // through longViewId.
                    final int id = v.getId();
                    longTime = System.currentTimeMillis();
                    setBtnEventDownView(v.getId());
                    // Only one polling timer runs at a time; a second ACTION_DOWN while one is
                    // active reuses it with the new longTime.
                    if (sendOrderLongTimer == null) {
                        sendOrderLongTimer = new Timer();
                        // Starts with no delay and repeats every 10 ms on the Timer's thread, so
                        // the first tick sets isSendOrderLong to false almost immediately after
                        // the press.
                        sendOrderLongTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // For example, held 1200 ms: the tick near 1000 ms stops the timer
                                // and posts SHOW_GET_LEARN_DIALOG; released at 400 ms: every tick
                                // so far has set isSendOrderLong to false.
                                if (System.currentTimeMillis() - longTime >= 1000) {
                                    if (sendOrderLongTimer != null) {
                                        sendOrderLongTimer.cancel();
                                        sendOrderLongTimer = null;
                                    }
                                    longViewId = id;
                                    mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
                                    // Marks the hold as handled so the later ACTION_UP only logs
                                    // instead of also sending.
                                    isSendOrderLong = true;
                                } else {
                                    isSendOrderLong = false;
                                }
                            }
                        }, 0, 10);
                    }
                    break;
                // Stopping the timer here ends the hold check, so a release before 1000 ms can
                // never trigger the long-press learn.
                case MotionEvent.ACTION_UP:
                    if(sendOrderLongTimer != null){
                        sendOrderLongTimer.cancel();
                        sendOrderLongTimer = null;
                    }

                    // A short press goes through setBtnEventUpViewSend; after a long press the
                    // artwork is restored by setBtnEventUpView_Long in mHandler instead. The flag
                    // is reset to true either way.
                    if (!isSendOrderLong) {
                        isSendOrderLong = true;
                        setBtnEventUpViewSend(v.getId());
                    } else {
                        mApplicationUtil.showLog(TAG,1,"已经发送了长按时的学习命令====");
                    }
                    break;
                // A cancelled gesture only restores the artwork and sends nothing.
                case MotionEvent.ACTION_CANCEL:
                    setBtnEventUpView(v.getId());
                    break;
            }
            // Returning false leaves the event to the view's own touch handling as well.
            return false;
        }

    }

    /**
     * Handles the title back button and the short press on every non-arrow key; one new instance
     * is attached per view, and none keeps state.
     */
    class OnBtnClickedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //震动和响铃
            btnVoiceOrShake();
            switch (v.getId()) {
                // Same leave rule as onKeyDown: no learned keys means just finish and let onStop
                // delete the record; otherwise return to the remote list.
                case R.id.title_back:{
                    ArrayList<IRRemoteBtnInfo> ir_re_btnInfo = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
                    if(ir_re_btnInfo == null ||ir_re_btnInfo.size() == 0){
                        finish();
                    }else {
                        Intent intent = new Intent(IRTypeAMPRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
                case R.id.ir_tv_av:
                    learnIrOrder("IR_KEY_TV_AV");
                    break;
                case R.id.ir_tv_back:
                    learnIrOrder("IR_KEY_RETURN");
                    break;
                case R.id.ir_tv_btn_home:
                    learnIrOrder("IR_KEY_HOME");
                    break;
                case R.id.ir_tv_btn_menu:
                    learnIrOrder("IR_KEY_MENU");
                    break;
                case R.id.ir_tv_btn_ok:
                    learnIrOrder("IR_KEY_OK");
                    break;
                case R.id.ir_tv_ch_down:
                    learnIrOrder("IR_KEY_CHANNEL_DOWN");
                    break;
                case R.id.ir_tv_ch_up:
                    learnIrOrder("IR_KEY_CHANNEL_UP");
                    break;
                case R.id.ir_tv_mute:
                    learnIrOrder("IR_KEY_MUTING");
                    break;
                case R.id.ir_tv_num0:
                    learnIrOrder("IR_KEY_DIG_0");
                    break;
                case R.id.ir_tv_num1:
                    learnIrOrder("IR_KEY_DIG_1");
                    break;
                case R.id.ir_tv_num2:
                    learnIrOrder("IR_KEY_DIG_2");
                    break;
                case R.id.ir_tv_num3:
                    learnIrOrder("IR_KEY_DIG_3");
                    break;
                case R.id.ir_tv_num4:
                    learnIrOrder("IR_KEY_DIG_4");
                    break;
                case R.id.ir_tv_num5:
                    learnIrOrder("IR_KEY_DIG_5");
                    break;
                case R.id.ir_tv_num6:
                    learnIrOrder("IR_KEY_DIG_6");
                    break;
                case R.id.ir_tv_num7:
                    learnIrOrder("IR_KEY_DIG_7");
                    break;
                case R.id.ir_tv_num8:
                    learnIrOrder("IR_KEY_DIG_8");
                    break;
                case R.id.ir_tv_num9:
                    learnIrOrder("IR_KEY_DIG_9");
                    break;
                case R.id.ir_tv_power:
                    learnIrOrder("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_tv_vol_down:
                    learnIrOrder("IR_KEY_VOLUME_DOWN");
                    break;
                case R.id.ir_tv_vol_up:
                    learnIrOrder("IR_KEY_VOLUME_UP");
                    break;
            }
        }
    }

    /**
     * 接收数据的广播接收器
     *
     */
    public class RecvDataBroadCast extends BroadcastReceiver {

        Context mContext;

        /**
         * 接收数据的广播接收器
         */
        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        /**
         * Runs on the main thread, so handlerRecvData and the handler messages it posts touch the
         * fields in a single thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recv_data = intent.getStringExtra("ServiceRecvData");
                byte[] recv_bytes = intent.getByteArrayExtra("ServiceRecvBytesData");

                // Null or empty text is dropped before parsing; the byte extra may still be null
                // and is stored as is.
                if (recv_data != null && !recv_data.equals("")) {
                    handlerRecvData(recv_data, recv_bytes);
                }
            }
        }

    }

    /**
     * Created on the main thread, so it runs there. Each reply case reads the latest entries from
     * mRecvMessageHash and acts only when the reply's MAC equals the current device's real MAC and
     * ApplicationUtil's send flag is still set. It then clears that flag, so one reply is consumed
     * once.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // PWD reply: resets the busy indicator and asks the user for the device password.
                case 0x8e:
                    String mac_mm_err = mRecvMessageHash.get("hash_dev_mac").toString();
                    mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac_mm_err.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        // Clearing the send flag before opening the prompt keeps later replies to
                        // the same command from opening a second prompt.
                        if (mApplicationUtil.isDevSendOrder() == true) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);

                            //弹框提示输入密码
                            devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;
                case 0x8f:
                    String mac_nn_err = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message_nn_err = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac_nn_err.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder() == true) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            // The text after the colon decides: "1" or "2" shows the
                            // password-accepted toast; anything else opens the prompt again so the
                            // user can retry.
                            String[] pwd_err = message_nn_err.split(":");
                            if (pwd_err[1].equals("1") || pwd_err[1].equals("2")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            } else {
                                //弹框提示输入正确的密码
                                devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                // IRS reply to a replayed code: only resets the indicator early and logs the
                // module's answer.
                case 0x93:{
                    String ir_send_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String ir_send_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (ir_send_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder() == true) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
                            mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + ir_send_message);
                        }
                    }
                }
                break;
                // IRGET reply carrying a learned code in both text and bytes.
                case 0x94:{
                    String ir_send_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String ir_send_message = mRecvMessageHash.get("hash_dev_message").toString();
                    byte[] ir_send_bytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
                    if (ir_send_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder() == true) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // getIRGetCode receives the target key name from learn_btn_info and
                            // returns the updated button list; replacing the field lets the next
                            // short press on that key send the new code instead of learning again.
                            mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(ir_send_bytes, ir_send_message, mRemoteControlInfo,learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG,1,"mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
                            // Closing the dialog and its timer here ends the 10 s wait as soon as
                            // a code arrives.
                            if (get_code_dialog.isShowing()) {
                                get_code_dialog.cancel();
                                get_code_timer.cancel();
                            }
                        }
                    }
                }
                break;
                // IRSTUDY reply carrying a learned code as text only; saved through getIRStudyCode
                // the same way as case 0x94.
                case 0xA5:{
                    String ir_send_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String ir_send_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (ir_send_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) ) {
                        if (mApplicationUtil.isDevSendOrder() == true) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(ir_send_message, learn_btn_info,mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG,1,"mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
                        }
                        // This close runs whenever the MAC matches, even when the send flag was
                        // already cleared, so a late reply still closes an open learn dialog.
                        if (get_code_dialog != null && get_code_dialog.isShowing()) {
                            get_code_dialog.cancel();
                            get_code_timer.cancel();
                        }
                    }
                }
                break;
                // Returns the title indicator to idle, whether posted by the 2.5 s timer or by a
                // reply case.
                case SEND_ORDER_STATE_MESSAGE: {
                    title_menu.setBackgroundResource(R.drawable.circle_gray);
                }
                break;
                // Posted from the long-press timer thread; running the learn from here keeps the
                // dialog and view changes on the main thread.
                case SHOW_GET_LEARN_DIALOG:{
                    setBtnEventUpView_Long(longViewId);
                }
                break;
            }
        }

    };

    /**
     * Unregistering in onStop and clearing mReceiver lets onResume register a fresh receiver; any
     * exception from unregisterReceiver is swallowed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mReceiver != null) {
            try {
                this.unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }

        //没有学到任何按键时删除该遥控器
        ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
        // The record is deleted only when the activity is finishing, so moving to the background
        // keeps a remote with no learned keys.
        if (isFinishing() && (mIrRemoteBtnInfos == null || mIrRemoteBtnInfos.size() == 0)) {
            mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the add in initUtils so the application's list does not keep a destroyed
        // activity.
        mApplicationUtil.getActivityList().remove(this);

    }

    /**
     * Forced learn: always opens the wait dialog and asks the module for a new code, even if the
     * key already has one.
     */
    private void learnIrOrderLongClick(String order) {
        showGetLearnDialog();
        // Set after the dialog opens but before the command goes out, so the reply handler always
        // knows which key the code belongs to.
        learn_btn_info = order;
        // IRGET=0 asks the module for a captured code; its reply comes back as 0x94 or 0xA5
        // through handlerRecvData.
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0\r\n");

    }
    /**
     * Short-press action: replays the stored code when the key has one, otherwise starts learning
     * just like learnIrOrderLongClick.
     */
    private void learnIrOrder(String order) {
        IRRemoteBtnInfo irRemoteBtnInfo = mApplicationUtil.getBtnInfo(order, mIrRemoteBtnInfos);
        // A button entry whose IR_BTN_CODE is null counts as unlearned, so learning starts even
        // though the entry exists.
        if (irRemoteBtnInfo != null && irRemoteBtnInfo.IR_BTN_CODE != null) {
            mApplicationUtil.showLog(TAG, 1, "按键= " + order + " =已经有对应的码，准备发送=code==" + irRemoteBtnInfo.IR_BTN_CODE);
            sendIrOrder(order);
        } else {
            showGetLearnDialog();
            learn_btn_info = order;
            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0\r\n");
        }
    }

    /**
     * Looks the key up again and sends its code with the IRS command, starting the 2.5 s busy
     * indicator first.
     */
    private void sendIrOrder(String order) {

        IRRemoteBtnInfo irRemoteBtnInfo = mApplicationUtil.getBtnInfo(order, mIrRemoteBtnInfos);

        if (irRemoteBtnInfo != null) {

            sendOrderStateImg();
            // The send type picks the format: 0 sends the code as raw bytes from getBtnCodeBytes
            // alongside the command text; any other value appends the stored code text after a
            // comma.
            if (irRemoteBtnInfo.IR_BTN_SEND_TYPE == 0) {

                byte[] irSendBytes = mApplicationUtil.getBtnCodeBytes(order, mIrRemoteBtnInfos);
                mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + irRemoteBtnInfo.IR_BTN_CODE_TYPE, irSendBytes);
            } else {
                // For example, code type "1" and code "ABC" give "AT+<orderHead>IRS=1,ABC".
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + irRemoteBtnInfo.IR_BTN_CODE_TYPE + "," + irRemoteBtnInfo.IR_BTN_CODE);
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "按键= " + order + " =没有对应的码");
        }
    }

    /**
     * Builds and shows the learn wait dialog and starts its 10 s timeout. The dialog closes
     * through the cancel button, the timeout or a learn reply in mHandler.
     */
    private void showGetLearnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.ir_wait_learn));
        View view = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);
        ProgressBar pb_progress = (ProgressBar) view.findViewById(R.id.pb_update_progress);
        TextView tv_txt = (TextView) view.findViewById(R.id.progress_num);

        tv_txt.setText(getString(R.string.ir_learn_remind_info));

        builder.setView(view);
        // Cancelling also clears the send flag, so a code that arrives afterwards is ignored by
        // mHandler instead of being saved.
        builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                get_code_dialog.cancel();
                get_code_timer.cancel();
                mApplicationUtil.setIsDevSendOrder(false);

            }
        });

        // Not cancellable, so the back key cannot dismiss it and leave the timer running without
        // the send flag being cleared.
        builder.setCancelable(false);

        get_code_dialog = builder.create();
        get_code_dialog.show();
        // A new Timer per dialog; it fires once after 10000 ms and, if the dialog is still
        // showing, closes it and clears the send flag.
        get_code_timer = new Timer();
        get_code_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //10秒内没有学到码则关闭对话框
                if (get_code_dialog.isShowing()) {
                    get_code_dialog.cancel();
                    get_code_timer.cancel();
                    mApplicationUtil.setIsDevSendOrder(false);
                }
            }
        }, 10000);
    }

}
