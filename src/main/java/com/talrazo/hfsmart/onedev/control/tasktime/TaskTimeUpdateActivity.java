/*
 * Edits one existing timed task for the device picked in the application's device list, then sends
 * the edited task to that device as an AT-style command. onCreate reads the task from the
 * "taskInfos" intent extra and seeds the on/off image, the seven repeat buttons and the
 * hour/minute pickers. The save button posts message 25, which builds and sends the command.
 * Replies come back as "com.hfwifi.slid.TIME_CHANGED_ACTION" broadcasts. handlerRecvData stores
 * the reply's MAC and message in mRecvMessageHash and posts a code that mHandler acts on. The
 * receiver is registered in onResume and removed in onStop, so replies are handled only between
 * those calls.
 */
package com.talrazo.hfsmart.onedev.control.tasktime;

import android.annotation.SuppressLint;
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
import com.talrazo.hfsmart.util.MoreSocketItemInfo;
import com.talrazo.hfsmart.util.PickerView;
import com.talrazo.hfsmart.util.TaskInfoUtil;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One click listener serves every button and the state image, dispatching on the view id in
 * onClick.
 */
public class TaskTimeUpdateActivity extends Activity implements View.OnClickListener {

	private String TAG = "---ZCM---ZPH---";
	private ApplicationUtil mApplicationUtil;
	private DevcodeDb mDevcodeDb;

	private Button return_button;
	private Button save_button;
	private TextView title_textView;
	private ImageView devState_imgView;
	private Button one_button, two_button, three_button, four_button,
			five_button, six_button, seven_button;
	// 监听广播
	private IntentFilter mFilter;
	// 获取时间控件
	private PickerView hour_pv, minute_pv;
	private TextView hour_tv, minute_tv;
	private int hours, mins;

	private TaskInfoUtil taskInfoUtil;
	/**
	 * Seven repeat flags, index 0 to 6 matching repeat_one to repeat_seven; 1 means the task
	 * repeats on that day, 0 means it does not.
	 */
	private int[] repeatIndex = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Action the task performs: 1 turns the socket on, 0 turns it off; it becomes digit "1" or "2"
	 * in the command.
	 */
	private int actionStateIndx = 0;
	/**
	 * Index into the application's device list, read once from the application in
	 * getInfoFromPreView.
	 */
	private int devListPosition = 0;

	private DevInfo mDevInfo;
	private String mDevMac;
	/**
	 * Set only for the HF-W04 and HF-W09 types; every use sits behind the same type check.
	 */
	private MoreSocketItemInfo mMoreSocketItemInfo;

	// 获取广播变量
	private RecvDataBroadCast mReceiver = null;

	// 存储接收信息------处理
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	/**
	 * Minute difference placed into the dialog text by messages 23 and 24.
	 */
	private int indexMin = 0;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 5:
				mRecvMessageHash.get("hash_dev_mac").toString();
				mRecvMessageHash.get("hash_dev_message").toString();

				break;

			case 9:
				mRecvMessageHash.get("hash_dev_mac").toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				break;

			case 10:
				String mac_10 = mRecvMessageHash.get("hash_dev_mac")
						.toString();
				String mes_10 = mRecvMessageHash.get("hash_dev_message")
						.toString();
				// Only replies from this screen's device count; mDevMac holds the real MAC derived
				// in getInfoFromPreView.
				if (mac_10.equals(mDevMac)) {
					if (mDevInfo.DEV_TYPE.equals("HF-W04")
							|| mDevInfo.DEV_TYPE.equals("HF-W09")) {

						// Multi-socket devices report per item, so the reply is kept only when its
						// item id matches the item being edited.
						if (mApplicationUtil.getMoreSocketItemId(mes_10) == mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID) {
							mMoreSocketItemInfo.MORE_SOCKET_ITEM_TASK_INFO = mes_10;
							mApplicationUtil
									.setMoreSocketItemInfo(mMoreSocketItemInfo);

							// The screen closes only if a command is still marked as pending; the
							// flag is cleared first so a second matching reply does not finish
							// again.
							if (mApplicationUtil.isDevSendOrder()) {
								mApplicationUtil.setIsDevSendOrder(false);
								finish();
							}

						}
					} else {
						// 给mDevInfo的timetask赋值
						mDevInfo.setDevTimeTask(mes_10);
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							finish();
						}
					}
				}

				break;

			// 密码错误
			case 12:
				String mac_12 = mRecvMessageHash.get("hash_dev_mac").toString();
				mRecvMessageHash.get("hash_dev_message").toString();
				// A password error is shown only while a command is pending and only for this
				// device's real MAC; clearing the flag first keeps repeated replies from stacking
				// dialogs.
				if (mApplicationUtil.isDevSendOrder()) {
					if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())
							.equals(mac_12)) {
						mApplicationUtil.setIsDevSendOrder(false);
						devPwdErrDialog(
								mac_12,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;

			// 密码验证
			case 13:
				String mac_13 = mRecvMessageHash.get("hash_dev_mac").toString();
				String mes_13 = mRecvMessageHash.get("hash_dev_message")
						.toString();

				// 当发送后接受才有效
				if (mac_13.equals(mApplicationUtil.getRealMAC(mDevInfo
						.getDevMAC()))) {
					// 当ACTIV可见并且接受了connectDevice函数OPEN命令之后返回的信息才有效
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.showLog(TAG, 2,
								"密码比较---if中的返回信息----" + mes_13 + "  pwd--- "
										+ mac_13 + " 原始pwd--- "
										+ mDevInfo.getDevPasswd());
						mApplicationUtil.setIsDevSendOrder(false);
						// Expects the message to hold a colon; the part after the first colon
						// being "1" or "2" counts as a match, and anything else reopens the
						// password dialog.
						if (mes_13.split(":")[1].equals("1")
								|| mes_13.split(":")[1].equals("2")) {// pwd一致
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));

						} else {// 错误
							devPwdErrDialog(
									mac_13,
									getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;
			case 23:

				// Messages 23 and 24 put indexMin between two string resources. Confirming the
				// dialog sends the update; cancelling closes the screen.
				showTimeDialog(getString(R.string.add_task_phone_time_few_service_first)
						+ indexMin
						+ getString(R.string.add_task_phone_time_socend));

				break;
			case 24:

				showTimeDialog(getString(R.string.add_task_phone_time_more_service_first)
						+ indexMin
						+ getString(R.string.add_task_phone_time_socend));

				break;
			case 25:

				// Building and sending the command runs here on the main thread, whether it is
				// triggered by the save button or by a posted 25.
				getInfoToSendUpdateOrder();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_dev_add_or_update_timetask);

		mApplicationUtil = (ApplicationUtil) getApplication();
		// Registers this activity with the application; onDestroy removes it again.
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		// Starts with no pending command, so replies that arrive before this screen sends anything
		// are ignored by the checks on the flag.
		mApplicationUtil.setIsDevSendOrder(false);

		mDevcodeDb = new DevcodeDb(this);

		initView();
		// Must run before setDataForInitView, which reads taskInfoUtil; a missing "taskInfos"
		// extra fails at the log call that follows.
		getInfoFromPreView();
		setDataForInitView();

		// The filter is built here and first used by registerBroadcastReceiver in onResume, which
		// always runs after onCreate.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcastReceiver();
	}

	private void initView() {

		return_button = (Button) findViewById(R.id.title_back);
		save_button = (Button) findViewById(R.id.title_menu);
		title_textView = (TextView) findViewById(R.id.title_label);

		devState_imgView = (ImageView) findViewById(R.id.devstate_imgView);

		one_button = (Button) findViewById(R.id.repeat_one);
		two_button = (Button) findViewById(R.id.repeat_two);
		three_button = (Button) findViewById(R.id.repeat_three);
		four_button = (Button) findViewById(R.id.repeat_four);
		five_button = (Button) findViewById(R.id.repeat_five);
		six_button = (Button) findViewById(R.id.repeat_six);
		seven_button = (Button) findViewById(R.id.repeat_seven);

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

		hour_pv = (PickerView) findViewById(R.id.hour_pv);
		minute_pv = (PickerView) findViewById(R.id.minute_pv);
		hour_tv = (TextView) findViewById(R.id.hour_tv);
		minute_tv = (TextView) findViewById(R.id.minute_tv);

		hour_tv.setText(getString(R.string.time_hour_str));
		minute_tv.setText(getString(R.string.time_minute_str));

	}

	// 获取从上一界面得到的任务信息对象
	private void getInfoFromPreView() {
		taskInfoUtil = (TaskInfoUtil) getIntent().getSerializableExtra(
				"taskInfos");
		mApplicationUtil.showLog(TAG, 1, "得到的数据信息为-----"
				+ taskInfoUtil.getTaskDevState() + " "
				+ taskInfoUtil.getTaskHour() + "  "
				+ taskInfoUtil.getTaskWeeks() + " " + taskInfoUtil.getTaskNum()
				+ " " + taskInfoUtil.getTaskMinute() + " "
				+ taskInfoUtil.isUseTask());

		devListPosition = mApplicationUtil.getDevListPosition();
		mDevInfo = mApplicationUtil.getDevInfoList().get(devListPosition);
		// getRealMAC turns the stored MAC into the form replies carry, so later comparisons use
		// mDevMac directly.
		mDevMac = mApplicationUtil.getRealMAC(mDevInfo.getDevMAC());
		if (mDevInfo.DEV_TYPE.equals("HF-W04")
				|| mDevInfo.DEV_TYPE.equals("HF-W09")) {
			// 多接口
			mMoreSocketItemInfo = mApplicationUtil.getMoreSocketItemInfo();
		}
	}

	// 从以前的界面得到的数据赋值
	private void setDataForInitView() {
		title_textView.setText(getString(R.string.update_task_title));

		save_button.setBackgroundResource(R.mipmap.none_bg);
		save_button.setText(getString(R.string.save_str));
		save_button.setTextColor(Color.parseColor("#FFFFFF"));

		// The action is read by comparing the task's state text with the localized "open" string;
		// any other text is treated as off.
		if (taskInfoUtil.getTaskDevState().equals(
				getString(R.string.open_socket_str))) {
			actionStateIndx = 1;
			devState_imgView.setBackgroundResource(R.mipmap.state_on);
		} else {
			actionStateIndx = 0;
			devState_imgView.setBackgroundResource(R.mipmap.state_off);
		}

		String one = getString(R.string.repeat_week_one);
		String two = getString(R.string.repeat_week_two);
		String three = getString(R.string.repeat_week_three);
		String four = getString(R.string.repeat_week_four);
		String five = getString(R.string.repeat_week_five);
		String six = getString(R.string.repeat_week_six);
		String sevev = getString(R.string.repeat_week_seven);

		String[] repeatStr = new String[] { one, two, three, four, five, six,
				sevev };
		Button[] buttons = new Button[] { one_button, two_button, three_button,
				four_button, five_button, six_button, seven_button };
		// 设置重复
		if (taskInfoUtil.getTaskWeeks()
				.equals(getString(R.string.repeat_info_everyDay))) {// 每天重复

			for (int i = 0; i < repeatStr.length; i++) {
				buttons[i].setBackgroundResource(R.drawable.task_time_repeat_open);
				repeatIndex[i] = 1;
			}
		} else if (taskInfoUtil.getTaskWeeks().equals(
				getString(R.string.repeat_info_no))) {// 不重复

			for (int i = 0; i < repeatStr.length; i++) {
				buttons[i].setBackgroundResource(R.drawable.task_time_repeat_close);
				repeatIndex[i] = 0;
			}
		} else {// 其他重复的情况

			// For example "one three" sets repeatIndex[0] and repeatIndex[2]. Tokens that match no
			// day label are skipped, and a repeated token only sets the same flag again.
			String[] temp = taskInfoUtil.getTaskWeeks().split(" ");
			for (int i = 0; i < temp.length; i++) {// 循环次数和temp的长度有关系
				for (int j = 0; j < repeatStr.length; j++) {
					if (temp[i].equals(repeatStr[j])) {
						buttons[j].setBackgroundResource(R.drawable.task_time_repeat_open);
						repeatIndex[j] = 1;
						break;
					}
				}
			}
		}
		// Hour and minute texts must be numeric; Integer.parseInt throws on anything else.
		setTaskTime(Integer.parseInt(taskInfoUtil.getTaskHour()),
				Integer.parseInt(taskInfoUtil.getTaskMinute()));// 设置时间的初始展位;
	}

	// 设置时间初始
	private void setTaskTime(int h, int m) {
		List<String> lhour = new ArrayList<String>();
		List<String> lminut = new ArrayList<String>();

		// Lists are zero-padded ("00" to "23", "00" to "59"), so each list index equals its value
		// and setSelected(h) can use the number directly.
		for (int j = 0; j < 24; j++) {
			lhour.add((j < 10 ? "0" : "") + j);
		}
		for (int j = 0; j < 60; j++) {
			lminut.add((j < 10 ? "0" : "") + j);
		}

		hours = h;
		mins = m;

		hour_pv.setData(lhour);
		hour_pv.setSelected(h);
		minute_pv.setData(lminut);
		minute_pv.setSelected(m);

		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {// 监听24个小时

					@Override
					public void onSelect(String text) {

						// The padded text parses back to a number, for example "07" gives 7; hours
						// and mins always hold the last picked values.
						hours = Integer.parseInt(text);

					}
				});

		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {// 监听六十分钟

					@Override
					public void onSelect(String text) {

						mins = Integer.parseInt(text);

					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.title_back:
			mApplicationUtil.showLog(TAG, 1, "是否执行了-----退出");
			finish();
			break;
		// 确定按钮
		case R.id.title_menu:
			// Saving goes through the handler rather than a direct call, so it uses the same path
			// as any other code that posts 25.
			mHandler.sendEmptyMessage(25);
			break;
		case R.id.devstate_imgView:// 设备的状态
			if (actionStateIndx == 0) {// 0是不打开
				actionStateIndx = 1;
				devState_imgView.setBackgroundResource(R.mipmap.state_on);
			} else {// 1是打开
				actionStateIndx = 0;
				devState_imgView.setBackgroundResource(R.mipmap.state_off);
			}
			// 取不同的值用于判断
			actionStateIndx = actionStateIndx + 1;
			actionStateIndx = actionStateIndx / 2;
			break;
		case R.id.repeat_one:// 星期
			// Each day button flips its own flag and swaps its background; the other six cases
			// follow the same pattern with indexes 1 to 6.
			if (repeatIndex[0] == 1) {
				repeatIndex[0] = 0;
				one_button
						.setBackgroundResource(R.drawable.task_time_repeat_close);
			} else {
				repeatIndex[0] = 1;
				one_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_two:// 星期
			if (repeatIndex[1] == 1) {
				repeatIndex[1] = 0;
				two_button
						.setBackgroundResource(R.drawable.task_time_repeat_close);
			} else {
				repeatIndex[1] = 1;
				two_button.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_three:// 星期
			if (repeatIndex[2] == 1) {
				repeatIndex[2] = 0;
				three_button
						.setBackgroundResource(R.drawable.task_time_repeat_close);
			} else {
				repeatIndex[2] = 1;
				three_button
						.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_four:// 星期
			if (repeatIndex[3] == 1) {
				repeatIndex[3] = 0;
				four_button
						.setBackgroundResource(R.drawable.task_time_repeat_close);
			} else {
				repeatIndex[3] = 1;
				four_button
						.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_five:// 星期
			if (repeatIndex[4] == 1) {
				repeatIndex[4] = 0;
				five_button
						.setBackgroundResource(R.drawable.task_time_repeat_close);
			} else {
				repeatIndex[4] = 1;
				five_button
						.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_six:// 星期
			if (repeatIndex[5] == 1) {
				repeatIndex[5] = 0;
				six_button
						.setBackgroundResource(R.drawable.task_time_repeat_close);
			} else {
				repeatIndex[5] = 1;
				six_button
						.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		case R.id.repeat_seven:// 星期
			if (repeatIndex[6] == 1) {
				repeatIndex[6] = 0;
				seven_button
						.setBackgroundResource(R.drawable.task_time_repeat_close);
			} else {
				repeatIndex[6] = 1;
				seven_button
						.setBackgroundResource(R.drawable.task_time_repeat_open);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 发送修改数据命令 函数
	 */
	private void getInfoToSendUpdateOrder() {
		mApplicationUtil.showLog(TAG, 2, "进入到发送设置定时任务的命令之中");
		StringBuffer orderStr = new StringBuffer();
		// Multi-socket types address the socket item by its id; every other type uses a head from
		// getOrderHeadByType and the fixed value 1.
		if (mDevInfo.DEV_TYPE.equals("HF-W04")) {
			orderStr.append("AT+MSTIMETASK=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",");
		} else if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
			orderStr.append("AT+PSTIMETASK=" + mMoreSocketItemInfo.MORE_SOCKET_ITEM_ID + ",");
		} else {
			orderStr.append("AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "TIMETASK=" + 1 + ",");
		}

		// 编号
		orderStr.append(taskInfoUtil.getTaskNum());
		mApplicationUtil.showLog(TAG, 2,
				"修改定时任务的任务编号------" + taskInfoUtil.getTaskNum());
		// 任务状态
		if (actionStateIndx == 0) {
			// 关
			orderStr.append("2");
			mApplicationUtil.showLog(TAG, 2, "执行的状态------222222-关");
		} else {
			// 开
			orderStr.append("1");
			mApplicationUtil.showLog(TAG, 2, "执行的状态-----111111开--");
		}
		// 重复
		StringBuilder binStrShow = new StringBuilder();// taskinfo存到数据库的
		// Bit order is repeatIndex[5] down to repeatIndex[0], then repeatIndex[6]. With flags
		// {1,0,1,0,1,0,0} this gives "010101" plus "0", that is "0101010".
		for (int i = 5; i >= 0; i--) {
			binStrShow.append(repeatIndex[i]);
		}
		binStrShow.append(repeatIndex[6]);
		// 下边显示的
		if (taskInfoUtil.isUseTask() == R.mipmap.state_off) {
			binStrShow.insert(0, "0");

		} else {
			binStrShow.insert(0, "1");

		}
		// 将二进制转换成十进制
		int low_temp = Integer.parseInt(binStrShow.toString(), 2);
		// 转换成十六进制
		String low = Integer.toHexString(low_temp).toUpperCase();
		if (low.length() == 1) {
			low = "0" + low;
		}
		mApplicationUtil.showLog(TAG, 2, "任务使能加重复--11111111-----" + low);
		orderStr.append(low);
		mApplicationUtil.showLog(TAG, 2,
				"任务使能加重复--2222222222-----" + Integer.toHexString(low_temp).toUpperCase());
		// 小时 分钟
		String h = "" + hours;
		String m = "" + mins;
		if (h.length() == 1) {
			h = "0" + h;
		}
		if (m.length() == 1) {
			m = "0" + m;
		}
		orderStr.append(h);
		orderStr.append(m);
		mApplicationUtil.showLog(TAG, 2, "小时------" + h + "分钟=====" + m);
		mApplicationUtil.showLog(TAG, 1, "准备发送的命令为------"
				+ orderStr.toString());

		// 发送命令
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderStr.toString());
	}

	// 获取网络时间
	private void getInternetTime() {
		if (mApplicationUtil.wanSocket == null
				|| !mApplicationUtil.wanSocket.isConnected()) {// 没用经过远程链接时
			getInfoToSendUpdateOrder();
		} else {// 经过远程链接获取网络时间
			new Thread() {
				@Override
				public void run() {
					try {
						URL url = new URL("http://www.baidu.com");// 取得资源对象
						URLConnection uc = url.openConnection();// 生成连接对象
						uc.setConnectTimeout(1500);
						uc.setReadTimeout(1500);
						uc.connect(); // 发出连接
						long ld = uc.getDate(); // 取得网站日期时间
						final Date date = new Date(ld); // 转换为标准时间对象
						Date nowDate = new Date();

						long l1 = date.getTime() - nowDate.getTime();
						mApplicationUtil.showLog(TAG, 2, "--update--l1------"
								+ l1);
						if (l1 > 60000 || l1 < -60000) {// 网络时间与本地时间相差超过1分钟

							mApplicationUtil.showLog(TAG, 2,
									"--update--indexMin------" + indexMin);

							if (l1 < -60000) {// 网络时间小于本地时间
								indexMin = (int) (-l1 / 60000);
								mApplicationUtil.showLog(TAG, 2,
										"--update--l1 < -6000------" + indexMin);
								mHandler.sendEmptyMessage(24);
							} else {
								indexMin = (int) (l1 / 60000);
								mApplicationUtil.showLog(TAG, 2,
										"--update--l1 > 6000------" + indexMin);
								mHandler.sendEmptyMessage(23);
							}

						} else {
							mHandler.sendEmptyMessage(25);
						}

					} catch (Exception e) {
						mApplicationUtil.showLog(TAG, 2, "或去网络时间异常------");
						getInfoToSendUpdateOrder();
					}
				}
			}.start();
		}
	}

	// 显示时间提示对话框，确认后发送命令，取消则退出
	private void showTimeDialog(String message) {
		AlertDialog.Builder alertDiaBuilder = new AlertDialog.Builder(this);
		alertDiaBuilder.setTitle(getString(R.string.remind_str));
		alertDiaBuilder.setMessage(message);
		alertDiaBuilder.setPositiveButton(getString(R.string.confirm_str),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						getInfoToSendUpdateOrder();
					}
				});
		alertDiaBuilder.setNegativeButton(getString(R.string.cancel_str),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});

		alertDiaBuilder.create().show();
	}

	// 设备模块密码错误的输入框
	private void devPwdErrDialog(final String macStr, final String message,
			final String title) {
		mApplicationUtil.setIsDevSendOrder(false);
		EditTextPwdDialog.Builder dialog = new EditTextPwdDialog.Builder(this,
				title, message, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {

					@Override
					public void back(String str) {
						// A null result or "exit" closes the dialog with no further action.
						if (str == null || str.equals("exit")) {// 退出弹窗

						} else {
							int index = -1;
							// Finds the first device whose real MAC equals the reply's MAC. If
							// none matches, nothing is sent or stored.
							for (int i = 0; i < mApplicationUtil.getDevInfoList()
									.size(); i++) {
								if (macStr.equals(mApplicationUtil
										.getRealMAC(((DevInfo) mApplicationUtil
												.getDevInfoList().get(i))
												.getDevMAC()))) {
									index = i;
									break;
								}
							}
							if (index != -1) {
								// Sends the new password for comparison, then keeps it both in the
								// in-memory device entry and in the database by MAC.
								mApplicationUtil.sendOrder_AP_OR_STA(
										(DevInfo) mApplicationUtil.getDevInfoList()
												.get(index),
										"AT+"
												+ mApplicationUtil
														.getOrderHeadByType(mDevInfo.DEV_TYPE)
												+ "CMPPWD=" + str);
								mApplicationUtil.getDevInfoList().get(index)
										.setDevPasswd(str);

								mDevcodeDb.updatePwdByMAC_1(((DevInfo) mApplicationUtil
										.getDevInfoList().get(index)).getDevMAC(),
										str);
							}
						}
					}
				});
		dialog.create().show();
	}

	// 开启广播
	private void registerBroadcastReceiver() {
		// The null check stops a second registration when onResume runs again without an onStop in
		// between. onStop resets the field to null so the next resume registers again.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From Android 13 on, a runtime receiver must declare whether it is exported. Not
				// exported means broadcasts from other apps do not reach it.
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	// 处理接收信息
	private void handlerRecvData(String mRecvData) {
		String[] list = mApplicationUtil.getInfosFromRecvData(mRecvData);
		// Only a reply that splits into exactly three parts with "S" first is handled; anything
		// else clears the pending flag and is logged.
		if (list.length == 3) {
			if (list[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData="
						+ mRecvData);
				// The MAC and message are stored before posting, because the handler codes carry
				// no data and read them from the map.
				mRecvMessageHash.put("hash_dev_mac", list[1]);
				mRecvMessageHash.put("hash_dev_message", list[2]);
				String[] s = list[2].split(":");
				// Dispatches on the text before the first colon, using the prefix for this device
				// type: NODE goes to 5, TIMETASK to 10, TIMESHUT to 9, PWD to 12 and CMPPWD to 13.
				if (s[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "NODE")) {
					// NODE and TIMESHUT clear the pending flag here. TIMETASK, PWD and CMPPWD
					// leave it set because their handler cases check it first.
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(5);
				} else if (s[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "TIMETASK")) {
					mHandler.sendEmptyMessage(10);
				} else if (s[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "TIMESHUT")) {
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(9);
				} else if (s[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "PWD")) {
					
					mHandler.sendEmptyMessage(12);
				} else if (s[0].equals("+"
						+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "CMPPWD")) {
					
					mHandler.sendEmptyMessage(13);
				}
			} else {
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}

		} else {
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering pairs with the registration in onResume; exceptions from unregistering are
		// swallowed so onStop always completes.
		if (mReceiver != null) {
			try {
				this.unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
	}

	public class RecvDataBroadCast extends BroadcastReceiver {

		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction()
					.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String mRecvData = intent.getStringExtra("ServiceRecvData");
				// Null or empty payloads are dropped before parsing.
				if (mRecvData == null || mRecvData.equals(""))
					return;
				handlerRecvData(mRecvData);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any menu items.
		return true;
	}
}
