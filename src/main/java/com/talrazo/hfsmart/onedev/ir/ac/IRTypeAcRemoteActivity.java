/*
 * Drives an on-screen air-conditioner remote. Button presses pick an infrared key name, look up
 * its code bytes among the current remote's stored buttons, and send them to the selected Wi-Fi
 * module with an AT command chosen by device type. On each resume, the remote's buttons are read
 * from the database and sorted by name prefix into lists for power, mode, fan speed, temperature
 * and both swing directions. The per-remote indexes saved in SharedPreferences are then restored
 * to rebuild the display. Each click moves one index within its list, saves it, sends the matching
 * code and refreshes the labels, while module replies arrive as broadcasts and are handed through
 * a shared map to a main-thread Handler.
 */
package com.talrazo.hfsmart.onedev.ir.ac;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
 * The activity adds itself to the application's activity list in initUtils and removes itself in
 * onDestroy. Its broadcast receiver exists only between onResume and onStop.
 */
public class IRTypeAcRemoteActivity extends Activity {
	/**
	 * Index into tempKeys, not a temperature in degrees. The shown number is cut from the key name
	 * at that index, and the index is restored per remote from IR_ID + "TEMP".
	 */
	private int mTempValue = 0;// 当前温度值
	/**
	 * Index into modeKeys, saved and restored under IR_ID + "MODE".
	 */
	private int mModeValue = 0;// 当前模式值
	/**
	 * Index into fanSpeeds, kept in range by the modulo in the wind-speed click and saved under
	 * IR_ID + "WindSpeed".
	 */
	private int mWindSpeedValue = 0;// 当前风速值
	/**
	 * Starts true and is restored from IR_ID + "Power" with the same default, so a remote with no
	 * saved state shows its display panel as on.
	 */
	private boolean isPowerOn = true;// 当前电源值
	/**
	 * Index into directionUDKeys, saved under IR_ID + "DirectUD".
	 */
	private int mDirectUDValue = 0;// 当前的上下风向值
	/**
	 * Index into directionLRKeys, saved under IR_ID + "DirectLR".
	 */
	private int mDirectLRValue = 0;// 当前的水平风向的值

	private String TAG = "zcm-zph-IRTypeAcRemote-";
	private Button title_back;
	private Button title_menu;
	private TextView title_text;// 标题栏的文字信息
	// 数据库操作类
	private IRCodeDb mIrCodeDb;
	private DevcodeDb mDevcodeDb;
	// 实例化各个组件
	private ApplicationUtil mApplicationUtil;
	/**
	 * Re-read from the application's device list at the selected position on every resume. Its
	 * DEV_TYPE picks the AT command family, and its DEV_MAC is compared with the MAC of each
	 * module reply.
	 */
	private DevInfo mDevInfo; // 真实的当前用户选择的设备信息
	/**
	 * Supplies IR_ID, which selects the button rows read from the database and prefixes every
	 * per-remote preference key.
	 */
	private IRRemoteControlInfo mRemoteControlInfo;// 当前的红外遥控器信息
	/**
	 * Full button rows for the current remote. sendIrOrder passes this list to getBtnCodeBytes to
	 * turn a key name into code bytes.
	 */
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;// 每种遥控器对应的按键信息

	private TextView ir_aircon_display_mode_label;// 模式
	private TextView ir_aircon_display_winddirect_label;// 上下风向
	private TextView ir_aircon_display_windcapacity_label;// 风速

	private ImageView ir_aircon_display_mode_img;// 模式
	private ImageView ir_aircon_display_winddirect_img;// 上下风向图标显示
	private ImageView ir_aircon_display_winddirect_img_lr;//水平风向图片信息展示
	private ImageView ir_aircon_display_windcapacity_img;// 风速
	private TextView ir_aircon_display_temp;// 温度
	private View ir_aircon_display_line_h;// 水平线
	private View ir_aircon_display_line_v1;// 第一个竖线
	private View ir_aircon_display_line_v2;// 第二个竖线
	private TextView ir_aircon_display_temp_label;// 温度
	private Button ir_aircon_power;// 电源
	private Button ir_aircon_direction_lr;// 左右风向
	private Button ir_aircon_mode;// 模式
	private Button ir_aircon_direction;// 上下风向
	private Button ir_aircon_windrate;// 风速
	private Button ir_aircon_vol_up;// 温度上
	private Button ir_aircon_vol_down;// 温度下
	private TextView ir_aircon_power_label;

	private TextView ir_aircon_show_direction_label_lr;// 水平风向的
	private TextView ir_aircon_show_direction_label_ud;// 上下风向的
	private TextView ir_aircon_mode_label;
	private TextView ir_aircon_direction_label_lr;// 左右风向
	private TextView ir_aircon_direction_label;// 上下风向
	private TextView ir_aircon_windrate_label;

	// 设置信息项
	private SharedPreferences mSetting;
	private boolean isShakeTrue;// 是否震动
	private boolean isVoiceTrue;// 是否声音开启
	private IntentFilter mFilter;// 过滤监听信息
	/**
	 * Null while unregistered. registerBroadcastReceiver only creates and registers a receiver
	 * when this is null, and onStop clears it after unregistering, so repeated resumes do not
	 * register twice.
	 */
	private RecvDataBroadCast mReceiver = null;// 接收数据的广播接收器
	// 定义成一个全局的hashmap变量
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	// 这块应该是代表某个按键的名称
	private ArrayList<String> tempKeys = new ArrayList<String>();// 温度
	/**
	 * Each list is replaced on every resume and holds full key names, in the order the database
	 * returned the buttons. The index fields above point into these lists.
	 */
	private ArrayList<String> modeKeys = new ArrayList<String>();// 模式
	private ArrayList<String> fanSpeeds = new ArrayList<String>();// 风速
	private ArrayList<String> powerStates = new ArrayList<String>();// 电源
	private ArrayList<String> directionLRKeys = new ArrayList<String>();// 水平风向
	private ArrayList<String> directionUDKeys = new ArrayList<String>();// 上下风向
	
	private boolean isUpdateAuto;//当前设备是不是在线，不在线不更新状态
	private Timer get_code_timer;
	private Dialog get_code_dialog;
	private String learn_btn_info;
	/**
	 * One-shot timer that greys the send indicator 2.5 seconds after a code is sent. It is
	 * replaced on every send.
	 */
	private Timer sendOrderStateTimer = null;
	/**
	 * Handler message that repaints the indicator grey. It is posted by the timer and also
	 * directly when a module reply is handled.
	 */
	private static final int	SEND_ORDER_STATE_MESSAGE	=	0X2;

	/**
	 * Static, so one pool of up to 10 streams is shared by every instance of this activity. Each
	 * instance loads its click sound into it again in initUtils.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_aircon_view);
		// Order matters: initUtils creates mSetting and the databases, initView binds the panel
		// and buttons, and initTitle binds title_text and title_menu. All of this must happen
		// before onResume calls getRemoteBtnInfo, which uses every one of them.
		initUtils();
		initView();
		initTitle();
		// Loads the vibration and sound flags that btnVoiceOrShake checks on every click.
		getSetUpAllStore();
	}
	/**
	 * The title's menu button serves only as a send indicator. It starts with an empty background
	 * and is turned red by sendOrderStateImg and grey by the Handler.
	 */
	private void initTitle() {
		title_back=(Button)findViewById(R.id.title_back);
		title_menu=(Button)findViewById(R.id.title_menu);
		title_text=(TextView)findViewById(R.id.title_label);
		// Back shares the remote keys' click listener, whose title_back case returns to the remote
		// list.
		title_back.setOnClickListener(new OnBtnClickedListener());
		title_menu.setBackgroundResource(R.mipmap.none_bg);
	}


	/**
	 * Turns the indicator red and restarts a 2500 ms timer, cancelling any earlier one first.
	 * Rapid presses therefore keep it red until 2.5 seconds after the latest send.
	 */
	private void sendOrderStateImg() {
		if(sendOrderStateTimer != null){
			sendOrderStateTimer.cancel();
			sendOrderStateTimer = null;
		}
		title_menu.setBackgroundResource(R.drawable.circle_red);;	
		if(sendOrderStateTimer == null){
			sendOrderStateTimer = new Timer();
			sendOrderStateTimer.schedule(new TimerTask(){
				// Runs on the Timer's own thread. It therefore only cancels the timer and posts
				// SEND_ORDER_STATE_MESSAGE, leaving the Handler to repaint title_menu on the main
				// thread.
				public void run(){
					if(sendOrderStateTimer != null){
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);	
					}
				}
			},2500);
		}		
	}
	/**
	 * Rebuilds the key lists and the display each time the activity returns to the front, so a
	 * remote selected elsewhere in the meantime is picked up. The receiver registered here is
	 * unregistered in onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getRemoteBtnInfo();
		registerBroadcastReceiver();// 广播接收器
	}

	/**
	 * 初始化各个工具类或则变量
	 * */
	private void initUtils() {
		// The application object supplies the device list, selected remote, toasts, logging and
		// sending used throughout this activity.
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);

		// Loads the click sound into the shared static pool. The returned id replaces the static
		// music value used by all instances.
		music  = sp.load(this, R.raw.switch_sound, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级

		// The same "hfstore" file holds the global flags and every remote's IR_ID-prefixed state.
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		mFilter = new IntentFilter();
		// Only this action reaches RecvDataBroadCast, which reads the module data from its
		// ServiceRecvData extra.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	/**
	 * 初始化各个View
	 * */
	private void initView() {
		ir_aircon_display_mode_img = (ImageView) findViewById(R.id.ir_aircon_display_mode_img);
		ir_aircon_display_winddirect_img = (ImageView) findViewById(R.id.ir_aircon_display_winddirect_img);
		ir_aircon_display_windcapacity_img = (ImageView) findViewById(R.id.ir_aircon_display_windcapacity_img);
		ir_aircon_display_winddirect_img_lr = (ImageView) findViewById(R.id.ir_aircon_display_winddirect_img_lr);

		ir_aircon_display_mode_label = (TextView) findViewById(R.id.ir_aircon_display_mode_label);
		ir_aircon_display_winddirect_label = (TextView) findViewById(R.id.ir_aircon_display_winddirect_label);
		ir_aircon_display_windcapacity_label = (TextView) findViewById(R.id.ir_aircon_display_windcapacity_label);

		ir_aircon_display_line_h = (View) findViewById(R.id.ir_aircon_display_line_h);
		ir_aircon_display_line_v1 = (View) findViewById(R.id.ir_aircon_display_line_v1);
		ir_aircon_display_line_v2 = (View) findViewById(R.id.ir_aircon_display_line_v2);

		ir_aircon_display_temp = (TextView) findViewById(R.id.ir_aircon_display_temp);
		ir_aircon_display_temp_label = (TextView) findViewById(R.id.ir_aircon_display_temp_label);
		// The digit font from assets is applied only to the temperature number.
		Typeface typeface_98 = Typeface.createFromAsset(getAssets(), "fonts/Clockopia.ttf");
		ir_aircon_display_temp.setTypeface(typeface_98);

		ir_aircon_power = (Button) findViewById(R.id.ir_aircon_power);
		ir_aircon_direction_lr = (Button) findViewById(R.id.ir_aircon_direction_lr);
		ir_aircon_mode = (Button) findViewById(R.id.ir_aircon_mode);
		ir_aircon_direction = (Button) findViewById(R.id.ir_aircon_direction);
		ir_aircon_windrate = (Button) findViewById(R.id.ir_aircon_windrate);

		ir_aircon_power_label = (TextView) findViewById(R.id.ir_aircon_power_label);
		ir_aircon_direction_label_lr = (TextView) findViewById(R.id.ir_aircon_direction_label_lr);

		// This uses the same view id as ir_aircon_display_winddirect_label, so the up-down
		// direction text and that label are one TextView.
		ir_aircon_show_direction_label_ud = (TextView) findViewById(R.id.ir_aircon_display_winddirect_label);
		ir_aircon_show_direction_label_lr = (TextView) findViewById(R.id.ir_aircon_display_winddirect_label_lr);

		ir_aircon_mode_label = (TextView) findViewById(R.id.ir_aircon_mode_label);

		ir_aircon_direction_label = (TextView) findViewById(R.id.ir_aircon_direction_label);
		ir_aircon_windrate_label = (TextView) findViewById(R.id.ir_aircon_windrate_label);

		ir_aircon_vol_up = (Button) findViewById(R.id.ir_aircon_temp_up);
		ir_aircon_vol_down = (Button) findViewById(R.id.ir_aircon_temp_down);

		// 添加点击控件的单击或者是长按事件
		ir_aircon_power.setOnClickListener(new OnBtnClickedListener());
		ir_aircon_direction_lr.setOnClickListener(new OnBtnClickedListener());
		ir_aircon_mode.setOnClickListener(new OnBtnClickedListener());
		ir_aircon_direction.setOnClickListener(new OnBtnClickedListener());
		ir_aircon_windrate.setOnClickListener(new OnBtnClickedListener());
		ir_aircon_vol_up.setOnClickListener(new OnBtnClickedListener());
		ir_aircon_vol_down.setOnClickListener(new OnBtnClickedListener());

		ir_aircon_power.setOnLongClickListener(new onBtnLongClickListener());
		ir_aircon_direction_lr.setOnLongClickListener(new onBtnLongClickListener());
		ir_aircon_mode.setOnLongClickListener(new onBtnLongClickListener());
		ir_aircon_direction.setOnLongClickListener(new onBtnLongClickListener());
		ir_aircon_windrate.setOnLongClickListener(new onBtnLongClickListener());
		ir_aircon_vol_up.setOnLongClickListener(new onBtnLongClickListener());
		ir_aircon_vol_down.setOnLongClickListener(new onBtnLongClickListener());
	}

	// 点击布局上面的按键走这里面
	class OnBtnClickedListener implements View.OnClickListener {
		/**
		 * Every click first vibrates or plays the sound according to the saved flags, even when
		 * the chosen key turns out to have no code.
		 */
		@Override
		public void onClick(View v) {
			// 支持点击按键之后布局上面按键震动和声音操作
			btnVoiceOrShake();
			// 按键
			switch (v.getId()) {
			// With no IR_ACOPT_POWER_ keys, the click gives only feedback, with no toast.
			// Otherwise it flips isPowerOn, shows or hides the panel, saves the state and sends
			// IR_ACOPT_POWER_ON or IR_ACOPT_POWER_OFF by exact name. If that name has no code,
			// sendIrOrder shows a toast, but the state stays flipped.
			case R.id.ir_aircon_power:
				if (powerStates == null || powerStates.size() == 0) {
					break;
				}
				isPowerOn = !isPowerOn;// 取反
				setDisplayVisible(isPowerOn);
				mSetting.edit().putBoolean(mRemoteControlInfo.IR_ID + "Power", isPowerOn).commit();
				if (isPowerOn) {
					sendIrOrder("IR_ACOPT_POWER_ON");
				} else {
					sendIrOrder("IR_ACOPT_POWER_OFF");
				}
				break;

			case R.id.ir_aircon_direction:

				// An empty list fails this test at index 0 and shows the no-code toast. Otherwise
				// the index steps forward and wraps; with three keys, index 2 goes back to 0.
				// setDisplayDirUDView then saves, sends and relabels.
				if (directionUDKeys == null || mDirectUDValue >= directionUDKeys.size()) {
					mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
					break;
				}

				if (mDirectUDValue == (directionUDKeys.size() - 1)) {
					mDirectUDValue = 0;
				} else {
					mDirectUDValue++;
				}
				setDisplayDirUDView(mDirectUDValue);
				break;

			// Same cycle as the up-down case, over directionLRKeys, with setDisplayDirLRView
			// saving, sending and relabelling.
			case R.id.ir_aircon_direction_lr:
				// 切换水平风向
				if (directionLRKeys == null || mDirectLRValue >= directionLRKeys.size()) {
					mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
					break;
				}

				if (mDirectLRValue == (directionLRKeys.size() - 1)) {
					mDirectLRValue = 0;
				} else {
					mDirectLRValue++;
				}

				setDisplayDirLRView(mDirectLRValue);
				break;

			// Wraps to 0 after the last mode. Emptiness is not checked here: with no modes,
			// size()-1 is -1, so the index only increments and setDisplayModeView shows the
			// no-code toast.
			case R.id.ir_aircon_mode:
				// 切换多种模式
				if (mModeValue == (modeKeys.size() - 1)) {
					mModeValue = 0;
				} else {
					mModeValue++;
				}

				setDisplayModeView(mModeValue);
				break;

			case R.id.ir_aircon_temp_up:

				// A missing list, or a restored index now out of range, stops the press. The toast
				// appears only when there are no temperature keys at all; an out-of-range index
				// does nothing.
				if (tempKeys == null || mTempValue > (tempKeys.size() - 1) || mTempValue < 0) {
					if (tempKeys == null || tempKeys.size() == 0) {
						mApplicationUtil.showToast(getString(R.string.ir_ac_no_code));
					}
					break;
				}
				// At the last entry the index stays put, but the same code is sent again. With 15
				// keys, a press at index 14 resends index 14.
				if (mTempValue == (tempKeys.size() - 1)) {
					setDisplayTempView(mTempValue);
					break;
				}

				mTempValue++;

				setDisplayTempView(mTempValue);
				break;

			case R.id.ir_aircon_temp_down:

				if (tempKeys == null || mTempValue >= tempKeys.size() || mTempValue < 0) {
					if (tempKeys == null || tempKeys.size() == 0) {
						mApplicationUtil.showToast(getString(R.string.ir_ac_no_code));
					}
					break;
				}

				// At index 0 the lowest code is resent instead of moving below zero.
				if (mTempValue == 0) {
					setDisplayTempView(mTempValue);
					break;
				}

				mTempValue--;
				setDisplayTempView(mTempValue);
				break;

			case R.id.ir_aircon_windrate:
				if (fanSpeeds == null || fanSpeeds.size() == 0) {
					mApplicationUtil.showToast(getString(R.string.ir_ac_not_have_wind_info));
					break;
				}
				// Moves to the next speed and wraps by modulo. With four speeds, index 3 becomes 4
				// % 4 = 0. The saved index, the icon and the sent code all use the new value.
				mWindSpeedValue++;// 每次往后面的某个值进行切换
				mWindSpeedValue = mWindSpeedValue % fanSpeeds.size(); // 序数，
				mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "WindSpeed", mWindSpeedValue).commit();
				showFanSpeedIcon(fanSpeeds, mWindSpeedValue);
				// 风速的
				sendIrOrder(fanSpeeds.get(mWindSpeedValue));
				break;
			// Returns to the remote list. CLEAR_TOP drops activities above an existing list
			// instance, and finish closes this one in either case.
			case R.id.title_back:
				// 返回遥控器列表界面
				Intent intent = new Intent(
						IRTypeAcRemoteActivity.this,
						IRRemoteControlsListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as the title back button instead of the default
		// behaviour, and returns true to consume the event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(IRTypeAcRemoteActivity.this, 
					IRRemoteControlsListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	// 长按的都走到这里来
	class onBtnLongClickListener implements View.OnLongClickListener {
		/**
		 * Returning true marks the long press as handled, so Android does not also deliver a
		 * click; a long press sends nothing.
		 */
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	}

	/**
	 * 风速滑动图片显示
	 * */
	private void showFanSpeedIcon(ArrayList<String> winddeepfanSpeedsKeys2, int windSpeedValue2) {
		// 根据风速的数值来进行选择
		if (winddeepfanSpeedsKeys2 != null && winddeepfanSpeedsKeys2.size() > windSpeedValue2) {

			// Only the key name at the index decides the display. A hides the icon and shows the
			// auto text; L, M and H pick the low, middle and high icons; H1 reuses the high icon
			// with its own text. Any other name is logged and leaves the display unchanged.
			String tmpKeyName = winddeepfanSpeedsKeys2.get(windSpeedValue2);
			if (tmpKeyName.equals("IR_ACOPT_FANSPEED_A")) {
				ir_aircon_display_windcapacity_img.setVisibility(View.INVISIBLE);
				ir_aircon_display_windcapacity_label.setText(getString(R.string.ir_ac_wind_speed_auto));
			} else if (tmpKeyName.equals("IR_ACOPT_FANSPEED_L")) {
				ir_aircon_display_windcapacity_img.setBackgroundResource(R.mipmap.air_con_windcapacity_low);
				ir_aircon_display_windcapacity_img.setVisibility(View.VISIBLE);
				ir_aircon_display_windcapacity_label.setText(getString(R.string.ir_ac_wind_speed_low));
			} else if (tmpKeyName.equals("IR_ACOPT_FANSPEED_M")) {
				ir_aircon_display_windcapacity_img.setBackgroundResource(R.mipmap.air_con_windcapacity_middle);
				ir_aircon_display_windcapacity_img.setVisibility(View.VISIBLE);
				ir_aircon_display_windcapacity_label.setText(getString(R.string.ir_ac_wind_speed_middle));
			} else if (tmpKeyName.equals("IR_ACOPT_FANSPEED_H")) {
				ir_aircon_display_windcapacity_img.setBackgroundResource(R.mipmap.air_con_windcapacity_high);
				ir_aircon_display_windcapacity_img.setVisibility(View.VISIBLE);
				ir_aircon_display_windcapacity_label.setText(getString(R.string.ir_ac_wind_speed_high));
			} else if (tmpKeyName.equals("IR_ACOPT_FANSPEED_H1")) {
				ir_aircon_display_windcapacity_img.setBackgroundResource(R.mipmap.air_con_windcapacity_high);
				ir_aircon_display_windcapacity_img.setVisibility(View.VISIBLE);
				ir_aircon_display_windcapacity_label.setText(getString(R.string.ir_ac_wind_speed_high1));
			} else {
				mApplicationUtil.showLog(TAG, 1, "得到的按键名称无效====" + tmpKeyName);
			}
		} else {
			// Reached when the list is null or the index is past its end. It shows a generic
			// wind-speed label with the high icon.
			mApplicationUtil.showLog(TAG, 1, "没有获取到风速相关的按键信息====");
			ir_aircon_display_windcapacity_img.setBackgroundResource(R.mipmap.air_con_windcapacity_high);
			ir_aircon_display_windcapacity_img.setVisibility(View.VISIBLE);
			ir_aircon_display_windcapacity_label.setText(getString(R.string.ir_key_wind_speed));
		}
	}

	/**
	 * 当点击了相应的信息之后更新布局信息
	 * */
	private void setDisplayDirLRView(int mDirectLRValue2) {
		// A null list or an out-of-range index returns silently. Otherwise the index is saved
		// before sending, so the stored state advances even if the key has no code.
		if (directionLRKeys == null || mDirectLRValue2 >= directionLRKeys.size() || mDirectLRValue2 < 0) {
			return;
		}

		mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "DirectLR", mDirectLRValue2).commit();

		// 得到要发送的按键信息
		String tmpOrder = directionLRKeys.get(mDirectLRValue2);
		sendIrOrder(tmpOrder);

		// 21 is the length of the IR_ACOPT_AIRSWING_LR_ prefix, so this takes the text after it.
		// For example, IR_ACOPT_AIRSWING_LR_3 is shown as the label followed by (3).
		if (tmpOrder.substring(21, tmpOrder.length()) == null ||
				tmpOrder.substring(21, tmpOrder.length()).equals("")) {
			ir_aircon_show_direction_label_lr.setText(getString(R.string.ir_aircon_wind_rl));
		} else {
			// English text puts the suffix on a new line after CR LF; other languages keep it on
			// the same line.
			if (mApplicationUtil.getLanguage().equals("en")) {
				ir_aircon_show_direction_label_lr.setText(getString(R.string.ir_aircon_wind_rl) + "\r\n(" +
						tmpOrder.substring(21, tmpOrder.length()) + ")");
			} else {
				ir_aircon_show_direction_label_lr.setText(getString(R.string.ir_aircon_wind_rl) + "(" +
						tmpOrder.substring(21, tmpOrder.length()) + ")");
			}
		}
	}

	/**
	 * 当点击了相应的信息之后更新布局信息
	 * */
	private void setDisplayDirUDView(int mDirectUDValue2) {
		// Same flow as setDisplayDirLRView, but for up-down keys saved under IR_ID + "DirectUD".
		// The bounds check, the save and the lookup read the field mDirectUDValue, which the click
		// handler has already moved to the new index.
		if (directionUDKeys == null || mDirectUDValue >= directionUDKeys.size() || mDirectUDValue < 0) {
			return;
		}
		mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "DirectUD", mDirectUDValue).commit();

		// 得到要发送的按键信息
		String tmpOrder = directionUDKeys.get(mDirectUDValue);
		sendIrOrder(tmpOrder);

		if (tmpOrder.substring(21, tmpOrder.length()) == null ||
				tmpOrder.substring(21, tmpOrder.length()).equals("")) {
			ir_aircon_show_direction_label_ud.setText(getString(R.string.ir_aircon_wind_ud));
		} else {
			if (mApplicationUtil.getLanguage().equals("en")) {
				ir_aircon_show_direction_label_ud.setText(getString(R.string.ir_aircon_wind_ud) + "\r\n(" +
						tmpOrder.substring(21, tmpOrder.length()) + ")");
			} else {
				ir_aircon_show_direction_label_ud.setText(getString(R.string.ir_aircon_wind_ud) + "(" +
						tmpOrder.substring(21, tmpOrder.length()) + ")");
			}
		}
	}

	/**
	 * 当点击了相应的信息之后更新布局信息
	 * */
	private void setDisplayModeView(int mModeValueTemp) {
		// The key name at the index is compared with five known mode names, and that same name is
		// sent. A mode key with any other suffix matches no branch, so nothing is shown, saved or
		// sent for it, although the click has already advanced mModeValue.
		if (modeKeys == null || mModeValueTemp >= modeKeys.size() || mModeValueTemp < 0) {
			mApplicationUtil.showToast(getString(R.string.ir_ac_no_code));
		} else {
			if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_AUTO")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_auto);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_auto));
				mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "MODE", mModeValueTemp).commit();
				sendIrOrder("IR_ACOPT_MODE_AUTO");
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_COOL")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_cold);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_cool));
				mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "MODE", mModeValueTemp).commit();
				sendIrOrder("IR_ACOPT_MODE_COOL");
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_DRY")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_humidity);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_dry));
				mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "MODE", mModeValueTemp).commit();
				sendIrOrder("IR_ACOPT_MODE_DRY");
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_FAN")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_wind);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_fan));
				mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "MODE", mModeValueTemp).commit();
				sendIrOrder("IR_ACOPT_MODE_FAN");
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_WARM")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_hot);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_warm));
				mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "MODE", mModeValueTemp).commit();
				sendIrOrder("IR_ACOPT_MODE_WARM");
			}
		}
	}

	/**
	 * 当点击了相应的信息之后更新布局信息
	 * */
	private void setDisplayTempView(int mTempValueTemp) {
		// Sends first, then saves, then shows characters 16 and 17 of the key name, which are the
		// two after the 16-character IR_ACSTATE_TEMP_ prefix. For example, IR_ACSTATE_TEMP_26
		// displays 26. Key names must be at least 18 characters long for this slice.
		if (tempKeys == null || mTempValueTemp >= tempKeys.size() || mTempValueTemp < 0) {
			mApplicationUtil.showToast(getString(R.string.ir_ac_no_code));
		} else {
			sendIrOrder(tempKeys.get(mTempValueTemp));
			mSetting.edit().putInt(mRemoteControlInfo.IR_ID + "TEMP", mTempValueTemp).commit();
			String tmpOrder = tempKeys.get(mTempValueTemp);
			ir_aircon_display_temp.setText(tmpOrder.substring(16, 18));
		}
	}

	/**
	 * 设置界面中间布局的可见性
	 * */
	private void setDisplayVisible(boolean visible) {
		// Shows or hides the central status panel to follow the power state. INVISIBLE keeps each
		// view's space, so the buttons do not shift. The up-down direction text shares its view
		// with ir_aircon_display_winddirect_label, so it follows that label.
		if (visible) {
			ir_aircon_display_mode_img.setVisibility(View.VISIBLE);
			ir_aircon_display_winddirect_img.setVisibility(View.VISIBLE);
			ir_aircon_display_winddirect_img_lr.setVisibility(View.VISIBLE);
			ir_aircon_display_windcapacity_img.setVisibility(View.VISIBLE);

			ir_aircon_display_mode_label.setVisibility(View.VISIBLE);
			ir_aircon_display_winddirect_label.setVisibility(View.VISIBLE);
			
			// 左右风向的展示
			ir_aircon_show_direction_label_lr.setVisibility(View.VISIBLE);
			
			ir_aircon_display_windcapacity_label.setVisibility(View.VISIBLE);

			ir_aircon_display_temp.setVisibility(View.VISIBLE);
			ir_aircon_display_temp_label.setVisibility(View.VISIBLE);

			ir_aircon_display_line_h.setVisibility(View.VISIBLE);
			ir_aircon_display_line_v1.setVisibility(View.VISIBLE);
			ir_aircon_display_line_v2.setVisibility(View.VISIBLE);
		} else {
			ir_aircon_display_mode_img.setVisibility(View.INVISIBLE);
			ir_aircon_display_winddirect_img.setVisibility(View.INVISIBLE);

			ir_aircon_show_direction_label_lr.setVisibility(View.INVISIBLE);
			ir_aircon_display_windcapacity_img.setVisibility(View.INVISIBLE);
			ir_aircon_display_mode_label.setVisibility(View.INVISIBLE);
			ir_aircon_display_winddirect_img_lr.setVisibility(View.INVISIBLE);
			ir_aircon_display_winddirect_label.setVisibility(View.INVISIBLE);
			ir_aircon_display_windcapacity_label.setVisibility(View.INVISIBLE);

			ir_aircon_display_temp.setVisibility(View.INVISIBLE);
			ir_aircon_display_temp_label.setVisibility(View.INVISIBLE);

			ir_aircon_display_line_h.setVisibility(View.INVISIBLE);
			ir_aircon_display_line_v1.setVisibility(View.INVISIBLE);
			ir_aircon_display_line_v2.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 获取本地保存的相关的信息；
	 * 1、是否震动
	 * 2、是否声音
	 * 3、是否设备在线之后直接更新状态
	 */
	private void getSetUpAllStore() {
		// initUtils normally sets mSetting already; this fallback lets the method stand on its
		// own.
		if (mSetting == null) {
			mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		// All three flags default to true when they have never been saved.
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
		// A global flag in the shared file, written on every create and not tied to any remote.
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}

	/**
	 * 获取相关的按键信息
	 * */
	private void getRemoteBtnInfo() {

		// The current device and remote come from the application object on every resume, so both
		// follow the latest selection made elsewhere.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();

		title_text.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		// 从数据库里面进行赛查找按键信息
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);

		// 把得到的相关的进行处理，作用是进行分类存放
		fanSpeeds = new ArrayList<String>();
		// Fresh lists on each call stop repeated resumes from appending duplicate names.
		powerStates = new ArrayList<String>();
		modeKeys = new ArrayList<String>();
		tempKeys = new ArrayList<String>();
		directionUDKeys = new ArrayList<String>();
		directionLRKeys = new ArrayList<String>();

		// IR_ACOPT_FANSPEED_A 风速
		// IR_ACOPT_POWER_OFF 电源

		for (int i = 0; i < mIrRemoteBtnInfos.size(); i++) {
			// Each name is tested against every prefix separately. This amounts to startsWith with
			// a name longer than the prefix, so a bare prefix is skipped. No prefix here begins
			// another, so a name joins at most one list.
			if (mIrRemoteBtnInfos.get(i).IR_BTN_NAME.length() > "IR_ACOPT_FANSPEED_".length() && mIrRemoteBtnInfos.get(i).IR_BTN_NAME
					.substring(0, "IR_ACOPT_FANSPEED_".length()).equals("IR_ACOPT_FANSPEED_")) {
				fanSpeeds.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
				mApplicationUtil.showLog(TAG, 1, "得到的与风速相关的按键信息为===" + mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
			}

			if (mIrRemoteBtnInfos.get(i).IR_BTN_NAME.length() > "IR_ACOPT_POWER_".length() && mIrRemoteBtnInfos.get(i).IR_BTN_NAME
					.substring(0, "IR_ACOPT_POWER_".length()).equals("IR_ACOPT_POWER_")) {
				powerStates.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
				mApplicationUtil.showLog(TAG, 1, "得到的与电源相关的按键信息为===" + mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
			}

			if (mIrRemoteBtnInfos.get(i).IR_BTN_NAME.length() > "IR_ACOPT_MODE_".length() && mIrRemoteBtnInfos.get(i).IR_BTN_NAME
					.substring(0, "IR_ACOPT_MODE_".length()).equals("IR_ACOPT_MODE_")) {
				modeKeys.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
				mApplicationUtil.showLog(TAG, 1, "得到的与模式相关的按键信息为===" + mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
			}

			if (mIrRemoteBtnInfos.get(i).IR_BTN_NAME.length() > "IR_ACSTATE_TEMP_".length() && mIrRemoteBtnInfos.get(i).IR_BTN_NAME
					.substring(0, "IR_ACSTATE_TEMP_".length()).equals("IR_ACSTATE_TEMP_")) {
				tempKeys.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
				mApplicationUtil.showLog(TAG, 1, "得到的与温度相关的按键信息为===" + mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
			}

			if (mIrRemoteBtnInfos.get(i).IR_BTN_NAME.length() > "IR_ACOPT_AIRSWING_UD_".length() &&
					mIrRemoteBtnInfos.get(i).IR_BTN_NAME.substring(0, "IR_ACOPT_AIRSWING_UD_".length()).equals("IR_ACOPT_AIRSWING_UD_")) {
				directionUDKeys.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
				mApplicationUtil.showLog(TAG, 1, "得到的与上下风向相关的按键信息为===" + mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
			}

			if (mIrRemoteBtnInfos.get(i).IR_BTN_NAME.length() > "IR_ACOPT_AIRSWING_LR_".length() &&
					mIrRemoteBtnInfos.get(i).IR_BTN_NAME.substring(0, "IR_ACOPT_AIRSWING_LR_".length()).equals("IR_ACOPT_AIRSWING_LR_")) {
				directionLRKeys.add(mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
				mApplicationUtil.showLog(TAG, 1, "得到的与上下风向相关的按键信息为===" + mIrRemoteBtnInfos.get(i).IR_BTN_NAME);
			}

		}

		// The saved values are indexes into the lists just built. They keep their meaning only
		// while the buttons come back in the same order. Each defaults to 0, or to true for power.
		mTempValue = mSetting.getInt(mRemoteControlInfo.IR_ID + "TEMP", 0);
		mModeValue = mSetting.getInt(mRemoteControlInfo.IR_ID + "MODE", 0);
		mWindSpeedValue = mSetting.getInt(mRemoteControlInfo.IR_ID + "WindSpeed", 0);
		isPowerOn = mSetting.getBoolean(mRemoteControlInfo.IR_ID + "Power", true);
		mDirectLRValue = mSetting.getInt(mRemoteControlInfo.IR_ID + "DirectLR", 0);
		mDirectUDValue = mSetting.getInt(mRemoteControlInfo.IR_ID + "DirectUD", 0);

		mApplicationUtil.showLog(TAG, 1, "得到的temp===" + mTempValue);
		mApplicationUtil.showLog(TAG, 1, "得到的mode===" + mModeValue);
		mApplicationUtil.showLog(TAG, 1, "得到的windsdeep====" + mWindSpeedValue);
		mApplicationUtil.showLog(TAG, 1, "得到的开关状态为===" + isPowerOn);
		mApplicationUtil.showLog(TAG, 1, "得到的水平风向的信息为====" + mDirectLRValue);
		mApplicationUtil.showLog(TAG, 1, "得到的上下风向的信息为====" + mDirectUDValue);

		// With power off, the panel is hidden and none of the saved values are drawn.
		setDisplayVisible(isPowerOn);

		// 根据保存的相关信息设置布局
		if (isPowerOn) {
			// These fixed pictures for indexes 0 and 1 are only a fallback. showModeIconByValue
			// below overwrites them whenever modeKeys has an entry at the saved index.
			if (mModeValue == 0) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_cold);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_coldair));
			} else if (mModeValue == 1) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_hot);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_hot));
			}
			showFanSpeedIcon(fanSpeeds, mWindSpeedValue);

			showModeIconByValue(mModeValue);
			showTempNumByValue(mTempValue);
			showDirectLRByValue(mDirectLRValue);
			showDirectUDByValue(mDirectUDValue);

		}

	}

	// 根据数值得到对应的水平风向的信息
	private void showDirectLRByValue(int directionLRValue2) {
		// Display only. Unlike setDisplayDirLRView, it neither saves nor sends, so restoring state
		// on resume transmits nothing.
		if (directionLRKeys == null || directionLRValue2 >= directionLRKeys.size() || directionLRValue2 < 0) {
			return;
		}
		String tmpStr = directionLRKeys.get(directionLRValue2);

		if (tmpStr.substring(21, tmpStr.length()) == null ||
				tmpStr.substring(21, tmpStr.length()).equals("")) {
			ir_aircon_show_direction_label_lr.setText(getString(R.string.ir_aircon_wind_rl));
			
		} else {
			if (mApplicationUtil.getLanguage().equals("en")) {
				ir_aircon_show_direction_label_lr.setText(getString(R.string.ir_aircon_wind_rl) + "\r\n(" +
						tmpStr.substring(21, tmpStr.length()) + ")");
			} else {
				ir_aircon_show_direction_label_lr.setText(getString(R.string.ir_aircon_wind_rl) + "(" +
						tmpStr.substring(21, tmpStr.length()) + ")");
			}
		}
	}

	// 根据数值得到对应的上下风向的信息
	private void showDirectUDByValue(int directionUDValue) {
		// Restores the up-down text from the saved index without saving or sending, using the same
		// 21-character prefix cut.
		if (directionUDKeys == null || directionUDValue >= directionUDKeys.size() || directionUDValue < 0) {
			return;
		}
		String tmpStr = directionUDKeys.get(directionUDValue);

		if (tmpStr.substring(21, tmpStr.length()) == null ||
				tmpStr.substring(21, tmpStr.length()).equals("")) {
			ir_aircon_show_direction_label_ud.setText(getString(R.string.ir_aircon_wind_ud));
		} else {
			if (mApplicationUtil.getLanguage().equals("en")) {
				ir_aircon_show_direction_label_ud.setText(getString(R.string.ir_aircon_wind_ud) + "\r\n(" +
						tmpStr.substring(21, tmpStr.length()) + ")");
			} else {
				ir_aircon_show_direction_label_ud.setText(getString(R.string.ir_aircon_wind_ud) + "(" +
						tmpStr.substring(21, tmpStr.length()) + ")");
			}
		}
	}

	// 根据数值展示对应的温度
	private void showTempNumByValue(int tempValueNumTemp) {
		// Same two-digit slice as setDisplayTempView, without sending or saving.
		if (tempKeys == null || tempValueNumTemp >= tempKeys.size() || tempValueNumTemp < 0) {
			return;
		}
		String tmpTempStr = tempKeys.get(tempValueNumTemp);
		ir_aircon_display_temp.setText(tmpTempStr.substring(16, 18));
	}

	// 根据数值来展示布局上面的模式相关的数字显示
	private void showModeIconByValue(int mModeValueTemp) {
		// An index past the end of the list leaves the mode display untouched. A name matching
		// none of the five modes clears the icon and shows the generic mode label.
		if (modeKeys != null && modeKeys.size() > mModeValueTemp) {
			if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_AUTO")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_auto);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_auto));
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_COOL")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_cold);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_cool));
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_DRY")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_humidity);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_dry));
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_FAN")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_wind);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_fan));
			} else if (modeKeys.get(mModeValueTemp).equals("IR_ACOPT_MODE_WARM")) {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.air_con_mode_hot);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode_warm));
			} else {
				ir_aircon_display_mode_img.setBackgroundResource(R.mipmap.none_bg);
				ir_aircon_display_mode_label.setText(getString(R.string.ir_ac_mode));
			}
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////
	// 输入设备密码对话框

	// 弹出输入设备密码的对话框
	private void devPwdErrDialog(final String macStr, String message, String errStr) {

		// Clearing the pending-send flag makes the Handler ignore further replies for this device
		// until the flag is set again.
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(this, errStr, message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			@Override
			public void back(String name) {
				// name为输入框中输入的密码

				if (name == null) {
					// A null result returns here, without sending anything or changing the stored
					// password.
					return;
				}
				mApplicationUtil.showLog(TAG, 2, "mac----" + macStr + "--列表中的----" + mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));

				// Only HF-W09 and HF-W0C get a password command. For other types, the password is
				// still saved below, but nothing is sent.
				if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+PSCMPPWD=" + name);
				} else if (mDevInfo.DEV_TYPE.equals("HF-W0C")) {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILCMPPWD=" + name);
				}

				// 保存新输入的密码
				mDevInfo.DEV_PASSWD = name;
				// The new password is kept both in the in-memory device info and in the database
				// row matched by MAC.
				mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, name);
			}
		}).create().show();
	}

	/**
	 * Gives a 35 ms vibration and a quiet click at volume 0.15, each gated by its saved flag. The
	 * sound plays at priority 0, with no loop and at normal rate.
	 */
	private void btnVoiceOrShake() {
		// 是否震动OK
		if (isShakeTrue) {
			VibratorUtil.Vibrate(IRTypeAcRemoteActivity.this, 35);
		}
		// 是否声音OK
		if (isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}

	/**
	 * 注册广播接收器；接收模块回传的数据
	 */
	private void registerBroadcastReceiver() {
		// 动态注册广播接收者
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(IRTypeAcRemoteActivity.this);
			// Android 13 added the export flag for receivers registered at runtime.
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}


	/**
	 * An inner class, so onReceive can call the activity's handlerRecvData directly.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context mainContext) {
			mContext = mainContext;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Null or empty data is dropped before parsing.
			if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String tmpRecvData = intent.getStringExtra("ServiceRecvData");
				if(tmpRecvData == null || tmpRecvData.equals("") ){
					return;
				}
				handlerRecvData(tmpRecvData);
			}
		}

	}


	// 对回传的数据进行处理
	private void handlerRecvData(String recvData) {

		// The parsed result must have exactly three parts with S first. Part 1 is the module MAC,
		// and part 2 is the message, whose text before the first colon picks the Handler message.
		String[] infosFromStr = mApplicationUtil.getInfosFromRecvData(recvData);
		if (infosFromStr.length == 3) {
			if (infosFromStr[0].equals("S")) {

				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);

				// 这里可以进行相应的数据处理
				mRecvMessageHash.put("hash_dev_mac", infosFromStr[1]);
				mRecvMessageHash.put("hash_dev_message", infosFromStr[2]);

				String[] messageInfo = infosFromStr[2].split(":");
				if (messageInfo.length == 0) {
					return;
				}

				// Both command families map to the same codes: IRS replies post 147, PWD replies
				// post 142 and CMPPWD replies post 143. Any other prefix is ignored.
				if (messageInfo[0].equals("+PSIRS")) {
					// 表示是发送红外指令的返回相关的信息
					Message tmpMessage = new Message();
					tmpMessage.what = 147;
					mHandler.sendMessage(tmpMessage);
				} else if (messageInfo[0].equals("+PSPWD")) {
					// 表示密码错误的
					Message tmpMessage = new Message();
					tmpMessage.what = 142;
					mHandler.sendMessage(tmpMessage);
					
				} else if (messageInfo[0].equals("+PSCMPPWD")) {
					// 表示输入密码的返回信息
					Message tmpMessage = new Message();
					tmpMessage.what = 143;
					mHandler.sendMessage(tmpMessage);
				} else if (messageInfo[0].equals("+ILIRS")) {
					// 表示是发送红外指令的返回相关的信息
					Message tmpMessage = new Message();
					tmpMessage.what = 147;
					mHandler.sendMessage(tmpMessage);
				} else if (messageInfo[0].equals("+ILPWD")) {
					// 表示密码错误的
					Message tmpMessage = new Message();
					tmpMessage.what = 142;
					mHandler.sendMessage(tmpMessage);
				} else if (messageInfo[0].equals("+ILCMPPWD")) {
					// 表示输入密码的返回信息
					Message tmpMessage = new Message();
					tmpMessage.what = 143;
					mHandler.sendMessage(tmpMessage);
				}

			} else {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else {
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}


	/**
	 * Created as a field while the activity is built on the main thread, so it runs on the main
	 * looper. This lets the timer thread update title_menu through it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			////////////////////////////////////////////////////////////////////////////////////////
			// 输入密码之后的回复
			case 143:
				// The reply is acted on only if its MAC equals the current device's MAC after
				// getRealMAC, and only while a send is still pending. It then clears the flag and
				// greys the indicator.
				String tmpMac = mRecvMessageHash.get("hash_dev_mac").toString();
				String tmpMessage = mRecvMessageHash.get("hash_dev_message").toString();
				
				if( tmpMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) ){
					// 当当前设备显示的有"mac"发送的指令的时候
					if( mApplicationUtil.isDevSendOrder() ){
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						String[] tmpMessageParts = tmpMessage.split(":");
						// A second colon field of 1 or 2 counts as accepted. For example,
						// +PSCMPPWD:1 shows the success toast, while +PSCMPPWD:0, or a reply with
						// no colon, reopens the password dialog.
						if (tmpMessageParts.length > 1 && (tmpMessageParts[1].equals("1") || tmpMessageParts[1].equals("2"))) {
							// 密码输入正确
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						} else {
							// 密码输入错误了就弹出相关的对话框
							devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;
				
			////////////////////////////////////////////////////////////////////////////////////////
			// 密码错误的返回信息
			case 142:
				tmpMac = mRecvMessageHash.get("hash_dev_mac").toString();
				tmpMessage = mRecvMessageHash.get("hash_dev_message").toString();
				
				if( tmpMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) ){
					// 当当前设备显示的有"mac"发送的指令的时候
					if( mApplicationUtil.isDevSendOrder() ){
						mApplicationUtil.setIsDevSendOrder(false);
						// A password-error reply for the current device reopens the password
						// dialog after the indicator is greyed.
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						// 表示当前传回来的信息是密码错误的返回信息
						devPwdErrDialog(mDevInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;

			////////////////////////////////////////////////////////////////////////////////////////
			// 发送红外指令之后的回复
			case 147:
				
				tmpMac = mRecvMessageHash.get("hash_dev_mac").toString();
				tmpMessage = mRecvMessageHash.get("hash_dev_message").toString();
				
				if( tmpMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) ){
					// 当当前设备显示的有"mac"发送的指令的时候
					if( mApplicationUtil.isDevSendOrder() ){
						mApplicationUtil.setIsDevSendOrder(false);
						// A reply to an infrared send only clears the pending flag, greys the
						// indicator and logs the message.
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						mApplicationUtil.showLog(TAG, 1, "接收到的信息为===="+tmpMessage);
					}
				}
				break;
				
			// Posted by the timer, or directly by the reply cases above, to return the indicator
			// to grey.
			case SEND_ORDER_STATE_MESSAGE:
				title_menu.setBackgroundResource(R.drawable.circle_gray);	
				break;
				
			default:
				break;
			}
		};
	};

	//发送红外指令的函数
	private void sendIrOrder(String irCodeName){
		
		mApplicationUtil.showLog(TAG, 1, "点击的对应的按键为=="+irCodeName);
		// The key name is resolved against this remote's button rows. No match, or an empty code,
		// shows the no-code toast and sends nothing, and the indicator does not turn red.
		byte[] byteCodes = mApplicationUtil.getBtnCodeBytes(irCodeName, mIrRemoteBtnInfos);
		if(byteCodes == null || byteCodes.length == 0){
			mApplicationUtil.showToast(getString(R.string.ir_ac_no_code));
			mApplicationUtil.showLog(TAG, 1, "按键= "+irCodeName+" =没有对应的码");
		}else{
			sendOrderStateImg();
			// The command prefix depends on the device family. Any other DEV_TYPE turns the
			// indicator red without sending anything.
			if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+PSIRS=0",byteCodes);
			} else if (mDevInfo.DEV_TYPE.equals("HF-W0C")) {
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+ILIRS=0",byteCodes);
			}
		}
	}
	
	@Override
	protected void onStop() {
		// Unregisters on every stop, matching the registration in onResume. Any exception from
		// unregisterReceiver is swallowed.
		super.onStop();
		// 销毁动态广播
		if (mReceiver != null) {
			// 先卸载广播
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from the application's activity list it joined in initUtils.
		mApplicationUtil.getActivityList().remove(this);
	}

}
