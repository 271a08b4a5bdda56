/*
 * Drives one RGB light through a text command protocol: the colour wheel, seven preset buttons,
 * brightness bar, power toggle and menu items become AT-style strings sent through the shared
 * application object. Device replies arrive as broadcasts, which handlerRecvData splits and
 * forwards to mHandler by message code. Colour state lives in mDevInfo, colors and percentIndex;
 * replies overwrite these fields and outgoing commands read them. Boolean flags record which
 * request is outstanding, so a later reply can trigger the right follow-up, such as opening
 * another screen. Arrows step through every light of the same type in the shared device list, and
 * a background firmware check shows a badge in the title menu.
 */
package com.talrazo.hfsmart.onedev.light;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TitleMenuListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.ColorPickerView;
import com.talrazo.hfsmart.onedev.control.lightmore.RgbLightMoreMenuActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.ShakeUtils;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.smartreset.OneDevSmartResetActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.timezone.TimezoneActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.VibratorUtil;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adds itself to the application's activity list in onCreate and removes itself in onDestroy. It
 * is the single click listener for every button, layout and arrow wired up in init and initView.
 */
public class LightColorControlActivity extends Activity implements
		View.OnClickListener {
	public static boolean flagOfColorChange;
	private String TAG = "light--color-activity---";
	private Button title_back;
	private TextView title_tv;
	private Button title_menu;
	private Button color_red_1, color_lime_2, color_blue_3, color_yellow_4;
	private Button color_fuchsia_5, color_white_6, color_aqua_7;
	private SeekBar colorSeekBar;
	private ColorPickerView colorPickerView;
	private static final int COLOR_CHANGE = 1;
	/**
	 * Posted once from onCreate so that the wheel listener is installed from the main message loop
	 * after onCreate returns. It must stay distinct from every reply code handled in mHandler.
	 */
	private static final int SHOW_COLOR_PICKER = 9000;
	private ApplicationUtil mApplicationUtil = null;
	private ImageSwitcher light_state_switcher;
	private DevcodeDb mDevcodeDb = null;
	private DevInfo mDevInfo = null;
	String colorStr = "";
	/**
	 * Brightness in device units. 0 means off; otherwise, when set from the bar, it is progress +
	 * colorMin, which gives 16 to 100. Every outgoing colour command sends it as the fourth
	 * two-digit hex byte.
	 */
	int redIndex, greenIndex, blueIndex;
	private int percentIndex = 0;
	/**
	 * Offset between bar progress and device brightness. Progress 1 becomes 16 and progress 85
	 * becomes 100; a received brightness of 60 puts the bar at 45.
	 */
	private int colorMin = 15;// 从MCU发过来的开始算起
	private Timer mTimer = null;
	int mBitmapWidth = 0, mBitmapHeight = 0;
	int[] mArrayColor = null;
	int mArrayColorLengh = 0;
	private SharedPreferences mSetting = null;
	private boolean isShakeTrue;
	/**
	 * True while a finger is on the brightness bar. getInfoByRecvStr ignores reports during that
	 * time, so incoming values neither move the thumb nor overwrite percentIndex in the middle of
	 * a drag.
	 */
	private boolean isSeekBarStartTrack = false;
	private ImageView left_icon, right_icon;
	private TextView now_model_text;
	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private ImageView title_new_info;
	private boolean isShake = false;
	private ShakeUtils mShakeUtils = null;
	private Timer showXYTimer = null;
	/**
	 * Set just before a colour query is sent or a cached colour is applied. The next
	 * getInfoByRecvStr call consumes it to move the wheel marker once; later reports update only
	 * colors and brightness. Case 12 of mHandler can also consume it.
	 */
	private boolean isFirstGetRgb = false;
	/**
	 * isDft is set only after the reset dialog is confirmed, and isInsertMoreMenu only after the
	 * more-menu tap. The next RSSI reply reads both flags to decide between deleting the device
	 * and opening the menu.
	 */
	private boolean isDft = false;
	private boolean isInsertMoreMenu = false;
	private RelativeLayout color_shake_layout;
	/**
	 * Time of the last accepted power-toggle tap, used for the 300 ms debounce in onClick.
	 */
	private long clickTimer = 0;
	private float downX;
	private ArrayList<DevInfo> lightAlls = null;
	/**
	 * Indices into the shared device list of every light of this type, in list order. The arrows
	 * move between neighbouring entries, and checkNextOrPreImage compares against its first and
	 * last values.
	 */
	private ArrayList<Integer> positions = null;
	private boolean isVoiceTrue;
	/**
	 * Static, so every instance of this screen shares it. It allows 10 simultaneous streams on the
	 * system audio stream. The sound id in music is loaded again on each onCreate.
	 */
	private static final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;
	private RelativeLayout shut_layout, task_layout;
	private ImageView shut_img, task_img;
	private boolean isUpdateAuto;
	private ImageView color_shake_img;
	private PopupWindow popupWindow;
	// 关于默认的7种颜色显示的
	ArrayList<int[]> colorInfos;
	/**
	 * RGB of the last colour the device reported, or 255,255,255 before any report. Brightness-bar
	 * commands resend it; the wheel and the preset buttons never write to it.
	 */
	private int colors[];
	/**
	 * Wheel radius in pixels, taken as half the picker height, for the hue/saturation to x/y
	 * mapping. It stays 0 until the view has been laid out.
	 */
	private int colorPickerView_r;
	
	// seekbar 最大可拉到85
	private int seekBarMax = 85;
	/**
	 * These two flags decide what the next +CLV reply does. isFirstGetVersion only refreshes the
	 * menu badge, while isInsertIntoFireware opens the firmware screen; the badge check wins when
	 * both are set.
	 */
	private boolean isFirstGetVersion = false;
	private boolean isInsertIntoFireware = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init and initView, because both look up views by id.
		setContentView(R.layout.light_change_lamp_color_new1);
		init();
		initView();
		// The application object has to be assigned before any code below uses it; init and
		// initView do not use it.
		mApplicationUtil = ((ApplicationUtil) getApplication());
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		mDevcodeDb = new DevcodeDb(this);
		mFilter = new IntentFilter();
		// Only this broadcast action reaches RecvDataBroadCast, which checks the action again
		// before parsing.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		
		music = soundPool.load(this, R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		getScreenView();
		// Builds the title menu with no badge. It needs title_new_info, which initView has already
		// found.
		showPopUpWindow(false);
		// Sending a message rather than calling colorPickerView() directly defers wiring the wheel
		// listener until after onCreate has finished.
		mHandler.sendEmptyMessage(SHOW_COLOR_PICKER);
		
	}

	/**
	 * Installs the wheel listener. Commands go out only while the device state is STATE_ON. During
	 * a drag at most one AT+CLRGB is sent per 500 ms, and on release the last colour seen in
	 * onColorChanged is sent once more.
	 */
	private void colorPickerView() {
		colorPickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
		// 设置内容的背景
		colorPickerView.setBackgroundResource(R.mipmap.light_color_plate);
		// 拖动色盘时每隔500毫秒发送一次颜色，松开时再发送一次
		colorPickerView
				.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
					// Reset by onStartColorChange, so the first command of a drag leaves no sooner
					// than 500 ms after the touch. Example: touch at 0 ms with moves at 100, 520
					// and 800 ms sends at 520 ms, then again on release.
					private long startSendTime = System.currentTimeMillis();

					private boolean isChangeColor = false;
					// Holds the latest colour from onColorChanged for onStopColorChange to send.
					// It starts at 0, so a release with no change reports black.
					private int colorIndex = 0x00000000;

					@Override
					public void onStopTimer() {
						isChangeColor = false;
					}

					@Override
					public void onStopColorChange(int color) {
						isChangeColor = false;
						// The nested check means only STATE_ON sends; STATE_OFF, offline and any
						// other state send nothing.
						if (!mDevInfo.DEV_STATE.equals("STATE_OFF")) {
							if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
								mApplicationUtil
										.showLog(
												TAG,
												1,
												"传入的值=onStopColorChange=="
														+ this.colorIndex
														+ ",得到的颜色值为--onStopColorChange--"
														+ Color.red(colorIndex)
														+ Color.green(colorIndex)
														+ Color.blue(colorIndex));
								// Example: colorIndex with red 255, green 128 and blue 0, and
								// percentIndex 60, gives "AT+CLRGB=1,FF80003C".
								mApplicationUtil
										.sendOrder_AP_OR_STA(
												mDevInfo,
												"AT+CLRGB=1,"
														+ mApplicationUtil
																.toHexByDec(
																		Color.red(this.colorIndex)
																				+ "",
																		2)
														+ mApplicationUtil
																.toHexByDec(
																		Color.green(this.colorIndex)
																				+ "",
																		2)
														+ mApplicationUtil
																.toHexByDec(
																		Color.blue(this.colorIndex)
																				+ "",
																		2)
														+ mApplicationUtil
																.toHexByDec(
																		percentIndex
																				+ "",
																		2));
								mApplicationUtil.showLog(TAG, 1,
										"onStopColorChange===中已发送====");
							}
						}
					}

					@Override
					public void onStartColorChange() {
						isChangeColor = true;
						startSendTime = System.currentTimeMillis();
					}

					@Override
					public void onColorChanged(int value) {
						// Stored before the throttle test, so the release handler always sends the
						// newest colour even when this change was not sent.
						colorIndex = value;
						if (isChangeColor) {
							if (System.currentTimeMillis() - startSendTime >= 500) {
								startSendTime = System.currentTimeMillis();
								if (!mDevInfo.DEV_STATE.equals("STATE_OFF")) {
									if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
										mApplicationUtil
												.showLog(
														TAG,
														1,
														"传入的值===" + this.colorIndex
																+ ",得到的颜色值为----"
																+ Color.red(value)
																+ Color.green(value)
																+ Color.blue(value));
										mApplicationUtil
												.sendOrder_AP_OR_STA(
														mDevInfo,
														"AT+CLRGB=1,"
																+ mApplicationUtil
																		.toHexByDec(
																				Color.red(colorIndex)
																						+ "",
																				2)
																+ mApplicationUtil
																		.toHexByDec(
																				Color.green(colorIndex)
																						+ "",
																				2)
																+ mApplicationUtil
																		.toHexByDec(
																				Color.blue(colorIndex)
																						+ "",
																				2)
																+ mApplicationUtil
																		.toHexByDec(
																				percentIndex
																						+ "",
																				2));

										mApplicationUtil
												.showLog(TAG, 1,
														"onColorChanged===中已发送====");

									}
								}
							}
						}
					}
				});
	}

	private void initView() {
		title_back = (Button) findViewById(R.id.title_back);
		title_tv = (TextView) findViewById(R.id.title_label);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_new_info = (ImageView) findViewById(R.id.title_new_info);
		title_menu.setBackgroundResource(R.mipmap.set_title_menu);
		title_back.setOnClickListener(this);
		title_menu.setOnClickListener(this);
		// Before any report arrives, moving the brightness bar resends white.
		colors = new int[3];
		colors[0] = 255;
		colors[1] = 255;
		colors[2] = 255;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes mDevInfo and the light list before the receiver is registered, so incoming
		// replies are matched against the current device.
		getInfoFromPre();
		// Preferences are read again on each resume, so changes made on other screens take effect
		// here.
		getSetUpAllStore();
		registerBroadcastReceiver();
		// Clears the slide animations so that image changes caused by replies do not animate.
		light_state_switcher.setInAnimation(null);
		light_state_switcher.setOutAnimation(null);
		if (showXYTimer == null) {
			showXYTimer = new Timer();
			// One-shot task on the timer thread, run 500 ms after resume so the wheel has time to
			// lay out. Only when the height is nonzero does it flag the marker move, query the
			// colour and clear the timer; clearing it lets a later resume schedule the task again.
			showXYTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					colorPickerView_r = colorPickerView.getHeight() / 2;
					if (colorPickerView_r != 0) {
						isFirstGetRgb = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+CLNODE=1");
						showXYTimer.cancel();
						showXYTimer = null;
					}
				}
			}, 500);
		}
		
		getVersionInfo();
	}

	/**
	 * Runs only outside AP mode, on a new thread because it may do network I/O. UI changes are
	 * posted back with runOnUiThread.
	 */
	private void getVersionInfo(){
		//先判断数据是否足够   是否有已安装的版本信息和服务器的版本信息
		if(!mApplicationUtil.isAPModel){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// When both the device version and the server version are known, they are
					// compared directly and the badge is shown only if they differ.
					if(mDevInfo.DEV_VERSIONDETAIL!=null&&!mDevInfo.DEV_VERSIONDETAIL.equals("")&&
							mApplicationUtil.getServerFirmwareV_CL()!=null&&!mApplicationUtil.getServerFirmwareV_CL().equals("")){
						mApplicationUtil.showLog(TAG, 1, "设备的信息为===="+mDevInfo.DEV_VERSIONDETAIL+",,服务器的版本==="+mApplicationUtil.getServerFirmwareV_CL());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_CL())){
									// 版本不同时在菜单中显示新版本提示
									showPopUpWindow(true);
								}else{
									showPopUpWindow(false);
								}
							}
						});
					}else{
						// The server version is known but the device version is not, so the device
						// is asked with AT+CLV. The getFirmWareVersion case then finishes the
						// comparison because isFirstGetVersion is set.
						if(mApplicationUtil.getServerFirmwareV_CL()!=null&&!mApplicationUtil.getServerFirmwareV_CL().equals("")){
							isFirstGetVersion = true;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLV");
						}else{
							//获取服务器上的版本信息
							try {
								// Reads the server version list and stores the version detail of
								// its first entry in the application before asking the device. An
								// empty list sends no query. An IOException is only printed, and
								// the badge keeps its current state.
								URL url = new URL("http://updates.example/firmware/version.xml");
								mApplicationUtil.showLog(TAG, 1, "准备连接url===");
								HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
								mApplicationUtil.showLog(TAG, 1, "连接url成功===");
								ArrayList<VersionInfo> arrayList  = XMLParserUtil.getUpdateFirmWare(urlConnection.getInputStream());
								mApplicationUtil.showLog(TAG, 1, "获取数据正常===");
								urlConnection.disconnect();
								if(arrayList!=null&&arrayList.size()>0){
									mApplicationUtil.setServerFirmwareV_CL(arrayList.get(0).getVersionDetail());
									isFirstGetVersion = true;
									mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLV");
								}
								
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Each setting defaults to true when it has never been saved.
	 */
	private void getSetUpAllStore() {
		if (mSetting == null) {
			mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
		
	}

	/**
	 * 初始化相关的控件状态
	 */
	private void init() {
		colorSeekBar = (SeekBar) findViewById(R.id.light_lamp_seekbar);
		// The maximum is set before the listener is attached, so progress values always fall
		// within 0 to 85.
		colorSeekBar.setMax(seekBarMax);
		colorSeekBar.setOnSeekBarChangeListener(new seekBarChange());
		shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
		task_layout = (RelativeLayout) findViewById(R.id.task_layout);
		color_shake_layout = (RelativeLayout) findViewById(R.id.color_shake_layout);
		// 控制按钮初始化
		color_red_1 = (Button) findViewById(R.id.color_red_1);
		color_lime_2 = (Button) findViewById(R.id.color_lime_2);
		color_blue_3 = (Button) findViewById(R.id.color_blue_3);
		color_yellow_4 = (Button) findViewById(R.id.color_yellow_4);
		color_fuchsia_5 = (Button) findViewById(R.id.color_fuchsia_5);
		color_white_6 = (Button) findViewById(R.id.color_white_6);
		color_aqua_7 = (Button) findViewById(R.id.color_aqua_7);
		shut_img = (ImageView) findViewById(R.id.shut_layout_img);
		task_img = (ImageView) findViewById(R.id.task_layout_img);
		color_shake_img = (ImageView) findViewById(R.id.color_shake_img);
		// 状态按钮初始化
		light_state_switcher = (ImageSwitcher) findViewById(R.id.change_light_state_switcher);
		// An ImageSwitcher needs its factory before setImageResource is called on it.
		light_state_switcher.setFactory(new OnFactorylmpl());
		// 左箭头右箭头的初始化
		left_icon = (ImageView) findViewById(R.id.left_icon);
		right_icon = (ImageView) findViewById(R.id.right_icon);

		now_model_text = (TextView) findViewById(R.id.model_text);
		//设置监听
		shut_layout.setOnClickListener(this);
		task_layout.setOnClickListener(this);
		color_shake_layout.setOnClickListener(this);
		light_state_switcher.setOnClickListener(this);
		left_icon.setOnClickListener(this);
		right_icon.setOnClickListener(this);
		color_red_1.setOnClickListener(this);
		color_lime_2.setOnClickListener(this);
		color_blue_3.setOnClickListener(this);
		color_yellow_4.setOnClickListener(this);
		color_fuchsia_5.setOnClickListener(this);
		color_white_6.setOnClickListener(this);
		color_aqua_7.setOnClickListener(this);
	}

	/**
	 * 切换的时候检测上一个下一个的状态
	 * 
	 * @param position
	 */
	private void checkNextOrPreImage(int position) {
		// position is an index into the shared device list, compared with the first and last
		// entries of positions to pick the closed or open arrow images.
		if (position == positions.get(0)) {
			left_icon.setBackgroundResource(R.mipmap.left_close);
		} else {
			left_icon.setBackgroundResource(R.mipmap.left_open);
		}
		if (position == positions.get(positions.size() - 1)) {
			right_icon.setBackgroundResource(R.mipmap.right_close);
		} else {
			right_icon.setBackgroundResource(R.mipmap.right_open);
		}
	}

	private void getNextDevInfo() {
		// The current index comes from the application object and is written back at the end, so
		// other screens see the newly selected light.
		int position = mApplicationUtil.getDevListPosition();
		int dstPosition = position;
		//检测是否有信息
		if (positions != null) {
			if (positions.size() > 1) {
				if (position != positions.get(positions.size() - 1)) {
					// Example: with positions [1, 4, 6] and a current index of 4, indexOf gives 1,
					// so the next light is at index 6.
					dstPosition = positions.get(positions.indexOf(position) + 1);// 得到下一个设备的位置
					// The animations are set before the image changes so the swap slides in from
					// the right. They are cleared again after the image is set, so later reply
					// updates appear without animation.
					light_state_switcher.setInAnimation(AnimationUtils
							.loadAnimation(getApplication(), R.anim.right_in));
					light_state_switcher.setOutAnimation(AnimationUtils
							.loadAnimation(getApplication(), R.anim.left_out));
					// Replaces mDevInfo. Every check below reads the newly selected light.
					getLightInfo(dstPosition);
					if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_open);
						// A cached eight-digit colour is applied at once; otherwise the device is
						// queried. Both paths set isFirstGetRgb so the wheel marker moves to the
						// new light's colour.
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
								&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 8) {
							isFirstGetRgb = true;
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO,
									true);
						} else {
							// 查询颜色
							isFirstGetRgb = true;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
									"AT+CLNODE=1");
						}
					} else if (mDevInfo.DEV_STATE.equals("STATE_OFF")) {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_close);
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
								&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 8) {
							isFirstGetRgb = true;
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO,
									true);
						} else {
							// 查询颜色
							isFirstGetRgb = true;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
									"AT+CLNODE=1");
						}
						// An off light shows zero brightness whatever its cached colour says.
						percentIndex = 0;
						colorSeekBar.setProgress(0);
					} else {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_close);
						percentIndex = 0;
						colorSeekBar.setProgress(0);
					}
					light_state_switcher.setInAnimation(null);
					light_state_switcher.setOutAnimation(null);

				} else {
					mApplicationUtil
							.showToast(getString(R.string.right_last_dev_c_light));
				}
				// 设备列表数据保存
				checkNextOrPreImage(dstPosition);
				mApplicationUtil.setDevListPosition(dstPosition);
				// Waits 300 ms on a separate thread, then checks firmware for the newly selected
				// light.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							getVersionInfo();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		mApplicationUtil.setDevListPosition(dstPosition);
	}

	private void getPreDevInfo() {
		int position = mApplicationUtil.getDevListPosition();
		int dstPosition = position;
		if (positions != null) {
			if (positions.size() > 1) {
				if (position != positions.get(0)) {
					// Example: with positions [1, 4, 6] and a current index of 4, the previous
					// light is at index 1. The slide direction is the mirror of getNextDevInfo.
					dstPosition = positions.get(positions.indexOf(position) - 1);
					light_state_switcher.setInAnimation(AnimationUtils
							.loadAnimation(getApplication(), R.anim.left_in));
					light_state_switcher.setOutAnimation(AnimationUtils
							.loadAnimation(getApplication(), R.anim.right_out));
					getLightInfo(dstPosition);
					if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_open);
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
								&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 8) {
							isFirstGetRgb = true;
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO,
									true);
						} else {
							// 查询颜色
							isFirstGetRgb = true;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
									"AT+CLNODE=1");
						}
					} else if (mDevInfo.DEV_STATE.equals("STATE_OFF")) {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_close);
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
								&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 8) {
							isFirstGetRgb = true;
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO,
									true);
						} else {
							// 查询颜色
							isFirstGetRgb = true;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
									"AT+CLNODE=1");
						}
						percentIndex = 0;
						colorSeekBar.setProgress(0);
					} else {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_close);
						percentIndex = 0;
						colorSeekBar.setProgress(0);
					}
					light_state_switcher.setInAnimation(null);
					light_state_switcher.setOutAnimation(null);
				} else {
					mApplicationUtil
							.showToast(getString(R.string.left_first_dev_c_light));
				}
				checkNextOrPreImage(dstPosition);
				mApplicationUtil.setDevListPosition(dstPosition);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							getVersionInfo();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		mApplicationUtil.setDevListPosition(dstPosition);
	}

	/**
	 * 打印屏幕的高度和宽度
	 */
	private void getScreenView() {
		// Only logs the screen size in pixels; nothing else reads it.
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		mApplicationUtil.showLog(TAG, 1, "dm.heightPixels"
				+ dm.heightPixels + ",dm.widthPixels=" + dm.widthPixels);
	}

	/**
	 * Splits six hex digits into red, green and blue. "FF8000" gives [255, 128, 0]; any other
	 * length returns an empty list.
	 */
	private ArrayList<Integer> getTheXAndYOfHexColor(String mColorFinal) {
		ArrayList<Integer> mArrayList = new ArrayList<Integer>();
		if (mColorFinal.length() == 6) {
			int red = Integer.parseInt(mColorFinal.substring(0, 2), 16);
			int green = Integer.parseInt(mColorFinal.substring(2, 4), 16);
			int blue = Integer.parseInt(mColorFinal.substring(4, 6), 16);
			mApplicationUtil.showLog(TAG, 1, "red=" + red
					+ " green=" + green + " blue=" + blue);
			mArrayList.add(red);
			mArrayList.add(green);
			mArrayList.add(blue);
		}
		return mArrayList;
	}

	/**
	 * Moves the wheel marker to the colour given as six hex digits, which the caller must supply.
	 * Only hue and saturation are used, so "FF0000" and "800000" land on the same point.
	 */
	private void rgbToHsv(String blueV) {
		// The radius is recomputed on each call because the picker height may not have been known
		// earlier.
		colorPickerView_r = colorPickerView.getHeight() / 2;
		mApplicationUtil.showLog(TAG, 1,
				"colorPickerView.getColorViewBitMapHeight()="
						+ colorPickerView.getHeight() + "whith==="+colorPickerView.getWidth());
		ArrayList<Integer> mArrayList = getTheXAndYOfHexColor(blueV);
		float[] hsv = new float[3];
		android.graphics.Color.RGBToHSV(mArrayList.get(0), mArrayList.get(1),
				mArrayList.get(2), hsv);

		mApplicationUtil.showLog(TAG, 1, "得到的HSV的值为===H="
				+ hsv[0] + ",S=" + hsv[1] + ",L=" + hsv[2]);
		// Example: "00FF00" gives H=120 and S=1. With a radius of 300 the marker goes to about
		// (150, 40.2); pure red lands at (600, 300) and white at the centre (300, 300).
		float x_circle = (float) getXFromColorHS(hsv[0], hsv[1]);
		float y_circle = (float) getYFromColorHS(hsv[0], hsv[1]);
		mApplicationUtil.showLog(TAG, 1,
				"得到的x y坐标分别为--X--" + x_circle + "，，，Y==" + y_circle);
		colorPickerView.getPointByXY(x_circle, y_circle);
	}

	// 圆心x+r*s*cos(h)
	private double getXFromColorHS(float H, float S) {
		
		// Hue is measured in degrees from the positive x axis. The centre sits at (r, r), and S
		// scales the distance out to the rim.
		double x = colorPickerView_r + (double) colorPickerView_r * S
				* Math.cos(Math.toRadians(H));
		mApplicationUtil.showLog(TAG, 1,
				"colorPickerView_r * S * Math.cos(H)=="
						+ colorPickerView_r * S * Math.cos(H)
						+ "(double)colorPickerView_r * S * Math.cos(H)=="
						+ (double) colorPickerView_r * S * Math.cos(H));
		mApplicationUtil.showLog(TAG, 1, "x===" + x
				+ ",colorPickerView_r==" + colorPickerView_r + ",S===" + S
				+ ",Math.cos(H)===" + Math.cos(H) + ",H===" + H);
		return x;
	}

	private double getYFromColorHS(float H, float S) {
		
		// The subtraction is needed because screen y grows downward; it places hues up to 180
		// degrees above the centre. With H=120, S=1 and r=300, y = 300 - 259.8 = 40.2.
		double y = colorPickerView_r - (double) colorPickerView_r * S
				* Math.sin(Math.toRadians(H));
		mApplicationUtil.showLog(TAG, 1,
				"colorPickerView_r * S * Math.sin(H)===" + colorPickerView_r
						* S * Math.sin(H)
						+ "(double)colorPickerView_r * S * Math.sin(H)==="
						+ (double) colorPickerView_r * S * Math.sin(H));
		mApplicationUtil.showLog(TAG, 1, "y===" + y
				+ ",colorPickerView_r==" + colorPickerView_r + ",S===" + S
				+ ",Math.sin(H)===" + Math.sin(H) + ",H===" + H);
		return y;
	}

	private void getInfoFromPre() {
		ArrayList<DevInfo> infos = mApplicationUtil.getDevInfoList();
		// Both lists are rebuilt on every resume from the shared device list, so lights added or
		// removed elsewhere are picked up.
		lightAlls = new ArrayList<DevInfo>();
		positions = new ArrayList<Integer>();
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).DEV_TYPE.equals("HF-W05")) {
				lightAlls.add(mDevInfo);
				positions.add(i);
			}
		}
		// Loads the light the application currently marks as selected.
		getLightInfo(mApplicationUtil.getDevListPosition());
	
		// Seven preset colours, in the same order as the seven colour buttons.
		colorInfos = new ArrayList<int[]>();
		colorInfos.add(new int[] { 255, 0, 0 });
		colorInfos.add(new int[] { 0, 255, 0 });
		colorInfos.add(new int[] { 0, 0, 255 });
		colorInfos.add(new int[] { 255, 255, 0 });
		colorInfos.add(new int[] { 255, 0, 255 });
		colorInfos.add(new int[] { 255, 255, 255 });
		colorInfos.add(new int[] { 0, 255, 255 });

	}

	private void getLightInfo(int position) {
		// Takes the shared list entry itself, so field changes made through mDevInfo are visible
		// through the list as well.
		mDevInfo = mApplicationUtil.getDevInfoList().get(position);
		if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
			light_state_switcher
					.setImageResource(R.mipmap.light_color_open);
		} else {
			light_state_switcher
					.setImageResource(R.mipmap.light_color_close);
			percentIndex = 0;
			colorSeekBar.setProgress(0);
		}
		title_tv.setText(mDevInfo.DEV_NAME);
		// Picks the connection-mode label from the device's network string and hides the label
		// when the string matches none of these.
		if (mDevInfo.getDevNetWork().equals("WAN")) {
			now_model_text
					.setText(getString(R.string.socket_control_model_WAN));
		} else if (mDevInfo.getDevNetWork().equals("MAN")) {
			now_model_text
					.setText(getString(R.string.socket_control_model_WAN));
		} else if (mDevInfo.getDevNetWork().equals("AP")) {
			now_model_text.setText(getString(R.string.socket_control_model_AP));
		} else {
			now_model_text.setVisibility(View.GONE);
		}
		// With exactly one light in the list, both arrows are hidden.
		if (lightAlls != null && lightAlls.size() != 1) {
			checkNextOrPreImage(position);
		} else {
			left_icon.setVisibility(View.GONE);
			right_icon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Brightness-bar listener. Sends the first move after a touch immediately, then at most one
	 * command per 500 ms, and always a final command on release. Each command carries the last
	 * reported colour from colors.
	 */
	class seekBarChange implements SeekBar.OnSeekBarChangeListener {
		private long startSendTime = System.currentTimeMillis();
		private boolean isFirstSend = false;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (isSeekBarStartTrack) {
				if (progress != 0) {
					// Example: progress 45 gives brightness 60 ("3C"), and progress 0 stays 0.
					percentIndex = progress + colorMin;
				} else {
					percentIndex = progress;
				}
				// Example: touch at 0 ms with moves at 50, 200 and 600 ms. The move at 50 ms goes
				// through the isFirstSend branch, 200 ms is skipped, and 600 ms passes the
				// throttle.
				if (System.currentTimeMillis() - startSendTime >= 500) {
					startSendTime = System.currentTimeMillis();
					int red = colors[0];
					int green = colors[1];
					int blue = colors[2];
					String order = "AT+CLRGB=1,"+ toHexByDec(red + "", 2)+ toHexByDec(green + "", 2)+ toHexByDec(blue + "", 2)+ 
							toHexByDec(percentIndex + "", 2);
					// Brightness 0 becomes a close command instead of a colour command.
					if(percentIndex == 0){
						order = "AT+CLCLOSE=1";
					}
					mApplicationUtil.showLog(TAG, 1,"准备发送命令-timer-----"+order);
					mApplicationUtil
							.sendOrder_AP_OR_STA(
									mDevInfo,
									order);
				} else {
					if (isFirstSend) {
						isFirstSend = false;
						if (isSeekBarStartTrack) {
							int red = colors[0];
							int green = colors[1];
							int blue = colors[2];
							String order = "AT+CLRGB=1,"+ toHexByDec(red + "", 2)+ toHexByDec(green + "", 2)+ toHexByDec(blue + "", 2)+ 
									toHexByDec(percentIndex + "", 2);
							if(percentIndex == 0){
								order = "AT+CLCLOSE=1";
							}
							mApplicationUtil.showLog(TAG, 1,"准备发送命令-timer-----"+order);
							mApplicationUtil
									.sendOrder_AP_OR_STA(
											mDevInfo,
											order);
						}
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isSeekBarStartTrack = true;
			isFirstSend = true;
			startSendTime = System.currentTimeMillis();

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Cleared before sending, so later reports can update the bar again. The final value
			// is always sent even if the last move was throttled.
			isSeekBarStartTrack = false;
			int red = colors[0];
			int green = colors[1];
			int blue = colors[2];
			String order = "AT+CLRGB=1,"+ toHexByDec(red + "", 2)+ toHexByDec(green + "", 2)+ toHexByDec(blue + "", 2)+ 
					toHexByDec(percentIndex + "", 2);
			if(percentIndex == 0){
				order = "AT+CLCLOSE=1";
			}
			mApplicationUtil.showLog(TAG, 1,"准备发送命令-timer-----"+order);
			mApplicationUtil
					.sendOrder_AP_OR_STA(
							mDevInfo,
							order);
		}
	}

	/**
	 * Applies a colour report of the form "RRGGBBPP", which must be at least eight characters.
	 * Example: "FF80003C" gives 255,128,0 at brightness 60. When isChange is set the bar moves to
	 * 45, or to 0 if the device is not STATE_ON. Reports are ignored while the bar is being
	 * dragged.
	 */
	private void getInfoByRecvStr(String recvStr_or, boolean isChange) {
		if (!isSeekBarStartTrack) {
			mApplicationUtil.showLog(TAG, 1, "接收到的颜色信息为----"
					+ recvStr_or);
			int red = Integer.parseInt(recvStr_or.substring(0, 2), 16);
			int green = Integer.parseInt(recvStr_or.substring(2, 4), 16);
			int blue = Integer.parseInt(recvStr_or.substring(4, 6), 16);
			percentIndex = Integer.parseInt(recvStr_or.substring(6, 8), 16);
			String colorString = "";
			if (isChange) {
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					if (percentIndex != 0) {
						colorSeekBar.setProgress(percentIndex - colorMin);
					} else {
						colorSeekBar.setProgress(percentIndex);
					}
				} else {
					colorSeekBar.setProgress(0);
				}
			}
			mApplicationUtil.showLog(TAG, 1, "接收到的数据十进制为---"
					+ red + "," + green + "," + blue + "--百分比为----"
					+ percentIndex);
			// A new array is stored so brightness-bar commands pick up the reported colour.
			colors = new int[3];
			colors[0] = red;
			colors[1] = green;
			colors[2] = blue;
			colorString = recvStr_or.substring(0, 6);
			mApplicationUtil.showLog(TAG, 1, "除去百分比的颜色为----"
					+ colorString);
			// The wheel marker moves only for the first report after a query or a light switch.
			if (isFirstGetRgb) {
				isFirstGetRgb = false;
				rgbToHsv(colorString);
			}
			mApplicationUtil.showLog(TAG, 1, "得到灯的亮度为------"
					+ percentIndex);
		}
		// Runs even while the bar is being dragged, so recvStr_or still needs at least six
		// characters.
		mApplicationUtil.showLog(TAG, 1, "截取后----"
				+ recvStr_or.substring(0, 6));
	}

	/**
	 * Creates the two ImageViews the power switcher flips between, each with an empty background.
	 */
	private class OnFactorylmpl implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {
			ImageView imageView = new ImageView(LightColorControlActivity.this);
			imageView.setBackgroundResource(R.mipmap.none_bg);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			return imageView;
		}

	}

	private void registerBroadcastReceiver() {
		// The null check stops a second registration when onResume runs again. onStop unregisters
		// the receiver and sets the field back to null.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			this.registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Replies are received only between onResume and onStop. The shake helper is released here
		// and turned off.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		isShake = false;
		if (mShakeUtils != null) {
			mShakeUtils.onPause();
			mShakeUtils = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Each preset case works the same way. It acts only while STATE_ON, gives tap feedback,
		// sends the fixed colour with the current brightness and moves the marker. Example:
		// brightness 60 sends "AT+CLRGB=1,00FF003C". colors changes only when a colour report
		// comes back.
		case R.id.color_lime_2:
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				this.btnVoiceOrShake();
				String order = "AT+CLRGB=1,00FF00"
						+ toHexByDec(percentIndex + "", 2);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
				rgbToHsv("00FF00");
			}else{
				mApplicationUtil.showLog(TAG, 1, "mDevInfo.DEV_STATE-======"+mDevInfo.DEV_STATE);
			}
			break;
		case R.id.color_red_1:
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				this.btnVoiceOrShake();
				String order = "AT+CLRGB=1,FF0000"
						+ toHexByDec(percentIndex + "", 2);
				
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
				rgbToHsv("FF0000");
			}else{
				mApplicationUtil.showLog(TAG, 1, "mDevInfo.DEV_STATE-======"+mDevInfo.DEV_STATE);
			}
			break;
		case R.id.color_blue_3:
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				this.btnVoiceOrShake();
				String order = "AT+CLRGB=1,0000FF"
						+ toHexByDec(percentIndex + "", 2);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
				rgbToHsv("0000FF");
			}else{
				mApplicationUtil.showLog(TAG, 1, "mDevInfo.DEV_STATE-======"+mDevInfo.DEV_STATE);
			}
			break;
		case R.id.color_yellow_4:
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				this.btnVoiceOrShake();
				String order = "AT+CLRGB=1,FFFF00"
						+ toHexByDec(percentIndex + "", 2);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
				rgbToHsv("FFFF00");
			}else{
				mApplicationUtil.showLog(TAG, 1, "mDevInfo.DEV_STATE-======"+mDevInfo.DEV_STATE);
			}
			break;
		case R.id.color_fuchsia_5:
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				this.btnVoiceOrShake();
				String order = "AT+CLRGB=1,FF00FF"
						+ toHexByDec(percentIndex + "", 2);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
				rgbToHsv("FF00FF");
			}else{
				mApplicationUtil.showLog(TAG, 1, "mDevInfo.DEV_STATE-======"+mDevInfo.DEV_STATE);
			}
			break;
		case R.id.color_white_6:
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				this.btnVoiceOrShake();
				String order = "AT+CLRGB=1,FFFFFF"
						+ toHexByDec(percentIndex + "", 2);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
				rgbToHsv("FFFFFF");
			}else{
				mApplicationUtil.showLog(TAG, 1, "mDevInfo.DEV_STATE-======"+mDevInfo.DEV_STATE);
			}
			break;
		case R.id.color_aqua_7:
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				this.btnVoiceOrShake();
				String order = "AT+CLRGB=1,00FFFF"
						+ toHexByDec(percentIndex + "", 2);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
				rgbToHsv("00FFFF");
			}else{
				mApplicationUtil.showLog(TAG, 1, "mDevInfo.DEV_STATE-======"+mDevInfo.DEV_STATE);
			}
			break;
		case R.id.left_icon:
			getPreDevInfo();
			break;
		case R.id.right_icon:
			getNextDevInfo();
			break;
		// Taps less than 300 ms apart are ignored. Nothing local changes here; the image and state
		// follow the replies handled in mHandler and handlerRecvData.
		case R.id.change_light_state_switcher:
			if (System.currentTimeMillis() - clickTimer >= 300) {
				this.btnVoiceOrShake();
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
							"AT+CLCLOSE=1");
				} else if (mDevInfo.DEV_STATE.equals("STATE_OFF")) {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
							"AT+CLOPEN=1");
				} else {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
							"AT+CLNODE=1");
				}
				clickTimer = System.currentTimeMillis();
			} else {
				mApplicationUtil.showLog(TAG, 1,
						"两次点击时间太短----");
			}
			break;
		case R.id.title_menu:
			
			// Converts 5 dp to pixels, so the menu drops 15 px below the title button on a density
			// of 3.0.
			float y2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			popupWindow.showAsDropDown(title_menu, 0, (int) y2);
			
			break;
		case R.id.color_shake_layout:
			// 先查询RSSI，收到回复后进入更多菜单
			isInsertMoreMenu = true;
			isDft = false;
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLRSSI=1?");
			
			break;
		case R.id.shut_layout:
			// The screen to open is chosen in case 9 of mHandler from the reply's fields.
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLTIMESHUT=1?");
			break;
		case R.id.task_layout:
			// Case 10 of mHandler either opens the task list or first sets the device clock,
			// depending on the reply.
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLTIMETASK=1?");
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the shake helper only once. Each detected shake calls setShakeImage, which sends a
	 * colour only while isShake is true.
	 */
	private void initShakeUtils() {
		mApplicationUtil.showLog(TAG, 1, "initShakeUtils方法中-----"); 
			if (mShakeUtils == null) {
				mShakeUtils = new ShakeUtils(LightColorControlActivity.this);
				mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
					@Override
					public void onShake() {
						setShakeImage();
					}
				});
			}
	}

	private void setShakeImage() {
		Random random = new Random();
		if (isShake) {
			// Brightness 0 is raised to 60 so the random colour is visible; percentIndex keeps the
			// new value.
			if(percentIndex == 0){
				percentIndex = 60;
			}
			// nextInt(0xff) gives 0 to 254 for each channel.
			int red = random.nextInt(0xff);
			int green = random.nextInt(0xff);
			int blue = random.nextInt(0xff);
			String order = "AT+CLRGB=1,"+ toHexByDec(red + "", 2)+ toHexByDec(green + "", 2)+ toHexByDec(blue + "", 2)+ 
					toHexByDec(percentIndex + "", 2);
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,order);
		} else {
			mApplicationUtil.showLog(TAG, 1, "未开启摇动----");
		}
	}

	/**
	 * The reset command is sent before the device is removed from the database and the shared
	 * list, and before its socket is scheduled to close.
	 */
	private void resetDeleteInfo() {
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CLDFT\r\n");
		mApplicationUtil.setIsDevSendOrder(false);
		mDevcodeDb.deleteDevInfoByMAC_1(mDevInfo, mDevInfo.getDevMAC());
		mApplicationUtil.getDevInfoList().remove(mDevInfo);
		mApplicationUtil.closeDevSocketLater(mDevInfo);
	}

	/**
	 * Asks for a password again. On input other than "exit", it finds the device whose converted
	 * MAC equals MAC and updates that device's password in the shared list and the database. The
	 * compare command is sent only when the current device is of the light type.
	 */
	private void devPwdErrDialog(final String MAC, String msg, String title) {
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(LightColorControlActivity.this, title,
				msg, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String str) {
						if (str != null && !str.equals("exit")) {
							int position = -1;
							if (str != null && !str.equals("exit")) {
								for (int i = 0; i < mApplicationUtil
										.getDevInfoList().size(); i++) {
									if (MAC.equals(mApplicationUtil
											.getRealMAC(mApplicationUtil
													.getDevInfoList().get(i)
													.getDevMAC()))) {
										position = i;
										break;
									}
								}
								if(position!=-1){
							if (mDevInfo.DEV_TYPE.equals("HF-W05")) {
										mApplicationUtil
												.sendOrder_AP_OR_STA(
														mApplicationUtil
																.getDevInfoList()
																.get(position),
														"AT+CLCMPPWD="
																+ str);
									}
									mApplicationUtil.getDevInfoList()
											.get(position).setDevPasswd(str);
									mDevcodeDb.updatePwdByMAC_1(mApplicationUtil
											.getDevInfoList().get(position)
											.getDevMAC(), str);
								}
							}
						}
					}
				}).create().show();
	}

	/**
	 * Formats the current time with the default time zone as two-digit year, month and day, then
	 * 24-hour time, for the AT+CLTIME command.
	 */
	private static String setTimeToDev() {
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str_time = formatter.format(curDate);
		return str_time;
	}

	/**
	 * Splits a received line into fields and routes it by shape. Three fields starting with "S"
	 * carry a MAC and a reply, which go to mHandler by the reply prefix before ':'. Four fields
	 * report link state or a full time-zone reply. A lone NOLINK marks the device offline.
	 */
	private void handlerRecvData(String recvData) {
		String dev_message_infos[] = mApplicationUtil
				.getInfosFromRecvData(recvData);
		mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="
				+ recvData);
		if (dev_message_infos.length == 3) {
			if (dev_message_infos[0].equals("S")) {
				// A new map for each message, so messages already queued in mHandler keep their
				// own MAC and text.
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", dev_message_infos[1]);
				mRecvMessageHash.put("hash_dev_message", dev_message_infos[2]);
				String messages[] = dev_message_infos[2].split(":");
				// +CLNODE and +CLLIGHT share code 5 because both carry a state and an optional
				// colour.
				if (messages[0].equals("+CLNODE")) {
					mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
				} else if(messages[0].equals("+CLTIMETASK")) {
					mHandler.sendMessage(mHandler.obtainMessage(10, mRecvMessageHash));
				}else if(messages[0].equals("+CLTIMESHUT")) {
					mHandler.sendMessage(mHandler.obtainMessage(9, mRecvMessageHash));
				}else if(messages[0].equals("+CLPWD")) {
					mHandler.sendMessage(mHandler.obtainMessage(12, mRecvMessageHash));
				}else if(messages[0].equals("+CLCMPPWD")) {
					mHandler.sendMessage(mHandler.obtainMessage(13, mRecvMessageHash));
				}else if(messages[0].equals("+CLEDITPWD")) {
					mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
				}else if(messages[0].equals("+CLLIGHT")){
					mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
				}else if(messages[0].equals("+CLRGB")){
					mHandler.sendMessage(mHandler.obtainMessage(decColorMessage, mRecvMessageHash));
				}else if(messages[0].equals("+CLTIME")){
					mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----"+messages[1]+"---mApplicationUtil.isDevSendOrder()---"+mApplicationUtil.isDevSendOrder());
					// Only an OK reply to a time command that this side sent goes on; it leads to
					// the task-list query in the sendCurrentTime case.
					if(messages[1].equals("OK")&&mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendMessage(mHandler.obtainMessage(sendCurrentTime, mRecvMessageHash));
					}
				}else if(messages[0].equals("+CLV")){
					mHandler.sendMessage(mHandler.obtainMessage(getFirmWareVersion, mRecvMessageHash));
				}else if(messages[0].equals("+CLRSSI")){
					mHandler.sendMessage(mHandler.obtainMessage(light_RSSI_msg, mRecvMessageHash));
				}else if(messages[0].equals("+CLAUTODFT")){
					mHandler.sendMessage(mHandler.obtainMessage(dev_auto_reset, mRecvMessageHash));
				}
			}else if(dev_message_infos[0].equals("TIMEZONE:")){
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", dev_message_infos[2]);
				mRecvMessageHash.put("hash_dev_message", dev_message_infos[1]);
				mHandler.sendMessage(mHandler.obtainMessage(get_timezone_msg, mRecvMessageHash));
				
			}else{
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else if(dev_message_infos.length == 4){
			if(dev_message_infos[0].equals("LINK")){
				// Link reports change the state only when a send is pending and the MAC matches
				// the current light. The fourth field is converted with getStateFromNum and
				// written to both the shared list entry and mDevInfo.
				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					final String tcpMAC = dev_message_infos[1].trim();
					String realMAC = mApplicationUtil.getRealMAC(mDevInfo
							.getDevMAC());
					if (realMAC.equals(tcpMAC)) {
						isDft = false;
						isInsertMoreMenu = false;
						mApplicationUtil.showLog(TAG, 1,
								"有相同的" + tcpMAC + "接收到link了");
						mApplicationUtil
								.getDevInfoList()
								.get(mApplicationUtil.getDevListPosition())
								.setDevState(
										mApplicationUtil
												.getStateFromNum(dev_message_infos[3]));
						mApplicationUtil.showLog(TAG,
								1, "外网LINK获得的状态信息="
										+ dev_message_infos[3] + "==");
						mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(dev_message_infos[3]);
						if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
							light_state_switcher
									.setImageResource(R.mipmap.light_color_open);
						} else {
							light_state_switcher
									.setImageResource(R.mipmap.light_color_close);
							percentIndex = 0;
							colorSeekBar.setProgress(0);
						}
					}
				}
			}else if(dev_message_infos[0].equals("NOLINK")) {
				final String tcpMAC = dev_message_infos[1].trim();
				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					String realMAC = mApplicationUtil.getRealMAC(mDevInfo
							.getDevMAC());
					if (realMAC.equals(tcpMAC)) {
						isDft = false;
						isInsertMoreMenu = false;
						mApplicationUtil.showLog(TAG, 1,
								"有相同的" + tcpMAC + "接收到nolink了");
						mApplicationUtil
								.getDevInfoList()
								.get(mApplicationUtil.getDevListPosition())
								.setDevState(
										mApplicationUtil
												.getStateFromNum(dev_message_infos[3]));
						mApplicationUtil.showLog(TAG,
								1, "外网LINK获得的状态信息="
										+ dev_message_infos[3] + "==");
						mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(dev_message_infos[3]);
						if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
							light_state_switcher
									.setImageResource(R.mipmap.light_color_open);
						} else {
							light_state_switcher
									.setImageResource(R.mipmap.light_color_close);
							percentIndex = 0;
							colorSeekBar.setProgress(0);
						}
						mApplicationUtil.showToast(getString(R.string.main_dev_offline));
					}
				}
			}else if(dev_message_infos[0].equals("TIMEZONEALL:")){
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", dev_message_infos[2]);
				// The zone and the manual flag are joined with a space; the get_timezone_msg case
				// splits them apart again.
				mRecvMessageHash.put("hash_dev_message", dev_message_infos[1]+" "+dev_message_infos[3]);
				mHandler.sendMessage(mHandler.obtainMessage(get_timezone_msg, mRecvMessageHash));
			}
		}else {
			mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111=="
					+ recvData);
			// A single NOLINK without a MAC sets the current light's state from "STATE_OFFLINE"
			// and shows the offline toast, but only when a send is pending.
			if (dev_message_infos[0].equals("NOLINK")) {
				mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222=="
						+ recvData);
				final String tcpMAC = dev_message_infos[0].trim();
				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333=="
							+ recvData);
					mApplicationUtil.setIsDevSendOrder(false);
					isDft = false;
					isInsertMoreMenu = false;
					mApplicationUtil.showLog(TAG, 1,
							"有相同的" + tcpMAC + "接收到nolink了");
					mApplicationUtil
							.getDevInfoList()
							.get(mApplicationUtil.getDevListPosition())
							.setDevState(
									mApplicationUtil
											.getStateFromNum("STATE_OFFLINE"));
					mApplicationUtil.showLog(TAG, 1,
							"外网LINK获得的状态信息=" + dev_message_infos[0] + "==");
					mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum("STATE_OFFLINE");
					if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_open);
					} else {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_close);
						percentIndex = 0;
						colorSeekBar.setProgress(0);
					}
					mApplicationUtil.showToast(getString(R.string.main_dev_offline));
				}
			} else {
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
			}
		}
	}

	/**
	 * Runs on the main thread and applies replies by message code. Most cases act only when the
	 * reply MAC matches the current light. Screens open only when the shared pending-send flag is
	 * set, and each case clears that flag once it has used the reply.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			// The map travels with the message, so each case reads the values for its own reply.
			if (msg.obj instanceof HashMap) {
				mRecvMessageHash = (HashMap<String, Object>) msg.obj;
			}
			String mac = "";
			String message = "";
			switch (msg.what) {
			case 5:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				mApplicationUtil.showLog(TAG, 1, "得到的状态度为-----"+message);
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					mApplicationUtil.showLog(TAG, 1, "得到的状态度为-11111----"
							+ message + "==mApplicationUtil.isDevSendOrder()==="
							+ mApplicationUtil.isDevSendOrder());
					light_state_switcher.setOutAnimation(null);
					light_state_switcher.setInAnimation(null);
					// The reply is comma-separated: field 1 is the state number and field 2 the
					// eight-digit colour. Example: a third field "FF80003C" moves the bar to 45
					// when the light is on.
					if (message.split(",").length > 1) {
						mDevInfo.DEV_STATE = mApplicationUtil.getStateFromNum(message.split(",")[1]);
					}
					if (message.split(",").length > 2) {
						mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = message.split(",")[2];
					}
					if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_open);
					} else {
						light_state_switcher
								.setImageResource(R.mipmap.light_color_close);
						percentIndex = 0;
						colorSeekBar.setProgress(0);
					}
					if(message.split(",").length==3){
						getInfoByRecvStr(message.split(",")[2],true);
					}
					mApplicationUtil.setIsDevSendOrder(false);
				}
				break;
			// Colour reports update colours and brightness without moving the bar. The on/off
			// state is then inferred from brightness, where 0 means off.
			case decColorMessage:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					if(message.split(",").length==2){
						getInfoByRecvStr(message.split(",")[1], false);
						mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = message.split(",")[1];
					}
					//刷新状态看是否关着
					if(percentIndex==0){
						mDevInfo.DEV_STATE = "STATE_OFF";
						light_state_switcher
						.setImageResource(R.mipmap.light_color_close);
					}else{
						mDevInfo.DEV_STATE = "STATE_ON";
						light_state_switcher
						.setImageResource(R.mipmap.light_color_open);
					}
					if (message.split(",").length > 1) {
						mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = message.split(",")[1];
					}
					mApplicationUtil.showLog(TAG, 1, "接收到的颜色的----message-0000---"+message);
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mApplicationUtil.showLog(TAG, 1, "接收到的颜色的----message-11111---"+message);
					}
				}
				break;
			case 9:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					mDevInfo.setDevTimeShut(message);
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.showLog(TAG, 2, "shut-----第er个if----");
						mApplicationUtil.setIsDevSendOrder(false);
						String[] shut_messages = message.split(",");
						if (shut_messages.length==4) {
							Intent intent = null;
							// Opens the empty timer screen when field 1 is "2", when fields 1 to 3
							// are all "0", or when field 1 is "0" and field 2 is longer than three
							// characters; otherwise it opens the timer-details screen.
							if (shut_messages[1].equals("2")
									|| (shut_messages[1].equals("0")
											&& shut_messages[2].equals("0") && shut_messages[3].equals("0"))
									|| (shut_messages[1].equals("0") && shut_messages[2]
											.length() > 3)) {
								intent = new Intent(
										LightColorControlActivity.this,
										ShutTimeNoInfoActivity.class);
								startActivity(intent);
							} else {
								intent = new Intent(
										LightColorControlActivity.this,
										ShutTimeHaveInfoActivity.class);
								startActivity(intent);
							}
						}
					}
				}
				break;
			case 10:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					mDevInfo.setDevTimeTask(message);
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						if (message.split(":").length == 2) {
							// These values make the app set the device clock first. The +CLTIME OK
							// reply then repeats the task query, which opens the list if a send is
							// pending again.
							if (message.split(":")[1].equals("2")
									|| message.split(":")[1].equals("#1,2")
									|| message.split(":")[1].equals("#12")) {
								mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
										"AT+CLTIME=" + setTimeToDev());
							} else {
								Intent intent = new Intent(
										LightColorControlActivity.this,
										TaskTimeListActivity.class);
								startActivity(intent);
							}
						}
					}
				}
				break;
			case 11:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				mApplicationUtil.showLog(TAG, 1, "修改密码后返回的数据为--11111----" + message.split(":")[0]);
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						// Any reply other than "+CLEDITPWD:ER" counts as success. The text after
						// ':' is saved as the new password in mDevInfo, the list and the database.
						if (message.equals("+CLEDITPWD:ER")) {
							mApplicationUtil
									.showToast(getString(R.string.pwd_update_failed));
						} else {
							mApplicationUtil
									.showToast(getString(R.string.pwd_update_success));
							mDevInfo.setDevPasswd(message.split(":")[1]);
							mApplicationUtil
									.getDevInfoList()
									.get(mApplicationUtil.getDevListPosition()).DEV_PASSWD = message.split(":")[1];
							mDevcodeDb.updatePwdByMAC_1(
									mDevInfo.getDevMAC(), message.split(":")[1]);
						}
					}
				}
				break;
			case 12:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mApplicationUtil.isDevSendOrder()
						&& mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
								.equals(mac)) {
					mApplicationUtil.setIsDevSendOrder(false);
					// The flags decide which earlier request this reply answers. A pending colour
					// query applies the cached colour, and a pending version check is dropped. A
					// confirmed reset in AP mode deletes the light and closes the screen.
					// Otherwise the password dialog opens.
					if (isFirstGetRgb) {
						isFirstGetRgb = false;
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
								&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 8) {
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO, true);
						}
						if(isDft){
							isDft = false;
						}
					}else if(isFirstGetVersion){
						isFirstGetVersion = false;
						if(isDft){
							isDft = false;
						}
					} else {
						if(isDft&&mApplicationUtil.isAPModel){
							isDft = false;
							isInsertMoreMenu = false;
							resetDeleteInfo();
							finish();
						}else{
							devPwdErrDialog(
									mac,
									getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}
					if(isInsertMoreMenu){
						isInsertMoreMenu = false;
					}
					isInsertIntoFireware = false;
				}
				break;
			case 13:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals( mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))
						&& mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil
							.showLog(
									TAG,
									2,
									"密码比较---if中的返回信息----" + message + "  pwd--- "
											+ mac);
					mApplicationUtil.setIsDevSendOrder(false);

					// A value of "1" or "2" after ':' counts as a correct password; anything else
					// opens the dialog again.
					if (message.split(":")[1].equals("1")
							|| message.split(":")[1].equals("2")) {
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					} else {
						devPwdErrDialog(
								mac,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			case sendCurrentTime://时间设置成功后再查询定时任务
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac==="+mac);
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
					// The device clock is now set, so the task list is queried again.
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+CLTIMETASK=1?");
				}
				break;
			case get_timezone_msg://获取时区
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))
						) {
					// Also runs when the shared object reports a received message, not only when a
					// send is pending.
					if(mApplicationUtil.isDevSendOrder()||mApplicationUtil.isRecvMessage()){
						mApplicationUtil.setIsDevSendOrder(false);
						// "zone flag" splits into the zone and a manual flag, where "0" means not
						// set by hand. Text without that form is stored whole as the zone.
						if(message.split(" ").length==2){
							mDevInfo.DEV_TIMEZONE = message.split(" ")[0];
							if(message.split(" ")[1].equals("0")){
								mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = false;
							}else{
								mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = true;
							}
						}else{
							mDevInfo.DEV_TIMEZONE = message;
						}
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
						Intent intent = new Intent(LightColorControlActivity.this, TimezoneActivity.class);
						startActivity(intent);
					}
				}
				break;
			case getFirmWareVersion:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
						)) {
					// 设备的版本信息存进内存
					if(message.split(":").length==2){
						mDevInfo.DEV_VERSIONDETAIL = message.split(":")[1];
						// The list entry is replaced only if it still holds the same MAC, so a
						// selection change cannot overwrite another light.
						if(mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_MAC.equals(mDevInfo.DEV_MAC)){
							mApplicationUtil.getDevInfoList().set(mApplicationUtil.getDevListPosition(), mDevInfo);
						}
						mApplicationUtil.showLog(TAG, 1, "准备进入下一界面-----");
						if(isFirstGetVersion){
							isFirstGetVersion = false;
							if(!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_CL())){
								// 版本不同时在菜单中显示新版本提示
								showPopUpWindow(true);
							}else{
								showPopUpWindow(false);
							}
						}else if(isInsertIntoFireware){
							isInsertIntoFireware = false;
							Intent intent = new Intent(
									LightColorControlActivity.this,
									UpdateFirmWareActivity.class);
							startActivity(intent);
						}
					}
				}
				break;
			case light_RSSI_msg://灯的rssi  msg
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))
						&& mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					// After a confirmed reset, the reachable device is reset, deleted and the
					// screen closes. A more-menu request opens that screen instead.
					if(isDft){
						// 确认恢复出厂设置后删除设备并退出
						isDft = false;
						isInsertMoreMenu = false;
						resetDeleteInfo();
						finish();
					}
					if(isInsertMoreMenu){
						isInsertMoreMenu = false;
						isDft = false;
						Intent intent = new Intent(
								LightColorControlActivity.this,
								RgbLightMoreMenuActivity.class);
						startActivity(intent);
					}
				}
				break;
			case dev_auto_reset://auto_reset   "AT+CLAUTODFT=1?"
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)
						)) {
					if(message.split(",").length==2){
						// "1" turns automatic reset on and "0" off. Any other value leaves the
						// current setting as it is.
						if(message.split(",")[1].equals("0")){
							mDevInfo.IS_AUTO_DFT = false;
						}else if(message.split(",")[1].equals("1")){
							mDevInfo.IS_AUTO_DFT = true;
						}
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mDevInfo.IS_AUTO_DFT;
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							Intent intent = new Intent(
									LightColorControlActivity.this,
									OneDevSmartResetActivity.class);
							startActivity(intent);
						}
					}
					// The pending flag is cleared even when the reply did not open the screen.
					mApplicationUtil.setIsDevSendOrder(false);
				}
				break;
			case SHOW_COLOR_PICKER:
				colorPickerView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives service data for this screen. onReceive runs on the main thread, so handlerRecvData
	 * can change views directly.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext = null;

		public RecvDataBroadCast(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			if (mIntent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData = mIntent
						.getStringExtra("ServiceRecvData");
				// Missing or empty payloads are dropped before parsing.
				if (recvData != null && !recvData.equals("")) {
					handlerRecvData(recvData);
				}
			}
		}
	}

	/**
	 * Tap feedback controlled by the stored settings: a 35 ms vibration and the switch sound at
	 * 0.15 volume on each channel, played once at normal speed.
	 */
	private void btnVoiceOrShake() {
		if (isShakeTrue) {
			VibratorUtil.Vibrate(this, 35);
		}
		if(isVoiceTrue){
			soundPool.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
	}
	
	/**
	 * Turns a decimal string into uppercase hex, left-padded to zw digits: "7" becomes "07" and
	 * "255" becomes "FF". Longer results are not cut, so "300" gives "12C".
	 */
	public String toHexByDec(String colorComp, int zw) {
		String str = bitCompleStr(Integer.toHexString(Integer.parseInt(colorComp))
			.toUpperCase(), zw);
		return str;
	};
	
	/**
	 * Adds leading zeros until str has zw characters; a longer string is returned unchanged.
	 */
	private static String bitCompleStr(String str, int zw) {
		if (str.length() < zw) {
			for (int i = str.length(); zw - i > 0; i++) {
				str = "0" + str;
			}
		}
		return str;
	}
	/**
	 * 十进制数字转十六进制，不足位前面补0
	 * @param colorComp
	 * @param zw
	 * @return String 十六进制中 FF-不足位前面补0
	 */
	public static String toHexByDec(int colorComp, int zw) {
		String hexString = Integer.toHexString(colorComp).toUpperCase();
		return bitCompleStr(hexString, zw);
	}

	/**
	 * Asks for confirmation. Only the "success" result arms isDft and sends the RSSI check; the
	 * reset itself happens when that reply arrives.
	 */
	private void reSet() {

		new RemindTextDialog.Builder(LightColorControlActivity.this,
				getString(R.string.remind_str),getString(R.string.one_dev_to_reset_msg), 2,new RemindTextDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String str) {
						if (str != null && str.equals("success")) {
							isDft = true;
							isInsertMoreMenu = false;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+CLRSSI=1?");
						}
					}
				}).create().show();
	}

	/**
	 * Rebuilds the title menu and sets the badge. The firmware item's dot follows showNewCircle;
	 * the other items never show one.
	 */
	private void showPopUpWindow(boolean showNewCircle) {
		// 通知title_new_info
		Message msg = new Message();
		// The badge change goes through titleHandler as a Boolean in msg.obj.
		msg.obj = showNewCircle;
		msg.what = titleTag_new_info;
		titleHandler.sendMessage(msg);
		//显示弹出窗口
		View v2 = getLayoutInflater().inflate(R.layout.control_title_menu_list,
				null);
		popupWindow = new PopupWindow(v2, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.mipmap.none_bg));
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
		popupWindow.setFocusable(true);

		ListView titleMenuList = (ListView) v2
				.findViewById(R.id.title_menu_list);
		ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map_reset_devinfo = new HashMap<String, Object>();
		map_reset_devinfo.put("menu_icon", R.mipmap.reset_icon);
		map_reset_devinfo.put("menu_text", getString(R.string.popwindow_reset));
		map_reset_devinfo.put("menu_new_info", false);
		
		HashMap<String, Object> map_firm_ware = new HashMap<String, Object>();
		map_firm_ware.put("menu_icon", R.mipmap.firmware_icon);
		map_firm_ware.put("menu_text", getString(R.string.update_firm_ware));
		//控制是否显示
		map_firm_ware.put("menu_new_info", showNewCircle);
		
		HashMap<String, Object> map_chang_pwd = new HashMap<String, Object>();
		map_chang_pwd.put("menu_icon", R.mipmap.pwd_icon);
		map_chang_pwd.put("menu_text", getString(R.string.pwd_update_title));
		map_chang_pwd.put("menu_new_info", false);
		
		HashMap<String, Object> map_time_zone = new HashMap<String, Object>();
		map_time_zone.put("menu_icon", R.mipmap.timezone_icon);
		map_time_zone.put("menu_text", getString(R.string.zone_revise_title));
		map_time_zone.put("menu_new_info", false);
		
		HashMap<String, Object> map_smart_reset = new HashMap<String, Object>();
		map_smart_reset.put("menu_icon", R.mipmap.smart_reset_icon);
		map_smart_reset.put("menu_text", getString(R.string.smart_reset_txt));
		map_smart_reset.put("menu_new_info", false);

		// The order here must match the positions in the item-click switch below, from 0 (reset)
		// to 4 (automatic reset).
		lists.add(map_reset_devinfo);
		lists.add(map_firm_ware);
		lists.add(map_chang_pwd);
		lists.add(map_time_zone);
		lists.add(map_smart_reset);
		titleMenuList.setAdapter(new TitleMenuListAdapter(this, lists));
		titleMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					reSet();
					popupWindow.dismiss();
					break;
				case 1:
					// 发送命令看版本---然后到另外的activity中
					mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
					isInsertIntoFireware = true;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+CLV");
					popupWindow.dismiss();
					break;
				case 2:
					mApplicationUtil.showLog(TAG, 1,"准备弹出修改密码的对话框====");
					updateDevPwdDialog(getString(R.string.pwd_update_message),getString(R.string.pwd_update_title));
					popupWindow.dismiss();
					break;
				case 3:
					mApplicationUtil.showLog(TAG, 1,
							"准备获取设备的时区====");
					// The time-zone screen opens only when the reply arrives, in the
					// get_timezone_msg case.
					String order = "REQUEST "+ mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " TIMEZONEALL";
					// 跳转界面在收到回复后处理
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, order);
					popupWindow.dismiss();

					break;
				case 4:
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+CLAUTODFT=1?");
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows or hides the title badge dot from the Boolean sent by showPopUpWindow.
	 */
	Handler titleHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == titleTag_new_info) {
				boolean showNewInfo = (Boolean) msg.obj;
				if (showNewInfo) {
					title_new_info.setVisibility(View.VISIBLE);
				} else {
					title_new_info.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Sends the new password only for a light-type device, and only when the dialog returns
	 * something other than "exit". The reply is handled in case 11 of mHandler.
	 */
	private void updateDevPwdDialog(String message, String title) {
		new EditTextPwdDialog.Builder(LightColorControlActivity.this, title,
				message, "PWD_UPDATE", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String str) {
						if (str != null && !str.equals("exit")) {
							if (mDevInfo.DEV_TYPE.equals("HF-W05")) {
								mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
										"AT+CLEDITPWD=" + str);
							}
						}
					}
				}).create().show();
	}
	/**
	 * Reply codes for mHandler. They must differ from one another and from the literal codes 5, 9
	 * to 13 and 9000; decColorMessage works out to 126.
	 */
	private static final int click_order_message = 125;
	private static final int decColorMessage = click_order_message+1;
	private static final int sendCurrentTime = 26;
	private static final int get_timezone_msg = 150;
	private static final int light_RSSI_msg = 149;
	private static final int getFirmWareVersion = 28;
	private static final int dev_auto_reset = 157;
	
	/**
	 * Used only by titleHandler, so it cannot clash with mHandler's codes.
	 */
	private static final int titleTag_new_info = 164;
}
