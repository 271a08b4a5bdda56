/*
 * Lets the user schedule a timed switch-on or switch-off for one device, or for one socket of an
 * HF-W04 or HF-W09 multi-socket device, without fetching its current timer first. The user picks
 * on or off with the state image and a duration from a radio-style grid, and Save builds a
 * TIMESHUT order sent through ApplicationUtil. Replies arrive as broadcasts, are parsed in
 * handlerRecvData and stored in mRecvMessageHash, then handled on mHandler by message code. That
 * code stores the new timer and closes the screen, or opens a password dialog when the device
 * reports a password problem.
 */
package com.talrazo.hfsmart.onedev.control.shuttime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 普通模块（具有密码错误提示dailog）的定时开和定时关-不含实时获取信息 */
public class ShutTimeNoInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "--ZCM--ZPH--ShutTimeActivity-";
    private ApplicationUtil mApplicationUtil;
    private Button title_back_button, title_menu_button;
    private TextView title_label_textView;
    private ImageView mImageView;
    private GridView mGridView;
    private SimpleAdapter mWishesAdapter;
    private EditText mEditText;
    /**
     * True means the order asks the device to switch on (field "1"), false means off ("0"); it is
     * toggled only by taps on the state image.
     */
    private boolean isOpenAction = false;
    private String[] minutesToChoose;
    /**
     * Defaults to 0, which matches item 0 being drawn as selected in initGridView; index 6 means
     * the user types the minutes into mEditText.
     */
    private int minutesGridViewIndex; //选择的那个item

    private DevInfo mDevInfo;
    private String mDevMac;
    /**
     * Set only for HF-W04 and HF-W09 devices; its item id picks the socket in the order and in
     * reply matching.
     */
    private MoreSocketItemInfo mMoreSocketItemInfo;
    /**
     * Index of the current device in the app-wide device list, used to write the new timer string
     * back into that shared entry.
     */
    private int devListPostion = 0;
    private DevcodeDb mDevcodeDb;

    private IntentFilter mFilter;
    private RecvDataBroadCast mReceiver = null;//接收广播
    /**
     * Carries the sender MAC and reply text from handlerRecvData to mHandler, which reads both
     * keys before switching on the message code.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉系统的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onedev_set_shuttime);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);

        // Joins the app-wide activity list; onDestroy removes it again, so the two calls must stay
        // paired.
        mApplicationUtil.getActivityList().add(this);
        // Clears the shared "order pending" flag so a reply meant for an earlier screen is not
        // taken as the answer to an order from this one.
        mApplicationUtil.setIsDevSendOrder(false);  //已经收到了发送的命令信息
        mDevcodeDb = new DevcodeDb(this);
        initView();
        setDataForInitView();
        initGridView();
        // Must run before the log below and before any tap on Save, because both read mDevInfo,
        // and the Save path for multi-socket types also reads mMoreSocketItemInfo.
        getDataFromPreInfo();

        //注册广播
        mFilter = new IntentFilter();
        // Only the action set here reaches the receiver; onReceive checks the same string again.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION"); // 只有持有相同的action的接受者才能接收此广播
        mApplicationUtil.showLog(TAG, 2, "设备的信息为----" + mDevInfo.getDevMAC() + "  " + mDevInfo.getDevIP()
                + "  " + mDevInfo.getDevState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onStop means replies are only handled while the
        // screen is visible.
        registerBroadcastReceiver();
    }

    private void getDataFromPreInfo() {
        // The position is chosen by the screen that opened this one; the same index is reused
        // later when the reply is saved.
        devListPostion = mApplicationUtil.getDevListPosition();//获取设备在35数据类中的对应的list的下标
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);
        // The MAC is normalised with getRealMAC so it can be compared with the MAC carried in
        // replies.
        mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        //如果是公版控制界面的多控设备 MORE_SOCKET_ITEM_ID_1——N
        if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")) {
            mMoreSocketItemInfo = mApplicationUtil.getMoreSocketItemInfo();
        }
    }

    /*
     * 处理开启关闭设备后的状态
     * */
    private void showShutTimeInfo(String timeShut) {
        // Needs exactly four comma-separated fields: field 1 is the action (2 none, 0 off, 1 on),
        // field 2 the minutes and field 3 the seconds; field 0 is not read.
        String[] shutInfo = timeShut.split(",");
        if (shutInfo.length == 4) {
            if (shutInfo[1].equals("2")) {   //取消
                mApplicationUtil.showLog(TAG, 2, "没有设置定时任务----");
            } else if (shutInfo[1].equals("0")) { //关闭
                // Only seconds set, e.g. "x,0,0,30", gives a toast that the device closes after 30
                // seconds.
                if (shutInfo[2].equals("0") && !shutInfo[3].equals("0")) {
                    mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_close) + " " //将在
                            + shutInfo[3] + " " + getString(R.string.one_dev_close_after_s));
                } else if (!shutInfo[2].equals("0") && shutInfo[3].equals("0")) {
                    mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_close) + " " //将在
                            + shutInfo[2] + " " + getString(R.string.one_dev_close_after_m));
                } else if (!shutInfo[2].equals("0") && !shutInfo[3].equals("0")) {
                    mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_close) + " " //将在
                            + shutInfo[2] + " " + getString(R.string.one_dev_minute) + shutInfo[3] + getString(R.string.one_dev_close_after_s));  //秒后关闭
                }
            } else if (shutInfo[1].equals("1")) {  //打开
                if (shutInfo[2].equals("0") && !shutInfo[3].equals("0")) {
                    mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_open) + " "  //将在
                            + shutInfo[3] + "  " + getString(R.string.one_dev_open_after_s)); //秒后开启
                } else if (!shutInfo[2].equals("0") && shutInfo[3].equals("0")) {
                    mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_open) + " " //将在
                            + shutInfo[2] + " " + getString(R.string.one_dev_open_after_m));   //分钟后开启
                } else if (!shutInfo[2].equals("0") && !shutInfo[3].equals("0")) {
                    mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_open) + " "  //将在
                            + shutInfo[2] + " " + getString(R.string.one_dev_minute) + shutInfo[3] + getString(R.string.one_dev_open_after_s));//分钟秒后开启
                }
            }
        }
    }

    private void initView() {
        //actionbar
        title_back_button = (Button) this.findViewById(R.id.title_back);
        title_label_textView = (TextView) this.findViewById(R.id.title_label);
        title_menu_button = (Button) this.findViewById(R.id.title_menu);
        //imageview
        mImageView = (ImageView) this.findViewById(R.id.shut_state_img);
        //gridveiw
        mGridView = (GridView) this.findViewById(R.id.shut_gridview);
        mEditText = (EditText) this.findViewById(R.id.set_minute_et);
        //注册监听事件
        title_back_button.setOnClickListener(this);
        title_menu_button.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        // Grid taps go to setMinuteIndexClick, which updates the radio images, the chosen index
        // and the custom-minute field.
        mGridView.setOnItemClickListener(new setMinuteIndexClick());
    }

    private void setDataForInitView() {
        title_label_textView.setText(getString(R.string.shut_time_title)); //设置actionbar上面的名字
        title_menu_button.setBackgroundResource(R.mipmap.none_bg);
        title_menu_button.setText(getString(R.string.save_str));
        title_menu_button.setTextColor(Color.parseColor("#FFFFFF"));
        mImageView.setBackgroundResource(R.mipmap.state_off);
        isOpenAction = false;
    }

    private void initGridView() {
        // The order of entries in this array fixes the grid positions; position 6 is the one
        // treated as custom input elsewhere.
        minutesToChoose = getResources().getStringArray(R.array.shut_time);//设置arrays.xml里面的内容
        mWishesAdapter = getRadioButtonAdapter(R.mipmap.btn_radio_off1, minutesToChoose);
        mGridView.setAdapter(mWishesAdapter);
        mGridView.requestFocus();
        //设置一开始的时候有一个选项被选中
        ChangeRadioImg(mWishesAdapter, 0, true);
        //hide edittext
        mEditText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu:   //保存更改
                getViewInfoForSendOrder();
                break;
            case R.id.shut_state_img:
                // Each tap flips between off and on, and the image shows the action that Save will
                // send.
                if (isOpenAction) {
                    isOpenAction = false;
                    mImageView.setBackgroundResource(R.mipmap.state_off);
                } else {
                    isOpenAction = true;
                    mImageView.setBackgroundResource(R.mipmap.state_on);
                }
                break;
        }
    }

    private void getViewInfoForSendOrder() {
        // Builds, for example, "AT+MSTIMESHUT=2,1,45" for socket 2 of an HF-W04 device asked to
        // switch on after 45 minutes.
        StringBuffer sBuffer = new StringBuffer();
        //命令格式: AT+<头>TIMESHUT=<编号>,<0关闭/1打开>,<分钟数>
        if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
            // Multi-socket types use a fixed "MS" or "PS" head plus the chosen socket id instead
            // of the head from getOrderHeadByType.
            sBuffer.append("AT+" + "MS" + "TIMESHUT=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",");
        } else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
            sBuffer.append("AT+" + "PS" + "TIMESHUT=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",");
        } else {
            // Single devices always address unit 1 with the head that matches their type.
            sBuffer.append("AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMESHUT=1,");
        }
        if (isOpenAction) {
            sBuffer.append("1,");
        } else {
            sBuffer.append("0,");
        }
        // For a preset entry the last three characters of its label are cut off, so each label
        // must be the number followed by a three-character suffix.
        if (minutesGridViewIndex != 6) {
            sBuffer.append(minutesToChoose[minutesGridViewIndex].substring(0, minutesToChoose[minutesGridViewIndex].length() - 3));
            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sBuffer.toString());
        } else {
            String minutes = mEditText.getText().toString();
            // Custom input is checked in order: empty, more than three characters (the field is
            // also cleared), then a leading zero; only input that passes all three is sent.
            if (minutes.equals("")) {
                mApplicationUtil.showToast(getString(R.string.order_remind_info));
            } else if (minutes.length() > 3) {
                mEditText.setText("");
                mApplicationUtil.showToast(getString(R.string.order_remind_info_l));
            } else if (minutes.substring(0, 1).equals("0")) {
                mApplicationUtil.showLog(TAG, 2, getString(R.string.shut_time_first_is_0));
                mApplicationUtil.showToast(getString(R.string.shut_time_first_is_0));
            } else {
                sBuffer.append(minutes);
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sBuffer.toString());
            }
        }
    }

    /*
     * 密码错误，弹出dialog
     */
    private void devPwdErrDialog(final String macStr, String message, String title, final String tag) {
        // Clears the pending flag first, so replies that come in while the dialog is open are not
        // taken as answers to an earlier order.
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this, title, message, tag, new EditTextPwdDialog.Builder.OnCustomDialogListener() {  //message,title由tag决定加载的布局
            @Override
            public void back(String string) {
                // A null result or "exit" means the user left the dialog, and nothing is sent or
                // stored.
                if (string != null && !string.equals("exit")) {
                    int mPositon = -1;
                    // Finds the device by comparing real MACs, because macStr comes from a reply
                    // and may not be the current list position.
                    for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
                        if (macStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))) {
                            mPositon = i;
                            break;
                        }
                    }
                    if (mPositon != -1) {
                        //发送动作修改设备密码 为"AT+CMPPWD=PPPP"  等待设备返回密码修改是否成功的消息
                        mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(mPositon), "AT+"
                                + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + string);
                        //将保存的设备的密码放入数据类35中
                        mApplicationUtil.getDevInfoList().get(mPositon).setDevPasswd(string);
                        //将新生成的密码放入数据库中
                        mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(mPositon).getDevMAC(), string);
                    }
                }
            }
        });
        final Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 第四步(左): 改变Item图片
     *
     * @param simpleAdapter
     * @param itemCount
     * @param bln
     */
    private void ChangeRadioImg(SimpleAdapter simpleAdapter, int itemCount,
                                boolean bln) {
        // 获取选定项
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) simpleAdapter
                .getItem(itemCount);
        // 改变选定项的图片
        if (bln) {
            map.put("itemRadioImg", R.mipmap.btn_radio_on1);
        } else {
            map.put("itemRadioImg", R.mipmap.btn_radio_off1);
        }
        // Without this call the changed map value would not show until the grid redraws for some
        // other reason.
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * 第一步: 固定选项控件的图片
     */
    private SimpleAdapter getRadioButtonAdapter(int radioImg,
                                                String[] itemTitle) {
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < itemTitle.length; i++) {
            Map<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("itemRadioImg", radioImg);
            itemMap.put("itemRadioText", itemTitle[i]);
            itemList.add(itemMap);
        }
        return new SimpleAdapter(
                this, // Context
                itemList, // 在该参数的列表(Map列表)中
                R.layout.onedev_set_shuttime_lv, // 使用每一项的显示配置
                new String[]{"itemRadioImg", "itemRadioText"}, // 取Map中 itemRadioImg和itemRadioText为键所对应的值
                new int[]{R.id.item_radioimg, R.id.item_radiotext});// 显示在itemRadioImg和itemRadioText中定义的控件中
    }

    // 第五步: implements OnItemClickListener(监听器)
    class setMinuteIndexClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
            // 设置Item图片
            ChangeRadioImg(mWishesAdapter, position, true);
            //相应的设置为该post
            minutesGridViewIndex = position;
            // 设置其它项的图片
            for (int i = 0; i < minutesToChoose.length; i++) {
                if (i != position) {
                    ChangeRadioImg(mWishesAdapter, i, false);
                }
            }
            // Position 6 shows the custom-minute field, focuses it, opens the keyboard and clears
            // old text; any other position hides the keyboard and the field.
            if (position == 6) {
                // 强制布局 重新计算View的显示
                mEditText.setVisibility(View.VISIBLE);
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();  // 获取焦点 光标出现
                final InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
                mEditText.setText("");
            } else {
                // 隐藏Soft Keyboard
                InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                // 强制布局 重新计算View的显示
                mEditText.setVisibility(View.GONE);
            }
        }
    }

    //键盘隐藏事件
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void registerBroadcastReceiver() {
        // 注册广播接受者
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(ShutTimeNoInfoActivity.this);
            // From API 33 the receiver is registered as not exported, so only broadcasts sent from
            // inside the app reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                this.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(mReceiver, mFilter);
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /**
     * 处理广播中收到的模块数据
     *
     * @param recvStringData 广播中收到的数据
     */
    private void handlerRecvData(String recvStringData) {
        // A usable reply has three parts: a leading "S", the sender MAC and the message text.
        String[] recvString = mApplicationUtil.getInfosFromRecvData(recvStringData);
        if (recvString.length == 3) {
            if (recvString[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvStringData);
                mRecvMessageHash.put("hash_dev_mac", recvString[1]);
                mRecvMessageHash.put("hash_dev_message", recvString[2]);
                // The text before ':' names the reply, such as "+<head>TIMESHUT", and chooses the
                // message code sent to mHandler.
                String[] recvDataStings = recvString[2].split(":");
                if (recvDataStings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMESHUT")) {
                    mHandler.sendEmptyMessage(0x09);
                }
                //查询密码
                else if (recvDataStings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "PWD")) {
                    mHandler.sendEmptyMessage(0x0c);
                }
                //密码修改
                else if (recvDataStings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD")) {
                    mHandler.sendEmptyMessage(0x0d);
                }
            } else {
                // A reply that cannot be parsed also clears the pending flag, so a new order can
                // be sent.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            mApplicationUtil.setIsDevSendOrder(false);
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // These locals hide the mDevMac field; the timer case below reaches the field through
            // ShutTimeNoInfoActivity.this.
            String mDevMac;
            String mDevMessage;
            mDevMac = mRecvMessageHash.get("hash_dev_mac").toString();
            mDevMessage = mRecvMessageHash.get("hash_dev_message").toString();

            switch (msg.what) {//timeShut---9
                case 0x0c:  //查询密码反馈 从msg中说取设备密码
                    // A password-query reply opens the dialog only while an order is pending and
                    // only if it comes from this screen's device.
                    if (mApplicationUtil.isDevSendOrder()) {
                        if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mDevMac)) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            devPwdErrDialog(mDevMac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title), "PWD_ERR");
                        }
                    }
                    break;

                case 0x0d://密码修改  收到设备的确认信息
                    if (mDevMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.showLog(TAG, 2, "密码比较" + "---if中的返回信息----" + mDevMessage + "  pwd--- " + mDevMac);
                        mApplicationUtil.setIsDevSendOrder(false);   //没有发送动作
                        String[] recvData = mDevMessage.split(":");
                        // The password-change result is the field after ':'; "1" or "2" count as
                        // success, any other value opens the dialog again.
                        if (recvData[1].equals("1") || recvData[1].equals("2")) {
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        } else {
                            devPwdErrDialog(mDevMac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title), "PWD_ERR");
                        }
                    }
                    break;
                case 0x09://收到设备的确认信息
                    //timeShut
                    if (mDevMac.equals(ShutTimeNoInfoActivity.this.mDevMac)) {
                        boolean isSaveToDb = false;
                        if (mDevInfo.DEV_TYPE.equals("HF-W04") || mDevInfo.DEV_TYPE.equals("HF-W09")) {
                            // For multi-socket devices the reply is only taken as this screen's
                            // answer when its socket id matches the selected socket.
                            if (mApplicationUtil.getMoreSocketItemId(mDevMessage) == mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID) {
                                isSaveToDb = true;
                                //将设备的定时开关信息放入数据类35中
                                mMoreSocketItemInfo.MORE_SOCKET_ITEM_SHUT_INFO = mDevMessage;
                                mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
                            }
                        } else {
                            isSaveToDb = true;  //定时开关的设置
                            // Writes the timer to both the local copy and the shared list entry,
                            // so other screens see the new schedule.
                            mDevInfo.setDevTimeShut(mDevMessage);
                            mApplicationUtil.getDevInfoList().get(devListPostion).setDevTimeShut(mDevMessage);
                        }
                        // The timer is stored whenever it matches, but the toast and closing of
                        // the screen happen only when it answers a pending order.
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (isSaveToDb) {
                                showShutTimeInfo(mDevMessage);
                                finish();
                            }
                        }
                    }
                    break;
            }
        }
    };

    //注册接受广播
    public class RecvDataBroadCast extends BroadcastReceiver {
        /**
         * Holds the context given at construction; onReceive works on the activity's fields
         * directly.
         */
        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                // Broadcasts with no ServiceRecvData extra, or an empty one, are dropped.
                String recvData = intent.getStringExtra("ServiceRecvData");
                if (recvData != null && !recvData.equals(""))
                    handlerRecvData(recvData);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //注销广播接受者
        if (mReceiver != null) {// 注销广播接受
            // Setting mReceiver to null lets onResume register a new receiver; errors while
            // unregistering are ignored.
            try {
                this.unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate, so the app-wide list does not keep a finished screen.
        mApplicationUtil.getActivityList().remove(this);
    }
}
