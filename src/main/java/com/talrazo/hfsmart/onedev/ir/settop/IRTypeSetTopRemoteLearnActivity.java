/*
 * Implements a set-top box remote screen whose buttons get their infrared codes by learning them
 * from a device. onCreate inserts a new remote record and keeps its ID. onResume loads the device,
 * the command head and the stored button codes, then registers a receiver. A short press either
 * sends the stored code with "AT+<head>IRS=" or, if there is none, starts learning with
 * "AT+<head>IRGET=0". A long press always learns. Replies arrive as broadcasts: handlerRecvData
 * puts them in mRecvMessageHash and posts a numeric code to mHandler, which acts only when the MAC
 * matches and the application's isDevSendOrder flag is set. If the screen finishes with no learned
 * buttons, onStop deletes the remote record.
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

/**
 * The class is its own long-click listener for the function and digit buttons. The four arrow
 * buttons instead time their presses in OnBtnTouchDownListener, because they have no click or
 * long-click listeners.
 */
public class IRTypeSetTopRemoteLearnActivity extends Activity implements
		View.OnLongClickListener {
	private String TAG = "tag-IRTypeAcRemote-";
	/** SP钟的播放 */
	private static final SoundPool sp = new SoundPool(10, 1, 5);
	/** 按键音的ID */
	private static int music;
	/** application 公用类 */
	private ApplicationUtil mApplicationUtil;
	/** 红外码库操作类 */
	private IRCodeDb mIrCodeDb;
	/** 设备码库操作类 */
	private DevcodeDb mDevcodeDb;
	/** 设置的SharedPreferences */
	private SharedPreferences mSetting;
	/** 震动、声音、自动更新的设置 */
	private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
	/** 标题CLASS参数 */
	private Button title_back, title_menu;
	private TextView title_txt;
	/** 按键参数 */
	private RelativeLayout ir_stb_btn_up_layout, ir_stb_btn_down_layout,
			ir_stb_btn_left_layout, ir_stb_btn_right_layout;
	private Button ir_stb_btn_up, ir_stb_btn_down, ir_stb_btn_left,
			ir_stb_btn_right, ir_stb_btn_ok;
	/** 其他按钮的设置 */
	private Button ir_stb_menu, ir_stb_power, ir_stb_mute, ir_stb_back;
	private Button ir_stb_num1, ir_stb_num2, ir_stb_num3, ir_stb_num4,
			ir_stb_num5, ir_stb_num6, ir_stb_num7, ir_stb_num8, ir_stb_num9,
			ir_stb_num0;
	/** 获取学习代码的Dialog */
	private Dialog get_code_dialog;
	/**
	 * Ten-second timer paired with get_code_dialog. Both are cancelled together when a code
	 * arrives, when the user presses cancel, or when the timer fires.
	 */
	private Timer get_code_timer;
	/** 学习按键的类型 */
	private String learn_btn_info;
	/** 设备列表中设备的信息 */
	private DevInfo mDevInfo;
	/** 后台服务广播接收参数 */
	private IntentFilter mFilter;
	/**
	 * A null value means no receiver is registered. registerBroadcastReceiver and onStop both use
	 * null as that flag.
	 */
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Holds only the latest reply under the keys "hash_dev_mac", "hash_dev_message" and
	 * "hash_dev_bytes_message". handlerRecvData writes it and mHandler reads it when the posted
	 * code is handled, so a newer reply overwrites an older one.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	/** 遥控器按钮控制的集合 */
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	/** 当前遥控器的信息 */
	private IRRemoteControlInfo mRemoteControlInfo;
	// 成功添加红外遥控器的ID
	private String ir_id;
	// 添加的是什么设备的遥控器
	private String type_id;

	/** 区分长按和短按 --> isSendOrderLong == false时抬起才发送短按的命令 */
	private long longTime = 0;
	/**
	 * Stays true except while a press is under one second; the touch timer sets it false then. On
	 * ACTION_UP, false means a short press that should send, and true means the long-press
	 * learning already started.
	 */
	private boolean isSendOrderLong = true;
	/**
	 * Polling timer that runs every 10 ms while an arrow button is held. It is null when idle,
	 * which stops a second timer from starting.
	 */
	private Timer sendOrderLongTimer = null;
	/**
	 * ID of the arrow button held for at least one second. It is handed from the timer thread to
	 * mHandler's SHOW_GET_LEARN_DIALOG case.
	 */
	private int longViewId = 0;
	/** 等待模块发送命令的结果 */
	private Timer sendOrderStateTimer = null;
	/** 命令头 */
	private String orderHead = "";

	/**
	 * Local message codes 1 and 2. They are kept apart from the reply codes 142, 143, 147, 148 and
	 * 165 that handlerRecvData posts.
	 */
	private static final int SHOW_GET_LEARN_DIALOG = 1;
	private static final int SEND_ORDER_STATE_MESSAGE = 2;
	/**
	 * The Handler is created on the main thread, so every case runs there. This lets the timer
	 * threads post UI changes. Each reply case checks that the reply MAC equals
	 * getRealMAC(DEV_MAC) and that isDevSendOrder is set, and clears the flag first so one reply
	 * is used only once.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A learning reply. getIRStudyCode turns the message into a code for learn_btn_info
			// and returns the button list that replaces mIrRemoteBtnInfos. The waiting dialog and
			// its timer are then closed.
			case 165:// IRSTUDY 返回的学习结果
				String recvData_for_off = mRecvMessageHash
						.get("hash_dev_mac").toString();
				String dev_message_for_off = mRecvMessageHash.get(
						"hash_dev_message").toString();
				if (recvData_for_off.equals(mApplicationUtil
						.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(
								dev_message_for_off, learn_btn_info,
								mRemoteControlInfo, mIrRemoteBtnInfos,
								mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1,
								"mIrRemoteBtnInfos长度=22=="
										+ mIrRemoteBtnInfos.size());
					}
					if (get_code_dialog != null && get_code_dialog.isShowing()) {
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
				break;
			// A send reply. It only turns the indicator gray early, ahead of the 2.5-second timer.
			case 147:// IRS 发送红外码的结果
				String recvData_ir_state = mRecvMessageHash
						.get("hash_dev_mac").toString();
				String dev_message_ir_state = mRecvMessageHash.get(
						"hash_dev_message").toString();
				if (recvData_ir_state.equals(mApplicationUtil
						.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						mApplicationUtil.showLog(TAG, 1,
								"接收到的信息为====" + dev_message_ir_state);
					}
				}
				break;
			// A password-error reply. It resets the indicator and opens the password dialog, which
			// sends CMPPWD with the new password.
			case 142:// PWD 密码错误
				String recvPWDData = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				if (recvPWDData.equals(mApplicationUtil
						.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						devPwdErrDialog(mDevInfo.DEV_MAC,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			// A password-check reply. The part after the first colon decides the outcome: for
			// "+<head>CMPPWD:1", split(":")[1] is "1", so a success toast is shown. Any value
			// other than "1" or "2" reopens the password dialog.
			case 143:// CMPPWD 密码校验结果
				String cmp_recvData_for_state = mRecvMessageHash.get(
						"hash_dev_mac").toString();
				String cmp_dev_message_for_state = mRecvMessageHash.get(
						"hash_dev_message").toString();
				if (cmp_recvData_for_state.equals(mApplicationUtil
						.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						if (cmp_dev_message_for_state.split(":")[1]
								.equals("1")
								|| cmp_dev_message_for_state.split(":")[1]
										.equals("2")) {
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						} else {
							devPwdErrDialog(mDevInfo.DEV_MAC,
									getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;
			// A code-fetch reply. It carries raw bytes plus text, and getIRGetCode turns both into
			// the code for learn_btn_info and returns the updated button list.
			case 148:// IRGET 返回的红外码
				String recvData_for_bytes = mRecvMessageHash
						.get("hash_dev_mac").toString();
				String dev_message_for_bytes = mRecvMessageHash.get(
						"hash_dev_message").toString();
				byte[] recvBytesData_for_bytes = (byte[]) mRecvMessageHash
						.get("hash_dev_bytes_message");
				if (recvData_for_bytes.equals(mApplicationUtil
						.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(
								recvBytesData_for_bytes, dev_message_for_bytes,
								mRemoteControlInfo, learn_btn_info,
								mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1,
								"mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
						if (get_code_dialog.isShowing()) {
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
				}
				break;
			// Posted by the touch timer thread once a hold reaches one second. The button image
			// and the learning dialog must be changed on the main thread.
			case SHOW_GET_LEARN_DIALOG:
				setBtnEventUpView_Long(longViewId);
				break;
			// Posted by sendOrderStateImg's timer and by the reply cases. It turns the title
			// indicator gray again.
			case SEND_ORDER_STATE_MESSAGE:
				title_menu.setBackgroundResource(R.drawable.circle_gray);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * initUtils must run first, because the other steps use mApplicationUtil, mIrCodeDb and
	 * mSetting. initInfo inserts a new remote record on every creation of this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_settop_box_view);

		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
		initInfo();
	}

	/**
	 * title_back goes through OnBtnClickedListener's title_back case. title_menu is not clickable
	 * here; its background serves as the send-status indicator, red while sending and gray after.
	 */
	private void initTitle() {
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_txt = (TextView) findViewById(R.id.title_label);
		title_back.setOnClickListener(new OnBtnClickedListener());
		title_menu.setBackgroundResource(R.mipmap.none_bg);
	}

	/**
	 * Creates a remote record with empty brand and model and a name from resources. If the insert
	 * returns nonzero, the IR_ID of the last row from searchAllIRRemoteInfo becomes ir_id.
	 * Otherwise ir_id stays null. The info is stored in the application, and getRemoteBtnInfo
	 * reads it back from there.
	 */
	private void initInfo() {
		mRemoteControlInfo = new IRRemoteControlInfo();
		type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;// 添加的是什么设备的遥控器
		// 存入数据库
		mRemoteControlInfo.IR_TYPE_ID = type_id;
		mRemoteControlInfo.IR_BRAND_ID = "";
		mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
		mRemoteControlInfo.IR_REMOTE_MODEL = "";
		mRemoteControlInfo.IR_REMOTE_NAME = getString(R.string.ir_settop_learn_remote_txt);
		long count_remote_info = mIrCodeDb
				.insertIntoIRInfo(mRemoteControlInfo);
		if (count_remote_info != 0) {
			ArrayList<IRRemoteControlInfo> irRemoteControlInfos = mIrCodeDb
					.searchAllIRRemoteInfo();
			if (irRemoteControlInfos != null
					&& irRemoteControlInfos.size() != 0) {
				ir_id = irRemoteControlInfos
						.get(irRemoteControlInfos.size() - 1).IR_ID;
			}
		}
		mRemoteControlInfo.IR_ID = ir_id;
		mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
	}

	/**
	 * Runs on every resume, reloading the button codes and registering the receiver. This pairs
	 * with the unregister in onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}

	/**
	 * Adds this screen to the application's activity list; onDestroy removes it. The filter holds
	 * the single action that onReceive checks again.
	 */
	private void initUtils() {
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.getActivityList().add(this);// 加入activity列表
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);
		music = sp.load(this, R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	/**
	 * Function and digit buttons get both a click and a long-click listener. Because onLongClick
	 * returns true, a long press learns and does not also fire the click.
	 */
	private void initView() {
		ir_stb_btn_up = (Button) findViewById(R.id.ir_stb_btn_up);
		ir_stb_btn_left = (Button) findViewById(R.id.ir_stb_btn_left);
		ir_stb_btn_right = (Button) findViewById(R.id.ir_stb_btn_right);
		ir_stb_btn_down = (Button) findViewById(R.id.ir_stb_btn_down);
		ir_stb_btn_ok = (Button) findViewById(R.id.ir_stb_btn_ok);
		// The arrow buttons get only this touch listener, which tells short and long presses apart
		// by time.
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

		// 短按发送命令的监听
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
		// 长按学习命令的监听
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
	 * 发送命令时的状态图片显示
	 * */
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
					// The null check skips the reset when a newer send has already cancelled and
					// cleared this timer.
					if (sendOrderStateTimer != null) {
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}

	/** 获取是否震动和响声 */
	private void getSetUpAllStore() {
		if (mSetting == null) {
			mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE",
				true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE",
				true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO",
				true);
		mSetting.edit().putBoolean("POWER_IN_APP", true)
				.commit();
	}

	/**
	 * 设置界面的初始化
	 * */
	private void getRemoteBtnInfo() {
		mDevInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		mIrRemoteBtnInfos = mIrCodeDb
				.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}

	/**
	 * 密码错误的Dialog
	 * */
	private void devPwdErrDialog(final String macStr, String dialog_message,
			String return_string) {
		mApplicationUtil.setIsDevSendOrder(false);
		EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this,
				return_string, dialog_message, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String pwd) {
						if (pwd == null) {
						} else {
							mApplicationUtil.showLog(TAG, 2, "mac----"
									+ macStr
									+ "--列表中的----"
									+ mApplicationUtil
											.getRealMAC(mDevInfo.DEV_MAC));

							String current_back = "";
							current_back = "AT+"
									+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
									+ "CMPPWD=" + pwd;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
									current_back);
							mDevInfo.DEV_PASSWD = pwd;
							mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, pwd);
						}
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 震动和声音播放
	 * */
	private void btnVoiceOrShake() {
		if (isShakeTrue) {
			VibratorUtil.Vibrate(this, 35L);
		}
		if (isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}

	/**
	 * 注册广播接收
	 * */
	private void registerBroadcastReceiver() {
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 * 处理接收到的服务发送过来的数据
	 * */
	private void handlerRecvData(String recvData, byte[] recvBytesData) {
		String[] threeMessage = mApplicationUtil.getInfosFromRecvData(recvData);
		if (threeMessage.length == 3) {
			if (threeMessage[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="
						+ recvData);
				mRecvMessageHash.put("hash_dev_mac", threeMessage[1]);
				mRecvMessageHash.put("hash_dev_message", threeMessage[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);
				String[] three = threeMessage[2].split(":");
				if (three[0].equals("+" + orderHead + "IRS")) {
					mHandler.sendEmptyMessage(147);
				} else if (three[0].equals("+" + orderHead + "PWD")) {
					mHandler.sendEmptyMessage(142);
				} else if (three[0].equals("+" + orderHead + "CMPPWD")) {
					mHandler.sendEmptyMessage(143);
				} else if (three[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--"
							+ three[0]);
					mHandler.sendEmptyMessage(148);
				} else if (three[0].equals("+" + orderHead + "IRSTUDY")) {
					mHandler.sendEmptyMessage(165);
				}
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else {
			// When the message itself contains spaces, the MAC is still part [1]. The message is
			// rebuilt as everything after the second space with split(" ", 3), and only the IRGET
			// and IRSTUDY replies are routed.
			if (threeMessage.length > 3 && threeMessage[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				mRecvMessageHash.put("hash_dev_mac", threeMessage[1]);
				String dev_message = recvData.split(" ", 3)[2];// 该send数据中包含超出3段的空格
				mRecvMessageHash.put("hash_dev_message", dev_message);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);
				String[] three_1 = threeMessage[2].split(":");
				if (three_1[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-"
							+ three_1[0]);
					mHandler.sendEmptyMessage(148);
				} else if (three_1[0].equals("+" + orderHead + "IRSTUDY")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--"
							+ three_1[0]);
					mHandler.sendEmptyMessage(165);
				}
			}
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	/**
	 * The back key finishes at once when no buttons were learned, and onStop then deletes the
	 * remote. Otherwise it reopens the remote list with CLEAR_TOP. Returning true consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**
			 * 点击返回键的时候，如果该遥控器没有按键就直接关闭，否则回到遥控器列表
			 */
			ArrayList<IRRemoteBtnInfo> allIRBtnAllInfos = mIrCodeDb
					.searchIRBtnAllInfoByIRId(ir_id);
			if (allIRBtnAllInfos == null || allIRBtnAllInfos.size() == 0) {
				finish();
				return true;
			} else {
				Intent intent = new Intent(this,
						IRRemoteControlsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Used on ACTION_CANCEL. It only restores the normal arrow image and sends nothing.
	 */
	private void setBtnEventUpView(int viewId) {
		switch (viewId) {
		case R.id.ir_stb_btn_up:
			ir_stb_btn_up_layout
					.setBackgroundResource(R.mipmap.tv_control_up_normal);
			break;
		case R.id.ir_stb_btn_down:
			ir_stb_btn_down_layout
					.setBackgroundResource(R.mipmap.tv_control_down_normal);
			break;
		case R.id.ir_stb_btn_left:
			ir_stb_btn_left_layout
					.setBackgroundResource(R.mipmap.tv_control_left_normal);
			break;
		case R.id.ir_stb_btn_right:
			ir_stb_btn_right_layout
					.setBackgroundResource(R.mipmap.tv_control_right_normal);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the pressed image for the arrow under the finger on ACTION_DOWN.
	 */
	private void setBtnEventDownView(int viewId) {
		switch (viewId) {
		case R.id.ir_stb_btn_up:
			ir_stb_btn_up_layout
					.setBackgroundResource(R.mipmap.tv_control_up_press);
			break;
		case R.id.ir_stb_btn_down:
			ir_stb_btn_down_layout
					.setBackgroundResource(R.mipmap.tv_control_down_press);
			break;
		case R.id.ir_stb_btn_left:
			ir_stb_btn_left_layout
					.setBackgroundResource(R.mipmap.tv_control_left_press);
			break;
		case R.id.ir_stb_btn_right:
			ir_stb_btn_right_layout
					.setBackgroundResource(R.mipmap.tv_control_right_press);
			break;
		default:
			break;
		}
	}

	/**
	 * Reached through mHandler once a hold lasts one second. It restores the arrow image and
	 * starts learning for that arrow.
	 */
	private void setBtnEventUpView_Long(int viewId) {
		switch (viewId) {
		case R.id.ir_stb_btn_up:
			ir_stb_btn_up_layout
					.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_stb_btn_down:
			ir_stb_btn_down_layout
					.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
			break;
		case R.id.ir_stb_btn_left:
			ir_stb_btn_left_layout
					.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_stb_btn_right:
			ir_stb_btn_right_layout
					.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
			break;
		default:
			break;
		}
	}

	/**
	 * The short-press path on ACTION_UP. It restores the arrow image and sends the stored code, or
	 * learns when there is none.
	 */
	private void setBtnEventUpViewSend(int viewId) {
		switch (viewId) {
		case R.id.ir_stb_btn_up:
			ir_stb_btn_up_layout
					.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrder("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_stb_btn_down:
			ir_stb_btn_down_layout
					.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrder("IR_KEY_CURSOR_DOWN");
			break;
		case R.id.ir_stb_btn_left:
			ir_stb_btn_left_layout
					.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrder("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_stb_btn_right:
			ir_stb_btn_right_layout
					.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrder("IR_KEY_CURSOR_RIGHT");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true even for IDs it does not handle, so a long press never falls through to the
	 * click listener.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.ir_stb_back:
			learnIrOrderLongClick("IR_KEY_RETURN");
			break;
		case R.id.ir_stb_menu:
			learnIrOrderLongClick("IR_KEY_MENU");
			break;
		case R.id.ir_stb_power:
			learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
			break;
		case R.id.ir_stb_btn_ok:
			learnIrOrderLongClick("IR_KEY_OK");
			break;
		case R.id.ir_stb_mute:
			learnIrOrderLongClick("IR_KEY_MUTING");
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
		default:
			break;
		}
		return true;
	}

	/**
	 * Always learns, even when a code already exists. learn_btn_info is set before IRGET goes out,
	 * so the 148 or 165 reply is stored under this key. This command, unlike IRS and CMPPWD, ends
	 * with "\r\n".
	 */
	private void learnIrOrderLongClick(String btnName) {
		showGetLearnDialog();
		mApplicationUtil.showLog(TAG, 1, "长按学习的按键名称===" + btnName);
		learn_btn_info = btnName;
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
				+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
				+ "IRGET=0" + "\r\n");
	}

	/**
	 * 学习模块的命令
	 * */
	private void learnIrOrder(String btnname) {
		IRRemoteBtnInfo mremotebtn = mApplicationUtil.getBtnInfo(btnname,
				mIrRemoteBtnInfos);// 去处理的当前按键的对象
		if (mremotebtn != null && (mremotebtn.IR_BTN_CODE != null)) {
			// 已经有对应的码就直接发送出去
			mApplicationUtil.showLog(TAG, 1, "按键= " + btnname
					+ " =已经有对应的码，准备发送=code==" + mremotebtn.IR_BTN_CODE);
			sendIrOrder(btnname);
		} else {
			showGetLearnDialog();
			learn_btn_info = btnname;
			mApplicationUtil.showLog(TAG, 1, "长按学习的按键名称===" + btnname);
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
					+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
					+ "IRGET=0" + "\r\n");
		}
	}

	/**
	 * 发送红外码命令
	 * */
	private void sendIrOrder(String btnname) {
		IRRemoteBtnInfo current_btn = mApplicationUtil.getBtnInfo(btnname,
				mIrRemoteBtnInfos);
		if (current_btn != null) {
			sendOrderStateImg();
			if (current_btn.IR_BTN_SEND_TYPE == 0) {
				byte[] btnCodeBytes = mApplicationUtil.getBtnCodeBytes(btnname,
						mIrRemoteBtnInfos);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+"
						+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "IRS=" + current_btn.IR_BTN_CODE_TYPE,
						btnCodeBytes);
			} else {
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
						+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "IRS=" + current_btn.IR_BTN_CODE_TYPE + ","
						+ current_btn.IR_BTN_CODE);
			}
		} else {
			mApplicationUtil.showLog(TAG, 1, "按键= " + btnname
					+ " =没有对应的码");
			mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
		}
	}

	/**
	 * 获取红外码弹窗
	 * */
	private void showGetLearnDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ir_wait_learn));
		View view = LayoutInflater.from(this).inflate(
				R.layout.ir_learn_code_progress, null);
		ProgressBar pb_progress = (ProgressBar) view
				.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView) view.findViewById(R.id.progress_num);
		progress_num.setText(getString(R.string.ir_learn_remind_info));
		builder.setView(view);
		builder.setNegativeButton(getString(R.string.ir_learn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						get_code_dialog.cancel();
						get_code_timer.cancel();
						mApplicationUtil.setIsDevSendOrder(false);
					}
				});
		// 设置弹窗不能被用户撤销
		builder.setCancelable(false);
		get_code_dialog = builder.create();
		get_code_dialog.show();
		/*** 延时10秒，如果弹窗还在，关闭弹窗 */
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
		}, 1000 * 10);
	}
	
	/**
	 * Errors from unregistering are ignored. The remote is deleted only when the screen is
	 * finishing and no buttons were learned. A stop that does not finish the screen keeps the
	 * record.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
		/**
		 * 如果该遥控器在界面上面没有按键的存在，就删除这个遥控器
		 */
		ArrayList<IRRemoteBtnInfo> allIRBtnAllInfos = mIrCodeDb
				.searchIRBtnAllInfoByIRId(ir_id);
		if (isFinishing() && (allIRBtnAllInfos == null || allIRBtnAllInfos.size() == 0)) {
			mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
		}
	}
	
	/**
	 * Removes this screen from the application's activity list that initUtils added it to.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);// activity销毁时，删除
	}

	/**
	 * Every click gives feedback first. title_back repeats the back-key logic, and each other
	 * button maps to its key name for learnIrOrder.
	 */
	class OnBtnClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			btnVoiceOrShake();
			switch (v.getId()) {
			case R.id.title_back:
				/**
				 * 如果该遥控器没有按键就直接关闭，否则回到遥控器列表
				 */
				ArrayList<IRRemoteBtnInfo> allIRBtnAllInfos = mIrCodeDb
						.searchIRBtnAllInfoByIRId(ir_id);
				if (allIRBtnAllInfos == null || allIRBtnAllInfos.size() == 0) {
					finish();
				} else {
					Intent intent = new Intent(IRTypeSetTopRemoteLearnActivity.this,
							IRRemoteControlsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.ir_stb_back:
				learnIrOrder("IR_KEY_RETURN");
				break;
			case R.id.ir_stb_menu:
				learnIrOrder("IR_KEY_MENU");
				break;
			case R.id.ir_stb_power:
				learnIrOrder("IR_KEY_POWER_TOGGLE");
				break;
			case R.id.ir_stb_btn_ok:
				learnIrOrder("IR_KEY_OK");
				break;
			case R.id.ir_stb_mute:
				learnIrOrder("IR_KEY_MUTING");
				break;
			case R.id.ir_stb_num1:
				learnIrOrder("IR_KEY_DIG_1");
				break;
			case R.id.ir_stb_num2:
				learnIrOrder("IR_KEY_DIG_2");
				break;
			case R.id.ir_stb_num3:
				learnIrOrder("IR_KEY_DIG_3");
				break;
			case R.id.ir_stb_num4:
				learnIrOrder("IR_KEY_DIG_4");
				break;
			case R.id.ir_stb_num5:
				learnIrOrder("IR_KEY_DIG_5");
				break;
			case R.id.ir_stb_num6:
				learnIrOrder("IR_KEY_DIG_6");
				break;
			case R.id.ir_stb_num7:
				learnIrOrder("IR_KEY_DIG_7");
				break;
			case R.id.ir_stb_num8:
				learnIrOrder("IR_KEY_DIG_8");
				break;
			case R.id.ir_stb_num9:
				learnIrOrder("IR_KEY_DIG_9");
				break;
			case R.id.ir_stb_num0:
				learnIrOrder("IR_KEY_DIG_0");
				break;
			}
		}
	}

	/**
	 * ACTION_DOWN records the time, shows the pressed image and starts a 10 ms polling timer. A
	 * release at 400 ms finds isSendOrderLong false and sends. A hold of 1200 ms posts learning at
	 * about 1000 ms, so the release only logs.
	 */
	class OnBtnTouchDownListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				final int id = v.getId();
				longTime = System.currentTimeMillis();
				setBtnEventDownView(v.getId());
				/**
				 * 按下超过1秒视为长按，进入学习
				 * */
				if (sendOrderLongTimer == null) {
					sendOrderLongTimer = new Timer();
					sendOrderLongTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Under one second the task only marks the press as short. At one
							// second or more it stops itself and hands the button ID to mHandler.
							if ((System.currentTimeMillis() - longTime) < 1000) {// 按下之后小于1秒就抬起
								isSendOrderLong = false;
							} else {
								if (sendOrderLongTimer != null) {
									sendOrderLongTimer.cancel();
									sendOrderLongTimer = null;
								}
								longViewId = id;// 获取当前长按点击的控件的ID
								mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
								isSendOrderLong = true;
							}
						}
					}, 0, 10);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (sendOrderLongTimer != null) {
					sendOrderLongTimer.cancel();
					sendOrderLongTimer = null;
				}
				if (!isSendOrderLong) {
					isSendOrderLong = true;
					setBtnEventUpViewSend(v.getId());
				} else {
					mApplicationUtil.showLog(TAG, 1, "已经发送了长按时的学习命令====");
				}
				break;
			// A cancelled gesture only restores the normal image and sends nothing.
			case MotionEvent.ACTION_CANCEL:
				setBtnEventUpView(v.getId());
				break;
			}
			return false;
		}
	}

	/**
	 * 后台服务接收数据的广播
	 * */
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData = intent
						.getStringExtra("ServiceRecvData");
				byte[] recvBytesData = intent
						.getByteArrayExtra("ServiceRecvBytesData");
				if (recvData != null && !recvData.equals("")) {
					handlerRecvData(recvData, recvBytesData);
				}
			}
		}
	}
}
