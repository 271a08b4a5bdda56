/*
 * Callback with a single method through which socket code hands over the bytes it received, along
 * with a count.
 */
package com.pridaza.lib;

/**
 * Receives the bytes that a socket server or client read; called on the socket thread.
 */
public interface IDataReceiveCallback {
	void onNetworkDataReceived(byte[] data, int length);
}
