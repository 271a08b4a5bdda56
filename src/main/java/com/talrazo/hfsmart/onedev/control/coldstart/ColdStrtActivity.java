/*
 * Edits a device's cold-start setting, an on/off switch plus a limit time in minutes, and sends it
 * to the device as an AT+SCOLDSTART command. onCreate must run getData before initView, because
 * the initial switch colours and time text come from the comma-separated "start" intent extra. The
 * registered receiver passes each device reply to handlerRecvData, which stores the MAC and
 * message in mRecvMessageHash and posts message 170 to mHandler. The handler closes the activity
 * only when the reply comes from this device and echoes the values held in START and LIMIT_TIME.
 */
package com.talrazo.hfsmart.onedev.control.coldstart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.MoreSocketItemInfo;

import java.util.HashMap;

public class ColdStrtActivity extends Activity implements View.OnClickListener {

	private final static String TAG="--ZCM--ZPH--ColdStrtActivity-";//调试标志

	private ApplicationUtil mApplicationUtil = null;//单例类
	private DevInfo mDevInfo = null;//设备对象
	private MoreSocketItemInfo mMoreSocketItemInfo = null;//多插座对象
	private Button title_back_button;//返回按钮
	private TextView title_label_textView;//标题
	private Button title_menu_button;//菜单按钮
	private TextView open;
	private TextView close;
	private EditText time_edit;

	//接收数据广播
	private IntentFilter mFilter = null;//广播接收意图过滤器
	private RecvDataBroadCast mReceiver = null;//广播接收器
	/**
	 * Written by handlerRecvData and read by mHandler; it keeps only the latest reply, so a newer
	 * reply overwrites it before the handler reads it.
	 */
	private HashMap<String,Object> mRecvMessageHash = new HashMap<String,Object>();//接收到的内容
	/**
	 * Compared with the MAC string in replies to decide whether a reply belongs to this screen's
	 * device.
	 */
	private String mDevMac = "";//设备的mac
	private int devListPostion = 0;//设备所在列表的位置
	/**
	 * Holds "0" (off) or "1" (on); the tap handlers change it only locally until the save button
	 * sends it.
	 */
	private String START;//开关状态
	/**
	 * Stays null when the intent extra has a single field; it is overwritten with the typed text
	 * just before a command is sent, so the echo check compares against what was actually sent.
	 */
	private String LIMIT_TIME ;//限制时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cold_start_sw);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		// getDataFromPreInfo must run before the showLog call below, which dereferences mDevInfo.
		getData();
		getDataFromPreInfo();
		initView();
		initTitleView();
		// The filter is built here but only used in onResume, where the receiver is registered.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		mApplicationUtil.showLog(TAG, 2, "设备的信息为----"+mDevInfo.getDevMAC()+"  "+mDevInfo.getDevIP()+"  "+mDevInfo.getDevPasswd()+"  "+mDevInfo.getDevState());
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcastReceiver();
	}

	/**
	 * Takes the device at the application-wide selected list position and keeps its MAC in the
	 * form returned by getRealMAC, which is the form replies are compared against.
	 */
	private void getDataFromPreInfo(){
		devListPostion = mApplicationUtil.getDevListPosition();
		mDevInfo = mApplicationUtil.getDevInfoList().get(devListPostion);
		mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
		if(mDevInfo.DEV_TYPE.equals("HF-W12")){//多插座
			mMoreSocketItemInfo = mApplicationUtil.getMoreSocketItemInfo();
		}
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		open = (TextView) findViewById(R.id.cold_start_open);
		close = (TextView) findViewById(R.id.cold_start_close);
		time_edit = (EditText) findViewById(R.id.cold_start_time_edit);
		// The selected side gets the list_item colour and the other gets sw_gray; a value other
		// than "0" or "1" leaves both colours unchanged.
		if(START.equals("0")){
			close.setBackgroundColor(getResources().getColor(R.color.list_item));
			open.setBackgroundColor(getResources().getColor(R.color.sw_gray));
		}else if (START.equals("1")){
			open.setBackgroundColor(getResources().getColor(R.color.list_item));
			close.setBackgroundColor(getResources().getColor(R.color.sw_gray));
		}
		if(LIMIT_TIME!=null)time_edit.setText(LIMIT_TIME);//限制时间
		// A missing limit time shows as "0" rather than an empty field.
		if(LIMIT_TIME == null) time_edit.setText("0");
		open.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	/**
	 * 初始化标题
	 */
	private void initTitleView() {
		title_back_button = (Button)findViewById(R.id.title_back);
		title_label_textView = (TextView)findViewById(R.id.title_label);
		title_menu_button = (Button)findViewById(R.id.title_menu);
		title_label_textView.setText("");
		title_menu_button.setBackgroundResource(R.mipmap.none_bg);
		title_menu_button.setText(getString(R.string.save_str));//保存按钮
		title_menu_button.setTextColor(Color.parseColor("#FFFFFF"));
		title_menu_button.setOnClickListener(this);
		title_back_button.setOnClickListener(this);
	}
//START,LIMIT_TIME
	private void getData() {
		Intent intent = getIntent();
		String data = intent.getStringExtra("start");
		String array[] = data.split(",");
		if (array.length == 1){
			START = array[0];
		}else if (array.length == 2){
			START = array[0];
			LIMIT_TIME = array[1];
		}
		Log.i("aaa", "getData: "+LIMIT_TIME);
	}

	//注册接收广播
	private void registerBroadcastReceiver() {
		// The null check prevents a second registration; onStop clears mReceiver so the next
		// onResume registers again.
		if(mReceiver == null){
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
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
	 * Expects getInfosFromRecvData to return three parts: a leading "S", the sender MAC, and the
	 * message text.
	 */
	private void handlerRecvData(String recvData){
		String message[] = mApplicationUtil.getInfosFromRecvData(recvData);
		mApplicationUtil.showLog(TAG, 1, "aaaaa接收到模块的信息recvData="+recvData);
		if(message.length == 3){
			if(message[0].equals("S")){
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
				mRecvMessageHash.put("hash_dev_mac", message[1]);
				mRecvMessageHash.put("hash_dev_message", message[2]);
				// The text before the first colon identifies the command; it is matched against
				// "+" plus the device type's order head plus the command name.
				String orderReturnMessageArray[] = message[2].split(":");
				//判断设备返回的指令类型
				if(orderReturnMessageArray[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"COLDSTART")){
					//开关
					mApplicationUtil.showLog(TAG, 1, "接收到了");
					mHandler.sendEmptyMessage(170);
				}else if(orderReturnMessageArray[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"PWD")){
					mHandler.sendEmptyMessage(12);
				}else if(orderReturnMessageArray[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD")){
					mHandler.sendEmptyMessage(13);
				}
			}else{
				// Replies in any other form clear the application-wide send-order flag instead of
				// being processed.
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else{
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}
	/**
	 * Runs on the main thread, reading the MAC and message that handlerRecvData last stored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 170){
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				Log.i("aaa", "handleMessage: "+message.split(",").length);
				if(mac.equals(mDevMac)){
					// A two-field echo carries only the switch state, so only START is checked.
					// For example, a message that splits to two parts with "1" as the second part
					// closes the screen when START is "1".
					if(message.split(",").length == 2){
						Log.i("aaa", "handleMessage:  旧设备");
						if(message.split(",")[1].equals(START)){
							Log.i("aaa", "handleMessage:  旧设备设置成功");
							finish();
						}
					}else if (message.split(",").length == 3){
						if(message.split(",")[1].equals(START) && message.split(",")[2].equals(LIMIT_TIME)){
							finish();
						}
					}
				}
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cold_start_close:
				START = "0";
				close.setBackgroundColor(getResources().getColor(R.color.list_item));
				open.setBackgroundColor(getResources().getColor(R.color.sw_gray));
				break;
			case R.id.cold_start_open:
				START = "1";
				open.setBackgroundColor(getResources().getColor(R.color.list_item));
				close.setBackgroundColor(getResources().getColor(R.color.sw_gray));
				break;
			// The save button is the only action that sends anything to the device.
			case R.id.title_menu:
				//具体实现
				getViewInfoForSendOrder();
				break;
			case R.id.title_back:
				//回退
				finish();
				break;
		}
	}
	private void getViewInfoForSendOrder() {
		StringBuffer msgBuffer = new StringBuffer();
		// Only these three device types build a command; for any other type, pressing save does
		// nothing.
		if(mDevInfo.DEV_TYPE.equals("HF-W12") ||
				mDevInfo.DEV_TYPE.equals("HF-W13") ||
				mDevInfo.DEV_TYPE.equals("HF-W0B")){
			String time =time_edit.getText().toString();
			Log.i("aaa", "getViewInfoForSendOrder: "+time);
			if(time == null || time.equals("")){
				Toast.makeText(ColdStrtActivity.this,"限制时间不能为空",Toast.LENGTH_SHORT).show();
			}else{
				// Values above 254 are rejected. For example, with START "1" and the text "30",
				// the command sent is AT+SCOLDSTART=1,30.
				if(Integer.valueOf(time)>254){
					Toast.makeText(ColdStrtActivity.this,"限制时间最大为254min",Toast.LENGTH_SHORT).show();		}else{
					LIMIT_TIME = time;
					msgBuffer.append("AT+SCOLDSTART=")
							.append(START+",")
							.append(time);
					mApplicationUtil.showLog(TAG, 1, msgBuffer.toString());
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, msgBuffer.toString());
				}
			}
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		//取消广播注册
		if(mReceiver != null){
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}catch (Exception e){

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity keeps the application's activity list from holding a finished
		// screen.
		mApplicationUtil.getActivityList().remove(this);
	}
}
