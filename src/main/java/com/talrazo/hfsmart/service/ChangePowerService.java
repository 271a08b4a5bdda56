/*
 * Watches battery broadcasts and, once the battery reads full, sends a close command to one stored
 * socket device so charging stops, then reports the result in an overlay dialog and stops itself.
 * onStartCommand reads the device MAC and optional port id from the "hfstore" preferences and
 * registers PowerBroadCast, which sends battery changes to powerFull and relayed module replies to
 * handlerRecvData. powerFull picks one of three routes: in-app sending on a repeating timer, a
 * direct link when the Wi-Fi name matches the module's access-point pattern, or a remote server
 * socket with an encrypted request and reply. Worker threads and timer tasks never touch the UI;
 * they post codes to mHandler, which shows the dialog.
 */
package com.talrazo.hfsmart.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePowerService extends Service {
	private String TAG = "-ZCM-ZPH---powerservice---";
	private AlertDialog.Builder builder;
	/**
	 * Kept so showBuilder can cancel a dialog that is still showing before it builds the next one.
	 */
	private Dialog dialog;
	private ApplicationUtil mApplicationUtil;
	private SharedPreferences powerSP;
	private PowerBroadCast receiver;
	private IntentFilter filter;
	/**
	 * Holds the MAC and payload of the last "S" reply parsed by handlerRecvData; mHandler reads
	 * both keys for the node and password-error codes, so it must be filled before those codes are
	 * posted.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	/**
	 * MAC of the device to switch off, read from preferences on each start and cleared in
	 * onDestroy.
	 */
	private String powerDevMac;
	/**
	 * Port number on multi-port modules, empty for single-port ones; it picks the close command
	 * and, in mHandler, which comma-separated field holds the state.
	 */
	private String powerDevId;
	/**
	 * Set to true once a close command goes out; mHandler only reacts to a relayed reply while it
	 * is true and clears it on the first matching reply, so repeated replies show one dialog.
	 */
	private boolean isPowerSendOrder = false;
	/**
	 * Opened and handshaked by isLinkWANTCPSuccess, then reused by STAModelPower_sendOrder for the
	 * command exchange.
	 */
	private Socket wanSocket;

	/**
	 * Non-null while the in-app resend timer runs; powerFull only starts a new timer when this is
	 * null.
	 */
	private Timer sendOrderThreeTimes = null;
	/**
	 * Counts timer runs toward three; mHandler resets it to 0 when it cancels the timer.
	 */
	private static int times = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Preferences are read again on every start command, so a MAC written before a restart is
		// picked up.
		mApplicationUtil = (ApplicationUtil) getApplication();
		powerSP = getSharedPreferences("hfstore", MODE_PRIVATE);
		powerDevMac = powerSP.getString("POWER_DEV_MAC", "");
		powerDevId = powerSP.getString("POWER_DEV_ID", "");
		mApplicationUtil.showLog(TAG, 2, "进入充电保护的服务中-----获取到的设备mac为----"
				+ powerDevMac);
		filter = new IntentFilter();
		// The battery action is sticky, so the receiver gets the current battery state right after
		// registering, not only at the next change.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		registerBroadcastReceiver();

		return super.onStartCommand(intent, flags, startId);
	}

	private void registerBroadcastReceiver() {
		receiver = new PowerBroadCast(this);
		// From API 33 the receiver must state whether it is exported; not exported keeps other
		// apps' broadcasts of the custom action out, while system battery broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * One receiver handles both actions: relayed module text from the app and battery changes from
	 * the system.
	 */
	public class PowerBroadCast extends BroadcastReceiver {
		Context mContext;

		public PowerBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			/********* 下面为接收通信信息的广播部分 *************/
			if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				// The relayed reply text arrives in the "ServiceRecvData" extra; a missing or
				// empty value is dropped before parsing.
				String lan_recvData = intent.getStringExtra("ServiceRecvData");

				if (lan_recvData != null && !lan_recvData.equals("")) {
					handlerRecvData(lan_recvData);
				}
			}
			/********* 上面为接收通信信息的广播部分 *************/

			/********* 说明收到了电池变化的广播的意图 *************/
			String ACTION_BATTERY_CHANGE = "android.intent.action.BATTERY_CHANGED";
			if (ACTION_BATTERY_CHANGE.equals(action)) {
				int status = intent.getIntExtra("status",
						BatteryManager.BATTERY_STATUS_UNKNOWN);

				// While charging or already full, only a full reading acts; below full the service
				// waits for the next battery broadcast.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL) {
					int index = intent.getExtras().getInt("level");// 当前电量
					int total = intent.getExtras().getInt("scale");// 总电量
					mApplicationUtil.showLog(TAG, 2, "服务中正在充电---index---"
							+ index + "  ---");

					// Full means level equals scale, e.g. level 100 of scale 100 calls powerFull,
					// while 99 of 100 does nothing yet.
					if (index == total) {
						mApplicationUtil.showLog(TAG, 2, "电量达到---" + index
								+ "---准备发送命令----");
						powerFull();
					}

				} else {
					// Not charging: a full battery still triggers the close, otherwise the charger
					// was removed before full, so the stop-protect message is shown, and
					// showBuilder also stops the service.
					mApplicationUtil.showLog(TAG, 2, "服务中停止充电------");
					int index = intent.getExtras().getInt("level");// 当前电量
					int total = intent.getExtras().getInt("scale");// 总电量

					if (index == total) {
						mApplicationUtil.showLog(TAG, 2, "电量达到---" + index
								+ "---准备发送命令----");
						powerFull();
					} else {
						showBuilder(getString(R.string.power_service_stop_protect_model));
					}
				}

			}
		}

	}

	/**
	 * Splits a relayed reply with getInfosFromRecvData into three parts: status flag, device MAC
	 * and payload. Only "S" replies are used; the MAC and payload go into mRecvMessageHash and the
	 * payload's prefix before the first colon picks the handler code. For example payload
	 * "+NODE:02,1" gives prefix "+NODE" and posts DEV_GET_NODE_MESSAGE. Each known prefix also
	 * clears the app-wide send-order flag. Unknown prefixes are ignored without a message.
	 */
	private void handlerRecvData(String recvData) {
		String[] msg_info = mApplicationUtil.getInfosFromRecvData(recvData);
		if (msg_info.length == 3) {
			if (msg_info[0].equals("S")) {// 收到了正常的信息

				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="
						+ recvData);
				// Stored before any code is posted, because the handler cases read these two keys
				// and throw if they are absent.
				mRecvMessageHash.put("hash_dev_mac", msg_info[1]);
				mRecvMessageHash.put("hash_dev_message", msg_info[2]);

				String[] havePWDerr = msg_info[2].split(":");
				// Single-port node replies map to DEV_GET_NODE_MESSAGE and multi-port ones (MS and
				// PS prefixes) to DEV_GET_NODE_MESSAGE_MS; password errors split the same way into
				// the two PWD_ERR_INFO codes.
				if (havePWDerr[0].equals("+NODE")) {// 节点状态
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(DEV_GET_NODE_MESSAGE);
				} else if (havePWDerr[0].equals("+PWE")) {// 模块密码错误
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR_INFO);

				} else if (havePWDerr[0].equals("+MSNODE")) {// 说明该设备是两个接口的模块
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(DEV_GET_NODE_MESSAGE_MS);

				} else if (havePWDerr[0].equals("+MSPWE")) {// 两个接口的模块密码错误
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR_INFO_MS);

				} else if (havePWDerr[0].equals("+PSNODE")) {// 说明该设备是两个接口的模块
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(DEV_GET_NODE_MESSAGE_MS);

				} else if (havePWDerr[0].equals("+PSPWE")) {// 两个接口的模块密码错误
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR_INFO_MS);
				} else if (havePWDerr[0].equals("+SNODE")) {// 说明该设备是一个接口的模块
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(DEV_GET_NODE_MESSAGE);
				} else if (havePWDerr[0].equals("+SPWE")) {// 一个接口的模块密码错误
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR_INFO);
				}

			}

			else {

				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else {

			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	/**
	 * Chooses how to reach the device once the battery is full. With POWER_IN_APP set, the in-app
	 * device list and a resend timer are used; otherwise the current network decides between the
	 * local access-point route, the remote server route, or a no-network message.
	 */
	private void powerFull() {

		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		String wifiInfo = getWifiInfo();
		mApplicationUtil.showLog(TAG, 2, "得到的wifi名称是------" + wifiInfo);

		// Defaults to false, so without the flag the remote or access-point route is taken.
		boolean powerIn = powerSP.getBoolean("POWER_IN_APP", false);

		if (powerIn) {/******************** 软件内部 ********************/
			mApplicationUtil.showLog(TAG, 2, "软件内部=======");
			// Finds the device record in the app's in-memory list; null means the stored MAC is
			// not in that list.
			final DevInfo devInfo = getDevInfosByMac(powerDevMac);// 找出那个mac的设备

			if (devInfo == null) {
				mHandler.sendEmptyMessage(POWER_FULL_DATA_ERR);
				mApplicationUtil.showLog(TAG, 2,
						getString(R.string.power_full_data_err));
			} else {
				// Set before the first send so relayed replies that arrive after any of the three
				// sends are accepted by mHandler.
				isPowerSendOrder = true;
				// Battery broadcasts keep arriving while full, so this check stops a second timer
				// from starting while one runs.
				if (sendOrderThreeTimes == null) {
					sendOrderThreeTimes = new Timer();
					// Runs first after 500 ms and then every 500 ms on the Timer's own thread.
					// After the third run, at about 1500 ms, it posts SEND_POWERFULL_THREE_TIMES
					// and the main thread cancels it.
					sendOrderThreeTimes.schedule(new TimerTask() {

						@Override
						public void run() {

							// A non-empty port id selects the multi-port close command carrying
							// that id; an empty one selects the single-port command with fixed
							// argument 1. A device type not listed sends nothing, but the run
							// still counts toward three.
							if (powerDevId != null && !powerDevId.equals("")) {// 多接口的，各自关闭
								if (devInfo.DEV_TYPE.equals("HF-W04")) {
									mApplicationUtil
											.sendOrder_AP_OR_STA(devInfo,
													"AT+MSCLOSE="
															+ powerDevId);

								} else if (devInfo.DEV_TYPE.equals("HF-W09")) {
									mApplicationUtil
											.sendOrder_AP_OR_STA(devInfo,
													"AT+PSCLOSE="
															+ powerDevId);

								}
							} else {// 单接口
								if (devInfo.DEV_TYPE.equals("HF-W02")) {
									mApplicationUtil.sendOrder_AP_OR_STA(
											devInfo, "AT+CLOSE=1");// 单接口关闭

								} else if (devInfo.DEV_TYPE.equals("HF-W0B")) {
									mApplicationUtil.sendOrder_AP_OR_STA(
											devInfo, "AT+SCLOSE=1");// 单接口关闭

								} else if(devInfo.DEV_TYPE.equals("HF-W13")){
									mApplicationUtil.sendOrder_AP_OR_STA(
											devInfo, "AT+SCLOSE=1");// 单接口关闭
								}

							}

							times++;
							if (times >= 3) {// 发送了3遍了，可以取消定时器的调用了
								mHandler.sendEmptyMessage(SEND_POWERFULL_THREE_TIMES);
							}

						}
					}, 500, 500);
				}

			}

		} else {/******************** 软件外部 ********************/
			mApplicationUtil.showLog(TAG, 2, "软件外部-------");
			// Wi-Fi first: a 12-character SSID starting with the six-character prefix checked here
			// is the module's own access point, so the local route is used; any other name goes
			// through the remote server. Mobile data always uses the remote route.
			if (mWifiNetworkInfo.isConnected()) {

				if (wifiInfo != null && wifiInfo.length() == 12
						&& wifiInfo.substring(0, 6).equals("HF_SP_")) {
					APModelPower();

				} else {
					mApplicationUtil.showLog(TAG, 2, "准备STA连接-----");
					STAModelPower();
				}

			} else if (mobNetworkInfo != null && mobNetworkInfo.isConnected()) {
				STAModelPower();
			} else {
				NetNotLink();
			}

		}

	}

	/**
	 * Posts the no-network code; the dialog is shown later on the main thread.
	 */
	private void NetNotLink() {
		mHandler.sendEmptyMessage(POWER_FULL_NOT_NOTLINK);
		mApplicationUtil.showLog(TAG, 2, getString(R.string.power_full_net_nolink));
	}

	/**
	 * Runs on a new thread because it does network I/O. After isLinkAPTCPSuccess connects, it
	 * reads the state for powerDevMac and powerDevId and looks only at the first entry:
	 * "STATE_OFF" is success, "STATE_PWDERR" a password error, anything else a close error. A
	 * failed connect posts the link error.
	 */
	private void APModelPower() {

		new Thread(new Runnable() {
			public void run() {
				if (mApplicationUtil.isLinkAPTCPSuccess()) {// 尝试连接
					isPowerSendOrder = true;

					ArrayList<DevInfo> getState = mApplicationUtil
							.getAPDevInfo(powerDevMac, powerDevId);

					if (getState.get(0).getDevState().equals("STATE_OFF")) {
						mHandler.sendEmptyMessage(POWER_FULL_CLOSE_DEV_SUCCESS);
						mApplicationUtil.showLog(TAG, 2,
								getString(R.string.power_full_close_dev_success));
					} else if (getState.get(0).getDevState()
							.equals("STATE_PWDERR")) {
						mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR);
						mApplicationUtil.showLog(TAG, 2,
								getString(R.string.power_full_pwd_err));
					} else {
						mHandler.sendEmptyMessage(POWER_FULL_NET_LINK_CLOSE_ERR);
						mApplicationUtil.showLog(TAG, 2,
								getString(R.string.power_full_net_link_close_err));
					}

				} else {
					mHandler.sendEmptyMessage(POWER_FULL_NET_LINK_ERR);
					mApplicationUtil.showLog(TAG, 2,
							getString(R.string.power_full_net_link_err));
				}

			}
		}).start();

	}

	private String getWifiInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// getRealWifiSSID turns the raw framework SSID into the plain name compared in powerFull.
		String SSID = mApplicationUtil.getRealWifiSSID(info.getSSID());
		return SSID;
	}

	/**
	 * Closes any earlier socket, then connects with a 3000 ms timeout to the address from
	 * getServerIp and port 5110. The handshake reads one reply and compares it with a fixed
	 * expected string, sends a fixed token, reads a second reply and compares it with another
	 * fixed string. Only when both match does it return true. Each reply must arrive whole in a
	 * single read of up to 1024 chars. Any IOException, connect timeout included, returns false.
	 */
	private boolean isLinkWANTCPSuccess() {

		mApplicationUtil.showLog(TAG, 2, "外网socket连接的方法中--------");

		boolean isLinkWanTCPSuccess = false;

		try {
			if (wanSocket != null) {// 说明这里可能存在Socket连接
				wanSocket.close();
				wanSocket = null;
			}
			wanSocket = new Socket();
			mApplicationUtil.showLog(TAG, 2, "外网socket准备连接--------");
			wanSocket.connect(
					new InetSocketAddress(ApplicationUtil.getServerIp("203.0.113.10"), 5110), 3000);

			mApplicationUtil.showLog(TAG, 2, "外网socket连接正常--------");
			BufferedReader wan_read = new BufferedReader(new InputStreamReader(
					wanSocket.getInputStream(), "utf-8"));
			OutputStream wan_out = wanSocket.getOutputStream();
			if (wanSocket.isConnected()) {
				mApplicationUtil.showLog(TAG, 2, "wanSocket连接正常------");
				char[] key_buffer = new char[1024];
				int key_len = wan_read.read(key_buffer);
				String recvKey = null;
				if (key_len > 0) {
					// The substring keeps only the key_len chars actually read; the rest of the
					// 1024-char buffer is unused.
					recvKey = new String(key_buffer).substring(0, key_len);
					if (recvKey != null
							&& recvKey.equals("dImuXb2towYqOLNhcMbmHg==")) {
						mApplicationUtil.showLog(TAG, 1, "接收到KEY");
						wan_out.write("JeBhwgCjCS4lSg8y07bjNL2y45SFlBmHEtM/jruiJjVOzuChV3VOR2zda7H+G47r"
								.getBytes());
						char[] ok_buffer = new char[1024];
						int ok_len = wan_read.read(ok_buffer);
						String recvOK = null;
						if (ok_len > 0) {
							recvOK = new String(ok_buffer).substring(0, ok_len);
							if (recvOK != null
									&& recvOK.equals("NEHUchCDaLiwBVbrEo3twg==")) {
								mApplicationUtil.showLog(TAG, 1, "接收到+KEY=OK");
								isLinkWanTCPSuccess = true;
								mApplicationUtil.showLog(TAG, 1, "远程TCP建立成功");

								isLinkWanTCPSuccess = true;
							}
						} else {

							mApplicationUtil.showLog(TAG, 2, "没有接收到+KEY=OK");
						}
					} else {
						mApplicationUtil.showLog(TAG, 2, "没有连接远程TCP失败");
					}

				} else {
					mApplicationUtil.showLog(TAG, 2, "连接外网TCP没有接受到KEY");
				}
			}
		} catch (IOException e) {// 连接出现异常
			mApplicationUtil.showLog(TAG, 2, "连接时出现异常------");
			e.printStackTrace();
		}
		return isLinkWanTCPSuccess;
	}
	
	
	
	/**
	 * The same handshake as isLinkWANTCPSuccess, against a different server address and port 5112;
	 * both write wanSocket, so whichever runs last owns the socket.
	 */
	private boolean isLinkWANTCPSuccess_JB() {

		mApplicationUtil.showLog(TAG, 2, "外网socket连接的方法中--------");

		boolean isLinkWanTCPSuccess = false;

		try {
			if (wanSocket != null) {// 说明这里可能存在Socket连接
				wanSocket.close();
				wanSocket = null;
			}
			wanSocket = new Socket();
			mApplicationUtil.showLog(TAG, 2, "外网socket准备连接--------");
			wanSocket.connect(
					new InetSocketAddress(ApplicationUtil.getServerIp("203.0.113.11"), 5112), 3000);

			mApplicationUtil.showLog(TAG, 2, "外网socket连接正常--------");
			BufferedReader wan_read = new BufferedReader(new InputStreamReader(
					wanSocket.getInputStream(), "utf-8"));
			OutputStream wan_out = wanSocket.getOutputStream();
			if (wanSocket.isConnected()) {
				mApplicationUtil.showLog(TAG, 2, "wanSocket连接正常------");
				char[] key_buffer = new char[1024];
				int key_len = wan_read.read(key_buffer);
				String recvKey = null;
				if (key_len > 0) {
					recvKey = new String(key_buffer).substring(0, key_len);
					if (recvKey != null
							&& recvKey.equals("dImuXb2towYqOLNhcMbmHg==")) {
						mApplicationUtil.showLog(TAG, 1, "接收到KEY");
						wan_out.write("JeBhwgCjCS4lSg8y07bjNL2y45SFlBmHEtM/jruiJjVOzuChV3VOR2zda7H+G47r"
								.getBytes());
						char[] ok_buffer = new char[1024];
						int ok_len = wan_read.read(ok_buffer);
						String recvOK = null;
						if (ok_len > 0) {
							recvOK = new String(ok_buffer).substring(0, ok_len);
							if (recvOK != null
									&& recvOK.equals("NEHUchCDaLiwBVbrEo3twg==")) {
								mApplicationUtil.showLog(TAG, 1, "接收到+KEY=OK");
								isLinkWanTCPSuccess = true;
								mApplicationUtil.showLog(TAG, 1, "远程TCP建立成功");

								isLinkWanTCPSuccess = true;
							}
						} else {

							mApplicationUtil.showLog(TAG, 2, "没有接收到+KEY=OK");
						}
					} else {
						mApplicationUtil.showLog(TAG, 2, "没有连接远程TCP失败");
					}

				} else {
					mApplicationUtil.showLog(TAG, 2, "连接外网TCP没有接受到KEY");
				}
			}
		} catch (IOException e) {// 连接出现异常
			mApplicationUtil.showLog(TAG, 2, "连接时出现异常------");
			e.printStackTrace();
		}
		return isLinkWanTCPSuccess;
	}

	/**
	 * The outer thread opens and handshakes wanSocket; on success a second thread sends the
	 * command over that same socket, and on failure the link-error code is posted.
	 */
	private void STAModelPower() {

		new Thread(new Runnable() {
			public void run() {
				if (isLinkWANTCPSuccess()) {
					mApplicationUtil.showLog(TAG, 2, "在服务中，linkWanTCP连接正常-----");
					new Thread(new Runnable() {

						@Override
						public void run() {
							mApplicationUtil.showLog(TAG, 1, "准备发送命令--------");
							STAModelPower_sendOrder();

						}
					}).start();
					
				} else {
					mApplicationUtil.showLog(TAG, 2, "STA模式下socket连接异常=====");
					mHandler.sendEmptyMessage(POWER_FULL_NET_LINK_ERR);
					mApplicationUtil
							.showLog(TAG, 2,
									getString(R.string.power_full_net_link_err));
				}
			}
		}).start();

	}

	/**
	 * Two encrypted request and reply rounds over wanSocket. First it sends a LINK request for the
	 * device and expects "LINK" followed by the same MAC back; then it sends a CONTROL line with
	 * password and close command and reads the module's reply. The third field of that reply tells
	 * a password error apart from a state, and the state decides success or close error. Every
	 * failure path posts a code, so a dialog is always shown.
	 */
	private void STAModelPower_sendOrder() {
		mApplicationUtil.showLog(TAG, 1, "进入STAModelPower_sendOrder方法中-----");
		InputStream read = null;
		OutputStream out = null;

		try {
			read = wanSocket.getInputStream();
			mApplicationUtil
					.showLog(TAG, 1, "1111  getread----" + (read == null));

			out = wanSocket.getOutputStream();
			mApplicationUtil.showLog(TAG, 1, "2222 getout-----" + (out == null));
			mApplicationUtil.showLog(TAG, 1, "之前的powerDevMac=======" + powerDevMac
					+ "--powerId====" + powerDevId);
			// Password from DevcodeDb, empty when none is stored; the device record supplies
			// DEV_TYPE for the command choice.
			String getpwd = getDevPwdByMac(powerDevMac);
			DevcodeDb devcodeDb = new DevcodeDb(ChangePowerService.this);
			final DevInfo devInfo = devcodeDb.search_dev_tab_mac_1(powerDevMac);
			mApplicationUtil.showLog(TAG, 1, "3333----getpwd===");

			try {
				mApplicationUtil.showLog(TAG, 2, "准备发送判断是否link的命令-----");

				// getRealMAC normalizes the stored MAC; the line ends with CRLF and is encrypted
				// before it is written as bytes.
				String link = ApplicationUtil.Encrypt("REQUEST " + mApplicationUtil.getRealMAC(powerDevMac).trim() + " LINK"
						+ "\r\n", "YOUR_AES_KEY_16B");
				out.write(link.getBytes());

				// Gives the server 200 ms to answer before the non-blocking poll starts.
				Thread.sleep(200);

				byte[] buffer = null;
				int len = 0;
				String recvData = null;
				long sTime = System.currentTimeMillis();

				// available() never blocks, so this spins until bytes arrive or 2000 ms pass. The
				// loop ends as soon as any bytes arrive; a reply shorter than 3 bytes leaves
				// recvData null, which ends in the data-error code.
				while (len == 0) {

					len = read.available();

					if ((System.currentTimeMillis() - sTime) >= 2 * 1000) {
						break;
					}

					if ((len != 0)) {

						buffer = new byte[len];
						read.read(buffer);
						if (len >= 3) {
							recvData = new String(buffer).substring(0, len);
						} else {
							recvData = null;
						}

					} else {
						recvData = null;
					}
				}

				if (recvData != null) {
					mApplicationUtil.showLog(TAG, 2, "获取到是否link的值为------"
							+ recvData);
					String decrypt = ApplicationUtil.Decrypt(recvData, "9521314528002574");
					mApplicationUtil.showLog(TAG, 2, "接收到的数据为-----" + decrypt);
					// For example a decrypted "LINK" plus the same normalized MAC passes; any
					// other answer means the server does not report the device as linked and posts
					// POWER_FULL_DEV_NOT_LINK.
					if (decrypt != null && decrypt.split(" ")[0].equals("LINK")
							&& decrypt.split(" ")[1].equals(mApplicationUtil.getRealMAC(powerDevMac))) {

						mApplicationUtil.showLog(TAG, 2, "准备发送读取节点状态的命令====");
						String send_order = "";
						// The command line is "CONTROL <mac> P <password> <close command>" plus
						// CRLF; multi-port types append the port id to their close command,
						// single-port types use argument 1.
						if (powerDevId != null && !powerDevId.equals("")) {// 多接口的，各自关闭
							if (devInfo.DEV_TYPE.equals("HF-W04")) {
								send_order = "CONTROL " + mApplicationUtil.getRealMAC(powerDevMac)
										+ " P " + getpwd + " AT+MSCLOSE="
										+ powerDevId + "\r\n";
							} else if (devInfo.DEV_TYPE.equals("HF-W09")) {
								send_order = "CONTROL " + mApplicationUtil.getRealMAC(powerDevMac)
										+ " P " + getpwd + " AT+PSCLOSE="
										+ powerDevId + "\r\n";
							}
						} else {// 单接口
							if (devInfo.DEV_TYPE.equals("HF-W02")) {
								send_order = "CONTROL " + mApplicationUtil.getRealMAC(powerDevMac)
										+ " P " + getpwd + " AT+CLOSE=1"
										+ "\r\n";
							} else if (devInfo.DEV_TYPE.equals("HF-W0B") || devInfo.DEV_TYPE.equals("HF-W13")) {
								send_order = "CONTROL " + mApplicationUtil.getRealMAC(powerDevMac)
										+ " P " + getpwd + " AT+SCLOSE=1"
										+ "\r\n";
							}

						}

						
						mApplicationUtil.showLog(TAG, 2, "发送关闭插座的额命令为----");
						out.write(ApplicationUtil.Encrypt(send_order, "YOUR_AES_KEY_16B").getBytes());

						String getOrder = null;
						long cTime = System.currentTimeMillis();
						int len_cancel = 0;

						// Second poll, up to 3000 ms with no pause first; whatever is available
						// when it stops is read in one call.
						while (len_cancel == 0) {

							len_cancel = read.available();

							// 非阻塞方式时，根据不同的网络情况调整超时时间
							if ((System.currentTimeMillis() - cTime) >= 3 * 1000) {
								break;
							}

						}

						if (len_cancel != 0) {

							byte[] cancel_buffer = new byte[len_cancel];
							read.read(cancel_buffer);
							getOrder = new String(cancel_buffer).substring(0,
									len_cancel);

						} else {
							getOrder = null;
						}

						if (getOrder != null) {

							String decrypt_order = ApplicationUtil.Decrypt(getOrder, "9521314528002574");
							mApplicationUtil.showLog(TAG, 2, "接收到的数据为-----"
									+ decrypt_order);
							// A usable reply has three space-separated fields, the third being the
							// module payload. For example "+NODE:02,1" is not a password-error
							// prefix, so its comma field 1, "1", goes to getStateFromNum.
							if (decrypt_order != null&& decrypt_order.split(" ").length == 3) {
								// 收到了格式正确的数据，那就解析
								if (devInfo.DEV_TYPE.equals("HF-W02")) {
									String strPWD = decrypt_order.split(" ")[2]
											.split(":")[0];
									if (strPWD.equals("+PWD")) {// 密码错误的情况
										mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR);
										mApplicationUtil
												.showLog(TAG,
														2,
														getString(R.string.power_full_pwd_err));
									} else {

										String state = mApplicationUtil.getStateFromNum(decrypt_order
												.split(" ")[2].split(",")[1]);
										if (state.equals("STATE_OFF")) {// 该设备关闭了
											mHandler.sendEmptyMessage(POWER_FULL_CLOSE_DEV_SUCCESS);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_close_dev_success));
										} else {
											mHandler.sendEmptyMessage(POWER_FULL_NET_LINK_CLOSE_ERR);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_net_link_close_err));
										}
									}
								} else if (devInfo.DEV_TYPE.equals("HF-W0B")) {
									String strPWD = decrypt_order.split(" ")[2]
											.split(":")[0];
									if (strPWD.equals("+SPWD")) {// 单接口密码错误
										mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR);
										mApplicationUtil
												.showLog(TAG,
														2,
														getString(R.string.power_full_pwd_err));
									} else {

										String state = mApplicationUtil.getStateFromNum(decrypt_order
												.split(" ")[2].split(",")[1]);
										if (state.equals("STATE_OFF")) {// 该设备关闭了
											mHandler.sendEmptyMessage(POWER_FULL_CLOSE_DEV_SUCCESS);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_close_dev_success));
										} else {
											mHandler.sendEmptyMessage(POWER_FULL_NET_LINK_CLOSE_ERR);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_net_link_close_err));
										}
									}
								} else if (devInfo.DEV_TYPE.equals("HF-W04")) {
									String strPWD = decrypt_order.split(" ")[2]
											.split(":")[0];
									if (strPWD.equals("+MSPWD")) {
										mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR);
										mApplicationUtil
												.showLog(TAG,
														2,
														getString(R.string.power_full_pwd_err));
									} else {

										// Multi-port payloads hold one state per port: port "1"
										// reads comma field 1, port "2" field 2, e.g.
										// "+MSNODE:03,1,2" with port 2 gives "2". Any other port
										// id leaves state empty, which counts as a close error.
										String state = "";
										if (powerDevId.equals("1")) {
											state = mApplicationUtil.getStateFromNum(decrypt_order
													.split(" ")[2].split(",")[1]);
										} else if (powerDevId.equals("2")) {
											state = mApplicationUtil.getStateFromNum(decrypt_order
													.split(" ")[2].split(",")[2]);
										}

										if (state.equals("STATE_OFF")) {// 该设备关闭了
											mHandler.sendEmptyMessage(POWER_FULL_CLOSE_DEV_SUCCESS);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_close_dev_success));
										} else {
											mHandler.sendEmptyMessage(POWER_FULL_NET_LINK_CLOSE_ERR);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_net_link_close_err));
										}
									}
								} else if (devInfo.DEV_TYPE.equals("HF-W09")) {
									String strPWD = decrypt_order.split(" ")[2]
											.split(":")[0];
									if (strPWD.equals("+PSPWD")) {
										mHandler.sendEmptyMessage(POWER_FULL_PWD_ERR);// 密码错误
										mApplicationUtil
												.showLog(TAG,
														2,
														getString(R.string.power_full_pwd_err));
									} else {

										String state = "";
										if (powerDevId.equals("1")) {
											state = mApplicationUtil.getStateFromNum(decrypt_order
													.split(" ")[2].split(",")[1]);
										} else if (powerDevId.equals("2")) {
											state = mApplicationUtil.getStateFromNum(decrypt_order
													.split(" ")[2].split(",")[2]);
										}

										if (state.equals("STATE_OFF")) {// 该设备关闭了
											mHandler.sendEmptyMessage(POWER_FULL_CLOSE_DEV_SUCCESS);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_close_dev_success));
										} else {
											mHandler.sendEmptyMessage(POWER_FULL_NET_LINK_CLOSE_ERR);
											mApplicationUtil
													.showLog(TAG,
															2,
															getString(R.string.power_full_net_link_close_err));
										}
									}
								}
							} else {// 数据格式无法解析空数据
								mHandler.sendEmptyMessage(POWER_FULL_DATA_ERR);
								mApplicationUtil.showLog(TAG, 2,
										getString(R.string.power_full_data_err));
							}
						} else {
							mHandler.sendEmptyMessage(POWER_FULL_DATA_ERR);
							mApplicationUtil.showLog(TAG, 2,
									getString(R.string.power_full_data_err)
											+ "数据为null");
						}

					} else {
						mHandler.sendEmptyMessage(POWER_FULL_DEV_NOT_LINK);
						mApplicationUtil.showLog(TAG, 2,
								getString(R.string.power_full_dev_not_link));
					}
				} else {
					mHandler.sendEmptyMessage(POWER_FULL_DATA_ERR);
					mApplicationUtil.showLog(TAG, 2,
							getString(R.string.power_full_data_err));
				}

			} catch (InterruptedException e) {

				// Interrupted during the 200 ms sleep; reported as a data error like the I/O
				// failures below.
				e.printStackTrace();
				mHandler.sendEmptyMessage(POWER_FULL_DATA_ERR);
				mApplicationUtil.showLog(TAG, 1, "InterruptedException异常-----");
			}
		} catch (IOException e) {

			e.printStackTrace();
			mHandler.sendEmptyMessage(POWER_FULL_DATA_ERR);
			mApplicationUtil.showLog(TAG, 1, "IOException异常--1111---");
		} catch (Exception e) {
			// Catches runtime failures too, such as a missing field after a split, so the user
			// still sees the data-error dialog.
			e.printStackTrace();
			mHandler.sendEmptyMessage(POWER_FULL_DATA_ERR);
			mApplicationUtil.showLog(TAG, 1, "IOException异常--22222---");
		}

	}

	/**
	 * Reads the password for the MAC from DevcodeDb; null becomes an empty string so the command
	 * line never carries the text "null".
	 */
	private String getDevPwdByMac(String mac) {

		mApplicationUtil.showLog(TAG, 1, "进入mac的方法之中--111111---" + mac);
		DevcodeDb devcodeDb = new DevcodeDb(ChangePowerService.this);

		mApplicationUtil.showLog(TAG, 1, "进入mac的方法之中--22222---");
		String devcode = devcodeDb.findDevPwdByDevcode_1(mac);

		mApplicationUtil.showLog(TAG, 1, "进入mac的方法之中--333333333---");
		if (devcode == null) {
			devcode = "";
		}
		return devcode;
	}

	/**
	 * Linear scan of the app's device list comparing each entry's trimmed MAC with the trimmed
	 * powerDevMac; returns the first match, or null when none matches or the list is empty.
	 */
	public DevInfo getDevInfosByMac(String mac) {

		ArrayList<DevInfo> devInfos_Temp = mApplicationUtil.getDevInfoList();

		DevInfo devInfo = null;
		for (int i = 0; i < devInfos_Temp.size(); i++) {
			mApplicationUtil.showLog(TAG, 2, "devInfos.get(i).getDevMAC().trim()==="
					+ devInfos_Temp.get(i).getDevMAC().trim() + "----powerDevMac.trim()---"
					+ powerDevMac.trim() + "===");
			if (devInfos_Temp.get(i).getDevMAC().trim()
					.equals(powerDevMac.trim())) {

				devInfo = devInfos_Temp.get(i);
				break;
			}

		}
		return devInfo;
	}

	/**
	 * Message codes posted to mHandler; they only need to be distinct from each other.
	 */
	private static final int DEV_GET_NODE_MESSAGE = 5;
	private static final int POWER_FULL_CLOSE_DEV_SUCCESS = 100;
	private static final int POWER_FULL_NET_LINK_CLOSE_ERR = 101;
	private static final int POWER_FULL_NET_LINK_ERR = 102;
	private static final int POWER_FULL_DEV_NOT_LINK = 103;
	private static final int POWER_FULL_DATA_ERR = 104;
	private static final int POWER_FULL_NOT_NOTLINK = 105;
	private static final int POWER_FULL_PWD_ERR = 106;
	private static final int POWER_FULL_PWD_ERR_INFO = 107;
	private static final int SEND_POWERFULL_THREE_TIMES = 108;
	private static final int DEV_GET_NODE_MESSAGE_MS = 109;
	private static final int POWER_FULL_PWD_ERR_INFO_MS = 110;

	/**
	 * Created without a Looper argument while the service is created, so it runs on the main
	 * thread and showBuilder is always called there, whichever worker thread posted.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {// 读取节点状态的返回信息
			// Acts only when the reply's MAC matches the stored device and a send is pending. The
			// port id is used directly as the comma index, e.g. "+MSNODE:03,1,2" with port "2"
			// gives "2", shown as success; port "1" gives "1", shown as close error. Here "2" is
			// checked as a literal, not through getStateFromNum.
			case DEV_GET_NODE_MESSAGE_MS:// +MSNODE:03,1,2

				String getMac_ms = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String getMessage_ms = mRecvMessageHash.get("hash_dev_message")
						.toString();

				mApplicationUtil.showLog(TAG, 2, "进到消息处理的方法中--mac--" + getMac_ms
						+ "  message=====" + getMessage_ms);

				if (getMac_ms.equals(mApplicationUtil.getRealMAC(powerDevMac))
						&& isPowerSendOrder) {
					mApplicationUtil.showLog(TAG, 2, "进到消息处理的if之中----");

					isPowerSendOrder = false;
					String state_ms = getMessage_ms.split(",")[Integer
							.parseInt(powerDevId)];

					if (state_ms.equals("2")) {
						showBuilder(getString(R.string.power_full_close_dev_success));

						mApplicationUtil.showToast(getString(R.string.power_full_close_dev_success));
					} else {
						showBuilder(getString(R.string.power_full_net_link_close_err));

						mApplicationUtil.showToast(getString(R.string.power_full_net_link_close_err));
					}

				}
				break;
			// Single-port reply: comma field 1 goes through getStateFromNum, e.g. "+NODE:02,1"
			// passes "1"; only "STATE_OFF" is shown as success.
			case DEV_GET_NODE_MESSAGE:// +NODE:02,1

				String getMac = mRecvMessageHash.get("hash_dev_mac").toString();
				String getMessage = mRecvMessageHash.get("hash_dev_message")
						.toString();

				mApplicationUtil.showLog(TAG, 2, "进到消息处理的方法中--mac--" + getMac
						+ "  message=====" + getMessage);

				if (getMac.equals(mApplicationUtil.getRealMAC(powerDevMac))
						&& isPowerSendOrder) {
					mApplicationUtil.showLog(TAG, 2, "进到消息处理的if之中----");
					isPowerSendOrder = false;
					String macnum = getMessage.split(",")[1];
					String state = mApplicationUtil.getStateFromNum(macnum);

					if (state.equals("STATE_OFF")) {
						showBuilder(getString(R.string.power_full_close_dev_success));

						mApplicationUtil.showToast(getString(R.string.power_full_close_dev_success));
					} else {
						showBuilder(getString(R.string.power_full_net_link_close_err));

						mApplicationUtil.showToast(getString(R.string.power_full_net_link_close_err));
					}

				}

				break;

			case POWER_FULL_CLOSE_DEV_SUCCESS:

				showBuilder(getString(R.string.power_full_close_dev_success));

				break;
			case POWER_FULL_NET_LINK_CLOSE_ERR:

				showBuilder(getString(R.string.power_full_net_link_close_err));

				break;
			case POWER_FULL_NET_LINK_ERR:
				showBuilder(getString(R.string.power_full_net_link_err));

				break;

			case POWER_FULL_DEV_NOT_LINK:

				showBuilder(getString(R.string.power_full_dev_not_link));

				break;
			case POWER_FULL_DATA_ERR:
				showBuilder(getString(R.string.power_full_data_err));

				break;

			// Stops the resend timer and resets the counter, so a later full battery can start a
			// fresh timer from zero.
			case SEND_POWERFULL_THREE_TIMES:

				if (sendOrderThreeTimes != null) {
					sendOrderThreeTimes.cancel();
					sendOrderThreeTimes = null;
					times = 0;
				}

				break;

			case POWER_FULL_PWD_ERR:

				showBuilder(getString(R.string.power_full_pwd_err));

				break;
			case POWER_FULL_NOT_NOTLINK:

				showBuilder(getString(R.string.power_full_net_nolink));

				break;
			// The multi-port password error is shown once, only for the stored device's MAC while
			// a send is pending.
			case POWER_FULL_PWD_ERR_INFO_MS:
				if (mRecvMessageHash.get("hash_dev_mac").toString()
						.equals(mApplicationUtil.getRealMAC(powerDevMac))
						&& isPowerSendOrder) {
					isPowerSendOrder = false;
					showBuilder(getString(R.string.power_full_pwd_err));
				}
				break;
			case POWER_FULL_PWD_ERR_INFO:
				// Needs the payload to contain "#" when a port id is set, because the part after
				// it is split by commas.
				String devMac = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage = mRecvMessageHash.get("hash_dev_message")
						.toString();

				if (devMac.equals(mApplicationUtil.getRealMAC(powerDevMac))
						&& isPowerSendOrder) {
					isPowerSendOrder = false;

					if (powerDevId != null && !powerDevId.equals("")
							&& devMessage.split("#")[1].split(",")[0].equals(powerDevId)) {
						showBuilder(getString(R.string.power_full_pwd_err));

					} else {
						showBuilder(getString(R.string.power_full_pwd_err));

					}

				}
				break;

			}

		}

	};

	/**
	 * Clears the stored MAC and port id and broadcasts an empty MAC so listeners know protection
	 * has ended, then drops the battery receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		changePowerMac("");
		powerSP.edit().putString("POWER_DEV_MAC", "").commit();
		powerSP.edit().putString("POWER_DEV_ID", "").commit();
		unregisterReceiver(receiver);// 解除广播

		mApplicationUtil.showLog(TAG, 2, "退出了充电保护服务-----onDestroy----");
	}

	/**
	 * Sends POWER_CHANGE_MAC_ACTION with the MAC in POWER_CHANGE_MAC_INFO; onDestroy passes an
	 * empty string.
	 */
	private void changePowerMac(String mac) {
		mApplicationUtil.showLog(TAG, 2, "准备发送广播-----");
		Intent intent = new Intent();
		intent.setAction("POWER_CHANGE_MAC_ACTION");
		intent.putExtra("POWER_CHANGE_MAC_INFO", mac);
		sendBroadcast(intent);
	}

	/**
	 * Every result goes through here: any dialog still showing is cancelled first, then a new one
	 * is built on the application context. TYPE_APPLICATION_OVERLAY is the window type that lets a
	 * service show a dialog over other apps, which needs the overlay permission. The dialog can't
	 * be cancelled with back; only the confirm button closes it.
	 */
	private void showBuilder(String str) {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}

		builder = new AlertDialog.Builder(getApplicationContext());
		builder.setTitle(getString(R.string.remind_str));
		builder.setMessage(str);
		builder.setNegativeButton(getString(R.string.confirm_str), null);

		dialog = builder.create();
		dialog.setCancelable(false);
		Window mWindow = dialog.getWindow();
		mWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		dialog.show();

		// Stops the service after any message, so one full charge or early unplug ends protection
		// and onDestroy runs.
		stopSelf();
	}
}
