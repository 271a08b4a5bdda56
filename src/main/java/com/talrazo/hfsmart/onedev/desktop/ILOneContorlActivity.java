/*
 * An Android screen for controlling one smart device: it toggles its switch state, arms and
 * disarms its fortify alarm, and opens follow-up screens for timers, linkage, time zone, firmware,
 * password, reset and network-mode changes. Every action sends a text command through the
 * application object's sendOrder_AP_OR_STA. Replies come back as broadcasts, which
 * RecvDataBroadCast hands to handlerRecvData; that method keys each reply by its prefix and posts
 * a numbered message to mHandler on the main thread. The boolean fields record which request is
 * pending, so mHandler knows whether a reply should open a screen, show a dialog or only refresh
 * the icons. The application-wide isDevSendOrder flag gates most reply handling and is cleared
 * once a reply is used.
 */
package com.talrazo.hfsmart.onedev.desktop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TitleMenuListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.ApStaChangeDialog;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.PSSetFortifyDialog1;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.onedev.control.apconfig.ApToStaConfigActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifyInfoActivity;
import com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifySetInfoActivity;
import com.talrazo.hfsmart.onedev.control.linkage.SetLinkageActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.VibratorUtil;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Function: Implement corresponding operations in the control interface
 */
public class ILOneContorlActivity extends Activity implements View.OnClickListener {
    private String TAG = "--ZCM-ZPH-socketOneControlActivity--";
    /**
     * Sound id returned by sp.load in onCreate and played by btnVoiceOrShake; static, like the
     * pool it belongs to, so each new instance of the screen reloads it.
     */
    private static int music;
    /**
     * One static pool shared by every instance of this screen: up to 10 streams on stream type 1
     * (AudioManager.STREAM_SYSTEM), with the quality argument set to 5.
     */
    private static final SoundPool sp = new SoundPool(10, 1, 5);
    private TextView titleLable_tv;
    private Button titleBack_bt;
    private Button titleMenu_bt;
    private ImageView title_new_info;
    private ImageSwitcher more_socket_state_switcher;
    private TextView now_model;
    private RelativeLayout model_rl;
    private ImageView left_icon;
    private ImageView right_icon;
    private ApplicationUtil mApplicationUtil;
    private DevcodeDb mDevDb;
    private RecvDataBroadCast mReceiver = null;
    private IntentFilter mFilter;
    /**
     * Key/value pair of the latest device reply ("hash_dev_mac", "hash_dev_message");
     * handlerRecvData builds a new map per reply and mHandler adopts the map carried by the
     * message it is handling.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    //store state
    private SharedPreferences mSetting;
    private PopupWindow popupWindow;
    /**
     * The next three flags come from SharedPreferences "hfstore" in getSetUpAllStore; the shake
     * and voice flags decide whether btnVoiceOrShake vibrates and plays the click sound.
     */
    private boolean isShakeTrue;
    private boolean isVoiceTrue;
    private boolean isUpdateAuto;
    /**
     * Filled by getDevPositon together with positions: the matching devices themselves and their
     * indexes in the application's full device list, in list order.
     */
    private ArrayList<DevInfo> moreSocketDevs;
    /**
     * Indexes into mApplicationUtil.getDevInfoList(), not into moreSocketDevs; prev/next
     * navigation walks this list, so with indexes [1, 4, 6] the device after 4 is 6.
     */
    private ArrayList<Integer> positions;
    private DevInfo mDevInfo;//Socket Information
    private RelativeLayout fortify_layout;
    private ImageView fortify_img;
    private RelativeLayout linkage_layout;
    private RelativeLayout wr_rfir_layout;
    private RelativeLayout center_layout;
    /**
     * Time of the last accepted tap on the switch or night-light control; taps less than 300 ms
     * later are ignored.
     */
    private long clickTimer = 0;
    /**
     * Set when the shut-time or task-time screen is requested; the +ILPWD reply (code 142) clears
     * it together with the other pending-navigation flags.
     */
    private boolean isInsertIntoShut = false;
    private boolean isInsertIntoTask = false;
    /**
     * Polling timer created in onResume and cancelled in onStop, so the device is only polled
     * while this screen is visible.
     */
    private Timer getMsStateTimer = null;
    /**
     * True while an automatic state poll is outstanding; a +ILPWD reply or an offline NOLINK reply
     * that arrives during a poll is then absorbed silently instead of raising the password dialog
     * or the offline toast. Every user-initiated command sets it false so that such replies are
     * shown to the user.
     */
    private boolean isRefreshState = false;
    /**
     * Set by the password-change dialog; code 11 only acts on an +ILEDITPWD reply while this is
     * true, then resets it.
     */
    private boolean isUpdatePwd = false;
    /**
     * isDFT and isChangeAPSTA record which action to run when the +ILRSSI reply (code 149)
     * arrives: a factory reset or a network-mode switch. The RSSI query is sent first, and the
     * real command is sent only after the device has answered.
     */
    private boolean isDFT = false;
    private boolean isChangeAPSTA = false;
    //显示设防
    private static final int SHOW_SET_FORTIFY_DIALOG = 2;
    /**
     * Duration chosen in the fortify dialog; it is shown in the success toast when the
     * +ILIBALARMEN reply confirms arming, and is then cleared.
     */
    private String ibalarmenIndex = null;
    private boolean isInsertIntoLink = false;
    private float downX;

    /**
     * Marks an AT+ILV query sent automatically by getVersionInfo. Its reply only updates the
     * firmware badge, while a query sent from the menu (isInsertIntoFireware) opens the upgrade
     * screen instead.
     */
    private boolean isFirstGetVersion = false;
    private boolean isInsertIntoFireware = false;
    /**
     * Set when the fortify text is requested before opening FortifySetInfoActivity; cleared when
     * that screen opens, when the fallback timer fires, or on a +ILPWD reply.
     */
    private boolean isInsertIntoFortify = false;
    /**
     * One-shot 800 ms fallback started in onClick when the device's firmware version is unknown; a
     * +ILIBALARMTEXT reply (code 163) cancels it first.
     */
    private Timer getTextTimer = null;
    private TextView showRssiInfo_txt;

    /**
     * Code 164, posted by showPopUpWindow, shows the title's new-firmware marker when msg.obj is
     * true and hides it otherwise.
     */
    Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 164:
                    if ((boolean) msg.obj) {
                        title_new_info.setVisibility(View.VISIBLE);
                    } else {
                        title_new_info.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Main-thread dispatcher for device replies: each code is posted by handlerRecvData (or the
     * fortify fallback timer) and most cases first check that the reply's MAC equals the current
     * device's real MAC.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // SHOW_SET_FORTIFY_DIALOG is posted empty, so in that case the previous map stays in
            // place and is not read.
            if (msg.obj instanceof HashMap) {
                mRecvMessageHash = (HashMap<String, Object>) msg.obj;
            }
            String recv_mac;
            String recv_message;
            switch (msg.what) {
                case SHOW_SET_FORTIFY_DIALOG:
                    showFortifyDialog(0);
                    break;
                case 138:
                    // Expects both keys in the map; handlerRecvData puts them in before posting
                    // each reply code.
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        mApplicationUtil.showLog(TAG, 2, "接收到的数据为-----" + recv_message);
                        // Text after the first dot is dropped before splitting on commas; for a
                        // reply such as "+ILNODE:3,1,0", field 1 ("1") is mapped to the switch
                        // state by getStateFromNum and field 2 ("0") becomes the fortify flag.
                        String[] recv_messages = recv_message.split("\\.")[0].split(",");
                        if (recv_messages.length >= 3) {
                            mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recv_messages[1]);
                            // Copies the state into the shared device list at the current position
                            // as well, so other screens that read that list see the change.
                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_STATE = mDevInfo.DEV_STATE;
                            mDevInfo.PS_IS_FORTIFY = recv_messages[2];
                        }
                        // Clears any slide animation so that the status refresh swaps the icon
                        // without sliding.
                        setAnimationNull();
                        showStateFromNode(mDevInfo.DEV_STATE);
                        isRefreshState = false;
                    }
                    break;
                case 28:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // Only a reply of the form "+ILV:<detail>" (exactly one colon) is
                            // accepted; the detail becomes the device's firmware version.
                            if (recv_message.split(":").length == 2) {
                                mDevInfo.DEV_VERSIONDETAIL = recv_message.split(":")[1];
                                // Replaces the shared list entry only if the entry at the current
                                // position is still this device, because the user may have swiped
                                // to another one meanwhile.
                                if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                    mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                                }
                                if (isFirstGetVersion) {
                                    isFirstGetVersion = false;
                                    // The automatic check compares the device version with the
                                    // server version fetched by getVersionInfo; any difference
                                    // turns on the new-firmware marker and menu badge.
                                    if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_IL())) {
                                        showPopUpWindow(true);
                                    } else {
                                        showPopUpWindow(false);
                                    }
                                } else {
                                    if (isInsertIntoFireware) {
                                        isInsertIntoFireware = false;
                                        Intent intent = new Intent(ILOneContorlActivity.this, UpdateFirmWareActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 11:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 1, "修改密码后返回的数据为--11111----" + recv_message.split(":")[0]);
                    // Acts only while a password change is pending and the reply is still awaited;
                    // the pending flags are reset even when the MAC does not match.
                    if (isUpdatePwd && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                            // Exactly "+ILEDITPWD:ER" means failure; any other reply is taken as
                            // success, and the text after the colon is stored as the new password
                            // in both the shared list and the database.
                            if (recv_message.equals("+ILEDITPWD:ER")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
                            } else {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_success));
                                mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevPasswd(recv_message.split(":")[1]);
                                mDevDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, recv_message.split(":")[1]);
                            }
                        }
                        isUpdatePwd = false;
                        isDFT = false;
                        isChangeAPSTA = false;
                    }
                    break;
                case 145:
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    // An +ILIBALARMEN reply comes either as ":<flag>" or as ":<flag>,<text>".
                    // Toasts and navigation run only while a reply is awaited, but the fortify
                    // icon below is updated for every reply from this device.
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (recv_message.split(",").length == 1) {
                                if (recv_message.split(":")[1].equals("1")) {
                                    // A successful arming is announced once, using the duration
                                    // the user chose in showFortifyDialog.
                                    if (ibalarmenIndex != null) {
                                        mApplicationUtil.showToast(ibalarmenIndex + getString(R.string.ps_set_ib_toast));
                                        ibalarmenIndex = null;
                                    }
                                } else if (recv_message.split(":")[1].equals("0")) {
                                    mApplicationUtil.showToast(getString(R.string.ps_close_ib_toast));
                                }
                            } else if (recv_message.split(",").length == 2) {
                                if (recv_message.split(":")[1].split(",")[0].equals("1")) {
                                    // With alarm text included and arming confirmed, the fortify
                                    // settings screen opens if the user asked for it from the
                                    // fortify control.
                                    if (ibalarmenIndex != null) {
                                        ibalarmenIndex = null;
                                        if (isInsertIntoFortify) {
                                            isInsertIntoFortify = false;
                                            Intent _intent = new Intent(ILOneContorlActivity.this, FortifySetInfoActivity.class);
                                            startActivity(_intent);
                                        }
                                    }
                                } else {
                                    if (recv_message.split(":")[1].split(",")[0].equals("0")) {
                                        mApplicationUtil.showToast(getString(R.string.ps_close_ib_toast));
                                    }
                                }
                            }
                        }
                        // Icon sync for both reply forms: "1" shows the armed icon and "0" the
                        // disarmed one; any other value leaves the icon as it was.
                        if (recv_message.split(",").length == 1) {
                            mDevInfo.PS_IS_FORTIFY = recv_message.split(":")[1];
                            if (recv_message.split(":")[1].equals("1")) {
                                fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
                            } else if (recv_message.split(":")[1].equals("0")) {
                                fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
                            }
                        } else if (recv_message.split(",").length == 2) {
                            mDevInfo.PS_IS_FORTIFY = recv_message.split(":")[1].split(",")[0];
                            // In the two-field form, everything after the first comma is kept as
                            // the device's fortify text.
                            mDevInfo.DEV_FORTIFY_TEXT = recv_message.split(",")[1];
                            if (mDevInfo.PS_IS_FORTIFY.equals("1")) {
                                fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
                            } else if (mDevInfo.PS_IS_FORTIFY.equals("0")) {
                                fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
                            }
                        }
                    }
                    break;
                case 139:
                case 140:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    // Shut-time (139) and task-time (140) replies are handled only while one is
                    // awaited, and the flag is cleared before branching.
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        String[] shut = recv_message.split(",");
                        if (msg.what == 139 && shut.length == 4) {
                            mDevInfo.setDevTimeShut(recv_message);
                            // Chooses the empty or filled shut-time screen. For example, fields
                            // [.., "0", "0", "0"] or a second field of "2" count as no timer, as
                            // does "0" followed by a third field longer than three characters.
                            boolean none = shut[1].equals("2") || (shut[1].equals("0") && (shut[2].length() > 3 || shut[2].equals("0") && shut[3].equals("0")));
                            startActivity(new Intent(ILOneContorlActivity.this, none ? ShutTimeNoInfoActivity.class : ShutTimeHaveInfoActivity.class));
                        } else if (msg.what == 140 && recv_message.split(":")[1].matches("2|#1,2|#12")) {
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILTIME=" + setTimeToDev());
                        } else if (msg.what == 140) {
                            // Any other task reply is stored on the device object for
                            // TaskTimeListActivity to read.
                            mDevInfo.setDevTimeTask(recv_message);
                            startActivity(new Intent(ILOneContorlActivity.this, TaskTimeListActivity.class));
                        }
                    }
                    break;
                case 144:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac===" + recv_mac);
                    // Reached only after +ILTIME:OK and while a reply was awaited (checked in
                    // handlerRecvData); the task list is requested again.
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
                        isRefreshState = false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILTIMETASK=1?");
                    }
                    break;
                case 143:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        // A compare-password result of "1" or "2" is treated as correct; anything
                        // else reopens the password prompt.
                        if (recv_message.split(":")[1].equals("1") || recv_message.split(":")[1].equals("2")) {
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        } else {
                            devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;
                case 142:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        // An +ILPWD reply raises the password dialog unless it answers an
                        // automatic state poll or the automatic version check, and each pending
                        // navigation flag is dropped because the requested screen will not open.
                        if (isRefreshState) {
                            isRefreshState = false;
                        } else if (isFirstGetVersion) {
                            isFirstGetVersion = false;
                        } else {
                            devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                        }
                        isInsertIntoFireware = false;
                        isInsertIntoTask = false;
                        isInsertIntoShut = false;
                        isInsertIntoLink = false;
                        isInsertIntoFortify = false;
                    }
                    break;
                case 150:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // For timezone replies handlerRecvData stores the reply text under the
                            // message key, so the whole text is saved before TimezoneActivity
                            // opens.
                            mDevInfo.DEV_TIMEZONE = recv_message;
                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
                            Intent intent = new Intent(ILOneContorlActivity.this, TimezoneActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 146:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (isInsertIntoLink) {
                            isInsertIntoLink = false;
                            // An empty linkage reply ("000000" or "FFFFFF") is replaced by
                            // "110000" before SetLinkageActivity reads it.
                            if (recv_message.split(":")[1].equals("000000") || recv_message.split(":")[1].equals("FFFFFF")) {
                                mDevInfo.PS_IB_LINK_INFO = "110000";
                            } else {
                                mDevInfo.PS_IB_LINK_INFO = recv_message.split(":")[1];
                            }
                            mApplicationUtil.showLog(TAG, 1, "准备跳入下一界面----");
                            Intent intent = new Intent(ILOneContorlActivity.this, SetLinkageActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 163:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        // Takes the text after the first comma; a reply without a comma would
                        // throw here.
                        mDevInfo.DEV_FORTIFY_TEXT = recv_message.split(",")[1];
                        if (mApplicationUtil.isDevSendOrder()) {
                            if (isInsertIntoFortify) {
                                if (isInsertIntoFortify) {
                                    isInsertIntoFortify = false;
                                    Intent _intent = new Intent(ILOneContorlActivity.this, FortifySetInfoActivity.class);
                                    startActivity(_intent);
                                }
                            }
                            // A reply arrived in time, so the 800 ms fallback started in onClick
                            // must not fire as well.
                            if (getTextTimer != null) {
                                getTextTimer.cancel();
                                getTextTimer = null;
                            }
                        }
                    }
                    break;
                case 149:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        // Reset path: the device has answered the RSSI query, so AT+ILDFT is sent;
                        // the device is then removed from the database and the shared list, its
                        // socket is closed later, and the screen finishes.
                        if (isDFT) {
                            isDFT = false;
                            isChangeAPSTA = false;
                            isRefreshState = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILDFT\r\n");
                            mApplicationUtil.setIsDevSendOrder(false);
                            //更新设备列表
                            mDevDb.deleteDevInfoByMAC_1(mDevInfo, mDevInfo.getDevMAC());
                            mApplicationUtil.getDevInfoList().remove(mDevInfo);

                            mApplicationUtil.closeDevSocketLater(mDevInfo);
                            finish();

                        }
                        // Mode-change path: the RSSI reply shows the device is reachable before
                        // the AP/STA switch command is sent.
                        if (isChangeAPSTA) {
                            isChangeAPSTA = false;
                            sendAPSTAModelOrder();
                        }
                    }
                    break;
                case 157:
                    recv_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    recv_message = mRecvMessageHash.get("hash_dev_message").toString();
                    if (recv_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        // An +ILAUTODFT reply of the form "x,0" or "x,1" sets the auto-reset flag
                        // on both the device object and the shared list entry; other values leave
                        // it unchanged.
                        String[] recv_v = recv_message.split(",");
                        if (recv_v.length == 2) {
                            if (recv_v[1].equals("0")) {
                                mDevInfo.IS_AUTO_DFT = false;
                            } else if (recv_v[1].equals("1")) {
                                mDevInfo.IS_AUTO_DFT = true;
                            }
                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mDevInfo.IS_AUTO_DFT;
                            // The smart-reset screen opens only when the query came from the menu,
                            // and the flag is cleared afterwards in every case for this device.
                            if (mApplicationUtil.isDevSendOrder()) {
                                mApplicationUtil.setIsDevSendOrder(false);
                                Intent _intent_4 = new Intent(ILOneContorlActivity.this, OneDevSmartResetActivity.class);
                                startActivity(_intent_4);
                            }
                        }
                        mApplicationUtil.setIsDevSendOrder(false);
                    }
                    break;
            }
        }
    };

    /**
     * Setup order matters: the application object and database must exist before initView and the
     * popup menu. showPopUpWindow(false) builds the menu here so that the title-menu button has a
     * window to show before any version check completes.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.desktop_one_control);
        mApplicationUtil = (ApplicationUtil) getApplication();
        //Add the Activity to the list to easily exit the entire application!
        mApplicationUtil.getActivityList().add(this);
        // Starts with no reply awaited, so replies meant for an earlier screen are ignored.
        mApplicationUtil.setIsDevSendOrder(false);
        //new database
        mDevDb = new DevcodeDb(this);

        //click sound
        music = sp.load(this, R.raw.switch_sound, 1);
        //获取存储的信息
        mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);

        initView();
        //注册广播接收器
        mFilter = new IntentFilter();
        // Only this action reaches RecvDataBroadCast, which checks the same string again; the
        // receiver itself is registered in onResume.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
        showPopUpWindow(false);
    }

    protected void onResume() {
        super.onResume();
        // getInfoFromPre has to run first, because mDevInfo and the navigation lists it fills are
        // used by everything that follows, including the polling task.
        setAnimationNull();
        getInfoFromPre();
        registerBroadcastReceiver();
        getSetUpAllStore();
        if (getMsStateTimer == null) {
            getMsStateTimer = new Timer();
            // The first poll runs after 2 s and then every 5 s on the Timer thread; each poll sets
            // isRefreshState so that replies to it stay quiet.
            getMsStateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!mDevInfo.DEV_STATE.equals("STATE_OFFLINE")) {
                        //poll the device state
                        mApplicationUtil.showLog(TAG, 1, "准备获取插座的状态----");
                        isRefreshState = true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILNODE=3");
                    }
                }
            }, 2000, 5000);
        }
        mApplicationUtil.showLog(TAG, 1, "得到的层状态为====" + mDevInfo.DEV_STATE);
        showStateFromNode(mDevInfo.DEV_STATE);
        getVersionInfo();
    }

    /**
     * Checks whether newer firmware exists, only when the application is not in AP mode, on a
     * background thread because the network fetch must not run on the main thread. If both
     * versions are known they are compared directly; if only the server version is known, the
     * device is asked with AT+ILV and code 28 compares later; otherwise the server version is
     * fetched first.
     */
    private void getVersionInfo() {
        if (!mApplicationUtil.isAPModel) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("") && mApplicationUtil.getServerFirmwareV_IL() != null && !mApplicationUtil.getServerFirmwareV_IL().equals("")) {
                        mApplicationUtil.showLog(TAG, 1, "设备的信息为====" + mDevInfo.DEV_VERSIONDETAIL + ",,服务器的版本===" + mApplicationUtil.getServerFirmwareV_IL());
                        // The comparison result changes views, so it is applied on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_IL())) {
                                    showPopUpWindow(true);
                                } else {
                                    showPopUpWindow(false);
                                }
                            }
                        });
                    } else {
                        if (mApplicationUtil.getServerFirmwareV_IL() != null && !mApplicationUtil.getServerFirmwareV_IL().equals("")) {
                            isFirstGetVersion = true;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILV");
                        } else {
                            try {
                                URL url = new URL("http://update.example:8550/home/wifi2/firmware/HF-WiFi-IL/version.xml");
                                mApplicationUtil.showLog(TAG, 1, "准备连接url===");
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                mApplicationUtil.showLog(TAG, 1, "连接url成功===");
                                // The first parsed entry's version detail becomes the server
                                // version, kept in the application object for later screens; an
                                // IOException is only printed, leaving the versions unknown.
                                ArrayList<VersionInfo> list = XMLParserUtil.getUpdateFirmWare(conn.getInputStream());
                                mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
                                conn.disconnect();
                                if (list != null && list.size() > 0) {
                                    mApplicationUtil.setServerFirmwareV_IL(list.get(0).getVersionDetail());
                                    isFirstGetVersion = true;
                                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILV");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }).start();
        }
    }

    private void initView() {
        titleLable_tv = (TextView) findViewById(R.id.title_label);
        titleBack_bt = (Button) findViewById(R.id.title_back);
        titleMenu_bt = (Button) findViewById(R.id.title_menu);
        title_new_info = (ImageView) findViewById(R.id.title_new_info);
        more_socket_state_switcher = (ImageSwitcher) findViewById(R.id.more_socekt_state_switcher);
        // The factory must be set before any setImageResource call on the switcher.
        more_socket_state_switcher.setFactory(new OnFactorylmpl());
        now_model = (TextView) findViewById(R.id.model_text);
        model_rl = (RelativeLayout) findViewById(R.id.new_model_rl);
        left_icon = (ImageView) findViewById(R.id.left_icon);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        fortify_layout = (RelativeLayout) findViewById(R.id.fortify_layout);
        linkage_layout = (RelativeLayout) findViewById(R.id.linkage_layout);
        wr_rfir_layout = (RelativeLayout) findViewById(R.id.wr_rfir_layout);
        // The IR-forward entry is hidden for the "en" language setting.
        if (mApplicationUtil.getLanguage().equals("en")) {
            wr_rfir_layout.setVisibility(View.GONE);
        }
        fortify_img = (ImageView) findViewById(R.id.fortify_img);
        left_icon.setOnClickListener(this);
        right_icon.setOnClickListener(this);
        titleMenu_bt.setOnClickListener(this);
        titleBack_bt.setOnClickListener(this);
        fortify_layout.setOnClickListener(this);
        linkage_layout.setOnClickListener(this);
        wr_rfir_layout.setOnClickListener(this);
        findViewById(R.id.shut_layout).setOnClickListener(this);
        findViewById(R.id.task_layout).setOnClickListener(this);

        model_rl.setOnClickListener(this);
        more_socket_state_switcher.setOnClickListener(this);
        center_layout = (RelativeLayout) findViewById(R.id.sp_center_layout);
        showRssiInfo_txt = (TextView) findViewById(R.id.show_rssi_txt);
        showRssiInfo_txt.setVisibility(View.GONE);

    }

    /**
     * Title Pop-up window
     */
    private void showPopUpWindow(boolean isHaveNewFireware) {
        // Posts the firmware badge state through titleHandler and rebuilds the whole popup menu,
        // replacing the previous PopupWindow; the same flag also drives the badge on the firmware
        // item.
        Message msg = new Message();
        msg.obj = isHaveNewFireware;
        msg.what = 164;
        titleHandler.sendMessage(msg);
        View popupWindowView = getLayoutInflater().inflate(R.layout.control_title_menu_list, null);
        popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
        //dismiss when touched outside
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ListView PopListView = (ListView) popupWindowView.findViewById(R.id.title_menu_list);
        ArrayList<HashMap<String, Object>> chart_menu_list = new ArrayList<HashMap<String, Object>>();
        //Reset
        HashMap<String, Object> reSet = new HashMap<String, Object>();
        reSet.put("menu_icon", R.mipmap.reset_icon);
        reSet.put("menu_text", getString(R.string.popwindow_reset));
        //Firmware upgrade
        HashMap<String, Object> updateFirmWare = new HashMap<String, Object>();
        updateFirmWare.put("menu_icon", R.mipmap.firmware_icon);
        updateFirmWare.put("menu_text", getString(R.string.update_firm_ware));
        updateFirmWare.put("menu_new_info", isHaveNewFireware);
        HashMap<String, Object> updateDevPwd = new HashMap<String, Object>();
        updateDevPwd.put("menu_icon", R.mipmap.pwd_icon);
        updateDevPwd.put("menu_text", getString(R.string.pwd_update_title));
        HashMap<String, Object> fortify = new HashMap<String, Object>();
        fortify.put("menu_icon", R.mipmap.ir_body_record_icon);
        fortify.put("menu_text", getString(R.string.ir_body_fortify_info));

//        获取时区时间
        HashMap<String, Object> timezone = new HashMap<String, Object>();
        timezone.put("menu_icon", R.mipmap.timezone_icon);
        timezone.put("menu_text", getString(R.string.zone_revise_title));
//        智能重置
        HashMap<String, Object> smart_reset = new HashMap<String, Object>();
        smart_reset.put("menu_icon", R.mipmap.smart_reset_icon);
        smart_reset.put("menu_text", getString(R.string.smart_reset_txt));


        // Insertion order fixes each item's position, and the positions are what onItemClick
        // switches on, so both must change together.
        chart_menu_list.add(reSet);
        chart_menu_list.add(updateFirmWare);
        chart_menu_list.add(updateDevPwd);
        chart_menu_list.add(fortify);
        chart_menu_list.add(timezone);
        chart_menu_list.add(smart_reset);
        TitleMenuListAdapter chart_popList_adapter = new TitleMenuListAdapter(this, chart_menu_list);
        PopListView.setAdapter(chart_popList_adapter);
        PopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        /** -----------------------Reset--------------------------- */
                        reSet();
                        popupWindow.dismiss();
                        break;
                    case 1:
                        mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
                        isRefreshState = false;
                        // Menu firmware path: code 28 opens UpdateFirmWareActivity once the device
                        // reports its version.
                        isInsertIntoFireware = true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILV");
                        popupWindow.dismiss();
                        break;
                    case 2:
                        updateDevPwdDialog(getString(R.string.pwd_update_message), getString(R.string.pwd_update_title), mApplicationUtil.getDevListPosition());
                        popupWindow.dismiss();
                        break;
                    case 3:
                        Intent intent = new Intent(ILOneContorlActivity.this, FortifyInfoActivity.class);
                        startActivity(intent);
                        mApplicationUtil.setIrBodyFortifyMacinfo(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
                        popupWindow.dismiss();
                        break;
                    case 4:
                        // Not an AT command; the reply arrives as a "TIMEZONE:" broadcast that
                        // handlerRecvData turns into code 150.
                        String mAC_reset = "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " TIMEZONE";
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, mAC_reset);
                        popupWindow.dismiss();
                        break;
                    case 5:
                        //先发送抓取智能重置的指令
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILAUTODFT=1?");
                        popupWindow.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Function: Dialog for changing the password of the equipment
     */
    private void updateDevPwdDialog(String message, String title, final int index) {
        // The dialog returns the new password, or "exit" when cancelled; the command goes to the
        // device at the list index captured when the dialog opened, and code 11 handles the reply.
        new EditTextPwdDialog.Builder(this, title, message, "PWD_UPDATE", new EditTextPwdDialog.Builder.OnCustomDialogListener() {

            @Override
            public void back(String typeIndex) {
                if (typeIndex != null && !typeIndex.equals("exit")) {
                    isUpdatePwd = true;
                    isRefreshState = false;
                    mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(index), "AT+ILEDITPWD=" + typeIndex);
                }
            }
        }).create().show();
    }

    /**
     * Function: Get all the settings from the application area configuration file
     */
    private void getSetUpAllStore() {
        // All three preferences default to true when they have never been saved.
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
        }
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
    }

    /**
     * Function: Get the position in the list of all multi-socket devices in the current list of devices (at this time, the current interface is controlled by switching to the corresponding previous and next devices)
     */
    private void getDevPositon() {
        // Rebuilds both lists from scratch on every resume, keeping only devices whose type is
        // "HF-W0C", so a device added or removed elsewhere is reflected here.
        moreSocketDevs = new ArrayList<DevInfo>();
        positions = new ArrayList<Integer>();
        ArrayList<DevInfo> mDevinfoList = mApplicationUtil.getDevInfoList();
        for (int i = 0; i < mDevinfoList.size(); i++) {
            if (mDevinfoList.get(i).getDevType().equals("HF-W0C")) {
                moreSocketDevs.add(mDevinfoList.get(i));
                positions.add(i);
            }
        }
    }

    /**
     * Function: Obtain its information about the socket (device information) to be controlled fed back by the previous interface
     */
    private void getInfoFromPre() {
        getDevPositon();
        getMSInfoByPosition(mApplicationUtil.getDevListPosition());
    }

    /**
     * Function: Get the information of the already controlled plug through the location information
     */
    private void getMSInfoByPosition(int position) {
        // Offline and any unrecognised state both show the off icon; only "STATE_ON" shows the on
        // icon.
        mDevInfo = mApplicationUtil.getDevInfoList().get(position);
        mApplicationUtil.showLog(TAG, 1, "设备的状态为===" + mDevInfo.DEV_STATE);
        //The core state is not online
        if (mDevInfo.DEV_STATE.equals("STATE_OFFLINE")) {
            more_socket_state_switcher.setImageResource(R.mipmap.il_close_icon);
        } else if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
            more_socket_state_switcher.setImageResource(R.mipmap.il_open_icon);
        } else {
            more_socket_state_switcher.setImageResource(R.mipmap.il_close_icon);
        }
        // "WAN" and "MAN" show the same WAN label; any unknown network value hides the label.
        if (mDevInfo.getDevNetWork().equals("WAN")) {
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mDevInfo.getDevNetWork().equals("MAN")) {
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mDevInfo.getDevNetWork().equals("AP")) {
            now_model.setText(getString(R.string.socket_control_model_AP));
        } else {
            now_model.setVisibility(View.GONE);
        }

        titleLable_tv.setText(mDevInfo.DEV_NAME);
        // With a single matching device, both navigation arrows are hidden; otherwise their images
        // show whether a previous or next device exists.
        if (moreSocketDevs.size() == 1) {
            left_icon.setVisibility(View.GONE);
            right_icon.setVisibility(View.GONE);
        } else {
            checkNextOrPreImage(mApplicationUtil.getDevListPosition());
        }
    }

    /**
     * Function: Judge and display the prompts and icons of the left and right sliding devices.
     */
    private void checkNextOrPreImage(int position) {
        // position is compared with the first and last stored indexes; with positions [1, 4, 6],
        // position 1 shows a closed left arrow and 6 a closed right arrow.
        if (position == positions.get(0)) {
            left_icon.setBackgroundResource(R.mipmap.left_close);
        } else {
            left_icon.setBackgroundResource(R.mipmap.left_open);
        }
        if (position == positions.get(positions.size() - 1)) {
            right_icon.setBackgroundResource(R.mipmap.right_close);
        } else {
            right_icon.setBackgroundResource(R.mipmap.right_open);
        }
    }

    /**
     * Function: Obtain information about the next panel device: left slide, right slide
     */
    private void getNextDevInfo() {
        // Moves to the next matching device. With positions [1, 4, 6] and current index 4, indexOf
        // gives 1 and the next index is positions[2] = 6. On the last device only a toast is
        // shown. The new device's state is queried unless it is offline, and the version check
        // runs on a separate thread after 300 ms.
        int position = mApplicationUtil.getDevListPosition();
        if (positions != null && positions.size() > 1) {
            if (position == positions.get(positions.size() - 1)) {
                mApplicationUtil.showToast(getString(R.string.right_last_dev_strip));
            } else {
                position = positions.get(positions.indexOf(position) + 1);
                //slide in from the right
                more_socket_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_in));
                more_socket_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_out));
                getMSInfoByPosition(position);
                if (!mDevInfo.DEV_STATE.equals("STATE_OFFLINE")) {
                    isRefreshState = true;
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILNODE=1");
                }
                setAnimationNull();
            }
            checkNextOrPreImage(position);
            mApplicationUtil.setDevListPosition(position);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        getVersionInfo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Stored again outside the guard, which keeps the current value when navigation is not
        // possible.
        mApplicationUtil.setDevListPosition(position);
    }

    /**
     * Function: Get the previous panel information: left slide and right slide
     */
    private void getPreDevInfo() {
        // Mirror of getNextDevInfo: with positions [1, 4, 6] and current index 4, the previous
        // index is 1, and on the first device only a toast is shown.
        int position = mApplicationUtil.getDevListPosition();
        if (positions != null && positions.size() > 1) {
            if (position == positions.get(0)) {
                mApplicationUtil.showToast(getString(R.string.left_first_dev_strip));
            } else {
                position = positions.get(positions.indexOf(position) - 1);
                more_socket_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_in));
                more_socket_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_out));
                getMSInfoByPosition(position);
                if (!mDevInfo.DEV_STATE.equals("STATE_OFFLINE")) {
                    isRefreshState = true;
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILNODE=1");
                }
                setAnimationNull();
            }
            checkNextOrPreImage(position);
            mApplicationUtil.setDevListPosition(position);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        getVersionInfo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        mApplicationUtil.setDevListPosition(position);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fortify_layout:
                mApplicationUtil.showLog(TAG, 1, "点击了设防按钮-----");
                // For these four language settings a disarmed device goes through the fortify-text
                // path; for any other language the control only disarms, or opens the arming
                // dialog.
                if (mApplicationUtil.getLanguage().equals("en") || mApplicationUtil.getLanguage().equals("hk") || mApplicationUtil.getLanguage().equals("tw") || mApplicationUtil.getLanguage().equals("zh")) {
                    if (mDevInfo.PS_IS_FORTIFY.equals("0")) {
                        if (mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("")) {
                            mApplicationUtil.showLog(TAG, 1, "得到的设备的额版本信息为===" + mDevInfo.DEV_VERSIONDETAIL);
                            boolean b = false;
                            // The version parse needs exactly three dot-separated parts in the
                            // full string and again in the part between "v" and the following "t".
                            if (mDevInfo.DEV_VERSIONDETAIL.split("\\.").length == 3) {
                                mApplicationUtil.showLog(TAG, 1, "用.分割开后，长度为3====" + mDevInfo.DEV_VERSIONDETAIL);
                                String[] _v = mDevInfo.DEV_VERSIONDETAIL.split("v")[1].split("t")[0].split("\\.");
                                if (_v.length == 3) {
                                    mApplicationUtil.showLog(TAG, 1, "用.分割开后，长度为3==111==" + mDevInfo.DEV_VERSIONDETAIL);
                                    // Firmware newer than 0.0.4 supports alarm text: parts 0.0.5
                                    // or 0.1.0 give true, 0.0.4 gives false, so the dialog opens
                                    // directly.
                                    if (Integer.parseInt(_v[0])>0 || (Integer.parseInt(_v[0])==0 && Integer.parseInt(_v[1])>0) || ( Integer.parseInt(_v[0])==0 && Integer.parseInt(_v[1])==0 && Integer.parseInt(_v[2])>4)) {
                                        b = true;
                                    }
                                } else {
                                    mApplicationUtil.showLog(TAG, 1, "固件信息本版本号不对==="+mDevInfo.DEV_VERSIONDETAIL);
                                }
                            }
                            mApplicationUtil.showLog(TAG, 1, "b==" + b);
                            if (b) {
                                isInsertIntoFortify = true;
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILIBALARMTEXT=1?");
                            } else {
                                showFortifyDialog(0);
                            }
                        } else {
                            // Version unknown: the alarm text is requested and an 800 ms fallback
                            // is started. If no +ILIBALARMTEXT reply cancels it, it opens the
                            // settings screen when text is already stored, or otherwise posts
                            // SHOW_SET_FORTIFY_DIALOG so the dialog opens on the main thread.
                            isInsertIntoFortify = true;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILIBALARMTEXT=1?");
                            if (getTextTimer == null) {
                                getTextTimer = new Timer();
                                getTextTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getTextTimer != null) {
                                            getTextTimer.cancel();
                                            getTextTimer = null;
                                        }
                                        isInsertIntoFortify = false;
                                        mApplicationUtil.setIsDevSendOrder(false);
                                        if (mDevInfo.DEV_FORTIFY_TEXT != null && !mDevInfo.DEV_FORTIFY_TEXT.equals("")) {
                                            isInsertIntoFortify = false;
                                            Intent _intent_1 = new Intent(ILOneContorlActivity.this, FortifySetInfoActivity.class);
                                            startActivity(_intent_1);
                                        } else {
                                            mHandler.sendEmptyMessage(SHOW_SET_FORTIFY_DIALOG);
                                        }
                                    }
                                }, 800);
                            }
                        }
                    } else {
                        // An armed device is disarmed with AT+ILIBALARMEN=0, and the code 145
                        // reply shows the "closed" toast. Any value other than "0" or "1" opens
                        // the arming dialog.
                        if (mDevInfo.PS_IS_FORTIFY.equals("1")) {
                            isRefreshState = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILIBALARMEN=0");
                        } else {
                            showFortifyDialog(0);
                            mApplicationUtil.showLog(TAG, 1, "非0或1====");
                        }
                    }
                } else {
                    if (mDevInfo.PS_IS_FORTIFY.equals("1")) {
                        isRefreshState = false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILIBALARMEN=0");
                    } else {
                        showFortifyDialog(0);
                        mApplicationUtil.showLog(TAG, 1, "非0或1====");
                    }
                }

                break;
            case R.id.linkage_layout:
                // The linkage query's reply (code 146) opens SetLinkageActivity only while this
                // flag is set.
                isInsertIntoLink = true;
                isRefreshState = false;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILIBLINK?");
                break;
            case R.id.wr_rfir_layout:

                mApplicationUtil.setDevInfoList(mApplicationUtil.getDevInfoList());
                mApplicationUtil.setDevListPosition(mApplicationUtil.getDevListPosition());
                startActivity(new Intent().setClassName(ILOneContorlActivity.this,
                        "com.talrazo.hfsmart.onedev.ir.IRRemoteControlsListActivity"));
                mApplicationUtil.showLog(TAG, 1, "点击了红外转发====");
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu:
                // Drops the menu 5 dp below the title button; on a screen with density 2.0 that is
                // 10 px.
                float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5, getResources().getDisplayMetrics());
                popupWindow.showAsDropDown(titleMenu_bt, 0, (int) f);
                break;
            case R.id.more_socekt_state_switcher:
                long currentTime = System.currentTimeMillis();
                // Debounce: a tap at 1000 ms followed by one at 1200 ms is ignored because the gap
                // is under 300 ms.
                if ((currentTime - clickTimer) >= 300) {
                    btnVoiceOrShake();
                    mApplicationUtil.showLog(TAG, 1,
                            "点击上层的排插------" + mDevInfo.DEV_STATE);
                    isRefreshState = false;
                    setAnimationNull();
                    // Off sends the open command and on sends the close command; any other state,
                    // such as offline, re-queries the state instead.
                    if (mDevInfo.DEV_STATE.equals("STATE_OFF")) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILOPEN=1");
                    } else if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILCLOSE=1");
                    } else {
                        //重新查询状态
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILNODE=1");
                    }
                    clickTimer = System.currentTimeMillis();
                } else {
                    mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
                }
                break;
            case R.id.ps_light_layout:
                if ((System.currentTimeMillis() - clickTimer) >= 300) {
                    btnVoiceOrShake();
                    mApplicationUtil.showLog(TAG, 1, "点击了夜灯按钮-----");
                    isRefreshState = false;
                    // Same debounce and toggle rules as the main switch, applied to the
                    // night-light state with the "=3" commands.
                    if (mDevInfo.PS_NIGHT_LIGHT_STATE.equals("STATE_ON")) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILCLOSE=3");
                    } else if (mDevInfo.PS_NIGHT_LIGHT_STATE.equals("STATE_OFF")) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILOPEN=3");
                    } else {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILNODE=3");
                    }
                    clickTimer = System.currentTimeMillis();
                } else {
                    mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
                }
                break;
            case R.id.new_model_rl:
                mApplicationUtil.showLog(TAG, 1, "点击修改模式====");
                changemodel();
                break;
            case R.id.left_icon:
                getPreDevInfo();
                break;
            case R.id.right_icon:
                getNextDevInfo();
                break;
            case R.id.shut_layout:
                isInsertIntoShut = true;
                isRefreshState = false;
                // Reply code 139 decides between the empty and filled shut-time screens.
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILTIMESHUT=1?");
                break;
            case R.id.task_layout:
                isInsertIntoTask = true;
                isRefreshState = false;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILTIMETASK=1?");
                break;
        }
    }

    /**
     * Opens the arming dialog with tip_time and 10 passed to the builder. A non-null result is
     * remembered for the success toast and sent as AT+ILIBALARMEN=1,<time>; code 145 handles the
     * reply.
     */
    private void showFortifyDialog(int tip_time) {
        new PSSetFortifyDialog1.Builder(ILOneContorlActivity.this, tip_time, 10, new PSSetFortifyDialog1.Builder.OnCustomDialogListener() {

            @Override
            public void back(String time) {
                if (time != null) {
                    ibalarmenIndex = time;
                    mApplicationUtil.showLog(TAG, 1, "得到的时长为=====" + time + ",,,ibalarmenIndex==" + ibalarmenIndex);
                    isRefreshState = false;
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILIBALARMEN=1," + time);
                }
            }
        }).create().show();
    }

    private void setAnimationNull() {
        more_socket_state_switcher.setInAnimation(null);
        more_socket_state_switcher.setOutAnimation(null);
    }

    /**
     * Function: Modify the device network mode
     */
    private void changemodel() {
        // Takes the last six hex digits of the real MAC as a number: a MAC ending in 0001A0 gives
        // 416. In AP mode, values from 256 to 432 get the to-AP dialog and others the to-STA
        // dialog; outside AP mode the to-AP dialog is always used.
        String mac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        mac = mac.substring(mac.length() - 6, mac.length());
        int int_index = Integer.parseInt(mac, 16);
        if (mApplicationUtil.isAPModel) {
            if (int_index > 432 || int_index < 256) {
                new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_sta_msg), 3, new ApStaChangeDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(String str) {
                        if (str != null) {
                            // "AP_success" opens the AP-to-STA setup screen; "success" starts the
                            // RSSI probe whose reply (code 149) sends the mode command.
                            if (str.equals("AP_success")) {
                                Intent _intent = new Intent(ILOneContorlActivity.this, ApToStaConfigActivity.class);
                                startActivity(_intent);
                            } else if (str.equals("success")) {
                                isChangeAPSTA = true;
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILRSSI=1?");
                                isDFT = false;
                            }
                        }
                    }
                }).create().show();
            } else {
                new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_ap_msg), 2, new ApStaChangeDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(String str) {
                        if (str != null && str.equals("success")) {
                            isChangeAPSTA = true;
                            isRefreshState = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILRSSI=1?");
                            isDFT = false;
                        }
                    }
                }).create().show();
            }
        } else {
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_ap_msg), 2, new ApStaChangeDialog.Builder.OnCustomDialogListener() {

                @Override
                public void back(String str) {
                    if (str != null && str.equals("success")) {
                        isChangeAPSTA = true;
                        isRefreshState = false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILRSSI=1?");
                        isDFT = false;
                    }
                }
            }).create().show();
        }
    }

    /**
     * Send mode change command
     */
    private void sendAPSTAModelOrder() {
        // The command is chosen by the application's current mode ("=0" in AP mode, "=1"
        // otherwise), and the flag is cleared at once, so any reply to this command is not treated
        // as awaited.
        String command = null;
        if (mApplicationUtil.isAPModel()) {
            command = "AT+ILAPSTA=0";
        } else {
            command = "AT+ILAPSTA=1";
        }
        isRefreshState = false;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, command);
        mApplicationUtil.setIsDevSendOrder(false);
        // Builds the device's AP network name from MAC parts 3 to 5, so the MAC needs at least six
        // "-"-separated parts; the name is shown when switching to AP mode.
        String mac[] = mDevInfo.getDevMAC().split("-");
        String _ssid = "HF_SP_" + mac[3] + mac[4] + mac[5];
        if (mApplicationUtil.isAPModel()) {
            mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
        } else {
            mApplicationUtil.showToast(getString(R.string.to_AP_model_str1)
                    + " " + _ssid + " " + getString(R.string.to_AP_model_str2));
        }
    }

    /**
     * Function: confirm and reset the device
     */
    private void reSet() {
        // After confirmation, sets isDFT and sends the RSSI probe; only its reply (code 149) sends
        // the actual reset command and removes the device.
        new RemindTextDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_reset_msg), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {

            @Override
            public void back(String str) {
                if (str != null && str.equals("success")) {
                    mApplicationUtil.showLog(TAG, 1, "准备发送");
                    isDFT = true;
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILRSSI=1?");
                    isChangeAPSTA = false;
                }
            }
        }).create().show();
    }

    /**
     * vibrate and/or play the click sound
     */
    private void btnVoiceOrShake() {
        // A 35 ms vibration and a click at volume 0.15 on both channels, with priority 0, no loop
        // and normal rate, each controlled by its saved preference.
        if (isShakeTrue) {
            VibratorUtil.Vibrate(ILOneContorlActivity.this, 35);
        }
        if (isVoiceTrue) {
            sp.play(music, (float) 0.15, (float) 0.15, 0, 0, 1);
        }
    }

    //Get system time Format: yy-MM-dd HH:mm:ss
    private static String setTimeToDev() {
        // Two-digit year, month, day and 24-hour time in the device's default time zone, sent
        // after "AT+ILTIME=".
        SimpleDateFormat nowtime = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = nowtime.format(curDate);
        return str;
    }

    /**
     * Function: Prompt the user to enter the plug password
     *
     * @param mac       device MAC
     * @param message   prompt message
     * @param titleName dialog title
     */
    private void devPwdErrDialog(final String mac, String message, String titleName) {
        // Clears the awaited flag before the prompt. The entered password is sent for comparison
        // and is also saved to the shared list, mDevInfo and the database before the device
        // answers; code 143 reports the result.
        mApplicationUtil.setIsDevSendOrder(false);
        new EditTextPwdDialog.Builder(ILOneContorlActivity.this, titleName,
                message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {

            @Override
            public void back(String typeIndex) {
                if (typeIndex != null) {
                    //Send the entered password to the device for verification
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" +
                            mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
                            + "CMPPWD=" + typeIndex);
                    //Update current information
                    mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevPasswd(typeIndex);
                    mDevInfo.setDevPasswd(typeIndex);
                    mDevDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).getDevMAC(), typeIndex);
                }
            }
        }).create().show();
    }

    /**
     * Function: Display the device state icon and the fortify state icon
     */
    private void showStateFromNode(String state) {
        // The icons come from mDevInfo's fields; the state argument is only logged. A missing
        // fortify flag shows the disarmed icon.
        mApplicationUtil.showLog(TAG, 1, "准备显示的界面的状态为==="+state);
        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
            more_socket_state_switcher.setImageResource(R.mipmap.il_open_icon);
        } else if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
            more_socket_state_switcher.setImageResource(R.mipmap.il_close_icon);
        } else {
            more_socket_state_switcher.setImageResource(R.mipmap.il_close_icon);
        }

        if (mDevInfo.PS_IS_FORTIFY != null) {
            //Fortify state
            if (mDevInfo.PS_IS_FORTIFY.equals("1")) {
                fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
            } else {
                fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
            }
        } else {
            fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
        }
    }

    //Register broadcast receiver
    private void registerBroadcastReceiver() {
        // Registers at most once; onStop unregisters and sets the field to null so the next
        // onResume registers again. From API 33 the flagged overload marks the receiver as not
        // exported.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);//动态注册接受广播
            } else {
                registerReceiver(mReceiver, mFilter);//动态注册接受广播
            }
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    //Receive broadcast receiver
    public class RecvDataBroadCast extends BroadcastReceiver {
        /**
         * Context given at construction; onReceive uses the outer activity's fields directly.
         */
        Context mContext;

        //Constructor
        public RecvDataBroadCast(Context _context) {
            mContext = _context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only non-empty "ServiceRecvData" extras of the time-changed action are parsed.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String ServiceRecvData = intent.getStringExtra("ServiceRecvData");
                if (ServiceRecvData != null && !ServiceRecvData.equals("")) {
                    handlerRecvData(ServiceRecvData);
                }
            }
        }


    }

    //Analyze the received data
    private void handlerRecvData(String recvData) {
        // The reply's part count chooses the branch. Three parts are an "S <mac> <message>" reply
        // or a TIMEZONE reply; four parts are LINK/NOLINK with the state in part 3, or an "S"
        // message that itself contains spaces; other counts cover a bare NOLINK or a longer "S"
        // reply.
        String[] recvDatas = mApplicationUtil.getInfosFromRecvData(recvData);
        //接收到模块的信息，为layer control and link以及socket timezone
        if (recvDatas.length == 3) {
            // layer control
            if (recvDatas[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                // Each reply gets its own map, posted with its message, so a later broadcast
                // does not change the values an earlier message reads.
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);
                mRecvMessageHash.put("hash_dev_message", recvDatas[2]);
                // The text before the first colon selects the handler code; node replies clear the
                // awaited flag here, because polls are not meant to consume a user request.
                String[] s = recvDatas[2].split(":");
                if (s[0].equals("+ILNODE")) {//层状态
                    mHandler.sendMessage(mHandler.obtainMessage(138, mRecvMessageHash));
                    mApplicationUtil.setIsDevSendOrder(false);
                } else if (s[0].equals("+ILTIMETASK")) {//定时时间
                    mHandler.sendMessage(mHandler.obtainMessage(140, mRecvMessageHash));
                } else if (s[0].equals("+ILTIMESHUT")) {//定关时间
                    mHandler.sendMessage(mHandler.obtainMessage(139, mRecvMessageHash));
                } else if (s[0].equals("+ILPWD")) {//密码状态
                    mHandler.sendMessage(mHandler.obtainMessage(142, mRecvMessageHash));
                } else if (s[0].equals("+ILCMPPWD")) {//密码校验结果
                    mHandler.sendMessage(mHandler.obtainMessage(143, mRecvMessageHash));
                } else if (s[0].equals("+ILTIME")) {//获取时间
                    mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----" + s[1] + "---mApplicationUtil.isDevSendOrder()---" + mApplicationUtil.isDevSendOrder());
                    // A time reply reaches code 144 only as "OK" while a reply is awaited, so a
                    // device time set from elsewhere does not restart the task query.
                    if (s[1].equals("OK") && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        mHandler.sendMessage(mHandler.obtainMessage(144, mRecvMessageHash));
                    }
                } else if (s[0].equals("+ILV")) {
                    mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
                } else if (s[0].equals("+ILEDITPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
                } else if (s[0].equals("+ILRSSI")) {//强度
                    mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
                } else if (s[0].equals("+ILIBALARMEN")) { //设防获取接口
                    mHandler.sendMessage(mHandler.obtainMessage(145, mRecvMessageHash));
                } else if (s[0].equals("+ILIBLINK")) {//联动获取
                    mHandler.sendMessage(mHandler.obtainMessage(146, mRecvMessageHash));
                } else if (s[0].equals("+ILAUTODFT")) {//智能重置查询
                    mHandler.sendMessage(mHandler.obtainMessage(157, mRecvMessageHash));
                } else if (s[0].equals("+ILIBALARMTEXT")) {
                    mHandler.sendMessage(mHandler.obtainMessage(163, mRecvMessageHash));
                }
            } else if (recvDatas[0].equals("TIMEZONE:")) {
                // Timezone replies carry the message in part 1 and the MAC in part 2, the reverse
                // of "S" replies.
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", recvDatas[2]);
                mRecvMessageHash.put("hash_dev_message", recvDatas[1]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else if (recvDatas.length == 4) {
            //接收到模块的信息，为LINK or NOLINK，设备状态：正常获取---错误获取
            if (recvDatas[0].equals("LINK")) {
                // Runs on the main thread, since onReceive is delivered there, so the icon is
                // updated directly rather than through mHandler.
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    String mac = recvDatas[1].trim();
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        isRefreshState = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac + "接收到link了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvDatas[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDatas[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recvDatas[3]);
                        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                            more_socket_state_switcher.setImageResource(R.mipmap.il_open_icon);
                        } else {
                            more_socket_state_switcher.setImageResource(R.mipmap.il_close_icon);
                        }
                    }
                }
            } else if (recvDatas[0].equals("NOLINK")) {
                String mac = recvDatas[1].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + mac + "接收到nolink了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvDatas[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDatas[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recvDatas[3]);
                        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                            more_socket_state_switcher.setImageResource(R.mipmap.il_open_icon);
                        } else {
                            more_socket_state_switcher.setImageResource(R.mipmap.il_close_icon);
                        }
                        // A NOLINK that answers an automatic poll stays silent; otherwise the user
                        // sees the offline toast.
                        if (isRefreshState) {
                            isRefreshState = false;
                        } else {
                            mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                        }
                    }
                }
            } else if (recvDatas[0].equals("S") && recvDatas.length > 3) {
                //一个局域网的数据不全
                String[] dev_info_onece = recvData.split(" ", 3);
                // split(" ", 3) keeps everything after the second space as the message, so "S
                // <mac> +ILIBALARMTEXT:1,a b" yields the MAC and "+ILIBALARMTEXT:1,a b"; only
                // alarm-text replies are forwarded.
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData11111=" + recvData);
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", dev_info_onece[1]);
                mRecvMessageHash.put("hash_dev_message", dev_info_onece[2]);
                String[] s = dev_info_onece[2].split(":");
                if (s[0].equals("+ILIBALARMTEXT")) {
                    mHandler.sendMessage(mHandler.obtainMessage(163, mRecvMessageHash));
                }
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111==" + recvData);
            if (recvDatas[0].equals("NOLINK")) {
                mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222==" + recvData);
                String mac = recvDatas[0].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333==" + recvData);
                    mApplicationUtil.setIsDevSendOrder(false);
                    isDFT = false;
                    isChangeAPSTA = false;
                    mApplicationUtil.showLog(TAG, 1, "有相同的" + mac + "接收到nolink了");
                    // No MAC is compared in this branch, so a bare NOLINK marks whichever device
                    // this screen shows as offline.
                    mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum("STATE_OFFLINE"));
                    mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDatas[0] + "==");
                    mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
                    if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                        more_socket_state_switcher.setImageResource(R.mipmap.il_open_icon);
                    } else {
                        more_socket_state_switcher.setImageResource(R.mipmap.il_close_icon);
                    }
                    if (isRefreshState) {
                        isRefreshState = false;
                    } else {
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                    }
                }
            } else if (recvDatas[0].equals("S")) {
                //一个局域网的数据不全
                if (recvDatas.length > 3) {
                    String[] dev_info_onece = recvData.split(" ", 3);
                    mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData11111=" + recvData);
                    mRecvMessageHash = new HashMap<String, Object>();
                    mRecvMessageHash.put("hash_dev_mac", dev_info_onece[1]);
                    mRecvMessageHash.put("hash_dev_message", dev_info_onece[2]);
                    String[] s = dev_info_onece[2].split(":");
                    if (s[0].equals("+ILIBALARMTEXT")) {
                        mHandler.sendMessage(mHandler.obtainMessage(163, mRecvMessageHash));
                    }
                }
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
            }
        }
    }

    /**
     * Stops receiving replies and polling while the screen is hidden; onResume restores both.
     */
    protected void onStop() {
        super.onStop();
        mApplicationUtil.showLog(TAG, 1, "onStop======");
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (getMsStateTimer != null) {
            getMsStateTimer.cancel();
            getMsStateTimer = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.showLog(TAG, 1, "onDestroy======");
        // Leaves the application's activity list, which is used to close the whole app, and closes
        // this screen's database helper.
        mApplicationUtil.getActivityList().remove(this);
        if (mDevDb != null) {
            mDevDb.closeDB();
        }
    }

    /**
     * Provide two animations to switch
     */
    private class OnFactorylmpl implements ViewSwitcher.ViewFactory {
        public View makeView() {
            // ViewSwitcher calls the factory once for each of its two child views, so both get the
            // same background, scaling and size.
            ImageView m_ImageView = new ImageView(ILOneContorlActivity.this);
            m_ImageView.setBackgroundResource(R.mipmap.none_bg);
            m_ImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            m_ImageView.setLayoutParams(new ImageSwitcher.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return m_ImageView;
        }
    }


}
