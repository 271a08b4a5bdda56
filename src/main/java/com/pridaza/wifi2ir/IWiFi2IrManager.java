/*
 * Contract for driving a network IR blaster: register a state callback, check whether the module
 * answers, then send IR frames or raw UART commands through it.
 */
package com.pridaza.wifi2ir;

import android.os.AsyncTask;

import java.util.ArrayList;

public interface IWiFi2IrManager {
	// max network bytes WiFi2IR can sent out   
	public static final int MAX_NETWORK_BYTES = 710;
	
	public void registerConnectionCallback(ISmartLinkCallback callback);
	
	public void unregisterConnectionCallback();
	
	public Boolean isTcpMode();
	
	public Boolean hasDeviceDiscoverProtocol();
	
	public void setRemoteDeviceAddress(String remoteAddress);
	
	public AsyncTask<?, ?, ?> queryDeviceConnection();

	/**
	 * Returns the started task so the caller can keep it or cancel it.
	 */
	public AsyncTask<?, ?, ?> queryDeviceConnection(int timeout);

    public void stopQueryDeviceConnection();

    public boolean transmit(int carrier, int[] irData);

    /**
     * The two lists pair up by index, so carrier i goes with IR data i.
     */
    public boolean transmit(ArrayList<Integer> carrierList, ArrayList<int[]> irDataList);

    public void transmitUartCommand(byte command, byte[] data);
}
