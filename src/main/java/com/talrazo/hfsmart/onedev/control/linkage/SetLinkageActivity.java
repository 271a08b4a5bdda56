/*
 * Lets the user view and edit a device's linkage setting: an on/off flag, a brightness level (1 to
 * 7), a delay (0 to 15), two hours and, for HF-W0D devices only, one of seven colors. On each
 * resume the selected device is read from the application's shared list, and its stored
 * PS_IB_LINK_INFO hex string is decoded into the widgets. Saving encodes the widgets back into an
 * AT+<head>IBLINK= command and sends it. Incoming data arrives as broadcasts while the screen is
 * between onResume and onStop. handlerRecvData sorts it by command name into message codes for
 * mHandler, passing the MAC and message through mRecvMessageHash.
 */
package com.talrazo.hfsmart.onedev.control.linkage;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.dialog.PSSetLinkOrLampDialog1;
import com.talrazo.hfsmart.spinnerwheel.adapters.NumericWheelAdapter;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetLinkageActivity extends Activity implements View.OnClickListener {
	private String TAG = "zcm--zph--ps-setlink";

	private Button title_back, title_menu;
	private TextView title_txt;
	private ApplicationUtil mApplicationUtil;
	private PickerView hour_pv_1, hour_pv_2;
	/**
	 * Hours 0 to 23 currently chosen in the two pickers; set by setHourData and the picker
	 * listeners, and read by saveInfo.
	 */
	private int hour_select_1, hour_select_2;
	private ImageView link_isUser_img;
	private TextView link_lamp_num, link_time_num;
	private RelativeLayout link_lamp_layout, link_time_layout,
			link_color_layout;

	private RelativeLayout color_img_1, color_img_2, color_img_3, color_img_4,
			color_img_5, color_img_6, color_img_7;
	private ImageView color_img_ch_1, color_img_ch_2, color_img_ch_3,
			color_img_ch_4, color_img_ch_5, color_img_ch_6, color_img_ch_7;// 对号

	private RelativeLayout color_img_ch_6_lr;// 选择六号颜色，右边的
	private DevInfo mDevInfo;
	private DevcodeDb mdDevDb;
	private RecvDataBroadCast mReceiver = null;
	/**
	 * Holds the MAC and message of the last accepted incoming data; handlerRecvData writes it
	 * before posting to mHandler, so the handler reads whatever was stored most recently when it
	 * runs.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();
	private IntentFilter mFilter;
	/**
	 * Set when Save is tapped; an IBLINK reply closes the screen only while this is true, so
	 * refreshes that were not triggered by Save leave the screen open.
	 */
	private boolean isSaveInfo = false;

	private boolean isOpen = true;// 是否打开
	private ArrayList<ImageView> imageIcons;// 对号

	private ArrayList<String> colorInfos;// 可选的颜色
	/**
	 * Eight hex characters appended to the command for HF-W0D; it stays empty until a color is
	 * decoded or tapped.
	 */
	private String chooseColorStr = "";// 选择颜色的字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ps_set_linkage);
		// The cast requires the application class to be ApplicationUtil.
		mApplicationUtil = (ApplicationUtil) getApplication();
		mdDevDb = new DevcodeDb(this);
		initView();
		// The filter is built once here; registration happens in onResume so it can be repeated
		// after onStop unregisters.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcastReceiver();
		getInfoFromPre();
	}

	/**
	 * Re-reads the selected device on every resume, so data stored in the shared list since the
	 * last visit is shown.
	 */
	private void getInfoFromPre() {
		mDevInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());
		mApplicationUtil.showLog(TAG, 1, "得到的联动的信息为===="
				+ mDevInfo.PS_IB_LINK_INFO);

		if (mDevInfo.DEV_TYPE.equals("HF-W09")
				|| mDevInfo.DEV_TYPE.equals("HF-W0C")) {
			link_color_layout.setVisibility(View.GONE);
		} else if (mDevInfo.DEV_TYPE.equals("HF-W0D")) {
			link_color_layout.setVisibility(View.VISIBLE);
		}

		showLinkInfoByRecvInfo(mDevInfo.PS_IB_LINK_INFO);
	}

	/**
	 * Decodes "<flags><time><hour1><hour2>[color]"; it needs at least 6 characters. Example
	 * "B50818FF000000": B is 1011, so the link is on and the level is 011 = 3; the delay is hex 5;
	 * the hours are 08 and 18; FF000000 matches color index 0.
	 */
	private void showLinkInfoByRecvInfo(String linkInfo) {

		// <is_open><Level> <Time> <Hour1> <Hour2> [<Color>]
		String bin1 = mApplicationUtil.bitCompleStr(Integer
				.toBinaryString(Integer.valueOf("" + linkInfo.substring(0, 1),
						16)), 4);

		mApplicationUtil.showLog(TAG, 1, "bin1====" + bin1);

		// Read as one hex digit, so the delay covers 0 to 15 from a single character.
		int time = Integer.valueOf("" + linkInfo.substring(1, 2), 16);
		mApplicationUtil.showLog(TAG, 1, "time====" + time);

		// The hour fields are parsed later as decimal, not hex, for example "18" gives hour 18.
		String hour1 = linkInfo.substring(2, 4);

		String hour2 = linkInfo.substring(4, 6);

		if (bin1.substring(0, 1).equals("1")) {
			isOpen = true;

			link_isUser_img.setBackgroundResource(R.mipmap.state_on);
		} else {
			isOpen = false;
			link_isUser_img.setBackgroundResource(R.mipmap.state_off);
		}

		// The low three bits give the level, for example 011 gives 3.
		int lamp_progress = Integer.valueOf(bin1.substring(1, 4), 2);

		mApplicationUtil.showLog(TAG, 1, "亮度等级=1-7===" + lamp_progress);
		link_lamp_num.setText("" + lamp_progress);

		mApplicationUtil.showLog(TAG, 1, "延时时长=1-15===" + time);
		link_time_num.setText("" + time);

		// 刷新时间
		setHourData(Integer.parseInt(hour1), Integer.parseInt(hour2));

		// The first two tests are implied by the third, so this branch runs only for HF-W0D.
		if (!mDevInfo.DEV_TYPE.equals("HF-W09")
				&& !mDevInfo.DEV_TYPE.equals("HF-W0C")
				&& mDevInfo.DEV_TYPE.equals("HF-W0D")) {

			// The color is decoded only when the string has exactly 14 characters; otherwise the
			// check marks and chooseColorStr keep their previous state.
			if (linkInfo.length() == 14) {
				String temColor = linkInfo.substring(6, 14);
				chooseColorStr = temColor;
				mApplicationUtil.showLog(TAG, 1, "chooseColorStr===="
						+ chooseColorStr);

				// If no entry matches, index stays 0, and changeBackgroud then replaces
				// chooseColorStr with the first list entry.
				int index = 0;
				for (int i = 0; i < colorInfos.size(); i++) {
					if (temColor.equals(colorInfos.get(i))) {
						index = i;
						break;
					}
				}
				changeBackgroud(index);

			}

		}

	}

	private void initView() {
		hour_pv_1 = (PickerView) findViewById(R.id.hour_pv_1);
		hour_pv_2 = (PickerView) findViewById(R.id.hour_pv_2);

		link_isUser_img = (ImageView) findViewById(R.id.link_is_user_img);
		title_back = (Button) findViewById(R.id.title_back);
		title_menu = (Button) findViewById(R.id.title_menu);
		title_txt = (TextView) findViewById(R.id.title_label);

		title_back.setBackgroundResource(R.mipmap.title_menu_back);
		title_menu.setBackgroundResource(R.mipmap.none_bg);
		title_menu.setText(getString(R.string.save_str));
		title_menu.setTextColor(Color.parseColor("#FFFFFF"));
		title_txt.setText(getString(R.string.link_set_title));

		link_lamp_num = (TextView) findViewById(R.id.link_lamp_num);
		link_time_num = (TextView) findViewById(R.id.link_time_num);
		link_lamp_layout = (RelativeLayout) findViewById(R.id.link_lamp_layout);
		link_time_layout = (RelativeLayout) findViewById(R.id.link_time_layout);
		link_color_layout = (RelativeLayout) findViewById(R.id.link_color_layout);

		link_lamp_layout.setOnClickListener(this);
		link_time_layout.setOnClickListener(this);

		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, 7, "%02d");
		numericWheelAdapter.setItemResource(R.layout.wheel_text_centered);
		numericWheelAdapter.setItemTextResource(R.id.text);

		link_isUser_img.setOnClickListener(this);
		title_back.setOnClickListener(this);
		title_menu.setOnClickListener(this);

		// The device is fetched here because initView runs in onCreate, before onResume. The color
		// views, imageIcons and colorInfos are created only for HF-W0D, and changeBackgroud is
		// reached only on HF-W0D paths.
		mDevInfo = mApplicationUtil.getDevInfoList().get(
				mApplicationUtil.getDevListPosition());

		if (mDevInfo.DEV_TYPE.equals("HF-W0D")) {
			color_img_1 = (RelativeLayout) findViewById(R.id.color_one_layout_1);
			color_img_2 = (RelativeLayout) findViewById(R.id.color_one_layout_2);
			color_img_3 = (RelativeLayout) findViewById(R.id.color_one_layout_3);
			color_img_4 = (RelativeLayout) findViewById(R.id.color_one_layout_4);
			color_img_5 = (RelativeLayout) findViewById(R.id.color_one_layout_5);
			color_img_6 = (RelativeLayout) findViewById(R.id.color_one_layout_6);
			color_img_7 = (RelativeLayout) findViewById(R.id.color_one_layout_7);

			color_img_ch_1 = (ImageView) findViewById(R.id.color_img_ch_1);
			color_img_ch_2 = (ImageView) findViewById(R.id.color_img_ch_2);
			color_img_ch_3 = (ImageView) findViewById(R.id.color_img_ch_3);
			color_img_ch_4 = (ImageView) findViewById(R.id.color_img_ch_4);
			color_img_ch_5 = (ImageView) findViewById(R.id.color_img_ch_5);
			color_img_ch_6 = (ImageView) findViewById(R.id.color_img_ch_6);
			color_img_ch_7 = (ImageView) findViewById(R.id.color_img_ch_7);

			color_img_ch_6_lr = (RelativeLayout) findViewById(R.id.color_img_ch_6_rl);

			color_img_1.setOnClickListener(this);
			color_img_2.setOnClickListener(this);
			color_img_3.setOnClickListener(this);
			color_img_4.setOnClickListener(this);
			color_img_5.setOnClickListener(this);
			color_img_6.setOnClickListener(this);
			color_img_7.setOnClickListener(this);

			imageIcons = new ArrayList<ImageView>();
			imageIcons.add(color_img_ch_1);
			imageIcons.add(color_img_ch_2);
			imageIcons.add(color_img_ch_3);
			imageIcons.add(color_img_ch_4);
			imageIcons.add(color_img_ch_5);
			imageIcons.add(color_img_ch_6);
			imageIcons.add(color_img_ch_7);

			link_color_layout.setVisibility(View.VISIBLE);

			// The list order matches color layouts 1 to 7 and the imageIcons indexes; each entry
			// is the literal Color field sent in the command.
			colorInfos = new ArrayList<String>();
			colorInfos.add("FF000000");
			colorInfos.add("00FF0000");
			colorInfos.add("0000FF00");
			colorInfos.add("FFFF0000");
			colorInfos.add("FF00FF00");
			colorInfos.add("FFFFFFFF");
			colorInfos.add("00FFFF00");

		} else if (mDevInfo.DEV_TYPE.equals("HF-W09")
				|| mDevInfo.DEV_TYPE.equals("HF-W0C")) {
			link_color_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Valid indexes are 0 to 6. Only the chosen check mark is shown, and the others stay INVISIBLE
	 * so the layout keeps its spacing. Index 5 also shows the extra right-side layout. The chosen
	 * color string is stored for saveInfo.
	 */
	private void changeBackgroud(int index) {
		for (int i = 0; i < imageIcons.size(); i++) {
			if (i == index) {
				imageIcons.get(i).setVisibility(View.VISIBLE);

			} else {
				imageIcons.get(i).setVisibility(View.INVISIBLE);

			}
		}

		if (index == 5) {
			color_img_ch_6_lr.setVisibility(View.VISIBLE);

		} else {
			color_img_ch_6_lr.setVisibility(View.GONE);
		}

		chooseColorStr = colorInfos.get(index);

	}

	/**
	 * The dialog starts at the current value with an upper bound. Its callback writes the text
	 * only when it is non-null, and saveInfo later reads that text back with parseInt.
	 */
	private void showSetLampNumDialog(int num, int max) {
		PSSetLinkOrLampDialog1 psSetPlusNumDialog = new PSSetLinkOrLampDialog1.Builder(
				this, num, max, 1, getString(R.string.link_lamp_dialog_str),
				new PSSetLinkOrLampDialog1.Builder.OnCustomDialogListener() {

					@Override
					public void back(String tNum) {
						if (tNum != null) {

							link_lamp_num.setText(tNum);
						}

					}
				}).create();
		psSetPlusNumDialog.show();
	}

	private void showSetTimeNumDialog(int num, int max) {
		PSSetLinkOrLampDialog1 psSetPlusNumDialog = new PSSetLinkOrLampDialog1.Builder(
				this, num, max, 2, getString(R.string.link_time_dialog_str),
				new PSSetLinkOrLampDialog1.Builder.OnCustomDialogListener() {

					@Override
					public void back(String tNum) {
						if (tNum != null) {

							link_time_num.setText(tNum);
						}

					}
				}).create();
		psSetPlusNumDialog.show();
	}

	/**
	 * Worked example: on, level 3 and delay 5 give "1" + "011" = 1011 = B, then "5"; hours 8 and
	 * 18 become "08" and "18". The result is AT+<head>IBLINK=B50818, with the color appended for
	 * HF-W0D.
	 */
	private void saveInfo() {
		// 执行code为：AT+<head>IBLINK=<is_open><Level><Time><Hour1><Hour2>[<Color>]

		// <is_open> (1:联动开；0：联动关)
		String is_open_str = "";
		if (!isOpen) {
			is_open_str = "0";
		} else {
			is_open_str = "1";
		}

		// 亮度等级(1~7，平时恢复的亮度等级)【3位二进制】
		String lamp_level_str = mApplicationUtil.bitCompleStr(
				Integer.toBinaryString(Integer.parseInt(link_lamp_num.getText()
						.toString())), 3);

		// <Time> (0~15，多长时间恢复正常)【16进制一位】
		String time_str = Integer.toHexString(
				Integer.parseInt(link_time_num.getText().toString()))
				.toUpperCase();

		// The hours are zero-padded so each takes a fixed two characters, matching what
		// showLinkInfoByRecvInfo reads.
		String hour_select_1_str;
		if (hour_select_1 < 10) {
			hour_select_1_str = "0" + hour_select_1;
		} else {
			hour_select_1_str = "" + hour_select_1;
		}

		String hour_select_2_str;
		if (hour_select_2 < 10) {
			hour_select_2_str = "0" + hour_select_2;
		} else {
			hour_select_2_str = "" + hour_select_2;
		}

		// <is_open><Level> 合成4位二进制，转为一位16进制
		String mCode = is_open_str + lamp_level_str;

		String str_ = "AT+"
				+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
				+ "IBLINK="
				+ Integer.toHexString(Integer.valueOf(mCode, 2)).toUpperCase()
				+ time_str + hour_select_1_str + hour_select_2_str;

		if (mDevInfo.DEV_TYPE.equals("HF-W0D")) {
			str_ = "AT+"
					+ mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
					+ "IBLINK="
					+ Integer.toHexString(Integer.valueOf(mCode, 2)).toUpperCase()
					+ time_str + hour_select_1_str + hour_select_2_str + chooseColorStr;
		
		}

		// The device's IBLINK reply is handled by mHandler case 146.
		mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, str_);
	}

	/**
	 * 设置时间
	 */
	private void setHourData(int hour_1, int hour_2) {
		List<String> data_1 = new ArrayList<String>();
		List<String> data_2 = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				data_1.add("0" + i);
			} else {
				data_1.add("" + i);
			}
		}

		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				data_2.add("0" + i);
			} else {
				data_2.add("" + i);
			}
		}

		hour_select_1 = hour_1;
		hour_select_2 = hour_2;
		hour_pv_1.setData(data_1);
		hour_pv_1.setSelected(hour_select_1);

		hour_pv_2.setData(data_2);
		hour_pv_2.setSelected(hour_select_2);

		hour_pv_1.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				hour_select_1 = Integer.parseInt(text);
			}
		});

		hour_pv_2.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				hour_select_2 = Integer.parseInt(text);
			}
		});

	}

	/**
	 * Clears the send flag and asks for the password. Non-empty input is sent as a CMPPWD command
	 * and stored in the shared list, in mDevInfo and, by MAC, in the database; the CMPPWD result
	 * arrives in case 143.
	 */
	private void devPwdErrDialog(final String devMac, final String message,
			final String title) {
		mApplicationUtil.setIsDevSendOrder(false);
		EditTextPwdDialog exitDialog = new EditTextPwdDialog.Builder(this,
				title, message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener() {

					@Override
					public void back(String pwdStr) {
						if ((pwdStr != null) && (!pwdStr.equals(""))) {
							// 发送密码校验指令
							String str = "AT+"
									+ mApplicationUtil
											.getOrderHeadByType(mDevInfo.DEV_TYPE)
									+ "CMPPWD=" + pwdStr;
							mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, str);

							mApplicationUtil.getDevInfoList().get(
									mApplicationUtil.getDevListPosition())
									.setDevPasswd(pwdStr);
							mDevInfo.DEV_PASSWD = pwdStr;

							mdDevDb.updatePwdByMAC_1(((DevInfo) mApplicationUtil
									.getDevInfoList().get(
											mApplicationUtil
													.getDevListPosition()))
									.getDevMAC(), pwdStr);
						}
					}
				}).create();
		exitDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_menu:
			// The flag is set before sending so that case 146 finishes the screen when the device
			// answers.
			isSaveInfo = true;
			saveInfo();
			mApplicationUtil.showLog(TAG, 1, "点击保存----");
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.link_lamp_layout:
			// The current value is parsed from the label, whose text comes only from decoding or
			// from the dialog.
			showSetLampNumDialog(Integer.parseInt(link_lamp_num.getText()
					.toString()), 7);
			break;
		case R.id.link_time_layout:
			showSetTimeNumDialog(Integer.parseInt(link_time_num.getText()
					.toString()), 15);
			break;

		case R.id.link_is_user_img:

			// Only the local state changes; the device learns of it when Save is tapped.
			isOpen = !isOpen;

			if (isOpen) {
				link_isUser_img.setBackgroundResource(R.mipmap.state_on);
			} else {
				link_isUser_img.setBackgroundResource(R.mipmap.state_off);
			}
			break;
		case R.id.color_one_layout_1:
			changeBackgroud(0);// 对号显示的背景
			break;
		case R.id.color_one_layout_2:
			changeBackgroud(1);
			break;
		case R.id.color_one_layout_3:
			changeBackgroud(2);
			break;
		case R.id.color_one_layout_4:
			changeBackgroud(3);
			break;
		case R.id.color_one_layout_5:
			changeBackgroud(4);
			break;
		case R.id.color_one_layout_6:

			changeBackgroud(5);
			break;
		case R.id.color_one_layout_7:
			changeBackgroud(6);
			break;
		}

	}

	/**
	 * The null check prevents a double registration. On API 33 and later, RECEIVER_NOT_EXPORTED
	 * limits delivery to broadcasts from this app.
	 */
	private void registerBroadcastReceiver() {
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/**
	 * Expects three parts: "S", a MAC, and a message such as "+<head>IBLINK:value". The name
	 * before the colon selects handler code 139, 142, 143 or 146, and other names are ignored.
	 */
	private void handlerRecvData(String recvData) {
		String[] recvInfo = mApplicationUtil.getInfosFromRecvData(recvData);
		if (recvInfo.length == 3) {
			if (!recvInfo[0].equals("S")) {
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
				return;

			} else {
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
				// Stored before posting because the handler reads these values later on the main
				// thread.
				mRecvMessageHash.put("hash_dev_mac", recvInfo[1]);
				mRecvMessageHash.put("hash_dev_message", recvInfo[2]);

				String mInfo = recvInfo[2];
				String[] infos = mInfo.split(":");

				if (infos[0].equals("+"
						+ mApplicationUtil
								.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "TIMESHUT")) {
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(139);
				} else if (infos[0].equals("+"
						+ mApplicationUtil
								.getOrderHeadByType(mDevInfo.DEV_TYPE) + "PWD")) {
					// 关灯密码有误
					mHandler.sendEmptyMessage(142);
				} else if (infos[0].equals("+"
						+ mApplicationUtil
								.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "CMPPWD")) {
					// 密码校验结果
					mHandler.sendEmptyMessage(143);
				} else if (infos[0].equals("+"
						+ mApplicationUtil
								.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "IBLINK")) {
					mHandler.sendEmptyMessage(146);
				}

			}

		} else {
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
			return;
		}

	}

	/**
	 * Forwards only a non-empty ServiceRecvData extra to handlerRecvData.
	 */
	public class RecvDataBroadCast extends BroadcastReceiver {

		Context mContext;

		public RecvDataBroadCast(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String recvStr = intent.getStringExtra("ServiceRecvData");
				if (recvStr != null && !recvStr.equals("")) {
					handlerRecvData(recvStr);
				}
			}
		}

	}

	/**
	 * Created during activity construction on the main thread, so messages run there and may touch
	 * views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int info = msg.what;
			switch (info) {
			// 定时开灯关灯密码
			case 139:

				break;
			// 密码校验结果
			case 143:
				// This acts only when the reply's MAC matches the device and a command is pending.
				// A value of "1" or "2" after the colon counts as correct; any other value reopens
				// the password prompt.
				String mac = mRecvMessageHash.get("hash_dev_mac").toString();
				String info_message = mRecvMessageHash.get("hash_dev_message")
						.toString();

				if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						String tStr = info_message.split(":")[1];
						if (tStr.equals("1") || tStr.equals("2")) {
							mApplicationUtil
									.showToast(getString(R.string.pwd_input_correct));
						} else {
							devPwdErrDialog(
									mDevInfo.DEV_MAC,
									getString(R.string.pwd_err_dialog_message),
									getString(R.string.pwd_err_dialog_title));

							return;
						}

						return;
					}
				}

				break;
			// 关灯密码有误
			case 142:
				// A wrong-password reply reopens the prompt only for this device and while a
				// command is pending.
				String mac1 = mRecvMessageHash.get("hash_dev_mac").toString();
				String info_message1 = mRecvMessageHash.get("hash_dev_message")
						.toString();

				if (mac1.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);
						devPwdErrDialog(
								mDevInfo.DEV_MAC,
								getString(R.string.pwd_err_dialog_message),
								getString(R.string.pwd_err_dialog_title));
						return;
					}
				}

				break;

			case 146:

				String mac2 = mRecvMessageHash.get("hash_dev_mac").toString();
				String info_message2 = mRecvMessageHash.get("hash_dev_message")
						.toString();

				// Every matching IBLINK reply redraws the widgets, even when no Save is pending.
				if (mac2.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC))) {
					String tStr = info_message2.split(":")[1];
					showLinkInfoByRecvInfo(tStr);

					if (mApplicationUtil.isDevSendOrder()) {
						mApplicationUtil.setIsDevSendOrder(false);

						if (isSaveInfo == true) {
							isSaveInfo = false;
							// The toast is shown through the application object, so it can appear
							// after the activity finishes.
							finish();
							mApplicationUtil
									.showToast(getString(R.string.set_success));
						} else {
							return;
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
		// This pairs with the registration in onResume; resetting the field to null lets the next
		// resume register again.
		super.onStop();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
