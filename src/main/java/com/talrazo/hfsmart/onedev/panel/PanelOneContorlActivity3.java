/*
 * Shows and controls one multi-switch panel picked from ApplicationUtil's shared device list. It
 * talks to the device by sending text orders through sendOrder_AP_OR_STA and by reading replies
 * that arrive as broadcasts. onResume picks the device, builds one PanelInfo per switch from the
 * stored state string and the database, registers the receiver and starts a 5-second node-state
 * poll; onStop undoes both. Replies pass from RecvDataBroadCast through handlerRecvData, which
 * sorts them by their "+WS..." prefix into numbered messages for mHandler. Several exchanges take
 * two steps: a flag such as isDFT, isChangeMode or isRefreshState is set before an order and read
 * when the reply comes, together with ApplicationUtil's isDevSendOrder() flag.
 */
package com.talrazo.hfsmart.onedev.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TitleMenuListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PanelInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PanelOneContorlActivity3 extends Activity implements View.OnClickListener{

	private String TAG="--ZCM-ZPH-socketOneControlActivity--";
	
	private TextView titleLable_tv;
	private Button titleMenu_bt,titleBack_bt;
	
	private ApplicationUtil mApplicationUtil;
	
	private RelativeLayout center_layout,
	shut_layout,task_layout;
	
	private RelativeLayout popup_layout;

	private ImageView left_icon, right_icon;
	
	/**
	 * Per-switch images. Which layout ids they bind to depends on panel_item_num (1, 2 or 3), and
	 * images beyond that count stay null.
	 */
	private ImageView panel_state_img_1,panel_state_img_2,panel_state_img_3;

	private PopupWindow popupWindow;
	/**
	 * Read from the "hfstore" preferences in getSetUpAllStore on every onResume. Each defaults to
	 * true when its key is absent.
	 */
	private boolean isUpdateAuto;
	private boolean isVoiceTrue;
	private boolean isShakeTrue;
	
	private RecvDataBroadCast mReceiver=null;
	private IntentFilter mFilter;
	
	/**
	 * Holds the reply being handled, under "hash_dev_mac" and "hash_dev_message". Each reply gets
	 * its own map, which travels with its message and is set here before the handler reads it.
	 */
	private HashMap<String, Object> mRecvMessageHash=new HashMap<String, Object>();
	
	private SharedPreferences mSetting;
	
	/**
	 * The device on screen. It is taken from ApplicationUtil's device list by reference, so
	 * writing its fields (state string, password) also changes the list entry.
	 */
	private DevInfo mPanelInfo;
	
	private LinearLayout layout_1,layout_2,layout_3;
	
	private TextView now_model;
	
	private RelativeLayout model_rl;
	
	private DevcodeDb mDevDb;
	
	/**
	 * One entry per switch of the shown device, with index 0 holding switch 1.
	 * getPanelInfoByPosition replaces the whole list each time it runs to the end.
	 */
	private ArrayList<PanelInfo> mPanelInfos;
	
	/**
	 * The switch that timed-shut and timed-task replies are matched against. It is picked with
	 * ApplicationUtil's 0-based panel id, while its own PANEL_ID is 1-based ("1" to "3").
	 */
	private PanelInfo mPanelInfoOne;
	
	/**
	 * Set to true when a shut or task query is sent for the chosen switch.
	 */
	private boolean isInsertIntoShut=false;
	private boolean isInsertIntoTask=false;
	
	/**
	 * Polling timer. Non-null means it is running, so onResume starts at most one, and onStop
	 * cancels it and sets it back to null.
	 */
	private Timer getMsStateTimer=null;
	/**
	 * True after a poll order and false after any order the user triggers. The +WSPWD case (135)
	 * uses it to drop a reply to a poll without prompting.
	 */
	private boolean isRefreshState=false;
	/**
	 * Indexes, in list order, of every "HF-W08" device in ApplicationUtil's device list. The left
	 * and right arrows step only through these.
	 */
	private ArrayList<Integer> positions;
	/**
	 * Static, so one pool is shared by every instance of this screen. The sample id it returns is
	 * stored in music each time onCreate runs.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private static int music;
	
	/**
	 * Switch count as text ("1", "2" or "3"), read from the database by MAC in initView. It
	 * chooses the layout, the length of each state slice and the dialog item arrays.
	 */
	private String panel_item_num="";
	/**
	 * isDFT and isChangeMode decide what the +WSRSSI reply (case 149) does. Each confirm button
	 * sets one and clears the other.
	 */
	private boolean isDFT=false;
	private boolean isChangeMode=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.panel_one_control);

		mApplicationUtil = (ApplicationUtil)getApplication();
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		// Switch index 0 is picked by default. getPanelInfoByPosition uses this value as the index
		// into mPanelInfos.
		mApplicationUtil.setPanelId("0");//默认选中第一个开关
		
		mDevDb=new DevcodeDb(this);
		
		// Loads the switch sound into the shared pool. The load is asynchronous, so the sample may
		// not be ready at once.
		music = sp.load(this, R.raw.switch_sound, 1);
		
		mSetting=getSharedPreferences("hfstore", MODE_PRIVATE);
		
		// initView needs mApplicationUtil and mDevDb already set. It reads the device at the list
		// position the caller stored in ApplicationUtil.
		initView();
		
		// The filter must exist before onResume registers the receiver with it.
		mFilter=new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		
		// The menu popup is built once here and only shown later, from the title menu button.
		showPopUpWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs first so mPanelInfo is set before the poll task below reads it.
		getInfoFromPre();
		//动态注册广播
		registerBroadcastReceiver();
		//得到所有的配置信息
		getSetUpAllStore();
		if(getMsStateTimer==null){//查询面板各开关的状态
			getMsStateTimer=new Timer();
			// Delay 0 and period 5000 ms: the first poll goes out at once, then one every five
			// seconds, on the Timer's own thread.
			getMsStateTimer.schedule(new TimerTask(){
				public void run(){
					// Skips the order while the device is marked offline; the task keeps running
					// and retries on the next tick.
					if(!mPanelInfo.DEV_STATE.equals("STATE_OFFLINE")){
						isRefreshState=true;
						// isRefreshState is set before the order so that a +WSPWD reply caused by
						// the poll is dropped quietly in case 135.
						mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSNODE="+panel_item_num);
					}
				}
			}, 0, 5000);
		}
	}

	private void initView() {	
		
		// This local DevInfo hides the mPanelInfo field. It is used here only to read the MAC.
		DevInfo mPanelInfo=mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		
		// The count drives everything below; any value other than "1", "2" or "3" binds no switch
		// image and registers no switch listener.
		panel_item_num=mDevDb.findPanelItemNumByMac(mPanelInfo.DEV_MAC);
		
		mApplicationUtil.showLog(TAG, 1, "得到的设备的mac为==="+mPanelInfo.DEV_MAC+",,,"+panel_item_num);
		
		titleLable_tv=(TextView)findViewById(R.id.title_label);
		titleBack_bt=(Button)findViewById(R.id.title_back);
		titleMenu_bt=(Button)findViewById(R.id.title_menu);
		
		now_model=(TextView)findViewById(R.id.model_text);
		
		model_rl=(RelativeLayout)findViewById(R.id.new_model_rl);

		left_icon = (ImageView) findViewById(R.id.left_icon);
		right_icon = (ImageView) findViewById(R.id.right_icon);

		shut_layout = (RelativeLayout) findViewById(R.id.shut_layout);
		task_layout = (RelativeLayout) findViewById(R.id.task_layout);
		
		layout_1=(LinearLayout)findViewById(R.id.panel_num_1);
		layout_2=(LinearLayout)findViewById(R.id.panel_num_2);
		layout_3=(LinearLayout)findViewById(R.id.panel_num_3);
		
        if(panel_item_num.equals("1")){
        	
        	panel_state_img_1=(ImageView)findViewById(R.id.panel_state_1_1);
			
			layout_1.setVisibility(View.VISIBLE);
			layout_2.setVisibility(View.GONE);
			layout_3.setVisibility(View.GONE);
			
			panel_state_img_1.setOnClickListener(this);
			
        }else if(panel_item_num.equals("2")){
        	
        	panel_state_img_1=(ImageView)findViewById(R.id.panel_state_2_1);
        	panel_state_img_2=(ImageView)findViewById(R.id.panel_state_2_2);
        	
        	layout_1.setVisibility(View.GONE);
			layout_2.setVisibility(View.VISIBLE);
			layout_3.setVisibility(View.GONE);
			
			panel_state_img_2.setOnClickListener(this);
			panel_state_img_1.setOnClickListener(this);
			
        }else if(panel_item_num.equals("3")){
        	
        	panel_state_img_1=(ImageView)findViewById(R.id.panel_state_3_1);
        	panel_state_img_2=(ImageView)findViewById(R.id.panel_state_3_2);
        	panel_state_img_3=(ImageView)findViewById(R.id.panel_state_3_3);
        	
        	layout_1.setVisibility(View.GONE);
			layout_2.setVisibility(View.GONE);
			layout_3.setVisibility(View.VISIBLE);
			
			panel_state_img_3.setOnClickListener(this);
			panel_state_img_2.setOnClickListener(this);
			panel_state_img_1.setOnClickListener(this);

        }
				
		left_icon.setOnClickListener(this);
		right_icon.setOnClickListener(this);
		
		titleMenu_bt.setOnClickListener(this);
		titleBack_bt.setOnClickListener(this);

		shut_layout.setOnClickListener(this);
		task_layout.setOnClickListener(this);
		
		model_rl.setOnClickListener(this);
	}
	
	private void showPopUpWindow()
	{
		View view = getLayoutInflater().inflate(
				R.layout.control_title_menu_list, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// With a background, outside touch and focus set, a tap outside the popup or the back key
		// closes it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.none_bg));
 		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		ListView menuLiatview = (ListView) view.findViewById(R.id.title_menu_list);
		ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("menu_icon", R.mipmap.reset_icon);
		map1.put("menu_text", getString(R.string.popwindow_reset));
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("menu_icon", R.mipmap.pwd_icon);
		map2.put("menu_text", getString(R.string.pwd_update_title));
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("menu_icon", R.mipmap.firmware_icon);
		map3.put("menu_text", getString(R.string.update_firm_ware));

		listData.add(map1);
		listData.add(map2);
		listData.add(map3);
		
		TitleMenuListAdapter mListAdapter = new TitleMenuListAdapter(this,
				listData);
		menuLiatview.setAdapter(mListAdapter);

		menuLiatview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of listData: 0 is reset, 1 is password change, 2 is firmware.
				switch (position) {
				case 0:
					reSet();
					popupWindow.dismiss();
					break;
				case 1:	
					updateDevPwdDialog(getString(R.string.pwd_update_message),getString(R.string.pwd_update_title));
					popupWindow.dismiss();
					break;
				case 2:
					startActivity(new Intent(PanelOneContorlActivity3.this, PanelUpdateFireWare.class));
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 获取后边的设备信息
	 */
	private void getNextDevInfo() {
		/**
		 * 根据当前的ID进行获取
		 */
		
		int position=mApplicationUtil.getDevListPosition();
		
		// With one or no HF-W08 device, nothing moves and the current position is stored again
		// unchanged.
		if(positions!=null&&positions.size()>1){
			
			// At the last entry a toast is shown and the position stays, but the arrow images are
			// still refreshed.
			if(position==positions.get(positions.size()-1)) {
				//已经是最后一个了
				mApplicationUtil.showToast(getString(R.string.right_last_dev_strip));
			}else {
				// Steps to the next entry in positions, not to the next list index. Example:
				// positions [1,3] at position 1 gives indexOf 0, plus 1, which is list index 3.
				position=positions.get(positions.indexOf(position)+1);
				
				getPanelInfoByPosition(position);
			}
			checkNextOrPreImage(position);
			
		}
		
		// Stored in ApplicationUtil so the next onResume reopens the same device.
		mApplicationUtil.setDevListPosition(position);
	}
	
	/**
	 * 获取前边的设备信息
	 */
	private void getPreDevInfo() {

		int position=mApplicationUtil.getDevListPosition();
		
		if(positions!=null&&positions.size()>1){
			
			// Mirror of getNextDevInfo. Example: positions [1,3] at position 3 gives indexOf 1,
			// minus 1, which is list index 1.
			if(position==positions.get(0)) {
				//已经是第一个了
				mApplicationUtil.showToast(getString(R.string.left_first_dev_strip));
			}else {
				position=positions.get(positions.indexOf(position)-1);
				getPanelInfoByPosition(position);
			}
			checkNextOrPreImage(position);
		}
		mApplicationUtil.setDevListPosition(position);
	}

	/**
	 * 修改设备密码，修改各个地方的密码信息
	 * @param dialog_msg
	 * @param dialog_title
	 */
	private void updateDevPwdDialog(String dialog_msg,String dialog_title)
	{
		EditTextPwdDialog.Builder mBuilder=new EditTextPwdDialog.Builder(this, dialog_title,dialog_msg,"PWD_UPDATE",new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			
			@Override
			public void back(String pwdStr) {
				// "exit" is treated as a cancel. The new password is saved only after the device
				// confirms it with a +WSEDITPWD reply (case 134).
				if(pwdStr!=null&&!pwdStr.equals("exit"))
				{
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSEDITPWD="+pwdStr);
				}
			}
		});
		
		mBuilder.create().show();
	}
	
	/**
	 * 得到所有的配置信息
	 */
	private void getSetUpAllStore() {
		
		// Recreates the preferences handle if it is missing, so this can run before or after
		// onCreate sets it.
		if(mSetting==null)
		{
			mSetting=getSharedPreferences("hfstore", MODE_PRIVATE);
		}
		
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
	}

	private void getInfoFromPre() {
		
		// The positions list must be built before the device is loaded, since the arrows are
		// checked against it.
		getDevPositon();

		getPanelInfoByPosition(mApplicationUtil.getDevListPosition());

	}
	
	/**
	 * 得到设备插座开关状态信息的位置信息
	 */
	private void getDevPositon() {
		ArrayList<DevInfo> devInfos=new ArrayList<DevInfo>();
		positions=new ArrayList<Integer>();
		ArrayList<DevInfo> infoList = mApplicationUtil.getDevInfoList();
		for (int i = 0; i < infoList.size(); i++) {
			//判断设备类型
			if(infoList.get(i).getDevType().equals("HF-W08")){
				devInfos.add(infoList.get(i));
				positions.add(i);
			}
		}

		mApplicationUtil.showLog(TAG, 1, "得到的positions的长度为===="+positions.size());
		// A single matching device hides both arrows. Otherwise checkNextOrPreImage picks open or
		// closed images for the current position.
		if (devInfos.size() == 1) {
			left_icon.setVisibility(View.GONE);
			right_icon.setVisibility(View.GONE);
		} else {
			checkNextOrPreImage(mApplicationUtil.getDevListPosition());
		}
	}
	
	/**
	 * 根据位置信息获取对应位置的信息
	 * @param position
	 */
	private void getPanelInfoByPosition(int position) {

		// Reads the device at the given position in ApplicationUtil's shared list.
		DevInfo mDevInfo=  mApplicationUtil.getDevInfoList().get(position);

		// From here on the field and the list entry are the same object.
		mPanelInfo=mDevInfo;
		
		// Offline devices return here, leaving mPanelInfos, mPanelInfoOne and the switch images as
		// they were for the previous device. A panel opened offline has no previous switches: its
		// switches are listed below and shown offline.
		if(mPanelInfo.DEV_STATE.equals("STATE_OFFLINE") && mPanelInfos != null) return ;
		
		// Example: with panel_item_num "2" and a stored state "1", the split gives 1 part, not 2,
		// so the state becomes "0,0,0".substring(0,3), which is "0,0". With "3" it becomes
		// "0,0,0", and with "1" it becomes "0".
		if(mPanelInfo.PANEL_ITEM_STATE.split("\\.")[0].split(",").length!=Integer.parseInt(panel_item_num)){//还没有收到各开关的状态，先显示离线
			mPanelInfo.PANEL_ITEM_STATE="0,0,0".substring(0, Integer.parseInt(panel_item_num)*2-1);
		}
		String[] state=mPanelInfo.PANEL_ITEM_STATE.split("\\.");
		
		String[] state_1=state[0].split(",");
		
		// A fresh list each call. mPanelInfoOne is re-picked from it below, so older references to
		// switch entries are no longer updated.
		mPanelInfos=new ArrayList<PanelInfo>();
		
		for(int i=0;i<state_1.length;i++){
			
			// This loop variable is a PanelInfo that hides the DevInfo field of the same name.
			// Below the loop, mPanelInfo means the field again.
			PanelInfo mPanelInfo=mDevDb.searchPanelInfoByIdAndMac(""+(i+1), mDevInfo.DEV_MAC);
			
			if(mPanelInfo==null)
			{
				// A missing switch row is inserted with the base name first. The " n" suffix is
				// added afterwards, so only the in-memory name carries it.
				mPanelInfo=new PanelInfo((i+1)+"", mDevInfo.DEV_MAC, "插座");
				long isInsert=mDevDb.insertIntoPanelInfo(mPanelInfo, mDevInfo.DEV_MAC);
				mPanelInfo.PANEL_NAME=mPanelInfo.PANEL_NAME+" "+(i+1);
				mPanelInfo.PANEL_STATE=mApplicationUtil.getStateFromNum(state_1[i]);
					
				mApplicationUtil.showLog(TAG, 2, "是否插入数据--d---"+isInsert);
				
				mPanelInfos.add(mPanelInfo);

			}else{
				// The suffix is appended on every load, to a fresh object returned by the database
				// query.
				mPanelInfo.PANEL_NAME=mPanelInfo.PANEL_NAME+" "+(i+1);
				mPanelInfo.PANEL_STATE=mApplicationUtil.getStateFromNum(state_1[i]);
				
				mPanelInfos.add(mPanelInfo);
			}
			
		}
		
		mApplicationUtil.showLog(TAG, 1, "得到的控制面板的编号为====="+mApplicationUtil.getPanelId());
		
		// The 0-based panel id picks the entry. Example: id "1" selects the second switch, whose
		// PANEL_ID is "2".
		mPanelInfoOne=mPanelInfos.get(Integer.parseInt(mApplicationUtil.getPanelId()));
		
		// "WAN" and "MAN" show the same label, "AP" shows its own, and any other value hides the
		// label.
		if (mPanelInfo.getDevNetWork().equals("WAN")) {
			now_model.setText(getString(R.string.socket_control_model_WAN));
		}else if (mPanelInfo.getDevNetWork().equals("MAN")) {
			now_model.setText(getString(R.string.socket_control_model_WAN));
		}	else if (mPanelInfo.getDevNetWork().equals("AP")) {
			now_model.setText(getString(R.string.socket_control_model_AP));
		}else{
			now_model.setVisibility(View.GONE);
		}
		
		titleLable_tv.setText(getName());
		
		// showStateFromNode overwrites the PANEL_STATE values set by getStateFromNum in the loop
		// above, using its own "1"/"2"/other rule.
		showStateFromNode(mPanelInfo.PANEL_ITEM_STATE);
				
	}
	
	/**
	 * 根据语言得到设备显示的名称
	 * @return
	 */
	private String getName() {
		
		// When the stored name is one of the known default names, it is replaced by the default
		// label for the current language. Any other name is returned unchanged.
		String DEV_NAME=mPanelInfo.DEV_NAME;
		
		if(mApplicationUtil.getLanguage().equals("zh")){
			if(DEV_NAME.equals("WiFi_Powerstrip")||DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi멀티탭")){
				DEV_NAME="WiFi排插";
			}
			
		}else if(mApplicationUtil.getLanguage().equals("tw")){
			if(DEV_NAME.equals("插座")||DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi_Powerstrip")||DEV_NAME.equals("WiFi멀티탭")){
				DEV_NAME="WiFi排插";
			}
		}else if (mApplicationUtil.getLanguage().equals("hk")) {
			if(DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi_Powerstrip")||DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi멀티탭")){
				DEV_NAME="WiFi排插";
			}
		}else if (mApplicationUtil.getLanguage().equals("kr")) {
			if(DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi_Powerstrip")||DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi排插")){
				DEV_NAME="WiFi멀티탭";
			}
		}else {
			if(DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi排插")||DEV_NAME.equals("WiFi멀티탭")){
				DEV_NAME="WiFi_Powerstrip";
			}
		}
		
		return DEV_NAME;
	}
	
	/**
	 * 根据位置判断左右标志的变化
	 * @param position
	 */
	private void checkNextOrPreImage(int position){
		
		mApplicationUtil.showLog(TAG, 1, "checkNextOrPreImage中传入的值---"+position);
		mApplicationUtil.showLog(TAG, 1, "positions.size()========"+ positions.size());
		
		// Requires a non-empty positions list. A single entry matches both ends, so both arrows
		// show closed.
		if(position==positions.get(0)){
			left_icon.setBackgroundResource(R.mipmap.left_close);
		}else{
			left_icon.setBackgroundResource(R.mipmap.left_open);
		}
		if(position==positions.get(positions.size()-1)){
			right_icon.setBackgroundResource(R.mipmap.right_close);
		}else{
			right_icon.setBackgroundResource(R.mipmap.right_open);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;
		case R.id.title_menu:
			// Converts 5 dp into pixels for this screen's density, so the menu drops just below
			// the button.
			float yoff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, getResources().getDisplayMetrics());
			popupWindow.showAsDropDown(titleMenu_bt, 0, (int) yoff);
			break;
		case R.id.left_icon:
			getPreDevInfo();
			break;
		case R.id.right_icon:
			getNextDevInfo();
			break;
			
		//点击插座
		case R.id.panel_state_1_1:{
			
			mApplicationUtil.showLog(TAG, 1, "点击了第一个开关按钮---ID=--"+mPanelInfoOne.PANEL_ID+",,,"+mApplicationUtil.getPanelId());
			
			// The order depends on the cached state. OFF sends OPEN, ON sends CLOSE, and anything
			// else (offline) only logs. The cached state and image change only when the next
			// +WSNODE reply reaches case 131.
			if(mPanelInfos.get(0).PANEL_STATE.equals("STATE_OFF")) {
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSOPEN=1");
				
			}else if(mPanelInfos.get(0).PANEL_STATE.equals("STATE_ON")){
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCLOSE=1");
				
			}else{
				mApplicationUtil.showLog(TAG, 1, "设备离线-111---");
				
			}

		}
		break;
		
		case R.id.panel_state_2_1:{
			
			mApplicationUtil.showLog(TAG, 1, "点击了第一个开关按钮---ID=--"+mPanelInfoOne.PANEL_ID+",,,"+mApplicationUtil.getPanelId());

			// Same toggle for switch 1 on a two-switch panel. Order numbers are 1-based while the
			// mPanelInfos index is 0-based.
			if(mPanelInfos.get(0).PANEL_STATE.equals("STATE_OFF")) {
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSOPEN=1");
				
			}else if(mPanelInfos.get(0).PANEL_STATE.equals("STATE_ON")){
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCLOSE=1");
				
			}else{
				mApplicationUtil.showLog(TAG, 1, "设备离线-111---");
				
			}
			
		}
		break;
		case R.id.panel_state_2_2:{
			
			mApplicationUtil.showLog(TAG, 1, "点击第二个开关按钮-----ID=-"+mPanelInfoOne.PANEL_ID+",,,"+mApplicationUtil.getPanelId());

			if(mPanelInfos.get(1).PANEL_STATE.equals("STATE_OFF")) {
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSOPEN=2");
				
			}else if(mPanelInfos.get(1).PANEL_STATE.equals("STATE_ON")){
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCLOSE=2");
				
			}else{
				mApplicationUtil.showLog(TAG, 1, "设备离线-222---");
				
			}
		}
		break;
		case R.id.panel_state_3_1:{
			mApplicationUtil.showLog(TAG, 1, "点击了第一个开关按钮---ID=--"+mPanelInfoOne.PANEL_ID+",,,"+mApplicationUtil.getPanelId());

			if(mPanelInfos.get(0).PANEL_STATE.equals("STATE_OFF")) {
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSOPEN=1");
				
			}else if(mPanelInfos.get(0).PANEL_STATE.equals("STATE_ON")){
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCLOSE=1");
				
			}else{
				mApplicationUtil.showLog(TAG, 1, "设备离线-111---");
				
			}
		}
		break;
		case R.id.panel_state_3_2:{
			mApplicationUtil.showLog(TAG, 1, "点击第二个开关按钮-----ID=-"+mPanelInfoOne.PANEL_ID+",,,"+mApplicationUtil.getPanelId());

			if(mPanelInfos.get(1).PANEL_STATE.equals("STATE_OFF")) {
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSOPEN=2");
				
			}else if(mPanelInfos.get(1).PANEL_STATE.equals("STATE_ON")){
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCLOSE=2");
				
			}else{
				mApplicationUtil.showLog(TAG, 1, "设备离线-222---");
				
			}
		}
		break;
		case R.id.panel_state_3_3:{
			mApplicationUtil.showLog(TAG, 1, "点击了第三个开关按钮=========ID=="+mPanelInfoOne.PANEL_ID+",,,"+mApplicationUtil.getPanelId());

			// The third switch is mPanelInfos index 2 and order number 3.
			if(mPanelInfos.get(2).PANEL_STATE.equals("STATE_OFF")) {
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSOPEN=3");
				
			}else if(mPanelInfos.get(2).PANEL_STATE.equals("STATE_ON")){
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCLOSE=3");
				
			}else{
				mApplicationUtil.showLog(TAG, 1, "设备离线-222---");
				
			}
		}
		break;

		case R.id.shut_layout:{
			
			// Both dialogs choose a switch and query it. Their replies, not these clicks, open the
			// next screen.
			showShutDialog();
			
		}
			break;
		case R.id.task_layout:{
			showTaskDialog();
		}
			break;
		case R.id.new_model_rl:{
			changemodel();
		}
			break;
			
		default:
			break;
		}
	}

	/**
	 * 显示设置任务的插座提示
	 */
	private void showTaskDialog() {
		
		// A single-switch panel skips the picker and queries switch 1 directly.
		if(panel_item_num.equals("1")){
			
			mPanelInfoOne=mPanelInfos.get(0);
			
			mApplicationUtil.setPanelId("0");
			mApplicationUtil.setPanelInfo(mPanelInfoOne);
			
			isInsertIntoTask=true;
			
			// Marks the order as one the user triggered, so a +WSPWD reply to it opens the
			// password prompt in case 135.
			isRefreshState=false;
			// The reply arrives as +WSTIMETASK and is handled in case 133.
			mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMETASK="+1+"?");
		
		}else if(panel_item_num.equals("2")){
			
			AlertDialog.Builder builder=new AlertDialog.Builder(PanelOneContorlActivity3.this);
			
			builder.setTitle(getString(R.string.choose_pl_dialog_title));
			
			// The item index is used as the 0-based panel id, and the number in the order is that
			// index plus one.
			builder.setItems(getResources().getStringArray(R.array.panel_dialog_str_2), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
						case 0:
							mPanelInfoOne=mPanelInfos.get(0);
						
							mApplicationUtil.setPanelId("0");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoTask=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMETASK="+1+"?");

							break;
						case 1:
							mPanelInfoOne=mPanelInfos.get(1);
							
							mApplicationUtil.setPanelId("1");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoTask=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMETASK="+2+"?");

							break;
						default:
							break;
					}
				}
			});
			
			builder.create().show();
			
		}else if(panel_item_num.equals("3")){
			
			AlertDialog.Builder builder=new AlertDialog.Builder(PanelOneContorlActivity3.this);
			
			builder.setTitle(getString(R.string.choose_pl_dialog_title));
			
			builder.setItems(getResources().getStringArray(R.array.panel_dialog_str_3), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
						case 0:
							mPanelInfoOne=mPanelInfos.get(0);
							
							mApplicationUtil.setPanelId("0");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoTask=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMETASK="+1+"?");

							break;
						case 1:
							mPanelInfoOne=mPanelInfos.get(1);
							
							mApplicationUtil.setPanelId("1");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoTask=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMETASK="+2+"?");

							break;
						case 2:
							mPanelInfoOne=mPanelInfos.get(2);
							
							mApplicationUtil.setPanelId("2");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoTask=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMETASK="+3+"?");

							break;

						default:
							break;
					}
				}
			});
			
			builder.create().show();
			
		}

	}

	/**
	 * 显示设置定时关闭插座的提示
	 */
	private void showShutDialog() {
		// Same selection pattern as showTaskDialog. The +WSTIMESHUT reply is handled in case 132,
		// which opens a shut-time screen.
		if(panel_item_num.equals("1")){
			mPanelInfoOne=mPanelInfos.get(0);
			
			mApplicationUtil.setPanelId("0");
			mApplicationUtil.setPanelInfo(mPanelInfoOne);
			
			isInsertIntoShut=true;
			
			isRefreshState=false;
			mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMESHUT="+1+"?");
			
		}else if(panel_item_num.equals("2")){
			AlertDialog.Builder builder=new AlertDialog.Builder(PanelOneContorlActivity3.this);
			
			builder.setTitle(getString(R.string.choose_pl_dialog_title));
			
			// Item 0 sends "AT+WSTIMESHUT=1?" and item 1 sends "AT+WSTIMESHUT=2?".
			builder.setItems(getResources().getStringArray(R.array.panel_dialog_str_2), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
						case 0:
							mPanelInfoOne=mPanelInfos.get(0);
						
							mApplicationUtil.setPanelId("0");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoShut=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMESHUT="+1+"?");
							
							break;
						case 1:
							mPanelInfoOne=mPanelInfos.get(1);
							
							mApplicationUtil.setPanelId("1");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoShut=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMESHUT="+2+"?");

							break;
						default:
							break;
					}
				}
			});
			
			builder.create().show();
			
		}else if(panel_item_num.equals("3")){
			
			AlertDialog.Builder builder=new AlertDialog.Builder(PanelOneContorlActivity3.this);
			
			builder.setTitle(getString(R.string.choose_pl_dialog_title));
			
			builder.setItems(getResources().getStringArray(R.array.panel_dialog_str_3), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
						case 0:
							mPanelInfoOne=mPanelInfos.get(0);
							
							mApplicationUtil.setPanelId("0");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoShut=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMESHUT="+1+"?");

							break;
						case 1:
							mPanelInfoOne=mPanelInfos.get(1);
							
							mApplicationUtil.setPanelId("1");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoShut=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMESHUT="+2+"?");

							break;
						case 2:
							mPanelInfoOne=mPanelInfos.get(2);
							
							mApplicationUtil.setPanelId("2");
							mApplicationUtil.setPanelInfo(mPanelInfoOne);
							
							isInsertIntoShut=true;
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMESHUT="+3+"?");

							break;

						default:
							break;
					}
				}
			});
			
			builder.create().show();
			
		}
	}

	/**
	 * 改变模式
	 */
	private void changemodel() {
		
		// getRealMAC turns the stored MAC into the form used in replies. Its last six characters
		// are read as a hexadecimal number.
		String mac = mApplicationUtil.getRealMAC(mPanelInfo.getDevMAC());
		String macEnd = mac.substring(mac.length() - 6, mac.length());
		int start_0 = 0x100;//256十进制
		int end_0 = 0x1B0;  //432十进制
				
		// Example: a value ending in "000150" parses to 0x150, which is 336 and lies inside
		// 256..432.
		int pre_value = Integer.parseInt(macEnd,16);
		
		// When the isAPModel field is false, or the value lies in the range, only confirm and
		// cancel are offered. Otherwise a third button opens PanelApConfig.
		if((!mApplicationUtil.isAPModel)||(pre_value<=end_0&&pre_value>=start_0))
		{
			AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
			mDialog.setTitle(getString(R.string.remind_str));
			
			if(mApplicationUtil.isAPModel())
			{
				mDialog.setMessage(getString(R.string.one_dev_to_sta_msg));
				
			}else{
				
				mDialog.setMessage(getString(R.string.one_dev_to_ap_msg));

			}
			
			mDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Only the flag is set here, followed by an RSSI query. The actual AT+WSAPSTA
					// order is sent when the +WSRSSI reply arrives in case 149.
					isChangeMode=true;
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSRSSI=1?");
					isDFT=false;
				}
			});
			mDialog.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			mDialog.create().show();
			
		}else{
			
			AlertDialog.Builder mDialog = new  AlertDialog.Builder(this);
			mDialog.setTitle(getString(R.string.remind_str));

			if(mApplicationUtil.isAPModel())
			{
				mDialog.setMessage(getString(R.string.one_dev_to_sta_msg));
				
			}else{
				
				mDialog.setMessage(getString(R.string.one_dev_to_ap_msg));
				
			}
			
			mDialog.setPositiveButton(getString(R.string.config_change_now), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					isChangeMode=true;
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSRSSI=1?");
					isDFT=false;
				}
			});
			mDialog.setNeutralButton(getString(R.string.config_change_now_bt), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent(PanelOneContorlActivity3.this, PanelApConfig.class);
					startActivity(intent);
				}
			});
			mDialog.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			mDialog.create().show();
		}
		
	}

	/**
	 * 向设备发送重置指令
	 * 
	 */
	private void reSet() {
		AlertDialog.Builder mDialog = new  AlertDialog.Builder(this);
		mDialog.setTitle(getString(R.string.remind_str));
		mDialog.setMessage(getString(R.string.one_dev_to_reset_msg));
		mDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// As with the mode change, only a flag and an RSSI query go out here. The reset
				// order and the device removal happen in case 149.
				isDFT=true;
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSRSSI=1?");
				isChangeMode=false;
			}
		});
		mDialog.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		mDialog.create().show();
		
	}

	private class OnFactorylmpl implements ViewSwitcher.ViewFactory{
		//创建viewsiwcher要显示的view
		@Override
		public View makeView() {
			// Builds an ImageView with the empty background, stretched to fill, sized to its
			// content inside a FrameLayout.
			ImageView iv=new ImageView(PanelOneContorlActivity3.this);
			iv.setBackgroundResource(R.mipmap.none_bg);//设置背景
			iv.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸填充
			iv.setLayoutParams(new FrameLayout
					.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			return iv;
		}

	}
	
	/**
	 * 根据定时关闭信息跳转到对应的页面
	 */
	private void insertIntoShutActivity(String arr_str) {
		
		// Splits the reply on commas. Field 1 equal to "2", or fields 1 to 3 all "0", or field 1
		// "0" with field 2 longer than three characters opens the no-info screen; any other
		// content opens the have-info screen.
		if(arr_str.split(",")[1].equals("2")||
				(arr_str.split(",")[1].equals("0")&&arr_str.split(",")[2].equals("0")&&arr_str.split(",")[3].equals("0"))||
				(arr_str.split(",")[1].equals("0")&&arr_str.split(",")[2].length()>3))
		{
			
			this.startActivity(new Intent(this, PanelShutTimeNoInfoActivity.class));
			
		}else{
			
			this.startActivity(new Intent(this,PanelShutTimeHaveInfoActivity.class));
			
		}

	}
	
	
	private static String setTimeToDev(){
		// Two-digit year, then month and day, then 24-hour time, all in the phone's default time
		// zone.
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");//设置日期格式
		String currentTime = df.format(new Date());
		return currentTime;
	}
	
	/**
	 * 密码不正确的话，进行提示，输入，然后再进行发送设置
	 * @param macStr
	 * @param dialogMSG
	 * @param dialogTitle
	 */
	private void devPwdErrDialog(String macStr,String dialogMSG,String dialogTitle) {

		// Cleared before prompting. Case 136 acts only when this flag is true again after the new
		// comparison order.
		mApplicationUtil.setIsDevSendOrder(false);
		
		EditTextPwdDialog.Builder mBuilder=new EditTextPwdDialog.Builder(this, dialogTitle,dialogMSG,"PWD_ERR",new EditTextPwdDialog.Builder.OnCustomDialogListener() {
			
			@Override
			public void back(String pwdStr) {
				if(pwdStr!=null)
				{
					mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC));
					
					isRefreshState=false;
					// The comparison result comes back as +WSCMPPWD and is checked in case 136.
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCMPPWD="+pwdStr);
					
					// The entered password is stored in memory and in the database at once, before
					// the device has accepted it.
					mPanelInfo.DEV_PASSWD=pwdStr;
					mDevDb.updatePwdByMAC_1(mPanelInfo.DEV_MAC, pwdStr);
				}
			}
		});
		mBuilder.create().show();
	}
	
	private void showStateFromNode(String arr_str){
		
		// Splits on commas, one field per switch. Example: "1,2,0" on a three-switch panel gives
		// ON, OFF and OFFLINE. Both OFF and OFFLINE show the closed image.
		String[] state=arr_str.split(",");
		
		if (panel_item_num.equals("1")) {

			if(state[0].equals("1")){
				mPanelInfos.get(0).PANEL_STATE="STATE_ON";	
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_open);
			}else if(state[0].equals("2")){
				mPanelInfos.get(0).PANEL_STATE="STATE_OFF";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_close);
			}else{
				mPanelInfos.get(0).PANEL_STATE="STATE_OFFLINE";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_close);
			}
			
		}else if (panel_item_num.equals("2")) {

			if(state[0].equals("1")){
				mPanelInfos.get(0).PANEL_STATE="STATE_ON";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_open);
			}else if(state[0].equals("2")){
				mPanelInfos.get(0).PANEL_STATE="STATE_OFF";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_close);
			}else{
				mPanelInfos.get(0).PANEL_STATE="STATE_OFFLINE";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_close);
			}
      
			if(state[1].equals("1")){
				mPanelInfos.get(1).PANEL_STATE="STATE_ON";
				panel_state_img_2.setBackgroundResource(R.mipmap.panel_state_open);
			}else if(state[1].equals("2")){
				mPanelInfos.get(1).PANEL_STATE="STATE_OFF";
				panel_state_img_2.setBackgroundResource(R.mipmap.panel_state_close);
			}else{
				mPanelInfos.get(1).PANEL_STATE="STATE_OFFLINE";
				panel_state_img_2.setBackgroundResource(R.mipmap.panel_state_close);
			}
			
		}else if (panel_item_num.equals("3")) {

			if(state[0].equals("1")){
				mPanelInfos.get(0).PANEL_STATE="STATE_ON";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_open);
			}else if(state[0].equals("2")){
				mPanelInfos.get(0).PANEL_STATE="STATE_OFF";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_close);
			}else{
				mPanelInfos.get(0).PANEL_STATE="STATE_OFFLINE";
				panel_state_img_1.setBackgroundResource(R.mipmap.panel_state_close);
			}
      
			if(state[1].equals("1")){
				mPanelInfos.get(1).PANEL_STATE="STATE_ON";
				panel_state_img_2.setBackgroundResource(R.mipmap.panel_state_open);
			}else if(state[1].equals("2")){
				mPanelInfos.get(1).PANEL_STATE="STATE_OFF";
				panel_state_img_2.setBackgroundResource(R.mipmap.panel_state_close);
			}else{
				mPanelInfos.get(1).PANEL_STATE="STATE_OFFLINE";
				panel_state_img_2.setBackgroundResource(R.mipmap.panel_state_close);
			}

			if(state[2].equals("1")){
				mPanelInfos.get(2).PANEL_STATE="STATE_ON";
				panel_state_img_3.setBackgroundResource(R.mipmap.panel_state_open);
			}else if(state[2].equals("2")){
				mPanelInfos.get(2).PANEL_STATE="STATE_OFF";
				panel_state_img_3.setBackgroundResource(R.mipmap.panel_state_close);
			}else{
				mPanelInfos.get(2).PANEL_STATE="STATE_OFFLINE";
				panel_state_img_3.setBackgroundResource(R.mipmap.panel_state_close);
			}

		}
		
		//更新插座的状态信息
		if(mPanelInfoOne.PANEL_ID.equals("1")){
			mPanelInfoOne=mPanelInfos.get(0);
			
		}else if(mPanelInfoOne.PANEL_ID.equals("2")){
			mPanelInfoOne=mPanelInfos.get(1);
			
		}else if(mPanelInfoOne.PANEL_ID.equals("3")){
			mPanelInfoOne=mPanelInfos.get(2);
			
		}
		
	}

	/********************接收广播，接收服务发来的数据*****************************/
	/**
	 * 动态注册广播
	 */
	private void registerBroadcastReceiver()
	{
		// The null check stops a second registration on repeated onResume calls. onStop sets the
		// field back to null.
		if(mReceiver==null)
		{
			mReceiver=new RecvDataBroadCast(this);
			// From API 33, receivers registered at runtime must say whether they are exported.
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
			{
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			}else{
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 * 广播接收者
	 */
	public class RecvDataBroadCast extends BroadcastReceiver{
		
		Context mContext;
		
		public RecvDataBroadCast(Context mContext)
		{
			this.mContext=mContext;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Only this action is in the filter, so other actions are ignored here.
			if(action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION"))
			{
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				// The reply text travels in the "ServiceRecvData" extra. Null or empty text is
				// dropped.
				String recvData=intent.getStringExtra("ServiceRecvData");
				if(recvData!=null&&!recvData.equals(""))
				{
					//处理得到的数据
					handlerRecvData(recvData);
				}
			}
			
		}
	}

	/**
	 * 处理接收到的数据
	 * @param recvData
	 */
	private void handlerRecvData(String recvData) {
		
		// A valid reply splits into three parts: the marker "S", the device MAC and the message.
		// Any other shape clears the send flag and is logged.
		String[] recvInfo= mApplicationUtil.getInfosFromRecvData(recvData);
		if(recvInfo.length==3)
		{
			if(recvInfo[0].equals("S"))  //socket节点信息页面中的数据信息
			{
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);

				// A new map for each reply, so a queued message still holds its own data when
				// later replies arrive.
				mRecvMessageHash = new HashMap<String, Object>();
				mRecvMessageHash.put("hash_dev_mac", recvInfo[1]);
				mRecvMessageHash.put("hash_dev_message", recvInfo[2]);
				
				String message=recvInfo[2];
				// The reply type is the text before the first colon. It picks the handler code:
				// 131 node, 132 shut, 133 task, 134 password change, 135 password, 136 password
				// check, 137 time, 149 RSSI.
				String[] type_message=message.split(":");

				//得到节点信息
				if(type_message[0].equals("+WSNODE"))
				{
					mHandler.sendMessage(mHandler.obtainMessage(131, mRecvMessageHash));
					//重置是否发送的状态
					mApplicationUtil.setIsDevSendOrder(false);
				}else if(type_message[0].equals("+WSTIMETASK")){
					//定时任务
					mHandler.sendMessage(mHandler.obtainMessage(133, mRecvMessageHash));
					
				}else if(type_message[0].equals("+WSTIMESHUT")){
					//定时关闭
					mHandler.sendMessage(mHandler.obtainMessage(132, mRecvMessageHash));
					
				}else if(type_message[0].equals("+WSPWD")){
					//接收到密码的确认信息
					mHandler.sendMessage(mHandler.obtainMessage(135, mRecvMessageHash));
					
				}else if(type_message[0].equals("+WSCMPPWD")){
					//密码校验结果
					mHandler.sendMessage(mHandler.obtainMessage(136, mRecvMessageHash));
					
				}else if(type_message[0].equals("+WSTIME")){
					
					mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----"+type_message[1]+"---mApplicationUtil.isDevSendOrder()---"+ mApplicationUtil.isDevSendOrder());
					
					// Only an "OK" reply to an order sent while isDevSendOrder() is true goes on
					// to case 137.
					if(type_message[1].equals("OK")&&mApplicationUtil.isDevSendOrder())
					{
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendMessage(mHandler.obtainMessage(137, mRecvMessageHash));
					}
				}else if(type_message[0].equals("+WSEDITPWD")){
					
					mHandler.sendMessage(mHandler.obtainMessage(134, mRecvMessageHash));
					
				}else if(type_message[0].equals("+WSRSSI")){
					
					mHandler.sendMessage(mHandler.obtainMessage(149, mRecvMessageHash));
					
				}
				
			}else{
				//不是S开头的，当做错误数据
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else{
			//不是三段格式分割的，当错误数据处理
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
		
		return;
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread, and its cases may update views.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The map carried by the message replaces the field, so each case reads the reply it
			// was sent with.
			if (msg.obj instanceof HashMap) {
				mRecvMessageHash = (HashMap<String, Object>) msg.obj;
			}
			
			switch (msg.what) {
			
			case 131:{
				//接收到节点信息
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				// Replies from other devices are ignored by comparing against the real MAC of the
				// device on screen.
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)))
				{
					mApplicationUtil.showLog(TAG, 2, "接收到的数据为-----"+message);

					if(panel_item_num.equals("1")){
						// The state is cut from the text after the first "#", starting at index 2:
						// one character for one switch, 2..4 (such as "1,2") for two, and 2..6 for
						// three.
						mPanelInfo.PANEL_ITEM_STATE=message.split("#")[1].substring(2, 3);
						
					}else if(panel_item_num.equals("2")){
						mPanelInfo.PANEL_ITEM_STATE=message.split("#")[1].substring(2, 5);
						
					}else if(panel_item_num.equals("3")){
						mPanelInfo.PANEL_ITEM_STATE=message.split("#")[1].substring(2, 7);
						
					}
					
					// Written to the list entry as well, so getPanelInfoByPosition sees this state
					// after navigation or onResume.
					mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).PANEL_ITEM_STATE=mPanelInfo.PANEL_ITEM_STATE;
					
					// getStateFromNum receives the whole comma-separated state string here.
					mPanelInfo.DEV_STATE = mApplicationUtil.getStateFromNum(mPanelInfo.PANEL_ITEM_STATE);
					
					showStateFromNode(mPanelInfo.PANEL_ITEM_STATE);
				}
			}
				
				break;
 
			case 132:{
				//接收到定时关闭信息
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				mApplicationUtil.showLog(TAG, 1, "接收到的延时的信息为-----"+message+",,,,,"+mac+"...."+mPanelInfoOne.PANEL_ID);
				mApplicationUtil.showLog(TAG, 1, "接收到的延时的信息为-----"+mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))+(mApplicationUtil.getPanelIdByMage(message)==mPanelInfoOne.PANEL_ID));
				
				// Acts only when both the MAC and the switch named in the reply match the switch
				// the user picked.
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))&&mApplicationUtil.getPanelIdByMage(message).equals(mPanelInfoOne.PANEL_ID))
				{
					mPanelInfoOne.PANEL_SHUT_TIME=message;
					
					mApplicationUtil.setPanelInfo(mPanelInfoOne);
					
					// The screen opens only for a pending user query; with the flag false the data
					// is stored and nothing opens.
					if(mApplicationUtil.isDevSendOrder())
					{
						//回复可操作的状态
						mApplicationUtil.setIsDevSendOrder(false);
						
						insertIntoShutActivity(message);
					}
					
				}
				
			}
			break;
			case 133:{
				//定时任务
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)))
				{	
					// A 17-field reply for the picked switch is task data, which is stored and
					// shown in PanelTaskTimeListActivity.
					if((message.split(",").length==17)&&(mApplicationUtil.getPanelIdByMage(message).equals(mPanelInfoOne.PANEL_ID)))
					{
						mPanelInfoOne.PANEL_TASK_TIME=message;
						mApplicationUtil.setPanelInfo(mPanelInfoOne);
						
						if(mApplicationUtil.isDevSendOrder())
						{
							//回复可操作的状态
							mApplicationUtil.setIsDevSendOrder(false);
							
							Intent intent_task = new Intent(PanelOneContorlActivity3.this, PanelTaskTimeListActivity.class);
							startActivity(intent_task);
						}							
					}else if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))&&(message.split(":").length==2)&&message.split(":")[1].equals("2"))
					{
						//同步当前时间到设备
						if(mApplicationUtil.isDevSendOrder())
						{
							mApplicationUtil.setIsDevSendOrder(false);
							
							isRefreshState=false;
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIME="+setTimeToDev());
						}
					}
				}
			}
				break;
			case 134:{
				//设备密码修改的确认
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.getDevMAC())))
				{
					// Any reply other than "+WSEDITPWD:ER" counts as success. The new password is
					// taken from the text after the colon.
					if(message.equals("+WSEDITPWD:ER"))
					{
						mApplicationUtil.showToast(getString(R.string.pwd_update_failed));
						
					}else{
					
						mApplicationUtil.showToast(getString(R.string.pwd_update_success));
						
						//更新数据库信息：PWD_UPDATE
						mPanelInfo.setDevPasswd(message.split(":")[1]);
						
						// Updates the list entry, the on-screen object and the database, so all
						// three agree.
						mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).setDevPasswd(message.split(":")[1]);
						
						mDevDb.updatePwdByMAC_1(mPanelInfo.getDevMAC(), message.split(":")[1]);
					}
				}
			}
				break;
			case 135:{

				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))&& mApplicationUtil.isDevSendOrder())
				{
					mApplicationUtil.setIsDevSendOrder(false);
					
					// A +WSPWD reply after a poll only clears the refresh flag. After an order the
					// user triggered, it opens the password prompt.
					if(isRefreshState)
					{
						isRefreshState=false;
						
					}else{
						
						devPwdErrDialog(mPanelInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
					
					}
				}
			}
				break;
			case 136:{

				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))&& mApplicationUtil.isDevSendOrder())
				{
					
					mApplicationUtil.setIsDevSendOrder(false);
					
					// "1" or "2" after the colon means the password matched. Anything else opens
					// the prompt again, which repeats until the password matches or the user
					// cancels.
					if(message.split(":")[1].equals("1")||message.split(":")[1].equals("2"))
					{
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					}else{
						devPwdErrDialog(mPanelInfo.DEV_MAC,getString(R.string.pwd_err_dialog_message),getString(R.string.pwd_err_dialog_title));
					}
				}
			}
				break;
			case 137:{
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				mApplicationUtil.showLog(TAG, 2, "接收到的时间的mac==="+mac);
				
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC)))
				{
					mApplicationUtil.showLog(TAG, 2, "进入到if之中-----");
					
					isRefreshState=false;
					// Repeats the task query for the switch chosen earlier, using its 1-based
					// PANEL_ID.
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSTIMETASK="+mPanelInfoOne.PANEL_ID+"?");
				}
			}
				break;
			case 149:{
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String message = mRecvMessageHash.get("hash_dev_message").toString();
				
				// Acts only for the shown device while the send flag is true, so an RSSI reply
				// with no pending reset or mode change does nothing.
				if(mac.equals(mApplicationUtil.getRealMAC(mPanelInfo.getDevMAC()))&& mApplicationUtil.isDevSendOrder())
				{
				
					mApplicationUtil.setIsDevSendOrder(false);
					
					// The reset path deletes the device from the database and the list, and closes
					// a "MAN" socket once the order is written, and leaves the screen.
					if(isDFT)
					{
						isChangeMode=false;
						isDFT=false;
						
						isRefreshState=false;
						mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSDFT\r\n");
						mApplicationUtil.setIsDevSendOrder(false);
						
						//删除设备
						mDevDb.deleteDevInfoByMAC_1(mPanelInfo, mPanelInfo.getDevMAC());
						// The same object that mPanelInfo holds is removed from the shared list.
						mApplicationUtil.getDevInfoList().remove(mPanelInfo);
						
						mApplicationUtil.closeDevSocketLater(mPanelInfo);
						
						finish();
					}
					
					if(isChangeMode)
					{
						isChangeMode=false;
						
						String str="";
						
						// AP mode sends "AT+WSAPSTA=0" and any other mode sends "AT+WSAPSTA=1".
						if(mApplicationUtil.isAPModel())
						{
							str="AT+WSAPSTA=0";
							
						}else{
							
							str="AT+WSAPSTA=1";
						}
						
						isRefreshState=false;
						mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, str);
						
						mApplicationUtil.setIsDevSendOrder(false);
						
						// The toast name uses the last three MAC groups. Example:
						// "AA-BB-CC-DD-EE-FF" gives "HF_SP_DDEEFF".
						String[] MAC = mPanelInfo.getDevMAC().split("-");
						String sendMac="HF_SP_"+MAC[3]+MAC[4]+MAC[5];
						
						if(mApplicationUtil.isAPModel())
						{
							mApplicationUtil.showToast(getString(R.string.toSTAModel_str));
							
						}else{
							
							mApplicationUtil.showToast(getString(R.string.to_AP_model_str1)+" "+sendMac+" "+getString(R.string.to_AP_model_str2));
							
						}
					}
					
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
		// Undoes what onResume set up. Both fields are set to null so the next onResume registers
		// and schedules again.
		super.onStop();
		
		//注销广播
		if(mReceiver!=null)
		{
			unregisterReceiver(mReceiver);
			mReceiver=null;
		}
		
		if(getMsStateTimer!=null)
		{
			getMsStateTimer.cancel();
			getMsStateTimer=null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes this screen from the activity list it joined in onCreate.
		mApplicationUtil.getActivityList().remove(PanelOneContorlActivity3.this);
		
		if(mDevDb!=null)
		{
			// The database helper opened in onCreate is closed here.
			mDevDb.closeDB();
		}
		
	}
}
