/*
 * Lets the user view and change one device's maximum power limit and turn that limit on or off.
 * onResume loads the selected DevInfo from the application's shared list and registers a receiver
 * for service broadcasts, and onStop unregisters it. Each incoming string is split by the
 * application helper and routed by kind to a message code; its MAC and payload are stored in
 * mRecvMessageHash, and mHandler acts on them on the main thread. Saving sends an AT+SMAXPOWER
 * command, and a matching +SMAXPOWER reply that arrives while the shared "order sent" flag is set
 * updates the DevInfo and closes the page. Password replies can open a dialog for entering the
 * device password again.
 */
package com.talrazo.hfsmart.onedev.control.maxpower;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.HashMap;

/**
* Description: 设置功率限制页面
*/
public class SetUpDevPowerLimitActivity extends Activity
{
    private Button title_back;          //返回按钮
    private Button title_menu;          //保存按钮
    private TextView title_label;       //显示标题
    private String TAG = "ZCM=="+SetUpDevPowerLimitActivity.class.getSimpleName();
    /**
     * Built in onCreate and used in registerBroadcastReceiver, so it exists before the first
     * onResume registers with it.
     */
    private IntentFilter mFilter;
    private ApplicationUtil mApplicationUtil;

    /**
     * Null means no receiver is registered; registerBroadcastReceiver and onStop use this as the
     * guard, so repeated onResume calls never register twice.
     */
    private RecvDataBroadCast mReceiver=null; //接收服务传递过来的值

    private DevcodeDb mDevcodeDb = null;
    /**
     * Holds the MAC and payload of the latest "S" reply; mHandler reads them later instead of from
     * the Message, so a newer broadcast handled before the handler runs replaces them.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    /**
     * The same object as the entry in the application's device list, so the state and power fields
     * written here are seen by anything else that reads that list.
     */
    private DevInfo mDevInfo;           //存储在操作页面中获得的单个设备详细信息。参考DevInfo类
    /**
     * Kept so that a second password error while the dialog is still showing does not open another
     * one.
     */
    private EditTextPwdDialog PwdDialog;
    /**
     * The toggle state the page is editing; getDevInfo loads it from DevInfo, the image click
     * flips it, and it reaches DevInfo only through the device's +SMAXPOWER reply.
     */
    private boolean isUseMaxPower = true;
    private EditText mEditText;
    private RelativeLayout deleteLayout;
    private ImageView mPowerStateImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initView look up their views.
        setContentView(R.layout.setup_power_info);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mDevcodeDb = new DevcodeDb(this);
        initTitle();
        initView();
        mFilter = new IntentFilter();
        // Only this action is accepted; onReceive checks it again before reading the extra.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before registration so mDevInfo is set before any reply is handled; it also resets
        // the text field to the stored value on every resume.
        getDevInfo();
        registerBroadcastReceiver();
    }

    private void getDevInfo(){
        // Uses the position stored in the application; the page edits whichever device sits at
        // that index.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        mEditText.setText(mDevInfo.DEV_MAX_POWER_INFO);
        isUseMaxPower = mDevInfo.IS_USER_MAX_POWER;
        if(mDevInfo.IS_USER_MAX_POWER){
            mPowerStateImg.setBackgroundResource(R.mipmap.state_on);
        }else{
            mPowerStateImg.setBackgroundResource(R.mipmap.state_off);
        }
    }
    private void initView(){
        mEditText = (EditText) findViewById(R.id.set_power_edit);
        // The hint shows the same 3000 upper bound that the save check enforces.
        mEditText.setHint(getString(R.string.power_limit_str_1)+"3000"+getString(R.string.power_limit_str_2));
        mPowerStateImg = (ImageView) findViewById(R.id.power_limit_state);
        mPowerStateImg.setOnClickListener(new ClickBtn());
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(new ClickBtn());
    }

    private void initTitle(){
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_label = (TextView) findViewById(R.id.title_label);
        // The title's menu button serves as the save button on this page.
        title_menu.setBackgroundResource(R.mipmap.none_bg);
        title_label.setText(getString(R.string.setup_power_title));
        title_back.setOnClickListener(new ClickBtn());
        title_menu.setText(getString(R.string.save_str));
        title_menu.setOnClickListener(new ClickBtn());
    }

    /******************************广播***************************************/

    /**
     * 动态注册广播接收者
     */
    private void registerBroadcastReceiver()
    {
        if(mReceiver == null)
        {
            mReceiver = new RecvDataBroadCast(SetUpDevPowerLimitActivity.this);
            //注册广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mFilter);
            }
            mApplicationUtil.showLog(TAG,0,"动态注册了接受广播");
        }
    }
    /**
     * 接收数据的广播类
     */
    public class RecvDataBroadCast extends BroadcastReceiver
    {
        Context mContext;
        public RecvDataBroadCast(Context context)
        {
            mContext = context;
        }
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION"))
            {
                mApplicationUtil.showLog(TAG,1,"广播里面收到了数据");
                //接收服务发送回来的值
                String recvData = intent.getStringExtra("ServiceRecvData");
                // A missing or empty payload is dropped without any handling.
                if(recvData != null && !recvData.equals("")){
                    handlerRecvData(recvData);
                }
            }
        }
    }
    /***
     * 处理接收到的值
     *
     * @param recvData
     */
    private void handlerRecvData(String recvData)
    {
        // Dispatches on the number of pieces: 3 for "S" replies (marker, MAC, payload), 4 for LINK
        // or NOLINK with the MAC in [1] and the state in [3], and any count other than 2 for a
        // bare NOLINK. For example, payload "+SMAXPOWER:1,1,2000" has "+SMAXPOWER" before its
        // first colon and goes to message 166.
        String[] finalRecvData = mApplicationUtil.getInfosFromRecvData(recvData);
        if(finalRecvData.length == 3) {
            if(finalRecvData[0].equals("S"))
            {
                mApplicationUtil.showLog(TAG,1,"接收到模块的信息recvData="+recvData);

                // Stored before the message is posted because the handler cases read only these
                // two entries.
                mRecvMessageHash.put("hash_dev_mac", finalRecvData[1]);
                mRecvMessageHash.put("hash_dev_message", finalRecvData[2]);
                String[] mtrueRecvData = finalRecvData[2].split(":");
                if (mtrueRecvData[0].equals("+SNODE")) {
                    // A +SNODE reply clears the pending flag before the handler checks which
                    // device it came from.
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendEmptyMessage(5);
                }else if (mtrueRecvData[0].equals("+SPWD")) {
                    mHandler.sendEmptyMessage(12);
                }else if (mtrueRecvData[0].equals("+SCMPPWD")) {
                    mHandler.sendEmptyMessage(13);
                }else if (mtrueRecvData[0].equals("+SMAXPOWER")) {
                    mHandler.sendEmptyMessage(166);
                }
            }
        }
        else if(finalRecvData.length == 4)
        {
            if(finalRecvData[0].equals("LINK")) {
                // A LINK is used only while a command is pending, and the flag is cleared even
                // when the MAC belongs to another device.
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    String macStr = finalRecvData[1].trim();
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(macStr)) {
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + macStr + "接收到link了");
                        // The local variable shadows the field, so the state is written through
                        // both the list entry at the current position and the field.
                        DevInfo mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(finalRecvData[3]);
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + finalRecvData[3] + "==");
                        this.mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(finalRecvData[3]);
                    }
                }
            }else if(finalRecvData[0].equals("NOLINK")) {
                String macStr = finalRecvData[1].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(macStr)) {
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + macStr + "接收到nolink了");
                        DevInfo mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(finalRecvData[3]);
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + finalRecvData[3] + "==");
                        this.mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(finalRecvData[3]);
                        // Only the NOLINK path tells the user the device is offline.
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                    }
                }
            }
        }else if(finalRecvData.length != 2)
        {
            mApplicationUtil.showLog(TAG,1,"接收到的设备的信息为=1111=="+recvData);
            // This path compares no MAC and forces the current device's state to offline.
            if(finalRecvData[0].equals("NOLINK"))
            {
                mApplicationUtil.showLog(TAG,1,"接收到的设备的信息为=22222=="+recvData);
                String macStr = finalRecvData[0].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.showLog(TAG,1,"接收到的设备的信息为=33333=="+recvData);
                    mApplicationUtil.setIsDevSendOrder(false);
                    mApplicationUtil.showLog(TAG,1,"有相同的"+macStr+"接收到nolink了");
                    DevInfo mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
                    mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
                    mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + finalRecvData[0] + "==");
                    this.mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
                    mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                }
            }else{
                // Any other shape only clears the pending flag and logs.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
            }
        }
    }

    /**
     * 密码错误
     */
    private void devPwdErrDialog(final String macStr, String messageDialog,String TileDialog) {
        // Clears the pending flag first; if the dialog is already showing, nothing else happens.
        // Otherwise the dialog's callback ignores null or "exit". For any other text it finds the
        // first listed device whose real MAC equals macStr and sends that device "AT+SCMPPWD="
        // plus the text. It then stores the new password in the list entry, in mDevInfo and in the
        // database by MAC. If no device matches, nothing is sent or saved.
        mApplicationUtil.setIsDevSendOrder(false);
        if (PwdDialog != null && PwdDialog.isShowing()) {
            mApplicationUtil.showLog(TAG, 1, "已经显示===");
        } else {
            mApplicationUtil.showLog(TAG, 1, "控制界面中，密码错误弹框-----");
            PwdDialog = new EditTextPwdDialog.Builder(SetUpDevPowerLimitActivity.this, TileDialog, messageDialog, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                @Override
                public void back(String string) {
                    if (string == null || string.equals("exit")) {
                    } else {
                        int MALlist = -1;
                        for(int n=0;n<mApplicationUtil.getDevInfoList().size();n++)
                        {
                            if(macStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(n).getDevMAC())))
                            {
                                MALlist = n;
                                break;
                            }
                        }
                        if(MALlist != -1) {
                            mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(MALlist), "AT+SCMPPWD=" + string);
                            mApplicationUtil.getDevInfoList().get(MALlist).setDevPasswd(string);

                            // mDevInfo is updated even when the matched list entry is a different
                            // device from the one this page edits.
                            mDevInfo.setDevPasswd(string);
                            mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(MALlist).getDevMAC(), string);
                        }
                    }
                }
            }).create();
            PwdDialog.show();
        }
    }
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity; it
     * receives codes 5, 12, 13 and 166 from handlerRecvData.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Acts only on replies for this device while a command is pending. The text after
                // the colon decides: "+SCMPPWD:1" or "+SCMPPWD:2" shows the correct-password
                // toast, and any other value opens the password dialog.
                case 13://设备发回的密码比较回应
                    //提醒密码错误
                    String SCMPPWDMAC_2 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String SCMPPWDRecvMessage_2 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (SCMPPWDMAC_2.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----" + SCMPPWDRecvMessage_2 + "  pwd--- " + SCMPPWDMAC_2 + " 原始pwd--- " + mDevInfo.getDevPasswd());
                            mApplicationUtil.setIsDevSendOrder(false);
                            String[] SCMPPWD_INFO = SCMPPWDRecvMessage_2.split(":");
                            if (SCMPPWD_INFO[1].equals("1") || SCMPPWD_INFO[1].equals("2")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            } else {
                                devPwdErrDialog(SCMPPWDMAC_2, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                case 12://密码设置回应
                    // The +SPWD payload is not examined; any such reply for this device while a
                    // command is pending opens the error dialog.
                    String SPWDMAC = mRecvMessageHash.get("hash_dev_mac").toString();
                    String SPWDRecvMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mApplicationUtil.isDevSendOrder() && mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(SPWDMAC)) {
                            //提醒设置的密码错误
                        mApplicationUtil.setIsDevSendOrder(false);
                            devPwdErrDialog(SPWDMAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                    }
                    break;
                //收到的最大功率的信息
                case 166:
                    // Requires exactly one colon and three comma fields. For example,
                    // "+SMAXPOWER:1,1,2000" gives ["1","1","2000"]; a second field of "1" turns
                    // the limit on, and "2000" is stored as the limit text. DevInfo is updated
                    // whether or not a command is pending, but the page closes with a success
                    // toast only when one is.
                    String SNODEMAC166 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String SNODERecvMessage166 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (SNODEMAC166.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (SNODERecvMessage166.split(":").length == 2 && SNODERecvMessage166.split(",").length == 3)
                        {
                            String[] SMAXPOWER = SNODERecvMessage166.split(":")[1].split(",");
                            if(SMAXPOWER[1].equals("1")) {
                                mDevInfo.IS_USER_MAX_POWER = true;
                            }else{
                                mDevInfo.IS_USER_MAX_POWER = false;
                            }
                            mDevInfo.DEV_MAX_POWER_INFO = SMAXPOWER[2];
                            if (mApplicationUtil.isDevSendOrder()) {
                                mApplicationUtil.setIsDevSendOrder(false);
                                mApplicationUtil.showToast(getString(R.string.set_success));
                                SetUpDevPowerLimitActivity.this.finish();
                            }
                        }
                    }
                    break;
                case 5://收到的节点信息
                    // A node report with seven comma fields takes its second field as the device
                    // state; other lengths are ignored.
                    String SNODEMAC = mRecvMessageHash.get("hash_dev_mac").toString();
                    String SNODERecvMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (SNODEMAC.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (SNODERecvMessage.split(",").length == 7) {
                            String[] SNODE_INFO5 = SNODERecvMessage.split(",");
                            mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(SNODE_INFO5[1]);
                        }
                    }
                    break;
            }
        };
    };

    /**
     * 触摸屏幕关闭软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that reach the activity itself; each ACTION_DOWN hides the soft
        // keyboard of the focused window, if there is one.
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * 注销广播接收者
     */
    @Override
    protected void onStop() {
        super.onStop();
        mApplicationUtil.showLog(TAG,2,"主界面-----onstop-------");
        // Unregistering and nulling the field lets the next onResume register again; if
        // unregistering throws, the only action is a log line.
        if (mReceiver != null){
            try {
                mApplicationUtil.showLog(TAG,2,"主界面---11111--onstop--mReceiver-----");
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }catch (Exception e){
                mApplicationUtil.showLog(TAG,2,"else----onstop---广播停止异常----");
            }
        }
    }
    /**
     * 按钮点击监听
     */

    class ClickBtn implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.power_limit_state:
                    // Changes only the local flag and its icon; nothing is sent to the device
                    // until save.
                    isUseMaxPower = !isUseMaxPower;
                    if(isUseMaxPower){
                        mPowerStateImg.setBackgroundResource(R.mipmap.state_on);
                    }else{
                        mPowerStateImg.setBackgroundResource(R.mipmap.state_off);
                    }
                    break;
                case R.id.title_back:
                    // Leaves without sending anything, so unsaved edits are lost.
                    SetUpDevPowerLimitActivity.this.finish();
                break;
                case R.id.title_menu:
                    // Non-numeric or empty text makes parseInt throw, and the catch shows the same
                    // range toast. Values from 0 to 3000 inclusive pass. For example, "2500" with
                    // the limit on becomes "AT+SMAXPOWER=1,1,2500". The page stays open until the
                    // device's reply closes it.
                    String str = mEditText.getText().toString();
                    try {
                        int w = Integer.parseInt(str);
                        if(w < 0 || w > 3000){
                            mApplicationUtil.showToast(getString(R.string.power_limit_str_1)+"3000"+getString(R.string.power_limit_str_2));
                            return;
                        }
                        if(str == null || str.equals("")){
                            mApplicationUtil.showToast(getString(R.string.power_limit_str_1)+"3000"+getString(R.string.power_limit_str_2));
                            return;
                        }
                        if(isUseMaxPower){
                            str = "AT+SMAXPOWER=1,1,"+str;
                        }else{
                            str = "AT+SMAXPOWER=1,0,"+str;
                        }
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,str);
                    }catch (Exception e){
                        mApplicationUtil.showToast(getString(R.string.power_limit_str_1)+"3000"+getString(R.string.power_limit_str_2));
                    }
                    break;
                case R.id.delete_layout:
                    // Clears the input only; the stored limit is unchanged until a save succeeds.
                    mEditText.setText("");
                    break;
            }
        }
    }
}
