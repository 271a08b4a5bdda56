/*
 * Turns the screen into a learning air-conditioner remote: on creation it stores a new remote
 * record with no brand, lists that remote's learned buttons, and sends a stored IR code to the
 * current device when a button is tapped. Learning sends an IRGET command and shows a dialog with
 * a 10-second timeout. Device replies arrive as broadcasts and go through handlerRecvData into
 * mHandler, which reads them from the shared mRecvMessageHash. A learned code is either saved at
 * once as the power button or handed to IRControlAirconCustomBtnView, whose result
 * onActivityResult stores. Every reply branch only acts while mApplicationUtil's send-pending flag
 * is set, and clears it.
 */
package com.talrazo.hfsmart.onedev.ir.ac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.IRControlAirConCustomBtnListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.onedev.ir.IRRemoteControlsListActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;
import com.talrazo.hfsmart.util.VibratorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One screen instance owns one remote id (ir_id); every database lookup, insert and delete here is
 * keyed on it.
 */
public class IRTypeAcRemoteLearnActivity extends Activity {
	
	private ApplicationUtil mApplicationUtil;
	private String TAG = "zcm-zph-IRTypeAcRemote-";
	
	private IRCodeDb mIrCodeDb;
	private DevcodeDb mDevcodeDb;
	
	
	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	/**
	 * Both fields are opened on the same "hfstore" preferences file with mode 0; getSetUpAllStore
	 * reads and writes through mSetting.
	 */
	private SharedPreferences mSetting,mSettings;
	
	
	/**
	 * Request code for IRControlAirconCustomBtnView, which onActivityResult matches to accept the
	 * new button.
	 */
	private final static int IRCONCTROL_AIRCONCUSTOM_BTN_RESULT = 0;
	
	/**
	 * Extra keys that the button editor puts in its result intent; onActivityResult reads one
	 * value per key.
	 */
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_TEXT = "IRCONTROL_AIRCONCUSTOM_BTN_TEXT";
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_MODE = "IRCONTROL_AIRCONCUSTOM_BTN_MODE";
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_TEMP = "IRCONTROL_AIRCONCUSTOM_BTN_TEMP";
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_CODE = "IRCONTROL_AIRCONCUSTOM_BTN_CODE";
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_ID = "IRCONTROL_AIRCONCUSTOM_BTN_ID";
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_FREQ = "IRCONTROL_AIRCONCUSTOM_BTN_FREQ";
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_copy_type = "IRCONTROL_AIRCONCUSTOM_BTN_copy_type";
	private final static String IRCONTROL_AIRCONCUSTOM_BTN_send_type = "IRCONTROL_AIRCONCUSTOM_BTN_send_type";
	
	
	//设置震动，声音
	private boolean isShakeTrue,isVoiceTrue;

	//声音
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	/**
	 * Sound id returned by sp.load in initUtils; btnVoiceOrShake plays it through the shared
	 * static pool.
	 */
	private static int music;
	
	private Button title_back,title_menu;
	private TextView title_text;
	
	private ListView mBtnlistview;
	
	/**
	 * Saved by listViewScroll so that showBtnListView can restore the list's place after each
	 * rebuild through setSelectionFromTop(position, scrolledY).
	 */
	private int scrolledX = 0;
	private int scrolledY = 0;
	private int position = 0;
	
	private ImageView ir_aircon_display_mode_img;
	private TextView ir_aircon_display_temp;
	//add btn
	private Button ir_aircon_custom_btn_list_add;
	//power btn
	private Button ir_aircon_custom_btn_list_power;
	
	
	private IRRemoteControlInfo mRemoteControlInfo;
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos;
	
	private String ir_id;
	private String type_id;

	/**
	 * Written by handlerRecvData just before it posts a message code, and read by mHandler under
	 * the keys hash_dev_mac, hash_dev_message and hash_dev_bytes_message, so a handler case always
	 * sees the latest stored reply.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	
	private DevInfo mDevInfo;
	
	/**
	 * Index into the list built by getBtnListData, which leaves out the power entry, so it matches
	 * the adapter's row positions.
	 */
	private int currentListPosition = 0;
	/**
	 * Set as a side effect of getBtnListData when the power entry is found; while it stays null,
	 * the power button starts learning instead of sending.
	 */
	private IRRemoteBtnInfo powerBtnInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of these calls matters: initView needs the layout, initTitle must set
		// title_text before initInfo writes the remote name into it, and getSetUpAllStore loads
		// the shake and voice flags that later clicks read.
		setContentView(R.layout.ir_aircon_custom_view);
		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
		initInfo();
		
	}
	
	private void initTitle()
	{
		title_back = findViewById(R.id.title_back);
		title_menu = findViewById(R.id.title_menu);
		title_text = findViewById(R.id.title_label);
		title_menu.setBackgroundResource(R.mipmap.none_bg);
		title_back.setOnClickListener(new OnCLickBtnListener());
	}
	
	/**
	 * Handles only the title back button, with the same navigation rule as onKeyDown.
	 */
	class OnCLickBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				// If this remote already has buttons, the remotes list is reopened with CLEAR_TOP
				// so it can show the new remote; with no buttons, or a null list, the screen just
				// finishes.
				ArrayList<IRRemoteBtnInfo> btn_list = mIrCodeDb.searchAllACBtnInfoById(ir_id);
				if (btn_list!=null) {
					if (btn_list.size()!=0) {
						Intent intent = new Intent(IRTypeAcRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						IRTypeAcRemoteLearnActivity.this.startActivity(intent);
						finish();
					}else {
						finish();
					}
				}else {
					finish();
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	private Timer sendOrderStateTimer = null;
	/**
	 * Turns the title indicator red while a command is in flight; a new send cancels the old timer
	 * first, so the 2500 ms count restarts on each tap.
	 */
	private void sendOrderStateImg()
	{
		if (sendOrderStateTimer!=null) {
			sendOrderStateTimer.cancel();
			sendOrderStateTimer = null;
		}
		title_menu.setBackgroundResource(R.drawable.circle_red);
		if (sendOrderStateTimer == null) {
			sendOrderStateTimer = new Timer();
			// TimerTask runs on a timer thread, so it posts SEND_ORDER_STATE_MESSAGE and lets
			// mHandler set the gray background on the main thread.
			sendOrderStateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (sendOrderStateTimer!=null) {
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}
	
	private static final int SEND_ORDER_STATE_MESSAGE = 2;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hardware back follows the same rule as the title back button and always consumes the
			// key by returning true.
			ArrayList<IRRemoteBtnInfo> btn_list = mIrCodeDb.searchAllACBtnInfoById(ir_id);
			if (btn_list!=null) {
				if (btn_list.size()!=0) {
					Intent intent = new Intent(IRTypeAcRemoteLearnActivity.this, IRRemoteControlsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					IRTypeAcRemoteLearnActivity.this.startActivity(intent);
					finish();
				}else {
					finish();
				}
			}else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Each creation inserts a fresh remote record with an empty brand, model and local name and a
	 * fixed default remote name, then adopts its id.
	 */
	private void initInfo() {
		mRemoteControlInfo = new IRRemoteControlInfo();
		type_id = mApplicationUtil.getIrTypeInfo().IR_TYPE_ID;
		mRemoteControlInfo.IR_TYPE_ID = type_id;
		mRemoteControlInfo.IR_BRAND_ID = "";
		mRemoteControlInfo.IR_BRAND_LOCALNAME = "";
		mRemoteControlInfo.IR_REMOTE_MODEL = "";
		mRemoteControlInfo.IR_REMOTE_NAME = "空调学习遥控";
		
		
		// A return value of 0 is treated as a failed insert; ir_id then stays unset, and so does
		// everything keyed on it.
		long insertIntoIRInfo = mIrCodeDb.insertIntoIRInfo(mRemoteControlInfo);
		if (insertIntoIRInfo!=0) {
			ArrayList<IRRemoteControlInfo> allIR_list = mIrCodeDb.searchAllIRRemoteInfo();
			if (allIR_list!=null) {
				if (allIR_list.size()!=0) {
					// The new id is taken from the last entry of the full remote list, so this
					// relies on searchAllIRRemoteInfo returning records in insert order.
					IRRemoteControlInfo temp_info = allIR_list.get(allIR_list.size()-1);
					ir_id = temp_info.IR_ID;
				}
			}
		}
		mIrRemoteBtnInfos = getBtnListData(ir_id);
		
		
		mRemoteControlInfo.IR_ID = ir_id;
		mApplicationUtil.setIrRemoteControlInfo(mRemoteControlInfo);
		title_text.setText(mRemoteControlInfo.IR_REMOTE_NAME);
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		// Runs on every resume: it picks the current device and its command prefix before any
		// reply can be matched, and registers the receiver again after onStop removed it.
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}

	private void initUtils() {
		mApplicationUtil = (ApplicationUtil) this.getApplication();
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);
		//声音
		music = sp.load(this, R.raw.switch_sound, 1);
		// Preferences file name shared with getSetUpAllStore; both fields point at the same file.
		mSetting = getSharedPreferences("hfstore", 0);
		mFilter = new IntentFilter();
		// The single action this screen listens for; RecvDataBroadCast checks it again before
		// handling.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		
		mSettings = getSharedPreferences("hfstore", 0);
		
		// Gets overwritten in initInfo by the newly created record, which is then published back
		// to mApplicationUtil.
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==IRCONCTROL_AIRCONCUSTOM_BTN_RESULT) {
			if (resultCode==RESULT_OK) {
				String btn_text = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_TEXT);
				String btn_mode = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_MODE);
				String btn_temp = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_TEMP);
				String btn_code = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_CODE);
				String ir_aircon_id = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_ID);
				// Missing extras default to a frequency of 3800 and send type 0, the type that
				// sends raw bytes; the learn paths here pass a frequency of 0 themselves.
				int btn_freq = data.getIntExtra(IRCONTROL_AIRCONCUSTOM_BTN_FREQ, 3800);
				String btn_copy_type = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_copy_type);
				int btn_send_type = data.getIntExtra(IRCONTROL_AIRCONCUSTOM_BTN_send_type, 0);
				
				// Text, mode and temperature must all be present; otherwise the result is dropped
				// without storing anything.
				if (btn_text!=null && btn_mode!=null && btn_temp!=null) {
					AddNewBtnList(btn_mode, btn_text, btn_temp, btn_code, btn_freq, ir_aircon_id,btn_copy_type,btn_send_type);
					mApplicationUtil.showLog(TAG, 1, "得到的信息为==="+btn_text+","+btn_mode+","+btn_temp);
				}
				
				
			}
		}
	}
	
	/**
	 * Stores the button, rebuilds the list from the database, then shows the last entry's mode and
	 * temperature; this takes the new button to be last in the rebuilt list.
	 */
	private void AddNewBtnList(String mode,String text,String temp,String code,int freq,String ir_id,String type,int send_type)
	{
		IRRemoteBtnInfo mIrRemoteBtnInfo = new IRRemoteBtnInfo(ir_id, text, code, temp, mode, freq, type,send_type);
		long insertIntoACCustomInfo = mIrCodeDb.insertIntoACCustomInfo(mIrRemoteBtnInfo);
		mApplicationUtil.showLog(TAG, 1, "是否插入数据库===="+insertIntoACCustomInfo);
		showBtnListView();
		// With a list of 3 buttons after insertion, index 2 is shown; an empty list returns early
		// inside showDisplayTempView.
		showDisplayTempView(mIrRemoteBtnInfos.size() - 1);
	}
	
	private Dialog get_code_dialog;
	private Timer get_code_timer;
	private boolean isLearnPower = false;
	/**
	 * Modal learn dialog that the user cannot dismiss by touching outside; it closes on Cancel, on
	 * the 10000 ms timer, or when mHandler gets an IRGET or IRSTUDY reply.
	 */
	private void showGetLearnDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ir_wait_learn));
		
		View view = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);
		ProgressBar update_progress = (ProgressBar)view.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView)view.findViewById(R.id.progress_num);
		progress_num.setText(getString(R.string.ir_learn_remind_info));
		builder.setView(view);
		
		builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				get_code_dialog.cancel();
				get_code_timer.cancel();
				// Clearing the send flag makes mHandler ignore a late reply to the abandoned learn
				// request.
				mApplicationUtil.setIsDevSendOrder(false);
			}
		});
		builder.setCancelable(false);
		
		get_code_dialog = builder.create();
		get_code_dialog.show();
		//启动一个计时器
		get_code_timer = new Timer();
		// Timeout path: after 10 s, if nothing closed the dialog, it is cancelled and the pending
		// send is cleared, the same as Cancel.
		get_code_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (get_code_dialog.isShowing()) {
					get_code_dialog.cancel();
					get_code_timer.cancel();
					mApplicationUtil.setIsDevSendOrder(false);
				}
			}
		}, 10000);
	}
	
	/**
	 * Splits the stored buttons: the single entry whose mode and name are both the power label and
	 * whose temperature is "-1" goes to powerBtnInfo, and all others are returned in database
	 * order.
	 */
	private ArrayList<IRRemoteBtnInfo> getBtnListData(String ir_id)
	{
		ArrayList<IRRemoteBtnInfo> temp_list = new ArrayList<>();
		temp_list = mIrCodeDb.searchAllACBtnInfoById(ir_id);
		ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos_temp = new ArrayList<>();
		for (int i=0;i<temp_list.size();i++) {
			// This key matches what mHandler inserts when the power button is learned, so the
			// power code never appears as a list row.
			if (temp_list.get(i).IR_AC_BTN_MODE.equals("开关")&&temp_list.get(i).IR_BTN_NAME!=null&&temp_list.get(i).IR_BTN_NAME.equals("开关")&&temp_list.get(i).IR_AC_BTN_TEMP.equals("-1")) {
				powerBtnInfo = temp_list.get(i);
			}else {
				mIrRemoteBtnInfos_temp.add(temp_list.get(i));
			}
		}
		return mIrRemoteBtnInfos_temp;
	}
	
	/**
	 * Rebuilds the adapter from the database each time, instead of patching the old list, then
	 * restores the saved scroll place.
	 */
	private void showBtnListView()
	{
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mIrRemoteBtnInfos = getBtnListData(ir_id);
		IRControlAirConCustomBtnListAdapter mContainListAdapter = new IRControlAirConCustomBtnListAdapter(this, mIrRemoteBtnInfos);
		mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos.size="+mIrRemoteBtnInfos.size());
		mBtnlistview.setAdapter(mContainListAdapter);
		// position is the first visible row and scrolledY that row's top offset in pixels, as
		// recorded by listViewScroll.
		mBtnlistview.setSelectionFromTop(position, scrolledY);
	}
	
	/**
	 * Shows one button's temperature text and its mode icon; show_position must be a valid index
	 * into mIrRemoteBtnInfos.
	 */
	private void showDisplayTempView(int show_position)
	{
		if (mIrRemoteBtnInfos==null||mIrRemoteBtnInfos.size()==0) {
			return ;
		}
		String temp_mode = mIrRemoteBtnInfos.get(show_position).IR_AC_BTN_TEMP;
		
		ir_aircon_display_temp.setText(temp_mode);
		
		int acMode = getModeBackgroundImg(mIrRemoteBtnInfos.get(show_position).IR_AC_BTN_MODE);
		ir_aircon_display_mode_img.setBackgroundResource(acMode);
	}
	
	private int getModeBackgroundImg(String modeInt)
	{
		// The mode is stored as a numeric string: "1" gives the cold icon, "0" hot, "2" humidity,
		// "3" wind, "4" auto, and any other integer keeps the hot default; a non-numeric string
		// makes parseInt throw.
		int acMode = Integer.parseInt(modeInt);
		int temp_img = R.mipmap.air_con_mode_hot;
		switch (acMode) {
		case 1:
			temp_img = R.mipmap.air_con_mode_cold;
			break;
		case 0:
			temp_img = R.mipmap.air_con_mode_hot;
			break;
		case 2:
			temp_img = R.mipmap.air_con_mode_humidity;
			break;
		case 3:
			temp_img = R.mipmap.air_con_mode_wind;
			break;
		case 4:
			temp_img = R.mipmap.air_con_mode_auto;
			break;
		}
		return temp_img;
	}
	
	//32字节的头加上末字节所标的尾部长度不能超过数据总长度
	private static boolean isIrCodeFrame(byte[] recvs)
	{
		if (recvs == null || recvs.length == 0) {
			return false;
		}
		// Java bytes are signed, so a last byte of 0x80 or above reads as negative and is
		// rejected. Example: 40 bytes with a last byte of 4 gives 40 - 4 - 32 = 4, so the frame is
		// accepted.
		int tail = recvs[recvs.length - 1];
		return tail >= 0 && recvs.length - tail - 32 >= 0;
	}
	
	/**
	 * Saves where the list stopped so that the next showBtnListView can come back to the same row.
	 */
	class listViewScroll implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				//滚动停止的时候,获得内容的位置
				scrolledX = mBtnlistview.getScrollX();
				scrolledY = mBtnlistview.getScrollY();
				//获得展示的第一个条目的位置
				position = mBtnlistview.getFirstVisiblePosition();
			}
			
			// On every state change, not only at idle, scrolledY is replaced by the first child's
			// top, or 0 when no child is laid out, so it holds a row offset rather than
			// getScrollY.
			View itemView = mBtnlistview.getChildAt(0);
			scrolledY = itemView == null ? 0 : itemView.getTop();
		}
	}
	
	/**
	 * A tap reloads the list, shows that button's mode and temperature, gives feedback, and sends
	 * its code.
	 */
	class OnBtnlistItemClicked implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			isLearnPower = false;
			currentListPosition = position;
			// The list is re-read so that the index matches rows built by the same getBtnListData
			// filtering that fed the adapter.
			mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
			mIrRemoteBtnInfos = getBtnListData(ir_id);
			mApplicationUtil.showLog(TAG, 1, "得到的点击位置为==="+position+"-查到的数组长度为=="+mIrRemoteBtnInfos.size());
			mApplicationUtil.showLog(TAG, 1, "得到的点击指令的温度为===="+mIrRemoteBtnInfos.get(currentListPosition).IR_AC_BTN_TEMP);
			showDisplayTempView(currentListPosition);
			btnVoiceOrShake();
			sendIrOrder(mIrRemoteBtnInfos,currentListPosition);
		}
		
	}
	
	/**
	 * Wires the list, the clock-style temperature font, and the add and power buttons; the add
	 * button always learns a normal button.
	 */
	private void initView() {
		mBtnlistview = (ListView)findViewById(R.id.btnlistview);
		mBtnlistview.setDivider(null);//去掉横向条纹
		mBtnlistview.setOnItemClickListener(new OnBtnlistItemClicked());//设置点击事件
		
		ir_aircon_display_mode_img = (ImageView)findViewById(R.id.ir_aircon_display_mode_img);
		ir_aircon_display_temp = (TextView)findViewById(R.id.ir_aircon_display_temp);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Clockopia.ttf");
		ir_aircon_display_temp.setTypeface(font);
		
		ir_aircon_custom_btn_list_add = (Button)findViewById(R.id.ir_aircon_custom_btn_list_add);
		
		
		ir_aircon_custom_btn_list_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLearnPower = false;
				learnIrOrder();
			}
		});
		
		// Fills the list and display once at start-up, before initInfo has set ir_id.
		showBtnListView();
		showDisplayTempView(currentListPosition);
		//power
		ir_aircon_custom_btn_list_power = (Button)findViewById(R.id.ir_aircon_custom_btn_list_power);
		
		ir_aircon_custom_btn_list_power.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A power entry missing, or without a code or mode, counts as not learned yet, so
				// the tap starts learning and mHandler will store the result as the power button.
				if (powerBtnInfo==null||powerBtnInfo.IR_BTN_CODE==null ||powerBtnInfo.IR_AC_BTN_MODE == null) {
					isLearnPower = true;
					learnIrOrder();
				}else {
					// A nonzero send type holds the code as text, which is appended after the code
					// type in a plain IRS command.
					if (powerBtnInfo.IR_BTN_SEND_TYPE != 0) {
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + powerBtnInfo.IR_BTN_CODE_TYPE + "," + powerBtnInfo.IR_BTN_CODE);
						return;
					}
					// Send type 0 holds the code as a hex string, which is turned back into bytes
					// for the binary send path.
					byte[] send_codes = mApplicationUtil.getBytesByHexStr(powerBtnInfo.IR_BTN_CODE);
					if (send_codes==null||send_codes.length==0) {
						mApplicationUtil.showLog(TAG, 1, "点击开关时得到的额红外码数组为空===");
					}else {
						// The binary power command is only built for device types HF-W09 and
						// HF-W0C; for any other type nothing is sent.
						if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
							mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+PSIRS=" + powerBtnInfo.IR_BTN_CODE_TYPE, send_codes);
						}else if (mDevInfo.DEV_TYPE.equals("HF-W0C")) {
							mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+ILIRS=" + powerBtnInfo.IR_BTN_CODE_TYPE, send_codes);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Loads the shake and voice choices, both on by default, and sets POWER_IN_APP so other code
	 * can tell this screen is active.
	 */
	private void getSetUpAllStore()
	{
		if(mSetting==null){
			mSetting = getSharedPreferences("hfstore", 0);
		}
		
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		
		//设置标志为此界面，判断数据转到此页面
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}
	/**
	 * Command prefix for the current device type; handlerRecvData matches replies of the form "+"
	 * + orderHead + command name.
	 */
	private String orderHead = "";
	//获取设备实例,自定义的按键数据集合，以及红外码数据集合
	 private void getRemoteBtnInfo() {
		//获取连接设备的信息
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		// The device is the entry at the application's current list position, so mDevInfo and
		// orderHead follow whichever device was selected before this screen opened.
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		//获取自定义按键数据集合
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		//获取当前红外遥控器实例
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		//根据遥控器id获取所有遥控器数据集合
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}
	 /**
	  * Asks for confirmation, then deletes the button at temp_position from the database and
	  * refreshes the list.
	  */
	 private void showDeleteDialog(final String ir_id,final int temp_position) {
			AlertDialog.Builder builder_control = new AlertDialog.Builder(this);
			builder_control.setTitle(getString(R.string.remind_str));
			builder_control.setMessage(getString(R.string.delete_dev_message));
			builder_control.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
					// Reloaded first so that temp_position points at the same filtered list the
					// adapter shows.
					mIrRemoteBtnInfos = getBtnListData(IRTypeAcRemoteLearnActivity.this.ir_id);
					
					// Deletion goes by the button's IR_KET_ID key, not by its position.
					mIrCodeDb.deleteAcCustomOneBtnInfo(mIrRemoteBtnInfos.get(temp_position).IR_KET_ID);
					mIrRemoteBtnInfos.remove(temp_position);
					showBtnListView();
				}
			});
			builder_control.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog control_dialog = builder_control.create();
			control_dialog.show();
		}
	 
	 /**
	  * Prompts for the device password after a rejection; the entered password is checked with a
	  * CMPPWD command, whose reply mHandler case 143 handles.
	  */
	 private void devPwdErrDialog(final String macStr,String message,String title) {
			// The failed request is cleared first so that only the new password check counts as
			// pending.
			mApplicationUtil.setIsDevSendOrder(false);
			Dialog dialog = new EditTextPwdDialog.Builder(IRTypeAcRemoteLearnActivity.this,
					title,message,"PWD_ERR",
					new EditTextPwdDialog.Builder.OnCustomDialogListener() {
				@Override
				public void back(String pwdInput) {
					if(pwdInput!=null){
						mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
						if(mDevInfo.DEV_TYPE.equals("HF-W09")){
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+PSCMPPWD="+pwdInput);
						}else if(mDevInfo.DEV_TYPE.equals("HF-W0C")){
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+ILCMPPWD="+pwdInput);
						}
						// The password is stored in memory and in the device database by MAC
						// before the device has confirmed it.
						mDevInfo.DEV_PASSWD = pwdInput;
						mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, pwdInput);
					}
				}
			}).create();
			Dialog pwdDialog = dialog;
			pwdDialog.show();
		}
	 
	/**
	 * Feedback for a button tap: a 35 ms vibration and the switch sound at volume 0.15, each only
	 * if enabled in the saved preferences.
	 */
	private void btnVoiceOrShake()
	{
		if (isShakeTrue) {// 震动选择
			VibratorUtil.Vibrate(this, 35);
		}
		if (isVoiceTrue) {// 声音选择
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}
	
	 /**
	  * Registers once per resume cycle; onStop unregisters and sets mReceiver to null so the next
	  * onResume can register again.
	  */
	 private void registerBroadcastReceiver(){
			if(mReceiver== null){
				mReceiver = new RecvDataBroadCast(this);
				registerReceiver(mReceiver, mFilter);
				mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
			}
		}
		/**
		 * Receives device traffic forwarded as broadcasts, with the text in ServiceRecvData and
		 * the raw bytes in ServiceRecvBytesData.
		 */
		public class RecvDataBroadCast extends BroadcastReceiver{
			Context mContext;
			public RecvDataBroadCast(Context mContext){
				this.mContext = mContext;
			}
			@Override
			public void onReceive(Context context, Intent intent) {
				// A null or empty text part is ignored even if bytes are present.
				if(intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")){
					mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
					String recvData = intent.getStringExtra("ServiceRecvData");
					byte[] recvData_bytes = intent.getByteArrayExtra("ServiceRecvBytesData");
					if(recvData != null){
						if(!recvData.equals("")){
							handlerRecvData(recvData,recvData_bytes);
						}
					}
				}
			}
		}
		/**
		 * Classifies a device message by its first word and posts the matching code to mHandler:
		 * 147 for IRS, 142 for PWD, 143 for CMPPWD, 148 for IRGET, 165 for IRSTUDY.
		 */
		private void handlerRecvData(String recvData,byte[] recvData_bytes){
			String[] recv_datas = mApplicationUtil.getInfosFromRecvData(recvData);
			// Three parts are "S", the sender MAC and the message; only messages beginning with
			// "S" are handled.
			if(recv_datas.length==3){
				if(recv_datas[0].equals("S")){
					mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="+recvData);
					byte[] temp_recv_datas = recvData_bytes;
					mRecvMessageHash.put("hash_dev_mac",recv_datas[1]);
					mRecvMessageHash.put("hash_dev_message",recv_datas[2]);
					mRecvMessageHash.put("hash_dev_bytes_message", temp_recv_datas);
					// The command name is the text before the first colon, for example "+" +
					// orderHead + "IRGET" for a learn reply.
					String[] msgs = recv_datas[2].split(":");
					//根据接收到的消息进行相应消息处理
					if(msgs[0].equals("+"+orderHead+"IRS")){
						mHandler.sendEmptyMessage(147);
					}else if(msgs[0].equals("+"+orderHead+"PWD")){
						mHandler.sendEmptyMessage(142);
					}else if(msgs[0].equals("+"+orderHead+"CMPPWD")){
						mHandler.sendEmptyMessage(143);
					}else if(msgs[0].equals("+"+orderHead+"IRGET")){
						mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--"+msgs[0]);
						mHandler.sendEmptyMessage(148);
					}else if(msgs[0].equals("+"+orderHead+"IRSTUDY")){
						mHandler.sendEmptyMessage(165);
					}
				}else{
					mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
				}
			}else{
				// More than three parts means the message itself contains spaces; only IRGET and
				// IRSTUDY replies are accepted on this path.
				if(recv_datas.length>3){
					if(recv_datas[0].equals("S")){
						mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
						//消息部分本身含有空格，取第二个空格之后的全部内容
						String[] msgs3 = recvData.split(" ",3);
						String message = msgs3[2];
						mRecvMessageHash.put("hash_dev_mac",recv_datas[1]);
						mRecvMessageHash.put("hash_dev_message",message);
						mRecvMessageHash.put("hash_dev_bytes_message", recvData_bytes);
						// The command name is still read from the third part, which holds only the
						// first word of the spaced message.
						String[] msgs = recv_datas[2].split(":");
						//根据接收到的消息进行相应消息处理
						if(msgs[0].equals("+"+orderHead+"IRGET")){
							mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-"+msgs[0]);
							mHandler.sendEmptyMessage(148);
						}else if(msgs[0].equals("+"+orderHead+"IRSTUDY")){
							mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--"+msgs[0]);
							mHandler.sendEmptyMessage(165);
						}
					}
				}
				// Logged for every message that is not exactly three parts, including ones that
				// were dispatched above.
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
			}
		}
	/**
	 * Each case acts only when the stored sender MAC equals the current device's real MAC and a
	 * send is pending, and it clears the pending flag before acting.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 142://PWD返回
				// PWD reply: the device reported the password as wrong, so the indicator is reset
				// and the password dialog is shown.
				String macO = mRecvMessageHash.get("hash_dev_mac").toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				// The MAC test is what keeps another device's reply from acting on this screen.
				if(macO.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){//此处要判断妥当--当前mac也有可能是属于SSID的mac
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						//停止掉发送指令的状态
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						//提示密码不正确
						devPwdErrDialog(mDevInfo.DEV_MAC,
								IRTypeAcRemoteLearnActivity.this.getString(R.string.pwd_err_dialog_message),
								IRTypeAcRemoteLearnActivity.this.getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			case 148://IRGET返回
				// IRGET reply: the learned code comes as raw bytes, with the message holding the
				// code type before its first comma.
				String macEp = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessageEp = mRecvMessageHash.get("hash_dev_message").toString();
				if(macEp.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						// Example message "+XXIRGET:5,..." gives msgs[1] = "5,...", and strs[0] =
						// "5" is used as the code type.
						String[] msgs = devMessageEp.split(":",2);
						String[] strs = msgs[1].split(",",3);
						//打印数据域的长度
						mApplicationUtil.showLog(TAG, 1, "strs的长度===="+strs.length);
						//打印红外码类型
						mApplicationUtil.showLog(TAG, 1, "strs的类型===="+strs[0]);
						//得到返回bytes的数组
						byte[] recvs = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");
						// With a 40-byte frame whose last byte is 4, the code is bytes 32 to 35,
						// and str2 becomes four hex pairs such as "A1 B2 C3 D4 ", stored as
						// "A1B2C3D4".
						if (strs.length>=2 && isIrCodeFrame(recvs)) {
							
							mApplicationUtil.showLog(TAG, 1, "recvs的长度===="+recvs.length);
							mApplicationUtil.showLog(TAG, 1, "recvs[recvs.length-1]==="+recvs[recvs.length-1]);
							String str1 = "";
							for (int i=0;i<recvs.length;i++) {
								String temp = String.format("%02X ", recvs[i]&0xFF);
								str1 = str1+temp;
							}
							mApplicationUtil.showLog(TAG, 1, "recvs的数组打印str==="+str1);
							
							//跳过32字节的头，并去掉末字节所标的尾部长度
							byte[] recvs_new = new byte[(int) (recvs.length-recvs[recvs.length-1]-32)];
							mApplicationUtil.showLog(TAG, 1, "recvs_new.length==="+recvs_new.length);
							String str2 = "";
							for (int i=0;i<recvs_new.length;i++) {    
								recvs_new[i] = recvs[i+32];
								String temp = String.format("%02X ", recvs_new[i]&0xFF);
								str2 = str2 + temp;
							}
							
							mApplicationUtil.showLog(TAG, 1, "得到的码值为=str2=11="+str2);
							mApplicationUtil.showLog(TAG, 1, "得到的码值为=str2=22="+str2.replace(" ", ""));
							// Power learning saves straight to the database with temperature "-1"
							// and send type 0, so later sends decode the hex back into bytes.
							if (isLearnPower) {
								IRRemoteBtnInfo mIrRemoteBtnInfo = new IRRemoteBtnInfo(mRemoteControlInfo.IR_ID, "开关",str2.replace(" ", ""), "-1", "开关", 0, strs[0], 0);
								mIrCodeDb.insertIntoACCustomInfo(mIrRemoteBtnInfo);
								mApplicationUtil.showToast(getString(R.string.ir_learn_success));
								mIrRemoteBtnInfos = getBtnListData(mRemoteControlInfo.IR_ID);
							}else {
								// For a normal button, the code, its type, frequency 0 and send
								// type 0 go to the editor, and its result comes back through
								// onActivityResult.
								Intent aircon_custom = new Intent(IRTypeAcRemoteLearnActivity.this,IRControlAirconCustomBtnView.class);
								aircon_custom.putExtra("ir_info_id", mRemoteControlInfo.IR_ID);
								aircon_custom.putExtra("ir_btn_code", str2.replace(" ", ""));
								aircon_custom.putExtra("ir_btn_freq",0);
								aircon_custom.putExtra("ir_btn_code_type", strs[0]);
								aircon_custom.putExtra("ir_btn_send_type", 0);
								aircon_custom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								IRTypeAcRemoteLearnActivity.this.startActivityForResult(aircon_custom, IRTypeAcRemoteLearnActivity.IRCONCTROL_AIRCONCUSTOM_BTN_RESULT);
							}
						}
						
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度==="+mIrRemoteBtnInfos.size());
						// The learn dialog and its timer close once the reply has been handled,
						// even if the frame was rejected.
						if(get_code_dialog.isShowing()){
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
				}
				break;
			case 143://CMPPWD返回
				String macT = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessageT = mRecvMessageHash.get("hash_dev_message").toString();
				if(macT.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){//此处要判断妥当--当前mac也有可能是属于SSID的mac
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						//停止掉发送指令的状态
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);					
						// CMPPWD reply: a value of "1" or "2" after the colon counts as correct,
						// and anything else opens the password dialog again.
						String[] strs = devMessageT.split(":");
						if(strs[1].equals("1")){
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						}else if(strs[1].equals("2")){
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						}else{
							//提示密码不正确
							devPwdErrDialog(mDevInfo.DEV_MAC,
									IRTypeAcRemoteLearnActivity.this.getString(R.string.pwd_err_dialog_message),
									IRTypeAcRemoteLearnActivity.this.getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;
			case 147://IRS返回
				// IRS reply: confirms a send, so only the indicator is reset.
				String macOCMP = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessageOCMP = mRecvMessageHash.get("hash_dev_message").toString();
				if(macOCMP.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){//此处要判断妥当--当前mac也有可能是属于SSID的mac
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						//停止掉发送指令的状态
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						mApplicationUtil.showLog(TAG, 1, "接收到的信息为===="+devMessageOCMP);
					}
				}
				break;
			case 165://IRSTUDY返回
				String macGT = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessageGT = mRecvMessageHash.get("hash_dev_message").toString();
				if(macGT.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))){
					if(mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						// IRSTUDY reply: the text after the colon is type then code, split at the
						// first comma only, so the code may itself contain commas.
						String[] msgs = devMessageGT.split(":", 2);
						String[] strs = msgs[1].split(",", 2);
						mApplicationUtil.showLog(TAG, 1, "");
						mApplicationUtil.showLog(TAG, 1, "学习得到的红外码相关信息===="+strs[1]);
						if (isLearnPower) {
							// The code is saved as text with send type 1, so the power button
							// later sends it inside an IRS command instead of as bytes.
							IRRemoteBtnInfo mIrRemoteBtnInfo = new IRRemoteBtnInfo(mRemoteControlInfo.IR_ID, "开关", strs[1], "-1", "开关", 0, strs[0], 1);
							mIrCodeDb.insertIntoACCustomInfo(mIrRemoteBtnInfo);
							mApplicationUtil.showToast(getString(R.string.ir_learn_success));
							mIrRemoteBtnInfos = getBtnListData(mRemoteControlInfo.IR_ID);
						}else {
							Intent aircon_custom = new Intent(IRTypeAcRemoteLearnActivity.this,IRControlAirconCustomBtnView.class);
							aircon_custom.putExtra("ir_info_id", mRemoteControlInfo.IR_ID);//发送出去的id
							aircon_custom.putExtra("ir_btn_code", strs[1]);//红外发射码
							aircon_custom.putExtra("ir_btn_freq",0);//红外发射频率默认为0
							aircon_custom.putExtra("ir_btn_code_type", strs[0]);//得到的红外码类型
							aircon_custom.putExtra("ir_btn_send_type", 1);//发射方式红外模块原始红外码
							aircon_custom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							IRTypeAcRemoteLearnActivity.this.startActivityForResult(aircon_custom, IRTypeAcRemoteLearnActivity.IRCONCTROL_AIRCONCUSTOM_BTN_RESULT);
						}
					}
					if(get_code_dialog!=null && get_code_dialog.isShowing()){
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
				break;
			// Posted by the send timer and by the reply cases; it sets the title indicator back to
			// gray.
			case SEND_ORDER_STATE_MESSAGE:
				title_menu.setBackgroundResource(R.drawable.circle_gray);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering here means replies are only handled while the screen is visible; an
		// exception from a second unregister is swallowed.
		if(mReceiver!= null){
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在身这里只需要做一个判定这个activity里面此时是否有数据
		//如果存在数据就不执行操作，如果没有数据就把这个表给删除掉
		ArrayList<IRRemoteBtnInfo> btn_list = mIrCodeDb.searchAllACBtnInfoById(ir_id);
		
		// When the remote ended with no buttons at all, its record for this ir_id is deleted, so a
		// learn session with nothing saved leaves no remote behind.
		if (btn_list==null||btn_list.size()==0) {
			mIrCodeDb.deleteACCustomInfoById(ir_id);
		}
		
		mApplicationUtil.getActivityList().remove(this);

	}
	//点击列表发送红外码
	private void sendIrOrder(ArrayList<IRRemoteBtnInfo> tempInfos,int position){
		//通过按键名称得到对应的所有码组合成的红外数组
		IRRemoteBtnInfo temp_btn_info = tempInfos.get(position);
		// The indicator goes red before the send; send type 0 sends decoded hex bytes, and any
		// other type sends the code as text after the code type.
		if (temp_btn_info!=null) {
			sendOrderStateImg();
			if(temp_btn_info.IR_BTN_SEND_TYPE==0){
				byte[] command_codes = mApplicationUtil.getBytesByHexStr(temp_btn_info.IR_BTN_CODE);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+temp_btn_info.IR_BTN_CODE_TYPE, command_codes);
			}else{
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,"AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS="+temp_btn_info.IR_BTN_CODE_TYPE+","+temp_btn_info.IR_BTN_CODE);
			}
		}else {
			//红外指令为空
			mApplicationUtil.showLog(TAG, 1, "按键= "+tempInfos.get(position).IR_BTN_NAME+" =没有对应的码");
		}
	}
	//学习红外码
	private void learnIrOrder()
	{
		// The dialog is shown before the IRGET command goes out, so get_code_dialog exists by the
		// time a reply reaches mHandler.
		showGetLearnDialog();
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRGET=0"+"\r\n");
	}
}
