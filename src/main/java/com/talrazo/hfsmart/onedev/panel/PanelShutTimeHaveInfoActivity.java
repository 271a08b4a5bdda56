/*
 * Shows one panel's shut-time state and digits, and lets the user turn it off or open the editing
 * screen. onResume loads the device and panel from the application object, draws the stored
 * shut-time string, registers a broadcast receiver and starts a 10-second query timer. onStop
 * unregisters the receiver and cancels the timer, so both are recreated on every resume. Incoming
 * replies pass from handlerRecvData through mRecvMessageHash to mHandler. mHandler redraws the
 * digits, or shows a password prompt, depending on the reply prefix.
 */
package com.talrazo.hfsmart.onedev.panel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PanelInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PanelShutTimeHaveInfoActivity extends Activity implements
		View.OnClickListener {

	private ApplicationUtil mApplicationUtil;
	private Button title_back_button; // 标题栏的返回按钮
	private TextView title_label_textView; // 标题栏的标题
	private Button title_menu_button; // 标题栏的编辑按钮

	private TextView time_tv0, time_tv1, time_tv2, time_tv3, time_tv4, time_tv5,
			time_tv6, time_into_str;
	private RelativeLayout shut_time_info_rl;
	private ImageView shut_state_img;

	private DevInfo mPanelInfo;
	private PanelInfo mPanelOneInfo;
	private String TAG = "--zph--zcm--shuttime--has---";

	private RecvDataBroadCast mReceiver = null;
	private IntentFilter mFilter;
	/**
	 * Handoff between handlerRecvData and mHandler: holds only the MAC and message of the latest
	 * reply, which the handler reads back when it runs.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	/**
	 * Set only by showShutTimeInfo; onClick uses it to choose between sending the off command and
	 * opening the editing screen.
	 */
	private boolean shutOpen = false;

	// 定时获取停电信息
	private Timer shutTimer = null;
	/**
	 * Set when the user sends the off command. It is cleared by each timer tick, by a matching
	 * +WSTIMESHUT reply, or by a +WSPWD reply. So the password dialog in case 135 appears only
	 * while an off command is still pending.
	 */
	private boolean isCloseShutTime = false;

	private DevcodeDb mDevDb;

	/**
	 * Created during field initialisation, so it is bound to the main thread's looper. View
	 * updates from broadcast data therefore run on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String dev_mac;
			String dev_message;
			switch (msg.what) {
			// 获取到停电信息
			case 132:
				dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
				dev_message = mRecvMessageHash.get("hash_dev_message")
						.toString();
				
				// Accepts the reply only if it came from this screen's device and, by the nested
				// check, concerns this panel.
				if (dev_mac.equals(mApplicationUtil
						.getRealMAC(mPanelInfo.DEV_MAC))) {
					if (mApplicationUtil.getPanelIdByMage(dev_message).equals(
							mPanelOneInfo.PANEL_ID)) {
						if (isCloseShutTime) {
							isCloseShutTime = false;
						}
						// Saves the reply back into the shared panel object, so the editing screen
						// and the next getDataFromPreInfo see the latest value.
						mPanelOneInfo.PANEL_SHUT_TIME = dev_message;
						mApplicationUtil.setPanelInfo(mPanelOneInfo);
						showShutTimeInfo(dev_message);
					}
				}
				break;
			// 模块回复WSPwd
			case 135:
				dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
				dev_message = mRecvMessageHash.get("hash_dev_message")
						.toString();
				
				// Acts only while the application flags an outstanding command, and clears the
				// flag so the same reply is not handled twice.
				if (dev_mac.equals(mApplicationUtil
						.getRealMAC(mPanelInfo.DEV_MAC))
						&& mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					if (isCloseShutTime) {
						isCloseShutTime = false;
						devPwdErrDialog(
								mPanelInfo.DEV_MAC,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			// 模块回复WSCmpPwd:0***的错误密码
			case 136:
				dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
				dev_message = mRecvMessageHash.get("hash_dev_message")
						.toString();
				if (dev_mac.equals(mApplicationUtil
						.getRealMAC(mPanelInfo.DEV_MAC))
						&& mApplicationUtil.isDevSendOrder()) {
					mApplicationUtil.setIsDevSendOrder(false);
					// The text after the colon decides the result. "1" or "2" shows the
					// correct-password toast; any other value, for example "0", prompts for the
					// password again.
					if (!dev_message.split(":")[1].equals("1")
							&& !dev_message.split(":")[1].equals("2")) {
						devPwdErrDialog(mPanelInfo.DEV_MAC,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					} else {
						mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onedev_show_shuttime);
		// 获取AllActivityList
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		mDevDb = new DevcodeDb(this);
		initView();

		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册接收
		registerBroadcastReceiver();
		getDataFromPreInfo();
		setDataForInitView();

		if (shutTimer == null) {
			showTimer();
		}
	}

	private void showTimer() {
		if (shutTimer == null) {
			shutTimer = new Timer();
			// The first run comes 10 s after scheduling and repeats every 10 s on the Timer's
			// background thread, sending the query "AT+WSTIMESHUT=<panel id>?".
			shutTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					isCloseShutTime = false;
					mApplicationUtil
							.showLog(TAG, 2, "每隔十秒发送获取延时信息的命令-----");
					mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo,
							"AT+WSTIMESHUT="
									+ mPanelOneInfo.PANEL_ID + "?");
				}
			}, 10 * 1000, 10 * 1000);
		}
	}

	// 从前一个页面传递过来的信息
	private void getDataFromPreInfo() {
		// Must run before showTimer and before any handler message, because both read mPanelInfo
		// and mPanelOneInfo. The device is picked by the list position stored in the application
		// object.
		mPanelInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());
		mPanelOneInfo = mApplicationUtil.getPanelInfo();
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/Clockopia.ttf");
		time_tv0.setTypeface(face);
		time_tv1.setTypeface(face);
		time_tv2.setTypeface(face);
		time_tv4.setTypeface(face);
		time_tv5.setTypeface(face);
		showShutTimeInfo(mPanelOneInfo.PANEL_SHUT_TIME);
	}

	/**
	 * Expects four comma-separated fields and ignores field 0. Field 1 is the state, field 2 has
	 * up to three digits and field 3 up to two. Any other field count leaves the view unchanged.
	 * Example "x,1,45,7": state 1 shows the open text and the on image, field 2 becomes 0,4,5 and
	 * field 3 becomes 0,7.
	 */
	private void showShutTimeInfo(String mMess) {
		String[] mShutMess = mMess.split(",");
		if (mShutMess.length == 4) {
			// All three fields "0" means off: dashes replace the digits and shutOpen becomes
			// false.
			if (mShutMess[1].equals("0") && mShutMess[2].equals("0")
					&& mShutMess[3].equals("0")) {
				shutOpen = false;
				shut_state_img.setBackgroundResource(R.mipmap.state_off);
				time_tv0.setText("-");
				time_tv1.setText("-");
				time_tv2.setText("-");
				time_tv4.setText("-");
				time_tv5.setText("-");
			} else {
				// State "2" is also off. Only states "0" and "1" set shutOpen to true; any other
				// state keeps the previous value but still shows the digits.
				if (mShutMess[1].equals("2")) {
					shut_state_img.setBackgroundResource(R.mipmap.state_off);
					time_tv0.setText("-");
					time_tv1.setText("-");
					time_tv2.setText("-");
					time_tv4.setText("-");
					time_tv5.setText("-");
					shutOpen = false;
				} else if (mShutMess[1].equals("0")) {
					shutOpen = true;
					time_into_str
							.setText(getString(R.string.shut_close_info_str));
					shut_state_img.setBackgroundResource(R.mipmap.state_on);
				} else if (mShutMess[1].equals("1")) {
					shutOpen = true;
					time_into_str.setText(getString(R.string.shut_open_info_str));
					shut_state_img.setBackgroundResource(R.mipmap.state_on);
				}

				if (!mShutMess[1].equals("2")) {
					// Left-pads field 2 to three digit views: "7" becomes 0,0,7 and "123" fills
					// all three.
					if (mShutMess[2].length() == 3) {
						time_tv0.setText("" + mShutMess[2].charAt(0));
						time_tv1.setText("" + mShutMess[2].charAt(1));
						time_tv2.setText("" + mShutMess[2].charAt(2));
					} else if (mShutMess[2].length() == 2) {
						time_tv0.setText("0");
						time_tv1.setText("" + mShutMess[2].charAt(0));
						time_tv2.setText("" + mShutMess[2].charAt(1));
					} else {
						time_tv0.setText("0");
						time_tv1.setText("0");
						time_tv2.setText("" + mShutMess[2].charAt(0));
					}

					// Left-pads field 3 to two digit views, so "5" shows as 0,5.
					if (mShutMess[3].length() == 2) {
						time_tv4.setText("" + mShutMess[3].charAt(0));
						time_tv5.setText("" + mShutMess[3].charAt(1));
					} else {
						time_tv4.setText("0");
						time_tv5.setText("" + mShutMess[3].charAt(0));
					}
				}
			}
		}
	}

	// 初始化控件
	private void initView() {
		title_back_button = (Button) findViewById(R.id.title_back);
		title_label_textView = (TextView) findViewById(R.id.title_label);
		title_menu_button = (Button) findViewById(R.id.title_menu);

		// Digit views 0 to 2 and 4 to 5 receive the number; views 3 and 6 are only looked up here.
		time_tv0 = (TextView) findViewById(R.id.shut_show_ctime0);
		time_tv1 = (TextView) findViewById(R.id.shut_show_ctime1);
		time_tv2 = (TextView) findViewById(R.id.shut_show_ctime2);
		time_tv3 = (TextView) findViewById(R.id.shut_show_ctime3);
		time_tv4 = (TextView) findViewById(R.id.shut_show_ctime4);
		time_tv5 = (TextView) findViewById(R.id.shut_show_ctime5);
		time_tv6 = (TextView) findViewById(R.id.shut_show_ctime6);

		time_into_str = (TextView) findViewById(R.id.shut_show_info_str);
		shut_time_info_rl = (RelativeLayout) findViewById(R.id.shut_time_info_rl);
		shut_state_img = (ImageView) findViewById(R.id.shut_show_state_img);

		title_back_button.setOnClickListener(this);
		shut_time_info_rl.setOnClickListener(this);
		shut_state_img.setOnClickListener(this);
	}

	// 给界面初始化赋值
	private void setDataForInitView() {
		title_label_textView.setText(getString(R.string.shut_time_title));
		title_menu_button.setBackgroundResource(R.mipmap.none_bg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			PanelShutTimeHaveInfoActivity.this.finish();
			break;
		case R.id.shut_time_info_rl:
			// Stores the panel in the application object before starting the editing screen, so
			// that screen reads the same panel.
			mApplicationUtil.setPanelInfo(mPanelOneInfo);
			startActivity(new Intent(this, PanelShutTimeNoInfoActivity.class));
			break;
		case R.id.shut_show_state_img:
			if (shutOpen) {
				// The display is not changed here. It is redrawn when the device's +WSTIMESHUT
				// reply arrives through case 132.
				isCloseShutTime = true;
				mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo,
						"AT+WSTIMESHUT="
								+ mPanelOneInfo.PANEL_ID + ",0,0");
			} else {
				mApplicationUtil.setPanelInfo(mPanelOneInfo);
				startActivity(new Intent(this,
						PanelShutTimeNoInfoActivity.class));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * When a password is entered, sends "AT+WSCMPPWD=<password>" to the device. It also stores the
	 * password on the in-memory device and in the database, keyed by the device MAC. A null result
	 * from the dialog does nothing.
	 */
	private void devPwdErrDialog(final String mac, String message, String title) {
		mApplicationUtil.setIsDevSendOrder(false);
		EditTextPwdDialog editDialog = new EditTextPwdDialog.Builder(this,
				title, message, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String name) {
						if (name != null) {
							mApplicationUtil.showLog(
									TAG,
									2,
									"mac----" + mac + "--列表中的----"
											+ mApplicationUtil.getRealMAC(mPanelInfo.DEV_MAC));
									
							mApplicationUtil.sendOrder_AP_OR_STA(mPanelInfo,
									"AT+WSCMPPWD="
											+ name);
							mPanelInfo.DEV_PASSWD = name;
							mDevDb.updatePwdByMAC_1(mPanelInfo.DEV_MAC, name);
						}
					}
				}).create();
		editDialog.show();
	}

	// 注册接收
	private void registerBroadcastReceiver() {
		// The null check prevents registering twice. onStop resets mReceiver to null so the next
		// onResume registers again.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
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
			if (intent.getAction().equals(
					"com.hfwifi.slid.TIME_CHANGED_ACTION")) {

				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String str = intent
						.getStringExtra("ServiceRecvData");
				// Null or empty payloads are dropped before parsing.
				if (str != null && !str.equals("")) {
					handlerRecvData(str);
				}
			}
		}
	}

	private void handlerRecvData(String mRecvData) {
		// A valid reply has three parts: the marker "S", the device MAC and the message. Anything
		// else is only logged.
		String[] mInfos = mApplicationUtil.getInfosFromRecvData(mRecvData);
		if (mInfos.length == 3) {
			if (mInfos[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + mRecvData);
				mRecvMessageHash.put("hash_dev_mac", mInfos[1]);
				mRecvMessageHash.put("hash_dev_message", mInfos[2]);

				// The message prefix before the first colon chooses the handler case: +WSTIMESHUT
				// gives 132, +WSPWD gives 135 and +WSCMPPWD gives 136. Other prefixes are ignored.
				String[] mConfigMessSplit = mInfos[2]
						.split(":");
				// 延时信息回复
				if (mConfigMessSplit[0]
						.equals("+WSTIMESHUT")) {
					// Shut-time replies clear the outstanding-command flag here. Password replies
					// leave it set so the handler's own check can consume it.
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(132);
					// 模块回复WSPwd
				} else if (mConfigMessSplit[0]
						.equals("+WSPWD")) {
					mHandler.sendEmptyMessage(135);
					// 模块回复WSCmpPwd:0***的错误密码
				} else if (mConfigMessSplit[0]
						.equals("+WSCMPPWD")) {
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
		// Undoes the receiver registration and timer start made in onResume, so no queries are
		// sent or replies handled while the screen is hidden.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		if (shutTimer != null) {
			shutTimer.cancel();
			shutTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the application's activity list added in onCreate and closes
		// the database opened there.
		mApplicationUtil.getActivityList().remove(this);
		if (null != mDevDb) {
			mDevDb.closeDB();
		}
	}
}
