/*
 * Screen for turning a device's AUTODFT setting on or off and saving it as an AT command sent
 * through the application object. Device replies arrive as a broadcast string. handlerRecvData
 * parses each reply, stores its MAC and message in mRecvMessageHash, and posts a Handler code: 157
 * for AUTODFT, 12 for PWD and 13 for CMPPWD. The application's isDevSendOrder flag decides whether
 * a reply answers a command sent here. onCreate builds the filter, onResume loads the device and
 * registers the receiver, and onStop unregisters it.
 */
package com.talrazo.hfsmart.onedev.control.smartreset;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.dialog.EditTextPwdDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.HashMap;

public class OneDevSmartResetActivity extends Activity
{
	private String							TAG				= "zcm==" + OneDevSmartResetActivity.class.getSimpleName();
	private ApplicationUtil					mApplicationUtil;
	private DevcodeDb						mDevcodeDb;
	// 声明标题栏控件---------------------------------
	private Button							titleBack;
	private Button							titleMenu;
	private TextView						titleLabel;
	// Object---------------------------------------------
	private ImageView						smartResetState;
	private DevInfo							mDevInfo;									// 设备信息
	// 广播接收-----------------------------------------
	private IntentFilter					mFilter;
	private RecvDataBroadCast				mReceiver		= null;
	/**
	 * Holds only the latest parsed reply, under "hash_dev_mac" and "hash_dev_message". The Handler
	 * reads it back when the posted message runs, so a newer reply that arrives first replaces the
	 * older one.
	 */
	private HashMap<String, Object>			mRecvMessageHash	= new HashMap<String, Object>();
	/**
	 * Switch state not yet saved. It is loaded from mDevInfo on resume, flipped by taps and sent
	 * on save. mDevInfo itself changes only when an AUTODFT reply arrives.
	 */
	private boolean							isAutoDft			= false;									// 是否自动

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_dev_smart_reset_activity);
		mApplicationUtil = (ApplicationUtil) this.getApplication();
		mDevcodeDb = new DevcodeDb(this);

		initTitle();
		initView();
		
		mFilter = new IntentFilter(); 
		// The filter is built once here because every registration in onResume reuses it. The
		// action must match the string checked in onReceive.
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume resets the switch to the stored value, so unsaved taps are
		// lost after leaving the screen.
		initDevInfo();
		// 注册广播接收者
		registerBroadcastReceiver();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Clearing the field after unregistering lets the next onResume register a new receiver
		// and keeps a repeated onStop from unregistering twice.
		if (mReceiver != null)
		{
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/** 初始化设备信息 */
	private void initDevInfo()
	{
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		isAutoDft = mDevInfo.IS_AUTO_DFT;

		if (isAutoDft)
		{
			smartResetState.setBackgroundResource(R.mipmap.state_on);
		}
		else
		{
			smartResetState.setBackgroundResource(R.mipmap.state_off);
		}
	}

	/** 初始化title */
	private void initTitle()
	{
		titleBack = (Button) OneDevSmartResetActivity.this.findViewById(R.id.title_back);
		titleMenu = (Button) OneDevSmartResetActivity.this.findViewById(R.id.title_menu);
		titleLabel = (TextView) findViewById(R.id.title_label);
		titleLabel.setText(getString(R.string.smart_reset_txt));

		titleBack.setOnClickListener(new ClickBtnListener());
		titleMenu.setBackgroundResource(R.mipmap.none_bg);
		titleMenu.setText(getString(R.string.save_str));
		titleMenu.setOnClickListener(new ClickBtnListener());
	}

	/** 初始化View */
	private void initView()
	{
		smartResetState = (ImageView) OneDevSmartResetActivity.this.findViewById(R.id.smart_reset_state);
		smartResetState.setOnClickListener(new ClickBtnListener());
	}

	/** 注册广播接收者 */
	private void registerBroadcastReceiver()
	{
		// Guards against a second registration when onResume runs again without an onStop in
		// between, for example after a pause alone.
		if (mReceiver == null)
		{
			mReceiver = new RecvDataBroadCast(this);
			// From API 33, dynamic registration takes an export flag. RECEIVER_NOT_EXPORTED limits
			// delivery to broadcasts from within the app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				this.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				this.registerReceiver(mReceiver, mFilter);
			}
			mApplicationUtil.showLog(TAG, 0, "动态注册了接受广播");
		}
	}

	/** 处理接受的数据 */
	private void handlerRecvData(String recvData)
	{
		// A valid reply splits into exactly three fields: "S", the device MAC and the message
		// text. Any other shape clears the pending-order flag so the command still waiting is
		// dropped.
		String[] infos = mApplicationUtil.getInfosFromRecvData(recvData);
		if (infos.length == 3)
		{
			if (infos[0].equals("S"))
			{
				mApplicationUtil.showLog(TAG, 1, "接收到模块的信息recvData=" + recvData);
				mRecvMessageHash.put("hash_dev_mac", infos[1]);
				mRecvMessageHash.put("hash_dev_message", infos[2]);
				String[] orderTwoStrings = infos[2].split(":");
				// 按返回的指令类型分发
				if (orderTwoStrings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "AUTODFT"))
				{
					mHandler.sendEmptyMessage(157);
				}
				else if (orderTwoStrings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "PWD"))
				{
					mHandler.sendEmptyMessage(12);
				}
				else if (orderTwoStrings[0].equals("+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)
						+ "CMPPWD"))
				{
					mHandler.sendEmptyMessage(13);
				}
			}
			else
			{
				mApplicationUtil.setIsDevSendOrder(false);
				mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是S开头的");
			}

		}
		else
		{
			mApplicationUtil.setIsDevSendOrder(false);
			mApplicationUtil.showLog(TAG, 2, "接收到的模块信息不是三段空格分割");
		}
	}

	/** 获取从广播里面过来的消息 关键步奏 */
	public class RecvDataBroadCast extends BroadcastReceiver
	{
		Context	mContext;

		public RecvDataBroadCast(Context context)
		{
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{

			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION"))
			{
				mApplicationUtil.showLog(TAG, 1, "广播里面收到了数据");
				String result = intent.getStringExtra("ServiceRecvData");
				// A missing or empty extra is ignored without touching the pending-order flag.
				if (result != null && !result.equals(""))
				{
					handlerRecvData(result);
				}
			}

		}
	}

	/** 创建一个Handler 处理信息 */
	Handler	mHandler	= new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								super.handleMessage(msg);
								String mac;
								String message;
								switch (msg.what)
								{
								case 13:
									/** 密码比较结果 */
									mac = mRecvMessageHash.get("hash_dev_mac").toString();
									message = mRecvMessageHash.get("hash_dev_message").toString();
									if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.getDevMAC())))
									{
										if (mApplicationUtil.isDevSendOrder())
										{
											mApplicationUtil.showLog(TAG, 2, "密码比较---if中的返回信息----" + message + "  pwd--- "
													+ mac);
											mApplicationUtil.setIsDevSendOrder(false);
											if (message.split(":")[1].equals("1") || message.split(":")[1].equals("2"))
											{
												mApplicationUtil.showToast(getString(R.string.pwd_input_correct));
											}
											else
											{
												devPwdErrDialog(mac, getString(R.string.pwd_err_dialog_message),
														getString(R.string.pwd_err_dialog_title));
												return;
											}
										}
									}
									break;

								case 157:
									mac = mRecvMessageHash.get("hash_dev_mac").toString();
									message = mRecvMessageHash.get("hash_dev_message").toString();
									if (mac.equals(mApplicationUtil.getRealMAC(mDevInfo.DEV_MAC)))
									{
										mApplicationUtil.showLog(TAG, 1, "message====" + message);
										// Splitting "+" + head + "AUTODFT:1,1" on commas gives two
										// parts, and the second, "1", turns the setting on. "0"
										// turns it off. Any other value leaves it as it was but is
										// still written back.
										String[] mesStrings = message.split(",");
										if (mesStrings.length == 2)
										{
											if (mesStrings[1].equals("0"))
											{
												mDevInfo.IS_AUTO_DFT = false;
											}
											else if (mesStrings[1].equals("1"))
											{
												mDevInfo.IS_AUTO_DFT = true;
											}
											// Copies the result into the application's list entry
											// at the current position, so that entry follows the
											// device's reply.
											mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition()).IS_AUTO_DFT = mDevInfo.IS_AUTO_DFT;
											// The toast and the closing of the screen happen only
											// when this screen sent the order. An unrequested
											// reply just updates the stored state.
											if (mApplicationUtil.isDevSendOrder())
											{
												mApplicationUtil.showToast(getString(R.string.set_success));
												finish();
											}
										}
										// Runs whenever the MAC matches, even when the message did
										// not have two comma-separated fields.
										mApplicationUtil.setIsDevSendOrder(false);
									}
									break;

								case 12:
									mac = mRecvMessageHash.get("hash_dev_mac").toString();
									message = mRecvMessageHash.get("hash_dev_message").toString();
									// The device is asking for a password because an order sent
									// from here was refused. The dialog is shown only for the
									// current device.
									if (mApplicationUtil.isDevSendOrder())
									{
										if (mApplicationUtil.getRealMAC(mDevInfo.getDevMAC()).equals(mac))
										{
											mApplicationUtil.setIsDevSendOrder(false);
											devPwdErrDialog(mac, getString(R.string.pwd_err_dialog_message),
													getString(R.string.pwd_err_dialog_title));
										}
									}
									break;
								default:
									break;
								}
							}

						};

	/** 密码错误dialog */
	private void devPwdErrDialog(final String macStr, String message, String title)
	{
		// Clearing the flag first stops replies that arrive while the dialog is open from being
		// treated as answers.
		mApplicationUtil.setIsDevSendOrder(false);
		EditTextPwdDialog.Builder builder = new EditTextPwdDialog.Builder(OneDevSmartResetActivity.this, title,
				message, "PWD_ERR", new EditTextPwdDialog.Builder.OnCustomDialogListener()
				{
					@Override
					public void back(String name)
					{
						// A null result or "exit" means the user cancelled, and nothing is sent or
						// saved.
						if (name == null || name.equals("exit"))
						{
							return;
						}
						else
						{
							int devPosition = -1;
							// Finds the first list entry whose normalized MAC equals the reply's
							// MAC. If there is none, devPosition stays -1 and nothing happens.
							for (int i = 0; i < mApplicationUtil.getDevInfoList().size(); i++)
							{
								if (macStr.equals(mApplicationUtil.getRealMAC(mApplicationUtil.getDevInfoList().get(i).getDevMAC())))
								{
									devPosition = i;
									break;
								}
							}
							if (devPosition != -1)
							{
								// Sends the entered password for comparison, then stores it in
								// memory and in the database before the device answers. The answer
								// returns as CMPPWD and is handled by case 13.
								mApplicationUtil.sendOrder_AP_OR_STA(mApplicationUtil.getDevInfoList().get(devPosition),
										"AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "CMPPWD="
												+ name);
								mApplicationUtil.getDevInfoList().get(devPosition).setDevPasswd(name);
								mDevcodeDb.updatePwdByMAC_1(mApplicationUtil.getDevInfoList().get(devPosition).getDevMAC(), name);
							}
						}
					}
				});
		builder.create().show();
	}

	class ClickBtnListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				/** 标题栏back */
				case R.id.title_back:
					finish();
					break;
				/** 标题栏menu */
				case R.id.title_menu:
					// Save sends "=1,1" or "=1,0" from the local switch state. The AUTODFT reply
					// goes to case 157, which closes the screen on success.
					String orderStr = "AT+" + mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE) + "AUTODFT";
					if (isAutoDft)
					{
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderStr + "=1,1");
					}
					else
					{
						mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, orderStr + "=1,0");
					}
					break;
				/** 开关 */
				case R.id.smart_reset_state:
					// Tapping only flips the local flag and the image. Nothing reaches the device
					// until save is pressed.
					isAutoDft = (isAutoDft ? false : true);
					mApplicationUtil.showLog(TAG, 1, "isAutoDft====" + isAutoDft);
					if (isAutoDft)
					{
						smartResetState.setBackgroundResource(R.mipmap.state_on);
					}
					else
					{
						smartResetState.setBackgroundResource(R.mipmap.state_off);
					}
					break;
			}
		}
	}
}
