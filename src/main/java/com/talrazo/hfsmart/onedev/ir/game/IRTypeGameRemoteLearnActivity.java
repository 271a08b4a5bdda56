/*
 * Runs the learn screen for a game-console infrared remote. On creation it saves a new, empty
 * remote record in IRCodeDb and shares it through ApplicationUtil. A tap on a key sends that key's
 * stored code with an IRS command. If the key has no code yet, the tap opens a wait dialog and
 * sends an IRGET learn command instead, and a long press always relearns the key. Device replies
 * arrive as broadcasts. handlerRecvData stores them in mRecvMessageHash and posts a code to
 * mHandler, and for learn replies mHandler saves the code under learn_btn_info and closes the
 * dialog. When the screen finishes with no learned keys, onStop deletes the remote record.
 */
package com.talrazo.hfsmart.onedev.ir.game;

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
 * 游戏机红外遥控器学习控制主界面
 */
public class IRTypeGameRemoteLearnActivity extends Activity {
	/**
	 * Tag prefix passed to every showLog call on this screen.
	 */
	private String TAG = "abc-xyz-IRTypeAcRemote-";
	
	/**
	 * Handler code posted from the direction-key polling timer once a key has been held for 1 s,
	 * so the long-press learn runs on the main thread.
	 */
	private static final int SHOW_GET_LEARN_DIALOG = 1;
	/**
	 * Handler code that turns the title_menu status dot gray; it is posted 2.5 s after a send and
	 * whenever a matching device reply arrives.
	 */
	private static final int SEND_ORDER_STATE_MESSAGE = 2;//设备状态图片变换的Message
	
	/**
	 * Target device for every command, picked from the app-wide list in getRemoteBtnInfo on each
	 * onResume; its MAC filters incoming replies.
	 */
	private DevInfo mDevInfo;//存放单个设备的信息
	private ApplicationUtil mApplicationUtil;//自己写的公共的方法类
	private DevcodeDb mDevcodeDb;//管理设备信息的数据库
	private IRCodeDb mIrCodeDb;//管理红外码信息的数据库
	
	/**
	 * Created and registered in onResume only while null; onStop unregisters it and resets it to
	 * null, so at most one registration is active.
	 */
	private RecvDataBroadCast mReceiver = null;//用来接收广播发来的设备信息
	/**
	 * Carries each reply from the broadcast path to mHandler: handlerRecvData writes hash_dev_mac,
	 * hash_dev_message and hash_dev_bytes_message, then posts a code whose case reads them back. A
	 * newer broadcast that arrives before the handler runs overwrites these values.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();//用来接收广播发来的设备信息
	/**
	 * Built in initUtils with a single action and must exist before registerBroadcastReceiver
	 * runs.
	 */
	private IntentFilter mFilter;//意图过滤器
	
	/**
	 * Time of the last ACTION_DOWN on a direction key; the polling timer compares the clock with
	 * it to detect a 1000 ms hold.
	 */
	private long longTime = 0;
	/**
	 * Set to true when a long-press learn fires. While the hold is still under 1 s, each timer
	 * tick sets it to false, which makes ACTION_UP treat the touch as a tap.
	 */
	private boolean isSendOrderLong = true;
	/**
	 * Polls every 10 ms while a direction key is held. It is created only when null and is
	 * cancelled and nulled on release or when the hold reaches 1 s.
	 */
	private Timer sendOrderLongTimer = null;
	/**
	 * View id captured at ACTION_DOWN; the SHOW_GET_LEARN_DIALOG case reads it to choose which
	 * direction key to learn.
	 */
	private int longViewId = 0;//长按时对应的ID号
	
	/**
	 * One-shot 2.5 s timer for the status dot. Each send replaces it, so only the latest send
	 * decides when the dot turns gray.
	 */
	private Timer sendOrderStateTimer = null;
	
	/**
	 * Command prefix for the device type, from getOrderHeadByType. With a prefix P,
	 * handlerRecvData recognises an IRGET reply by the tag "+PIRGET".
	 */
	private String orderHead = "";

	private Button title_back;//返回按键
	/**
	 * Not used as a menu on this screen: its background is the send-status dot, red after a send
	 * and gray later.
	 */
	private Button title_menu;//菜单按键
	private TextView title_txt;//标题位置
	
	/**
	 * Learn-wait dialog, created anew for every learn request. It is closed by a learn reply, by
	 * its Cancel button or by the 10 s timer.
	 */
	private Dialog get_code_dialog;
	/**
	 * 10 s timeout for get_code_dialog; it is always cancelled together with the dialog.
	 */
	private Timer get_code_timer;

	private Button ir_game_power;//电源遥控点击的
	private Button ir_game_mute;//静音
	private Button ir_game_av;//AV
	private Button ir_game_back;//返回
	
	private Button ir_game_num1;
	private Button ir_game_num2;
	private Button ir_game_num3;
	private Button ir_game_num4;
	private Button ir_game_num5;
	private Button ir_game_num6;
	private Button ir_game_num7;
	private Button ir_game_num8;
	private Button ir_game_num9;
	private Button ir_game_num0;
	
	private Button ir_game_btn_up;//上
	private Button ir_game_btn_left;//左
	private Button ir_game_btn_right;//右
	private Button ir_game_btn_down;//下
	private Button ir_game_btn_ok;//确定
	
	/**
	 * These layouts show the pressed and normal look of the direction keys. The keys themselves
	 * use touch listeners, not click listeners.
	 */
	private RelativeLayout ir_game_btn_up_layout;//上
	private RelativeLayout ir_game_btn_left_layout;//左
	private RelativeLayout ir_game_btn_right_layout;//右
	private RelativeLayout ir_game_btn_down_layout;//下
	
	private Button ir_game_vol_up;//音量加
	private Button ir_game_vol_down;//音量减
	private Button ir_game_ch_up;//频道加
	private Button ir_game_ch_down;//频道减
	
	private Button ir_game_btn_play;//播放
	private Button ir_game_btn_pause;//暂停
	private Button ir_game_btn_menu;//菜单
	private Button ir_game_btn_play_pause;//播放暂停
	private Button ir_game_btn_stop;//停止
	private Button ir_game_btn_home;//主页
	/**
	 * Layouts that act as buttons; both click switches match them by their layout ids.
	 */
	private RelativeLayout ir_game_btn_forward;//前进
	private RelativeLayout ir_game_btn_reverse;//后退
	private RelativeLayout ir_game_btn_previous;//上一首
	private RelativeLayout ir_game_btn_next;//下一首
	
	/**
	 * Preferences file "hfstore", read in getSetUpAllStore.
	 */
	private SharedPreferences mSetting;
	private boolean isShakeTrue;
	private boolean isVoiceTrue;
	private boolean isUpdateAuto;
	
	/**
	 * Learned keys of the current remote. They are reloaded from the database on resume and
	 * replaced by the list that getIRGetCode or getIRStudyCode returns after a learn reply.
	 * learnIrOrder and sendIrOrder look up codes here.
	 */
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;//遥控器的按键信息
	/**
	 * Remote record created in initInfo and read back from ApplicationUtil in getRemoteBtnInfo.
	 */
	private IRRemoteControlInfo mRemoteControlInfo;//当前遥控的信息
	
	private String type_id;
	/**
	 * Id of the remote row inserted in initInfo. It is used to reload keys, to choose the back
	 * target and to delete the row on exit. It stays null if the insert returns 0 or the remote
	 * list is empty.
	 */
	private String ir_id;
	
	/**
	 * Key name, such as IR_KEY_DIG_1, set just before each IRGET is sent and read when the reply
	 * arrives, so the learned code is saved under that key. A second learn request before the
	 * reply replaces it.
	 */
	private String learn_btn_info;//遥控学习的正在学习的按键信息
	
	/**这边是button的音效部分  */
	private static int music;
	private static final SoundPool sp=new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.ir_game_view);
        // Must run first: initInfo needs mApplicationUtil and mIrCodeDb, and onResume needs
        // mFilter.
        initUtils();
        initView();
        initTitle();
        getSetUpAllStore();
        // Must run before onResume, because getRemoteBtnInfo reads back the remote info stored
        // here.
        initInfo();
    }
    
    /**	初始化标题布局	*/
    private void initTitle() {
		title_back = (Button)findViewById(R.id.title_back);//返回键
    	title_menu = (Button)findViewById(R.id.title_menu);//菜单键
    	title_txt = (TextView)findViewById(R.id.title_label);//标题
    	
    	// Only the back key gets a listener; OnBtnClickedListener handles it in its title_back
    	// case.
    	title_back.setOnClickListener(new OnBtnClickedListener());
    	
    	// The dot starts blank; sendOrderStateImg later switches it between red and gray.
    	title_menu.setBackgroundResource(R.mipmap.none_bg);
	}
    
    /**	初始化遥控的信息	*/
    private void initInfo() {
    	// A new remote entry is inserted each time the screen is created. It gets a name from
    	// resources and empty brand and model fields.
    	mRemoteControlInfo = new IRRemoteControlInfo();
    	
    	type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
    	
    	mRemoteControlInfo.IR_TYPE_ID = type_id;
    	mRemoteControlInfo.IR_BRAND_ID = "";
    	mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
    	mRemoteControlInfo.IR_REMOTE_MODEL = "";
    	mRemoteControlInfo.IR_REMOTE_NAME = getString(R.string.ir_game_learn_remote_txt);
    	// A non-zero insert result counts as success. The new row's id is then taken from the last
    	// element that searchAllIRRemoteInfo returns.
    	long result = mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo);
    	if(result != 0){
    		ArrayList<IRRemoteControlInfo> irRemoteControlInfos = mIrCodeDb.searchAllIRRemoteInfo();
    		if(irRemoteControlInfos != null && irRemoteControlInfos.size() != 0){
    			ir_id = irRemoteControlInfos.get(irRemoteControlInfos.size() - 1).IR_ID;
    		}
    	}
    	
    	mRemoteControlInfo.IR_ID = ir_id ;
    	// Stored in ApplicationUtil so that getRemoteBtnInfo in onResume works on this same
    	// remote.
    	mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Runs on every resume and reloads mDevInfo, orderHead and mIrRemoteBtnInfos from shared
    	// state and the database.
    	getRemoteBtnInfo();//获取遥控的信息
    	
    	// Registered here and removed in onStop, so replies that arrive while the screen is
    	// stopped are not handled.
    	registerBroadcastReceiver();//注册广播，接收模块发来的信息
    }
    
    /**	初始化工具	*/
    private void initUtils() {
		mApplicationUtil = (ApplicationUtil)getApplication();//自己写的公共类
		// Added to the app's activity list; onDestroy removes it again.
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);
		/**设置按钮的音效  */
		music=sp.load(this, R.raw.switch_sound, 1);
		
		// The same file is read again in getSetUpAllStore.
		mSetting = getSharedPreferences("hfstore",MODE_PRIVATE);
		
		mFilter = new IntentFilter();
		// The only action that onReceive accepts.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}
    
    /**	初始化布局   */
    private void initView() {
    	ir_game_power = (Button)findViewById(R.id.ir_game_power);//电源
    	ir_game_mute = (Button)findViewById(R.id.ir_game_mute);//静音
    	ir_game_av = (Button)findViewById(R.id.ir_game_av);//AV
    	ir_game_back = (Button)findViewById(R.id.ir_game_back);//返回
    	
    	ir_game_num1 = (Button)findViewById(R.id.ir_game_num1);//1
    	ir_game_num2 = (Button)findViewById(R.id.ir_game_num2);//2
    	ir_game_num3 = (Button)findViewById(R.id.ir_game_num3);//3
    	ir_game_num4 = (Button)findViewById(R.id.ir_game_num4);//4
    	ir_game_num5 = (Button)findViewById(R.id.ir_game_num5);//5
    	ir_game_num6 = (Button)findViewById(R.id.ir_game_num6);//6
    	ir_game_num7 = (Button)findViewById(R.id.ir_game_num7);//7
    	ir_game_num8 = (Button)findViewById(R.id.ir_game_num8);//8
    	ir_game_num9 = (Button)findViewById(R.id.ir_game_num9);//9
    	ir_game_num0 = (Button)findViewById(R.id.ir_game_num0);//0
    	
    	ir_game_btn_up = (Button)findViewById(R.id.ir_game_btn_up);//上
    	ir_game_btn_left = (Button)findViewById(R.id.ir_game_btn_left);//左
    	ir_game_btn_right = (Button)findViewById(R.id.ir_game_btn_right);//右
    	ir_game_btn_down = (Button)findViewById(R.id.ir_game_btn_down);//下
    	ir_game_btn_ok = (Button)findViewById(R.id.ir_game_btn_ok);//确定
    	
    	ir_game_btn_up_layout = (RelativeLayout)findViewById(R.id.ir_game_btn_up_layout);//上
    	ir_game_btn_left_layout = (RelativeLayout)findViewById(R.id.ir_game_btn_left_layout);//左
    	ir_game_btn_right_layout = (RelativeLayout)findViewById(R.id.ir_game_btn_right_layout);//右
    	ir_game_btn_down_layout = (RelativeLayout)findViewById(R.id.ir_game_btn_down_layout);//下
    	
    	ir_game_vol_up = (Button)findViewById(R.id.ir_game_vol_up);//音量加
    	ir_game_vol_down = (Button)findViewById(R.id.ir_game_vol_down);//音量减
    	ir_game_ch_up = (Button)findViewById(R.id.ir_game_ch_up);//频道加
    	ir_game_ch_down = (Button)findViewById(R.id.ir_game_ch_down);//频道减
    	
    	ir_game_btn_play = (Button)findViewById(R.id.ir_game_btn_play);//播放
    	ir_game_btn_pause = (Button)findViewById(R.id.ir_game_btn_pause);//暂停
    	ir_game_btn_menu = (Button)findViewById(R.id.ir_game_btn_menu);//菜单
    	ir_game_btn_play_pause = (Button)findViewById(R.id.ir_game_btn_play_pause);//播放暂停
    	ir_game_btn_stop = (Button)findViewById(R.id.ir_game_btn_stop);//停止
    	ir_game_btn_home = (Button)findViewById(R.id.ir_game_btn_home);//主页
    	ir_game_btn_forward = (RelativeLayout)findViewById(R.id.ir_game_btn_forward_layout);//前进
    	ir_game_btn_reverse = (RelativeLayout)findViewById(R.id.ir_game_btn_reverse_layout);//后退
    	ir_game_btn_previous = (RelativeLayout)findViewById(R.id.ir_game_btn_previous_layout);//上一首
    	ir_game_btn_next = (RelativeLayout)findViewById(R.id.ir_game_btn_next_layout);//下一首
    	
    	// Tapping any of these keys goes through learnIrOrder: send the stored code, or learn one
    	// if none exists.
    	ir_game_power.setOnClickListener(new OnBtnClickedListener());
    	ir_game_mute.setOnClickListener(new OnBtnClickedListener());
    	ir_game_av.setOnClickListener(new OnBtnClickedListener());
    	ir_game_back.setOnClickListener(new OnBtnClickedListener());
    	
    	ir_game_num1.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num2.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num3.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num4.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num5.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num6.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num7.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num8.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num9.setOnClickListener(new OnBtnClickedListener());
    	ir_game_num0.setOnClickListener(new OnBtnClickedListener());
    	
    	ir_game_btn_ok.setOnClickListener(new OnBtnClickedListener());
    	
    	ir_game_vol_up.setOnClickListener(new OnBtnClickedListener());
    	ir_game_vol_down.setOnClickListener(new OnBtnClickedListener());
    	ir_game_ch_up.setOnClickListener(new OnBtnClickedListener());
    	ir_game_ch_down.setOnClickListener(new OnBtnClickedListener());
    	
    	ir_game_btn_play.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_pause.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_menu.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_play_pause.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_stop.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_home.setOnClickListener(new OnBtnClickedListener());
    	
    	ir_game_btn_forward.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_reverse.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_previous.setOnClickListener(new OnBtnClickedListener());
    	ir_game_btn_next.setOnClickListener(new OnBtnClickedListener());
    	
    	// Direction keys get no click or long-click listener. OnBtnTouchListener handles both the
    	// tap and the 1 s hold itself.
    	ir_game_btn_up.setOnTouchListener(new OnBtnTouchListener());
    	ir_game_btn_down.setOnTouchListener(new OnBtnTouchListener());
    	ir_game_btn_left.setOnTouchListener(new OnBtnTouchListener());
    	ir_game_btn_right.setOnTouchListener(new OnBtnTouchListener());
    	
    	//对应的长按方法
    	ir_game_power.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_mute.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_av.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_back.setOnLongClickListener(new OnBtnLongClickedListener());
    	
    	ir_game_num1.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num2.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num3.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num4.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num5.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num6.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num7.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num8.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num9.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_num0.setOnLongClickListener(new OnBtnLongClickedListener());
    	
    	ir_game_btn_ok.setOnLongClickListener(new OnBtnLongClickedListener());
    	
    	
    	ir_game_vol_up.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_vol_down.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_ch_up.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_ch_down.setOnLongClickListener(new OnBtnLongClickedListener());
    	
    	ir_game_btn_play.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_btn_pause.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_btn_menu.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_btn_play_pause.setOnLongClickListener(new OnBtnLongClickedListener());
        ir_game_btn_stop.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_btn_home.setOnLongClickListener(new OnBtnLongClickedListener());
    	
    	ir_game_btn_forward.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_btn_reverse.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_btn_previous.setOnLongClickListener(new OnBtnLongClickedListener());
    	ir_game_btn_next.setOnLongClickListener(new OnBtnLongClickedListener());
    }
    
    /**	得到存储的在设置页的参数	*/
    private void getSetUpAllStore() {
		// Fallback in case initUtils has not opened the preferences.
		if(mSetting==null){
			mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
		}
		
		// Each flag defaults to true when the preference has never been saved.
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
		
    	//“在程序中”的入口
        mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}
    
    /**指令发送成功的时候顶栏图片变红，2.5S后变灰  */
	private void sendOrderStateImg(){
		// Stops any pending timer so that a new send restarts the 2.5 s countdown.
		if(sendOrderStateTimer != null){
			sendOrderStateTimer.cancel();
			sendOrderStateTimer = null;
		}
		
		//发送成功时变红
		title_menu.setBackgroundResource(R.drawable.circle_red);
		
		//2.5S后变灰
		if(sendOrderStateTimer == null){
			sendOrderStateTimer = new Timer();
			// The task runs on the Timer thread, so the gray change is posted to mHandler, which
			// updates the view on the main thread.
			sendOrderStateTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					//发送空命令后变灰
					if(sendOrderStateTimer != null){
						// Nulls the field before posting, so the next send creates a fresh timer.
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}
	
	/**	获取遥控的信息	*/
	private void getRemoteBtnInfo() {
		// The device is chosen by the list position stored in ApplicationUtil.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		
		title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		
		// Replaces the empty list created above with the keys saved for this remote's IR_ID.
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}
	
	/**
	 * Created during activity construction on the main thread, so every case below runs on the UI
	 * thread and may touch views.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case SHOW_GET_LEARN_DIALOG:
					// Long press on a direction key: restores its background and starts learning
					// for the id the polling timer saved.
					setBtnEventUpView_Long(longViewId);
					break;
				case SEND_ORDER_STATE_MESSAGE:
					title_menu.setBackgroundResource(R.drawable.circle_gray);
		    		break;
				// Codes 142, 143, 147, 148 and 165 are posted by handlerRecvData according to the
				// reply tag. Each case acts only when the reply MAC matches the current device and
				// isDevSendOrder is set. Clearing that flag first makes a repeated reply for the
				// same command do nothing.
				case 142://获取模块PWD返回
					String mac_pwd_142 = mRecvMessageHash.get("hash_dev_mac").toString();
					String dev_message_pwd_142 = mRecvMessageHash.get("hash_dev_message").toString();
					
					if (mac_pwd_142.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							// Turns the status dot gray before opening the password dialog.
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));//设置密码错误的对话框，第二个参数是Message，第三个参数为Title
						}
					}
					break;
				case 143://设置模块的Cmppwd返回
					String mac_cmppwd_143 = mRecvMessageHash.get("hash_dev_mac").toString();
					String dev_message_cmppwd_143 = mRecvMessageHash.get("hash_dev_message").toString();
					
					if (mac_cmppwd_143.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							
							// The message is split on ':'. A second field of "1" or "2" shows a
							// success toast, and any other value reopens the password dialog. With
							// prefix P, "+PCMPPWD:1" splits into "+PCMPPWD" and "1".
							String[] min_infos_143 = dev_message_cmppwd_143.split(":");
							if (min_infos_143[1].equals("1") || min_infos_143[1].equals("2")) {
								mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
							} else {
								devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
										getString(R.string.pwd_err_dialog_title));//设置密码错误的对话框，第二个参数是Message，第三个参数为Title
							}
						}
					}
					break;
				case 147://发送IRS命令后返回
					String mac_irs = mRecvMessageHash.get("hash_dev_mac").toString();
					String dev_message_irs = mRecvMessageHash.get("hash_dev_message").toString();
					
					if (mac_irs.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
							// An IRS reply only resets the dot and is logged.
							mApplicationUtil.showLog(TAG, 1, "接收到的信息为===="+dev_message_irs);
						}
					}
					break;
				case 148://发送AT+IRGET后返回
					String mac_irget = mRecvMessageHash.get("hash_dev_mac").toString();
					String dev_message_irget = mRecvMessageHash.get("hash_dev_message").toString();
					byte[] dev_bytes_irget = (byte[])mRecvMessageHash.get("hash_dev_bytes_message");
					
					if (mac_irget.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							// Passes the raw bytes, the text, the current remote, the pending key
							// name and the database. The list it returns replaces the in-memory
							// keys.
							mIrRemoteBtnInfos = mApplicationUtil.getIRGetCode(
									dev_bytes_irget,
									dev_message_irget,
									mRemoteControlInfo,
									learn_btn_info,
									mIrRemoteBtnInfos,
									mIrCodeDb);
							mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
							
							// Closes the wait dialog and stops its 10 s timeout once the code has
							// been handled.
							if (get_code_dialog.isShowing()) {
								get_code_dialog.cancel();
								get_code_timer.cancel();
							}
						}
					}
					break;
				case 165://IRSTUDY学习结果返回
					String mac = mRecvMessageHash.get("hash_dev_mac").toString();
					String dev_message = mRecvMessageHash.get("hash_dev_message").toString();
					
					if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							// Text-only variant of the IRGET case; the returned list likewise
							// replaces the in-memory keys.
							mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(
									dev_message,
									learn_btn_info,
									mRemoteControlInfo,
									mIrRemoteBtnInfos,
									mIrCodeDb);
							mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22=="+mIrRemoteBtnInfos.size());
						}
						
						// Unlike the IRGET case, this runs whenever the MAC matches, even if
						// isDevSendOrder was already false.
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
	
	/*Pwd错误Dialog的显示    */
	private void devPwdErrDialog(final String macStr,final String message,String title){
		// Clears the pending flag so that further replies to the rejected command are ignored.
		mApplicationUtil.setIsDevSendOrder(false);
        // 密码错误对话框
        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(IRTypeGameRemoteLearnActivity.this,title,
        		message,"PWD_ERR",new EditTextPwdDialog.Builder.OnCustomDialogListener() {
          
            @Override
            public void back(String result) {
            	// A null result leaves everything unchanged. Otherwise a CMPPWD command is sent,
            	// and the password is stored on mDevInfo and in the database by MAC; the device
            	// reply comes back as code 143.
            	if(result!=null){
                    mApplicationUtil.showLog(TAG,2,"mac----"+macStr 
                            + "--列表中的----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));

            		// With prefix P and input abc, the command is "AT+PCMPPWD=abc".
            		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"
							+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
							 + "CMPPWD="
                             + result);
            		
            		mDevInfo.DEV_PASSWD = result;
            		mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC,result);
                }
            }
        });  
        builder.create().show();  
   }
	
	/**振动和音效  */
	private void btnVoiceOrShake(){
		if(isShakeTrue){
			VibratorUtil.Vibrate(this, 35);
		}
		if(isVoiceTrue){
			sp.play(music, 0.15f, 0.15f, 0, 0, 1); 
		}
	}
    
    /**	动态注册广播	*/
    private void registerBroadcastReceiver() {
		// Guards against registering twice, since onResume runs repeatedly.
		if(mReceiver == null){
			mReceiver = new RecvDataBroadCast(this);
			// From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery
			// to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);//注册接收广播，仅接收本应用发出的
			} else {
				this.registerReceiver(mReceiver,mFilter);//注册接收广播
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}
    
    /**
	 * 接收推送过来的数据广播
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		
		Context mContext = null;
		
		/**
		 * 构造方法，用来获取 Context
		 * @param context
		 */
		public RecvDataBroadCast(Context context){
			mContext = context;
		}
		
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Only the action added to mFilter is processed.
			if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")){
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				
				String recvDataFromService = intent.getStringExtra("ServiceRecvData");
				byte[] bytesDataFromService = intent.getByteArrayExtra("ServiceRecvBytesData");
				
				// Null or empty text is dropped. The byte payload may be null and is passed on
				// unchanged.
				if(recvDataFromService != null && !recvDataFromService.equals("")){
					handlerRecvData(recvDataFromService,bytesDataFromService);// 处理从服务传递过来的数据
				}
			}
		}
	}
	
	/**
	 * 处理从Service，Ap，Sta，Tcp连接过来的数据
	 * @param recvDataStr
	 */
	private void handlerRecvData(String recvDataStr,byte[] bytesData) {
		// A normal reply has three fields: the marker "S", the device MAC and the message.
		String[] recvDatas = mApplicationUtil.getInfosFromRecvData(recvDataStr);
		
		if(recvDatas.length == 3){
			if(recvDatas[0].equals("S")){// 数据是以S开头的
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvDataStr);
                // The entries are overwritten on each reply; mHandler reads them after the message
                // posted below is delivered.
                mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);//接收到模块返回的整条信息
				mRecvMessageHash.put("hash_dev_message", recvDatas[2]);//接收到模块返回的整条信息的后两部分
				mRecvMessageHash.put("hash_dev_bytes_message", bytesData);//接收到模块返回的整条信息
                
                // The first ':' field is the reply tag. A tag that matches none of the branches
                // posts nothing.
                String[] message_infos = recvDatas[2].split(":");//接收到模块返回的整条信息的后两部分用：分割
                
                if(message_infos[0].equals("+" + orderHead + "IRS")){// 执行学习命令码后的结果
					mHandler.sendEmptyMessage(147);
				}else if(message_infos[0].equals("+" + orderHead + "PWD")){// 返回密码错误
					mHandler.sendEmptyMessage(142);
				}else if(message_infos[0].equals("+" + orderHead + "CMPPWD")){// 修改密码结果返回
					mHandler.sendEmptyMessage(143);
				}else if(message_infos[0].equals("+" + orderHead + "IRGET")){// 获取学习命令码后的结果
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + message_infos[0]);
					mHandler.sendEmptyMessage(148);
				}else if(message_infos[0].equals("+" + orderHead + "IRSTUDY")){// 执行学习命令码后的结果
					mHandler.sendEmptyMessage(165);
				}
			}else{// 数据不是以S开头的
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else{
			// More than three fields means the message contains separators, as a learned-code
			// payload can. The stored message is rebuilt from the raw string with split(" ", 3),
			// which keeps the remainder whole. For example, "S m +PIRGET:a b" gives "+PIRGET:a b".
			if(recvDatas.length > 3 && recvDatas[0].equals("S")){
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);//接收到模块返回的整条信息
				String dev_message_111 = recvDataStr.split(" ", 3)[2];//要处理的是获取Code码，所以分三分
				mRecvMessageHash.put("hash_dev_message", dev_message_111);//接收到模块返回的整条信息
				mRecvMessageHash.put("hash_dev_bytes_message", bytesData);//接收到模块返回的整条信息
				
				// The tag still comes from the third field alone, and only IRGET and IRSTUDY are
				// dispatched in this branch.
				String[] message_infos = recvDatas[2].split(":");//接收到模块返回的整条信息的后两部分用：分割
                
				if(message_infos[0].equals("+" + orderHead + "IRGET")){// 获取学习命令码后的结果
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + message_infos[0]);
					
					mHandler.sendEmptyMessage(148);
				}else if(message_infos[0].equals("+" + orderHead + "IRSTUDY")){// 执行学习命令码后的结果
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + message_infos[0]);
					mHandler.sendEmptyMessage(165);
				}
            }
			// Logged for every reply that does not have exactly three fields, including ones
			// handled above.
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}
	
	 //监听Keydown事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like title_back. With no learned keys it just finishes, and onStop
        // then deletes the empty remote. Otherwise it opens the remote list with CLEAR_TOP and
        // finishes. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;//遥控的按键
        	
        	// Reads the database rather than the in-memory list, so only saved keys count.
        	mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
            if(mIrRemoteBtnInfos == null || mIrRemoteBtnInfos.size() == 0){
            	finish();
            }else{
            	Intent intent = new Intent(IRTypeGameRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**按键抬起时的背景切换  */
	private void setBtnEventUpView(int view_id){
		// Ids other than the four direction keys are ignored.
		switch (view_id) {
		case R.id.ir_game_btn_up:
			ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			break;
		case R.id.ir_game_btn_left:
			ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			break;
		case R.id.ir_game_btn_right:
			ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			break;
		case R.id.ir_game_btn_down:
			ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			break;
		default:
			break;
		}
	}
	
	/**按键按下时的背景切换  */
	private void setBtnEventDownView(int view_id){
		switch (view_id) {
		case R.id.ir_game_btn_up:
			ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
			break;
		case R.id.ir_game_btn_left:
			ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
			break;
		case R.id.ir_game_btn_right:
			ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
			break;
		case R.id.ir_game_btn_down:
			ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
			break;
		default:
			break;
		}
	}
	
	/**按键抬起时的背景切换 并执行长按的  */
	private void setBtnEventUpView_Long(int view_id){
		// Reached through the SHOW_GET_LEARN_DIALOG case after a 1 s hold: restores the background
		// and learns the key.
		switch (view_id) {
		case R.id.ir_game_btn_up:
			ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_game_btn_left:
			ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_game_btn_right:
			ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
			break;
		case R.id.ir_game_btn_down:
			ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
			break;
		default:
			break;
		}
	}
	
	/**按键抬起时的背景切换 并执行对应按键的  */
	private void setBtnEventUpViewSend(int view_id){
		// Reached on release after a short hold: restores the background and then sends or learns
		// through learnIrOrder.
		switch (view_id) {
		case R.id.ir_game_btn_up:
			ir_game_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
			learnIrOrder("IR_KEY_CURSOR_UP");
			break;
		case R.id.ir_game_btn_left:
			ir_game_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
			learnIrOrder("IR_KEY_CURSOR_LEFT");
			break;
		case R.id.ir_game_btn_right:
			ir_game_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
			learnIrOrder("IR_KEY_CURSOR_RIGHT");
			break;
		case R.id.ir_game_btn_down:
			ir_game_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
			learnIrOrder("IR_KEY_CURSOR_DOWN");
			break;
		default:
			break;
		}
	}
	
	/**长按执行的对应的按键学习  */
	class OnBtnLongClickedListener implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			//执行学习命令
			switch(v.getId()){
			case R.id.ir_game_power://电源遥控点击的
				learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
				break;
			case R.id.ir_game_mute://静音
				learnIrOrderLongClick("IR_KEY_MUTING");
				break;
			case R.id.ir_game_av://AV
				learnIrOrderLongClick("IR_KEY_TV_AV");
				break;
			case R.id.ir_game_back://返回
				learnIrOrderLongClick("IR_KEY_RETURN");
				break;
			case R.id.ir_game_num1:
				learnIrOrderLongClick("IR_KEY_DIG_1");
		    	break;
			case R.id.ir_game_num2:
				learnIrOrderLongClick("IR_KEY_DIG_2");
		    	break;
			case R.id.ir_game_num3:
				learnIrOrderLongClick("IR_KEY_DIG_3");
		    	break;
			case R.id.ir_game_num4:
				learnIrOrderLongClick("IR_KEY_DIG_4");
		    	break;
			case R.id.ir_game_num5:
				learnIrOrderLongClick("IR_KEY_DIG_5");
		    	break;
			case R.id.ir_game_num6:
				learnIrOrderLongClick("IR_KEY_DIG_6");
		    	break;
			case R.id.ir_game_num7:
				learnIrOrderLongClick("IR_KEY_DIG_7");
		    	break;
			case R.id.ir_game_num8:
				learnIrOrderLongClick("IR_KEY_DIG_8");
		    	break;
			case R.id.ir_game_num9:
				learnIrOrderLongClick("IR_KEY_DIG_9");
		    	break;
			case R.id.ir_game_num0:
				learnIrOrderLongClick("IR_KEY_DIG_0");
		    	break;
			case R.id.ir_game_btn_ok://确定
				learnIrOrderLongClick("IR_KEY_OK");
				break;
			case R.id.ir_game_vol_up://音量加
				learnIrOrderLongClick("IR_KEY_VOLUME_UP");
				break;
			case R.id.ir_game_vol_down://音量减
				learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
				break;
			case R.id.ir_game_ch_up://频道加
				learnIrOrderLongClick("IR_KEY_CHANNEL_UP");
				break;
			case R.id.ir_game_ch_down://频道减
				learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");
				break;
			case R.id.ir_game_btn_play://播放
				learnIrOrderLongClick("IR_KEY_PLAY");
				break;
			case R.id.ir_game_btn_pause://暂停
				learnIrOrderLongClick("IR_KEY_PAUSE");
				break;
			case R.id.ir_game_btn_menu://菜单
				learnIrOrderLongClick("IR_KEY_MENU");
				break;
			case R.id.ir_game_btn_play_pause://播放暂停
				learnIrOrderLongClick("IR_KEY_PLAY_PAUSE");
				break;
			case R.id.ir_game_btn_stop://停止
				learnIrOrderLongClick("IR_KEY_STOP");
			    break;
			case R.id.ir_game_btn_home://主页
				learnIrOrderLongClick("IR_KEY_HOME");
				break;
			case R.id.ir_game_btn_forward_layout://前进
				learnIrOrderLongClick("IR_KEY_SKIP_FORWARD");
				break;
			case R.id.ir_game_btn_reverse_layout://后退
				learnIrOrderLongClick("IR_KEY_SKIP_REVERSE");
				break;
			case R.id.ir_game_btn_previous_layout://上一首
				learnIrOrderLongClick("IR_KEY_PREVIOUS");
				break;
			case R.id.ir_game_btn_next_layout://下一首
				learnIrOrderLongClick("IR_KEY_NEXT");
				break;
			default:
				break;
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}
	
	/**	长按执行学习命令	*/
	@SuppressWarnings("deprecation")
	private void learnIrOrderLongClick(String btnKeyName){
		//学习命令
		showGetLearnDialog();//显示获取学习状态对话框
		//执行学习命令
		learn_btn_info = btnKeyName;
		// The dialog is shown and learn_btn_info is set before the command goes out, because the
		// reply cases read the key name and close get_code_dialog. Example: a long press on 5
		// sends "AT+" + prefix + "IRGET=0\r\n" with learn_btn_info set to IR_KEY_DIG_5.
		mApplicationUtil.showLog(TAG, 1, "长按学习的按键名称===" + learn_btn_info);
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"
				 + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0" + "\r\n");
	}
	
	/**按键的点击执行  */
	class OnBtnClickedListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ir_game_power://电源遥控点击的
				learnIrOrder("IR_KEY_POWER_TOGGLE");
				break;
			case R.id.ir_game_mute://静音
				learnIrOrder("IR_KEY_MUTING");
				break;
			case R.id.ir_game_av://AV
				learnIrOrder("IR_KEY_TV_AV");
				break;
			case R.id.ir_game_back://返回
				learnIrOrder("IR_KEY_RETURN");
				break;
			case R.id.ir_game_num1:
				learnIrOrder("IR_KEY_DIG_1");
		    	break;
			case R.id.ir_game_num2:
				learnIrOrder("IR_KEY_DIG_2");
		    	break;
			case R.id.ir_game_num3:
				learnIrOrder("IR_KEY_DIG_3");
		    	break;
			case R.id.ir_game_num4:
				learnIrOrder("IR_KEY_DIG_4");
		    	break;
			case R.id.ir_game_num5:
				learnIrOrder("IR_KEY_DIG_5");
		    	break;
			case R.id.ir_game_num6:
				learnIrOrder("IR_KEY_DIG_6");
		    	break;
			case R.id.ir_game_num7:
				learnIrOrder("IR_KEY_DIG_7");
		    	break;
			case R.id.ir_game_num8:
				learnIrOrder("IR_KEY_DIG_8");
		    	break;
			case R.id.ir_game_num9:
				learnIrOrder("IR_KEY_DIG_9");
		    	break;
			case R.id.ir_game_num0:
				learnIrOrder("IR_KEY_DIG_0");
		    	break;
			case R.id.ir_game_btn_ok://确定
				learnIrOrder("IR_KEY_OK");
				break;
			case R.id.ir_game_vol_up://音量加
				learnIrOrder("IR_KEY_VOLUME_UP");
				break;
			case R.id.ir_game_vol_down://音量减
				learnIrOrder("IR_KEY_VOLUME_DOWN");
				break;
			case R.id.ir_game_ch_up://频道加
				learnIrOrder("IR_KEY_CHANNEL_UP");
				break;
			case R.id.ir_game_ch_down://频道减
				learnIrOrder("IR_KEY_CHANNEL_DOWN");
				break;
			case R.id.ir_game_btn_play://播放
				learnIrOrder("IR_KEY_PLAY");
				break;
			case R.id.ir_game_btn_pause://暂停
				learnIrOrder("IR_KEY_PAUSE");
				break;
			case R.id.ir_game_btn_menu://菜单
				learnIrOrder("IR_KEY_MENU");
				break;
			case R.id.ir_game_btn_play_pause://播放暂停
				learnIrOrder("IR_KEY_PLAY_PAUSE");
				break;
			case R.id.ir_game_btn_stop://停止
				learnIrOrder("IR_KEY_STOP");
			    break;
			case R.id.ir_game_btn_home://主页
				learnIrOrder("IR_KEY_HOME");
				break;
			case R.id.ir_game_btn_forward_layout://前进
				learnIrOrder("IR_KEY_SKIP_FORWARD");
				break;
			case R.id.ir_game_btn_reverse_layout://后退
				learnIrOrder("IR_KEY_SKIP_REVERSE");
				break;
			case R.id.ir_game_btn_previous_layout://上一首
				learnIrOrder("IR_KEY_PREVIOUS");
				break;
			case R.id.ir_game_btn_next_layout://下一首
				learnIrOrder("IR_KEY_NEXT");
				break;
			// Same navigation as the back key in onKeyDown.
			case R.id.title_back:
				ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;//遥控的按键
            	
            	mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
                if(mIrRemoteBtnInfos == null || mIrRemoteBtnInfos.size() == 0){
                	finish();
                }else{
                	Intent intent = new Intent(IRTypeGameRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(intent);
        			finish();
                }
                break;
			default:
				break;
			}
		}
	}
	
	/**方向键的触摸事件，按住超过1S执行长按学习  */
	class OnBtnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_DOWN:
				// Captured as a final so the TimerTask can store it in longViewId.
				final int id = v.getId();
				longTime = System.currentTimeMillis();
				setBtnEventDownView(v.getId());
				
				// Only one polling timer exists at a time. A new down event while it runs just
				// resets longTime.
				if(sendOrderLongTimer == null){
					sendOrderLongTimer = new Timer();
					// Ticks every 10 ms from the first run. Ticks before 1000 ms set the flag to
					// false. The first tick at or after 1000 ms stops the timer, stores the id,
					// posts SHOW_GET_LEARN_DIALOG and sets the flag to true. For example, a key
					// pressed at t fires at about t+1000.
					sendOrderLongTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
								if(System.currentTimeMillis() - longTime >= 1000){
									if(sendOrderLongTimer != null){
										sendOrderLongTimer.cancel();
										sendOrderLongTimer = null;
									}
									
									longViewId = id;
									mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
									isSendOrderLong = true;
								}else{
									isSendOrderLong = false;
								}
						}
					}, 0, 10);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Only restores the normal background.
				setBtnEventUpView(v.getId());
				break;
			case MotionEvent.ACTION_UP:
				// Stops polling so that no long press fires after release.
				if(sendOrderLongTimer != null){
					sendOrderLongTimer.cancel();
					sendOrderLongTimer = null;
				}
				// false means the hold was shorter than 1 s: the flag is reset and the tap action
				// runs. true means the long-press learn already fired, so the release is only
				// logged.
				if(!isSendOrderLong){
					isSendOrderLong = true;
					setBtnEventUpViewSend(v.getId());
				}else{
					mApplicationUtil.showLog(TAG, 1, "已经发送了长按时的学习命令====");
				}
				break;
			}
			// Returning false lets the Button run its own touch handling as well.
			return false;
		}
	}
	
	/**	有码时发送，没有码时执行模块的学习命令	*/
	@SuppressWarnings("deprecation")
	private void learnIrOrder(String btnKeyName){
		//学习命令
		IRRemoteBtnInfo mIrRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnKeyName,
				mIrRemoteBtnInfos);
		
		// A missing entry or a null code starts learning; otherwise the stored code is sent.
		if(mIrRemoteBtnInfo == null || mIrRemoteBtnInfo.IR_BTN_CODE == null){
			showGetLearnDialog();//显示获取学习状态对话框
			//执行学习命令
			learn_btn_info = btnKeyName;
			// learn_btn_info is set before the IRGET goes out because the reply handler saves the
			// code under it.
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"
					 + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0" + "\r\n");
		}else{
			mApplicationUtil.showLog(TAG, 1, "按键= "+btnKeyName +" =已经有对应的码，准备发送=code=="+mIrRemoteBtnInfo.IR_BTN_CODE);
			sendIrOrder(btnKeyName);
		}
	}
	
	/**	发送红外命令	*/
	@SuppressWarnings("deprecation")
	private void sendIrOrder(String btnKeyString){
		byte[] universalIRCode;//通用的红外码
		
		IRRemoteBtnInfo mIrRemoteBtnInfo = mApplicationUtil.getBtnInfo(btnKeyString, 
				mIrRemoteBtnInfos);
		if(mIrRemoteBtnInfo != null){
			// The status dot turns red only when a stored entry exists; a matching reply (code
			// 147) or the 2.5 s timer turns it gray again.
			sendOrderStateImg();//顶栏状态图片变红
			//原生的码
			if(mIrRemoteBtnInfo.IR_BTN_SEND_TYPE == 0){
				universalIRCode = mApplicationUtil.getBtnCodeBytes(btnKeyString,mIrRemoteBtnInfos);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+"
						 + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="
						 +mIrRemoteBtnInfo.IR_BTN_CODE_TYPE, universalIRCode);
			}else{
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"
						 + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="
						 +mIrRemoteBtnInfo.IR_BTN_CODE_TYPE+","
						 +mIrRemoteBtnInfo.IR_BTN_CODE);
			}
		}else{
			mApplicationUtil.showLog(TAG, 1, "按键= "+btnKeyString +" =没有对应的码");
			// No stored entry for the key: a toast is shown and nothing is sent.
			mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
		}
	}
    
    /**	显示学习信息的对话框	*/
    @SuppressWarnings("deprecation")
	private void showGetLearnDialog(){
    	// 一般的对话框  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle(getString(R.string.ir_wait_learn)); // 设置对话框标题  
  
        // 取得自定义View  
        View dialog = LayoutInflater.from(this).inflate(  
                R.layout.ir_learn_code_progress, null);  
  
        // 取得自定义对话框当中的控件  
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.pb_update_progress);  
        TextView num_txt = (TextView) dialog.findViewById(R.id.progress_num);  
        num_txt.setText(getString(R.string.ir_learn_remind_info));
        
        // The layout shows a progress bar and a reminder text; the bar is never updated.
        builder.setView(dialog);
  
        builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
            	// Cancel closes the dialog, stops the timeout and clears the pending flag, so a
            	// late reply is ignored.
            	get_code_dialog.cancel();
            	get_code_timer.cancel();
            	mApplicationUtil.setIsDevSendOrder(false);
            }  
        });  
        
        // The dialog cannot be dismissed with back; it closes only through Cancel, a learn reply
        // or the timeout.
        builder.setCancelable(false);
        
        get_code_dialog = builder.create();
        
        get_code_dialog.show();
        
        // A new timer is created for each dialog and fires once after 10 s.
        get_code_timer = new Timer();
        
        // 10S内没有学习到则关闭对话框
        get_code_timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer thread. If the dialog is still open, the wait ends and the
				// pending flag is cleared.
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
    	//注销接收广播
    	if(mReceiver != null){
    		// Exceptions from unregistering are ignored; the receiver field is nulled only on
    		// success.
    		try {
    			this.unregisterReceiver(mReceiver);
    			mReceiver = null;
			} catch (Exception e) {
			}
    	}
    	
    	ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;//遥控的按键
    	
    	mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(ir_id);
        // Runs only when the activity is finishing and no key has been saved. It deletes the
        // remote row that initInfo inserted, so an abandoned learn session leaves no empty remote
        // behind.
        if(isFinishing() && (mIrRemoteBtnInfos == null || mIrRemoteBtnInfos.size() == 0)){
        	mIrCodeDb.deleteIRRemoteByIRInfo(ir_id);
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Balances the add in initUtils.
    	mApplicationUtil.getActivityList().remove(this);
    }
}
