/*
 * Extends a network device entry with online and remembered flags. It is built either by copying
 * another device's four fields or from raw strings, and the string form starts with both flags
 * false.
 */
package com.pridaza.wifi2ir;

public class SearchedNetworkDevice extends NetworkDevice {
	private Boolean mIsOnline = false;
	private Boolean mIsRemembered = false;

	/**
	 * The fields are copied through the getters, so later setter calls on the source device do not
	 * reach this one.
	 */
	public SearchedNetworkDevice(NetworkDevice device, Boolean isOnline, Boolean isRemembered) {
		super(device.getNameString(), device.getIpAddressString(), device.getMacAddressString(), device.getVersionString());
		
		mIsOnline = false;
		mIsRemembered = false;
		
		mIsOnline = isOnline;
		mIsRemembered = isRemembered;
	}

	public SearchedNetworkDevice(String name, String ipAddress, String macAddress, String versionString) {
		super(name, ipAddress, macAddress, versionString);
		
		mIsOnline = false;
		mIsRemembered = false;
	}

	public Boolean isOnline() {
		return mIsOnline;
	}

	public void setOnline(Boolean isOnline) {
		mIsOnline = isOnline;
	}

	public Boolean isRemembered() {
		return mIsRemembered;
	}

	public void setRemebered(Boolean isRemembered) {
		mIsRemembered = isRemembered;
	}
}
