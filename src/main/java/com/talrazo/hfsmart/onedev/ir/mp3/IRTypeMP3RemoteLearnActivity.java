/*
 * Lets the user teach a new MP3-player remote its infrared codes through the current Wi-Fi device,
 * and replay the codes it has learned. onCreate inserts a fresh remote record into IRCodeDb and
 * publishes it through ApplicationUtil. onResume reads that record back, loads its stored button
 * codes and registers the reply receiver. A tap sends the stored code, or starts learning when no
 * code is stored; a hold starts learning whatever is stored. Device replies arrive by broadcast,
 * are parsed into mRecvMessageHash and are acted on in mHandler, which first checks the device MAC
 * and the shared "command pending" flag. When the activity finishes with no learned button, onStop
 * deletes the record.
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
 * MP3界面
 *
 */
public class IRTypeMP3RemoteLearnActivity extends Activity {
	private String TAG = "xyz-abc-IRTypeAcRemote-";
	/**
	 * Posted by the arrow-key hold timer after one second; the handler answers by starting a learn
	 * for the key in longViewId.
	 */
	private final static int SHOW_GET_LEARN_DIALOG = 1;
	/**
	 * Turns the title indicator back to gray; posted 2.5 s after a send and when a matching reply
	 * arrives.
	 */
	private final static int SEND_ORDER_STATE_MESSAGE = 2;

	/**
	 * Arrow buttons get only a touch listener (tap versus hold is timed by hand); every other
	 * button gets both a click listener and a long-click listener.
	 */
	private Button ir_mp3_power, ir_mp3_mute, ir_mp3_btn_up, ir_mp3_btn_down,
			ir_mp3_btn_left, ir_mp3_btn_right, ir_mp3_btn_ok, ir_mp3_vol_up,
			ir_mp3_vol_down, ir_mp3_btn_play, ir_mp3_btn_pause, ir_mp3_btn_menu,ir_mp3_btn_play_pause,ir_mp3_btn_stop;

	/**
	 * The four arrow layouts only change background on press; forward, reverse, previous and next
	 * are themselves the clickable targets.
	 */
	private RelativeLayout ir_mp3_btn_up_layout, ir_mp3_btn_down_layout,
			ir_mp3_btn_left_layout, ir_mp3_btn_right_layout,	ir_mp3_btn_forward_layout, ir_mp3_btn_reverse_layout,
			ir_mp3_btn_previous_layout, ir_mp3_btn_next_layout;
	
	private TextView title_txt;
	private Button title_back;
	/**
	 * Reused as a send-state light: red while a sent code awaits a reply, gray afterwards.
	 */
	private Button title_menu;

	/**
	 * Id of the remote record inserted in initInfo; it stays null if the insert returns 0 or the
	 * list comes back empty, and it is used by the back paths and onStop.
	 */
	private String ir_id;
	private String type_id;

    /**
     * Static, so every instance shares one pool of up to 10 streams; initUtils loads the click
     * sample into it on each creation.
     */
    private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    private static int music;
    /**
     * Feedback switches read from the "hfstore" preferences; each defaults to true when unset.
     */
    private boolean isShakeTrue;
	private boolean isVoiceTrue;
	private boolean isUpdateAuto;
	private SharedPreferences mSetting;
	private ApplicationUtil mApplicationUtil;
	private DevcodeDb mDevcodeDb;
	private DevInfo mDevInfo;
	private IRCodeDb mIrCodeDb;
	/**
	 * Button codes of this remote; reloaded in onResume and replaced by the list returned after
	 * each learned code.
	 */
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	private IRRemoteControlInfo mRemoteControlInfo;
	/**
	 * Null means not registered; registerBroadcastReceiver checks it, and onStop resets it after
	 * unregistering.
	 */
	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	/**
	 * The learning dialog and its 10-second timeout are created together in showGetLearnDialog and
	 * closed together.
	 */
	private Dialog get_code_dialog;
	private Timer get_code_timer;
	/**
	 * Key name being learned; it is set before IRGET is sent so that the reply handler stores the
	 * code under this name.
	 */
	private String learn_btn_info;
	/**
	 * Latest parsed reply; handlerRecvData writes it and mHandler reads it later, so a newer reply
	 * overwrites the values an earlier posted message will read.
	 */
	private HashMap<String,Object> mRecvMessageHash=new HashMap<String,Object>();
	private long longTime=0;
	/**
	 * True after a hold has already started learning (and initially); the hold timer sets it false
	 * while the press is under one second, which lets ACTION_UP send.
	 */
	private boolean isSendOrderLong=true;
	/**
	 * Polls every 10 ms during an arrow-key press; null means no press is being timed.
	 */
	private Timer sendOrderLongTimer=null;
	/**
	 * View id captured by the hold timer so the main-thread handler knows which arrow key to
	 * learn.
	 */
	private int longViewId=0;
	
	private Timer sendOrderStateTimer=null;
	/**
	 * Command prefix for the device type; reply tags are matched as "+" + orderHead + name.
	 */
	private String orderHead="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_mp3_view);
		
		// Must run first: it sets mApplicationUtil, mIrCodeDb and mFilter, which initInfo and
		// onResume depend on.
		initUtils();
		
		initView();
		
		initTitle();
		
		//存储过程
		getSetUpAllStore();
		
		// Each creation inserts a new remote record; onStop removes it again if nothing was
		// learned.
		initInfo();
	}



    /**
     * The back button shares OnBtnClickedListener, which handles its id like the back key;
     * title_menu starts blank until the first send.
     */
    private void initTitle() {
    	title_back=(Button) findViewById(R.id.title_back);
		title_menu=(Button) findViewById(R.id.title_menu);
		title_txt=(TextView) findViewById(R.id.title_label);
		
		title_back.setOnClickListener(new OnBtnClickedListener());
		
		title_menu.setBackgroundResource(R.mipmap.none_bg);
		        
	}



	/**
	 * Builds a remote record with an empty brand and model and a name from resources, inserts it,
	 * and on a nonzero result takes the IR_ID of the last row returned by searchAllIRRemoteInfo as
	 * this remote's id.
	 */
	private void initInfo() {
		mRemoteControlInfo=new IRRemoteControlInfo();
    	type_id=mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
		mRemoteControlInfo.IR_TYPE_ID=type_id;
		mRemoteControlInfo.IR_BRAND_ID="";
		mRemoteControlInfo.IR_BRAND_LOCALNAME="";
		mRemoteControlInfo.IR_REMOTE_MODEL="";
		mRemoteControlInfo.IR_REMOTE_NAME= getString(R.string.ir_mp3_learn_remote_txt);
		if(mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo) !=0){
			ArrayList<IRRemoteControlInfo> irRemoteControlInfolist=mIrCodeDb.searchAllIRRemoteInfo();
			if(irRemoteControlInfolist!=null && irRemoteControlInfolist.size() !=0){
				ir_id=irRemoteControlInfolist.get(irRemoteControlInfolist.size()-1).IR_ID;
			}
		}
		mRemoteControlInfo.IR_ID=ir_id;
		// Stored in the application so getRemoteBtnInfo can read the same record back on each
		// resume.
		mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
		
	}



	@Override
	protected void onResume() {
		// Codes are reloaded and the receiver registered on every resume; onStop undoes the
		// registration, so replies are only handled while visible.
		super.onResume();
		//获取设备
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}



	/**
	 * Adds this activity to the application's activity list; onDestroy removes it again.
	 */
	private void initUtils() {
		mApplicationUtil=(ApplicationUtil) getApplication();
		mApplicationUtil.getActivityList().add(this);
		
		mIrCodeDb=new IRCodeDb(IRTypeMP3RemoteLearnActivity.this);
		mDevcodeDb=new DevcodeDb(IRTypeMP3RemoteLearnActivity.this);
		
    	music = sp.load(this, R.raw.switch_sound, 1);
    	
    	mSetting=getSharedPreferences("hfstore", Context.MODE_PRIVATE);
    	
		mFilter=new IntentFilter();
		// The receiver reacts only to this single action, which carries device replies.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}



	/**
	 * An arrow press is timed by OnBtnTouchListener instead of click listeners; for the other
	 * buttons onLongClick returns true, so Android does not also fire onClick after a long press.
	 */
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
		ir_mp3_btn_play = (Button) findViewById(R.id.ir_mp3_btn_play);
		ir_mp3_btn_pause = (Button) findViewById(R.id.ir_mp3_btn_pause);
		ir_mp3_btn_menu = (Button) findViewById(R.id.ir_mp3_btn_menu);
		ir_mp3_btn_play_pause = (Button) findViewById(R.id.ir_mp3_btn_play_pause);
		ir_mp3_btn_stop = (Button) findViewById(R.id.ir_mp3_btn_stop);
		
		ir_mp3_btn_forward_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_forward_layout);
		ir_mp3_btn_reverse_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_reverse_layout);
		ir_mp3_btn_previous_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_previous_layout);
		ir_mp3_btn_next_layout = (RelativeLayout) findViewById(R.id.ir_mp3_btn_next_layout);

		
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
		
		ir_mp3_btn_up.setOnTouchListener(new OnBtnTouchListener());
		ir_mp3_btn_down.setOnTouchListener(new OnBtnTouchListener());
		ir_mp3_btn_left.setOnTouchListener(new OnBtnTouchListener());
		ir_mp3_btn_right.setOnTouchListener(new OnBtnTouchListener());
		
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
	
	/**
	 * 获取存储的所有状态
	 */
	private void getSetUpAllStore() {
		// Normally already set by initUtils; the check only covers being called first.
		if(mSetting==null){
			mSetting=getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		isShakeTrue=mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue=mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto=mSetting.getBoolean("GET_BTN_UPAUTO", true);		
		// commit writes the flag synchronously before onCreate continues.
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}
	/**
	 * Marks a code as sent: cancels any pending reset so a fresh 2.5 s window starts, turns the
	 * light red, and schedules a one-shot task that clears the timer field and posts
	 * SEND_ORDER_STATE_MESSAGE so the gray reset happens on the main thread.
	 */
	private void sendOrderStateImg(){
		if(sendOrderStateTimer!=null){
			sendOrderStateTimer.cancel();
			sendOrderStateTimer=null;
		};
		title_menu.setBackgroundResource(R.drawable.circle_red);
		// Always true here because the old timer was just cleared; one timer is live at most.
		if(sendOrderStateTimer==null){
			sendOrderStateTimer=new Timer();
			sendOrderStateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(sendOrderStateTimer!=null){
						sendOrderStateTimer.cancel();
						sendOrderStateTimer=null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}

	private void getRemoteBtnInfo() {
		// Reads the selected device from the application's list by the current position; its
		// DEV_TYPE gives the command prefix used by every send and reply check.
		mDevInfo=mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		orderHead=mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		
		mIrRemoteBtnInfos=new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo=mApplicationUtil.getIrRemoteControlInfo();
		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		// The IR_ID comes from the record initInfo stored in the application.
		mIrRemoteBtnInfos=mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}
	/**
	 * 设备密码错误重新输入
	 */
	private void devPwdErrDialog(String macStr,String msg,String title){
		// Clears the pending flag first so that late replies to the failed command are ignored by
		// mHandler.
		mApplicationUtil.setIsDevSendOrder(false);
		Dialog dialog = new EditTextPwdDialog.Builder(IRTypeMP3RemoteLearnActivity.this, title, msg, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					
					@Override
					public void back(String inputPwd) {
						// Non-null input sends a CMPPWD command with the new password and updates
						// both the in-memory device and its database row; macStr is only logged.
						if(inputPwd!=null){
							mApplicationUtil.showLog(TAG,2,"mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD="+inputPwd);
							
							mDevInfo.DEV_PASSWD=inputPwd;
							mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, inputPwd);
						}
					}
				}).create();
		dialog.show();		
				
	}
	/**
	 * 判断声音和震动是否打开
	 */
	private void btnVoiceOrShake() {	
		if(isShakeTrue){
			VibratorUtil.Vibrate(IRTypeMP3RemoteLearnActivity.this, 35);
		}
		if(isVoiceTrue){
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}
	/**
	 * 动态注册广播
	 */
	private void registerBroadcastReceiver() {
		if(mReceiver==null){
			mReceiver=new RecvDataBroadCast(IRTypeMP3RemoteLearnActivity.this);
			// From Android 13 a runtime receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED restricts it to broadcasts from this app.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			}else{
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}			
	}
	/**
	 * 处理接收到的数据
	 * @param recvData
	 */
	private void handlerRecvData(String recvData,byte[] recvBytes) {
	     String[] recvDatas=mApplicationUtil.getInfosFromRecvData(recvData);
		if(recvDatas.length==3){
			if(recvDatas[0].equals("S")){
				mApplicationUtil.showLog(TAG,1,"接收到模块的信息recvData="+recvData);
				mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);
				mRecvMessageHash.put("hash_dev_message", recvDatas[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);
				// Example: message "+<head>CMPPWD:1" splits into ["+<head>CMPPWD", "1"], matches
				// the CMPPWD branch and posts 143, whose handler then reads "1".
				String[] messages=recvDatas[2].split(":");
				if(messages[0].equals("+"+orderHead+"IRS")){
					//IR码命令回复
		        	mHandler.sendEmptyMessage(147);
		        }else if(messages[0].equals("+"+orderHead+"PWD")){
		        	//设置模块密码
		        	mHandler.sendEmptyMessage(142);
		        }else if(messages[0].equals("+"+orderHead+"CMPPWD")){
		        	//密码匹配命令回复
		        	mHandler.sendEmptyMessage(143);
			    }else if(messages[0].equals("+"+orderHead+"IRGET")){
			    	//接收的红外码
			    	mApplicationUtil.showLog(TAG,1,"得到的信息为--IRGET111--"+messages[0]);
			    	mHandler.sendEmptyMessage(148);
			     }else if(messages[0].equals("+"+orderHead+"IRSTUDY")){
				    	//红外码得到回复
				    	mHandler.sendEmptyMessage(165);
				     }
			}else{
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}	
		}else{
			//不是三个空格分割的时候判断
			if(recvDatas.length>3 && recvDatas[0].equals("S")){
				// 判断得到的信息
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);
				mRecvMessageHash.put("hash_dev_message", recvData.split(" ",3)[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", recvBytes);
				String[] messages=recvDatas[2].split(":");
				if(messages[0].equals("+"+orderHead+"IRGET")){
					//接收的红外码
			    	mApplicationUtil.showLog(TAG,1,"得到的信息为--PSIRGET-222-"+messages[0]);
					mHandler.sendEmptyMessage(148);
				}else if(messages[0].equals("+"+orderHead+"IRSTUDY")){
					 mApplicationUtil.showLog(TAG,1,"得到的信息为-IRSTUDY--"+messages[0]);
			    	//红外码得到回复
			    	mHandler.sendEmptyMessage(165);
				}
			}
			 mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}
	
	/**
	 * Created without a looper argument on the main thread, so it runs there; each reply case acts
	 * only when the MAC matches the current device and a command is pending, and clears the
	 * pending flag so one reply is handled per command.
	 */
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 143:
				{
					String devMac=mRecvMessageHash.get("hash_dev_mac").toString();
					String devMessage=mRecvMessageHash.get("hash_dev_message").toString();
					if(devMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							String[] messages=devMessage.split(":");
							// Status "1" or "2" counts as a correct password; any other value,
							// such as "0", reopens the password dialog.
							if(messages[1].equals("1")|| messages[1].equals("2")){
								mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
							}else{
								devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
							}
						}
					}
				}
				break;
			// Reply to a sent code: only resets the light and logs.
			case 147:
				{
					String devMac=mRecvMessageHash.get("hash_dev_mac").toString();
					String devMessage=mRecvMessageHash.get("hash_dev_message").toString();
					if(devMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							//回复成功
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							mApplicationUtil.showLog(TAG, 1, "接收到的信息为===="+devMessage);
						}
					}
				}
				break;
			// This reply reopens the password dialog without reading the message.
			case 142:
				String devMac1=mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage1=mRecvMessageHash.get("hash_dev_message").toString();
				if(devMac1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
					}
				}		
				break;
			// Learned code carried as bytes: getIRGetCode gets the bytes, the text, the remote,
			// the key being learned and the current list, and its returned list replaces
			// mIrRemoteBtnInfos; the learning dialog and its timeout are then closed.
			case 148:{
				//UDP红外命令回复
				
				String devMac2=mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage2=mRecvMessageHash.get("hash_dev_message").toString();
				byte[] devbyteMessage=(byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
				if(devMac2.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos=mApplicationUtil.getIRGetCode(devbyteMessage,devMessage2,mRemoteControlInfo,learn_btn_info,mIrRemoteBtnInfos,mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度==="+mIrRemoteBtnInfos.size());	
						if(get_code_dialog!=null && get_code_dialog.isShowing()){
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
				}
			}
				break;
			// Comes from the hold timer's thread; handling it here lets setBtnEventUpView_Long
			// change views and open the dialog on the main thread.
			case SHOW_GET_LEARN_DIALOG:{
				setBtnEventUpView_Long(longViewId);
				
			}
				break;
			// Learned code carried as text; unlike case 148 the dialog is closed on any reply from
			// the matching MAC, pending or not.
			case 165:{
				//TCP红外命令回复
				
				String devMac2=mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage2=mRecvMessageHash.get("hash_dev_message").toString();
				if(devMac2.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos=mApplicationUtil.getIRStudyCode(devMessage2,learn_btn_info,mRemoteControlInfo,mIrRemoteBtnInfos,mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22=="+mIrRemoteBtnInfos.size());	
					}
					if(get_code_dialog!=null && get_code_dialog.isShowing()){
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
			}
				break;
            // Reached both from the 2.5 s timer and from reply handling.
            case SEND_ORDER_STATE_MESSAGE:
				//回复设备的信息；
				title_menu.setBackgroundResource(R.drawable.circle_gray);
				break;
			default:
				break;
			}
		}
		
	};
	/*
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//判断是否有学习过的按键，没有就不进入列表的界面
			ArrayList<IRRemoteBtnInfo> irRemoteBtnInfoList=mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
			if(irRemoteBtnInfoList!=null && irRemoteBtnInfoList.size()!=0){
				Intent intent=new Intent(IRTypeMP3RemoteLearnActivity.this, IRRemoteControlsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Separates tap from hold on arrow keys. ACTION_DOWN stores the time and starts a 10 ms
	 * polling timer; after 1000 ms the timer cancels itself and posts a learn request. Example:
	 * release at 300 ms finds isSendOrderLong false and sends; a 1200 ms hold learns at the
	 * one-second tick and the release only logs.
	 */
	class OnBtnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				final int id=v.getId();
				longTime=System.currentTimeMillis();
				setBtnEventDownView(v.getId());
				// The check keeps a second press from starting another timer while one is still
				// polling.
				if(sendOrderLongTimer==null){
					sendOrderLongTimer=new Timer();
					sendOrderLongTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							long beforeTime=System.currentTimeMillis();
							if(beforeTime-longTime>=1000){
								if(sendOrderLongTimer!=null){
									sendOrderLongTimer.cancel();
									sendOrderLongTimer = null;
								}
								longViewId=id;
								mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
								isSendOrderLong=true;
							}else {
								isSendOrderLong=false;
							};
						}
					}, 0,10);
					
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Restores the normal background only.
				setBtnEventUpView(v.getId());

				break;
			case MotionEvent.ACTION_UP:
				// Stops polling so no learn request fires after release.
				if(null!=sendOrderLongTimer){
					sendOrderLongTimer.cancel();
					sendOrderLongTimer=null;
				}
				if(!isSendOrderLong){
					isSendOrderLong=true;
					//表示长按没有发送了命令
					setBtnEventUpViewSend(v.getId());
				}else {
					mApplicationUtil.showLog(TAG, 1, "已经发送了长按时的学习命令====");
				}
				
				break;
			default:
				break;
			}
			// Returning false lets the button keep its default touch handling.
			return false;
		}


		
		
	}

	/**
	 * 按下图片和文字动画变化
	 * @param id
	 */
	private void setBtnEventDownView(int id) {
		switch (id) {
		  case R.id.ir_mp3_btn_up:
			  ir_mp3_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
			  break;
		  case R.id.ir_mp3_btn_left:
			  ir_mp3_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
			  break;
		  case R.id.ir_mp3_btn_right:
			  ir_mp3_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
			  break;
		  case R.id.ir_mp3_btn_down:
			  ir_mp3_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
			  break;
		default:
			break;
		}
	}
	/**
	 * 抬起图片和文字动画变化
	 */
	private void setBtnEventUpView(int id) {
		switch (id) {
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
	 * 抬起图片和文字动画变化
	 */
	private void setBtnEventUpView_Long(int id) {
		switch (id) {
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
	
	/**
	 * 箭头按键抬起时，红外命令是发送
	 * @param id
	 */
	private void setBtnEventUpViewSend(int id) {
		switch (id) {
		case R.id.ir_mp3_btn_up:
			   ir_mp3_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			   learnIrOrder("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_mp3_btn_left:
			   ir_mp3_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			   learnIrOrder("IR_KEY_CURSOR_LEFT");
				break;
		case R.id.ir_mp3_btn_right:
			   ir_mp3_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			   learnIrOrder("IR_KEY_CURSOR_RIGHT");
				break;
		case R.id.ir_mp3_btn_down:
			   ir_mp3_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			   learnIrOrder("IR_KEY_CURSOR_DOWN");
				break;
		default:
			break;
		}
		
	}
	/**
	 * Maps each view id to a key name and starts learning it; returning true consumes the press so
	 * onClick does not also run.
	 */
	class OnBtnLongClickedListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.ir_mp3_btn_forward_layout:
				//快进
				learnIrOrderLongClick("IR_KEY_SKIP_FORWARD");
				break;
			case R.id.ir_mp3_btn_menu:
				//菜单
				learnIrOrderLongClick("IR_KEY_MENU");
				break;
			case R.id.ir_mp3_btn_next_layout:
				//下一个
				learnIrOrderLongClick("IR_KEY_NEXT");
				break;
			case R.id.ir_mp3_btn_ok:
				//确定
				learnIrOrderLongClick("IR_KEY_OK");
				break;
			case R.id.ir_mp3_btn_pause:
				//暂停
				learnIrOrderLongClick("IR_KEY_PAUSE");
				break;
			case R.id.ir_mp3_btn_play:
				//播放
				learnIrOrderLongClick("IR_KEY_PLAY");
				break;
			case R.id.ir_mp3_btn_play_pause:
				//播放/暂停
				learnIrOrderLongClick("IR_KEY_PLAY_PAUSE");
				break;
			case R.id.ir_mp3_btn_previous_layout:
				//上一个
				learnIrOrderLongClick("IR_KEY_PREVIOUS");
				break;
			case R.id.ir_mp3_btn_reverse_layout:
				//快退
				learnIrOrderLongClick("IR_KEY_SKIP_REVERSE");
				break;
			case R.id.ir_mp3_btn_stop:
				//停止播放
				learnIrOrderLongClick("IR_KEY_STOP");
				break;
			case R.id.ir_mp3_mute:
				learnIrOrderLongClick("IR_KEY_MUTING");
				
				break;
			case R.id.ir_mp3_power:
				learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
				break;
			case R.id.ir_mp3_vol_down:
				learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
				break;
			case R.id.ir_mp3_vol_up:
				learnIrOrderLongClick("IR_KEY_VOLUME_UP");
				break;
			default:
				break;
			}
			return true;
		}
		
	}
	class OnBtnClickedListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Feedback is given for every click, the back button included, before dispatch.
			btnVoiceOrShake();
			switch (v.getId()) {
			case R.id.ir_mp3_btn_forward_layout:
				//快进
				learnIrOrder("IR_KEY_SKIP_FORWARD");
				break;
			case R.id.ir_mp3_btn_menu:
				//菜单
				learnIrOrder("IR_KEY_MENU");
				break;
			case R.id.ir_mp3_btn_next_layout:
				//下一个
				learnIrOrder("IR_KEY_NEXT");
				break;
			case R.id.ir_mp3_btn_ok:
				//确定
				learnIrOrder("IR_KEY_OK");
				break;
			case R.id.ir_mp3_btn_pause:
				//暂停
				learnIrOrder("IR_KEY_PAUSE");
				break;
			case R.id.ir_mp3_btn_play:
				//播放
				learnIrOrder("IR_KEY_PLAY");
				break;
			case R.id.ir_mp3_btn_play_pause:
				//播放/暂停
				learnIrOrder("IR_KEY_PLAY_PAUSE");
				break;
			case R.id.ir_mp3_btn_previous_layout:
				//上一个
				learnIrOrder("IR_KEY_PREVIOUS");
				break;
			case R.id.ir_mp3_btn_reverse_layout:
				//快退
				learnIrOrder("IR_KEY_SKIP_REVERSE");
				break;
			case R.id.ir_mp3_btn_stop:
				//停止播放
				learnIrOrder("IR_KEY_STOP");
				break;
			case R.id.ir_mp3_mute:
				//静音
				learnIrOrder("IR_KEY_MUTING");
				break;
			case R.id.ir_mp3_power:
				//开关机
				learnIrOrder("IR_KEY_POWER_TOGGLE");
				break;
			case R.id.ir_mp3_vol_down:
				//降低音量
				learnIrOrder("IR_KEY_VOLUME_DOWN");
				break;
			case R.id.ir_mp3_vol_up:
				//增大音量
				learnIrOrder("IR_KEY_VOLUME_UP");
				break;
			case R.id.title_back:
				//返回界面
				//判断是否有学习过的按键，没有就不进入列表的界面
				ArrayList<IRRemoteBtnInfo> irRemoteBtnInfoList=mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
				if(irRemoteBtnInfoList!=null && irRemoteBtnInfoList.size()!=0){
					Intent intent=new Intent(IRTypeMP3RemoteLearnActivity.this, IRRemoteControlsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				break;

			default:
				break;
			}
		}
		
	}

	/**
	 * Opens the dialog before sending so it is showing when the reply is handled, records the key
	 * name, then sends IRGET=0 with a CRLF ending.
	 */
	private void learnIrOrderLongClick(String learnBtnInfo) {
		showGetLearnDialog();
		learn_btn_info=learnBtnInfo;
		mApplicationUtil.showLog(TAG,1,"长按学习的按键名称==="+learnBtnInfo);
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0"+"\r\n");
	}
	/**
	 * 根据按钮名称，如果有码就发送，没有码就学习
	 * @param learnBtnInfo
	 */
	private void learnIrOrder(String learnBtnInfo) {
		// A missing entry or a null code both count as unlearned.
		IRRemoteBtnInfo irRemoteBtnInfo=mApplicationUtil.getBtnInfo(learnBtnInfo, mIrRemoteBtnInfos);
		if(irRemoteBtnInfo==null || irRemoteBtnInfo.IR_BTN_CODE==null){
			//没有码就学习，就显示dialog
			showGetLearnDialog();
			learn_btn_info=learnBtnInfo;
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0"+"\r\n");
		}else{
			//有码就发送
			mApplicationUtil.showLog(TAG,1,"按键= "+learnBtnInfo+" =已经有对应的码，准备发送=code=="+irRemoteBtnInfo.IR_BTN_CODE);
			sendIrOrder(learnBtnInfo);
		}
		
	}
	/**
	 * 根据按键名称发送码
	 * @param btnName
	 */
	private void sendIrOrder(String btnName) {
		// Looks the button up again by name. Send type 0 sends "IRS=<code type>" with the code as
		// bytes; any other type appends the text code, e.g. code type 1 and code "ABC" give
		// "AT+<head>IRS=1,ABC".
		IRRemoteBtnInfo irRemoteBtnInfo=mApplicationUtil.getBtnInfo(btnName, mIrRemoteBtnInfos);
		if(irRemoteBtnInfo!=null){
			// Turns the light red before sending; a matching IRS reply or the 2.5 s timer turns it
			// back.
			sendOrderStateImg();
			if(irRemoteBtnInfo.IR_BTN_SEND_TYPE==0){
				//0表示UDP,1表示TCP
				byte[] irCodeBytes=mApplicationUtil.getBtnCodeBytes(btnName, mIrRemoteBtnInfos);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+irRemoteBtnInfo.IR_BTN_CODE_TYPE, irCodeBytes);
			}else{
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+irRemoteBtnInfo.IR_BTN_CODE_TYPE+","+irRemoteBtnInfo.IR_BTN_CODE);
			}
		}else{
			mApplicationUtil.showLog(TAG,1,"按键= "+btnName+" =没有对应的码");
		}
	}

	/**
	 * Not cancelable, so only the Cancel button, a learn reply or the 10 s timeout closes it; each
	 * call makes a new dialog and timer and overwrites both fields.
	 */
	private void showGetLearnDialog() {
		
		AlertDialog.Builder builder = new	AlertDialog.Builder(IRTypeMP3RemoteLearnActivity.this);		
		builder.setTitle(getString(R.string.ir_wait_learn));
		final LayoutInflater inflater = LayoutInflater.from(IRTypeMP3RemoteLearnActivity.this);	
		View view = inflater.inflate(R.layout.ir_learn_code_progress, null);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView) view.findViewById(R.id.progress_num);
		progress_num.setText(getString(R.string.ir_learn_remind_info));
		builder.setView(view);
		builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Clearing the pending flag makes mHandler ignore a code that arrives after the
				// user gave up.
				get_code_dialog.cancel();
				get_code_timer.cancel();
				mApplicationUtil.setIsDevSendOrder(false);
			}		
		});
		builder.setCancelable(false);
		get_code_dialog = builder.create();
		get_code_dialog.show();
		get_code_timer=new Timer();
		get_code_timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				// After 10000 ms a still-open dialog is closed and the pending flag cleared, like
				// pressing Cancel.
				if(get_code_dialog.isShowing()){
					get_code_dialog.cancel();
					get_code_timer.cancel();
					mApplicationUtil.setIsDevSendOrder(false);
				}		
			}
		}, 10000);
	}
	/**
	 * Passes the text and byte extras of each reply broadcast to handlerRecvData; other actions
	 * and a null or empty text are dropped, while a null byte array is passed on.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
        Context mContext = null;
        public RecvDataBroadCast(Context context) {
            super();
            mContext = context;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
            	mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
            	String recvData=intent.getStringExtra("ServiceRecvData");
            	byte[] recvBytes=intent.getByteArrayExtra("ServiceRecvBytesData");
            	if(recvData!=null && !recvData.equals("")){
            		handlerRecvData(recvData,recvBytes);
            	}
            }       
        }
    }
	@Override
	protected void onStop() {
		super.onStop();
		// Exceptions from unregistering are swallowed; mReceiver is reset only when unregistering
		// succeeds, so a later onResume registers again.
		if(mReceiver!=null){
			try{
				unregisterReceiver(mReceiver);
				mReceiver=null;
			}catch (Exception e) {
			}
		}
		//判断列表中是否有数据
		ArrayList<IRRemoteBtnInfo> irRemoteBtnInfoList=mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
		// Only when finishing: a remote that is merely going to the background keeps its record
		// even with no learned buttons.
		if(isFinishing() && (irRemoteBtnInfoList==null || irRemoteBtnInfoList.size()==0)){
			//删除已经插入的数据库数据
			mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Counterpart of the add in initUtils.
		mApplicationUtil.getActivityList().remove(this);
	}

}
