/*
 * Shows the firmware versions available for one device, lets the user push a chosen version to it
 * and reports the outcome. onCreate shows a loading dialog and starts a background thread that
 * downloads and parses a version list over HTTP, but only when the application's WAN socket is
 * connected. Results from worker threads, timers and the broadcast receiver all reach the UI
 * through mHandler messages. Tapping a list row makes the adapter post GET_UPDATE_BTN_CLICKED,
 * which after confirmation sends an AT+WSUPDATE command and starts a 100-second countdown. Device
 * replies arrive as broadcasts, are parsed in handlerRecvData and become handler messages that end
 * the countdown, show result dialogs or drive a password prompt; mDevInfo, loaded in onResume, is
 * the device record every step reads.
 */
package com.talrazo.hfsmart.onedev.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.FirmWareUpdateAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这个一对多的智能插座的版本页面
 */
@SuppressLint("HandlerLeak")
public class PanelUpdateFireWare extends Activity {
	/**
	 * Passed to mApplicationUtil.showLog for every log line written here.
	 */
	private static final String TAG="zph-zcm-OneDevUpdateFireWare";
	
	private TextView devfirm_version_tv;
	private TextView devfirm_mac_tv;

	private ListView mFirmWareListView;
	/**
	 * The XML read from this address is parsed by XMLParserUtil.getUpdateFirmWare into VersionInfo
	 * entries.
	 */
	private static final String urlParseStr="http://firmware.example:8550/home/wifi2/firmware/HF-powerstrip/version.xml";
	/**
	 * Message codes for mHandler. GET_UPDATE_BTN_CLICKED is also handed to the adapter, so a row
	 * can post its version in msg.obj. The codes 135 and 136 used below are posted by
	 * handlerRecvData for password replies.
	 */
	private static final int GET_UPDATE_INFO_SUCCESS = 1;
	private static final int GET_UPDATE_INFO_FAILED = 2;
	private static final int GET_UPDATE_BTN_CLICKED = 3;
	private static final int UPDATE_VERSION_SUCCESS = 4;
	private static final int UPDATE_VERSION_FAILED = 5;
	private static final int UPDATEING_VERSION_NOW_TIMER = 6;

	/**
	 * Filled by getVersionInfoFromServers on a worker thread and read on the UI thread after
	 * GET_UPDATE_INFO_SUCCESS. It is null only before the first fetch.
	 */
	private ArrayList<VersionInfo> versionList=null;

	/**
	 * Together with scrolledY, lets showFirmWareList restore the scroll position after it replaces
	 * the adapter. For example, row 3 scrolled 20 px up gives positionList 3 and scrolledY -20.
	 */
	private int positionList = 0;
	private int scrolledY = 0;

	// 定义一些计时提示对话框
	private ProgressDialog mloadProgress = null;
	/**
	 * Created when an update starts; each UPDATEING_VERSION_NOW_TIMER message rewrites its text.
	 */
	private ProgressDialog mUpdateProgress=null;
	/**
	 * Seconds left in the update countdown. showUpdateProgress sets it to 100 and the timer thread
	 * decrements it.
	 */
	private long mUpdateTimes=0;
	private Timer mUpdateTimer;

	// 定义设备列表位置，得到设备信息
	private int devListPosition = 0;
	/**
	 * Fetched by index from the application's device list in onResume. The adapter, the sent
	 * commands, the version comparison and the MAC checks all read it.
	 */
	private DevInfo mDevInfo;

	// 接收广播的filter,广播类,需要发送的消息
	private IntentFilter mFilter;
	/**
	 * Null while unregistered. registerBroadcastReceiver registers only when it is null, and
	 * onStop resets it, so each resume adds at most one receiver.
	 */
	private RecvDataBroadCast mReceiver = null;
	// 接收到模块的信息
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	// 作为工具箱的applicationUtil和数据库工具类
	private ApplicationUtil mApplicationUtil;
	/**
	 * Opened in initUtils and closed in onDestroy; used to store a newly entered password by MAC.
	 */
	private DevcodeDb mDevDb;

	// 页面的上面的一些控件
	private Button title_back;
	private Button title_menu;
	private TextView title_label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before the list and the loading dialog are set up. The fetch
		// then runs on its own thread, so either its result or the loading dialog's 5-second
		// timeout may post first.
		setContentView(R.layout.onedev_update_firmware_new);
		initTitleView();
		initUtils();
		initView();
		initFirmWareList();
		// 因为是第一次请求数据所以开启一个对话框
		showLoadingProgress();
		getVersionInfos();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver lives only between resume and stop, so device replies are handled only
		// while the page is visible. The device data is re-read from the application on every
		// resume.
		registerBroadcastReceiver();
		getDataFromPreView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mReceiver != null) {
			try {
				// unregisterReceiver throws if the receiver is not registered; the exception is
				// swallowed, so stopping never fails here.
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {}
		}
	}	
	
	private void initUtils() {
		// 初始化applicationUtil和数据库的连接
		mApplicationUtil = (ApplicationUtil) getApplication();
		// Adds this activity to the application's activity list, which onDestroy undoes. Clearing
		// the pending-command flag means replies to earlier commands do not open the password
		// dialogs here.
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		mDevDb=new DevcodeDb(this);
		mFilter = new IntentFilter();
		// Only this action is accepted, matching the check in RecvDataBroadCast.onReceive.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	private void initView() {
		devfirm_version_tv=(TextView)findViewById(R.id.devfirm_version_tv);
		devfirm_mac_tv=(TextView)findViewById(R.id.devfirm_mac_tv);
	}

	private void initTitleView() {
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_label = (TextView) findViewById(R.id.title_label);
		title_label.setText(getResources().getString(R.string.update_firm_ware));
		title_menu.setVisibility(View.GONE);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 从服务器得到最新的版本的信息
	 */
	private void getVersionInfoFromServers(){
		// Starting from an empty list means a bad URL or an I/O error leaves versionList empty
		// rather than stale, which getVersionInfos reports as a failure.
		versionList=new ArrayList<VersionInfo>();
		URL url=null;
		try {
			url=new URL(urlParseStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if(url!=null)
		{
			try {
				HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
				// This is network I/O, so it must run off the main thread, as getVersionInfos
				// arranges. The stream goes straight to the parser, and the connection is closed
				// after parsing.
				versionList=XMLParserUtil.getUpdateFirmWare(urlConn.getInputStream());
				urlConn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Shows a password prompt. An entered value is sent as an AT+WSCMPPWD command and saved in
	 * mDevInfo and in the database by MAC; the device's +WSCMPPWD reply comes back as message 136.
	 * A null string from the dialog sends and stores nothing.
	 */
	private void devPwdErrDialog(final String macStr,String messageStr,String title)
	{
		//在这里初始化一下mIsDevSendOrder，这样当密码不正确的时候第二次就可以继续弹出这个对话框了
		mApplicationUtil.setIsDevSendOrder(false);
		EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(PanelUpdateFireWare.this, title,messageStr, "PWD_ERR",new EditTextPwdDialog.Builder.OnCustomDialogListener() { 
		      @Override  
		      public void back(String str) {
		    	  if(str!=null)
		    	  {
		    		  mApplicationUtil.showLog(TAG, 2, "mac----"+macStr+"--列表中的----"+mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
		    		  String passWord="AT+WSCMPPWD="+str;
		    		  mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,passWord);
		    		  // 把得到的密码放进设备信息类中,同时更新数据库
		    		  mDevInfo.DEV_PASSWD=str;
		    		  mDevDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, str);
		    	  }
		      }  
		  });  
		builder.create().show();
	}

	private void initFirmWareList(){
		mFirmWareListView=(ListView)findViewById(R.id.firmList);
		mFirmWareListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The saved row index changes only when the list is idle, while the top child's
				// pixel offset is taken on every state change; with no visible child the offset is
				// 0.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					positionList = mFirmWareListView.getFirstVisiblePosition();
				}
				// 获取ListView可视区域的第一个子视图
				View view0 = mFirmWareListView.getChildAt(0);
				scrolledY = view0 != null ? view0.getTop() : 0;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * A new adapter is built on every call and given mHandler and GET_UPDATE_BTN_CLICKED, so a
	 * row's button can report its version back.
	 */
	private void showFirmWareList(ArrayList<VersionInfo> versionList){
		FirmWareUpdateAdapter adapter=new FirmWareUpdateAdapter(this,versionList,mHandler,GET_UPDATE_BTN_CLICKED,mDevInfo);
		mFirmWareListView.setAdapter(adapter);
		// 滑动到指定位置.public void setSelection (int position)使ListView指向列表中的指定位置。
		mFirmWareListView.setSelectionFromTop(positionList, scrolledY);
	}
	
	/**
	 * Shows a non-cancelable spinner and arms a one-shot 5-second timer. If the spinner is still
	 * showing when the timer fires, the timer closes it and posts GET_UPDATE_INFO_FAILED, so a
	 * slow fetch ends in the network error toast.
	 */
	private void showLoadingProgress(){
		mloadProgress = new ProgressDialog(this);
		mloadProgress.setMessage(getString(R.string.loading));
		mloadProgress.setIndeterminate(true);
		mloadProgress.setCancelable(false);
		mloadProgress.show();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				//首先验证对话框还在显示中...
				if (mloadProgress != null && mloadProgress.isShowing()) {
					cancelLoadingProgress();
					mHandler.sendEmptyMessage(GET_UPDATE_INFO_FAILED);
				}
			}
		}, 5000);
	}
	
	/**
	 * Nulling the dialog after cancelling makes a second call do nothing, so both the timeout and
	 * the success path can call this.
	 */
	private void cancelLoadingProgress(){
		if (mloadProgress != null && mloadProgress.isShowing()) {
			mloadProgress.cancel();
			mloadProgress = null;
		}
	}
	
	/**
	 * Runs the fetch on a new thread and posts one outcome. It posts failure when the WAN socket
	 * is missing or not connected, or when the list comes back empty, and success otherwise. The
	 * socket only gates the request; the list itself comes over a separate HTTP connection.
	 */
	private void getVersionInfos(){
		new Thread(){
			@Override
			public void run(){
				//首先判断一下是否连接到服务器
				Socket socket=mApplicationUtil.getWanSocket();
				if(socket!=null&&socket.isConnected())
				{
					getVersionInfoFromServers();
					if(versionList==null||versionList.size()==0)
					{
						mHandler.sendEmptyMessage(GET_UPDATE_INFO_FAILED);
					}
					else
					{
						mHandler.sendEmptyMessage(GET_UPDATE_INFO_SUCCESS);
					}
				}
				else
				{
					mHandler.sendEmptyMessage(GET_UPDATE_INFO_FAILED);
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the main thread, so every dialog, toast and list change requested from other threads
	 * goes through here.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by the fetch thread and by the loading timeout.
			case GET_UPDATE_INFO_FAILED:
				mApplicationUtil.showToast(getString(R.string.network_is_error_8));
				break;
			case GET_UPDATE_INFO_SUCCESS:
				cancelLoadingProgress();
				showFirmWareList(versionList);
				break;
			case GET_UPDATE_BTN_CLICKED:
				// msg.obj carries the version string chosen in the adapter. It is compared with
				// the device's full version detail, and an identical string only shows a toast,
				// with no command sent.
				String versionDetail=msg.obj.toString();
				// 如果获取到的版本与模块现在的版本一样的话也不更新
				if(versionDetail.equals(mDevInfo.DEV_VERSIONDETAIL))
				{
					mApplicationUtil.showToast(getString(R.string.update_is_equals));
				}
				else
				{
					showUpdateVersionDialog(versionDetail);
				}
				break;
			case UPDATEING_VERSION_NOW_TIMER:
				// Arrives once per second from the update timer. For example, after three ticks
				// mUpdateTimes is 97 and the text ends in 97s.
				mUpdateProgress.setMessage(getString(R.string.update_timers)+mUpdateTimes+"s");
				break;
			case UPDATE_VERSION_FAILED:
				// Reached when the countdown hits zero, on a +WSUPDATE:FAIL reply or on a +WSNODE
				// reply. The progress dialog and the timer are stopped before the result is shown.
				cancelUpdateProgress();
				AlertDialog.Builder failedDialog=new AlertDialog.Builder(PanelUpdateFireWare.this);
				failedDialog.setMessage(getString(R.string.update_firm_failed));
				failedDialog.setTitle(getString(R.string.update_firm_ware));
				failedDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				failedDialog.setCancelable(false);
				failedDialog.create().show();
				break;
			case UPDATE_VERSION_SUCCESS:
				// Success also stops the countdown. Reconnecting waits until the user confirms
				// this dialog.
				cancelUpdateProgress();
				AlertDialog.Builder successDialog=new AlertDialog.Builder(PanelUpdateFireWare.this);
				successDialog.setMessage(getString(R.string.update_firm_success));
				successDialog.setTitle(getString(R.string.update_firm_ware));
				successDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 因为更新固件后就会造成当前模块和手机断开连接
						// 所以重新建立连接
						relinkSocket();
						// Both reconnections run on their own threads, one to port 5110 and one to
						// port 5112.
						relinkSocket_JB();
					}
				});
				successDialog.setCancelable(false);
				successDialog.create().show();
				break;
			// Posted for a +WSPWD reply, after handlerRecvData stored the MAC and message in
			// mRecvMessageHash. The prompt opens only if the MAC matches this device and a command
			// from here is pending. The flag is cleared first, so one reply opens one dialog.
			case 135:
				// 模块回复了+WSPWD
				String macStr=mRecvMessageHash.get("hash_dev_mac").toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				//因为广播的特殊性，如果有一个点不能点，发送S命令设置模式的话，其它的都不能再点
				//如果是本设备上的的话，才进行弹窗操作,同时必须是这个设备发送了命令才可以进行弹窗！！
				if(macStr.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))&&mApplicationUtil.isDevSendOrder())
				{
					mApplicationUtil.setIsDevSendOrder(false);
					devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
				}
				break;
			case 136:
				// 模块回复了+WSCMPPWD
				String macString=mRecvMessageHash.get("hash_dev_mac").toString();
				String pwd=mRecvMessageHash.get("hash_dev_message").toString();
				if(macString.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))&&mApplicationUtil.isDevSendOrder())
				{
					mApplicationUtil.setIsDevSendOrder(false);
					// A reply such as +WSCMPPWD:1 splits into [+WSCMPPWD, 1]. Codes 1 and 2 count
					// as a correct password, and any other code reopens the prompt.
					String[] array=pwd.split(":");
					if(array[1].equals("1")||array[1].equals("2"))
					{
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					}
					else
					{
						devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			}
		}
	};

	/**
	 * Asks for confirmation. Only the positive button sends AT+WSUPDATE with the chosen version
	 * and starts the countdown; the negative button just closes the dialog.
	 */
	private void showUpdateVersionDialog(final String versionDetail){
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.update_firm_ware));
		alertDialog.setMessage("请确保网络畅通，更新最长需要两分钟");
		alertDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mApplicationUtil.showLog(TAG, 1, "点击了需要更新的地方");
				String order="AT+WSUPDATE="+versionDetail;
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,order);
				showUpdateProgress();
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.create().show();
	}
	
	/**
	 * Starts a repeating timer that first fires after one second and then every second. Each tick
	 * decrements mUpdateTimes and posts a text update. The tick that reaches zero posts
	 * UPDATE_VERSION_FAILED if the dialog is still showing. A result reply stops the timer through
	 * cancelUpdateProgress.
	 */
	private void showUpdateProgress(){
		mUpdateProgress = new ProgressDialog(this);
		//Set updating times!
		mUpdateTimes=100;
		mUpdateProgress.setMessage(getString(R.string.update_timers)+mUpdateTimes+"s");
		mUpdateProgress.setIndeterminate(true);
		mUpdateProgress.setCancelable(false);
		mUpdateProgress.show();
		mUpdateTimer = new Timer();
		mUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run(){
				mUpdateTimes--;
				if(mUpdateTimes==0){
					//首先验证对话框还在显示中...
					if (mUpdateProgress != null && mUpdateProgress.isShowing()) {
						mHandler.sendEmptyMessage(UPDATE_VERSION_FAILED);
					}
				}else{
					Message msg=new Message();
					msg.what = UPDATEING_VERSION_NOW_TIMER;
					msg.obj = mUpdateTimer;
					mHandler.sendMessage(msg);
				}
			}
		}, 1000, 1000);
	}
	
	/**
	 * Can run more than once: the dialog is nulled after closing, and cancelling an already
	 * cancelled Timer has no effect.
	 */
	private void cancelUpdateProgress(){
		if (mUpdateProgress != null && mUpdateProgress.isShowing()) {
			mUpdateProgress.cancel();
			mUpdateProgress=null;
		}
		//同时取消计时
		if(mUpdateTimer!=null)
		{
			mUpdateTimer.cancel();
		}
	}

	/**
	 * 从上个界面获取模块数据
	 */
	private void getDataFromPreView(){
		// Takes the index chosen on the previous page and reads that entry from the shared device
		// list. The version label is set only when splitting on 't' gives exactly two parts, and
		// then only to the first part. For example, a detail of AtB shows A, while a detail with
		// no 't' leaves the label unchanged.
		devListPosition=mApplicationUtil.getDevListPosition();
		mDevInfo=mApplicationUtil.getDevInfoList().get(devListPosition);
		devfirm_mac_tv.setText(mDevInfo.DEV_MAC);
		String[] array=mDevInfo.DEV_VERSIONDETAIL.split("t");
		if(array!=null&&array.length==2)
		{
			devfirm_version_tv.setText(mDevInfo.DEV_VERSIONDETAIL.split("t")[0]);
		}
	}

	private void registerBroadcastReceiver() {
		if (mReceiver == null) {
			// 注册广播
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}
	
	/**
	 * Expects getInfosFromRecvData to return three fields: a type that must be S, the device MAC,
	 * and a colon-separated reply. MAC and reply are stored in mRecvMessageHash for the handler,
	 * then the reply keyword picks a handler message. Any other shape clears the pending-command
	 * flag and is only logged. For example, +WSUPDATE:SUCCESS posts UPDATE_VERSION_SUCCESS, while
	 * +WSUPDATE:BUSY posts nothing.
	 */
	private void handlerRecvData(String recvData) {
		String[] message = mApplicationUtil.getInfosFromRecvData(recvData);
		mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData + "=");
		if (message.length == 3) {
			if (message[0].equals("S")) {
				mRecvMessageHash.put("hash_dev_mac", message[1]);
				mRecvMessageHash.put("hash_dev_message", message[2]);
				String[] recv_order = message[2].split(":");
				mApplicationUtil.showLog(TAG, 1, "recv_string_buf=" + message[2]);
				// +WSNODE is treated as a failed update and also clears the pending flag.
				if (recv_order[0].equals("+WSNODE")) {
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(UPDATE_VERSION_FAILED);
				}else if (recv_order[0].equals("+WSTIMETASK")) {
					mHandler.sendEmptyMessage(10);
				}else if (recv_order[0].equals("+WSTIMESHUT")) {
					mHandler.sendEmptyMessage(9);
				}else if (recv_order[0].equals("+WSPWD")) {
					mHandler.sendEmptyMessage(135);
				}else if (recv_order[0].equals("+WSCMPPWD")) {
					mHandler.sendEmptyMessage(136);
				}else if(recv_order[0].equals("+WSTIME")){
					mApplicationUtil.showLog(TAG, 2, "时间接收到的数据为----"+recv_order[1]+"---mApplicationUtil.isDevSendOrder()---"+mApplicationUtil.isDevSendOrder());
					// +WSTIME:OK counts only while a command from here is pending, and it clears
					// that flag.
					if(recv_order[1].equals("OK")&&mApplicationUtil.isDevSendOrder()){
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(26);
					}
				}else if (recv_order[0].equals("+WSUPDATE")) {
					mApplicationUtil.showLog(TAG, 1, "更新得到的结果======"+message[1]);
					if (recv_order[1].equals("FAIL")) {
						mHandler.sendEmptyMessage(UPDATE_VERSION_FAILED);
						mApplicationUtil.showLog(TAG, 1, "失败");
					} else if (recv_order[1].equals("SUCCESS")) {
						mHandler.sendEmptyMessage(UPDATE_VERSION_SUCCESS);
						mApplicationUtil.showLog(TAG, 1, "成功");
					}
				}
			}else{
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		}else{
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}
	
	/**
	 * 在这里重新建立连接
	 */
	private void relinkSocket(){
		// Opens a new TCP link to the device on port 5110, then writes mDevInfo back into the
		// shared device list at devListPosition.
		new Thread() {
			@Override
			public void run() {
				mApplicationUtil.linkMANTCP(mDevInfo,5110);
				mApplicationUtil.getDevInfoList().set(devListPosition, mDevInfo);
			}
		}.start();
	}
	
	/**
	 * 在这里重新建立连接
	 */
	private void relinkSocket_JB(){
		// Does the same on port 5112; the two reconnect threads run with no ordering between them.
		new Thread() {
			@Override
			public void run() {
				mApplicationUtil.linkMANTCP(mDevInfo,5112);
				mApplicationUtil.getDevInfoList().set(devListPosition, mDevInfo);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the activity registration made in initUtils and closes the database opened there.
		mApplicationUtil.getActivityList().remove(this);
		if (mDevDb != null) {
			mDevDb.closeDB();
		}
	}

	/**
	 * 接收循环socket传递过来的广播！
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action added to mFilter is handled, and a missing or empty ServiceRecvData
			// extra is ignored. A receiver registered without a handler gets onReceive on the main
			// thread, so handlerRecvData runs there too.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData = intent.getStringExtra("ServiceRecvData");
				if (recvData != null && !recvData.equals("")) {
					handlerRecvData(recvData);
				}
			}
		}
	}

}
