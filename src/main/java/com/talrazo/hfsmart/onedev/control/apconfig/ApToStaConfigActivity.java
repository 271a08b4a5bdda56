/*
 * Runs a screen that sends the selected device the SSID, auth-mode code and password of a nearby
 * Wi-Fi network as AT-style orders, then watches broadcast replies to drive the next step.
 * onCreate reads scan results, fills the views and picks the current device; onResume registers a
 * receiver for the reply action, and onStop unregisters it. The receiver passes raw data to
 * handlerRecvData, which stores the reply's MAC and message in mRecvMessageHash and posts a
 * message code to mHandler. Every step checks and clears the application-wide isDevSendOrder flag,
 * so each reply is acted on at most once. On an SSIDINFO "OK" the handler starts the ripple
 * animation, sends the APSTA=0 order and schedules timed follow-ups.
 */
package com.talrazo.hfsmart.onedev.control.apconfig;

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
import android.text.InputType;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, and onClick dispatches on view id for the back button,
 * the SSID label, the start button and the password-eye layout.
 */
public class ApToStaConfigActivity extends Activity implements View.OnClickListener
{
	private ListView ssidListView;
	private TextView ssidTextView;
	private Button startButton;
	/**
	 * The four wave images each get their own AnimationSet, so their starts can be staggered to
	 * give a ripple.
	 */
	private ImageView seePwdButton, powerCircleWave1, powerCircleWave2, powerCircleWave3, powerCircleWave4;
	/**
	 * Scan results are read once in getWifiInfo and sorted in place; the dropdown adapter and the
	 * item-click listener both index this same list, so adapter positions map straight into it.
	 */
	private List<ScanResult> list;
	private EditText pwdEditText;
    private RelativeLayout  seePwd_rl;
	
	private WifiManager wifiManager;
	private ApplicationUtil mApplicationUtil;
	private DevcodeDb mDevcodeDb;
	private AnimationSet aniSet1, aniSet2, aniSet3, aniSet4;

	/**
	 * Auth-mode codes sent to the device as a decimal string from getOneWifiInfo; for example,
	 * WPA2-PSK becomes 7 and is sent as "7".
	 */
	private byte AuthModeOpen = 0;
	private byte AuthModeWPA = 3;
	private byte AuthModeWPAPSK = 4;
	private byte AuthModeWPA2 = 6;
	private byte AuthModeWPA2PSK = 7;
	private byte AuthModeWPA1WPA2 = 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;
    private DevInfo mDevInfo;
    private ArrayList<DevInfo> mDevInfos;
    private String TAG = "-ApToStaConfig--TST--";
    private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	/**
	 * Only the latest reply is kept, under the keys "hash_dev_mac" and "hash_dev_message", and a
	 * handler message reads whatever was stored last.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<>();
	/**
	 * Both fields are set as a side effect of getOneWifiInfo; only mAuthMode reaches the order
	 * string.
	 */
	private String mAuthString;
	private byte mAuthMode;

	/**
	 * getWifiInfo must run before initView, because initView reads wifiManager to prefill the
	 * current SSID; mFilter is built here and consumed later by onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apstaconnection);

		mApplicationUtil = (ApplicationUtil) getApplication();
		// The activity joins the application's activity list here, and onDestroy removes it.
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mDevcodeDb = new DevcodeDb(this);
		getWifiInfo();
		initView();
		getDevInfoFromPre();

        mFilter = new IntentFilter();
        mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");

	}

    @Override
    protected void onResume() {
        super.onResume();
        // onStop unregisters the receiver and nulls the field, so the null check in
        // registerBroadcastReceiver allows a fresh registration on every return to the screen.
        registerBroadcastReceiver();
    }


    /**
     * Starts false, matching the gray eye icon set in initView.
     */
    private boolean isShowPwd = false;
	private void initView() {
		TextView title_top_label = (TextView) findViewById(R.id.title_label);
		Button title_albBg = (Button) findViewById(R.id.title_back);
		Button title_menu = (Button) findViewById(R.id.title_menu);

		title_top_label.setText(getString(R.string.config_change));
		title_menu.setBackgroundResource(R.mipmap.none_bg);
		title_albBg.setOnClickListener(this);

		ssidListView = (ListView) findViewById(R.id.ap_wifi_list);
		// The dropdown stays hidden until the SSID label is tapped.
		ssidListView.setVisibility(View.GONE);

		ssidTextView = (TextView) findViewById(R.id.config_ssid_view);
		pwdEditText = (EditText) findViewById(R.id.config_passwd_edit);
		startButton = (Button) findViewById(R.id.config_btn);
		seePwdButton = (ImageView) findViewById(R.id.show_passwd_btn);
		seePwdButton.setBackgroundResource(R.mipmap.netconfigure_eye_gray);
		seePwd_rl = (RelativeLayout) findViewById(R.id.show_passwd_layout);
		
		ssidTextView.setOnClickListener(this);
		startButton.setOnClickListener(this);
		
		ssidListView.setOnItemClickListener(new WifiListINfo());
		seePwd_rl.setOnClickListener(this);

		// Prefills the label with the currently connected SSID and restores any password saved for
		// it.
		ssidTextView.setText(mApplicationUtil.getRealWifiSSID(wifiManager.getConnectionInfo().getSSID()));
		showWiFiPasswd(mApplicationUtil.getRealWifiSSID(wifiManager.getConnectionInfo().getSSID()));
		powerCircleWave1 = (ImageView) findViewById(R.id.power_circle_wave1);
		powerCircleWave2 = (ImageView) findViewById(R.id.power_circle_wave2);
		powerCircleWave3 = (ImageView) findViewById(R.id.power_circle_wave3);
		powerCircleWave4 = (ImageView) findViewById(R.id.power_circle_wave4);

		aniSet1 = getNewAnimationSet();
		aniSet2 = getNewAnimationSet();
		aniSet3 = getNewAnimationSet();
		aniSet4 = getNewAnimationSet();
		
	}
	
	/**
	 * Scales from 1.0 to 2.3 about the view's center while fading alpha from 1.0 to 0.1 over 900
	 * ms. It repeats indefinitely until cancalWaveAnimation clears it.
	 */
	private AnimationSet getNewAnimationSet()
	{
		AnimationSet aniSet = new AnimationSet(true);
		ScaleAnimation aniScale = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		aniScale.setDuration(900);
		aniScale.setRepeatCount(ScaleAnimation.INFINITE);
		AlphaAnimation aniAlpha = new AlphaAnimation(1.0f, 0.1f);
		aniAlpha.setRepeatCount(AlphaAnimation.INFINITE);
		aniSet.setDuration(900);
		aniSet.addAnimation(aniScale);
		aniSet.addAnimation(aniAlpha);
		return aniSet;
	}

    /**
     * Picks the current device by the stored index; getDevListPosition must be within
     * getDevInfoList, or get throws IndexOutOfBoundsException.
     */
    private void getDevInfoFromPre() {
        mDevInfos = new ArrayList<DevInfo>();
        mDevInfos = mApplicationUtil.getDevInfoList();
        mDevInfo = mDevInfos.get(mApplicationUtil.getDevListPosition());
    }

    /**
     * Reads scan results right after asking Wi-Fi to turn on. An empty result leaves list empty,
     * and tapping the SSID label then only shows an error toast.
     */
    private void getWifiInfo()
	{
		// 获取wifi服务
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// 判断wifi是否开启
		openWifi();
        mApplicationUtil.showLog(TAG,1,"得到的wifiManager的信息是否为空-----"+ (wifiManager == null) +"--- wifiManager.getScanResults()---" + wifiManager.getScanResults());
		list =  wifiManager.getScanResults();
        mApplicationUtil.showLog(TAG,1,"得到的wifi信息列表的长度为------" + list.size());
		sortInfo(list);
		for (int i = 0; i < list.size(); i++)
		{
			mApplicationUtil.showLog(TAG,1,"第"+i+"条wifi信息----"+ list.get(i).SSID + " -- " + " " + list.get(i).level
					+ "----" + list.get(i).capabilities);
		}
	}

	/**
	 * Enabling is requested only when Wi-Fi is off; the two log lines record the state before and
	 * after the call.
	 */
	private void openWifi()
	{
        mApplicationUtil.showLog(TAG,1,"wifiManager.setWifiEnabled(true);--1111--" + wifiManager.isWifiEnabled());
		if (!wifiManager.isWifiEnabled())
		{
			// 打开wifi
			wifiManager.setWifiEnabled(true);
		}
        mApplicationUtil.showLog(TAG,1,"wifiManager.setWifiEnabled(true);--2222--" + wifiManager.isWifiEnabled());
	}

	/**
	 * Starts the first ring now and posts codes 19, 20 and 21 at 300, 600 and 900 ms, so the other
	 * rings start on the main thread one after another.
	 */
	private void showWaveAnimation()
	{
		powerCircleWave1.startAnimation(aniSet1);
		mHandler.sendEmptyMessageDelayed(19, 300);
		mHandler.sendEmptyMessageDelayed(20, 600);
		mHandler.sendEmptyMessageDelayed(21, 900);

	}


	/**
	 * The handler also uses the literal codes 12, 13 and 19 to 21, posted from handlerRecvData and
	 * showWaveAnimation.
	 */
	private static final int SHOW_TOAST = 101, STOP_CONFIG = 200, SSID_INFO_MESSAGE = 100;

	/**
	 * Timer threads and the receiver post codes here, so all view and toast work runs on the
	 * thread that created the activity.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Acts only while a reply is awaited and the reply's MAC equals the current
				// device's real MAC, and it clears the flag first so repeat replies are ignored.
				// For a message such as "<head>SSIDINFO:OK", split on ":" gives infos[1] = "OK",
				// which counts as success.
				case SSID_INFO_MESSAGE:
					   String devMac = mRecvMessageHash.get("hash_dev_mac").toString();
                       String devMessage = mRecvMessageHash.get("hash_dev_message").toString();
					if(mApplicationUtil.isDevSendOrder()){
						if(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(devMac)){
							mApplicationUtil.setIsDevSendOrder(false);
							String[] infos = devMessage.split(":");
							mApplicationUtil.showLog(TAG,2,"接收到的返回信息为----" + devMessage);
							if(infos[1].equals("OK")){
								// On success the ripple starts with its 8 s stop timer, then the
								// APSTA=0 order goes out, and 6 s later a toast asks for a
								// restart.
								showSearchDevDialog();
								String orderStr = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "APSTA=0";
								mApplicationUtil.showLog(TAG,2,"准备发送切换模式的命令-------");
								mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderStr);
								// The timer thread only posts SHOW_TOAST, leaving the toast itself
								// to the main thread.
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										mHandler.sendEmptyMessage(SHOW_TOAST);
									}
								}, 6000);
							}
							else{
								mApplicationUtil.showToast(getString(R.string.config_change_err));
							}
						}
					}
					break;
				// Posted 8 s after showSearchDevDialog; restores the start button image and clears
				// all four rings.
				case STOP_CONFIG:
					startButton.setBackgroundResource(R.mipmap.configure_dircet_ok);
					cancalWaveAnimation();
					break;
				case SHOW_TOAST:
					mApplicationUtil.showToast(getString(R.string.network_has_changed_restart));
					break;
					
				// Codes 19 to 21 start rings two to four for the staggered ripple.
				case 19:
					powerCircleWave2.startAnimation(aniSet2);
					break;

				case 20:

					powerCircleWave3.startAnimation(aniSet3);
					break;

				case 21:
					powerCircleWave4.startAnimation(aniSet4);
					break;

                // Reply to a CMPPWD order. A second colon field of "1" or "2" means the password
                // matched, and any other value reopens the password dialog for that MAC.
                case 13:
                    if(mRecvMessageHash.get("hash_dev_mac").toString().equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))&& mApplicationUtil.isDevSendOrder()){
                        String message = mRecvMessageHash.get("hash_dev_message").toString();
                        String mac = mRecvMessageHash.get("hash_dev_mac").toString();
                        mApplicationUtil.showLog(TAG,2,"密码比较---if中的返回信息----" + message + "  pwd--- " + mac);
                        mApplicationUtil.setIsDevSendOrder(false);
                        if(!message.split(":")[1].equals("1")&&!message.split(":")[1].equals("2"))
                            devPwdErrDialog(mac,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title),"PWD_ERR");
                        else{
                            mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
                        }
                    }
                    break;

                // Reply to a PWD event for the current device: stops the ripple, restores the
                // button and asks the user for the device password. The unbraced outer if governs
                // only the inner if.
                case 12:
                    if(mApplicationUtil.isDevSendOrder())
                        if(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mRecvMessageHash.get("hash_dev_mac").toString())){
                            mApplicationUtil.setIsDevSendOrder(false);
                            startButton.setBackgroundResource(R.mipmap.configure_dircet_ok);
                            cancalWaveAnimation();
                            devPwdErrDialog(mRecvMessageHash.get("hash_dev_mac").toString(),getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title),"PWD_ERR");
                        }
                    break;

			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back:
			finish();
			break;
		// Toggles the dropdown. When opening it, the list scrolls to the entry whose SSID equals
		// the label; if none matches, index stays 0 and the list opens at the top.
		case R.id.config_ssid_view:
			if (ssidListView.getVisibility() == View.GONE)
			{
				if(list == null || list.size()==0){
					mApplicationUtil.showToast(getString(R.string.config_change_getwifi_err));
				}
				else {
					String ssidText = ssidTextView.getText().toString();
					int index = 0;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).SSID.equals(ssidText)) {
							index = i;
							break;
						}
					}

					ssidListView.setVisibility(View.VISIBLE);
					MyAdapter adapter = new MyAdapter(this, list);
					ssidListView.setAdapter(adapter);
					if (index != -1)
						ssidListView.setSelection(index);
				}
			} else
				ssidListView.setVisibility(View.GONE);
			break;
		// Saves the password, works out the auth code and sends the order. For example, ssid
		// "Home", password "abc123" and a WPA2-PSK network give
		// "AT+<head>SSIDINFO=4,Home,7,abc123", where 4 is the SSID's character count. The device's
		// answer comes back through the receiver as SSIDINFO.
		case R.id.config_btn:
			//从输入框中拿有用信息
			String ssid = ssidTextView.getText().toString();
			String pwd = pwdEditText.getText().toString();
			saveWiFiPasswd(ssid, pwd);
			//调用mApplicationUtil的方法构造发送命令
			String wifiInfo = getOneWifiInfo(ssid);
			String orderStr = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "SSIDINFO=" + ssid.length() + "," +ssid + "," + wifiInfo + "," + pwd;
			//发送开始配网的命令
			mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderStr);

			break;
			
		case R.id.show_passwd_layout:
			isShowPwd();
			break;

		}
	}

	/**
	 * Shows no dialog: it switches the button to its cancel image, starts the ripple, and a timer
	 * posts STOP_CONFIG after 8 s.
	 */
	private void showSearchDevDialog()
	{
		startButton.setBackgroundResource(R.mipmap.configure_direct_cancel);
		showWaveAnimation();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(STOP_CONFIG);
			}
		}, 8000);
	}

	/**
	 * Loads the stored password for the SSID and puts the cursor at its end; the log prints only a
	 * mask or "null".
	 */
	private void showWiFiPasswd(String SSID)
	{
        String pwd = getPwdBySSid(SSID);
        mApplicationUtil.showLog(TAG,1,"保存的密码是：" + (pwd == null ? "null" : "******"));
        this.pwdEditText.setText(pwd);
		pwdEditText.setSelection(pwdEditText.getText().toString().length());
	}

	private String getPwdBySSid(String SSID)
	{	
		return mDevcodeDb.findWifiPwdBySsid_1(SSID);
	}

	/**
	 * Inserts a row when none exists for the SSID, updates it only when the password changed, and
	 * otherwise writes nothing.
	 */
	private void saveWiFiPasswd(String SSID, String pwd){

		String oldPwd = getPwdBySSid(SSID);
		if(oldPwd==null){
			mDevcodeDb.insertIntoWifiTab_1(SSID,pwd);
		}
		else{
			if(!oldPwd.equals(pwd)){
				mDevcodeDb.updateWifiInfoBySsid_1(SSID, pwd);
			}
		}
	}	
	
	/**
	 * Flips between masked and plain text. Resetting the text and selection after changing the
	 * transformation keeps the cursor at the end, and the eye icon and input type are switched to
	 * match.
	 */
	private void isShowPwd()
	{
		if (isShowPwd)
		{
			pwdEditText
					.setTransformationMethod((PasswordTransformationMethod.getInstance()));
			pwdEditText.setText(pwdEditText.getText().toString());
			pwdEditText.setSelection(pwdEditText.getText().toString().length());
			seePwdButton.setBackgroundResource(R.mipmap.netconfigure_eye_gray);
			this.isShowPwd = false;
			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else
		{
			pwdEditText
					.setTransformationMethod((HideReturnsTransformationMethod.getInstance()));
			pwdEditText.setText(pwdEditText.getText().toString());
			pwdEditText.setSelection(pwdEditText.getText().toString().length());
			seePwdButton.setBackgroundResource(R.mipmap.netconfigure_eye_blue);
			this.isShowPwd = true;
			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}

	}

	/**
	 * The position indexes the activity's list directly, because MyAdapter is built over that same
	 * list.
	 */
	class WifiListINfo implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ssidTextView.setText(list.get(position).SSID);
			showWiFiPasswd(list.get(position).SSID);
			ssidListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows one SSID per row, inflating a fresh row on each getView call. getItem and getItemId
	 * both return the position.
	 */
	public class MyAdapter extends BaseAdapter
	{

		LayoutInflater inflater;
		List<ScanResult> list;

		public MyAdapter(Context context, List<ScanResult> list)
		{

			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
			convertView = inflater.inflate(R.layout.item_wifi_list, null);
			ScanResult mscanResult = list.get(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView);
			textView.setText(mscanResult.SSID);
			return convertView;
		}

	}

	// 按信号强度绝对值的字符串排序wifi列表
	private void sortInfo(List<ScanResult> list)
	{
		Collections.sort(list, new Comparator<ScanResult>() {
            @Override
			public int compare(ScanResult obj1, ScanResult obj2) {
				String signStr1 = String.valueOf(Math.abs(obj1.level));
				String signStr2 = String.valueOf(Math.abs(obj2.level));
				return (signStr1.compareTo(signStr2));
			}
		});
	}

	/**
	 * Uses fresh scan results and matches the SSID exactly. Each match is tested in this order:
	 * WEP, both PSK kinds, WPA2-PSK, WPA-PSK, both EAP kinds, WPA2-EAP, then WPA-EAP. A secured
	 * match ends the search, but an open match keeps scanning, so a later secured entry with the
	 * same name wins. For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" contains both PSK strings
	 * and gives 9, while "[WPA2-PSK-CCMP]" does not contain "WPA-PSK" and gives 7.
	 */
	private String getOneWifiInfo(String ssidStr)
	{
		List<ScanResult> s1 = wifiManager.getScanResults();
		boolean matched = false;
		for (int i = 0, size = s1.size(); i < size; i++)
		{
			ScanResult s = s1.get(i);
			if (s.SSID.equals(ssidStr))
			{
				matched = true;
				boolean WPA = s.capabilities.contains("WPA-PSK");
				boolean WPA2 = s.capabilities.contains("WPA2-PSK");
				boolean WPA_EAP = s.capabilities.contains("WPA-EAP");
				boolean WPA2_EAP = s.capabilities.contains("WPA2-EAP");
				// WEP is tested first and maps to the open code 0, labelled "OPEN-WEP".
				if (s.capabilities.contains("WEP"))
				{
					this.mAuthString = "OPEN-WEP";
					this.mAuthMode = this.AuthModeOpen;
					break;
				}
				if (WPA && WPA2)
				{
					this.mAuthString = "WPA-PSK WPA2-PSK";
					this.mAuthMode = this.AuthModeWPA1PSKWPA2PSK;
					break;
				}
				if (WPA2)
				{
					this.mAuthString = "WPA2-PSK";
					this.mAuthMode = this.AuthModeWPA2PSK;
					break;
				}
				if (WPA)
				{
					this.mAuthString = "WPA-PSK";
					this.mAuthMode = this.AuthModeWPAPSK;
					break;
				}
				if (WPA_EAP && WPA2_EAP)
				{
					this.mAuthString = "WPA-EAP WPA2-EAP";
					this.mAuthMode = this.AuthModeWPA1WPA2;
					break;
				}
				if (WPA2_EAP)
				{
					this.mAuthString = "WPA2-EAP";
					this.mAuthMode = this.AuthModeWPA2;
					break;
				}
				if (WPA_EAP)
				{
					this.mAuthString = "WPA-EAP";
					this.mAuthMode = this.AuthModeWPA;
					break;
				} else
				{
					// 开放网络时继续查找同名热点
					this.mAuthString = "OPEN";
					this.mAuthMode = this.AuthModeOpen;
				}

			}
		}
		// 扫描结果中没有该网络（隐藏网络或扫描过期）时，按是否输入了密码选择加密方式
		if (!matched)
		{
			// With a typed password the mixed PSK code 9 is assumed; with an empty field the open
			// code 0 is used.
			boolean hasPwd = pwdEditText.getText().length() > 0;
			this.mAuthString = hasPwd ? "WPA-PSK WPA2-PSK" : "OPEN";
			this.mAuthMode = hasPwd ? this.AuthModeWPA1PSKWPA2PSK : this.AuthModeOpen;
		}
		// The byte is concatenated as a decimal number, so 9 becomes "9".
		return this.mAuthMode+ "";
	}

	/**
	 * The activity receives only touches that no view consumed, so a touch-down on empty space
	 * hides the soft keyboard from the focused view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (this.getCurrentFocus() != null)
				if (this.getCurrentFocus().getWindowToken() != null)
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}


    /**
     * The receiver is created only when none is registered. On API 33 and later it is registered
     * with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered to it.
     */
    private void registerBroadcastReceiver()
    {
        if(mReceiver==null)
        {
            mApplicationUtil.showLog(TAG,2,"准备注册广播----");
            mReceiver = new RecvDataBroadCast(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver,mFilter);
            }
        }
    }

    /**
     * getInfosFromRecvData must yield exactly three fields, with "S" first, then the MAC and the
     * message; any other shape clears the awaiting flag. The message part before its first ":" is
     * compared with "+" plus the device-type header plus a keyword to pick the handler code. PWD
     * and CMPPWD leave the flag set, so the handler can check it.
     */
    private void handlerRecvData(String recvData) {
        String[] infos = mApplicationUtil.getInfosFromRecvData(recvData);
        mApplicationUtil.showLog(TAG,2,"接收到的数据为--recvData----" + recvData);
        if(infos.length == 3){
            if(infos[0].equals("S")){
                mRecvMessageHash.put("hash_dev_mac",infos[1]);
                mRecvMessageHash.put("hash_dev_message",infos[2]);
				String message = infos[2];
				String[] mes = message.split(":");
				if(mes[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"NODE")){
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(5);
				}
				else if(mes[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"TIMETASK")){
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(10);
				}
				else if(mes[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"TIMESHUT")){
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(9);
				}

				else if(mes[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"PWD")){
					mHandler.sendEmptyMessage(12);
				}

				else if(mes[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"CMPPWD")){
					mHandler.sendEmptyMessage(13);
				}


				else if(mes[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"SSIDINFO"))
				{
					mApplicationUtil.showLog(TAG,2,"接收到了ok----ok");
					mHandler.sendEmptyMessage(SSID_INFO_MESSAGE);
				}
            }
			else{
				mApplicationUtil.setIsDevSendOrder(false);
			}
        }
		else{
			mApplicationUtil.setIsDevSendOrder(false);
		}
    }


	/**
	 * Clears the awaiting flag before showing the dialog. When the user enters a value other than
	 * "exit", the callback finds the device whose real MAC equals macStr and sends it a CMPPWD
	 * order with that value. It then stores the password on the in-memory device and in the
	 * database. The order header comes from mDevInfo's type, and the reply returns as handler code
	 * 13.
	 */
	private void devPwdErrDialog(final String macStr, String message,String title,String dialogType){
        mApplicationUtil.setIsDevSendOrder(false);
        EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(this, title, message,"PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
            @Override
            public void back(String str) {
                if(str!=null&&!str.equals("exit")){
                    int position = -1;
                    for(int i=0;i<mApplicationUtil.getDevInfoList().size();i++){
                        if (macStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC())))
                        {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1){
                        //发送输入的密码过去
                        String order = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +  "CMPPWD=" + str;
                        mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(position), order);
                        mApplicationUtil.getDevInfoList().get(position).setDevPasswd(str);
                        mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(position).getDevMAC(), str);
                    }
                }
            }
        });
        EditTextPwdDialog dialog = builder.create();
        dialog.show();
    }

	/**
	 * Clearing all four rings stops their infinite repeats.
	 */
	private void cancalWaveAnimation(){

		powerCircleWave1.clearAnimation();
		powerCircleWave2.clearAnimation();
		powerCircleWave3.clearAnimation();
		powerCircleWave4.clearAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Exceptions from unregistering are swallowed; the field is nulled only after a successful
		// unregister.
		if(mReceiver!=null)
        {
            try
            {
                unregisterReceiver(mReceiver);
                mReceiver=null;
            }catch (Exception e)
            {
            }

        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
	}
	/**
	 * Handles only the one filtered action and passes on only a non-empty "ServiceRecvData" extra;
	 * onReceive runs on the main thread, so handlerRecvData does too.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver
    {

        Context mContext;
        public RecvDataBroadCast(Context _mContext)
        {
            this.mContext=_mContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            mApplicationUtil.showLog(TAG,2,"广播中的onReceive方法------");
            if(action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION"))
            {
                String recvData = intent.getStringExtra("ServiceRecvData");
                if(recvData!=null&&!recvData.equals("")){
                    mApplicationUtil.showLog(TAG,2,"接收到的数据为--service_recv_data---" + recvData);
                    handlerRecvData(recvData);
                }
            }
        }

    }




}
