/*
 * Lets the user view and change the time zone of the currently selected device. The screen shows
 * the device's stored offset and the phone's own GMT offset, and a switch turns manual setup on or
 * off. Picking an entry from a list read from a raw resource sends a PUSHTIMEZONE order through
 * ApplicationUtil. Device replies arrive as broadcasts; handlerRecvData stores the MAC and message
 * in a shared hash and posts a code to mHandler, which checks the MAC and the pending-order flag
 * before updating the screen. The receiver is registered in onResume and unregistered in onStop,
 * so mFilter must already be built in onCreate.
 */
package com.talrazo.hfsmart.onedev.control.timezone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class TimezoneActivity extends Activity {

	private TextView title_label;
	private Button backBtn, menuBtn;
	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	private ApplicationUtil mApplicationUtil;
	/**
	 * Written by handlerRecvData and read by mHandler for codes 150 and 151 under the keys
	 * hash_dev_mac and hash_dev_message; each new reply overwrites the previous one.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	/**
	 * The activity writes DEV_TIMEZONE and IS_DEV_TIMEZONE_MANUAL_SETUP straight into this shared
	 * object, so changes are visible outside this screen.
	 */
	private DevInfo mdevInfo;
	private String TAG = "zcm==DevTimezoneActivity--";
	private EditText timeZoneEdit, phoneZoneEdit;
	private ListView zone_listview;
	private ArrayList<HashMap<String, Object>> zoneInfos = new ArrayList<HashMap<String, Object>>();
	/**
	 * Offset text without the "GMT" prefix, such as "+08:00"; copied into DEV_TIMEZONE only once
	 * the device answers OK.
	 */
	private String zoneStr;
	/**
	 * True after a list pick and false after the switch is turned off; on success it decides which
	 * toast is shown.
	 */
	private boolean isSetTimeZone = false;
	private LinearLayout choose_layout;
	private TextView update_dev_zone;
	private ImageView timeZoneStateImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_time_zone);
		mApplicationUtil = (ApplicationUtil) getApplication();
		// Must run before initView, which reads mdevInfo.
		initData();
		initTitle();
		initView();
		mFilter = new IntentFilter();
		// Must match the action that RecvDataBroadCast.onReceive checks, or replies are dropped.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		// The zone chooser stays hidden until the switch, the zone field or the update text is
		// tapped.
		choose_layout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcastReceiver();
	}

	private void initTitle() {
		title_label = (TextView) findViewById(R.id.title_label);
		backBtn = (Button) findViewById(R.id.title_back);
		menuBtn = (Button) findViewById(R.id.title_menu);
		menuBtn.setBackgroundResource(R.mipmap.none_bg);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_label.setText(getString(R.string.zone_revise_title));
	}

	private void initData() {
		mdevInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());
	}

	private void initView() {
		timeZoneEdit = (EditText) findViewById(R.id.dev_time_zone_edit);
		phoneZoneEdit = (EditText) findViewById(R.id.phone_time_zone_edit);
		zone_listview = (ListView) findViewById(R.id.zone_listview);
		choose_layout = (LinearLayout) findViewById(R.id.dev_zone_rl);
		update_dev_zone = (TextView) findViewById(R.id.update_zone_text);
		timeZoneStateImg = (ImageView) findViewById(R.id.timezone_state_img);

		if (mdevInfo.DEV_TIMEZONE != null) {
			// The stored value holds only the offset, so "GMT" is added for display.
			timeZoneEdit.setText("GMT" + mdevInfo.DEV_TIMEZONE);
			zoneStr = mdevInfo.DEV_TIMEZONE;
		}
		String currentTimeZone = getCurrentTimeZone();
		if (currentTimeZone != null) {
			phoneZoneEdit.setText(currentTimeZone);
		}
		update_dev_zone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_layout.setVisibility(View.VISIBLE);
			}
		});
		// Each line of the raw file becomes one row under the key zone_info, which the adapter
		// maps onto the row's text view.
		zoneInfos = setZoneInfo();
		SimpleAdapter adapter = new SimpleAdapter(TimezoneActivity.this,
				zoneInfos, R.layout.dev_time_zone_lv, new String[] { "zone_info" },
				new int[] { R.id.zone_info_lv_item });
		zone_listview.setAdapter(adapter);

		zone_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				String zone_str = zoneInfos.get(position).get("zone_info")
						.toString();
				// Drops the first three characters, the "GMT" prefix: "GMT+08:00" becomes
				// "+08:00". Every list line must therefore be at least three characters long.
				zone_str = zone_str.substring(3, zone_str.length());
				zoneStr = zone_str;
				mApplicationUtil.showLog(TAG, 1,
						"zone_str====" + zoneStr);
				isSetTimeZone = true;
				// Sends "PUSHTIMEZONE <mac> <zone> 1"; the switch-off path sends 0 instead. The
				// reply comes back as "PUSHTIMEZONE:" and is handled under code 151.
				String order_str = "PUSHTIMEZONE "
						+ mApplicationUtil.getRealMAC(mdevInfo.DEV_MAC) + " "
						+ zoneStr + " 1";
				mApplicationUtil.sendOrder_AP_OR_STA(mdevInfo, order_str);
			}
		});
		timeZoneEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choose_layout.setVisibility(View.VISIBLE);
			}
		});
		// The switch and the update link start out matching the device's stored manual flag.
		if (mdevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP) {
			update_dev_zone.setVisibility(View.VISIBLE);
			timeZoneStateImg.setBackgroundResource(R.mipmap.state_on);
		} else {
			timeZoneStateImg.setBackgroundResource(R.mipmap.state_off);
			update_dev_zone.setVisibility(View.GONE);
		}
		timeZoneStateImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning manual off resends the device's current zone with 0 and CRLF. The local
				// flag and icon change at once, without waiting for a reply.
				if (mdevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP) {
					choose_layout.setVisibility(View.GONE);
					mdevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = false;
					timeZoneStateImg.setBackgroundResource(R.mipmap.state_off);
					update_dev_zone.setVisibility(View.GONE);
					isSetTimeZone = false;
					String order_str = "PUSHTIMEZONE "
							+ mApplicationUtil.getRealMAC(mdevInfo.getDevMAC())
							+ " " + mdevInfo.DEV_TIMEZONE
							+ " 0" + "\r\n";
					mApplicationUtil.sendOrder_AP_OR_STA(mdevInfo, order_str);

				} else {
					// Turning manual on only opens the chooser; nothing is sent until a row is
					// picked.
					choose_layout.setVisibility(View.VISIBLE);
					timeZoneStateImg.setBackgroundResource(R.mipmap.state_on);
					update_dev_zone.setVisibility(View.VISIBLE);
					mdevInfo.IS_DEV_TIMEZONE_MANUAL_SETUP = true;
				}
			}
		});
	}


	/**
	 * Built at field initialisation on the main thread, so messages run on the UI thread. Only
	 * codes 150 and 151 have cases; any other code posted by handlerRecvData falls through the
	 * switch unchanged.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 151:// 时间信息
					String hash_mac1 = mRecvMessageHash.get("hash_dev_mac").toString();
					String hash_message1 = mRecvMessageHash.get("hash_dev_message").toString();
					// A reply is accepted only for the selected device's MAC while an order is
					// pending. Clearing the flag first makes a repeated reply fail this test.
					if (hash_mac1.equals(mApplicationUtil.getRealMAC(mdevInfo.DEV_MAC))
							&& mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						if (hash_message1.equals("OK")) {
							// The device model and the field change only on OK, so a refused
							// change leaves the old zone shown.
							mdevInfo.DEV_TIMEZONE = zoneStr;
							timeZoneEdit.setText("GMT" + zoneStr);
							if (isSetTimeZone) {
								mApplicationUtil.showToast(getString(R.string.timezone_set_success));
							} else {
								mApplicationUtil.showToast(getString(R.string.set_success));
							}
							choose_layout.setVisibility(View.GONE);
						} else { // 解析返回信息
							// Non-OK replies of the form "a:b" are only logged; others are
							// dropped.
							String[] str = hash_message1.split(":");
							if (str.length == 2) {
								mApplicationUtil.showLog(TAG,
										1,
										"时区的信息为====" + hash_message1);
							}
						}

					}
					break;
				case 150:// 时间信息
					// Code 150 answers a "TIMEZONE:" reply; on OK the activity shows a toast and
					// closes.
					String hash_mac2 = mRecvMessageHash.get("hash_dev_mac")
							.toString();
					String hash_message2 = mRecvMessageHash.get(
							"hash_dev_message").toString();
					if (hash_mac2.equals(mApplicationUtil
							.getRealMAC(mdevInfo.DEV_MAC))
							&& mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						if (hash_message2.equals("OK")) {
							mApplicationUtil.showToast(getString(R.string.timezone_set_success));
							finish();

						} else { // 解析返回信息
							String[] str = hash_message2.split(":");
							if (str.length == 2) {
								mApplicationUtil.showLog(TAG,
										1,
										"时区的信息为====" + hash_message2);
							}
						}
					}
					break;
			}
		}
	};


	private ArrayList<HashMap<String, Object>> setZoneInfo() {
		ArrayList<HashMap<String, Object>> zone_infos = new ArrayList<HashMap<String, Object>>();
		InputStream in = getResources().openRawResource(R.raw.zone_infos);
		String content = getString(in);
		// getString ends every line with "\n", and split drops trailing empty strings, so no blank
		// row is added at the end.
		String[] contents = content.split("\n");
		if (contents != null) {
			for (int i = 0; i < contents.length; i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("zone_info", contents[i]);
				zone_infos.add(hashMap);
			}
		}
		return zone_infos;
	}

	/**
	 * Decodes the stream as GBK line by line and joins the lines with "\n", which also turns CRLF
	 * endings into LF. After an IOException it returns what was read so far.
	 */
	public static String getString(InputStream in) {  
        InputStreamReader inputStreamReader = null;  
        try {  
            inputStreamReader = new InputStreamReader(in, "gbk");  
        } catch (UnsupportedEncodingException e1) {  
            e1.printStackTrace();  
        }  
        BufferedReader reader = new BufferedReader(inputStreamReader);  
        StringBuffer sb = new StringBuffer("");  
        String line; 
        try {  
            while ((line = reader.readLine()) != null) {  
                sb.append(line);  
                sb.append("\n");  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return sb.toString();  
        } 
	

	private void registerBroadcastReceiver() {
		// The null check stops a second registration when onResume runs again; onStop resets the
		// field so the next resume registers anew.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(TimezoneActivity.this);
			registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 * Uses the default zone's offset at the current instant, so daylight saving is included. A
	 * phone at UTC+8 gets "GMT+08:00".
	 */
	public static String getCurrentTimeZone() {
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = TimeZone.getDefault();
		timeZone.getOffset(cal.getTimeInMillis());
		return createGmtOffsetString(true, true, TimeZone.getDefault()
				.getOffset(cal.getTimeInMillis()));
	}

	public static String createGmtOffsetString(boolean includeGmt,
											   boolean includeMinuteSeparator, int offsetMillis) {
		// Integer division drops seconds. For -12600000 ms: -210 minutes, sign '-', 210 minutes
		// gives 3 hours and 30 minutes, so the result is "GMT-03:30".
		int offsetMinutes = offsetMillis / 60000;
		char sign = '+';
		if (offsetMinutes < 0) {
			sign = '-';
			offsetMinutes = -offsetMinutes;
		}
		// Nine characters fit the longest form, "GMT+hh:mm".
		StringBuilder builder = new StringBuilder(9);
		if (includeGmt) {
			builder.append("GMT");
		}
		builder.append(sign);
		appendNumber(builder, 2, offsetMinutes / 60);
		if (includeMinuteSeparator) {
			builder.append(':');
		}
		appendNumber(builder, 2, offsetMinutes % 60);
		return builder.toString();
	}

	/**
	 * Left-pads with zeros up to count digits and never truncates: value 5 with count 2 gives
	 * "05", and 123 stays "123".
	 */
	private static void appendNumber(StringBuilder builder, int count, int value) {
		String string = Integer.toString(value);
		for (int i = 0; i < count - string.length(); i++) {
			builder.append('0');
		}
		builder.append(string);
	}

	private void handlerRecvData(String recvData) {
		//将接收到的整条数据通过空格分割
		String[] infos = mApplicationUtil.getInfosFromRecvData(recvData);
		if (infos.length == 3) {
			// For replies starting with "S", the hash is filled before dispatch, and the third
			// field is split on ":" so its first part names the reply type.
			if (infos[0].equals("S")) {// 模块发过来的
				mApplicationUtil.showLog(TAG,
						1, "接收到模块的信息recvData="
								+ recvData);
				mRecvMessageHash.put("hash_dev_mac", infos[1]);
				mRecvMessageHash.put("hash_dev_message", infos[2]);
				String[] detailInfoArr = infos[2].split(":");
				if (detailInfoArr[0].equals("+NODE")) {
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(5);
				} else if (detailInfoArr[0].equals("+TIMETASK")) { // 定时信息
					mHandler.sendEmptyMessage(10);
				} else if (detailInfoArr[0].equals("+TIMESHUT")) { // 定时信息
					mHandler.sendEmptyMessage(9);
				} else if (detailInfoArr[0].equals("+PWD")) { // 密码
					mHandler.sendEmptyMessage(12);
				} else if (detailInfoArr[0].equals("+CMPPWD")) { // 密码
					mHandler.sendEmptyMessage(13);
				} else if (detailInfoArr[0].equals("+EDITPWD")) { // 密码
					mHandler.sendEmptyMessage(11);
				}else if (detailInfoArr[0].equals("+TIME")) { // 时间信息
					mApplicationUtil.showLog(TAG,
							2, "时间接收到的数据为----"
									+ detailInfoArr[1]+"---mApplicationUtil.isDevSendOrder()---"+mApplicationUtil.isDevSendOrder());
					if (detailInfoArr[1].equals("OK")) {
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							mHandler.sendEmptyMessage(26);
						}

					}
				} else if (detailInfoArr[0].equals("+V")) {
					mHandler.sendEmptyMessage(28);
				} else if (detailInfoArr[0].equals("+RSSI")) {
					mHandler.sendEmptyMessage(149);
				}
			} else if (infos[0].equals("TIMEZONE:")) { // 接受定时时区的信息
				mRecvMessageHash.put("hash_dev_mac", infos[2]);
				mRecvMessageHash.put("hash_dev_message", infos[1]);
				mHandler.sendEmptyMessage(150);
			}else if (infos[0].equals("PUSHTIMEZONE:")) { // 下发定时时区的信息
				mRecvMessageHash.put("hash_dev_mac", infos[2]);
				mRecvMessageHash.put("hash_dev_message", infos[1]);
				mHandler.sendEmptyMessage(151);
			} 
			
			else {
				// Any other three-field reply cancels the pending order, so a later OK for it is
				// ignored.
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2,
						"接收到的模块信息不是S开头的");
			}
		} else if (infos.length == 4) {
			// LINK and NOLINK replies only clear a pending order.
			if (infos[0].equals("LINK")) {
				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
				}

			} else if (infos[0].equals("NOLINK")) {
				if (mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
				}
			}
		} else if (infos.length != 2) {
			mApplicationUtil.showLog(TAG, 1,
					"接收到的设备的信息为=1111==" + recvData);
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2,
					"接收到的模块信息不是三段空格分割");
		}
	}

	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the time action; a missing or empty ServiceRecvData extra is ignored.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG,
						1, "广播里面收到了数据");
				String recvData = intent.getStringExtra("ServiceRecvData");
				if (recvData != null && recvData.equals("") == false) {
					handlerRecvData(recvData);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mReceiver != null) {
			try {
				// Any exception from unregistering is swallowed. On success the reference is reset
				// so the next onResume registers a fresh receiver.
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {

			}
		}
	}
}
