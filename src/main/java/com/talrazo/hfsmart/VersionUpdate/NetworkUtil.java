/*
 * Stateless queries on the phone's connectivity. From ConnectivityManager it reports whether any
 * network is connected, and whether that network is Wi-Fi or mobile. From WifiManager it reports
 * the connected Wi-Fi's band and its name with the quotes removed.
 */
package com.talrazo.hfsmart.VersionUpdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 手机网络状态
 */
public class NetworkUtil {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, as in flight mode, counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：NETWORK_WIFI(1)、NETWORK_MOBILE(0)、无网络 NETWORK_NONE(-1)
     */
    public static int getNetWorkStates(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // A connected network of another type, such as Ethernet, also gives NETWORK_NONE.
        return NETWORK_NONE;
    }

    /**
     * 连接的Wi-Fi是否为5G频段
     */
    public static boolean isWifi5G(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int frequency = wifiInfo != null ? wifiInfo.getFrequency() : 0;
        // The frequency is in MHz. A 5180 channel gives true, while 2437 or the 0 used when there
        // is no connection info gives false.
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * 当前连接的Wi-Fi名称（去掉引号）
     */
    public static String getWIFISSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo != null ? wifiInfo.getSSID() : "";
        // The length check stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0). For example, "\"Home\"" becomes Home. A null SSID is
        // returned as null.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
