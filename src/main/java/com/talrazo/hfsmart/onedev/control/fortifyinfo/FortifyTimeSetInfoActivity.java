/*
 * Lets the user edit one device's alarm settings and sends them to the device: a level from 1 to
 * 3, a start and end hour, and a message of at most 60 UTF-8 bytes. Each onResume loads these
 * values from the selected DevInfo in the application's device list and registers a broadcast
 * receiver, and onStop unregisters it. Saving builds an "IBALARMINFO" AT command and sends it
 * through ApplicationUtil. Device replies arrive as broadcasts, are parsed into mRecvMessageHash
 * and are passed to mHandler by a numeric code. The handler then updates DevInfo and closes the
 * screen, or asks for the device password. ApplicationUtil's send-in-progress flag is shared state
 * that most reply paths clear.
 */
package com.talrazo.hfsmart.onedev.control.fortifyinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PickerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FortifyTimeSetInfoActivity extends Activity {
	
	  
	//公用类
	private ApplicationUtil mApplicationUtil;
	private DevcodeDb mDevcodeDb;
	private DevInfo mDevInfo;
	
	private String TAG = "";
	
	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver=null;
	/**
	 * Holds the MAC and message text of the latest reply under the keys "hash_dev_mac" and
	 * "hash_dev_message". handlerRecvData writes them before posting to mHandler, and
	 * handleMessage reads them, so a later reply that lands before the handler runs replaces them.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	
	//标题
	private Button titleBack;
	private Button titleMenu;
	private TextView titleTxt;
	
	//视图
	private EditText contentEdit;
	private RelativeLayout deleteLayout;
	private Button level_1,level_2,level_3;
	private PickerView hour_start, hour_end;
	/**
	 * Hours 0 to 23, seeded by setHourData and updated by the picker listeners; the save button
	 * reads them.
	 */
	private int hour_select_1, hour_select_2;  //开始小时，结束小时
	
	/**
	 * The upper limit on the content's UTF-8 byte length, enforced by the text watcher; a value of
	 * 0 or less turns the check off.
	 */
	private int byteLength = 60; 
	
	/**
	 * The chosen level, kept at 1, 2 or 3 by setLevelInfo and turned into the level field of the
	 * saved command.
	 */
	private int fortiylevel = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_fortify_text_time);
		mApplicationUtil=(ApplicationUtil) getApplication();
		mDevcodeDb = new DevcodeDb(this);
		initTitle();
		initView();	
		mFilter = new IntentFilter();
		// Only this action is accepted. The filter is built here because
		// registerBroadcastReceiver, called from onResume, needs it.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the form shows any values a device reply has written into
		// DevInfo meanwhile.
		getInfoFromPre();
		registerBroadcastReceiver();
	}
	
	/**
	 * Reads the device at getDevListPosition from the shared list and keeps it in mDevInfo for
	 * sending and for matching reply MACs. An empty or null level becomes "2". The stored hours
	 * are used only when both are non-empty, and a non-numeric hour makes Integer.parseInt throw.
	 * Otherwise both pickers start at 0.
	 */
	private void getInfoFromPre() {
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		String fortify_level = mDevInfo.DEV_FORTIFY_LEVEL_INFO;
		String fortify_startTime = mDevInfo.DEV_FORTIFY_START_TIME;
		String fortify_endTime = mDevInfo.DEV_FORTIFY_END_TIME;
		String fortify_content = mDevInfo.DEV_FORTIFY_TEXT;
		
		if(fortify_level==null || fortify_level.equals("")) {  //默认等级为中
			fortify_level="2";
		}
		
		if(fortify_content!=null && !fortify_content.equals("")) {
			contentEdit.setText(fortify_content);
		} else {
			contentEdit.setText("");
		}
		
		if(fortify_startTime!=null && !fortify_startTime.equals("") && fortify_endTime!=null && !fortify_endTime.equals("")) {
			setHourData(Integer.parseInt(fortify_startTime), Integer.parseInt(fortify_endTime));
		} else {  //默认全部时段
			setHourData(0, 0);
		}
		
		if(mDevInfo.DEV_FORTIFY_TEXT!=null){
			contentEdit.setText(mDevInfo.DEV_FORTIFY_TEXT);
		}
			
		setLevelInfo(fortify_level);
	}
	
	/**
	 * Gives the chosen button the select drawable and the list_item colour, and gives the other
	 * two the gray drawable and the time_color colour. Any string other than "1", "2" or "3" falls
	 * back to level 2. Callers pass a non-null value because getInfoFromPre replaces null first.
	 */
	private void setLevelInfo(String fortify_level) {
		if(fortify_level.equals("1")) {
			fortiylevel=1;
			level_1.setBackgroundResource(R.drawable.circle_fortify_select);
			level_2.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_3.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_1.setTextColor(getResources().getColor(R.color.list_item));
			level_2.setTextColor(getResources().getColor(R.color.time_color));
			level_3.setTextColor(getResources().getColor(R.color.time_color));
		} else if(fortify_level.equals("2")) {
			fortiylevel=2;
			level_2.setBackgroundResource(R.drawable.circle_fortify_select);
			level_1.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_3.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_2.setTextColor(getResources().getColor(R.color.list_item));
			level_1.setTextColor(getResources().getColor(R.color.time_color));
			level_3.setTextColor(getResources().getColor(R.color.time_color));
		} else if(fortify_level.equals("3")) {
			fortiylevel=3;
			level_3.setBackgroundResource(R.drawable.circle_fortify_select);
			level_2.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_1.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_3.setTextColor(getResources().getColor(R.color.list_item));
			level_2.setTextColor(getResources().getColor(R.color.time_color));
			level_1.setTextColor(getResources().getColor(R.color.time_color));
		} else {  //默认为中等级
			fortiylevel=2;
			level_2.setBackgroundResource(R.drawable.circle_fortify_select);
			level_1.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_3.setBackgroundResource(R.drawable.circle_fortify_gray);
			level_2.setTextColor(getResources().getColor(R.color.list_item));
			level_1.setTextColor(getResources().getColor(R.color.time_color));
			level_3.setTextColor(getResources().getColor(R.color.time_color));
		}
	}
	
	//初始化标题
	private void initTitle(){
		titleBack = (Button) findViewById(R.id.title_back); 
		titleMenu = (Button) findViewById(R.id.title_menu); 
		titleTxt=(TextView) findViewById(R.id.title_label);
		titleBack.setOnClickListener(new ClickBtn());
		titleMenu.setOnClickListener(new ClickBtn());
		titleTxt.setText(getString(R.string.fortify_set_title));
		
		// Turns the menu button into a text button that works as the save action.
		titleMenu.setBackgroundResource(R.mipmap.none_bg);
		titleMenu.setText(getString(R.string.save_str));
	}
	
	private void initView() {
		contentEdit = (EditText) findViewById(R.id.fortify_content_edit);	
		deleteLayout=(RelativeLayout) findViewById(R.id.delete_layout);
		level_1=(Button) findViewById(R.id.level_1);
		level_2=(Button) findViewById(R.id.level_2);
		level_3=(Button) findViewById(R.id.level_3);
		hour_start=(PickerView) findViewById(R.id.hour_pv_1);
		hour_end=(PickerView) findViewById(R.id.hour_pv_2);
		
		deleteLayout.setOnClickListener(new ClickBtn());
		level_1.setOnClickListener(new ClickBtn());
		level_2.setOnClickListener(new ClickBtn());
		level_3.setOnClickListener(new ClickBtn());
		
		// Limits the content to byteLength UTF-8 bytes by trimming freshly inserted characters
		// rather than refusing the whole edit. Deletions (count 0) are never checked.
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s != null) {
					s.toString();
					if (count > 0) { // 字符叠加
						try {
							if (byteLength > 0) {
								int select = count;
								String temp;
								while (true) {
									// Keeps only the first select of the count inserted
									// characters. For example, with 58 ASCII bytes already present
									// and "abcd" pasted at the end (start 58, count 4), the
									// lengths tried are 62, then 61, then 60. The loop stops at
									// select 2, so "ab" is kept.
									temp = s.toString().substring(0, start + select)+ s.toString().substring(start + count);
									if (temp.getBytes("utf-8").length <= byteLength) {
										break;
									}
									// The toast is shown on each pass that is still too long, so a
									// large paste can show it several times.
									mApplicationUtil.showToast(getString(R.string.fortify_content_txt_max));
									// The loop stops after it has tried keeping none of the
									// inserted characters.
									if (select-- <= 0) {
										break;
									}
								}
								if (!temp.equals(s.toString())) {
									// setText fires this watcher again. When the kept text is
									// within the limit, that second pass finds nothing to trim and
									// ends. The cursor is then placed just after the kept inserted
									// characters, at 60 in the example above.
									contentEdit.setText(temp);
									int len = start + select;
									contentEdit.setSelection(len);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	//设置时间周期
	private void setHourData(int hour1, int hour2) {
		List<String> data_hour_1 = new ArrayList<String>();
		List<String> data_hour_2 = new ArrayList<String>();
		for(int i=0;i<24;i++){
			if(i<10){
				data_hour_1.add("0"+i);
			}
			else{
				data_hour_1.add(""+i);
			}
		}
		for(int i=0;i<24;i++){
			if(i<10){
				data_hour_2.add("0"+i);
			}
			else{
				data_hour_2.add(""+i);
			}
		}
		// Seeding these means saving without touching the pickers sends the hours that were
		// loaded.
		hour_select_1 = hour1;
		hour_select_2 = hour2;
		
		hour_start.setData(data_hour_1);
		hour_start.setSelected(hour1);
		
		hour_end.setData(data_hour_2);
		hour_end.setSelected(hour2);
		
		hour_start.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				hour_select_1 = Integer.parseInt(text);
			}
		});
		
		hour_end.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				hour_select_2 = Integer.parseInt(text);
			}
		});
		
	}
	
	//控件点击监听类
	class ClickBtn implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			int code= v.getId();

			switch (code) {
			case R.id.title_back:
				finish();
				break;
			// The level falls back to "0" only if fortiylevel is outside 1 to 3, and setLevelInfo
			// never sets such a value. Hours are zero-padded to two digits. For example, level 2,
			// hours 8 and 20 and the text "hi" give "AT+<head>IBALARMINFO=1,2,08,20,hi".
			case R.id.title_menu:
				String level="";
				switch (fortiylevel) {
				case 1:
					level="1";
					break;
				case 2:
					level="2";
					break; 
				case 3:
					level="3";
					break;
				}
				String text = contentEdit.getText().toString();
				String start_hour = "";
				String end_hour = "";
				if(level.equals("")){
					level = "0";
				}
				if(hour_select_1<10){
					start_hour = "0"+hour_select_1;
				}
				else{
					start_hour = ""+hour_select_1;
				}
				if(hour_select_2<10){
					end_hour = "0"+hour_select_2;
				}
				else{
					end_hour = ""+hour_select_2;
				}
				
				mApplicationUtil.showLog(TAG, 1, "设置的信息为-===="+level + "," + text + "," +start_hour+","+end_hour);
				
				// Empty content is never sent; only a toast is shown. The text may contain commas,
				// and the reply parser in case 167 joins them back together.
				if(text!=null && !text.equals("")) {
					String sendString = "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IBALARMINFO="+"1" + "," + level + "," + start_hour+","+end_hour + "," + text;
					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sendString);
				} else {
					//为空，提示输入内容
					mApplicationUtil.showToast(getString(R.string.ele_price_info_is_null));
				}
				
				break;
			case R.id.delete_layout:
				contentEdit.setText("");
				break;
			case R.id.level_1:
				setLevelInfo("1");
				break;
			case R.id.level_2:
				setLevelInfo("2");
				break;
			case R.id.level_3:
				setLevelInfo("3");
				break;

			}
		}

	}
	
	/**
	 * Activity.onTouchEvent only sees touches that no view consumed, so tapping an empty area
	 * hides the soft keyboard of the focused field.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)   
    {   
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
        if (event.getAction()==MotionEvent.ACTION_DOWN)   
        {   
            if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)   
            {   
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);      
            }          
        }   
        return super.onTouchEvent(event);      
    }   
	
	  /**
	   * Clears the pending-send flag and asks for the device password. Any answer except null or
	   * "exit" is sent as a CMPPWD command. It is also stored on both the list entry and mDevInfo,
	   * and saved to DevcodeDb under the device's MAC. The CMPPWD reply then comes back through
	   * case 13.
	   */
	  private void devPwdErrDialog(final String dev_mac,String message,String title) {

		  mApplicationUtil.setIsDevSendOrder(false);  
	      EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(FortifyTimeSetInfoActivity.this, title, message,"PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {
				
	 			@Override
	 			public void back(String pwd) {
	 				if(pwd!=null && !pwd.equals("exit")){
	 					mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD=" + pwd);
	 					mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevPasswd(pwd);
	 					mDevInfo.setDevPasswd(pwd);
	 					mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).getDevMAC(), pwd);
	 				}
	 			}
	 		}); 
			builder.create().show();
	  }
	  
	  private void registerBroadcastReceiver()
	    {
		  
	        // The null check stops repeated resumes from registering twice; onStop resets the
	        // field so the next resume registers again.
	        if(mReceiver==null)
	        {
			    mReceiver = new RecvDataBroadCast(FortifyTimeSetInfoActivity.this);
			    // From API 33 a receiver registered at runtime must declare whether it is
			    // exported; this one is registered as not exported to other apps.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			        registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			    } else {
			        registerReceiver(mReceiver, mFilter);
			    }
			    mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
	        }
	    }
	  
	    //广播类
	 	public class RecvDataBroadCast extends BroadcastReceiver{
	 		Context mContext;
	 		public RecvDataBroadCast(Context context){
	 			mContext=context;
	 		}
	 		@Override
	 		public void onReceive(Context context, Intent intent) {
	 			if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
					mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
					
					String recvData = intent.getStringExtra("ServiceRecvData");
					if(recvData!=null && !recvData.equals("")) {
						handlerRecvData(recvData);
					}	
				}
			}
	 	}
	 	
	 	/**
	 	 * getInfosFromRecvData splits a reply into fields. For an "S" reply, field 1 is the device
	 	 * MAC and field 2 is a message whose text before the first ':' picks the handler code.
	 	 * That text is "+<head>IBALARMINFO" for 167, "+<head>PWD" for 12 and "+<head>CMPPWD" for
	 	 * 13. PWD and CMPPWD are only recognised in three-field replies. Four-field LINK or NOLINK
	 	 * replies, and NOLINK with any other count, only clear the pending flag. Any unrecognised
	 	 * first field also clears the flag and logs an error.
	 	 */
	 	private void handlerRecvData(String recvData) {
			
	 		
	 		String infos[] = mApplicationUtil.getInfosFromRecvData(recvData);
	 		if(infos.length==3) {
	 			if(infos[0].equals("S")){
					mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
					mRecvMessageHash.put("hash_dev_mac", infos[1]);
					mRecvMessageHash.put("hash_dev_message", infos[2]);
					String addrData[] = infos[2].split(":");
					if(addrData[0].equals("+"+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"IBALARMINFO")){
						mHandler.sendEmptyMessage(167);
					} else if(addrData[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "PWD")) {  //模块密码返回
	 					mHandler.sendEmptyMessage(12);
	 				} else if(addrData[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD")) {  //比较密码返回
	 					mHandler.sendEmptyMessage(13);
	 				}
				} else {  //S模块返回的开头不是S
					mApplicationUtil.setIsDevSendOrder(false);  
					mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
				}
	 		} else if(infos.length==4) {
	 			if(infos[0].equals("LINK")){
					if(mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);  
						infos[1].trim();
					}
				}
				else if(infos[0].equals("NOLINK")){  //设备下线
					infos[1].trim();
					if(mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);  
					}
				} else if(infos[0].equals("S")){
					mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
					mRecvMessageHash.put("hash_dev_mac", infos[1]);
					mRecvMessageHash.put("hash_dev_message", infos[2]);
					String addrData[] = infos[2].split(":");
					if(addrData[0].equals("+"+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"IBALARMINFO")){
						mHandler.sendEmptyMessage(167);
					}
				} else {  //S模块返回的开头不是S
					
					mApplicationUtil.setIsDevSendOrder(false);  
					mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
				}
	 		} else { //模块上到的信息根本不是三段空格分隔
	 			mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111=="+recvData);
	 			if(infos[0].equals("NOLINK")){  //设备下线
	 				mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222=="+recvData);
					infos[0].trim();
					if(mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333=="+recvData);
						mApplicationUtil.setIsDevSendOrder(false);  
					}
				} else if(infos[0].equals("S")){
					mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
					mRecvMessageHash.put("hash_dev_mac", infos[1]);
					mRecvMessageHash.put("hash_dev_message", infos[2]);
					String addrData[] = infos[2].split(":");
					if(addrData[0].equals("+"+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) +"IBALARMINFO")){
						mHandler.sendEmptyMessage(167);
					}
				}
				else {
					mApplicationUtil.setIsDevSendOrder(false);  
					mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				}
	 		}
			
		}
	 
		/**
		 * Created on the main thread with the no-argument constructor, so its messages run on the
		 * main looper. Each case first checks that the stored MAC matches the selected device's
		 * real MAC.
		 */
		Handler mHandler = new Handler(){
	 		@Override
	 		public void handleMessage(Message msg) {
	 			super.handleMessage(msg);
	 			
	 			switch (msg.what) {
	 			case 167:
	 				String mac_1 = mRecvMessageHash.get("hash_dev_mac").toString();
	 				String info_1 = mRecvMessageHash.get("hash_dev_message").toString();
	 				if(mac_1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
	 					// Needs at least five comma-separated fields. Field 0 still holds the
	 					// reply prefix, field 1 is the level, field 2 the start and field 3 the
	 					// end, and fields 4 onward are joined back with commas. For example,
	 					// "+XIBALARMINFO:1,2,08,20,hi,there" gives level "2", hours "08" and "20"
	 					// and the text "hi,there".
	 					String info_array[] = info_1.split(",");
	 							if(info_array.length>=5){
	 								mDevInfo.DEV_FORTIFY_LEVEL_INFO = info_array[1];
	 								mDevInfo.DEV_FORTIFY_START_TIME= info_array[2];
	 								mDevInfo.DEV_FORTIFY_END_TIME = info_array[3];
	 								String text_info = "";
	 								for(int i=4;i<info_array.length;i++){
	 									if(i!=info_array.length-1){
	 										text_info+=info_array[i]+",";
	 									}
	 									else{
	 										text_info+=info_array[i];
	 									}
	 								}
	 								mDevInfo.DEV_FORTIFY_TEXT = text_info;
	 								// A matching reply that arrives with no save pending only
	 								// updates DevInfo and leaves the screen open.
	 								if(mApplicationUtil.isDevSendOrder()) {  //从发送状态进来的则改变发送状态,并提示成功
	 		    						mApplicationUtil.setIsDevSendOrder(false);  
	 		    						mApplicationUtil.showToast(getString(R.string.set_success));
	 		    						finish();
	 		    					}
	 							}
	 				}
	 				break;
	 			// A PWD reply for this device while a send is pending is taken as a password error
	 			// and opens the password dialog.
	 			case 12:
	 				String mac_2= mRecvMessageHash.get("hash_dev_mac").toString();
	 				mRecvMessageHash.get("hash_dev_message").toString();
	 				
	 				if(mac_2.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
	 					if(mApplicationUtil.isDevSendOrder()) {
	 						mApplicationUtil.setIsDevSendOrder(false);
		 					devPwdErrDialog(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC),getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
	 					} 
	 				}
	 				
	 				break;
	 			case 13:
	 				String mac_3 = mRecvMessageHash.get("hash_dev_mac").toString();
	 				String info_3 = mRecvMessageHash.get("hash_dev_message").toString();
	 				
	 				if(mac_3.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))){
	 					if(mApplicationUtil.isDevSendOrder()) {
	 						mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----"+info_3 + "  pwd--- "+mac_3);
	 						mApplicationUtil.setIsDevSendOrder(false);
	 						// The value after ':' decides the result. "1" or "2" counts as a
	 						// correct password, and any other value asks again, so a wrong answer
	 						// loops back through devPwdErrDialog.
	 						if(info_3.split(":")[1].equals("1") || info_3.split(":")[1].equals("2")){
	 							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
	 						}
	 						else{
	 							devPwdErrDialog(mac_3,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
	 						}
	 					} 
	 				}
	 				
	 				break;
	 			}
	 		}
	 		
	 	};
	    
		/**
		 * Unregisters and clears the receiver, so replies that arrive while the screen is stopped
		 * are not handled here.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			if(mReceiver!=null) 
			{
				 unregisterReceiver(mReceiver);
				 mReceiver=null;
			}
		}

}
