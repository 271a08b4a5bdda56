/*
 * Collects a feedback form and posts it as JSON to a feedback server on a worker thread. The form
 * holds the message (at most 300 characters), a contact email and a device type, plus optional
 * extra details that can be shown or hidden. onClick drives the flow: the send button checks the
 * network, then sendInfo validates the fields and starts a thread that builds the body with
 * getSendOrder and getAPPTypeStr. The outcome returns through mHandler on the main thread, which
 * closes the screen or shows a toast. A broadcast receiver, registered in onResume and removed in
 * onStop, passes device reports to handlerRecvData.
 */
package com.talrazo.hfsmart.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.dialog.ChooseDayFeedBackDialog1;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener{

	private Button button;
	private TextView title;
	private EditText editText,tel_et,dev_type_et,name_et,tel_other_et,
					 address_et,buy_time_et;	
	private Button more_info_btn,title_back_bt,title_menu_bt;
	private LinearLayout more_layout;
	/**
	 * What codes the worker thread posts to mHandler: success closes the activity, failure only
	 * shows a toast.
	 */
	private final static int SEND_MESSAGE_SUCCESS_TEL = 1;
	private final static int SEND_MESSGAE_FAIL = 2;
	private TextView num_tv ;
	private ApplicationUtil mApplicationUtil;
	/**
	 * Maximum message length, used both for the counter label and for trimming input in
	 * afterTextChanged.
	 */
	private int num = 300;
	private String TAG ="-feedBack--APP----";
	private boolean isShowMoreLayout = false;
	private PopupWindow popupWindow;
	private RelativeLayout  popup_layout;
	private ArrayList<HashMap<String, Object>> mData;
	private String gridView_icon = "gridView_icon",gridView_name = "gridView_name";
	private IntentFilter mFilter;
	/**
	 * Holds the device MAC and message from the most recent report that handlerRecvData accepted
	 * as an "S" report.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	/**
	 * Stays null while no receiver is registered, so registerBroadcastReceiver can be called on
	 * every resume without registering twice.
	 */
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Only one progress dialog exists at a time; cancelGetDataDialog resets this to null so the
	 * next send can create a new one.
	 */
	private ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedback);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		
		initView();
		initTitle();
		initMoerInfoView();
		// The filter must exist before onResume runs, because registerBroadcastReceiver passes it
		// to registerReceiver.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		// The popup is built once here and reused each time the device-type field is tapped.
		showPopUpWindow();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcastReceiver();
		
	}
	
	private void initTitle()
	{
		title_back_bt = (Button) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_label);
		title_menu_bt = (Button) findViewById(R.id.title_menu);
		title_back_bt.setOnClickListener(this);
		title_menu_bt.setBackgroundResource(R.mipmap.none_bg);
		title.setText(getString(R.string.feedback_title));
	}
	
	private void initView()
	{
		button = (Button) findViewById(R.id.feedback_bt);
		editText = (EditText) findViewById(R.id.feedback_ed);
		tel_et = (EditText)findViewById(R.id.feedback_tel_ed);
		num_tv = (TextView)findViewById(R.id.edit_num);
        // The label starts at the full 300 because the field begins empty.
        num_tv.setText(this.getString(R.string.feedback_word_num_one) + this.num + this.getString(R.string.feedback_word_num_two));
		button.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {  
            private CharSequence temp;  
            private int selectionStart;  
            private int selectionEnd;  

            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                this.temp = s;  
            }  

            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {             
            }  

            @Override  
            public void afterTextChanged(Editable s) {  
            	// Remaining count is the limit minus the current length, so 280 typed characters
            	// show 20; it can go negative for a moment before the trim below.
            	int num2 = FeedBackActivity.this.num - s.length();
            	FeedBackActivity.this.num_tv.setText(FeedBackActivity.this.getString(R.string.feedback_word_num_one) + num2 + FeedBackActivity.this.getString(R.string.feedback_word_num_two));                
                selectionStart = editText.getSelectionStart();  
                selectionEnd = editText.getSelectionEnd();  
                // temp is the text from the latest onTextChanged call. When it is over the limit,
                // the character just before the cursor is deleted. For example, 301 characters
                // with the cursor at the end delete the one at index 300.
                if (temp.length() > FeedBackActivity.this.num) {  
                    s.delete(selectionStart - 1, selectionEnd);  
                    int tempSelection = selectionEnd;  
                    // setText fires this watcher again with the shorter text, so an over-long
                    // paste is cut one character per pass until it fits.
                    editText.setText(s);  
                    editText.setSelection(tempSelection);
                } 
            }  

        });  
		
	}
	
	private void initMoerInfoView()
	{
		more_layout = (LinearLayout)findViewById(R.id.more_info_layout);
		dev_type_et = (EditText) findViewById(R.id.feedback_dev_type_ed);
		name_et = (EditText) findViewById(R.id.feedback_name_ed);
		tel_other_et = (EditText) findViewById(R.id.feedback_tel_other_ed);
		address_et  = (EditText) findViewById(R.id.feedback_address_ed);
		buy_time_et = (EditText) findViewById(R.id.feedback_buy_time_ed);
		more_info_btn = (Button) findViewById(R.id.feedback_more_info_btn);
		
		// Extra details start hidden, matching isShowMoreLayout = false, so the first tap on the
		// toggle shows them.
		more_layout.setVisibility(View.GONE);
		more_info_btn.setOnClickListener(this);
		// The device type and purchase time fields act as pickers: tapping them opens the popup
		// grid or the month dialog, not the keyboard.
		dev_type_et.setOnClickListener(this);
		buy_time_et.setOnClickListener(this);
		
		isShowMoreLayout = false;
	}
	
	/**
     * 触摸的时候隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach this method, so tapping empty screen
        // space closes the keyboard.
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
          }
        return super.onTouchEvent(event);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_bt:
			// Sending needs Wi-Fi or mobile data, and is refused in AP mode even when Wi-Fi is
			// connected.
			if(mApplicationUtil.isWiFiConnected() || mApplicationUtil.isGPRSConnected())
			{
				if(mApplicationUtil.isAPModel()){
					mApplicationUtil.showToast(getString(R.string.feedback_can_not_send_ap));
				}else{
					sendInfo();
				}
				
			}else{
				mApplicationUtil.showToast(getString(R.string.feedback_can_not_send_ne_notlink));
			}
			break;

		case R.id.feedback_more_info_btn:
			isShowMoreLayout = !isShowMoreLayout;
			if(isShowMoreLayout)
			{
				more_layout.setVisibility(View.VISIBLE);
				more_info_btn.setText(getString(R.string.feedback_gone_txt));
			}else{
				more_layout.setVisibility(View.GONE);
				more_info_btn.setText(getString(R.string.feedback_more_info_btn_txt));
			}	
			break;
		case R.id.feedback_dev_type_ed:
			// Converts 5 dp to pixels for the current screen density, so the popup sits the same
			// visual distance below the title button on every device.
			int mfP = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			popupWindow.setAnimationStyle(R.style.popwindow_anim_style);    
			popupWindow.showAsDropDown(title_menu_bt , 0 , mfP);
			break;
		case R.id.feedback_buy_time_ed:
			showMonthDialog();
			break;
		case R.id.title_back:
			this.finish();
			break;
		
		default:
			break;
		}
		
	}
	
	private boolean matchInfo(String str)
	{
		boolean isMobileNO = false;
		String telRegex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
		isMobileNO = Pattern.compile(telRegex).matcher(str).matches();
		return isMobileNO;
	}
	
	private boolean matchtel(String str)
	{	
		// Rejects common dummy sequences first, so "13812345678" fails even though it is all
		// digits.
		if (str.contains("123456") || str.contains("654321")){
			return false;
		}
		String telRegex = "[0-9-]+";
		// Only digits and hyphens are allowed, and at least one is needed, so an empty string also
		// fails here.
		if(!Pattern.compile(telRegex).matcher(str).matches()){
			return false;
		}
		// Returns true on the first pair of adjacent characters that differ, so "138-0000" passes
		// while "88888888" falls through to the length check.
		for (int i = 0; i < str.length()-1; i++) {
			if(str.charAt(i) != str.charAt(i+1)){
				return true;
			}
		}
		// a single character is accepted, a run of one repeated character is not
		return str.length() == 1;
	}
	
	private void sendInfo()
	{
		final String content = editText.getText().toString();
		final String contact = tel_et.getText().toString();
		final String devType = dev_type_et.getText().toString();
		// Message, contact and device type are required; the other fields may be empty.
		if(!content.equals("") && !contact.equals("") && !devType.equals("")){
			final String contact_other = tel_other_et.getText().toString();
			mApplicationUtil.showLog(TAG, 1, "matchInfo(tel)=="+matchInfo(contact));
			mApplicationUtil.showLog(TAG, 1, "contact_other == null==="+(contact_other == null));
			mApplicationUtil.showLog(TAG, 1, "matchInfo(contact_other)"+matchInfo(contact_other));
			mApplicationUtil.showLog(TAG, 1, "matchtel(contact_other))"+matchtel(contact_other));
			mApplicationUtil.showLog(TAG, 1, "contact_other.contains(@)"+contact_other.contains("@"));
			// && binds tighter than ||, so the optional contact passes if it is empty, or is a
			// valid email containing "@", or passes matchtel; the main contact must always be a
			// valid email.
			if(matchInfo(contact) && (contact_other.equals("")
					|| contact_other.contains("@") && matchInfo(contact_other) || matchtel(contact_other))){
				showGetDataDialog();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The fields are read again on this thread instead of reusing the values
						// checked above.
						String content = editText.getText().toString();
						String contact = tel_et.getText().toString();
						String devType = dev_type_et.getText().toString();
						String name = name_et.getText().toString();
						String buyTime = buy_time_et.getText().toString();
						String contact_other = tel_other_et.getText().toString();
						String address = address_et.getText().toString();
						
						try{
							String sendOrder = getSendOrder(content, contact, devType, name, buyTime, contact_other, address);
							JSONObject jsonInfo = mApplicationUtil.httpPostWithJSON("http://feedback.example:8550/AppSuggestInfo/addMessageNew.do", sendOrder);
							mApplicationUtil.showLog(TAG, 1, "返回的字符串为==="+jsonInfo);
							if(jsonInfo != null){
								// A response with result 0 counts as success; any other result, a
								// null response, or any exception (including a missing "result"
								// key) counts as failure.
								if(jsonInfo.getInt("result") == 0){
									mHandler.sendEmptyMessage(SEND_MESSAGE_SUCCESS_TEL);
								}else{
									mHandler.sendEmptyMessage(SEND_MESSGAE_FAIL);
								}
							}else{
								mHandler.sendEmptyMessage(SEND_MESSGAE_FAIL);
							}
						}catch(Exception e){
							mApplicationUtil.showLog(TAG, 1, "打开链接是否弹出了异常------");
							mHandler.sendEmptyMessage(SEND_MESSGAE_FAIL);
						}
					}
				}).start();
				
			}else{
				mApplicationUtil.showToast(getString(R.string.feedback_input_right_tel));
			}
		}else{
			mApplicationUtil.showToast(getString(R.string.feedback_is_null));
		}
	}
	
	private void showGetDataDialog()
    {
    	if(mProgressDialog == null){
    		mProgressDialog = new ProgressDialog(this);
    		mProgressDialog.setCancelable(false);
    		mProgressDialog.show();
    		mProgressDialog.setContentView(R.layout.progress_xml);
    		// The dialog is cancelled after 2000 ms whether or not the request has finished; the
    		// handler's later cancel is then a no-op because mProgressDialog is already null.
    		Timer timer = new Timer();
    		timer.schedule(new TimerTask() {
    			
    			@Override
    			public void run() {
    				cancelGetDataDialog();
    			}
    		}, 2000);
    	}
    	
    }

    private void cancelGetDataDialog(){
    	// The isShowing check makes repeated calls harmless, since both the timer and the handler
    	// call this.
    	if(mProgressDialog != null && mProgressDialog.isShowing()){
    		mProgressDialog.cancel();
    		mProgressDialog = null;
    	}
    }
	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_MESSAGE_SUCCESS_TEL:
				// The activity is finished before the toast, which works because the toast goes
				// through mApplicationUtil, not this activity.
				FeedBackActivity.this.finish();
				mApplicationUtil.showToast(getString(R.string.feedback_send_success));
				cancelGetDataDialog();
				break;
			case SEND_MESSGAE_FAIL:
				mApplicationUtil.showToast(getString(R.string.feedback_send_fail));
				cancelGetDataDialog();
				break;

			default:
				break;
			}
		}
		
	};
	
	
	private String getSendOrder(String content, String contact, String devType, String name, String buyTime, String contact_other, String address)
	{
		JSONObject json = new JSONObject();
		try {
			
			// Builds six random decimal digits, then parses them as a number, so leading zeros are
			// dropped: "004217" is sent as 4217.
			Random random2 = new SecureRandom();
            String nonce = "";
            for(int i = 0; i < 6;i++){
                nonce += String.valueOf(random2.nextInt(10));
            }
            
            json.put("nonce", Long.parseLong(nonce));
            
			json.put("content", content);
			json.put("contact", contact);
			json.put("devtype", devType);
			json.put("name", name);
			json.put("buy_time", buyTime);
			json.put("contact_other", contact_other);
			json.put("address", address);
			json.put("app_type",this.getAPPTypeStr());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	private String getAPPTypeStr()
	{
		// Starts with the app name; each registered device then adds one line carrying a value
		// derived from its MAC.
		String str = "Android App-"+this.getString(R.string.app_name);
		if(mApplicationUtil.getDevInfoList() != null &&  mApplicationUtil.getDevInfoList().size() != 0 )
		{
			str += "\r\n";
			for (int i = 0; i <  mApplicationUtil.getDevInfoList().size(); i++) {
				DevInfo sub = ( DevInfo)  mApplicationUtil.getDevInfoList().get(i);
				// Only devices whose normalized MAC has exactly 12 characters are included. The
				// last six of them are encrypted with ApplicationUtil.Encrypt, and a device that
				// throws during encryption is skipped.
				if(sub.DEV_MAC != null  && mApplicationUtil.getRealMAC(sub.DEV_MAC).length() == 12){
					try {
						String random = ApplicationUtil.Encrypt( mApplicationUtil.getRealMAC(sub.DEV_MAC).substring(6, 12) ,"AES_KEY_16_CHARS");
						// CRLF goes after every entry except the one at the final list index, so
						// entries are separated but not terminated.
						if(i != mApplicationUtil.getDevInfoList().size()-1){
							str += random+"\r\n";
						}else{
							str += random;
						}
					} catch (Exception e) {
						
					}
				}
			}
		}
		 mApplicationUtil.showLog(TAG, 1, "返回的app——type==="+str);
		return str;
	}

	private void registerBroadcastReceiver()
	{
		if(mReceiver == null)
		{
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
		}	
	}
	
	private void initPopupWindowItem(View view)
	{
		GridView gv = (GridView) view.findViewById(R.id.choose_dev_type);
		mData = new ArrayList<HashMap<String,Object>>();
		// The list is rebuilt by initInfo; the same mData is later read by the item click handler,
		// so positions match the adapter.
		mData = initInfo();
		
		SimpleAdapter mAdapter= new SimpleAdapter(this, mData, 
				R.layout.smart_config_choose_lv_no_ground, new String[]{gridView_icon,gridView_name},
				new int[]{R.id.smart_choose_img,R.id.smart_choose_txt});
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				
				// Copies the tapped entry's display name into the device type field, which
				// sendInfo requires before sending.
				dev_type_et.setText(mData.get(position).get(gridView_name).toString());
				popupWindow.dismiss();
			}
			
		});
	}
	
	private void showMonthDialog(){
		
		ChooseDayFeedBackDialog1.Builder builder = new ChooseDayFeedBackDialog1.Builder(this , 2, new ChooseDayFeedBackDialog1.Builder.OnCustomDialogListener() {
			
			@Override
			public void back(int year, int month) {
				// The month is padded to two digits, so year 2021 and month 3 give "2021-03".
				buy_time_et.setText(year+"-"+mApplicationUtil.frontCompWithZore(month,2));
				mApplicationUtil.showLog(TAG, 1, "选择的信息为===="+year+",,,monthInfo==="+month);
			}
		});    		
	    	 builder.create().show();
	}
	
	private ArrayList<HashMap<String, Object>> initInfo()
	{
		ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String,Object>>();	
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(gridView_icon, R.mipmap.wifi_socket_list_icon_10);
		map.put(gridView_name, getString(R.string.default_dev_name));
		
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put(gridView_icon, R.mipmap.wifi_socket_list_icon_pro_12);
		map4.put(gridView_name, getString(R.string.default_name_s));		
	
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put(gridView_icon, R.mipmap.wifi_ps_list_icon_9);
		map2.put(gridView_name, getString(R.string.default_name_ms));
		
		HashMap<String, Object> map23 = new HashMap<String, Object>();
		map23.put(gridView_icon, R.mipmap.wifi_ps_list_icon_pro_8);
		map23.put(gridView_name, getString(R.string.default_name_ps));
		
		HashMap<String, Object> map24 = new HashMap<String, Object>();
		map24.put(gridView_icon, R.mipmap.wifi_color_light_list_icon_1);
		map24.put(gridView_name, getString(R.string.default_name_cl));
		
		HashMap<String, Object> map26 = new HashMap<String, Object>();
		map26.put(gridView_icon, R.mipmap.wifi_color_light_pro_list_15);
		map26.put(gridView_name, getString(R.string.default_name_cl_pro));
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put(gridView_icon, R.mipmap.wifi_s_light_list_icon_14);
		map3.put(gridView_name, getString(R.string.default_name_sl));
		
		HashMap<String, Object> map27 = new HashMap<String, Object>();
		map27.put(gridView_icon, R.mipmap.wifi_desktop_list_icon_pro_13);
		map27.put(gridView_name, getString(R.string.default_name_il));
		
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put(gridView_icon, R.mipmap.home_gas_detector);
		map5.put(gridView_name, getString(R.string.default_name_home));
		
		mData.add(map);
		mData.add(map4);
		mData.add(map2);
		mData.add(map23);
		mData.add(map24);
		mData.add(map26);
		mData.add(map3);
		mData.add(map27);
		mData.add(map5);
		return mData;
	}
	
	private void showPopUpWindow()
	{
		View view = getLayoutInflater().inflate(R.layout.popupwindow_onedevcontrol1, null);
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));  
		// Outside touches and focus let the popup be dismissed by touch or the back key.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		popup_layout = (RelativeLayout) view.findViewById(R.id.popup_layout);
		// The popup fills the screen, so a touch on its background layout dismisses it; returning
		// false lets the touch reach the grid too.
		popup_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		initPopupWindowItem(view);
	}
	
	private void  handlerRecvData(final String recvData)
	{
		// Only replies that split into exactly three parts are handled; anything else clears the
		// device-send flag.
		String[] infos = mApplicationUtil.getInfosFromRecvData(recvData);
		if(infos.length == 3)
		{
			String str1 = infos[0];
			// For an "S" report, part 1 is stored as the MAC and part 2 as the message. The
			// message's prefix before the first ":" then picks the handler code: "+NODE:..." gives
			// 5, "+TIMETASK" 10, "+TIMESHUT" 9.
			if(str1.equals("S")){
				mRecvMessageHash.put("hash_dev_mac", infos[1]);
				mRecvMessageHash.put("hash_dev_message", infos[2]);
				String str3 = infos[2];
				String[] row = str3.split(":");

				if(row[0].equals("+NODE")){
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(5);
				}else if(row[0].equals("+TIMETASK")){
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(10);
				}else if(row[0].equals("+TIMESHUT")){
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(9);
				}else if(row[0].equals("+PWD")){
						mHandler.sendEmptyMessage(12);
				}else if(row[0].equals("+CMPPWD")){
						mHandler.sendEmptyMessage(13);
				}
			}else{
				mApplicationUtil.setIsDevSendOrder(false);
			}
	
		}else{
			mApplicationUtil.setIsDevSendOrder(false);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate, so the shared activity list does not keep a
		// finished screen.
		mApplicationUtil.getActivityList().remove(this);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering in onStop pairs with registering in onResume; resetting to null lets the
		// next resume register again. Errors from unregisterReceiver are ignored.
		if(mReceiver != null){
			try{
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}catch(Exception e){
				
			}	
		}
	}
	
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				String recvData = intent.getStringExtra("ServiceRecvData");
				// Empty or missing payloads are dropped before parsing, so handlerRecvData always
				// receives text.
				if (recvData != null && !recvData.equals("")) {
					handlerRecvData(recvData);
				}
			}
		}
	}


	
}
