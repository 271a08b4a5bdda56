/*
 * Lets the user build a new timed task for the selected device, or for one socket item of an
 * HF-W04 or HF-W09 device, and send it as an AT order. onCreate reads the selected device from
 * ApplicationUtil, takes the first free slot as the task number and sets the pickers to the
 * current time. The power image and the seven repeat buttons toggle fields, and save posts code 25
 * so the order is built and sent. A receiver registered in onResume and removed in onStop parses
 * replies into mRecvMessageHash and posts codes 10, 12 or 13 to mHandler, which stores the
 * returned task list and closes, or opens the password dialog.
 */
package com.talrazo.hfsmart.onedev.control.tasktime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talrazo.hfsmart.util.MoreSocketItemInfo;
import com.talrazo.hfsmart.util.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TaskTimeAddActivity extends Activity implements View.OnClickListener{
	private String TAG="---ZCM---ZPH---";
	private Button return_button;
	private Button save_button;
	private TextView title_textView;
	private ImageView devState_imgView;

	//左边滚轮
	private PickerView hour_pv;
	//右边滚轮
	private PickerView minute_pv;
	//左滚轮小时
	private TextView hour_tv;
	//右滚轮分钟
	private TextView minute_tv;
				
	private int hours;//定时的小时
	private int mins;//定时的分钟
	
	private ApplicationUtil mApplicationUtil;
	private DevInfo mDevInfo;
	private MoreSocketItemInfo mMoreSocketItemInfo;
	
	/**
	 * One 0/1 flag per repeat button, index 0 for button one through index 6 for button seven;
	 * onClick flips them and getInfoToSendUpdateOrder packs them into the repeat byte.
	 */
	private int[] repeatIndex={0,0,0,0,0,0,0};
	/**
	 * 0 while the power image shows state_off and 1 while it shows state_on; the order carries 2
	 * for 0 and 1 for 1.
	 */
	private int actionStateIndx=0;
	
	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver=null;
	/**
	 * Holds the MAC and message of the latest reply stored by handlerRecvData. mHandler reads it
	 * only when it processes the posted code, so it sees whatever reply was stored last.
	 */
	private HashMap<String, Object> mRecvMessageHash=new HashMap<String, Object>();
	
	private int devListPosition=0;
	private String mDevMac;//设备的mac地址
	private String taskNum;//定时任务的编号
	
	private Button one_button;
	private Button two_button;
	private Button three_button;
	private Button four_button;
	private Button five_button;
	private Button six_button;
	private Button seven_button;
	
	private DevcodeDb mDevcodeDb;
	

	private int indexMin=0;
	
	
	/**
	 * Runs on the thread that created the activity, so orders are built and replies are acted on
	 * there. Code 25 comes from the save button; codes 10, 12 and 13 come from handlerRecvData.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 25:
				getInfoToSendUpdateOrder();
				break;
			
			case 9:
				String macString9=mRecvMessageHash.get("hash_dev_mac").toString();
				String ssidString9=mRecvMessageHash.get("hash_dev_message").toString();
				break;
			case 10:
				//查询或设置定时的重复执行功能
				String macString10=mRecvMessageHash.get("hash_dev_mac").toString();
				String taskString10=mRecvMessageHash.get("hash_dev_message").toString();
				// Replies for other devices are ignored; mDevMac already holds this device's MAC
				// passed through getRealMAC.
				if (macString10.equals(mDevMac)) {
					
					if (mDevInfo.DEV_TYPE.equals("HF-W04")||mDevInfo.DEV_TYPE.equals("HF-W09")) {
						// For multi-socket devices the reply must name the same socket item this
						// screen edits; a reply for another item is skipped.
						if (mApplicationUtil.getMoreSocketItemId(taskString10)==mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID) {
							//将此设备修改了之后重新设置此设备
							if (mApplicationUtil.isDevSendOrder()) {
								
								// Clearing the flag first keeps later replies out of this branch.
								// The reply text replaces the item's task list and is handed back
								// through setMoreSocketItemInfo before the screen closes.
								mApplicationUtil.setIsDevSendOrder(false);
								mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO=taskString10;
								
								mApplicationUtil.showLog(TAG, 1, "得到的设备的定时任务的信息为==="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+",,"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO);
								
								mApplicationUtil.setMoreSocketItemInfo(mMoreSocketItemInfo);
								
								finish();
							}
						}
					}
					else {
						// The reply is stored on the device even when no order is pending; the
						// screen closes only when the send-order flag is set.
						mDevInfo.setDevTimeTask(taskString10);
						//将此设备修改了之后重新设置此设备
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							finish();
						}
					}
					

				}
				break;
			case 12:
				//密码错误
				String macString12=mRecvMessageHash.get("hash_dev_mac").toString();
				String ssidString12=mRecvMessageHash.get("hash_dev_message").toString();
				if (mApplicationUtil.isDevSendOrder()) {
					// Only a reply for this screen's device, while an order is pending, opens the
					// password dialog.
					if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(macString12)) {
						mApplicationUtil.setIsDevSendOrder(false);
						devPwdErrDialog(macString12,getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				
				break;
			case 13:
				//密码比较结果
				String macString13=mRecvMessageHash.get("hash_dev_mac").toString();
				String ssidString13=mRecvMessageHash.get("hash_dev_message").toString();
				
				if (macString13.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
	
						
						mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----"+ssidString13+"  pwd--- "+macString13+" 原始pwd--- "+mDevInfo.getDevPasswd());
						
						// The message is read as name:code. Codes 1 and 2 count as a correct
						// password; any other code reopens the password dialog.
						if (ssidString13.split(":")[1].equals("1")||ssidString13.split(":")[1].equals("2")) {
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						}
						else {
							devPwdErrDialog(macString13,getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				
				
				break;

			default:
				break;
			}
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.one_dev_add_or_update_timetask);
	    
	    mApplicationUtil=((ApplicationUtil)getApplication());
	    mApplicationUtil.setContext(this);
	    mApplicationUtil.getActivityList().add(TaskTimeAddActivity.this);//将当前Activity的实例加入activity的list里面
	    
	   
	    
	    // Starts with no order pending, so replies that arrive before save neither close the
	    // screen nor open the dialog.
	    mApplicationUtil.setIsDevSendOrder(false);
	    
	    mDevcodeDb=new DevcodeDb(TaskTimeAddActivity.this);
	   
	    // initView must come before setDataForInitView, which writes into the views it looks up.
	    // getInfoFromPreView loads mDevInfo, which both mHandler and the order builder read.
	    initView();
	    getInfoFromPreView();
	    setDataForInitView();
	  
	    
	    // The filter is built here, before the first onResume registers the receiver with it.
	    mFilter = new IntentFilter();
	    mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");//数据改变的广播  
	}
	
	@Override
	protected void onResume() {
		// Registration happens in onResume and removal in onStop, so replies are handled only
		// while the screen is visible.
		super.onResume();
		
		
		//注册接收广播
		registerBroadcastReceiver();
		
	}
	
	
	/**
	 * Looks up the title bar, power image, repeat buttons and pickers, and routes every click to
	 * onClick.
	 */
	private void initView() {
		return_button=(Button)findViewById(R.id.title_back);
		save_button=(Button)findViewById(R.id.title_menu);
		title_textView=(TextView)findViewById(R.id.title_label);
		devState_imgView=(ImageView)findViewById(R.id.devstate_imgView);
		
		one_button=(Button)findViewById(R.id.repeat_one);
		two_button=(Button)findViewById(R.id.repeat_two);
		three_button=(Button)findViewById(R.id.repeat_three);
		four_button=(Button)findViewById(R.id.repeat_four);
		five_button=(Button)findViewById(R.id.repeat_five);
		six_button=(Button)findViewById(R.id.repeat_six);
		seven_button=(Button)findViewById(R.id.repeat_seven);
		
		return_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		devState_imgView.setOnClickListener(this);
		one_button.setOnClickListener(this);
		two_button.setOnClickListener(this);
		three_button.setOnClickListener(this);
		four_button.setOnClickListener(this);
		five_button.setOnClickListener(this);
		six_button.setOnClickListener(this);
		seven_button.setOnClickListener(this);
		
		hour_pv=(PickerView)findViewById(R.id.hour_pv);
		minute_pv=(PickerView)findViewById(R.id.minute_pv);
		
		hour_tv=(TextView)findViewById(R.id.hour_tv);
		minute_tv=(TextView)findViewById(R.id.minute_tv);
		
		hour_tv.setText(getString(R.string.time_hour_str));
		minute_tv.setText(getString(R.string.time_minute_str));

	}
	
	

	
	/**
	 * Reads the device chosen on the previous screen and picks a free task slot. The task list is
	 * the text before the first dot, split on commas. Element 0 is skipped, so slot numbers count
	 * from element 1. Example: "H,1A0C30,000000,000000" stops at i=2 and gives taskNum "1". When
	 * no element is "000000", taskNum stays null.
	 */
	private void getInfoFromPreView() {
		devListPosition=mApplicationUtil.getDevListPosition();
		
		mDevInfo=mApplicationUtil.getDevInfoList().get(devListPosition);
		mDevMac=mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
		
		String[] tempStrings=null;
		
		// HF-W04 and HF-W09 keep one task list per socket item, taken from the item chosen
		// earlier; other types keep a single list on DevInfo.
		if (mDevInfo.DEV_TYPE.equals("HF-W04")||mDevInfo.DEV_TYPE.equals("HF-W09")) {
			mMoreSocketItemInfo=mApplicationUtil.getMoreSocketItemInfo();
			mApplicationUtil.showLog(TAG, 1, "得到的上下层的信息为----"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+",,"+mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO);
			tempStrings=mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO.split("\\.")[0].split(",");
		}else {
			tempStrings=mDevInfo.getDevTimeTask().split("\\.")[0].split(",");
		}
		
		
		//第一个空闲的任务位置作为新任务的编号
		if (tempStrings!=null) {
			for (int i = 1; i < tempStrings.length; i++) {
				if (tempStrings[i].equals("000000")) {
					taskNum=Integer.toHexString(i-1).toUpperCase();
					return;
				}
			}
		}
	}
	
	/**
	 * Resets the screen to a new, powered-off task at the current time. The locals hours and mins
	 * shadow the fields, and setTaskTime assigns the fields.
	 */
	private void setDataForInitView() {
		title_textView.setText(getString(R.string.add_task_title));
		
		save_button.setBackgroundResource(R.mipmap.none_bg);
		save_button.setText(getString(R.string.save_str));
		save_button.setTextColor(Color.parseColor("#FFFFFF"));
		
		actionStateIndx=0;
		devState_imgView.setBackgroundResource(R.mipmap.state_off);



			Calendar calendar=Calendar.getInstance();
			int hours=calendar.get(Calendar.HOUR_OF_DAY);
			int mins=calendar.get(Calendar.MINUTE);
			
			setTaskTime(hours, mins);
			
		
	}
	
	

	/**
	 * Fills the pickers with two-digit labels, 00 to 23 and 00 to 59, so each list index equals
	 * its value and setSelected(hours) selects that hour; for example, 9 selects "09". The
	 * listeners parse the chosen label back into the fields the order is built from.
	 */
	private void setTaskTime(int hours, int mins) {

		
		int size = 24;
		
		final List<String> hour_data_list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			hour_data_list.add(((i < 10) ? "0" + i : "" + i));
		}
		final List<String> minute_data_list = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			minute_data_list.add(((i < 10) ? "0" + i : "" + i));
		}
		
		
			
			this.hours=hours;
			this.mins=mins;
			
			hour_pv.setData(hour_data_list);
			hour_pv.setSelected(hours);
			
			minute_pv.setData(minute_data_list);
			minute_pv.setSelected(mins);
			



		
		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				
					TaskTimeAddActivity.this.hours=Integer.parseInt(text);
					
				
			}
		});
		

		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
					
					TaskTimeAddActivity.this.mins=Integer.parseInt(text);
			
			}
		});
	}



	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_menu:
			mHandler.sendEmptyMessage(25);
			break;
			
		case R.id.devstate_imgView:
			// Toggles between 0 and 1 and swaps the image to match.
			actionStateIndx=actionStateIndx==0?1:0;
			if (actionStateIndx==0) {
				devState_imgView.setBackgroundResource(R.mipmap.state_off);
			}else {
				devState_imgView.setBackgroundResource(R.mipmap.state_on);
			}
			// For 0 this gives (0+1)/2 = 0 and for 1 it gives (1+1)/2 = 1, so the toggled value is
			// kept.
			actionStateIndx++;actionStateIndx/=2;
			
			break;
			
		// Each repeat button flips its own repeatIndex entry and swaps its open or closed
		// background; button one maps to index 0, button seven to index 6.
		case R.id.repeat_one:
			if (repeatIndex[0]==1) {
				repeatIndex[0]=0;
				one_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else {
				repeatIndex[0]=1;
				one_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_two:
			if (repeatIndex[1]==1) {
				repeatIndex[1]=0;
				two_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else {
				repeatIndex[1]=1;
				two_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_three:
			if (repeatIndex[2]==1) {
				repeatIndex[2]=0;
				three_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else {
				repeatIndex[2]=1;
				three_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_four:
			if (repeatIndex[3]==1) {
				repeatIndex[3]=0;
				four_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else {
				repeatIndex[3]=1;
				four_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_five:
			if (repeatIndex[4]==1) {
				repeatIndex[4]=0;
				five_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else {
				repeatIndex[4]=1;
				five_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_six:
			if (repeatIndex[5]==1) {
				repeatIndex[5]=0;
				six_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else {
				repeatIndex[5]=1;
				six_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_seven:
			if (repeatIndex[6]==1) {
				repeatIndex[6]=0;
				seven_button.setBackgroundResource(R.drawable.task_time_repeat_close);
			}else {
				repeatIndex[6]=1;
				seven_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Builds one order: the head with the socket item ID, or 1 for other device types, then the
	 * task number, the action digit, the repeat byte as two hex digits, and the hour and minute as
	 * two digits each. Example: a device with one task list, slot "2", power off, no repeats and
	 * 7:05 gives AT+, the type's head, then TIMETASK=1,22800705.
	 */
	private void getInfoToSendUpdateOrder() {
		

		
		StringBuffer orderBuffer=new StringBuffer();
		
		if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
			orderBuffer.append("AT+MSTIMETASK="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+",");
		}
		else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
			orderBuffer.append("AT+PSTIMETASK="+mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID+",");
		}
		else {
			orderBuffer.append("AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"TIMETASK="+1+",");
		}
		
		// taskNum is one uppercase hex digit set by getInfoFromPreView. It stays null when no slot
		// holds "000000", and then no order is sent.
		if (taskNum==null) {
			return;
		}
		orderBuffer.append(taskNum);

		// 2 when the image shows off, 1 when it shows on.
		orderBuffer.append(actionStateIndx==0?2:1);

		
		//重复位按 5..0 的顺序排列，最后一位为 6
		String tempStr="";
		for (int i =5; i >=0; i--) {
			tempStr+=repeatIndex[i];
		}
		tempStr+=repeatIndex[6];
		// With only buttons one and seven on, tempStr is 0000011; the leading 1 makes 10000011,
		// which is 131 and becomes 83. Because of that leading 1, the value always lies between
		// 128 and 255.
		final String repeatStr=Integer.toHexString(Integer.parseInt("1"+tempStr, 2)).toUpperCase();
		
		if (repeatStr.length()==1) {
			orderBuffer.append("0"+repeatStr);
		} else {
			orderBuffer.append(repeatStr);
		}
		
		// Hour and minute are zero-padded, so 7 and 5 become 07 and 05.
		String hoursStr=this.hours+"";
		String minsStr=this.mins+"";
		
		if (hoursStr.length()==1) {
			hoursStr="0"+hoursStr;
		}
		if (minsStr.length()==1) {
			minsStr="0"+minsStr;
		}
		
		orderBuffer.append(hoursStr);
		orderBuffer.append(minsStr);
		
		
		mApplicationUtil.showLog(TAG, 2, "dnshi 准备发送的命令为====="+orderBuffer.toString());
		// The answer arrives later through the broadcast receiver and is handled as code 10 in
		// mHandler.
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderBuffer.toString());
		
	}
	
	
	/**
	 * Asks for the device password again. Null or "exit" closes the dialog with no action. Any
	 * other input is sent as a CMPPWD order to the listed device whose real MAC equals macString,
	 * then stored on that DevInfo and in DevcodeDb by MAC. The device's answer comes back as
	 * handler code 13.
	 */
	private void devPwdErrDialog(final String macString, final String problemString, String titleString) {
		mApplicationUtil.setIsDevSendOrder(false);							
		EditTextPwdDialog pwdErrDialog=new EditTextPwdDialog.Builder(TaskTimeAddActivity.this,titleString, problemString, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			
			@Override
			public void back(String problemContent) {
				if (problemContent == null||problemContent.equals("exit")) {
				}else {
					int devPosition=-1;
					for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++) {
						if (macString.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC()))) {
							devPosition=i;
							break;
						}
					}
					
					if (devPosition!=-1) {
						mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(devPosition), "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD="+problemContent);
						
						mApplicationUtil.getDevInfoList().get(devPosition).setDevPasswd(problemContent);
						mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(devPosition).getDevMAC(), problemContent);
					}
					
				}
				
			}
		}).create();
		
		pwdErrDialog.show();
	}
	
	 /**
	     * 注册广播 
	    */
	    private void registerBroadcastReceiver() {
	    	// The null check keeps repeated onResume calls from registering twice; onStop sets the
	    	// field back to null, so the next onResume registers a new receiver.
	    	if (mReceiver==null) {
	    		mReceiver=new RecvDataBroadCast(this);
				// API 33 added the export flags for dynamic receivers; RECEIVER_NOT_EXPORTED
				// accepts only broadcasts sent from this app.
				if (Build.VERSION.SDK_INT >= 33) {
					registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mReceiver, mFilter);
				}
				mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
			}
			
	    }
	    
	    
	    /**
	     * 处理从后台接收的数据
	     * */
	    private void handlerRecvData(String recvData){
	    	// Only a three-part reply that starts with S is stored; any other reply clears the
	    	// send-order flag.
	    	String[] recvInfos=mApplicationUtil.getInfosFromRecvData(recvData);
	    	if (recvInfos.length==3) {
				if (recvInfos[0].equals("S")) {
					mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
					mRecvMessageHash.put("hash_dev_mac", recvInfos[1]);//mac地址
					mRecvMessageHash.put("hash_dev_message", recvInfos[2]);//返回信息
					
					// The part before the first colon picks the handler code. It must equal "+",
					// then the device type's order head, then TIMETASK, PWD or CMPPWD; any other
					// reply is stored but posts nothing.
					String[] messageParts=recvInfos[2].split(":");
					if (messageParts[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"TIMETASK")) {
						//查询或设置定时的重复执行功能
						mHandler.sendEmptyMessage(10);
					}else if (messageParts[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"PWD")) {
						//密码错误
						mHandler.sendEmptyMessage(12);
					}else if (messageParts[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD")) {
						//密码比较结果
						mHandler.sendEmptyMessage(13);
					}
					
				}else {
					mApplicationUtil.setIsDevSendOrder(false);
					mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
				}
				
			}else {
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
			}
	    }
	    
	    
	    @Override
	protected void onStop() {
		super.onStop();
		// Failures while unregistering are swallowed. The field is reset only after a successful
		// unregister.
		if (mReceiver!=null) {
			try {
				unregisterReceiver(mReceiver);
				mReceiver=null;
				
			} catch (Exception e) {
			}
		}
	}
	    
	    @Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);//将当前关闭的Activity从activity列表中移除
	}
	
	    /**
	     * Forwards the ServiceRecvData extra of TIME_CHANGED_ACTION broadcasts to handlerRecvData
	     * and drops null or empty payloads. As a receiver registered without a handler, it runs on
	     * the main thread.
	     */
	    public class RecvDataBroadCast extends BroadcastReceiver {
			Context mContext;
			public RecvDataBroadCast(Context mContext) {
				this.mContext=mContext;
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
					
					mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
					String netString=intent.getStringExtra("ServiceRecvData");

					if (netString!=null&&!netString.equals("")) {
						handlerRecvData(netString);
					}
				}
			}

		}

}
