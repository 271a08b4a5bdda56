/*
 * Runs the control screen for one RGBW light chosen from the app's shared device list. Taps,
 * slider drags, colour-wheel moves and menu picks become AT-style command strings sent through
 * ApplicationUtil.sendOrder_AP_OR_STA. Device replies arrive as broadcasts; handlerRecvData splits
 * them and posts them by prefix to mHandler with a numeric what code. mHandler updates mDevInfo,
 * the on/off image, the slider and the wheel, or opens a follow-up screen. Several flows take two
 * steps: a click sets a flag (isDft, isInsertMoreMenu, isInsertIntoFireware, isFirstGetVersion,
 * isFirstGetRgb) and sends a query, and the matching reply reads and clears that flag to choose
 * what happens next. Colour state lives in colors (R, G, B, W) and percentIndex (brightness),
 * which every command builder reads.
 */
package com.talrazo.hfsmart.onedev.rgbwlight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.talrazo.hfsmart.onedev.control.lightmore.RgbwLightMoreMenuActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.RgbwwcwLightMoreMenuActivity;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, so every view wired in initView and initTitle ends up in
 * onClick and is told apart by view id.
 */
public class RgbwLightControlActivity extends Activity implements
		View.OnClickListener {
	private String TAG = "rgbw--light-activity---";

	/**
	 * colorSeekBar sets brightness (range 0..85, offset by colorMin). yellow_seekbar (range
	 * 0..233) blends a warm colour into the white channel.
	 */
	private SeekBar colorSeekBar, yellow_seekbar;
	private RelativeLayout shut_layout, task_layout, color_shake_layout;
	private ImageView left_icon, right_icon, shut_img, task_img,
			color_shake_img;
	private TextView now_model_text;
	private Button color_red_1, color_lime_2, color_blue_3, color_yellow_4,
	color_fuchsia_5, color_white_6, color_aqua_7;
	private ImageSwitcher light_state_switcher;
	String colorStr = "";
	/**
	 * Rebuilt in getInfoFromPre on each resume. In this class only its size is read, by
	 * getLightInfo, to decide whether the prev/next arrows are shown.
	 */
	private ArrayList<DevInfo> lightAlls;

	private DevInfo mDevInfo;
	private ApplicationUtil mApplicationUtil;
	/**
	 * Repeating 500 ms timers that resend the colour while a slider is dragged. Null means none is
	 * running; each cancel also resets the field to null so the next drag can start a fresh one.
	 */
	private Timer lampTimer = null, yellowColorTimer = null;
	int mBitmapWidth = 0, mBitmapHeight = 0;
	int[] mArrayColor = null;
	int mArrayColorLengh = 0;
	/**
	 * Current channels as {red, green, blue, white}, each 0..255. The slider command builders read
	 * it; getInfoByRecvStr and the yellow slider replace it with a new array instead of changing
	 * it in place.
	 */
	private int[] colors;
	private float downX;
	/**
	 * True from onStartTrackingTouch to onStopTrackingTouch of either slider. While it is set,
	 * getInfoByRecvStr ignores incoming colours so a reply cannot pull the slider back mid-drag,
	 * and the send timers keep running.
	 */
	private boolean isSeekBarStartTrack = false;
	/**
	 * Matches a single action. mReceiver is non-null only while it is registered: onResume
	 * registers it and onStop unregisters it.
	 */
	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Holds "hash_dev_mac" and "hash_dev_message" for the reply being handled. handlerRecvData
	 * builds a new map for each reply, and mHandler takes the one carried in msg.obj.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private boolean isShake = false;
	private ShakeUtils mShakeUtils = null;
	/**
	 * One-shot timer started in onResume that waits for the wheel to be laid out before the first
	 * state query.
	 */
	private Timer showXYTimer = null;

	/**
	 * Set just before state is requested or applied. While it is true, getInfoByRecvStr also moves
	 * the slider and the wheel marker to the received colour, then clears it, so later replies
	 * update only the stored channels.
	 */
	private boolean isFirstGetRgb = false;
	/**
	 * isDft marks a pending factory reset and isInsertMoreMenu a pending more-menu jump. Both wait
	 * for the +WLRSSI reply in case 149, which performs at most one of them.
	 */
	private boolean isDft = false;
	private boolean isInsertMoreMenu = false;
	/**
	 * Time of the last accepted power toggle, used for the 300 ms debounce in onClick.
	 */
	private long clickTimer = 0;
	/**
	 * Indices into the shared device list of the light entries, in list order. Prev/next
	 * navigation steps through this list, so other device types are skipped.
	 */
	private ArrayList<Integer> positions;

	private Timer getRSSIInfoTimer = null;
	/**
	 * Slider progress p above 0 maps to brightness p + colorMin, giving 16..100; progress 0 stays
	 * 0 (off). For example, progress 85 gives brightness 100, sent as hex 64.
	 */
	private int seekBarMax = 85;
	private int colorMin = 15;
	private DevcodeDb mDevcodeDb;
	/**
	 * Settings from the "hfstore" preferences. getSetUpAllStore re-reads them on each resume, and
	 * all three default to true.
	 */
	private SharedPreferences mSetting;
	private boolean isUpdateAuto, isShakeTrue, isVoiceTrue;
	private Button title_back, title_menu;
	private TextView title_tv;
	/**
	 * Rebuilt by every showPopUpWindow call; the title menu button always opens the most recent
	 * instance.
	 */
	private PopupWindow popupWindow;
	/**
	 * Static, so all instances of this screen share one pool with up to 10 streams on the system
	 * stream. music holds the id of the click sound loaded in onCreate.
	 */
	private static final SoundPool soundPool = new SoundPool(10,
			AudioManager.STREAM_SYSTEM, 5);
	private static int music;
	private ImageView title_new_info;
	/**
	 * isFirstGetVersion routes the next +WLV reply to the automatic update check, which sets the
	 * badge. isInsertIntoFireware routes it to the firmware menu item, which opens the update
	 * screen. Case 28 checks isFirstGetVersion first.
	 */
	private boolean isFirstGetVersion = false;
	private boolean isInsertIntoFireware = false;

	private static final int COLOR_CHANGE = 0x01;

	/**
	 * What-code that onCreate posts to itself, so the wheel listener is attached on a later turn
	 * of the main message loop.
	 */
	private static final int SHOW_COLOR_PICKER = 9000;
	private ColorPickerView colorPickerView;
	/**
	 * Wheel radius in pixels, taken as half the view height. It is 0 until the wheel has been laid
	 * out, and the hue/saturation to x/y mapping scales by it.
	 */
	private int colorPickerView_r;

	public static boolean flagOfColorChange;

	/**
	 * Order matters here: views are found before anything touches them, and ApplicationUtil is
	 * registered next. mDevInfo is still unset at this point; it is first loaded by getInfoFromPre
	 * in onResume, so nothing that reads the device runs here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_change_lamp_color_rgbw);
		initView();
		initTitle();
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		// Drops any reply expectation left over from another screen, so a late reply is not taken
		// as an answer to this one.
		mApplicationUtil.setIsDevSendOrder(false);
		mDevcodeDb = new DevcodeDb(RgbwLightControlActivity.this);


		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");

		music = soundPool.load(
				RgbwLightControlActivity.this,
				R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);

		
		getScreenView();

		// Builds the title menu with no update badge, so the menu button has a popup before any
		// version check finishes.
		showPopUpWindow(false);

		mHandler.sendEmptyMessage(SHOW_COLOR_PICKER);

	}

	/**
	 * Hooks the wheel to the device. While dragging, at most one AT+WLRGBW command goes out every
	 * 500 ms, and the final colour is sent on release. Both happen only when the device is
	 * STATE_ON. The payload is RRGGBB, white forced to 00, then the brightness byte. For example,
	 * pure red at brightness 50 sends "AT+WLRGBW=1,FF00000032".
	 */
	private void colorPickerView() {
		colorPickerView = (ColorPickerView) this
				.findViewById(R.id.color_picker_view);
		colorPickerView.setBackgroundResource(R.mipmap.light_color_plate);


		colorPickerView
				.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {

					// Time of the last send. onStartColorChange resets it to the touch-down time,
					// so the first send comes at least 500 ms after the drag begins.
					private long startSendTime = System.currentTimeMillis();
					// Last colour reported by onColorChanged. The stop callback sends this value;
					// it does not read its own color argument.
					private int colorIndex;
					// True between onStartColorChange and onStopColorChange or onStopTimer. Colour
					// changes outside that window send nothing.
					private boolean isChangeColor;
					@Override
					public void onStartColorChange() {
						isChangeColor = true;
						startSendTime = System.currentTimeMillis();
					}

					@Override
					public void onColorChanged(int color) {
						colorIndex = color;
						if (isChangeColor) {
							if (System.currentTimeMillis() - startSendTime >= 500) {
								startSendTime = System.currentTimeMillis();
								// The two checks together mean only STATE_ON sends; off, offline
								// or any other state sends nothing.
								if (!mDevInfo.DEV_STATE
										.equals("STATE_OFF")) {
									if (mDevInfo.DEV_STATE
											.equals("STATE_ON")) {
										mApplicationUtil
												.showLog(
														TAG,
														1,
														"传入的值==="
																+ colorIndex+",得到的颜色值为----"+ Color.red(colorIndex)+Color.green(colorIndex)+Color.blue( colorIndex));
										// Each channel goes through the String overload of
										// toHexByDec, which pads to two uppercase hex digits, e.g.
										// green 128 gives "80". The literal "00" clears the white
										// channel whenever a wheel colour is chosen.
										mApplicationUtil
												.sendOrder_AP_OR_STA(
														mDevInfo,
														"AT+WLRGBW=1,"
																+ mApplicationUtil
																.toHexByDec(
																		"" +Color.red(colorIndex),2)
																+ mApplicationUtil
																.toHexByDec(
																		"" + Color.green(colorIndex),2)
																+ mApplicationUtil
																.toHexByDec(
																		"" +Color.blue(colorIndex) ,2)
																+"00" +
																mApplicationUtil.toHexByDec(""+percentIndex,2)
																);
									}
								}
							}
						}
					}

					@Override
					public void onStopColorChange(int color) {
						isChangeColor = false;
						if (!mDevInfo.DEV_STATE.equals("STATE_OFF")) {
							if (mDevInfo.DEV_STATE
									.equals("STATE_ON")) {
								mApplicationUtil
										.showLog(
												TAG,
												1,
												"传入的值=onStopColorChange=="
														+ colorIndex+",得到的颜色值为--onStopColorChange--"+ Color.red(colorIndex)+Color.green(colorIndex)+Color.blue( colorIndex));
								mApplicationUtil
										.sendOrder_AP_OR_STA(
												mDevInfo,
												"AT+WLRGBW=1,"
														+ mApplicationUtil
														.toHexByDec(
																"" + Color.red(colorIndex),2)
														+ mApplicationUtil
														.toHexByDec(
																"" + Color.green(colorIndex),2)
														+ mApplicationUtil
														.toHexByDec(
																"" +Color.blue(colorIndex) ,2)
														+"00" +
														mApplicationUtil.toHexByDec(""+percentIndex,2));
							}
						}
					}

					@Override
					public void onStopTimer() {
						isChangeColor = false;
					}
				});
	}

	/**
	 * Main-thread dispatcher for parsed replies, keyed by the codes chosen in handlerRecvData.
	 * Each device case first compares the reply's MAC with the real MAC of mDevInfo, so replies
	 * from other devices are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies from handlerRecvData carry their map in obj. SHOW_COLOR_PICKER carries none,
			// so the previous map stays in place.
			if (msg.obj instanceof HashMap) {
				mRecvMessageHash = (HashMap<String, Object>) msg.obj;
			}
			switch (msg.what) {
				case SHOW_COLOR_PICKER:
					colorPickerView();
					break;
				// +WLAUTODFT reply. When the message splits on commas into two parts, the second
				// part "1" sets IS_AUTO_DFT and "0" clears it, and the value is copied to the
				// shared list entry. The smart-reset screen opens only when a request was pending.
				case 157:
					String devMacRssi = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessageRssi = mRecvMessageHash.get(
							"hash_dev_message").toString();
					if (devMacRssi.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						if (devMessageRssi.split(",").length == 2) {
							if (devMessageRssi.split(",")[1].equals("0")) {
								mDevInfo.IS_AUTO_DFT = false;
							} else if (devMessageRssi.split(",")[1]
									.equals("1")) {
								mDevInfo.IS_AUTO_DFT = true;
							}
							mApplicationUtil.getDevInfoList()
									.get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mDevInfo.IS_AUTO_DFT;
							if (mApplicationUtil.isDevSendOrder()) {
								mApplicationUtil.setIsDevSendOrder(false);

								Intent intent = new Intent(
										RgbwLightControlActivity.this,
										OneDevSmartResetActivity.class);
								startActivity(intent);
							}
						}
						// Cleared after any matching reply, including one whose message has an
						// unexpected shape.
						mApplicationUtil.setIsDevSendOrder(false);
					}
					break;
				// Posted only after a pending "+WLTIME:OK". It completes the time-task chain: case
				// 10 sets the device clock, and this case re-asks for the task list, whose reply
				// comes back to case 10.
				case 26:
					String devMac1 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					mRecvMessageHash.get("hash_dev_message").toString();
					mApplicationUtil.showLog(TAG, 2,
							"接收到的时间的mac===" + devMac1);
					if (devMac1.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
						mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+WLTIMETASK=1?");
					}

					break;
				// Timezone reply from either "TIMEZONE:" or "TIMEZONEALL:". It is accepted when a
				// request is pending or isRecvMessage is set. A two-part message such as "zone 0"
				// stores the zone and sets the manual flag from the second part (only "0" means
				// not manual); any other message is stored whole as the zone.
				case 150:
					String devMac = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessage = mRecvMessageHash.get("hash_dev_message")
							.toString();
					if (devMac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))
							&& (mApplicationUtil.isDevSendOrder() || mApplicationUtil.isRecvMessage())) {
					
						mApplicationUtil.setIsDevSendOrder(false);
						if (devMessage.split(" ").length == 2) {
							mDevInfo.DEV_TIMEZONE =  devMessage.split(" ")[0];
							if (devMessage.split(" ")[1].equals("0")) {
								mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = false;
							} else {
								mDevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = true;
							}
						} else {
							mDevInfo.DEV_TIMEZONE =  devMessage;
						}
						mApplicationUtil.getDevInfoList()
								.get(mApplicationUtil.getDevListPosition());
						Intent intent = new Intent(
								RgbwLightControlActivity.this,
								TimezoneActivity.class);
						startActivity(intent);
					}

					break;
				// +WLRGBW reply: applies the colour, derives on/off from brightness, and stores
				// the raw colour string on the device.
				case 126:

					String devMac3 = mRecvMessageHash.get("hash_dev_mac").toString();
					String devMessage3 = mRecvMessageHash.get("hash_dev_message")
							.toString();
					if (devMac3.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
						// The colour reply is "prefix,RRGGBBWWPP". Brightness 00 is treated as off
						// and anything else as on.
						if (devMessage3.split(",").length == 2) {
							getInfoByRecvStr(devMessage3.split(",")[1]);
							mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = devMessage3.split(",")[1];
						}
						// percentIndex here is whatever getInfoByRecvStr left. While a slider is
						// being dragged it skips parsing, so the current brightness decides the
						// state instead.
						if (percentIndex == 0) {
							mDevInfo.DEV_STATE = "STATE_OFF";
							light_state_switcher.setImageResource(R.mipmap.light_pro_close);
						} else {
							mDevInfo.DEV_STATE = "STATE_ON";
							light_state_switcher.setImageResource(R.mipmap.light_pro_open);
						}
						if (devMessage3.split(",").length > 1) {
							mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = devMessage3.split(",")[1];
						}
						mApplicationUtil.showLog(TAG,
								1, "接收到的颜色的----message-0000---"
										+ devMessage3);
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							mApplicationUtil.showLog(TAG,
									1, "接收到的颜色的----message-11111---"
											+ devMessage3);
						}
					}
					break;

				// Reply to the +WLNODE and +WLLIGHT queries, in the form "prefix,state,colour": a
				// state number for getStateFromNum and a ten-hex-digit colour string. Animations
				// are removed so the on/off image swaps at once rather than sliding.
				case 5:
					String devMac4 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessage4 = mRecvMessageHash.get("hash_dev_message")
							.toString();
					mApplicationUtil.showLog(TAG, 1,
							"得到的状态度为-----" + devMessage4);
					if (devMac4.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
						if (devMessage4.split(",").length == 3) {
							mApplicationUtil
									.showLog(
											TAG,
											1,
											"得到的状态度为-11111----"
													+ devMessage4
													+ "==mApplicationUtil.isDevSendOrder()==="
													+ mApplicationUtil
													.isDevSendOrder());

							light_state_switcher.setOutAnimation((Animation) null);
							light_state_switcher.setInAnimation((Animation) null);
							mDevInfo.DEV_STATE = mApplicationUtil
									.getStateFromNum(devMessage4.split(",")[1]);
							mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = devMessage4
									.split(",")[2];
							if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
								light_state_switcher
										.setImageResource(R.mipmap.light_pro_open);
							} else {
								light_state_switcher
										.setImageResource(R.mipmap.light_pro_close);
								// A lamp that is not on shows brightness 0. getInfoByRecvStr below
								// may set the slider again, but only while isFirstGetRgb is set,
								// and then it also uses 0 for a state other than on.
								percentIndex = 0;
								colorSeekBar.setProgress(percentIndex);
							}
							if (devMessage4.split(",").length == 3) {
								getInfoByRecvStr(devMessage4.split(",")[2]);

							}

							mApplicationUtil.setIsDevSendOrder(false);

						}
					}
					break;
				// +WLV reply in the form "prefix:version". The version is stored, and the shared
				// list entry is replaced only if the current list position still holds this MAC.
				case 28:
					String devMac5 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessage5 = mRecvMessageHash.get("hash_dev_message")
							.toString();
					if (devMac5.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
						if (devMessage5.split(":").length == 2) {
							mDevInfo.DEV_VERSIONDETAIL = devMessage5.split(":")[1];

							if (mApplicationUtil.getDevInfoList()
									.get(mApplicationUtil.getDevListPosition()).DEV_MAC
									.equals(mDevInfo.DEV_MAC)) {
								// 如果当前设备信息就存在，那么替换为新的设备
								mApplicationUtil.getDevInfoList().set(
										mApplicationUtil.getDevListPosition(), mDevInfo);
							}
							mApplicationUtil.showLog(TAG,
									1, "准备进入下一界面-----");

							// An automatic check (isFirstGetVersion) only rebuilds the menu with
							// or without the badge. A menu-driven check opens the update screen.
							// If both flags are set, the automatic check wins and
							// isInsertIntoFireware stays set.
							if (isFirstGetVersion) {
								isFirstGetVersion = false;


								if (!mDevInfo.DEV_VERSIONDETAIL
										.equals(mApplicationUtil
												.getServerFirmwareV_WL())) {
									showPopUpWindow(true);
								} else {
									showPopUpWindow(false);
								}
							} else if (isInsertIntoFireware) {
								isInsertIntoFireware = false;
								Intent intent = new Intent(
										RgbwLightControlActivity.this,
										UpdateFirmWareActivity.class);
								startActivity(intent);
							}
						}
					}
					break;

				// +WLPWD reply, handled only when a request is pending. On the first state load it
				// applies the stored colour if it is exactly 10 characters long. Otherwise it
				// shows the password-error dialog, unless an automatic version check was waiting.
				// It also cancels any pending reset, more-menu or firmware flow.
				case 12:
					String devMac6 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					mRecvMessageHash.get("hash_dev_message").toString();
					if (mApplicationUtil.isDevSendOrder()
							&& mApplicationUtil.getRealMAC(
							mDevInfo.getDevMAC()).equals(
							devMac6)) {
						mApplicationUtil.setIsDevSendOrder(false);
						if (isFirstGetRgb) {
							isFirstGetRgb = false;
							if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
									&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO
									.length() == 10) {
								getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
							}
						} else {
							if (isFirstGetVersion) {
								isFirstGetVersion = false;
							} else {
								devPwdErrDialog(
										devMac6,
										getString(R.string.pwd_err_dialog_message),
										getString(R.string.pwd_err_dialog_title));
							}
						}

						if (isDft) {
							isDft = false;
				
						}
						if (isInsertMoreMenu) {
							isInsertMoreMenu = false;
					
						}
						isInsertIntoFireware = false;
					}
					break;

				// +WLCMPPWD reply to a password typed in devPwdErrDialog. A result of "1" or "2"
				// after the colon counts as correct; anything else reopens the dialog.
				case 13:
					String devMac7 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessage7 = mRecvMessageHash.get("hash_dev_message")
							.toString();

					if (devMac7.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil
									.showLog(
											TAG,
											2,
											"密码比较---if中的返回信息----"
													+ devMessage7
													+ "  pwd--- "
													+ devMac7);
							mApplicationUtil.setIsDevSendOrder(false);
							if (devMessage7.split(":")[1].equals("1")
									|| devMessage7.split(":")[1].equals("2")) {
								mApplicationUtil
										.showToast(getString(R.string.pwd_input_correct));
							} else {
								devPwdErrDialog(
										devMac7,
										getString(R.string.pwd_err_dialog_message),
										getString(R.string.pwd_err_dialog_title));
							}
						}
					}
					break;
				// +WLEDITPWD reply. The exact text "+WLEDITPWD:ER" means failure. Otherwise the
				// text after the colon is the new password, written to mDevInfo, the shared list
				// entry at the current position and the database row for the MAC.
				case 11:

					String devMac8 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessage8 = mRecvMessageHash.get("hash_dev_message")
							.toString();
					mApplicationUtil
							.showLog(
									TAG,
									1,
									"修改密码后返回的数据为--11111----"
											+ devMessage8.split(":")[0]);
					if (devMac8.equals(mApplicationUtil.getRealMAC(
							mDevInfo.getDevMAC()))) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);

							if (devMessage8.equals("+WLEDITPWD:ER")) {
								mApplicationUtil
										.showToast(getString(R.string.pwd_update_failed));
							} else {
								mApplicationUtil
										.showToast(getString(R.string.pwd_update_success));
								mDevInfo.setDevPasswd(devMessage8.split(":")[1]);

								mApplicationUtil
										.getDevInfoList()
										.get(mApplicationUtil
												.getDevListPosition()).DEV_PASSWD = devMessage8.split(":")[1];
								mDevcodeDb
										.updatePwdByMAC_1(mDevInfo
														.getDevMAC(),
												devMessage8.split(":")[1]);
							}
						}
					}

					break;

				// +WLTIMESHUT reply. It is stored on the device before the pending check. With a
				// pending request and four comma parts it picks the screen: second part "2", or
				// parts "0","0","0", or "0" with a third part longer than three characters, opens
				// the no-info screen. For example, parts "1","5","0" after the first open the
				// have-info screen.
				case 9:
					String devMac9 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessage9 = mRecvMessageHash.get("hash_dev_message")
							.toString();
					if(devMac9.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))){
						mDevInfo.setDevTimeShut(devMessage9);
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil
									.showLog(TAG, 2, "shut-----第er个if----");
							mApplicationUtil.setIsDevSendOrder(false);
							String[] array = devMessage9.split(",");
							if(array.length == 4){
								if (array[1].equals("2") || (array[1].equals("0") && array[2].equals("0") && array[3].equals("0")) ||(array[1].equals("0") && array[2].length() > 3)) {
									Intent intent = new Intent(
											RgbwLightControlActivity.this,
											ShutTimeNoInfoActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											RgbwLightControlActivity.this,
											ShutTimeHaveInfoActivity.class);
									startActivity(intent);
								}
							}
						}
					}

					break;

				// The +WLRSSI reply acts as a reachability check before a flagged action runs. The
				// reset branch clears isInsertMoreMenu, so when both flags are set only the reset
				// happens.
				case 149:
					String devMac10 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					mRecvMessageHash.get("hash_dev_message").toString();
					if (devMac10.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))
							&& mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						if (isDft) {
							isDft = false;
							isInsertMoreMenu = false;
							// Reset sequence: send AT+WLDFT, delete the database row, remove the
							// entry from the shared list, schedule its socket to close, then leave
							// the screen, since the device it showed is gone.
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+WLDFT\r\n");
							// Cleared again after the send, so no later reply is handled as
							// answering a request from this screen.
							mApplicationUtil.setIsDevSendOrder(false);
							mDevcodeDb.deleteDevInfoByMAC_1(mDevInfo, mDevInfo.getDevMAC());
							mApplicationUtil.getDevInfoList().remove(mDevInfo);
							mApplicationUtil.closeDevSocketLater(mDevInfo);
							finish();
						}
						if (isInsertMoreMenu) {
							isInsertMoreMenu = false;
							isDft = false;
							Intent intent = new Intent(
									RgbwLightControlActivity.this,
									mDevInfo.DEV_TYPE.equals("HF-W0E") ? RgbwLightMoreMenuActivity.class : RgbwwcwLightMoreMenuActivity.class);
							startActivity(intent);
						}
					}
					break;
				// +WLTIMETASK reply, stored on the device. With a pending request, a value of "2",
				// "#1,2" or "#12" after the colon first sends the phone's current time (continued
				// in case 26); any other value opens the task list directly.
				case 10:
					String devMac11 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String devMessage11 = mRecvMessageHash.get("hash_dev_message")
							.toString();
					if(devMac11.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))){
						mDevInfo.setDevTimeTask(devMessage11);
						if(mApplicationUtil.isDevSendOrder()){
							mApplicationUtil.setIsDevSendOrder(false);
							if(devMessage11.split(":").length == 2){
								if(devMessage11.split(":")[1].equals("2")||devMessage11.split(":")[1].equals("#1,2")||devMessage11.split(":")[1].equals("#12")){
									// 向设备发送当前时间
									mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+WLTIME="+ setTimeToDev());
								}else{
									Intent intent = new Intent(
											RgbwLightControlActivity.this,
											TaskTimeListActivity.class);
									startActivity(intent);
								}
							}
						}
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Besides wiring the title bar, this seeds all four channels with 255. A brightness drag
	 * before any state reply therefore sends FFFFFFFF plus the brightness byte.
	 */
	private void initTitle() {
		title_back = (Button) findViewById(R.id.title_back);
		title_tv = (TextView) findViewById(R.id.title_label);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_new_info = (ImageView) findViewById(R.id.title_new_info);
		title_menu.setBackgroundResource(R.mipmap.set_title_menu);
		title_back.setOnClickListener(this);
		title_menu.setOnClickListener(this);
		colors = new int[4];
		colors[0] = 255;
		colors[1] = 255;
		colors[2] = 255;
		colors[3] = 255;
	}

	/**
	 * Left-pads with zeros to bit characters and leaves longer strings as they are: ("A", 2) gives
	 * "0A", while ("12C", 2) stays "12C".
	 */
	private static String bitCompleStr(String bitStr, int bit) {
		if (bitStr.length() < bit) {
			int current = bitStr.length();
			for (int h = 0; h < bit - current; h++) {
				bitStr = "0" + bitStr;
			}
		}
		return bitStr;
	}

	/**
	 * getInfoFromPre must run first because it chooses mDevInfo, which every later step reads. The
	 * receiver is registered before any command goes out, so replies to the state and version
	 * queries are not missed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getInfoFromPre();
		getSetUpAllStore();
		registerBroadcastReceiver();

		light_state_switcher.setInAnimation((Animation) null);
		light_state_switcher.setOutAnimation((Animation) null);

		// Runs once, 500 ms later, on the timer thread. If the wheel has a height by then, it sets
		// isFirstGetRgb and asks for state, so the +WLNODE reply moves the slider and the marker
		// to the lamp's current colour.
		if (showXYTimer == null) {
			showXYTimer = new Timer();
			showXYTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					colorPickerView_r = colorPickerView.getHeight() / 2;

					if (colorPickerView_r != 0) {
						isFirstGetRgb = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLNODE=1");
						showXYTimer.cancel();
						showXYTimer = null;
					}
				}
			}, 500L);
		}

		getVersionInfo();
	}

	/**
	 * Update check, skipped in AP mode and run on a worker thread. If both the device and server
	 * versions are known, it sets the badge on the UI thread. If only the server version is known,
	 * it asks the device with AT+WLV and lets case 28 decide. Otherwise it downloads the version
	 * XML, stores the first entry as the server version and then asks the device.
	 */
	private void getVersionInfo() {
		//判断是否是ap模式
		if(!mApplicationUtil.isAPModel){
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("") && mApplicationUtil.getServerFirmwareV_WL() != null && !mApplicationUtil.getServerFirmwareV_WL().equals("")){
						//设备的信息与服务器信息都存在
						mApplicationUtil.showLog(TAG, 1, "设备的信息为====" + mDevInfo.DEV_VERSIONDETAIL + ",,服务器的版本===" + mApplicationUtil.getServerFirmwareV_WL());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_WL())) {
									//需要更新
									showPopUpWindow(true);
								} else {
									showPopUpWindow(false);
								}
							}
						});
					}else if (mApplicationUtil.getServerFirmwareV_WL() != null && !mApplicationUtil.getServerFirmwareV_WL().equals("")){
						//服务器版本存在，但是设备版本不存在
						isFirstGetVersion = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLV");
					}else {
						// The HTTP request has to stay off the main thread, where Android rejects
						// network access. An IOException is only printed, and an empty or null
						// list skips the check, so a server failure leaves the badge unchanged.
						URL url;
						try {
							url = new URL("http://firmware.example:8550/home/wifi2/firmware/HF-WiFi-RGBW/version.xml");
							mApplicationUtil.showLog(TAG, 1, "准备连接url===" );
							HttpURLConnection connection = (HttpURLConnection) url
									.openConnection();
							mApplicationUtil.showLog(TAG, 1, "连接url成功===" );
							InputStream inputStream = connection.getInputStream();
							ArrayList<VersionInfo> lists = XMLParserUtil
									.getUpdateFirmWare(inputStream);
							mApplicationUtil.showLog(TAG, 1, "获取数据正常===" );
							connection.disconnect();
							//如果服务器有问题，就跳过更新
							if (lists != null && lists.size() > 0) {
								mApplicationUtil.setServerFirmwareV_WL(lists.get(0).getVersionDetail());
								// Set before the query, so case 28 treats the reply as the
								// automatic check and not as a firmware-menu request.
								isFirstGetVersion = true;
								mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
										"AT+WLV");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Re-read on each resume, so changes made on the settings screen apply when the user returns.
	 * mSetting is reloaded if it was lost.
	 */
	private void getSetUpAllStore() {
		if (mSetting == null) {
			mSetting = getSharedPreferences("hfstore", MODE_PRIVATE);
		}
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
	}

	/**
	 * Finds the controls and sets the slider ranges: brightness 0..85 (shown as 0 or 16..100) and
	 * warm blend 0..233.
	 */
	private void initView() {
		colorSeekBar = (SeekBar) findViewById(R.id.light_lamp_seekbar);
		colorSeekBar.setMax(seekBarMax);
		colorSeekBar
				.setOnSeekBarChangeListener(new seekBarChange());

		shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
		task_layout = (RelativeLayout) findViewById(R.id.task_layout);
		color_shake_layout = (RelativeLayout) findViewById(R.id.color_shake_layout);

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

		light_state_switcher = (ImageSwitcher) findViewById(R.id.change_light_state_switcher);
		light_state_switcher.setFactory(new OnFactorylmpl());
		left_icon = (ImageView) findViewById(R.id.left_icon);
		right_icon = (ImageView) findViewById(R.id.right_icon);
		now_model_text = (TextView) findViewById(R.id.model_text);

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

		yellow_seekbar = (SeekBar) findViewById(R.id.yellow_seekBar);
		yellow_seekbar.setMax(233);
		yellow_seekbar
				.setOnSeekBarChangeListener(new SeekBarYellowColor());
	}

	/**
	 * An arrow shows its closed icon when the position is the first or last entry of positions.
	 * The Integer elements are unboxed for the == comparison against the int.
	 */
	private void checkNextOrPreImage(int position) {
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

	/**
	 * Moves to the next light in positions. With positions [0, 3, 5] and current 3, indexOf gives
	 * 1 and the new position is 5; at 5 a toast is shown and the position stays the same. The
	 * slide animation is used only for this switch and removed right after.
	 */
	private void getNextDevInfo() {
		int position = mApplicationUtil.getDevListPosition();
		if (positions != null && positions.size() > 1) {
			if (position == positions.get(positions.size() - 1)) {
				mApplicationUtil
						.showToast(getString(R.string.right_last_dev_c_light));
			} else {
				position = positions.get(positions.indexOf(position) + 1);
				// 添加过度动画
				light_state_switcher
						.setInAnimation(AnimationUtils.loadAnimation(getApplication(),
								R.anim.right_in));
				light_state_switcher
						.setOutAnimation(AnimationUtils.loadAnimation(getApplication(),
								R.anim.left_out));

				getLightInfo(position);

				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					light_state_switcher
							.setImageResource(R.mipmap.light_pro_open);
					// A stored ten-character colour string is applied locally; otherwise the state
					// is queried. Both paths set isFirstGetRgb so the marker and slider follow.
					if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
							&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 10) {
						isFirstGetRgb = true;
						getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
					} else {
						isFirstGetRgb = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLNODE=1");
					}
				} else if (mDevInfo.DEV_STATE.equals("STATE_OFF")) {
					light_state_switcher
							.setImageResource(R.mipmap.light_pro_close);
					if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
							&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 10) {
						isFirstGetRgb = true;
						getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
					} else {
						isFirstGetRgb = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLNODE=1");
					}
					percentIndex = 0;
					colorSeekBar.setProgress(percentIndex);
				} else {
					light_state_switcher
							.setImageResource(R.mipmap.light_pro_close);
					percentIndex = 0;
					colorSeekBar.setProgress(percentIndex);
				}
				light_state_switcher
						.setInAnimation((Animation) null);
				light_state_switcher
						.setOutAnimation((Animation) null);
			}
			checkNextOrPreImage(position);
			mApplicationUtil.setDevListPosition(position);
			// Rechecks firmware for the new device after 300 ms on a separate thread;
			// getVersionInfo starts its own worker for the network part.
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
		mApplicationUtil.setDevListPosition(position);
	}

	/**
	 * Mirror of getNextDevInfo going backwards: with positions [0, 3, 5] and current 3 the new
	 * position is 0; at 0 a toast is shown instead.
	 */
	private void getPreDevInfo() {

		int position = mApplicationUtil.getDevListPosition();
		if (positions != null && positions.size() > 1) {
			if (position == positions.get(0)) {
				mApplicationUtil
						.showToast(getString(R.string.left_first_dev_c_light));
			} else {
				position = positions.get(positions.indexOf(position) - 1);
				// 添加过度动画
				light_state_switcher
						.setInAnimation(AnimationUtils.loadAnimation(getApplication(),
								R.anim.left_in));
				light_state_switcher
						.setOutAnimation(AnimationUtils.loadAnimation(getApplication(),
								R.anim.right_out));

				getLightInfo(position);

				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					light_state_switcher
							.setImageResource(R.mipmap.light_pro_open);

					if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
							&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 10) {
						isFirstGetRgb = true;
						getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
					} else {
						isFirstGetRgb = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLNODE=1");
					}
				} else if (mDevInfo.DEV_STATE.equals("STATE_OFF")) {
					light_state_switcher
							.setImageResource(R.mipmap.light_pro_close);
					if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null
							&& mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 10) {
						isFirstGetRgb = true;
						getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
					} else {
						isFirstGetRgb = true;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLNODE=1");
					}
					percentIndex = 0;
					colorSeekBar.setProgress(percentIndex);
				} else {
					light_state_switcher
							.setImageResource(R.mipmap.light_pro_close);
					percentIndex = 0;
					colorSeekBar.setProgress(percentIndex);
				}
				light_state_switcher
						.setInAnimation((Animation) null);
				light_state_switcher
						.setOutAnimation((Animation) null);
			}
			checkNextOrPreImage(position);
			mApplicationUtil.setDevListPosition(position);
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
		mApplicationUtil.setDevListPosition(position);
	}

	/**
	 * Only logs the display size in pixels; nothing else reads it.
	 */
	private void getScreenView() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		mApplicationUtil.showLog(TAG, 1, "dm.heightPixels"
				+ dm.heightPixels + ",dm.widthPixels=" + dm.widthPixels);
	}

	/**
	 * Parses six hex digits as red, green and blue, e.g. "FF8000" gives [255, 128, 0]. Any other
	 * length returns an empty list.
	 */
	private ArrayList<Integer> getTheXAndYOfHexColor(String stringColor) {
		ArrayList<Integer> array = new ArrayList<Integer>();
		if (stringColor.length() == 6) {
			int red = Integer.parseInt(stringColor.substring(0, 2), 16);
			int green = Integer.parseInt(stringColor.substring(2, 4), 16);
			int blue = Integer.parseInt(stringColor.substring(4, 6), 16);
			mApplicationUtil.showLog(TAG, 1, "red=" + red
					+ " green=" + green + " blue=" + blue);
			array.add(red);
			array.add(green);
			array.add(blue);
		}
		return array;
	}

	/**
	 * Places the wheel marker for an eight-digit RRGGBBWW string; the white byte is dropped, and
	 * strings of other lengths do nothing. Hue is the angle and saturation the distance from the
	 * centre, and HSV value is ignored. With radius 300, "00FF0000" gives hue 120 and saturation
	 * 1, so x = 300 − 150 = 150 and y = 300 − 259.8 ≈ 40.2.
	 */
	private void rgbToHsv(String stringColor) {
		if (stringColor.length() == 8) {
			stringColor = stringColor.substring(0, 6);

			// Measured again because the wheel may have been laid out since the last time the
			// radius was read.
			colorPickerView_r = colorPickerView.getHeight() / 2;
			mApplicationUtil.showLog(TAG,
					1, "colorPickerView.getColorViewBitMapHeight()="
							+ colorPickerView.getHeight()+"whith==="+colorPickerView.getWidth());
			ArrayList<Integer> list = getTheXAndYOfHexColor(stringColor);
			float[] hsv = new float[3];
			// White, e.g. the "000000FF" preset, has RGB 0,0,0 and so saturation 0, which puts the
			// marker at the centre (r, r).
			Color.RGBToHSV(list.get(0),list.get(1),list.get(2),hsv);
			mApplicationUtil.showLog(TAG, 1,"得到的HSV的值为===H="+hsv[0]+",S="+hsv[1]+",L="+hsv[2]);
			float x = (float) getXFromColorHS(hsv[0], hsv[1]);
			float y = (float) getYFromColorHS(hsv[0], hsv[1]);
			mApplicationUtil.showLog(TAG, 1,"得到的x y坐标分别为--X--"+x+"，，，Y=="+y);

			colorPickerView.getPointByXY(x, y);

		}

	}

	/**
	 * y = r − r·s·sin(h): the sign flips because screen y grows downward, so hues between 0 and
	 * 180 degrees land above the centre.
	 */
	private double getYFromColorHS(float h, float s) {

		double y = colorPickerView_r
				- ((double) colorPickerView_r * s * Math.sin(Math.toRadians(h)));
		mApplicationUtil.showLog(TAG, 1,"colorPickerView_r * S * Math.sin(H)==="+colorPickerView_r * s * Math.sin(h)+"(double)colorPickerView_r * S * Math.sin(H)==="+(double)colorPickerView_r * s * Math.sin(h));
		mApplicationUtil.showLog(TAG, 1, "y===" + y
				+ ",colorPickerView_r==" + colorPickerView_r + ",S===" + s
				+ ",Math.sin(H)===" + Math.sin(h) + ",H===" + h);

		return y;
	}

	/**
	 * x = r + r·s·cos(h) with h in degrees. Red (h 0, s 1) on a radius of 300 gives x = 600, the
	 * right edge.
	 */
	private double getXFromColorHS(float h, float s) {

		double x = colorPickerView_r
				+ ((double) colorPickerView_r * s * Math.cos(Math.toRadians(h)));
		mApplicationUtil.showLog(TAG, 1,"colorPickerView_r * S * Math.cos(H)=="+colorPickerView_r * s * Math.cos(h)+"(double)colorPickerView_r * S * Math.cos(H)=="+(double)colorPickerView_r * s * Math.cos(h));
		mApplicationUtil.showLog(TAG, 1, "x===" + x
				+ ",colorPickerView_r==" + colorPickerView_r + ",S===" + s
				+ ",Math.cos(H)===" + Math.cos(h) + ",H===" + h);

		return x;

	}

	/**
	 * 得到来自页面传入的值
	 */
	private void getInfoFromPre() {
		// Rebuilt on every resume from the current shared list, so devices added or removed
		// elsewhere are reflected before the current position is loaded.
		ArrayList<DevInfo> allDevInfos = mApplicationUtil.getDevInfoList();
		lightAlls = new ArrayList<DevInfo>();
		positions = new ArrayList<Integer>();
		for (int h = 0; h < allDevInfos.size(); h++) {

			// String.matches needs the whole type to equal one of the three alternatives, so a
			// longer type that merely starts with one of them is not counted.
			if (allDevInfos.get(h).DEV_TYPE.matches("HF-W0E|HF-W10|HF-W15")) {
				lightAlls.add(mDevInfo);
				positions.add(h);
			}
		}
		int position = mApplicationUtil.getDevListPosition();
		getLightInfo(position);

	}

	/**
	 * 获取灯界面信息
	 */
	private void getLightInfo(int position) {
		// Loads the entry at position into mDevInfo, the object every command and reply check
		// uses. It then refreshes the on/off image, title and network label. A lamp that is not on
		// has its brightness reset to 0.
		mDevInfo = mApplicationUtil.getDevInfoList().get(position);

		if (mDevInfo.DEV_STATE.equals("STATE_ON"))
			light_state_switcher.setImageResource(R.mipmap.light_pro_open);
		else {
			light_state_switcher.setImageResource(R.mipmap.light_pro_close);

			percentIndex = 0;
			colorSeekBar.setProgress(percentIndex);
		}

		title_tv.setText(mDevInfo.DEV_NAME);

		// "WAN" and "MAN" both show the WAN label and "AP" has its own; any other value hides the
		// label.
		if (mDevInfo.getDevNetWork().equals("WAN")) {
			now_model_text
					.setText(getString(R.string.socket_control_model_WAN));
		} else if (mDevInfo.getDevNetWork().equals("MAN")) {
			now_model_text
					.setText(getString(R.string.socket_control_model_WAN));
		} else if (mDevInfo.getDevNetWork().equals("AP")) {
			now_model_text
					.setText(getString(R.string.socket_control_model_AP));
		} else {
			now_model_text.setVisibility(View.GONE);
		}

		// Arrows are hidden only when exactly one light is listed; with zero or several, their
		// icons are set by checkNextOrPreImage.
		if (lightAlls != null && lightAlls.size() != 1) {
			checkNextOrPreImage(position);
		} else {
			left_icon.setVisibility(View.GONE);
			right_icon.setVisibility(View.GONE);
		}
	}





	/**
	 * Password prompt. A null result or "exit" means cancel. Otherwise the first shared list entry
	 * whose real MAC matches macStr receives the password; a compare command is sent only when the
	 * displayed device's type is "HF-W0E". The password is stored in the list and database
	 * whatever the type, and the compare reply arrives in case 13.
	 */
	private void devPwdErrDialog(final String macStr, String msg, String title) {
		// Cleared first, so replies that arrive while the dialog is open are not taken as answers.
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(RgbwLightControlActivity.this, title, msg,
				"PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String filePath) {
						if (filePath != null && !filePath.equals("exit")) {
							// 输入密码
							int position = -1;
							for (int h = 0; h < mApplicationUtil
									.getDevInfoList().size(); h++) {
								if (macStr.equals(mApplicationUtil
										.getRealMAC(mApplicationUtil
												.getDevInfoList().get(h)
												.getDevMAC()))) {
									position = h;
									break;
								}
							}
							if (position != -1) {
								if (mDevInfo.DEV_TYPE
										.equals("HF-W0E")) {

									mApplicationUtil
											.sendOrder_AP_OR_STA(
													mApplicationUtil
															.getDevInfoList()
															.get(position),
													"AT+WLCMPPWD=" + filePath);
								}

								mApplicationUtil.getDevInfoList()
										.get(position).setDevPasswd(filePath);
								mDevcodeDb
										.updatePwdByMAC_1(mApplicationUtil
														.getDevInfoList()
														.get(position)
														.getDevMAC(),
												filePath);

							}
						}
					}
				}).create().show();

	}

	// 获取当前时间字符串
	private static String setTimeToDev() {
		Date d = null;
		// Two-digit year and 24-hour clock in the phone's default time zone; this string follows
		// "AT+WLTIME=" in case 10.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		d = new Date();
		String date = sdf.format(d);
		return date;
	}

	/**
	 * Parses a colour string of at least ten hex digits as RRGGBBWWPP. For example, "FF80000032"
	 * gives red 255, green 128, blue 0, white 0 and brightness 50. Callers that read the stored
	 * string first check that its length is 10. Nothing but the final log runs while a slider is
	 * being dragged.
	 */
	private void getInfoByRecvStr(String info) {
		if (!isSeekBarStartTrack) {
			mApplicationUtil.showLog(TAG, 1, "接收到的颜色信息为----"
					+ info);
			int red, green, blue, white ;
			red = Integer.parseInt(info.substring(0, 2), 16);
			green = Integer.parseInt(info.substring(2, 4), 16);
			blue = Integer.parseInt(info.substring(4, 6), 16);
			white = Integer.parseInt(info.substring(6, 8), 16);
			percentIndex = Integer.parseInt(info.substring(8, 10), 16);
			if (isFirstGetRgb) {
				mApplicationUtil.showLog(TAG,
						1, "!isSeekBarStartTrack==1111==");
				if (mDevInfo.DEV_STATE
						.equals("STATE_ON")) {
					mApplicationUtil.showLog(TAG,
							1, "GLOBALCONST.STATE_ON=2222==");
					if (percentIndex != 0) {
						mApplicationUtil.showLog(TAG,
								1, "percentIndex != 0=3333==");
						// Undoes the colorMin offset: brightness 50 puts the slider at 35. A
						// brightness below 15 gives a negative value, which SeekBar clamps to 0.
						colorSeekBar.setProgress(percentIndex-colorMin);
					} else {
						mApplicationUtil.showLog(TAG,
								1, "percentIndex != 0=4444==");
						colorSeekBar.setProgress(percentIndex);
					}
				} else {
					mApplicationUtil.showLog(TAG,
							1, "percentIndex != 0=55555==");
					colorSeekBar.setProgress(0);
				}

			}

			mApplicationUtil.showLog(TAG, 1, "接收到的数据十进制为---"
					+ red + "," + green + "," + blue + "--百分比为----" + percentIndex);

			// Replaced on each parse, so the slider commands reuse the lamp's own channels,
			// including white, rather than the initial 255 values.
			colors = new int[4];
			colors[0] = red;
			colors[1] = green;
			colors[2] = blue;
			colors[3] = white;
			String color = info.substring(0,8);
			mApplicationUtil.showLog(TAG, 1, "除去百分比的颜色为----"
					+ color);
			// The marker moves only on the first load; later replies leave it where the user put
			// it.
			if (isFirstGetRgb) {
				isFirstGetRgb = false;
				rgbToHsv(color);

			}

			mApplicationUtil.showLog(TAG, 1, "得到灯的亮度为------"
					+ percentIndex);
		}
		mApplicationUtil.showLog(TAG, 1, "截取后----" + info.substring(0,8));

	}

	/**
	 * Brightness sent as the last byte of each colour command, with 0 meaning off. The slider sets
	 * it to 0 or 16..100, while device replies can set any byte value.
	 */
	private int percentIndex;
	int redIndex;
	int greenIndex;
	int blueIndex;
	/**
	 * The null check stops repeated onResume calls from registering twice. On API 33 and later,
	 * RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to it.
	 */
	private void registerBroadcastReceiver() {
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(RgbwLightControlActivity.this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 * Splits a raw reply with getInfosFromRecvData and routes it by field count. Three fields
	 * starting with "S" are MAC plus message, dispatched by the prefix before the first colon.
	 * Three fields starting "TIMEZONE:" carry zone then MAC. Four fields are LINK/NOLINK (MAC,
	 * state in the last field) or "TIMEZONEALL:". Any other count is checked only for a leading
	 * NOLINK.
	 */
	private void handlerRecvData(String info) {
		String[] recvDataArray = mApplicationUtil.getInfosFromRecvData(info);
		mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + info);
		if (recvDataArray.length == 3) {
			if (recvDataArray[0].equals("S")) {
				// 第二段为设备的mac
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac",
						recvDataArray[1]);
				// 第三段为设备发送过来的信息
				mRecvMessageHash.put("hash_dev_message",
						recvDataArray[2]);
				String[] msg = recvDataArray[2].split(":");
				// 根据前缀判断是哪一类型的数据
				if (msg[0].equals("+WLNODE")) {
					mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
				} else if (msg[0].equals("+WLTIMETASK")) {
					mHandler.sendMessage(mHandler.obtainMessage(10, mRecvMessageHash));
				} else if (msg[0].equals("+WLTIMESHUT")) {
					mHandler.sendMessage(mHandler.obtainMessage(9, mRecvMessageHash));
				} else if (msg[0].equals("+WLPWD")) {
					// 密码信息
					mHandler.sendMessage(mHandler.obtainMessage(12, mRecvMessageHash));
				} else if (msg[0].equals("+WLCMPPWD")) {
					// 比较获取的密码
					mHandler.sendMessage(mHandler.obtainMessage(13, mRecvMessageHash));
				} else if (msg[0].equals("+WLEDITPWD")) {
					// 修改后的密码
					mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
				} else if (msg[0].equals("+WLLIGHT")) {
					mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
				} else if (msg[0].equals("+WLRGBW")) {
					// 颜色
					mHandler.sendMessage(mHandler.obtainMessage(126, mRecvMessageHash));
				}else if(msg[0].equals("+WLTIME")){
					mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----" + msg[1]
							+ "---mApplicationUtil.isDevSendOrder()---"
							+ mApplicationUtil.isDevSendOrder());
					// The time is confirmed only for "+WLTIME:OK" with a request pending; the flag
					// is cleared here, before case 26 sends the follow-up query.
					if (msg[1].equals("OK")) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendMessage(mHandler.obtainMessage(26, mRecvMessageHash));
						}
					}
				}else if(msg[0].equals("+WLV")){
					// 设备版本
					mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
				}else if(msg[0].equals("+WLRSSI")){
					mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
				}else if(msg[0].equals("+WLAUTODFT")){
					//判断自动复位
					mHandler.sendMessage(mHandler.obtainMessage(157, mRecvMessageHash));
				}
			} else if (recvDataArray[0].equals("TIMEZONE:")) {
				// 第二次三次切割分别为时区和设备的mac
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac",
						recvDataArray[2]);
				mRecvMessageHash.put("hash_dev_message",
						recvDataArray[1]);
				mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));//TIMEZONE:的回复
			} else {
				// Any other three-field reply clears the pending flag, so whatever was awaited is
				// abandoned.
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else if (recvDataArray.length == 4) {
			// Handled only when a request is pending and the MAC matches. Clearing isDft and
			// isInsertMoreMenu cancels a pending reset or menu jump. The state is written to both
			// the shared list entry at the current position and mDevInfo.
			if (recvDataArray[0].equals("LINK")) {// LINK
				// 判断是否已经发送了数据
				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					// 解析recvData,
					String mac = recvDataArray[1].trim();
					if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
							.equals(mac)) {
						isDft = false;
						isInsertMoreMenu = false;

						mApplicationUtil.showLog(TAG, 1,
								"有相同的" + mac + "接收到link了");
						mApplicationUtil
								.getDevInfoList()
								.get(mApplicationUtil.getDevListPosition())
								.setDevState(
										mApplicationUtil
												.getStateFromNum(recvDataArray[3]));
						mApplicationUtil.showLog(TAG, 1,
								"外网LINK获得的状态信息=" + recvDataArray[3] + "==");

						mDevInfo.DEV_STATE = mApplicationUtil
								.getStateFromNum(recvDataArray[3]);
						if (mDevInfo.DEV_STATE.equals("STATE_ON"))
							light_state_switcher
									.setImageResource(R.mipmap.light_pro_open);
						else {
							light_state_switcher
									.setImageResource(R.mipmap.light_pro_close);

							percentIndex = 0;
							colorSeekBar.setProgress(percentIndex);
						}
					}
				}
			} else if (recvDataArray[0].equals("NOLINK")) {// NOLINK
				String mac = recvDataArray[1].trim();

				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					// 解析recvData,
					if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
							.equals(mac)) {
						isDft = false;
						isInsertMoreMenu = false;
						mApplicationUtil.showLog(TAG, 1,
								"有相同的" + mac + "接收到nolink了");
						mApplicationUtil
								.getDevInfoList()
								.get(mApplicationUtil.getDevListPosition())
								.setDevState(
										mApplicationUtil
												.getStateFromNum(recvDataArray[3]));
						mApplicationUtil.showLog(TAG, 1,
								"外网LINK获得的状态信息=" + recvDataArray[3] + "==");

						mDevInfo.DEV_STATE = mApplicationUtil
								.getStateFromNum(recvDataArray[3]);
						if (mDevInfo.DEV_STATE.equals("STATE_ON"))
							light_state_switcher
									.setImageResource(R.mipmap.light_pro_open);
						else {
							light_state_switcher
									.setImageResource(R.mipmap.light_pro_close);

							percentIndex = 0;
							colorSeekBar.setProgress(percentIndex);
						}
						mApplicationUtil.showToast(getString(R.string.main_dev_offline));
					}
				}
			}else if(recvDataArray[0].equals("TIMEZONEALL:")){
				// 第二次三次切割分别为时区和设备的mac
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac",
						recvDataArray[2]);
				mRecvMessageHash.put("hash_dev_message",
						recvDataArray[1]+" "+recvDataArray[3]);
				mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));//TIMEZONEALL:的回复
			}
		} else {
			mApplicationUtil.showLog(TAG, 1,
					"接收到的设备的信息为=1111==" + info);
			// Here the first field is NOLINK and no MAC is compared. With a request pending, the
			// current device is marked as getStateFromNum("STATE_OFFLINE") and shown as closed.
			if (recvDataArray[0].equals("NOLINK")) {// NOLINK
				mApplicationUtil.showLog(TAG, 1,
						"接收到的设备的信息为=22222==" + info);
				String mac = recvDataArray[0].trim();

				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.showLog(TAG, 1,
							"接收到的设备的信息为=33333==" + info);
					mApplicationUtil.setIsDevSendOrder(false);
					isDft = false;
					isInsertMoreMenu = false;
					mApplicationUtil.showLog(TAG, 1,
							"有相同的" + mac + "接收到nolink了");
					mApplicationUtil
							.getDevInfoList()
							.get(mApplicationUtil.getDevListPosition())
							.setDevState(
									mApplicationUtil
											.getStateFromNum("STATE_OFFLINE"));
					mApplicationUtil.showLog(TAG, 1,
							"外网LINK获得的状态信息=" + recvDataArray[0] + "==");

					mDevInfo.DEV_STATE = mApplicationUtil
							.getStateFromNum("STATE_OFFLINE");
					if (mDevInfo.DEV_STATE.equals("STATE_ON"))
						light_state_switcher
								.setImageResource(R.mipmap.light_pro_open);
					else {
						light_state_switcher
								.setImageResource(R.mipmap.light_pro_close);

						percentIndex = 0;
						colorSeekBar.setProgress(percentIndex);
					}
					mApplicationUtil.showToast(getString(R.string.main_dev_offline));
				}

			} else {
				// Replies of any other shape clear the pending flag without changing the screen.
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2,
						"接收到的模块信息不是三段空格分割");
			}
		}
	}

	/**
	 * Passes the "ServiceRecvData" extra of the filtered action to handlerRecvData; a null or
	 * empty extra is dropped.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData = intent.getStringExtra("ServiceRecvData");
				if (recvData != null)
					if (!recvData.equals(""))
						handlerRecvData(recvData);
			}
		}
	}

	/**
	 * Brightness slider. Each change updates percentIndex at once. While dragging, a timer sends
	 * the current channels with that brightness immediately and then every 500 ms, reading the
	 * fields at each tick so the latest values go out. Brightness 0 sends AT+WLCLOSE=1 instead.
	 * With all channels 255 and progress 35, the command is "AT+WLRGBW=1,FFFFFFFF32".
	 */
	class seekBarChange implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar,
									  final int progress, boolean fromUser) {
			if(progress != 0) {
				percentIndex = progress+colorMin;
			} else {
				percentIndex =progress;
			}
			if (isSeekBarStartTrack) {
				// Only one timer per drag: later changes just update percentIndex, which the
				// running timer picks up on its next tick.
				if (lampTimer == null) {
					lampTimer = new Timer();
					lampTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (isSeekBarStartTrack) {

								int red = colors[0];
								int green = colors[1];

								int blue = colors[2];
								int white = colors[3];
								String cmd = "AT+WLRGBW=1," + toHexByDec("" + red, 2) + toHexByDec(""+ green, 2) +toHexByDec("" + blue, 2) +toHexByDec("" + white, 2) +toHexByDec(""+percentIndex, 2) ;
								if(percentIndex == 0){
									cmd =  "AT+WLCLOSE=1";
								}
								mApplicationUtil
										.showLog(TAG, 1,
												"准备发送命令-timer-onProgressChanged----"
														+ cmd);
								mApplicationUtil
										.sendOrder_AP_OR_STA(mDevInfo, cmd);
							} else {
								// A tick that finds the drag has ended cancels its own timer.
								if (lampTimer != null) {
									lampTimer.cancel();
									lampTimer = null;
								}
							}
						}
					}, 0, 500);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isSeekBarStartTrack = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The timer is stopped before the final send, so the value at release is the last
			// command from this slider.
			isSeekBarStartTrack = false;
			if (lampTimer != null) {
				lampTimer.cancel();
				lampTimer = null;
			}
			int red = colors[0];
			int green = colors[1];
			int blue = colors[2];
			int white = colors[3];
			String cmd =  "AT+WLRGBW=1," + toHexByDec("" + red, 2) + toHexByDec(""+ green, 2) +toHexByDec("" + blue, 2) +toHexByDec("" + white, 2) +toHexByDec(""+percentIndex, 2) ;
			if(percentIndex == 0){
				cmd =  "AT+WLCLOSE=1";
			}

			mApplicationUtil.showLog(TAG, 1,
					"准备发送命令-onStopTrackingTouch===timer-----"
							+ cmd);
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
					cmd);

		}

	}

	/**
	 * Uppercase hex padded with zeros to i digits, e.g. (10, 2) gives "0A".
	 */
	public static String toHexByDec(int red, int i) {
		String val = Integer.toHexString(red).toUpperCase();
		if (val.length() < i) {
			for (int h = val.length(); h < i; h++)
				val = "0" + val;
		}
		return val;
	}

	/**
	 * Takes a decimal string, as built with "" + value, and pads the hex via bitCompleStr: "200"
	 * gives "C8". Values above 255 give three digits, e.g. "300" gives "12C".
	 */
	public String toHexByDec(String red, int i) {
		return bitCompleStr(Integer.toHexString(Integer.parseInt(red)).toUpperCase(), i);
	}

	/**
	 * Warm-white blend, active only while the device is on. Progress p maps to red max(p−16, 0),
	 * green p+22, blue 0 and white 255−p, and brightness stays at the current percentIndex. For
	 * example, p 100 at brightness 50 sends "AT+WLRGBW=1,547A009B32".
	 */
	class SeekBarYellowColor implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, final int progress,
									  boolean fromUser) {
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				int r =  progress >= 16 ? progress - 16 :0 ;
				int g =  progress + 22;
				int b = 0;
				mApplicationUtil.showLog(TAG,1, "得到的亮度b值为----"
						+b);
				colors = new int[4];
				colors[0] = r;
				colors[1] = g;
				colors[2] = 0;
				colors[3] = 255 - progress;

				// Same 500 ms repeat scheme as the brightness slider. The on-state is rechecked at
				// each tick, so the sends stop if the lamp is turned off mid-drag.
				if (isSeekBarStartTrack) {
					if (yellowColorTimer == null) {
						yellowColorTimer = new Timer();
						yellowColorTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isSeekBarStartTrack) {

									int red = colors[0];
									int green = colors[1];

									int blue = colors[2];
									int white = colors[3];
									if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
										String cmd = "AT+WLRGBW=1," + toHexByDec("" + red, 2) + toHexByDec(""+ green, 2) +toHexByDec("" + blue, 2) +toHexByDec("" + white, 2) +toHexByDec(""+percentIndex, 2) ;
										mApplicationUtil.showLog(TAG,1, "准备发送命令-timer-----"
												+ cmd);
										mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
									}
								} else {
									if (yellowColorTimer != null) {
										yellowColorTimer.cancel();
										yellowColorTimer = null;
									}
								}
							}
						}, 0, 500);
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			// Set even when the device is off. Incoming colours are ignored until release,
			// although nothing is sent.
			isSeekBarStartTrack = true;

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isSeekBarStartTrack = false;
			if (yellowColorTimer != null) {
				yellowColorTimer.cancel();
				yellowColorTimer = null;
			}
			int red = colors[0];
			int green = colors[1];
			int blue = colors[2];
			int white = colors[3];
			// Final send only when on; releasing while off sends nothing, and colors was not
			// changed during the drag either.
			if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
				String cmd = "AT+WLRGBW=1," + toHexByDec("" + red, 2) + toHexByDec(""+ green, 2) +toHexByDec("" + blue, 2) +toHexByDec("" + white, 2) +toHexByDec(""+percentIndex, 2) ;
				mApplicationUtil.showLog(TAG, 1,
						"准备发送命令-timer-----" + cmd);
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						cmd);
			}

		}

	}

	/**
	 * Supplies the two image views the on/off ImageSwitcher swaps between, each stretched to fill
	 * with FIT_XY.
	 */
	private class OnFactorylmpl implements ViewSwitcher.ViewFactory {
		@Override
		public View makeView() {
			ImageView imgView = new ImageView(
					RgbwLightControlActivity.this);
			imgView.setBackgroundResource(R.mipmap.none_bg);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			return imgView;
		}
	}

	/**
	 * Routes every click by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.change_light_state_switcher:
				long nowClick = System.currentTimeMillis();
				// Toggles accepted within 300 ms of the last accepted one are ignored, e.g. a
				// second tap after 200 ms. clickTimer moves only on accepted taps. An unknown or
				// offline state sends a state query instead of a toggle.
				if (nowClick - clickTimer >= 300) {
					btnVoiceOrShake();
					if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLCLOSE=1");

					} else if (mDevInfo.DEV_STATE
							.equals("STATE_OFF")) {
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLOPEN=1");

					} else {
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLNODE=1");
					}
					clickTimer = System.currentTimeMillis();
				} else {
					mApplicationUtil
							.showLog(TAG, 1, "两次点击时间太短----");
				}

				break;

			case R.id.left_icon:
				getPreDevInfo();

				break;
			case R.id.right_icon:
				getNextDevInfo();
				break;
			// The shutdown-timer query; its reply in case 9 picks which screen opens.
			case R.id.shut_layout:
				mApplicationUtil
						.sendOrder_AP_OR_STA(mDevInfo, "AT+WLTIMESHUT=1?");

				break;
			// The task-timer query; its reply in case 10 either sets the clock first or opens the
			// list.
			case R.id.task_layout:
				mApplicationUtil
						.sendOrder_AP_OR_STA(mDevInfo, "AT+WLTIMETASK=1?");

				break;
			case R.id.color_shake_layout:
				// The flag is set before the reachability query, so its +WLRSSI reply (case 149)
				// opens the more-menu; clearing isDft stops a stale reset from taking precedence.
				isInsertMoreMenu = true;
				isDft = false;
				mApplicationUtil
						.sendOrder_AP_OR_STA(mDevInfo, "AT+WLRSSI=1?");

				break;
			case R.id.title_back:
				finish();
				break;

			case R.id.title_menu:
				// Drops the menu 5 dp below the button, converted to pixels for this screen; at
				// density 2.0 that is 10 px.
				float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
						getResources().getDisplayMetrics());
				int other = (int) pixel;
				popupWindow.showAsDropDown(title_menu, 0, other);
				break;

			// Each preset works only while the device is on. It sends a fixed RRGGBBWW value with
			// the current brightness, then moves the wheel marker to that colour without waiting
			// for a reply.
			case R.id.color_red_1:
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					btnVoiceOrShake();

					String cmd = "AT+WLRGBW=1,"+"FF000000" + toHexByDec("" + percentIndex, 2) ;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
					rgbToHsv("FF000000");
				} else {

					mApplicationUtil
							.showLog(TAG, 1,
									"mDevInfo.DEV_STATE-======" + mDevInfo.DEV_STATE);
				}
				break;

			case R.id.color_lime_2:
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					btnVoiceOrShake();
					String cmd = "AT+WLRGBW=1,"+"00FF0000" + toHexByDec("" + percentIndex, 2) ;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
					rgbToHsv("00FF0000");

				} else {
					mApplicationUtil
							.showLog(TAG, 1,
									"mDevInfo.DEV_STATE-======" + mDevInfo.DEV_STATE);
				}
				break;

			case R.id.color_blue_3:
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					btnVoiceOrShake();
					String cmd = "AT+WLRGBW=1,"+"0000FF00" + toHexByDec("" + percentIndex, 2) ;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
					rgbToHsv("0000FF00");

				} else {
					mApplicationUtil
							.showLog(TAG, 1,
									"mDevInfo.DEV_STATE-======" + mDevInfo.DEV_STATE);
				}
				break;
			case R.id.color_yellow_4:
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					btnVoiceOrShake();
					String cmd = "AT+WLRGBW=1,"+"FFFF0000" + toHexByDec("" + percentIndex, 2) ;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
					rgbToHsv("FFFF0000");
				} else {

					mApplicationUtil
							.showLog(TAG, 1,
									"mDevInfo.DEV_STATE-======" + mDevInfo.DEV_STATE);
				}
				break;
			case R.id.color_fuchsia_5:
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					btnVoiceOrShake();
					String cmd = "AT+WLRGBW=1,"+"FF00FF00" + toHexByDec("" + percentIndex, 2) ;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
					rgbToHsv("FF00FF00");
				} else {
					mApplicationUtil
							.showLog(TAG, 1,
									"mDevInfo.DEV_STATE-======" + mDevInfo.DEV_STATE);
				}
				break;
			case R.id.color_white_6:
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					btnVoiceOrShake();
					String cmd = "AT+WLRGBW=1,"+"000000FF" + toHexByDec("" + percentIndex, 2) ;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
					rgbToHsv("000000FF");

				} else {
					mApplicationUtil
							.showLog(TAG, 1,
									"mDevInfo.DEV_STATE-======" + mDevInfo.DEV_STATE);
				}
				break;
			case R.id.color_aqua_7:
				if (mDevInfo.DEV_STATE.equals("STATE_ON")) {
					btnVoiceOrShake();
					String cmd = "AT+WLRGBW=1,"+"00FFFF00" + toHexByDec("" + percentIndex, 2) ;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, cmd);
					rgbToHsv("00FFFF00");

				} else {
					mApplicationUtil
							.showLog(TAG, 1,
									"mDevInfo.DEV_STATE-======" + mDevInfo.DEV_STATE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Tap feedback controlled by the settings: a 35 ms vibration and the click sound at 0.15
	 * volume on both channels, priority 0, no loop, normal rate.
	 */
	private void btnVoiceOrShake() {
		if (isShakeTrue)// 震动
		{
			VibratorUtil.Vibrate(RgbwLightControlActivity.this, 35);
		}
		if (isVoiceTrue)// 声音
			soundPool.play(music, 0.15f, 0.15f, 0, 0, 1f);

	}

	/**
	 * Asks for confirmation. Only the "success" result arms the reset flag and sends the
	 * reachability query; case 149 then does the reset.
	 */
	private void reSet() {
		new RemindTextDialog.Builder(RgbwLightControlActivity.this,
				getString(R.string.remind_str),
				getString(R.string.one_dev_to_reset_msg),
				2,
				new RemindTextDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String name) {
						if (name != null && name.equals("success")) {
							isDft = true;
							isInsertMoreMenu = false;

							mApplicationUtil
									.sendOrder_AP_OR_STA(mDevInfo, "AT+WLRSSI=1?");

						}
					}
				}).create().show();
	}

	/**
	 * Shows or hides the title-bar update badge for what-code 164, with a Boolean in obj.
	 */
	Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 164:
					boolean isupdate = (Boolean) msg.obj;
					if (isupdate) {
						title_new_info.setVisibility(View.VISIBLE);
					} else {
						title_new_info.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Posts the badge state and rebuilds the title menu. onItemClick acts on the row index, so the
	 * five rows must stay in the order they are added: reset, firmware, password, timezone, smart
	 * reset. Only the firmware row carries the update flag.
	 */
	private void showPopUpWindow(boolean isupdate) {
		Message msg = new Message();
		msg.obj = isupdate;
		msg.what = 164;
		titleHandler.sendMessage(msg);

		View contentView = getLayoutInflater().inflate(
				R.layout.control_title_menu_list, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));//设置此属性才能点击其他位置让popupwindow消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		ListView listView = (ListView) contentView
				.findViewById(R.id.title_menu_list);

		ArrayList<HashMap<String, Object>> hashMap = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> resetDev = new HashMap<String, Object>();
		resetDev.put("menu_icon", R.mipmap.reset_icon);
		resetDev.put("menu_text", getString(R.string.popwindow_reset));

		HashMap<String, Object> updateFirmware = new HashMap<String, Object>();
		updateFirmware.put("menu_icon", R.mipmap.firmware_icon);
		updateFirmware.put("menu_text", getString(R.string.update_firm_ware));
		updateFirmware.put("menu_new_info", isupdate);

		HashMap<String, Object> updatePwdDev = new HashMap<String, Object>();
		updatePwdDev.put("menu_icon", R.mipmap.pwd_icon);
		updatePwdDev.put("menu_text", getString(R.string.pwd_update_title));

		HashMap<String, Object> updateTimezoneDev = new HashMap<String, Object>();
		updateTimezoneDev.put("menu_icon", R.mipmap.timezone_icon);
		updateTimezoneDev.put("menu_text", getString(R.string.zone_revise_title));

		HashMap<String, Object> smartReset = new HashMap<String, Object>();
		smartReset.put("menu_icon", R.mipmap.smart_reset_icon);
		smartReset.put("menu_text", getString(R.string.smart_reset_txt));

		hashMap.add(resetDev);
		hashMap.add(updateFirmware);
		hashMap.add(updatePwdDev);
		hashMap.add(updateTimezoneDev);
		hashMap.add(smartReset);

		TitleMenuListAdapter adapter = new TitleMenuListAdapter(
				RgbwLightControlActivity.this, hashMap);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				switch (arg2) {
					case 0: // 对设备复位
						reSet();
						popupWindow.dismiss();
						break;
					// Arms the menu-driven version check. Case 28 opens the update screen from the
					// +WLV reply unless isFirstGetVersion is still set.
					case 1:
						isInsertIntoFireware = true;
						mApplicationUtil.showLog(TAG, 1, "点击了固件升级------");
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+WLV");
						popupWindow.dismiss();
						break;
					case 2:
						// 密码修改
						updateDevPwdDialog(getString(R.string.pwd_update_message), getString(R.string.pwd_update_title));
						popupWindow.dismiss();
						break;
					case 3:
						// The request names the device by its real MAC; the answer comes back as
						// "TIMEZONEALL:" and is handled in case 150.
						String timezoneStr = "REQUEST "
								+ mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC) + " TIMEZONEALL";
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, timezoneStr);
						popupWindow.dismiss();
						break;
					case 4:
						// 自带配网初始化
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+WLAUTODFT=1?");
						popupWindow.dismiss();
						break;

					default:
						break;
				}

			}
		});
	}

	/**
	 * Password change prompt. A null result or "exit" cancels. The edit command is sent only for
	 * type "HF-W0E", and the new password is saved from its reply in case 11.
	 */
	private void updateDevPwdDialog(String msg, String title) {
		new EditTextPwdDialog.Builder(RgbwLightControlActivity.this, title, msg,
				"PWD_UPDATE",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String filePath) {
						if (filePath != null && !filePath.equals("exit")) {
							if (mDevInfo.DEV_TYPE
									.equals("HF-W0E")) {

								mApplicationUtil
										.sendOrder_AP_OR_STA(
												mDevInfo,
												"AT+WLEDITPWD=" + filePath);

							}
						}
					}
				}).create().show();
	}

	/**
	 * Unregistering stops replies from being handled here while another screen is in front.
	 * Resetting the field to null lets onResume register again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);// 关闭接受广播
			mReceiver = null;
		}
		isShake = false;
		if (mShakeUtils != null) {
			mShakeUtils.onPause();
			mShakeUtils = null;
		}
	}

	/**
	 * Undoes the registration with the app's activity list made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将自己从activity列表中移除
		mApplicationUtil.getActivityList().remove(RgbwLightControlActivity.this);

	}



}
