/*
 * Tracks the phone's network state and offers to restart the app when its Wi-Fi network changes in
 * certain ways. Each start command registers a receiver for Wi-Fi and connectivity broadcasts. On
 * a connectivity broadcast the receiver records the Wi-Fi connection, the mobile connection and
 * the current SSID in the shared application object. While recording, getWiFiSSID compares the new
 * SSID with the stored one and may show an overlay dialog. Confirming that dialog finishes all
 * activities and relaunches the package's launcher activity.
 */
package com.talrazo.hfsmart.service;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.view.WindowManager;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

import java.util.List;

public class PhoneWifiService extends Service {
	private static final String TAG = "dev--app--PhoneWifiService";
	private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
	private Dialog dialog;
	
	private ApplicationUtil mApplicationUtil;
	private IntentFilter filter = new IntentFilter();

	/**
	 * Cleared after the first SSID lookup made while Wi-Fi is connected; until then, switching to
	 * a network matching the HF_SP_ pattern does not show the dialog.
	 */
	private boolean isFirstStart = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetworkConnectChangedReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent,Intent.FLAG_ACTIVITY_NEW_TASK,0);
		 // The application object must be an ApplicationUtil; the receiver and getWiFiSSID read
		 // and write shared state through it, so it is set before the receiver is registered.
		 mApplicationUtil = (ApplicationUtil)getApplication();
		 mApplicationUtil.setContext(this);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerNetWorkChangeReceiver();
		// START_NOT_STICKY means the system will not recreate the service after killing it; it
		// runs again only when started again.
		return START_NOT_STICKY;
	}

	/**
	 *  网络连接变化广播
	 */
	private void registerNetWorkChangeReceiver() {
		mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
		registerReceiver(mNetworkConnectChangedReceiver, filter);
	}

	/**
	 *  监听网络变化的广播
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			String action = intent.getAction();
			// Only CONNECTIVITY_ACTION is handled; the two WifiManager actions also reach this
			// method but match no branch.
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				ConnectivityManager mConnectivity = 
						(ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo g3Info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//ConnectivityManager.TYPE_MOBILE  2G/3G
				NetworkInfo wiFiInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//ConnectivityManager.TYPE_WIFI

				mApplicationUtil.showLog(TAG,0,"\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\u0131\ufffd:"+wiFiInfo.isConnected()+" 3g:"+(g3Info != null && g3Info.isConnected()));
				mApplicationUtil.setIsWiFiConnected(wiFiInfo.isConnected());//手机是否连接了wifi变化
				// getWiFiSSID reads the previously stored SSID and may show the dialog, so it must
				// run before setPhoneWiFiSSID overwrites the stored value.
				String nowWifiName= getWiFiSSID(wiFiInfo.isConnected());//获得手机现在连接wifi名字
				mApplicationUtil.setPhoneWiFiSSID(nowWifiName);//保存手机正在连接的wifi名字

				mApplicationUtil.setIsGPRSConnected(g3Info != null && g3Info.isConnected());//保存手机网络是否连接状态

				NetworkInfo info =  intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

				if(info != null) {
					mApplicationUtil.showLog(TAG,0,"info.getTypeName()"+info.getTypeName());
					mApplicationUtil.showLog(TAG,0,"getSubtypeName()"+info.getSubtypeName());
					mApplicationUtil.showLog(TAG,0,"getState()"+info.getState());
					mApplicationUtil.showLog(TAG,0,"getDetailedState()"+info.getDetailedState().name());
					mApplicationUtil.showLog(TAG,0,"getExtraInfo()"+info.getExtraInfo());
					mApplicationUtil.showLog(TAG,0,"getType()"+info.getType());

					NetworkInfo.State state = info.getState();

					if(NetworkInfo.State.CONNECTED == state){
						
					}else if((info.getType() == ConnectivityManager.TYPE_WIFI)){
						if(state == NetworkInfo.State.DISCONNECTING){
							if(info.getState() == NetworkInfo.State.CONNECTED){
								
							}else {
								
							}
						}
					}
				}

			}
		};
	}
	/**
	 * 获得手机现在连接wifi名字
	 */
	private String getWiFiSSID(boolean is){
		// Stays empty when Wi-Fi is not connected, so the caller then stores "" as the phone's
		// SSID.
		String realId = "";//要转换的realSSID
		String nowConnected = "";//用于判断wiFi标识是否改变

		if(is){
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			realId = mApplicationUtil.getRealWifiSSID(wifiInfo.getSSID());
			nowConnected = mApplicationUtil.getPhoneWiFiSSID();
			

			// Example: stored "HomeNet" and new "HF_SP_AABBCC" (12 characters, prefix HF_SP_)
			// shows the dialog unless this is the first lookup. Any other new name only logs, and
			// only in AP mode.
			if(nowConnected != null && !nowConnected.equals("") && !nowConnected.equals(realId)){//以前连过wifi

				if(realId != null && realId.length() == 12 && realId.substring(0, 6).equals("HF_SP_")){
					if(nowConnected != null && !isFirstStart){//改变通知

						if (dialog != null && dialog .isShowing()) {
							dialog .cancel();
						}
						showDialog();
					}
				}else{//连接到不是hfsp标识wifi
					if(mApplicationUtil.isAPModel){//在AP模式下
						mApplicationUtil.showLog(TAG,1,"\ufffd\ufffd\u05b1\ufffd\ufffd\u0123\u02bd=====");
					}
				}

			}else{//未连过wifi或wifi未改变

				// Reached when nothing is stored or the SSID is unchanged. The dialog shows only
				// in AP mode with no stored SSID, e.g. a stored "" with isAPModel true.
				if(mApplicationUtil.isAPModel && (nowConnected == null || (nowConnected != null && nowConnected.equals(""))))//AP模式下
				{
					showDialog();
				}else{
					mApplicationUtil.showLog(TAG,1,"\ufffd\ufffd\ufffd\ufffd=====");
				}
			}
			isFirstStart = false;
		}

		return realId;
	}

	/**
	 * Runs the send on a new thread so the caller's thread is not blocked while
	 * sendOrder_AP_OR_STA works.
	 */
	private void sendOrder(final DevInfo devInfo,final String orderStr){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mApplicationUtil.sendOrder_AP_OR_STA(devInfo, orderStr);
			}
		}).start();

	}

		/**
	 * 弹出提示框
	 */
	private void showDialog(){
		// The listener restarts the app only when the dialog reports "success"; any other result
		// leaves everything as it is.
		dialog = new RemindTextDialog.Builder(this, getString(R.string.remind_str),
				getString(R.string.network_has_changed), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {

			@Override
			public void back(String content) {
				if (content != null && content.equals("success")) {
					mApplicationUtil.finishAllActivity();
					reStartApp(getPackageName(), PhoneWifiService.this);
				}
			}
		}).create();
		// TYPE_APPLICATION_OVERLAY requires API 26 or higher and the draw-over-other-apps
		// permission, because a service has no activity window to attach to.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);//服务中弹出提示框需要
		dialog.show();
	}
	
	/**
	 * 重新启动应用程序
	 */
	public void reStartApp(String pkgName, Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pkgInfo = null;

		try {
			pkgInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			mApplicationUtil.showLog(TAG,2,"---NameNotFoundException----");
		}

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(pkgInfo.packageName);

		// Resolves the package's launcher activities and takes the first match as the class to
		// start.
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);

		ResolveInfo ri = apps.iterator().next();
		
		if (ri != null) {

			String className = ri.activityInfo.name;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// FLAG_ACTIVITY_NEW_TASK is required because the context passed in is a service, not
			// an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			ComponentName cn = new ComponentName(pkgName, className);
			intent.setComponent(cn);

			ctx.startActivity(intent);
		}
	}
}
