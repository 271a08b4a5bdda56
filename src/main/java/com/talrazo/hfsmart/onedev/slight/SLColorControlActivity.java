/*
 * Controls a single colour light: it shows the light's power, colour, brightness and arming state,
 * and sends text commands to the device through ApplicationUtil.sendOrder_AP_OR_STA. Device
 * replies arrive as broadcasts. RecvDataBroadCast passes them to handlerRecvData, which splits
 * each reply and posts it to mHandler under a numeric code chosen by the reply prefix; mHandler
 * then updates mDevInfo, the shared device list and the views, or opens a follow-up screen. Many
 * user actions take two steps: a click sets a flag such as isDft, isInsertMoreMenu, isChangeAPSTA,
 * isInsertIntoLink or isInsertIntoFireware and sends a query, and the matching reply case reads
 * that flag to decide what happens next. Most reply cases only act when ApplicationUtil's
 * send-order flag is set, and they clear it once handled. onResume rebuilds the light list,
 * registers the receiver and queries state; onStop unregisters the receiver.
 */
package com.talrazo.hfsmart.onedev.slight;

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
import com.talrazo.hfsmart.dialog.ApStaChangeDialog;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.PSSetFortifyDialog1;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.onedev.control.apconfig.ApToStaConfigActivity;
import com.talrazo.hfsmart.onedev.control.fireware.UpdateFirmWareActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.ColorPickerView;
import com.talrazo.hfsmart.onedev.control.lightmore.RgbwLightMoreMenuActivity;
import com.talrazo.hfsmart.onedev.control.lightmore.ShakeUtils;
import com.talrazo.hfsmart.onedev.control.linkage.SetLinkageActivity;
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

public class SLColorControlActivity extends Activity implements View.OnClickListener {
	private String TAG = "slc--dev-activity---";
	String colorStr="";
	private Button title_back, title_menu;
	private TextView title_tv;
	private ImageSwitcher light_state_switcher;
	private Timer mTimer = null;
	/**
	 * One static pool shared by every instance of this screen, allowing up to 10 streams. onCreate
	 * loads the switch sound into it and btnVoiceOrShake plays it.
	 */
	private static final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	/**
	 * Sound id returned by soundPool.load in onCreate. btnVoiceOrShake passes it to play.
	 */
	private static int music;
	int mBitmapWidth=0,mBitmapHeight=0;
	int[] mArrayColor=null;
	int mArrayColorLengh = 0;
	int redIndex, greenIndex, blueIndex;
	private SeekBar colorSeekBar;
	/**
	 * True only while the user is dragging the brightness bar. getInfoByRecvStr ignores incoming
	 * colour data meanwhile, so device replies do not move the bar under the user's finger, and
	 * the seek listener only sends commands while it is true.
	 */
	private boolean isSeekBarStartTrack = false;
	private RelativeLayout shut_layout, task_layout, color_shake_layout,
			fortify_layout, linkage_layout;
	private Button color_red_1, color_lime_2, color_blue_3, color_yellow_4,
			color_fuchsia_5, color_white_6, color_aqua_7;
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Holds the keys "hash_dev_mac" and "hash_dev_message" for the reply being handled.
	 * handlerRecvData builds a new map per reply, and mHandler replaces this field with the map
	 * carried in msg.obj.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private DevInfo mDevInfo;
	private ApplicationUtil mApplicationUtil;
	private DevcodeDb 		mDevcodeDb;
	private IntentFilter mFilter;
	private float downX;
	/**
	 * Vibration, sound and auto-update switches read from preferences in getSetUpAllStore on each
	 * resume. Each defaults to true.
	 */
	private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;
	private boolean isShake = false;
	private ShakeUtils mShakeUtils = null;
	private Timer showXYTimer = null;
	/**
	 * Brightness byte sent as the last two hex digits of every AT+SLRGB command. 0 means off;
	 * otherwise it equals seek progress plus colorMin, so progress 45 gives 60, sent as "3C".
	 */
	private int percentIndex; // 百分比，的
	/**
	 * Last known red, green, blue and white channel values (0..255). initView seeds all four with
	 * 0xFF, getInfoByRecvStr overwrites them from replies, and the seek bar listener sends them
	 * together with the new brightness.
	 */
	private int[] colors;
	/**
	 * Set before each state query that should reposition the colour picker. getInfoByRecvStr
	 * clears it after calling rgbToHsv once, so later colour replies update brightness but leave
	 * the picker point alone.
	 */
	private boolean isFirstGetRgb = false;
	/**
	 * Repeating timer that resends the picker colour every 500 ms while the user drags on the
	 * colour plate. It is null when no drag is in progress, so at most one timer exists at a time.
	 */
	private Timer mGetColorTimer = null;
	/**
	 * Flags for pending two-step flows. Each is set by a click or dialog, and the RSSI, version,
	 * link or password reply in mHandler reads and clears it.
	 */
	private boolean isDft = false;
	private boolean isInsertIntoLink = false;// 是否是链接 标志位
	private boolean isChangeAPSTA = false;// 切换model标识位
	private boolean isInsertMoreMenu = false; //进入高级菜单标识位
	/**
	 * Time of the last accepted power-switch click. Clicks less than 300 ms after it are dropped.
	 */
	private long clickTimer = 0; //记录时间
	private ImageView left_icon, right_icon;
	/**
	 * Only the size of lightAlls is read, in getLightInfo, to hide the arrows when there is one
	 * light. positions holds indexes into ApplicationUtil's device list for every device of type
	 * "HF-W0D", in list order.
	 */
	private ArrayList<DevInfo> lightAlls;
	private ArrayList<Integer> positions;
	private SharedPreferences mSetting; //设置信息
	private TextView now_model_text; //显示当前模式
	private RelativeLayout new_model_rl; //点击修改模式
	private Timer getRSSIInfoTimer = null ;
	private ImageView fortify_img;   //设防设置
	private PopupWindow popupWindow; //更多菜单
	/**
	 * Brightness mapping: the bar runs 0..85, and any nonzero progress is offset by 15, so the
	 * device receives 0 or 16..100. For example, progress 85 becomes 100 and progress 1 becomes
	 * 16.
	 */
	private int seekBarMax = 85;
	private int colorMin = 15;
	private static final int COLOR_CHANGE = 1; //改变颜色
	private static final int SHOW_COLOR_PICKER = 9000; //显示颜色选择板
	/**
	 * Duration chosen in the arming dialog. It is kept so the confirming AT+SLIBALARMEN reply can
	 * show it in a toast, then reset to null.
	 */
	private String ibalarmenIndex = null; //设防的时候记录 时间
	private ImageView title_new_info;
	private boolean isFirstGetVersion = false;
	private boolean isInsertIntoFireware = false;
	private ColorPickerView colorPickerView; //颜色选择view
	/**
	 * Half the picker view's height, used as the centre offset and radius when rgbToHsv maps a
	 * colour to a point. It stays 0 until the view is laid out; the onResume timer waits for a
	 * nonzero value before querying.
	 */
	private int colorPickerView_r; //颜色view半径
	public static boolean flagOfColorChange = false;
	
	/**
	 * Runs reply handling on the main thread. handlerRecvData sends code 5 for +SLNODE and
	 * +SLLIGHT, 157 +SLAUTODFT, 126 +SLRGB, 10 +SLTIMETASK, 9 +SLTIMESHUT, 12 +SLPWD, 13
	 * +SLCMPPWD, 11 +SLEDITPWD, 146 +SLIBLINK, 28 +SLV, 26 a successful +SLTIME, 149 +SLRSSI, 145
	 * +SLIBALARMEN and 150 the time zone replies; onCreate posts SHOW_COLOR_PICKER.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// SHOW_COLOR_PICKER is sent without an object. In that case the previous map stays in
			// mRecvMessageHash.
			if (msg.obj instanceof HashMap) {
				mRecvMessageHash = (HashMap<String, Object>) msg.obj;
			}
			switch (msg.what) {
			case 5:
				String rgbCword_mac_C = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String rgbCword_message_C = mRecvMessageHash.get(
						"hash_dev_message").toString();
				 mApplicationUtil.showLog(TAG, 1, "得到的状态度为-----" +
				 rgbCword_message_C );
				
				// Every reply case compares the reply MAC with the current device's real MAC, so
				// replies about other devices in the list are ignored here.
				if (rgbCword_mac_C.equals(mApplicationUtil
						.getRealMAC(mDevInfo.getDevMAC()))) {
					 mApplicationUtil.showLog(TAG, 1,
							 "得到的状态度为-11111----" + rgbCword_message_C+"==mApplicationUtil.isDevSendOrder()==="+mApplicationUtil.isDevSendOrder());
					light_state_switcher.setOutAnimation(null);
					light_state_switcher.setInAnimation(null);
					
					 // The state reply is comma separated. Field 1 is a state number turned into a
					 // state name, field 2 is the 10-hex-digit colour and brightness string, and
					 // field 3 is the arming flag. Each is applied only when present.
					 if (rgbCword_message_C.split(",").length > 1) {
						 mDevInfo.DEV_STATE = mApplicationUtil
								    .getStateFromNum(rgbCword_message_C
								    .split(",")[1]);
					 }
					 if (rgbCword_message_C.split(",").length > 2) {
						 mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = rgbCword_message_C.split(",")[2];
					 }
					 if (rgbCword_message_C.split(",").length > 3) {
						 mDevInfo.PS_IS_FORTIFY =rgbCword_message_C.split(",")[3];
					 }
					 // An off state also forces brightness to 0 and empties the bar, so the next
					 // preset or slider command does not carry an old brightness.
					 if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
							light_state_switcher
									.setImageResource(R.mipmap.sl_open_icon);
						} else {
							light_state_switcher
									.setImageResource(R.mipmap.sl_close_icon);
							percentIndex =0;
							colorSeekBar.setProgress(0);
						}
					 if ( mDevInfo.PS_IS_FORTIFY.equals("1")) {
							fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
						} else {
							fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
						}
					   // The colour string is parsed only when exactly four fields arrived.
					   // getInfoByRecvStr needs at least 10 characters in field 2.
					   if (rgbCword_message_C.split(",").length == 4) {
						   getInfoByRecvStr(rgbCword_message_C.split(",")[2]);
					   }
					 mApplicationUtil.setIsDevSendOrder(false);
				}
				break;
			case 157://自动恢复的设置状态
				 String auto_mac_C =  mRecvMessageHash.get(
							"hash_dev_mac").toString();
				 String auto_message_C = mRecvMessageHash.get(
							"hash_dev_message").toString();
					// The reply carries two comma fields; a second field of "0" or "1" sets the
					// auto-restore flag, and it is copied into the shared list entry at the
					// current position.
					if (auto_mac_C.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
						String[] mString = auto_message_C.split(",");
					  if (mString.length ==2) {
						  if (mString[1].equals("0")) {
								mDevInfo.IS_AUTO_DFT = false;
							} else if (mString[1].equals("1")) {
								mDevInfo.IS_AUTO_DFT = true;
							}
						  mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mDevInfo.IS_AUTO_DFT;
						   // Only a reply to this screen's own AT+SLAUTODFT query (menu item 4)
						   // opens the smart reset screen. Unsolicited replies just update the
						   // flag.
						   if ( mApplicationUtil.isDevSendOrder()) {
							    mApplicationUtil.setIsDevSendOrder(false);
							    Intent mIntent = new Intent(SLColorControlActivity.this,OneDevSmartResetActivity.class);
								startActivity(mIntent);
						   }
						  }
						  mApplicationUtil.setIsDevSendOrder(false);
					}
				break;
			case 126:
				 String rgbCword_mac_L = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				 String rgbCword_message_L = mRecvMessageHash.get(
						"hash_dev_message").toString();
				if (rgbCword_mac_L.equals(mApplicationUtil.getRealMAC(mDevInfo
						.getDevMAC()))) {
					// The colour reply has the 10-digit string after the comma. Parsing it sets
					// percentIndex, and the power state is then derived from it: a brightness byte
					// of 0 marks the light off, anything else on.
					if (rgbCword_message_L.split(",").length == 2) {
						getInfoByRecvStr(rgbCword_message_L.split(",")[1]);
						mDevInfo.LIGHT_LAMP_OR_COLOR_INFO= rgbCword_message_L.split(",")[1];
					}
					if (percentIndex==0) {
						mDevInfo.DEV_STATE="STATE_OFF";
						light_state_switcher
						.setImageResource(R.mipmap.sl_close_icon);
					}else {
						mDevInfo.DEV_STATE="STATE_ON";
						light_state_switcher
						.setImageResource(R.mipmap.sl_open_icon);
					}
					
					if (rgbCword_message_L.split(",").length > 1) {
						mDevInfo.LIGHT_LAMP_OR_COLOR_INFO = rgbCword_message_L.split(",")[1];
					}
					mApplicationUtil.showLog(TAG, 1, "接收到的颜色的----message-0000---"
							+ rgbCword_message_L);
					if ( mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mApplicationUtil.showLog(TAG, 1, "接收到的颜色的----message-11111---"
								+ rgbCword_message_L);
					}
				}
				break;
			// 定时回复
			case 10:
				String pwdCword_mac_T = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String pwdCword_message_T = mRecvMessageHash.get(
						"hash_dev_message").toString();
				if (pwdCword_mac_T.equals(mApplicationUtil
						.getRealMAC(mDevInfo.getDevMAC()))) {
					mDevInfo.setDevTimeTask(pwdCword_message_T);
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						if (pwdCword_message_T.split(":").length == 2) {
							if ((pwdCword_message_T.split(":")[1].equals("2") || pwdCword_message_T
									.split(":")[1].equals("#1,2")) || pwdCword_message_T.split(":")[1].equals("#12") ) {
								// 发送当前时间
								mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
										"AT+SLTIME=" + setTimeToDev());
								break;
							}
						}
						// Any other task reply goes straight to the task list screen. That screen
						// reads the task string through the shared DevInfo set just above.
						Intent mIntent = new Intent(SLColorControlActivity.this,
								TaskTimeListActivity.class);
						startActivity(mIntent);
					}
				}
				break;
			// 时间关闭回复
			case 9:
				String pwdCword_mac_S = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String pwdCword_message_S = mRecvMessageHash.get(
						"hash_dev_message").toString();
				if (pwdCword_mac_S.equals(mApplicationUtil.getRealMAC(mDevInfo
						.getDevMAC()))) {
					mDevInfo.setDevTimeShut(pwdCword_message_S);
					if (mApplicationUtil.isDevSendOrder()) {
						 mApplicationUtil.showLog(TAG, 2,
						 "shut-----"+"第er个if----");
						mApplicationUtil.setIsDevSendOrder(false);
						String[] mMessage = pwdCword_message_S.split(",");

						// With four comma fields, the empty-timer screen is chosen when any of
						// these holds: field 1 is "2"; fields 1 to 3 are all "0"; or field 1 is
						// "0" and field 2 has more than three characters. Anything else opens the
						// screen for an existing shut-off time.
						if (mMessage.length == 4) {

							if (mMessage[1].equals("2")
									|| (mMessage[1].equals("0")
											&& mMessage[2].equals("0") && mMessage[3]
												.equals("0"))
									|| (mMessage[1].equals("0") && mMessage[2]
											.length() > 3)) {
								Intent mToSSIDintent = new Intent(
										SLColorControlActivity.this,
										ShutTimeNoInfoActivity.class);
								startActivity(mToSSIDintent);
							} else {
								Intent mToSSIDintent = new Intent(
										SLColorControlActivity.this,
										ShutTimeHaveInfoActivity.class);
								startActivity(mToSSIDintent);
							}

						}
					}
				}
				break;
			// 密码查询回复
			case 12:
				String pwdQuery_mac = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				if (mApplicationUtil.isDevSendOrder()
						&& mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(pwdQuery_mac)) {
					mApplicationUtil.setIsDevSendOrder(false);
					if (isFirstGetRgb) {
						isFirstGetRgb = false;
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO != null && mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() == 10) {
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
						}
					} else if (isFirstGetVersion) {
						isFirstGetVersion = false;
					} else {
						devPwdErrDialog(pwdQuery_mac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
					if (isDft) {
						isDft = false;
					}
					if (isInsertMoreMenu) {
						isInsertMoreMenu = false;
					}
					isChangeAPSTA = false;
					isInsertIntoLink = false;
					isInsertIntoFireware = false;
				}
				break;
			// 密码比较回复
			case 13:
				 String pwdTips_mac = mRecvMessageHash.get("hash_dev_mac")
							.toString();
				 String msgText = mRecvMessageHash.get("hash_dev_message")
							.toString();
				if (pwdTips_mac.equals(mApplicationUtil.getRealMAC(mDevInfo
						.getDevMAC())) && mApplicationUtil.isDevSendOrder()) {
					 mApplicationUtil.showLog(TAG, 2,
					 "密码比较---if中的返回信息----"+msgText+"  pwd--- "+pwdTips_mac+" 原始pwd--- "+mDevInfo.getDevPasswd());
					mApplicationUtil.setIsDevSendOrder(false);
					// Password compare replies look like "+SLCMPPWD:n". A value of 1 or 2 counts
					// as correct; any other value reopens the password dialog.
					if (msgText.split(":")[1].equals("1")
							 || msgText.split(":")[1].equals("2")) {
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					} else {
						devPwdErrDialog(pwdTips_mac, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			// 修改密码
			case 11:
				String edit_mac = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String edit_pwd = mRecvMessageHash.get("hash_dev_message")
						.toString();
				 mApplicationUtil.showLog(TAG, 1,
				 "修改密码后返回的数据为--11111----"+edit_pwd);
				if ((edit_mac.equals(mApplicationUtil.getRealMAC(mDevInfo
						.getDevMAC())))
						&& mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					// An exact "+SLEDITPWD:ER" means failure. Otherwise the text after the colon
					// is the new password, and it is written to mDevInfo, the shared list entry
					// and the local database so later connections use it.
					if (edit_pwd.equals("+SLEDITPWD:ER")) {
						mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
					} else {

						mApplicationUtil.showToast(getString(R.string.pwd_update_success));
						mDevInfo.setDevPasswd(edit_pwd.split(":")[1]);
						mApplicationUtil.getDevInfoList()
								.get(mApplicationUtil.getDevListPosition()).DEV_PASSWD = edit_pwd
								.split(":")[1];
						mDevcodeDb.updatePwdByMAC_1(mDevInfo.getDevMAC(),
								edit_pwd.split(":")[1]);
					}

				}
				break;

			case 146:
				String tips_mac1 = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String mac_message1 = mRecvMessageHash.get("hash_dev_message")
						.toString();
				if ((tips_mac1.equals(mApplicationUtil.getRealMAC(mDevInfo
						.getDevMAC())))
						&& mApplicationUtil.isDevSendOrder()) {// 如果MAC一样说明是发送的命令

					mApplicationUtil.setIsDevSendOrder(false);
					if (isInsertIntoLink) {
						isInsertIntoLink = false;

						// If the first six characters of the link value are all '0' or all 'F',
						// they are replaced with "110000" and characters 6..13 are kept. For
						// example, "000000ABCDEF12" becomes "110000ABCDEF12". The value needs at
						// least 14 characters for this branch.
						if (mac_message1.split(":")[1].subSequence(0, 6).equals(
								"000000")
								|| mac_message1.split(":")[1]
										.subSequence(0, 6).equals(
												"FFFFFF")) {
							mDevInfo.PS_IB_LINK_INFO = "110000"
									+ mac_message1.split(":")[1]
											.subSequence(6, 14);
						} else {
							mDevInfo.PS_IB_LINK_INFO = mac_message1.split(":")[1];
						}
						mApplicationUtil.showLog(TAG, 1,
								"准备跳入下一界面----");
					// The linkage screen opens only after a linkage click, because the
					// isInsertIntoLink test wraps this block. It reads PS_IB_LINK_INFO from the
					// shared DevInfo.
					Intent mToSSIDintent = new Intent(
							SLColorControlActivity.this,
							SetLinkageActivity.class);
					startActivity(mToSSIDintent);
				

					}
				}

				break;

			case 28://版本信息
				String version_mac = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String version_message = mRecvMessageHash.get("hash_dev_message")
						.toString();
				 if (version_mac
						.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					// A version reply stores the text after the colon. mDevInfo is written back
					// into the shared list only when the entry at the current position has the
					// same MAC, so a stale position does not overwrite another device.
					if (version_message.split(":").length ==2) {
						 //更新设备版本
						 mDevInfo.DEV_VERSIONDETAIL = version_message.split(":")[1];
						 DevInfo  info = mApplicationUtil.getDevInfoList().get( mApplicationUtil.getDevListPosition());
						 if (info.DEV_MAC.equals(mDevInfo.DEV_MAC)) {
							 mApplicationUtil.getDevInfoList().set( mApplicationUtil.getDevListPosition(), mDevInfo);
						 }
						 mApplicationUtil.showLog(TAG, 1,
						 "准备进入下一界面-----");
							// A pending automatic check compares the device version with the
							// server firmware version and rebuilds the menu with or without the
							// "new" marker. A pending firmware menu click opens the update screen
							// instead.
							if (isFirstGetVersion ) {
								isFirstGetVersion = false;
							 if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SL())) {
								 showPopUpWindow(true);
						 } else {
							 showPopUpWindow(false);
						 }
							 
							}else if(isInsertIntoFireware) {
								isInsertIntoFireware = false;
								Intent mIntent = new Intent(
										SLColorControlActivity.this,
										UpdateFirmWareActivity.class);
								startActivity(mIntent);
						 }
				}
				 }
				break;
			// Reached only after handlerRecvData sees "+SLTIME:OK" for a command this screen sent.
			// Repeating the task query lets case 10 open the task list now that the clock is set.
			case 26 ://设置时间后的返回
				String getMode_mac = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				 mApplicationUtil.showLog(TAG, 2,
						 "接收到的时间的mac==="+getMode_mac);
				if (getMode_mac
						.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					 mApplicationUtil.showLog(TAG, 2,
					 "进入到if之中-----");
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SLTIMETASK=1?");
				}
			
				break;
				
				
			// The RSSI query acts as a gate for three flows: factory reset, the advanced menu and
			// the AP/STA switch. The first set flag decides what this reply does. The reset path
			// sends AT+SLDFT, deletes the device from the database and the shared list, schedules
			// its socket to close, and finishes the screen.
			case 149:
				String rgbCword_mac_State = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				if (rgbCword_mac_State.equals(mApplicationUtil
						.getRealMAC(mDevInfo.getDevMAC()))
						&& mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					if (isDft) {
						isDft = false;
						isInsertMoreMenu = false;
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
								"AT+SLDFT\r\n");
						mApplicationUtil.setIsDevSendOrder(false);
						mDevcodeDb.deleteDevInfoByMAC_1(mDevInfo, mDevInfo
								.getDevMAC());
						mApplicationUtil.getDevInfoList().remove(mDevInfo);
						mApplicationUtil.closeDevSocketLater(mDevInfo);
						finish();
					}
					if (isInsertMoreMenu) {
						isInsertMoreMenu =false;
						isDft = false;
						Intent mIntent = new Intent(
								SLColorControlActivity.this,
								RgbwLightMoreMenuActivity.class);
						startActivity(mIntent);
					}
					if (isChangeAPSTA) { //修改AP STA model 权限
						isInsertMoreMenu =false;
						isInsertIntoLink = false;
						isDft = false;
						isChangeAPSTA = false;
						sendAPSTAModelOrder();
					}
				}
				break;
			// The toast appears only for a reply to this screen's own arming command. The stored
			// arming state and icon follow every matching reply, whoever caused it.
			case 145 :
				String ibacen_mac = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String ibalarmen_message = mRecvMessageHash.get("hash_dev_message")
						.toString();
				if (ibacen_mac.equals(mApplicationUtil.getRealMAC(mDevInfo
						.getDevMAC()))) {
				
					if (mApplicationUtil.isDevSendOrder()) {
						 mApplicationUtil.setIsDevSendOrder(false);
							if (ibalarmen_message.split(":")[1].equals("1")) {
								if (ibalarmenIndex != null ) {
									mApplicationUtil.showToast(ibalarmenIndex+ getString(R.string.ps_set_ib_toast));
									ibalarmenIndex = null;
								}
							}else if (ibalarmen_message.split(":")[1].equals("0")) {
								mApplicationUtil.showToast(getString(R.string.ps_close_ib_toast));
							}
						}
						mDevInfo.PS_IS_FORTIFY  = ibalarmen_message.split(":")[1];
					if (ibalarmen_message.split(":")[1].equals("1")) {
						fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
					}else if (ibalarmen_message.split(":")[1].equals("0")) {
						fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
					}
					
				}
				break;
			// The time zone text is kept on mDevInfo, where TimezoneActivity can read it. The
			// screen opens only when this screen asked for it through menu item 3.
			case 150 ://时区
				String mZone_mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String mZone_message = mRecvMessageHash.get("hash_dev_message").toString();
				if (mZone_mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
					 mApplicationUtil.setIsDevSendOrder(false);
					 mDevInfo.DEV_TIMEZONE = mZone_message;
					 mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
					 Intent intent = new Intent(SLColorControlActivity.this,TimezoneActivity.class);
					 startActivity(intent);
				}
				break;
					 // Posted from onCreate, so the picker listener is attached when the message
					 // is handled, after onCreate has returned.
					 case SHOW_COLOR_PICKER:
						 colorPickerView();
						 break;
			}
		}

	};

	/**
	 * Order matters here. init and initView look up views first, then ApplicationUtil is obtained
	 * and this screen is registered in its activity list. showPopUpWindow builds the menu so the
	 * title button has something to show. Finally the colour picker setup is posted.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_change_lamp_color_new1);
		init();
		initView();
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		mDevcodeDb = new DevcodeDb(this);
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");

		music = soundPool.load(this, R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore",0);
		getScreenView();
		showPopUpWindow(false); //初始化更多菜单
		mHandler.sendEmptyMessage(SHOW_COLOR_PICKER);
	}
	
	/**
	 * Connects the colour plate to the device. Each move stores the colour and starts one
	 * repeating timer (first run after 500 ms, then every 500 ms) that sends the latest colour, so
	 * a drag produces at most two commands per second. Lifting the finger cancels the timer and
	 * sends the final colour. Commands go out only when the light is on, with the white channel
	 * fixed at "00" and the current brightness appended.
	 */
	private void colorPickerView() {
		colorPickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
		colorPickerView.setBackgroundResource(R.mipmap.light_color_plate);
		colorPickerView.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
			private int colorIndex;
			@Override
			public void onStopColorChange(int color) {
				if (mGetColorTimer!= null) {
					mGetColorTimer.cancel();
					mGetColorTimer = null;
				}
				// Both conditions together reduce to STATE_ON. Any other state, such as offline,
				// sends nothing.
				if (!mDevInfo.DEV_STATE.equals("STATE_OFF") && mDevInfo.DEV_STATE.equals("STATE_ON")) {
					mApplicationUtil.showLog(TAG, 1, "传入的值=onStopColorChange=="+colorIndex+",得到的颜色值为--onStopColorChange--"+Color.red(colorIndex)+Color.green(colorIndex)+Color.blue(colorIndex));
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLRGB=1,"+
							mApplicationUtil.toHexByDec(""+Color.red(colorIndex), 2)+
							mApplicationUtil.toHexByDec(""+Color.green(colorIndex), 2)+
							mApplicationUtil.toHexByDec(""+Color.blue(colorIndex), 2)+
							"00"+mApplicationUtil.toHexByDec(""+percentIndex, 2));
				}
			}
			
			@Override
			public void onColorChanged(int color) {
				colorIndex = color;
				if (mGetColorTimer==null) {
					mGetColorTimer = new Timer();
					// The TimerTask runs on the Timer's own thread, not the main thread. It reads
					// colorIndex when it fires, so it always sends the latest colour rather than
					// the one that started the timer.
					mGetColorTimer.schedule( new TimerTask() {
						public void run() {
							if (!mDevInfo.DEV_STATE.equals("STATE_OFF") &&  mDevInfo.DEV_STATE.equals("STATE_ON")) {
								 mApplicationUtil.showLog(TAG, 1, "传入的值==="+colorIndex+",得到的颜色值为----"+Color.red(colorIndex)+Color.green(colorIndex)+Color.blue(colorIndex));
								 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLRGB=1,"+
										 mApplicationUtil.toHexByDec(""+Color.red(colorIndex), 2)+
										 mApplicationUtil.toHexByDec(""+Color.green(colorIndex), 2)+
										 mApplicationUtil.toHexByDec(""+Color.blue(colorIndex), 2)+
										 "00"+mApplicationUtil.toHexByDec(""+percentIndex, 2));
							}
						}
					}, 500, 500);
					
				}
			}
			@Override
			public void onStopTimer() {
				if (mGetColorTimer != null) {
					mGetColorTimer.cancel();
					mGetColorTimer = null;
				}
				
			}
			@Override
			public void onStartColorChange() {
				
			}
		});
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		title_back = (Button) findViewById(R.id.title_back);
		title_tv = (TextView) findViewById(R.id.title_label);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_new_info = (ImageView) findViewById(R.id.title_new_info);
		title_menu.setBackgroundResource(R.mipmap.set_title_menu);
		title_back.setOnClickListener(this);
		title_menu.setOnClickListener(this);
		// Default colour of full white on all four channels. A brightness drag before any device
		// reply therefore sends FFFFFFFF with the chosen brightness.
		colors = new int[4];
		colors[0] = 0XFF; //r
		colors[1] = 0XFF; //g
		colors[2] = 0XFF; //b
		colors[3] = 0XFF; //w
	}

	/**
	 * Each resume reloads the current light from the shared list, rereads preferences and
	 * registers the receiver. It then schedules a colour query, sends an RSSI query and starts the
	 * firmware version check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getInfoFromPre();
		getSetUpAllStore();
		registerBroadcastReceiver();
		light_state_switcher.setInAnimation(null);
		light_state_switcher.setOutAnimation(null);
	
		if (showXYTimer == null) {
			showXYTimer = new Timer();
			// One-shot task after 500 ms. Once the picker has a nonzero height, it flags the next
			// colour reply to reposition the picker and asks the device for its full state.
			showXYTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					colorPickerView_r = colorPickerView.getHeight()/2;
					if (colorPickerView_r != 0) {
						isFirstGetRgb = true;
						mApplicationUtil.sendOrder_AP_OR_STA(
								mDevInfo, "AT+SLNODE=1");
						showXYTimer.cancel();
						showXYTimer = null;
					}
					
				}
			}, 500 );
		}
		
		//查询设备模式
		if (getRSSIInfoTimer == null) {
					// Nothing in this class assigns getRSSIInfoTimer, so this query goes out on
					// every resume. With no flow flag set, its reply in case 149 only clears the
					// send-order flag.
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLRSSI=1?");
		}
		
		// 获取服务器版本
		getVersionInfo();
		
	}
	/**
	 * Skipped in AP mode. It runs off the main thread and has three paths. If both device and
	 * server versions are known, it compares them and updates the menu on the UI thread. If only
	 * the server version is known, it asks the device with AT+SLV, and case 28 does the
	 * comparison. If neither is known, it downloads and parses the server's version list, stores
	 * the first entry's version, then asks the device. An IOException is only printed.
	 */
	private void getVersionInfo() {
		if (!mApplicationUtil.isAPModel) {
			
		
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						 if ((mDevInfo.DEV_VERSIONDETAIL != null && !mDevInfo.DEV_VERSIONDETAIL.equals("")) &&
								 (mApplicationUtil.getServerFirmwareV_SL()!=null && !mApplicationUtil.getServerFirmwareV_SL().equals(""))) {
							 mApplicationUtil.showLog(TAG, 1, "设备的信息为===="+mDevInfo.DEV_VERSIONDETAIL+",,服务器的版本==="+mApplicationUtil.getServerFirmwareV_SL());
							 runOnUiThread(new Runnable() {
								@Override
								public void run() {
									 if (!mDevInfo.DEV_VERSIONDETAIL.equals(mApplicationUtil.getServerFirmwareV_SL())) {
										 showPopUpWindow(true);
									 } else {
										 showPopUpWindow(false);
									 }
								}
							 });
						 }else if (mApplicationUtil.getServerFirmwareV_SL()!=null && !mApplicationUtil.getServerFirmwareV_SL().equals("")) {
							 isFirstGetVersion  = true;
							 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLV"); // 获取设备的版本信息，然后和服务器的进行比较
						 } else {
							 try {
								    URL url = new URL("http://update.example:8550/home/wifi2/firmware/HF-WiFi-SLED/version.xml");
									 mApplicationUtil.showLog(TAG,1,"准备连接url===");
									HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); // 使用HttpURLConnection打开连接
									 mApplicationUtil.showLog(TAG,1,"连接url成功===");
									InputStream input = urlConnection.getInputStream(); // 得到读取的内容(流)
									ArrayList<VersionInfo> result = XMLParserUtil
											.getUpdateFirmWare(input);
									 mApplicationUtil.showLog(TAG,1,"获取数据正常===");
									urlConnection.disconnect();
									if (result != null && result.size() >0) {
										mApplicationUtil.setServerFirmwareV_SL(result.get(0).getVersionDetail());
										isFirstGetVersion = true;
									 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLV"); // 获取设备的版本信息，然后和服务器的进行比较
								}
								} catch (IOException e) {
									e.printStackTrace();
								}
						}
						
					}
				}) .start();
		}
		
	}

	/**
	 * Re-creates the preferences handle if needed, because onResume calls this method
	 * independently of onCreate.
	 */
	private void getSetUpAllStore() {
		if( mSetting == null ) {
			mSetting = getSharedPreferences("hfstore",0);
		}
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
	}

	
	/**
	 * 初始化控件并注册点击事件
	 */
	private void init() {
		colorSeekBar = (SeekBar) findViewById(R.id.light_lamp_seekbar);
		colorSeekBar.setMax(seekBarMax); //非0时实际亮度为进度加colorMin
		colorSeekBar.setOnSeekBarChangeListener(new seekBarChange());

		shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
		task_layout = (RelativeLayout) findViewById(R.id.task_layout);
		color_shake_layout = (RelativeLayout) findViewById(R.id.color_shake_layout);
		fortify_layout = (RelativeLayout) findViewById(R.id.fortify_layout);
		linkage_layout = (RelativeLayout) findViewById(R.id.linkage_layout);

		color_red_1 = (Button) findViewById(R.id.color_red_1);
		color_lime_2 = (Button) findViewById(R.id.color_lime_2);
		color_blue_3 = (Button) findViewById(R.id.color_blue_3);
		color_yellow_4 = (Button) findViewById(R.id.color_yellow_4);
		color_fuchsia_5 = (Button) findViewById(R.id.color_fuchsia_5);
		color_white_6 = (Button) findViewById(R.id.color_white_6);
		color_aqua_7 = (Button) findViewById(R.id.color_aqua_7);

		new_model_rl = (RelativeLayout) findViewById(R.id.new_model_rl);
		// 设置LightState
		light_state_switcher = (ImageSwitcher) findViewById(R.id.change_light_state_switcher);
		fortify_img = (ImageView) findViewById(R.id.fortify_img);
		light_state_switcher.setFactory(new OnFactorylmpl());
		// 设置左右键
		left_icon = (ImageView) findViewById(R.id.left_icon);
		right_icon = (ImageView) findViewById(R.id.right_icon);
		// 设置当前模式
		now_model_text = (TextView) findViewById(R.id.model_text);

		new_model_rl.setOnClickListener(this);
		shut_layout.setOnClickListener(this);
		task_layout.setOnClickListener(this);
		color_shake_layout.setOnClickListener(this);
		light_state_switcher.setOnClickListener(this);
		left_icon.setOnClickListener(this);
		right_icon.setOnClickListener(this);
		fortify_layout.setOnClickListener(this);
		linkage_layout.setOnClickListener(this);

		color_red_1.setOnClickListener(this);
		color_lime_2.setOnClickListener(this);
		color_blue_3.setOnClickListener(this);
		color_yellow_4.setOnClickListener(this);
		color_fuchsia_5.setOnClickListener(this);
		color_white_6.setOnClickListener(this);
		color_aqua_7.setOnClickListener(this);
	}

	/**
	 * Supplies the two image views the power switcher flips between. FIT_XY stretches the on/off
	 * icons to each view.
	 */
	private class OnFactorylmpl implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {

			ImageView i = new ImageView(SLColorControlActivity.this);
			i.setBackgroundResource(R.mipmap.none_bg);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return i;
		}

	}



	/**
	 * Greys out the left arrow on the first light in positions and the right arrow on the last.
	 * The position argument is an index into the shared device list, not into positions.
	 */
	private void checkNextOrPreImage(int position) {
		if (position == positions.get(0) ) { //第一个
			left_icon.setBackgroundResource(R.mipmap.left_close); //设置为灰色
		} else {
			left_icon.setBackgroundResource(R.mipmap.left_open);
		}

		if (position == positions.get(positions.size()-1) ) { //最后一个
			right_icon.setBackgroundResource(R.mipmap.right_close);
		} else {
			right_icon.setBackgroundResource(R.mipmap.right_open);
		}
	}


	// 得到下一个设备信息
	private void getNextDevInfo() {
		int position = mApplicationUtil.getDevListPosition();
		 if (positions!=null &&positions.size() >1) {
			 // On the last light only a toast appears. The arrows and the saved position are still
			 // refreshed below.
			 if (position == positions.get(positions.size()-1)) {
					 mApplicationUtil.showToast(getString(R.string.right_last_dev_c_light));
			 }else {
				 position = positions.get(positions.indexOf(position) + 1);
					// 设置动画图片
					light_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_in));
					light_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_out));
					 getLightInfo(position); //得到新的信息,更新界面
					 if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
							light_state_switcher
									.setImageResource(R.mipmap.sl_open_icon);
							if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO!=null && mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() ==10) {
								isFirstGetRgb = true;
								getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
							}else {
								 isFirstGetRgb = true;
									mApplicationUtil.sendOrder_AP_OR_STA(
											mDevInfo, "AT+SLNODE=1");
							}
						} else if ( mDevInfo.DEV_STATE.equals("STATE_OFF")) {
							light_state_switcher
									.setImageResource(R.mipmap.sl_close_icon);
							if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO!=null && mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() ==10) {
								isFirstGetRgb = true;
								getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
							}else {
								 isFirstGetRgb = true;
									mApplicationUtil.sendOrder_AP_OR_STA(
											mDevInfo, "AT+SLNODE=1");
							}
							percentIndex =0;
							colorSeekBar.setProgress(0);
						}else {
							light_state_switcher.setImageResource(R.mipmap.sl_close_icon);
							percentIndex = 0;
							colorSeekBar.setProgress(0);
						}
					
					// When the arming state is unknown (null), the armed icon is shown.
					if ( mDevInfo.PS_IS_FORTIFY!=null) {
						if (mDevInfo.PS_IS_FORTIFY.equals("1")) {
							
							fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
						} else {
							fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
						}
					} else {
						fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
					}
					
					
					// 清除动画
					light_state_switcher.setInAnimation(null);
					light_state_switcher.setOutAnimation(null);
			 }
		 checkNextOrPreImage(position);
		 mApplicationUtil.setDevListPosition(position);
			// 获取服务器版本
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

	// 得到上一个设备信息
	private void getPreDevInfo() {
		int position = mApplicationUtil.getDevListPosition();
		if (positions!=null && positions.size()>1 ) {
			if (position == positions.get(0)) {
				mApplicationUtil.showToast(getString(R.string.left_first_dev_c_light));
			}else {
				position = positions.get(positions.indexOf(position) - 1);
				// 设置动画图片
				light_state_switcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_in));
				light_state_switcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_out));
				 getLightInfo(position); //得到新的信息,更新界面
					if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
						light_state_switcher
								.setImageResource(R.mipmap.sl_open_icon);
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO!=null && mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() ==10) {
							isFirstGetRgb = true;
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
						}else {
							 isFirstGetRgb = true;
								mApplicationUtil.sendOrder_AP_OR_STA(
										mDevInfo, "AT+SLNODE=1");
						}
					} else if ( mDevInfo.DEV_STATE.equals("STATE_OFF")) {
						light_state_switcher
								.setImageResource(R.mipmap.sl_close_icon);
						if (mDevInfo.LIGHT_LAMP_OR_COLOR_INFO!=null && mDevInfo.LIGHT_LAMP_OR_COLOR_INFO.length() ==10) {
							isFirstGetRgb = true;
							getInfoByRecvStr(mDevInfo.LIGHT_LAMP_OR_COLOR_INFO);
						}else {
							 isFirstGetRgb = true;
								mApplicationUtil.sendOrder_AP_OR_STA(
										mDevInfo, "AT+SLNODE=1");
						}
						percentIndex =0;
						colorSeekBar.setProgress(0);
					}else {
						light_state_switcher.setImageResource(R.mipmap.sl_close_icon);
						percentIndex = 0;
						colorSeekBar.setProgress(0);
					}
				
				if ( mDevInfo.PS_IS_FORTIFY!=null) {
					
					if (mDevInfo.PS_IS_FORTIFY.equals("1")) {
						
						fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
					} else {
						fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
					}
				} else {
					fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
				}
				
				
				// 清除动画
				light_state_switcher.setInAnimation(null);
				light_state_switcher.setOutAnimation(null);
			}
			checkNextOrPreImage(position);
			 mApplicationUtil.setDevListPosition(position);
				// 获取服务器版本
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
	 * 获取窗口大小
	 */
	private void getScreenView() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		 mApplicationUtil.showLog(TAG, 1,
		 "dm.heightPixels"+dm.heightPixels+",dm.widthPixels="+dm.widthPixels);
	}
	
	//将16进制颜色拆分为RGB
	private ArrayList<Integer> getTheXAndYOfHexColor(String hexColor) {
		ArrayList<Integer> mColorNum = new ArrayList<Integer>(); 
		if (hexColor.length() ==6 ) {
			int r = Integer.parseInt(hexColor.substring(0, 2), 16);
			int g = Integer.parseInt(hexColor.substring(2, 4), 16);
			int b = Integer.parseInt(hexColor.substring(4, 6), 16);
			mApplicationUtil.showLog(TAG, 1, "red="+r+" green="+g+" blue="+b);
			mColorNum.add(r);
			mColorNum.add(g);
			mColorNum.add(b);
		}
		return mColorNum;
	}
	
	
	/**
	 * 根据RGB的值设置颜色选择器上的位置
	 * @param rgbColorString
	 */
	private void rgbToHsv(String rgbColorString) {
		if ( rgbColorString.length() == 8) {
			String rgb = rgbColorString.substring(0, 6);
			colorPickerView_r = (int) (colorPickerView.getHeight()/2);
			mApplicationUtil.showLog(TAG, 1, "colorPickerView.getColorViewBitMapHeight()="+colorPickerView.getHeight()+"whith==="+colorPickerView.getWidth());
			ArrayList<Integer> mRgb = getTheXAndYOfHexColor(rgb);
			float Hsv[] = new float[3];
			Color.RGBToHSV(mRgb.get(0), mRgb.get(1), mRgb.get(2), Hsv);
			mApplicationUtil.showLog(TAG, 1, "得到的HSV的值为===H="+Hsv[0]+",S="+Hsv[1]+",L="+Hsv[2]);
			float x = (float) getXFromColorHS(Hsv[0],Hsv[1]);
			float y = (float) getYFromColorHS(Hsv[0],Hsv[1]);
			mApplicationUtil.showLog(TAG,1,"得到的x y坐标分别为--X--"+x+"，，，Y=="+y);
			colorPickerView.getPointByXY(x, y);
		}
	}

	/**
	 * x equals r plus r times S times cos(H). With r = 300, pure red (H=0, S=1) gives x = 600, the
	 * right edge.
	 */
	private double getXFromColorHS(float H,float S) {

		double x = (double) colorPickerView_r+ (double)colorPickerView_r*S*Math.cos(Math.toRadians(H)) ;
		
		mApplicationUtil.showLog(TAG, 1,"colorPickerView_r * S * Math.cos(H)=="+colorPickerView_r * S * Math.cos(H)+"(double)colorPickerView_r * S * Math.cos(H)=="+(double)colorPickerView_r * S * Math.cos(H));
		mApplicationUtil.showLog(TAG, 1,"x==="+x+",colorPickerView_r=="+colorPickerView_r+",S==="+S+",Math.cos(H)==="+Math.cos(H)+",H==="+H);
		return x;
	}
	/**
	 * The sine is subtracted because screen y grows downward, which makes hue increase
	 * counter-clockwise. With r = 300, pure green (H=120, S=1) gives y = 300 - 259.8 = 40.2, and x
	 * = 150.
	 */
	private double getYFromColorHS(float H,float S) {

		double y = (double) colorPickerView_r- (double)colorPickerView_r*S*Math.sin(Math.toRadians(H)) ;
		
		mApplicationUtil.showLog(TAG, 1,"colorPickerView_r * S * Math.sin(H)==="+colorPickerView_r * S * Math.sin(H)+"(double)colorPickerView_r * S * Math.sin(H)==="+(double)colorPickerView_r * S * Math.sin(H));
		mApplicationUtil.showLog(TAG, 1,"y==="+y+",colorPickerView_r=="+colorPickerView_r+",S==="+S+",Math.sin(H)==="+Math.sin(H)+",H==="+H);
		return y;
	}

	/**
	 * Rebuilds positions from the shared device list so the arrows can step between lights of type
	 * "HF-W0D". It then loads the light at the saved list position into mDevInfo and the views.
	 */
	private void getInfoFromPre() {
		 ArrayList<DevInfo> mDevInfoList = mApplicationUtil.getDevInfoList();
		 lightAlls = new ArrayList<DevInfo>();
		 positions = new ArrayList<Integer>();
				for (int i = 0; i < mDevInfoList.size(); i++) { //所有的slight设备
				if (mDevInfoList.get(i).DEV_TYPE.equals("HF-W0D")) {
					lightAlls.add(mDevInfo);
					positions.add(i);
				}
			}
			getLightInfo(mApplicationUtil.getDevListPosition());
	}
	
	/**
	 * Makes the list entry at position the current device. It then refreshes the power icon,
	 * title, network mode label and arming icon. "WAN" and "MAN" show the same label, and any
	 * other mode hides it.
	 */
	private void getLightInfo(int position) {
		 mDevInfo = mApplicationUtil.getDevInfoList().get(position);
		if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
			light_state_switcher
					.setImageResource(R.mipmap.sl_open_icon);
		} else {
			light_state_switcher
					.setImageResource(R.mipmap.sl_close_icon);
					percentIndex =0;
				colorSeekBar.setProgress(0);
		}
		
		title_tv.setText(mDevInfo.DEV_NAME);
		
		//更新当前模式
				if (mDevInfo.getDevNetWork().equals("WAN")) {
					now_model_text.setText(getString(R.string.socket_control_model_WAN));
				}else if (mDevInfo.getDevNetWork().equals("MAN")) {
					now_model_text.setText(getString(R.string.socket_control_model_WAN));
				}else if (mDevInfo.getDevNetWork().equals("AP")) {
					now_model_text.setText(getString(R.string.socket_control_model_AP));
				}else {
					now_model_text.setVisibility(View.GONE);
				}
		if ( mDevInfo.PS_IS_FORTIFY.equals("1")) {
			fortify_img.setBackgroundResource(R.mipmap.fortify_open_icon);
		} else {
			fortify_img.setBackgroundResource(R.mipmap.fortify_close_icon);
		}
		// With one light, or no list, both arrows are hidden. Otherwise their enabled look follows
		// the position.
		if (lightAlls == null || lightAlls.size() == 1) { //只有一个
			left_icon.setVisibility(View.GONE);
			right_icon.setVisibility(View.GONE);
		} else {
			checkNextOrPreImage(position);
		}
	}
	
	
	/**
	 * 修改模式
	 */
	private void sendAPSTAModelOrder() {
		String mOrder = null;
		if ( mApplicationUtil.isAPModel()) {
		    mOrder = "AT+SLAPSTA=0";
		}else {
			mOrder = "AT+SLAPSTA=1";
		}
		 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, mOrder);
		
		 mApplicationUtil.setIsDevSendOrder(false);
		String[] str = mDevInfo.getDevMAC().split("-");
		String APSSID = "HF_SP_" + str[3] + str[4] + str[5];
		if ( mApplicationUtil.isAPModel()) {
		 mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
		}else {
			 mApplicationUtil.showToast(getString(R.string.to_AP_model_str1)+" "+APSSID+" "+getString(R.string.to_AP_model_str2));
		}
		
	}
	
	
	
	
	//修改模式前先判断设备是AP还是STA
	private void changemodel() {
		
		String realMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
		String macSuffix = realMac.substring(realMac.length()-6, realMac.length());
		int macNum = Integer.parseInt(macSuffix,16);
		
		if ( mApplicationUtil.isAPModel&&(macNum>432||macNum<256)) {
			new ApStaChangeDialog.Builder(SLColorControlActivity.this,getString(R.string.remind_str), getString(R.string.one_dev_to_sta_msg),3, new ApStaChangeDialog.Builder.OnCustomDialogListener() {
						@Override
						public void back(String name) {
							if (name != null) {
								// "AP_success" leaves this flow for the AP-to-STA configuration
								// screen. "success" follows the RSSI-gated path like the other
								// dialog.
								if (name.equals("AP_success")) {
									Intent intent = new Intent(SLColorControlActivity.this, ApToStaConfigActivity.class);
									startActivity(intent);
								} else if (name.equals("success")) {
									isChangeAPSTA = true;
									isInsertIntoLink = false;
									isInsertMoreMenu =false;
									isDft = false;
									mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLRSSI=1?");
								}

							}
						}
					}).create().show();
		} else {
			new ApStaChangeDialog.Builder(SLColorControlActivity.this,getString(R.string.remind_str), getString(R.string.one_dev_to_ap_msg),2, new ApStaChangeDialog.Builder.OnCustomDialogListener() {
						@Override
						public void back(String name) {
							if (name != null) {
								isChangeAPSTA = true;
								isInsertIntoLink = false;
								isInsertMoreMenu =false;
								isDft =false;
							  mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLRSSI=1?");
							}

						}
					}).create().show();
		}

	}

    /**
     * 更新设备密码
     * @param msgText
     * @param title
     */
    private void updateDevPwdDialog(String msgText, String title) {
        // Any entered text except "exit" is sent as the new password, but only for "HF-W0D"
        // devices. Case 11 handles the reply.
        new EditTextPwdDialog.Builder(SLColorControlActivity.this,title,msgText,"PWD_UPDATE", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
                    @Override
                    public void back(String name) {
                        if (name != null) {
                            if (!name.equals("exit")) {
                                if (mDevInfo.DEV_TYPE.equals("HF-W0D")) {
                                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLEDITPWD=" + name);
                                }
                            }
                        }
                    }
                }).create().show();
    }

	
	/**
	 * Shown when a password reply fails. It finds the list entry whose real MAC matches the reply,
	 * sends AT+SLCMPPWD with the entered text, and saves that text as the password in memory and
	 * in the database before the device answers. Case 13 reopens this dialog if the compare fails.
	 */
	private void devPwdErrDialog(String tips_mac, String msgText, String title) {
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(SLColorControlActivity.this, title, msgText, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			@Override
			public void back(String name) {
				if (name != null) {
					if (!name.equals("exit")) {
						//传输
						int updatePosition = -1;
						for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
							DevInfo dashTag = mApplicationUtil.getDevInfoList().get(i);

							if (tips_mac.equals(mApplicationUtil.getRealMAC(dashTag.getDevMAC()))) {
								updatePosition = i;
								break;
							} else {
								updatePosition = -1;
							}
						}

						if (updatePosition != -1) {
							if (mDevInfo.DEV_TYPE.equals("HF-W0D")) {
								mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(updatePosition), "AT+SLCMPPWD=" + name);
							}
							mApplicationUtil.getDevInfoList().get(updatePosition).setDevPasswd(name);
							mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(updatePosition).getDevMAC(), name);
						}
					}

				}
			}
		}).create().show();
	}


	/**
	 * 得到现在的时间，发送给设备
	 */
	private static String setTimeToDev() {
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 解析收到的颜色和亮度信息
	 * 
	 * @param recvStr
	 */
	private void getInfoByRecvStr(String recvStr) {
		if (!isSeekBarStartTrack) {
			 mApplicationUtil.showLog(TAG, 1,
					 "接收到的颜色信息为----"+recvStr);
			
			int r = Integer.parseInt(recvStr.substring(0, 2), 16);
			int g = Integer.parseInt(recvStr.substring(2, 4), 16);
			int b = Integer.parseInt(recvStr.substring(4, 6), 16);
			int w = Integer.parseInt(recvStr.substring(6, 8), 16);
			percentIndex = Integer.parseInt(recvStr.substring(8, 10), 16);
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				mApplicationUtil.showLog(TAG, 1, "得到的设备的亮度为===1111=="+(percentIndex-colorMin));
				//更新亮度
				if (percentIndex != 0 ) {
					mApplicationUtil.showLog(TAG, 1, "得到的设备的亮度为====="+(percentIndex-colorMin));
					colorSeekBar.setProgress(percentIndex-colorMin);
				}else {
					// A brightness byte of 0 leaves the bar at 0 instead of subtracting colorMin.
					colorSeekBar.setProgress(percentIndex);
				}
				
			}else {
				colorSeekBar.setProgress(0);
			}
			
			 mApplicationUtil.showLog(TAG, 1,
					 "接收到的数据十进制为---"+r+","+g+","+b+"--百分比为----"+percentIndex);
			 colors = new int[4];
			 colors[0] = r;
			 colors[1] = g;
			 colors[2] = b;
			 colors[3] = w;
			String mColorRgb = recvStr.substring(0, 8);
			 mApplicationUtil.showLog(TAG, 1, "除去百分比的颜色为----"+mColorRgb);
			// Only the first reply after a flagged query moves the picker point. This keeps
			// repeated status replies from jumping the point while the user picks colours.
			if (isFirstGetRgb) {//第一次获取颜色
				isFirstGetRgb = false;
				
				 mApplicationUtil.showLog(TAG, 1, "准备显示位置====");
				rgbToHsv(mColorRgb);
			}
			 mApplicationUtil.showLog(TAG, 1, "得到灯的亮度为------"+percentIndex);

		}
		 mApplicationUtil.showLog(TAG, 1, "截取后----"+recvStr.substring(0, 8));
		
	}

	/**
	 * 注册收到广播接收器
	 */
	private void registerBroadcastReceiver() {
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			 mApplicationUtil.showLog(TAG, 0,
			 "动态注册了接受广播");
		}
	}

	/**
	 * 处理收到的广播，从service
	 * 
	 * @param recvData
	 */
	private void handlerRecvData(String recvData) {

		String[] mStringRecvData = mApplicationUtil.getInfosFromRecvData(recvData);
		mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
		if (mStringRecvData.length == 3) {
			if (mStringRecvData[0].equals("S")) {
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", mStringRecvData[1]); // 接收的设备MAC
				mRecvMessageHash.put("hash_dev_message", mStringRecvData[2]); // 接收的设备信息
				String str[] = mStringRecvData[2].split(":");
				if (str[0].equals("+SLNODE")) {
					mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
				} else if (str[0].equals("+SLTIMETASK")) {
					mHandler.sendMessage(mHandler.obtainMessage(10, mRecvMessageHash));
				} else if (str[0].equals("+SLTIMESHUT")) {
					mHandler.sendMessage(mHandler.obtainMessage(9, mRecvMessageHash));
				} else if (str[0].equals("+SLPWD")) {
					mHandler.sendMessage(mHandler.obtainMessage(12, mRecvMessageHash));
				} else if (str[0].equals("+SLCMPPWD")) {
					mHandler.sendMessage(mHandler.obtainMessage(13, mRecvMessageHash));
				} else if (str[0].equals("+SLEDITPWD")) {
					mHandler.sendMessage(mHandler.obtainMessage(11, mRecvMessageHash));
				} else if (str[0].equals("+SLLIGHT")) {
					mHandler.sendMessage(mHandler.obtainMessage(5, mRecvMessageHash));
				} else if (str[0].equals("+SLRGB")) {
					mHandler.sendMessage(mHandler.obtainMessage(126, mRecvMessageHash));
				}else if (str[0].equals("+SLTIME")) {
					mApplicationUtil.showLog(TAG, 2,
							"时间接收到的数据为----"+str[1]+"---mApplicationUtil.isDevSendOrder()---"+mApplicationUtil.isDevSendOrder());
					// str[1] assumes the time reply contains a colon. A time reply is forwarded
					// only when it is "OK" for a command this screen sent.
					if (str[1].equals("OK")&&mApplicationUtil.isDevSendOrder()) { //设置时间后的返回
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendMessage(mHandler.obtainMessage(26, mRecvMessageHash));
					}
				}else if (str[0].equals("+SLV")) {
					mHandler.sendMessage(mHandler.obtainMessage(28, mRecvMessageHash));
				}else if (str[0].equals("+SLRSSI")) {
					mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
				} else if (str[0].equals("+SLIBALARMEN")) {//设防设置
					mHandler.sendMessage(mHandler.obtainMessage(145, mRecvMessageHash));
				} else if (str[0].equals("+SLIBLINK")) {
					mHandler.sendMessage(mHandler.obtainMessage(146, mRecvMessageHash));
				} else if (str[0].equals("+SLAUTODFT")) {
					mHandler.sendMessage(mHandler.obtainMessage(157, mRecvMessageHash));
				}
				
				

			} else if (mStringRecvData[0].equals("TIMEZONE:")) { // 时区信息
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", mStringRecvData[2]);
				mRecvMessageHash.put("hash_dev_message", mStringRecvData[1]);
				mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
			}else {
				mApplicationUtil.setIsDevSendOrder(false);
				 mApplicationUtil.showLog(TAG, 2,
				 "接收到的模块信息不是S开头的");
			}
		} else if (mStringRecvData.length == 4){ //设备状态发生变化
            // A LINK or NOLINK notice is applied only while a command is outstanding and its MAC
            // is the current device. The state number in part 3 becomes the new state in the
            // shared list and in mDevInfo, and pending reset or menu flows are cancelled.
            if (mStringRecvData[0].equals("LINK")) {
                String mNoLinkMac = mStringRecvData[1].trim();
                String mState= mStringRecvData[3];
                if ( mApplicationUtil.isDevSendOrder()) {
					
					mApplicationUtil.setIsDevSendOrder(false);
					if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mNoLinkMac)) {
						isDft = false;
						isInsertMoreMenu = false;
						 mApplicationUtil.showLog(TAG, 1,
						 "有相同的"+mNoLinkMac+"接收到link了");
						 mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState( mApplicationUtil.getStateFromNum(mState));
						 mApplicationUtil.showLog(TAG, 1,
								 "外网LINK获得的状态信息="+mState+"==");
						
						 mDevInfo.DEV_STATE =  mApplicationUtil.getStateFromNum(mState);

							if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
								light_state_switcher
										.setImageResource(R.mipmap.sl_open_icon);
							} else {
								light_state_switcher
										.setImageResource(R.mipmap.sl_close_icon);
								percentIndex =0;
								colorSeekBar.setProgress(0);
							}
					}
				}
            }else if (mStringRecvData[0].equals("NOLINK")) {
            	String mNoLinkMac = mStringRecvData[1].trim();
            	String mState= mStringRecvData[3];
            	 if ( mApplicationUtil.isDevSendOrder()) {
 					
 					mApplicationUtil.setIsDevSendOrder(false);
 					if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mNoLinkMac)) {
 						isDft = false;
 						isInsertMoreMenu = false;
 						 mApplicationUtil.showLog(TAG, 1,
 						 "有相同的"+mNoLinkMac+"接收到nolink了");
 						 mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState( mApplicationUtil.getStateFromNum(mState));
 						 mApplicationUtil.showLog(TAG, 1,
 								 "外网LINK获得的状态信息="+mState+"==");
 						
 						 mDevInfo.DEV_STATE =  mApplicationUtil.getStateFromNum(mState);

 							if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
 								light_state_switcher
 										.setImageResource(R.mipmap.sl_open_icon);
 							} else {
 								light_state_switcher
 										.setImageResource(R.mipmap.sl_close_icon);
 								percentIndex = 0;
 								colorSeekBar.setProgress(0);
 							}
 							mApplicationUtil.showToast(getString(R.string.main_dev_offline));
 					}
 				}
			}else if (mStringRecvData[0].equals("TIMEZONEALL:")) {
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", mStringRecvData[2]);
				mRecvMessageHash.put("hash_dev_message", mStringRecvData[1]);
				mHandler.sendMessage(mHandler.obtainMessage(150, mRecvMessageHash));
			}
		}else {
			mApplicationUtil.showLog(TAG, 1,
					"接收到的设备的信息为=1111==" + recvData);
            // This NOLINK form carries no MAC, so the current device is marked offline without a
            // MAC check, provided a command is outstanding.
            if (mStringRecvData[0].equals("NOLINK")) {
				 mApplicationUtil.showLog(TAG, 1,
				 "接收到的设备的信息为=22222==" + recvData);
				String mNoLinkMac = mStringRecvData[0].trim();
				String mState="STATE_OFFLINE";
				
				if ( mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.showLog(TAG, 1,
							 "接收到的设备的信息为=33333==" + recvData);
					mApplicationUtil.setIsDevSendOrder(false);
						isDft = false;
						isInsertMoreMenu = false;
						 mApplicationUtil.showLog(TAG, 1,
						 "有相同的"+mNoLinkMac+"接收到nolink了");
						 mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevState( mApplicationUtil.getStateFromNum(mState));
						 mApplicationUtil.showLog(TAG, 1,
								 "外网LINK获得的状态信息="+mStringRecvData[0]+"==");
						
						 mDevInfo.DEV_STATE =  mApplicationUtil.getStateFromNum(mState);

							if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
								light_state_switcher
										.setImageResource(R.mipmap.sl_open_icon);
							} else {
								light_state_switcher
										.setImageResource(R.mipmap.sl_close_icon);
								percentIndex =0;
								colorSeekBar.setProgress(0);
							}
							mApplicationUtil.showToast(getString(R.string.main_dev_offline));
				  }
				
			} else {
				mApplicationUtil.setIsDevSendOrder(false);
				 mApplicationUtil.showLog(TAG, 2,
				 "接收到的模块信息不是三段空格分割");
			}
		}
	}

	/**
	 * 十进制转换为十六进制
	 * @param value
	 * @param dataBit
	 * @return
	 */
	public String toHexByDec(String value, int dataBit) {
		String data = Integer.toHexString(Integer.parseInt(value));
		data = data.toUpperCase();
		return bitCompleStr(data, dataBit);
	}

	 private static String bitCompleStr(String data, int dataBit){
		if (data.length() < dataBit) {
			int i = data.length();
			while (dataBit - i > 0) {
				data= "0"+ data;
				i++;
			}
		}
		return data;
	}

	/**
	 * Stops receiving replies while the screen is not visible. The receiver is registered again in
	 * onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		isShake = false;
		if (mShakeUtils!= null) {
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
		case R.id.title_menu:
			// Drops the menu 5 dp below the title button; the dp value is converted to pixels for
			// this screen's density.
			float num = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f,
					getResources().getDisplayMetrics()); //下拉偏移
			popupWindow.showAsDropDown(title_menu, 0, (int)num);
			break;
		case R.id.right_icon:
			getNextDevInfo();
			break;
		case R.id.left_icon:
			getPreDevInfo();
			break;
		case R.id.new_model_rl:
			 mApplicationUtil.showLog(TAG, 1, "点击修改模式====");
			changemodel();
			break;
		case R.id.fortify_layout: // 设防
			 mApplicationUtil.showLog(TAG, 1, "点击了设防按钮-----");
			 // Armed ("1") disarms immediately. "0" or any other value opens the duration dialog,
			 // which arms the device.
			 if (mDevInfo.PS_IS_FORTIFY.equals("0")) {
					showFortifyDialog(0);
				} else if ( mDevInfo.PS_IS_FORTIFY.equals("1")) {
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SLIBALARMEN=0");    
				} else{
					showFortifyDialog(0);
					 mApplicationUtil.showLog(TAG, 1, "非0或1====");
				}
			
			break;
		case R.id.linkage_layout: // 联动
			// Sets the flag before querying, so case 146 knows to open the linkage screen when the
			// link reply arrives.
			isInsertIntoLink = true;
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SLIBLINK?");
			break;
		case R.id.change_light_state_switcher:
			// Power taps within 300 ms of the last accepted one are ignored. An accepted tap sends
			// close when on, open when off, and a state query for any other state. The icon
			// changes only when the device's state reply arrives.
			if (System.currentTimeMillis()-clickTimer >=300) {
				 btnVoiceOrShake();
				 if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
						 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLCLOSE=1");
					} else if ( mDevInfo.DEV_STATE.equals("STATE_OFF")) {
						 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLOPEN=1");
					}else {
						 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLNODE=1");
					}
				 clickTimer = System.currentTimeMillis();
			}else {
				 mApplicationUtil.showLog(TAG, 1, "两次点击时间太短----");
			}

			break;
		case R.id.shut_layout: // 定时关闭
			 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLTIMESHUT=1?");
			break;
		case R.id.task_layout: // 定时任务
			 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLTIMETASK=1?");
			break;
		case R.id.color_shake_layout: // 更多设置
			// The advanced menu opens only after the RSSI reply in case 149. The other flow flags
			// are cleared so that reply cannot also trigger a reset or mode change.
			isInsertMoreMenu = true;
			isDft = false;
			isChangeAPSTA = false;
			isInsertIntoLink = false;
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SLRSSI=1?");
			break;

		// Presets work only while the light is on. Each sends a fixed RRGGBBWW colour plus the
		// current brightness, such as "AT+SLRGB=1,FF00000064" for red at brightness 100, then
		// moves the picker point to match. White is the only preset that also sets the white
		// channel.
		case R.id.color_red_1:
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				btnVoiceOrShake();
				String mOrderCode_1 = "AT+SLRGB=1,FF000000"+toHexByDec(""+percentIndex,2);
				 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						 mOrderCode_1); // 设置红色
				rgbToHsv("FF000000");
			}else {
				 mApplicationUtil.showLog(TAG, 1,
						 "mDevInfo.DEV_STATE-======"+ mDevInfo.DEV_STATE);
			}
			
			break;
		case R.id.color_lime_2:
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				btnVoiceOrShake();
				String mOrderCode_2 = "AT+SLRGB=1,00FF0000"+toHexByDec(""+percentIndex,2);
				 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						 mOrderCode_2); // 设置
				rgbToHsv("00FF0000");
			}else {
				 mApplicationUtil.showLog(TAG, 1,
						 "mDevInfo.DEV_STATE-======"+ mDevInfo.DEV_STATE);
			}
			break;
		case R.id.color_blue_3:
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				btnVoiceOrShake();
				String mOrderCode_3 = "AT+SLRGB=1,0000FF00"+toHexByDec(""+percentIndex,2);
				 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						 mOrderCode_3);
				rgbToHsv("0000FF00");
			}else {
				 mApplicationUtil.showLog(TAG, 1,
						 "mDevInfo.DEV_STATE-======"+ mDevInfo.DEV_STATE);
			}
			
			break;
		case R.id.color_yellow_4:
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				btnVoiceOrShake();
				String mOrderCode_4 = "AT+SLRGB=1,FFFF0000"+toHexByDec(""+percentIndex,2);
				 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						 mOrderCode_4);
				rgbToHsv("FFFF0000");
			}else {
				 mApplicationUtil.showLog(TAG, 1,
						 "mDevInfo.DEV_STATE-======"+ mDevInfo.DEV_STATE);
			}
			
			break;
		case R.id.color_fuchsia_5:
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				btnVoiceOrShake();
				String mOrderCode_5 = "AT+SLRGB=1,FF00FF00"+toHexByDec(""+percentIndex,2);
				 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						 mOrderCode_5);
				rgbToHsv("FF00FF00");
			}else {
				 mApplicationUtil.showLog(TAG, 1,
						 "mDevInfo.DEV_STATE-======"+ mDevInfo.DEV_STATE);
			}
			
			break;
		case R.id.color_white_6:
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				btnVoiceOrShake();
				String mOrderCode_6 = "AT+SLRGB=1,FFFFFFFF"+toHexByDec(""+percentIndex,2);
				 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						 mOrderCode_6);
				rgbToHsv("FFFFFFFF");
			}else {
				 mApplicationUtil.showLog(TAG, 1,
						 "mDevInfo.DEV_STATE-======"+ mDevInfo.DEV_STATE);
			}
			
			break;
		case R.id.color_aqua_7:
			if ( mDevInfo.DEV_STATE.equals("STATE_ON")) {
				btnVoiceOrShake();
				String mOrderCode_7 = "AT+SLRGB=1,00FFFF00"+toHexByDec(""+percentIndex,2);
				 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						 mOrderCode_7);
				rgbToHsv("00FFFF00");
			}else {
				 mApplicationUtil.showLog(TAG, 1,
						 "mDevInfo.DEV_STATE-======"+ mDevInfo.DEV_STATE);
			}
			
			break;

		}
	}
	
	/**
	 * 设置设防时间
	 */
	private void showFortifyDialog(int psTime) {
		new PSSetFortifyDialog1.Builder(SLColorControlActivity.this, psTime,10, new PSSetFortifyDialog1.Builder.OnCustomDialogListener() {
					@Override
					public void back(String time) {
						if (time != null) {
							ibalarmenIndex = time;
							 mApplicationUtil.showLog(TAG, 1,
							 "得到的时长为====="+time+",,,ibalarmenIndex=="+ibalarmenIndex);
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLIBALARMEN=1,"+time);
						}
					}
				}).create().show();
	}
	
	/**
	 * Brightness bar listener. Every change recomputes percentIndex, including changes made by
	 * setProgress from device replies. Commands go out only during a user drag, from one timer
	 * that starts at once and repeats every 500 ms, reading the latest value each time. Release
	 * cancels it and sends the final value. Brightness 0 sends AT+SLCLOSE=1 instead of a colour.
	 */
	class seekBarChange implements SeekBar.OnSeekBarChangeListener {
		private Timer lampTimer = null;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (progress == 0) {
				percentIndex = progress;
			} else {
				percentIndex = progress+colorMin;
			}
			if (isSeekBarStartTrack) {
				if (lampTimer==null) {
			    	lampTimer = new Timer();
			    	lampTimer.schedule( new TimerTask() {
						
						@Override
						public void run() {
							int r = colors[0];
							int g = colors[1];
							int b = colors[2];
							int w = colors[3];
							// For example, colors FF,80,00,00 with brightness 60 produce
							// "AT+SLRGB=1,FF8000003C".
							String mOrderLA = "AT+SLRGB=1,"+toHexByDec(""+r,2)+toHexByDec(""+g,2)+toHexByDec(""+b,2)+toHexByDec(""+w,2)+toHexByDec(""+percentIndex,2);
							if (percentIndex == 0) {
								mOrderLA = "AT+SLCLOSE=1";
							}
							 mApplicationUtil.showLog(TAG, 1, "准备发送命令-timer-----"+mOrderLA);
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, mOrderLA);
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

			isSeekBarStartTrack = false;
			if (lampTimer!=null) {
				lampTimer.cancel();
				lampTimer = null;
			}
			int r = colors[0];
			int g = colors[1];
			int b = colors[2];
			int w = colors[3];
			String mOrderLA = "AT+SLRGB=1,"+toHexByDec(""+r,2)+toHexByDec(""+g,2)+toHexByDec(""+b,2)+toHexByDec(""+w,2)+toHexByDec(""+percentIndex,2);
			if (percentIndex == 0) {
				mOrderLA = "AT+SLCLOSE=1";
			}
			 mApplicationUtil.showLog(TAG, 1, "准备发送命令-timer-----"+mOrderLA);
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, mOrderLA);
		}

	}

	/**
	 * 判断是震动还是声音还是 否
	 */
	private void btnVoiceOrShake() {
		if (isShakeTrue) {//震动
			VibratorUtil.Vibrate(this, 35);
		}
		if (isVoiceTrue) {//声音 
			soundPool.play(music, 0.15F, 0.15F, 0, 0, 1.0F);// 播放音效
		}
	}
	
	/**
	 * 十进制转换为十六进制
	 * @param decimal
	 * @param dataBit
	 * @return
	 */
	public static String toHexByDec(int decimal, int dataBit) {
		String data = Integer.toHexString(decimal);
		data = data.toUpperCase();
		if (data.length() < dataBit) {
			int i = data.length();
			while (dataBit - i > 0) {
				data= "0"+ data;
				i++;
			}
		}
		return data;
	}
	
	/**
	 * 重置设备接口
	 */
	private void reSet() {
		new RemindTextDialog.Builder(SLColorControlActivity.this,getString(R.string.remind_str), getString(R.string.one_dev_to_reset_msg),2, new RemindTextDialog.Builder.OnCustomDialogListener() {
			@Override
			public void back(String name) {
				if (name != null) {
					if (name.equals("success")) {
						isDft = true;
						isInsertMoreMenu = false;
						 mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+SLRSSI=1?");
					}

				}
			}
		}).create().show();
	}
	
	 /**
	  * 布局顶部来判断是否有新信息，, 弹出一个pop 窗口 true为有 新信息  设备跟据获取
	  * @param hasNewesteVersion
	  */
	 private void showPopUpWindow(boolean hasNewesteVersion) {
		 
		 Message message = new Message();
			message.obj = hasNewesteVersion;
			message.what = 164;
			titleHandler.sendMessage(message);
		 
	    
		 View mPopView = getLayoutInflater().inflate(
					R.layout.control_title_menu_list, null);
			popupWindow = new PopupWindow(mPopView,
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			ListView mListView = (ListView) mPopView.findViewById(R.id.title_menu_list);
			ArrayList<HashMap<String, Object>> mListViewList = new ArrayList<HashMap<String, Object>>();
			
			HashMap<String, Object> mHashCallSettings1 = new HashMap<String, Object>();
			mHashCallSettings1.put("menu_icon", R.mipmap.reset_icon);
			mHashCallSettings1.put("menu_text", getString(R.string.popwindow_reset));

			HashMap<String, Object> mHashCallSettings2 = new HashMap<String, Object>();
			mHashCallSettings2.put("menu_icon", R.mipmap.firmware_icon);
			mHashCallSettings2.put("menu_text", getString(R.string.update_firm_ware));
			mHashCallSettings2.put("menu_new_info", hasNewesteVersion);
			
			HashMap<String, Object> mHashCallSettings3 = new HashMap<String, Object>();
			mHashCallSettings3.put("menu_icon", R.mipmap.pwd_icon);
			mHashCallSettings3.put("menu_text", getString(R.string.pwd_update_title));
			
			HashMap<String,Object> mHashCallSettings5 = new HashMap<String, Object>();
			mHashCallSettings5.put("menu_icon", R.mipmap.timezone_icon);
			mHashCallSettings5.put("menu_text", getString(R.string.zone_revise_title));
			
			HashMap<String,Object> mHashCallSettings6 = new HashMap<String, Object>();
			mHashCallSettings6.put("menu_icon", R.mipmap.smart_reset_icon);
			mHashCallSettings6.put("menu_text", getString(R.string.smart_reset_txt));

			mListViewList.add(mHashCallSettings1);
			mListViewList.add(mHashCallSettings2);
			mListViewList.add(mHashCallSettings3);
			mListViewList.add(mHashCallSettings5);
			mListViewList.add(mHashCallSettings6);
			TitleMenuListAdapter adapter = new TitleMenuListAdapter(this, mListViewList);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //菜单点击

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				    
					switch (position) {
					case 0:
						reSet();
						popupWindow.dismiss();
						break;
					case 1:
						 mApplicationUtil.showLog(TAG,1,"点击了固件升级------");
						// Firmware updates go through a version query first; case 28 sees this
						// flag and opens the update screen.
						isInsertIntoFireware = true;
						mApplicationUtil.sendOrder_AP_OR_STA(
								mDevInfo, "AT+SLV");
						popupWindow.dismiss();
						break;
					case 2:
						updateDevPwdDialog(getString(R.string.pwd_update_message), getString(R.string.pwd_update_title));
						popupWindow.dismiss();
						break;
						case 3: //时区
							// The time zone request names the device by its real MAC. The reply
							// comes back through the "TIMEZONE:" or "TIMEZONEALL:" branch as code
							// 150.
							String orderCode = "REQUEST "+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)+" TIMEZONEALL";
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderCode);
							popupWindow.dismiss();
							break;
						case 4:
							//发送自动恢复命令
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SLAUTODFT=1?");
							popupWindow.dismiss();
							break;
						 }
				}
			});
			
			

	 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the screen from ApplicationUtil's activity list that onCreate added it to.
		mApplicationUtil.getActivityList().remove(this);
		}
	/**
	 * Shows or hides the new-firmware badge on the title bar. Code 164 carries a Boolean in
	 * msg.obj.
	 */
	Handler titleHandler = new Handler(){
		  @Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 164) {
				boolean hasNew =(Boolean) msg.obj;
				if (hasNew) {
					title_new_info.setVisibility(View.VISIBLE);
				}else {
					title_new_info.setVisibility(View.GONE);
				}
			}
		}
	    };


	 /**
	  * Receives the reply broadcasts registered in registerBroadcastReceiver. Only the expected
	  * action with a non-empty "ServiceRecvData" extra reaches handlerRecvData. Because the
	  * receiver is registered without a handler, this runs on the main thread.
	  */
	 public class RecvDataBroadCast extends BroadcastReceiver {

			Context mContext = null;

			public RecvDataBroadCast(Context context) {
				mContext = context;
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
					 mApplicationUtil.showLog(TAG, 1,
					 "广播里面收到了数据");
					String message = null;
					message = intent.getStringExtra("ServiceRecvData");
					if (message != null && !message.equals("")) {
						handlerRecvData(message);
					}

				}
			}
		}

}
