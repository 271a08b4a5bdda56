/*
 * Reconfigures the Wi-Fi network of the device chosen earlier in the app-wide device list. The
 * user picks an SSID from a scan list, with any saved password filled in. The start button sends
 * an AT+WSSSIDINFO command that carries an auth-mode code. Device replies arrive as broadcasts
 * while the activity sits between onResume and onStop. handlerRecvData parses each reply into
 * mRecvMessageHash and posts a code to mHandler, which reads the hash back. An OK reply triggers
 * AT+WSAPSTA=0, and password replies may open a dialog that sends AT+WSCMPPWD with a new password.
 */
package com.talrazo.hfsmart.onedev.panel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in the application's activity list in onCreate and removes itself in onDestroy.
 */
public class PanelApConfig extends Activity implements View.OnClickListener {
	
	private ApplicationUtil mApplicationUtil;
	private ListView ssidListView;
	private TextView ssidTextView;
	private Button startButton;
	private ImageView seePwdBtn;
	private EditText pwdEditText;
	private RelativeLayout showPwdRl;
	private List<ScanResult> list;
	private WifiManager wifiManager;
	
	private String mAuthString;
	/**
	 * Set by getOneWifiInfo; its numeric value becomes the third field of the AT+WSSSIDINFO
	 * command.
	 */
	private byte mAuthMode;
	/* 分别对应open wep 等配置 */
	private byte AuthModeOpen = 0;
	/**
	 * The numeric codes are sent to the device as decimal text, so a network advertising WPA2-PSK
	 * alone yields "7".
	 */
	private byte AuthModeWPA = 3;
	private byte AuthModeWPAPSK = 4;
	private byte AuthModeWPA2 = 6;
	private byte AuthModeWPA2PSK = 7;
	private byte AuthModeWPA1WPA2 = 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;

	private String TAG = "-ApToStaConfig--ZCM--";
	private DevcodeDb mDevDb;
	private DevInfo mPanelInfo;
	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	/**
	 * Holds only the latest reply under the keys hash_dev_mac and hash_dev_message. mHandler reads
	 * it when a message is handled, so a newer reply stored before that point replaces the older
	 * one.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private static final int SSID_INFO_MESSAGE = 0x64;
	private static final int SHOW_TOAST = 0x65;
	/**
	 * 0x13, 0x14 and 0x15 below start the second to fourth wave rings; showWaveAnimation posts
	 * them at staggered delays.
	 */
	private static final int STOP_CONFIG = 0xC8;
	private boolean isShowPwd = false;
	private ImageView powerCircleWave1;
	private ImageView powerCircleWave2;
	private ImageView powerCircleWave3;
	private ImageView powerCircleWave4;
	private AnimationSet aniSet1;
	private AnimationSet aniSet2;
	private AnimationSet aniSet3;
	private AnimationSet aniSet4;
	
	
	/**
	 * Runs on the main thread, so every view change and dialog from replies, timers and staggered
	 * animations passes through here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SSID_INFO_MESSAGE:
				String recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
				String recvData = mRecvMessageHash.get("hash_dev_message").toString();
				// Acts only when the application flag says a command is pending and the reply's
				// MAC matches this panel. The flag is cleared at once, so a duplicate reply is
				// ignored until another command sets it again.
				if(mApplicationUtil.isDevSendOrder() && mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC).equals(recvMac)){
					mApplicationUtil.setIsDevSendOrder(false);
					
					String[] infos = recvData.split(":");
					mApplicationUtil.showLog(TAG, 2, "接收到的返回信息为----"+recvData);
					// The reply is expected as "+WSSSIDINFO:OK". Any other text after the first
					// colon, or no colon at all, shows the error toast.
					if(infos.length > 1 && infos[1].equals("OK")){
						mApplicationUtil.showLog(TAG, 2, "准备发送切换模式的命令-------");
						// Once the device accepts the SSID info, it is told to switch mode. The
						// toast about the changed network is posted 6 seconds later from the timer
						// thread through mHandler.
						mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSAPSTA=0");
						Timer mTimer = new Timer();
						TimerTask mTimerTask = new TimerTask() {
							
							@Override
							public void run() {
								mHandler.sendEmptyMessage(SHOW_TOAST);
							}
						};

						mTimer.schedule(mTimerTask, 6000);
					}else{
						mApplicationUtil.showToast(getString(R.string.config_change_err));
					}
				}
				
				break;
			// 135 is posted for a "+WSPWD" reply and always opens the password-error dialog when
			// the MAC and pending flag match.
			case 135:
				recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
				recvData = mRecvMessageHash.get("hash_dev_message").toString();
				if (recvMac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					devPwdErrDialog(mPanelInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
				}
				break;
			case 136:
				recvMac = mRecvMessageHash.get("hash_dev_mac").toString();
				recvData = mRecvMessageHash.get("hash_dev_message").toString();
				if (recvMac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)) && mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					// A "+WSCMPPWD:1" or "+WSCMPPWD:2" reply counts as an accepted password.
					// Anything else, including a missing value, reopens the password dialog.
					String[] cmpInfos = recvData.split(":");
					recvData = cmpInfos.length > 1 ? cmpInfos[1] : "";
					if (recvData.equals("1") || recvData.equals("2")) {
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					} else {
						devPwdErrDialog(mPanelInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			case SHOW_TOAST:
				mApplicationUtil.showToast(getString(R.string.network_has_changed_restart));
				break;
			// Posted 8 seconds after the start button is pressed. It restores the button image and
			// stops all four wave rings whether or not a reply came.
			case STOP_CONFIG:
				startButton.setBackgroundResource(R.mipmap.configure_dircet_ok);
				cancalWaveAnimation();
				break;
			case 0x13:
				powerCircleWave2.startAnimation(aniSet2);
				break;
			case 0x14:
				powerCircleWave3.startAnimation(aniSet3);
				break;
			case 0x15:
				powerCircleWave4.startAnimation(aniSet4);
				break;
			default:
				break;
			}
		}

		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getWifiInfo must run before initView, because initView reads wifiManager for the
		// connected SSID. getDevInfoFromPre then picks the target panel used by every command.
		setContentView(R.layout.apstaconnection);
		
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		mDevDb = new DevcodeDb(this);
		
		getWifiInfo();
		initView();
		getDevInfoFromPre();
		mFilter = new IntentFilter();
		// The filter is built here but used only when the receiver is registered in onResume.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The receiver is null after onStop, so returning to the activity registers a new one.
		registerBroadcastReceiver();
	}
	
	private void initView(){
		TextView title_label = (TextView) findViewById(R.id.title_label);
		Button title_back = (Button) findViewById(R.id.title_back);
		Button title_menu = (Button) findViewById(R.id.title_menu);
		
		title_label.setText(getString(R.string.config_change));
		title_menu.setBackgroundResource(R.mipmap.none_bg);
		
		title_back.setOnClickListener(this);
		
		showPwdRl = (RelativeLayout) findViewById(R.id.show_passwd_layout);
		ssidListView = (ListView) findViewById(R.id.ap_wifi_list);
		// The SSID list starts hidden and is shown only when the SSID text is tapped.
		ssidListView.setVisibility(ListView.GONE);
		ssidTextView = (TextView) findViewById(R.id.config_ssid_view);
		pwdEditText = (EditText) findViewById(R.id.config_passwd_edit);
		startButton = (Button) findViewById(R.id.config_btn);
		seePwdBtn = (ImageView) findViewById(R.id.show_passwd_btn);
		seePwdBtn.setBackgroundResource(R.mipmap.netconfigure_eye_gray);
		
		ssidTextView.setOnClickListener(this);
		startButton.setOnClickListener(this);
		seePwdBtn.setOnClickListener(this);
		showPwdRl.setOnClickListener(this);
		ssidListView.setOnItemClickListener(new WifiListINfo());
		
		// The field starts with the currently connected network, and its saved password is looked
		// up right away.
		ssidTextView.setText(mApplicationUtil.getRealWifiSSID(wifiManager.getConnectionInfo().getSSID()));
		showWiFiPasswd(mApplicationUtil.getRealWifiSSID(wifiManager.getConnectionInfo().getSSID()));
		
		powerCircleWave1 = (ImageView) findViewById(R.id.power_circle_wave1);
		powerCircleWave2 = (ImageView) findViewById(R.id.power_circle_wave2);
		powerCircleWave3 = (ImageView) findViewById(R.id.power_circle_wave3);
		powerCircleWave4 = (ImageView) findViewById(R.id.power_circle_wave4);
		
	    // Each ring gets its own AnimationSet so the four can run out of phase.
	    aniSet1 = getNewAnimationSet();
	    aniSet2 = getNewAnimationSet();
	    aniSet3 = getNewAnimationSet();
	    aniSet4 = getNewAnimationSet();
	}
	
	private AnimationSet getNewAnimationSet(){
		// Grows the ring from 1x to 2.3x about its centre while fading alpha from 1.0 to 0.1, over
		// 900 ms. A repeat count of -1 repeats forever until clearAnimation is called.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 2.3f, 1.0f,
				2.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(900);
		animation.setRepeatCount(-1);
		AlphaAnimation aniAnimation = new AlphaAnimation(1.0f, 0.1f);
		aniAnimation.setRepeatCount(-1);
		// Passing true makes both child animations share the set's interpolator.
		AnimationSet aniSet = new AnimationSet(true);
		aniSet.setDuration(900);
		aniSet.addAnimation(animation);
		aniSet.addAnimation(aniAnimation);
		
		return aniSet;
	}
	
	private void getDevInfoFromPre(){
		// Relies on the position stored by the screen that opened this one; that index selects
		// mPanelInfo.
		int posit = mApplicationUtil.getDevListPosition();
		mPanelInfo = mApplicationUtil.getDevInfoList().get(posit);
	}
	
	private void getWifiInfo() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		openWifi();
		mApplicationUtil.showLog(TAG, 1, "得到的wifiManager的信息是否为空-----"
				+ (wifiManager == null)+"--- wifiManager.getScanResults()---"+wifiManager.getScanResults());
		// Uses the results of the last scan the system holds; no new scan is started here.
		list = wifiManager.getScanResults();
		mApplicationUtil.showLog(TAG, 1, "得到的wifi信息列表的长度为------"+list.size());
		// Sorted in place, so the list later shown in the picker is strongest first.
		sortInfo(list);
		for (int i = 0; i < list.size(); i++) {
			mApplicationUtil.showLog(TAG, 1, "第" + i + "条wifi信息----"+ list.get(i).SSID + " --  "+ list.get(i).level + "----"+ list.get(i).capabilities);
		}
	}

	private void openWifi() {
		mApplicationUtil.showLog(TAG, 1, "wifiManager.setWifiEnabled(true);--1111--" + wifiManager.isWifiEnabled());
		
		// Turns Wi-Fi on only if it is off; scan results read just after may still be empty.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		mApplicationUtil.showLog(TAG, 1, "wifiManager.setWifiEnabled(true);--2222--" + wifiManager.isWifiEnabled());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.show_passwd_layout:
			isShowPwd();
			break;
		case R.id.config_ssid_view:
			if (ssidListView.getVisibility() == ListView.GONE) {
				// With no scan results, a toast is shown and the list stays hidden.
				if (list == null || list.size() == 0) {
					mApplicationUtil.showToast(getString(R.string.config_change_getwifi_err));
					return;
				}
				String ssidString = ssidTextView.getText().toString();
				int listSize = list.size();
				// 未找到当前SSID时默认选中第一项
				int listItemDef = 0;
				// Finds the row of the SSID shown in the text field so the list opens scrolled to
				// it. If no row matches, row 0 is used.
				for (int i = 0; i < listSize; i++) {
					if (list.get(i).SSID.equals(ssidString)) {
						listItemDef = i;
						break;
					}
				}
				ssidListView.setVisibility(ListView.VISIBLE);
				ssidListView.setAdapter(new MyAdapter(this, list));
				if (listItemDef != -1) {
					ssidListView.setSelection(listItemDef);
				}
			} else {
				ssidListView.setVisibility(ListView.GONE);
			}
			break;
		case R.id.config_btn:
			// Starts the wave animation and the 8-second stop timer before the command is built.
			showSearchDevDialog();

			String ssid = ssidTextView.getText().toString();
			String pwd = pwdEditText.getText().toString();

			// 保存密码
			saveWiFiPasswd(ssid, pwd);

			String wifiInfo = getOneWifiInfo(ssid);

			// Example: SSID "Home" on a network advertising WPA2-PSK only, with password
			// "abc12345", gives "AT+WSSSIDINFO=4,Home,7,abc12345". The length is the Java
			// character count of the SSID.
			String order = "AT+WSSSIDINFO=" + ssid.length() + "," + ssid + "," + wifiInfo + "," + pwd;
			mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, order);
			break;

		default:
			break;
		}
	}
	
	private void showWiFiPasswd(String ssid) {
		// A null result leaves the field empty; the cursor is then moved to the end of any text.
		String pwd = mDevDb.findWifiPwdBySsid_1(ssid);
		mApplicationUtil.showLog(TAG, 1, "保存的密码是：" + (pwd == null ? "null" : "******"));
		pwdEditText.setText(pwd);
		pwdEditText.setSelection(pwdEditText.getText().toString().length());
	}

	private void saveWiFiPasswd(String ssid, String pwd) {

		String ssidPwd = mDevDb.findWifiPwdBySsid_1(ssid);
		
		// Inserts a row for a new SSID, updates it when the password changed, and writes nothing
		// when it is unchanged.
		if (ssidPwd == null) {
			mDevDb.insertIntoWifiTab_1(ssid, pwd);
		} else {
			if (!ssidPwd.equals(pwd)) {
				mDevDb.updateWifiInfoBySsid_1(ssid, pwd);
			}
		}
	}

	/**
	 * Toggles between masked and plain text. The text is set again and the cursor moved to its end
	 * so editing continues after the last character.
	 */
	private void isShowPwd() {

		if (isShowPwd) {
			pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdEditText.setText(pwdEditText.getText().toString());
			pwdEditText.setSelection(pwdEditText.getText().toString().length());
			seePwdBtn.setBackgroundResource(R.mipmap.netconfigure_eye_gray);
			isShowPwd = false;
		} else {
			pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			pwdEditText.setText(pwdEditText.getText().toString());
			pwdEditText.setSelection(pwdEditText.getText().toString().length());
			seePwdBtn.setBackgroundResource(R.mipmap.netconfigure_eye_blue);
			isShowPwd = true;
		}
	}
	
	private void showWaveAnimation() {
		powerCircleWave1.startAnimation(aniSet1);
		
		// Rings two to four start 300, 600 and 900 ms after the first, giving the rippling effect.
		mHandler.sendEmptyMessageDelayed(0x13, 300);
		
		mHandler.sendEmptyMessageDelayed(0x14, 600);
		
		mHandler.sendEmptyMessageDelayed(0x15, 900);
	}
	
	// 给ScanResult按信号强度排序
	private void sortInfo(List<ScanResult> sssss) {
		Collections.sort(sssss, new Comparator<ScanResult>() {

			@Override
			public int compare(ScanResult lhs, ScanResult rhs) {
				// Levels are negative dBm values, so a smaller absolute value is a stronger
				// signal. Example: -40 against -70 gives 40 - 70 = -30, so -40 comes first.
				return Math.abs(lhs.level) - Math.abs(rhs.level);
			}
		});
	}
	
	private String getOneWifiInfo(String sSsid){
		String result = null;
		// Reads the scan results again rather than the sorted copy, and checks every entry whose
		// SSID equals the given one.
		List<ScanResult> scanResults = wifiManager.getScanResults();
		int scanSize = scanResults.size();
		boolean matched = false;
		for (int i = 0; i < scanSize; i++) {
			
			ScanResult scanResult = scanResults.get(i);
			
			if(scanResult.SSID.equals(sSsid)){
				matched = true;
				
				// These are substring checks on the capabilities text. "WPA2-PSK" does not contain
				// "WPA-PSK", so each flag is separate.
				boolean isSupportedWpa = scanResult.capabilities.contains("WPA-PSK");

				boolean isSupportedWpa2 = scanResult.capabilities.contains("WPA2-PSK");

				boolean isSupportedwpa = scanResult.capabilities.contains("WPA-EAP");

				boolean isSupportedwpa2 = scanResult.capabilities.contains("WPA2-EAP");

				// The order of checks sets priority: WEP, then both PSK types, WPA2-PSK, WPA-PSK,
				// both EAP types, WPA2-EAP, WPA-EAP, then open. Example:
				// "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives code 9.
				if (scanResult.capabilities.contains("WEP")) {
					mAuthString = "OPEN-WEP";
					mAuthMode = AuthModeOpen;
					break;

				} else {
					if (isSupportedWpa && isSupportedWpa2) {
						mAuthString = "WPA-PSK WPA2-PSK";
						mAuthMode = AuthModeWPA1PSKWPA2PSK;
						break;

					} else {
						if (isSupportedWpa2) {
							mAuthString = "WPA2-PSK";
							mAuthMode = AuthModeWPA2PSK;
							break;
						} else {
							if (isSupportedWpa) {
								mAuthString = "WPA-PSK";
								mAuthMode = AuthModeWPAPSK;
								 break;
							}else{
								if (isSupportedwpa && isSupportedwpa2) {
									mAuthString = "WPA-EAP WPA2-EAP";
									mAuthMode = AuthModeWPA1WPA2;
									 break;
								}  else {
									if (isSupportedwpa2) {
										mAuthString = "WPA2-EAP";
										mAuthMode = AuthModeWPA2;
										 break;
									} else {
										if (isSupportedwpa) {
											mAuthString = "WPA-EAP";
											mAuthMode = AuthModeWPA;
											 break;
										} else {
											// Only the open case does not leave the loop, so a
											// later entry with the same SSID can still replace it.
											mAuthString = "OPEN";
											mAuthMode = AuthModeOpen;
										}
									} 
								}
							}
						}
					}
				}
				
			}
		}
		// If no scan entry matches the SSID, such as a hidden network or a stale scan, the mode is
		// chosen from whether a password was entered: mixed WPA/WPA2 PSK with one, open without.
		if (!matched) {
			boolean hasPwd = pwdEditText.getText().length() > 0;
			mAuthString = hasPwd ? "WPA-PSK WPA2-PSK" : "OPEN";
			mAuthMode = hasPwd ? AuthModeWPA1PSKWPA2PSK : AuthModeOpen;
		}
		// Returns the code as decimal text, which the caller puts into the command string.
		result = (int)mAuthMode+"";
		
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A touch on the activity background hides the soft keyboard of whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void registerBroadcastReceiver() {
		if(mReceiver == null){
			mApplicationUtil.showLog(TAG, 2, "准备注册广播----");
			mReceiver = new RecvDataBroadCast(this);
			// From Android 13 the receiver is registered as not exported, so only broadcasts from
			// this app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
		}
	}
	
	private void handlerRecvData(String recvData){
		// The parse is expected to yield three parts: "S", the device MAC and the message. Any
		// other shape clears the pending flag and is dropped.
		String[] completeInfos = mApplicationUtil.getInfosFromRecvData(recvData);

		mApplicationUtil.showLog(TAG, 2, "接收到的数据为--recvData----" + recvData);
		
		if (completeInfos.length == 3) {
			if (completeInfos[0].equals("S")) {
				mRecvMessageHash.put("hash_dev_mac", completeInfos[1]);
				mRecvMessageHash.put("hash_dev_message", completeInfos[2]);

				// The text before the first colon picks the handler code. A message with an
				// unknown prefix is stored in the hash but posts nothing.
				String[] infos = completeInfos[2].split(":");
				
				if (infos[0].equals("+WSPWD")) {
					mHandler.sendEmptyMessage(135);
				} else {
					if (infos[0].equals("+WSSSIDINFO")) {
						mApplicationUtil.showLog(TAG, 2, "接收到了ok----ok");
						mHandler.sendEmptyMessage(SSID_INFO_MESSAGE);
					} else {
						if (infos[0].equals("+WSCMPPWD")) {
							mHandler.sendEmptyMessage(136);
						}
					}
				}
			} else {
				mApplicationUtil.setIsDevSendOrder(false);
			}
		} else {
			mApplicationUtil.setIsDevSendOrder(false);
		}
	}
	
	private void showSearchDevDialog() {
		startButton.setBackgroundResource(R.mipmap.configure_direct_cancel);
		showWaveAnimation();
		Timer mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(STOP_CONFIG);
			}
		};

		mTimer.schedule(mTimerTask, 8000);
	}
	
	private void cancalWaveAnimation() {
		powerCircleWave1.clearAnimation();
		powerCircleWave2.clearAnimation();
		powerCircleWave3.clearAnimation();
		powerCircleWave4.clearAnimation();
	}
	
	/**
	 * Clears the pending flag before showing the dialog. A non-null entry is sent as AT+WSCMPPWD,
	 * and the device's answer comes back through handler code 136.
	 */
	private void devPwdErrDialog(final String macStr, String message, String title){
		mApplicationUtil.setIsDevSendOrder(false);
		
		EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this, title, message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			
			@Override
			public void back(String config) {
				if(config != null){
					
					mApplicationUtil.showLog(TAG, 2, "mac----"
							+ macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC));
						String order = "AT+WSCMPPWD=" + config;
						mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, order);
						
						// The new password is stored on the panel object and in the database under
						// its MAC before any reply confirms it.
						mPanelInfo.DEV_PASSWD = config;
						mDevDb.updatePwdByMAC_1(mPanelInfo.DEV_MAC, config);
				}
			}
		});
		
		builder.create().show();
	}
	
	class WifiListINfo implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The row index points into the same list passed to MyAdapter, so positions line up
			// with the rows shown.
			ssidTextView.setText(list.get(arg2).SSID);
			showWiFiPasswd(list.get(arg2).SSID);
			ssidListView.setVisibility(ListView.GONE);
		}

	}
	

	/********************************* 实现wifi列表的适配器 ********************************/
	public class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<ScanResult> list;

		public MyAdapter(Context context, List<ScanResult> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call, and it shows only the SSID.
			View view = inflater.inflate(R.layout.item_wifi_list, null);

			ScanResult entity = list.get(position);

			TextView tv = (TextView) view.findViewById(R.id.textView);
			tv.setText(entity.SSID);

			return view;
		}

	}
	
	
	public class RecvDataBroadCast extends BroadcastReceiver {

		Context mContext;
		
		public RecvDataBroadCast(Context context) {
			this.mContext = context;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			mApplicationUtil.showLog(TAG, 2, "广播中的onReceive方法------");
			
			// Only the app's data broadcast is handled, and a missing or empty ServiceRecvData
			// extra is ignored.
			if(action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")){
				String service_recv_data = intent.getStringExtra("ServiceRecvData");
				
				if(service_recv_data != null && !service_recv_data.equals("")){
					
					mApplicationUtil.showLog(TAG, 2, "接收到的数据为--service_recv_data---" + service_recv_data);
					
					handlerRecvData(service_recv_data);
				}
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (mReceiver != null) {
			try{
				// Nulling the field after unregistering lets onResume register a fresh receiver.
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}catch(Exception e){
				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mApplicationUtil.getActivityList().remove(this);
		
		if(mDevDb != null){
			// The database helper opened in onCreate is closed when the activity is destroyed.
			mDevDb.closeDB();
		}
	}
}
