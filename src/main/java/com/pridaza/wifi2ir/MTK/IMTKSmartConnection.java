/*
 * Starts and stops a SmartConnection run that takes an SSID, a password and a role, and returns
 * integer status codes.
 */
package com.pridaza.wifi2ir.MTK;

public interface IMTKSmartConnection {

	public int startSmartConnection(String ssid, String password, byte role);
	
	public int stopSmartConnection();
}
