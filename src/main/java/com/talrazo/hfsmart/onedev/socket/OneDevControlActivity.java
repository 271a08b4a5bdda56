/*
 * Drives the control screen for one smart socket: it shows the socket's on/off image and network
 * mode, sends AT-style text commands through the shared application object, and reacts to the
 * device's replies, which arrive as broadcasts. Each broadcast reaches handlerRecvData, which
 * splits it, picks a code from the reply keyword and posts the reply map to mHandler; the handler
 * checks the MAC, updates the device data or view, or opens a follow-up screen. User actions first
 * raise a local intent flag (shut, task, firmware, reset, mode change) and then send a query, so
 * the reply decides which screen or second command follows. The application-wide send-order flag
 * gates most replies and is cleared as each one is consumed. Swipes and arrow taps move between
 * devices of the same type and store the chosen global list position back in the shared object.
 */
package com.talrazo.hfsmart.onedev.socket;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.onedev.control.apconfig.ApToStaConfigActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.power.ChangePowerActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.setup.UpdateManager;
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
 * Lifecycle order matters: onCreate builds the views, the popup menu and the intent filter;
 * onResume reloads the device from the shared position and registers the receiver; onStop
 * unregisters it, so device replies are handled only between onResume and onStop.
 */
public class OneDevControlActivity extends Activity implements View.OnClickListener {

    /**
     * Tag passed, together with a level number, to showLog for every log line from this screen.
     */
    private static final String TAG = "---APP-LOG--onedevcontrol---";
    //	////////////////////应用程序的和存储的整体数据
    private ApplicationUtil mApplicationUtil = null;
    /**
     * Preferences store named "hfstore"; read by getSetUpAllStore for the vibrate, sound and
     * auto-update switches.
     */
    private SharedPreferences mSetting = null;
    ////////////////////UDP协议用的////////////
    private RecvDataBroadCast mReceiver = null;            //-----------广播发送类的接受类
    /**
     * Built once in onCreate with the single action this screen accepts; it must exist before
     * onResume registers the receiver.
     */
    private IntentFilter mFilter = null;                //-----------用来接收广播的类
    ////////////////////////SQLITE数据库类////////
    private DevcodeDb mDevcodeDb = null;    //----------数据库操作类
    //////////////////////控件///////////
    private Button title_back = null;            //-----------顶部右侧返回按钮
    private TextView title_lable = null;                //-----------顶部中间的文字
    private Button title_menu = null;            //-----------顶部右侧菜单按钮
    private ImageView title_new_info = null;                //-----------顶部右侧菜单按钮右上角有新消息
    /**
     * Tapping it sends the open or close command; its image flips between the open and close
     * pictures and slides only while a device switch is in progress.
     */
    private ImageSwitcher one_dev_state_switcher = null;    //-----------开关按钮
    private TextView now_model = null;                //-----------现在所在WIFI的什么模式
    private RelativeLayout shut_layout = null;            //-----------布局转到定时关闭界面
    private RelativeLayout task_layout = null;            //-----------布局转到定时任务界面
    private RelativeLayout change_power_layout = null;            //-----------布局转到用电量界面
    private ImageView left_icon = null;                //-----------左右箭头,进行切换插座用的
    private ImageView right_icon = null;                //-----------左右箭头,进行切换插座用的
    private RelativeLayout new_model_lr = null;            //-----------单个控制界面的<局域网>
    private RelativeLayout center_layout = null;                //-----------单个控制界面的中心部分的大布局
    /////////////////////各种对话框///////////
    private ProgressDialog mProgressDialog = null;        //-----------进度框
    /**
     * Reloaded on every onResume; when true, each accepted switch tap vibrates for 35 ms.
     */
    private boolean isShakeTrue;                    //-----------是否震动
    /**
     * Reloaded on every onResume; when true, each accepted switch tap plays the preloaded click at
     * 0.15 volume on both channels.
     */
    private boolean isVoiceTrue;                    //-----------是否打开声音
    private boolean isUpdateAuto;                //-----------是否自动更新
    ////////////接受用的广播//////////////////////////
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();    // -----------接收到的信息
    //处理模块传过来的消息
    Handler mHandler = new Handler() {
        // Runs on the main thread and receives the codes posted by handlerRecvData: 5 state, 9
        // shut timer, 10 task timer, 11 password change, 12 password error, 13 password check, 26
        // time set, 28 firmware version, 149 signal strength, 150 time zone, 157 auto reset. Each
        // case changes device data, the view or the screen only when the reply's MAC matches the
        // shown device, and most of them also require the shared send flag, which they clear.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A payload that is not a map leaves the previous reply map in place, so the MAC and
            // message read below then come from the last map received.
            if (msg.obj instanceof HashMap) {
                mRecvMessageHash = (HashMap<String, Object>) msg.obj;
            }
            //--------------接收到的模块信息
            String devMac = mRecvMessageHash.get("hash_dev_mac").toString();
            String devMessage = mRecvMessageHash.get("hash_dev_message").toString();
            switch (msg.what) {
                // State report (+NODE): the second comma field is mapped by getStateFromNum to a
                // state name, and animations are removed first so the image changes at once. A
                // state other than STATE_ON or STATE_OFF leaves the image as it was.
                case 5:
                    //---------代表是设备状态改变(+NODE)
                    if (devMac.equals(mDevMac)) {
                        //---------以下是得到设备的状态信息
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(devMessage.split(",")[1]);
                        one_dev_state_switcher.setInAnimation(null);
                        one_dev_state_switcher.setOutAnimation(null);
                        if (mDevInfo.getDevState().equals("STATE_OFF")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_close);
                        } else if (mDevInfo.getDevState().equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_open);
                        }
                    }
                    break;
                // Shut-timer reply: the raw message is always cached on the device, but a screen
                // opens only after a user tap on the shut row (isInsertIntoShut), and that flag is
                // cleared so one tap opens at most one screen.
                case 9:
                    //---------代表是定时关闭界面的标志位
                    if (devMac.equals(mDevMac)) {
                        mDevInfo.setDevTimeShut(devMessage);
                        //---------此时需要判断是否是处在用户操作下的
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.showLog(TAG, 2, "shut-----第er个if----");
                            mApplicationUtil.setIsDevSendOrder(false);
                            String[] temp = devMessage.split(",");
                            // Only a reply with exactly four comma fields is acted on. Example:
                            // "+TIMESHUT:1,0,0,0" gives four fields with fields 1 to 3 all "0", so
                            // the no-timer screen opens; "+TIMESHUT:1,1,0,30" matches neither
                            // test, so the screen that shows an existing countdown opens.
                            if (temp.length == 4) {
                                if (temp[1].equals("2") || (temp[1].equals("0") && temp[2].equals("0") && temp[3].equals("0"))) {
                                    if (isInsertIntoShut) {
                                        isInsertIntoShut = false;
                                        Intent intent = new Intent(OneDevControlActivity.this, ShutTimeNoInfoActivity.class);
                                        startActivity(intent);
                                    }
                                } else {        //---------判断是否有定时倒计时的情况
                                    if (isInsertIntoShut) {
                                        isInsertIntoShut = false;
                                        Intent intent = new Intent(OneDevControlActivity.this, ShutTimeHaveInfoActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }

                    }
                    break;
                // Task-timer reply: cached on the device, then consumed only while the send flag
                // is set.
                case 10:
                    //---------代表是定时任务界面的标志位
                    if (devMac.equals(mDevMac)) {
                        mDevInfo.setDevTimeTask(devMessage);
                        //---------此时需要判断是否是处在用户操作下的
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            //---------判断是否是2或者是2，3.此时应该发送时间同步的命令
                            if (devMessage.split(":").length == 2 && (devMessage.split(":")[1].equals("2") || devMessage.split(":")[1].equals("#1,2") || devMessage.split(":")[1].equals("#12"))) {
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+TIME=" + setTimeToDev());
                            } else {
                                if (isInsertIntoTask) {
                                    isInsertIntoTask = false;
                                    Intent intent = new Intent(OneDevControlActivity.this, TaskTimeListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
                // Password change result. A reply equal to either error form keeps the old
                // password; otherwise the text after the colon becomes the new password in three
                // places: the shown device, the shared list entry at devListPostion, and the
                // database row for this MAC.
                case 11:                        //---------修改密码后返回的结果
                    String dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
                    String dev_Message = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 1, "修改密码后返回的数据为--11111----" + dev_Message.split(":")[0]);
                    if (mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        //---------如果是广播命令的话
                        if (dev_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                            if (dev_Message.equals("+EDITPWD:ER") || dev_Message.equals("+SEDITPWD:ER")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
                            } else {
                                mApplicationUtil.showToast(getString(R.string.pwd_update_success));
                                // All three writes are needed, because other screens read the
                                // shared list and later sessions read the database.
                                mDevInfo.setDevPasswd(dev_Message.split(":")[1]);
                                mApplicationUtil.getDevInfoList().get(devListPostion).setDevPasswd(dev_Message.split(":")[1]);
                                mDevcodeDb.updatePwdByMAC_1(mDevInfo.getDevMAC(), dev_Message.split(":")[1]);
                            }
                        }
                    }
                    break;
                // A +PWD reply reports a wrong device password. While isFirstGetVersion is set,
                // the automatic AT+V sent by getVersionInfo is still outstanding, so the first
                // such reply only clears that flag instead of prompting.
                case 12:                        //---------修改密码时如果返回的错误信息。显示密码错误
                    //---------如果已经在发送命令的状态下接受到了错误信息提示,依旧在位一个瞬间的时候无法接收到正确的信息
                    if (mApplicationUtil.isDevSendOrder()) {
                        if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(devMac)) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (!isFirstGetVersion) {
                                devPwdErrDialog(devMac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                            } else {
                                isFirstGetVersion = false;
                            }
                        }
                    }
                    break;
                // Result of the AT+CMPPWD sent from devPwdErrDialog. Pending shut, task and
                // firmware navigation is dropped, so a password retry never opens those screens; a
                // value of "1" or "2" after the colon counts as correct, and anything else shows
                // the password dialog again.
                case 13:                        //---------密码比较的返回信息
                    if (devMac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        //---------判断密码是否一样
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----" + devMessage + "  pwd--- " + devMac);
                            mApplicationUtil.setIsDevSendOrder(false);
                            isInsertIntoShut = false;
                            isInsertIntoTask = false;
                            if (devMessage.split(":")[1].equals("1") || devMessage.split(":")[1].equals("2")) {
                                mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                            } else {
                                devPwdErrDialog(devMac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                            }
                            isInsertIntoFireware = false;
                        }
                    }
                    break;
                // Reached only when handlerRecvData saw +TIME:OK while the send flag was set; it
                // requests the task list again so that case 10 can continue with the synced time.
                case 26:
                    //---------主要是判断是否是更新时间设备的时候返回的数据
                    String devMacTemp = mRecvMessageHash.get("hash_dev_mac").toString();
                    String devMessageTemp = mRecvMessageHash.get("hash_dev_message").toString();
                    mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac===" + devMacTemp);
                    if (devMacTemp.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {    //---------接受到的mac是否等于插座当前的mac
                        mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+TIMETASK=1?");
                    }
                    break;
                // Firmware version reply (+V:version). The version is stored on the shown device,
                // and written into the shared list only when the entry at the shared position
                // still has the same MAC as mDevInfo, so another device's entry is never
                // overwritten.
                case 28:                        //---------获取到设备的固件版本信息
                    String devMac_1 = mRecvMessageHash.get("hash_dev_mac").toString();
                    String devMessage_1 = mRecvMessageHash.get("hash_dev_message").toString();
                    if (devMac_1.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        //判断命令是否是有发送出去的
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            if (devMessage_1.split(":").length == 2) {
                                mDevInfo.DEV_VERSIONDETAIL = devMessage_1.split(":")[1];
                                if (mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)) {
                                    mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
                                }

                                // An automatic query (isFirstGetVersion) only refreshes the
                                // new-firmware badge by comparing with the server version; a query
                                // from the firmware menu item opens the update screen instead.
                                if (isFirstGetVersion) {
                                    isFirstGetVersion = false;
                                    if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_S())) {
                                        showPopUpWindow(true);
                                    } else {
                                        showPopUpWindow(false);
                                    }
                                } else {
                                    if (isInsertIntoFireware) {
                                        isInsertIntoFireware = false;
                                        Intent intent = new Intent(OneDevControlActivity.this, UpdateFirmWareActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Signal-strength reply used as a reachability check: reset and mode change first
                // send AT+RSSI=1?, and only this reply triggers the real command. The two dialogs
                // that set isDFT and isChangeAPSTA each clear the other flag, so at most one is
                // true here.
                case 149:        //---------代表的是获取RSSI信号强度返回的命令
                    String devMac_get_rssi = mRecvMessageHash.get("hash_dev_mac").toString();
                    String devMessage_get_rssi = mRecvMessageHash.get("hash_dev_message").toString();
                    //---------判断是否是同一个mac
                    if (devMac_get_rssi.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            //---------判断是否是DFT需要重新搜索模块
                            if (isDFT) {
                                isDFT = false;
                                sendDFTOrder();
                            }
                            if (isChangeAPSTA) {
                                isChangeAPSTA = false;
                                sendAPSTAOrder();
                            }
                        }
                    }
                    break;
                // Time zone reply, accepted when the send flag or the shared isRecvMessage flag is
                // set. Example: "UTC+12:00 1" splits into two tokens, so the zone becomes
                // "UTC+12:00" and, since the second token is not "0", IS_DEV_TIMEZONE_MANUAL_SETUP
                // becomes true; a one-token reply is stored whole and leaves that flag unchanged.
                // The time zone screen then opens.
                case 150:        //---------设备返回的时区信息
                    String devMac_zone = mRecvMessageHash.get("hash_dev_mac").toString();
                    String devMessage_zone = mRecvMessageHash.get("hash_dev_message").toString();
                    //---------判断是否是同一个mac
                    if (devMac_zone.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        //---------进行时区的接收、判断
                        if (mApplicationUtil.isDevSendOrder() || mApplicationUtil.isRecvMessage()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            String[] temp = devMessage_zone.split(" ");
                            if (temp.length == 2) {
                                mDevInfo.DEV_TIMEZONE = devMessage_zone.split(" ")[0];
                                //---------判断TIMEZONEALL所提供的第二个参数是否是0，0表示的是手动设置时间，1表示由服务器设置时间
                                if (devMessage_zone.split(" ")[1].equals("0")) {
                                    mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = false;
                                } else {
                                    mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = true;
                                }
                            } else {
                                mDevInfo.DEV_TIMEZONE = devMessage_zone;
                            }
                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
                            Intent intent = new Intent(OneDevControlActivity.this, TimezoneActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                // Auto factory reset setting. A reply whose comma split gives two fields sets
                // IS_AUTO_DFT true for "1" and false for "0" in the second field, and leaves it
                // for any other value; the result is copied to the shared list entry either way.
                // The smart reset screen opens only for a user query, and the send flag is cleared
                // whenever the MAC matches.
                case 157:		//---------代表的是自动恢复出厂设置(AUTODFT)的返回命令
                    String dev_mac_def = mRecvMessageHash.get("hash_dev_mac").toString();
                    String dev_message_def = mRecvMessageHash.get("hash_dev_message").toString();
                    //---------判断是否是同一个mac地址的
                    if (dev_mac_def.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        String[] temp = dev_message_def.split(",");
                        //---------接受AUTO_DFT返回的数组为2，因为第一个字节为AUTO_DFT，第二个是0和1
                        if (temp.length == 2) {
                            if (temp[1].equals("0")) {
                                mDevInfo.IS_AUTO_DFT = false;
                            } else if (temp[1].equals("1")) {
                                mDevInfo.IS_AUTO_DFT = true;
                            }

                            mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mDevInfo.IS_AUTO_DFT;
                            //---------此时表示用户已经设置好了自身
                            if (mApplicationUtil.isDevSendOrder()) {
                                mApplicationUtil.setIsDevSendOrder(false);
                                Intent intent = new Intent(OneDevControlActivity.this, OneDevSmartResetActivity.class);
                                startActivity(intent);
                            }
                        }
                        mApplicationUtil.setIsDevSendOrder(false);

                    }
                default:
                    break;
            }
        }
    };
    /////////////////TitlMenu的handler///////////
    Handler titleHandler = new Handler() {
        // Receives code 164 from showPopUpWindow with a Boolean payload and shows or hides the
        // small new-firmware dot on the menu button; because it is posted, the change runs after
        // the current message finishes.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 164:
                    boolean isHasNewInfo = (boolean) msg.obj;
                    if (isHasNewInfo) {
                        title_new_info.setVisibility(View.VISIBLE);
                    } else {
                        title_new_info.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    ///////////////////单个控制的数据//////////
    private ArrayList<DevInfo> mDevInfoList = null;    //---------该插座类型插座的链表
    /**
     * Global indices, in list order, of every device sharing the shown device's type. Example:
     * types A, B, A, A give [0, 2, 3]; swiping steps only through these indices, never onto a
     * device of another type.
     */
    private ArrayList<Integer> positions = null;        //---------该数组为多有设备的下标链表
    /**
     * Real MAC of the shown device as returned by getRealMAC; case 5 compares replies against it
     * directly.
     */
    private String mDevMac = null;            //---------该界面的mac地址
    /**
     * Taken from the shared list at the current index and replaced by getDevInfoByIndex on every
     * device switch.
     */
    private DevInfo mDevInfo = null;            //---------传递过来的设备信息，切换过程中实时改变
    /**
     * Index into the shared device list, not into positions; mirrored to the shared object with
     * setDevListPosition.
     */
    private int devListPostion = 0;    //---------在整个链表中的位置
    /**
     * X coordinate at ACTION_DOWN, compared with the X at ACTION_UP to choose the swipe direction.
     */
    private float downX;                //--------得到的滑动的距离
    /////////////////预加载的音乐///////////////
    private static final SoundPool soundPool = new SoundPool(10, 1, 5);
    private static int music;
    ////////////点击开关的频率///////////////
    private long clickTimer = 0;            //--------------控制切换频率
    /////////////////进行是否更新版本/////////
    private UpdateManager updateManager = null;
    //////////////更多菜单////////////
    private PopupWindow popupWindow = null;                //--------------PopuWindow菜单
    /////////////视图切换的判断//////////////
    private boolean isInsertIntoShut = false;
    /**
     * Set by the task row tap and cleared when the task list opens or when a password check result
     * arrives.
     */
    private boolean isInsertIntoTask = false;
    /**
     * Set by the firmware menu item; case 28 opens the update screen only while it is true.
     */
    private boolean isInsertIntoFireware = false;

    private boolean isDFT = false;          //---------是否需要接下来发送DFT重启模块命令
    private boolean isChangeAPSTA = false;    //---------是否需要接下来发送APSTA，进行模块模式的切换
    /**
     * Cases 12 and 28 clear it; case 28 then updates the badge instead of opening a screen.
     */
    private boolean isFirstGetVersion = false;      //---------判断是否是在获取主设备的版本信息，判断是否需要更新模块


    /**
     * Views must exist before showPopUpWindow, which builds the menu opened by the title button;
     * the intent filter is created here but registered only in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //---------无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //---------加载对应的布局文件
        setContentView(R.layout.one_dev_info_control);
        //---------获取应用程序整理的数据
        mApplicationUtil = (ApplicationUtil) this.getApplication();
        //---------设置全局的对象
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);

        // Starts with no command outstanding, so replies that need the flag are not acted on until
        // this screen sends something.
        mApplicationUtil.setIsDevSendOrder(false);
        //---------这是如果模块密码设置错误后，可以直接传给其它界面判断
        mDevcodeDb = new DevcodeDb(this);
        mProgressDialog = new ProgressDialog(this);
        // The returned sound id is stored in the static music field that the switch tap plays.
        music = soundPool.load(this, R.raw.switch_sound, 1);
        mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        //---------初始化控件
        initView();
        //---------先创建一个弹窗类
        showPopUpWindow(false);
        //-----------注册广播接受类，它负责接受UDP的模块发送过来的消息
        mFilter = new IntentFilter();
        // Only this action is accepted; RecvDataBroadCast checks it again before reading the
        // ServiceRecvData extra.
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
        mApplicationUtil.showLog(TAG, 2, "one_dev_contrl——oncreate-------------");

    }

    /**
     * Runs on every return to the screen: the shown device is reloaded from the shared position,
     * so a position changed on another screen takes effect, then the receiver is registered,
     * preferences are reread and the firmware check starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //---------以下2句话取消动画
        one_dev_state_switcher.setInAnimation(null);
        one_dev_state_switcher.setOutAnimation(null);
        //---------获取上一个界面传递过来的参数
        getDataFromPreView();
        //-----------注册广播类
        registerBroadcastReceiver();
        getSetUpAllStore();
        mApplicationUtil.showLog(TAG, 2, "one_dev_contrl——onResume-------------");
        getVersionInfo();
    }

    /**
     * Does nothing in AP mode. Otherwise, on a background thread: if both the device and server
     * versions are known it compares them and sets the badge on the UI thread; if only the server
     * version is known it sends AT+V and lets case 28 compare; if the server version is unknown it
     * downloads the server version list first, keeps the first entry's version, then sends AT+V.
     */
    private void getVersionInfo() {
        if (!mApplicationUtil.isAPModel) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("") && mApplicationUtil.getServerFirmwareV_S() != null && !mApplicationUtil.getServerFirmwareV_S().equals("")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_S())) {
                                    showPopUpWindow(true);
                                } else {
                                    showPopUpWindow(false);
                                }
                            }
                        });
                    } else if (mApplicationUtil.getServerFirmwareV_S() != null && !mApplicationUtil.getServerFirmwareV_S().equals("")) {
                        // Marks this AT+V as automatic, so case 28 updates the badge instead of
                        // opening the firmware screen, and case 12 skips the password prompt once.
                        isFirstGetVersion = true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+V");
                    } else {
                        try {
                            // The download stays on this worker thread; an IOException is only
                            // printed, which leaves the server version unset, so the next call
                            // takes this branch again.
                            URL url = new URL("http://firmware.example:8550/home/wifi2/firmware/HF-SP2-WiFiPlug/version.xml");
                            //------以下是获取连接
                            mApplicationUtil.showLog(TAG, 1, "准备连接url===");
                            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                            mApplicationUtil.showLog(TAG, 1, "连接url成功===");
                            ArrayList<VersionInfo> massModuleVersionList = XMLParserUtil.getUpdateFirmWare(httpConn.getInputStream());
                            mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
                            httpConn.disconnect();
                            if (massModuleVersionList != null && massModuleVersionList.size() > 0) { //-----首先判断链表是否是空的，如果是空的，就不进行版本的比较
                                // Only the first entry of the parsed list is used as the server
                                // version.
                                mApplicationUtil.setServerFirmwareV_S(massModuleVersionList.get(0).getVersionDetail());
                                isFirstGetVersion = true;
                                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+V");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the screen from the shared activity list that onCreate added it to.
        mApplicationUtil.getActivityList().remove(this);
    }

    /**
     * 获取软件的设置信息
     */
    private void getSetUpAllStore() {
        // Reopens the preferences if the field is null; each switch defaults to true when it was
        // never saved.
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
        }
        //---------获取免打扰信息状态
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The switcher's factory is set before any setImageResource call, because the switcher
        // creates its image views through it.
        title_back = (Button) findViewById(R.id.title_back);
        title_lable = (TextView) findViewById(R.id.title_label);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_new_info = (ImageView) findViewById(R.id.title_new_info);
        one_dev_state_switcher = (ImageSwitcher) findViewById(R.id.one_dev_state_switcher);
        one_dev_state_switcher.setFactory(new OnFactorylmpl());
        now_model = (TextView) findViewById(R.id.model_text);
        title_back.setBackgroundResource(R.mipmap.title_menu_back);
        shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
        task_layout = (RelativeLayout) findViewById(R.id.task_layout);
        change_power_layout = (RelativeLayout) findViewById(R.id.change_power_layout);
        //-----三个控件
        left_icon = (ImageView) findViewById(R.id.left_icon);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        new_model_lr = (RelativeLayout) findViewById(R.id.new_model_rl);
        //-----设置按钮的点击事件
        this.title_back.setOnClickListener(this);
        this.title_menu.setOnClickListener(this);
        this.one_dev_state_switcher.setOnClickListener(this);
        right_icon.setOnClickListener(this);
        left_icon.setOnClickListener(this);
        new_model_lr.setOnClickListener(this);
        shut_layout.setOnClickListener(this);
        task_layout.setOnClickListener(this);
        change_power_layout.setOnClickListener(this);

        //-----设置手势的监听事件
        center_layout = (RelativeLayout) findViewById(R.id.socket_center_layout);
        // Swipe detection on the center area: only the X difference between down and up counts, so
        // a finger moving right shows the next device and moving left the previous one; an equal X
        // does nothing. Returning true consumes the down event, which keeps the up event coming to
        // this listener.
        center_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mApplicationUtil.showLog(TAG, 1, "滑动的MotionEvent.ACTION_DOWN----");
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        mApplicationUtil.showLog(TAG, 1, "滑动的MotionEvent.ACTION_UP----");
                        float lastX = event.getX();
                        if (lastX > downX) {
                            getNextDevInfo();
                        }

                        if (lastX < downX) {
                            getPreDevInfo();
                        }
                        break;
                }
                return true;
            }
        });
    }


    /**
     * 从上一个界面获取到设备的信息
     */
    private void getDataFromPreView() {
        // Rebuilds the same-type list and positions from the shared list on every call, so they
        // follow additions or removals made elsewhere; the shared position must point at a valid
        // entry.
        mDevInfoList = new ArrayList<DevInfo>();
        positions = new ArrayList<Integer>();
        devListPostion = mApplicationUtil.getDevListPosition();
        mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);
        ArrayList<DevInfo> devInfoList = mApplicationUtil.getDevInfoList();
        for (int i = 0; i < devInfoList.size(); i++) {
            if (devInfoList.get(i).DEV_TYPE.equals(mDevInfo.DEV_TYPE)) {
                mDevInfoList.add(devInfoList.get(i));
                positions.add(i);
            }
        }
        getDevInfoByIndex(devListPostion);

    }

    /**
     * 通过所在链表的位置来得到设备的具体信息
     *
     * @param position 代表所在链表中的位置
     */
    private void getDevInfoByIndex(int position) {
        // Takes a global list index. The mode label shows the WAN text for both the WAN and MAN
        // network values and the AP text for AP, and it is hidden for anything else.
        mDevInfo = mApplicationUtil.getDevInfoList().get(position);
        mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        now_model.setVisibility(View.VISIBLE);
        if (mDevInfo.getDevNetWork().equals("WAN")) {
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mDevInfo.getDevNetWork().equals("MAN")) {
            now_model.setText(getString(R.string.socket_control_model_WAN));
        } else if (mDevInfo.getDevNetWork().equals("AP")) {
            now_model.setText(getString(R.string.socket_control_model_AP));
        } else {
            now_model.setVisibility(View.GONE);
        }
        //-----得到其设备信息设置数据在界面中
        setDataForView(mDevInfo);
        mApplicationUtil.showLog(TAG, 1, "从上一界面得到的设备信息---" + mDevInfo.getDevIP() + "," + mDevInfo.getDevMAC() + "," + mDevInfo.getDevName() + "," + mDevInfo.getDevState() + "," + mDevInfo.getDevTimeShut() + "," + mDevInfo.getDevTimeTask() + "," + mDevInfo.getDevType());
    }

    /**
     * 将设备信息显示在界面上
     *
     * @param mDevInfo 要显示的设备信息
     */
    private void setDataForView(DevInfo mDevInfo) {
        // Any state other than STATE_ON shows the closed image, offline included. With one
        // same-type device both arrows are hidden; otherwise checkNextOrPreImage picks their
        // images from the field devListPostion, not from the parameter.
        title_lable.setText(mDevInfo.getDevName());
        if (mDevInfo.getDevState().equals("STATE_ON")) {
            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_open);
        } else {
            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_close);
        }
        if (mDevInfoList.size() == 1) {
            left_icon.setVisibility(View.GONE);
            right_icon.setVisibility(View.GONE);
        } else {
            checkNextOrPreImage(devListPostion);
        }

    }

    /**
     * 为了看有没有是最上面和最下面，决定左右箭头的图片
     *
     * @param position
     */
    private void checkNextOrPreImage(int position) {
        //为具有相同类型的插座的最小位置
        if (position == positions.get(0)) {
            left_icon.setBackgroundResource(R.mipmap.left_close);
        } else {
            left_icon.setBackgroundResource(R.mipmap.left_open);
        }

        // The Integer from positions is unboxed, so values compare by number. Example: positions
        // [1, 4, 7] and position 7 give a closed right arrow and an open left one; position 1
        // gives the reverse, and 4 opens both.
        if (position == positions.get(positions.size() - 1)) {
            right_icon.setBackgroundResource(R.mipmap.right_close);
        } else {
            right_icon.setBackgroundResource(R.mipmap.right_open);
        }
    }

    /**
     * 获取栏目左滑确定是下一个设备信息
     */
    private void getNextDevInfo() {
        // Needs at least two same-type devices. Example: positions [1, 4, 7] and devListPostion 4:
        // indexOf gives 1, so the next position is 7; at 7 a toast says this is the last socket
        // and nothing changes.
        if (positions != null && positions.size() > 1) {
            if (devListPostion == positions.get(positions.size() - 1)) {
                mApplicationUtil.showToast(getString(R.string.right_last_dev_socket));
            } else {
                devListPostion = positions.get(positions.indexOf(devListPostion) + 1);
                // Animations are set only around getDevInfoByIndex, whose setImageResource
                // triggers the slide, then removed so that state updates from replies change the
                // image without sliding.
                one_dev_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_in));
                one_dev_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_out));
                getDevInfoByIndex(devListPostion);
                //---------以下2句话取消动画
                one_dev_state_switcher.setInAnimation(null);
                one_dev_state_switcher.setOutAnimation(null);
            }
            checkNextOrPreImage(devListPostion);
            mApplicationUtil.setDevListPosition(devListPostion);
            //---------得到该设备的相关属性
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 300 ms on a separate thread before starting the firmware check for
                        // the newly shown device.
                        Thread.sleep(300);
                        getVersionInfo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Written again outside the guard, so even with one device the shared position matches the
        // shown device.
        mApplicationUtil.setDevListPosition(devListPostion);
    }

    /**
     * 当左划动的时候转换到前面界面的设备
     */
    private void getPreDevInfo() {
        // Mirror of getNextDevInfo: at the first same-type position a toast says this is the first
        // socket; otherwise the previous entry of positions becomes current, so 4 in [1, 4, 7]
        // becomes 1.
        if (positions != null && positions.size() > 1) {
            if (devListPostion == positions.get(0)) {
                mApplicationUtil.showToast(getString(R.string.left_first_dev_socket));
            } else {
                devListPostion = positions.get(positions.indexOf(devListPostion) - 1);
                one_dev_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_in));
                one_dev_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_out));
                getDevInfoByIndex(devListPostion);
                //---------以下2句话取消动画
                one_dev_state_switcher.setInAnimation(null);
                one_dev_state_switcher.setOutAnimation(null);
            }
            checkNextOrPreImage(devListPostion);
            mApplicationUtil.setDevListPosition(devListPostion);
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
        mApplicationUtil.setDevListPosition(devListPostion);
    }

    /////////////////////按钮监听事件////////////////
    @Override
    public void onClick(View v) {
        // The shut and task rows do not open screens directly: they set an intent flag and query
        // the device, and cases 9 and 10 open the screen when the reply arrives. The power row
        // opens its screen at once.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_menu:
                //---------显示弹窗
                float controls = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());
                popupWindow.showAsDropDown(title_menu, 0, (int) controls);
                break;
            case R.id.shut_layout:
                isInsertIntoShut = true;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+TIMESHUT=1?");
                break;
            case R.id.task_layout:
                isInsertIntoTask = true;
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+TIMETASK=1?");
                break;
            case R.id.change_power_layout:
                Intent intent_2 = new Intent(OneDevControlActivity.this, ChangePowerActivity.class);
                startActivity(intent_2);
                break;
            case R.id.right_icon:
                getNextDevInfo();
                break;
            case R.id.left_icon:
                getPreDevInfo();
                break;
            case R.id.new_model_rl:
                changemodel();
                break;
            case R.id.one_dev_state_switcher:
                //---------频率控制
                if ((System.currentTimeMillis() - clickTimer) >= 300) {
                    if (isShakeTrue) {
                        VibratorUtil.Vibrate(this, 35);
                    }
                    if (isVoiceTrue) {
                        soundPool.play(music, (float) 0.15, (float) 0.15, 0, 0, 1);
                    }
                    // The command depends on the cached state: STATE_ON sends close, and every
                    // other state, offline included, sends open. The image is not changed here; it
                    // waits for the +NODE reply in case 5.
                    if (mDevInfo.getDevState().equals("STATE_ON")) {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLOSE=1");
                    } else {
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+OPEN=1");
                    }
                    clickTimer = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击模式转换键
     */
    private void changemodel() {
        // Parses the last six hex digits of the real MAC. Example: a MAC ending in 000150 gives
        // 336, inside 256 to 432, so even in AP mode the second dialog is shown; one ending in
        // 0001F4 gives 500, which takes the first dialog in AP mode. The MAC needs at least six
        // characters.
        String dev_mac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
        int index = Integer.parseInt(dev_mac.substring(dev_mac.length() - 6, dev_mac.length()), 16);
        if (mApplicationUtil.isAPModel && (index > 432 || index < 256)) {
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str),
                    getString(R.string.one_dev_to_sta_msg), 3, new ApStaChangeDialog.Builder.OnCustomDialogListener() {
                // AP_success opens the station configuration screen; success starts the two-step
                // switch by probing with AT+RSSI=1?, after which case 149 sends the mode command.
                @Override
                public void back(String string) {
                    //---------将其转换到控制界面,并且发送ap或sta的命令
                    if (string != null) {
                        if (string.equals("AP_success")) {
                            Intent intent_3 = new Intent(OneDevControlActivity.this, ApToStaConfigActivity.class);
                            startActivity(intent_3);
                        } else if (string.equals("success")) {
                            isChangeAPSTA = true;
                            mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+RSSI=1?");
                            isDFT = false;
                        }
                    }
                }
            }).create().show();
        } else {
            new ApStaChangeDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_ap_msg), 2,
                    new ApStaChangeDialog.Builder.OnCustomDialogListener() {

                        @Override
                        public void back(String string) {
                            if (string != null) {
                                // Same two-step switch as above: probe first, and case 149 calls
                                // sendAPSTAOrder when the signal reply comes back.
                                if (string.equals("success")) {
                                    isChangeAPSTA = true;
                                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+RSSI=1?");
                                    isDFT = false;
                                }
                            }
                        }
                    }).create().show();
        }
    }

    /**
     * AP mode sends AT+APSTA=0, otherwise AT+APSTA=1. The toast for the AP case includes a network
     * name built from a fixed prefix plus the fourth to sixth dash-separated MAC groups. Example:
     * AA-BB-CC-DD-EE-FF gives the prefix followed by DDEEFF; a MAC with fewer than six groups
     * would throw.
     */
    private void sendAPSTAOrder() {
        String modelOrder = "";
        //---------模块转变模式的命令
        if (mApplicationUtil.isAPModel()) {
            modelOrder = "AT+APSTA=0";
        } else {
            modelOrder = "AT+APSTA=1";
        }
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, modelOrder);
        // The send flag is cleared right after sending, so a later reply that needs the flag is
        // not taken as the answer to this command.
        mApplicationUtil.setIsDevSendOrder(false);
        String[] temp = mDevInfo.getDevMAC().split("-");
        String wifiName = "HF_SP_" + temp[3] + temp[4] + temp[5];
        if (mApplicationUtil.isAPModel()) {
            mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
        } else {
            mApplicationUtil.showToast(getString(R.string.to_AP_model_str1) + " " + wifiName + " " + getString(R.string.to_AP_model_str2));
        }
    }

    /**
     * 重启接口
     */
    private void reSet() {
        // Only asks for confirmation; on success it sets isDFT, clears isChangeAPSTA and probes
        // with AT+RSSI=1?, and case 149 then calls sendDFTOrder.
        new RemindTextDialog.Builder(this, getString(R.string.remind_str), getString(R.string.one_dev_to_reset_msg), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String string) {
                //---------确认后先发送RSSI命令，收到返回后再发送DFT
                if (string != null) {
                    if (string.equals("success")) {
                        isDFT = true;
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+RSSI=1?");
                        isChangeAPSTA = false;
                    }
                }
            }
        }).create().show();
    }

    private void sendDFTOrder() {
        // Sends the factory reset command, then forgets the device locally: its database row, its
        // shared list entry and its socket, before the screen closes, so this screen never stays
        // open on a device that has been removed.
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+DFT\r\n");
        mApplicationUtil.setIsDevSendOrder(false);
        mDevcodeDb.deleteDevInfoByMAC_1(mDevInfo, mDevInfo.getDevMAC());
        mApplicationUtil.getDevInfoList().remove(mDevInfo);
        mApplicationUtil.closeDevSocketLater(mDevInfo);
        finish();
    }

    /**
     * 设置当前时间到设备
     *
     * @return 当前时间的字符串
     */
    private static String setTimeToDev() {
        // Formats the phone's current time as a two-digit year, month and day joined by dashes, a
        // space, then 24-hour hours, minutes and seconds in the default time zone; case 10 appends
        // the result to AT+TIME=.
        String res = "";
        // 1.获得当前时间
        long current = System.currentTimeMillis();
        // 2.转换日期显示格式
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        res = format.format(new Date(current));
        return res;
    }


    /**
     * 注册广播，进行信息的接收
     */
    private void registerBroadcastReceiver() {
        // The null check prevents a second registration while the screen stays resumed; from API
        // level TIRAMISU on, the not-exported flag is passed so that other apps cannot deliver to
        // this receiver.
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
     * 处理是模块发送过来的命令事件
     *
     * @param message
     */
    private void handlerRecvData(String message) {
        // getInfosFromRecvData returns the message's pieces, and their count chooses the format.
        // Three pieces: "S", MAC and reply text, or the TIMEZONE tag, zone and MAC. Four pieces:
        // LINK or NOLINK with the MAC second and the state fourth, or TIMEZONEALL with zone, MAC
        // and mode. Two pieces are ignored; any other count is checked only for NOLINK.
        String[] temps = mApplicationUtil.getInfosFromRecvData(message);
        if (temps.length == 3) {            //---------S开头的命令
            if (temps[0].equals("S")) {
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + message);
                // A fresh map for each message, so a map already posted to mHandler is not changed
                // by the next reply.
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", temps[1]);
                mRecvMessageHash.put("hash_dev_message", temps[2]);

                // The keyword before the first colon picks the handler code; an unknown keyword is
                // dropped without touching the send flag.
                String[] recvMessage = temps[2].split(":");
                if (recvMessage[0].equals("+NODE")) {    //----------+NODE:1\0\dHDJKHDJ\0
                    // A +NODE report clears the send flag, so a reply still expected for an
                    // earlier query is ignored afterwards.
                    mApplicationUtil.setIsDevSendOrder(false);
                    mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
                } else if (recvMessage[0].equals("+TIMETASK")) {    //----------  +TIMETASK
                    mHandler.sendMessage(mHandler.obtainMessage(10, mRecvMessageHash));
                } else if (recvMessage[0].equals("+TIMESHUT")) {    //----------  +TIMESHUT
                    mHandler.sendMessage(mHandler.obtainMessage(9, mRecvMessageHash));
                } else if (recvMessage[0].equals("+PWD")) //----------  +PWD
                {
                    mHandler.sendMessage(mHandler.obtainMessage(12, mRecvMessageHash));
                } else if (recvMessage[0].equals("+CMPPWD"))    //----------  +CMPPWD
                {
                    mHandler.sendMessage(mHandler.obtainMessage(13, mRecvMessageHash));
                } else if (recvMessage[0].equals("+EDITPWD"))    //----------  +EDITPWD
                {
                    mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
                } else if (recvMessage[0].equals("+TIME"))    //----------  +TIME
                {
                    mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----" + recvMessage[1] + "---mApplicationUtil.isDevSendOrder()---" + mApplicationUtil.isDevSendOrder());
                    // Only +TIME:OK while a command is outstanding reaches code 26, and the flag
                    // is cleared first.
                    if (recvMessage[1].equals("OK") && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        mHandler.sendMessage(mHandler.obtainMessage(26, mRecvMessageHash));
                    }
                } else if (recvMessage[0].equals("+V")) {
                    mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
                } else if (recvMessage[0].equals("+RSSI")) {
                    mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
                } else if (recvMessage[0].equals("+AUTODFT")) {
                    mHandler.sendMessage(mHandler.obtainMessage(157, mRecvMessageHash));
                }
            } else if (temps[0].equals("TIMEZONE:")) {//---------判断TIMEZONE:	UTC+12:00	MAC
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", temps[2]);
                mRecvMessageHash.put("hash_dev_message", temps[1]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            } else {
                // Any other three-piece message clears the send flag.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else if (temps.length == 4) {

            // LINK means the shown device answered: its fourth piece is the state, applied both to
            // the shared list entry at the shared position and to the switch image, and any
            // pending reset or mode change is cancelled.
            if (temps[0].equals("LINK")) { //----------- 当前链接的wifi就是当前的设备
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    String devMac = temps[1].trim();
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(devMac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + devMac + "接收到link了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(temps[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + temps[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(temps[3]);
                        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_open);
                        } else {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_close);
                        }
                    }
                }
            } else if (temps[0].equals("NOLINK")) //----------- 当前的MAC地址的wifi断链
            {
                // A four-piece NOLINK does the same, only while a command is outstanding and for
                // the shown device's MAC, then shows the offline toast.
                String devMac = temps[1].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.setIsDevSendOrder(false);
                    if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(devMac)) {
                        isDFT = false;
                        isChangeAPSTA = false;
                        mApplicationUtil.showLog(TAG, 1, "有相同的" + devMac + "接收到nolink了");
                        mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum(temps[3]));
                        mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + temps[3] + "==");
                        mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(temps[3]);
                        if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_open);
                        } else {
                            one_dev_state_switcher.setImageResource(R.mipmap.socket_control_close);
                        }
                        mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                    }
                }
            } else if (temps[0].equals("TIMEZONEALL:")) //---------判断TIMEZONEALL:	UTC+12:00	MAC
            {
                mRecvMessageHash = new HashMap<String, Object>();
                mRecvMessageHash.put("hash_dev_mac", temps[2]);
                // TIMEZONEALL joins zone and mode with a space, so "UTC+12:00" and "1" become
                // "UTC+12:00 1", which case 150 splits again.
                mRecvMessageHash.put("hash_dev_message", temps[1] + " " + temps[3]);
                mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
            }
        } else if (temps.length != 2) {
            mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111==" + message);
            // A NOLINK arriving with a piece count other than 2, 3 or 4 marks the shown device
            // offline without checking any MAC; the STATE_OFFLINE name goes through
            // getStateFromNum, and any result other than STATE_ON shows the closed image.
            if (temps[0].equals("NOLINK")) {
                mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222==" + message);
                String devMac = temps[0].trim();
                if (mApplicationUtil.isDevSendOrder()) {
                    mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333==" + message);
                    mApplicationUtil.setIsDevSendOrder(false);
                    isDFT = false;
                    isChangeAPSTA = false;
                    mApplicationUtil.showLog(TAG, 1, "有相同的" + devMac + "接收到nolink了");
                    mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState(mApplicationUtil.getStateFromNum("STATE_OFFLINE"));
                    mApplicationUtil.showLog(TAG, 1, "外网LINK获得的状态信息=" + temps[0] + "==");
                    mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
                    if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
                        one_dev_state_switcher.setImageResource(R.mipmap.socket_control_open);
                    } else {
                        one_dev_state_switcher.setImageResource(R.mipmap.socket_control_close);
                    }
                    mApplicationUtil.showToast(getString(R.string.main_dev_offline));
                }
            } else {
                // Other messages with such piece counts only clear the send flag.
                mApplicationUtil.setIsDevSendOrder(false);
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
            }
        }
    }

    // 注册广播类接受模块发送过来的消息  以及处理相关的信息
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread; an absent or empty ServiceRecvData extra is ignored, and
            // everything else goes to handlerRecvData.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String recvMessage = intent.getStringExtra("ServiceRecvData");
                if (recvMessage != null && !recvMessage.equals("")) {
                    handlerRecvData(recvMessage);
                }
            }
        }
    }

    ///渐变图片加载
    private class OnFactorylmpl implements ViewSwitcher.ViewFactory {
        @Override
        public View makeView() {
            // Called by the switcher for each of its two child views: a wrap-content image,
            // stretched to fit, over the blank background.
            ImageView imageView = new ImageView(OneDevControlActivity.this);
            imageView.setBackgroundResource(R.mipmap.none_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return imageView;
        }
    }


    /**
     * 在停止时候，注销广播
     */
    @Override
    protected void onStop() {
        // Pairs with the registration in onResume; the field is nulled so the next onResume
        // registers again, and an exception from unregistering is caught and dropped.
        super.onStop();
        //---------注销广播
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示圆形进度条
     */
    private void showProgressDialog() {
        // The custom layout is set after show, and the user cannot cancel the dialog;
        // cancleProgressDialogFourMin closes it after 4000 ms.
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.progress_dialog);
        mProgressDialog.setCancelable(false);
        //---------启动一个定时器，用来销毁进度条的
        cancleProgressDialogFourMin();
    }


    // 启动一个定时器，用来销毁进度条的

    private void cancleProgressDialogFourMin() {
        // Each call starts a new Timer whose task runs once, 4000 ms later, on the timer's own
        // thread.
        Timer mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                cancleProgressDialog();
            }
        };
        mTimer.schedule(mTimerTask, 4000);
    }

    /**
     * 取消进度条的提示
     */
    private void cancleProgressDialog() {
        // Does nothing unless the dialog exists and is showing.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
        }
    }

    //////////////以下为对话框用的///////////////
    //--------设备密码错误对话框 input_socket
    private void devPwdErrDialog(final String socket_mac, String message, String title) {
        // Clears the send flag, then asks for the password; "exit" means cancel. Otherwise the
        // first shared-list device whose real MAC equals socket_mac gets AT+CMPPWD with the typed
        // text, and the new password is stored on that entry, on the shown device and in the
        // database before the check result arrives in case 13; if no MAC matches, nothing is sent
        // or saved.
        mApplicationUtil.setIsDevSendOrder(false);
        new EditTextPwdDialog.Builder(this, title, message, "PWD_ERR",
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(String string) {
                        if (string != null) {
                            if (!string.equals("exit")) {    //-----为点击取消键对其不作为
                                int index = -1;
                                for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {

                                    if (socket_mac.equals(
                                            mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index != -1) {
                                    mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(index), "AT+CMPPWD=" + string);
                                    //---------将该设备的密码修改好
                                    mApplicationUtil.getDevInfoList().get(index).setDevPasswd(string);
                                    mDevInfo.setDevPasswd(string);
                                    mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(index).getDevMAC(), string);
                                }
                            }
                        }
                    }
                }).create().show();
    }

    //////////////////////添加PopuWindow///////////////
    private void showPopUpWindow(boolean isHasNewInfo) {
        //----------异步加载
        android.os.Message message = new android.os.Message();
        // The badge state goes through titleHandler as code 164. The popup itself is rebuilt on
        // every call, replacing the previous one, which is why onCreate calls this once before the
        // menu button can be tapped.
        message.obj = isHasNewInfo;
        message.what = 164;
        titleHandler.sendMessage(message);

        View popupwindow_Layout = getLayoutInflater().inflate(R.layout.control_title_menu_list, null);
        popupWindow = new PopupWindow(popupwindow_Layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
        // Outside touch and focus, together with the background drawable, let a tap outside the
        // popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ListView menuListView = (ListView) popupwindow_Layout.findViewById(R.id.title_menu_list);

        // The row order fixes the click positions handled below: 0 reset, 1 firmware, 2 password,
        // 3 time zone, 4 smart reset. Only the firmware row carries the new-info flag.
        ArrayList<HashMap<String, Object>> menuImteList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> menuMap_1 = new HashMap<String, Object>();
        menuMap_1.put("menu_icon", R.mipmap.reset_icon);
        menuMap_1.put("menu_text", getString(R.string.popwindow_reset));
        menuMap_1.put("menu_new_info", false);

        HashMap<String, Object> menuMap_2 = new HashMap<String, Object>();
        menuMap_2.put("menu_icon", R.mipmap.firmware_icon);
        menuMap_2.put("menu_text", getString(R.string.update_firm_ware));
        menuMap_2.put("menu_new_info", isHasNewInfo);

        HashMap<String, Object> menuMap_3 = new HashMap<String, Object>();
        menuMap_3.put("menu_icon", R.mipmap.pwd_icon);
        menuMap_3.put("menu_text", getString(R.string.pwd_update_title));
        menuMap_3.put("menu_new_info", false);

        HashMap<String, Object> menuMap_4 = new HashMap<String, Object>();
        menuMap_4.put("menu_icon", R.mipmap.timezone_icon);
        menuMap_4.put("menu_text", getString(R.string.zone_revise_title));
        menuMap_4.put("menu_new_info", false);

        HashMap<String, Object> menuMap_5 = new HashMap<String, Object>();
        menuMap_5.put("menu_icon", R.mipmap.smart_reset_icon);
        menuMap_5.put("menu_text", getString(R.string.smart_reset_txt));
        menuMap_5.put("menu_new_info", false);
        menuImteList.add(menuMap_1);
        menuImteList.add(menuMap_2);
        menuImteList.add(menuMap_3);
        menuImteList.add(menuMap_4);
        menuImteList.add(menuMap_5);

        menuListView.setAdapter(new TitleMenuListAdapter(this, menuImteList));
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reset and password open dialogs; firmware, time zone and smart reset send
                // queries whose replies (codes 28, 150 and 157) open the next screen.
                switch (position) {
                    case 0://-----------重启
                        reSet();
                        popupWindow.dismiss();
                        break;
                    case 1://-----------固件升级
                        isInsertIntoFireware = true;
                        mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+V");
                        popupWindow.dismiss();
                        break;
                    case 2://-----------修改密码
                        popupWindow.dismiss();
                        updateDevPwdDialog(getString(R.string.pwd_update_message), getString(R.string.pwd_update_title));
                        break;
                    case 3:    //-----------时区的设置
                        // The time zone request names the shown device's real MAC and asks for
                        // TIMEZONEALL, which is answered in the four-piece format handled in
                        // handlerRecvData.
                        String recvMAc = "REQUEST " + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " TIMEZONEALL";
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, recvMAc);
                        popupWindow.dismiss();
                        break;
                    case 4://-----------查询智能重置(AUTODFT)的状态
                        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+AUTODFT=1?");
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //--------修改设备密码对话框
    private void updateDevPwdDialog(String message, String title) {
        // The typed password is sent as AT+EDITPWD only when the device type equals the one type
        // literal checked here; other types and "exit" send nothing. The +EDITPWD result is
        // handled by case 11.
        new EditTextPwdDialog.Builder(this, title, message, "PWD_UPDATE",
                new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(String string) {
                        if (string != null) {
                            if (!string.equals("exit")) {    //-----为点击取消键对其不作为
                                if (mDevInfo.DEV_TYPE.equals("HF-W02")) {
                                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+EDITPWD=" + string);
                                }
                            }
                        }
                    }
                }).create().show();
    }
}
