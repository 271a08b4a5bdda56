/*
 * Shows one device's auto-shut countdown and lets the user cancel it or go to the screen for
 * setting one; for HF-W04 and HF-W09 devices it works on the single socket item held in
 * ApplicationUtil. onResume loads the device and its cached shut string, registers a receiver for
 * the module-data broadcast and starts a 10-second query timer. Each broadcast is parsed in
 * handlerRecvData, its MAC and payload are kept in mRecvMessageHash, and a handler message (9, 12
 * or 13) tells mHandler which reply arrived. The app-wide isDevSendOrder flag marks a pending user
 * command and is cleared once its reply is handled.
 */
package com.talrazo.hfsmart.onedev.control.shuttime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ShutTimeHaveInfoActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "--ZCM--ZPH--ShutTimeActivity-";
    /**
     * Index into ApplicationUtil's device list, read in getDataFromPreInfo; replies write the new
     * shut string back into the list entry at this index.
     */
    private int devListPostion = 0;   //当前设备的位置
    private ApplicationUtil mApplicationUtil;
    private DevInfo mDevInfo;
    private String mDevMac;
    private Button title_back_button;
    private TextView title_label_textView;
    private Button title_menu_button;
    private TextView time_tv0, time_tv1, time_tv2, time_tv3, time_tv4, time_tv5, time_tv6;
    private TextView time_into_str;
    private ImageView shut_state_img;
    private RelativeLayout shut_time_info_rl;
    private IntentFilter mFilter;
    private RecvDataBroadCast mReceiver = null;
    private DevcodeDb mDevcodeDb;
    /**
     * Holds only the latest reply under "hash_dev_mac" and "hash_dev_message"; mHandler reads
     * these keys when it runs, not values carried in the Message, so it always sees the most
     * recent broadcast.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();//接收到模块信息所拆解后存放消息的hash
    private Timer shutTimer = null;
    /**
     * True while showShutTimeInfo sees a running countdown (mode field "0" or "1"); it decides
     * whether tapping the state image cancels the countdown or opens ShutTimeNoInfoActivity.
     */
    private boolean shutOpen = false;  //默认是关闭状态
    //多连插
    private MoreSocketItemInfo mMoreSocketItemInfo;
    /**
     * Set when the user sends a cancel command; it lets case 9 show the closed toast and case 12
     * open the password dialog only for replies to that command. The timer task resets it before
     * each periodic query.
     */
    private boolean isCloseShutTime = false;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both keys must already be in the hash; handlerRecvData always puts them before
            // sending any of the three message codes.
            String devMac = mRecvMessageHash.get("hash_dev_mac").toString();
            String devMessage = mRecvMessageHash.get("hash_dev_message").toString();

            switch (msg.what) {
                case 9:
                    // Ignores replies from other devices, comparing against the normalised MAC
                    // stored in mDevMac.
                    if (devMac.equals(mDevMac)) {
                        int MoreItemId = -1;
                        boolean isSameItem = true;
                        // For multi-socket devices the reply names a socket item, and only a reply
                        // for the current item replaces that item's cached shut string.
                        if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")) {
                            MoreItemId = mApplicationUtil.getMoreSocketItemId(devMessage);
                            if (MoreItemId != mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID) {
                                isSameItem = false;
                            } else {
                                isSameItem = true;
                                mMoreSocketItemInfo.MORE_SOCKET_ITEM_SHUT_INFO = devMessage;
                                mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
                            }
                        } else {
                            isSameItem = true;
                            // Updates both the local DevInfo and the list entry at devListPostion,
                            // so other screens reading the list see the new value.
                            mDevInfo.setDevTimeShut(devMessage);
                            mApplicationUtil.getDevInfoList().get(devListPostion).setDevTimeShut(devMessage);
                        }
                        showShutTimeInfo(devMessage);
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (isCloseShutTime) {
                                isCloseShutTime = false;
                                if (isSameItem) {
                                    // A reply whose second comma field is "2" counts as the
                                    // countdown being off, which confirms the cancel command sent
                                    // from onClick.
                                    if (devMessage.split(",").length == 4) {
                                        if (devMessage.split(",")[1].equals("2")) {
                                            mApplicationUtil.showToast(ShutTimeHaveInfoActivity.this.getString(R.string.close_shut_time));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 12://密码错误
                    if (mApplicationUtil.isDevSendOrder()) {
                        //判断是当前设备的设备码
                        if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(devMac)) {
                            //说明是密码错误的消息(pwd错误)
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (isCloseShutTime) {
                                isCloseShutTime = false;
                                devPwdErrDialog(devMac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));

                            }
                        }
                    }
                    break;
                case 13://比较密码的返回
                    if (devMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            //说明调用过了
                            mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----" + devMessage + "  pwd--- " + devMac);
                            mApplicationUtil.setIsDevSendOrder(false);
                            // The payload after the first colon is the compare result; "1" or "2"
                            // means the password matched, anything else reopens the password
                            // dialog. A payload with no colon would make index 1 throw.
                            if (devMessage.split(":")[1].equals("1") || devMessage.split(":")[1].equals("2")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            } else {
                                //说明密码不正确---需要进行修改密码了
                                devPwdErrDialog(devMac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));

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
     * The IntentFilter is built here but the receiver is registered only in onResume, which runs
     * after onCreate, so the filter always exists by then.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onedev_show_shuttime);

        mApplicationUtil = (ApplicationUtil) this.getApplication();
        mApplicationUtil.setContext(ShutTimeHaveInfoActivity.this);
        //保存当前activity的记录
        mApplicationUtil.getActivityList().add(this);
        // Clears any pending-command flag left by a previous screen, so stale replies are not
        // treated as answers to this screen's commands.
        mApplicationUtil.setIsDevSendOrder(false);//表示设备不是发送命令的状态
        mDevcodeDb = new DevcodeDb(ShutTimeHaveInfoActivity.this);
        initView();
        setDataForInitView();
        /***获取广播实例***/
        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    protected void onResume() {
        super.onResume();
        // Must run before showTimer, because the query command it builds reads mDevInfo and, for
        // multi-socket types, mMoreSocketItemInfo.
        getDataFromPreInfo();
        //刚进入该界面就需要--获取当前的倒计时信息
        mApplicationUtil.showLog(TAG, 2, "设备的信息为----" + mDevInfo.getDevMAC() + "  " + mDevInfo.getDevIP() + "  " + mDevInfo.getDevState());
        registerBroadcastReceiver();//注册广播
        // The timer is cancelled when opening ShutTimeNoInfoActivity, so coming back restarts
        // polling; otherwise the running timer is kept.
        if (shutTimer == null) {
            showTimer();
        }
    }

    /**
     * The typeface goes only onto the five digit views; time_tv3 and time_tv6 are never given text
     * or a font here.
     */
    private void getDataFromPreInfo() {
        Typeface mtTypeface = Typeface.createFromAsset(ShutTimeHaveInfoActivity.this.getAssets(), "fonts/Clockopia.ttf");
        //向时间中设置类型
        time_tv0.setTypeface(mtTypeface);
        time_tv1.setTypeface(mtTypeface);
        time_tv2.setTypeface(mtTypeface);
        time_tv4.setTypeface(mtTypeface);
        time_tv5.setTypeface(mtTypeface);

        devListPostion = mApplicationUtil.getDevListPosition();
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);
        mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        // Multi-socket types take their shut string from the selected socket item, while other
        // types use the device's own field.
        if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")) {  //多连插
            //判断是哪一个设备?调用相关的对象
            mMoreSocketItemInfo = mApplicationUtil.getMoreSocketItemInfo();
            showShutTimeInfo(mMoreSocketItemInfo.MORE_SOCKET_ITEM_SHUT_INFO);
        } else {//单时间插座项
            showShutTimeInfo(mDevInfo.getDevTimeShut());
        }
    }

    /**
     * Expects four comma fields; any other count leaves the display unchanged. For example
     * "x,0,5,30": the mode is "0", so shutOpen becomes true, the close text is shown and the
     * digits read 0 0 5 and 3 0.
     */
    private void showShutTimeInfo(String cTimeStr) {
        mApplicationUtil.showLog(TAG, 1, "准备现实的延时信息-----" + cTimeStr);
        String[] strInfos = cTimeStr.split(",");
        if (strInfos.length == 4) {//表示信息是正确的
            // All three fields being "0" means no countdown, so every digit shows a dash.
            if (strInfos[1].equals("0") && strInfos[2].equals("0") && strInfos[3].equals("0")) {//说明是0,0,0
                //时间是没有在计数的
                shutOpen = false;
                shut_state_img.setBackgroundResource(R.mipmap.state_off);
                time_tv0.setText("-");
                time_tv1.setText("-");
                time_tv2.setText("-");
                time_tv4.setText("-");
                time_tv5.setText("-");
            } else {
                // Mode "2" also means stopped, whatever the time fields hold.
                if (strInfos[1].equals("2")) {
                    //时间是没有在计数的
                    shutOpen = false;
                    shut_state_img.setBackgroundResource(R.mipmap.state_off);
                    time_tv0.setText("-");
                    time_tv1.setText("-");
                    time_tv2.setText("-");
                    time_tv4.setText("-");
                    time_tv5.setText("-");
                } else {
                    // A mode other than "0", "1" or "2" leaves shutOpen, the text and the image as
                    // they were, but the digits below are still filled.
                    if (strInfos[1].equals("0")) {
                        shutOpen = true;
                        time_into_str.setText(getString(R.string.shut_close_info_str));
                        shut_state_img.setBackgroundResource(R.mipmap.state_on);
                    } else if (strInfos[1].equals("1")) {
                        shutOpen = true;
                        time_into_str.setText(getString(R.string.shut_open_info_str));
                        shut_state_img.setBackgroundResource(R.mipmap.state_on);
                    }
                }
                if (!strInfos[1].equals("2")) {
                    // The first time field is padded on the left to three digits, e.g. "12" shows
                    // 0 1 2. A value of four or more characters falls to the last branch and shows
                    // only its first character, and an empty field makes charAt(0) throw.
                    if (strInfos[2].length() == 3) {
                        time_tv0.setText("" + strInfos[2].charAt(0));
                        time_tv1.setText("" + strInfos[2].charAt(1));
                        time_tv2.setText("" + strInfos[2].charAt(2));
                    } else if (strInfos[2].length() == 2) {
                        time_tv0.setText("0");
                        time_tv1.setText("" + strInfos[2].charAt(0));
                        time_tv2.setText("" + strInfos[2].charAt(1));
                    } else {
                        time_tv0.setText("0");
                        time_tv1.setText("0");
                        time_tv2.setText("" + strInfos[2].charAt(0));
                    }

                    // The second time field is padded to two digits the same way, e.g. "7" shows 0
                    // 7.
                    if (strInfos[3].length() == 2) {
                        time_tv4.setText("" + strInfos[3].charAt(0));
                        time_tv5.setText("" + strInfos[3].charAt(1));
                    } else {
                        time_tv4.setText("0");
                        time_tv5.setText("" + strInfos[3].charAt(0));
                    }
                }
            }
        }
    }

    private void initView() {
        title_back_button = (Button) findViewById(R.id.title_back);
        title_label_textView = (TextView) findViewById(R.id.title_label);
        title_menu_button = (Button) findViewById(R.id.title_menu);
        time_tv0 = (TextView) findViewById(R.id.shut_show_ctime0);
        time_tv1 = (TextView) findViewById(R.id.shut_show_ctime1);
        time_tv2 = (TextView) findViewById(R.id.shut_show_ctime2);
        time_tv3 = (TextView) findViewById(R.id.shut_show_ctime3);
        time_tv4 = (TextView) findViewById(R.id.shut_show_ctime4);
        time_tv5 = (TextView) findViewById(R.id.shut_show_ctime5);
        time_tv6 = (TextView) findViewById(R.id.shut_show_ctime6);
        time_into_str = (TextView) findViewById(R.id.shut_show_info_str);
        shut_time_info_rl = (RelativeLayout) findViewById(R.id.shut_time_info_rl);
        shut_state_img = (ImageView) findViewById(R.id.shut_show_state_img);

        title_back_button.setOnClickListener(this);
        shut_time_info_rl.setOnClickListener(this);
        shut_state_img.setOnClickListener(this);
    }

    private void setDataForInitView() {
        title_label_textView.setText(ShutTimeHaveInfoActivity.this.getString(R.string.shut_time_title));
        title_menu_button.setBackgroundResource(R.mipmap.none_bg);
    }

    /**
     * Builds the query from the device type's order head, except that HF-W04 and HF-W09 use their
     * own prefixes with the socket item id, e.g. item 2 on HF-W09 gives "AT+PSTIMESHUT=2?".
     */
    private void showTimer() {
        String sendOrderShutTimeEnglish = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMESHUT=1?";
        if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
            sendOrderShutTimeEnglish = "AT+MSTIMESHUT=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + "?";
        } else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
            sendOrderShutTimeEnglish = "AT+PSTIMESHUT=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + "?";
        }
        if (shutTimer == null) {
            shutTimer = new Timer();
            final String timerOrder = sendOrderShutTimeEnglish;
            // The first query runs after 10000 ms and then every 10000 ms on the Timer's thread,
            // not the UI thread; replies come back through the broadcast.
            shutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isCloseShutTime = false;
                    mApplicationUtil.showLog(TAG, 2, "每隔十秒发送获取延时信息的命令-----");
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, timerOrder);
                }
            }, 10000, 10000);//每间隔10s向模块查询一次延时信息
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Stops polling before leaving, because the timer is only cancelled here, in the image
            // branch below, or in onDestroy.
            case R.id.shut_time_info_rl:
                if (shutTimer != null) {
                    shutTimer.cancel();
                    shutTimer = null;
                }
                startActivity(new Intent(ShutTimeHaveInfoActivity.this, ShutTimeNoInfoActivity.class));
                break;
            case R.id.shut_show_state_img:
                // A running countdown is cancelled by sending zero time values in the same
                // type-specific format the query uses; the reply then arrives as message 9.
                if (shutOpen) {
                    isCloseShutTime = true;
                    String sendOrderShutTimeEnglish = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMESHUT=1,0,0";
                    if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
                        sendOrderShutTimeEnglish = "AT+MSTIMESHUT=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",0,0";
                    } else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
                        sendOrderShutTimeEnglish = "AT+PSTIMESHUT=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",0,0";
                    }
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sendOrderShutTimeEnglish);
                } else {
                    if (shutTimer != null) {
                        shutTimer.cancel();
                        shutTimer = null;
                    }
                    startActivity(new Intent(ShutTimeHaveInfoActivity.this, ShutTimeNoInfoActivity.class));

                }
                break;
            default:
                break;
        }
    }

    /**
     * 设备密码错误的对话框
     */
    private void devPwdErrDialog(String macStr, String messageStr, String titleStr) {
        /*
         * 设置设备不是发送命令的状态值为false
		 */
        mApplicationUtil.setIsDevSendOrder(false);
        // The dialog returns the typed password, or "exit", through back().
        new EditTextPwdDialog.Builder(ShutTimeHaveInfoActivity.this, titleStr, messageStr, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String msgStr) {
                if (msgStr != null) {
                    if (!msgStr.equals("exit")) {//如果不是退出应用程序
                        //需要判断设备是否在本应用
                        int temp = -1;
                        //如果这个设备信息是存在的话，是不会存在该设备码不存在的(这里实际上不需要对该情况进行比较)
                        for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
                            // Looks up the device by real MAC, since macStr comes from a reply and
                            // may belong to any entry in the list.
                            if (macStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))) {
                                temp = i;
                                break;
                            }
                        }
                        // If no entry matches, nothing is sent or stored.
                        if (temp != -1) {
                            //发送命令比较设备的密码
                            mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(temp), "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + msgStr);
                            //更新设备的密码
                            mApplicationUtil.getDevInfoList().get(temp).setDevPasswd(msgStr);
                            //修改数据库中的密码
                            mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(temp).getDevMAC(), msgStr);
                        }
                    }
                }
            }
        }).create().show();
    }

    /**
     * The null check stops a second registration if onResume runs again before onStop has cleared
     * mReceiver.
     */
    private void registerBroadcastReceiver() {
        if (mReceiver == null) {//判断该广播是否存在
            mReceiver = new RecvDataBroadCast(ShutTimeHaveInfoActivity.this);
            // From Android 13 a receiver for a custom action must state whether it is exported;
            // here it is marked not exported, so only this app's broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mFilter);
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    private void handlerRecvData(String receData) {
        //硬解析第一步先之前判断数据
        String[] strInfos = mApplicationUtil.getInfosFromRecvData(receData);
        if (strInfos.length == 3) {//判断是不是三段空格分割
            if (strInfos[0].equals("S")) {//判断是不是S开头的
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + receData);
                mRecvMessageHash.put("hash_dev_mac", strInfos[1]);
                mRecvMessageHash.put("hash_dev_message", strInfos[2]);

                // The text before the first colon names the reply; it is matched against "+" plus
                // the current device type's order head and TIMESHUT, PWD or CMPPWD. Any other name
                // is dropped and does not clear the pending-command flag.
                String[] tempInfosFirst = strInfos[2].split(":");
                if (tempInfosFirst[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMESHUT")) {
                    mHandler.sendEmptyMessage(9);
                } else if (tempInfosFirst[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "PWD")) {//密码错误
                    mHandler.sendEmptyMessage(12);
                } else if (tempInfosFirst[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD")) {//比较密码的返回:1|2
                    mApplicationUtil.showLog(TAG, 2, "广播里接收到的信息------" + strInfos[2]);
                    mHandler.sendEmptyMessage(13);
                }
            } else {
                // Malformed data clears the pending-command flag, so a later valid reply is not
                // taken as the answer to a user command.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            mApplicationUtil.setIsDevSendOrder(false);
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    /**
     * Receiving stops while the screen is hidden, but the timer keeps sending queries until
     * onDestroy. Errors from unregisterReceiver are ignored, and mReceiver is cleared only if
     * unregistering succeeds.
     */
    protected void onStop() {
        super.onStop();
        if (mReceiver != null) {//判断是否还存在
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除该activity记录
        mApplicationUtil.getActivityList().remove(this);
        // Cancelling here stops the Timer thread from sending queries for a device after its
        // screen has closed.
        if (shutTimer != null) {
            shutTimer.cancel();
            shutTimer = null;
        }
    }

    /**
     * 广播接收者的定义
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        /**
         * Stored but not used by onReceive, which calls the outer activity directly.
         */
        Context mContext;

        public RecvDataBroadCast(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive also gets the Intent itself; only this
            // action carries data for this screen.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                /*从Intent中提取数据*/
                String receData = intent.getStringExtra("ServiceRecvData");
                /*如果获取到数据存在的话*/
                if (receData != null && !receData.equals("")) {
                    handlerRecvData(receData);
                }
            }
        }
    }
}
