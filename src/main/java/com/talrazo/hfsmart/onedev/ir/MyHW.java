package com.talrazo.hfsmart.onedev.ir;

import android.content.Context;

import com.pridaza.IRKit.BIRIRBlaster;
import com.pridaza.IRKit.ConstValue;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;

/**
 * IR blaster hook for the Pridaza kit: generated codes are either sent to the device or saved as a
 * learned button.
 */
public class MyHW implements BIRIRBlaster, ConstValue {

	private final String TAG="zcmMyHW";
	private Context context;
	private DevInfo mDevInfo;
	private ApplicationUtil mApplicationUtil;
	private IRCodeDb mIrCodeDb;

	private String btn_info;


	public MyHW(Context context, DevInfo mDevInfo) {
		this.context = context;
		this.mDevInfo = mDevInfo;
		mApplicationUtil= (ApplicationUtil) context.getApplicationContext();
		mIrCodeDb=new IRCodeDb(context);
	}

	@Override
	public int sendData(byte[] message) {
		String g1 = "";
		// Hex-encodes each byte as two uppercase digits, e.g. bytes {0x0A, 0xFF} give "0AFF".
		for (int j = 0; j < message.length; j++) {
			g1 = g1
					+ String.format("%02X", ((int) message[j]) & 0xff);
		}
		mApplicationUtil.showLog(TAG,1,"得到的码为==="+g1);

		// Either send the code to the device or store it as a learned button
		if (mApplicationUtil.isSendIrInfo()){
			mApplicationUtil.sendOrder_AP_OR_STA_IR(mDevInfo, "AT+"+mApplicationUtil.getOrderHeadByType(mDevInfo.DEV_TYPE)+"IRS=0", message);
		}else {
			btn_info=mApplicationUtil.getIR_BTN_INFO();
			IRRemoteBtnInfo btnInfo=new IRRemoteBtnInfo();
			btnInfo.IR_INFO_ID=mApplicationUtil.getIrInfoId();
			btnInfo.IR_BTN_NAME=btn_info;
			btnInfo.IR_BTN_CODE=g1;
			btnInfo.IR_BTN_FREQ=0;
			btnInfo.IR_BTN_CODE_TYPE="0";
			btnInfo.IR_BTN_SEND_TYPE=0;
			mIrCodeDb.insertIntoIRBtnInfo(btnInfo);
		}


		// Always reports 0, whichever path ran.
		return 0;
	}

	@Override
	public int isConnection() {
		return 0;
	}
}
