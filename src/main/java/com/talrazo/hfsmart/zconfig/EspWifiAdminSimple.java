/*
 * Reports the BSSID of the access point the phone is joined to. It first checks through
 * ConnectivityManager that Wi-Fi is actually connected.
 */
package com.talrazo.hfsmart.zconfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 配网用的手机Wi-Fi信息：当前连接的路由器的BSSID
 */
public class EspWifiAdminSimple {

    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context;
    }

    /**
     * 手机连着Wi-Fi时返回路由器的BSSID，否则返回null
     */
    public String getWifiConnectedBssid() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Covers a device with no Wi-Fi network entry, as well as Wi-Fi that is off or still
        // connecting.
        if (wifi == null || !wifi.isConnected()) {
            return null;
        }
        // WifiManager comes from the application context, while ConnectivityManager uses the
        // stored context.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getBSSID() : null;
    }
}
