/*
 * Drives a TV infrared remote screen: each button stands for a key name such as
 * IR_KEY_POWER_TOGGLE, a tap looks up that key's stored code and sends it to the selected device
 * as an AT command, and a long press asks the device to capture a new code for that key. The
 * device, the remote and its button codes are reloaded in onResume, which also registers the
 * broadcast receiver that onStop removes. Device replies reach handlerRecvData, which stores the
 * latest reply's MAC, text and bytes in mRecvMessageHash and posts a numbered message to mHandler.
 * On the main thread the handler reads that hash, checks the MAC and the app-wide send flag, and
 * then updates the send indicator, the learn dialog or the password dialog. The arrow-hold timer
 * and the indicator timer run on background threads and post to mHandler to change views.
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

public class IRTypeTVRemoteActivity extends Activity implements View.OnLongClickListener{
	private String TAG = "zcm-zph-IRTypeAcRemote-";
	private ApplicationUtil mApplicationUtil;
	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver=null;
	/**
	 * Holds only the most recent reply, under the keys hash_dev_mac, hash_dev_message and
	 * hash_dev_bytes_message. handlerRecvData overwrites it before posting to mHandler, and the
	 * handler reads whatever is stored at the moment it runs.
	 */
	private HashMap<String, Object> mRecvMessageHash =new HashMap<String, Object>();
	private SharedPreferences mSetting;
	private IRCodeDb mIrCodeDb;
	private boolean isVoiceTrue,isShakeTrue;
	/**
	 * Static, so one SoundPool with up to 10 streams is shared by every instance of this screen.
	 * music is the sample id from the most recent load in initUtils.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;
	private DevInfo mDevInfo;  
	private IRRemoteControlInfo mRemoteControlInfo;
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	private boolean isUpdateAuto;
	private TextView title_txt;
	private Button ir_tv_ch_up , ir_tv_ch_down,ir_tv_menu,ir_tv_mute,ir_tv_voice_up,ir_tv_voice_down;
	private Button ir_tv_num0,ir_tv_num1,ir_tv_num2,ir_tv_num3,ir_tv_num4,ir_tv_num5,ir_tv_num6,ir_tv_num7,ir_tv_num8,ir_tv_num9;
	private Button ir_tv_power,ir_tv_av,ir_tv_btn_home,ir_tv_back;
	private Button ir_tv_btn_up , ir_tv_btn_left , ir_tv_btn_down, ir_tv_btn_right,ir_tv_btn_ok;
	/**
	 * The arrow press images are drawn on these wrapping layouts, not on the arrow buttons
	 * themselves.
	 */
	private RelativeLayout ir_tv_btn_up_layout , ir_tv_btn_down_layout , ir_tv_btn_left_layout, ir_tv_btn_right_layout;
	//获取DevcodeDb对象
	private DevcodeDb mDevcodeDb;
	//弹窗
	private Dialog get_code_dialog;
	/**
	 * Key name being learned. learnIrOrderLongClick sets it, and it is passed to ApplicationUtil
	 * when an IRGET or IRSTUDY reply arrives so that the captured code is stored for that key.
	 */
	private String learn_btn_info;
	/**
	 * Closes the learn dialog after 10 seconds. It is cancelled earlier by the dialog's cancel
	 * button or when a learn reply arrives.
	 */
	private Timer get_code_timer;
	/**
	 * Local what-codes for mHandler. Device replies use the literal codes 142, 143, 147, 148 and
	 * 165 chosen in handlerRecvData.
	 */
	private final static int SHOW_GET_LEARN_DIALOG = 1;
	private final static int SEND_ORDER_STATE_MESSAGE = 2;
	//标题上面的按钮
	private Button title_back;
	private Button send_state_img;
	
	/**
	 * Time of the latest ACTION_DOWN on an arrow button. The polling timer compares it against the
	 * 1000 ms long-press threshold.
	 */
	private long longTime=0l;
	private boolean isSendOrderLong=true;
	/**
	 * Polls every 10 ms while an arrow button is held. It is null when no press is being timed,
	 * and that null check also stops a second ACTION_DOWN from starting another timer.
	 */
	private Timer sendOrderLongTimer=null;
	/**
	 * Id of the arrow button that crossed the threshold. The timer thread hands it to the
	 * SHOW_GET_LEARN_DIALOG case of mHandler.
	 */
	private int longViewId=0;
	/**
	 * Turns the title indicator back to gray 2500 ms after the most recent send.
	 */
	private Timer sendOrderStateTimer=null;
	/**
	 * Command prefix for the current device type, refreshed in getRemoteBtnInfo. handlerRecvData
	 * matches replies against "+" + orderHead + a command name.
	 */
	private String orderHead="";
	/**
	 * Views are bound here before onResume runs getRemoteBtnInfo, which writes into title_txt.
	 * initUtils also creates mFilter, which registerBroadcastReceiver needs later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_tv_view);
		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
		
		
	}

	/**
	 * Reloading on every resume picks up the current device and remote from ApplicationUtil and
	 * their codes from IRCodeDb. The receiver is registered again only after onStop has cleared
	 * it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getRemoteBtnInfo();
		registerBroadcastReceiver();
		
		
	}
	//初始化标题
			private void initTitle() {
				// The title's right button serves only as a send indicator: none_bg at first,
				// circle_red while a command is pending, and circle_gray after a reply or a
				// timeout.
				title_back=(Button)findViewById(R.id.title_back);
				send_state_img=(Button)findViewById(R.id.title_menu);
				title_txt =(TextView)findViewById(R.id.title_label);
				title_back.setOnClickListener(new OnBtnClickedListener());
				send_state_img.setBackgroundResource(R.mipmap.none_bg);
				
			}
	/**
	 * Adds this activity to the app-wide list, which onDestroy undoes, then opens both databases,
	 * loads the click sound and builds a filter that accepts only the service's data broadcast.
	 */
	private void initUtils() {
		mApplicationUtil =(ApplicationUtil) getApplication();
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb =new DevcodeDb(this);
		music =  sp.load(this,R.raw.switch_sound, 1);  
		mSetting =this.getSharedPreferences("hfstore",MODE_PRIVATE);
		mFilter =new IntentFilter();    
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		
	}

	/**
	 * The four arrows get touch listeners that send on press and time a long press. Every other
	 * key gets a click listener that sends, plus this activity as its long-click listener to start
	 * learning. OK sits among the arrows but uses the click path.
	 */
	private void initView() {
		
		
		ir_tv_btn_up=(Button) findViewById(R.id.ir_tv_btn_up);
		ir_tv_btn_left=(Button) findViewById(R.id.ir_tv_btn_left);
		ir_tv_btn_right=(Button) findViewById(R.id.ir_tv_btn_right);
		ir_tv_btn_down=(Button) findViewById(R.id.ir_tv_btn_down);
		ir_tv_btn_ok=(Button) findViewById(R.id.ir_tv_btn_ok);
		
		ir_tv_ch_up=(Button) findViewById(R.id.ir_tv_ch_up);
		ir_tv_ch_down=(Button) findViewById(R.id.ir_tv_ch_down);
		ir_tv_voice_down=(Button) findViewById(R.id.ir_tv_vol_down);
		ir_tv_voice_up=(Button) findViewById(R.id.ir_tv_vol_up);
		
		//添加touch
		ir_tv_btn_up.setOnTouchListener(new OnBtnTouchDownListener());
		ir_tv_btn_down.setOnTouchListener(new OnBtnTouchDownListener());
		ir_tv_btn_left.setOnTouchListener(new OnBtnTouchDownListener());
		ir_tv_btn_right.setOnTouchListener(new OnBtnTouchDownListener());
		
		ir_tv_btn_up_layout=(RelativeLayout) findViewById(R.id.ir_tv_btn_up_layout);
		ir_tv_btn_down_layout=(RelativeLayout) findViewById(R.id.ir_tv_btn_down_layout);
		ir_tv_btn_left_layout=(RelativeLayout) findViewById(R.id.ir_tv_btn_left_layout);
		ir_tv_btn_right_layout=(RelativeLayout) findViewById(R.id.ir_tv_btn_right_layout);
		
		ir_tv_power=(Button) findViewById(R.id.ir_tv_power);
		ir_tv_av =(Button) findViewById(R.id.ir_tv_av);
		ir_tv_mute =(Button) findViewById(R.id.ir_tv_mute);
		ir_tv_back =(Button) findViewById(R.id.ir_tv_back);
		
		ir_tv_menu =(Button) findViewById(R.id.ir_tv_btn_menu);
		ir_tv_btn_home =(Button) findViewById(R.id.ir_tv_btn_home);
		
		
		
		ir_tv_num1 =(Button) findViewById(R.id.ir_tv_num1);
		ir_tv_num2 =(Button) findViewById(R.id.ir_tv_num2);
		ir_tv_num3 =(Button) findViewById(R.id.ir_tv_num3);
		ir_tv_num4 =(Button) findViewById(R.id.ir_tv_num4);
		ir_tv_num5 =(Button) findViewById(R.id.ir_tv_num5);
		ir_tv_num6 =(Button) findViewById(R.id.ir_tv_num6);
		ir_tv_num7 =(Button) findViewById(R.id.ir_tv_num7);
		ir_tv_num8 =(Button) findViewById(R.id.ir_tv_num8);
		ir_tv_num9 =(Button) findViewById(R.id.ir_tv_num9);
		ir_tv_num0 =(Button) findViewById(R.id.ir_tv_num0);
		
		
		ir_tv_btn_home.setOnClickListener(new OnBtnClickedListener());
		ir_tv_menu.setOnClickListener(new OnBtnClickedListener());
		ir_tv_voice_up.setOnClickListener(new OnBtnClickedListener());
		ir_tv_voice_down.setOnClickListener(new OnBtnClickedListener());
		ir_tv_ch_down.setOnClickListener(new OnBtnClickedListener());
		ir_tv_ch_up.setOnClickListener(new OnBtnClickedListener());
		ir_tv_btn_ok.setOnClickListener(new OnBtnClickedListener());
		
		ir_tv_power.setOnClickListener(new OnBtnClickedListener());
		ir_tv_mute.setOnClickListener(new OnBtnClickedListener());
		ir_tv_av.setOnClickListener(new OnBtnClickedListener());
		ir_tv_back.setOnClickListener(new OnBtnClickedListener());
		
		
		ir_tv_num1.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num2.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num3.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num4.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num5.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num6.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num7.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num8.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num9.setOnClickListener(new OnBtnClickedListener());
		ir_tv_num0.setOnClickListener(new OnBtnClickedListener());
		
       //长按事件
		ir_tv_btn_home.setOnLongClickListener(this);
		ir_tv_menu.setOnLongClickListener(this);
		ir_tv_voice_up.setOnLongClickListener(this);
		ir_tv_voice_down.setOnLongClickListener(this);
		ir_tv_ch_down.setOnLongClickListener(this);
		ir_tv_ch_up.setOnLongClickListener(this);
		ir_tv_btn_ok.setOnLongClickListener(this);
		ir_tv_power.setOnLongClickListener(this);
		ir_tv_mute.setOnLongClickListener(this);
		ir_tv_av.setOnLongClickListener(this);
		ir_tv_back.setOnLongClickListener(this);
		
		ir_tv_num1.setOnLongClickListener(this);
		ir_tv_num2.setOnLongClickListener(this);
		ir_tv_num3.setOnLongClickListener(this);
		ir_tv_num4.setOnLongClickListener(this);
		ir_tv_num5.setOnLongClickListener(this);
		ir_tv_num6.setOnLongClickListener(this);
		ir_tv_num7.setOnLongClickListener(this);
		ir_tv_num8.setOnLongClickListener(this);
		ir_tv_num9.setOnLongClickListener(this);
		ir_tv_num0.setOnLongClickListener(this);
	
		
	
		
	}
    /**
     * Restarts the indicator cycle. Any pending timer is cancelled first, so rapid sends keep the
     * dot red until 2500 ms after the last one. The timer thread then posts
     * SEND_ORDER_STATE_MESSAGE so the view is changed on the main thread.
     */
    private void sendOrderStateImg() {
		if (sendOrderStateTimer!=null) {
			sendOrderStateTimer.cancel();
			sendOrderStateTimer=null;
		}
		send_state_img.setBackgroundResource(R.drawable.circle_red);
		if (sendOrderStateTimer==null) {
			sendOrderStateTimer=new Timer();
			sendOrderStateTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Clears the field before posting, so the next sendOrderStateImg call starts a
					// fresh timer.
					if(sendOrderStateTimer!=null){
						sendOrderStateTimer.cancel();
						sendOrderStateTimer=null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
		
	}
	    
	    
	/**
	 * Reads the vibration, sound and auto-update settings from the hfstore preferences, each
	 * defaulting to true when absent. It also writes POWER_IN_APP as true with a synchronous
	 * commit.
	 */
	private void getSetUpAllStore() {
		if (mSetting ==null) {
			mSetting =getSharedPreferences("hfstore",MODE_PRIVATE);
			
		}
		isShakeTrue =mSetting.getBoolean("GET_BTN_SHAKE", true);
	    isVoiceTrue =mSetting.getBoolean("GET_BTN_VOICE", true);
	    isUpdateAuto=mSetting.getBoolean("GET_BTN_UPAUTO", true);
	    mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}
    /**
     * Uses the device at ApplicationUtil's current list position and its current remote. The empty
     * list created first is replaced by the database result for IR_ID, which sendIrOrder and the
     * learn replies then search and update.
     */
    private void getRemoteBtnInfo() {
    	mDevInfo =mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
    	orderHead=mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
    	mIrRemoteBtnInfos =new ArrayList<>();
    	mRemoteControlInfo =mApplicationUtil.getIrRemoteControlInfo();
    	title_txt.setText(mRemoteControlInfo.IR_REMOTE_NAME);
    	mIrRemoteBtnInfos =mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
    	
	}
    
   
   /**
    * Called on ACTION_DOWN. It shows the pressed image on the arrow's wrapping layout and sends
    * the key at once, so a press that later becomes a long press has already sent one code.
    */
   private void setBtnEventDownView(int id){
	   switch (id) {
	   
	   case R.id.ir_tv_btn_up:  
		   ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_press);
		   sendIrOrder("IR_KEY_CURSOR_UP");
		   break;
	   case R.id.ir_tv_btn_down:
		   ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_press);
		   sendIrOrder("IR_KEY_CURSOR_DOWN");
		   break;
	   case R.id.ir_tv_btn_left:
		   ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_press);
		   sendIrOrder("IR_KEY_CURSOR_LEFT");
		   break;
	   case R.id.ir_tv_btn_right:
		   ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_press);
		   sendIrOrder("IR_KEY_CURSOR_RIGHT");
		   break;

	   default:
		   break;
	   }
   }
	   //长按时候抬起
   private void setBtnEventUpView_Long(int id) {
	   // Runs on the main thread when a held arrow reaches one second. It restores the normal
	   // image here because the later ACTION_UP finds no timer, then starts learning for that
	   // arrow.
	   switch (id) {
	   case R.id.ir_tv_btn_up:
		   ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
		   learnIrOrderLongClick("IR_KEY_CURSOR_UP");
		   break;
	   case R.id.ir_tv_btn_down:
		   ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
		   learnIrOrderLongClick("IR_KEY_CURSOR_DOWN");
		   break;
	   case R.id.ir_tv_btn_left:
		   ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
		   learnIrOrderLongClick("IR_KEY_CURSOR_LEFT");
		   break;
	   case R.id.ir_tv_btn_right:
		   ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
		   learnIrOrderLongClick("IR_KEY_CURSOR_RIGHT");
		   break;
	   default:
		   break;
	   }
	   
	   }
	   //发送后抬起
 private void setBtnEventUpViewSend(int id) {
	 
 // Restores the arrow's normal image after ACTION_UP. The code itself was already sent on
 // ACTION_DOWN.
 switch (id) {
 case R.id.ir_tv_btn_up:
	 ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
	 break;
 case R.id.ir_tv_btn_down:
	 ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
	 break;
 case R.id.ir_tv_btn_left:
	 ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
	 break;
 case R.id.ir_tv_btn_right:
	 ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
	 break;
 default:
	 break;
 }
 
 }

 
  /**
   * Restores the normal image when the gesture is cancelled, for example when a parent view takes
   * over the touch stream.
   */
  private void setBtnEventUpView(int id)   
  {
	   switch (id) {
	   case R.id.ir_tv_btn_up:
		   ir_tv_btn_up_layout.setBackgroundResource(R.mipmap.tv_control_up_normal);
		 
		   break;
	   case R.id.ir_tv_btn_down:
		   ir_tv_btn_down_layout.setBackgroundResource(R.mipmap.tv_control_down_normal);
		   break;
	   case R.id.ir_tv_btn_left:
		   ir_tv_btn_left_layout.setBackgroundResource(R.mipmap.tv_control_left_normal);
		   break;
	   case R.id.ir_tv_btn_right:
		   ir_tv_btn_right_layout.setBackgroundResource(R.mipmap.tv_control_right_normal);
		   break;
	   default:
		   break;
	   }
	   
	   }
	   

	

/**
 * Handles taps on every non-arrow key and on the title back button. It plays the feedback first,
 * even for back, then maps the view id to a key name for sendIrOrder.
 */
class OnBtnClickedListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			btnVoiceOrShake();
		    int id =v.getId();
		    switch (id) {
		
		    case R.id.ir_tv_btn_home:
		    	sendIrOrder("IR_KEY_HOME");
		    	break;
		    	
		    case R.id.ir_tv_btn_menu:
		    	sendIrOrder("IR_KEY_MENU");
		    	break;
		    	
		    case R.id.ir_tv_btn_ok:
		    	sendIrOrder("IR_KEY_OK");
		    	break;
		    	
		    case R.id.ir_tv_ch_up:
		    	sendIrOrder("IR_KEY_CHANNEL_UP");
		    	break;
		    	
		    case R.id.ir_tv_ch_down:
		    	sendIrOrder("IR_KEY_CHANNEL_DOWN");
		    	break;
		    	
		    case R.id.ir_tv_vol_up:
		    	sendIrOrder("IR_KEY_VOLUME_UP");
		    	break;
		    	
		    case R.id.ir_tv_vol_down:
		    	sendIrOrder("IR_KEY_VOLUME_DOWN");
		    	break;
		    	
		    case R.id.ir_tv_mute:
		    	sendIrOrder("IR_KEY_MUTING");
		    	break;
		    	
		    case R.id.ir_tv_back:
		    	sendIrOrder("IR_KEY_RETURN");
		    	break;
		    	
		    case R.id.ir_tv_av:
		    	sendIrOrder("IR_KEY_TV_AV");
		    	break;
		    	
		    case R.id.ir_tv_power:
		    	sendIrOrder("IR_KEY_POWER_TOGGLE");
		    	break;
		    	
		    case R.id.ir_tv_num0:
		    	sendIrOrder("IR_KEY_DIG_0");
		    	break;
		    	
		    case R.id.ir_tv_num1:
		    	sendIrOrder("IR_KEY_DIG_1");
		    	break;
		    	
		    case R.id.ir_tv_num2:
		    	sendIrOrder("IR_KEY_DIG_2");
		    	break;
		    	
		    case R.id.ir_tv_num3:
		    	sendIrOrder("IR_KEY_DIG_3");
		    	break;
		    	
		    case R.id.ir_tv_num4:
		    	sendIrOrder("IR_KEY_DIG_4");
		    	break;
		    	
		    case R.id.ir_tv_num5:
		    	sendIrOrder("IR_KEY_DIG_5");
		    	break;
		    	
		    case R.id.ir_tv_num6:
		    	sendIrOrder("IR_KEY_DIG_6");
		    	break;
		    	
		    case R.id.ir_tv_num7:
		    	sendIrOrder("IR_KEY_DIG_7");
		    	break;
		    	
			case R.id.ir_tv_num8:
				sendIrOrder("IR_KEY_DIG_8");
				break;
				
			case R.id.ir_tv_num9:
				sendIrOrder("IR_KEY_DIG_9");
				break;
				 // Title back opens the remote list with FLAG_ACTIVITY_CLEAR_TOP and closes this
				 // screen, the same as the hardware back key in onKeyDown.
				 case R.id.title_back:	
		    		Intent in=new Intent(IRTypeTVRemoteActivity.this,IRRemoteControlsListActivity.class);
		    	   in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
		       
		    	break;
			}

			
	    }
		
	}

	/**
	 * Touch handling for the four arrows: a code is sent on press, and holding for one second
	 * switches to learning that arrow's code.
	 */
	class OnBtnTouchDownListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:

				btnVoiceOrShake();
                final int id= v.getId();
                // The press time is stored in a shared field, so the polling task always compares
                // against the latest ACTION_DOWN.
                longTime =System.currentTimeMillis();
			    setBtnEventDownView(v.getId());
			    // Schedules a task with no delay and a 10 ms period. Each run compares the current
			    // time with longTime, and once 1000 ms have passed it cancels itself and posts
			    // SHOW_GET_LEARN_DIALOG. For example, a press at t=0 polls through t=990 and fires
			    // at the first poll at or after t=1000.
			    if(sendOrderLongTimer==null){
					sendOrderLongTimer =new Timer();
					sendOrderLongTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							
							long nowTime =System.currentTimeMillis();
							if((nowTime-longTime)>=1000){
								if(sendOrderLongTimer!=null){
									sendOrderLongTimer.cancel();
									sendOrderLongTimer =null;
								}
								longViewId=id;
								mHandler.sendEmptyMessage(SHOW_GET_LEARN_DIALOG);
								isSendOrderLong=true;
							}else{
								isSendOrderLong=false;
								
							}
						}
					}, 0,10);
					
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// Releasing before one second cancels the timer, so no learning starts. Releasing
				// after it only resets the image, because the timer has already stopped itself.
				if(sendOrderLongTimer!=null){
					sendOrderLongTimer.cancel();
					sendOrderLongTimer =null;
				}
				setBtnEventUpViewSend(v.getId());
				break;
			case MotionEvent.ACTION_CANCEL:
				if(sendOrderLongTimer!=null){
					sendOrderLongTimer.cancel();
					sendOrderLongTimer =null;
				}
				setBtnEventUpView(v.getId());
				break;
			}
			// Returns false so the event is not consumed here and the view's own touch handling
			// still runs.
			return false;
			
		}

	}

	/**
	 * Vibrates for 35 ms and plays the click at volume 0.15 on each channel. Each happens only if
	 * enabled in the settings read by getSetUpAllStore.
	 */
	private void btnVoiceOrShake() {
		if (isShakeTrue) {
			VibratorUtil.Vibrate(this, 35);
		}
		if (isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0, 0, 1.0f);
		}
		
	}
	
/**
 * Shows a non-cancelable waiting dialog. It closes only through its cancel button, a learn reply
 * in mHandler, or the 10-second timer, and each of these leaves ApplicationUtil's send flag false
 * so later replies are ignored.
 */
private void showGetLearnDialog() {
		
	
	AlertDialog.Builder builder=new AlertDialog.Builder(IRTypeTVRemoteActivity.this);
	builder.setTitle(getString(R.string.ir_wait_learn));
	View view=LayoutInflater.from(IRTypeTVRemoteActivity.this).inflate(R.layout.ir_learn_code_progress, null);
	ProgressBar pb_update_progress=(ProgressBar) view.findViewById(R.id.pb_update_progress);
	TextView progress_num=(TextView) view.findViewById(R.id.progress_num);
	progress_num.setText(getString(R.string.ir_learn_remind_info));
	builder.setView(view);
	builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			get_code_dialog.cancel();
			get_code_timer.cancel();
			mApplicationUtil.setIsDevSendOrder(false);
			
		}
	});
	builder.setCancelable(false);
	get_code_dialog=builder.create();
	get_code_dialog.show();
	
	//设置弹窗的显示时间
	get_code_timer =new Timer();
	// 10*1000 ms is 10 s. If the dialog is still showing then, it is closed and the flag cleared,
	// the same as pressing cancel.
	get_code_timer.schedule(new TimerTask() {
		
		@Override
		public void run() {
			if (get_code_dialog.isShowing()) {
				get_code_dialog.cancel();
				get_code_timer.cancel();
				mApplicationUtil.setIsDevSendOrder(false);
			}
			
		}
	}, 10*1000);
}
	
	@Override
	protected void onDestroy() {
		// Removes the entry that initUtils added to the app-wide activity list.
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
		
	}
	
	/**
	 * Created while the activity is being built on the main thread, so the timer tasks use it to
	 * run their UI work there. Every reply case first checks that the stored MAC equals the
	 * current device's real MAC, so replies from other devices are ignored.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 148://IRGET的返回
				
				// IRGET reply. If this screen is waiting, the flag is cleared and getIRGetCode
				// builds the learned code from the raw bytes and text for learn_btn_info. It
				// returns the updated button list, and the learn dialog is closed.
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				byte[] bytes = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
				if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						       mApplicationUtil.setIsDevSendOrder(false);
					        	mIrRemoteBtnInfos=mApplicationUtil.getIRGetCode(bytes, message, mRemoteControlInfo, learn_btn_info, mIrRemoteBtnInfos, mIrCodeDb);
					        	mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度==="+mIrRemoteBtnInfos.size());
					        	//dialog的结束
					        	if(get_code_dialog.isShowing()){
					        		get_code_dialog.cancel();
					        		get_code_timer.cancel();
					        	}
					     }
			    	}
				break;

			
			
				// Posted by the arrow long-press timer with longViewId already set.
				case SHOW_GET_LEARN_DIALOG:         
				    setBtnEventUpView_Long(longViewId);
				 
				break;
				
				case SEND_ORDER_STATE_MESSAGE:
					send_state_img.setBackgroundResource(R.drawable.circle_gray);
					break;
				case 143://CMPPWD的返回

					String mChangePwdMac = mRecvMessageHash.get("hash_dev_mac").toString();

					String mMessage = mRecvMessageHash.get("hash_dev_message").toString();
					if (mChangePwdMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							send_state_img.setBackgroundResource(R.drawable.circle_gray);

							// Passes when the part after the first colon is 1 or 2. For example,
							// "+" + orderHead + "CMPPWD:1" shows the success toast, while any
							// other value reopens the password dialog.
							if(mMessage.split(":")[1].equals("1") || mMessage.split(":")[1].equals("2")){
								mApplicationUtil.showToast(getString(R.string.pwd_input_correct));

							}else{
								devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
							}
			    	}
			}
			break;

				// PWD reply. It clears the flag, turns the indicator gray and opens the password
				// entry dialog for this device.
				case 142://PWD的返回，密码错误
			    	String macStr=mRecvMessageHash.get("hash_dev_mac").toString();
			    	mRecvMessageHash.get("hash_dev_message").toString();

			    	if(macStr.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							send_state_img.setBackgroundResource(R.drawable.circle_gray);
							devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));

			    	}

			    }
			    	break;


				// IRS reply confirms a sent code. The flag is cleared, the indicator turns gray
				// and the text is only logged.
				case 147://IRS的返回
			
					String irsMac = mRecvMessageHash.get("hash_dev_mac").toString();
					String irsMessage = mRecvMessageHash.get("hash_dev_message").toString();
					if (irsMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if(mApplicationUtil.isDevSendOrder()){
			          	 
			          	mApplicationUtil.setIsDevSendOrder(false);
			          	send_state_img.setBackgroundResource(R.drawable.circle_gray);
			          	mApplicationUtil.showLog(TAG, 1, "接收到的信息为===="+irsMessage);
			           }


			    		}

		                break;

			// IRSTUDY reply. The code is stored through getIRStudyCode only while the flag is set,
			// but the learn dialog is closed for any IRSTUDY reply from this device.
			case 165://学习的码值的返回

				String irstudy_mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String irstudy_message = mRecvMessageHash.get("hash_dev_message").toString();
				if (irstudy_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mIrRemoteBtnInfos = mApplicationUtil.getIRStudyCode(irstudy_message, learn_btn_info, mRemoteControlInfo, mIrRemoteBtnInfos, mIrCodeDb);
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度=22=="+mIrRemoteBtnInfos.size());
					}
					if(get_code_dialog!=null && get_code_dialog.isShowing()){
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
			break;
			}
		}
		
	};
	/**
	 * Receives the service's data broadcasts. Missing or empty text is dropped, and the rest goes
	 * to handlerRecvData along with the raw bytes.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver{
		Context mContext;
		public RecvDataBroadCast(Context context){
			this.mContext=context;
		}
		@Override
		public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
					mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
					String recvData=intent.getStringExtra("ServiceRecvData");
					byte[] bytes = intent.getByteArrayExtra("ServiceRecvBytesData");
					if (recvData==null ||recvData.equals("")) {
						
						return;
					}
					handlerRecvData(recvData,bytes);
					
				}
			}
	}

		    
			/**
			 * Expects the parts "S <mac> <message>", where the message text before its first colon
			 * names the reply, such as "+" + orderHead + "IRS". With exactly three parts any of
			 * the five replies is dispatched; with more than three only IRGET and IRSTUDY are.
			 * Anything else is only logged.
			 */
			private void handlerRecvData(String recvData,byte[] bytes) {
				
				String[] recvMessages = mApplicationUtil.getInfosFromRecvData(recvData);
				//返回的数据形式一般是 S macStr msg
				
				if (recvMessages.length==3) {
					if(recvMessages[0].equals("S")){
						 mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);

						mRecvMessageHash.put("hash_dev_mac", recvMessages[1]);
						mRecvMessageHash.put("hash_dev_message",recvMessages[2]);
						 
						mRecvMessageHash.put("hash_dev_bytes_message", bytes);
						
						String[] messages=recvMessages[2].split(":");
						if(messages[0].equals("+"+orderHead+"IRS")){
							mHandler.sendEmptyMessage(147);
			            }else if(messages[0].equals("+"+orderHead+"PWD")){
							mHandler.sendEmptyMessage(142);
			            }else if(messages[0].equals("+"+orderHead+"CMPPWD")){
			            	mHandler.sendEmptyMessage(143);
			            }else if(messages[0].equals("+"+orderHead+"IRGET")){
			            	mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--"+messages[0]);
			            	mHandler.sendEmptyMessage(148);
			            }
						
						else if(messages[0].equals("+"+orderHead+"IRSTUDY")){

							mHandler.sendEmptyMessage(165);

						}
						

					}else {
						mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
					}
				}else {
					if (recvMessages.length>3) {
						if(recvMessages[0].equals("S")){
							
							mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
							mRecvMessageHash.put("hash_dev_mac", recvMessages[1]);
							 
							 // Re-splits the raw text on spaces into at most three pieces, so the
							 // message keeps its inner spaces. For example, "S m +hIRGET:a b"
							 // gives the message "+hIRGET:a b".
							 String message = recvData.split(" ",3)[2];

							 mRecvMessageHash.put("hash_dev_message",message);
							
							 mRecvMessageHash.put("hash_dev_bytes_message", bytes);
							 // The reply name is read from the third element of ApplicationUtil's
							 // split, not from the re-joined message.
							 String[] messages=recvMessages[2].split(":");
							 if(messages[0].equals("+"+orderHead+"IRGET")){
								 mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-"+messages[0]);
						            	mHandler.sendEmptyMessage(148);
						            } else if(messages[0].equals("+"+orderHead+"IRSTUDY")){
		            	mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--"+messages[0]);
		            	mHandler.sendEmptyMessage(165);
		            }
							
							
							
						}
					}
					// This log runs for every part count other than three, including after a
					// longer message has been dispatched.
					mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				}
					
			}
			/**
			 * Looks the key up in mIrRemoteBtnInfos. A key with no stored code only logs and shows
			 * a toast, without touching the indicator. Send type 0 sends "AT+<head>IRS=<code
			 * type>" with the code bytes from getBtnCodeBytes; any other type appends the code as
			 * text after a comma.
			 */
			private void sendIrOrder(String string) {
				IRRemoteBtnInfo mInfo =mApplicationUtil.getBtnInfo(string, mIrRemoteBtnInfos);
				if(mInfo!=null){
					// The indicator goes red before sending. An IRS, PWD or CMPPWD reply, or the
					// 2500 ms timer, turns it gray again.
					sendOrderStateImg();

					if(mInfo.IR_BTN_SEND_TYPE==0){//透传
						 byte[] btnCodeBytes=mApplicationUtil.getBtnCodeBytes(string, mIrRemoteBtnInfos);
						 
						 mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+mInfo.IR_BTN_CODE_TYPE , btnCodeBytes);

					}else{
						 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+mInfo.IR_BTN_CODE_TYPE+","+mInfo.IR_BTN_CODE);

					}
                   
					
				}else{
					
					mApplicationUtil.showLog(TAG, 1, "按键= "+string+" =没有对应的码");   
					mApplicationUtil.showToast(getString(R.string.ir_no_have_code));   
				}
				
			}
			
		
				
				@Override
				protected void onStop() {
					// Pairs with registerBroadcastReceiver in onResume, so replies are handled
					// only between resume and stop. Exceptions thrown by unregisterReceiver are
					// swallowed.
					super.onStop();
					if (mReceiver!=null) {
						try {
							unregisterReceiver(mReceiver);
							mReceiver = null;
						}catch(Exception exception){ }	
					}
					
				}
				
				 //返回键返回到遥控器列表的Activity
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Back opens the remote list with FLAG_ACTIVITY_CLEAR_TOP instead of the
					// default finish. It returns true so the system does not also handle the key.
					if(keyCode==KeyEvent.KEYCODE_BACK){
						Intent in=new Intent(IRTypeTVRemoteActivity.this,IRRemoteControlsListActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);
						finish();
						return true;
					}  
					return super.onKeyDown(keyCode, event);
				}
			    
				private void devPwdErrDialog(final String macStr, String message,
						String title) {
				
					// Clears the send flag, then asks for a password. A non-null entry is sent as
					// an "AT+<head>CMPPWD=" command, whose reply comes back through case 143. The
					// entry is also saved on mDevInfo and in DevcodeDb for this MAC, while macStr
					// is only logged.
					mApplicationUtil.setIsDevSendOrder(false);

					new EditTextPwdDialog.Builder(
							this,
							title,
							message,
							"PWD_ERR",
							new EditTextPwdDialog.Builder.OnCustomDialogListener() { 
								@Override
								public void back(String str) {
									if(str!=null){

										mApplicationUtil.showLog(TAG, 2, "mac"+"----"+macStr+"--"+"列表中的"+"----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
										mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD="+str);
										mDevInfo.DEV_PASSWD =str;
			                            mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, str);

									}
								}

							}
					)
							.create()
							.show();

				}
  

				/**
				 * 动态的注册接收广播
				 */
				private void registerBroadcastReceiver() {
					// The null check means repeated onResume calls register at most one receiver.
					if (mReceiver == null) {

						mReceiver = new RecvDataBroadCast(IRTypeTVRemoteActivity.this);
						registerReceiver(mReceiver, mFilter);
						mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");

					}


				}
				
    /**
     * A long press on any non-arrow key starts learning for that key's name. Returning true
     * consumes the gesture, so the click listener does not also send a code.
     */
    @Override
  	public boolean onLongClick(View v) {
    	switch (v.getId()) {
		
    	case R.id.ir_tv_btn_home:
    		learnIrOrderLongClick("IR_KEY_HOME");
    		break;
    		
    	case R.id.ir_tv_btn_menu:
    		learnIrOrderLongClick("IR_KEY_MENU");
    		break;
    		 
    	case R.id.ir_tv_btn_ok:
    		learnIrOrderLongClick("IR_KEY_OK");  
    		break;
    		
    	case R.id.ir_tv_ch_up:
    		learnIrOrderLongClick("IR_KEY_CHANNEL_UP");
    		break;
    		
    	case R.id.ir_tv_ch_down:
    		learnIrOrderLongClick("IR_KEY_CHANNEL_DOWN");
    		break;
    		
    	case R.id.ir_tv_vol_up:
    		learnIrOrderLongClick("IR_KEY_VOLUME_UP");
    		break;
    		
    	case R.id.ir_tv_vol_down:
    		learnIrOrderLongClick("IR_KEY_VOLUME_DOWN");
    		break;
    		
    	case R.id.ir_tv_mute:
    		learnIrOrderLongClick("IR_KEY_MUTING");
    		break;
    		
    	case R.id.ir_tv_back:
    		learnIrOrderLongClick("IR_KEY_RETURN");
    		break;
    		 
    	case R.id.ir_tv_av:
    		learnIrOrderLongClick("IR_KEY_TV_AV");
    		break;
    		
    	case R.id.ir_tv_power:
    		learnIrOrderLongClick("IR_KEY_POWER_TOGGLE");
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
    	default:   
			break;
		}
 		return true;
  	}
    
    /**
     * Both the dialog and learn_btn_info are set before the IRGET=0 request goes out, so the reply
     * handled in mHandler knows which key to store. This request ends with CR LF, unlike the other
     * commands built here.
     */
    private void learnIrOrderLongClick(String string) {
        showGetLearnDialog();
        learn_btn_info = string;
        mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0\r\n");
    }
    
}
