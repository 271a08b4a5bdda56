/*
 * Control screen for one two-layer power strip taken from the application's shared device list. It
 * shows the state of each layer, the night light and arming, and turns taps into AT-style text
 * commands sent with ApplicationUtil.sendOrder_AP_OR_STA. Replies come back as broadcasts, which
 * RecvDataBroadCast passes to handlerRecvData. That method sorts them by prefix and posts a map of
 * reply MAC and body to mHandler under a numeric code, where the DevInfo and views are updated or
 * the next screen is opened. Many commands first set a boolean (isInsertIntoShut, isDFT,
 * isRefreshState and others) that tells the matching reply case what to do, and most reply cases
 * act only while the application's isDevSendOrder flag is set, then clear it. onResume loads the
 * device, registers the receiver and starts a 5 s status poll; onStop undoes both.
 */
package com.talrazo.hfsmart.onedev.psitem;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.talrazo.hfsmart.dialog.SelectItemDialog;
import com.talrazo.hfsmart.onedev.control.apconfig.ApToStaConfigActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifySetInfoActivity;
import com.talrazo.hfsmart.onedev.control.fortifyinfo.FortifyTimeSetInfoActivity;
import com.talrazo.hfsmart.onedev.control.linkage.SetLinkageActivity;
import com.talrazo.hfsmart.onedev.control.power.ChangePowerActivity;
import com.talrazo.hfsmart.onedev.control.record.NodeRecordInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;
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
 * Implements OnClickListener itself, so the single switch in onClick serves all the views that
 * initView registers with this listener.
 */
public class PSItemOneContorlActivity extends Activity implements View.OnClickListener {

    private String TAG = "--DEV-PSItemOneContorlActivity--";
    private ApplicationUtil mApplicationUtil;

    private TextView titleLable_tv;
    private Button titleBack_bt, titleMenu_bt;
    private ImageView title_new_info;
    private RelativeLayout model_rl, more_socket_circle_1, more_socket_circle_2,
            shut_layout, task_layout, change_power_layout, linkage_layout,
            wr_rfir_layout, ps_fortify_layout, ps_light_layout;
    private TextView now_model, showRssiInfo_txt;
    private Button all_open_btn, all_close_btn;
    private ImageView left_icon, right_icon, light_img, fortify_img;
    private DevcodeDb mDevDb;
    private ImageSwitcher more_socket_state_switcher;
    private RelativeLayout center_layout;
    private RecvDataBroadCast mReceiver = null;
    private IntentFilter mFilter;
    /**
     * Holds the MAC and body of the reply being handled. handlerRecvData puts each reply in a new
     * map, and mHandler reassigns this field from msg.obj before reading it, so each handler case
     * reads the map that was posted with its own message.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    /**
     * One MoreSocketItemInfo per layer, built from PS_ITEM_STATE. Index 0 is the upper socket,
     * addressed as number 1 in commands, and index 1 is the lower socket, number 2. Code below
     * reads indices 0 and 1 without checks, so the list has to hold two entries.
     */
    private ArrayList<MoreSocketItemInfo> PSItemListInfos;
    /**
     * The layer last chosen by a tap or a dialog; timed-task and shutdown-time replies compare
     * their socket id with its MORE_SOCKET_ITEM_ID and are applied to it.
     */
    private MoreSocketItemInfo mPowerStripItemInfo = null;
    /**
     * DevInfo at the application's current list position. Reply cases compare its real MAC with
     * the reply MAC, so replies from other devices are ignored by those cases.
     */
    private DevInfo mPowerStripInfo;

    private ArrayList<DevInfo> moreSocketDevs;
    /**
     * positions holds the full-list index of each HF-W09 device, in list order, and the arrow
     * buttons step through it; moreSocketDevs holds the matching DevInfo objects.
     */
    private ArrayList<Integer> positions;
    /**
     * Time of the last accepted switch tap. It is shared by the night light, both layers and the
     * all-on and all-off buttons, so a 300 ms debounce applies across all of them.
     */
    private long clickTimer = 0L;
    private float downX;
    private PopupWindow popupWindow;
    private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
    private SharedPreferences mSetting;
    /**
     * Set when a dialog choice sends a query whose reply should open the next screen. The reply
     * case clears the flag as it starts the activity, and a +PSPWD reply clears them too.
     */
    private boolean isInsertIntoShut = false, isInsertIntoTask = false;
    /**
     * Code for mHandler case 2. The fortify fallback timer posts it so the duration dialog is
     * shown on the main thread.
     */
    private static final int SHOW_SET_FORTIFY_DIALOG = 2;
    private Timer getMsStateTimer = null;
    /**
     * True while the outgoing command is a status query from the poll or from navigation; user
     * actions set it back to false. The +PSPWD and NOLINK handlers use it to stay silent for poll
     * traffic instead of prompting or showing the offline toast.
     */
    private boolean isRefreshState = false;
    private boolean isUpdatePwd = false;
    /**
     * isDFT and isChangeAPSTA choose what the +PSRSSI reply in case 149 triggers: a factory reset
     * with removal of the device, or the AP/STA switch. In both flows the RSSI query is sent
     * first.
     */
    private boolean isDFT = false;
    private boolean isChangeAPSTA = false;
    /**
     * Duration text picked in the fortify dialog, kept until the +PSIBALARMEN:1 reply shows it in
     * a toast, then set back to null.
     */
    private String ibalarmenIndex=null;
    /**
     * Marks an AT+PSV query sent only to compare firmware versions. With it set, the +PSV reply
     * updates the menu badge and the firmware screen is not opened.
     */
    private boolean isFirstGetVersion = false;
    /**
     * Screen-open flags for the linkage, fortify and firmware flows, used like isInsertIntoShut
     * and isInsertIntoTask.
     */
    private boolean isInsertIntoLink = false,isInsertIntoFortify=false,isInsertIntoFireware=false;
    /**
     * One-shot 800 ms fallback for the fortify text query. A +PSIBALARMTEXT or +PSIBALARMINFO
     * reply cancels it while a command is pending; otherwise it fires and decides on cached data.
     */
    private Timer getTextTimer=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.power_strip_item_one_control);
        mApplicationUtil = (ApplicationUtil) getApplication();
        // Added to the application's activity list here; onDestroy removes it again.
        mApplicationUtil.getActivityList().add(this);
        // Starts with isDevSendOrder cleared, so the flag-gated reply cases ignore replies until
        // the flag is set again.
        mApplicationUtil.setIsDevSendOrder(false);
        mDevDb = new DevcodeDb(this);
        // soundPool and musicId are static, so each new instance loads the click sound again and
        // overwrites the shared id.
        musicId = soundPool.load(this, R.raw.switch_sound, 1);
        // Mode 0 is MODE_PRIVATE. getSetUpAllStore reads the shake, sound and auto-update switches
        // from this store on each resume.
        mSetting = getSharedPreferences("hfstore", 0);
        initView();
        // The filter is built here but registered only in onResume and unregistered in onStop, so
        // replies are handled only while the screen is visible.
        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");// 监听广播使用
        // Builds the title menu with the new-version badge off; getVersionInfo or the +PSV reply
        // may rebuild it with the badge on.
        showPopUpWindow(false);
    }

    @Override
    protected void onResume() {
        // 此处为分层控制页面
        super.onResume();
        // Clears the switcher animations so the state image set during resume changes without a
        // slide.
        setAnimationNull();
        // Must run before the timer and the parsing below: it sets mPowerStripInfo and, for an
        // online device, turns PS_ITEM_STATE into exactly two comma fields.
        getInfoFromPre();
        registerBroadcastReceiver();
        getSetUpAllStore();
        // The field is null on first resume and after onStop cancels it, so one poll runs per
        // visible period: first after 2 s, then every 5 s.
        if (getMsStateTimer == null) {
            getMsStateTimer = new Timer();
            getMsStateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the timer thread and reads mPowerStripInfo as last set by the
                    // arrows; an offline device is not polled.
                    if (!mPowerStripInfo.DEV_STATE.equals("STATE_OFFLINE")) {
                        mApplicationUtil.showLog(TAG, 1, "准备获取插座的状态----");
                        // Marks the query as a poll, so a NOLINK or +PSPWD reply to it stays
                        // silent.
                        isRefreshState = true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSNODE=3");
                    }
                }
            }, 2000, 5000);
        }
        mApplicationUtil.showLog(TAG, 1, "得到的层状态为====" + mPowerStripInfo.PS_ITEM_STATE);
        // The layer list is rebuilt here because getMSInfoByPosition skips it for an offline
        // device. For PS_ITEM_STATE "1,2" this gives two items, ids 1 and 2, with states from
        // getStateFromNum("1") and getStateFromNum("2").
        String[] split = mPowerStripInfo.PS_ITEM_STATE.split("\\.");
        String[] split2 = split[0].split(",");
        PSItemListInfos = new ArrayList<MoreSocketItemInfo>();
        for (int i = 0; i < split2.length; i++) {
            MoreSocketItemInfo mMoreSocketItemInfo = new MoreSocketItemInfo(i + 1, mApplicationUtil.getStateFromNum(split2[i]));
            PSItemListInfos.add(mMoreSocketItemInfo);
        }
        // Overwrites the item states with the mapping 1 on, 2 off, anything else offline, and sets
        // the strip, night light and fortify images.
        showStateFromNode(mPowerStripInfo.PS_ITEM_STATE);
        // Firmware is checked again on each resume; in AP mode getVersionInfo does nothing.
        getVersionInfo();
    }

    /**
     * Decides whether the title shows the new-firmware badge by comparing the device version with
     * the server version kept in the application. It works on a new thread and does nothing in AP
     * mode. The branch depends on which of the two versions is already known; the last two
     * branches end by asking the device with AT+PSV, and case 28 makes the comparison when the
     * reply arrives.
     */
    private void getVersionInfo() {
        if (!mApplicationUtil.isAPModel) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //走服务器检测更新
                    if (mPowerStripInfo.DEV_VERSIONDETAIL != null && !mPowerStripInfo.DEV_VERSIONDETAIL.equals("")
                            && mApplicationUtil.getServerFirmwareV_PS() != null && !mApplicationUtil.getServerFirmwareV_PS().equals("")) {
                        // Both versions known: compare them at once.
                        mApplicationUtil.showLog(TAG, 1, "设备的信息为====" + mPowerStripInfo.DEV_VERSIONDETAIL + ",,服务器的版本===" + mApplicationUtil.getServerFirmwareV_PS());
                        // This comparison is exact string equality: any difference from the server
                        // version, older or newer, shows the badge. The menu is rebuilt on the
                        // main thread, which shows and dismisses it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mPowerStripInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_PS())) {
                                    showPopUpWindow(true);
                                } else {
                                    showPopUpWindow(false);
                                }
                            }
                        });

                    } else if (mApplicationUtil.getServerFirmwareV_PS() != null && !mApplicationUtil.getServerFirmwareV_PS().equals("")) {
                        // Only the server version is known: query the device with
                        // isFirstGetVersion set, so case 28 compares and rebuilds the menu instead
                        // of opening the firmware screen.
                        isFirstGetVersion = true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSV");
                    } else {
                        // Neither version known: download the version XML and keep the first
                        // entry's detail as the server version, then query the device. An empty or
                        // null list leaves everything unchanged, and an IOException is only
                        // printed.
                        URL url;
                        try {
                            url = new URL("http://firmware.example:8550/home/wifi2/firmware/HF-powerstrip_pro/version.xml");
                            mApplicationUtil.showLog(TAG, 1, "准备连接url===");
                            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                            mApplicationUtil.showLog(TAG, 1, "连接url成功===");
                            ArrayList<VersionInfo> urlVersionList = XMLParserUtil.getUpdateFirmWare(urlConn.getInputStream());
                            mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
                            urlConn.disconnect();
                            if (urlVersionList != null && urlVersionList.size() > 0) {//证明服务器获得成功
                                mApplicationUtil.setServerFirmwareV_PS(urlVersionList.get(0).getVersionDetail());
                                isFirstGetVersion = true;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSV");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }).start();

        }
    }

    private void initView() {
        titleLable_tv = (TextView) findViewById(R.id.title_label);
        titleBack_bt = (Button) findViewById(R.id.title_back);
        title_new_info = (ImageView) findViewById(R.id.title_new_info);
        titleMenu_bt = (Button) findViewById(R.id.title_menu);
        all_open_btn = (Button) findViewById(R.id.more_socket_all_open);
        all_close_btn = (Button) findViewById(R.id.more_socket_all_close);
        more_socket_state_switcher = (ImageSwitcher) findViewById(R.id.more_socekt_state_switcher);
        // The factory has to be set before any setImageResource call on the switcher, because the
        // switcher takes its two ImageViews from OnFactorylmpl.
        more_socket_state_switcher.setFactory(new OnFactorylmpl());
        now_model = (TextView) findViewById(R.id.model_text);
        model_rl = (RelativeLayout) findViewById(R.id.new_model_rl);
        more_socket_circle_1 = (RelativeLayout) findViewById(R.id.more_socket_one_rl);
        more_socket_circle_2 = (RelativeLayout) findViewById(R.id.more_socket_two_rl);
        left_icon = (ImageView) findViewById(R.id.left_icon);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
        task_layout = (RelativeLayout) findViewById(R.id.task_layout);
        change_power_layout = (RelativeLayout) findViewById(R.id.change_power_layout);
        linkage_layout = (RelativeLayout) findViewById(R.id.linkage_layout);
        wr_rfir_layout = (RelativeLayout) findViewById(R.id.wr_rfir_layout);
        // The infrared remote entry is hidden when the app language is "en"; a tap on it is then
        // impossible.
        if (mApplicationUtil.getLanguage().equals("en")){
            wr_rfir_layout.setVisibility(View.GONE);
        }
        ps_fortify_layout = (RelativeLayout) findViewById(R.id.ps_fortify_layout);
        ps_light_layout = (RelativeLayout) findViewById(R.id.ps_light_layout);
        light_img = (ImageView) findViewById(R.id.ps_light_img);
        fortify_img = (ImageView) findViewById(R.id.ps_fortify_img);
        left_icon.setOnClickListener(this);
        right_icon.setOnClickListener(this);
        more_socket_circle_1.setOnClickListener(this);
        more_socket_circle_2.setOnClickListener(this);
        all_open_btn.setOnClickListener(this);
        all_close_btn.setOnClickListener(this);
        titleMenu_bt.setOnClickListener(this);
        titleBack_bt.setOnClickListener(this);
        ps_fortify_layout.setOnClickListener(this);
        ps_light_layout.setOnClickListener(this);
        shut_layout.setOnClickListener(this);
        task_layout.setOnClickListener(this);
        change_power_layout.setOnClickListener(this);
        linkage_layout.setOnClickListener(this);
        wr_rfir_layout.setOnClickListener(this);
        model_rl.setOnClickListener(this);
        center_layout = (RelativeLayout) findViewById(R.id.sp_center_layout);
        showRssiInfo_txt = (TextView) findViewById(R.id.show_rssi_txt);
        showRssiInfo_txt.setVisibility(View.GONE);

    }

    /**
     * Shows or hides the badge next to the title menu. Code 164 carries a Boolean in obj;
     * showPopUpWindow posts it here instead of setting the view itself.
     */
    Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 164) {
                boolean isHasNewVersion = (Boolean) msg.obj;
                if (isHasNewVersion) {
                    title_new_info.setVisibility(View.VISIBLE);
                } else {
                    title_new_info.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * Rebuilds the title drop-down from scratch on each call: a new PopupWindow replaces the
     * field, and the firmware row carries the new-version flag for its badge. The six rows are
     * added in a fixed order and the item listener switches on that position, so adding a row
     * means renumbering the cases.
     */
    private void showPopUpWindow(boolean isHasNewVersion) {


        Message message = new Message();
        message.obj = isHasNewVersion;
        message.what = 164;
        titleHandler.sendMessage(message);
        View view = getLayoutInflater().inflate(R.layout.control_title_menu_list, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
        // Outside touches plus focus, with a background set, let a tap outside the menu or Back
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ListView title_menu_list = (ListView) view.findViewById(R.id.title_menu_list);
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> reset_map = new HashMap<String, Object>();
        reset_map.put("menu_icon", R.mipmap.reset_icon);
        reset_map.put("menu_text", getString(R.string.popwindow_reset));
        HashMap<String, Object> update_firmware_map = new HashMap<String, Object>();
        update_firmware_map.put("menu_icon", R.mipmap.firmware_icon);
        update_firmware_map.put("menu_text", getString(R.string.update_firm_ware));
        update_firmware_map.put("menu_new_info", isHasNewVersion);
        HashMap<String, Object> updatePwd_map = new HashMap<String, Object>();
        updatePwd_map.put("menu_icon", R.mipmap.pwd_icon);
        updatePwd_map.put("menu_text", getString(R.string.pwd_update_title));
        HashMap<String, Object> findIrBodyFortifyInfo_iamp = new HashMap<String, Object>();
        findIrBodyFortifyInfo_iamp.put("menu_icon", R.mipmap.ir_body_record_icon);
        findIrBodyFortifyInfo_iamp.put("menu_text", getString(R.string.ir_body_fortify_info));
        HashMap<String, Object> FindTiezoneHashMap_map = new HashMap<String, Object>();// 时区查看
        FindTiezoneHashMap_map.put("menu_icon", R.mipmap.timezone_icon);
        FindTiezoneHashMap_map.put("menu_text", getString(R.string.zone_revise_title));
        HashMap<String, Object> smart_reset_map = new HashMap<String, Object>();
        smart_reset_map.put("menu_icon", R.mipmap.smart_reset_icon);
        smart_reset_map.put("menu_text", getString(R.string.smart_reset_txt));
        list.add(reset_map);
        list.add(update_firmware_map);
        list.add(updatePwd_map);
        list.add(findIrBodyFortifyInfo_iamp);
        list.add(FindTiezoneHashMap_map);
        list.add(smart_reset_map);
        title_menu_list.setAdapter(new TitleMenuListAdapter(this, list));
        title_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the add order: 0 reset, 1 firmware update, 2 password change, 3
                // NodeRecordInfoActivity, 4 timezone query, 5 smart reset query.
                switch (position) {
                    case 0:
                        reSet();
                        popupWindow.dismiss();
                        break;
                    case 1:
                        mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
                        // Firmware flow: AT+PSV goes out with isInsertIntoFireware set, and case
                        // 28 opens UpdateFirmWareActivity on the reply, unless isFirstGetVersion
                        // is also set, which takes precedence.
                        isRefreshState = false;
                        isInsertIntoFireware=true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSV");
                        popupWindow.dismiss();
                        break;
                    case 2:
                        updateDevPwdDialog(getString(R.string.pwd_update_message), getString(R.string.pwd_update_title));
                        popupWindow.dismiss();
                        break;
                    case 3:
                        // 人体定位记录的查询，传递设备mac
                        Intent intent = null;
                        intent = new Intent(PSItemOneContorlActivity.this,
                                NodeRecordInfoActivity.class);
                        startActivity(intent);
                        // The MAC is handed over through the application object after
                        // startActivity; the new activity is created later on the main thread,
                        // after this callback returns, so it sees the value.
                        mApplicationUtil.setIrBodyFortifyMacinfo(mApplicationUtil
                                .getRealMAC(mPowerStripInfo.DEV_MAC));// 传递当前MAC
                        popupWindow.dismiss();
                        break;
                    case 4:
                        // 时区查看就是取时区参数
                        String findTimezoneCommand = "REQUEST "
                                + mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC)
                                + " TIMEZONEALL";
                        // The timezone answer comes back as a TIMEZONE: or TIMEZONEALL: line in
                        // handlerRecvData and reaches case 150, which opens TimezoneActivity.
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo,
                                findTimezoneCommand);
                        popupWindow.dismiss();
                        break;
                    case 5:
                        // The smart-reset screen opens from case 157 once the +PSAUTODFT reply has
                        // set IS_AUTO_DFT.
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSAUTODFT=1?");
                        popupWindow.dismiss();
                        break;
                }

            }
        });
    }

    /**
     * The dialog returns the new password, or "exit" or null when the user backs out. isUpdatePwd
     * lets case 11 accept the +PSEDITPWD reply; the stored password changes only after the device
     * answers.
     */
    private void updateDevPwdDialog(String message, String title) {
        new EditTextPwdDialog.Builder(this, title, message, "PWD_UPDATE", new EditTextPwdDialog.Builder.OnCustomDialogListener() {

            @Override
            public void back(String name) {
                if (name != null && !name.equals("exit")) {
                    isUpdatePwd = true;
                    isRefreshState = false;
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSEDITPWD=" + name);
                }
            }
        }).create().show();
    }

    /**
     * Reloads the feedback switches on each resume, each defaulting to true when unset, so a
     * change made on another screen applies on return.
     */
    private void getSetUpAllStore() {
        if (mSetting == null) {
            mSetting = this.getSharedPreferences("hfstore", 0);
        }
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
    }

    /**
     * Collects the HF-W09 devices and their full-list indices in list order. For device types [X,
     * HF-W09, Y, HF-W09] it gives positions [1, 3].
     */
    private void getDevPositon() {
        moreSocketDevs = new ArrayList<DevInfo>();
        positions = new ArrayList<Integer>();
        ArrayList<DevInfo> allDevsList = mApplicationUtil.getDevInfoList();
        for (int i = 0; i < allDevsList.size(); i++) {
            if (allDevsList.get(i).getDevType().equals("HF-W09")) {
                moreSocketDevs.add(allDevsList.get(i));
                positions.add(i);
            }
        }
    }

    private void getInfoFromPre() {
        // Runs before getMSInfoByPosition, which needs moreSocketDevs and positions for the arrow
        // images. The current position comes from the application, shared with the list screen and
        // changed by the arrows.
        getDevPositon();
        getMSInfoByPosition(mApplicationUtil.getDevListPosition());
    }

    /**
     * 这里展示控制页面
     *
     * @param position
     */
    private void getMSInfoByPosition(int position) {
        // Replaces mPowerStripInfo, which the poll thread and the reply cases read.
        mPowerStripInfo = mApplicationUtil.getDevInfoList().get(position);
        mApplicationUtil.showLog(TAG, 1, "在getMSInfoByPosition中得到的层状态信息为==111==" + mPowerStripInfo.PS_ITEM_STATE +
        ".." + mPowerStripInfo.DEV_STATE);
        // Offline device: the all-off image is shown and the layer list is left as it was.
        if (mPowerStripInfo.DEV_STATE.equals("STATE_OFFLINE")) {
            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
            // Any value without exactly two comma fields is replaced, for example null or "1,2,1";
            // showStateFromNode later reads fields 0 and 1 without checks.
            if (mPowerStripInfo.PS_ITEM_STATE == null || mPowerStripInfo.PS_ITEM_STATE.split(",").length != 2) {
                mPowerStripInfo.PS_ITEM_STATE = "0,0";// 离线且没有各层状态：两层都显示离线
            }
        } else {
            // Online with no usable layer state: both layers are assumed to match the device
            // state, "1,1" for STATE_ON and "2,2" for anything else.
            if (mPowerStripInfo.PS_ITEM_STATE == null || mPowerStripInfo.PS_ITEM_STATE.split(",").length != 2) {
                if (mPowerStripInfo.DEV_STATE.equals("STATE_ON")) {
                    mPowerStripInfo.PS_ITEM_STATE = "1,1";
                } else {
                    mPowerStripInfo.PS_ITEM_STATE = "2,2";
                }
            }
            String[] split = mPowerStripInfo.PS_ITEM_STATE.split("\\.");
            String[] split2 = split[0].split(",");
            PSItemListInfos = new ArrayList<MoreSocketItemInfo>();
            for (int i = 0; i < split2.length; i++) {
                MoreSocketItemInfo mMoreSocketItemInfo = new MoreSocketItemInfo(i + 1, mApplicationUtil.getStateFromNum(split2[i]));
                PSItemListInfos.add(mMoreSocketItemInfo);
            }
            mApplicationUtil.showLog(TAG, 1, "在getMSInfoByPosition中得到的层状态信息为==222==" + mPowerStripInfo.PS_ITEM_STATE +
            ".." + mPowerStripInfo.DEV_STATE);
            // 获取当前滑的是哪一路
            mPowerStripItemInfo = PSItemListInfos.get(mApplicationUtil.getMoreSocketItemIndex());
            // Image from the two layer states: on/on gives icon_11, on/off icon_10, off/on
            // icon_01, and anything else, offline included, icon_00. For "1,2" this picks icon_10.
            if (PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON") && PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")) {
                more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
            } else if (PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")
                    && PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")) {
                more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_10);
            } else if (PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")
                    && PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")) {
                more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_01);
            } else {
                more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
            }
        }
        // Mode label from the device's network value; a value other than WAN, MAN or AP hides the
        // label.
        if (mPowerStripInfo.getDevNetWork().equals("WAN")) {
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mPowerStripInfo.getDevNetWork().equals("MAN")) {
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mPowerStripInfo.getDevNetWork().equals("AP")) {
            now_model.setText(getString(R.string.socket_control_model_AP));
        } else {
            now_model.setVisibility(View.GONE);
        }
        titleLable_tv.setText(mPowerStripInfo.DEV_NAME);
        // With a single HF-W09 device both arrows are hidden; otherwise their open or closed
        // images mark whether there is a device on that side.
        if (moreSocketDevs.size() == 1) {
            left_icon.setVisibility(View.GONE);
            right_icon.setVisibility(View.GONE);
        } else {
            checkNextOrPreImage(mApplicationUtil.getDevListPosition());
        }

    }

    // 参数为当前的设备的坐标值
    private void checkNextOrPreImage(int position) {
        // position is a full-list index compared with the first and last entries of positions.
        // With positions [1, 3, 6], index 1 closes the left arrow, 6 closes the right, and 3
        // leaves both open.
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
     * 下一个设备
     */
    private void getNextDevInfo() {
        // Moves to the next HF-W09 device: positions.indexOf finds the current entry and the one
        // after it becomes the new index, so with [1, 3, 6] at 3 it moves to 6. At the last entry
        // it only shows a toast. Slide animations are set just before getMSInfoByPosition changes
        // the image and cleared afterwards, so later state updates do not slide.
        int nowPosition = mApplicationUtil.getDevListPosition();
        if (positions != null && positions.size() > 1) {
            if (nowPosition == positions.get(positions.size() - 1)) {

                mApplicationUtil.showToast(getString(R.string.right_last_dev_strip));
            } else {
                nowPosition = positions.get(positions.indexOf(nowPosition) + 1);
                more_socket_state_switcher
                        .setInAnimation(AnimationUtils.loadAnimation(
                                getApplication(), R.anim.right_in));
                more_socket_state_switcher.setOutAnimation(AnimationUtils
                        .loadAnimation(getApplication(), R.anim.left_out));
                getMSInfoByPosition(nowPosition);
                // An online device gets a status query at once, marked as a poll, instead of
                // waiting for the next timer tick.
                if (!mPowerStripInfo.DEV_STATE.equals("STATE_OFFLINE")) {
                    isRefreshState = true;
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSNODE=3");
                }
                setAnimationNull();
            }
            checkNextOrPreImage(nowPosition);
            // The new index is stored in the application, where getMSInfoByPosition, the poll and
            // the reply cases read the current position.
            mApplicationUtil.setDevListPosition(nowPosition);
            // The version check runs 300 ms later on a separate thread; getVersionInfo then starts
            // its own thread.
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
        mApplicationUtil.setDevListPosition(nowPosition);

    }

    /**
     * 上一个设备
     */
    private void getPreDevInfo() {
        // Mirror of getNextDevInfo stepping back one entry, with left-in and right-out animations:
        // with [1, 3, 6] at 3 it moves to 1, and at the first entry it only shows a toast.
        int nowPosition = mApplicationUtil.getDevListPosition();
        if (positions != null && positions.size() > 1) {
            if (nowPosition == positions.get(0)) {
                mApplicationUtil.showToast(getString(R.string.left_first_dev_strip));
            } else {
                nowPosition = positions.get(positions.indexOf(nowPosition) - 1);
                more_socket_state_switcher
                        .setInAnimation(AnimationUtils.loadAnimation(
                                getApplication(), R.anim.left_in));
                more_socket_state_switcher.setOutAnimation(AnimationUtils
                        .loadAnimation(getApplication(), R.anim.right_out));

                getMSInfoByPosition(nowPosition);
                if (!mPowerStripInfo.DEV_STATE.equals("STATE_OFFLINE")) {
                    isRefreshState = true;
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSNODE=3");
                }
                setAnimationNull();
            }
            checkNextOrPreImage(nowPosition);
            mApplicationUtil.setDevListPosition(nowPosition);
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
        mApplicationUtil.setDevListPosition(nowPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu:
                // Converts 5 dp to pixels for the drop-down offset, for example 10 px at a density
                // of 2.0.
                float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                popupWindow.showAsDropDown(titleMenu_bt, 0, (int) applyDimension);
                break;

            case R.id.left_icon:
                getPreDevInfo();
                break;
            case R.id.right_icon:
                getNextDevInfo();
                break;
            case R.id.ps_light_layout:
                // Debounce: a tap within 300 ms of the last accepted switch tap is ignored, so
                // taps at 1000 ms and 1200 ms drop the second one. clickTimer is updated only
                // after a command has gone out.
                if (System.currentTimeMillis() - clickTimer < 300L) {
                    mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
                    return;
                }
                // Feedback comes first, and isRefreshState is cleared so the replies count as
                // answers to this tap and not to a poll.
                btnVoiceOrShake();
                mApplicationUtil.showLog(TAG, 1, "点击了夜灯按钮-----");
                isRefreshState = false;
                // Number 3 addresses the night light here; an unknown light state sends a status
                // query instead of a toggle.
                if (mPowerStripInfo.PS_NIGHT_LIGHT_STATE.equals("STATE_ON")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSCLOSE=3");
                } else if (mPowerStripInfo.PS_NIGHT_LIGHT_STATE.equals("STATE_OFF")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSOPEN=3");
                } else {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSNODE=3");
                }
                clickTimer = System.currentTimeMillis();
                break;
            case R.id.ps_fortify_layout:
                mApplicationUtil.showLog(TAG, 1, "点击了设防按钮-----");
                // These four language codes get the version-dependent arming flow; any other
                // language goes straight to the duration dialog when disarmed.
                if (mApplicationUtil.getLanguage().equals("hk")
                        || mApplicationUtil.getLanguage().equals("tw")
                        || mApplicationUtil.getLanguage().equals("zh")
                        || mApplicationUtil.getLanguage().equals("en")) {
                    // PS_IS_FORTIFY "0" starts arming, "1" disarms with AT+PSIBALARMEN=0, and any
                    // other value opens the duration dialog.
                    if (mPowerStripInfo.PS_IS_FORTIFY.equals("0")) {
                        if (mPowerStripInfo.DEV_VERSIONDETAIL != null && !mPowerStripInfo.DEV_VERSIONDETAIL.equals("")) {

                            mApplicationUtil.showLog(TAG, 1, "得到的设备的额版本信息为===" + mPowerStripInfo.DEV_VERSIONDETAIL);
                            // The whole version text must contain exactly two dots; otherwise
                            // nothing happens on this tap.
                            if (mPowerStripInfo.DEV_VERSIONDETAIL.split("\\.").length == 3) {
                                mApplicationUtil.showLog(TAG, 1, "用.分割开后，长度为3===" + mPowerStripInfo.DEV_VERSIONDETAIL);
                                // Takes the text between the first 'v' and the next 't' and splits
                                // it at the dots. For "v1.0.5" this gives 1, 0 and 5.
                                String[] split = mPowerStripInfo.DEV_VERSIONDETAIL.split("v")[1].split("t")[0].split("\\.");
                                if (split.length == 3) {
                                    mApplicationUtil.showLog(TAG, 1, "用.分割开后，长度为3==111==" + mPowerStripInfo.DEV_VERSIONDETAIL);
                                    // The three parts are joined as digits, not weighted: "1.0.5"
                                    // gives 105 and "1.10.0" gives 1100. A part that is not a
                                    // number makes parseInt throw.
                                    int total = Integer.parseInt(split[0] + split[1] + split[2]);
                                    mApplicationUtil.showLog(TAG, 1, "当前版本的信息==数字==" + total);
                                    // Up to 102 opens the duration dialog directly; 103 to 109
                                    // asks for the alarm text, which case 163 turns into
                                    // FortifySetInfoActivity; 110 and above asks for the alarm
                                    // info, which case 167 turns into FortifyTimeSetInfoActivity.
                                    // With 105 the text query is sent.
                                    if (total <= 102) {
                                        showFortifyDialog(0);
                                    } else if (102 < total && total < 110) {
                                        isInsertIntoFortify=true;
                                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSIBALARMTEXT=1?");
                                    } else {
                                        isInsertIntoFortify=true;
                                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSIBALARMINFO=1?");
                                    }
                                } else {
                                    mApplicationUtil.showLog(TAG, 1, "固件信息本版本号不对===" + mPowerStripInfo.DEV_VERSIONDETAIL);
                                }
                            }
                        } else {

                            // Version unknown: ask for the alarm text and start an 800 ms fallback
                            // timer, created only if none is pending.
                            isInsertIntoFortify=true;
                            mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSIBALARMTEXT=1?");
                            if (getTextTimer==null){
                                getTextTimer=new Timer();
                                getTextTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs on the timer thread if no reply cancelled it within
                                        // 800 ms. It clears the fortify and send flags, then opens
                                        // FortifySetInfoActivity if alarm text is already cached,
                                        // or posts code 2 so mHandler shows the duration dialog on
                                        // the main thread.
                                        if (getTextTimer!=null){
                                            getTextTimer.cancel();
                                            getTextTimer=null;
                                        }
                                        isInsertIntoFortify=false;
                                        mApplicationUtil.setIsDevSendOrder(false);
                                        if ((mPowerStripInfo.DEV_FORTIFY_TEXT!=null)&&
                                        !mPowerStripInfo.DEV_FORTIFY_TEXT.equals("")){
                                            Intent intent=new Intent(PSItemOneContorlActivity.this, FortifySetInfoActivity.class);
                                            startActivity(intent);
                                        }else {
                                            mHandler.sendEmptyMessage(SHOW_SET_FORTIFY_DIALOG);
                                        }
                                    }
                                },800);
                            }
                        }
                    } else if (mPowerStripInfo.PS_IS_FORTIFY.equals("1")) {
                        // Disarm; case 145 sets PS_IS_FORTIFY and the image from the reply.
                        isRefreshState = false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSIBALARMEN=0");
                    } else {    //中间状态
                        //弹出设防设置对话框
                        showFortifyDialog(0);
                        mApplicationUtil.showLog(TAG, 1, "非0或1====");

                    }
                } else {
                    if (mPowerStripInfo.PS_IS_FORTIFY.equals("0")) {
                        showFortifyDialog(0);
                        mApplicationUtil.showLog(TAG, 1, "非0或1====");
                    } else if (mPowerStripInfo.PS_IS_FORTIFY.equals("1")) {
                        isRefreshState = false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSIBALARMEN=0");
                    } else {    //中间状态
                        //弹出设防设置对话框
                        showFortifyDialog(0);
                        mApplicationUtil.showLog(TAG, 1, "非0或1====");

                    }
                }
                break;
            // Upper layer, command number 1. The tap selects the layer in the application and in
            // mPowerStripItemInfo, then sends open, close or a status query depending on its
            // current state.
            case R.id.more_socket_one_rl:// 第一路的排插 即上面的
                if (System.currentTimeMillis() - clickTimer < 300L) {
                    mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
                    return;
                }
                btnVoiceOrShake();
                mApplicationUtil.showLog(TAG, 1, "点击上层的排插------");
                mApplicationUtil.showLog(TAG, 1, "排插的编号为-one--11111--" + mPowerStripItemInfo.MORE_SOCKET_ITEM_ID);
                isRefreshState = false;
                setAnimationNull();
                mApplicationUtil.setMoreSocketItemIndex(0);
                mPowerStripItemInfo = PSItemListInfos.get(0);
                if (mPowerStripItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSOPEN=1");
                } else if (mPowerStripItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_ON")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSCLOSE=1");
                } else {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSNODE=1");
                }
                clickTimer = System.currentTimeMillis();
                break;
            // Lower layer, command number 2, following the same steps as the upper one.
            case R.id.more_socket_two_rl:// 第二路的排插 即下面的
                if (System.currentTimeMillis() - clickTimer < 300L) {
                    mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
                    return;
                }
                btnVoiceOrShake();
                mApplicationUtil.showLog(TAG, 1, "点击下层的排插------");
                setAnimationNull();
                isRefreshState = false;
                mApplicationUtil.showLog(TAG, 1, "排插的编号为--two--111111-" + mPowerStripItemInfo.MORE_SOCKET_ITEM_ID);
                mApplicationUtil.setMoreSocketItemIndex(1);
                mPowerStripItemInfo = PSItemListInfos.get(1);
                if (mPowerStripItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSOPEN=2");
                } else if (mPowerStripItemInfo.MORE_SOCKET_ITEM_STATE.equals("STATE_ON")) {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSCLOSE=2");
                } else {
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSNODE=2");
                    mApplicationUtil.showLog(TAG, 1, "设备状态非开关状态----");

                }
                clickTimer = System.currentTimeMillis();
                break;
            case R.id.more_socket_all_open:
                if (System.currentTimeMillis() - clickTimer < 300L) {
                    mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
                    return;
                }
                btnVoiceOrShake();
                mApplicationUtil.showLog(TAG, 1, "点击全开=====");
                isRefreshState = false;
                // Number 0 switches both layers. The layer images are not changed here; they
                // follow when a +PSNODE reply reaches case 138.
                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSOPEN=0");
                clickTimer = System.currentTimeMillis();
                break;
            case R.id.more_socket_all_close:
                if (System.currentTimeMillis() - clickTimer < 300L) {
                    mApplicationUtil.showLog(TAG, 1, "两次点击的时间太短---");
                    return;
                }
                btnVoiceOrShake();
                mApplicationUtil.showLog(TAG, 1, "点击全关====");
                isRefreshState = false;
                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSCLOSE=0");
                clickTimer = System.currentTimeMillis();
                break;
            case R.id.shut_layout:
                showShutDialog();
                break;
            case R.id.task_layout:
                showTaskDialog();
                break;
            case R.id.change_power_layout:
                showChangePowerDialog();
                break;
            case R.id.linkage_layout:
                // Linkage query; case 146 opens SetLinkageActivity while isInsertIntoLink is still
                // set.
                isInsertIntoLink = true;
                isRefreshState = false;
                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSIBLINK?");
                break;
            case R.id.wr_rfir_layout:
                startActivity(new Intent().setClassName(this, "com.talrazo.hfsmart.onedev.ir.IRRemoteControlsListActivity"));
                mApplicationUtil.showLog(TAG, 1, "点击了红外转发====");
                break;
            case R.id.new_model_rl:
                mApplicationUtil.showLog(TAG, 1, "点击修改模式====");
                changemodel();
                break;
        }
    }

    /**
     * 设防设置具体时长选项框
     */
    private void showFortifyDialog(int index) {
        // PSSetFortifyDialog1 returns the chosen duration text, or null on cancel. The value is
        // kept in ibalarmenIndex and sent as AT+PSIBALARMEN=1,<value>, and case 145 confirms it
        // with a toast.
        new PSSetFortifyDialog1.Builder(this, index, 9, new PSSetFortifyDialog1.Builder.OnCustomDialogListener() {
            @Override
            public void back(String name) {
                if (name != null) {
                    ibalarmenIndex=name;
                    mApplicationUtil.showLog(TAG, 1, "得到的时长为====="+name+",,,ibalarmenIndex=="+ibalarmenIndex);
                    //发送布防设定的命令,并在回复中刷新数据
                    isRefreshState=false;
                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSIBALARMEN=1,"+name);
                }
            }
        }).create().show();
    }

    /**
     * 取消滑动的效果，装换层的时候使用
     */
    private void setAnimationNull() {
        // With no animations a later setImageResource swaps the image at once; navigation sets
        // slide animations just before its own image change and calls this afterwards.
        more_socket_state_switcher.setInAnimation(null);
        more_socket_state_switcher.setOutAnimation(null);
    }

    /**
     * 弹出对话框，显示选项，用户进行选择
     */
    private void showShutDialog() {
        String[] dialogItemStr = this.getResources().getStringArray(
                R.array.socket_dialog_str);
        // Choice 1 selects the upper layer and 2 the lower, one more than the list index; other
        // indices do nothing. The chosen item is published to the application for the shutdown
        // screens, then AT+PSTIMESHUT=<n>? goes out and case 139 picks the screen from the reply.
        new SelectItemDialog.Builder(this, dialogItemStr, 2,
                new SelectItemDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(int selectIndex) {
                        switch (selectIndex) {
                            case 1:
                                mApplicationUtil.setMoreSocketItemIndex(0);
                                mPowerStripItemInfo = PSItemListInfos.get(0);
                                mApplicationUtil.setMoreSocketItemInfo(mPowerStripItemInfo);
                                isInsertIntoShut = true;
                                isRefreshState = false;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIMESHUT=1?");
                                break;
                            case 2:
                                mApplicationUtil.setMoreSocketItemIndex(1);
                                mPowerStripItemInfo = PSItemListInfos.get(1);
                                mApplicationUtil.setMoreSocketItemInfo(mPowerStripItemInfo);
                                isInsertIntoShut = true;
                                isRefreshState = false;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIMESHUT=2?");
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * 弹出对话框，显示选项，用户进行选择定时任务
     */
    private void showTaskDialog() {
        String[] dialogItemStr = this.getResources().getStringArray(
                R.array.socket_dialog_str);
        // Same layer choice as showShutDialog. The AT+PSTIMETASK reply may first make case 140 set
        // the device clock before a later reply opens TaskTimeListActivity.
        new SelectItemDialog.Builder(this, dialogItemStr, 2,
                new SelectItemDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(int selectIndex) {
                        switch (selectIndex) {
                            case 1:
                                // 显示定时任务
                                mApplicationUtil.setMoreSocketItemIndex(0);
                                mPowerStripItemInfo = PSItemListInfos.get(0);
                                mApplicationUtil
                                        .setMoreSocketItemInfo(mPowerStripItemInfo);
                                isInsertIntoTask = true;
                                isRefreshState = false;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIMETASK=1?");
                                break;
                            case 2:
                                // 显示定时任务
                                mApplicationUtil.setMoreSocketItemIndex(1);
                                mPowerStripItemInfo = PSItemListInfos.get(1);
                                mApplicationUtil
                                        .setMoreSocketItemInfo(mPowerStripItemInfo);
                                isInsertIntoTask = true;
                                isRefreshState = false;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIMETASK=2?");
                                break;
                        }

                    }
                }).create().show();
    }

    /**
     * 弹出对话框，显示选项，用户进行选择转换电源
     */
    private void showChangePowerDialog() {
        String[] dialogItemStr = this.getResources().getStringArray(
                R.array.socket_dialog_str);
        // Same layer choice, but ChangePowerActivity opens at once, reading the layer from the
        // application; no device query is sent.
        new SelectItemDialog.Builder(this, dialogItemStr, 2,
                new SelectItemDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(int selectIndex) {
                        Intent intent = null;
                        switch (selectIndex) {
                            case 1:
                                mApplicationUtil.setMoreSocketItemIndex(0);
                                mPowerStripItemInfo = PSItemListInfos.get(0);
                                mApplicationUtil
                                        .setMoreSocketItemInfo(mPowerStripItemInfo);
                                intent = new Intent(
                                        PSItemOneContorlActivity.this,
                                        ChangePowerActivity.class);
                                startActivity(intent);
                                break;
                            case 2:
                                mApplicationUtil.setMoreSocketItemIndex(1);
                                mPowerStripItemInfo = PSItemListInfos.get(1);
                                mApplicationUtil
                                        .setMoreSocketItemInfo(mPowerStripItemInfo);
                                intent = new Intent(
                                        PSItemOneContorlActivity.this,
                                        ChangePowerActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * 修改模式   AP 、 STA
     */
    private void changemodel() {
        String hexNmu = mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC());
        // Reads the last six hex digits of the real MAC as a number, for example suffix "0001A0"
        // is 0x1A0, 416. The real MAC needs at least six characters and hex digits there, or
        // substring or parseInt throws.
        int indexMac = Integer.parseInt(hexNmu.substring(hexNmu.length() - 6, hexNmu.length()), 16);
        // In AP mode with the value below 0x100 or above 0x1B0, the to-STA dialog is shown, whose
        // "AP_success" result opens ApToStaConfigActivity. Inside that range, or outside AP mode,
        // the to-AP dialog is used, so 0x1A0 takes the to-AP dialog.
        if (mApplicationUtil.isAPModel && (indexMac > 0x1b0 || indexMac < 0x100)) {
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_sta_msg), 3, new ApStaChangeDialog.Builder.OnCustomDialogListener() {

                @Override
                public void back(String name) {
                    if (name != null) {
                        if (name.equals("AP_success")) {
                            Intent intent = new Intent(PSItemOneContorlActivity.this, ApToStaConfigActivity.class);
                            startActivity(intent);
                        } else if (name.equals("success")) {
                            // On confirm isChangeAPSTA is set and the RSSI query sent; case 149
                            // calls sendAPSTAModelOrder when the device answers, so without a
                            // reply no switch command goes out.
                            isChangeAPSTA = true;
                            mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSRSSI=1?");
                            isDFT = false;
                        }
                    }
                }
            }).create().show();
        } else {
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_ap_msg), 2, new ApStaChangeDialog.Builder.OnCustomDialogListener() {

                @Override
                public void back(String name) {
                    if (name != null) {
                        if (name.equals("success")) {
                            isChangeAPSTA = true;
                            isRefreshState = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSRSSI=1?");
                            isDFT = false;
                        }
                    }
                }
            }).create().show();
        }
    }

    /**
     * Sends AT+PSAPSTA=0 in AP mode and =1 otherwise, then tells the user which network to join
     * next.
     */
    private void sendAPSTAModelOrder() {
        String commandStr = null;
        if (mApplicationUtil.isAPModel()) {
            commandStr = "AT+PSAPSTA=0";
        } else {
            commandStr = "AT+PSAPSTA=1";
        }
        isRefreshState = false;
        mApplicationUtil.sendOrder_AP_OR_STA(
                mPowerStripInfo, commandStr);//发送模式转换的指令
        // isDevSendOrder is cleared right after sending, so the flag-gated reply cases ignore any
        // answer to the switch.
        mApplicationUtil.setIsDevSendOrder(false);
        // The access-point name comes from parts 3 to 5 of the dash-split MAC: AA-BB-CC-DD-EE-FF
        // gives HF_SP_DDEEFF. DEV_MAC therefore needs at least six dash-separated parts.
        String[] split = mPowerStripInfo.getDevMAC().split("-");
        String apssid = "HF_SP_" + split[3] + split[4] + split[5];
        if (mApplicationUtil.isAPModel()) {
            mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
        } else {
            mApplicationUtil.showToast(getString(R.string.to_AP_model_str1) + " " + apssid + " " + getString(R.string.to_AP_model_str2));
        }
    }

    /**
     * Factory reset takes two steps: confirming sets isDFT and sends the RSSI query, and only the
     * +PSRSSI reply in case 149 sends AT+PSDFT and removes the device. With no reply nothing is
     * removed.
     */
    private void reSet() {
        new RemindTextDialog.Builder(this, getString(R.string.remind_str),getString(R.string.one_dev_to_reset_msg), 2,
                new RemindTextDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(String name) {
                        if (name != null) {
                            if (name.equals("success")) {
                                mApplicationUtil.showLog(TAG, 1, "准备发送");
                                isDFT = true;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSRSSI=1?");
                                isChangeAPSTA = false;
                            }
                        }
                    }
                }).create().show();
    }

    /**
     * Picks the shutdown screen from the comma fields of the reply. Field 1 "2" opens the empty
     * screen; field 1 "0" with fields 2 and 3 "0", or with field 2 longer than three characters,
     * also opens it; anything else opens ShutTimeHaveInfoActivity. A reply ending "1,0,0,0" opens
     * the empty screen, while "1,1,0,0" opens the filled one. Each test reads its fields directly,
     * so the reply needs as many fields as the tests reached.
     */
    private void insertIntoShutActivity(String recvInfo) {
        // 跳转界面
        if (recvInfo.split(",")[1].equals("2")) {
            Intent intent = new Intent(this, ShutTimeNoInfoActivity.class);
            startActivity(intent);
        } else if (recvInfo.split(",")[1].equals("0")
                && recvInfo.split(",")[2].equals("0")
                && recvInfo.split(",")[3].equals("0")) {
            Intent intent = new Intent(this, ShutTimeNoInfoActivity.class);
            startActivity(intent);
        } else if (recvInfo.split(",")[1].equals("0")
                && recvInfo.split(",")[2].length() > 3) {
            Intent intent = new Intent(this, ShutTimeNoInfoActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ShutTimeHaveInfoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shared by all instances of the activity: up to 10 simultaneous streams on the system audio
     * stream.
     */
    private static final SoundPool soundPool = new SoundPool(10,
            AudioManager.STREAM_SYSTEM, 5);
    private static int musicId;

    /**
     * Vibrates for 35 ms and plays the click at 0.15 volume on both channels, priority 0, no loop,
     * normal rate, each only when its switch in hfstore is on.
     */
    private void btnVoiceOrShake() {
        if (isShakeTrue) {
            VibratorUtil.Vibrate(this, 35);
        }
        if (isVoiceTrue) {
            soundPool.play(musicId, 0.15f, 0.15f, 0, 0, 1f);
        }
    }

    /**
     * Current local time in the pattern yy-MM-dd HH:mm:ss with a two-digit year; case 140 sends it
     * as AT+PSTIME=<value>.
     */
    private static String setTimeToDev() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 在有设备密码输入错误的时候打开的对话框
     */
    private void devPwdErrDialog(final String msgTmp, String message, String title) {
        // isDevSendOrder is cleared before prompting, so replies arriving meanwhile are not acted
        // on by the flag-gated cases.
        mApplicationUtil.setIsDevSendOrder(false);
        new EditTextPwdDialog.Builder(PSItemOneContorlActivity.this, title,
                message, "PWD_ERR",
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {

                    @Override
                    public void back(String name) {
                        if (name != null && !name.equals("exit")) {
                            mApplicationUtil.showLog(TAG, 2, "mac----" + msgTmp
                                    + "--列表中的----"
                                    + mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC));
                            isRefreshState = false;
                            // The entered password is sent with AT+PSCMPPWD and saved to the
                            // DevInfo and the database before the device answers; case 143 reopens
                            // this dialog when the answer is not 1 or 2.
                            mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSCMPPWD=" + name);
                            mPowerStripInfo.DEV_PASSWD = name;
                            mDevDb.updatePwdByMAC_1(mPowerStripInfo.DEV_MAC, name);
                        }
                    }
                }).create().show();
    }

    /**
     * Sets both layer states from the first two comma fields of a layer state string and redraws.
     * For "2,1" the upper layer becomes off, the lower on, and icon_01 is shown. It expects at
     * least two fields and a two-entry PSItemListInfos, and null light or fortify values show the
     * off images.
     */
    private void showStateFromNode(String Hprecvmsg) {
        mApplicationUtil.showLog(TAG, 1, "准备显示的界面的状态为===" + Hprecvmsg);
        // The current item index from the application must be 0 or 1 here.
        mPowerStripItemInfo = PSItemListInfos.get(mApplicationUtil.getMoreSocketItemIndex());
        String[] split = Hprecvmsg.split(",");
        if (split[0].equals("1")) {
            PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE = "STATE_ON";
        } else if (split[0].equals("2")) {
            PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE = "STATE_OFF";
        } else {
            PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE = "STATE_OFFLINE";
        }
        if (split[1].equals("1")) {
            PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE = "STATE_ON";
        } else if (split[1].equals("2")) {
            PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE = "STATE_OFF";
        } else {
            PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE = "STATE_OFFLINE";
        }
        mApplicationUtil.showLog(TAG, 1, "得到的分层状态分别为===" + PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE + ",,,"
                + PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE);
        if (PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON") &&
                PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")) {
            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
        } else if (PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_ON") &&
                PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF")) {
            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_10);
        } else if (PSItemListInfos.get(0).MORE_SOCKET_ITEM_STATE.equals("STATE_OFF") &&
                PSItemListInfos.get(1).MORE_SOCKET_ITEM_STATE.equals("STATE_ON")) {
            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_01);
        } else {
            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
        }
        if (mPowerStripInfo.PS_NIGHT_LIGHT_STATE != null) {
            if (mPowerStripInfo.PS_NIGHT_LIGHT_STATE.equals("STATE_ON")) {
                light_img.setBackgroundResource(R.mipmap.light_one_color_change_open);
            } else {
                light_img.setBackgroundResource(R.mipmap.light_one_color_change_close);
            }
        } else {
            light_img.setBackgroundResource(R.mipmap.light_one_color_change_close);
        }
        if (mPowerStripInfo.PS_IS_FORTIFY != null) {
            if (mPowerStripInfo.PS_IS_FORTIFY.equals("1")) {
                fortify_img.setBackgroundResource(R.drawable.is_fortify);
            } else {
                fortify_img.setBackgroundResource(R.mipmap.is_not_fortify);
            }
        } else {
            fortify_img.setBackgroundResource(R.mipmap.is_not_fortify);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // The null check keeps a single registration per visible period; onStop unregisters and
        // nulls the receiver. From Android 13 (TIRAMISU) the call takes an export flag, and
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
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
     * Sorts one reply by the number of tokens from getInfosFromRecvData. Three tokens carry "S", a
     * MAC and a body, or a TIMEZONE: line; four carry LINK or NOLINK with a state in token 3, an S
     * line, or a TIMEZONEALL: line; any other count is checked for NOLINK or S. S bodies are
     * dispatched on the text before their first colon to an mHandler code, and mHandler handles
     * them on the main thread.
     */
    private void handlerRecvData(String recvData) {

        mApplicationUtil.showLog(TAG, 1, "进入接收数据的方法=====");
        String[] recvDataString = mApplicationUtil.getInfosFromRecvData(recvData);
        for (int i = 0; i < recvDataString.length; i++) {
            mApplicationUtil.showLog(TAG, 1, "recv_string_buf==[" + i + "]===" + recvDataString[i]);
        }
        mApplicationUtil.showLog(TAG, 1, "对接收的数据进行切割=====");
        if (recvDataString.length == 3) {
            if (recvDataString[0].equals("S")) {// 接受到TCP模块的消息
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
                // Every branch writes the MAC and body into a new mRecvMessageHash and posts it
                // with a "what" code, so a newer reply arriving before the message runs keeps to
                // its own map.
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", recvDataString[1]);
                mRecvMessageHash.put("hash_dev_message", recvDataString[2]);
                String[] split = recvDataString[2].split(":");
                // For example, body "+PSNODE:3,1,2,1,0" splits at the colon to "+PSNODE" and goes
                // to code 138. For +PSNODE the send flag is cleared here, before mHandler runs.
                if (split[0].equals("+PSNODE")) {
                    mHandler.sendMessage(mHandler.obtainMessage(138, mRecvMessageHash));
                    mApplicationUtil.setIsDevSendOrder(false);
                } else if (split[0].equals("+PSTIMETASK")) {
                    mHandler.sendMessage(mHandler.obtainMessage(140, mRecvMessageHash));
                } else if (split[0].equals("+PSTIMESHUT")) {
                    mHandler.sendMessage(mHandler.obtainMessage(139, mRecvMessageHash));
                } else if (split[0].equals("+PSPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(142, mRecvMessageHash));
                } else if (split[0].equals("+PSCMPPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(143, mRecvMessageHash));
                } else if (split[0].equals("+PSTIME")) {
                    mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----" + split[1]
                            + "---mApplicationUtil.isDevSendOrder()---"
                            + mApplicationUtil.isDevSendOrder());
                    // +PSTIME is forwarded only for OK while a command is pending; the flag is
                    // cleared here so case 144 can send the next query.
                    if (split[1].equals("OK")
                            && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        mHandler.sendMessage(mHandler.obtainMessage(144, mRecvMessageHash));
                    }
                } else if (split[0].equals("+PSV")) {
                    mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
                } else if (split[0].equals("+PSEDITPWD")) {
                    mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
                } else if (split[0].equals("+PSRSSI")) {
                    mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
                } else if (split[0].equals("+PSIBALARMEN")) {//设置设防返回的内容
                    mHandler.sendMessage(mHandler.obtainMessage(145, mRecvMessageHash));
                } else if (split[0].equals("+PSIBLINK")) {//联动信息返回的内容
                    mHandler.sendMessage(mHandler.obtainMessage(146, mRecvMessageHash));
                } else if (split[0].equals("+PSAUTODFT")) {
                    mHandler.sendMessage(mHandler.obtainMessage(157, mRecvMessageHash));
                }else if (split[0].equals("+PSIBALARMTEXT")) {//设置设防文字返回的内容
                    mHandler.sendMessage(mHandler.obtainMessage(163, mRecvMessageHash));
                }else if (split[0].equals("+PSIBALARMINFO")) {//设置设防信息返回的内容
                    mHandler.sendMessage(mHandler.obtainMessage(167, mRecvMessageHash));
                }
            } else if (recvDataString[0].equals("TIMEZONE:")) {
                mRecvMessageHash = new HashMap<String, Object>();
                // TIMEZONE: lines carry the zone in token 1 and the MAC in token 2, the reverse of
                // S lines.
                mRecvMessageHash.put("hash_dev_mac", recvDataString[2]);
                mRecvMessageHash.put("hash_dev_message", recvDataString[1]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");

            }
        } else if (recvDataString.length == 4) {
            if (recvDataString[0].equals("LINK")) {
                // LINK is acted on only while a command is pending and only for this device's MAC.
                // The state from token 3 is written to both the shared list entry and
                // mPowerStripInfo, and the image shows all-on only for STATE_ON.
                if (mApplicationUtil.isDevSendOrder()) {// 从某控件点击进入发送命令状态
                    mApplicationUtil.setIsDevSendOrder(false);
                    String selfDevMac = recvDataString[1].trim();
                    if (mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC()).equals(selfDevMac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        isRefreshState = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的"
                                + selfDevMac + "接收到link了");
                        mApplicationUtil.getDevInfoList()
                                .get(mApplicationUtil.getDevListPosition())
                                .setDevState(mApplicationUtil.getStateFromNum(recvDataString[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDataString[3] + "==");
                        mPowerStripInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recvDataString[3]);
                        if (mPowerStripInfo.DEV_STATE.equals("STATE_ON")) {
                            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
                        } else {
                            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
                        }
                    }
                }
            } else if (recvDataString[0].equals("NOLINK")) {
                String selfDevMac = recvDataString[1].trim();
                // NOLINK follows the same rules as LINK but leaves isRefreshState for the toast
                // decision below.
                if (mApplicationUtil.isDevSendOrder()) {// 从某控件点击进入发送命令状态
                    mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC()).equals(selfDevMac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的"
                                + selfDevMac + "接收到nolink了");
                        mApplicationUtil.getDevInfoList()
                                .get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(recvDataString[3]));// nolink的异常情况
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDataString[3] + "==");
                        mPowerStripInfo.DEV_STATE = mApplicationUtil.getStateFromNum(recvDataString[3]);
                        if (mPowerStripInfo.DEV_STATE.equals("STATE_ON")) {
                            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
                        } else {
                            more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
                        }
                        // A NOLINK answering a poll is silent and only clears the poll mark; any
                        // other NOLINK shows the offline toast.
                        if (isRefreshState) {
                            isRefreshState = false;
                        } else {
                            mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                        }
                    }
                }
            } else if (recvDataString[0].equals("S")) {// 接受到TCP模块的消息
                if (recvDataString.length > 3) {
                    // The raw line is split again into at most three parts so that a body
                    // containing spaces stays whole: "S m +X:1,a b" gives "S", "m" and "+X:1,a b".
                    // Only the alarm text and alarm info replies are dispatched from here.
                    String[] recv_data_split = recvData.split(" ", 3);
                    for (int i1 = 0; i1 < recv_data_split.length; i1++) {
                        mApplicationUtil.showLog(TAG, 1, "recv_string_buf===[" + i1 + "]====" + recv_data_split[i1]);
                    }
                    mApplicationUtil.showLog(TAG, 1, "接收到的模块的信息recvData11111=11111---" + recvData);
                    mRecvMessageHash = new HashMap<String, Object>();
                    mRecvMessageHash.put("hash_dev_mac", recv_data_split[1]);
                    mRecvMessageHash.put("hash_dev_message", recv_data_split[2]);
                    String[] split = recv_data_split[2].split(":");
                    if (split[0].equals("+PSIBALARMTEXT")) {//设置设防文字返回的内容
                        mHandler.sendMessage(mHandler.obtainMessage(163, mRecvMessageHash));
                    }else if (split[0].equals("+PSIBALARMINFO")) {//设置设防信息返回的内容
                        mHandler.sendMessage(mHandler.obtainMessage(167, mRecvMessageHash));
                    }
                }
            } else if (recvDataString[0].equals("TIMEZONEALL:")) {
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", recvDataString[2]);
                // The zone and the manual flag are joined with one space, so case 150 can split
                // them again into two parts.
                mRecvMessageHash.put("hash_dev_message", recvDataString[1] + " " + recvDataString[3]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111==" + recvData);
            // A line that is neither three nor four tokens and starts with NOLINK has no MAC
            // token; while a command is pending the current device's state is set from
            // getStateFromNum("STATE_OFFLINE").
            if (recvDataString[0].equals("NOLINK")) {
                mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222==" + recvData);
                String selfDevMac = recvDataString[0].trim();
                if (mApplicationUtil.isDevSendOrder()) {// 从某控件点击进入发送命令状态
                    mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333==" + recvData);
                    mApplicationUtil.setIsDevSendOrder(false);
                    isDFT = false;
                    isChangeAPSTA = false;
                    mApplicationUtil.showLog(TAG, 1, "有相同的"
                            + selfDevMac + "接收到nolink了");
                    mApplicationUtil.getDevInfoList()
                            .get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum("STATE_OFFLINE"));// nolink的异常情况
                    mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + recvDataString[0] + "==");
                    mPowerStripInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
                    if (mPowerStripInfo.DEV_STATE.equals("STATE_ON")) {
                        more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_11);
                    } else {
                        more_socket_state_switcher.setImageResource(R.mipmap.more_socket_control_icon_00);
                    }
                    if (isRefreshState) {
                        isRefreshState = false;
                    } else {
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                    }
                }
            } else if (recvDataString[0].equals("S")) {// 接受到TCP模块的消息
                if (recvDataString.length > 3) {
                    String[] recv_data_split = recvData.split(" ", 3);
                    for (int i1 = 0; i1 < recv_data_split.length; i1++) {
                        mApplicationUtil.showLog(TAG, 1, "recv_string_buf===[" + i1 + "]====" + recv_data_split[i1]);
                    }
                    mApplicationUtil.showLog(TAG, 1, "接收到的模块的信息recvData11111=2222-----" + recvData);
                    mRecvMessageHash = new HashMap<String, Object>();
                    mRecvMessageHash.put("hash_dev_mac", recv_data_split[1]);
                    mRecvMessageHash.put("hash_dev_message", recv_data_split[2]);
                    String[] split = recv_data_split[2].split(":");
                    if (split[0].equals("+PSIBALARMTEXT")) {//设置设防文字返回的内容
                        mHandler.sendMessage(mHandler.obtainMessage(163, mRecvMessageHash));
                    }else if (split[0].equals("+PSIBALARMINFO")) {//设置设防信息返回的内容
                        mHandler.sendMessage(mHandler.obtainMessage(167, mRecvMessageHash));
                    }
                }
            } else {
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
            }
        }
    }

    /**
     * Handles replies on the main thread, keyed by the code from handlerRecvData. Most cases first
     * compare the reply MAC with mPowerStripInfo, then act only while isDevSendOrder is set and
     * clear it, so one reply is consumed once; replies from other devices pass without effect.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 2 arrives without an obj, so the map from the last reply is kept.
            if (msg.obj instanceof HashMap) {
                mRecvMessageHash = (HashMap<String, Object>) msg.obj;
            }
            switch (msg.what) {
                // Password change reply: "+PSEDITPWD:ER" means failure; otherwise the text after
                // the colon is the new password and goes to the shared list and the database.
                // isUpdatePwd and the reset and mode flags are cleared only when a command was
                // pending.
                case 11:
                    // 修改密码后返回的数据
                    String mAC22 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 1, "修改密码后返回的数据为--11111----" + message);
                    if (isUpdatePwd && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (mAC22.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC()))) {
                            if (message.equals("+PSEDITPWD:ER")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
                            } else {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_success));
                                mApplicationUtil.getDevInfoList()
                                        .get(mApplicationUtil.getDevListPosition())
                                        .setDevPasswd(message.split(":")[1]);
                                mDevDb.updatePwdByMAC_1(
                                        mPowerStripInfo.DEV_MAC,
                                        message.split(":")[1]);
                            }

                        }
                        isUpdatePwd = false;
                        isDFT = false;
                        isChangeAPSTA = false;
                    }
                    break;
                // Version reply, for example "+PSV:<detail>"; a body with more than one colon is
                // ignored. The version is copied back into the shared list only while the current
                // position still holds this MAC, and isFirstGetVersion takes precedence over
                // isInsertIntoFireware.
                case 28:
                    // 获取版本号更新信息
                    String mac3 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message2 = mRecvMessageHash.get("hash_dev_message")
                            .toString();
                    if (mac3.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (message2.split(":").length == 2) {
                                mPowerStripInfo.DEV_VERSIONDETAIL = message2.split(":")[1];
                                if (mApplicationUtil.getDevInfoList()
                                        .get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mPowerStripInfo.DEV_MAC)) {
                                    mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mPowerStripInfo);
                                }
                                if (isFirstGetVersion) {
                                    isFirstGetVersion = false;
                                    if (!mPowerStripInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_PS())) {
                                        showPopUpWindow(true);
                                    }else {
                                        showPopUpWindow(false);
                                    }
                                }else if (isInsertIntoFireware){
                                    isInsertIntoFireware=false;
                                    Intent intent = new Intent(PSItemOneContorlActivity.this, UpdateFirmWareActivity.class);
                                    startActivity(intent);

                                }

                            }
                        }
                    }
                    break;
                // Task reply for the selected layer. A payload of exactly two comma fields after
                // the colon, such as "1,2" or "1,0", makes the app send its clock with AT+PSTIME,
                // and the OK reply reaches case 144, which repeats the task query. Longer payloads
                // are stored as the layer's task info and open TaskTimeListActivity while
                // isInsertIntoTask is set.
                case 140:
                    // 接收新的定时任务
                    String mac11 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message11 = mRecvMessageHash.get("hash_dev_message")
                            .toString();
                    if (mac11.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))
                            && mApplicationUtil
                            .getMoreSocketItemId(message11) == mPowerStripItemInfo.MORE_SOCKET_ITEM_ID) {
                        if (message11.split(":")[1].split(",").length == 2
                                && message11.split(":")[1].split(",")[1].equals("2")) {
                            if (mApplicationUtil.isDevSendOrder()) {
                                mApplicationUtil.setIsDevSendOrder(false);
                                isRefreshState = false;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIME=" + setTimeToDev());
                            }
                        } else if (message11.split(":")[1].split(",").length == 2
                                && !message11.split(":")[1].split(",")[1]
                                .equals("2")) {
                            if (mApplicationUtil.isDevSendOrder()) {
                                mApplicationUtil.setIsDevSendOrder(false);
                                isRefreshState = false;
                                mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIME=" + setTimeToDev());
                            }
                        } else {
                            mPowerStripItemInfo.MORE_SOCKET_ITEM_TASK_INFO = message11;
                            mApplicationUtil.setMoreSocketItemInfo(mPowerStripItemInfo);
                            if (mApplicationUtil.isDevSendOrder()) {
                                mApplicationUtil.setIsDevSendOrder(false);
                                if (isInsertIntoTask) {
                                    isInsertIntoTask = false;
                                    Intent intent = new Intent(PSItemOneContorlActivity.this, TaskTimeListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        // A reply from this device for the other layer still triggers the clock
                        // update when it has two fields and the second is "2".
                        if (mac11.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                            if (message11.split(":")[1].split(",").length == 2
                                    && message11.split(":")[1].split(",")[1]
                                    .equals("2")) {
                                if (mApplicationUtil.isDevSendOrder()) {
                                    mApplicationUtil.setIsDevSendOrder(false);
                                    isRefreshState = false;
                                    mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIME=" + setTimeToDev());
                                }
                            }
                        }
                    }
                    break;
                // Shutdown-time reply for the selected layer: stored on the item and published to
                // the application, then insertIntoShutActivity picks the screen if a dialog asked
                // for it.
                case 139:
                    // 返回的设定的关时记录
                    String mac12 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message12 = mRecvMessageHash.get("hash_dev_message")
                            .toString();
                    if (mac12.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))
                            && mApplicationUtil
                            .getMoreSocketItemId(message12) == mPowerStripItemInfo.MORE_SOCKET_ITEM_ID) {
                        mPowerStripItemInfo.MORE_SOCKET_ITEM_SHUT_INFO = message12;
                        mApplicationUtil.setMoreSocketItemInfo(mPowerStripItemInfo);
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (isInsertIntoShut) {
                                isInsertIntoShut = false;
                                // 跳转相应的界面
                                insertIntoShutActivity(message12);
                            }
                        }
                    }
                    break;
                // For example "+PSAUTODFT:1,1" splits into two fields and sets IS_AUTO_DFT true on
                // both copies of the device; a value other than 0 or 1 leaves it unchanged. The
                // send flag is cleared for any reply from this MAC.
                case 157:
                    // 返回的设定的返回值,刷新自动重置的开关状态。
                    String mac15 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message15 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac15.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        if (message15.split(",").length == 2) {
                            if (message15.split(",")[1].equals("0")) {
                                mPowerStripInfo.IS_AUTO_DFT = false;
                            } else if (message15.split(",")[1].equals("1")) {
                                mPowerStripInfo.IS_AUTO_DFT = true;
                            }
                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mPowerStripInfo.IS_AUTO_DFT;
                            if (mApplicationUtil.isDevSendOrder()){
                                mApplicationUtil.setIsDevSendOrder(false);
                                Intent intent=new Intent(PSItemOneContorlActivity.this, OneDevSmartResetActivity.class);
                                startActivity(intent);
                            }

                        }
                        mApplicationUtil.setIsDevSendOrder(false);
                    }
                    break;
                // Layer status, handled without checking the send flag, so poll replies update the
                // screen too.
                case 138:
                    // 接收到插座各层的状态信息
                    String mac138 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message138 = mRecvMessageHash.get("hash_dev_message")
                            .toString();
                    if (mac138.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        mApplicationUtil.showLog(TAG, 2, "接收到的数据为-----" + message138);
                        // Text after a dot is dropped first. "+PSNODE:3,1,2,1,0" gives fields
                        // ["+PSNODE:3", "1", "2", "1", "0"]: fields 1 and 2 become PS_ITEM_STATE
                        // "1,2", field 3 the night light and field 4 the fortify value. Three or
                        // four fields update only the layers.
                        String[] split = message138.split("\\.");
                        String[] split2 = split[0].split(",");
                        if (split2.length >= 3) {
                            mPowerStripInfo.PS_ITEM_STATE = split2[1] + "," + split2[2];
                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).PS_ITEM_STATE = mPowerStripInfo.PS_ITEM_STATE;
                            mPowerStripInfo.DEV_STATE = mApplicationUtil.getStateFromNum(split2[1] + "," + split2[2]);
                        }
                        if (split2.length == 5) {
                            // 设置夜灯和设防
                            mPowerStripInfo.PS_NIGHT_LIGHT_STATE = mApplicationUtil.getStateFromNum(split2[3]);
                            mPowerStripInfo.PS_IS_FORTIFY = split2[4];
                        }
                        setAnimationNull();
                        showStateFromNode(mPowerStripInfo.PS_ITEM_STATE);
                        isRefreshState = false;
                    }
                    break;
                // Repeats the task query for the selected layer once the clock has been set, for
                // example AT+PSTIMETASK=2? for the lower layer.
                case 144:
                    // 接收到获取时间信息
                    String AC4 = mRecvMessageHash.get("hash_dev_mac").toString();
                    mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac===" + AC4);
                    if (AC4.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
                        isRefreshState = false;
                        mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSTIMETASK=" + mPowerStripItemInfo.MORE_SOCKET_ITEM_ID + "?");
                    }
                    break;
                // Arming reply: "+PSIBALARMEN:1" toasts the picked duration if one is kept, ":0"
                // toasts disarmed. PS_IS_FORTIFY takes whatever follows the colon, but only 1 and
                // 0 change the image.
                case 145:
                    // 接收到 设置或解除设防后 的返回信息
                    String AC6 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message86 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (AC6.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC()))) {
                        mApplicationUtil.showLog(TAG, 1, "接收到的设防数据为====" + message86);
                        //记录设防的状态  刷新设防按钮
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (message86.split(":")[1].equals("1")){
                                if (ibalarmenIndex!=null){
                                    mApplicationUtil.showToast(ibalarmenIndex+getString(R.string.ps_set_ib_toast));
                                    ibalarmenIndex=null;
                                }
                            }else if (message86.split(":")[1].equals("0")){
                                mApplicationUtil.showToast(getString(R.string.ps_close_ib_toast));
                            }

                        }
                        mPowerStripInfo.PS_IS_FORTIFY = message86.split(":")[1];
                        if (message86.split(":")[1].equals("1")) {
                            fortify_img.setBackgroundResource(R.drawable.is_fortify);
                        } else if (message86.split(":")[1].equals("0")) {
                            fortify_img.setBackgroundResource(R.mipmap.is_not_fortify);
                        }
                    }
                    break;
                // The linkage value after the colon is stored in PS_IB_LINK_INFO for
                // SetLinkageActivity; 000000 and FFFFFF are both stored as 110000.
                case 146:
                    // 接收到联动返回的设备数据
                    String mac1100 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String recv_Message1100 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac1100.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (isInsertIntoLink) {
                                 isInsertIntoLink = false;
                                // 处理数据防止出现不准确的情况。
                                if (recv_Message1100.split(":")[1].equals("000000")
                                        || recv_Message1100.split(":")[1].equals("FFFFFF")) {
                                    mPowerStripInfo.PS_IB_LINK_INFO = "110000";
                                } else {
                                    mPowerStripInfo.PS_IB_LINK_INFO = recv_Message1100.split(":")[1];
                                }
                                mApplicationUtil.showLog(TAG, 1, "准备跳入下一界面----");
                                Intent intent = new Intent(PSItemOneContorlActivity.this, SetLinkageActivity.class);
                                startActivity(intent);
                            }

                        }
                    }
                    break;
                // RSSI reply, used as the device's answer before the pending reset or mode switch.
                // For a reset the command is sent, the device is deleted from the database and the
                // shared list, its socket closed later and the screen finished; isChangeAPSTA is
                // cleared in that path, so the two do not both run.
                case 149:
                    // 接收到获取当前插座顶的网络状态，即是RSSI的值
                    String PsMac149 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String Ps_Hprecvmsg149 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (PsMac149.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.getDevMAC()))
                            && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        if (isDFT) {
                            isDFT = false;
                            isChangeAPSTA = false;
                            isRefreshState = false;
                            mApplicationUtil.sendOrder_AP_OR_STA(mPowerStripInfo, "AT+PSDFT\r\n");
                            mApplicationUtil.setIsDevSendOrder(false);
                            mDevDb.deleteDevInfoByMAC_1(mPowerStripInfo,
                                    mPowerStripInfo.getDevMAC());
                            mApplicationUtil.getDevInfoList().remove(
                                    mPowerStripInfo);
                            mApplicationUtil.closeDevSocketLater(mPowerStripInfo);
                            finish();
                        }
                        if (isChangeAPSTA) {
                            isChangeAPSTA = false;
                            sendAPSTAModelOrder();
                        }
                    }

                    break;
                // Also accepted when the application's isRecvMessage is set. A body "Z 1" gives
                // zone Z with manual setup on, "Z 0" manual off; a body without exactly one space
                // is stored whole as the zone. TimezoneActivity then opens.
                case 150:
                    // 接收到时区信息的 时候
                    String mac19 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message19 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac19.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()
                                || mApplicationUtil.isRecvMessage()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (message19.split(" ").length == 2) {
                                mPowerStripInfo.DEV_TIMEZONE = message19
                                        .split(" ")[0];
                                if (message19.split(" ")[1].equals("0")) {
                                    mPowerStripInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = false;
                                } else {
                                    mPowerStripInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = true;
                                }
                            } else {
                                mPowerStripInfo.DEV_TIMEZONE = message19;
                            }
                            mApplicationUtil.getDevInfoList()
                                    .get(mApplicationUtil.getDevListPosition());
                            Intent intent = new Intent(
                                    PSItemOneContorlActivity.this,
                                    TimezoneActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                // +PSPWD asks for the password. A pending poll or first version check consumes it
                // silently; otherwise the password dialog opens. The four screen-open flags are
                // cleared so the interrupted flow does not open its screen on a later reply.
                case 142:
                    // 接收到新的密码 发送 AT+PSCMPPWD=密码命令
                    String mac23 = mRecvMessageHash.get("hash_dev_mac").toString();
                    mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac23.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (isRefreshState) {
                                isRefreshState = false;
                            } else if (isFirstGetVersion) {
                                isFirstGetVersion = false;
                            } else {
                                devPwdErrDialog(mPowerStripInfo.DEV_MAC,
                                        getString(R.string.pwd_err_dialog_message),
                                        getString(R.string.pwd_err_dialog_title));
                            }
                            isInsertIntoTask = false;
                            isInsertIntoShut = false;
                            isInsertIntoLink = false;
                            isInsertIntoFireware = false;
                        }
                    }
                    break;
                // Password check reply: a value of 1 or 2 after the colon confirms the password;
                // anything else prompts again.
                case 143:
                    // 接收到 send_to_dev_mac  AT+PSCMPPWD=密码
                    String mac24 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message24 = mRecvMessageHash.get("hash_dev_message")
                            .toString();
                    if (mac24.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (message24.split(":")[1].equals("1")
                                    || message24.split(":")[1].equals("2")) {
                                mApplicationUtil
                                        .showToast(getString(R.string.pwd_input_correct));
                            } else {
                                devPwdErrDialog(mPowerStripInfo.DEV_MAC,
                                        getString(R.string.pwd_err_dialog_message),
                                        getString(R.string.pwd_err_dialog_title));
                            }
                        }
                    }
                    break;
                // Alarm text reply. Everything after the first comma is joined back with commas:
                // "+PSIBALARMTEXT:1,ab,cd" stores "ab,cd", and a reply with no comma stores "".
                // The text is stored even with no command pending, so the 800 ms timer can find
                // it.
                case 163:
                    //获取设防文字信息
                    String mac1632 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message1632 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac1632.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        String[] split = message1632.split(",");
                        String outStr="";
                        for (int i=1;i<split.length;i++){
                            if (i<split.length-1){
                                outStr+=split[i]+",";
                            }else {
                                outStr+=split[i];
                            }
                        }
                        mPowerStripInfo.DEV_FORTIFY_TEXT=outStr;
                        if (mApplicationUtil.isDevSendOrder()){
                            if (isInsertIntoFortify&&isInsertIntoFortify){
                                isInsertIntoFortify=false;
                                Intent intent=new Intent(PSItemOneContorlActivity.this, FortifySetInfoActivity.class);
                                startActivity(intent);
                            }
                            if (getTextTimer!=null){
                                getTextTimer.cancel();
                                getTextTimer=null;
                            }

                        }
                    }
                    break;
                // Alarm info reply with at least five comma fields: "+PSIBALARMINFO:1,L,S,E,t1,t2"
                // stores level L, start S, end E and text "t1,t2". Shorter replies are ignored.
                case 167:
                    //获取设防信息
                    String mac167 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String message167 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (mac167.equals(mApplicationUtil.getRealMAC(mPowerStripInfo.DEV_MAC))) {
                        String[] split = message167.split(",");
                        String outStr="";
                        if (split.length>=5){
                            mPowerStripInfo.DEV_FORTIFY_LEVEL_INFO=split[1];
                            mPowerStripInfo.DEV_FORTIFY_START_TIME=split[2];
                            mPowerStripInfo.DEV_FORTIFY_END_TIME=split[3];
                            for (int i=4;i<split.length;i++){
                                if (i<split.length-1){
                                    outStr+=split[i]+",";
                                }else {
                                    outStr+=split[i];
                                }
                            }
                            mPowerStripInfo.DEV_FORTIFY_TEXT=outStr;
                            if (mApplicationUtil.isDevSendOrder()){
                                if (isInsertIntoFortify){
                                    isInsertIntoFortify=false;
                                    Intent intent=new Intent(PSItemOneContorlActivity.this, FortifyTimeSetInfoActivity.class);
                                    startActivity(intent);
                                }
                                if (getTextTimer!=null){
                                    getTextTimer.cancel();
                                    getTextTimer=null;
                                }

                            }
                        }

                    }
                    break;
                // Posted by the fortify fallback timer so the dialog is built on the main thread.
                case 2:
                    showFortifyDialog(0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        // Stops reply handling and the poll while the screen is hidden; the fields are nulled so
        // onResume creates both again.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.showLog(TAG, 1, "onDestroy======");
        // Removes the entry added in onCreate and closes the database opened there.
        mApplicationUtil.getActivityList().remove(this);
        if (mDevDb != null) {
            mDevDb.closeDB();
        }
    }

    // 创建接收广播类
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context aContext) {
            mContext = aContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in mFilter is handled; the reply text comes in the
            // ServiceRecvData extra, and a missing or empty text is dropped.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvData = intent.getStringExtra("ServiceRecvData");
                if (recvData != null && !recvData.equals("")) {
                    handlerRecvData(recvData.toString());
                }
            }
        }
    }

    private class OnFactorylmpl implements ViewSwitcher.ViewFactory {

        @Override
        public View makeView() {
            // Supplies the two ImageViews the ImageSwitcher alternates between, with a blank
            // background and FIT_XY scaling so the state image fills the view.
            ImageView img = new ImageView(PSItemOneContorlActivity.this);
            img.setBackgroundResource(R.mipmap.none_bg);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            return img;
        }

    }

}
