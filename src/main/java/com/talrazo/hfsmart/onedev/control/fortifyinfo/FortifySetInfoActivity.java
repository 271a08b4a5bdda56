/*
 * Edits a delay value and a text for the device selected in the application's device list, and
 * sends them to that device as one AT command. onCreate builds the views and an intent filter, and
 * onResume loads the selected device and registers a receiver. Saving sends
 * "AT+<head>IBALARMEN=1,time,text" through the application object. Replies arrive as broadcasts,
 * are parsed by handlerRecvData, stored in mRecvMessageHash and passed to mHandler as message
 * codes 145, 12 or 13. The application-wide send flag is cleared whenever a reply is handled, and
 * onStop unregisters the receiver.
 */
package com.talrazo.hfsmart.onedev.control.fortifyinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talrazo.hfsmart.dialog.SetFortifyTimeDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 设置设备布防信息界面
 */
public class FortifySetInfoActivity extends Activity {
	private String TAG = "";
	private ApplicationUtil mApplicationUtil;//应用全局的工具类
	//标题栏
	private Button titleBack,titleMenu;
	private TextView titleTxt;//标题栏
	//控件
	private EditText timeEdit,contentEdit;//布防时间，布防文本
	private RelativeLayout deleteLayout;//点击删除

	//其他数据变量和工具类
	private IntentFilter mFilter;//广播监听
	private RecvDataBroadCast mReceiver = null;//广播接受者
	/**
	 * Holds only the MAC and the message of the latest three-part "S" reply. mHandler reads it
	 * later, so a newer reply that arrives before the message is handled overwrites both values.
	 */
	private HashMap<String,Object> mRecvMessageHash = new HashMap<String, Object>();//广播接受到的信息
	private DevcodeDb mDevcodeDb;
	private DevInfo mDevInfo;

	//输入文本的最大字节限制
	private int byteLength = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.set_fortify_text);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mDevcodeDb = new DevcodeDb(FortifySetInfoActivity.this);
		initTitle();
		initView();
		//注册广播
		mFilter = new IntentFilter();
		// The filter has only this action, and the receiver is registered with it in onResume
		// rather than here.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}
	@Override
	protected void onResume(){
		super.onResume();
		// The device is reloaded on each resume, before the receiver is registered, so reply
		// matching always uses the current selection.
		getInfoFromPre();
		registerBroadcastReceiver();
	}
	private void getInfoFromPre() {
		// get throws if the stored position is outside the list.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		// The time field only gets a hint, so it starts empty and saving falls back to "0".
		timeEdit.setHint("0");
		// Existing field text is kept when the device has no stored text.
		if(mDevInfo.DEV_FORTIFY_TEXT != null){
			contentEdit.setText(mDevInfo.DEV_FORTIFY_TEXT);
		}
	}
	private void initTitle() {
		titleBack = (Button) findViewById(R.id.title_back);
		titleMenu = (Button) findViewById(R.id.title_menu);
		titleTxt = (TextView) findViewById(R.id.title_label);
		titleBack.setOnClickListener(new ClickBtn());
		titleMenu.setOnClickListener(new ClickBtn());
		titleTxt.setText(getString(R.string.fortify_set_title));
		// The menu button acts as the save button, handled by ClickBtn's title_menu case.
		titleMenu.setBackgroundResource(R.mipmap.none_bg);
		titleMenu.setText(getString(R.string.save_str));//保存
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		timeEdit = (EditText) findViewById(R.id.fortify_time_edit);
		contentEdit = (EditText) findViewById(R.id.fortify_content_edit);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		deleteLayout.setOnClickListener(new ClickBtn());
		timeEdit.setOnClickListener(new ClickBtn());
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s==null){
					return;					
				}
				String editable = s.toString();
				if(count>0){
					try {
						if(byteLength>0){					
							//逐个去掉新输入的字符，直到字节数不超过限制
							int digelen = count;
							String str;
							while(true){
								// Keeps the text before the insertion, the first digelen inserted
								// characters and everything after the insertion.
								str = s.toString().substring(0, start+digelen)+s.toString().substring(start+count);
								// Limit of 60 UTF-8 bytes: with 57 bytes present, pasting two
								// 3-byte characters gives 63, so one character is dropped and 60
								// bytes fit.
								if(str.getBytes("utf-8").length<=byteLength){
									break;
								}
								mApplicationUtil.showToast(getString(R.string.fortify_content_txt_max));//输入文本长度超过了最大限制
								// Post-decrement: the test uses the old value, so with digelen 0
								// the loop stops and digelen ends at -1.
								if(digelen-- <= 0){
									break;
								}
							}
							
							// setText fires this watcher again with the whole text as the
							// insertion, which now fits, so the text is not trimmed a second time.
							if(!str.equals(s.toString())){
								contentEdit.setText(str);
								// Places the cursor right after the last inserted character that
								// was kept.
								contentEdit.setSelection(start+digelen);
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Any press on the activity outside its input views hides the soft keyboard for the
        // focused window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(FortifySetInfoActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } 
		return super.onTouchEvent(event);
	}
	
	
    /**
     * 设置布防联动时间
     */
    private void setFortifyTimeDialog(){
    	mApplicationUtil.showLog(TAG, 1, "准备弹出设置时间的对话框======");
		// The callback writes the chosen value into the time field; a null or empty result sets
		// "0".
		Dialog customDialog = new SetFortifyTimeDialog.Builder(this,0,9,
		            new SetFortifyTimeDialog.Builder.OnCustomDialogListener() {
		                @Override
		                public void back(String str) {
		                	if(str == null || str.equals("")){
		            			//点击取消则为0
		            			timeEdit.setText("0");
		            		}else{
		            			timeEdit.setText(str);
		            		}
		                }
		            }).create();
		        customDialog.show();
    }
    
	/**
	 * 提示设备密码不对被弹出
	 */
	private void devPwdErrDialog(String recvDevMAC,String showMsg, String type) {
		// Clears the send flag so that this reply is no longer treated as pending.
		mApplicationUtil.setIsDevSendOrder(false);
		Dialog customDialog = new EditTextPwdDialog.Builder(this,type,showMsg,"PWD_ERR", 
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String str) {
						// "exit" means the dialog was left. Any other value is sent as a CMPPWD
						// command without the type head used by the save command.
						if(str != null && !str.equals("exit")){
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+CMPPWD="+str);

							//将新的密码更新到内存中
							mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevPasswd(str);
							mDevInfo.setDevPasswd(str);
							//将新密码更新到数据库中
							mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).getDevMAC(), str);
						}
					}
				}).create();
		customDialog.show();
	}
	/**
	 * 点击响应
	 *
	 */
	class ClickBtn implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_menu://保存信息到设备
                	String fortifyTime = timeEdit.getText().toString();
                	String fortifyText = contentEdit.getText().toString();
                	// getText never gives null here, so only the empty case applies and it becomes
                	// "0".
                	if(fortifyTime == null || fortifyTime.equals("")){
                		fortifyTime = "0";
                	}
                	// Empty text shows a toast and sends nothing.
                	if(fortifyText == null || fortifyText.equals("")){
                		mApplicationUtil.showToast(getString(R.string.ele_price_info_is_null));
                	}else{
                		// For example, time "5" and text "abc" give "AT+<head>IBALARMEN=1,5,abc",
                		// with the head chosen by device type.
                		String sendOrder = "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IBALARMEN=1,"+fortifyTime+","+fortifyText;
                		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, sendOrder);
                	}
				break;
			case R.id.title_back://标题栏返回
				finish();
				break;
			case R.id.delete_layout:
				contentEdit.setText("");
				break;
			case R.id.fortify_time_edit:
				setFortifyTimeDialog();
				break;
			default:
				break;
			}
		}
	}

    /**
     * 动态注册广播
     */
    private void registerBroadcastReceiver() {
		// The null check prevents a second registration. onStop resets the field so that the next
		// onResume registers again.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(FortifySetInfoActivity.this);	
			this.registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}		
	}
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;
		public RecvDataBroadCast (Context context){
			mContext = context;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String receiveData = intent.getStringExtra("ServiceRecvData");
				// Null or empty payloads are ignored.
				if(receiveData != null && !receiveData.equals("")){
					handlerRecvData(receiveData);
				}
			}		
		}

	}
	/**
	 * 解析接受到的设备的信息
	 */
	private void handlerRecvData(String receiveData) {
		// The reply is parsed into parts: three parts for a device message, four for a link-state
		// report, and any other count falls through to the final branch.
		String[] resultStr = mApplicationUtil.getInfosFromRecvData(receiveData);
		if(resultStr.length == 3){
			if(resultStr[0].equals("S")){
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+receiveData);
				mRecvMessageHash.put("hash_dev_mac", resultStr[1]);
				mRecvMessageHash.put("hash_dev_message", resultStr[2]);
				// The command name is the text before the first ':'. For example,
				// "+<head>CMPPWD:1" selects code 13.
				String[] orderStr = resultStr[2].split(":");
				if(orderStr[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IBALARMEN")){
					mHandler.sendEmptyMessage(145);
				}else if(orderStr[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"PWD")){
					mHandler.sendEmptyMessage(12);
				}else if(orderStr[0].equals("+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"CMPPWD")){
					mHandler.sendEmptyMessage(13);
				}				
			}else{
				// A three-part reply that does not start with "S" ends the wait for the pending
				// command.
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2,"接收到的模块信息不是S开头的");
			}
		}else if(resultStr.length == 4){
			if(resultStr[0].equals("LINK")){//连接成功							
				// LINK and NOLINK reports only clear the pending send flag.
				if(mApplicationUtil.isDevSendOrder()){
					mApplicationUtil.setIsDevSendOrder(false);
					String connectMAC = resultStr[1].trim();//连接成功的MAC
				}
			}else if(resultStr[0].equals("NOLINK")){
				String rightMAC = resultStr[1].trim();
				if(mApplicationUtil.isDevSendOrder()){
					mApplicationUtil.setIsDevSendOrder(false);
				}	
			}
		}else{
			mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=1111=="+receiveData);
			// A NOLINK first part clears the flag. Any other reply also clears it and is logged as
			// malformed.
			if(resultStr[0].equals("NOLINK")){
				mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=22222=="+receiveData);
				String rightMAC = resultStr[0].trim();
				if(mApplicationUtil.isDevSendOrder()){
					mApplicationUtil.showLog(TAG, 1, "接收到的设备的信息为=33333=="+receiveData);
					mApplicationUtil.setIsDevSendOrder(false);
				}
			}else{
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
			}
		}
	}
	/**
	 * Created without a Looper, so it runs on the thread that built the activity. Each case acts
	 * only when the stored MAC equals the current device's real MAC and the send flag is set, then
	 * clears the flag, so a command is answered at most once.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A PWD reply for this device opens the password-error dialog.
			case 12:
				String recvDevMAC_12 = mRecvMessageHash.get("hash_dev_mac").toString();
				String messageStr12 = mRecvMessageHash.get("hash_dev_message").toString();
				if(recvDevMAC_12.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						//PWD检测，数据读取设置前进行检测
						devPwdErrDialog(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC), getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;					
			case 13:
				String recvDevMAC = mRecvMessageHash.get("hash_dev_mac").toString();
				String messageStr = mRecvMessageHash.get("hash_dev_message").toString();
				if(recvDevMAC.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----"+messageStr+"  pwd--- "+recvDevMAC+" 原始pwd--- "+mDevInfo.getDevPasswd());
						mApplicationUtil.setIsDevSendOrder(false);
						//PWD检测，数据读取设置前进行检测
						String[] pwdRecv = messageStr.split(":");
						// A value of "1" or "2" after the colon counts as a correct password, so
						// "+<head>CMPPWD:2" shows a toast and any other value opens the dialog.
						// The message must contain a colon for index 1 to exist.
						if(pwdRecv[1].equals("1")||pwdRecv[1].equals("2")){//密码正确
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						}else{
							devPwdErrDialog(recvDevMAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;
			// A confirmed save shows a toast and closes the screen.
			case 145://布防信息设置成功
				String recvDevMAC_ELE = mRecvMessageHash.get("hash_dev_mac").toString();
				String messageStr_ELE = mRecvMessageHash.get("hash_dev_message").toString();
				if(recvDevMAC_ELE.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						mApplicationUtil.showToast(getString(R.string.set_success));
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};
    @Override
    protected void onStop() {
		super.onStop();
		if (mReceiver != null) {
			// This is paired with the registration in onResume. Setting the field to null allows
			// the next resume to register again.
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
    }
}
