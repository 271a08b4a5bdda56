/*
 * Creates a new, empty learned fan remote in the IR code database when opened, then lets each of
 * thirteen fan buttons either send its stored code or, if it has none, ask the device to capture
 * one while a dialog waits up to ten seconds. Device replies arrive as broadcasts; handlerRecvData
 * parses them into mRecvMessageHash and posts a numeric code to mHandler, which acts on the main
 * thread only when the reply's MAC matches the current device and ApplicationUtil still marks a
 * command as pending. initUtils must run before initInfo, which needs the database and application
 * object. onResume loads the device and the button list and registers the receiver, and onStop
 * unregisters it and deletes the remote if the screen is finishing with no learned buttons.
 */
package com.talrazo.hfsmart.onedev.ir.fan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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

public class IRTypeFanRemoteLearnActivity extends Activity {
	private String TAG = "zcm-zph-IRTypeAcRemote-";
	private Button title_back, title_menu;
	private TextView title_txt;
	private ApplicationUtil mApplicationUtil;
	private IRCodeDb mIrCodeDb;

	/**
	 * Static, so one pool is shared by every instance of this screen; it allows at most 10 streams
	 * at once.
	 */
	private static final SoundPool sp = new SoundPool(10, 1, 5);
	/**
	 * Sound id returned by sp.load in initUtils; it is reloaded each time the screen is created
	 * and played by btnVoiceOrShake.
	 */
	private static int music;
	private IRRemoteControlInfo mRemoteControlInfo;
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	private Button ir_fan_btn_windclass, ir_fan_btn_swing, ir_fan_btn_windspeed, ir_fan_btn_timer, ir_fan_btn_power,
			ir_fan_btn_sleep, ir_fan_btn_light, ir_fan_btn_negativeion, ir_fan_btn_coldair, ir_fan_btn_mode,
			ir_fan_btn_high, ir_fan_btn_middle, ir_fan_btn_low;

	private DevInfo mDevInfo;
	/**
	 * Handler code that turns the status dot back to gray; it differs from the reply codes 142,
	 * 143, 147, 148 and 165.
	 */
	private static final int SEND_ORDER_STATE_MESSAGE = 0x02;

	/**
	 * Command prefix for the current device type, set in getRemoteBtnInfo; handlerRecvData builds
	 * the expected reply names from it, so it stays empty until onResume has run.
	 */
	private String orderHead = "";
	/**
	 * Key of the button waiting for a learned code; it is set just before IRGET is sent and passed
	 * to getIRGetCode or getIRStudyCode when the reply arrives.
	 */
	private String learn_btn_info;
	private SharedPreferences mSetting;
	/**
	 * ir_id is the id of the remote row created in initInfo; back navigation and onStop query or
	 * delete by it.
	 */
	private String type_id, ir_id;
	/**
	 * The learning dialog and its 10-second timer are shared between showGetLearnDialog, its
	 * cancel button and handler cases 148 and 165.
	 */
	private Dialog get_code_dialog;
	private Timer get_code_timer;
	/**
	 * Loaded from preferences in getSetUpAllStore, each defaulting to true when no value is
	 * stored.
	 */
	private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
	private DevcodeDb mDevcodeDb;
	private IntentFilter mFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_fan_view);
		// Runs first because initInfo and getSetUpAllStore depend on mApplicationUtil, mIrCodeDb
		// and mSetting.
		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
		// Each creation inserts a new remote row, so reopening the screen starts a fresh remote
		// rather than reusing one.
		initInfo();
	}

	private void initTitle() {
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_txt = (TextView) findViewById(R.id.title_label);
		title_back.setOnClickListener(new OnBtnClickedListener());
		title_menu.setBackgroundResource(R.mipmap.none_bg);
	}

	/**
	 * Builds a remote with the current IR type, empty brand and model and a localized name, and
	 * inserts it. If the insert returns nonzero, the IR_ID of the last row in the full remote list
	 * is taken as the new id; otherwise ir_id keeps its previous value. The remote is stored in
	 * ApplicationUtil, where getRemoteBtnInfo reads it back.
	 */
	private void initInfo() {
		mRemoteControlInfo = new IRRemoteControlInfo();
		type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
		mRemoteControlInfo.IR_TYPE_ID = type_id;
		mRemoteControlInfo.IR_BRAND_ID = "";
		mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
		mRemoteControlInfo.IR_REMOTE_MODEL = "";
		mRemoteControlInfo.IR_REMOTE_NAME = getString(R.string.ir_fan_learn_remote_txt);
		long insertNum = mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo);
		if (insertNum != 0) {
			ArrayList<IRRemoteControlInfo> mIrRemoteControlInfos = mIrCodeDb.searchAllIRRemoteInfo();
			if (mIrRemoteControlInfos != null && mIrRemoteControlInfos.size() != 0) {
				ir_id = mIrRemoteControlInfos
						.get(mIrRemoteControlInfos.size() - 1).IR_ID;
			}
		}
		mRemoteControlInfo.IR_ID = ir_id;
		mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
	}

	protected void onResume() {
		super.onResume();
		// Reloads the device and button list on every resume, so codes learned earlier show up
		// again.
		getRemoteBtnInfo();
		// Paired with the unregister in onStop, so device replies are handled only between
		// onResume and onStop.
		registerBroadcastReceiver();
	}

	/**
	 * 初始化工具类
	 */
	private void initUtils() {
		mApplicationUtil = (ApplicationUtil) getApplication();
		// Removed again in onDestroy.
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);
		music = sp.load(this, R.raw.switch_sound, 1);
		// Mode 0 is MODE_PRIVATE; getSetUpAllStore reads the same "hfstore" file.
		mSetting = getSharedPreferences("hfstore", 0);

		mFilter = new IntentFilter(); // 创建IntentFilter对象
		// The only action registered; onReceive checks it again before parsing.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	/**
	 * One listener type serves the back button and all thirteen fan buttons, mapping each view id
	 * to the key string stored with the learned code.
	 */
	class OnBtnClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_back:
				// If at least one button has been learned, the remote list opens with CLEAR_TOP so
				// it is not stacked twice; otherwise the screen only finishes, and onStop then
				// deletes the empty remote.
				ArrayList<IRRemoteBtnInfo> mAcBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
				if (mAcBtnInfos != null && mAcBtnInfos.size() != 0) {
					Intent mIntent = new Intent(IRTypeFanRemoteLearnActivity.this,
							IRRemoteControlsListActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
					finish();
				} else {
					finish();
				}
				break;
			case R.id.ir_fan_btn_windclass:
				learnIrOrder("IR_KEY_FAN_WINDCLASS");
				break;
			case R.id.ir_fan_btn_swing:
				learnIrOrder("IR_KEY_FAN_SWING");
				break;
			case R.id.ir_fan_btn_windspeed:
				learnIrOrder("IR_KEY_FAN_WINDSPEED");
				break;
			case R.id.ir_fan_btn_timer:
				learnIrOrder("IR_KEY_FAN_TIMER");
				break;
			case R.id.ir_fan_btn_power:
				learnIrOrder("IR_KEY_FAN_POWER");
				break;
			case R.id.ir_fan_btn_sleep:
				learnIrOrder("IR_KEY_FAN_SLEEP");
				break;
			case R.id.ir_fan_btn_light:
				learnIrOrder("IR_KEY_FAN_LIGHT");
				break;
			case R.id.ir_fan_btn_negativeion:
				learnIrOrder("IR_KEY_FAN_NEGATIVEION");
				break;
			case R.id.ir_fan_btn_coldair:
				learnIrOrder("IR_KEY_FAN_COLDAIR");
				break;
			case R.id.ir_fan_btn_mode:
				learnIrOrder("IR_KEY_FAN_MODE");
				break;
			case R.id.ir_fan_btn_high:
				learnIrOrder("IR_KEY_FAN_HIGH");
				break;
			case R.id.ir_fan_btn_middle:
				learnIrOrder("IR_KEY_FAN_MIDDLE");
				break;
			case R.id.ir_fan_btn_low:
				learnIrOrder("IR_KEY_FAN_LOW");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Turns the status dot red and starts a 2500 ms timeout that posts SEND_ORDER_STATE_MESSAGE to
	 * turn it gray again. Any pending timer is cancelled first, so quick repeated sends restart
	 * the window instead of stacking timers. Reply cases in mHandler post the same message, so a
	 * prompt reply turns the dot gray early.
	 */
	private void sendOrderStateImg() {
		if (sendOrderStateTimer != null) {
			sendOrderStateTimer.cancel();
			sendOrderStateTimer = null;
		}
		title_menu.setBackgroundResource(R.drawable.circle_red);
		if (sendOrderStateTimer == null) { // 设置2.5秒超时
			sendOrderStateTimer = new Timer();
			sendOrderStateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The task runs on the Timer thread, so the view change goes through mHandler
					// to reach the main thread.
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
	 * Binds the thirteen fan buttons; each gets its own listener instances, but they all share the
	 * same switch logic.
	 */
	private void initView() {
		ir_fan_btn_windclass = (Button) findViewById(R.id.ir_fan_btn_windclass);
		ir_fan_btn_swing = (Button) findViewById(R.id.ir_fan_btn_swing);
		ir_fan_btn_windspeed = (Button) findViewById(R.id.ir_fan_btn_windspeed);
		ir_fan_btn_timer = (Button) findViewById(R.id.ir_fan_btn_timer);
		ir_fan_btn_power = (Button) findViewById(R.id.ir_fan_btn_power);
		ir_fan_btn_sleep = (Button) findViewById(R.id.ir_fan_btn_sleep);
		ir_fan_btn_light = (Button) findViewById(R.id.ir_fan_btn_light);
		ir_fan_btn_negativeion = (Button) findViewById(R.id.ir_fan_btn_negativeion);
		ir_fan_btn_coldair = (Button) findViewById(R.id.ir_fan_btn_coldair);
		ir_fan_btn_mode = (Button) findViewById(R.id.ir_fan_btn_mode);
		ir_fan_btn_high = (Button) findViewById(R.id.ir_fan_btn_high);
		ir_fan_btn_middle = (Button) findViewById(R.id.ir_fan_btn_middle);
		ir_fan_btn_low = (Button) findViewById(R.id.ir_fan_btn_low);

		ir_fan_btn_windclass.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_swing.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_windspeed.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_timer.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_power.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_sleep.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_light.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_negativeion.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_coldair.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_mode.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_high.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_middle.setOnClickListener(new OnBtnClickedListener());
		ir_fan_btn_low.setOnClickListener(new OnBtnClickedListener());

		ir_fan_btn_windclass.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_swing.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_windspeed.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_timer.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_power.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_sleep.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_light.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_negativeion.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_coldair.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_mode.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_high.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_middle.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_fan_btn_low.setOnLongClickListener(new OnBtnLongClickedListener());
	}

	/**
	 * A long press always starts learning, even for a button that already has a code, so a stored
	 * code can be replaced.
	 */
	class OnBtnLongClickedListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			switch (view.getId()) {
			case R.id.ir_fan_btn_windclass:
				learnIrOrderLongClick("IR_KEY_FAN_WINDCLASS");
				break;
			case R.id.ir_fan_btn_swing:
				learnIrOrderLongClick("IR_KEY_FAN_SWING");
				break;
			case R.id.ir_fan_btn_windspeed:
				learnIrOrderLongClick("IR_KEY_FAN_WINDSPEED");
				break;
			case R.id.ir_fan_btn_timer:
				learnIrOrderLongClick("IR_KEY_FAN_TIMER");
				break;
			case R.id.ir_fan_btn_power:
				learnIrOrderLongClick("IR_KEY_FAN_POWER");
				break;
			case R.id.ir_fan_btn_sleep:
				learnIrOrderLongClick("IR_KEY_FAN_SLEEP");
				break;
			case R.id.ir_fan_btn_light:
				learnIrOrderLongClick("IR_KEY_FAN_LIGHT");
				break;
			case R.id.ir_fan_btn_negativeion:
				learnIrOrderLongClick("IR_KEY_FAN_NEGATIVEION");
				break;
			case R.id.ir_fan_btn_coldair:
				learnIrOrderLongClick("IR_KEY_FAN_COLDAIR");
				break;
			case R.id.ir_fan_btn_mode:
				learnIrOrderLongClick("IR_KEY_FAN_MODE");
				break;
			case R.id.ir_fan_btn_high:
				learnIrOrderLongClick("IR_KEY_FAN_HIGH");
				break;
			case R.id.ir_fan_btn_middle:
				learnIrOrderLongClick("IR_KEY_FAN_MIDDLE");
				break;
			case R.id.ir_fan_btn_low:
				learnIrOrderLongClick("IR_KEY_FAN_LOW");
				break;
			default:
				break;
			}
			// Returning true consumes the long press, so the normal click, which would send or
			// learn again, does not also fire.
			return true;
		}
	}

	/**
	 * Reads the vibrate, sound and auto-update flags, then writes POWER_IN_APP as true; commit
	 * writes it synchronously.
	 */
	private void getSetUpAllStore() {
		if (mSetting == null)
			mSetting = getSharedPreferences("hfstore", 0);
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}

	private void getRemoteBtnInfo() {
		// Picks the device at the current list position in ApplicationUtil; the commands and MAC
		// checks below all target this device.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);

		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		// Replaces the empty list made above with the button rows saved for this remote's IR_ID.
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}

	/**
	 * Handler() with no looper binds to the thread that creates this field, the main thread, so UI
	 * work here is allowed. Every reply case reads the MAC and message that handlerRecvData stored
	 * just before posting, acts only if the MAC matches the current device's real MAC and a
	 * command is pending, and clears the pending flag so each reply is consumed once.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 143:
				String mac_1 = mRecvMessageHash.get("hash_dev_mac").toString();
				String message_cms = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac_1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						// A password reply such as "+<head>CMPPWD:1" splits into ["+<head>CMPPWD",
						// "1"]; a second field of "1" or "2" counts as accepted, and any other
						// value opens the password dialog.
						String getMessage[] = message_cms.split(":");
						if (getMessage[1].equals("1") || getMessage[1].equals("2")) {
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						} else {
							devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;
			case 147:
				String mac_2 = mRecvMessageHash.get("hash_dev_mac").toString();
				String message_irs = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac_2.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						// An IRS reply (sent button) only resets the status dot and logs.
						mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + message_irs);
					}
				}
				break;
			case 142:
				String mac_3 = mRecvMessageHash.get("hash_dev_mac").toString();
				String message_pwd = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac_3.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						// A PWD reply always means the stored password was rejected.
						devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			case 165:
				String mac_4 = mRecvMessageHash.get("hash_dev_mac").toString();
				String studybtnMessage = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac_4.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						// Returns the updated button list, which replaces the one in memory so
						// later clicks see the new code.
						mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(studybtnMessage, learn_btn_info,
								mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG,1,"mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
					}
					// Checked outside the pending test, so a matching IRSTUDY reply closes the
					// learning dialog and stops its timer even when no command is marked pending.
					if (get_code_dialog != null && get_code_dialog.isShowing()) {
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
				break;
			case 148:
				String mac_5 = mRecvMessageHash.get("hash_dev_mac").toString();
				String studycodeMessage = mRecvMessageHash.get("hash_dev_message").toString();
				// Raw bytes of the broadcast, passed with the text so getIRGetCode can store a
				// binary code.
				byte[] bytes_message = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
				if (mac_5.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(bytes_message, studycodeMessage, mRemoteControlInfo,
								learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG,1,"mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
						// Unlike case 165, the dialog is closed here only when a command was
						// pending.
						if (get_code_dialog.isShowing()) {
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
				}
				break;
			case SEND_ORDER_STATE_MESSAGE:
				title_menu.setBackgroundResource(R.drawable.circle_gray);
				break;
			default:
				break;
			}
		};
	};

	/* 密码错误提示 */
	private void devPwdErrDialog(final String macStr, final String str, final String title) {
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(this, title, str, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String pwdStr) {
						if (pwdStr != null) {
							mApplicationUtil.showLog(TAG, 2,
									"mac----" + macStr + "--列表中的----" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
									+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + pwdStr);
							mDevInfo.DEV_PASSWD = pwdStr;
							mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, pwdStr);
						}
					}
				}).create().show();
	}

	/**
	 * Gives a 35 ms vibration and/or plays the click at volume 0.15 on both channels, with no loop
	 * and normal rate, as the settings allow.
	 */
	private void btnVoiceOrShake() {
		if (isShakeTrue) {
			VibratorUtil.Vibrate(this, 35);
		}
		if (isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}

	/**
	 * A null mReceiver means no receiver is registered; registerBroadcastReceiver and onStop keep
	 * this true.
	 */
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Holds only the latest parsed reply; each new broadcast overwrites the three keys that
	 * mHandler reads.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	private void registerBroadcastReceiver() {
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			// On API 33 and later, RECEIVER_NOT_EXPORTED keeps other apps from delivering this
			// action to the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED); // 注册mReceiver接收器
			} else {
				registerReceiver(mReceiver, mFilter); // 注册mReceiver接收器
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 * Expects fields "S", MAC and message. With exactly three fields, the text before the first
	 * colon of the message picks the handler code. With more than three, only IRGET and IRSTUDY
	 * are recognized, and the stored message is the raw text after the second space. For example,
	 * "S m +XIRGET:1 2" split(" ", 3) gives ["S", "m", "+XIRGET:1 2"], which keeps the full
	 * message.
	 */
	private void handlerRecvData(String recvData, byte[] recvBytes_data) {
		String getInfoStrs[] = mApplicationUtil.getInfosFromRecvData(recvData);
		if (getInfoStrs.length == 3) {
			if (getInfoStrs[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
				// Stored before sendEmptyMessage, so the handler finds these values when it runs.
				mRecvMessageHash.put("hash_dev_mac", getInfoStrs[1]);
				mRecvMessageHash.put("hash_dev_message", getInfoStrs[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytes_data);
				String[] MESSAGEs = getInfoStrs[2].split(":");
				if (MESSAGEs[0].equals("+" + orderHead + "IRS")) {
					mHandler.sendEmptyMessage(147);
				} else if (MESSAGEs[0].equals("+" + orderHead + "PWD")) {
					mHandler.sendEmptyMessage(142);
				} else if (MESSAGEs[0].equals("+" + orderHead + "CMPPWD")) {
					mHandler.sendEmptyMessage(143);
				} else if (MESSAGEs[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + MESSAGEs[0]);
					mHandler.sendEmptyMessage(148);
				} else if (MESSAGEs[0].equals("+" + orderHead + "IRSTUDY")) {
					mHandler.sendEmptyMessage(165);
				}
			} else {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else {
			if (getInfoStrs.length > 3 && getInfoStrs[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				mRecvMessageHash.put("hash_dev_mac", getInfoStrs[1]);
				mRecvMessageHash.put("hash_dev_message", recvData.split(" ", 3)[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytes_data);
				String[] MESSAGEs = getInfoStrs[2].split(":");
				if (MESSAGEs[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + MESSAGEs[0]);
					mHandler.sendEmptyMessage(148);
				} else if (MESSAGEs[0].equals("+" + orderHead + "IRSTUDY")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + MESSAGEs[0]);
					mHandler.sendEmptyMessage(165);
				}
			}
			// Logged for every input that is not exactly three fields, including the longer case
			// handled above.
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	/**
	 * Receives device data forwarded as broadcasts; the byte array may be null.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvDataStr = intent.getStringExtra("ServiceRecvData");
				byte[] recvBytes_data = intent.getByteArrayExtra("ServiceRecvBytesData");
				// Null or empty text is ignored, so handlerRecvData always gets a non-empty
				// string.
				if (recvDataStr != null && !recvDataStr.equals("")) {
					handlerRecvData(recvDataStr, recvBytes_data);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves the same as the title back button: it returns to the list only if something
		// was learned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ArrayList<IRRemoteBtnInfo> mAcBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
			if (mAcBtnInfos != null && mAcBtnInfos.size() != 0) {
				Intent mIntent = new Intent(this, IRRemoteControlsListActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
			} else {
				finish();
			}
			return true;
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {// 退出程序
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Timeout for the red status dot; sendOrderStateImg and its task set it to null once
	 * cancelled, so null means no timeout is pending.
	 */
	private Timer sendOrderStateTimer = null;

	/**
	 * Shows the waiting dialog, records which key is being learned, then sends IRGET=0 terminated
	 * by CRLF.
	 */
	private void learnIrOrderLongClick(String btnKey) {
		showGetLearnDialog();
		learn_btn_info = btnKey;
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
				"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0" + "\r\n");
	}

	/**
	 * Sends the stored code if the key already has one; a missing row or a null code starts
	 * learning instead.
	 */
	private void learnIrOrder(String btnKey) {
		IRRemoteBtnInfo mIrRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnKey, mIrRemoteBtnInfos);
		if (mIrRemoteBtnInfo == null || mIrRemoteBtnInfo.IR_BTN_CODE == null) {
			showGetLearnDialog();
			learn_btn_info = btnKey;
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
					"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0" + "\r\n");
		} else {
			mApplicationUtil.showLog(TAG, 1, "按键= " + btnKey + " =已经有对应的码，准备发送=code==" + mIrRemoteBtnInfo.IR_BTN_CODE);
			sendIrOrder(btnKey);
		}
	}

	/**
	 * A send type of 0 sends the code as bytes with "IRS=<code type>"; any other type appends the
	 * code text as "IRS=<code type>,<code>". Both paths first turn the status dot red.
	 */
	private void sendIrOrder(String btnKey) {
		IRRemoteBtnInfo mIrRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnKey, mIrRemoteBtnInfos);
		if (mIrRemoteBtnInfo != null) {
			sendOrderStateImg();
			if (mIrRemoteBtnInfo.IR_BTN_SEND_TYPE == 0) {
				byte[] bytes = mApplicationUtil.getBtnCodeBytes(btnKey, mIrRemoteBtnInfos);
				mApplicationUtil
						.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
								+ "IRS=" + mIrRemoteBtnInfo.IR_BTN_CODE_TYPE, bytes);
			} else {
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS="
								+ mIrRemoteBtnInfo.IR_BTN_CODE_TYPE + "," + mIrRemoteBtnInfo.IR_BTN_CODE);
			}
		} else {
			mApplicationUtil.showLog(TAG, 1, "按键= " + btnKey + " =没有对应的码");
		}
	}

	/**
	 * Each call builds a new dialog and timer and overwrites the shared fields. The dialog cannot
	 * be dismissed by back or outside taps; only its cancel button, a matching reply or the 10000
	 * ms timer closes it, and the button and the timer both clear the pending flag.
	 */
	private void showGetLearnDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ir_wait_learn));
		View firmware_update = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);
		ProgressBar pb_progress = (ProgressBar) firmware_update.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView) firmware_update.findViewById(R.id.progress_num);
		progress_num.setText(getString(R.string.ir_learn_remind_info));
		builder.setView(firmware_update);
		builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				get_code_dialog.cancel();
				get_code_timer.cancel();
				mApplicationUtil.setIsDevSendOrder(false);
			}
		});
		builder.setCancelable(false);
		get_code_dialog = builder.create();
		get_code_dialog.show();
		get_code_timer = new Timer();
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

	protected void onStop() {
		super.onStop();
		// Unregister errors are ignored so the cleanup below still runs.
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
		ArrayList<IRRemoteBtnInfo> mAcBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
		// An empty remote is deleted only when the screen is really finishing; a stop for
		// backgrounding keeps it.
		if (isFinishing() && (mAcBtnInfos == null || mAcBtnInfos.size() == 0)) {
			mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Undoes the add to the activity list done in initUtils.
		mApplicationUtil.getActivityList().remove(this);
	}
}
