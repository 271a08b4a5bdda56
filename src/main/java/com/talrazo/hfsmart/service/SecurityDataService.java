/*
 * Shows an alarm popup when an infrared body alarm arrives for a known device. The start command
 * loads the click sound and registers a receiver for the SECUR_CHENGED_ACTION broadcast. The
 * receiver passes the "ServiceSecurData" text to handlerRecvData, which parses it, looks up the
 * device by MAC, records the event and posts REMIND_MESSAGE. The handler then opens the overlay
 * dialog, with vibration or sound per the stored settings, or appends the new device line to the
 * dialog already open. remindInfoBefore holds the latest line and remindInfoShow the text built up
 * so far; dismissing the dialog clears both.
 */
package com.talrazo.hfsmart.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRBodyFortifyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SecurityDataService extends Service {
	private static final String TAG = "dev--app--SecurityService";
	private AlertDialog.Builder builder;

	private DevcodeDb mDevDb;
	private ApplicationUtil mApplicationUtil;

	private IntentFilter filter = new IntentFilter();
	private SecurityRecvBroadCast mReceiver = null;
	private SecurityRecvBroadCast mSecurityRecvBroadCast = null;

	private static final int REMIND_MESSAGE = 400;
	private String remindInfoShow = "";
	private Dialog remindProgDailog = null;

	private Button RemindKnowDialogButton,RemindNoMoreDialogButton;
	private TextView remindText;//显示提示信息
	private String remindInfoBefore;
	private DevInfo mDevInfo;

	private SharedPreferences mSetting;
	private boolean isShakeTrue,isVoiceTrue,isUpdateAuto;//设置信息

	/**
	 * Static, so one pool is shared by all instances; it holds up to 10 streams. music holds the
	 * sample id returned by load in onStartCommand.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mSecurityRecvBroadCast != null){
			unregisterReceiver(mSecurityRecvBroadCast);
			mSecurityRecvBroadCast = null;
		}
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	//获得存储的设置信息
	private void getSetUpAllStore(){
		// Settings are reloaded on every alarm so changes saved elsewhere take effect; each flag
		// defaults to true when its key is missing.
		if(mSetting == null){
			mSetting = getSharedPreferences("hfstore", 0);
		}
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent,Intent.FLAG_ACTIVITY_NEW_TASK,0);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mDevDb = new DevcodeDb(this);
		mApplicationUtil.setContext(this);
		mApplicationUtil.showLog(TAG, 1, "来到了安防服务这里");

		music = sp.load(this, R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", 0);

		registerBroadcastReceiver();
		return START_NOT_STICKY;
	}

	//动态注册广播
	private void registerBroadcastReceiver() {
		// The null check keeps repeated start commands from registering the receiver twice or
		// adding the action to the filter again.
		if( mReceiver == null){
			mReceiver = new SecurityRecvBroadCast(this);
			// 注册广播  
			filter.addAction("com.hfwifi.smart.SECUR_CHENGED_ACTION");
			// From API 33 a runtime receiver must declare its export state; not exported limits
			// delivery to this app's own broadcasts. Below 33 the app's signature permission does
			// the same.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, filter, "com.talrazo.hfsmart.permission.SECURITY_ALARM", null);
			}
			mApplicationUtil.showLog(TAG, 0, "在安防服务里动态注册了接受广播");
		} 
	}

	//按设置震动或播放声音
	private void btnVoiceOrShake(){
		getSetUpAllStore();
		if(isShakeTrue){//设置中需要震动状态
			Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// A 35 ms buzz.
			vib.vibrate(35);
		}		
		if(isVoiceTrue){//设置中需要声音状态
			// Plays at 0.15 volume on both channels, priority 0, no loop, normal rate; if loading
			// has not finished, nothing plays.
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}


	/**
	 * 安防服务广播类
	 */
	public class SecurityRecvBroadCast extends android.content.BroadcastReceiver {
		Context mContext = null;

		public SecurityRecvBroadCast(Context context) {
			mContext = context;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.hfwifi.smart.SECUR_CHENGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String msgRecive = intent.getStringExtra("ServiceSecurData");
				if(msgRecive != null && !msgRecive.equals("")){
					handlerRecvData(msgRecive);
				}
			}
		}
	}

	
	private void handlerRecvData(String strBack) {
		// Example input "X AABBCCDDEEFF +PSIBALARM:1" splits into 3 tokens; the last splits into
		// "+PSIBALARM" and "1", so it is accepted.
		String []strSplit = strBack.split(" ");
		
		mApplicationUtil.showLog(TAG, 1, "在Security里面接收到的数据00000" + strBack);
		if(strSplit.length == 3){//安防数据格式 mac为12位 strSplit[1]:mac
			String []alarmParts = strSplit[2].split(":");
			if(alarmParts.length >= 2 && alarmParts[0].equals("+PSIBALARM") && alarmParts[1].equals("1")
					&& strSplit[1].length() >= 12){
				mApplicationUtil.showLog(TAG, 1, "在Security里面接收到的数据111111" + strBack);
				// Only the first 12 characters of the token are used. "AABBCCDDEEFF" becomes
				// "AA-BB-CC-DD-EE-FF", the form used for the device table lookup.
				String str = strSplit[1].substring(0,2) + "-" +
						strSplit[1].substring(2,4) + "-" +
						strSplit[1].substring(4,6) + "-" +
						strSplit[1].substring(6,8) + "-" +
						strSplit[1].substring(8,10) + "-" +
						strSplit[1].substring(10,12);
				mApplicationUtil.showLog(TAG, 1, "在Security里面接收到的数据111111mac" + str);

				mDevInfo = mDevDb.search_dev_tab_mac_1(str);
				// Unknown or unnamed devices stop here, with no record and no dialog.
				if(mDevInfo == null || mDevInfo.DEV_NAME == null){
					return;
				}
				remindInfoBefore = getShowInfo(mDevInfo.DEV_NAME);
				// The record stores the raw MAC token and a local timestamp to the second.
				new IRCodeDb(this).insertIntoFortifyTable(new IRBodyFortifyInfo(strSplit[1], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));//记录，供人体感应记录界面查看

				// Both branches post the same message; the handler decides whether to open a new
				// dialog or update the open one.
				if(remindInfoShow.equals("")){
					mHandler.sendEmptyMessage(REMIND_MESSAGE);
				}else {
					mHandler.sendEmptyMessage(REMIND_MESSAGE);
				}
			}
		}
	}
	//获得安防灯提示的字符串
	private String getShowInfo(String input){
		String name = "";
		// For English the device name is wrapped in parentheses before the response text, e.g.
		// "(Lamp)" followed by the resource string.
		if(mApplicationUtil.getLanguage().equals("en")){
			name = "(" + getName(input) +")" + getString(R.string.body_infrared_response);
		}else{
			name = getName(input) + getString(R.string.body_infrared_response);
		}

		return name;
	}

	/**
	 * Maps the power strip's name variants to a display name per language code: the
	 * simplified-character form for "zh", the traditional-character form for "tw" and "hk", and
	 * "WiFi_Powerstrip_Pro" for "kr" and all other codes. Any other name is returned unchanged.
	 */
	private String getName(String input){
		String showStr = "";

		if (mApplicationUtil.getLanguage().equals("zh")) {

			if (input.equals("WiFi_Powerstrip_Pro")
					|| input.equals("WiFi增強排插")
					|| input.equals("WiFi增強排插") || input.equals("WiFi_Powerstrip_Pro")) {
				showStr = "WiFi增强排插";
			}else{
				showStr=input;
			}

		} else if (mApplicationUtil.getLanguage().equals("tw")) {
			if (input.equals("WiFi增强排插")
					|| input.equals("WiFi增強排插")
					|| input.equals("WiFi_Powerstrip_Pro")
					|| input.equals("WiFi_Powerstrip_Pro")) {
				showStr = "WiFi增強排插";
			}else{
				showStr=input;
			}

		}else if (mApplicationUtil.getLanguage().equals("hk")) {
			if (input.equals("WiFi增强排插")
					|| input.equals("WiFi_Powerstrip_Pro")
					|| input.equals("WiFi增強排插")
					|| input.equals("WiFi_Powerstrip_Pro")) {
				showStr = "WiFi增強排插";
			}else{
				showStr=input;
			}

		} else if(mApplicationUtil.getLanguage().equals("kr")){
			if(input.equals("WiFi增强排插") || input.equals("WiFi_Powerstrip_Pro")
					|| input.equals("WiFi增強排插") || input.equals("WiFi增強排插")){
				showStr = "WiFi_Powerstrip_Pro";
			} else {
				showStr=input;
			}
		}else {
			if(input.equals("WiFi增强排插") || input.equals("WiFi增強排插")
					|| input.equals("WiFi增強排插")){
				showStr = "WiFi_Powerstrip_Pro";
			} else {
				showStr=input;
			}
		}
		return showStr;
	}
	//获得当前时间
	private String getNowTime(){
	       // Used to stamp the dialog text with the time of the latest alarm.
	       SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	       String    times   =   timeFormat.format(new Date());
	       return times;
	}
	/**
	 * 提示
	 */
	private void showRemindProgressDialog(String showContent) {

		// Only one dialog exists at a time; while it is open, the handler updates its text
		// instead.
		if (remindProgDailog == null) {
			mApplicationUtil.showLog(TAG, 2, "准备弹出提示框-----");

			// The application context is used because a service has no activity to host the
			// dialog; the overlay window type below makes this possible.
			builder = new AlertDialog.Builder(getApplicationContext());//获得上下文对象

			builder.setTitle(getString(R.string.remind_str));//标题
			builder.setMessage(showContent);//弹出框内容

			remindProgDailog = builder.create();
			remindProgDailog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);//服务中弹出提示框需要
			remindProgDailog.show();
			// Not cancelable, so the back key cannot close it; only the button closes it, and the
			// button also clears the collected text.
			remindProgDailog.setCancelable(false);
			// Setting the content view after show replaces the builder's title and message with
			// the remind_dialog layout, so the text is set again on its own view.
			remindProgDailog.setContentView(R.layout.remind_dialog);
			//提示文字
			remindText = (TextView)remindProgDailog.findViewById(R.id.remind_dialog_text);
			remindText.setText(showContent);
			//知道按钮
			RemindKnowDialogButton = (Button)remindProgDailog.findViewById(R.id.remind_cancel_button);
			remindText.setText(showContent);
			RemindKnowDialogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Clearing the reference and both strings makes the next alarm open a new
					// dialog that shows only its own line.
					remindProgDailog.cancel();
					remindProgDailog = null;
					remindInfoBefore = "";
					remindInfoShow = "";
				}
			});
		}
	}

	//更新提示框的Handler
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REMIND_MESSAGE:
				mApplicationUtil.showLog(TAG, 1, "在handler中------");
				if(remindProgDailog != null){

					// The contains check stops the same device line from being added twice; a
					// repeat alarm only refreshes the time. Example: "A resp" plus new "B resp"
					// shows "A resp\nB resp(12:00:01)".
					if(!remindInfoShow.contains(remindInfoBefore)){
						mApplicationUtil.showLog(TAG, 1, "remindProgDailog不为空");
						remindInfoShow += "\n" + remindInfoBefore;
						remindText.setText(remindInfoShow+"("+getNowTime()+")");
					}else {
						remindText.setText(remindInfoShow+"("+getNowTime()+")");
					}
				} else {
					// Vibration and sound happen only when a new dialog opens, not when an open
					// dialog is updated.
					remindInfoShow = remindInfoBefore;
					mApplicationUtil.showLog(TAG, 1, "remindProgDailog不---为----空");
					btnVoiceOrShake();
					showRemindProgressDialog(remindInfoShow+"("+getNowTime()+")");
				}
				break;
			default:
				break;
			}
		}
	};

}
