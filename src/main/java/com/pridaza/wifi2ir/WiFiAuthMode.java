/*
 * Turns a Wi-Fi scan capability string into an auth mode byte plus a readable label, decided once
 * in the constructor by substring checks.
 */
package com.pridaza.wifi2ir;

public class WiFiAuthMode {
    public static byte AuthModeOpen = 0;
    public static byte AuthModeShared = 1;
    public static byte AuthModeAutoSwitch = 2;
    public static byte AuthModeWPA = 3;
    public static byte AuthModeWPAPSK = 4;
    public static byte AuthModeWPANone = 5;
    public static byte AuthModeWPA2 = 6;
    public static byte AuthModeWPA2PSK = 7;
    public static byte AuthModeWPA1WPA2 = 8;
    public static byte AuthModeWPA1PSKWPA2PSK = 9;

    private String mWiFiCapabilityString;
    private String mAuthString;
    private byte mAuthMode;

    public WiFiAuthMode(String capString) {
        mWiFiCapabilityString = capString;
        parseCapString(mWiFiCapabilityString);
    }

    public byte getAuthMode() {
        return mAuthMode;
    }

    public String getAuthModeString() {
        return mAuthString;
    }

    private void parseCapString(String capString) {
        // These are substring tests, and "WPA2-PSK" does not contain "WPA-PSK", so the WPA1 and
        // WPA2 flags are independent.
        boolean IsWPA1PSK    = capString.contains("WPA-PSK");
        boolean IsWPA2PSK    = capString.contains("WPA2-PSK");
        boolean IsWPA1    = capString.contains("WPA-EAP");
        boolean IsWPA2    = capString.contains("WPA2-EAP");
        boolean IsWEP        = capString.contains("WEP");

        // WEP is checked first and wins over everything else, mapping to the open code with the
        // label OPEN-WEP; mixed PSK is checked before single PSK, and PSK before EAP. For example,
        // [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] gives code 9 with the label "WPA-PSK WPA2-PSK".
        if (IsWEP) {
            mAuthString = "OPEN-WEP";
            mAuthMode = AuthModeOpen;
        } else if (IsWPA1PSK && IsWPA2PSK) {
            mAuthString = "WPA-PSK WPA2-PSK";
            mAuthMode = AuthModeWPA1PSKWPA2PSK;
        } else if (IsWPA2PSK) {
            mAuthString = "WPA2-PSK";
            mAuthMode = AuthModeWPA2PSK;
        } else if (IsWPA1PSK) {
            mAuthString = "WPA-PSK";
            mAuthMode = AuthModeWPAPSK;
        } else if (IsWPA1 && IsWPA2) {
            mAuthString = "WPA-EAP WPA2-EAP";
            mAuthMode = AuthModeWPA1WPA2;
        } else if (IsWPA2) {
            mAuthString = "WPA2-EAP";
            mAuthMode = AuthModeWPA2;
        } else if (IsWPA1) {
            mAuthString = "WPA-EAP";
            mAuthMode = AuthModeWPA;
        } else {
            mAuthString = "OPEN";
            mAuthMode = AuthModeOpen;
        }
    }

}
