/*
 * Displays and edits the timed tasks of one panel on a device. On each resume it reads the panel's
 * stored task string from the application object. It decodes each six-hex-digit task into a
 * TaskInfoUtil, sorts them by time and feeds display maps to TaskTimeListAdapter. Toggling
 * (handler message 14 from the adapter), long-press deletion and a ten-second polling timer all
 * send AT+WSTIMETASK commands through the application object. Replies arrive as broadcasts, are
 * stored in mRecvMessageHash and are routed by handler codes 133, 135 and 136, which rebuild the
 * list or ask for the device password.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.TaskTimeListAdapter;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PanelInfo;
import com.talrazo.hfsmart.util.TaskInfoUtil;
import com.talrazo.hfsmart.util.VibratorUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PanelTaskTimeListActivity extends Activity implements
		View.OnClickListener {
	private ApplicationUtil mApplicationUtil;
	// 界面控件
	private Button title_back_button, title_menu_button;
	private TextView title_textView, add_task_tv;
	private ImageView add_task_img;
	private ListView taskInfo_listView;
	private RelativeLayout add_task_layout;
	// 定时任务相关的
	private DevInfo mPanelInfo;// 模块的基本信息
	private PanelInfo mPanelOneInfo;// 模块类的信息
	/**
	 * Raw task string; it starts as the panel's PANEL_TASK_TIME and is replaced by each matching
	 * +WSTIMETASK reply.
	 */
	String taskInfoAll = null;
	/**
	 * Decoded tasks in sorted order; row i of the list view is element i, so click, toggle and
	 * delete all index this list by row position.
	 */
	private ArrayList<TaskInfoUtil> taskAllInfosArrayList;
	private ArrayList<HashMap<String, Object>> taskAllInfosHashsList;
	private TaskTimeListAdapter adapter;
	/**
	 * Row chosen by the last long press, read later when the delete dialog is confirmed.
	 */
	private int positionIndex;
	// 音形相关的
	private SharedPreferences mSetting;
	private boolean isShakeTrue, isVoiceTrue, isUpdateAuto;// 是声音，震动跟更新开关
	private static int music;
	/**
	 * Shared by all instances of this activity; plays at most 10 streams at once on the system
	 * stream.
	 */
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	// 平板接收广播发送命令等相关
	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Holds only the latest reply's MAC and message; the handler reads it when the message is
	 * processed, not when it is posted.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private Timer taskTimer = null;

	/**
	 * position and scrolledY restore the list view's scroll after it is rebuilt; scrolledY is the
	 * pixel top of the first visible row.
	 */
	private int scrolledY, scrolledX, position;

	/**
	 * Set when a toggle or delete command is sent; cleared by the poll timer and by replies, and
	 * case 135 only opens the password dialog while it is set.
	 */
	private boolean isChangeTaskTime = false;
	String TAG = "---PanelTest----";
	private DevcodeDb mDevDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onedev_tasktime_listinfo);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);// 当前没有给模块发命令
		mDevDb=new DevcodeDb(this);

		// The returned sound id is kept in the static field and used by handler case 14.
		music = sp.load(this, R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		initView();

		// Only the time-task broadcast action is accepted; the receiver is registered in onResume
		// and unregistered in onStop.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so returning from the add or update screen re-parses whatever
		// task string the application object then holds.
		getInfoFromPreView();

		initTimeTaskList();

		getSetUpAllStore();// 获取所有设置存储的值

		registerBroadcastReceiver();// 注册平板接收数据广播
		// onStop cancels and clears the timer, so each resume after a stop starts a new one.
		if (taskTimer == null) {
			showTimer();
		}
	}

	// 获取设置中的所有值
	private void getSetUpAllStore() {
		// All three switches default to true when never stored.
		if (mSetting == null) {
			mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		isUpdateAuto = mSetting.getBoolean("GET_BTN_UPAUTO", true);
	}

	// 初始化界面控件
	private void initView() {
		title_back_button = (Button) findViewById(R.id.title_back);
		title_menu_button = (Button) findViewById(R.id.title_menu);
		title_textView = (TextView) findViewById(R.id.title_label);
		taskInfo_listView = (ListView) findViewById(R.id.tasktime_lv);

		title_back_button.setBackgroundResource(R.mipmap.title_menu_back);
		title_textView.setText(getString(R.string.taskTime_title));
		title_menu_button.setBackgroundResource(R.mipmap.none_bg);
		add_task_layout = (RelativeLayout) findViewById(R.id.add_task_layout);
		add_task_img = (ImageView) findViewById(R.id.add_task_img);
		add_task_tv = (TextView) findViewById(R.id.add_task_text);

		// The adapter also receives mHandler and code 14, which is how the per-row toggle reaches
		// handler case 14.
		taskInfo_listView.setOnItemClickListener(new ClickTaskListItem());
		taskInfo_listView.setOnScrollListener(new listViewScroll());
		taskInfo_listView
				.setOnItemLongClickListener(new LongClickTaskListItem());

		add_task_layout.setOnClickListener(this);
		title_back_button.setOnClickListener(this);
	}

	// 点击list中item的方法
	class ClickTaskListItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the update screen with the task at the clicked row; this relies on
			// taskAllInfosArrayList having the adapter's order.
			TaskInfoUtil oneTaskIngoTemp = taskAllInfosArrayList.get(position);
			Intent intent = new Intent(PanelTaskTimeListActivity.this,
					PanelTaskTimeUpdateActivity.class);
			intent.putExtra("taskInfos", oneTaskIngoTemp);
			startActivity(intent);
		}

	}

	// 长按list中item的方法
	class LongClickTaskListItem implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position is stored rather than passed because the confirm listener runs later.
			positionIndex = position;
			deleteTaskInfo();
			return true;
		}

	}

	// 滚动条滑动监听
	class listViewScroll implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// On idle the first visible row index is saved; scrolledY is then always overwritten
			// with the first child's top offset (0 when there are no children).
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				scrolledX = taskInfo_listView.getScrollX();
				scrolledY = taskInfo_listView.getScrollY();
				position = taskInfo_listView.getFirstVisiblePosition();
			}

			View v = taskInfo_listView.getChildAt(0);
			scrolledY = (v == null) ? 0 : v.getTop();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	// 获取传递过来的值
	private void getInfoFromPreView() {
		// Uses the device list position and panel info stored in the application object by the
		// calling screen.
		mPanelInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());
		mPanelOneInfo = mApplicationUtil.getPanelInfo();
		taskInfoAll = mPanelOneInfo.PANEL_TASK_TIME;
	}

	// 从获取的定时任务信息中生成列表
	private void initTimeTaskList() {
		// When the decoded list is empty the old adapter stays in place and only a toast is shown;
		// handler case 133 instead always installs the new adapter, even an empty one.
		taskAllInfosHashsList = new ArrayList<HashMap<String, Object>>();
		taskAllInfosHashsList = getAllTaskInfoToShow(taskInfoAll);
		if (taskAllInfosHashsList != null && taskAllInfosHashsList.size() != 0) {

			adapter = new TaskTimeListAdapter(this, taskAllInfosHashsList,
					mHandler, 14);
			taskInfo_listView.setAdapter(adapter);
		} else {
			mApplicationUtil.showToast(getString(R.string.one_dev_task_num_info_no));
		}
	}

	// 从获取的1个定时任务信息中分割有用的信息
	private TaskInfoUtil getOneTaskInfoToShow(String taskTimeAll,
			String positionTaskNumHex) {
		// First byte: bit 7 is the enabled flag and bits 6..0 are weekday flags, left-padded to 8
		// binary digits. Example "C1" gives 11000001: enabled, with week bits 1000001.
		String taskTimeInfo1 = Integer.toBinaryString(Integer.valueOf(
				taskTimeAll.substring(0, 2), 16));
		if (taskTimeInfo1.length() != 8) {
			for (int i = taskTimeInfo1.length(); i < 8; i++) {
				taskTimeInfo1 = "0" + taskTimeInfo1;
			}
		}
		// 获取任务的状态，是否使能----------------------
		String taskStateTemp = taskTimeInfo1.substring(0, 1);
		int taskState = 0;
		if (taskStateTemp.equals("1")) {
			taskState = R.mipmap.state_on;
		} else if (taskStateTemp.equals("0")) {
			taskState = R.mipmap.state_off;
		}
		// 获取任务的重复周次----------------------
		String taskWeekInfoTemp = taskTimeInfo1.substring(1, 8);
		String[] tempWeeks = { getString(R.string.repeat_week_one),
				getString(R.string.repeat_week_two),
				getString(R.string.repeat_week_three),
				getString(R.string.repeat_week_four),
				getString(R.string.repeat_week_five),
				getString(R.string.repeat_week_six),
				 getString(R.string.repeat_week_seven) };
		String taskWeekInfoStr = "";
		// Week bits at indices 5 down to 0 map to repeat_week_one through repeat_week_six (index i
		// to tempWeeks[5-i]), and index 6 maps to repeat_week_seven. With 1000001, index 0 adds
		// week six and index 6 adds week seven.
		for (int i = taskWeekInfoTemp.length() - 2; i >= 0; i--) {
			char temp = taskWeekInfoTemp.charAt(i);
			if (("" + temp).equals("1")) {
				taskWeekInfoStr += (tempWeeks[5 - i] + " ");
			}
		}
		// Day seven is appended last and without a trailing space; trailing spaces left by the
		// other days are dropped by split, so the count below is correct.
		char temp2 = taskWeekInfoTemp.charAt(6);
		if (("" + temp2).equals("1")) {
			taskWeekInfoStr += tempWeeks[6];
		}
		// 如果没有重复周次
		if (taskWeekInfoStr.equals("")) {
			taskWeekInfoStr = getString(R.string.repeat_info_no);
		}
		// 如果全周重复
		else if (taskWeekInfoStr.split(" ").length == 7) {
			taskWeekInfoStr = getString(R.string.repeat_info_everyDay);
		}
		// 获取任务的设备状态----------------------
		String taskDevStateStr = Integer.toBinaryString(Integer.valueOf(
				taskTimeAll.substring(2, 4), 16));
		if (taskDevStateStr.length() != 8) {
			for (int i = taskDevStateStr.length(); i < 8; i++) {
				taskDevStateStr = "0" + taskDevStateStr;
			}
		}
		String taskDevState = null;
		// Second byte: the top 3 bits are the switch action (1 open, 2 close, anything else leaves
		// null) and the low 5 bits are the hour. Example "2E" gives 00101110: open, hour 14.
		String taskDevStateTemp = taskDevStateStr.substring(0, 3);
		int taskDevStateInt = Integer.parseInt(taskDevStateTemp, 2);
		if (taskDevStateInt == 1) {
			taskDevState = getString(R.string.open_socket_str);
		} else if (taskDevStateInt == 2) {
			taskDevState = getString(R.string.close_socket_str);
		}

		// 获取任务的小时时间----------------------
		String taskHourTemp = "" + Integer.parseInt(taskDevStateStr.substring(3, 8), 2);
		if (taskHourTemp.length() == 1) {
			taskHourTemp = "0" + taskHourTemp;
		}
		// 获取任务的分钟时间----------------------
		String taskMinuteStr = Integer.toBinaryString(Integer.valueOf(
				taskTimeAll.substring(4, 6), 16));
		String taskMinuteTemp = "" + Integer.parseInt(taskMinuteStr, 2);
		if (taskMinuteTemp.length() == 1) {
			taskMinuteTemp = "0" + taskMinuteTemp;
		}

		return new TaskInfoUtil(taskState, taskWeekInfoStr, taskHourTemp,
				taskMinuteTemp, taskDevState, positionTaskNumHex);
	}

	// 获取所有定时任务的信息
	private ArrayList<HashMap<String, Object>> getAllTaskInfoToShow(
			String allTimeTask) {
		ArrayList<HashMap<String, Object>> taskAllInfosListTemp = new ArrayList<HashMap<String, Object>>();
		ArrayList<String> taskInfosTemp = new ArrayList<String>();
		// Only text before the first '.' is used; its comma fields after index 0 are task slots.
		String[] taskInfo1 = allTimeTask.split("\\.");
		String[] taskInfo2 = taskInfo1[0].split(",");
		taskAllInfosArrayList = new ArrayList<TaskInfoUtil>();
		ArrayList<String> taskNumArray = new ArrayList<String>();
		for (int i = 1; i < taskInfo2.length; i++) {
			// A slot of "000000" counts as empty and is skipped.
			if (!taskInfo2[i].equals("000000")) {
				taskInfosTemp.add(taskInfo2[i]);
				// The task number is the zero-based slot index in uppercase hex, for example field
				// 11 gives "A"; toggle and delete commands send it back.
				taskNumArray.add(Integer.toHexString(i - 1).toUpperCase());
			}
		}
		if (taskInfosTemp.size() != 0) {
			for (int i = 0; i < taskInfosTemp.size(); i++) {
				TaskInfoUtil oneTaskIngoTemp = getOneTaskInfoToShow(
						taskInfosTemp.get(i), taskNumArray.get(i));
				taskAllInfosArrayList.add(oneTaskIngoTemp);
			}
			if (taskAllInfosArrayList != null
					&& taskAllInfosArrayList.size() != 0) {
				// Sorting in place keeps taskAllInfosArrayList aligned with the maps built below,
				// which are created in the same order.
				sortInfo(taskAllInfosArrayList);
				for (int j = 0; j < taskAllInfosArrayList.size(); j++) {
					
					TaskInfoUtil oneTaskIngoTemp = taskAllInfosArrayList.get(j);
					HashMap<String, Object> oneTaskIngoHashTemp = new HashMap<String, Object>();
					// task_num is a 1-based display rank after sorting, not the device slot
					// number.
					oneTaskIngoHashTemp.put("task_num", "" + (j + 1));
					oneTaskIngoHashTemp.put("task_time",
							oneTaskIngoTemp.getTaskHour() + ":"
									+ oneTaskIngoTemp.getTaskMinute());
					oneTaskIngoHashTemp.put("task_state",
							oneTaskIngoTemp.getTaskDevState());
					oneTaskIngoHashTemp.put("task_week",
							oneTaskIngoTemp.getTaskWeeks());
					oneTaskIngoHashTemp.put("task_isUse",
							oneTaskIngoTemp.isUseTask());
					taskAllInfosListTemp.add(oneTaskIngoHashTemp);
				}
			}
		}
		// Sixteen tasks is treated as full: the add button is greyed out here, and onClick refuses
		// to open the add screen.
		if (taskAllInfosListTemp.size() == 16) {
			add_task_img.setBackgroundResource(R.mipmap.add_dev_icon_close);
			add_task_tv.setTextColor(getResources().getColor(
					R.color.time_color));
		} else {
			add_task_img.setBackgroundResource(R.mipmap.add_dev_icon_open);
			add_task_tv.setTextColor(getResources().getColor(
					R.color.list_item));
		}
		return taskAllInfosListTemp;
	}

	// 处理handler消息的
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// All cases run on the main thread. Case 14 comes from the adapter with the row
			// position in msg.obj; cases 133, 135 and 136 come from handlerRecvData and read
			// mRecvMessageHash.
			switch (msg.what) {
			case 14: // 改变定时任务的状态
				// Vibration (35 ms) and sound at 0.15 volume follow the stored settings; they
				// happen before the command is sent.
				String position = msg.obj.toString();
				if (isShakeTrue) {
					VibratorUtil.Vibrate(PanelTaskTimeListActivity.this, 35);
				}
				if (isVoiceTrue) {
					sp.play(music, 0.15f, 0.15f, 0, 0, 1);
				}
				changeTaskEnabled(Integer.parseInt(position));
				break;
			// A task reply is applied only if both the device MAC and the panel id parsed from the
			// message match this screen's panel; it then clears the pending flags.
			case 133:// 更新定时任务的状态
				String recvMessage = mRecvMessageHash.get(
						"hash_dev_message").toString();
				String dev_mac = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				if (dev_mac
						.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))) {
					if (mApplicationUtil
							.getPanelIdByMage(recvMessage)
							.equals(mPanelOneInfo.PANEL_ID)) {
						if (isChangeTaskTime) {
							isChangeTaskTime = false;
						}
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
						}
						// The reply replaces the stored string, so later rebuilds in this screen
						// use the device's latest task table.
						taskInfoAll = recvMessage;
						taskAllInfosHashsList = new ArrayList<HashMap<String, Object>>();
						taskAllInfosHashsList = getAllTaskInfoToShow(taskInfoAll);
						if (taskAllInfosHashsList != null) {
							adapter = new TaskTimeListAdapter(
									PanelTaskTimeListActivity.this,
									taskAllInfosHashsList, mHandler,
									14);
							taskInfo_listView.setAdapter(adapter);
							// Rebuilding the adapter resets the scroll, so the saved first row and
							// offset are reapplied.
							taskInfo_listView.setSelectionFromTop(
									PanelTaskTimeListActivity.this.position,
									scrolledY);
						} else {
							mApplicationUtil.showLog(TAG, 2, "有效的定时任务个数为0-----");
						}
					}
				}
				break;
			case 135:// 修改定时任务时返回的密码信息
				String recvMessage3 = mRecvMessageHash.get(
						"hash_dev_message").toString();
				String dev_mac3 = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				if (dev_mac3
						.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))) {
					// The password dialog opens only when an order was pending and a toggle or
					// delete started it; both flags are cleared first, so a repeated reply does
					// not reopen it.
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						if (isChangeTaskTime) {
							isChangeTaskTime = false;
							devPwdErrDialog(mPanelInfo.DEV_MAC,
									getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;

			case 136: // 所有命令返回的密码错误信息
				String dev_mac4 = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String dev_message = mRecvMessageHash.get(
						"hash_dev_message").toString();
				if (dev_mac4.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);// 发完密码处理过后赶紧改变是否有命令发送的值
						// The field after ':' in the compare-password reply: "1" or "2" is
						// reported as correct, and any other value opens the password dialog
						// again.
						if (dev_message.split(":")[1].equals("1")
								|| dev_message.split(":")[1].equals("2")) {
							mApplicationUtil
							.showToast(getString(R.string.pwd_input_correct));
						} else {
							devPwdErrDialog(mPanelInfo.DEV_MAC,
									getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}

				}
				break;
			}
		}
	};

	private void devPwdErrDialog(final String macStr, String message,
			String title) {

		// The pending-order flag is cleared before the dialog opens.
		mApplicationUtil.setIsDevSendOrder(false);
		new EditTextPwdDialog.Builder(this, title, message, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {

					@Override
					public void back(String str) {
						// A null result sends nothing; otherwise the new password goes to the
						// device, to the in-memory DevInfo and to the database keyed by MAC.
						if (str != null) {
							mApplicationUtil.showLog(TAG, 2, "mac----" + macStr
									+ "--列表中的----"
									+ mApplicationUtil.getRealMAC
									(mPanelInfo.DEV_MAC));
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo,
									"AT+WSCMPPWD=" + str);
							mPanelInfo.DEV_PASSWD = str;
							mDevDb.updatePwdByMAC_1(mPanelInfo.DEV_MAC, str);
						}

					}
				}).create().show();

	}

	/**
	 * Builds "AT+WSTIMETASK=<panel id>," + slot + action digit + two hex digits of flags + hour +
	 * minute. The action digit is 2 for close and 1 otherwise.
	 */
	private void changeTaskEnabled(int positionTemp) {
		TaskInfoUtil oneTaskIngoTemp = taskAllInfosArrayList.get(positionTemp);
		StringBuffer sendOrderStr = new StringBuffer();
		sendOrderStr.append("AT+WSTIMETASK=" + mPanelOneInfo.PANEL_ID + ",");
		sendOrderStr.append(oneTaskIngoTemp.getTaskNum());
		if (oneTaskIngoTemp.getTaskDevState().equals(
				getString(R.string.close_socket_str))) {
			sendOrderStr.append("2");
		} else {
			sendOrderStr.append("1");
		}
		StringBuffer sendStr1 = new StringBuffer();
		// The enable bit is inverted here, so the command asks the device to flip the task's
		// state.
		if (oneTaskIngoTemp.isUseTask() == R.mipmap.state_off) {
			sendStr1.append("1");
		} else if (oneTaskIngoTemp.isUseTask() == R.mipmap.state_on) {
			sendStr1.append("0");
		}
		String[] tempWeeks = { getString(R.string.repeat_week_one),
				getString(R.string.repeat_week_two),
				getString(R.string.repeat_week_three),
				getString(R.string.repeat_week_four),
				getString(R.string.repeat_week_five),
				getString(R.string.repeat_week_six),
				 getString(R.string.repeat_week_seven) };
		int[] iFlag = { 0, 0, 0, 0, 0, 0, 0 };
		if (oneTaskIngoTemp.getTaskWeeks().equals(
				getString(R.string.repeat_info_everyDay))) {
			iFlag = new int[] { 1, 1, 1, 1, 1, 1, 1 };
		} else if (oneTaskIngoTemp.getTaskWeeks().equals(
				getString(R.string.repeat_info_no))) {
			iFlag = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		} else {
			String[] tempWeeksSaved = oneTaskIngoTemp.getTaskWeeks().split(" ");
			for (int i = 0; i < tempWeeksSaved.length; i++) {
				for (int j = 0; j < tempWeeks.length; j++) {
					if (tempWeeksSaved[i].equals(tempWeeks[j])) {
						iFlag[j] = 1;
						break;
					}
				}
			}
		}
		// Week flags are written back in the same bit order the parser read. Example: enabled task
		// with days one and seven gives "0", then iFlag[5..0] "000001", then "1", which is
		// 00000011 or "03". Hour "08" and minute "30" then give "...,3" + "1" + "03" + "0830".
		for (int i = 5; i >= 0; i--) {
			sendStr1.append(iFlag[i]);
		}
		sendStr1.append(iFlag[6]);
		String sendStrTemp = Integer.toHexString(
				Integer.parseInt(sendStr1.toString(), 2)).toUpperCase();
		if (sendStrTemp.length() == 1) {
			sendOrderStr.append("0" + sendStrTemp);
		} else {
			sendOrderStr.append(sendStrTemp);
		}
		// Hour and minute are appended as two-digit decimal text, not converted back to hex.
		sendOrderStr.append(oneTaskIngoTemp.getTaskHour());
		sendOrderStr.append(oneTaskIngoTemp.getTaskMinute());
		String sendOder = sendOrderStr.toString();
		taskInfo_listView.setSelectionFromTop(position, scrolledY);
		mApplicationUtil.showLog(TAG, 2, "发送的命令为-----" + sendOder);
		// The list is refreshed from the device's reply (case 133), not from local state.
		isChangeTaskTime = true;
		mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, sendOder);
	}

	// 删除定时任务，长按list的时候进行调用
	private void deleteTaskInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_task_dialog_title));
		builder.setMessage(getString(R.string.delete_task_dialog_message));
		builder.setPositiveButton(getString(R.string.confirm_str),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isChangeTaskTime = true;
						TaskInfoUtil oneTaskIngoTemp = taskAllInfosArrayList
								.get(positionIndex);
						// Deleting sends the slot number followed by seven zeros.
						String deleteInfo = "AT+WSTIMETASK="
								+ mPanelOneInfo.PANEL_ID + ","
								+ oneTaskIngoTemp.getTaskNum() + "0000000";
						mApplicationUtil.showLog(TAG, 2, "发送删除定时任务的命令------"
								+ deleteInfo);
						mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo,
								deleteInfo);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_str),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_task_layout:
			// Uses the list built on the last resume or reply; at 16 tasks only a toast is shown.
			if (taskAllInfosArrayList.size() == 16) {
				mApplicationUtil.showToast(getString(R.string.task_remind_info));
			} else {
				Intent mIntent = new Intent(this, PanelTaskTimeAddActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 定时器
	 */
	private void showTimer() {
		if (taskTimer == null) {
			// Starts after 10 seconds and repeats every 10 seconds on the Timer's own thread,
			// asking the device for this panel's task table.
			taskTimer = new Timer();
			taskTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Each poll clears the pending-change flag, so a password reply that arrives
					// after a poll no longer opens the dialog in case 135.
					isChangeTaskTime = false;
					mApplicationUtil.showLog(TAG, 2, "每隔十秒发送获取延时信息的命令-----");
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo,
							"AT+WSTIMETASK=" + mPanelOneInfo.PANEL_ID + "?");
				}
			}, 10 * 1000, 10 * 1000);
		}
	}

	// 把单位dp 转换成 px 像素
	public int Dp2Px(float dpValue) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Adding 0.5 before truncation rounds to the nearest pixel; for example 3 dp at density
		// 1.5 gives 4.5 + 0.5, which is 5 px.
		int px = (int) (dpValue * dm.density + 0.5f);
		return px;
	}

	// 按时间排序
	public static ArrayList<TaskInfoUtil> sortInfo(ArrayList<TaskInfoUtil> list) {

		Collections.sort(list, new Comparator<TaskInfoUtil>() {

			@Override
			public int compare(TaskInfoUtil x, TaskInfoUtil y) {
				String strX = x.getTaskHour() + ":" + x.getTaskMinute();
				String strY = y.getTaskHour() + ":" + y.getTaskMinute();
				Date dateX = stringToDate(strX);
				Date dateY = stringToDate(strY);
				// The later time sorts after the earlier one; ties return -1.
				if (dateX.after(dateY)) {
					return 1;
				}
				return -1;
			}
		});
		return list;
	}

	// 字符转换成时间
	public static Date stringToDate(String timestr) {
		Date date = null;
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat strToDate = new SimpleDateFormat("HH:mm");
		// The ParsePosition form of parse returns null rather than throwing when the text does not
		// match HH:mm.
		date = strToDate.parse(timestr, pos);
		return date;
	}

	// 注册广播
	private void registerBroadcastReceiver() {
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(PanelTaskTimeListActivity.this);
			// On Android 13 and newer the receiver is registered as not exported, so only
			// broadcasts from this app reach it; older versions use the plain call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	// 广播接收数据
	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the time-task action is handled, and empty or missing payloads are ignored.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvData = intent
						.getStringExtra("ServiceRecvData");
				if (recvData != null && !recvData.equals("")) {
					handlerRecvData(recvData);
				}
			}
		}

	}

	private void handlerRecvData(String recvData) {
		String infos[] = mApplicationUtil.getInfosFromRecvData(recvData);
		// The reply must split into exactly three parts with "S" first; the second part is taken
		// as the MAC and the third as the message.
		if (infos.length == 3) {
			if (infos[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="
						+ recvData);
				mRecvMessageHash.put("hash_dev_mac", infos[1]);
				mRecvMessageHash.put("hash_dev_message", infos[2]);
				String message = infos[2];
				String infos1[] = message.split(":");
				// The text before the first ':' chooses the handler code; other prefixes are
				// stored in the hash but post nothing.
				if (infos1[0].equals("+WSTIMETASK")) {
					mHandler.sendEmptyMessage(133);
				} else if (infos1[0].equals("+WSPWD")) {
					mHandler.sendEmptyMessage(135);
				}else if (infos1[0].equals("+WSCMPPWD")) {
					mHandler.sendEmptyMessage(136);
				}
			} else {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else {
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping ends both reply handling and polling; onResume recreates both.
		if (mReceiver != null) {// 关闭接收广播
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (taskTimer != null) {// 关闭定时器
			taskTimer.cancel();
			taskTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity is removed from the application's activity list before the database is
		// closed.
		mApplicationUtil.getActivityList().remove(this);
		if(mDevDb!=null)
		{
			mDevDb.closeDB();
		}
	}

}
