/*
 * Shows a screen for editing one scheduled task of a panel, filled in from a serialized task
 * passed in the Intent and from the panel and device held by the application object. The user
 * toggles the switch action, toggles seven repeat-day buttons and picks the hour and minute on two
 * wheel pickers. These choices are kept in the repeatIndex, actionStateIndx, hours and mins
 * fields. Saving packs them into one AT+WSTIMETASK command sent to the device. Replies arrive as
 * broadcasts that are parsed into a shared map and passed to mHandler, which finishes the screen
 * on a matching task reply or asks for the device password again.
 */
package com.talrazo.hfsmart.onedev.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PanelInfo;
import com.talrazo.hfsmart.util.PickerView;
import com.talrazo.hfsmart.util.TaskInfoUtil;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 智能插座面板的定时任务编辑界面
 */
public class PanelTaskTimeUpdateActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Log tag passed to every showLog call in this screen.
	 */
	private String TAG = "---ZCM---ZPH---";
	private Button return_button,save_button;//title,返回键，保存键
	private TextView title_textView;//title,显示信息文本
	private Button one_button,two_button,three_button,four_button;//重复按钮
	private Button five_button,six_button,seven_button;//重复按钮
    /**
     * One 0/1 flag per repeat button, in the order one_button to seven_button; index i always
     * mirrors the open/close background of button i.
     */
    private int[] repeatIndex = {0,0,0,0,0,0,0};//记录重复天数的数组
    /**
     * Read only when saving: 0 becomes action digit "2" and 1 becomes action digit "1" in the
     * command.
     */
    private int actionStateIndx=0;//记录动作设置,0 表示关闭，1 表示打开
    private ImageView devState_imgView;//显示动作设置的图片
    private ApplicationUtil mApplicationUtil;
    
    private DevcodeDb mDevDb;
	private int devListPosition = 0;

	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	/**
	 * Written by handlerRecvData just before it posts a message and read by mHandler, so each
	 * handler case sees the MAC and message of the latest parsed reply.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	
	private PanelInfo mPanelOneInfo;//面板数据信息
	
	private PickerView hour_pv,minute_pv;//小时，分钟 
	private TextView hour_tv,minute_tv;//小时 分钟信息的数据，“时”，“分”
	/**
	 * Start from the task's saved time and follow the picker listeners; getInfoToSendUpdateOrder
	 * reads them when the user saves.
	 */
	private int hours,mins;//时，分 的数据
	private TaskInfoUtil taskInfoUtil;//上一个页面传过来的数据信息类
	private DevInfo mPanelInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_dev_add_or_update_timetask);
		
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		// Clears the application-wide "order sent" flag so that a reply arriving before this
		// screen sends anything does not finish it or open the password dialog.
		mApplicationUtil.setIsDevSendOrder(false);
		
		mDevDb = new DevcodeDb(this);
		initView();
		getInfoFromPreView();//获取上一个页面传过来的数据
		// Must run after getInfoFromPreView, because it reads taskInfoUtil.
		setDataForInitView();//设置初始化显示的方法
		//注册广播接收器
		mFilter = new IntentFilter();
		// The filter is only built here; the receiver is registered in onResume and unregistered
		// in onStop, so replies are handled only while the screen is visible.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}
	
	protected void onResume() {
		super.onResume();
		// This reloads the panel, device and task each time the screen resumes, so the handler
		// uses the current application state before the receiver starts delivering replies.
		getInfoFromPreView();//获取上一个页面传过来的数据
		registerBroadcastReceiver();
	}
	
	/*
	 * 为了实现该界面的初始化
	 */
	private void initView(){
		return_button = (Button)findViewById(R.id.title_back);
		save_button = (Button)findViewById(R.id.title_menu);
		title_textView = (TextView)findViewById(R.id.title_label);
		devState_imgView = (ImageView)findViewById(R.id.devstate_imgView);
		one_button = (Button)findViewById(R.id.repeat_one);
		two_button = (Button)findViewById(R.id.repeat_two);
		three_button = (Button)findViewById(R.id.repeat_three);
		four_button = (Button)findViewById(R.id.repeat_four);
		five_button = (Button)findViewById(R.id.repeat_five);
		six_button = (Button)findViewById(R.id.repeat_six);
		seven_button = (Button)findViewById(R.id.repeat_seven);
		
		return_button.setOnClickListener(this);//返回按钮的点击
		save_button.setOnClickListener(this);//确定按钮的点击
		devState_imgView.setOnClickListener(this);//动作设置按钮的点击
		one_button.setOnClickListener(this);//具体到某一天的重复按钮的点击
		two_button.setOnClickListener(this);
		three_button.setOnClickListener(this);
		four_button.setOnClickListener(this);
		five_button.setOnClickListener(this);
		six_button.setOnClickListener(this);
		seven_button.setOnClickListener(this);
		
		hour_pv = (PickerView)findViewById(R.id.hour_pv);
		minute_pv = (PickerView)findViewById(R.id.minute_pv);
		hour_tv = (TextView)findViewById(R.id.hour_tv);
		minute_tv = (TextView)findViewById(R.id.minute_tv);
		
		hour_tv.setText(getString(R.string.time_hour_str));//“时”
		minute_tv.setText(getString(R.string.time_minute_str));//“分”
	}

	/*
	 * 获取上一个页面传过来的数据信息
	 */
	private void getInfoFromPreView(){
		// Panel, device and task are read fresh from the application object and the Intent, so the
		// handler compares replies against whatever is current when the screen resumes.
		mPanelOneInfo = mApplicationUtil.getPanelInfo();//面板的数据信息
		// The device is the entry of the application's device list at the stored list position.
		mPanelInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());//设备的数据信息
		taskInfoUtil = (TaskInfoUtil)getIntent().getSerializableExtra("taskInfos");//任务的数据信息
	}
	

	/*
	 * 初始化显示的数据
	 */
	private void setDataForInitView() {
		title_textView.setText(getString(R.string.update_task_title));
		
		save_button.setBackgroundResource(R.mipmap.none_bg);//保存按钮
		save_button.setText(getString(R.string.save_str));
		save_button.setTextColor(Color.parseColor("#FFFFFF"));
		
		//显示的是打开还是关闭的图片，为初始化状态
		if(taskInfoUtil.getTaskDevState().equals(getString(R.string.open_socket_str))){
			actionStateIndx = 1;
			devState_imgView.setBackgroundResource(R.mipmap.state_on);
		}else{
			actionStateIndx = 0;;
			devState_imgView.setBackgroundResource(R.mipmap.state_off);
		}
		//初始化重复是否选中的状态
		String[] weekLable = new String[]{
				getString(R.string.repeat_week_one),
				getString(R.string.repeat_week_two),
				getString(R.string.repeat_week_three),
				getString(R.string.repeat_week_four),
				getString(R.string.repeat_week_five),
				getString(R.string.repeat_week_six),
				getString(R.string.repeat_week_seven),
		};
		
		Button[] buttons = new Button[]{
				one_button,
				two_button,
				three_button,
				four_button,
				five_button,
				six_button,
				seven_button,
		};
		//如果每天的状态，不重复的状态，特殊的状态点击事件
		if(taskInfoUtil.getTaskWeeks().equals(getString(R.string.repeat_info_everyDay))){//每天
			for(int i=0;i<weekLable.length;i++){
				buttons[i].setBackgroundResource(R.drawable.task_time_repeat_open);
				repeatIndex[i] = 1;
			}
		}else if(taskInfoUtil.getTaskWeeks().equals(getString(R.string.repeat_info_no))){//不重复
			for(int i=0;i<weekLable.length;i++){
				buttons[i].setBackgroundResource(R.drawable.task_time_repeat_close);
				repeatIndex[i] = 0;
			}
		}else{
			String[] taskWeekArray = taskInfoUtil.getTaskWeeks().split(" ");
			for(int i=0;i<taskWeekArray.length;i++){
				for(int j=0;j<weekLable.length;j++){
					if(taskWeekArray[i].equals(weekLable[j])){//如果是选择其中的某几天（重复）
						buttons[j].setBackgroundResource(R.drawable.task_time_repeat_open);
						repeatIndex[j] = 1;
						break;
					}
				}
			}
		}
		// Hour and minute are stored as text on the task and are parsed to ints here.
		setTaskTime(Integer.parseInt(taskInfoUtil.getTaskHour()),
				Integer.parseInt(taskInfoUtil.getTaskMinute()));//设置任务的时间
	}

	/*
	 * @param hours 时。mins 分
	 * 设置时间值
	 */
	private void setTaskTime(int hours,int mins){
		List<String> listHour = new ArrayList<String>();//存放小时
		List<String> listMins = new ArrayList<String>();//存放分钟
		// List position equals the numeric value ("00" at index 0, "23" at index 23), so
		// setSelected(hours) can pass the value directly as the index.
		for(int i=0;i<24;i++){
			listHour.add((i<10?"0":"")+i);//设置小时，个位数在时间前面加0（从0点到23点）
		}
		for(int j=0;j<60;j++){
			listMins.add((j<10?"0":"")+j);//设置分钟，个位数在时间前面加0（从0分到59分）
		}
		this.hours = hours;//时
		this.mins = mins;//分
		hour_pv.setData(listHour);
		hour_pv.setSelected(hours);
		minute_pv.setData(listMins);
		minute_pv.setSelected(mins);
		//滚轮滚动时触发的监听器，时
		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {//选中的小时
				// The picker hands back padded text, so "07" parses to 7. The field always holds
				// the last value the user scrolled to.
				PanelTaskTimeUpdateActivity.this.hours = Integer.parseInt(text);//小时
			}
		});
		//滚轮滚动时触发的监听器，分
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {//选中的分钟
				PanelTaskTimeUpdateActivity.this.mins = Integer.parseInt(text);//分钟
			}
		});
	}
	/*
	 * 界面中设置点击之后的事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回按钮
			finish();
			break;
		case R.id.title_menu://保存按钮
			this.getInfoToSendUpdateOrder();//发送保存的任务给模块
			break;
		case R.id.devstate_imgView://打开还是关闭的按钮
			if(actionStateIndx == 0){//如果关闭发送开启
				actionStateIndx = 1;
				devState_imgView.setBackgroundResource(R.mipmap.state_on);
			}else{//如果开启发送关闭
				actionStateIndx = 0;
				devState_imgView.setBackgroundResource(R.mipmap.state_off);
			}
			// After the toggle the value is 0 or 1. Incrementing and then halving with integer
			// division maps 1 to 2 and then 1, and 0 to 1 and then 0, so the flag keeps the value
			// just set.
			actionStateIndx++;
			actionStateIndx/=2;
			break;
		case R.id.repeat_one:
			if(repeatIndex[0] == 1){
				repeatIndex[0] = 0;
				one_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else{
				repeatIndex[0] = 1;
				one_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_two:
			if(repeatIndex[1] == 1){
				repeatIndex[1] = 0;
				two_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else{
				repeatIndex[1] = 1;
				two_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_three:
			if(repeatIndex[2] == 1){
				repeatIndex[2] = 0;
				three_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else{
				repeatIndex[2] = 1;
				three_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_four:
			if(repeatIndex[3] == 1){
				repeatIndex[3] = 0;
				four_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else{
				repeatIndex[3] = 1;
				four_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_five:
			if(repeatIndex[4] == 1){
				repeatIndex[4] = 0;
				five_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else{
				repeatIndex[4] = 1;
				five_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_six:
			if(repeatIndex[5] == 1){
				repeatIndex[5] = 0;
				six_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else{
				repeatIndex[5] = 1;
				six_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_seven:
			if(repeatIndex[6] == 1){
				repeatIndex[6] = 0;
				seven_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else{
				repeatIndex[6] = 1;
				seven_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		default:
			break;
		}
	}
	
	
	/*
	 * 发送保存任务的信息给模块
	 */
	private void getInfoToSendUpdateOrder(){
		// Builds "AT+WSTIMETASK=" + panel ID + "," and then, with no further separators: task
		// number, one action digit, two hex digits for the week byte, and four digits HHMM.
		StringBuffer tmpStrBuffer = new StringBuffer();// 存放保存信息内容的字符串
		// AT+WSTIMETASK=面板ID，序号，动作(1:开关，2:仅开数据)，重复周次，小时，分钟
		tmpStrBuffer.append("AT+WSTIMETASK=" + mPanelOneInfo.PANEL_ID + ",");//面板的ID
		tmpStrBuffer.append(taskInfoUtil.getTaskNum());//序号
		
		if(actionStateIndx == 0){ //操作(1:开关，2:仅开数据)	
			tmpStrBuffer.append("2");//仅开数据
		}else{
			tmpStrBuffer.append("1");//开关
		}
		
		// The bit string is repeatIndex[5] down to repeatIndex[0], then repeatIndex[6], with the
		// task's enabled flag prepended as the highest bit. For example, an enabled task repeating
		// on days 0 and 6 gives "1"+"000001"+"1" = "10000011", which is 0x83 and is sent as "83".
		String weekTmpStr="";
		for (int i = 5; i >= 0; i--) {
			weekTmpStr += repeatIndex[i];
		}
		weekTmpStr += repeatIndex[6];
		// 开关计划(最高位): 0:关定时计划 1:开定时计划
		weekTmpStr = (taskInfoUtil.isUseTask() == R.mipmap.state_off ? "0" : "1")
				+ weekTmpStr;
		String weekStr = Integer.toHexString(
				Integer.parseInt(weekTmpStr, 2)).toUpperCase();
		// 重复周次
		tmpStrBuffer.append(weekStr.length() == 1 ? "0" + weekStr: weekStr);
		
		String hourStr = hours+"";//小时
		String minStr = mins+"";//分钟
		// Zero-pads to two digits, so 7:05 is appended as "0705".
		hourStr = hourStr.length() == 1 ? "0"+hourStr:hourStr;//个位数前面加0
		minStr = minStr.length() == 1 ? "0"+minStr:minStr;//个位数前面加0
		tmpStrBuffer.append(hourStr).append(minStr);//加上小时和分钟
		
		// 发送保存任务的信息给模块
		mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo,tmpStrBuffer.toString());
		
	}

	/*
	 * 私有方法，比较网络时间与手机时间，相差超过一分钟时提示
	 */
	private void getInternetTime() {
		// Without a connected WAN socket the command is sent directly, without a time check.
		if(mApplicationUtil.wanSocket != null && mApplicationUtil.wanSocket.isConnected()){
			new Thread(){
				@Override
				public void run() {
					try {
						URL url=new URL("http://www.baidu.com");  
						URLConnection uc=url.openConnection();
						uc.setConnectTimeout(1500);
						uc.setReadTimeout(1500);
						uc.connect(); 
						// uc.getDate() is the server's Date header in milliseconds. tmpTime is the
						// server time minus the phone time, so a negative value means the phone
						// clock is ahead.
						long serverTimeDate = uc.getDate();
						long tmpTime = (new Date(serverTimeDate)).getTime()-(new Date()).getTime();
						// Within one minute either way the task is sent directly. Otherwise the
						// difference is truncated to whole minutes, so a phone that is 150 s ahead
						// gives tmpTime -150000, indexMin 2 and message 24.
						if(tmpTime <= 1*60*1000 && tmpTime >= -1*60*1000){
							getInfoToSendUpdateOrder();
						}else if(tmpTime < -1*60*1000){
							indexMin = (int) (-tmpTime/(1000*60));
							mHandler.sendEmptyMessage(24);
						}else{
							indexMin = (int) (tmpTime/(1000*60));
							mHandler.sendEmptyMessage(23);
						}
						
					} catch (Exception e) {
						// If the server cannot be reached or read within the 1.5 s timeouts, the
						// time check is skipped and the task is sent anyway.
						getInfoToSendUpdateOrder();
					}
				}
				
			}.start();
		}else{
			getInfoToSendUpdateOrder();
		}
	}
	
	/**
	 * Written on the background thread in getInternetTime and read by mHandler when it builds the
	 * clock-difference message.
	 */
	private int indexMin = 0;
	/**
	 * Created as a field of the activity, so it is bound to the main looper. This lets cases 23
	 * and 24 show dialogs even though they are posted from the background thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String mac,msgStr;
			switch (msg.what) {
			case 23:
				showTimeDialog(getString(R.string.add_task_phone_time_few_service_first)+indexMin+getString(R.string.add_task_phone_time_socend));
				break;
			case 24:
				showTimeDialog(getString(R.string.add_task_phone_time_more_service_first)+indexMin+getString(R.string.add_task_phone_time_socend));
				break;
		
			case 133:// 设置任务信息
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				msgStr = mRecvMessageHash.get("hash_dev_message").toString();
				// Accepts the reply only if it comes from this device's MAC and names this panel's
				// ID. The reply text is then stored as the panel's task data on the shared panel
				// info.
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)) &&
						mApplicationUtil.getPanelIdByMage(msgStr).equals(mPanelOneInfo.PANEL_ID)){
					mPanelOneInfo.PANEL_TASK_TIME = msgStr;
					mApplicationUtil.setPanelInfo(mPanelOneInfo);
					// The screen closes only when the application-wide "order sent" flag is set,
					// and the flag is cleared first so a repeated reply does not trigger a second
					// finish.
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						mApplicationUtil.showLog(TAG, 2, "更新成功---");
						finish();
					}
				}
				break;
			case 135://返回密码不正确的提示
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				msgStr = mRecvMessageHash.get("hash_dev_message").toString();
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						// A password mismatch from this device opens the password prompt, whose
						// input is checked by the device and answered through case 136.
						devPwdErrDialog(mPanelInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			case 136:
				mac = mRecvMessageHash.get("hash_dev_mac").toString();
				msgStr = mRecvMessageHash.get("hash_dev_message").toString();
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)) && 
							mApplicationUtil.isDevSendOrder()){
					mApplicationUtil.setIsDevSendOrder(false);
					// The compare reply is split on ":", and a second field of "1" or "2" counts
					// as a correct password. Any other value opens the prompt again.
					String[] spliStrings = msgStr.split(":");
					if(spliStrings[1].equals("1") || spliStrings[1].equals("2")){
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					}else{
						devPwdErrDialog(mPanelInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/*
	 * 弹出密码错误的输入对话框
	 */
	private void devPwdErrDialog(final String macStr,String message,String title){
		// Clears the flag so replies that arrive while the dialog is open do not re-trigger the
		// handler cases.
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(PanelTaskTimeUpdateActivity.this, title, message,"PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			@Override
			public void back(String pwd) {
				// A null password means the dialog gave nothing back, and then nothing is sent or
				// stored.
				if(pwd!=null){
					mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC));
					// Sends the new password for the device to compare, and stores it in memory
					// and in the database by MAC before any reply arrives.
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCMPPWD="+pwd);
					mPanelInfo.DEV_PASSWD = pwd;
					mDevDb.updatePwdByMAC_1(mPanelInfo.DEV_MAC, pwd);
				}
			}
		}).create().show();
	}
	
	@SuppressWarnings("deprecation")
	private void showTimeDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框
		builder.setTitle(getString(R.string.remind_str));
		builder.setMessage(message);
		// Confirm sends the task despite the clock difference, and cancel leaves the screen
		// without sending.
		builder.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getInfoToSendUpdateOrder();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();// 显示对话框
	}
	/*
	 * 注册广播接收器 
	 */
	private void registerBroadcastReceiver(){
		// The null check prevents double registration when onResume runs again without an onStop
		// in between.
		if(mReceiver == null){
			mReceiver = new RecvDataBroadCast(this);
			// On Android 13 and later the receiver is registered as not exported, so only
			// broadcasts from this app reach it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			}else{
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}
	/*
	 * 处理接收的信息
	 */
	private void handlerRecvData(String data) {
		// A usable reply has exactly three fields, with "S" in the first, the device MAC in the
		// second and the message in the third. The message prefix before the first ":" chooses the
		// handler case.
		String[] mBuffer = mApplicationUtil.getInfosFromRecvData(data);
		if (mBuffer.length == 3) {
			if(mBuffer[0].equals("S")){
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+data);
				mRecvMessageHash.put("hash_dev_mac", mBuffer[1]);
				mRecvMessageHash.put("hash_dev_message", mBuffer[2]);
				String[] splitString = mBuffer[2].split(":");
				if(splitString[0].equals("+WSTIMETASK")){ //设置任务信息
					// Only the three known prefixes are passed on. Other messages still overwrite
					// the shared map but post nothing.
					mHandler.sendEmptyMessage(133);
				}else if(splitString[0].equals("+WSPWD")){ // 返回密码不一致
					mHandler.sendEmptyMessage(135);
				}else if(splitString[0].equals("+WSCMPPWD")){// 返回设备比对密码结果
					mHandler.sendEmptyMessage(136);
				}
			}else{
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else{
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}
	
	/** 
	 * 自定义一个广播处理类，接收模块发来的数据
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;
		public RecvDataBroadCast(Context mContext){
			this.mContext = mContext;
		}
		
		public void onReceive(Context context, Intent intent) {
			// Only the time-task action is handled, and a missing or empty "ServiceRecvData" extra
			// is dropped.
			if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")){
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData = intent.getStringExtra("ServiceRecvData");
				if(recvData!=null && !recvData.equals("")){
					handlerRecvData(recvData);//处理接收广播信息的内容
				}
			}
		}
	}
	protected void onStop() {
		super.onStop();
		// Clearing mReceiver lets registerBroadcastReceiver create and register a new receiver on
		// the next onResume.
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the application's activity list that onCreate added it to, and
		// closes the database opened in onCreate.
		mApplicationUtil.getActivityList().remove(this);
		if(mDevDb != null){
			mDevDb.closeDB();
		}
	}
}
