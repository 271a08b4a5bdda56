/*
 * Minimal blaster contract: a connection check and sending raw bytes.
 */
package com.pridaza.IRKit;

public interface BIRIRBlaster {
	public int isConnection();
	public int sendData(byte[] data);
}
