/*
 * Android screen that adds a timer to one panel of a device by building an AT+WSTIMETASK command
 * and sending it through the shared application object. On every resume it reads the panel's timer
 * string from that shared object and picks the first free slot, then registers a broadcast
 * receiver for device replies. The user sets hour, minute, on/off action and weekday repeat flags,
 * and Save sends the command. Replies arrive as broadcasts; handlerRecvData stores the MAC and
 * message in mRecvMessageHash and posts a code to mHandler, which closes the screen on a matching
 * timer reply or asks for the device password. getInternetTime compares the phone clock with a web
 * server's Date header and asks for confirmation before sending when they differ by more than a
 * minute.
 */
package com.talrazo.hfsmart.onedev.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PanelInfo;
import com.talrazo.hfsmart.util.PickerView;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 设置定时器  和修改  使用
 */
public class PanelTaskTimeAddActivity extends Activity implements View.OnClickListener {

    /**
     * 页面控件属性
     */
    private String TAG = "---QWX---RTN---";
    /**
     * Upper-case hex slot number chosen by getInfoFromPreView; null when the panel has no free
     * slot, and then getInfoToSendUpdateOrder sends nothing.
     */
    private String taskNum; // 定时器编号
    private TextView title_textView;
    private Button return_button, save_button, one_button, two_button, three_button, four_button, five_button,
            six_button, seven_button;
    private ImageView devState_imgView;

    private PickerView hour_pv, minute_pv;
    private TextView hour_tv, minute_tv;

    /**
     * Whole minutes between the phone clock and the server date, set in getInternetTime and shown
     * by the dialogs for codes 23 and 24.
     */
    private int indexMin = 0; // 相差多少分钟
    /**
     * Hour and minute that get sent; seeded by setTaskTime and replaced by the picker listeners,
     * so the command uses these fields rather than reading the pickers.
     */
    private int hours; // 小时
    private int mins; // 分钟
    /**
     * Seven 0/1 flags toggled by repeat_one to repeat_seven, where index 0 belongs to repeat_one;
     * getInfoToSendUpdateOrder packs them into one hex byte.
     */
    private int[] repeatIndex = {0, 0, 0, 0, 0, 0, 0}; // 每周重复天的选中标识

    private int actionStateIndx = 0; //  0表示关闭（发送2），1表示开启（发送1）

    /**
     * 数据交互 需要的属性
     */
    private ApplicationUtil mApplicationUtil;
    /**
     * Device entry at the application's current list position; its DEV_MAC is matched against
     * replies and it is the target of every command sent here.
     */
    private DevInfo mPanelInfo;
    /**
     * Shared panel record; PANEL_TASK_TIME is read to find a free slot and overwritten with the
     * device's reply after a successful add.
     */
    private PanelInfo mPanelOneInfo;
    private DevcodeDb mDevDb;
    // 广播相关
    private RecvDataBroadCast mReceiver = null;
    private IntentFilter mFilter;
    /**
     * Written by handlerRecvData and read by mHandler; it holds only the latest reply, so a second
     * broadcast before the handler runs replaces the first.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.one_dev_add_or_update_timetask);

        mApplicationUtil = ((ApplicationUtil) getApplication());
        mApplicationUtil.setContext(PanelTaskTimeAddActivity.this);
        // Added to the application's activity list here and removed again in onDestroy.
        mApplicationUtil.getActivityList().add(this);
        // mHandler acts on replies only while this flag is true, so clearing it here makes replies
        // ignored until a command marks it again.
        mApplicationUtil.setIsDevSendOrder(false);
        mDevDb = new DevcodeDb(this);

        // initView must run first because setDataForInitView writes into the views it looks up.
        initView();
        setDataForInitView();
        // The filter is built here and used in onResume, which always runs after onCreate, so it
        // is ready before registration.
        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    protected void onResume() {
        super.onResume();
        // Runs in every onResume, so the free slot follows the panel's current timers each time the
        // screen comes back; the time and action set on the screen stay.
        getInfoFromPreView();
        // Registers only when mReceiver is null; onStop unregisters and nulls it, so each resume
        // registers once again.
        registerBroadcastReceiver(); // 动态注册广播
    }


    private void initView() {
        return_button = (Button) findViewById(R.id.title_back);
        save_button = (Button) findViewById(R.id.title_menu);
        title_textView = (TextView) findViewById(R.id.title_label);
        devState_imgView = (ImageView) findViewById(R.id.devstate_imgView);

        one_button = (Button) findViewById(R.id.repeat_one);
        two_button = (Button) findViewById(R.id.repeat_two);
        three_button = (Button) findViewById(R.id.repeat_three);
        four_button = (Button) findViewById(R.id.repeat_four);
        five_button = (Button) findViewById(R.id.repeat_five);
        six_button = (Button) findViewById(R.id.repeat_six);
        seven_button = (Button) findViewById(R.id.repeat_seven);

        return_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        devState_imgView.setOnClickListener(this);

        one_button.setOnClickListener(this);
        two_button.setOnClickListener(this);
        three_button.setOnClickListener(this);
        four_button.setOnClickListener(this);
        five_button.setOnClickListener(this);
        six_button.setOnClickListener(this);
        seven_button.setOnClickListener(this);

        hour_pv = (PickerView) findViewById(R.id.hour_pv);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        hour_tv = (TextView) findViewById(R.id.hour_tv);
        minute_tv = (TextView) findViewById(R.id.minute_tv);

        hour_tv.setText(getString(R.string.time_hour_str));
        minute_tv.setText(getString(R.string.time_minute_str));
    }

    /**
     * 获得界面之间传递数据
     */
    private void getInfoFromPreView() {
        // Reads the selection made on an earlier screen from shared application state rather than
        // from the Intent.
        mPanelInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        mPanelOneInfo = mApplicationUtil.getPanelInfo();

        // The dot is escaped because split takes a regular expression. With the sample below, part
        // 0 is the comma list before the first dot.
        String[] taskStayStr = mPanelOneInfo.PANEL_TASK_TIME.split("\\.");
        // 1,000000,000000,000000,000000,000000,.1.WT.1
        String[] taskTimeStr = taskStayStr[0].split(",");// 1,000000,000000,000000,000000,000000,
        // Reset before the scan so a slot found on an earlier resume is not kept after the panel's
        // timers change.
        taskNum = null;
        // 第一个空闲（000000）的定时器位置作为新定时器编号
        for (int i = 1; i < taskTimeStr.length; i++) {
            if (taskTimeStr[i].equals("000000")) {
                // The slot number is the zero based position among the entries after the leading
                // field, written in upper case hex. For example, the first free entry at i=1 gives
                // "0", and i=11 gives "A". If no entry is "000000", taskNum stays null.
                taskNum = Integer.toHexString(i - 1).toUpperCase();
                break;
            }
        }
    }

    private void setDataForInitView() {
        // 设置顶部
        title_textView.setText(getString(R.string.add_task_title));
        save_button.setBackgroundResource(R.mipmap.none_bg);
        save_button.setText(getString(R.string.save_str));
        save_button.setTextColor(Color.parseColor("#FFFFFF"));

        // 设置发送开启、关闭的状态
        actionStateIndx = 0;
        devState_imgView.setBackgroundResource(R.mipmap.state_off);

        // 获取系统时间
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        setTaskTime(hour, minute);
    }

    /**
     * 设置开始时间的小时和分钟
     * hour_pv 表示小时
     * minute_pv 表示分钟
     */
    private void setTaskTime(int hour, int minute) {
        List<String> data_hour = new ArrayList<String>();
        List<String> data_minute = new ArrayList<String>();
        // Labels are two-digit "00" to "23" and "00" to "59", so each label's index equals its
        // value; that lets setSelected take the hour or minute directly and parseInt turn a label
        // back into a number.
        for (int i = 0; i < 24; i++) {
            data_hour.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            data_minute.add((i < 10 ? "0" : "") + i);
        }

        hours = hour;
        mins = minute;

        hour_pv.setData(data_hour);
        hour_pv.setSelected(hour);
        minute_pv.setData(data_minute);
        minute_pv.setSelected(minute);
        hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Parses the picked label, so "07" becomes 7.
                hours = Integer.parseInt(text);
            }
        });


        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mins = Integer.parseInt(text);
            }
        });
    }

    private void getInternetTime() {
        // The clock check runs only while the WAN socket is connected; otherwise the command goes
        // out at once.
        if ((mApplicationUtil.wanSocket != null) && mApplicationUtil.wanSocket.isConnected()) {
            // The network request runs on a background thread; results that need the UI go through
            // mHandler.
            new Thread() {
                public void run() {
                    URL url;
                    long ld;
                    try {
                        url = new URL("http://www.baidu.com");
                        URLConnection uc = url.openConnection();
                        // Connect and read each time out after 1.5 seconds, and any exception
                        // falls through to sending the command without a check.
                        uc.setConnectTimeout(1500);
                        uc.setReadTimeout(1500);
                        uc.connect();
                        ld = uc.getDate();
                        Date dt = new Date(ld);// 时间戳转时
                        Date dt1 = new Date();
                        // Positive when the server is ahead of the phone. Example: diff = -150000
                        // means the phone is 2.5 minutes fast, so indexMin becomes 2 because
                        // integer division drops the remainder, and code 24 is posted.
                        long diff = dt.getTime() - dt1.getTime(); // 60000 一分钟 3600000 一小时 // 时间差

                        // A difference of up to one minute either way counts as in sync and sends
                        // immediately.
                        if ((diff <= 60000) && (diff >= -60000)) {
                            getInfoToSendUpdateOrder(); // 发送命令
                        } else if (diff < -60000) { // 比服务器时间快 indexMin 分钟
                            indexMin = (int) ((-diff) / 60000);
                            mHandler.sendEmptyMessage(24);
                        } else { // 比服务器时间慢 indexMin 分钟
                            indexMin = (int) ((diff) / 60000);
                            mHandler.sendEmptyMessage(23);
                        }
                    } catch (Exception e) {
                        getInfoToSendUpdateOrder(); // 发送命令
                    }
                }
            }.start();
        } else {
            getInfoToSendUpdateOrder(); // 发送命令
        }
    }

    /**
     * Dispatches by view id: back, save, action toggle, or one of the seven repeat buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu:
                // Save sends straight away, without the internet time check.
                getInfoToSendUpdateOrder();
                break;
            case R.id.devstate_imgView:
                // Swaps the action between 0 and 1 and updates the image to match.
                if (actionStateIndx == 0) { // true 开启状态
                    actionStateIndx = 1;
                    devState_imgView.setBackgroundResource(R.mipmap.state_on);
                } else { // 关闭状态
                    actionStateIndx = 0;
                    devState_imgView.setBackgroundResource(R.mipmap.state_off);
                }
                // These two steps keep the value chosen above: (1 + 1) / 2 = 1 and (0 + 1) / 2 =
                // 0.
                actionStateIndx += 1;  // 改变指令
                actionStateIndx = actionStateIndx / 2;
                break;

            // Each repeat button flips its own flag between 0 and 1 and swaps the background to
            // match.
            case R.id.repeat_one:
                if (repeatIndex[0] == 1) {
                    repeatIndex[0] = 0;
                    one_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                } else {
                    repeatIndex[0] = 1;
                    one_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;
            case R.id.repeat_two:
                if (repeatIndex[1] == 1) {
                    repeatIndex[1] = 0;
                    two_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                } else {
                    repeatIndex[1] = 1;
                    two_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;
            case R.id.repeat_three:
                if (repeatIndex[2] == 1) {
                    repeatIndex[2] = 0;
                    three_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                } else {
                    repeatIndex[2] = 1;
                    three_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;
            case R.id.repeat_four:
                if (repeatIndex[3] == 1) {
                    repeatIndex[3] = 0;
                    four_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                } else {
                    repeatIndex[3] = 1;
                    four_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;
            case R.id.repeat_five:
                if (repeatIndex[4] == 1) {
                    repeatIndex[4] = 0;
                    five_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                } else {
                    repeatIndex[4] = 1;
                    five_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;
            case R.id.repeat_six:
                if (repeatIndex[5] == 1) {
                    repeatIndex[5] = 0;
                    six_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                } else {
                    repeatIndex[5] = 1;
                    six_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;
            case R.id.repeat_seven:
                if (repeatIndex[6] == 1) {
                    repeatIndex[6] = 0;
                    seven_button.setBackgroundResource(R.drawable.task_time_repeat_close);
                } else {
                    repeatIndex[6] = 1;
                    seven_button.setBackgroundResource(R.drawable.task_time_repeat_open);
                }
                break;
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there. Codes 23 and 24 come from
     * getInternetTime; 133, 135 and 136 come from handlerRecvData after it fills mRecvMessageHash.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);    //此处可以更新UI
            switch (msg.what) {
                case 23: // 比服务器时间慢多少分钟
                    showTimeDialog(getString(R.string.add_task_phone_time_few_service_first) + indexMin
                            + getString(R.string.add_task_phone_time_socend));
                    break;
                case 24: // 比服务器时间快多少分钟
                    showTimeDialog(getString(R.string.add_task_phone_time_more_service_first) + indexMin
                            + getString(R.string.add_task_phone_time_socend));
                    break;
                case 133: // 设置定时器返回的信息 +WSTIMETASK:XXXXXX
                    String _mac_ = mRecvMessageHash.get("hash_dev_mac").toString();
                    String _message_ = mRecvMessageHash.get("hash_dev_message").toString();
                    // The reply must come from this device's MAC, after getRealMAC, and carry this
                    // panel's ID, so replies for other devices or panels are ignored.
                    if ((_mac_.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)))
                            && (mApplicationUtil.getPanelIdByMage(_message_).equals(
                            mPanelOneInfo.PANEL_ID))) { // 得到了返回的正确消息
                        // Only a pending command counts. The reply text becomes the new
                        // PANEL_TASK_TIME in the shared panel record, and the screen then closes.
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            mPanelOneInfo.PANEL_TASK_TIME = _message_;
                            mApplicationUtil.setPanelInfo(mPanelOneInfo); // 设置面板信息中的TASKTIME信息
                            finish();
                        }
                    }
                    break;
                case 135: // 接收到错误的模块PWD
                    _mac_ = mRecvMessageHash.get("hash_dev_mac").toString();
                    _message_ = mRecvMessageHash.get("hash_dev_message").toString();
                    // A password rejection from this device while a command is pending clears the
                    // flag and asks for the password.
                    if ((_mac_.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)))
                            && (mApplicationUtil.isDevSendOrder())) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        devPwdErrDialog(
                                mPanelInfo.DEV_MAC,
                                getString(R.string.pwd_err_dialog_message),
                                getString(R.string.pwd_err_dialog_title)
                        );
                    }
                    break;

                case 136: // 成功发送AT+WSCMPPWD命令后返回的信息
                    _mac_ = mRecvMessageHash.get("hash_dev_mac").toString();
                    _message_ = mRecvMessageHash.get("hash_dev_message").toString();
                    if ((_mac_.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)))
                            && (mApplicationUtil.isDevSendOrder())) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        // The message has the form "+WSCMPPWD:x". A value of 1 or 2 counts as
                        // accepted; any other value prompts again.
                        String[] sendMessageItem = _message_.split(":");
                        if (sendMessageItem[1].equals("1") || sendMessageItem[1].equals("2")) { // 验证成功
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        } else { // 验证失败
                            devPwdErrDialog(
                                    mPanelInfo.DEV_MAC,
                                    getString(R.string.pwd_err_dialog_message),
                                    getString(R.string.pwd_err_dialog_title)
                            );
                        }
                    }
                    break;
            }
        }
    };


    /**
     * @param message 提示信息
     * @description: 时间差多长时间
     */
    private void showTimeDialog(String message) {
        // Confirm sends the command despite the clock difference; Cancel closes the screen without
        // sending.
        AlertDialog.Builder cuDialog = new AlertDialog.Builder(PanelTaskTimeAddActivity.this);
        cuDialog.setTitle(getString(R.string.remind_str));
        cuDialog.setMessage(message);
        cuDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getInfoToSendUpdateOrder();
            }
        });
        cuDialog.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { // 回到界面
                finish();
            }
        });
        cuDialog.create().show();
    }

    /**
     * 发送数据  添加定时器
     */
    private void getInfoToSendUpdateOrder() {
        // Without a free slot there is no number to send, so the command is only logged.
        if (taskNum == null) { // 没有空闲的定时器
            mApplicationUtil.showLog(TAG, 2, "no free timer slot, command not sent");
            return;
        }
        StringBuffer sendMessage = new StringBuffer();
        // AT+WSTIMETASK=<面板ID>,<编号><开关><重复天><时><分>
        sendMessage.append("AT+WSTIMETASK=" + mPanelOneInfo.PANEL_ID + ",");
        sendMessage.append(taskNum); // 定时器编号
        // 定时器开关
        if (actionStateIndx == 0) {
            sendMessage.append("2");
        } else {
            sendMessage.append("1");
        }
        // 定时器重复天数
        String repeatIntervalStr = "";
        // Bits are taken from index 5 down to 0, then index 6 is appended last, and a leading "1"
        // is added. Example: only repeat_one and repeat_seven set gives "000001" then "1", so
        // "10000011" in binary = 131 = "83". With none set, "10000000" = 128 = "80". The leading 1
        // keeps the value between 0x80 and 0xFF.
        for (int i = repeatIndex.length - 2; i >= 0; i--) {
            repeatIntervalStr += repeatIndex[i];
        }
        repeatIntervalStr += repeatIndex[repeatIndex.length - 1];
        repeatIntervalStr = Integer.toHexString(Integer.parseInt("1" + repeatIntervalStr, 2)).toUpperCase();
        // 转换16进制
        if (repeatIntervalStr.length() == 1) {
            sendMessage.append("0" + repeatIntervalStr);
        } else {
            sendMessage.append(repeatIntervalStr);
        }
        // 定时时间
        String hour_str = hours + "";
        String min_str = mins + "";
        if (hour_str.length() == 1) {
            hour_str = "0" + hour_str;
        }
        if (min_str.length() == 1) {
            min_str = "0" + min_str;
        }
        sendMessage.append(hour_str + min_str);

        mApplicationUtil.showLog(TAG, 2, "kpzhao 准备发送的命令为=====" + sendMessage.toString());
        // The shared application object sends the command to this device; its reply comes back as
        // a broadcast and is handled as code 133.
        mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, sendMessage.toString()); // 发送命令
    }

    /**
     * @param macStr 模块MAC
     * @param msg    对话框提示信息
     * @param tag    对话框标题
     * @description: 有一个模块出现密码错误，提醒输入密码
     */
    private void devPwdErrDialog(final String macStr, String msg, String tag) {
        // Cleared so no other reply is taken as the answer while the dialog is open.
        mApplicationUtil.setIsDevSendOrder(false); // 将命令发送FALSE
        new EditTextPwdDialog.Builder(
                PanelTaskTimeAddActivity.this,
                tag,
                msg,
                "PWD_ERR",
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(String returnStr) {
                        // After a password is entered, it is sent as AT+WSCMPPWD, whose reply
                        // arrives as code 136. It is also stored on the device entry and saved to
                        // the database under its MAC.
                        if (returnStr != null) { // 输入了密码

                            mApplicationUtil.showLog(TAG, 2, "mac----" + macStr + "--列表中的----"
                                    + mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC));

                            mApplicationUtil.sendOrder_AP_OR_STA(
                                    mPanelInfo,
                                    "AT+WSCMPPWD=" + returnStr
                            );

                            mPanelInfo.DEV_PASSWD = returnStr;
                            mDevDb.updatePwdByMAC_1(mPanelInfo.DEV_MAC, returnStr); // 进行数据更新
                        }
                    }
                }).create().show();
    }

    /**
     * 注册接收数据的广播
     */
    private void registerBroadcastReceiver() {
        // The null check prevents a second registration while one is active.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(PanelTaskTimeAddActivity.this);
            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // from other apps do not reach it; on older versions senders must hold the package's
            // RECV_DATA permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mFilter, getPackageName() + ".permission.RECV_DATA", null);
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /**
     * 解析接收到的数据 recvData
     */
    private void handlerRecvData(String recvData) {
        // Only replies split into exactly three fields are used: a tag, which must be "S", the
        // device MAC and the message.
        String[] recvItem = mApplicationUtil.getInfosFromRecvData(recvData);
        if (recvItem.length == 3) {
            if (recvItem[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                // The MAC and message are stored before posting, because the handler reads them
                // from this map.
                mRecvMessageHash.put("hash_dev_mac", recvItem[1]);
                mRecvMessageHash.put("hash_dev_message", recvItem[2]);
                // The text before the first colon picks the handler code, and other prefixes are
                // ignored.
                String[] otherRecvItem = recvItem[2].split(":");
                if (otherRecvItem[0].equals("+WSTIMETASK")) {
                    mHandler.sendEmptyMessage(133);
                } else if (otherRecvItem[0].equals("+WSPWD")) {
                    mHandler.sendEmptyMessage(135);
                } else if (otherRecvItem[0].equals("+WSCMPPWD")) {
                    mHandler.sendEmptyMessage(136);
                }
            } else {
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    /**
     * 接收广播数据
     */
    public class RecvDataBroadCast extends BroadcastReceiver {

        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Besides the action check, null or empty payloads in ServiceRecvData are dropped
            // before parsing.
            if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");

                String tempRecvData = intent.getStringExtra("ServiceRecvData");
                if (tempRecvData != null && !(tempRecvData.equals(""))) {
                    handlerRecvData(tempRecvData);
                }
            }
        }
    }

    /**
     * Activity停止时 解除之前的广播机制
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on stop and nulled so onResume registers a new receiver; replies that
        // arrive while the screen is stopped are not seen.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate and closes the database used for password
        // updates.
        mApplicationUtil.getActivityList().remove(this);
        if (mDevDb != null) {
            mDevDb.closeDB();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no menu entries are shown.
        return true;
    }
}
