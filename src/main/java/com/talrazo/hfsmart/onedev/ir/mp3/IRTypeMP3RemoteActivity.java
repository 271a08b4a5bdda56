/*
 * Shows an infrared remote for a music player and turns each key press into an AT command sent to
 * the selected device through the application object. A tap looks up the stored code for a named
 * IR key and sends an "IRS" command. A long press opens a learn dialog and sends "IRGET=0". Device
 * replies arrive through a broadcast receiver registered in onResume; handlerRecvData splits them,
 * stores the fields in mRecvMessageHash and posts numbered messages to mHandler, which applies
 * them on the main thread. getRemoteBtnInfo in onResume must run before any send or reply, because
 * it sets mDevInfo, orderHead and the key list that every later step reads.
 */
package com.talrazo.hfsmart.onedev.ir.mp3;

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

public class IRTypeMP3RemoteActivity extends Activity implements View.OnLongClickListener{
	
	private String TAG = "dev-ir-IRTypeAcRemote-";
	
	private Button title_back, title_menu;
	private TextView title_txt;
	private IntentFilter mFilter;
	
	private Button ir_mp3_power;
	private Button ir_mp3_mute;
	
	private Button ir_mp3_btn_up;
	private Button ir_mp3_btn_left;
	private Button ir_mp3_btn_right;
	private Button ir_mp3_btn_down;
	private Button ir_mp3_btn_ok;
	
	private RelativeLayout ir_mp3_btn_up_layout;
	private RelativeLayout ir_mp3_btn_left_layout;
	private RelativeLayout ir_mp3_btn_right_layout;
	private RelativeLayout ir_mp3_btn_down_layout;
	
	private Button ir_mp3_vol_up;
	private Button ir_mp3_vol_down;
	private Button ir_mp3_btn_menu;
	
	private Button ir_mp3_btn_play;
	private Button ir_mp3_btn_pause;
	private Button ir_mp3_btn_play_pause;
	private Button ir_mp3_btn_stop;
	
	private RelativeLayout ir_mp3_btn_forward_layout;
	private RelativeLayout ir_mp3_btn_reverse_layout;
	private RelativeLayout ir_mp3_btn_previous_layout;
	private RelativeLayout ir_mp3_btn_next_layout;
	
	/**
	 * Read from settings in getSetUpAllStore; both default to true and decide whether
	 * btnVoiceOrShake vibrates and plays the click sound.
	 */
	private boolean isShakeTrue;//震动开关
	private boolean isVoiceTrue;//声音开关
	private boolean isUpdateAuto;
	
	/**
	 * Static pool shared by every instance of this screen, with room for up to 10 streams; music
	 * is reloaded into it on each onCreate, and the returned id is the one btnVoiceOrShake plays.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;
	private SharedPreferences mSetting;
	private RecvDataBroadCast mReceiver = null;//广播接受类
	private ApplicationUtil mApplicationUtil;
	private IRCodeDb mIrCodeDb;
	private DevcodeDb mDevcodeDb;
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	private IRRemoteControlInfo mRemoteControlInfo;
	/**
	 * Holds only the latest parsed reply: "hash_dev_mac", "hash_dev_message" and
	 * "hash_dev_bytes_message". handlerRecvData writes it and the numbered cases in mHandler read
	 * it. A second reply stored before the handler runs replaces the first.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	
	private DevInfo mDevInfo;
	private long longTime = 0;
	
	private boolean isSendOrderLong = true;
	private static final int SHOW_GET_LEARN_DIALOG = 1;
	private static final int SEND_ORDER_STATE_MESSAGE = 2;
	private Timer sendOrderLongTimer = null,sendOrderStateTimer = null,get_code_timer;
	private Dialog get_code_dialog;
	/**
	 * Name of the IR key being learned, set by learnIrOrderLongClick and passed to getIRGetCode or
	 * getIRStudyCode so the learned code is saved under that key.
	 */
	private String learn_btn_info;	
	private int longViewId = 0;
	/**
	 * Device-type prefix from getOrderHeadByType, set in getRemoteBtnInfo; handlerRecvData builds
	 * reply tags from it, so with a prefix "H" a reply tagged "+HIRS" routes to message 147.
	 */
	private String orderHead = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUtils runs first because the title and views rely on mApplicationUtil and the
		// settings object it creates; the key list and receiver are left to onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_mp3_view);
		
		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
	}

	@Override
	protected void onResume() {
		// The key list is reloaded and the receiver registered again on every resume, pairing with
		// onStop, which unregisters it.
		super.onResume();
		
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}
	
	private void initUtils() {
		mApplicationUtil = (ApplicationUtil) getApplication();
		// Adds this screen to the application's activity list; onDestroy removes it again.
		mApplicationUtil.getActivityList().add(this);
		
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);
		
		music = sp.load(this, R.raw.switch_sound, 1);
		
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		
		mFilter = new IntentFilter();
		// The single action the receiver accepts; replies from the device are expected under this
		// action.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}
	
	private void initTitle() {
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_txt = (TextView) findViewById(R.id.title_label);
		
		// title_menu acts as a send-status light, not a button: blank at start, red while a
		// command is pending, grey once it resets.
		title_back.setOnClickListener(new OnBtnClickedListener());
		
		title_menu.setBackgroundResource(R.mipmap.none_bg);
	}
	
	//发送指令图片
	private void sendOrderStateImg() {
		// Cancels any earlier countdown so that repeated sends restart the 2.5-second window
		// instead of stacking timers.
		if(sendOrderStateTimer != null) {
			sendOrderStateTimer.cancel();
			sendOrderStateTimer = null;
		}
		
		title_menu.setBackgroundResource(R.drawable.circle_red);
		
		if(sendOrderStateTimer == null) {
			sendOrderStateTimer = new Timer();
			// The task runs on the Timer's thread, so it only posts SEND_ORDER_STATE_MESSAGE;
			// mHandler then paints the light grey on the main thread.
			sendOrderStateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(sendOrderStateTimer != null) {
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}
	
	private void initView() {
		ir_mp3_power = (Button) findViewById(R.id.ir_mp3_power);
		ir_mp3_mute = (Button) findViewById(R.id.ir_mp3_mute);
		
		ir_mp3_btn_up = (Button) findViewById(R.id.ir_mp3_btn_up);
		ir_mp3_btn_left = (Button) findViewById(R.id.ir_mp3_btn_left);
		ir_mp3_btn_right = (Button) findViewById(R.id.ir_mp3_btn_right);
		ir_mp3_btn_down = (Button) findViewById(R.id.ir_mp3_btn_down);
		ir_mp3_btn_ok = (Button) findViewById(R.id.ir_mp3_btn_ok);
		
		ir_mp3_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_up_layout);
		ir_mp3_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_left_layout);
		ir_mp3_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_right_layout);
		ir_mp3_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_down_layout);
		
		ir_mp3_vol_up = (Button) findViewById(R.id.ir_mp3_vol_up);
		ir_mp3_vol_down = (Button) findViewById(R.id.ir_mp3_vol_down);
		ir_mp3_btn_menu = (Button) findViewById(R.id.ir_mp3_btn_menu);
		
		ir_mp3_btn_play = (Button) findViewById(R.id.ir_mp3_btn_play);
		ir_mp3_btn_pause = (Button) findViewById(R.id.ir_mp3_btn_pause);
		ir_mp3_btn_play_pause = (Button) findViewById(R.id.ir_mp3_btn_play_pause);
		ir_mp3_btn_stop = (Button) findViewById(R.id.ir_mp3_btn_stop);
		
		ir_mp3_btn_forward_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_forward_layout);
		ir_mp3_btn_reverse_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_reverse_layout);
		ir_mp3_btn_previous_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_previous_layout);
		ir_mp3_btn_next_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_next_layout);
		
		// Mute, power, OK, volume, menu and the play/stop group send on click; the forward,
		// reverse, previous and next listeners sit on their RelativeLayouts rather than on
		// buttons.
		ir_mp3_mute.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_power.setOnClickListener(new OnBtnClickedListener());
		
		ir_mp3_btn_ok.setOnClickListener(new OnBtnClickedListener());
		
		ir_mp3_vol_up.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_vol_down.setOnClickListener(new OnBtnClickedListener());
		
		ir_mp3_btn_play.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_btn_pause.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_btn_menu.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_btn_play_pause.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_btn_stop.setOnClickListener(new OnBtnClickedListener());
		
		ir_mp3_btn_forward_layout.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_btn_reverse_layout.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_btn_previous_layout.setOnClickListener(new OnBtnClickedListener());
		ir_mp3_btn_next_layout.setOnClickListener(new OnBtnClickedListener());
		
		//上下左右四个键的触摸事件
		ir_mp3_btn_up.setOnTouchListener(new OnBtnTouchListener());
		ir_mp3_btn_down.setOnTouchListener(new OnBtnTouchListener());
		ir_mp3_btn_left.setOnTouchListener(new OnBtnTouchListener());
		ir_mp3_btn_right.setOnTouchListener(new OnBtnTouchListener());
		
		// Long-press listeners cover the same keys as the click listeners and start learning
		// instead of sending.
		ir_mp3_mute.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_power.setOnLongClickListener(new OnBtnLongClickedListener());
		
		ir_mp3_btn_ok.setOnLongClickListener(new OnBtnLongClickedListener());
		
		ir_mp3_vol_up.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_vol_down.setOnLongClickListener(new OnBtnLongClickedListener());
		
		ir_mp3_btn_play.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_btn_pause.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_btn_menu.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_btn_play_pause.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_btn_stop.setOnLongClickListener(new OnBtnLongClickedListener());
		
		ir_mp3_btn_forward_layout.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_btn_reverse_layout.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_btn_previous_layout.setOnLongClickListener(new OnBtnLongClickedListener());
		ir_mp3_btn_next_layout.setOnLongClickListener(new OnBtnLongClickedListener());
	}
	
	//获取设置用户设置
	private void getSetUpAllStore() {
		// Guard covers a call before initUtils has created the settings object.
		if(mSetting == null) {
			mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
		
		// commit writes the flag synchronously before onCreate returns.
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}
	
	//获取按钮信息
	private void getRemoteBtnInfo() {
		// The device is the entry at the application's current list position; this needs a valid
		// position or get throws.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();

		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		
		// The remote's name becomes the screen title, and its IR_ID selects which stored key codes
		// are loaded below.
		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
		
		//针对暂停播放判断可能出现的按钮重叠
		ArrayList<String> ir_btn_list = new ArrayList<String>();
		
		// Collects key names only, so the visibility test below can check by name.
		for(int i=0; i< mIrRemoteBtnInfos.size(); i++) {
			ir_btn_list.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
		}
		
		// With no stored keys the visibility from the layout is left untouched.
		if(ir_btn_list.size() != 0 ) {
			// The combined play/pause key is shown only when the remote has a PLAY_PAUSE code and
			// neither PAUSE nor PLAY. Keys {POWER, PLAY_PAUSE} show the combined key, and
			// {PLAY_PAUSE, PLAY} show the separate play and pause keys.
			if(ir_btn_list.contains("IR_KEY_PLAY_PAUSE") && !ir_btn_list.contains("IR_KEY_PAUSE") && !ir_btn_list.contains("IR_KEY_PLAY")) {
				ir_mp3_btn_play_pause.setVisibility(View.VISIBLE);
				ir_mp3_btn_play.setVisibility(View.INVISIBLE);
				ir_mp3_btn_pause.setVisibility(View.INVISIBLE);
			}else {
				ir_mp3_btn_play_pause.setVisibility(View.INVISIBLE);
				ir_mp3_btn_play.setVisibility(View.VISIBLE);
				ir_mp3_btn_pause.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * up
	 */
	private void setBtnEventUpView(int view_id) {
		// Used on ACTION_CANCEL: restores the normal arrow background and sends nothing.
		switch (view_id) {
		case R.id.ir_mp3_btn_up: 
			ir_mp3_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			break;
		case R.id.ir_mp3_btn_left: 
			ir_mp3_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			break;
		case R.id.ir_mp3_btn_right: 
			ir_mp3_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			break;
		case R.id.ir_mp3_btn_down: 
			ir_mp3_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			break;
		default:
			break;
		}
	}
	
	/**
	 * down
	 */
	private void setBtnEventDownView(int view_id) {
		// Called on ACTION_DOWN: shows the pressed arrow and sends the matching cursor command
		// immediately.
		switch (view_id) {
		case R.id.ir_mp3_btn_up: 
			ir_mp3_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
			sendIrOrder("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_mp3_btn_left: 
			ir_mp3_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
			sendIrOrder("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_mp3_btn_right: 
			ir_mp3_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
			sendIrOrder("IR_KEY_CURSOR_RIGHT");
			break;
		case R.id.ir_mp3_btn_down: 
			ir_mp3_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
			sendIrOrder("IR_KEY_CURSOR_DOWN");
			break;
		default:
			break;
		}
	}
	
	/**
	 * up (long_click)
	 */
	private void setBtnEventUpView_Long(int view_id) {
		// Restores the arrow and starts learning for that direction; reached from mHandler's
		// SHOW_GET_LEARN_DIALOG case using longViewId.
		switch (view_id) {
		case R.id.ir_mp3_btn_up: 
			ir_mp3_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_mp3_btn_left: 
			ir_mp3_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_mp3_btn_right: 
			ir_mp3_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
			break;
		case R.id.ir_mp3_btn_down: 
			ir_mp3_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
			break;
		default:
			break;
		}
	}
	
	//上下左右抬起时恢复背景
	private void setBtnEventUpViewSend(int view_id) {
		// Called on ACTION_UP: only the background is restored, since the command was already sent
		// when the key went down.
		switch (view_id) {
			case R.id.ir_mp3_btn_up: 
				ir_mp3_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
				break;
			case R.id.ir_mp3_btn_left: 
				ir_mp3_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
				break;
			case R.id.ir_mp3_btn_right: 
				ir_mp3_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
				break;
			case R.id.ir_mp3_btn_down: 
				ir_mp3_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
				break;
			default:
				break;
			}
	}
	
	/**
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back behaves like the title back button: it returns to the remotes list with CLEAR_TOP
		// and finishes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {//返回键
			
			Intent intent = new Intent(this, IRRemoteControlsListActivity.class);//跳转到页面
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			
			return true;
		} 
		
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * 处理密码错误对话框
	 * @param macStr
	 * @param message
	 * @param title
	 */
	private void devPwdErrDialog(final String macStr,String message,String title) {
		// Clears the pending-send flag before the dialog opens, so replies that arrive while it is
		// up are not acted on by mHandler.
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(this, title,
				message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String inputPwd) {
						// A non-null input is taken as confirmation. It sends "CMPPWD=<input>" to
						// the device and saves the password both on mDevInfo and in the database
						// by MAC; the answer comes back as message 143.
						if(inputPwd!=null){//点击确定
							mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD="+inputPwd);
							mDevInfo.DEV_PASSWD = inputPwd;
							mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, inputPwd);
						}
					}
		}) .create().show();
	}
	
	//根据状态判断
	private void btnVoiceOrShake() {
		if(isShakeTrue) {
			// A 35 ms vibration, followed by the click at volume 0.15 on both channels, priority
			// 0, no loop and normal rate.
			VibratorUtil.Vibrate(this, 35);
		}
		if(isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}
	
	/*动态注册广播*/
	private void registerBroadcastReceiver() {
		// The null check stops a second registration when onResume runs again before onStop has
		// cleared mReceiver.
		if(mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}
	
	//广播类
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;
		
		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				
				String recvData = intent.getStringExtra("ServiceRecvData");

				byte[] recvBytesData = intent.getByteArrayExtra("ServiceRecvBytesData");
				
				// Text replies that are null or empty are dropped; the byte payload may be null
				// and is passed on as is.
				if(recvData == null || recvData.equals("")) {
					return;
				}
				
				handlerRecvData(recvData,recvBytesData);
			}
		}
		
	}
	
	//处理接受到的数据
	private void handlerRecvData(String recvData, byte[] recvBytesData) {
		//1、拆分信息
		String[] recvDataS = mApplicationUtil.getInfosFromRecvData(recvData);
		
		// A normal reply is three fields: "S", the device MAC and the command. The command tag is
		// the part before the first ':', compared against "+" + orderHead + the command name, and
		// any other tag is ignored.
		if(recvDataS.length == 3) {//三段式 S mac cmd
			if(recvDataS[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
				mRecvMessageHash.put("hash_dev_mac", recvDataS[1]);
				mRecvMessageHash.put("hash_dev_message", recvDataS[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);
				
				String[] cmdInfos = recvDataS[2].split(":");
				
				// Tags map to handler cases: IRS to 147, PWD to 142, CMPPWD to 143, IRGET to 148
				// and IRSTUDY to 165.
				if(cmdInfos[0].equals("+"+orderHead+"IRS")) {
					mHandler.sendEmptyMessage(147);
				}else if(cmdInfos[0].equals("+"+orderHead+"PWD")) {
					mHandler.sendEmptyMessage(142);
				}else if(cmdInfos[0].equals("+"+orderHead+"CMPPWD")) {
					mHandler.sendEmptyMessage(143);
				}else if(cmdInfos[0].equals("+"+orderHead+"IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--"+cmdInfos[0]);
					mHandler.sendEmptyMessage(148);
				}else if(cmdInfos[0].equals("+"+orderHead+"IRSTUDY")) {
					mHandler.sendEmptyMessage(165);
				}
			}else {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else {
			// More than three fields means the command text itself held spaces. split(" ", 3)[2]
			// rebuilds the whole command: "S mac +HIRGET:1 2 3" yields message "+HIRGET:1 2 3",
			// while the tag "+HIRGET" still comes from the third field. Only IRGET and IRSTUDY are
			// handled on this path.
			if(recvDataS.length > 3 && recvDataS[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				
				mRecvMessageHash.put("hash_dev_mac", recvDataS[1]);
				mRecvMessageHash.put("hash_dev_message", recvData.split(" ", 3)[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytesData);
				
				String[] cmdInfos = recvDataS[2].split(":");
				
				if(cmdInfos[0].equals("+"+orderHead+"IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-"+cmdInfos[0]);
					mHandler.sendEmptyMessage(148);
				}else if(cmdInfos[0].equals("+"+orderHead+"IRSTUDY")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--"+cmdInfos[0]);
					mHandler.sendEmptyMessage(165);
				}
			}
			
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}
	
	//发送指令的操作
	private void sendIrOrder(String ir_btn_name) {
		// The key name is the lookup key into the loaded list; null means this remote has no code
		// stored for that key, and the user gets a toast instead.
		IRRemoteBtnInfo mIrStudyCodeInfo = mApplicationUtil.getBtnInfo(ir_btn_name, mIrRemoteBtnInfos);//获取到这个按键的信息
		
		if(mIrStudyCodeInfo != null) {
			// The status light turns red before sending and goes back to grey either after 2.5 s
			// or when an IRS reply comes in.
			sendOrderStateImg();
			
			// Send type 0 sends the code as raw bytes next to the text "IRS=<codeType>". Any other
			// type appends the stored code as text, as "IRS=<codeType>,<code>".
			if(mIrStudyCodeInfo.IR_BTN_SEND_TYPE == 0) {//发送类型0按字节发送
				byte[] bt2 = mApplicationUtil.getBtnCodeBytes(ir_btn_name, mIrRemoteBtnInfos);
				
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, 
						"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+mIrStudyCodeInfo.IR_BTN_CODE_TYPE, bt2);
			}else {
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, 
						"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+mIrStudyCodeInfo.IR_BTN_CODE_TYPE+","+mIrStudyCodeInfo.IR_BTN_CODE);
			}
		}else {
			mApplicationUtil.showLog(TAG, 1, "按键= "+ir_btn_name+" =没有对应的码");
			mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
		}
	}
	
	//点击事件的监听
	class OnBtnClickedListener implements View.OnClickListener {//onclick事件的监听器
		public void onClick(View v) {
			
			// Each view id maps to a fixed IR key name, and sendIrOrder looks that name up in the
			// loaded list. Ids without a case do nothing.
			switch (v.getId()) {
				case R.id.title_back://返回按钮
					Intent intent = new Intent(IRTypeMP3RemoteActivity.this, IRRemoteControlsListActivity.class);//跳转到页面
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					IRTypeMP3RemoteActivity.this.finish();
					break;
				
				case R.id.ir_mp3_power://power 
					sendIrOrder("IR_KEY_POWER_TOGGLE");
					break;
				case R.id.ir_mp3_mute://mute 
					sendIrOrder("IR_KEY_MUTING");
					break;
				case R.id.ir_mp3_btn_ok://ok 
					sendIrOrder("IR_KEY_OK");
					break;
				case R.id.ir_mp3_vol_up://vol up 
					sendIrOrder("IR_KEY_VOLUME_UP");
					break;
				case R.id.ir_mp3_vol_down://vol down 
					sendIrOrder("IR_KEY_VOLUME_DOWN");
					break;
				case R.id.ir_mp3_btn_play://play
					sendIrOrder("IR_KEY_PLAY");
					break;
				case R.id.ir_mp3_btn_pause://pause
					sendIrOrder("IR_KEY_PAUSE");
					break;
				case R.id.ir_mp3_btn_menu://menu 
					sendIrOrder("IR_KEY_MENU");
					break;
				case R.id.ir_mp3_btn_play_pause://play pause 
					sendIrOrder("IR_KEY_PLAY_PAUSE");
					break;
				case R.id.ir_mp3_btn_stop://stop
					sendIrOrder("IR_KEY_STOP");
					break;
				case R.id.ir_mp3_btn_forward_layout://forward
					sendIrOrder("IR_KEY_SKIP_FORWARD");
					break;
				case R.id.ir_mp3_btn_reverse_layout://reverse
					sendIrOrder("IR_KEY_SKIP_REVERSE");
					break;
				case R.id.ir_mp3_btn_previous_layout://previous
					sendIrOrder("IR_KEY_PREVIOUS");
					break;
				case R.id.ir_mp3_btn_next_layout://next 
					sendIrOrder("IR_KEY_NEXT");
					break;
			}
		}
	}
	
	class OnBtnTouchListener implements View.OnTouchListener {//方向键的触摸监听
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Returns false in every branch, so the button's own touch handling still runs after
			// this one.
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN://按下的时候
					btnVoiceOrShake();
					
					switch(v.getId()) {
						case R.id.ir_mp3_btn_up: 
						break;
					default:
						
						break;
					}
					// Records the press time; nothing in this class reads longTime afterwards.
					longTime=System.currentTimeMillis();
					
					setBtnEventDownView(v.getId());
					break;
				case MotionEvent.ACTION_CANCEL:
					setBtnEventUpView(v.getId());
					break;
				case MotionEvent.ACTION_UP://抬起的时候
					setBtnEventUpViewSend(v.getId());
					break;
			}
			
			return false;
		}
	}
	
	//长按的监听事件
	class OnBtnLongClickedListener implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			
			// Maps each key to the IR name whose code should be learned; returning true consumes
			// the long press, so no click and therefore no send follows when the finger lifts.
			switch(v.getId()) {
				case R.id.ir_mp3_power: 
					learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
					break;
				case R.id.ir_mp3_mute: 
					learnIrOrderLongClick("IR_KEY_MUTING");
					break;
				case R.id.ir_mp3_btn_ok: 
					learnIrOrderLongClick("IR_KEY_OK");
					break;
				case R.id.ir_mp3_vol_up: 
					learnIrOrderLongClick("IR_KEY_VOLUME_UP");
					break;
				case R.id.ir_mp3_vol_down: 
					learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
					break;
				case R.id.ir_mp3_btn_play: 
					learnIrOrderLongClick("IR_KEY_PLAY");
					break;
				case R.id.ir_mp3_btn_pause: 
					learnIrOrderLongClick("IR_KEY_PAUSE");
					break;
				case R.id.ir_mp3_btn_menu: 
					learnIrOrderLongClick("IR_KEY_MENU");
					break;
				case R.id.ir_mp3_btn_play_pause: 
					learnIrOrderLongClick("IR_KEY_PLAY_PAUSE");
					break;
				case R.id.ir_mp3_btn_stop: 
					learnIrOrderLongClick("IR_KEY_STOP");
					break;
				case R.id.ir_mp3_btn_forward_layout: 
					learnIrOrderLongClick("IR_KEY_SKIP_FORWARD");
					break;
				case R.id.ir_mp3_btn_reverse_layout: 
					learnIrOrderLongClick("IR_KEY_SKIP_REVERSE");
					break;
				case R.id.ir_mp3_btn_previous_layout: 
					learnIrOrderLongClick("IR_KEY_PREVIOUS");
					break;
				case R.id.ir_mp3_btn_next_layout: 
					learnIrOrderLongClick("IR_KEY_NEXT");
					break;
			default:
				break;
			}
			
			return true;
		}
	}
	
	//Activity自身的长按监听
	@Override
	public boolean onLongClick(View v) {
		
		// Same learn mapping as the long-click listener, keyed by view ids, and it also returns
		// true to consume the press.
		switch(v.getId()) {
			case R.id.ir_mp3_btn_menu: 
				learnIrOrderLongClick("IR_KEY_MENU");
				break;
			case R.id.ir_tv_back: 
				learnIrOrderLongClick("IR_KEY_RETURN");
				break;
			case R.id.ir_tv_btn_ok: 
				learnIrOrderLongClick("IR_KEY_OK");
				break;
			case R.id.ir_tv_mute: 
				learnIrOrderLongClick("IR_KEY_MUTING");
				break;
			case R.id.ir_tv_num0: 
				learnIrOrderLongClick("IR_KEY_DIG_0");
				break;
			case R.id.ir_tv_num1: 
				learnIrOrderLongClick("IR_KEY_DIG_1");
				break;
			case R.id.ir_tv_num2: 
				learnIrOrderLongClick("IR_KEY_DIG_2");
				break;
			case R.id.ir_tv_num3: 
				learnIrOrderLongClick("IR_KEY_DIG_3");
				break;
			case R.id.ir_tv_num4: 
				learnIrOrderLongClick("IR_KEY_DIG_4");
				break;
			case R.id.ir_tv_num5: 
				learnIrOrderLongClick("IR_KEY_DIG_5");
				break;
			case R.id.ir_tv_num6: 
				learnIrOrderLongClick("IR_KEY_DIG_6");
				break;
			case R.id.ir_tv_num7: 
				learnIrOrderLongClick("IR_KEY_DIG_7");
				break;
			case R.id.ir_tv_num8: 
				learnIrOrderLongClick("IR_KEY_DIG_8");
				break;
			case R.id.ir_tv_num9: 
				learnIrOrderLongClick("IR_KEY_DIG_9");
				break;
			case R.id.ir_tv_power: 
				learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
				break;
		default:
			break;
		}
		
		return true;
	}
	
	private void learnIrOrderLongClick(String btnOrder) {
        // The dialog opens first and learn_btn_info is set before the command goes out, so a 148
        // or 165 reply saves its code under this key name.
        showGetLearnDialog();
        learn_btn_info = btnOrder;
        // "IRGET=0" followed by CR LF asks the device for a code; the answer returns as IRGET or
        // IRSTUDY.
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }
	
	//处理handler句柄
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String mac = "";
			String message = "";
			
			switch (msg.what) {
				case SHOW_GET_LEARN_DIALOG:
					setBtnEventUpView_Long(longViewId);
					break;
				case SEND_ORDER_STATE_MESSAGE:// 发送状态图标复位
					title_menu.setBackgroundResource(R.drawable.circle_gray);
					break;
				case 147:// 控制
					// Each reply case first compares the stored MAC with this device's real MAC,
					// so replies from other devices are ignored. It then acts only while the
					// application reports a pending send, and clears that flag so a repeated reply
					// does nothing.
					mac = mRecvMessageHash.get("hash_dev_mac").toString();
					message = mRecvMessageHash.get("hash_dev_message").toString();
					
					if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							
							mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + message);
						}
					}
					break;
				case 143:// 密码校验
					mac = mRecvMessageHash.get("hash_dev_mac").toString();
					message = mRecvMessageHash.get("hash_dev_message").toString();
					if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							
							String[] message_pwds = message.split(":");
							
							// The reply reads "tag:value". A value of "1" or "2" counts as
							// accepted; anything else, such as "+HCMPPWD:0", reopens the password
							// dialog. A reply with no ':' throws here.
							if(message_pwds[1].equals("1") || message_pwds[1].equals("2")) {
								mApplicationUtil.showToast(getString(R.string.pwd_input_correct));// 密码
							}else {
								devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title)); // 处理密码
							}
						}
					}
					break;
				case 142:// 密码判断
					mac = mRecvMessageHash.get("hash_dev_mac").toString();
					message = mRecvMessageHash.get("hash_dev_message").toString();
					if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							
							// A PWD reply always asks for the password again; it is not checked
							// for a value first.
							devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title)); // 处理密码
						}
					}
					break;
				case 148:// 获取红外码
					mac = mRecvMessageHash.get("hash_dev_mac").toString();
					message = mRecvMessageHash.get("hash_dev_message").toString();
					byte[] recvBytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
					
					if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							
							// getIRGetCode takes the raw bytes and text of the reply and returns
							// the updated key list, which replaces the current one so later taps
							// send the new code.
							mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(recvBytes, message, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
							
							mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
							
							// The learn dialog and its timeout are closed only when a matching
							// reply was applied.
							if (get_code_dialog != null && get_code_dialog.isShowing()) {
								get_code_dialog.cancel();
								get_code_timer.cancel();
							}
						}
					}
					break;
				case 165:// 红外学习
					mac = mRecvMessageHash.get("hash_dev_mac").toString();
					message = mRecvMessageHash.get("hash_dev_message").toString();
					
					if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							
							// An IRSTUDY reply carries the code as text only, with no byte
							// payload.
							mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(message, learn_btn_info, mRemoteControlInfo, 
									mIrRemoteBtnInfos, mIrCodeDb);
							
							mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22==" + mIrRemoteBtnInfos.size());
						}
						
						// Unlike case 148, the dialog is closed for any reply from this device,
						// even when no send was pending.
						if (get_code_dialog != null && get_code_dialog.isShowing()) {
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	//只是封装了dialog
	private void showGetLearnDialog() {//红外学习界面
		AlertDialog.Builder builder = new AlertDialog.Builder(IRTypeMP3RemoteActivity.this);
		builder.setTitle(getString(R.string.ir_wait_learn));
		
		View view = LayoutInflater.from(IRTypeMP3RemoteActivity.this).inflate(R.layout.ir_learn_code_progress, null);
		ProgressBar pb_update_progress = (ProgressBar) view.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView) view.findViewById(R.id.progress_num);
		progress_num.setText(getString(R.string.ir_learn_remind_info));
		
		builder.setView(view);
	
		// Cancel closes the dialog and its timeout and clears the pending flag, so a late learn
		// reply is ignored by mHandler.
		builder.setNegativeButton(getString(R.string.ir_learn_cancel), new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				get_code_dialog.cancel();
				get_code_timer.cancel();
				mApplicationUtil.setIsDevSendOrder(false);
			}
		});
		
		// Back and outside taps cannot close it; only the cancel button, a learn reply or the
		// timeout can.
		builder.setCancelable(false);
		get_code_dialog = builder.create();
		get_code_dialog.show();
		
		//超时取消
		get_code_timer = new Timer();
		// After 10000 ms, if the dialog is still up, it is closed and the pending flag cleared, so
		// a device that never answers does not leave the screen waiting.
		get_code_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(get_code_dialog.isShowing()) {
					get_code_dialog.cancel();
					get_code_timer.cancel();
					mApplicationUtil.setIsDevSendOrder(false);
				}
			}
		}, 10000);
	}
	
	protected void onStop() {
		super.onStop();
		// ------注销广播-------------------------
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in initUtils.
		mApplicationUtil.getActivityList().remove(this);
	}
	
}
