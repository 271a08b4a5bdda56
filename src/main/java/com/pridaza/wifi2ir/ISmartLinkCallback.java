package com.pridaza.wifi2ir;

public interface ISmartLinkCallback {
	// SmartConnection state definition
	public static final int STATE_CONNECT_OK = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECT_TIMEOUT = 2;
	public static final int STATE_DEVICE_FOUND = 3;
	public static final int STATE_DEVICE_NOT_FOUND = 4;
	public static final int STATE_CONNECT_STOPPED = 5;
	public static final int STATE_QUERYING = 6;
	public static final int STATE_QUERY_OK = 7;
	public static final int STATE_QUERY_FAILED = 8;

    /**
	 * Notifies if the specified device found when SmartConnect running
	 */
	public abstract void onDeviceFound(ModuleInfo info);
	
	/**
	 * Notifies system state changed
	 */
	public abstract void onStateChanged(int state);
}
