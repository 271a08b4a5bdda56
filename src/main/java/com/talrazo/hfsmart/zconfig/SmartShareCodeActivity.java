/*
 * Lets a user import a shared device by entering a share code, and pre-fills the field from the
 * clipboard when its text contains "###". On the share button, the "###" marker is stripped and
 * the code is decrypted through ApplicationUtil. The result is accepted only if it is 14
 * characters long. That string is split into a MAC suffix, a two-character type and a
 * six-character password. The device is then looked up in DevcodeDb and inserted when it is new or
 * marked deleted.
 */
package com.talrazo.hfsmart.zconfig;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.ArrayList;

/**
 * 设备配置分享相关
 * 
 */
public class SmartShareCodeActivity extends Activity {
	private String TAG = "ZCM==" + SmartShareCodeActivity.class.getSimpleName();

	private Button backButton;
	private TextView menuText;
	private TextView titleLabel;// 导航标题名称

	private EditText codeText;
	private Button mButton;

	private ApplicationUtil mApplicationUtil;

	private DevcodeDb mDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dev_info);
		// The cast requires the manifest's application class to be ApplicationUtil or a subclass,
		// otherwise it throws ClassCastException.
		mApplicationUtil = (ApplicationUtil) getApplication();
		mDb = new DevcodeDb(this);
		// Both init calls must run before the clipboard step below, which writes into codeText.
		titleInit();
		viewInit();

		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if ((cmb.getText() != null)) {
			String str = cmb.getText().toString().trim();
			mApplicationUtil.showLog(TAG, 1, "str===" + str);
			// Example: clipboard "Share###XYZ" sets the field to "###XYZ", so the button handler
			// later takes its leading-marker branch; only the segment right after the first marker
			// is kept.
			if (str != null && str.split("###").length >= 2) {
				codeText.setText("###" + str.split("###")[1]);
			}
		}
	}

	/****************************************
	 * Title
	 ****************************************/
	private void titleInit() { // 初始化title栏部件
		titleLabel = (TextView) findViewById(R.id.title_label);
		backButton = (Button) findViewById(R.id.title_back);
		menuText = (TextView) findViewById(R.id.title_menu);

		titleLabel.setText(getString(R.string.share_code_str));

		backButton.setOnClickListener(new ClickBtn());
		menuText.setOnClickListener(new ClickBtn());

		menuText.setText(getString(R.string.config));

	}

	private void viewInit() {
		codeText = (EditText) findViewById(R.id.share_edit);
		mButton = (Button) findViewById(R.id.share_btn);
		mButton.setOnClickListener(new ClickBtn());

	}

	private void getDevInfo(String str) {
		// Example: decode "A1B2C3" + "02" + "123456" gives mac "54-9A-11-A1-B2-C3", type "HF-W02"
		// and pwd "123456"; the caller passes only 14-character strings, so these substrings stay
		// in range.
		String mac = getDevMac(str.substring(0, 6));
		String type = "HF-W" + str.substring(6, 8);
		String pwd = str.substring(8, 14);

		// 根据分享码查询设备，如果数据库中含有该设备则提醒用户，如果没有则认为是新设备
		DevInfo devInfo = mDb.search_dev_tab_mac_1(mac);

		mApplicationUtil.showLog(TAG, 1, "根据分享码获取到的信息：" + "mac==" + mac
				+ ",type==" + type + ",pwd==" + pwd);

		if (devInfo != null) {
			mApplicationUtil
					.showLog(TAG, 1, "查询到的信息为===");
		}
		// A device that exists and is not flagged "t" is left unchanged and only reported.
		// Otherwise the decoded record is inserted and handed to ApplicationUtil as a one-item
		// share list with the share flag set. Both paths close the activity.
		if (devInfo == null || devInfo.DEV_ISDELETE.equals("t")) {
			// 新设备或者该设备被删除过
			DevInfo info = new DevInfo();
			info.DEV_MAC = mac;
			info.DEV_TYPE = type;
			info.DEV_PASSWD = pwd;
			info.DEV_NAME = getDevNameByType(type);
			mApplicationUtil.showLog(TAG, 1, "设备名称为===" + info.DEV_NAME);
			mDb.insert_dev_table_1(info);// 将该设备插入数据库
			ArrayList<DevInfo> devInfos = new ArrayList<DevInfo>();
			devInfos.add(info);
			mApplicationUtil.setShareDevInfos(devInfos);
			mApplicationUtil.setShareDevInfo(true);
			mApplicationUtil.showToast(getString(R.string.share_success));
			finish();
		} else if (!devInfo.DEV_ISDELETE.equals("t")) {
			mApplicationUtil.showToast(getString(R.string.share_dev_have));
			finish();
		}

	}

	/**
	 * Types not listed return an empty name; W0E and W10 share one name, as do W0B and W13.
	 */
	private String getDevNameByType(String type) {
		String name = "";

		if (type.equals("HF-W02")) {
			name = getString(R.string.default_name_socket);
		} else if (type.equals("HF-W04")) {
			name = getString(R.string.default_name_ms);
		} else if (type.equals("HF-W05")) {
			name = getString(R.string.default_name_cl);
		} else if (type.equals("HF-W0E")) {
			name = getString(R.string.default_name_cl_pro);
		} else if (type.equals("HF-W10")) {
			name = getString(R.string.default_name_cl_pro);
		} else if (type.equals("HF-W09")) {
			name = getString(R.string.default_name_ps);
		} else if (type.equals("HF-W0B")) {
			name = getString(R.string.default_name_s);
		} else if (type.equals("HF-W0C")) {
			name = getString(R.string.default_name_il);
		} else if (type.equals("HF-W0D")) {
			name = getString(R.string.default_name_sl);
		} else if (type.equals("HF-W08")) {
			name = getString(R.string.default_name_ws);
		} else if (type.equals("HF-W13")) {
			name = getString(R.string.default_name_s);
		}
		return name;
	}

	/**
	 * Needs at least six characters and groups them in pairs after the fixed prefix.
	 */
	private String getDevMac(String str) {
		String mac = "54-9A-11-" + str.substring(0, 2) + "-"
				+ str.substring(2, 4) + "-" + str.substring(4, 6);
		return mac;
	}

	class ClickBtn implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_menu:
				Intent intent_local = new Intent(
						SmartShareCodeActivity.this,
						SmartConfigChooseActivity.class);
				SmartShareCodeActivity.this.startActivity(intent_local);
				SmartShareCodeActivity.this.finish();
				break;
			case R.id.share_btn:
				if (codeText.getText() != null) {
					String codeStr = codeText.getText().toString();
					if (codeStr == null || codeStr.equals("")) {
						mApplicationUtil
								.showToast(getString(R.string.share_code_is_null));
						return;
					}
					try {
						mApplicationUtil.showLog(TAG, 1, "codeStr====="
								+ codeStr);
						// Leading-marker form: every "###" in the text is removed, not just the
						// first, before decryption.
						if (codeStr.length() >= 3
								&& codeStr.substring(0, 3).equals("###")) {
							codeStr = codeStr.replace("###", "");
							String decode = mApplicationUtil.Decrypt(codeStr,
									"YOUR_16_BYTE_KEY");

							if (decode.length() == 14) {
								getDevInfo(decode);
							} else {
								mApplicationUtil
										.showToast(getString(R.string.share_code_is_err));
							}

						} else if (codeStr.split("###").length == 2) {
							codeStr = codeStr.split("###")[1];
							String decode = mApplicationUtil.Decrypt(codeStr,
									"YOUR_16_BYTE_KEY");
							if (decode.length() == 14) {
								getDevInfo(decode);
							} else {
								mApplicationUtil
										.showToast(getString(R.string.share_code_is_err));
							}
						} else {
							mApplicationUtil
									.showToast(getString(R.string.share_code_is_err));
						}

					} catch (Exception e) {
						mApplicationUtil.showLog(TAG, 1, "22222222");
						mApplicationUtil
								.showToast(getString(R.string.share_code_is_err));
					}

				}

				break;
			default:
				break;
			}
		}
	}

}
