/*
 * Plain holder for one discovered module's IP text and MAC text. Neither setter checks the format.
 */
package com.pridaza.wifi2ir;

/**
 * A Wi-Fi-IR module found on the LAN: its IPv4 address (dotted) and MAC (12 upper-case hex digits).
 */
public class ModuleInfo {
	private String mModuleIP;
	private String mMac;

	public String getModuleIP() {
		return mModuleIP;
	}

	public void setModuleIP(String ip) {
		mModuleIP = ip;
	}

	public String getMac() {
		return mMac;
	}

	public void setMac(String mac) {
		mMac = mac;
	}
}
