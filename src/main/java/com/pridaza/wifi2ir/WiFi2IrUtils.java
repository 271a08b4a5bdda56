/*
 * Reads Wi-Fi state through the system WifiManager: the SSID of the current connection, and the
 * security mode of a named network taken from the latest scan results.
 */
package com.pridaza.wifi2ir;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WiFi2IrUtils {

    public static String getConnectedSSID(Context context) {
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        if ((wifiMgr != null) && wifiMgr.isWifiEnabled()) {
            WifiInfo connectionInfo = wifiMgr.getConnectionInfo();

            if (connectionInfo != null) {
                String ssid = connectionInfo.getSSID();

                // only a quoted SSID is returned, without its quotes
                if ((ssid.length() > 2) && (ssid.charAt(0) == '"') && (ssid.charAt(ssid.length() - 1) == '"')) {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }

        // An empty string also covers the cases where Wi-Fi is off or there is no connection info.
        return "";
    }

    public static WiFiAuthMode getWiFiAuthMode(Context context, String SSID) {
        // A null or empty SSID, or Wi-Fi being off, gives null without scanning.
        if (SSID == null || SSID.length() <= 0) {
            return null;
        }

        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        if ((wifiMgr == null) || !wifiMgr.isWifiEnabled()) {
            return null;
        }

        List<ScanResult> results = wifiMgr.getScanResults();
        // The scan results are the last cached list; the first exact, case-sensitive SSID match
        // wins, and null means no match.
        for (ScanResult result : results) {
            if (result.SSID.equals(SSID)) {
                return new WiFiAuthMode(result.capabilities);
            }
        }

        return null;
    }

}
