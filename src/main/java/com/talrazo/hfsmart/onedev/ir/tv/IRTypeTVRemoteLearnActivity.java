/*
 * Presents a TV remote layout whose keys either send a stored IR code to the selected device or,
 * when a key has no code yet or is long-pressed, ask the device to capture one. onCreate inserts a
 * placeholder remote into IRCodeDb and takes the last listed row's IR_ID as this remote's id;
 * onResume reloads that remote's buttons and registers a receiver for device replies. Replies are
 * parsed into the shared mRecvMessageHash and routed to mHandler by message code, where the
 * app-wide send flag decides whether a reply is accepted. When the activity finishes with no
 * learned keys, onStop deletes the placeholder remote.
 */
package com.talrazo.hfsmart.onedev.ir.tv;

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

public class IRTypeTVRemoteLearnActivity extends Activity implements View.OnLongClickListener{

	private String TAG = "zcm-zph-IRTypeAcRemote-";
	/**
	 * Handler code posted by the cursor-key hold timer; the handler then starts a capture for the
	 * key stored in longViewId.
	 */
	private final static int SHOW_GET_LEARN_DIALOG = 0x01;
	/**
	 * Handler code that turns the title status dot gray; posted 2500 ms after a send and after any
	 * accepted IRS, PWD or CMPPWD reply.
	 */
	private final static int SEND_ORDER_STATE_MESSAGE = 0x02;
	private ApplicationUtil mApplicationUtil;
	private RecvDataBroadCast mReceiver = null;
	private DevInfo mDevInfo;
	/**
	 * Latest parsed reply, under the keys hash_dev_mac, hash_dev_message and
	 * hash_dev_bytes_message. handlerRecvData writes it before posting a code and handleMessage
	 * reads it, so each new reply overwrites the previous entries.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private DevcodeDb mDevcodeDb;
	/**
	 * Time of the latest ACTION_DOWN on a cursor key; the polling timer measures the hold against
	 * it.
	 */
	private long longTime = 0;
	/**
	 * Read on ACTION_UP: false means the hold was short and the key should be sent or learned,
	 * true means the long-press capture already fired. The polling timer sets it false on every
	 * tick until the hold reaches 1000 ms.
	 */
	private boolean isSendOrderLong = true;
	/**
	 * Static, so one pool is shared by all instances of this activity.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量  
	/**
	 * Sound id returned by sp.load in initUtils; each onCreate loads the sound again and
	 * overwrites this id.
	 */
	private static int music;  
	/**
	 * Hold-detection timer for cursor keys; null means no hold is being tracked, which also keeps
	 * a second ACTION_DOWN from starting another timer.
	 */
	private Timer sendOrderLongTimer = null;
	/**
	 * Learn-wait dialog, closed by a capture reply, its cancel button or the 10 000 ms timeout.
	 */
	private Dialog get_code_dialog;
	/**
	 * Timeout timer for get_code_dialog; every path that closes the dialog also cancels this
	 * timer.
	 */
	private Timer get_code_timer;
	/**
	 * Id of the placeholder remote created in initInfo; used on exit to check for learned keys and
	 * to delete the record when there are none.
	 */
	private String ir_id;
	private TextView title_txt;//标题栏文字显示
	private Button title_back,title_menu;
	/**
	 * Buttons stored for the current remote; learnIrOrder and sendIrOrder look codes up here, and
	 * capture replies replace it with the list the application util returns.
	 */
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	private Button ir_tv_power,ir_tv_av,ir_tv_mute,ir_tv_back,ir_tv_menu,ir_tv_btn_up,ir_tv_btn_down,ir_tv_btn_left,ir_tv_btn_right,ir_tv_voice_up,ir_tv_voice_down,ir_tv_ch_up,ir_tv_ch_down;
	private Button ir_tv_btn_home,ir_tv_btn_ok;
	private Button ir_tv_num1,ir_tv_num2,ir_tv_num3,ir_tv_num4,ir_tv_num5,ir_tv_num6,ir_tv_num7,ir_tv_num8,ir_tv_num9,ir_tv_num0;
	private SharedPreferences mSetting;
	/**
	 * Read from the hfstore preferences; each defaults to true when its key is absent.
	 */
	private boolean isShakeTrue,isVoiceTrue,isUpdateAuto;
	private String type_id;
	private RelativeLayout ir_tv_btn_up_layout,ir_tv_btn_down_layout,ir_tv_btn_left_layout,ir_tv_btn_right_layout;
	/**
	 * Key name, such as IR_KEY_POWER_TOGGLE, under which the next captured code is stored; set
	 * before the capture command is sent and passed to getIRGetCode or getIRStudyCode.
	 */
	private String learn_btn_info;
	private IRCodeDb mIrCodeDb;
	private IRRemoteControlInfo mRemoteControlInfo;
	/**
	 * Matches only the action on which the receiver expects device replies.
	 */
	private IntentFilter mFilter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_tv_view);
		// initUtils must come first because initInfo needs mApplicationUtil and mIrCodeDb;
		// initInfo must finish here because it stores the remote info that getRemoteBtnInfo reads
		// in onResume.
		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
		initInfo();
	}
	
	/**
	 * Only the back button gets a listener; title_menu is used as a status dot whose background
	 * sendOrderStateImg and the handler swap between red and gray.
	 */
	private void initTitle() {
		this.title_back = (Button) findViewById(R.id.title_back);
		this.title_menu = (Button) findViewById(R.id.title_menu);
		this.title_txt = (TextView) findViewById(R.id.title_label);
		this.title_back.setOnClickListener(new OnBtnClickedListener());
		title_menu.setBackgroundResource(R.mipmap.none_bg);
	}

	/**
	 * Builds a placeholder remote of the current IR type with empty brand and model fields and
	 * inserts it. The id is not taken from the insert result: all remotes are listed and the last
	 * entry's IR_ID is used.
	 */
	private void initInfo() {
		mRemoteControlInfo = new IRRemoteControlInfo();
		type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
		mApplicationUtil.showLog(TAG, 1, "type_id===="+type_id);
		mRemoteControlInfo.IR_TYPE_ID = type_id;
		mRemoteControlInfo.IR_BRAND_ID = "";
		mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
		mRemoteControlInfo.IR_REMOTE_MODEL = "";
		mRemoteControlInfo.IR_REMOTE_NAME = getString(R.string.ir_tv_learn_remote_txt);
		long ir_id_long = mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo);
		mApplicationUtil.showLog(TAG, 1, "向ir_info_table表格中插入数据==="+ir_id_long);
		// A zero insert result skips the lookup, leaving ir_id unset.
		if (ir_id_long!=0) {
			ArrayList<IRRemoteControlInfo> irRemoteControlInfos = mIrCodeDb.searchAllIRRemoteInfo();
			for (int i = 0; i < irRemoteControlInfos.size(); i++) {
				mApplicationUtil.showLog(TAG, 1, "IR_ID=="+irRemoteControlInfos.get(i).IR_ID+",IR_REMOTE_NAME"+irRemoteControlInfos.get(i).IR_REMOTE_NAME);
			}
			if (irRemoteControlInfos!=null&&irRemoteControlInfos.size()!=0) {
				// The last listed row is taken as the one just inserted; with three rows listed,
				// ir_id becomes the third row's IR_ID.
				ir_id = irRemoteControlInfos.get(irRemoteControlInfos.size()-1).IR_ID;
			}
		}
		mRemoteControlInfo.IR_ID = ir_id;
		// Published to the application util so that getRemoteBtnInfo and the util's capture
		// helpers work with the same remote info.
		mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}

	private void initUtils() {
		mApplicationUtil = (ApplicationUtil) this.getApplication();
		// Registered in the app-wide activity list; onDestroy removes it again.
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);
		music = sp.load(this, R.raw.switch_sound, 1); //加载声音文件 
		mSetting = this.getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	private void initView() {
		this.ir_tv_btn_up = (Button) findViewById(R.id.ir_tv_btn_up);
		this.ir_tv_btn_left = (Button) findViewById(R.id.ir_tv_btn_left);
		this.ir_tv_btn_right = (Button) findViewById(R.id.ir_tv_btn_right);
		this.ir_tv_btn_down = (Button) findViewById(R.id.ir_tv_btn_down);
		this.ir_tv_btn_ok = (Button) findViewById(R.id.ir_tv_btn_ok);
		this.ir_tv_ch_up = (Button) findViewById(R.id.ir_tv_ch_up);
		this.ir_tv_ch_down = (Button) findViewById(R.id.ir_tv_ch_down);
		this.ir_tv_voice_down = (Button) findViewById(R.id.ir_tv_vol_down);
		this.ir_tv_voice_up = (Button) findViewById(R.id.ir_tv_vol_up);
		// The four cursor keys get only a touch listener, which handles both the pressed image and
		// the 1000 ms hold; they have no click or long-click listener.
		this.ir_tv_btn_up.setOnTouchListener(new OnBtnTouchDownListener());
		this.ir_tv_btn_down.setOnTouchListener(new OnBtnTouchDownListener());
		this.ir_tv_btn_left.setOnTouchListener(new OnBtnTouchDownListener());
		this.ir_tv_btn_right.setOnTouchListener(new OnBtnTouchDownListener());
		// Layouts around the cursor keys whose backgrounds switch between pressed and normal
		// images.
		this.ir_tv_btn_up_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_up_layout);
		this.ir_tv_btn_down_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_down_layout);
		this.ir_tv_btn_left_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_left_layout);
		this.ir_tv_btn_right_layout = (RelativeLayout) findViewById(R.id.ir_tv_btn_right_layout);
		this.ir_tv_power = (Button) findViewById(R.id.ir_tv_power);
		this.ir_tv_av = (Button) findViewById(R.id.ir_tv_av);
		this.ir_tv_mute = (Button) findViewById(R.id.ir_tv_mute);
		this.ir_tv_back = (Button) findViewById(R.id.ir_tv_back);
		this.ir_tv_menu = (Button) findViewById(R.id.ir_tv_btn_menu);
		this.ir_tv_btn_home = (Button) findViewById(R.id.ir_tv_btn_home);
		this.ir_tv_num1 = (Button) findViewById(R.id.ir_tv_num1);
		this.ir_tv_num2 = (Button) findViewById(R.id.ir_tv_num2);
		this.ir_tv_num3 = (Button) findViewById(R.id.ir_tv_num3);
		this.ir_tv_num4 = (Button) findViewById(R.id.ir_tv_num4);
		this.ir_tv_num5 = (Button) findViewById(R.id.ir_tv_num5);
		this.ir_tv_num6 = (Button) findViewById(R.id.ir_tv_num6);
		this.ir_tv_num7 = (Button) findViewById(R.id.ir_tv_num7);
		this.ir_tv_num8 = (Button) findViewById(R.id.ir_tv_num8);
		this.ir_tv_num9 = (Button) findViewById(R.id.ir_tv_num9);
		this.ir_tv_num0 = (Button) findViewById(R.id.ir_tv_num0);
		// A short tap runs learnIrOrder, which sends the stored code or starts a capture when
		// there is none.
		this.ir_tv_btn_home.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_menu.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_voice_up.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_voice_down.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_ch_down.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_ch_up.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_btn_ok.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_power.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_mute.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_av.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_back.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num1.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num2.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num3.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num4.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num5.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num6.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num7.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num8.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num9.setOnClickListener(new OnBtnClickedListener());
		this.ir_tv_num0.setOnClickListener(new OnBtnClickedListener());
		// A long press runs onLongClick below, which starts a capture even when a code is already
		// stored.
		this.ir_tv_btn_home.setOnLongClickListener(this);
		this.ir_tv_menu.setOnLongClickListener(this);
		this.ir_tv_voice_up.setOnLongClickListener(this);
		this.ir_tv_voice_down.setOnLongClickListener(this);
		this.ir_tv_ch_down.setOnLongClickListener(this);
		this.ir_tv_ch_up.setOnLongClickListener(this);
		this.ir_tv_btn_ok.setOnLongClickListener(this);
		this.ir_tv_power.setOnLongClickListener(this);
		this.ir_tv_mute.setOnLongClickListener(this);
		this.ir_tv_av.setOnLongClickListener(this);
		this.ir_tv_back.setOnLongClickListener(this);
		this.ir_tv_num1.setOnLongClickListener(this);
		this.ir_tv_num2.setOnLongClickListener(this);
		this.ir_tv_num3.setOnLongClickListener(this);
		this.ir_tv_num4.setOnLongClickListener(this);
		this.ir_tv_num5.setOnLongClickListener(this);
		this.ir_tv_num6.setOnLongClickListener(this);
		this.ir_tv_num7.setOnLongClickListener(this);
		this.ir_tv_num8.setOnLongClickListener(this);
		this.ir_tv_num9.setOnLongClickListener(this);
		this.ir_tv_num0.setOnLongClickListener(this);
	}
	
	/**
	 * Single-shot timer that grays the status dot again after a send.
	 */
	private Timer sendOrderStateTimer = null;
	/* 图标闪烁 */
	private void sendOrderStateImg() {// 改变图标
		// A pending reset is cancelled first, so rapid sends restart the 2500 ms window instead of
		// an older timer graying the dot early.
		if (sendOrderStateTimer!=null) {
			this.sendOrderStateTimer.cancel();
			this.sendOrderStateTimer = null;
		}
		//发送图标
		title_menu.setBackgroundResource(R.drawable.circle_red);
		if (this.sendOrderStateTimer == null) {
			this.sendOrderStateTimer = new Timer();
			this.sendOrderStateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Clearing the field makes the reset post only once; it goes through mHandler
					// because the TimerTask runs on the timer's own thread and views may only
					// change on the main thread.
					if (sendOrderStateTimer != null) {
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}
	private void getSetUpAllStore() {
		// mSetting is normally already set in initUtils; this only covers the case where it is
		// not.
		if (mSetting == null) {
			mSetting = this.getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
		// Marks POWER_IN_APP as true, written synchronously with commit.
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}

	/**
	 * Command prefix for the device type; reply tags are matched as "+" + orderHead + suffix, so
	 * with prefix X the send acknowledgement tag is "+XIRS".
	 */
	private String orderHead = "";
	private void getRemoteBtnInfo() {
		// The device is the entry at the stored list position, and orderHead follows that device's
		// type.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		mIrRemoteBtnInfos = new ArrayList<>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		// Replaces the list with the buttons stored for the remote published by initInfo.
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}
	
	@SuppressWarnings("static-access")
	private void devPwdErrDialog(final String macStr,String message,
			String title) {
		// Clears the send flag, shows a password dialog, and on a non-null entry sends CMPPWD with
		// that password. The password is saved on mDevInfo and in DevcodeDb by MAC, and the
		// device's CMPPWD reply is then handled by case 143.
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(this,title,message,"PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			@Override
			public void back(String pwd) {
				if (pwd != null) {
					mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
					mApplicationUtil.sendOrder_AP_OR_STA(
							mDevInfo,
							"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD="
									+ pwd);
					mDevInfo.DEV_PASSWD = pwd;
					mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, pwd);
				}
			}
		}).create().show();
	}
	private void btnVoiceOrShake(){
		// Click feedback according to the preference flags; it runs for every click, including the
		// title back button.
		if (isShakeTrue) {
			VibratorUtil.Vibrate(this, 35);  //震动35ms
		}
		if (isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0,0, 1); //播放声音文件
		}
	}
	/*注册广播接收器*/
	private void registerBroadcastReceiver(){
		// The null check keeps repeated onResume calls from registering twice; onStop sets the
		// field back to null after unregistering.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter); 
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}
	/*广播接收器*/
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;
		public RecvDataBroadCast(Context c) {
			mContext = c;
		}
		@Override
		public void onReceive(Context c, Intent intent) {
			// Only non-empty string payloads are forwarded; the byte array extra may be absent and
			// is passed on as received.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) { // 接受到接受到处理后的数据广播
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String serviceRecvData = intent.getStringExtra("ServiceRecvData");
				byte[] serviceRecvBytesData =  intent.getByteArrayExtra("ServiceRecvBytesData");
				if (serviceRecvData != null && !serviceRecvData.equals("")) {
					handlerRecvData(serviceRecvData,serviceRecvBytesData);	//处理接受到的各种数据
				}
			}
		}
	}
	
	private void handlerRecvData(String recvData,byte[] serviceRecvBytesData){//处理接受到的各种数据
		// The reply is split by getInfosFromRecvData; s[0] must be "S", s[1] is the sender MAC,
		// and the text before the first ':' in s[2] picks the handler code.
		String s[] = mApplicationUtil.getInfosFromRecvData(recvData);
		// Three-part replies can route IRS, PWD, CMPPWD, IRGET or IRSTUDY; with prefix X,
		// "+XIRGET:..." in s[2] posts 148. Fewer than three parts are ignored.
		if (s.length==3) {
			if (s[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
				mRecvMessageHash.put("hash_dev_mac", s[1]);
				mRecvMessageHash.put("hash_dev_message", s[2]);
				mRecvMessageHash.put("hash_dev_bytes_message",serviceRecvBytesData);
				String str[] = s[2].split(":");
				if (str[0].equals("+"+orderHead+"IRS")) {
					mHandler.sendEmptyMessage(147);
				} else if (str[0].equals("+"+orderHead+"PWD")) {
					mHandler.sendEmptyMessage(142);
				}else if(str[0].equals("+"+orderHead+"CMPPWD")) {
					mHandler.sendEmptyMessage(143);
				}else if(str[0].equals("+"+orderHead+"IRGET")){
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--"+str[0]);
					mHandler.sendEmptyMessage(148);
				}else if(str[0].equals("+"+orderHead+"IRSTUDY")){		
					mHandler.sendEmptyMessage(165);
				}
			} else {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
			
		} else if (s.length>3) {
			if (s[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				mRecvMessageHash.put("hash_dev_mac", s[1]);
				// split with limit 3 keeps everything after the second space as one piece, so a
				// payload containing spaces is stored whole instead of only s[2].
				mRecvMessageHash.put("hash_dev_message", recvData.split(" ", 3)[2]);
				mRecvMessageHash.put("hash_dev_bytes_message",serviceRecvBytesData);
				String str[] = s[2].split(":");
				if (str[0].equals("+"+orderHead+"IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-"+str[0]);
					mHandler.sendEmptyMessage(148);
				}else if (str[0].equals("+"+orderHead+"IRSTUDY")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--"+str[0]);
					mHandler.sendEmptyMessage(165);
				}
				
			} 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 实体返回键的控制
		// If this remote has learned keys, the remote list is opened with CLEAR_TOP, which closes
		// the activities above an existing list. With none learned the activity just finishes, and
		// onStop then deletes the empty record because isFinishing is true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ArrayList<IRRemoteBtnInfo> irRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
			if (irRemoteBtnInfos==null||irRemoteBtnInfos.size()==0) {
				
			} else {//已学习过按键时回到遥控器列表
				Intent intent = new Intent(IRTypeTVRemoteLearnActivity.this,IRRemoteControlsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the main thread. Each reply case requires the sender MAC to equal the current
	 * device's real MAC and, apart from the dialog close in 165, the app-wide send flag to be set;
	 * it then clears the flag, so one command accepts one reply.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_GET_LEARN_DIALOG:
				// The 1000 ms hold on a cursor key restores its image and starts a capture for it.
				setBtnEventUpView_Long(longViewId);
				break;
			// IRS acknowledgement for a sent code: the dot is grayed early.
			case 147:
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					mApplicationUtil.showLog(TAG, 1, "接收到的信息为===="+message);
				}
				break;
			// PWD reply: the device wants a password, so the password dialog opens.
			case 142:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						devPwdErrDialog(mDevInfo.DEV_MAC,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			// CMPPWD reply to a submitted password.
			case 143:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					// The value after the first ':' is checked: "+XCMPPWD:2" or ":1" shows the
					// success toast, and any other value reopens the password dialog.
					if (message.split(":")[1].equals("1")|| message.split(":")[1].equals("2")) {
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					} else {
						devPwdErrDialog(mDevInfo.DEV_MAC,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			// IRGET reply with the captured data: the util builds the code for learn_btn_info from
			// the bytes and message, is given the database to store it, and returns the list that
			// replaces mIrRemoteBtnInfos.
			case 148:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				byte[] serviceRecvBytesData = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(serviceRecvBytesData,message, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度==="+mIrRemoteBtnInfos.size());
						// Closing the dialog and its timer together keeps the timeout from firing
						// afterwards.
						if (get_code_dialog.isShowing()) {
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
				}
				break;
			// IRSTUDY reply carries the code as text; as in 148, the util returns the new button
			// list.
			case 165:
				 mac = mRecvMessageHash.get("hash_dev_mac").toString();
				 message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(message, learn_btn_info, mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22=="+mIrRemoteBtnInfos.size());
					}
					// The dialog is closed whenever the MAC matches, even if the send flag was
					// already cleared.
					if (get_code_dialog != null && get_code_dialog.isShowing()) {
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
				break;
			// Also reached from the 2500 ms timer in sendOrderStateImg.
			case SEND_ORDER_STATE_MESSAGE:
				title_menu.setBackgroundResource(R.drawable.circle_gray);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Restores the normal cursor image without sending; used on ACTION_CANCEL. Ids other than the
	 * four cursor keys do nothing here and in the three methods below.
	 */
	private void setBtnEventUpView(int id) {
		switch (id) {
		case R.id.ir_tv_btn_up:
			ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			break;
		case R.id.ir_tv_btn_left:
			ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			break;
		case R.id.ir_tv_btn_right:
			ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			break;
		case R.id.ir_tv_btn_down:
			ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			break;

		default:
			break;
		}
	}
	/**
	 * Shows the pressed cursor image on ACTION_DOWN.
	 */
	private void setBtnEventDownView(int id) {
		switch (id) {
		case R.id.ir_tv_btn_up:
			ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
			break;
		case R.id.ir_tv_btn_left:
			ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
			break;
		case R.id.ir_tv_btn_right:
			ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
			break;
		case R.id.ir_tv_btn_down:
			ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
			break;

		default:
			break;
		}
	}
	/**
	 * Reached once a cursor key is held for 1000 ms: restores the image and starts a capture
	 * whether or not a code is stored.
	 */
	private void setBtnEventUpView_Long(int longViewId) {
		switch (longViewId) {
		case R.id.ir_tv_btn_up:
			ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_tv_btn_left:
			ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_tv_btn_right:
			ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
			break;
		case R.id.ir_tv_btn_down:
			ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
			break;
		default:
			break;
		}
	}
	/**
	 * Reached on release after a short press: restores the image and sends the key's code, or
	 * starts a capture when it has none.
	 */
	private void setBtnEventUpViewSend(int id) {
		switch (id) {
		case R.id.ir_tv_btn_up:
			ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrder("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_tv_btn_left:
			ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrder("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_tv_btn_right:
			ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrder("IR_KEY_CURSOR_RIGHT");
			break;
		case R.id.ir_tv_btn_down:
			ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrder("IR_KEY_CURSOR_DOWN");
			break;
		default:
			break;
		}
	}

	class OnBtnClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			btnVoiceOrShake();
			switch (v.getId()) {
			// Same exit rule as the hardware back key in onKeyDown.
			case R.id.title_back:
				ArrayList<IRRemoteBtnInfo> irRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
				if (irRemoteBtnInfos==null||irRemoteBtnInfos.size()==0) {
					
				} else {//已学习过按键时回到遥控器列表
					Intent intent = new Intent(IRTypeTVRemoteLearnActivity.this,IRRemoteControlsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
				
				break;
			case R.id.ir_tv_power:
				learnIrOrder("IR_KEY_POWER_TOGGLE");
				break;
			case R.id.ir_tv_mute:
				learnIrOrder("IR_KEY_MUTING");
				break;
			case R.id.ir_tv_av:
				learnIrOrder("IR_KEY_TV_AV");
				break;
			case R.id.ir_tv_back:
				learnIrOrder("IR_KEY_RETURN");
				break;
			case R.id.ir_tv_btn_menu:
				learnIrOrder("IR_KEY_MENU");
				break;
			case R.id.ir_tv_btn_ok:
				learnIrOrder("IR_KEY_OK");
				break;
			case R.id.ir_tv_btn_home:
				learnIrOrder("IR_KEY_HOME");
				break;
			case R.id.ir_tv_num1:
				learnIrOrder("IR_KEY_DIG_1");
				break;
			case R.id.ir_tv_num2:
				learnIrOrder("IR_KEY_DIG_2");
				break;
			case R.id.ir_tv_num3:
				learnIrOrder("IR_KEY_DIG_3");
				break;
			case R.id.ir_tv_num4:
				learnIrOrder("IR_KEY_DIG_4");
				break;
			case R.id.ir_tv_num5:
				learnIrOrder("IR_KEY_DIG_5");
				break;
			case R.id.ir_tv_num6:
				learnIrOrder("IR_KEY_DIG_6");
				break;
			case R.id.ir_tv_num7:
				learnIrOrder("IR_KEY_DIG_7");
				break;
			case R.id.ir_tv_num8:
				learnIrOrder("IR_KEY_DIG_8");
				break;
			case R.id.ir_tv_num9:
				learnIrOrder("IR_KEY_DIG_9");
				break;
			case R.id.ir_tv_num0:
				learnIrOrder("IR_KEY_DIG_0");
				break;	
			case R.id.ir_tv_vol_up:
				learnIrOrder("IR_KEY_VOLUME_UP");
				break;
			case R.id.ir_tv_vol_down:
				learnIrOrder("IR_KEY_VOLUME_DOWN");
				break;
			case R.id.ir_tv_ch_up:
				learnIrOrder("IR_KEY_CHANNEL_UP");
				break;
			case R.id.ir_tv_ch_down:
				learnIrOrder("IR_KEY_CHANNEL_DOWN");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The dialog is shown before learn_btn_info is set and IRGET=0 is sent, so the reply handlers
	 * find both ready; the command ends with CR LF.
	 */
	private void learnIrOrderLongClick(String btnname){
		showGetLearnDialog();
		learn_btn_info = btnname;
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
	}

	/**
	 * A key counts as learned only if it is found and its IR_BTN_CODE is non-null; otherwise this
	 * does the same as learnIrOrderLongClick.
	 */
	private void learnIrOrder(String btnname) {
		IRRemoteBtnInfo irRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnname, mIrRemoteBtnInfos);
		if (irRemoteBtnInfo!=null&&irRemoteBtnInfo.IR_BTN_CODE!=null) {
			mApplicationUtil.showLog(TAG, 1, "按键= "+btnname+" =已经有对应的码，准备发送=code=="+irRemoteBtnInfo.IR_BTN_CODE);
			sendIrOrder(btnname);
		} else {
			showGetLearnDialog();
			learn_btn_info = btnname;
			//没有码时进入学习
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
		}
	}
	
	private void sendIrOrder(String btnname) {
		IRRemoteBtnInfo mIrRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnname, mIrRemoteBtnInfos);
		//发送数据
		if (mIrRemoteBtnInfo!=null) {
			// Lights the status dot red, which the 2500 ms timer or an IRS reply later turns gray.
			sendOrderStateImg();
			// Send type 0 puts only the code type in the command and sends the bytes from
			// getBtnCodeBytes beside it; any other type puts the stored code text after a comma.
			// With prefix X, code type 1 and code ABC that gives "AT+XIRS=1,ABC".
			if (mIrRemoteBtnInfo.IR_BTN_SEND_TYPE==0) {
				byte[] codebytes = mApplicationUtil.getBtnCodeBytes(btnname, mIrRemoteBtnInfos);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+mIrRemoteBtnInfo.IR_BTN_CODE_TYPE, codebytes);
			} else {
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+mIrRemoteBtnInfo.IR_BTN_CODE_TYPE+","+mIrRemoteBtnInfo.IR_BTN_CODE);
			}
		} else {
			mApplicationUtil.showLog(TAG, 1, "按键= "+btnname+" =没有对应的码");
		}
	}
	
	/**
	 * Builds a dialog that the back key cannot dismiss, so it ends only through the cancel button,
	 * a capture reply or the timeout.
	 */
	private void showGetLearnDialog() {
		AlertDialog.Builder mUpdataDialog = new AlertDialog.Builder(this);
		mUpdataDialog.setTitle(getString(R.string.ir_wait_learn));
		View view = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress,null);
		ProgressBar mPb = (ProgressBar) view.findViewById(R.id.pb_update_progress);
		TextView update_progress_num = (TextView) view.findViewById(R.id.progress_num);
		update_progress_num.setText(getString(R.string.ir_learn_remind_info));
		mUpdataDialog.setView(view);
		mUpdataDialog.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				get_code_dialog.cancel();
				get_code_timer.cancel();
				// Clearing the send flag makes the handler ignore a capture reply that arrives
				// after the user gives up.
				mApplicationUtil.setIsDevSendOrder(false);
			}
		});

		mUpdataDialog.setCancelable(false);
		get_code_dialog = mUpdataDialog.create();
		get_code_dialog.show();
		// A new timer is created for each dialog; the field then refers only to the latest one.
		get_code_timer = new Timer();
		get_code_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// After 10 000 ms, if the dialog is still showing, it is closed and the send flag
				// cleared, so a late capture reply is dropped.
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
	    // Any exception from unregistering is ignored, and the field is set to null only when
	    // unregistering succeeds.
	    if (mReceiver != null){
	    	try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
	    }
	    
		ArrayList<IRRemoteBtnInfo> irRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
		mApplicationUtil.showLog(TAG, 1, "onstop中，"+ir_id+",irRemoteBtnInfos长度==="+irRemoteBtnInfos.size());
		// isFinishing separates leaving this screen from moving to the background, so an empty
		// remote is deleted only on real exit, not when the user switches apps.
		if (isFinishing() && (irRemoteBtnInfos==null||irRemoteBtnInfos.size()==0)) {
			mApplicationUtil.showLog(TAG, 1, "准备删除===");
			mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
		} 
	    
	}  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initUtils.
		mApplicationUtil.getActivityList().remove(this);
	}
	/**
	 * Id of the cursor key being held, written by the timer thread before it posts
	 * SHOW_GET_LEARN_DIALOG and read by the handler.
	 */
	private int longViewId = 0;
	
	class OnBtnTouchDownListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN starts a timer ticking every 10 ms. Released at 400 ms, about 40 ticks
			// have set isSendOrderLong false, so ACTION_UP sends or learns. Held to 1000 ms, the
			// timer stops itself, posts the capture and sets the flag true, so ACTION_UP only
			// logs.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下按钮
				final int id = v.getId();
				longTime = System.currentTimeMillis();
				setBtnEventDownView(v.getId());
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
			// ACTION_CANCEL only restores the image.
			case MotionEvent.ACTION_CANCEL:
				setBtnEventUpView(v.getId());
				break;
			default:
				break;
			}
			// The touch event is not consumed, so the view's default touch handling still runs.
			return false;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.ir_tv_power:
			learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
			break;
		case R.id.ir_tv_mute:
			learnIrOrderLongClick("IR_KEY_MUTING");
			break;
		case R.id.ir_tv_av:
			learnIrOrderLongClick("IR_KEY_TV_AV");
			break;
		case R.id.ir_tv_back:
			learnIrOrderLongClick("IR_KEY_RETURN");
			break;
		case R.id.ir_tv_btn_menu:
			learnIrOrderLongClick("IR_KEY_MENU");
			break;
		case R.id.ir_tv_btn_ok:
			learnIrOrderLongClick("IR_KEY_OK");
			break;
		case R.id.ir_tv_btn_home:
			learnIrOrderLongClick("IR_KEY_HOME");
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
		case R.id.ir_tv_vol_up:
			learnIrOrderLongClick("IR_KEY_VOLUME_UP");
			break;
		case R.id.ir_tv_vol_down:
			learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
			break;
		case R.id.ir_tv_ch_up:
			learnIrOrderLongClick("IR_KEY_CHANNEL_UP");
			break;
		case R.id.ir_tv_ch_down:
			learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");
			break;
		default:
			break;
		}
		// Returning true consumes the long click, so no click, and with it no send, follows when
		// the finger is lifted.
		return true;
	}

}
