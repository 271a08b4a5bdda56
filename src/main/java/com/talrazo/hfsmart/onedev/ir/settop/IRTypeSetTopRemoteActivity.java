/*
 * Shows a set-top-box infrared remote. A tap looks up the stored IR code for a key name and sends
 * it to the current device as an AT command; a long press sends an IRGET command so the device can
 * learn that key. Device replies arrive as broadcasts and are parsed by handlerRecvData into
 * mRecvMessageHash. It then posts a message code to mHandler, which runs on the UI thread and
 * updates the send indicator, shows password dialogs or stores learned codes. onResume reloads the
 * device and its codes and registers the receiver; onStop unregisters it.
 */
package com.talrazo.hfsmart.onedev.ir.settop;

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
import android.view.ViewConfiguration;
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
 * Only the non-arrow keys use this class as their long-click listener. The four arrow keys instead
 * time the gap between touch down and touch up in OnBtnTouchDownListener.
 */
public class IRTypeSetTopRemoteActivity extends Activity implements View.OnLongClickListener {


    /**
     * Prefix passed to mApplicationUtil.showLog for every log line in this screen.
     */
    private String TAG = "ir-dbg-IRTypeAcRemote-";
    private Button title_back;
    private Button title_menu;
    private Button ir_stb_btn_up;
    private Button ir_stb_btn_left;
    private Button ir_stb_btn_right;
    private Button ir_stb_btn_down;
    private Button ir_stb_power;
    private Button ir_stb_mute;
    private Button ir_stb_back;
    private Button ir_stb_menu;

    private Button ir_stb_num1;
    private Button ir_stb_num2;
    private Button ir_stb_num3;
    private Button ir_stb_num4;
    private Button ir_stb_num5;
    private Button ir_stb_num6;
    private Button ir_stb_num7;
    private Button ir_stb_num8;
    private Button ir_stb_num9;
    private Button ir_stb_num0;

    private Button ir_stb_btn_ok;

    private TextView title_txt;
    /**
     * Null means no receiver is registered; registerBroadcastReceiver and onStop both test and
     * reset this field.
     */
    private RecvDataBroadCast mReceiver = null;
    private IntentFilter mFilter;
    /**
     * Holds only the latest parsed reply, under hash_dev_mac, hash_dev_message and
     * hash_dev_bytes_message. Each broadcast overwrites it before posting to mHandler, and the
     * handler reads whatever it holds when the message runs.
     */
    private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
    private ApplicationUtil mApplicationUtil;//app公共类
    private DevInfo mDevInfo;
    private SharedPreferences mSetting;

    /**
     * Each arrow's pressed and normal images go on these surrounding layouts, not on the arrow
     * buttons.
     */
    private RelativeLayout ir_stb_btn_up_layout;//上
    private RelativeLayout ir_stb_btn_down_layout;//下
    private RelativeLayout ir_stb_btn_left_layout;//左
    private RelativeLayout ir_stb_btn_right_layout;//右

    // 各种声音和震动
    private boolean isShakeTrue;
    private boolean isVoiceTrue;
    /**
     * Sound ID returned by sp.load; both fields are static, so every instance shares one pool, and
     * each onCreate loads the sound again and replaces the ID.
     */
    private static int music;
    /**
     * A pool of up to 10 simultaneous streams on the system audio stream.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    /**
     * Key name being learned; learnIrOrderLongClick sets it, and handler cases 0X94 and 0XA5 read
     * it to decide which button receives the new code.
     */
    private String learn_btn_info;
    private boolean isUpdateAuto;
    /**
     * Learning dialog and its 10-second auto-close timer; showGetLearnDialog replaces both each
     * time it runs.
     */
    private Dialog get_code_dialog;
    /**
     * The two named message codes for mHandler; the reply codes 0X8E, 0X8F, 0X93, 0X94 and 0XA5
     * are written as literals in handlerRecvData and the handler.
     */
    private static final int SHOW_GET_LEARN_DIALOG = 0X001;
    private static final int SEND_ORDER_STATE_MESSAGE = 0X002;//显示指令状态的图片
    private Timer get_code_timer;
    private boolean isSendOrderLong = true;
    private Timer sendOrderLongTimer = null;
    /**
     * ID of the arrow released after a long press; sendEmptyMessage carries no payload, so the
     * handler reads the ID from this field.
     */
    private int longViewId = 0;

    /**
     * Timer that turns the send indicator back to gray 2.5 seconds after a send.
     */
    private Timer sendOrderStateTimer = null;//发送指令图片的颜色的转变
    private DevcodeDb mDevcodeDb;// 设备数据库
    private IRCodeDb mIrCodeDb;
    private IRRemoteControlInfo mRemoteControlInfo;
    private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
    /**
     * Device-type prefix used to match reply commands; it stays empty until getRemoteBtnInfo runs
     * in onResume.
     */
    private String orderHead = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitle must run here because getRemoteBtnInfo in onResume writes to title_txt, and
        // sendOrderStateImg recolors title_menu.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_settop_box_view);
        initUtils();
        initView();
        initTitle();
        getSetUpAllStore();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device and its button codes are reloaded on every resume, so codes changed elsewhere
        // are in use when the screen returns; the receiver registered here is removed in onStop.
        getRemoteBtnInfo();
        registerBroadcastReceiver();
    }

    private void initUtils() {
        // The application object is cast to ApplicationUtil. This activity is added to its list
        // here and removed in onDestroy.
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.getActivityList().add(this);
        mIrCodeDb = new IRCodeDb(this);
        mDevcodeDb = new DevcodeDb(IRTypeSetTopRemoteActivity.this);

        // 各种声音
        music = sp.load(this, R.raw.switch_sound, 1); // 把你的音频文件装载放到SoundPool对象中，返回一个int型的ID

        mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);

        // Only this one action is accepted, and onReceive checks it again.
        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
    }

    private void initTitle() {
        title_back = (Button) findViewById(R.id.title_back);
        title_menu = (Button) findViewById(R.id.title_menu);
        title_txt = (TextView) findViewById(R.id.title_label);
        title_back.setOnClickListener(new OnBtnClickedListener());
        // title_menu acts as a send-state light: it starts blank, turns red on a send, and goes
        // gray on a reply or after 2.5 seconds.
        title_menu.setBackgroundResource(R.mipmap.none_bg);
    }

    private void initView() {
        ir_stb_btn_up = (Button) findViewById(R.id.ir_stb_btn_up);
        ir_stb_btn_left = (Button) findViewById(R.id.ir_stb_btn_left);
        ir_stb_btn_right = (Button) findViewById(R.id.ir_stb_btn_right);
        ir_stb_btn_down = (Button) findViewById(R.id.ir_stb_btn_down);
        ir_stb_btn_ok = (Button) findViewById(R.id.ir_stb_btn_ok);

        // Arrow keys get touch listeners instead of click listeners, so their code is sent as soon
        // as the finger goes down.
        ir_stb_btn_up.setOnTouchListener(new OnBtnTouchDownListener());
        ir_stb_btn_down.setOnTouchListener(new OnBtnTouchDownListener());
        ir_stb_btn_left.setOnTouchListener(new OnBtnTouchDownListener());
        ir_stb_btn_right.setOnTouchListener(new OnBtnTouchDownListener());

        ir_stb_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_stb_btn_up_layout);
        ir_stb_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_stb_btn_down_layout);
        ir_stb_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_stb_btn_left_layout);
        ir_stb_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_stb_btn_right_layout);

        ir_stb_power = (Button) findViewById(R.id.ir_stb_power);
        ir_stb_mute = (Button) findViewById(R.id.ir_stb_mute);
        ir_stb_back = (Button) findViewById(R.id.ir_stb_back);
        ir_stb_menu = (Button) findViewById(R.id.ir_stb_menu);

        ir_stb_num1 = (Button) findViewById(R.id.ir_stb_num1);
        ir_stb_num2 = (Button) findViewById(R.id.ir_stb_num2);
        ir_stb_num3 = (Button) findViewById(R.id.ir_stb_num3);
        ir_stb_num4 = (Button) findViewById(R.id.ir_stb_num4);
        ir_stb_num5 = (Button) findViewById(R.id.ir_stb_num5);
        ir_stb_num6 = (Button) findViewById(R.id.ir_stb_num6);
        ir_stb_num7 = (Button) findViewById(R.id.ir_stb_num7);
        ir_stb_num8 = (Button) findViewById(R.id.ir_stb_num8);
        ir_stb_num9 = (Button) findViewById(R.id.ir_stb_num9);
        ir_stb_num0 = (Button) findViewById(R.id.ir_stb_num0);


        // The other keys send on click and start learning on long click through this activity's
        // onLongClick.
        ir_stb_menu.setOnClickListener(new OnBtnClickedListener());
        ir_stb_btn_ok.setOnClickListener(new OnBtnClickedListener());
        ir_stb_power.setOnClickListener(new OnBtnClickedListener());
        ir_stb_mute.setOnClickListener(new OnBtnClickedListener());
        ir_stb_back.setOnClickListener(new OnBtnClickedListener());

        ir_stb_num1.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num2.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num3.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num4.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num5.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num6.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num7.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num8.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num9.setOnClickListener(new OnBtnClickedListener());
        ir_stb_num0.setOnClickListener(new OnBtnClickedListener());

        // onLongClick returns true, so a long press on these keys does not also fire onClick and
        // send a code.
        ir_stb_menu.setOnLongClickListener(this);
        ir_stb_btn_ok.setOnLongClickListener(this);
        ir_stb_power.setOnLongClickListener(this);
        ir_stb_mute.setOnLongClickListener(this);
        ir_stb_back.setOnLongClickListener(this);
        ir_stb_num1.setOnLongClickListener(this);
        ir_stb_num2.setOnLongClickListener(this);
        ir_stb_num3.setOnLongClickListener(this);
        ir_stb_num4.setOnLongClickListener(this);
        ir_stb_num5.setOnLongClickListener(this);
        ir_stb_num6.setOnLongClickListener(this);
        ir_stb_num7.setOnLongClickListener(this);
        ir_stb_num8.setOnLongClickListener(this);
        ir_stb_num9.setOnLongClickListener(this);
        ir_stb_num0.setOnLongClickListener(this);

    }


    /**
     * Any pending timer is cancelled first, so each send restarts the 2.5-second window. For
     * example, sends at 0 s and 1.0 s leave the light red until 3.5 s, not 2.5 s.
     */
    private void sendOrderStateImg() {
        if (sendOrderStateTimer != null) {
            sendOrderStateTimer.cancel();
            sendOrderStateTimer = null;
        }

        title_menu.setBackgroundResource(R.drawable.circle_red);
        if (sendOrderStateTimer == null) {
            sendOrderStateTimer = new Timer();
            sendOrderStateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's own thread, so it posts SEND_ORDER_STATE_MESSAGE
                    // to mHandler instead of touching the view. Nulling the field lets the next
                    // sendOrderStateImg create a new timer.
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
     * 获取mSetting保存的所有信息
     */
    private void getSetUpAllStore() {
        // mSetting is normally set in initUtils; this re-reads it if needed. All three options
        // default to true, and POWER_IN_APP is written with commit, which saves synchronously.
        if (mSetting == null) {
            mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
        }
        isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
        isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
        isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
        mSetting.edit().putBoolean("POWER_IN_APP", true).commit();//这个用来标记这个页面在app中
    }


    private void getRemoteBtnInfo() {
        // The device is chosen by the app-wide list position, and its button codes are loaded by
        // the remote's IR_ID. The empty list created just before is replaced by the database
        // result.
        mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
        orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
        mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
        mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
        title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
        mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
    }
    //处理抬起时显示的图片
    private void setBtnEventUpView(int id) {
        switch (id) {
            case R.id.ir_stb_btn_up://上
                ir_stb_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;

            case R.id.ir_stb_btn_down://下
                ir_stb_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;

            case R.id.ir_stb_btn_left://左
                ir_stb_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;

            case R.id.ir_stb_btn_right://右
                ir_stb_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;

            default:
                break;
        }
    }

    //处理点下时显示的图片和发送指令 sendIrOrder();
    private void setBtnEventDownView(int id) {
        switch (id) {
            case R.id.ir_stb_btn_up://上
                ir_stb_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
                sendIrOrder("IR_KEY_CURSOR_UP");
                break;

            case R.id.ir_stb_btn_down://下
                ir_stb_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
                sendIrOrder("IR_KEY_CURSOR_DOWN");
                break;

            case R.id.ir_stb_btn_left://左
                ir_stb_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
                sendIrOrder("IR_KEY_CURSOR_LEFT");
                break;

            case R.id.ir_stb_btn_right://右
                ir_stb_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
                sendIrOrder("IR_KEY_CURSOR_RIGHT");
                break;

            default:
                break;
        }
    }
    //处理长按抬起时显示的图片
    private void setBtnEventUpView_Long(int id) {
        switch (id) {
            case R.id.ir_stb_btn_up://上
                ir_stb_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_UP");
                break;

            case R.id.ir_stb_btn_down://下
                ir_stb_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
                break;

            case R.id.ir_stb_btn_left://左
                ir_stb_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
                break;

            case R.id.ir_stb_btn_right://右
                ir_stb_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
                break;

            default:
                break;
        }
    }

    /**
     * Used on release after a short press: only the image is restored, because the code was
     * already sent on touch down.
     */
    private void setBtnEventUpViewSend(int id) {
        switch (id) {
            case R.id.ir_stb_btn_up://上
                ir_stb_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
                break;

            case R.id.ir_stb_btn_down://下
                ir_stb_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
                break;

            case R.id.ir_stb_btn_left://左
                ir_stb_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
                break;

            case R.id.ir_stb_btn_right://右
                ir_stb_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
                break;

            default:
                break;
        }
    }

    //按钮点击的监听
    class OnBtnClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            btnVoiceOrShake();
            switch (view.getId()) {
                case R.id.title_back:
                    Intent mIntent_1 = new Intent(IRTypeSetTopRemoteActivity.this, IRRemoteControlsListActivity.class);
                    // CLEAR_TOP reuses an existing list screen in the task, and finish closes this
                    // one; the back key in onKeyDown does the same.
                    mIntent_1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent_1);
                    finish();
                    break;
                case R.id.ir_stb_menu:
                    sendIrOrder("IR_KEY_MENU");
                    break;
                case R.id.ir_stb_btn_ok:
                    sendIrOrder("IR_KEY_OK");
                    break;
                case R.id.ir_stb_power:
                    sendIrOrder("IR_KEY_POWER_TOGGLE");
                    break;
                case R.id.ir_stb_mute:
                    sendIrOrder("IR_KEY_MUTING");
                    break;
                case R.id.ir_stb_back:
                    sendIrOrder("IR_KEY_RETURN");
                    break;
                case R.id.ir_stb_num1:
                    sendIrOrder("IR_KEY_DIG_1");
                    break;
                case R.id.ir_stb_num2:
                    sendIrOrder("IR_KEY_DIG_2");
                    break;
                case R.id.ir_stb_num3:
                    sendIrOrder("IR_KEY_DIG_3");
                    break;
                case R.id.ir_stb_num4:
                    sendIrOrder("IR_KEY_DIG_4");
                    break;
                case R.id.ir_stb_num5:
                    sendIrOrder("IR_KEY_DIG_5");
                    break;
                case R.id.ir_stb_num6:
                    sendIrOrder("IR_KEY_DIG_6");
                    break;
                case R.id.ir_stb_num7:
                    sendIrOrder("IR_KEY_DIG_7");
                    break;
                case R.id.ir_stb_num8:
                    sendIrOrder("IR_KEY_DIG_8");
                    break;
                case R.id.ir_stb_num9:
                    sendIrOrder("IR_KEY_DIG_9");
                    break;
                case R.id.ir_stb_num0:
                    sendIrOrder("IR_KEY_DIG_0");
                    break;
            }
        }
    }

    /**
     * A press counts as long when the time from down to up reaches the system long-press timeout.
     * For example, with a 500 ms timeout, a 700 ms press starts learning and a 200 ms press only
     * restores the image.
     */
    class OnBtnTouchDownListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btnVoiceOrShake();
                    int getId = view.getId();

                    // Stores the touch-down time that ACTION_UP compares against.
                    longTime = System.currentTimeMillis();//用于判定是长按还是短按
                    setBtnEventDownView(view.getId());
                    break;

                case MotionEvent.ACTION_CANCEL://取消事件
                    setBtnEventUpView(view.getId());
                    break;

                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - longTime >= ViewConfiguration.getLongPressTimeout()) {
                        longViewId = view.getId();
                        // The long-release work runs through mHandler, and longViewId carries the
                        // view ID to it.
                        mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
                    } else {
                        setBtnEventUpViewSend(view.getId());
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the Button still gets its normal
            // touch handling, such as the pressed state.
            return false;
        }
    }

    /**
     * 设置的返回键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent_1 = new Intent(IRTypeSetTopRemoteActivity.this, IRRemoteControlsListActivity.class);
            mIntent_1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent_1);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * isDevSendOrder is cleared first, so replies that arrive while the dialog is open are
     * ignored. A non-null password is sent as a CMPPWD command and saved both on mDevInfo and in
     * the database by MAC; its reply returns as handler case 0X8F. A null password does nothing.
     */
    private void devPwdErrDialog(final String macStr, String message, String title) {
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder customBuilder = new EditTextPwdDialog.Builder(IRTypeSetTopRemoteActivity.this, title, message,
                "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String pwd) {
                if (pwd != null) {
                    mApplicationUtil.showLog(TAG, 2, "mac----" + macStr + "--列表中的----" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + pwd);
                    mDevInfo.DEV_PASSWD = pwd;
                    mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, pwd);
                }
            }
        });
        customBuilder.create().show();
    }

    /**
     * 控制按键的震动或声音
     */
    private void btnVoiceOrShake() {
        // Vibrates for 35 ms. The sound plays at 0.15 volume on both channels, priority 0, no
        // loop, at normal rate.
        if (isShakeTrue) {
            VibratorUtil.Vibrate(IRTypeSetTopRemoteActivity.this, 35);
        }
        if (isVoiceTrue) {
            sp.play(music, 0.15F, 0.15F, 0, 0, 1);//这个是声音播放的代码
        }
    }

    /**
     * 广播调用相关代码
     **/
    private void registerBroadcastReceiver() {
        // The null check prevents a second registration when onResume runs again without a stop in
        // between.
        if (mReceiver == null) {
            mReceiver = new RecvDataBroadCast(IRTypeSetTopRemoteActivity.this);
            IRTypeSetTopRemoteActivity.this.registerReceiver(mReceiver, mFilter);
            mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
        }
    }

    /**
     * 自定义广播接受类
     */
    public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext;

        public RecvDataBroadCast(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty string extra is processed. The byte extra may be null and is passed
            // on as-is.
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
                mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
                String mrecvData = intent.getStringExtra("ServiceRecvData");//这个是普通的数据
                byte[] mBytesData = intent.getByteArrayExtra("ServiceRecvBytesData");//这个是字节数据
                if (mrecvData != null && !mrecvData.equals("")) {
                    handlerRecvData(mrecvData, mBytesData);
                }
            }
        }
    }

    // 把接收到的数据进行处理，判断是否是自己想接收的信息，不是就不处理
    private void handlerRecvData(String mrecvData, byte[] mBytesData) {
        // A reply is expected as three fields: "S", the device MAC and the message. The text
        // before the first colon in the message picks the handler code. For example, if orderHead
        // were "AB", "+ABIRS:1" yields "+ABIRS" and posts 0X93.
        String[] info = mApplicationUtil.getInfosFromRecvData(mrecvData);
        if (info.length == 3) {
            if (info[0].equals("S")) {//设备数据是S开头
                mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + mrecvData);
                mRecvMessageHash.put("hash_dev_mac", info[1]);
                mRecvMessageHash.put("hash_dev_message", info[2]);
                mRecvMessageHash.put("hash_dev_bytes_message", mBytesData);
                String[] msgs = info[2].split(":");
                // IRS maps to 0X93 (send ack), PWD to 0X8E, CMPPWD to 0X8F, IRGET to 0X94 (learned
                // bytes) and IRSTUDY to 0XA5. Any other command is stored but posts nothing.
                if (msgs[0].equals("+" + orderHead + "IRS")) {
                    mHandler.sendEmptyMessage(0X93);
                } else if (msgs[0].equals("+" + orderHead + "PWD")) {
                    mHandler.sendEmptyMessage(0X8E);
                } else if (msgs[0].equals("+" + orderHead + "CMPPWD")) {
                    mHandler.sendEmptyMessage(0X8F);
                }else if (msgs[0].equals("+" + orderHead + "IRGET")) {
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + msgs[0]);
                    mHandler.sendEmptyMessage(0X94);
                }else if (msgs[0].equals("+" + orderHead + "IRSTUDY")) {
                    mHandler.sendEmptyMessage(0XA5);
                }
            } else {
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
            }
        } else {
            // When there are more than three fields, the message itself contains spaces. The
            // stored message is everything after the second space: split(" ", 3) on "S mac
            // +ABIRGET:1 2" gives "+ABIRGET:1 2". Only IRGET and IRSTUDY are handled in this case,
            // and the command is still taken from info[2].
            if(info.length > 3 && info[0].equals("S")){
                mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
                mRecvMessageHash.put("hash_dev_mac", info[1]);

                // 取第二个空格之后的全部内容作为模块信息
                String recvDataModule = mrecvData.split(" ", 3)[2];
                mRecvMessageHash.put("hash_dev_message", recvDataModule);
                mRecvMessageHash.put("hash_dev_bytes_message", mBytesData);
                String[] msgs = info[2].split(":");
                if (msgs[0].equals("+" + orderHead + "IRGET")) {
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + msgs[0]);
                    mHandler.sendEmptyMessage(0X94);
                }else if (msgs[0].equals("+" + orderHead + "IRSTUDY")) {
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + msgs[0]);
                    mHandler.sendEmptyMessage(0XA5);
                }
            }
            mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
        }
    }

    /**
     * 红外指令发送函数
     *
     * @param order_key
     */
    private void sendIrOrder(String order_key) {
        // A null lookup means the key has no code yet and only shows a toast; the indicator turns
        // red only when a code exists. Send type 0 sends the code as a byte payload with "IRS="
        // plus the code type; other types append the code text after a comma.
        IRRemoteBtnInfo info = mApplicationUtil.getBtnInfo(order_key, mIrRemoteBtnInfos);


        if (info != null) {
            sendOrderStateImg();
            if (info.IR_BTN_SEND_TYPE == 0) {
                byte[] mIrCodes = mApplicationUtil.getBtnCodeBytes(order_key, mIrRemoteBtnInfos);
                mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + info.IR_BTN_CODE_TYPE, mIrCodes);
            } else {
                mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + info.IR_BTN_CODE_TYPE + "," + info.IR_BTN_CODE);
            }
        } else {
            mApplicationUtil.showLog(TAG, 1, "按键= " + order_key + " =没有对应的码");
            mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
        }
    }

    /**
     * Most cases act only when the reply's MAC matches the current device and isDevSendOrder is
     * set. They then clear the flag, so one command is answered by at most one reply.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String hashMac;
            String hashMessage;
            switch (msg.what) {
                case 0X8E://设备指令返回的密码设置

                    hashMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    hashMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (hashMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        title_menu.setBackgroundResource(R.drawable.circle_gray);
                        devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                    }
                    break;
                case 0X8F: //设备指令返回的密码是否正确
                    hashMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    hashMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (hashMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        title_menu.setBackgroundResource(R.drawable.circle_gray);
                        // The field after the first colon decides the outcome. For example,
                        // "+ABCMPPWD:2" gives "2", which is treated as a correct password; any
                        // value other than 1 or 2 reopens the password dialog.
                        if (hashMessage.split(":")[1].equals("1") || hashMessage.split(":")[1].equals("2")) {//密码正确
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        } else {//密码错误
                            devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
                        }
                    }
                    break;
                case 0X93: //发送红外指令后的回复是否成功
                    hashMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    hashMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (hashMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
                        mApplicationUtil.setIsDevSendOrder(false);
                        title_menu.setBackgroundResource(R.drawable.circle_gray);
                        mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + hashMessage);
                    }
                    break;
                case SEND_ORDER_STATE_MESSAGE://发送指令后按钮颜色的设置
                    title_menu.setBackgroundResource(R.drawable.circle_gray);
                    break;

                case 0X94: //红外 获学习结果
                    hashMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    hashMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    byte[] bytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
                    if (hashMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);
                            // getIRGetCode receives the learned bytes, the target key and the
                            // database, and its result replaces the in-memory button list.
                            mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(bytes, hashMessage, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
                            if (get_code_dialog.isShowing()) {
                                get_code_dialog.cancel();
                                get_code_timer.cancel();
                            }

                        }
                    }
                    break;
                case SHOW_GET_LEARN_DIALOG:
                    setBtnEventUpView_Long(longViewId);
                    break;
                // Unlike 0X94, this case closes the learning dialog whenever the MAC matches, even
                // if the flag was already cleared.
                case 0XA5: //红外 获学习结果
                    hashMac = mRecvMessageHash.get("hash_dev_mac").toString();
                    hashMessage = mRecvMessageHash.get("hash_dev_message").toString();
                    if (hashMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
                        if (mApplicationUtil.isDevSendOrder()) {
                            mApplicationUtil.setIsDevSendOrder(false);

                            mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(hashMessage, learn_btn_info, mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
                            mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
                        }
                        if(get_code_dialog != null && get_code_dialog.isShowing()) {
                            get_code_dialog.cancel();
                            get_code_timer.cancel();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * The dialog opens and the key name is recorded before IRGET=0 is sent, so the reply handler
     * knows which key the result belongs to. The command ends with CR LF.
     */
    private void learnIrOrderLongClick(String order_key) {
        showGetLearnDialog();
        learn_btn_info = order_key;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }

    /**
     * 显示正在学习dialog
     */
    private void showGetLearnDialog() {
        // setCancelable(false) leaves only three ways to close the dialog: the cancel button, the
        // 10-second timer, or a learning reply. The button and the timer also clear
        // isDevSendOrder, so a late reply is ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ir_wait_learn));//设置标题

        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.ir_learn_code_progress, null);
        ProgressBar pd_1 = (ProgressBar) view.findViewById(R.id.pb_update_progress);
        TextView progress_num = (TextView) view.findViewById(R.id.progress_num);
        progress_num.setText(getString(R.string.ir_learn_remind_info));
        builder.setView(view);

        builder.setNegativeButton(getString(R.string.ir_learn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        get_code_dialog.cancel();
                        get_code_timer.cancel();
                        mApplicationUtil.setIsDevSendOrder(false);
                    }
                });

        builder.setCancelable(false);
        get_code_dialog = builder.create();
        get_code_dialog.show();

        get_code_timer = new Timer();
        // The timer gives the device 10000 ms to report a learned code; after that the dialog
        // closes on its own.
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

    @Override
    protected void onStop() {
        super.onStop();
        // Any unregister exception is swallowed. Nulling mReceiver lets the next onResume register
        // again.
        if (mReceiver != null) {
            try {
                IRTypeSetTopRemoteActivity.this.unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in initUtils.
        mApplicationUtil.getActivityList().remove(this);
    }

    /**
     * Touch-down time in milliseconds, written on ACTION_DOWN and compared on ACTION_UP.
     */
    private long longTime = 0;

    //是判定长按事件  longClick
    @Override
    public boolean onLongClick(View v) {
        int longId = v.getId();
        switch (longId) {
            case R.id.ir_stb_btn_ok:
                learnIrOrderLongClick("IR_KEY_OK");
                break;
            case R.id.ir_stb_menu:
                learnIrOrderLongClick("IR_KEY_MENU");
                break;
            case R.id.ir_stb_power:
                learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
                break;
            case R.id.ir_stb_mute:
                learnIrOrderLongClick("IR_KEY_MUTING");
                break;
            case R.id.ir_stb_back:
                learnIrOrderLongClick("IR_KEY_RETURN");
                break;
            case R.id.ir_stb_num1:
                learnIrOrderLongClick("IR_KEY_DIG_1");
                break;
            case R.id.ir_stb_num2:
                learnIrOrderLongClick("IR_KEY_DIG_2");
                break;
            case R.id.ir_stb_num3:
                learnIrOrderLongClick("IR_KEY_DIG_3");
                break;
            case R.id.ir_stb_num4:
                learnIrOrderLongClick("IR_KEY_DIG_4");
                break;
            case R.id.ir_stb_num5:
                learnIrOrderLongClick("IR_KEY_DIG_5");
                break;
            case R.id.ir_stb_num6:
                learnIrOrderLongClick("IR_KEY_DIG_6");
                break;
            case R.id.ir_stb_num7:
                learnIrOrderLongClick("IR_KEY_DIG_7");
                break;
            case R.id.ir_stb_num8:
                learnIrOrderLongClick("IR_KEY_DIG_8");
                break;
            case R.id.ir_stb_num9:
                learnIrOrderLongClick("IR_KEY_DIG_9");
                break;
            case R.id.ir_stb_num0:
                learnIrOrderLongClick("IR_KEY_DIG_0");
                break;

        }
        return true;
    }
}
