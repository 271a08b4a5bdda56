/*
 * Shows an infrared remote screen for the device selected in the app. Its buttons send stored IR
 * codes to that device through ApplicationUtil, and a long press asks the device to learn a new
 * code for that key. onResume loads the device, its order head and the button codes, then
 * registers RecvDataBroadCast. That receiver passes each reply to handlerRecvData, which stores it
 * in mRecvMessageHash and posts a numbered message to mHandler. Each reply case in mHandler acts
 * only when the reply comes from the current device and the app-wide send flag is still set, and
 * it clears that flag.
 */
package com.talrazo.hfsmart.onedev.ir.pj;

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

public class IRTypePJRemoteActivity extends Activity
{
	/**
	 * What codes posted to mHandler from this class; handlerRecvData also posts 142, 143, 147, 148
	 * and 165 for device replies.
	 */
	private static final int SHOW_GET_LEARN_DIALOG = 1;
	private static final int SEND_ORDER_STATE_MESSAGE = 2;//发送指令状态提示
	private String TAG = "zcm-zph-IRTypeAcRemote-";
	private ApplicationUtil mApplicationUtil;
	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	/**
	 * Holds only the latest device reply, under the keys hash_dev_mac, hash_dev_message and
	 * hash_dev_bytes_message. Each reply overwrites the previous one, and mHandler reads whatever
	 * is here when its message runs.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	private DevcodeDb mDevcodeDb;
	private IRCodeDb mIrCodeDb;
	private Dialog get_code_dialog;
	private Timer get_code_timer;
	/**
	 * Button codes for the current remote, used by sendIrOrder. Loaded in getRemoteBtnInfo and
	 * replaced after a learning reply.
	 */
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	private IRRemoteControlInfo mRemoteControlInfo;
	private DevInfo mDevInfo;

	// 遥控器相关按键
	private Button ir_pj_power, ir_pj_vol_up, ir_pj_vol_down, ir_pj_btn_menu,
			ir_pj_btn_pause,ir_pj_btn_exit, 
			ir_pj_btn_up, ir_pj_btn_left,ir_pj_btn_down, ir_pj_btn_right,
			ir_pj_btn_ok;
	private RelativeLayout ir_pj_btn_up_layout, ir_pj_btn_left_layout,
			ir_pj_btn_right_layout, ir_pj_btn_down_layout;

	// 标题栏相关按键
	private Button title_back, title_menu;
	private TextView title_txt;

	private SharedPreferences mSetting;
	/**
	 * Time of ACTION_DOWN on a direction key. ACTION_UP compares it with the long-press timeout to
	 * choose between a plain release and learning.
	 */
	private long longTime = 0;
	private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
	private boolean isSendOrderLong = true;// 长按发送指令标记位
	private Timer sendOrderLongTimer = null;

	/**
	 * Key name being learned, set by learnIrOrderLongClick and read when a 148 or 165 reply
	 * arrives.
	 */
	private String learn_btn_info;
	/**
	 * Id of the direction key released after a long hold, read when SHOW_GET_LEARN_DIALOG is
	 * handled.
	 */
	private int longViewId = 0;
	/**
	 * Prefix that handlerRecvData puts after "+" to match reply tags. It stays empty until
	 * getRemoteBtnInfo runs in onResume.
	 */
	private String orderHead = "";//指令头信息

	/**
	 * 2.5 s timer that turns the send indicator back to gray.
	 */
	private Timer sendOrderStateTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_pj_view);

		// initUtils runs first because it sets mApplicationUtil, the databases, the sound and the
		// filter that later steps and onResume use. initTitle must also run here, since
		// getRemoteBtnInfo in onResume writes to title_txt.
		initUtils();
		initView();
		initTitle();
		// 初始化有关设置的参数
		getSetUpAllStore();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the device, order head and codes are reloaded before the
		// receiver starts passing replies that are matched against orderHead.
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}

	// 初始化标题栏相关
	private void initTitle()
	{
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_txt = (TextView) findViewById(R.id.title_label);

		title_back.setOnClickListener(new OnBtnClickedListener());

		// title_menu gets no click listener here and acts as the send-status indicator.
		// sendOrderStateImg turns it red and SEND_ORDER_STATE_MESSAGE turns it gray.
		title_menu.setBackgroundResource(R.mipmap.none_bg);
	}

	// 初始化相关工具类
	private void initUtils()
	{
		mApplicationUtil = (ApplicationUtil) getApplication();
		// Adds this activity to the app's shared list; onDestroy removes it again.
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);

		// Loads the key sound into the static SoundPool; btnVoiceOrShake plays it using the id
		// kept in the static music field.
		music = sp.load(this, R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);

		mFilter = new IntentFilter();
		// This is the only action in the filter, and RecvDataBroadCast checks the action again
		// before reading extras.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	/**
	 * Turns the indicator red and restarts a single 2.5 s countdown to gray. Cancelling any
	 * pending timer first means repeated presses push the reset back: presses at 0 s and 1 s give
	 * gray at 3.5 s.
	 */
	private void sendOrderStateImg()
	{
		if(sendOrderStateTimer != null)
		{
			sendOrderStateTimer.cancel();
			sendOrderStateTimer = null;
		}

		title_menu.setBackgroundResource(R.drawable.circle_red);

		if(sendOrderStateTimer == null)
		{
			sendOrderStateTimer = new Timer();
			sendOrderStateTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// Clearing the field here lets the next send create a fresh timer.
					if(sendOrderStateTimer != null)
					{
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;

						// Timer tasks run on the timer's own thread, so the view change goes
						// through mHandler onto the main thread.
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}

	private void initView()
	{
		// 操作按键
		ir_pj_power = (Button) findViewById(R.id.ir_pj_power);
		ir_pj_vol_up = (Button) findViewById(R.id.ir_pj_vol_up);
		ir_pj_vol_down = (Button) findViewById(R.id.ir_pj_vol_down);
		ir_pj_btn_menu = (Button) findViewById(R.id.ir_pj_btn_menu);
		ir_pj_btn_pause = (Button) findViewById(R.id.ir_pj_btn_pause);
		ir_pj_btn_exit = (Button) findViewById(R.id.ir_pj_btn_exit);
		ir_pj_btn_up = (Button) findViewById(R.id.ir_pj_btn_up);
		ir_pj_btn_left = (Button) findViewById(R.id.ir_pj_btn_left);
		ir_pj_btn_down = (Button) findViewById(R.id.ir_pj_btn_down);
		ir_pj_btn_right = (Button) findViewById(R.id.ir_pj_btn_right);
		ir_pj_btn_ok = (Button) findViewById(R.id.ir_pj_btn_ok);

		ir_pj_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_up_layout);
		ir_pj_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_left_layout);
		ir_pj_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_right_layout);
		ir_pj_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_pj_btn_down_layout);

		// 操作按键监听器
		ir_pj_power.setOnClickListener(new OnBtnClickedListener());
		ir_pj_vol_up.setOnClickListener(new OnBtnClickedListener());
		ir_pj_vol_down.setOnClickListener(new OnBtnClickedListener());
		ir_pj_btn_menu.setOnClickListener(new OnBtnClickedListener());
		ir_pj_btn_pause.setOnClickListener(new OnBtnClickedListener());
		ir_pj_btn_exit.setOnClickListener(new OnBtnClickedListener());
		ir_pj_btn_ok.setOnClickListener(new OnBtnClickedListener());

		// 操作按键长按事件监听器
		ir_pj_power.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_pj_vol_up.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_pj_vol_down.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_pj_btn_menu.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_pj_btn_pause.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_pj_btn_exit.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_pj_btn_ok.setOnLongClickListener(new OnBtnLongClickedListener());

		// 方向按键的按下与抬起事件监听器
		ir_pj_btn_up.setOnTouchListener(new OnBtnTouchDownListener());
		ir_pj_btn_down.setOnTouchListener(new OnBtnTouchDownListener());
		ir_pj_btn_left.setOnTouchListener(new OnBtnTouchDownListener());
		ir_pj_btn_right.setOnTouchListener(new OnBtnTouchDownListener());
	}

	// 获取参数设置相关
	private void getSetUpAllStore()
	{
		if(mSetting == null)
		{
			mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}

		// Vibration, key sound and the auto-update flag all default to true when they have never
		// been saved.
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
		// commit writes synchronously, so the flag is stored before onCreate goes on.
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}

	class OnBtnClickedListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Feedback plays for every click, the title back button included.
			btnVoiceOrShake();

			switch(v.getId())
			{
				case R.id.title_back:
				{
					// CLEAR_TOP returns to the list activity already on the stack and clears the
					// activities above it. finish also closes this screen.
					Intent intent = new Intent(IRTypePJRemoteActivity.this, IRRemoteControlsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				}
				case R.id.ir_pj_btn_menu:
					sendIrOrder("IR_KEY_MENU");
					break;
				case R.id.ir_pj_power:
					sendIrOrder("IR_KEY_POWER_TOGGLE");
					break;
				case R.id.ir_pj_btn_pause:
					sendIrOrder("IR_KEY_PAUSE");
					break;
				case R.id.ir_pj_btn_ok:
					sendIrOrder("IR_KEY_OK");
					break;
				case R.id.ir_pj_btn_exit:
					sendIrOrder("IR_KEY_EXIT");
					break;
				case R.id.ir_pj_vol_up:
					sendIrOrder("IR_KEY_VOLUME_UP");
					break;
				case R.id.ir_pj_vol_down:
					sendIrOrder("IR_KEY_VOLUME_DOWN");
					break;
				default:
					break;
			}
		}
	}

	class OnBtnLongClickedListener implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v)
		{
			// Each key here starts learning for the same key name that its click sends.
			switch(v.getId())
			{
				case R.id.ir_pj_btn_menu:
					learnIrOrderLongClick("IR_KEY_MENU");
					break;
				case R.id.ir_pj_power:
					learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
					break;
				case R.id.ir_pj_btn_pause:
					learnIrOrderLongClick("IR_KEY_PAUSE");
					break;
				case R.id.ir_pj_btn_ok:
					learnIrOrderLongClick("IR_KEY_OK");
					break;
				case R.id.ir_pj_btn_exit:
					learnIrOrderLongClick("IR_KEY_EXIT");
					break;
				case R.id.ir_pj_vol_up:
					learnIrOrderLongClick("IR_KEY_VOLUME_UP");
					break;
				case R.id.ir_pj_vol_down:
					learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
					break;
				default:
					break;
			}

			// Returning true consumes the long press, so no click, and no code send, follows it.
			return true;
		}
	}

	class OnBtnTouchDownListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
				// 按下
				case MotionEvent.ACTION_DOWN:
					btnVoiceOrShake();
					switch(v.getId())
					{
						case R.id.ir_pj_btn_up:
						case R.id.ir_pj_btn_left:
						case R.id.ir_pj_btn_right:
						case R.id.ir_pj_btn_down:
							// The code is already sent at this point, so a long hold both sends
							// once and later starts learning.
							longTime = System.currentTimeMillis();
							setBtnEventDownView(v.getId());
							break;
					}
					break;
				// 取消
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture only restores the background; it neither sends again nor
					// learns.
					setBtnEventUpView(v.getId());
					break;
				// 抬起
				case MotionEvent.ACTION_UP:
					// With a 500 ms timeout, a 700 ms hold starts learning and a 200 ms tap only
					// resets the background.
					if(System.currentTimeMillis() - longTime >= ViewConfiguration.getLongPressTimeout())
					{
						longViewId = v.getId();
						// The learning step goes through mHandler, which reads longViewId and
						// calls setBtnEventUpView_Long.
						mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
					}
					else
					{
						setBtnEventUpViewSend(v.getId());
					}
					break;
				default:
					break;
			}
			// Returning false lets the button go on with its normal touch handling.
			return false;
		}
	}

	private static int music;
	/**
	 * Static, so every instance shares one pool. It allows up to 10 streams on the system stream,
	 * with a quality argument of 5.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

	private void btnVoiceOrShake()
	{
		// 震动
		if(isShakeTrue)
		{
			// 35 ms vibration pulse.
			VibratorUtil.Vibrate(IRTypePJRemoteActivity.this, 35);// 特殊的一下
		}

		// 按键音
		if(isVoiceTrue)
		{
			// Plays at 0.15 volume on both channels, priority 0, no loop, normal rate.
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}

	// 获取控制器按钮上关联的红外指令
	private void getRemoteBtnInfo()
	{
		// Takes the device at the app's current list position, so that list and position must be
		// set before this screen opens.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);

		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();

		// 获取红外遥控器的信息
		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);

		// 获取红外遥控器按键的信息
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}

	// 设置设备指令按键抬起事件驱动
	private void setBtnEventUpView_Long(int viewId)
	{
		// Used after a long hold on a direction key: it restores the normal background, then
		// starts learning that cursor key.
		switch(viewId)
		{
			case R.id.ir_pj_btn_up:
				setButtonBg(false, ir_pj_btn_up_layout);
				learnIrOrderLongClick("IR_KEY_CURSOR_UP");
				break;
			case R.id.ir_pj_btn_left:
				setButtonBg(false, ir_pj_btn_left_layout);
				learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
				break;
			case R.id.ir_pj_btn_right:
				setButtonBg(false, ir_pj_btn_right_layout);
				learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
				break;
			case R.id.ir_pj_btn_down:
				setButtonBg(false, ir_pj_btn_down_layout);
				learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
				break;
		}
	}

	// 设置设备指令按键抬起事件驱动
	private void setBtnEventUpView(int viewId)
	{
		// Restores the normal background only. It is used for ACTION_CANCEL.
		switch(viewId)
		{
			case R.id.ir_pj_btn_up:
				setButtonBg(false, ir_pj_btn_up_layout);
				break;
			case R.id.ir_pj_btn_left:
				setButtonBg(false, ir_pj_btn_left_layout);
				break;
			case R.id.ir_pj_btn_right:
				setButtonBg(false, ir_pj_btn_right_layout);
				break;
			case R.id.ir_pj_btn_down:
				setButtonBg(false, ir_pj_btn_down_layout);
				break;
		}
	}

	// 设置设备指令按键抬起后的背景
	private void setBtnEventUpViewSend(int viewId)
	{
		// Used after a short direction press. The code was already sent on ACTION_DOWN, so this
		// only resets the background.
		switch(viewId)
		{
			case R.id.ir_pj_btn_up:
				setButtonBg(false, ir_pj_btn_up_layout);
				break;
			case R.id.ir_pj_btn_left:
				setButtonBg(false, ir_pj_btn_left_layout);
				break;
			case R.id.ir_pj_btn_right:
				setButtonBg(false, ir_pj_btn_right_layout);
				break;
			case R.id.ir_pj_btn_down:
				setButtonBg(false, ir_pj_btn_down_layout);
				break;
		}
	}

	// 设置设备指令按键按下事件驱动
	private void setBtnEventDownView(int viewId)
	{
		// Shows the pressed background and sends the cursor code at once.
		switch(viewId)
		{
			case R.id.ir_pj_btn_up:
				setButtonBg(true, ir_pj_btn_up_layout);
				sendIrOrder("IR_KEY_CURSOR_UP");
				break;
			case R.id.ir_pj_btn_left:
				setButtonBg(true, ir_pj_btn_left_layout);
				sendIrOrder("IR_KEY_CURSOR_LEFT");
				break;
			case R.id.ir_pj_btn_right:
				setButtonBg(true, ir_pj_btn_right_layout);
				sendIrOrder("IR_KEY_CURSOR_RIGHT");
				break;
			case R.id.ir_pj_btn_down:
				setButtonBg(true, ir_pj_btn_down_layout);
				sendIrOrder("IR_KEY_CURSOR_DOWN");
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back does what the title back button does, but without the key feedback.
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			Intent intent = new Intent(IRTypePJRemoteActivity.this, IRRemoteControlsListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		else if(KeyEvent.KEYCODE_HOME == keyCode)
		{
			// 杀进程
			System.exit(0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 设置按钮按下和抬起的背景
	private void setButtonBg(boolean isDown, View v)
	{
		// Matches on the four direction layout ids; any other view is left as it is.
		if(isDown)
		{
			switch(v.getId())
			{
				case R.id.ir_pj_btn_up_layout:
					v.setBackgroundResource(R.mipmap.tv_control_up_press);
					break;
				case R.id.ir_pj_btn_left_layout:
					v.setBackgroundResource(R.mipmap.tv_control_left_press);
					break;
				case R.id.ir_pj_btn_right_layout:
					v.setBackgroundResource(R.mipmap.tv_control_right_press);
					break;
				case R.id.ir_pj_btn_down_layout:
					v.setBackgroundResource(R.mipmap.tv_control_down_press);
					break;
			}
		}
		else
		{
			switch(v.getId())
			{
				case R.id.ir_pj_btn_up_layout:
					v.setBackgroundResource(R.mipmap.tv_control_up_normal);
					break;
				case R.id.ir_pj_btn_left_layout:
					v.setBackgroundResource(R.mipmap.tv_control_left_normal);
					break;
				case R.id.ir_pj_btn_right_layout:
					v.setBackgroundResource(R.mipmap.tv_control_right_normal);
					break;
				case R.id.ir_pj_btn_down_layout:
					v.setBackgroundResource(R.mipmap.tv_control_down_normal);
					break;
			}
		}
	}

	// 设备连接密码错误对话框提示错误
	private void devPwdErrDialog(final String mac,String message,String title)
	{
		// Clears the send flag before showing the dialog, so replies that arrive while it is open
		// are not acted on.
		mApplicationUtil.setIsDevSendOrder(false);
		// 输入密码框
		EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this, title, message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener()
		{
			@Override
			public void back(String input_pwd)
			{
				// A null input sends nothing. Otherwise the password is sent as a CMPPWD command,
				// whose reply is handled as 143, and it is then saved in mDevInfo and in the
				// database by MAC.
				if(input_pwd != null)
				{
					mApplicationUtil.showLog(TAG, 2, "mac----" + mac + "--列表中的----" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
					// 发送输入的密码(发设备密码)
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + input_pwd);
					mDevInfo.DEV_PASSWD = input_pwd;

					// 更新输入的密码
					mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, input_pwd);
				}
			}
		});

		builder.create().show();
	}

	/**
	 *
	 * 广播接收设备发送过来的AT指令数据及字节流数据
	 */
	public class RecvDataBroadCast extends BroadcastReceiver
	{
		Context mContext;

		public RecvDataBroadCast(Context context)
		{
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, final Intent intent)
		{
			// Only non-empty string data is processed. The byte extra is passed along as is and
			// may be null.
			if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION"))
			{
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String RecvData = intent.getStringExtra("ServiceRecvData");
				byte[] recvBytesData = intent.getByteArrayExtra("ServiceRecvBytesData");

				if(RecvData != null && !RecvData.equals(""))
				{
					handlerRecvData(RecvData,recvBytesData);
				}
			}
		}
	}

	// 处理红外操作中传进来的数据
	private void handlerRecvData(String recvData,byte[] recvBytesData)
	{
		// A normal reply splits into three parts: "S", the device MAC and the message. The message
		// tag is the text before its first colon, and each known tag is mapped to a handler
		// message.
		String[] AT = mApplicationUtil.getInfosFromRecvData(recvData);
		if(AT.length == 3)
		{
			if(AT[0].equals("S"))
			{

				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
				mRecvMessageHash.put("hash_dev_mac", AT[1]);
				mRecvMessageHash.put("hash_dev_message", AT[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);

				String[] infosFromAt_S = AT[2].split(":");
				// The tag must equal "+", then orderHead, then the command name. An empty
				// orderHead, from before onResume, changes what matches.
				if(infosFromAt_S[0].equals("+" + orderHead + "IRS"))
				{
					// 控制红外返回的信息
					mHandler.sendEmptyMessage(147);
				}
				else if(infosFromAt_S[0].equals("+" + orderHead + "PWD"))
				{
					// 获取密码
					mHandler.sendEmptyMessage(142);
				}
				else if(infosFromAt_S[0].equals("+" + orderHead + "CMPPWD"))
				{
					mHandler.sendEmptyMessage(143);// 发设备密码
				}
				else if(infosFromAt_S[0].equals("+" + orderHead + "IRGET"))
				{
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + infosFromAt_S[0]);
					mHandler.sendEmptyMessage(148);// 红外学习
				}
				else if(infosFromAt_S[0].equals("+" + orderHead + "IRSTUDY"))
				{
					// 获取匹配码
					mHandler.sendEmptyMessage(165);// 红外匹配
				}
			}
			else
			{
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}
		else
		{
			// Longer replies are accepted only when they start with "S", and only learning tags
			// are routed from them. The stored message is taken again with split(" ", 3)[2], so
			// everything after the second space is kept whole.
			if(AT.length > 3 && AT[0].equals("S"))
			{
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				mRecvMessageHash.put("hash_dev_mac", AT[1]);
				mRecvMessageHash.put("hash_dev_message", recvData.split(" ", 3)[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);

				String[] infosFromAt_S = AT[2].split(":");
				if(infosFromAt_S[0].equals("+" + orderHead + "IRGET"))
				{
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + infosFromAt_S[0]);
					mHandler.sendEmptyMessage(148);// 红外学习
				}
				else if(infosFromAt_S[0].equals("+" + orderHead + "IRSTUDY"))
				{
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + infosFromAt_S[0]);
					mHandler.sendEmptyMessage(165);// 红外匹配
				}
			}
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	/**
	 *
	 * 注册接受广播
	 */
	private void registerBroadcastReceiver()
	{
		// Registers only once while mReceiver is null. onStop clears it, so the next onResume
		// registers again. On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if(mReceiver == null)
		{
			mReceiver = new RecvDataBroadCast(this);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 *
	 * 发送控制相关的指令
	 */
	private void sendIrOrder(String btnName)
	{
		// With no stored code for the key, only a toast appears and the indicator stays as it is.
		IRRemoteBtnInfo irRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnName, mIrRemoteBtnInfos);
		if(irRemoteBtnInfo != null)
		{
			sendOrderStateImg();
			// Send type 0 sends the command with the code type plus the raw code bytes. Any other
			// send type puts the code as text after a comma.
			if(irRemoteBtnInfo.IR_BTN_SEND_TYPE == 0)
			{
				byte[] pIr_com = mApplicationUtil.getBtnCodeBytes(btnName, mIrRemoteBtnInfos);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + irRemoteBtnInfo.IR_BTN_CODE_TYPE, pIr_com);
			}
			else
			{
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + irRemoteBtnInfo.IR_BTN_CODE_TYPE + "," + irRemoteBtnInfo.IR_BTN_CODE);
			}
		}
		else
		{
			mApplicationUtil.showLog(TAG, 1, "按键= " + btnName + " =没有对应的码");
			mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
		}
	}

	// 长按按键处理
	private void learnIrOrderLongClick(String btnName)
	{
        // The wait dialog and the key name are set before the IRGET request goes out, so
        // get_code_dialog and learn_btn_info are ready when the 148 or 165 reply is handled.
        showGetLearnDialog();
        learn_btn_info = btnName;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }

	// 处理设备返回的消息
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				// 长按方向键抬起
				case SHOW_GET_LEARN_DIALOG:
				{
					setBtnEventUpView_Long(longViewId);
					break;
				}

				// 发送指令后的发送图标消失
				case SEND_ORDER_STATE_MESSAGE:
				{
					title_menu.setBackgroundResource(R.drawable.circle_gray);
					break;
				}

				// 红外控制指令的返回
				case 147:
				{
					// 发送指令已经完成
					String recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					String recvMessage = mRecvMessageHash.get("hash_dev_message").toString();
					if(recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)))
					{
						// Only the first matching reply after a send is acted on, because the flag
						// is cleared here.
						if(mApplicationUtil.isDevSendOrder())
						{
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);// 取消指令图标闪烁状态

							mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + recvMessage);
						}
					}
					break;
				}
				// 获取密码的信息
				case 142:
				{
					String recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					mRecvMessageHash.get("hash_dev_message").toString();
					if(recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)))
					{
						if(mApplicationUtil.isDevSendOrder())
						{
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);// 取消指令图标闪烁状态

							// 提示输入的密码不正确
							devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
						}
					}
					break;
				}
				// 返回修改密码后密码输入错误的提示
				case 143:
				{
					String recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					String recvMessage = mRecvMessageHash.get("hash_dev_message").toString();
					if(recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)))
					{
						if(mApplicationUtil.isDevSendOrder())
						{
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);// 取消指令图标闪烁状态

							// 密码比对结果
							String substring = recvMessage.split(":")[1];
							if(substring.equals("1") || substring.equals("2"))
							{
								mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
							}
							else
							{
								// 提示输入新密码错误
								devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
							}
						}
					}

					break;
				}
				// 红外学习
				case 148:
				{
					String recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					String recvMessage = mRecvMessageHash.get("hash_dev_message").toString();
					byte[] recvBytesMessage = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
					if(recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)))
					{
						if(mApplicationUtil.isDevSendOrder())
						{
							mApplicationUtil.setIsDevSendOrder(false);
							// The learned code is built from the reply bytes and text for
							// learn_btn_info. The returned list replaces the in-memory one, so
							// later sends use it.
							mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(recvBytesMessage,recvMessage, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
							mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
							// Closing the dialog and cancelling its timer together stops the 10 s
							// timeout from firing afterwards.
							if(get_code_dialog.isShowing())
							{
								get_code_dialog.cancel();
								get_code_timer.cancel();
							}
						}
					}
					break;
				}
				// 红外匹配
				case 165:
				{
					String recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
					String recvMessage = mRecvMessageHash.get("hash_dev_message").toString();
					if(recvMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)))
					{
						if(mApplicationUtil.isDevSendOrder())
						{
							mApplicationUtil.setIsDevSendOrder(false);
							// Same flow for a text-only IRSTUDY reply, which carries no byte data.
							mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(recvMessage, learn_btn_info, mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
							mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
							if(get_code_dialog.isShowing())
							{
								get_code_dialog.cancel();
								get_code_timer.cancel();
							}
						}
					}
					break;
				}

				default:
					break;
			}

		}
	};

	// 按键学习等待时间的进度条显示
	private void showGetLearnDialog()
	{
		// The dialog cannot be dismissed by back or outside touch. Only its cancel button, the
		// timeout or a learning reply closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ir_wait_learn));
		View view = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);
		ProgressBar pb_update_progress = (ProgressBar) view.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView) view.findViewById(R.id.progress_num);
		progress_num.setText(getString(R.string.ir_learn_remind_info));
		builder.setView(view);

		builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				get_code_dialog.cancel();
				get_code_timer.cancel();

				// Clearing the flag makes mHandler ignore a learning reply that arrives after
				// cancel.
				mApplicationUtil.setIsDevSendOrder(false);
			}
		});

		builder.setCancelable(false);
		get_code_dialog = builder.create();
		get_code_dialog.show();

		// 10秒后自动关闭等待框
		get_code_timer = new Timer();
		get_code_timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if(get_code_dialog.isShowing())
				{
					get_code_dialog.cancel();
					get_code_timer.cancel();

					mApplicationUtil.setIsDevSendOrder(false);
				}
			}
		}, 10000);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Unregisters here to match the register in onResume. Errors are ignored, and mReceiver is
		// cleared only when unregistering succeeds.
		if(mReceiver != null)
		{
			try
			{
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}
			catch(Exception e)
			{

			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the entry added in initUtils.
		mApplicationUtil.getActivityList().remove(this);
	}
}
