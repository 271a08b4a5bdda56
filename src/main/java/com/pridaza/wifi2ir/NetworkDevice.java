/*
 * Holds one device found on the network: a display name, an IPv4 address string, a MAC string and
 * a firmware version string, each with a getter and a setter. Two devices count as the same when
 * their IP and MAC match, ignoring case.
 */
package com.pridaza.wifi2ir;

public class NetworkDevice {
	protected String mDeviceName;
	protected String mDeviceIpAddress;
	protected String mDeviceMacAddress;
	protected String mDeviceVersionString;

	/**
	 * The three-argument form stores an empty version string rather than null.
	 */
	public NetworkDevice(String name, String ipAddress, String macAddress) {
		mDeviceName = name;
		mDeviceIpAddress = ipAddress;
		mDeviceMacAddress = macAddress;
		mDeviceVersionString = "";
	}

	public NetworkDevice(String name, String ipAddress, String macAddress, String versionString) {
		mDeviceName = name;
		mDeviceIpAddress = ipAddress;
		mDeviceMacAddress = macAddress;
		mDeviceVersionString = versionString;
	}

	public void setNameString(String string) {
		mDeviceName = string;
	}

	public String getNameString() {
		return mDeviceName;
	}

	public void setIpAddressString(String string) {
		mDeviceIpAddress = string;
	}

	public String getIpAddressString() {
		return mDeviceIpAddress;
	}

	public void setMacAddressString(String string) {
		mDeviceMacAddress = string;
	}

	public String getMacAddressString() {
		return mDeviceMacAddress;
	}

	public void setVersionString(String string) {
		mDeviceVersionString = string;
	}

	public String getVersionString() {
		return mDeviceVersionString;
	}
	
	/**
	 * Name and version are not compared, so a renamed or updated device at the same IP and MAC
	 * still matches.
	 */
	public Boolean isIdentical(NetworkDevice device) {
		if ((mDeviceIpAddress.equalsIgnoreCase(device.getIpAddressString())) &&
			(mDeviceMacAddress.equalsIgnoreCase(device.getMacAddressString()))) {
			return true;
		}
		
		return false;
	}
}
