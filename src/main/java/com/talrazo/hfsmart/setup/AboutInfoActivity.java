/*
 * Shows an about screen with the app version, prefixed with "V" and read from the package manager,
 * a phone text view styled in link color without an underline, and a back button that closes the
 * screen. The activity adds itself to the shared application object's activity list in onCreate
 * and removes itself in onDestroy. Between onResume and onStop, a receiver listens for one action
 * and passes its "ServiceRecvData" string to handlerRecvData. That method parses the string
 * through the application object and saves the device mac and message in a map. For "+NODE"
 * messages it then posts message 5 to a handler, which reads both entries back from the map.
 */
package com.talrazo.hfsmart.setup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.HashMap;

public class AboutInfoActivity extends Activity {

	private IntentFilter mFilter;
	private RecvDataBroadCast mReceiver = null;
	private Button backButton;
	private Button menuButton;
	private TextView title;//标题
	private TextView soft_versions;//软件版本
	private TextView tel_textview;//电话
	private ApplicationUtil mApplicationUtil;
	/**
	 * Filled by handlerRecvData, and both keys are put before the handler is sent a message.
	 */
	private HashMap<String, Object> mRecvMessageHash = new HashMap<String, Object>();

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Both keys were stored just before message 5 was sent, so they are present when the
			// handler runs.
			String dev_mac = mRecvMessageHash.get("hash_dev_mac").toString();
			String dev_message = mRecvMessageHash.get("hash_dev_message").toString();
			switch (msg.what) {
			default:
				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_info);
		// The cast only succeeds when the manifest names ApplicationUtil as the application class.
		mApplicationUtil = (ApplicationUtil) this.getApplication();
		mApplicationUtil.setContext(this);
		mApplicationUtil.getActivityList().add(this);
		mApplicationUtil.setIsDevSendOrder(false);
		menuButton = (Button) findViewById(R.id.title_menu);
		backButton = (Button) this.findViewById(R.id.title_back);
		menuButton.setVisibility(View.INVISIBLE);
		soft_versions=(TextView) findViewById(R.id.about_version);
		title=(TextView) findViewById(R.id.title_label);
		tel_textview=(TextView) findViewById(R.id.c_tel);
		soft_versions.setText("V" + getAppVersionName(this));
		NoUnderlineSpan span = new NoUnderlineSpan();
		// Spans can only be attached when the view holds Spannable text; plain text is left
		// unstyled.
		if (tel_textview.getText() instanceof Spannable) {
			Spannable spText = (Spannable) tel_textview.getText();
			spText.setSpan(span, 0, spText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (tel_textview.getText() instanceof Spannable) {
			Spannable spText = (Spannable) tel_textview.getText();
			spText.setSpan(span, 0, spText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				finish();
			}
		});
		title.setText(getString(R.string.about_title));
		// onResume registers the receiver with this filter, and the lifecycle runs onCreate before
		// onResume.
		mFilter = new IntentFilter();
		mFilter.addAction("com.hfwifi.slid.TIME_CHANGED_ACTION");

	}
	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播接受者Receiver
		registerBroadcastReceiver();

	}
	
	/**
	 * 获取APP版本
	 */
	public static String getAppVersionName(Context context) {
		// Stays empty when the package lookup fails; a versionName of "1.2" is shown as "V1.2".
		String versionName = "";
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionName
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	private void registerBroadcastReceiver() {

		// The null check stops a second registration if onResume runs again, and onStop sets the
		// field back to null so the next resume registers again.
		if (mReceiver == null) {
			mReceiver = new RecvDataBroadCast(this);
			// 开始接收
			registerReceiver(mReceiver, mFilter);
		}
	}

	private void handlerRecvData(String data) {

		String[] dataString = mApplicationUtil.getInfosFromRecvData(data);
		// For example, parts ["S", mac, "+NODE:x"] are stored and message 5 is sent; a different
		// part count or a first part other than "S" only clears the send flag.
		if (!(dataString.length == 3)) {
			mApplicationUtil.setIsDevSendOrder(false);
		}

		else {

			if (!(dataString[0].equals("S"))) {
				mApplicationUtil.setIsDevSendOrder(false);

			}

			else {
				mRecvMessageHash.put("hash_dev_mac", dataString[1]);
				mRecvMessageHash.put("hash_dev_message", dataString[2]);
				// split always returns at least one element, so index 0 exists even when there is
				// no colon.
				String[] message_type = dataString[2].split(":");
				if (message_type[0].equals("+NODE")) {
					mApplicationUtil.setIsDevSendOrder(false);
					mHandler.sendEmptyMessage(5);
				}

			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This undoes the registration made in onResume; mReceiver is only reset when
		// unregistering succeeds.
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
			}
		}
	}


	
	/**
	 * Replaces the underline drawing with link color and no underline.
	 */
	public class NoUnderlineSpan extends UnderlineSpan {

		public NoUnderlineSpan() {
			super();
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setColor(tp.linkColor);
			tp.setUnderlineText(false);
		}
	}

	/** 可点击样式 */
	public abstract class ClickableSpan extends CharacterStyle implements UpdateAppearance {

		public ClickableSpan() {
			super();
		}

		/** 可点击事件 */
		public abstract void onClick(View widget);

		@Override
		public void updateDrawState(TextPaint tp) {
			// Drawn like a link, with link color and an underline.
			tp.setColor(tp.linkColor);
			tp.setUnderlineText(true);
		}

	}

	public class RecvDataBroadCast extends BroadcastReceiver {
		Context mContext;

		public RecvDataBroadCast(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the filtered action is handled, and a null or empty payload is dropped before
			// parsing.
			if (intent.getAction().equals("com.hfwifi.slid.TIME_CHANGED_ACTION")) {

				String recvData = intent.getStringExtra("ServiceRecvData");
				if (!(recvData == null) && !recvData.equals("")) {
					handlerRecvData(recvData);

				}
			}

		}
	}
}
