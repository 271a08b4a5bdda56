/*
 * Shows the air-conditioner IR buttons stored for the current remote, sends a button's code to the
 * device when it is tapped, and learns new codes from the device. onCreate loads the list through
 * getBtnListData, which also pulls out the power entry. onResume picks the device and registers
 * RecvDataBroadCast; each broadcast goes through handlerRecvData, which stores the message in
 * mRecvMessageHash and posts a numeric code to mHandler. mHandler acts only when the MAC matches
 * and a command is pending. A learned code is either saved as the power entry or sent to
 * IRControlAirconCustomBtnView, whose result onActivityResult saves through AddNewBtnList.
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
 * 此页面为展示空调自定义码值的页面
 */

public class IRTypeAcRemoteLearnShowActivity extends Activity {
	private String TAG = "zcm-zph-IRTypeAcRemote-";
	private ApplicationUtil mApplicationUtil;
	private RecvDataBroadCast mReceiver = null;
	private DevInfo mDevInfo;// 获取当前设备信息
	/**
	 * Holds only the latest reply, under the keys "hash_dev_mac", "hash_dev_message" and
	 * "hash_dev_bytes_message"; handlerRecvData overwrites it and mHandler reads whatever is there
	 * when the posted code is handled.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	// title
	private Button title_back, title_menu;
	private TextView title_text;
	/**
	 * Backs the ListView; getBtnListData fills it without the power entry, so list positions match
	 * adapter rows only after a reload through that method.
	 */
	private ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos; // 红外类型列表数组
	private IRRemoteControlInfo mRemoteControlInfo; // 红外遥控器的详细信息

	private IRCodeDb mIrCodeDb;
	private String ir_id;
	private DevcodeDb mDevcodeDb;

	/**
	 * Sound id returned by sp.load in initUtils and played in btnVoiceOrShake; the static
	 * SoundPool allows up to 10 streams and is shared by every instance of this activity.
	 */
	private static int music;
	private static final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	private IntentFilter mFilter;
	/**
	 * Both fields open the same "hfstore" preferences file.
	 */
	private SharedPreferences mSetting, mSettings;

	private boolean isShakeTrue, isVoiceTrue;
	private ListView mBtnlistview;
	private int currentListPosition = 0;
	/**
	 * Pending 2.5 second task that turns the title_menu send indicator back to gray;
	 * sendOrderStateImg replaces it on every send.
	 */
	private Timer sendOrderStateTimer = null;
	/**
	 * Chooses, in the learn replies, whether the code is saved at once as the power entry or
	 * passed to the edit screen; only onItemClick sets it, to false.
	 */
	private boolean isLearnPower;
	/**
	 * Set by getBtnListData to the row whose mode and name are both "开关" and whose temperature is
	 * "-1"; read by the power button listener.
	 */
	private IRRemoteBtnInfo powerBtnInfo;

	private ImageView ir_aircon_display_mode_img;
	private TextView ir_aircon_display_temp;
	private Button ir_aircon_custom_btn_list_power;
	private Button ir_aircon_custom_btn_list_add;
	private Dialog get_code_dialog;
	/**
	 * Ten-second timeout for get_code_dialog, cancelled together with the dialog by whichever
	 * closes it first.
	 */
	private Timer get_code_timer;
	private String type_id;
	/**
	 * Command prefix from getOrderHeadByType, set in getRemoteBtnInfo; replies are matched as "+"
	 * + orderHead + a command name.
	 */
	private String orderHead = "";
	/**
	 * Scroll state saved by listViewScroll and used by showBtnListView to put the list back where
	 * it was after the adapter is replaced.
	 */
	private int scrolledX;
	private int scrolledY;
	private int position;

	/**
	 * Request code for the edit screen; onActivityResult only handles results that carry it.
	 */
	private static final int IRCONCTROL_AIRCONCUSTOM_BTN_RESULT = 0;
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_MODE = "IRCONTROL_AIRCONCUSTOM_BTN_MODE";
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_TEMP = "IRCONTROL_AIRCONCUSTOM_BTN_TEMP";
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_TEXT = "IRCONTROL_AIRCONCUSTOM_BTN_TEXT";
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_CODE = "IRCONTROL_AIRCONCUSTOM_BTN_CODE";
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_ID = "IRCONTROL_AIRCONCUSTOM_BTN_ID";
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_copy_type = "IRCONTROL_AIRCONCUSTOM_BTN_copy_type";
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_send_type = "IRCONTROL_AIRCONCUSTOM_BTN_send_type";
	private static final String IRCONTROL_AIRCONCUSTOM_BTN_FREQ = "IRCONTROL_AIRCONCUSTOM_BTN_FREQ";
	/**
	 * Posted to reset the send indicator, both by the timer and after any matched reply.
	 */
	private static final int SEND_ORDER_STATE_MESSAGE = 2;

	/**
	 * Created on the main thread, so every case runs there and may touch views; the numeric codes
	 * are posted by handlerRecvData.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_ORDER_STATE_MESSAGE:// 颜色闪烁
				title_menu.setBackgroundResource(R.drawable.circle_gray);
				break;
			// Password-error reply: clearing the pending flag first means a second copy of the
			// reply is ignored.
			case 142:
				String devMac1 = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage1 = mRecvMessageHash.get("hash_dev_message").toString();
				if (devMac1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
					}
				}
				break;
			case 143:
				String devMac2 = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage2 = mRecvMessageHash.get("hash_dev_message").toString();
				if (devMac2.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						// Field after the first ':'; "1" or "2" counts as accepted and any other
						// value asks for the password again.
						String strs[] = devMessage2.split(":");
						if (strs[1].equals("1") || strs[1].equals("2")) {
							mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
							// 密码修改成功,无需处理
						} else {
							devPwdErrDialog(mDevInfo.DEV_MAC, getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));
						}
					}
				}
				break;

			case 147:
				// Reply to a send command: it only clears the pending flag and logs the message.
				String devMac4 = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage4 = mRecvMessageHash.get("hash_dev_message").toString();
				if (devMac4.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
						mApplicationUtil.showLog(TAG, 1, "接收到的信息为====" + devMessage4);
					}
				}
				break;

			// Learned code delivered as a binary frame in hash_dev_bytes_message, with the text
			// message carrying the code type.
			case 148:
				String devMac5 = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage5 = mRecvMessageHash.get("hash_dev_message").toString();
				byte[] bytesMessage = null;
				bytesMessage = (byte[]) mRecvMessageHash.get("hash_dev_bytes_message");

				if (devMac5.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);

						// 接收到的开头信息将原命令剥去只剩得到的值
						String strs[] = devMessage5.split(":", 2)[1].split(",", 3);
						mApplicationUtil.showLog(TAG, 1, "strs的长度====" + strs.length);
						mApplicationUtil.showLog(TAG, 1, "strs的类型====" + strs[0]);
						// Needs a second field and a frame that leaves a non-negative payload
						// after the header and padding, else nothing is saved or opened.
						if (strs.length >= 2 && isCodeFrameValid(bytesMessage)) {
							mApplicationUtil.showLog(TAG, 1, "recvs的长度====" + bytesMessage.length);
							mApplicationUtil.showLog(TAG, 1,
									"recvs[recvs.length-1]===" + bytesMessage[bytesMessage.length - 1]);
							String string_1 = "";
							for (int i = 0; i < bytesMessage.length; i++) {
								string_1 += String.format("%02X ", bytesMessage[i] & 0xff);
							}
							mApplicationUtil.showLog(TAG, 1, "recvs的数组打印str===" + string_1);
							// Payload length is frame length minus the count in the last byte
							// minus the 32-byte header; a 100-byte frame ending in 4 gives 64
							// bytes, copied from indexes 32 to 95.
							byte[] recvs_new = new byte[bytesMessage.length - bytesMessage[bytesMessage.length - 1]
									- 32];
							mApplicationUtil.showLog(TAG, 1, "recvs_new.length===" + recvs_new.length);
							String str2 = "";
							for (int i = 0; i < recvs_new.length; i++) {
								recvs_new[i] = bytesMessage[i + 32];
								str2 += String.format("%02X ", recvs_new[i] & 0xff);
							}
							mApplicationUtil.showLog(TAG, 1, "得到的码值为=str2=11=" + str2);
							mApplicationUtil.showLog(TAG, 1, "得到的码值为=str2=22=" + str2.replace(" ", ""));

							// Stored code is the payload as uppercase hex with no spaces, so bytes
							// 0x0A and 0xFF become "0AFF".
							str2 = str2.replace(" ", "");
							IRRemoteBtnInfo mRemoteBtnBean = new IRRemoteBtnInfo();
							mRemoteBtnBean.IR_INFO_ID = mRemoteControlInfo.IR_ID;
							mRemoteBtnBean.IR_BTN_CODE = str2;
							mRemoteBtnBean.IR_BTN_FREQ = 0;
							// The power entry is stored with name and mode "开关" and temperature
							// "-1", the exact values getBtnListData filters on, and send type 0 so
							// it is later sent as bytes.
							if (isLearnPower) {
								IRRemoteBtnInfo remoteBean = new IRRemoteBtnInfo(mRemoteControlInfo.IR_ID, "开关",
										str2, "-1", "开关", 0, strs[0], 0);
								mIrCodeDb.insertIntoACCustomInfo(remoteBean);
								mApplicationUtil.showToast(getString(R.string.ir_learn_success));
								mIrRemoteBtnInfos = getBtnListData(mRemoteControlInfo.IR_ID);
							} else {
								// Otherwise the edit screen receives the code and its type; what
								// the user enters comes back in onActivityResult with the same
								// request code.
								Intent mAircon = new Intent(IRTypeAcRemoteLearnShowActivity.this,
										IRControlAirconCustomBtnView.class);
								mAircon.putExtra("ir_info_id", mRemoteControlInfo.IR_ID);
								mAircon.putExtra("ir_btn_code", str2);
								mAircon.putExtra("ir_btn_freq", 0);
								mAircon.putExtra("ir_btn_code_type", strs[0]);
								mAircon.putExtra("ir_btn_send_type", 0);
								mAircon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(mAircon, IRCONCTROL_AIRCONCUSTOM_BTN_RESULT);
							}
						}
						mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos长度===" + mIrRemoteBtnInfos.size());
						// Closes the learn dialog and its timeout once a reply has been handled,
						// whether or not the frame was usable.
						if (get_code_dialog.isShowing()) {
							get_code_dialog.cancel();
							get_code_timer.cancel();
						}
					}
				}
				break;
			// Learned code delivered as text; split limit 2 keeps commas in the code, so "3,AA,BB"
			// after the ':' gives type "3" and code "AA,BB".
			case 165:
				String devMac6 = mRecvMessageHash.get("hash_dev_mac").toString();
				String devMessage6 = mRecvMessageHash.get("hash_dev_message").toString();

				if (devMac6.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);

						String strs[] = devMessage6.split(":", 2)[1].split(",", 2);
						mApplicationUtil.showLog(TAG, 1, "");
						mApplicationUtil.showLog(TAG, 1, "学习得到的红外码相关信息====" + strs[1]);
						IRRemoteBtnInfo mRemoteBtnBean = new IRRemoteBtnInfo();
						mRemoteBtnBean.IR_INFO_ID = mRemoteControlInfo.IR_ID;
						mRemoteBtnBean.IR_BTN_CODE = strs[1];
						mRemoteBtnBean.IR_BTN_FREQ = 0;
						if (isLearnPower) {
							IRRemoteBtnInfo remoteBean = new IRRemoteBtnInfo(mRemoteControlInfo.IR_ID, "开关",
									strs[1], "-1", "开关", 0, strs[0], 1);
							mIrCodeDb.insertIntoACCustomInfo(remoteBean);
							mApplicationUtil.showToast(getString(R.string.ir_learn_success));
							mIrRemoteBtnInfos = getBtnListData(mRemoteControlInfo.IR_ID);
						} else {
							Intent mAircon = new Intent(IRTypeAcRemoteLearnShowActivity.this,
									IRControlAirconCustomBtnView.class);
							mAircon.putExtra("ir_info_id", mRemoteControlInfo.IR_ID);
							mAircon.putExtra("ir_btn_code", strs[1]);
							mAircon.putExtra("ir_btn_freq", 0);
							mAircon.putExtra("ir_btn_code_type", strs[0]);
							mAircon.putExtra("ir_btn_send_type", 1);
							mAircon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(mAircon, IRCONCTROL_AIRCONCUSTOM_BTN_RESULT);
						}
					}
					// Closing the dialog depends only on the MAC matching, not on the pending
					// flag.
					if (get_code_dialog != null && get_code_dialog.isShowing()) {
						get_code_dialog.cancel();
						get_code_timer.cancel();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUtils must run first: initView reads mIrCodeDb and ir_id, and initTitle reads
		// mRemoteControlInfo, which initUtils sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_aircon_custom_view);
		initUtils();
		initView();
		initTitle();
		getSetUpAllStore();
	}

	@Override
	protected void onResume() {
		// mDevInfo and orderHead are set here, so the click handlers and reply matching depend on
		// onResume having run; the receiver registered here is removed in onStop.
		super.onResume();
		getRemoteBtnInfo();
		registerBroadcastReceiver();
	}

	private void initTitle() {
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_text = (TextView) findViewById(R.id.title_label);
		title_text.setText(mRemoteControlInfo.IR_REMOTE_NAME);
		// title_menu shows no menu and serves as the send indicator that sendOrderStateImg
		// colours.
		title_menu.setBackgroundResource(R.mipmap.none_bg);
		title_back.setOnClickListener(new OnCLickBtnListener());
	}

	private void initUtils() {
		mApplicationUtil = (ApplicationUtil) getApplication();
		// The activity joins the application's activity list here and is removed again in
		// onDestroy.
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mDevcodeDb = new DevcodeDb(this);

		music = sp.load(this, R.raw.switch_sound, 1);
		mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		mFilter = new IntentFilter();
		// The only action the receiver accepts; RecvDataBroadCast checks it again.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
		mSettings = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		ir_id = mRemoteControlInfo.IR_ID;
		mIrRemoteBtnInfos = getBtnListData(ir_id);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IRCONCTROL_AIRCONCUSTOM_BTN_RESULT) {
			if (resultCode == RESULT_OK) {
				String mIRCONTROL_AIRCONCUSTOM_BTN_TEXT = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_TEXT);
				String mIRCONTROL_AIRCONCUSTOM_BTN_MODE = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_MODE);
				String mIRCONTROL_AIRCONCUSTOM_BTN_TEMP = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_TEMP);
				String mIRCONTROL_AIRCONCUSTOM_BTN_CODE = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_CODE);
				String mIRCONTROL_AIRCONCUSTOM_BTN_ID = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_ID);
				// Frequency defaults to 3800 when the extra is missing; the other values stay null
				// if absent, and only text, mode and temperature are checked before saving.
				int mIRCONTROL_AIRCONCUSTOM_BTN_FREQ = data.getIntExtra(IRCONTROL_AIRCONCUSTOM_BTN_FREQ, 3800);
				String ir_btn_code_type = data.getStringExtra(IRCONTROL_AIRCONCUSTOM_BTN_copy_type);
				int ir_btn_send_type = data.getIntExtra(IRCONTROL_AIRCONCUSTOM_BTN_send_type, 0);
				mApplicationUtil.showLog(TAG, 1, "ir_btn_code_type===" + ir_btn_code_type);
				mApplicationUtil.showLog(TAG, 1, "ir_btn_send_type===" + ir_btn_send_type);
				if (mIRCONTROL_AIRCONCUSTOM_BTN_TEXT != null && mIRCONTROL_AIRCONCUSTOM_BTN_MODE != null
						&& mIRCONTROL_AIRCONCUSTOM_BTN_TEMP != null) {
					// The returned button ID goes into the constructor's first slot, the slot the
					// learn path fills with the remote's IR_ID.
					AddNewBtnList(mIRCONTROL_AIRCONCUSTOM_BTN_MODE, mIRCONTROL_AIRCONCUSTOM_BTN_TEXT,
							mIRCONTROL_AIRCONCUSTOM_BTN_TEMP, mIRCONTROL_AIRCONCUSTOM_BTN_CODE,
							mIRCONTROL_AIRCONCUSTOM_BTN_FREQ, mIRCONTROL_AIRCONCUSTOM_BTN_ID, ir_btn_code_type,
							ir_btn_send_type);
					mApplicationUtil.showLog(TAG, 1, "得到的信息为===" + mIRCONTROL_AIRCONCUSTOM_BTN_TEXT + ","
							+ mIRCONTROL_AIRCONCUSTOM_BTN_MODE + "," + mIRCONTROL_AIRCONCUSTOM_BTN_TEMP);
				}
			}
		}
	}

	private void sendOrderStateImg() {
		// Cancelling the earlier timer means repeated sends restart the 2.5 second red period
		// instead of stacking resets.
		if (sendOrderStateTimer != null) {
			sendOrderStateTimer.cancel();
			sendOrderStateTimer = null;
		}
		title_menu.setBackgroundResource(R.drawable.circle_red);
		if (sendOrderStateTimer == null) {
			sendOrderStateTimer = new Timer();
			sendOrderStateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (sendOrderStateTimer != null) {
						sendOrderStateTimer.cancel();
						sendOrderStateTimer = null;
						// The TimerTask runs on the timer's thread, so the view change is posted
						// through mHandler.
						mHandler.sendEmptyMessage(SEND_ORDER_STATE_MESSAGE);
					}
				}
			}, 2500);
		}
	}

	// 此处为没有开关按钮的情况
	private void AddNewBtnList(String mAircon_btn_mode, String mAircon_btn_name, String mAircon_btn_temp,
			String ir_btn_code, int ir_btn_type, String id, String ir_btn_code_type, int ir_btn_send_type) {
		// The frequency value is passed in the slot the learn path uses for frequency 0.
		IRRemoteBtnInfo remoteBean = new IRRemoteBtnInfo(id, mAircon_btn_name, ir_btn_code, mAircon_btn_temp,
				mAircon_btn_mode, ir_btn_type, ir_btn_code_type, ir_btn_send_type);
		mIrCodeDb.insertIntoACCustomInfo(remoteBean);
		// Reloads from the database, then shows the last entry's temperature and mode, taken to be
		// the row just inserted.
		showBtnListView();
		showDisplayTempView(mIrRemoteBtnInfos.size() - 1);
	}

	// 学习时的dialog界面
	private void showGetLearnDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ir_wait_learn));
		View view = LayoutInflater.from(this).inflate(R.layout.ir_learn_code_progress, null);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_update_progress);
		TextView progress_num = (TextView) view.findViewById(R.id.progress_num);
		progress_num.setText(getString(R.string.ir_learn_remind_info));
		builder.setView(view);
		// Cancel and the timeout both clear the pending flag, so a reply that arrives later is
		// ignored by mHandler.
		builder.setNegativeButton(getString(R.string.ir_learn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				get_code_dialog.cancel();
				get_code_timer.cancel();
				mApplicationUtil.setIsDevSendOrder(false);
			}
		});

		// Not cancelable, so only the button, the timeout or a handled reply closes the dialog.
		builder.setCancelable(false);
		get_code_dialog = builder.create();
		get_code_dialog.show();

		get_code_timer = new Timer();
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

	private boolean isCodeFrameValid(byte[] frame) {
		// The frame must hold at least the 32-byte header that the 148 case strips.
		if (frame == null || frame.length < 32) {
			return false;
		}
		// Java bytes are signed, so a last byte of 0x80 or above is negative and rejected; a
		// 40-byte frame ending in 8 passes with an empty payload, ending in 9 fails.
		int pad = frame[frame.length - 1];
		return pad >= 0 && frame.length - pad - 32 >= 0;
	}

	/**
	 * Splits the stored rows for the remote into the list and the power entry; if several rows
	 * match, the last one wins, and if none match powerBtnInfo keeps its earlier value.
	 */
	private ArrayList<IRRemoteBtnInfo> getBtnListData(String mIRid) {
		ArrayList<IRRemoteBtnInfo> mIRControl_data_item = new ArrayList<>();
		ArrayList<IRRemoteBtnInfo> temp = mIrCodeDb.searchAllACBtnInfoById(mIRid);
		ArrayList<IRRemoteBtnInfo> exam = new ArrayList<>();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).IR_AC_BTN_MODE.equals("开关") && temp.get(i).IR_BTN_NAME != null
					&& temp.get(i).IR_BTN_NAME.equals("开关")
					&& (temp.get(i).IR_AC_BTN_TEMP.equals("-1"))) {
				powerBtnInfo = temp.get(i);
			} else {
				exam.add(temp.get(i));
			}
		}
		mIRControl_data_item = exam;
		return mIRControl_data_item;
	}

	private void showBtnListView() {
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mIrRemoteBtnInfos = getBtnListData(ir_id);
		// A new adapter is built on every reload; setSelectionFromTop then restores the saved
		// first row and its pixel offset.
		IRControlAirConCustomBtnListAdapter adapter = new IRControlAirConCustomBtnListAdapter(this, mIrRemoteBtnInfos);
		mApplicationUtil.showLog(TAG, 1, "mIrRemoteBtnInfos.size=" + mIrRemoteBtnInfos.size());

		mBtnlistview.setAdapter(adapter);
		mBtnlistview.setSelectionFromTop(position, scrolledY);
	}

	// 显示温度和模式
	private void showDisplayTempView(int index) {
		// An empty or null list leaves the display unchanged; a non-empty list needs index within
		// its range.
		if (mIrRemoteBtnInfos != null && mIrRemoteBtnInfos.size() != 0) {
			ir_aircon_display_temp.setText(mIrRemoteBtnInfos.get(index).IR_AC_BTN_TEMP);
			int imgs = getModeBackgroundImg(mIrRemoteBtnInfos.get(index).IR_AC_BTN_MODE);
			ir_aircon_display_mode_img.setBackgroundResource(imgs);
		}
	}

	private void showDeleteDialog(String mIr_id, int position) {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setTitle(getString(R.string.remind_str));
		mDialog.setMessage(getString(R.string.delete_dev_message));
		mDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reloads from the database so the long-pressed position maps to the same row the
				// adapter shows, then deletes that row by IR_KET_ID.
				mIrRemoteBtnInfos = new ArrayList<>();
				mIrRemoteBtnInfos = getBtnListData(ir_id);
				mIrCodeDb.deleteAcCustomOneBtnInfo(mIrRemoteBtnInfos.get(position).IR_KET_ID);
				mIrRemoteBtnInfos.remove(position);
				showBtnListView();
			}

		});
		mDialog.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		AlertDialog alert = mDialog.create();
		alert.show();
	}

	/**
	 * Mode is stored as numeric text: 1 cold, 2 humidity, 3 wind, 4 auto, and any other number
	 * shows the hot image; non-numeric text makes Integer.parseInt throw.
	 */
	private int getModeBackgroundImg(String mode) {
		int mImgID = R.mipmap.air_con_mode_hot;
		switch (Integer.parseInt(mode)) {
		case 1:
			mImgID = R.mipmap.air_con_mode_cold;
			break;
		case 2:
			mImgID = R.mipmap.air_con_mode_humidity;
			break;
		case 3:
			mImgID = R.mipmap.air_con_mode_wind;
			break;
		case 4:
			mImgID = R.mipmap.air_con_mode_auto;
			break;
		}
		return mImgID;
	}

	private void initView() {
		mBtnlistview = (ListView) findViewById(R.id.btnlistview);
		mBtnlistview.setOnScrollListener(new listViewScroll());
		mBtnlistview.setDivider(null);
		mBtnlistview.setOnItemClickListener(new OnBtnlistItemClicked());
		mBtnlistview.setOnItemLongClickListener(new OnBtnlistItemLongClicked());
		ir_aircon_display_mode_img = (ImageView) findViewById(R.id.ir_aircon_display_mode_img);
		ir_aircon_display_temp = (TextView) findViewById(R.id.ir_aircon_display_temp);
		// Temperature is drawn with a font loaded from the app's assets.
		Typeface font_clock = Typeface.createFromAsset(getAssets(), "fonts/Clockopia.ttf");
		ir_aircon_display_temp.setTypeface(font_clock);

		ir_aircon_custom_btn_list_power = (Button) findViewById(R.id.ir_aircon_custom_btn_list_power);
		ir_aircon_custom_btn_list_add = (Button) findViewById(R.id.ir_aircon_custom_btn_list_add);

		ir_aircon_custom_btn_list_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				learnIrOrder();
			}
		});

		// Fills the list and shows the first entry's temperature and mode when the screen opens.
		showBtnListView();
		showDisplayTempView(0);

		ir_aircon_custom_btn_list_power.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a learned power entry with a code and mode; otherwise a toast says no code
				// exists.
				if (powerBtnInfo != null && powerBtnInfo.IR_BTN_CODE != null && powerBtnInfo.IR_AC_BTN_MODE != null) {
					// 空调开关按码值
					if (powerBtnInfo.IR_BTN_SEND_TYPE != 0) {
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS=" + powerBtnInfo.IR_BTN_CODE_TYPE + "," + powerBtnInfo.IR_BTN_CODE);
						return;
					}
					// Send type 0 means the stored hex is turned back into bytes; an empty result
					// is only logged.
					byte[] mCodeBytes = mApplicationUtil.getBytesByHexStr(powerBtnInfo.IR_BTN_CODE);
					if (mCodeBytes == null || mCodeBytes.length == 0) {
						mApplicationUtil.showLog(TAG, 1, "点击开关时得到的额红外码数组为空===");
					} else {
						sendOrderStateImg();
						// Only the two listed device types get a binary power command; for any
						// other type nothing is sent, though the indicator has already turned red.
						if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
							mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+PSIRS=" + powerBtnInfo.IR_BTN_CODE_TYPE, mCodeBytes);
						} else if (mDevInfo.DEV_TYPE.equals("HF-W0C")) {
							mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+ILIRS=" + powerBtnInfo.IR_BTN_CODE_TYPE, mCodeBytes);
						}
					}

				} else {
					mApplicationUtil.showToast(getString(R.string.ir_no_have_code));
				}
			}
		});
	}

	// 获取存储的相关信息
	private void getSetUpAllStore() {
		if (mSetting == null) {
			mSetting = getSharedPreferences("hfstore", Context.MODE_PRIVATE);
		}
		// Vibration and sound both default to on when no setting is stored.
		isShakeTrue = mSetting.getBoolean("GET_BTN_SHAKE", true);
		isVoiceTrue = mSetting.getBoolean("GET_BTN_VOICE", true);
		// commit writes the flag synchronously before returning.
		mSetting.edit().putBoolean("POWER_IN_APP", true).commit();
	}

	private void getRemoteBtnInfo() {
		// Device is the entry at the application's current list position, read again on every
		// resume.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		orderHead = mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE);
		mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
		mRemoteControlInfo = mApplicationUtil.getIrRemoteControlInfo();
		// This query fills the list without removing the power entry; getBtnListData reloads and
		// filters it before any position-based use.
		mIrRemoteBtnInfos = mIrCodeDb.searchIRBtnAllInfoByIRId(mRemoteControlInfo.IR_ID);
	}

	/*
	 * 模块在不是配置状态下的密码错误处理
	 */
	private void devPwdErrDialog(final String macStr, String message, String title) {
		// Clears the pending flag so no further reply is handled while the dialog is open.
		mApplicationUtil.setIsDevSendOrder(false);
		EditTextPwdDialog dialog = new EditTextPwdDialog.Builder(this, title, message, "PWD_ERR",
				new EditTextPwdDialog.Builder.OnCustomDialogListener() {
					@Override
					public void back(String name) {
						// A null name sends nothing; otherwise the compare command goes out and
						// the password is updated both in memory and in the database by MAC.
						if (name != null) {
							mApplicationUtil.showLog(TAG, 2, "mac----" + macStr + "--列表中的----"
									+ mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC));
							if (mDevInfo.DEV_TYPE.equals("HF-W09")) {
								mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+PSCMPPWD=" + name);
							} else if (mDevInfo.DEV_TYPE.equals("HF-W0C")) {
								mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+ILCMPPWD=" + name);
							}
							mDevInfo.DEV_PASSWD = name;
							mDevcodeDb.updatePwdByMAC_1(mDevInfo.DEV_MAC, name);
						}
					}
				}).create();
		dialog.show();
	}

	// 震动及声音效果
	private void btnVoiceOrShake() {
		if (isShakeTrue) {
			// 35 ms vibration; the sound plays at volume 0.15 on both channels, once, at normal
			// rate.
			VibratorUtil.Vibrate(IRTypeAcRemoteLearnShowActivity.this, 35);
		}
		if (isVoiceTrue) {
			sp.play(music, 0.15f, 0.15f, 0, 0, 1);
		}
	}

	// 广播监听
	private void registerBroadcastReceiver() {
		// The null check stops a second registration on repeated resumes; onStop sets mReceiver
		// back to null so the next onResume registers again.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			registerReceiver(mReceiver, mFilter);
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	private void handlerRecvData(String recvDataString, byte[] bytes) {
		// Expects three fields, "S", the device MAC and the message; the message's part before ':'
		// picks the handler code.
		String recvDatas[] = mApplicationUtil.getInfosFromRecvData(recvDataString);
		if (recvDatas.length == 3) {
			if (recvDatas[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvDataString);
				// 处理串口返回的数据
				mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);
				mRecvMessageHash.put("hash_dev_message", recvDatas[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", bytes);
				String strs[] = recvDatas[2].split(":");
				if (strs[0].equals("+" + orderHead + "IRS")) {
					mHandler.sendEmptyMessage(147);
				} else if (strs[0].equals("+" + orderHead + "PWD")) {
					/** 密码错误 message:SC时发送 **/
					mHandler.sendEmptyMessage(142);
				} else if (strs[0].equals("+" + orderHead + "CMPPWD")) {
					mHandler.sendEmptyMessage(143);
				} else if (strs[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--IRGET111--" + strs[0]);
					mHandler.sendEmptyMessage(148);
				} else if (strs[0].equals("+" + orderHead + "IRSTUDY")) {
					mHandler.sendEmptyMessage(165);
				}
			} else {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}
		} else {
			// With more than three fields the message is taken from the raw string split once into
			// three parts, so everything after the MAC is kept; only the two learn replies are
			// handled here.
			if (recvDatas.length > 3 && recvDatas[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
				// 处理串口返回的数据
				mRecvMessageHash.put("hash_dev_mac", recvDatas[1]);
				mRecvMessageHash.put("hash_dev_message", recvDataString.split(" ", 3)[2]);
				mRecvMessageHash.put("hash_dev_bytes_message", bytes);
				String strs[] = recvDatas[2].split(":");
				if (strs[0].equals("+" + orderHead + "IRGET")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为--PSIRGET-222-" + strs[0]);
					mHandler.sendEmptyMessage(148);
				} else if (strs[0].equals("+" + orderHead + "IRSTUDY")) {
					mApplicationUtil.showLog(TAG, 1, "得到的信息为-IRSTUDY--" + strs[0]);
					mHandler.sendEmptyMessage(165);
				}
			}
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	// 学习指令
	private void learnIrOrder() {
		// The dialog is shown before the learn command is sent, so its timeout covers the wait for
		// the reply.
		showGetLearnDialog();
		// IRGET=0 ends with CRLF, unlike the send commands built elsewhere.
		String mOrderControl = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRGET=0" + "\r\n";
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, mOrderControl);
	}

	// 遥控器发送指令
	private void sendIrOrder(ArrayList<IRRemoteBtnInfo> btnInfos, int position) {
		byte[] bytes = null;
		IRRemoteBtnInfo mBtnInfo = btnInfos.get(position);
		if (mBtnInfo != null) {
			sendOrderStateImg();
			// Send type 0: the stored hex is converted back to bytes and sent after the command;
			// any other type puts the code text into the command.
			if (mBtnInfo.IR_BTN_SEND_TYPE == 0) {
				// 如果是0，按码值发送
				bytes = mApplicationUtil.getBytesByHexStr(mBtnInfo.IR_BTN_CODE);
				mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo,
						"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS="
								+ mBtnInfo.IR_BTN_CODE_TYPE,
						bytes);
			} else {
				// 否则，直接在指令中发送码值字符串
				mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo,
						"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "IRS="
								+ mBtnInfo.IR_BTN_CODE_TYPE + "," + mBtnInfo.IR_BTN_CODE);
			}
		} else {
			mApplicationUtil.showLog(TAG, 1, "按键= " + btnInfos.get(position).IR_BTN_NAME + " =没有对应的码");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A failure to unregister is ignored; mReceiver is cleared only when unregistering
		// succeeds.
		if (mReceiver != null) {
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
		mApplicationUtil.getActivityList().remove(this);
	}

	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts with other actions, or with a null or empty text extra, are dropped; the
			// byte extra may be null.
			if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvDataString = intent.getStringExtra("ServiceRecvData");
				byte[] bytes = intent.getByteArrayExtra("ServiceRecvBytesData");
				if (recvDataString != null && !recvDataString.equals("")) {
					handlerRecvData(recvDataString, bytes);
				}
			}
		}
	}

	class OnCLickBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				IRTypeAcRemoteLearnShowActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	// 长按删除按钮时操作
	class OnBtnlistItemLongClicked implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			showDeleteDialog(ir_id, position);
			return true;
		}
	}

	class listViewScroll implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// On idle the first visible position is saved; the getScrollY value is then always
			// replaced by the first child's top, or 0 when no child is laid out.
			if (scrollState == SCROLL_STATE_IDLE) {
				scrolledX = mBtnlistview.getScrollX();
				scrolledY = mBtnlistview.getScrollY();
				position = mBtnlistview.getFirstVisiblePosition();
			}
			View v = mBtnlistview.getChildAt(0);
			scrolledY = v == null ? 0 : v.getTop();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

	// 列表框的点击事件
	class OnBtnlistItemClicked implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reloads the filtered list so the tapped position matches the adapter, then updates
			// the display, gives feedback and sends that entry's code.
			isLearnPower = false;
			currentListPosition = position;
			mIrRemoteBtnInfos = new ArrayList<IRRemoteBtnInfo>();
			mIrRemoteBtnInfos = getBtnListData(ir_id);
			mApplicationUtil.showLog(TAG, 1, "得到的点击位置为===" + position + "-查到的数组长度为==" + mIrRemoteBtnInfos.size());
			mApplicationUtil.showLog(TAG, 1, "得到的点击指令的温度为===="
					+ mIrRemoteBtnInfos.get(currentListPosition).IR_AC_BTN_TEMP);
			showDisplayTempView(currentListPosition);
			/* 音效,震动 */
			btnVoiceOrShake();
			sendIrOrder(mIrRemoteBtnInfos, currentListPosition);
		}

	}
}
