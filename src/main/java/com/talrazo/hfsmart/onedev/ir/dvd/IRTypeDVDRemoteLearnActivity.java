/*
 * Lets the user build a custom DVD remote by learning infrared codes key by key through a
 * networked module. onCreate inserts a fresh remote record and publishes it through the shared
 * ApplicationUtil. onResume reloads that remote's button list and registers a receiver for module
 * replies. Tapping a key sends its stored code with an IRS command; if no code is stored, it opens
 * a waiting dialog and sends IRGET. A long press relearns the key. Replies arrive as broadcasts,
 * are parsed into mRecvMessageHash and dispatched by number to mHandler, which checks the device
 * MAC and the shared send-pending flag before saving codes or closing the dialog.
 */
package com.talrazo.hfsmart.onedev.ir.dvd;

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

public class IRTypeDVDRemoteLearnActivity extends Activity {

	/**
	 * Log tag passed to every showLog call in this activity.
	 */
	private String TAG = "zcm-zph-IRTypeAcRemote-";

	private ApplicationUtil mApplicationUtil;
	private Button title_back, title_menu;
	private TextView title_txt;

	/**
	 * Static, so one pool is shared by all instances of this screen; it allows up to ten
	 * simultaneous streams on the system audio stream. music holds the sound ID from the latest
	 * load in initUtils.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;
	private SharedPreferences mSetting;
	/**
	 * Switches read from preferences in getSetUpAllStore; isShakeTrue and isVoiceTrue decide which
	 * feedback btnVoiceOrShake gives.
	 */
	private boolean isShakeTrue;
	private boolean isVoiceTrue;
	private boolean isUpdateAuto;

	private Button ir_dvd_takeout, ir_dvd_mute, ir_dvd_Power,
			ir_dvd_back,
			ir_dvd_num1, ir_dvd_num2, ir_dvd_num3, ir_dvd_num4, ir_dvd_num5,
			ir_dvd_num6, ir_dvd_num7, ir_dvd_num8, ir_dvd_num9, ir_dvd_num0,
			ir_dvd_vol_up, ir_dvd_vol_down, ir_dvd_ch_up, ir_dvd_ch_down,
			ir_dvd_btn_up,ir_dvd_btn_down,ir_dvd_btn_left,ir_dvd_btn_right,
			ir_dvd_btn_ok,ir_dvd_btn_play,ir_dvd_btn_pause,ir_dvd_btn_menu,
			ir_dvd_btn_play_pause,ir_dvd_btn_stop,ir_dvd_btn_home;
	/**
	 * Matches only the action that carries module replies; built once in initUtils and reused each
	 * time the receiver is registered.
	 */
	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Hand-off between handlerRecvData and mHandler: holds the MAC, text and raw bytes of the last
	 * parsed module reply, which the handler case selected by the reply's prefix reads back.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private static final int SHOW_GET_LEARN_DIALOG = 1;
	private static final int SEND_ORDER_STATE_MESSAGE = 2;
	/**
	 * Press start time of an arrow key in milliseconds, compared by the 10 ms polling timer to
	 * detect a 1000 ms hold.
	 */
	private long longTime = 0;
	/**
	 * Tells ACTION_UP whether the long-press path already ran: the polling timer sets it false on
	 * each tick before the threshold and true once learning has been triggered.
	 */
	private boolean isSendOrderLong = true;
	private Timer sendOrderLongTimer = null;
	/**
	 * Arrow view ID captured for the SHOW_GET_LEARN_DIALOG message, because sendEmptyMessage
	 * carries no payload.
	 */
	private int longViewId = 0;
	/**
	 * The learning wait dialog and, below, its 10 s timeout; both are replaced on each
	 * showGetLearnDialog call and closed by the timeout, the cancel button or a learning reply.
	 */
	private Dialog get_code_dialog;
	private Timer get_code_timer;
	private Timer sendOrderStateTimer = null;
	/**
	 * Command prefix for the current device type, set in getRemoteBtnInfo; replies are matched
	 * against "+" + orderHead + command name.
	 */
	private String orderHead = "";
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	private IRRemoteControlInfo mRemoteControlInfo;
	private String ir_id;
	private String type_id;
	private IRCodeDb mIrCodeDb;
	private DevcodeDb mDevcodeDb;
	private DevInfo mDevInfo;
	/**
	 * Key name waiting for a learned code; it is set before IRGET is sent so the 148 or 165
	 * handler case stores the code under the right key.
	 */
	private String learn_btn_info;
	private RelativeLayout ir_dvd_btn_forward_layout,ir_dvd_btn_reverse_layout,
			ir_dvd_btn_previous_layout,ir_dvd_btn_next_layout;
	private RelativeLayout ir_dvd_btn_up_layout, ir_dvd_btn_left_layout,
			ir_dvd_btn_right_layout, ir_dvd_btn_down_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUtils must run first because the later steps use mApplicationUtil and the databases.
		// initTitle and initInfo must also finish before the first onResume, which writes the
		// title text and reads the remote that initInfo publishes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_dvd_view);

		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
		initInfo();
	}
	private void initTitle(){
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_txt = (TextView) findViewById(R.id.title_label);

		// The title back button shares the key click listener and is routed to its title_back
		// case.
		title_back.setOnClickListener(new IRTypeDVDRemoteLearnActivity.OnBtnClickedListener());
		// The menu button shows no icon here; it later serves as the send indicator that
		// sendOrderStateImg turns red and SEND_ORDER_STATE_MESSAGE turns gray.
		title_menu.setBackgroundResource(R.mipmap.none_bg);
	}

	private void initInfo() {

		// Every visit creates a new remote record under the current IR type, with empty brand and
		// model and the ir_dvd_learn_remote_txt name.
		mRemoteControlInfo = new IRRemoteControlInfo();
		type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
		mRemoteControlInfo.IR_TYPE_ID = type_id;
		mRemoteControlInfo.IR_BRAND_ID = "";
		mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
		mRemoteControlInfo.IR_REMOTE_MODEL = "";
		mRemoteControlInfo.IR_REMOTE_NAME = getString(R.string.ir_dvd_learn_remote_txt);

		// A non-zero insert result counts as success, and the new remote's ID is then taken from
		// the last entry of the full remote list. On a zero result ir_id stays null and the record
		// published below carries a null IR_ID.
		long result = mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo);
		if (result != 0) {
			ArrayList<IRRemoteControlInfo> irmotecontrolinfolist = mIrCodeDb
					.searchAllIRRemoteInfo();
			if (irmotecontrolinfolist != null && irmotecontrolinfolist.size() != 0) {
				ir_id = irmotecontrolinfolist
						.get(irmotecontrolinfolist.size() - 1).IR_ID;
			}
		}
		mRemoteControlInfo.IR_ID = ir_id;
		// Published so getRemoteBtnInfo, run from onResume, reads this remote back.
		mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the button list on each resume, then re-registers the receiver because onStop
		// unregisters it.
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}

	private void initUtils() {
		mApplicationUtil = (ApplicationUtil) getApplication();
		// Registered in the application's activity list; onDestroy removes it again.
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);

		// Each new instance reloads the click sound into the shared pool and overwrites the static
		// music ID.
		music = sp.load(this, R.raw.switch_sound, 1);

		mSetting = getSharedPreferences("hfstore", 0);

		// Only the module reply action is listened for; see RecvDataBroadCast.onReceive.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	// 设置发送命令的数据接收图标
	private void sendOrderStateImg() {
		// Any running indicator timer is cancelled first, so a new send restarts the 2.5 s red
		// period instead of an older timer turning the dot gray early. Example: sends at 0 s and 2
		// s keep the dot red until 4.5 s.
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
					// Runs on the Timer thread, so it only posts SEND_ORDER_STATE_MESSAGE and
					// leaves the view change to the handler on the main thread.
					if (sendOrderStateTimer != null) {
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}

	private void initView() {
		ir_dvd_takeout = (Button) findViewById(R.id.ir_dvd_takeout);
		ir_dvd_mute = (Button) findViewById(R.id.ir_dvd_mute);
		ir_dvd_Power = (Button) findViewById(R.id.ir_dvd_power);
		ir_dvd_back = (Button) findViewById(R.id.ir_dvd_back);
		
		ir_dvd_num1 = (Button) findViewById(R.id.ir_dvd_num1);
		ir_dvd_num2 = (Button) findViewById(R.id.ir_dvd_num2);
		ir_dvd_num3 = (Button) findViewById(R.id.ir_dvd_num3);
		ir_dvd_num4 = (Button) findViewById(R.id.ir_dvd_num4);
		ir_dvd_num5 = (Button) findViewById(R.id.ir_dvd_num5);
		ir_dvd_num6 = (Button) findViewById(R.id.ir_dvd_num6);
		ir_dvd_num7 = (Button) findViewById(R.id.ir_dvd_num7);
		ir_dvd_num8 = (Button) findViewById(R.id.ir_dvd_num8);
		ir_dvd_num9 = (Button) findViewById(R.id.ir_dvd_num9);
		ir_dvd_num0 = (Button) findViewById(R.id.ir_dvd_num0);

		ir_dvd_btn_up = (Button) findViewById(R.id.ir_dvd_btn_up);
		ir_dvd_btn_left = (Button) findViewById(R.id.ir_dvd_btn_left);
		ir_dvd_btn_right = (Button) findViewById(R.id.ir_dvd_btn_right);
		ir_dvd_btn_down = (Button) findViewById(R.id.ir_dvd_btn_down);
		ir_dvd_btn_ok = (Button) findViewById(R.id.ir_dvd_btn_ok);

		ir_dvd_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_dvd_btn_up_layout);
		ir_dvd_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_dvd_btn_left_layout);
		ir_dvd_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_dvd_btn_right_layout);
		ir_dvd_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_dvd_btn_down_layout);

		ir_dvd_vol_up = (Button) findViewById(R.id.ir_dvd_vol_up);
		ir_dvd_vol_down = (Button) findViewById(R.id.ir_dvd_vol_down);

		ir_dvd_ch_up = (Button) findViewById(R.id.ir_dvd_ch_up);
		ir_dvd_ch_down = (Button) findViewById(R.id.ir_dvd_ch_down);

		ir_dvd_btn_play= (Button) findViewById(R.id.ir_dvd_btn_play);
		ir_dvd_btn_pause= (Button) findViewById(R.id.ir_dvd_btn_pause);
		ir_dvd_btn_menu= (Button) findViewById(R.id.ir_dvd_btn_menu);
		ir_dvd_btn_play_pause= (Button) findViewById(R.id.ir_dvd_btn_play_pause);
		ir_dvd_btn_stop= (Button) findViewById(R.id.ir_dvd_btn_stop);
		ir_dvd_btn_home= (Button) findViewById(R.id.ir_dvd_btn_home);

		ir_dvd_btn_forward_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_forward_layout);
		ir_dvd_btn_reverse_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_reverse_layout);
		ir_dvd_btn_previous_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_previous_layout);
		ir_dvd_btn_next_layout= (RelativeLayout) findViewById(R.id.ir_dvd_btn_next_layout);

		// Every key gets the click listener; its switch on the view ID picks the key name.
		ir_dvd_takeout.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_mute.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_Power.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_back.setOnClickListener(new OnBtnClickedListener());

		ir_dvd_num1.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num2.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num3.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num4.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num5.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num6.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num7.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num8.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num9.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_num0.setOnClickListener(new OnBtnClickedListener());

		ir_dvd_btn_ok.setOnClickListener(new OnBtnClickedListener());

		ir_dvd_vol_up.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_vol_down.setOnClickListener(new OnBtnClickedListener());

		ir_dvd_ch_up.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_ch_down.setOnClickListener(new OnBtnClickedListener());

		ir_dvd_btn_play.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_pause.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_menu.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_play_pause.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_stop.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_home.setOnClickListener(new OnBtnClickedListener());

		ir_dvd_btn_forward_layout.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_reverse_layout.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_previous_layout.setOnClickListener(new OnBtnClickedListener());
		ir_dvd_btn_next_layout.setOnClickListener(new OnBtnClickedListener());



		// The four arrow keys get a touch listener instead of click and long-click listeners; it
		// detects a 1000 ms hold itself and swaps the background of each arrow's wrapping layout.
		ir_dvd_btn_up.setOnTouchListener(new OnBtnTouchListener());
		ir_dvd_btn_down.setOnTouchListener(new OnBtnTouchListener());
		ir_dvd_btn_left.setOnTouchListener(new OnBtnTouchListener());
		ir_dvd_btn_right.setOnTouchListener(new OnBtnTouchListener());

		// Long click relearns a key even when it already has a code.
		ir_dvd_takeout.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_mute.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_back.setOnLongClickListener(new OnBtnLongClickedListener());

		ir_dvd_num1.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num2.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num3.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num4.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num5.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num6.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num7.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num8.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num9.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_num0.setOnLongClickListener(new OnBtnLongClickedListener());

		ir_dvd_btn_ok.setOnLongClickListener(new OnBtnLongClickedListener());

		ir_dvd_vol_up.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_vol_down.setOnLongClickListener(new OnBtnLongClickedListener());

		ir_dvd_ch_up.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_ch_down.setOnLongClickListener(new OnBtnLongClickedListener());

		ir_dvd_btn_play.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_pause.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_menu.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_play_pause.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_stop.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_home.setOnLongClickListener(new OnBtnLongClickedListener());

		ir_dvd_btn_forward_layout.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_reverse_layout.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_previous_layout.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_dvd_btn_next_layout.setOnLongClickListener(new OnBtnLongClickedListener());
	}

	/**
	 * 获取SharedPreferences对象里面获取数据>>主要是设置界面开关状态 app的设置：摇一摇和声音开关和更新模块数据的方式
	 * 默认和上次开关状态一致
	 */
	private void getSetUpAllStore() {

		// Normally already set by initUtils; the null check reloads the same hfstore preferences
		// in private mode 0.
		if (mSetting == null) {
			mSetting = this.getSharedPreferences("hfstore", 0);
		}
		// All three switches default to true when they were never saved.
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);

		// 1.存一个是描述，2.值
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();

	}

	private void getRemoteBtnInfo() {

		// The device selected in the device list: its type decides orderHead, and mHandler
		// compares its MAC with every reply.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();

		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		// This list replaces the empty one created above. learnIrOrder and sendIrOrder look keys
		// up in it, and the learning handler cases replace it with the list they get back.
		mIrRemoteBtnInfos = mIrCodeDb
				.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}

	// 手动输入密码对话框
	private void devPwdErrDialog(final String macStr, String message,String title) {

		// The pending flag is cleared first so no further reply for the failed command is acted on
		// while the dialog is open.
		mApplicationUtil.setIsDevSendOrder(false);

		EditTextPwdDialog.Builder dialogBuilder = new EditTextPwdDialog.Builder(this,
				title, message, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String pwd) {
						// A null pwd is ignored; otherwise the password is sent to the module as a
						// CMPPWD command, then stored on the device object and, by MAC, in the
						// device table.
						if (pwd != null) {
							mApplicationUtil.showLog(TAG, 2,
									"mac----" + macStr + "--列表中的----"
											+ mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + pwd);
							mDevInfo.DEV_PASSWD = pwd;
							mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, pwd);
						}
					}
				});
		dialogBuilder.create().show();
	}

	private void btnVoiceOrShake() {
		// Vibrates for 35 ms and plays the click sound at 0.15 volume on both channels, priority
		// 0, no loop and normal rate, each only when its setting is on.
		if (isShakeTrue) {
			VibratorUtil.Vibrate(this, 35);
		}
		if (isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0, 0, 1f);
		}
	}

	// 动态注册广播
	private void registerBroadcastReceiver() {
		// Registers only when no receiver is held, so repeated onResume calls never register
		// twice; onStop nulls the field so the next resume registers again.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			// From API 33 a runtime receiver must declare its export status; RECEIVER_NOT_EXPORTED
			// keeps other apps from delivering to it.
			if (Build.VERSION.SDK_INT >= 33) {
				this.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	// 接受广播的数据
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the reply action is handled. A null or empty ServiceRecvData extra is dropped,
			// while the byte extra is passed on even when null.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData = "";
				byte[] bytes = null;
				recvData = intent.getStringExtra("ServiceRecvData");
				bytes = intent.getByteArrayExtra("ServiceRecvBytesData");
				if (recvData != null && !recvData.equals("")) {
					handlerRecvData(recvData, bytes);
				}
			}
		}
	}

	// 处理接收到的广播信息
	private void handlerRecvData(String recvData, byte[] recvBytes) {

		String[] arrRecvData = mApplicationUtil
				.getInfosFromRecvData(recvData);

		// A normal reply has three fields: a sender tag, where S marks a module message, the
		// module MAC and the message text. Only the text before the first colon picks the handler
		// case; for example, +<orderHead>IRS:... posts 147.
		if (arrRecvData.length == 3) {
			if (arrRecvData[0].equals("S")) {
				// 收到模块的信息
				mApplicationUtil.showLog(TAG, 1,
						"接收到模块的信息recvData=" + recvData);
				mRecvMessageHash.put("hash_dev_mac", arrRecvData[1]);
				mRecvMessageHash.put("hash_dev_message", arrRecvData[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);

				String message = arrRecvData[2];
				String[] msgStr = message.split(":");

				// Prefix to case: IRS gives 147, PWD 142, CMPPWD 143, IRGET 148 and IRSTUDY 165;
				// any other prefix is dropped.
				if (msgStr[0].equals("+" + orderHead + "IRS")) {
					mHandler.sendEmptyMessage(147);
				} else if (msgStr[0].equals("+" + orderHead + "PWD")) {
					mHandler.sendEmptyMessage(142);
				} else if (msgStr[0].equals("+" + orderHead + "CMPPWD")) {
					mHandler.sendEmptyMessage(143);
				} else if (msgStr[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--"
							+ msgStr[0]);
					mHandler.sendEmptyMessage(148);
				} else if (msgStr[0].equals("+" + orderHead + "IRSTUDY")) {
					mHandler.sendEmptyMessage(165);
				}
			} else {
				mApplicationUtil.showLog(TAG, 2,"接收到的模块信息不是S开头的");
			}
		} else {
			// 收到模块的信息
			if (arrRecvData.length > 3 && arrRecvData[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 2,"接收到的模块信息不是三段空格分割");
				mRecvMessageHash.put("hash_dev_mac", arrRecvData[1]);
				mRecvMessageHash.put("hash_dev_message",
						recvData.split(" ", 3)[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);

				String[] msgStr = (arrRecvData[2]).split(":");
				if (msgStr[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-"
							+ msgStr[0]);
					mHandler.sendEmptyMessage(148);
				} else if (msgStr[0].equals("+" + orderHead + "IRSTUDY")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--"
							+ msgStr[0]);
					mHandler.sendEmptyMessage(165);
				}
			}
			mApplicationUtil.showLog(TAG, 2,"接收到的模块信息不是三段空格分割");
		}
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main looper; Timer tasks and the receiver route their UI work through it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by the touch timer after a 1000 ms hold; it relearns the arrow stored in
			// longViewId.
			case SHOW_GET_LEARN_DIALOG:
				setBtnEventUpView_Long(longViewId);
				break;

			// Each reply case checks the MAC against the current device and requires the shared
			// send-pending flag, clearing it so only the first matching reply for an outstanding
			// command is acted on. A PWD reply turns the dot gray and opens the password dialog.
			case 142://重置密码
				String modle142 = mRecvMessageHash.get("hash_dev_mac").toString(); // 模块的mac地址
				String message142 = mRecvMessageHash.get("hash_dev_message").toString();

				if (modle142.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if(mApplicationUtil.isDevSendOrder()){

						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}

				break;
			case 143://密码验证
				String modle143 = mRecvMessageHash.get("hash_dev_mac").toString(); // 模块的mac地址
				String message143 = mRecvMessageHash.get("hash_dev_message").toString();

				if (modle143.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {

					if(mApplicationUtil.isDevSendOrder()){

						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);

						// The value after the colon decides the result: 1 or 2 shows the
						// correct-password toast, and any other value reopens the password dialog.
						// Example: +<head>CMPPWD:2 gives the toast, while +<head>CMPPWD:0 gives
						// the dialog.
						if (message143.split(":")[1].equals("1") || message143.split(":")[1].equals("2")){
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						}else {
							devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;

			// Reply to a sent IRS code: clears the flag, restores the gray dot and logs the text.
			case 147: // 发送命令的回复
				String modle147 = mRecvMessageHash.get("hash_dev_mac").toString(); // 模块的mac地址
				String message147 = mRecvMessageHash.get("hash_dev_message").toString();

				if (modle147.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {

						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						mApplicationUtil
								.showLog(TAG, 1, "接收到的信息为===="+ message147);
					}
				}
				break;

			case SEND_ORDER_STATE_MESSAGE:

				// Ends the red send indicator started by sendOrderStateImg.
				title_menu.setBackgroundResource(R.drawable.circle_gray);

				break;

			case 165: // 学习命令

				String modle = mRecvMessageHash.get("hash_dev_mac").toString(); // 模块的mac地址
				String message = mRecvMessageHash.get("hash_dev_message").toString();

				if (modle.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {

					if (mApplicationUtil.isDevSendOrder()) {

						mApplicationUtil.setIsDevSendOrder(false);
						// getIRStudyCode receives the reply text, the pending key name, the
						// remote, the current list and the code database; the list it returns is
						// used from now on.
						mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(message,
								learn_btn_info, mRemoteControlInfo,
								mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22=="+ mIrRemoteBtnInfos.size());
					}
					// Cancelling the timeout together with the dialog stops the 10 s task from
					// running after the code has arrived.
					if (get_code_dialog != null && get_code_dialog.isShowing()) {
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
				break;

			case 148: // 获取学习code的命令
				String modle1 = mRecvMessageHash.get("hash_dev_mac").toString(); // 模块的mac地址
				String message1 = mRecvMessageHash.get("hash_dev_message").toString();
				// IRGET replies also carry the raw byte payload saved by handlerRecvData, which
				// getIRGetCode takes along with the text.
				byte[] bytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");

				if (modle1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(bytes, message1,
								mRemoteControlInfo, learn_btn_info,mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度==="+ mIrRemoteBtnInfos.size());
						if (get_code_dialog.isShowing()) {
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to the remote list only when this remote has at least one learned key;
		// CLEAR_TOP brings an existing list screen forward and drops the screens above it. With no
		// keys the activity just finishes and onStop deletes the empty remote. Returning true
		// consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			ArrayList<IRRemoteBtnInfo> irRemoteBtnInfos = mIrCodeDb
					.searchIRBtnAllInfoByIRId(ir_id);
			if (irRemoteBtnInfos != null && irRemoteBtnInfos.size() != 0) {
				Intent intent = new Intent(this, IRRemoteControlsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Restores the normal arrow background without sending anything; used on ACTION_CANCEL. IDs
	 * other than the four arrows are ignored.
	 */
	private void setBtnEventUpView(int id) {
		switch (id) {
		case R.id.ir_dvd_btn_up:		
			ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			break;
		case R.id.ir_dvd_btn_left:
			ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			break;
		case R.id.ir_dvd_btn_right:
			ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			break;
		case R.id.ir_dvd_btn_down:		
			ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			break;
		}		
	}


	/**
	 * Shows the pressed background on the arrow's wrapping layout on ACTION_DOWN; other IDs are
	 * ignored.
	 */
	private void setBtnEventDownView(int id) {
		switch (id) {
			case R.id.ir_dvd_btn_up:
				ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
				break;
			case R.id.ir_dvd_btn_left:
				ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
				break;
			case R.id.ir_dvd_btn_right:
				ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
				break;
			case R.id.ir_dvd_btn_down:
				ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
				break;
		}
	}

	/**
	 * Long-hold path: restores the background and always starts learning the arrow, even if it
	 * already has a code.
	 */
	private void setBtnEventUpView_Long(int id) {
		switch (id) {
		case R.id.ir_dvd_btn_up:
			ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_dvd_btn_left:
			ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_dvd_btn_right:
			ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
			break;
		case R.id.ir_dvd_btn_down:
			ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
			break;
		}
	}

	/**
	 * Short-press path: restores the background, then sends the stored code or starts learning
	 * through learnIrOrder.
	 */
	private void setBtnEventUpViewSend(int id) {
		switch (id) {
			case R.id.ir_dvd_btn_up:
				ir_dvd_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
				learnIrOrder("IR_KEY_CURSOR_UP");
				break;
			case R.id.ir_dvd_btn_left:
				ir_dvd_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
				learnIrOrder("IR_KEY_CURSOR_LEFT");
				break;
			case R.id.ir_dvd_btn_right:
				ir_dvd_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
				learnIrOrder("IR_KEY_CURSOR_RIGHT");
				break;
			case R.id.ir_dvd_btn_down:
				ir_dvd_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
				learnIrOrder("IR_KEY_CURSOR_DOWN");
				break;
		}
	}

	class OnBtnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				final int id = v.getId();
				// The timer's first tick fires at once and sets isSendOrderLong false, so every
				// press starts on the short-press path. Ticks repeat every 10 ms, and the first at
				// or after 1000 ms cancels the timer and posts the learn message. Example:
				// releasing at 400 ms sends the key; holding for 1200 ms relearns at about 1000
				// ms, and the release sends nothing.
				longTime = System.currentTimeMillis();
				setBtnEventDownView(v.getId());
				// The null check keeps a second polling timer from starting while one is still
				// running.
				if (sendOrderLongTimer == null) {
					sendOrderLongTimer = new Timer();
					sendOrderLongTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if ((System.currentTimeMillis() - longTime) >= 1000) {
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

				// Stopping the timer here ends the hold check, so a release before 1000 ms never
				// triggers learning.
				if (sendOrderLongTimer != null) {
					sendOrderLongTimer.cancel();
					sendOrderLongTimer = null;
				}
				if (!isSendOrderLong) {
					isSendOrderLong = true;
					setBtnEventUpViewSend(v.getId());
				} else {
					mApplicationUtil.showLog(TAG, 1,
							"已经发送了长按时的学习命令====");
				}

				break;

			case MotionEvent.ACTION_CANCEL:

				// A cancelled gesture only restores the background; nothing is sent or learned.
				setBtnEventUpView(v.getId());
				break;
			}
			// Returning false leaves the event to the button's own touch handling as well.
			return false;
		}
	}

	private void learnIrOrderLongClick(String btnName) {

		// learn_btn_info is set before the IRGET command goes out, so the 148 or 165 reply is
		// stored under this key.
		showGetLearnDialog();
		learn_btn_info = btnName;
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+ "IRGET=0\r\n");
	}

	private void learnIrOrder(String btnName) {

		IRRemoteBtnInfo irBtnInfo = mApplicationUtil.getBtnInfo(btnName,mIrRemoteBtnInfos);
		// A key counts as learned only when its entry exists and has a non-null code; otherwise
		// the same IRGET learning path as a long press runs.
		if (irBtnInfo != null && irBtnInfo.IR_BTN_CODE != null) {

			mApplicationUtil.showLog(TAG, 1, "按键= " + btnName+ " =已经有对应的码，准备发送=code==" + irBtnInfo.IR_BTN_CODE);
			sendIrOrder(btnName);
		} else {

			showGetLearnDialog();
			learn_btn_info = btnName;
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+ "IRGET=0\r\n");
		}

	}

	private void sendIrOrder(String btnInfo) {
		IRRemoteBtnInfo irBtnInfo = mApplicationUtil.getBtnInfo(btnInfo,mIrRemoteBtnInfos);
		// The key is looked up again by name; a key without an entry is only logged, and the red
		// indicator starts only when something is sent.
		if (irBtnInfo != null) {
			sendOrderStateImg();
			// Send type 0 sends the code as bytes from getBtnCodeBytes after an IRS=<codeType>
			// command; any other type sends IRS=<codeType>,<code> as text.
			if(irBtnInfo.IR_BTN_SEND_TYPE == 0) {
				byte[] strData = mApplicationUtil.getBtnCodeBytes(btnInfo,mIrRemoteBtnInfos);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + irBtnInfo.IR_BTN_CODE_TYPE, strData);
			} else {
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+ "IRS=" + irBtnInfo.IR_BTN_CODE_TYPE+"," + irBtnInfo.IR_BTN_CODE);
			}
		} else {
			mApplicationUtil.showLog(TAG, 1, "按键= " + btnInfo+ " =没有对应的码");
		}
	}

	private void showGetLearnDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ir_wait_learn));
		View v = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);

		final ProgressBar pb_progress = (ProgressBar) v.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView) v.findViewById(R.id.progress_num);
		// 设置Dialog的内容显示
		progress_num.setText(getString(R.string.ir_learn_remind_info));

		builder.setView(v);
		builder.setNegativeButton(getString(R.string.ir_learn_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						get_code_dialog.cancel();
						get_code_timer.cancel();
						mApplicationUtil.setIsDevSendOrder(false);
					}
				});
		// Not cancelable, so back or outside taps cannot close it; only the cancel button, the
		// timeout or a learning reply close it.
		builder.setCancelable(false);
		get_code_dialog = builder.create();
		get_code_dialog.show();

		get_code_timer = new Timer();
		// After 10000 ms, a dialog that is still showing is closed and the pending flag cleared,
		// so a late learning reply is no longer acted on.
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

	class OnBtnClickedListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Maps each key's view ID to the key name used for lookup and learning; unlisted IDs
			// fall to default and do nothing.
			int id = v.getId();
			switch (id) {

			case R.id.ir_dvd_takeout:

				learnIrOrder("IR_KEY_TAKEOUT");

				break;

			case R.id.ir_dvd_mute:

				learnIrOrder("IR_KEY_MUTING");

				break;

			case R.id.ir_dvd_power:

				learnIrOrder("IR_KEY_POWER_TOGGLE");

				break;

			case R.id.ir_dvd_back:

				learnIrOrder("IR_KEY_RETURN");
				break;
			case R.id.ir_dvd_num1:

				learnIrOrder("IR_KEY_DIG_1");

				break;
			case R.id.ir_dvd_num2:

				learnIrOrder("IR_KEY_DIG_2");

				break;
			case R.id.ir_dvd_num3:

				learnIrOrder("IR_KEY_DIG_3");

				break;
			case R.id.ir_dvd_num4:

				learnIrOrder("IR_KEY_DIG_4");

				break;
			case R.id.ir_dvd_num5:

				learnIrOrder("IR_KEY_DIG_5");

				break;
			case R.id.ir_dvd_num6:

				learnIrOrder("IR_KEY_DIG_6");

				break;
			case R.id.ir_dvd_num7:

				learnIrOrder("IR_KEY_DIG_7");

				break;
			case R.id.ir_dvd_num8:

				learnIrOrder("IR_KEY_DIG_8");

				break;
			case R.id.ir_dvd_num9:

				learnIrOrder("IR_KEY_DIG_9");

				break;
			case R.id.ir_dvd_num0:

				learnIrOrder("IR_KEY_DIG_0");

				break;
			case R.id.ir_dvd_btn_ok:
				
				learnIrOrder("IR_KEY_OK");

				break;
			case R.id.ir_dvd_vol_up:
			
				learnIrOrder("IR_KEY_VOLUME_UP");

				break;
			case R.id.ir_dvd_vol_down:

				learnIrOrder("IR_KEY_VOLUME_DOWN");

				break;
			case R.id.ir_dvd_ch_up:

				learnIrOrder("IR_KEY_CHANNEL_UP");

				break;

			case R.id.ir_dvd_ch_down:
		
				learnIrOrder("IR_KEY_CHANNEL_DOWN");

				break;

			case R.id.ir_dvd_btn_play:
				learnIrOrder("IR_KEY_PLAY");
				break;

			case R.id.ir_dvd_btn_pause:
				learnIrOrder("IR_KEY_PAUSE");
				break;

			case R.id.ir_dvd_btn_menu:
				learnIrOrder("IR_KEY_MENU");
				break;

			case R.id.ir_dvd_btn_play_pause:
				learnIrOrder("IR_KEY_PLAY_PAUSE");
				break;

			case R.id.ir_dvd_btn_stop:
				learnIrOrder("IR_KEY_STOP");
				break;

			case R.id.ir_dvd_btn_home:
				learnIrOrder("IR_KEY_HOME");
				break;

			case R.id.ir_dvd_btn_forward_layout:
				learnIrOrder("IR_KEY_SKIP_FORWARD");
				break;

			case R.id.ir_dvd_btn_reverse_layout:
				learnIrOrder("IR_KEY_SKIP_REVERSE");
				break;

			case R.id.ir_dvd_btn_previous_layout:
				learnIrOrder("IR_KEY_PREVIOUS");
				break;

			case R.id.ir_dvd_btn_next_layout:
				learnIrOrder("IR_KEY_NEXT");
				break;
				// Same exit rule as the hardware back key in onKeyDown.
				case R.id.title_back:
					ArrayList<IRRemoteBtnInfo> irRemoteBtnInfos = mIrCodeDb
							.searchIRBtnAllInfoByIRId(ir_id);
					if (irRemoteBtnInfos != null && irRemoteBtnInfos.size() != 0) {
						Intent intent = new Intent(IRTypeDVDRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
					break;
			default:
				break;
			}
		}
	}

	class OnBtnLongClickedListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {

			// Each case relearns its key through learnIrOrderLongClick. The four arrows have no
			// long-click listener and are handled by OnBtnTouchListener.
			switch (v.getId()) {

			case R.id.ir_dvd_takeout:
				learnIrOrderLongClick("IR_KEY_TAKEOUT");
				break;

			case R.id.ir_dvd_mute:

				learnIrOrderLongClick("IR_KEY_MUTING");

				break;

			case R.id.ir_dvd_power:

				learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");

				break;

			case R.id.ir_dvd_back:

				learnIrOrderLongClick("IR_KEY_RETURN");
				break;
			case R.id.ir_dvd_num1:

				learnIrOrderLongClick("IR_KEY_DIG_1");

				break;
			case R.id.ir_dvd_num2:

				learnIrOrderLongClick("IR_KEY_DIG_2");

				break;
			case R.id.ir_dvd_num3:

				learnIrOrderLongClick("IR_KEY_DIG_3");

				break;
			case R.id.ir_dvd_num4:

				learnIrOrderLongClick("IR_KEY_DIG_4");

				break;
			case R.id.ir_dvd_num5:

				learnIrOrderLongClick("IR_KEY_DIG_5");

				break;
			case R.id.ir_dvd_num6:

				learnIrOrderLongClick("IR_KEY_DIG_6");

				break;
			case R.id.ir_dvd_num7:

				learnIrOrderLongClick("IR_KEY_DIG_7");

				break;
			case R.id.ir_dvd_num8:

				learnIrOrderLongClick("IR_KEY_DIG_8");

				break;
			case R.id.ir_dvd_num9:

				learnIrOrderLongClick("IR_KEY_DIG_9");

				break;
			case R.id.ir_dvd_num0:

				learnIrOrderLongClick("IR_KEY_DIG_0");

				break;

			case R.id.ir_dvd_btn_ok:
				
				learnIrOrderLongClick("IR_KEY_OK");

				break;
			case R.id.ir_dvd_vol_up:
			
				learnIrOrderLongClick("IR_KEY_VOLUME_UP");

				break;
			case R.id.ir_dvd_vol_down:

				learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");

				break;
			case R.id.ir_dvd_ch_up:

				learnIrOrderLongClick("IR_KEY_CHANNEL_UP");

				break;

			case R.id.ir_dvd_ch_down:

				learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");

				break;

			case R.id.ir_dvd_btn_play:

				learnIrOrderLongClick("IR_KEY_PLAY");

				break;

			case R.id.ir_dvd_btn_pause:

				learnIrOrderLongClick("IR_KEY_PAUSE");

				break;

			case R.id.ir_dvd_btn_menu:

				learnIrOrderLongClick("IR_KEY_MENU");

				break;

			case R.id.ir_dvd_btn_play_pause:

				learnIrOrderLongClick("IR_KEY_PLAY_PAUSE");

				break;

			case R.id.ir_dvd_btn_stop:

				learnIrOrderLongClick("IR_KEY_STOP");

				break;

			case R.id.ir_dvd_btn_home:

				learnIrOrderLongClick("IR_KEY_HOME");

				break;

			case R.id.ir_dvd_btn_forward_layout:

				learnIrOrderLongClick("IR_KEY_SKIP_FORWARD");

				break;

			case R.id.ir_dvd_btn_reverse_layout:

				learnIrOrderLongClick("IR_KEY_SKIP_REVERSE");

				break;

			case R.id.ir_dvd_btn_previous_layout:

				learnIrOrderLongClick("IR_KEY_PREVIOUS");

				break;

			case R.id.ir_dvd_btn_next_layout:

				learnIrOrderLongClick("IR_KEY_NEXT");

				break;
			}

			// Returning true consumes the long press, so the click listener does not also send the
			// key.
			return true;

		}
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Unregistering in onStop pairs with registration in onResume; an exception is swallowed,
		// and the field is then not cleared.
		if (mReceiver != null) {
			try {
				this.unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
		ArrayList<IRRemoteBtnInfo> irRemoteBtnInfos = mIrCodeDb
				.searchIRBtnAllInfoByIRId(ir_id);
		// When the screen is finishing and the new remote still has no learned keys, its record is
		// deleted so no empty remote is left behind.
		if (isFinishing() && (irRemoteBtnInfos == null || irRemoteBtnInfos.size() == 0)) {
			mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
		}
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Undoes the registration made in initUtils.
		mApplicationUtil.getActivityList().remove(this);
	}
}
