/*
 * Lets the user pick a delayed open or delayed close timer for the current panel, sends it to the
 * device as an AT+WSTIMESHUT command, and reacts to the device's replies. onCreate builds the
 * views and a grid of radio-style choices. onResume reloads the device and panel from the shared
 * ApplicationUtil and registers a receiver that stays live until onStop. Saving turns the action
 * toggle and the chosen grid entry, or the free-text box for entry 6, into the command. Replies
 * arrive as broadcasts, are parsed and stored in mRecvMessageHash, then handled by mHandler, which
 * acts only when the MAC matches and the app-wide send flag is set.
 */
package com.talrazo.hfsmart.onedev.panel;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PanelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PanelShutTimeNoInfoActivity extends Activity implements View.OnClickListener {

	private Button title_back_button, title_menu_button;
	private TextView title_label_textView;
	private ImageView mImageView;
	private GridView mGridView;
	private EditText mEditText;

	/**
	 * false sends action "0," (delayed close) and shows state_off; true sends "1," (delayed open)
	 * and shows state_on.
	 */
	private boolean isOpenAction = false;// 默认开启为关
	/**
	 * Starts at 0, which matches the entry initGridView marks as selected, so saving without
	 * touching the grid sends entry 0.
	 */
	private int minutesGridViewIndex;// 设置哪一项的索引
	private String[] minutesToChoose;

	private DevInfo mPanelInfo;
	private PanelInfo mPanelOneInfo;

	private String TAG = "--ZCM-ZPH-socket_SHUT_NOINFO--";

	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Holds only the latest reply's MAC and message; each new reply overwrites both keys, and
	 * mHandler reads whatever is stored when it runs.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private SimpleAdapter mWishesAdapter;
	private ApplicationUtil mApplicationUtil;
	private DevcodeDb mDevDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onedev_set_shuttime);

		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.setContext(PanelShutTimeNoInfoActivity.this);
		// The activity stays in the shared list until onDestroy removes it.
		mApplicationUtil.getActivityList().add(PanelShutTimeNoInfoActivity.this);
		// Clears the app-wide send flag so a reply meant for an earlier screen is not treated as
		// an answer to this one.
		mApplicationUtil.setIsDevSendOrder(false);
		mDevDb = new DevcodeDb(PanelShutTimeNoInfoActivity.this);
		// 初始化控件------
		initView();
		setDataForInitView();
		initGridView();// 初始GridView的数据

		// 注册广播接受者
		mFilter = new IntentFilter();
		// The filter is built here but only used in onResume, so it exists before the first
		// registration.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume, so later sends and reply checks use the device and panel
		// currently selected in ApplicationUtil.
		getDataFromPreInfo();
		registerBroadcastReceiver();
	}

	private void getDataFromPreInfo() {
		// The device is the entry of the shared device list at the shared list position.
		mPanelInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());// 获取设备信息
		mPanelOneInfo = mApplicationUtil.getPanelInfo();
	}

	/**
	 * AT+WSTIMESHUT=panelid,action,delayhour,delaymin
	 * <D/,action,delayhour,delaymin>[0:delayClose,1:delayOpen,2:noTimer]
	 * 
	 * @param receiverShutTime
	 */
	private void showShutTimeInfo(String receiverShutTime) {
		// Expects exactly four comma-separated fields; any other count shows nothing. Field 1
		// picks the mode ("2" none, "0" close, "1" open), and fields 2 and 3 pick the wording. For
		// example "x,0,0,30" shows the close message with "30" and the close_after_s text, while
		// "x,0,0,0" shows no toast.
		String[] minuteStr = receiverShutTime.split(",");
		if (minuteStr.length == 4) {
			// A "no timer" reply is only logged, not shown to the user.
			if (minuteStr[1].equals("2")) {
				mApplicationUtil.showLog(TAG, 2, "没有设置定时任务----");
			} else if (minuteStr[1].equals("0")) {// 延时关闭
				if (minuteStr[2].equals("0") && !minuteStr[3].equals("0")) {
					mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_close)
							+ " "
							+ minuteStr[3]
							+ " "
							+ getString(R.string.one_dev_close_after_s));
				} else if ((!minuteStr[2].equals("0")) && minuteStr[3].equals("0")) {
					mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_close)
							+ " "
							+ minuteStr[2]
							+ " "
							+ getString(R.string.one_dev_close_after_m));
				} else if ((!minuteStr[2].equals("0"))
						&& (!minuteStr[3].equals("0"))) {
					mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_close)
							+ " "
							+ minuteStr[2]
							+ " "
							+ getString(R.string.one_dev_minute)
							+ minuteStr[3]
							+ getString(R.string.one_dev_close_after_s));
				}
			} else if (minuteStr[1].equals("1")) {// 延时开启
				if (minuteStr[2].equals("0") && !minuteStr[3].equals("0")) {
					mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_open)
							+ " "
							+ minuteStr[3]
							+ "  "
							+ getString(R.string.one_dev_open_after_s));
				} else if ((!minuteStr[2].equals("0")) && minuteStr[3].equals("0")) {
					mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_open)
							+ " "
							+ minuteStr[2]
							+ " "
							+ getString(R.string.one_dev_open_after_m));
				} else if ((!minuteStr[2].equals("0"))
						&& (!minuteStr[3].equals("0"))) {
					mApplicationUtil.showToast(getString(R.string.one_dev_this_dev_open)
							+ " "
							+ minuteStr[2]
							+ " "
							+ getString(R.string.one_dev_minute)
							+ minuteStr[3]
							+ getString(R.string.one_dev_open_after_s));
				}
			} // 延时打开的判断
		}
	}

	private void initView() {
		title_back_button = (Button) findViewById(R.id.title_back);
		title_label_textView = (TextView) findViewById(R.id.title_label);
		title_menu_button = (Button) findViewById(R.id.title_menu);

		mImageView = (ImageView) findViewById(R.id.shut_state_img);
		mGridView = (GridView) findViewById(R.id.shut_gridview);
		mEditText = (EditText) findViewById(R.id.set_minute_et);

		title_back_button.setOnClickListener(PanelShutTimeNoInfoActivity.this);
		title_menu_button.setOnClickListener(PanelShutTimeNoInfoActivity.this);
		mImageView.setOnClickListener(PanelShutTimeNoInfoActivity.this);

		mGridView.setOnItemClickListener(new setMinuteIndexClick());
	}

	private void setDataForInitView() {
		title_label_textView.setText(getString(R.string.shut_time_title));
		// The title menu button doubles as the Save button, and its clicks go to
		// getViewInfoForSendOrder.
		title_menu_button.setBackgroundResource(R.mipmap.none_bg);
		title_menu_button.setText(getString(R.string.save_str));// 保存
		title_menu_button.setTextColor(Color.parseColor("#FFFFFF"));

		mImageView.setBackgroundResource(R.mipmap.state_off);
		isOpenAction = false;
	}

	private void initGridView() {
		// Each string of this array becomes one grid row; entry 6 stands for the free-text option
		// in the click handler and the send code.
		minutesToChoose = getResources().getStringArray(R.array.shut_time);
		mWishesAdapter = getRadioButtonAdapter(R.mipmap.btn_radio_off1,
				minutesToChoose);
		mGridView.setAdapter(mWishesAdapter);
		mGridView.requestFocus();
		// Marks entry 0 as selected so the display matches minutesGridViewIndex's starting value.
		ChangeRadioImg(mWishesAdapter, 0, true);
		mEditText.setVisibility(View.GONE);
	}

	/**
	 * Keeps single-choice behaviour by marking the clicked row on and every other row off, then
	 * shows or hides the free-text box.
	 */
	class setMinuteIndexClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChangeRadioImg(mWishesAdapter, position, true);
			minutesGridViewIndex = position;// 获取当前的选中的index
			for (int i = 0; i < minutesToChoose.length; i++) {
				if (i != position) {
					ChangeRadioImg(mWishesAdapter, i, false);
				}
			}
			// Entry 6 reveals the edit box, focuses it, opens the keyboard and clears any earlier
			// text; any other entry hides the keyboard and the box.
			if (position == 6) {
				mEditText.setVisibility(View.VISIBLE);
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
				mEditText.setText("");// 清空数据
			} else {
				InputMethodManager imm = (InputMethodManager) mEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				mEditText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_menu:
			getViewInfoForSendOrder();

			break;

		case R.id.shut_state_img:
			// Flips the action between open and close and swaps the state image to match.
			if (isOpenAction) {
				isOpenAction = false;
				mImageView.setBackgroundResource(R.mipmap.state_off);
			} else {
				isOpenAction = true;
				mImageView.setBackgroundResource(R.mipmap.state_on);
			}
			break;
		}
	}

	/**
	 * 获取信息，准备数据发送命令----view
	 */
	private void getViewInfoForSendOrder() {
		StringBuffer buffer = new StringBuffer();
		// The command is built as panel id, then action, then the time value, all comma-separated.
		buffer.append("AT+WSTIMESHUT=" + mPanelOneInfo.PANEL_ID + ",");// panelid,

		if (isOpenAction) {
			buffer.append("1,");// 开启,
		} else {
			buffer.append("0,");// 关闭,
		}

		if (minutesGridViewIndex != 6) {
			// Drops the last three characters of the chosen label and sends the rest; for example,
			// a 7-character label sends its first 4 characters.
			buffer.append(minutesToChoose[minutesGridViewIndex].substring(0,
					minutesToChoose[minutesGridViewIndex].length() - 3));
			mApplicationUtil.showLog(TAG, 2, "准备发送的命令为----"
					+ buffer.toString());
			mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, buffer.toString());
		} else {
			String editTextNum = mEditText.getText().toString();
			// Free-text input is rejected when empty, when longer than 3 characters (the box is
			// also cleared), or when it starts with "0". Otherwise it is appended exactly as
			// typed.
			if (editTextNum.equals("")) {// 输入的数字
				mApplicationUtil.showToast(getString(R.string.order_remind_info));
			} else {
				if (editTextNum.length() > 3) {
					mEditText.setText("");
					mApplicationUtil.showToast(getString(R.string.order_remind_info_l));
				} else {
					if (editTextNum.substring(0, 1).equals("0")) {
						mApplicationUtil.showLog(TAG,2,getString(R.string.shut_time_first_is_0));
						mApplicationUtil.showToast(getString(R.string.shut_time_first_is_0));
					} else {
						buffer.append(editTextNum);
						mApplicationUtil.showLog(TAG, 2, "准备发送的命令为-----buffer.toString()" + buffer.toString());
						mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, buffer.toString());
					}
				}

			}

		}
	}

	private void ChangeRadioImg(SimpleAdapter adapter, int index, boolean boo) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(index);

		if (boo)
			map.put("itemRadioImg", R.mipmap.btn_radio_on1);// 设置了当前变化
		else
			map.put("itemRadioImg", R.mipmap.btn_radio_off1);
		// Refreshes the whole grid on each call, so the click handler's loop triggers one refresh
		// per row.
		adapter.notifyDataSetChanged();
	}

	private SimpleAdapter getRadioButtonAdapter(int ImgID, String[] txt) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;

		for (int i = 0; i < txt.length; i++) {
			map = new HashMap<String, Object>();
			map.put("itemRadioImg", ImgID);
			map.put("itemRadioText", txt[i]);
			list.add(map);
		}

		// The two keys feed the image and text views of each row layout, in that order.
		SimpleAdapter sAdapter = new SimpleAdapter(this, list,
				R.layout.onedev_set_shuttime_lv, new String[] { "itemRadioImg", "itemRadioText" },
				new int[] { R.id.item_radioimg, R.id.item_radiotext });
		return sAdapter;
	}

	// 软键盘消失的事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only touches not consumed by a child view reach here; a press then hides the keyboard of
		// whatever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void devPwdErrDialog(final String macStr, String messageStr, String titleStr) {
		// Clears the send flag before the dialog, so replies that arrive while it is open are
		// ignored until a new command is sent.
		mApplicationUtil.setIsDevSendOrder(false);// 改变当前的发送标记
		new EditTextPwdDialog.Builder(PanelShutTimeNoInfoActivity.this, titleStr, messageStr, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String result) {
						// 密码错误，再次输入密码的处理
						if (result != null) {
							// macStr is used only in this log line.
							mApplicationUtil.showLog(TAG, 2, "mac----" + macStr
									+ "--列表中的----" + mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC));
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo, "AT+WSCMPPWD=" + result);
							mPanelInfo.DEV_PASSWD = result;
							mDevDb.updatePwdByMAC_1(mPanelInfo.DEV_MAC, result);
						}
					}
				}).create().show();
	}

	private void registerBroadcastReceiver() {
		// The null check stops a second registration; onStop sets the field back to null so the
		// next onResume registers again.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(PanelShutTimeNoInfoActivity.this);
			// From API 33 the receiver is registered as not exported, so it only gets this app's
			// broadcasts for the filter's action.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String mMessage = intent.getStringExtra("ServiceRecvData");
				// Null or empty payloads are ignored without touching the send flag.
				if (mMessage != null && !mMessage.equals("")) {
					handlerRecvData(mMessage);
				}
			}

		}
	}

	// 处理接受数据
	private void handlerRecvData(String mMessage) {
		// Accepts only replies that split into three parts with "S" first; any other shape clears
		// the send flag and is logged.
		String[] mRecvDataInfos = mApplicationUtil.getInfosFromRecvData(mMessage);
		if (mRecvDataInfos.length == 3) {
			if (mRecvDataInfos[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + mMessage);
				mRecvMessageHash.put("hash_dev_mac", mRecvDataInfos[1]);
				mRecvMessageHash.put("hash_dev_message", mRecvDataInfos[2]);

				// The text before the first ":" picks the handler code: 132 for a timer reply, 135
				// for a password error, 136 for a password check result. Other prefixes are
				// dropped.
				String[] infos = mRecvDataInfos[2].split(":");
				if (infos[0].equals("+WSTIMESHUT")) {
					mHandler.sendEmptyMessage(132);
				} else if (infos[0].equals("+WSPWD")) {
					mHandler.sendEmptyMessage(135);
				} else if (infos[0].equals("+WSCMPPWD")) {
					mHandler.sendEmptyMessage(136);
				}
			} else {
				mApplicationUtil.setIsDevSendOrder(false);// 接收到的失败的标记
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else {
			mApplicationUtil.setIsDevSendOrder(false);// 接收到的失败的标记
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with onResume, so broadcasts are only received while the activity is between
		// onResume and onStop.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 132:// shut数据

				String mLocalDevMAC_shut = mRecvMessageHash.get("hash_dev_mac").toString();
				String shutTimeStringInfo = mRecvMessageHash.get("hash_dev_message").toString();

				// 判断是不是当前设备的信息
				if (mLocalDevMAC_shut.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))) {
					// 判断是否是真正设置定时请求的回数据
					if (mApplicationUtil.getPanelIdByMage(shutTimeStringInfo).equals(mPanelOneInfo.PANEL_ID)) {// 设置定时的信息
						// 设置面板信息
						mPanelOneInfo.PANEL_SHUT_TIME = shutTimeStringInfo;
						mApplicationUtil.setPanelInfo(mPanelOneInfo);
						// 判断时正在请求定时
						if (mApplicationUtil.isDevSendOrder()) {
							mApplicationUtil.setIsDevSendOrder(false);
							showShutTimeInfo(shutTimeStringInfo);
							finish();
						}
					}
				}
				break;
			case 135:

				String mLocalDevMAC_pwd = mRecvMessageHash.get("hash_dev_mac").toString();
				mRecvMessageHash.get("hash_dev_message").toString();

				// Shows the password dialog only for this device and only while a command is
				// pending.
				if (mLocalDevMAC_pwd.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))) {
					// 判断是否是发送命令请求发的消息
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						devPwdErrDialog(mPanelInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			case 136:

				String mLocalDevMAC_change = mRecvMessageHash.get("hash_dev_mac").toString();
				String mLocalDevPwdStatus = mRecvMessageHash.get("hash_dev_message").toString();

				if (mLocalDevMAC_change.equals(mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC))) {
					// 判断是否是发送命令请求发的消息
					if (mApplicationUtil.isDevSendOrder()) {

						mApplicationUtil.setIsDevSendOrder(false);

						// Takes the text after the first ":" as the status. "1" or "2" counts as a
						// correct password, and any other value reopens the password dialog.
						String mPwdStatus = mLocalDevPwdStatus.split(":")[1];// 获取真正的PWD参数
						if (mPwdStatus.equals("1") || mPwdStatus.equals("2")) {// 成功的信息
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
						} else {
							devPwdErrDialog(mPanelInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message), getString(R.string.pwd_err_dialog_title));
						}
					}
				}

				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration done in onCreate and closes the database opened there.
		mApplicationUtil.getActivityList().remove(PanelShutTimeNoInfoActivity.this);
		if (mDevDb != null) {
			mDevDb.closeDB();
		}
	}

}
