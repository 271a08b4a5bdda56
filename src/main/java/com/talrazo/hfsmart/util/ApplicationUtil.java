/*
 * Holds the app's shared state as a single Application object: the device list, three long-lived
 * TCP links to remote servers, an AP-mode socket, network flags and many values that screens hand
 * to one another. onCreate starts crash reporting and push, applies the saved language and records
 * the most recently started activity. To send an order, sendOrder_AP_OR_STA or
 * sendOrder_AP_OR_STA_IR encrypts it (AES-CBC with padding added by hand, then Base64) and writes
 * it on a new thread to the stream stored on the DevInfo. When that stream is missing or fails,
 * catchSocketException either reconnects over the LAN (linkMANTCP) or moves the device onto a
 * shared server link (setDevWanInfo), and starts a RecvThread for it. The fields are plain, and
 * both the UI and these worker threads read and write them, so setContext must run before
 * showToast can build its toast view.
 */
package com.talrazo.hfsmart.util;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.debug.CrashHandler;
import com.talrazo.hfsmart.onedev.ir.SortModel;
import com.talrazo.hfsmart.onedev.jb.alibabapush.pushutils.DynamicTimeFormat;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局变量
 */
public class ApplicationUtil  extends Application {
	/**
	 * Set in onCreate. The static getAppResources reads it, so that method throws if it is called
	 * before onCreate.
	 */
	private static ApplicationUtil mApp;
	/**
	 * Updated only in onActivityStarted and never cleared, so getActivity returns the last started
	 * activity even after it stops.
	 */
	private static Activity sActivity;
	/**
	 * Upper bound on how many UDP replies getWifiSocketUdpIp reads after one broadcast.
	 */
	private static final int RESPONSE_DEVICE_MAX=225;
	private static final String TAG = "zf--Application";
	/**
	 * The message code that worker threads post to mHandler when neither Wi-Fi nor GPRS is flagged
	 * as connected.
	 */
	public static final int SHOW_NET_ERR_MESSAGE = 0x001;
	/**
	 * Static and written by every successful Decrypt call, including its padding bytes. The last
	 * caller wins, whatever device the data came from.
	 */
	private static byte[] IR_recv_bytes;//最近一次解密得到的字节
	private  int configDevId;
	/**
	 * Set to true by both send methods just before they write. No method here resets it.
	 */
	private  boolean isDevSendOrder=false;//设备发送命令
	/**
	 * Shared device list. setDevGlobalInfo and setDevWanInfo find entries in it by MAC and change
	 * them in place, so replacing the list through setDevInfoList also changes what those methods
	 * update.
	 */
	public ArrayList<DevInfo> mDevInfoList=new ArrayList<DevInfo>();
	public ArrayList<String> mUdpInfo=new ArrayList<String>();
	/**
	 * Read only by finishAllActivity. It is filled only through setActivityList, because the
	 * lifecycle callbacks in onCreate do not add to it.
	 */
	private ArrayList<Activity> mActivityList= new ArrayList<Activity>();//存储所有的Activity
	public boolean isAPModel;//AP模式
	public boolean isWiFiConnected=false;//WiFi有网络
	public boolean isGPRSConnected=false;//GPRS有网络
	public int mDevNum=0;//总的设备数
	public int mDevNumOfMAN;
	/**
	 * LAN address of the device's access point. isLinkAPTCPSuccess connects to it, and
	 * getAPDevInfoByMac stores it as the device IP.
	 */
	private String gateWayIP=null;//保存局域网下的IP地址
	public String mPhoneWiFiSSID = null;

	private boolean appIsNeedUpdate = false;//是否需要更新
	private boolean updateDialogShowAgain = false;//下次启动不再检查更新
	/**
	 * Every RecvThread started by the reconnect paths is appended here, and nothing in this class
	 * removes entries.
	 */
	private ArrayList<RecvThread> mRecvThreadList=new ArrayList<>();
	private int mDevListPosition = 0;
	public String mUdpServerIp;
	private String pushChannelId = "";
	private long pushNonceNum =0;
	private boolean isAddNewDev=false;//是否添加新设备
	private boolean isAppExit = true;//是否退出应用
	private boolean isChangeLanguage = false;//是否切换语言
	private ArrayList<String> newDevInfoList;//新添加的设备
	private boolean isShareDevInfo = false;//是否分享了设备
	private ArrayList<FileInfo> allFileInfos=new ArrayList<FileInfo>();
	private String IR_BTN_INFO;
	private boolean is_send_ir_info;
	private String MessageVersionDate;
	private IRRemoteControlInfo mIrRemoteControlInfo;
	private IRRemoteModelInfo mIrRemoteModelInfo;
	private IRRemoteBtnInfo mIrRemoteBtnInfo;
	private SortModel mIrBrandSortInfo;
	private IRTypeInfo mIrTypeInfo;
	private String irBodyFortifyMacTime;
	private String irBodyFortifyMacinfo;
	private ArrayList<DevInfo> shareDevInfos=new ArrayList<DevInfo>();
	/**
	 * isLinkAPTCPSuccess fills the AP socket, reader and output. getAPDevInfo attaches them to the
	 * device only after it has decoded a reply.
	 */
	public  Socket APSocket;
	public  OutputStream APOutPut;
	public   InputStream APInPut;
	public   BufferedReader APReader;
	public   OutputStream APOut;
	private String ServerFirmwareV_MS="";
	private String ServerFirmwareV_PS="";
	private String ServerFirmwareV_SPro="";
	private String ServerFirmwareV_CL="";
	private String ServerFirmwareV_SL="";
	private String ServerFirmwareV_WL="";
	private String ServerFirmwareV_IL="";
	private String ServerFirmwareV_S="";
	private String ServerFirmwareV_WWCW="";
	private String ServerFirmwareV_SPro_plus="";
	private String ServerFirmwareV_SW="";
	private int powerIndex;
	private Cursor musicCursor;
	/**
	 * recvOrderTime is set from outside through setRecvOrderTime, and sendOrderTime by
	 * sendOrder_AP_OR_STA. isRecvMessage compares the two.
	 */
	private long recvOrderTime;
	private long sendOrderTime;
	private int moreSocketItemIndex;
	private MoreSocketItemInfo moreSocketItemInfo;
	private PanelInfo mPanelInfo;
	private String mPanelId;

	public int getConfigDevId() {
		return configDevId;
	}

	public void setConfigDevId(int configDevId) {
		this.configDevId = configDevId;
	}

	public String getServerFirmwareV_WWCW() {
		return ServerFirmwareV_WWCW;
	}

	public void setServerFirmwareV_WWCW(String serverFirmwareV_WWCW) {
		ServerFirmwareV_WWCW = serverFirmwareV_WWCW;
	}

	public String getIR_BTN_INFO() {
		return IR_BTN_INFO;
	}

	public void setIR_BTN_INFO(String IR_BTN_INFO) {
		this.IR_BTN_INFO = IR_BTN_INFO;
	}

	public boolean isSendIrInfo() {
		return is_send_ir_info;
	}

	public void setIsSendIrInfo(boolean is_send_ir_info) {
		this.is_send_ir_info = is_send_ir_info;
	}

	private String IR_INFO_ID;
	public String getIrInfoId() {
		return IR_INFO_ID;
	}

	public void setIrInfoId(String IR_INFO_ID) {
		this.IR_INFO_ID = IR_INFO_ID;
	}

	public IRRemoteControlInfo getIrRemoteControlInfo() {
		return mIrRemoteControlInfo;
	}

	public void setIrRemoteControlInfo(IRRemoteControlInfo mIrRemoteControlInfo) {
		this.mIrRemoteControlInfo = mIrRemoteControlInfo;
	}

	public IRRemoteModelInfo getIrRemoteModelInfo() {
		return mIrRemoteModelInfo;
	}

	public void setIrRemoteModelInfo(IRRemoteModelInfo mIrRemoteModelInfo) {
		this.mIrRemoteModelInfo = mIrRemoteModelInfo;
	}

	public IRRemoteBtnInfo getIrRemoteBtnInfo() {
		return mIrRemoteBtnInfo;
	}

	public void setIrRemoteBtnInfo(IRRemoteBtnInfo mIrRemoteBtnInfo) {
		this.mIrRemoteBtnInfo = mIrRemoteBtnInfo;
	}

	public IRTypeInfo getIrTypeInfo() {
		return mIrTypeInfo;
	}

	public void setIrTypeInfo(IRTypeInfo mIrTypeInfo) {
		this.mIrTypeInfo = mIrTypeInfo;
	}

	public SortModel getIrBrandSortInfo() {
		return mIrBrandSortInfo;
	}

	public void setIrBrandSortInfo(SortModel mIrBrandSortInfo) {
		this.mIrBrandSortInfo = mIrBrandSortInfo;
	}

	public Socket getAPSocket() {
		return APSocket;
	}

	public void setAPSocket(Socket APSocket) {
		this.APSocket = APSocket;
	}

	public BufferedReader getAPReader() {
		return APReader;
	}

	public void setAPReader(BufferedReader APReader) {
		this.APReader = APReader;
	}

	public OutputStream getAPOut() {
		return APOut;
	}

	public void setAPOut(OutputStream APOut) {
		this.APOut = APOut;
	}

	public int getPowerIndex() {
		return powerIndex;
	}

	public void setPowerIndex(int powerIndex) {
		this.powerIndex = powerIndex;
	}

	public Cursor getMusicCursor() {
		return musicCursor;
	}

	public void setMusicCursor(Cursor musicCursor) {
		this.musicCursor = musicCursor;
	}

	public ArrayList<FileInfo> getAllFileInfos() {
		return allFileInfos;
	}

	public void setAllFileInfos(ArrayList<FileInfo> allFileInfos) {
		this.allFileInfos = allFileInfos;
	}

	public String getIrBodyFortifyMacTime() {
		return irBodyFortifyMacTime;
	}

	public void setIrBodyFortifyMacTime(String irBodyFortifyMacTime) {
		this.irBodyFortifyMacTime = irBodyFortifyMacTime;
	}

	public String getIrBodyFortifyMacinfo() {
		return irBodyFortifyMacinfo;
	}

	public void setIrBodyFortifyMacinfo(String irBodyFortifyMacinfo) {
		this.irBodyFortifyMacinfo = irBodyFortifyMacinfo;
	}

	public ArrayList<DevInfo> getShareDevInfos() {
		return shareDevInfos;
	}

	public void setShareDevInfos(ArrayList<DevInfo> shareDevInfos) {
		this.shareDevInfos = shareDevInfos;
	}

	public boolean isShareDevInfo() {
		return isShareDevInfo;
	}

	public void setShareDevInfo(boolean isShareDevInfo) {
		this.isShareDevInfo = isShareDevInfo;
	}

	public String getMessageVersionDate() {
		return MessageVersionDate;
	}

	public void setMessageVersionDate(String messageVersionDate) {
		MessageVersionDate = messageVersionDate;
	}

	public boolean isChangeLanguage() {
		return isChangeLanguage;
	}

	public void setChangeLanguage(boolean isChangeLanguage) {
		this.isChangeLanguage = isChangeLanguage;
	}

	public void setIsAppExit(boolean isExit) {
		isAppExit = isExit;
	}
	public boolean getIsAppExit(){
		return  isAppExit;
	}
	
	public void setNewDevInfoList(ArrayList<String> newDevInfoList) {
		this.newDevInfoList = newDevInfoList;
	}

	public ArrayList<String> getNewDevInfoList() {
		return newDevInfoList;
	}

	public boolean isAddNewDev() {
		return isAddNewDev;
	}

	public void setAddNewDev(boolean isAddNewDev) {
		this.isAddNewDev = isAddNewDev;
	}

	public String getPushChannelId() {
		return pushChannelId;
	}

	public void setPushChannelId(String pushChannelId) {
		this.pushChannelId = pushChannelId;
	}

	public long getPushNonceNum() {
		return pushNonceNum;
	}

	public void setPushNonceNum(long pushNonceNum) {
		this.pushNonceNum = pushNonceNum;
	}

	public PanelInfo getPanelInfo() {
		return mPanelInfo;
	}

	public void setPanelInfo(PanelInfo mPanelInfo) {
		this.mPanelInfo = mPanelInfo;
	}

	public String getPanelId() {
		return mPanelId;
	}

	public void setPanelId(String mPanelId) {
		this.mPanelId = mPanelId;
	}

	public MoreSocketItemInfo getMoreSocketItemInfo() {
		return moreSocketItemInfo;
	}

	public void setMoreSocketItemInfo(MoreSocketItemInfo moreSocketItemInfo) {
		this.moreSocketItemInfo = moreSocketItemInfo;
	}

	public int getMoreSocketItemIndex() {
		return moreSocketItemIndex;
	}

	public void setMoreSocketItemIndex(int moreSocketItemIndex) {
		this.moreSocketItemIndex = moreSocketItemIndex;
	}

	public String getServerFirmwareV_S() {
		return ServerFirmwareV_S;
	}

	public void setServerFirmwareV_S(String serverFirmwareV_S) {
		ServerFirmwareV_S = serverFirmwareV_S;
	}

	public String getServerFirmwareV_MS() {
		return ServerFirmwareV_MS;
	}

	public void setServerFirmwareV_MS(String serverFirmwareV_MS) {
		ServerFirmwareV_MS = serverFirmwareV_MS;
	}

	public String getServerFirmwareV_PS() {
		return ServerFirmwareV_PS;
	}

	public void setServerFirmwareV_PS(String serverFirmwareV_PS) {
		ServerFirmwareV_PS = serverFirmwareV_PS;
	}

	public String getServerFirmwareV_SPro() {
		return ServerFirmwareV_SPro;
	}

	public void setServerFirmwareV_SPro(String serverFirmwareV_SPro) {
		ServerFirmwareV_SPro = serverFirmwareV_SPro;
	}

	public String getServerFirmwareV_SW() {
		return ServerFirmwareV_SW;
	}

	public void setServerFirmwareV_SW(String serverFirmwareV_SW) {
		ServerFirmwareV_SW = serverFirmwareV_SW;
	}

	public String getServerFirmwareV_SPro_plus() {
		return ServerFirmwareV_SPro_plus;
	}

	public void setServerFirmwareV_SPro_plus(String serverFirmwareV_SPro_plus) {
		ServerFirmwareV_SPro_plus = serverFirmwareV_SPro_plus;
	}

	public String getServerFirmwareV_CL() {
		return ServerFirmwareV_CL;
	}

	public void setServerFirmwareV_CL(String serverFirmwareV_CL) {
		ServerFirmwareV_CL = serverFirmwareV_CL;
	}

	public String getServerFirmwareV_SL() {
		return ServerFirmwareV_SL;
	}

	public void setServerFirmwareV_SL(String serverFirmwareV_SL) {
		ServerFirmwareV_SL = serverFirmwareV_SL;
	}

	public String getServerFirmwareV_WL() {
		return ServerFirmwareV_WL;
	}

	public void setServerFirmwareV_WL(String serverFirmwareV_WL) {
		ServerFirmwareV_WL = serverFirmwareV_WL;
	}

	public String getServerFirmwareV_IL() {
		return ServerFirmwareV_IL;
	}

	public void setServerFirmwareV_IL(String serverFirmwareV_IL) {
		ServerFirmwareV_IL = serverFirmwareV_IL;
	}

	public int getDevListPosition() {
		return mDevListPosition;
	}

	public void setDevListPosition(int pos) {
		this.mDevListPosition = pos;
	}

	public ArrayList<RecvThread> getRecvTheadList(){
		return mRecvThreadList;
	}
	public void setRecvThreadList(ArrayList<RecvThread> recvThreadList) {
		this.mRecvThreadList = recvThreadList;
	}
	private String getStateTime;

	public String getGetStateTime() {
		return getStateTime;
	}

	public void setGetStateTime(String getStateTime) {
		this.getStateTime = getStateTime;
	}

	public boolean isAppIsNeedUpdate() {
		return appIsNeedUpdate;
	}

	public void setAppIsNeedUpdate(boolean appIsNeedUpdate) {
		this.appIsNeedUpdate = appIsNeedUpdate;
	}

	public boolean isUpdateDialogShowAgain() {
		return updateDialogShowAgain;
	}

	public void setUpdateDialogShowAgain(boolean updateDialogShowAgain) {
		this.updateDialogShowAgain = updateDialogShowAgain;
	}

	public long getRecvOrderTime() {
		return recvOrderTime;
	}

	public void setRecvOrderTime(long recvOrderTime) {
		this.recvOrderTime = recvOrderTime;
	}

	public static byte[] getIrRecvBytes() {
		return IR_recv_bytes;
	}

	public static void setIrRecvBytes(byte[] ir_recv_bytes) {
		IR_recv_bytes = ir_recv_bytes;
	}

	public boolean isDevSendOrder() {
		return isDevSendOrder;
	}

	public void setIsDevSendOrder(boolean isDevSendOrder) {
		this.isDevSendOrder = isDevSendOrder;
	}

	public ArrayList<DevInfo> getDevInfoList() {
		return mDevInfoList;
	}

	public void setDevInfoList(ArrayList<DevInfo> devInfoList) {
		// The size is logged before the assignment, so passing a null list throws here and the
		// previous list stays in place.
		showLog(TAG, 1, "setDevInfoList---list的长度----"+devInfoList.size());
		this.mDevInfoList = devInfoList;
	}

	public int getDevNum() {
		return mDevNum;
	}

	public void setDevNum(int devNum) {
		this.mDevNum = devNum;
	}

	public boolean isAPModel() {
		return isAPModel;
	}

	public void setAPModel(boolean isAPModel) {
		this.isAPModel = isAPModel;
	}

	/**
	 * wanSocket links to the first server on port 5110 and newWanSocket to the second on 5110. The
	 * reconnect path gives each to whole groups of devices, so many DevInfo objects can share one
	 * socket.
	 */
	public Socket wanSocket;//外网socket
	public Socket newWanSocket;//外网socket
	public Socket getWanSocket() {
		return wanSocket;
	}

	public void setWanSocket(Socket wanSocket) {
		this.wanSocket = wanSocket;
	}

	public Socket getNewWanSocket() {
		return newWanSocket;
	}

	/**
	 * Link to the second server on port 5112. setDevWanInfo gives it to HF-W16 devices only.
	 */
	public Socket newWanSocketjb;//外网socket
	public Socket getNewWanSocketjb() {
		return newWanSocketjb;
	}

	public void setNewWanSocketjb(Socket newWanSocketjb) {
		this.newWanSocketjb = newWanSocketjb;
	}

	public BufferedReader newWanReaderjb;//外网读取对象
	public BufferedReader getNewWanReaderjb() {
		return newWanReaderjb;
	}

	public void setNewWanReaderjb(BufferedReader newWanReaderjb) {
		this.newWanReaderjb = newWanReaderjb;
	}

	public OutputStream newWanOutjb;//外网发送对象
	public OutputStream getNewWanOutjb() {
		return newWanOutjb;
	}

	public void setNewWanOutjb(OutputStream newWanOutjb) {
		this.newWanOutjb = newWanOutjb;
	}

	public void setNewWanSocket(Socket newWanSocket) {
		this.newWanSocket = newWanSocket;
	}

	public BufferedReader wanReader;//外网读取对象
	public BufferedReader getWanReader() {
		return wanReader;
	}

	public void setWanReader(BufferedReader wanReader) {
		this.wanReader = wanReader;
	}

	public BufferedReader newWanReader;//外网读取对象
	public BufferedReader getNewWanReader() {
		return newWanReader;
	}

	public void setNewWanReader(BufferedReader newWanReader) {
		this.newWanReader = newWanReader;
	}

	public OutputStream wanOut;//外网发送对象
	public OutputStream getWanOut() {
		return wanOut;
	}

	public void setWanOut(OutputStream wanOut) {
		this.wanOut = wanOut;
	}


	public OutputStream newWanOut;//外网发送对象
	public OutputStream getNewWanOut() {
		return newWanOut;
	}

	public void setNewWanOut(OutputStream newWanOut) {
		this.newWanOut = newWanOut;
	}

	public int getDevNumOfMAN() {
		return mDevNumOfMAN;
	}

	public ArrayList<String> getUdpInfo() {
		return mUdpInfo;
	}

	public void setUdpInfo(ArrayList<String> udpInfo) {
		this.mUdpInfo = udpInfo;
	}

	public void setDevNumOfMAN(int devNumOfMAN) {
		this.mDevNumOfMAN = devNumOfMAN;
	}

	public String getGateWayIP() {
		return gateWayIP;
	}

	public void setGateWayIP(String gateWayIP) {
		this.gateWayIP = gateWayIP;
	}

	public String getPhoneWiFiSSID() {
		return mPhoneWiFiSSID;
	}

	public void setPhoneWiFiSSID(String phoneWiFiSSID) {
		this.mPhoneWiFiSSID = phoneWiFiSSID;
	}

	public boolean isRecvMessage() {
		// True only when the reply time comes strictly after the send time, by less than 700 ms.
		// Example: sent at 1000 and received at 1500 gives 500, so true. Received at 1800 gives
		// 800, so false. Received at 1000 gives 0, so false.
		if(recvOrderTime-sendOrderTime>0 && recvOrderTime-sendOrderTime<700 ){
			return true;
		}else{
			return false;
		}
	}

	//设置Activity列表
	public void setActivityList(ArrayList<Activity> list) {
		mActivityList = list;
	}

	//获得Activity列表
	public ArrayList<Activity> getActivityList() {
		return this.mActivityList;
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		showLog(TAG, 1, "结束所有Activity");
		// Walks from the last entry to the first and skips nulls. The finished activities stay in
		// the list.
		for (int i = mActivityList.size() - 1; i >= 0; i--) {
			if (mActivityList.get(i) != null) {
				mActivityList.get(i).finish();
			}
		}
	}

	/**
	 * Type 0 logs at info level and type 1 at debug level. Any other value, such as the 2 used for
	 * failures, logs at error level.
	 */
	public void showLog(String title, int type, String info) {
		if (type == 0) {
			Log.i(title, info);
		} else if (type == 1) {
			Log.d(title, info);
		} else {
			Log.e(title, info);
		}
	}

	public void showToast(String message) {
			// Reuses one Toast and only swaps its text. chapterNameTV and view come from
			// setContext, so calling this first would throw. When mContext is null and no toast
			// exists yet, nothing is shown. Duration 0 is Toast.LENGTH_SHORT, and the toast sits
			// 100 px above the bottom.
			if (mToast != null) {
				chapterNameTV.setText(message);
				mToast.setGravity(Gravity.BOTTOM,0,100);
				mToast.setDuration(0);
				mToast.setView(view);
				mToast.show();
			}else{
				if(mContext!=null){
					chapterNameTV.setText(message);
					mToast = new Toast(mContext);
					mToast.setGravity(Gravity.BOTTOM,0,100);
					mToast.setDuration(0);
					mToast.setView(view);
					mToast.show();
				}
			}
	}

	/**
	 * Created while the Application is being built on the main thread, so it runs there. Worker
	 * threads post SHOW_NET_ERR_MESSAGE here so that the toast appears on the UI thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOW_NET_ERR_MESSAGE) {
				showToast(getString(R.string.network_is_error_8));
			}
		}
	};


	/**
	 * 服务器地址：系统属性 hf.server.net 指定代替 203.0.113.x 的网段(如 127.0.1)，未指定时用原地址
	 */
	public static String getServerIp(String ip){
		// When the system property is set, it replaces everything before the last dot of ip.
		// Example: property "p.q.r" and ip "a.b.c.10" give "p.q.r.10". Without the property, ip is
		// returned unchanged.
		String net = System.getProperty("hf.server.net");
		return net == null ? ip : net + ip.substring(ip.lastIndexOf('.'));
	}

	public String getServerUdpIPFromGate(String ipgate){
		String ipUdp=null;
		// Keeps the first three dotted parts and sets the last to 255, making the subnet broadcast
		// address: "a.b.c.7" becomes "a.b.c.255". Input that does not split into exactly four
		// parts returns null.
		String[] split = ipgate.split("\\.");
		if(split.length==4){
			ipUdp=split[0]+"."+split[1]+"."+split[2]+".255";
		}
		return ipUdp;
	}

	/**
	 * get current device language info
	 */
	public String getLanguage() {
		// Loads the "hfstore" preferences lazily, because this can run before setContext has set
		// mSetting.
		if(mSetting == null){
			mSetting=getSharedPreferences("hfstore", 0);
		}
		int language_index=mSetting.getInt("language_index",0);
		String language="";
		// Index 0 follows the system locale, indexes 1 to 4 are fixed choices, and any other index
		// falls through the switch and returns "".
		switch (language_index){
			case 0:
				Locale locale = getResources().getConfiguration().locale;
				String language1 = locale.getLanguage();
				String country = locale.getCountry();
				// Chinese locales map by country: HK gives "hk", TW gives "tw", anything else
				// gives "zh". Without a country, the language code itself is checked.
				if (language1.endsWith("zh")) {
					if (country != null && !country.equals("")) {
						if(country.toLowerCase().equals("hk")){
							return "hk";
						}else{
							if (country.toLowerCase().equals("tw")) {
								return "tw";
							}else{
								return "zh";
							}
						}
					}else{
						if(language1.equals("hk")){
							return "hk";
						}else{
							if (language1.equals("tw")) {
								return "tw";
							}else{
								return "zh";
							}
						}
					}
				} else {
					// Korean gives "kr" only for country KR or a bare language code of "kr".
					// Korean with any other country falls through to "en", like every other
					// locale.
					if (language1.endsWith("ko")) {
						if (country != null && !country.equals("")) {
							if(country.toLowerCase().equals("kr")){
								return "kr";
							}
						}else{
							if(language1.equals("kr")){
								return "kr";
							}
						}
					}
				}
				language="en";
				break;
			case 1:
				language="zh";
				break;
			case 2:
				language="tw";
				break;
			case 3:
				language="en";
				break;
			case 4:
				language="kr";
				break;
		}
		return  language;
	}

	/**
	 * 启动时：记下系统语言（设置里“默认”用的default_language），再换成设置里保存的语言
	 */
	private void applySavedLanguage() {
		SharedPreferences hfstore = getSharedPreferences("hfstore", 0);
		int index = hfstore.getInt("language_index", 0);
		// Index 0 is written first so that getLanguage reports the system language, which is then
		// saved as default_language. The saved index is put back in the same commit. Example:
		// saved index 2 on a zh_CN system stores "zh" and keeps 2.
		hfstore.edit().putInt("language_index", 0).commit();
		hfstore.edit().putString("default_language", getLanguage()).putInt("language_index", index).commit();
		// Index 0 (follow the system) leaves the configuration alone. Indexes 1 to 4 select from
		// the array, whose null slot 0 is never reached.
		if (index > 0 && index < 5) {
			Locale locale = new Locale[]{null, Locale.CHINA, Locale.TAIWAN, Locale.ENGLISH, Locale.KOREA}[index];
			Locale.setDefault(locale);
			Configuration config = getResources().getConfiguration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
	}


	public String getRealWifiSSID(String wifiName){
		// Removes one pair of surrounding double quotes: "\"Home\"" becomes Home. Null,
		// single-character and unquoted names come back unchanged.
		String ssid = wifiName;
		if(ssid!=null){
			if(ssid.length()>=2){
				String start = ssid.charAt(0)+"";
				String end = ssid.charAt(ssid.length()-1)+"";
				if(start.equals("\"") && end.equals("\"")){
					ssid = ssid.substring(1,ssid.length()-1);
				}
			}
		}
		return  ssid;
	}


	//int转换成IP地址字符串
	public String IpToString(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	//去掉重复的元素
	public List removeDuplicate(List list) {
		// Keeps the first occurrence of each element in its original order, using equals and
		// hashCode through the HashSet. A null list gives an empty list.
		List listTemp = new ArrayList();
		if (list != null) {
			Set set = new HashSet();
			for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
				Object element = iterator.next();
				if (set.add(element)) {
					listTemp.add(element);
				}
			}
		}
		return listTemp;
	}

	//排序
	public  static void sortInfo( ArrayList<DevInfo> arrayList) {
		// Sorts in place by MAC string in ascending order. A device with a null MAC makes the sort
		// throw.
		Collections.sort(arrayList, new Comparator<DevInfo>() {
			@Override
			public int compare(DevInfo o1, DevInfo o2) {
				return o1.getDevMAC().compareTo(o2.getDevMAC());
			}
		});
	}


	public void onCreate() {
		super.onCreate();
		// The context is stored before anything else. Crash reporting starts before push
		// registration and the language switch.
		mContext = this.getApplicationContext();
		CrashHandler.getInstance().init();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		initCloudChannel(this);
		mApp = this;
		// Runs before any activity is created, so the first screen already uses the saved locale.
		applySavedLanguage();
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

				@Override
				public void onActivityCreated(android.app.Activity activity, Bundle savedInstanceState) {
					Log.d("YWK", activity + "onActivityCreated");
				}
				@Override
				public void onActivityStarted(android.app.Activity activity) {
					Log.d("YWK", activity + "onActivityStarted");
					sActivity = activity;
				}
				@Override
				public void onActivityResumed(android.app.Activity activity) {

				}
				@Override
				public void onActivityPaused(android.app.Activity activity) {

				}
				@Override
				public void onActivityStopped(android.app.Activity activity) {

				}
				@Override
				public void onActivitySaveInstanceState(android.app.Activity activity, Bundle outState) {

				}
				@Override
				public void onActivityDestroyed(android.app.Activity activity) {

				}
		});

	}
		static {
				//设置矢量图兼容
				AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
				//设置全局的头部构造器
				SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
						// Runs once when the class loads, before any SmartRefreshLayout exists.
						// Every layout without its own header gets a classic header whose time
						// text uses the "更新于 %s" pattern.
						@NonNull
						@Override
						public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
								return new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat("更新于 %s"));//指定为经典Header
						}
				});
				//设置全局的刷新控制器
				SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
						// Applied to each SmartRefreshLayout as it is initialised: auto load-more
						// on, over-scroll drag off, bounce on, load-more allowed on short lists,
						// and content scrolling allowed after a refresh.
						@Override
						public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
								layout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
								layout.setEnableOverScrollDrag(false);//禁止越界拖动
								layout.setEnableOverScrollBounce(true);//开启越界回弹功能
								layout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
								layout.setEnableScrollContentWhenRefreshed(true);//刷新完成时允许滚动内容
						}
				});

		}

	/**
	 * 取得自定义Resources
	 */
	public static Resources getAppResources() {
		// Throws NullPointerException if called before onCreate has set mApp.
		return mApp.getResources();
	}

	/**
	 * get current Activity
	 */
	public static Activity getActivity() {
		return sActivity;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Static, so it is shared with DevcodeDb, IRCodeDb and RecvThread. onCreate sets it and
	 * setContext can replace it.
	 */
	public static Context mContext;
	public static String mUserAgreementUrl = "https://s.vendor.example/service.html";//用户协议
	public static String mPrivacyPolicyUrl ="https://s.vendor.example/privacy.html";//隐私政策
	public static String mBaseUrl = "https://s.vendor.example/api/?";//服务器链接
	public Toast mToast;
	/**
	 * Both stay null until setContext inflates R.layout.toast. showToast depends on them.
	 */
	TextView chapterNameTV;
	View view;

	/**
	 * Application context
	 */
	public static Context getAppContext() {
		return mContext;
	}

	public void setIsWiFiConnected(boolean isWiFiConnected) {
		this.isWiFiConnected = isWiFiConnected;
	}

	public boolean isWiFiConnected() {
		return isWiFiConnected;
	}

	public void setIsGPRSConnected(boolean isGPRSConnected) {
		this.isGPRSConnected = isGPRSConnected;
	}

	public boolean isGPRSConnected() {
		return isGPRSConnected;
	}

	public void setContext(Context mcontext) {
		// Besides setting the context, this builds the toast view and its text field and loads the
		// "hfstore" preferences. It must run before showToast.
		this.mContext = mcontext;
		view = LayoutInflater.from(ApplicationUtil.this.mContext).inflate(R.layout.toast, null);
		chapterNameTV = (TextView) view.findViewById(R.id.chapterName);
		mSetting=getSharedPreferences("hfstore", 0);
	}


	/**
	 * 外网下面进行tcp socket连接
	 */
	public boolean isLinkWANTCPSuccess() {
		boolean isSuccess = false;

		try {
			//先将已存在的socket进行销毁
			if (wanSocket != null) {
				wanSocket.close();
				wanSocket = null;
			}

			// The connect timeout is 2000 ms on Wi-Fi and 3500 ms when GPRS is flagged.
			int timeout = 2000;
			if (isGPRSConnected()) {
				timeout = 3500;
			}
			wanSocket = new Socket();
			wanSocket.connect(new InetSocketAddress(getServerIp("203.0.113.10"), 5110), timeout);
			Log.i("=====connect","=====connect:::203.0.113.10===5110=="+timeout);
			wanReader = new BufferedReader(new InputStreamReader(wanSocket.getInputStream(), "utf-8"));
			wanOut = wanSocket.getOutputStream();

			if (wanSocket != null && wanSocket.isConnected()) {
				// Success requires both the TCP connect and the handshake in wanSocketLinkGetInfo.
				// On IOException the fields may still hold the socket that failed.
				isSuccess = wanSocketLinkGetInfo();
			}
		} catch (IOException e) {
			e.printStackTrace();
			showLog(TAG, 1, "外网socket连接失败====");
		}
		return isSuccess;
	}
	public boolean IsLinkNewWANTCPSuccess() {
		// Same sequence as isLinkWANTCPSuccess, for the second server on port 5110. setDevWanInfo
		// assigns this link to HF-W13 and HF-W15 devices.
		boolean isSuccess = false;

		try {
			//先将已存在的socket进行销毁
			if (newWanSocket != null) {
				newWanSocket.close();
				newWanSocket = null;
			}

			int timeout = 2000;
			if (isGPRSConnected()) {
				timeout = 3500;
			}
			newWanSocket = new Socket();
			newWanSocket.connect(new InetSocketAddress(getServerIp("203.0.113.20"), 5110), timeout);
			Log.i("=====connect__NEW","=====connect__NEW:::203.0.113.20===5110=="+timeout);
			newWanReader = new BufferedReader(new InputStreamReader(newWanSocket.getInputStream(), "utf-8"));
			newWanOut = newWanSocket.getOutputStream();

			if (newWanSocket != null && newWanSocket.isConnected()) {
				isSuccess = newWanSocketLinkGetInfo();
			}
		} catch (IOException e) {
			e.printStackTrace();
			showLog(TAG, 1, "外网socket连接失败====");
		}
		return isSuccess;
	}
	public boolean IsLinkNewWANTCPSuccess_JB() {
		// Same sequence again, for the second server on port 5112. This link serves HF-W16
		// devices.
		boolean isSuccess = false;
		try {
			//先将已存在的socket进行销毁
			if (newWanSocketjb != null) {
				newWanSocketjb.close();
				newWanSocketjb = null;
			}
			int timeout = 2000;
			if (isGPRSConnected()) {
				timeout = 3500;
			}
			newWanSocketjb = new Socket();
			newWanSocketjb.connect(new InetSocketAddress(getServerIp("203.0.113.20"), 5112), timeout);
			Log.i("=====connect_jb_NEW","=====connect_jb_NEW:::203.0.113.20===5112=="+timeout);
			newWanReaderjb = new BufferedReader(new InputStreamReader(newWanSocketjb.getInputStream(), "utf-8"));
			newWanOutjb = newWanSocketjb.getOutputStream();

			if (newWanSocketjb != null && newWanSocketjb.isConnected()) {
				isSuccess = newWanSocketLinkGetInfojb();
			}
		} catch (IOException e) {
			e.printStackTrace();
			showLog(TAG, 1, "外网socket连接失败IsLinkNewWANTCPSuccess_JB====");
		}
		return isSuccess;
	}
	/**
	 * 连接外网后再次获取key
	 */
	private boolean wanSocketLinkGetInfo() {
		boolean isConnectSuccess=false;

		try {
			showLog(TAG, 2,"wanSocket连接正常------");
			// Handshake: read the server's greeting, compare it with a fixed string, reply with a
			// fixed token, then expect a fixed acknowledgement. No read timeout is set on this
			// socket, so each read waits until data arrives or the link closes.
			char[] buf = new char[1024];
			int len = wanReader.read(buf);

			if (len > 0) {
				// Only an exact match of a single read counts. A greeting split over two reads, or
				// sent together with other data, fails the comparison.
				String rewriteKey = new String(buf).substring(0, len);
				if (rewriteKey!=null && rewriteKey.equals("dImuXb2towYqOLNhcMbmHg==")) {
					showLog(TAG, 1, "接收到KEY");
					wanOut.write("JeBhwgCjCS4lSg8y07bjNL2y45SFlBmHEtM/jruiJjVOzuChV3VOR2zda7H+G47r".getBytes());

					char[] buf2 = new char[1024];
					int len2 = wanReader.read(buf2);

					if (len2 > 0) {
						String state = new String(buf2).substring(0, len2);
						// The connection is reported as successful only when the second read
						// matches the acknowledgement exactly. Any other reply leaves the result
						// false.
						if (state!=null && state.equals("NEHUchCDaLiwBVbrEo3twg==")) {
							showLog(TAG, 1, "接收到+KEY=OK");
							isConnectSuccess = true;
							showLog(TAG, 1, "远程TCP建立成功");
							isConnectSuccess = true;
						}
					} else {
						showLog(TAG, 2, "没有接收到+KEY=OK");
					}
				} else {
					showLog(TAG, 2, "没有连接远程TCP失败");
				}
			} else {
				showLog(TAG, 2, "连接外网TCP没有接受到KEY");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isConnectSuccess;
	}
	private boolean newWanSocketLinkGetInfo() {
		// Same handshake as wanSocketLinkGetInfo, run on the second server's reader and stream.
		boolean isConnectSuccess=false;

		try {
			showLog(TAG, 2,"newWanSocket连接正常------aaa"+newWanSocket.isConnected());
			char[] buf = new char[1024];
			int len = newWanReader.read(buf);
			showLog(TAG, 2,"newWanSocket连接正常------aaa"+len);
			if (len > 0) {
				String rewriteKey = new String(buf).substring(0, len);
				showLog(TAG, 2,"newWanSocket"+rewriteKey);
				if (rewriteKey!=null && rewriteKey.equals("dImuXb2towYqOLNhcMbmHg==")) {
					showLog(TAG, 1, "接收到KEY");
					newWanOut.write("JeBhwgCjCS4lSg8y07bjNL2y45SFlBmHEtM/jruiJjVOzuChV3VOR2zda7H+G47r".getBytes());

					char[] buf2 = new char[1024];
					int len2 = newWanReader.read(buf2);

					if (len2 > 0) {
						String state = new String(buf2).substring(0, len2);
						if (state!=null && state.equals("NEHUchCDaLiwBVbrEo3twg==")) {
							showLog(TAG, 1, "新服务器接收到+KEY=OK");
							isConnectSuccess = true;
							showLog(TAG, 1, "新服务器远程TCP建立成功");
							isConnectSuccess = true;
						}
					} else {
						showLog(TAG, 2, "新服务器没有接收到+KEY=OK");
					}
				} else {
					showLog(TAG, 2, "新服务器没有连接远程TCP失败");
				}
			} else {
				showLog(TAG, 2, "新服务器连接外网TCP没有接受到KEY");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isConnectSuccess;
	}
	private boolean newWanSocketLinkGetInfojb() {
		// Same handshake again, on the port-5112 link.
		boolean isConnectSuccess=false;

		try {
			showLog(TAG, 2,"newWanSocket连接正常------aaa"+newWanSocketjb.isConnected());
			char[] buf = new char[1024];
			int len = newWanReaderjb.read(buf);
			showLog(TAG, 2,"newWanSocket连接正常------aaa"+len);
			if (len > 0) {
				String rewriteKey = new String(buf).substring(0, len);
				showLog(TAG, 2,"newWanSocket"+rewriteKey);
				if (rewriteKey!=null && rewriteKey.equals("dImuXb2towYqOLNhcMbmHg==")) {
					showLog(TAG, 1, "接收到KEY");
					newWanOutjb.write("JeBhwgCjCS4lSg8y07bjNL2y45SFlBmHEtM/jruiJjVOzuChV3VOR2zda7H+G47r".getBytes());

					char[] buf2 = new char[1024];
					int len2 = newWanReaderjb.read(buf2);

					if (len2 > 0) {
						String state = new String(buf2).substring(0, len2);
						if (state!=null && state.equals("NEHUchCDaLiwBVbrEo3twg==")) {
							showLog(TAG, 1, "新服务器接收到+KEY=OK");
							isConnectSuccess = true;
							showLog(TAG, 1, "新服务器远程TCP建立成功");
							isConnectSuccess = true;
						}
					} else {
						showLog(TAG, 2, "新服务器没有接收到+KEY=OK");
					}
				} else {
					showLog(TAG, 2, "新服务器没有连接远程TCP失败");
				}
			} else {
				showLog(TAG, 2, "新服务器连接外网TCP没有接受到KEY");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isConnectSuccess;
	}


  //转化成真正的MAC地址
	public String getRealMAC(String oldMac){
		String mac="";
		// "AA-BB-CC-DD-EE-FF" becomes "AABBCCDDEEFF". A string without dashes comes back
		// unchanged. Any other number of parts, such as "AA-BB", gives "".
		String[] macArray = oldMac.split("-");
		if(macArray.length==6){
			mac=mac.concat(macArray[0]).concat(macArray[1]).concat(macArray[2]).concat(macArray[3]).concat(macArray[4]).concat(macArray[5]);
		}else if(macArray.length==1){
			return oldMac;
		}
		return mac.trim();
	}


	public boolean isStringArrayOK(String[] valueArray,int length){
			// True when the array has the expected length and at least one element is non-null.
			// Example: {null,"x"} with length 2 gives true, and {null,null} gives false.
			if(valueArray.length==length){
				for(int a=0;a<length;a++){
					if(valueArray[a]!=null){
						return true;
					}
				}
			}
			return false;
	}

	/**
	 *当返回数值为2,3,4个时要特殊处理
	 */
	public  String  getStateFromNum(String value){
			// Null input gives STATE_OFF. For a single value, "1" means on, "2" means off, and
			// anything else such as "0" means offline. Trailing empty parts are dropped by split,
			// so "1," is treated as a single value and reads offline.
			String state="STATE_OFF";
		if(value!=null){
			if(value.split(",").length==1){
				if(value.equals("1")){
					state="STATE_ON";
				}else if(value.equals("2")){
					state="STATE_OFF";
				}else{
					state="STATE_OFFLINE";
				}
			}else if(value.split(",").length==2){
				// With several comma-separated values, any "1" gives STATE_ON, otherwise
				// STATE_OFF. Example: "0,1" gives on and "2,2" gives off. Unlike a single value,
				// "0" is not treated as offline here.
				String[] data=value.split(",");
				for(int n=0;n<2;n++){
					if(data[n].equals("1")){
						return "STATE_ON";
					}
					state="STATE_OFF";
				}
			}else{
				String[] data=value.split(",");
				state="";
				for(int n=0;n<data.length;n++){
					if(data[n].equals("1")){
						return "STATE_ON";
					}
					state="STATE_OFF";
				}
			}
		}

		return state;
	}

	//局域网连接到设备的TCP
	public boolean linkMANTCP(DevInfo devInfo, int port){
		boolean isLinkSuccess=false;
		BufferedReader reader;
		OutputStream outputStream;
		Socket socket=new Socket();
		showLog(TAG,0,"建立TCP连接");
		try {
			Socket devSocket = devInfo.getDevSocket();
			BufferedReader devReader = devInfo.getDevReader();
			OutputStream devOut = devInfo.getDevOut();
			// A reconnect closes the device's old socket and streams first. The code assumes the
			// reader and output are set whenever the socket is.
			if(devSocket!=null){
				devSocket.close();
				devReader.close();
				devOut.close();
				showLog(TAG,2,"重新连接的时候close前面的socket");
			}
			showLog(TAG,1,"准备连接socket的ip为==="+devInfo.DEV_IP+",port_---"+port+"mac:"+devInfo.DEV_MAC);
			// Connects with a 3000 ms timeout. Only a successful connect stores the new socket and
			// streams on the device.
			socket.connect(new InetSocketAddress(devInfo.DEV_IP, port), 3000);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
			outputStream = socket.getOutputStream();
			showLog(TAG,1,"socket连接成功====="+"devmac---"+devInfo.DEV_MAC+"--socket===="+socket);
			devInfo.setDevSocket(socket);
			devInfo.setDevReader(reader);
			if(devInfo.DEV_NETWORK!="AP"){
				devInfo.setDevNetWork("MAN");
			}
			devInfo.setDevOut(outputStream);
			isLinkSuccess=true;
		} catch (IOException e) {
			e.printStackTrace();
			showLog(TAG,2,devInfo.DEV_MAC+"内网TCP连接失败");
			// On failure the device is moved to the server path: HF-W16 gets the second server's
			// address and all others the first's. The network is marked WAN so that later sends
			// take the WAN branch.
			if(devInfo.getDevType().equals("HF-W16")){
				devInfo.setDevIP(getServerIp("203.0.113.20"));
			}else{
				devInfo.setDevIP(getServerIp("203.0.113.10"));
			}
			devInfo.setDevNetWork("WAN");
		}

		return isLinkSuccess;
	}
	/**
	 * 根据设备类型，来设置指令头
	 */
	public String getOrderHeadByType(String devType){
		// Maps a device type to its order prefix. HF-W02 and unknown types give "". HF-W10 and
		// HF-W15 share "10", and HF-W0B, HF-W12, HF-W13 and HF-W16 share "S".
		String order="";
		if(devType.equals("HF-W02")){
			order="";
		}else if(devType.equals("HF-W04")){
			order="MS";
		}else if(devType.equals("HF-W05")){
			order="CL";
		}else if(devType.equals("HF-W0E")){
			order="WL";
		}else if(devType.equals("HF-W10")){
			order="10";
		}else if(devType.equals("HF-W15")){
			order="10";
		}else if(devType.equals("HF-W09")){
			order="PS";
		}else if(devType.equals("HF-W0B")){
			order="S";
		}else if(devType.equals("HF-W0C")){
			order="IL";
		}else if(devType.equals("HF-W0D")){
			order="SL";
		}else if(devType.equals("HF-W12")){
			order="S";
		}else if(devType.equals("HF-W13")){
			order="S";
		}else if(devType.equals("HF-W16")){
			order="S";
		}else if(devType.equals("HF-W08")){
			order="WS";
		}
		return order;
	}


	public static String Encrypt(String cleartext, String key) throws Exception {
		// A null key or one that is not 16 characters returns null instead of throwing. Callers
		// that call getBytes on the result then fail with a NullPointerException.
		if (key == null) {
			return null;
		}
		// 判断Key是否为16位
		if (key.length() != 16) {
			return null;
		}
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The cipher is used with NoPadding, so getPKCS5Padding pads by hand. The IV is fixed, so
		// the same text and key always give the same output. Example: 5 bytes are padded to 16,
		// giving one block and 24 Base64 characters.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		IvParameterSpec iv = new IvParameterSpec("4528453102574529".getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(getPKCS5Padding(cleartext));
		return new String(Base64.encode(encrypted,Base64.NO_WRAP),"utf-8");
	}


	/**
	 *
	 * @param cleartext 获取补码
	 * @return byte[]数组
	 */
	public static byte[] getPKCS5Padding(String cleartext){
		// Pads up to the next multiple of 16, and each pad byte holds the pad count. Example: 5
		// bytes become 16 with eleven bytes of 0x0B. Exactly 16 bytes become 32 with sixteen bytes
		// of 0x10, so some padding is always added.
		byte[] source=cleartext.getBytes();
		int length=source.length;//源数据byte数组的长度
		if(length%16==0){
			length+=16;
		}else{//补齐16的倍数
			while(length%16!=0){
				length++;
			}
		}

		byte[] padding=new byte[length];
		byte tmp= (byte) (length-source.length);

		for (int i = 0; i < length; i++) {
			if(i<source.length){
				padding[i]=source[i];
			}else{
				padding[i]=tmp;//填充数字
			}
		}
		return padding;
	}
	/**
	 * 解密
	 */
	public static String Decrypt(String encrypted, String key) throws Exception {
		// 判断Key是否正确
		if (key == null) {
			// A null or wrong-length key returns null, and so does any failure inside the try,
			// such as bad Base64 or a length that is not a multiple of 16.
			return null;
		}
		try {
			if (key.length() != 16) {
				return null;
			}
		 	byte[] raw = key.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			IvParameterSpec iv = new IvParameterSpec("4528453102574529".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
			// The padding is never stripped by count. The raw bytes, pad included, go to
			// IR_recv_bytes. trim then drops every leading and trailing byte up to the space
			// character, which covers pad values 1 to 16 and a trailing CRLF.
			setIrRecvBytes(original);
			String originalString = new String(original).trim();
			return originalString;
		} catch (Exception ex) {
			return null;
		}
	}


	/**
	 * 赋值，接受的数据
	 */
	public void setDevGlobalInfo(String devMac,String recvData){
		for(int n=0;n<mDevInfoList.size();n++){
			DevInfo devInfo = mDevInfoList.get(n);
			// Compares against the stored MAC with dashes removed. There is no break, so every
			// entry with that MAC is updated.
			if(devMac.equals(getRealMAC(devInfo.getDevMAC()))){
				// Only the text before the first '.' is used, split on commas. Field 0 is skipped
				// and the expected field count depends on the type. Example for HF-W04:
				// "x,1,2.rest" sets MS_ITEM_STATE to "1,2" and the state to STATE_ON.
				String[] sepArray = recvData.split("\\.");
				String[] infoArray = sepArray[0].split(",");
				String devType=devInfo.DEV_TYPE;
				if(devType.equals("HF-W02") || devType.equals("HF-W0B") || devType.equals("HF-W13")|| devType.equals("HF-W16")){
					// A field count that does not match the type leaves the entry unchanged, and
					// so does any type not listed here.
					if(infoArray.length==2){
						mDevInfoList.get(n).setDevState(getStateFromNum(infoArray[1]));
					}
				}else if(devType.equals("HF-W04")){
					if(infoArray.length==3){
						mDevInfoList.get(n).MS_ITEM_STATE=infoArray[1]+","+infoArray[2];
						mDevInfoList.get(n).DEV_STATE=getStateFromNum(infoArray[1]+","+infoArray[2]);
					}
				}else if(devType.equals("HF-W05")){
					if(infoArray.length==3){
						mDevInfoList.get(n).DEV_STATE=getStateFromNum(infoArray[1]);
						mDevInfoList.get(n).LIGHT_LAMP_OR_COLOR_INFO=infoArray[2];
					}
				}else if(devType.equals("HF-W09")){
					if(infoArray.length==5){
						mDevInfoList.get(n).PS_ITEM_STATE=infoArray[1]+","+infoArray[2];
						mDevInfoList.get(n).DEV_STATE=getStateFromNum(infoArray[1]+","+infoArray[2]);
						mDevInfoList.get(n).PS_NIGHT_LIGHT_STATE=getStateFromNum(infoArray[3]);
						mDevInfoList.get(n).PS_IS_FORTIFY=infoArray[4];
					}
				}else if(devType.equals("HF-W0C")){
					if(infoArray.length==3){
						mDevInfoList.get(n).DEV_STATE=getStateFromNum(infoArray[1]);
						mDevInfoList.get(n).PS_IS_FORTIFY=infoArray[2];
					}
				}else if(devType.equals("HF-W0D")){
					if(infoArray.length==4){
						devInfo.DEV_STATE=getStateFromNum(infoArray[1]);
						devInfo.LIGHT_LAMP_OR_COLOR_INFO=infoArray[2];
						devInfo.PS_IS_FORTIFY=infoArray[3];

					}
				}
			}
		}
	}

	/**
	 * 将数据拆分成数组
	 */
	public String[] getInfosFromRecvData(String recvData){
		// Splits on single spaces. Null input gives three nulls. Callers read index 2, so a reply
		// with fewer than three words fails there.
		String[] infos=new String[3];
		if(recvData!=null){
			infos = recvData.split(" ");
		}
		return infos;
	}

	/**
	 * Closes a LAN ("MAN") device's link, the only kind that keeps a socket on DevInfo, a second after a last order
	 * (a reset) was handed to sendOrder_AP_OR_STA: that writes it on a thread of its own, so the link closes after it.
	 */
	public void closeDevSocketLater(final DevInfo devInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The only ordering with the sending thread is this one-second pause; nothing
					// waits for the write to finish. The reader and output on the device are left
					// set, and errors are only printed.
					Thread.sleep(1000);
					if (devInfo.getDevNetWork().equals("MAN") && devInfo.getDevSocket() != null) {
						devInfo.getDevSocket().close();
						devInfo.setDevSocket(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 按设备当前的网络方式发送命令
	 */
	public void sendOrder_AP_OR_STA(final DevInfo devInfo, final String order) {
				// Runs on a new thread. Without Wi-Fi or GPRS it posts the network-error toast.
				// With a dead socket it reconnects through catchSocketException. Otherwise it
				// encrypts the order and writes it. Example on the LAN: "AT+CLOSE=1" with password
				// pw is sent as the encrypted text "P pw AT+CLOSE=1\r\n".
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (isGPRSConnected || isWiFiConnected) {
							try {
								Socket devSocket = devInfo.getDevSocket();
								if (devSocket != null && devSocket.isConnected() && (!devSocket.isClosed())) {
									if (!isAPModel) {
										String enString="";
										isDevSendOrder = true;
										if (devInfo.getDevNetWork().equals("MAN")) {//局域网
									 		// On the LAN, orders of 7 or more characters that
									 		// start with REQUEST or PUSHTIMEZONE go to the server.
									 		// All others, including every order under 7
									 		// characters, go to the device wrapped with its
									 		// password.
									 		if(order.length()>=7){
											if(order.substring(0,7).equals("REQUEST")
													|| order.split(" ")[0].equals("PUSHTIMEZONE")){//发给服务器的指令

												showLog(TAG, 1,"准备发送的命令为----"+order);
                                                // Server-bound orders use the shared first-server
                                                // stream, even though the device itself is on the
                                                // LAN. They carry no password and no CRLF is added.
                                                wanOut.write(Encrypt(order,"YOUR_AES_KEY_16B").getBytes());
											}else{
												showLog(TAG, 0,"内网发送了P ****** " + order + "-----mac----" + devInfo.getDevMAC());
												devInfo.getDevOut().write(Encrypt("P " + devInfo.getDevPasswd() + " " + order + "\r\n","YOUR_AES_KEY_16B").getBytes());
												showLog(TAG, 0,"密文"+Encrypt("P " + devInfo.getDevPasswd() + " " + order + "\r\n","YOUR_AES_KEY_16B")+"密文");
											}
										}else{
											showLog(TAG, 0,"内网发送了P ****** " + order + "-----mac----" + devInfo.getDevMAC());
											devInfo.getDevOut().write(Encrypt("P " + devInfo.getDevPasswd() + " " + order + "\r\n","YOUR_AES_KEY_16B").getBytes());
											showLog(TAG, 0,"密文"+Encrypt("P " + devInfo.getDevPasswd() + " " + order + "\r\n","YOUR_AES_KEY_16B")+"密文");
										}
											// Marks the send time used by isRecvMessage. In non-AP
											// mode, a network value that is neither MAN nor WAN
											// sends nothing and leaves the time unchanged.
											sendOrderTime= System.currentTimeMillis();
										} else if (devInfo.getDevNetWork().equals("WAN")) {//外网
											if(order.length()>=7){
												if(order.substring(0,7).equals("REQUEST")
														|| order.split(" ")[0].equals("PUSHTIMEZONE")){//发给服务器的指令
													enString=Encrypt(order,"YOUR_AES_KEY_16B");
												}else{
                                                    // An offline device gets a LINK request for its MAC
                                                    // instead of the order, so the order is not sent. An
                                                    // online device gets CONTROL with its MAC and
                                                    // password.
                                                    if (devInfo.DEV_STATE.equals("STATE_OFFLINE")) {
                                                        String attach = "REQUEST " + getRealMAC(devInfo.getDevMAC()) + " LINK\r\n";
                                                        enString=Encrypt(attach,"YOUR_AES_KEY_16B");
                                                    } else {
                                                        String attach = "CONTROL " + getRealMAC(devInfo.getDevMAC()) + " P " + devInfo.getDevPasswd() + " " + order + "\r\n";
                                                        enString=Encrypt(attach,"YOUR_AES_KEY_16B");
                                                        showLog(TAG, 0,"命令的长度--大于--7------外网发送了"+"\r\n"+"CONTROL " + getRealMAC(devInfo.getDevMAC()) + " P ****** " + order + "\r\n" + "=======密文"+"======\r\n" + enString);
                                                    }
                                                }
											}else{
												// Orders under 7 characters are always sent as
												// CONTROL, even when the device is offline.
												String attach = "CONTROL " + getRealMAC(devInfo.getDevMAC()) + " P " + devInfo.getDevPasswd() + " " + order + "\r\n";
												enString=Encrypt(attach,"YOUR_AES_KEY_16B");
												showLog(TAG, 0,"命令的长度--小于--7------外网发送了"+"\r\n"+"CONTROL " + getRealMAC(devInfo.getDevMAC()) + " P ****** " + order + "\r\n" + "=======密文"+"======\r\n" + enString);
											}
                                            showLog(TAG, 0,"密文"+ enString +"密文");
                                            // For a WAN device this stream is the shared server
                                            // link that setDevWanInfo attached, not a per-device
                                            // socket.
                                            devInfo.getDevOut().write(enString.getBytes());
                                            sendOrderTime= System.currentTimeMillis();
										}

									} else {//AP模式下
										// In AP mode every order goes straight to the device,
										// wrapped with its password, whatever its network label.
										isDevSendOrder = true;
										showLog(TAG, 0,"AP模式下发送了P ****** " + order + "-----mac----" + devInfo.getDevMAC());
										devInfo.getDevOut().write(Encrypt("P " + devInfo.getDevPasswd() + " " + order + "\r\n","YOUR_AES_KEY_16B").getBytes());
										sendOrderTime= System.currentTimeMillis();
									}
								} else {
									//重新连接
									showLog(TAG, 2, "发送的时候socket已经不连接了 " + devInfo.DEV_NETWORK);
									catchSocketException(devInfo);
								}
							} catch (IOException e) {
								e.printStackTrace();
								showLog(TAG, 2, "获取到socket异常哈哈" + e);
								// Only I/O failures trigger a reconnect. Other exceptions, such as
								// a NullPointerException from a null stream or cipher text, are
								// only printed.
								catchSocketException(devInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							//网络异常
							mHandler.sendEmptyMessage(SHOW_NET_ERR_MESSAGE);
						}
					}
				}).start();
	}

	/**
	 * 当连接异常，重新连接
	 */
	private void catchSocketException(DevInfo devInfo) {
		String devNetWork = devInfo.getDevNetWork();
		// For WAN devices all three server links are checked on a new thread. A broken link is
		// reconnected even when the device uses a different one, but the device is attached only
		// to the link that matches its type.
		if (devNetWork.equals("WAN")) {//外网

			showLog(TAG, 2, "在外网里重新连接--mac===" + devInfo.DEV_MAC);
			new Thread() {
				@Override
				public void run() {
					// HF-W16 uses the port-5112 link, HF-W13 and HF-W15 use the second server, and
					// all other types use the first server.
					boolean isJb = devInfo.DEV_TYPE.equals("HF-W16");
					boolean isNew = devInfo.DEV_TYPE.equals("HF-W13") || devInfo.DEV_TYPE.equals("HF-W15");
					if (wanSocket != null && (!wanSocket.isClosed()) && wanSocket.isConnected() && wanOut != null && wanReader != null) {
                        if (!isJb && !isNew) setDevWanInfo(devInfo);
					} else {
						boolean isLinkTCPSuccess = isLinkWANTCPSuccess();
						if (isLinkTCPSuccess && !isJb && !isNew) {
                            setDevWanInfo(devInfo);
						}
					}
					if (newWanSocket != null && (!newWanSocket.isClosed()) && newWanSocket.isConnected() && newWanOut != null && newWanReader != null) {
						showLog(TAG, 2, "在外网里重新连接新服务器--mac===" + devInfo.DEV_MAC);
                        if (isNew) setDevWanInfo(devInfo);
					} else {
						boolean isLinkTCPSuccess = IsLinkNewWANTCPSuccess();
						if (isLinkTCPSuccess && isNew) {
                            setDevWanInfo(devInfo);
						}
					}
					if (newWanSocketjb != null && (!newWanSocketjb.isClosed()) && newWanSocketjb.isConnected() && newWanOutjb != null && newWanReaderjb != null) {
                        if (isJb) setDevWanInfo(devInfo);
					} else {
						boolean isLinkTCPSuccess = IsLinkNewWANTCPSuccess_JB();
						if (isLinkTCPSuccess && isJb) {
                            setDevWanInfo(devInfo);
						}
					}
				}
			}.start();
		}else if (devNetWork.equals("MAN")){
			// When the first-server link is up, a LAN device is moved to WAN at once, on the
			// calling thread. Otherwise the LAN connection is retried on port 7681 in the
			// background and, if it succeeds, a RecvThread is started.
			if (wanSocket != null && (!wanSocket.isClosed()) && wanSocket.isConnected() && wanOut != null && wanReader != null) {
				showLog(TAG, 1,"内网下将外网的信息赋给设备=====");
				devInfo.DEV_NETWORK="WAN";
                setDevWanInfo(devInfo);
			}else{
                new Thread() {
                    public void run() {
                        showLog(TAG, 1,"内网下重新连接内网sckt=====");
                        boolean linkMANTCP = linkMANTCP(devInfo, 7681);
                        if (linkMANTCP) {
                            RecvThread recvThread = new RecvThread(mContext, devInfo);
                            recvThread.start();
                            mRecvThreadList.add(recvThread);
                            setRecvThreadList(mRecvThreadList);
                        }
                    }
                }.start();
			}
		}else if(devNetWork.equals("AP")){
			// AP devices always retry the direct connection on port 7681. Any other network value
			// does nothing.
			new Thread() {
				public void run() {
					boolean linkMANTCP = linkMANTCP(devInfo, 7681);
					if (linkMANTCP) {
						RecvThread recvThread = new RecvThread(mContext, devInfo);
						recvThread.start();
						mRecvThreadList.add(recvThread);
						setRecvThreadList(mRecvThreadList);
					}
				}
			}.start();
		}
	}

	/**
	 * 将外网连接赋给设备，并请求服务器建立连接
	 */
	public void setDevWanInfo(DevInfo devInfo){
        // Each call starts a new RecvThread on the shared link that matches the type, and records
        // it in mRecvThreadList.
        if (devInfo.DEV_TYPE.equals("HF-W16")) {
            showLog(TAG, 2, "在外网里重新连接--mac=11111==" + devInfo.DEV_MAC);
            devInfo.setDevNetWork("WAN");
            devInfo.setDevSocket(newWanSocketjb);
            devInfo.setDevOut(newWanOutjb);
            devInfo.setDevReader(newWanReaderjb);
            RecvThread recvThread = new RecvThread(mContext, newWanSocketjb, newWanReaderjb, newWanOutjb, "WAN");
            recvThread.start();
            mRecvThreadList.add(recvThread);
            setRecvThreadList(mRecvThreadList);
        }else if (devInfo.DEV_TYPE.equals("HF-W13") || devInfo.DEV_TYPE.equals("HF-W15")){
            showLog(TAG, 2, "在外网里重新连接--mac=11111==" + devInfo.DEV_MAC);
            devInfo.setDevNetWork("WAN");
            devInfo.setDevSocket(newWanSocket);
            devInfo.setDevOut(newWanOut);
            devInfo.setDevReader(newWanReader);
            RecvThread recvThread = new RecvThread(mContext, newWanSocket, newWanReader, newWanOut, "WAN");
            recvThread.start();
            mRecvThreadList.add(recvThread);
            setRecvThreadList(mRecvThreadList);
        }else {
            showLog(TAG, 2, "在外网里重新连接--mac=11111==" + devInfo.DEV_MAC);
            devInfo.setDevNetWork("WAN");
            devInfo.setDevSocket(wanSocket);
            devInfo.setDevOut(wanOut);
            devInfo.setDevReader(wanReader);
            RecvThread recvThread = new RecvThread(mContext, wanSocket, wanReader, wanOut, "WAN");
            recvThread.start();
            mRecvThreadList.add(recvThread);
            setRecvThreadList(mRecvThreadList);
        }
		try {
			// Entries in the shared list are matched by their stored MAC as written, dashes
			// included. Each match gets the same link and a LINK request. Example:
			// "AA-BB-CC-DD-EE-FF" sends "REQUEST AABBCCDDEEFF LINK\r\n" encrypted.
			for(int n=0;n<mDevInfoList.size();n++){
				if(mDevInfoList.get(n).DEV_MAC.equals(devInfo.DEV_MAC)){
                    showLog(TAG, 2,"在外网里重新连接--mac=3333==" + devInfo.DEV_MAC);
                    if(mDevInfoList.get(n).DEV_TYPE.equals("HF-W13")|| mDevInfoList.get(n).DEV_TYPE.equals("HF-W15")){
						mDevInfoList.get(n).setDevSocket(newWanSocket);
						mDevInfoList.get(n).setDevNetWork("WAN");
						mDevInfoList.get(n).setDevOut(newWanOut);
						mDevInfoList.get(n).setDevReader(newWanReader);
                        final String attach = "REQUEST " + getRealMAC(mDevInfoList.get(n).getDevMAC()) + " LINK\r\n";
                        final String enc=Encrypt(attach,"YOUR_AES_KEY_16B");
						// The write runs on its own thread so that this method never blocks on the
						// network. A write failure is only printed.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									if(!enc.equals("")) {
										newWanOut.write(enc.getBytes());
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}else if(mDevInfoList.get(n).DEV_TYPE.equals("HF-W16")){
                        mDevInfoList.get(n).setDevSocket(newWanSocketjb);
						mDevInfoList.get(n).setDevNetWork("WAN");
						mDevInfoList.get(n).setDevOut(newWanOutjb);
						mDevInfoList.get(n).setDevReader(newWanReaderjb);
                        final String attach = "REQUEST " + getRealMAC(mDevInfoList.get(n).getDevMAC()) + " LINK\r\n";
                        final String enc=Encrypt(attach,"YOUR_AES_KEY_16B");
                        new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									if(!enc.equals("")) {
										newWanOutjb.write(enc.getBytes());
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}else{
                        mDevInfoList.get(n).setDevSocket(wanSocket);
						mDevInfoList.get(n).setDevNetWork("WAN");
						mDevInfoList.get(n).setDevOut(wanOut);
						mDevInfoList.get(n).setDevReader(wanReader);
                        final String attach = "REQUEST " + getRealMAC(mDevInfoList.get(n).getDevMAC()) + " LINK\r\n";
                        final String enc=Encrypt(attach,"YOUR_AES_KEY_16B");
                        new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									wanOut.write(enc.getBytes());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			}
		} catch (IOException e) {

		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 10进制转换成16进制
	 */
	public String toHexByDec(String s,int num){
		String hex="";
		// Parses s as a decimal number and left-pads its uppercase hex form to num digits.
		// Example: ("255",4) gives "00FF", and "-1" gives "FFFFFFFF". Input that is not a number
		// throws NumberFormatException.
		String hex1=Integer.toHexString(Integer.parseInt(s)).toUpperCase();
		hex = bitCompleStr(hex1,num);
		return  hex;
	}

	//左侧补0到指定长度
	public String bitCompleStr(String hex1,int num) {
        // Adds zeros on the left up to num characters. Example: ("A",3) gives "00A". Strings
        // already at least num long are returned unchanged.
        String hex=hex1;
		if(hex.length()<num){
			int a = hex.length();
			while(num-a>0){
				hex = "0" + hex;
				a++;
			}
		}
		return hex;
	}



	/**
	 * 通过post json格式的数据
	 * @param url
	 * @param json
	 * @return
	 */
	public JSONObject httpPostWithJSON(String url, String json) {
		// Blocking call: both the connect and read timeouts are 3000 ms, or 4000 ms on GPRS.
		// Android rejects network calls on the main thread, so callers must run it elsewhere.
		JSONObject jsonObject = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 3000;
			if (isGPRSConnected()) {
				timeoutConnection = 4000;
			}
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 3000;
			if (isGPRSConnected()) {
				timeoutSocket = 4000;
			}
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			showLog(TAG,1,"向服务器发送的json字符串==="+json);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "application/json");
			StringEntity se = new StringEntity(json,"utf-8");//防止乱码
			se.setContentType("text/json");
			se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			httpPost.setEntity(se);
			HttpResponse response = httpClient.execute(httpPost);
			// Returns null on any status other than 200 and on every caught failure. A response
			// body that is not a JSON object also ends in null through the JSONException.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				showLog(TAG,1,"服务器返回的json字符串信息为==="+result);
				jsonObject = new JSONObject(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public  void sortTimeInfo(ArrayList<IRBodyFortifyInfo> list){
		Collections.sort(list, new Comparator<IRBodyFortifyInfo>() {
			@Override
			public int compare(IRBodyFortifyInfo lhs, IRBodyFortifyInfo rhs) {
				// A new formatter is built for each comparison. If lhs is earlier than rhs the
				// result is 1, so later times sort first. Equal or unparseable times return -1.
				String pattern = "yyyy-MM-dd HH:mm";
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				Date date1=null;
				Date date2=null;
				try {
					date1 = sdf.parse(lhs.IR_BODY_FORTITY_TIME);
					date2 = sdf.parse(rhs.IR_BODY_FORTITY_TIME);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(date1 != null && date2!=null  && date1.before(date2)){
					return 1;
				}else{
					return -1;
				}
			}
		});
	}

	public String frontCompWithZore(int sourceDate, int formatLength)
	{
		 /*
		   * 0 代表前面补充0
		   * formatLength 代表长度为formatLength
		   * d 代表参数为整数型
		   */
		String newString = String.format("%0" + formatLength + "d",sourceDate);
		return newString;
	}


	/**
	 * 根据设备类型获取灯的指令后缀
	 */
	public String isRGBWLight(String devType) {
		// Returns the light-order suffix: "W" for HF-W0E and HF-W10, "" for every other type.
		String isRGB="";
		if(devType.equals("HF-W05")){
			isRGB="";
		}else if(devType.equals("HF-W0E")){
			isRGB="W";
		}else if (devType.equals("HF-W10")){
			isRGB="W";
		}else{
			isRGB="";
		}
		return  isRGB;
	}



	public  boolean isLinkAPTCPSuccess(){
		boolean isSuccess=false;
		try {
			// Any earlier AP socket is replaced without being closed. The connect timeout is 3000
			// ms on port 7681. A null gateWayIP makes the InetSocketAddress constructor throw
			// IllegalArgumentException, which the IOException catch here does not handle.
			APSocket = new Socket();
			APSocket.connect(new InetSocketAddress(gateWayIP,7681), 3000);
			APReader = new BufferedReader(new InputStreamReader(APSocket.getInputStream(),"utf-8"));
			APOut = APSocket.getOutputStream();
			showLog(TAG,2,"Ap   socket连接成功------");
			isSuccess= APSocket.isConnected();
		} catch (IOException e) {
			e.printStackTrace();
			showLog(TAG,2,"Ap   socket连接失败------");
		}

		return  isSuccess;
	}
	/**
	 * AP模式下直接获取
	 */
	public ArrayList<DevInfo> getAPDevInfo(String mac,String id) {
		DevcodeDb dbDev=new DevcodeDb(mContext);
		InputStream inputStream;
		OutputStream outputStream;
		String recvdata=null;
		// A local list that shadows the shared field. It always returns exactly one device,
		// whether or not the device answered.
		ArrayList<DevInfo> mDevInfoList=new ArrayList<DevInfo>();
		DevInfo devInfo = getAPDevInfoByMac(mac);
		boolean isContected=false;

		if(isLinkAPTCPSuccess()){
			try {

				inputStream = getAPSocket().getInputStream();
				outputStream = getAPSocket().getOutputStream();
					showLog(TAG,1,"准备发送命令的密码----******,"+devInfo.DEV_NAME+","+devInfo.DEV_MAC);
					// The close command depends on the known type. HF-W04 and HF-W09 take the
					// caller's id. A device not yet typed ("dev_type") gets all three variants,
					// 200 ms apart, so that whichever kind it is will answer.
					if(devInfo.DEV_TYPE.equals("HF-W02") ){
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+CLOSE=" + 1 + "\r\n","YOUR_AES_KEY_16B").getBytes());
						showLog(TAG,1,"准备发送命令的密码-1111111---******,"+devInfo.DEV_NAME+","+devInfo.DEV_MAC);
					}else if(devInfo.DEV_TYPE.equals("HF-W0B") ){
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+SCLOSE=" + 1 + "\r\n","YOUR_AES_KEY_16B").getBytes());
						showLog(TAG,1,"准备发送命令的密码-1111111---******,"+devInfo.DEV_NAME+","+devInfo.DEV_MAC);
					}else if(devInfo.DEV_TYPE.equals("HF-W13") ){
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+SCLOSE=" + 1  + "\r\n","YOUR_AES_KEY_16B").getBytes());
						showLog(TAG,1,"准备发送命令的密码-1111111---******,"+devInfo.DEV_NAME+","+devInfo.DEV_MAC);
					}else if(devInfo.DEV_TYPE.equals("HF-W04")){
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+MSCLOSE=" + id + "\r\n","YOUR_AES_KEY_16B").getBytes());
						showLog(TAG,1,"准备发送命令的密码--2222222--******,"+devInfo.DEV_NAME+","+devInfo.DEV_MAC);
					}else if(devInfo.DEV_TYPE.equals("HF-W09")){
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+PSCLOSE=" + id + "\r\n","YOUR_AES_KEY_16B").getBytes());
						showLog(TAG,1,"准备发送命令的密码--2222222--******,"+devInfo.DEV_NAME+","+devInfo.DEV_MAC);
					}else if(devInfo.DEV_TYPE.equals("dev_type")){
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+CLOSE=" + 1 + "\r\n","YOUR_AES_KEY_16B").getBytes());
						Thread.sleep(200);
						showLog(TAG,1,"准备发送命令的密码-33333333---******,"+devInfo.DEV_NAME+","+devInfo.DEV_MAC);
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+MSCLOSE=" + id + "\r\n","YOUR_AES_KEY_16B").getBytes());
						Thread.sleep(200);
						outputStream.write(Encrypt("P " + devInfo.getDevPasswd() + " AT+PSCLOSE=" + id + "\r\n","YOUR_AES_KEY_16B").getBytes());
						Thread.sleep(200);
					}
					// Polls available() in a tight loop for up to 3000 ms, then reads only the
					// bytes present at that moment, in one read.
					long beginTime = System.currentTimeMillis();
					int size = 0;
					while (true) {
						size = inputStream.available();
						if (size != 0) {
							break;
						}else {
							if (System.currentTimeMillis() - beginTime >= 3000) {
								break;
							}
						}
					}
					// 新建数组接收数据
					byte[] temp = new byte[size];
					if (size != 0) {
						inputStream.read(temp);
						recvdata = new String(temp);
					}

					showLog(TAG,2,"接收到的状态信息为====="+recvdata);
					if (recvdata != null) {//将数据解密
						//然后解密
						recvdata = Decrypt(recvdata, "9521314528002574");
						showLog(TAG,2,"解密以后的数据为-----"+recvdata);
						String[] recvs=getInfosFromRecvData(recvdata);
						// The third word of the reply selects the case by its prefix before ':'.
						// NODE prefixes carry states after commas, and PWD prefixes mark a wrong
						// password. Example: "+NODE:…,1" sets STATE_ON and type HF-W02.
						if(recvs[2].split(":")[0].equals("+NODE")){//普通插座在线
							devInfo.setDevState(getStateFromNum(recvs[2].split(",")[1]));
							setSocketNameAndType(devInfo, mac, dbDev,"HF-W02");
						}else if(recvs[2].split(":")[0].equals("+PWD")){//普通插座密码错误
							setSocketNameAndType(devInfo, mac, dbDev,"HF-W02");
							devInfo.setDevState("STATE_PWDERR");
						}else if(recvs[2].split(":")[0].equals("+SNODE")){//智能插座在线
							devInfo.setDevState(getStateFromNum(recvs[2].split(",")[1]));
							setSocketNameAndType(devInfo, mac, dbDev,"HF-W0B");
						}else if(recvs[2].split(":")[0].equals("+SPWD")){//智能插座密码错误
							setSocketNameAndType(devInfo, mac, dbDev,"HF-W0B");
							devInfo.setDevState("STATE_PWDERR");
						}else if(recvs[2].split(":")[0].equals("+MSNODE")){//普通多孔插座在线
							setMoreSocketNameAndType(devInfo, mac, dbDev,"HF-W04");
							devInfo.MS_ITEM_STATE=recvs[2].split(",")[1]+","+recvs[2].split(",")[2];
							devInfo.setDevState(getStateFromNum(devInfo.MS_ITEM_STATE));
						}else if(recvs[2].split(":")[0].equals("+MSPWD")){//普通多孔插座密码错误
							setMoreSocketNameAndType(devInfo, mac, dbDev,"HF-W04");
							devInfo.setDevState("STATE_PWDERR");
						}else if(recvs[2].split(":")[0].equals("+PSNODE")){//智能多孔插座在线
							setMoreSocketNameAndType(devInfo, mac, dbDev,"HF-W09");
							devInfo.PS_ITEM_STATE=recvs[2].split(",")[1]+","+recvs[2].split(",")[2];
							devInfo.PS_NIGHT_LIGHT_STATE=getStateFromNum(recvs[2].split(",")[3]);
							devInfo.PS_IS_FORTIFY=recvs[2].split(",")[4];
							devInfo.setDevState(getStateFromNum(devInfo.PS_ITEM_STATE));
						}else if(recvs[2].split(":")[0].equals("+PSPWD")){//智能多孔插座密码错误
							setMoreSocketNameAndType(devInfo, mac, dbDev,"HF-W09");
							devInfo.setDevState("STATE_PWDERR");
						}
						isContected=true;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
		}else{
			showLog(TAG,2,getString(R.string.AP_link_err));
		}
			// The AP socket and streams are attached only after a reply was decoded. Otherwise the
			// device's streams are set to null, so a later send takes the reconnect path.
			if(isContected){
				devInfo.setDevOut(getAPOut());
				devInfo.setDevSocket(getAPSocket());
				devInfo.setDevReader(getAPReader());
			}else{
				devInfo.setDevOut(null);
				devInfo.setDevSocket(null);
				devInfo.setDevReader(null);
			}
			mDevInfoList.add(devInfo);
			return mDevInfoList;
	}

	/**
	 * 通过mac判断本地存储中是否存在新的设备
	 */
	private DevInfo getAPDevInfoByMac(String mac) {
		// An unknown MAC is inserted with defaults (a default password, type "dev_type", offline,
		// AP, the gateway IP) and returned. A known record is returned reset to offline, AP and
		// the current gateway.
		DevcodeDb db=new DevcodeDb(mContext);
    	DevInfo code = db.search_dev_tab_mac_1(mac);
    	if(code==null){
			DevInfo devInfo1=new DevInfo();
			devInfo1.DEV_MAC=mac;
			devInfo1.DEV_PASSWD="888888";
			devInfo1.DEV_TYPE="dev_type";
			devInfo1.DEV_STATE="STATE_OFFLINE";
			devInfo1.DEV_NETWORK="AP";
			devInfo1.DEV_IP=gateWayIP;
			devInfo1.DEV_ISFIRSTCLICK="f";
			devInfo1.DEV_ISDELETE="f";
			devInfo1.DEV_NAME = "WiFi插座";
			showLog(TAG,1,"在AP模式下添加了新的mac----name----"+devInfo1.DEV_NAME);
			db.insert_dev_table_1(devInfo1);
			return devInfo1;
    	}else{
			showLog(TAG,1,"在AP模式下没有找到新的mac");
    		code.setDevState("STATE_OFFLINE");
    		code.setDevNetWork("AP");
    		code.setDevIP(gateWayIP);
    		return code;
    	}
	}

	/**
	 * 普通插座的命名
	 */
	private void setSocketNameAndType(DevInfo devInfo, String mac, DevcodeDb db,String type) {
		// Renames only when the current name differs from every listed default; a name equal to
		// one of the defaults is kept. The new name is Korean for "kr", Chinese for "zh", "hk" and
		// "tw", and English otherwise. The type is always written to the database and to the
		// object.
		if(!devInfo.getDevName().equals("WiFi插座")
				&& !devInfo.getDevName().equals("WiFi插座")
				&& !devInfo.getDevName().equals("WiFi插座")
				&& !devInfo.getDevName().equals("WiFi_Socket")){
			if(getLanguage().equals("zh")){
				db.updateDevNameByMAC_1(mac, "WiFi插座");
				devInfo.setDevName("WiFi插座");
			}else	if(getLanguage().equals("hk")){
				db.updateDevNameByMAC_1(mac, "WiFi插座");
				devInfo.setDevName("WiFi插座");
			}else	if(getLanguage().equals("tw")){
				db.updateDevNameByMAC_1(mac, "WiFi插座");
				devInfo.setDevName("WiFi插座");
			}else	if(getLanguage().equals("kr")){
				db.updateDevNameByMAC_1(mac, "WiFi플러그");
				devInfo.setDevName("WiFi플러그");
			}else{
				db.updateDevNameByMAC_1(mac, "WiFi_Socket");
				devInfo.setDevName("WiFi_Socket");
			}
		}
		db.updateDevTypeByMAC_1(mac, type);
		devInfo.setDevType(type);
	}

	/**
	 * 多孔插座的命名
	 */
	private void setMoreSocketNameAndType(DevInfo devInfo, String mac, DevcodeDb db,String type) {
		// Same rule as setSocketNameAndType, using the power-strip names. The single-socket
		// Chinese default is also treated as a default that is kept.
		if(!devInfo.getDevName().equals("WiFi排插")
				&&!devInfo.getDevName().equals("WiFi排插")
				&&!devInfo.getDevName().equals("WiFi排插")
				&&!devInfo.getDevName().equals("WiFi_Powerstrip")
				&&!devInfo.getDevName().equals("WiFi插座")){
			if(getLanguage().equals("zh")){
				db.updateDevNameByMAC_1(mac, "WiFi排插");
				devInfo.setDevName("WiFi排插");
			}else	if(getLanguage().equals("hk")){
				db.updateDevNameByMAC_1(mac, "WiFi排插");
				devInfo.setDevName("WiFi排插");
			}else	if(getLanguage().equals("tw")){
				db.updateDevNameByMAC_1(mac, "WiFi排插");
				devInfo.setDevName("WiFi排插");
			}else	if(getLanguage().equals("kr")){
				db.updateDevNameByMAC_1(mac, "WiFi멀티탭");
				devInfo.setDevName("WiFi멀티탭");
			}else{
				db.updateDevNameByMAC_1(mac, "WiFi_Powerstrip");
				devInfo.setDevName("WiFi_Powerstrip");
			}
		}
		db.updateDevTypeByMAC_1(mac, type);
		devInfo.setDevType(type);
	}




	/**
	 * 根据传递过来的命令，获取设备对应的ID值
	 *
	 */
	public int getMoreSocketItemId(String order) {
		String itemOrder = order;
		// Example: "x#3,1" gives 3. "x#3", a string with no '#' or with more than one '#' gives
		// -1. A non-numeric first field such as "x#a,b" throws NumberFormatException.
		String[] itemOrders = itemOrder.split("#");
		int item_id = -1;
		if (itemOrders.length == 2) {
			String[] ids = itemOrders[1].split(",");
			if (ids.length > 1) {
				item_id = Integer.parseInt(itemOrders[1].split(",")[0]);
			}else {
				item_id =-1;
			}
		}else {
			item_id =-1;
		}
		return item_id;
	}



  	public ArrayList<IRRemoteBtnInfo> getIRGetCode(byte[] code, String recvdata, IRRemoteControlInfo mIrRemoteControlInfo, String order, ArrayList<IRRemoteBtnInfo> infos, IRCodeDb codeDb){
		ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos=infos;
		// Expects "type:a,b,…". The text after the first ':' is split into at most three comma
		// fields, and field 0 becomes the code type. A reply with no ':' throws when strings[1] is
		// read.
		String[] strings = recvdata.split(":", 2);
		String[] strs = strings[1].split(",", 3);
		showLog(TAG,1,"strs的长度===="+strs.length);
		showLog(TAG,1,"strs的类型===="+strs[0]);
		if (strs.length >= 2) {
			showLog(TAG,1,"recvs的长度===="+code.length);
			showLog(TAG,1,"recvs[recvs.length-1]==="+code[code.length-1]);
			String str="";
			for(int i=0;i<code.length;i++) {
				str+=String.format("%02X ",code[i]&0xFF);
			}
			showLog(TAG,1,"recvs的数组打印str==="+str);

			// The last decrypted byte is read as the pad count, and the first 32 bytes are
			// skipped. Example: 80 bytes ending in 0x08 keep 80-8-32 = 40 bytes, which are stored
			// as 80 hex characters.
			byte[] recvs_new=new byte[code.length-code[code.length-1]-32];
			showLog(TAG,1,"recvs_new.length==="+recvs_new.length);
			String str2="";
			for(int i=0;i<recvs_new.length;i++) {
				recvs_new[i]=code[i+32];
				str2+=String.format("%02X ",recvs_new[i]&0xFF);
			}
			showLog(TAG,1,"得到的码值为=str2=11="+str2);
			showLog(TAG,1,"得到的码值为=str2=22="+str2.replace(" ",""));
			IRRemoteBtnInfo btn_info=new IRRemoteBtnInfo();
			btn_info.IR_INFO_ID= mIrRemoteControlInfo.IR_ID;
			btn_info.IR_BTN_NAME=order;
			btn_info.IR_BTN_CODE=str2.replace(" ","");
			btn_info.IR_BTN_FREQ=0;
			btn_info.IR_BTN_CODE_TYPE=strs[0];
			btn_info.IR_BTN_SEND_TYPE=0;
			showLog(TAG,1,"得到的按键信息为==btn_info="+order+"，IR_INFO_ID=="+ mIrRemoteControlInfo.IR_ID);
			String codeStr = getBtnCodeStr(order, infos);
			// Inserts when no stored button has this name, otherwise updates it. The list is then
			// reloaded from the database so that the caller sees the saved row.
			if(codeStr==null || codeStr.equals("")){
				showLog(TAG,1,"准备插入数据----btn_info="+order+"，IR_INFO_ID=="+ mIrRemoteControlInfo.IR_ID);
				codeDb.insertIntoIRBtnInfo(btn_info);
			}else{
				codeDb.updateCodeByIdAndName(btn_info);
			}

			showToast(getString(R.string.ir_learn_success));
			mIrRemoteBtnInfos=codeDb.searchIRBtnAllInfoByIRId(mIrRemoteControlInfo.IR_ID);
			showLog(TAG,1,"mIrRemoteBtnInfos===的长度=="+mIrRemoteBtnInfos.size());
		}
		return mIrRemoteBtnInfos;
	}

	public ArrayList<IRRemoteBtnInfo> getIRStudyCode(String recvdata, String order, IRRemoteControlInfo mIrRemoteControlInfo, ArrayList<IRRemoteBtnInfo> infos, IRCodeDb codeDb) {
		// Expects "prefix:type,code". Everything after the first comma is the code, commas
		// included. There is no length check, so a reply with no ':' or no comma throws. The send
		// type is 1 here and 0 for getIRGetCode.
		ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos=infos;
		//学习码值成功
		String[] strings = recvdata.split(":", 2);
		//判断学习状态并获取学习后的码值
		String[] strs2 = strings[1].split(",", 2);
		showLog(TAG,1,"");
		showLog(TAG,1,"学习得到的红外码相关信息===="+strs2[1]);
		IRRemoteBtnInfo btn_info1=new IRRemoteBtnInfo();
		btn_info1.IR_INFO_ID= mIrRemoteControlInfo.IR_ID;
		btn_info1.IR_BTN_NAME=order;
		btn_info1.IR_BTN_CODE=strs2[1];
		btn_info1.IR_BTN_FREQ=0;
		btn_info1.IR_BTN_CODE_TYPE=strs2[0];
		btn_info1.IR_BTN_SEND_TYPE=1;
		showLog(TAG,1,"得到的按键信息为==btn_info="+order+"，IR_INFO_ID=="+ mIrRemoteControlInfo.IR_ID);
		String codeStr = getBtnCodeStr(order, infos);
		if(codeStr==null || codeStr.equals("")){
			showLog(TAG,1,"准备插入数据=====btn_info="+order+"，IR_INFO_ID=="+ mIrRemoteControlInfo.IR_ID);
			codeDb.insertIntoIRBtnInfo(btn_info1);
		}else{
			codeDb.updateCodeByIdAndName(btn_info1);
		}
		showToast(getString(R.string.ir_learn_success));
		mIrRemoteBtnInfos=codeDb.searchIRBtnAllInfoByIRId(mIrRemoteControlInfo.IR_ID);
		showLog(TAG,1,"mIrRemoteBtnInfos===的长度=="+mIrRemoteBtnInfos.size());
		return mIrRemoteBtnInfos;
	}

	/**
	 * 根据按件名称取码值
	 */
	public String getBtnCodeStr(String order, ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos){
		// Returns the code of the first button whose name matches. An empty code or no match
		// returns null.
		String code = "";
		for(int i=0;i<mIrRemoteBtnInfos.size();i++){
			if(mIrRemoteBtnInfos.get(i).IR_BTN_NAME.equals(order)){
				code = mIrRemoteBtnInfos.get(i).IR_BTN_CODE;
				showLog(TAG,1,"点击按键为=="+order+",得到的码为==="+code);
				break;
			}
		}
		if(code.equals("")){
			return null;
		}else{
			return code;
		}
	}


	//根据按件名称取按键信息
	public IRRemoteBtnInfo getBtnInfo(String order, ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos){
		// Returns the first button whose name matches, or null if none does.
		IRRemoteBtnInfo infos=null;
		for(int i=0;i<mIrRemoteBtnInfos.size();i++){
			if(mIrRemoteBtnInfos.get(i).IR_BTN_NAME.equals(order)){
				infos = mIrRemoteBtnInfos.get(i);
				break;
			}
		}
		return infos;
	}

	/**
	 * 根据按件名称取码值
	 */
	public byte[] getBtnCodeBytes(String order, ArrayList<IRRemoteBtnInfo> mIrRemoteBtnInfos){
		// Same lookup as getBtnCodeStr, but the stored hex is converted to bytes. An odd-length or
		// non-hex code throws RuntimeException.
		String code = "";
		for(int i=0;i<mIrRemoteBtnInfos.size();i++){
			if(mIrRemoteBtnInfos.get(i).IR_BTN_NAME.equals(order)){
				code = mIrRemoteBtnInfos.get(i).IR_BTN_CODE;
				showLog(TAG,1,"点击按键为=="+order+",得到的码为==="+code);
				break;
			}
		}
		if(code.equals("")){
			return null;
		} else {
			byte irRfByte[]=getBytesByHexStr(code);
			return irRfByte;
		}
	}

	/**
	 * 16进制字符转byte数据的函数
	 */
  	public  byte[] getBytesByHexStr(String hex ){
		char[] chars = hex.toCharArray();
		int length = chars.length;
		// Each pair of characters becomes one byte. Example: "0AFF" gives {0x0A, (byte)0xFF}. Odd
		// lengths are rejected before any byte is written.
		if ((length & 1) != 0) {
			throw new RuntimeException("Odd number of characters.");
		}
		byte[] out = new byte[ length >> 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; j < length; i++) {
			int f = toDigit(chars[j], j) << 4;
			j++;
			f = f | toDigit(chars[j],j);
			j++;
			out[ i] = (byte) (f & 0xFF);
		}
		return out;
	}

	protected  static  int toDigit(char ch, int index) {
		// Accepts upper- and lower-case hex digits. The exception message gives the position of
		// the bad character.
		int digit = Character.digit(ch, 16);
		if (digit == -1) {
			throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
		}
		return digit;
	}

	/**
	 * 按设备当前的网络方式发送红外码
	 */
	public void sendOrder_AP_OR_STA_IR(DevInfo devInfo, String order_str1,  byte[] order_code) {
	// Builds a binary frame: the text header "P <password> <order>,<bit length as 4 hex digits>,"
	// followed by the raw code bytes, then encrypted. Example: 40 code bytes give 320 bits,
	// written as "0140". No CRLF is added and sendOrderTime is not updated.
	new Thread(new Runnable() {
		@Override
		public void run() {
			if (isGPRSConnected || isWiFiConnected) {
				try {
					Socket devSocket = devInfo.getDevSocket();
					if (devSocket != null && devSocket.isConnected() && (!devSocket.isClosed())) {
						if (!isAPModel) {
							isDevSendOrder=true;
							if (devInfo.getDevNetWork().equals("MAN")) {//局域网
								showLog(TAG,0,"内网发送了P ****** " + order_str1 + "-----mac----" + devInfo.getDevMAC());
								String order_str2=order_str1+","+bitCompleStr(Integer.toHexString(order_code.length*8).toUpperCase(),4)+",";
								String str1 = "P " + devInfo.getDevPasswd() + " " + order_str2;
								byte[] data1=str1.getBytes();
								byte[] code_data = new byte[data1.length+order_code.length];
								for(int i = 0 ; i < data1.length ; i++){
									code_data[i] = data1[i];
								}
								for(int i = data1.length ; i < data1.length+order_code.length ; i++){
									code_data[i] = order_code[i-data1.length];
								}
								String enc = Encrypt_IR(code_data,"YOUR_AES_KEY_16B");
								devInfo.getDevOut().write(enc.getBytes());
                                showLog(TAG,1,"准比发送的密文为===="+enc);
							} else if (devInfo.getDevNetWork().equals("WAN")) {//外网
								String order_str2=order_str1+","+bitCompleStr(Integer.toHexString(order_code.length*8).toUpperCase(),4)+",";
								// WAN frames put "PASSTHROUGH" and the dash-free MAC in front of
								// the same header, so the server can pass the frame on to the
								// device.
								String str1 = "PASSTHROUGH " + getRealMAC(devInfo.DEV_MAC) + " P " + devInfo.getDevPasswd() + " " + order_str2;
								byte[] data1=str1.getBytes();
								byte[] code_data = new byte[data1.length+order_code.length];
								for(int i = 0 ; i < data1.length ; i++){
									code_data[i] = data1[i];
								}
								for(int i = data1.length ; i < data1.length+order_code.length ; i++){
									code_data[i] = order_code[i-data1.length];
								}
								String enc = Encrypt_IR(code_data,"YOUR_AES_KEY_16B");
								showLog(TAG,0,"外网发送了P ****** -----mac----" + devInfo.getDevMAC()+"..."+"PASSTHROUGH " + getRealMAC(devInfo.DEV_MAC) + " P ****** " + order_str2);
								showLog(TAG,0,"密文"+enc+"密文");
								devInfo.getDevOut().write(enc.getBytes());
							}
						} else {//AP模式下
							isDevSendOrder=true;
							showLog(TAG,0,"内网发送了P ****** " + order_str1 + "-----mac----" + devInfo.getDevMAC());
							String order_str2=order_str1+","+bitCompleStr(Integer.toHexString(order_code.length*8).toUpperCase(),4)+",";
							String str1 = "P " + devInfo.getDevPasswd() + " " + order_str2;
							byte[] data1=str1.getBytes();
							byte[] code_data = new byte[data1.length+order_code.length];
							for(int i = 0 ; i < data1.length ; i++){
								code_data[i] = data1[i];
							}
							for(int i = data1.length ; i < data1.length+order_code.length ; i++){
								code_data[i] = order_code[i-data1.length];
							}
							String enc = Encrypt_IR(code_data,"YOUR_AES_KEY_16B");
							devInfo.getDevOut().write(enc.getBytes());
						}
					} else {
						//重新连接
						showLog(TAG,2,"发送的时候socket已经不连接了 " + devInfo.DEV_NETWORK);
						catchSocketException(devInfo);
					}
				} catch (IOException e) {
					e.printStackTrace();
					showLog(TAG,2,"获取到socket异常哈哈" + e);
					catchSocketException(devInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				//网络异常
				mHandler.sendEmptyMessage(SHOW_NET_ERR_MESSAGE);
			}
		}
	}).start();
}

	/**
	 * 	AES_CBC加密算法
	 */
	public static String  Encrypt_IR(byte[] cleartext, String key) throws Exception {
		// Same checks and cipher settings as Encrypt, but it takes bytes so that binary IR codes
		// are not changed by a string conversion.
		if (key == null) {
			return null;
		}
		// 判断Key是否为16位
		if (key.length() != 16) {
			return null;
		}
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		IvParameterSpec iv = new IvParameterSpec("4528453102574529".getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(getPKCS5Padding_IR(cleartext));
		return new String(Base64.encode(encrypted,Base64.NO_WRAP),"utf-8");
	}

	/**
	 * Same padding rule as getPKCS5Padding, applied to raw bytes. Example: 21 bytes are padded to
	 * 32 with eleven bytes of 0x0B.
	 */
	public static byte[] getPKCS5Padding_IR(byte[] source){
		int length=source.length;//源数据byte数组的长度
		if(length%16==0){
			length+=16;
		}else{//补齐16的倍数
			while(length%16!=0){
				length++;
			}
		}

		byte[] padding=new byte[length];
		byte tmp= (byte) (length-source.length);

		for (int i = 0; i < length; i++) {
			if(i<source.length){
				padding[i]=source[i];
			}else{
				padding[i]=tmp;//填充数字
			}
		}

		return padding;
	}

	/**
	 * 获取mMageStrs[2]  panelId
	 */
	public String getPanelIdByMage(String order) {
		// Example: "a#P1,x" gives "P1". Text after '#' without a comma gives "". An order without
		// '#' throws when itemOrders[1] is read.
		String itemOrder = order;
		String[] itemOrders = itemOrder.split("#");
		String panlId = "";
		String[] ids = itemOrders[1].split(",");
		if (ids.length > 1) {
			panlId = itemOrders[1].split(",")[0];
		}
		return panlId;
	}
	//手机号、座机号码验证
	public static  boolean isPhoneNumber(String numer) {
		// A mobile number must be the whole string: 1, then a digit from 3 to 9, then nine more
		// digits. Otherwise a landline pattern (0, two or three digits, a dash, seven or eight
		// digits) may appear anywhere in the text. A null input ends in the catch and gives false.
		try {
			boolean isphone = Pattern.compile("^1[3-9]\\d{9}$").matcher(numer).matches();
			if (!isphone) {
				isphone = Pattern.compile("[0]{1}[0-9]{2,3}-[0-9]{7,8}").matcher(numer).find();
			}
			return isphone;
		}catch (Exception e){
			return false;
		}
	}

	//邮箱验证
	public static boolean isEmail(String strEmail) {
		// Must match the whole string: word characters, optionally in groups joined by -, + or .,
		// then @, then a domain that contains at least one dot.
		if(strEmail==null || "".equals(strEmail)){
			return false;
		}
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p  = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return  m.matches();
	}

	/**
	 * 通过UDP发送数据给服务器，获取回复的信息，首次超时即结束接收
	 */
	public ArrayList<String> getWifiSocketUdpIp(String ip2, int port){
		ArrayList<String> recvStr=new ArrayList<>();
		DatagramSocket dSocket =null;
		String recData="";
		showLog("zf--Application", 1,"serverHost="+ip2+"  serverPort="+port);
		try {
			dSocket = new DatagramSocket();
			// Each receive waits 50 ms. The first timeout raises SocketTimeoutException, a
			// subclass of InterruptedIOException, and ends the loop, so slow repliers are missed.
			dSocket.setSoTimeout(50);
			InetAddress serverAddr = InetAddress.getByName(ip2);
			byte[] inBuff = new byte[1024];
			DatagramPacket inPacket = new DatagramPacket(inBuff, inBuff.length);
			String sendStr = "HF";
			byte[] outBuff = sendStr.getBytes();
			DatagramPacket outPacket = new DatagramPacket(outBuff, outBuff.length, serverAddr, port);
			dSocket.send(outPacket);
			// At most RESPONSE_DEVICE_MAX replies are read. Each is decoded over its received
			// length and trimmed before being added.
			int count=RESPONSE_DEVICE_MAX;
			while (count-- > 0) {
				try {
					dSocket.receive(inPacket);
					if (inPacket.getLength() > 0)
					{
						byte data[] = inPacket.getData();
						int validLen = inPacket.getLength();
						recData = new String(data, 0, validLen).trim();
						recvStr.add(recData);
					}
				} catch (InterruptedIOException e) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// If the socket was never created, close fails on null and the empty catch absorbs it.
			// Any replies collected so far are still returned.
			try {
				dSocket.close();
			}catch (Exception e){

			}
		}
		return recvStr;
	}

	/**
	 * The "hfstore" preferences. getLanguage loads them lazily and setContext assigns them.
	 */
	private SharedPreferences mSetting;

	/**
	 * set shared preference
	 */
	public void setStringSharedPreferences(String preFile, String key, String value) {
		SharedPreferences settings = getSharedPreferences(preFile, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the value is on disk.
		editor.commit();

	}

	/**
	 * get shared preference
	 */
	public String getStringSharePreferences(String pref_file, String key) {
		SharedPreferences settings = getSharedPreferences(pref_file, MODE_PRIVATE);
		// Returns "" when the key is absent.
		String value = settings.getString(key, "");
		return value;
	}


	/**
	 * alibaba 推送初始化
	 */
	private void initCloudChannel(Context applicationContext) {
		// The notification channel is created before push registration so that it exists before
		// any notification is posted. The extra vendor channels are registered after the main push
		// service.
		createNotificationChannel();
		PushServiceFactory.init(applicationContext);
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.e("111111", "onSuccess=======" + response);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.e("111111", "onFailed=======errorCode=" + errorCode);
				Log.e("111111", "onFailed=======errorMessage=" + errorMessage);
			}
		});
		// Logged straight after register is called, before the callbacks may have run.
		Log.e("111111", "devicedId=======" + pushService.getDeviceId());
		MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		HuaWeiRegister.register(applicationContext);
	}
	/**
	 * 创建通知栏渠道
	 */
	private void createNotificationChannel() {
		// Channels exist only from API 26 on. Creating channel "1" again does not reset settings
		// the user has already changed.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			String id = "1";
			String description = "notification description";
			NotificationChannel channel = new NotificationChannel(id, "notification channel", NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription(description);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationManager.createNotificationChannel(channel);
		}
	}
	public  String getMD5Str(String psaaword){
		MessageDigest messageDigest=null;
		try {
			messageDigest=MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(psaaword.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out .println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Builds the 32-character lowercase hex form of the MD5 digest, adding a 0 to single-digit
		// bytes. Example: 0x0A becomes "0a".
		byte[] byteArray=messageDigest.digest();
		StringBuffer md5StrBuff=new StringBuffer();
		for (int i=0;i<byteArray.length;i++) {
			if (Integer.toHexString (0xFF&byteArray[i]).length()==1)
			{
				md5StrBuff.append("0").append(Integer.toHexString(0xFF&byteArray[i]));
			}
			else
			{
				md5StrBuff.append(Integer.toHexString(0xFF&byteArray[i]));
			}
		}
		// Keeps hex characters 8 to 23, the middle 16 of the digest. Base64.DEFAULT then turns
		// those 16 characters into 24 characters followed by a line feed.
		String pwd16=md5StrBuff.substring(8,24).toString();
		String password="";
		try {
			password=new String(Base64.encode(pwd16.getBytes(),Base64.DEFAULT),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return  password;
	}


	/**
	 * 通过根据服务器返回来的键值，显示图片图标
	 */
	public int getImageIdByKey(int key){
		// Keys 1 to 15 each map to one icon. Any other key, including 16, gives the gas-detector
		// icon.
		int img=R.mipmap.home_gas_detector;
		if(key==1){
			img= R.mipmap.wifi_color_light_list_icon_1;
		}else if(key==2){
			img= R.mipmap.wifi_light_list_icon_2;
		}else if(key==3){
			img=R.mipmap.wifi_list_bathroom_3;
		}else if(key==4){
			img=R.mipmap.wifi_list_bedroom_4;
		}else if(key==5){
			img=R.mipmap.wifi_list_kitchen_5;
		}else if(key==6){
			img=R.mipmap.wifi_list_living_room_6;
		}else if(key==7){
			img=R.mipmap.wifi_list_study_room_7;
		}else if(key==8){
			img=R.mipmap.wifi_ps_list_icon_pro_8;
		}else if(key==9){
			img=R.mipmap.wifi_ps_list_icon_9;
		}else if(key==10){
			img=R.mipmap.wifi_socket_list_icon_10;
		}else if(key==11){
			img=R.mipmap.wifi_panel_list_icon_11;
		}else if(key==12){
			img=R.mipmap.wifi_socket_list_icon_pro_12;
		}else if(key==13){
			img=R.mipmap.wifi_desktop_list_icon_pro_13;
		}else if(key==14){
			img=R.mipmap.wifi_s_light_list_icon_14;
		}else if(key==15){
			img=R.mipmap.wifi_color_light_pro_list_15;
		}
		return img;
	}


	/**
	 * 通过图片id获取键
	 */
	public int getImageKeyById(int id){
		// Reverse of getImageIdByKey, except that the gas-detector icon gives 16. Any unknown id
		// gives 10, the socket icon's key.
		int key=10;
		if(id==R.mipmap.wifi_color_light_list_icon_1){
			key=1;
		}else if(id==R.mipmap.wifi_light_list_icon_2){
			key=2;
		}else if(id==R.mipmap.wifi_list_bathroom_3){
			key=3;
		}else if(id==R.mipmap.wifi_list_bedroom_4){
			key=4;
		}else if(id==R.mipmap.wifi_list_kitchen_5){
			key=5;
		}else if(id==R.mipmap.wifi_list_living_room_6){
			key=6;
		}else if(id==R.mipmap.wifi_list_study_room_7){
			key=7;
		}else if(id==R.mipmap.wifi_ps_list_icon_pro_8){
			key=8;
		}else if(id==R.mipmap.wifi_ps_list_icon_9){
			key=9;
		}else if(id==R.mipmap.wifi_socket_list_icon_10){
			key=10;
		}else if(id==R.mipmap.wifi_panel_list_icon_11){
			key=11;
		}else if(id==R.mipmap.wifi_socket_list_icon_pro_12){
			key=12;
		}else if(id==R.mipmap.wifi_desktop_list_icon_pro_13){
			key=13;
		}else if(id==R.mipmap.wifi_s_light_list_icon_14){
			key=14;
		}else if(id==R.mipmap.wifi_color_light_pro_list_15){
			key=15;
		}else if(id==R.mipmap.home_gas_detector){
			key=16;
		}
		return  key;
	}


}
