/*
 * Shows a device's current power draw and refreshes it by polling. onResume registers the reply
 * receiver, reloads the selected device, and starts a Timer that sends AT+SCURRENTPOWER=1 after
 * 500 ms and then every 5000 ms. Replies whose command part is "+SCURRENTPOWER" are stored in
 * mRecvMessageHash and posted to mHandler as message 152. After a MAC check, the handler converts
 * the third comma field from hundredths into a two-decimal wattage, shows it, and caches it on the
 * device so the next resume can display it immediately. onStop cancels the timer and unregisters
 * the receiver.
 */
package com.talrazo.hfsmart.onedev.control.currentpower;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CurrentPowerActivity extends Activity{

	private ApplicationUtil mApplicationUtil = null;//单例类
	private DevInfo mDevInfo = null;//设备对象
	private Button  titleBack;//返回
	private Button  titleMenu;//右上角菜单
	private TextView titleTextView;//标题

    /**
     * Kept non-null only while the screen is running, so onResume never starts a second timer.
     */
    private Timer getElectricInfoTimer = null;//获得功率的timer
    private TextView ele_now_W;//此时功率文字

	//接收数据广播
    private String TAG="ZCM=="+CurrentPowerActivity.class.getSimpleName();//调试标志
	private IntentFilter mFilter = null;//广播接收意图过滤器
	private RecvDataBroadCast mReceiver = null;//广播接收器
	/**
	 * Holds only the latest reply's MAC and message, for the handler to read.
	 */
	private HashMap<String,Object> mRecvMessageHash = new HashMap<String,Object>();//接收到的内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_poiwer_activity);
		initUtils();
		initView();
		initTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcastReceiver();
		// getDevInfo must run before the timer starts, because the timer task sends to mDevInfo.
		getDevInfo();
		getElectricTimer();
	}
	
	private void initTitle(){
		titleBack = (Button) findViewById(R.id.title_back);
		titleMenu = (Button) findViewById(R.id.title_menu);
		titleTextView = (TextView) findViewById(R.id.title_label);
		titleTextView.setText(getString(R.string.current_power));
		titleMenu.setVisibility(View.GONE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 注册广播
	 *
	 */
	private void registerBroadcastReceiver() {
		if(mReceiver == null){
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}
	/**
	 * Shows the cached wattage string, if there is one, before the first polled reply arrives.
	 */
	public void getDevInfo() {
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		if(mDevInfo.DEV_SCURRENT_POWER_INFO!=null && !mDevInfo.DEV_SCURRENT_POWER_INFO.equals("")){
			ele_now_W.setText(mDevInfo.DEV_SCURRENT_POWER_INFO+"W");
		}
	}

	/**
	 *获得功率timer
	 */
	private void getElectricTimer() {
		if(getElectricInfoTimer == null){
			getElectricInfoTimer = new Timer();
			// The task runs on the timer's background thread, not the UI thread, and clears the
			// application-wide send-order flag after each send.
			getElectricInfoTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mApplicationUtil.showLog(TAG, 1, "在timer中，准备发送命令======");
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+SCURRENTPOWER=1");
					mApplicationUtil.setIsDevSendOrder(false);
				}
			}, 500, 5000);
		}
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		ele_now_W= (TextView) findViewById(R.id.ele_now_W);//此时功率
	}

	/**
	 * 初始化一些工具
	 */
	private void initUtils() {
		// The filter must be built here, in onCreate, before onResume registers the receiver with
		// it.
		mApplicationUtil = (ApplicationUtil) getApplication();
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}
	/**
	 * 广播接收器
	 */
	public class RecvDataBroadCast extends BroadcastReceiver{
		Context mContext = null;
		public RecvDataBroadCast(Context context){
			mContext = context;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")){
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String string = intent.getStringExtra("ServiceRecvData");
				if(string != null && !string.equals("")){
					handlerRecvData(string);
				}
			}
		}
	}

	/**
	 * Replies of any other shape, or for other commands, are ignored; unlike the cold-start
	 * screen, no order head is added to the command name.
	 */
	private void handlerRecvData(String recvData) {
		String message[] = mApplicationUtil.getInfosFromRecvData(recvData);
		if(message.length == 3){
			if(message[0].equals("S")){
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
				mRecvMessageHash.put("hash_dev_mac", message[1]);
				mRecvMessageHash.put("hash_dev_message", message[2]);
				String orderReturnMessageArray[] = message[2].split(":");
				if(orderReturnMessageArray[0].equals("+SCURRENTPOWER")){
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(152);
				}
			}
		}
	}
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 152){
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				// Replies from other devices are dropped, so the list position selected when the
				// screen resumed decides which device is shown.
				if(mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){//判断状态
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
					}
					mApplicationUtil.showLog(TAG, 1, "得到的设备的mac===" + mac + ",得到电量信息为===" + message);
					showPowerByPowerInfo(message);
				}
			}
		};
		
	};
	/**
	 * 给此时功率赋值
	 * @param powerInfo
	 */
	private void showPowerByPowerInfo(String powerInfo) {
		// Only four-field messages are used, and the power is the third field.
		String[] infoString = powerInfo.split(",");
		if(infoString.length == 4){
			if(infoString[2] != null && !infoString[2].equals("")){
				try {
					mApplicationUtil.showLog(TAG, 1, "得到的功率的信息为===" + infoString[2]+",,,mac=="+mDevInfo.DEV_MAC);
					int len = Integer.parseInt(infoString[2]);
					DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足	
					//保留2位小数点
					double value = 0.01*len;
					String p=decimalFormat.format(value);
					mApplicationUtil.showLog(TAG, 1, "给当前功率赋值==mac="+mDevInfo.DEV_MAC+",,赋值的功率=="+p);
					// The value is written back into the application-wide device list so
					// getDevInfo shows it on the next resume.
					mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).DEV_SCURRENT_POWER_INFO = p;//保存死值
					ele_now_W.setText(p+"W");
			    } catch(Exception e) {
			    	
			    }
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(mReceiver != null){
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
		// Cancelling the timer and setting it to null stops polling and lets onResume start a
		// fresh timer.
		if(getElectricInfoTimer != null){
			getElectricInfoTimer.cancel();
			getElectricInfoTimer = null;
		}
		// Clears the send-order flag that the timer may have left set.
		mApplicationUtil.setIsDevSendOrder(false);
	}
}
