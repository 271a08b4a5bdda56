/*
 * Serializable record of one saved state entry, holding a state name, a mode and a value, as
 * passed through GetRestoreData and RestoreData.
 */
package com.pridaza.remote_nat.ac.api;

import java.io.Serializable;

public class StoreData implements Serializable{
	
	private static final long serialVersionUID = 20140520L;
	
	private static final native void natInit();
	
	static {
		// Runs once when the class is initialized, so the native library must already be loaded or
		// UnsatisfiedLinkError is thrown.
		natInit();
	}
	
	
	public static final int MAXMODE = 4096;
	/**
	 * The special modes sit just past MAXMODE: UDATA is 4096, TIMER 4097, OFFTIME 4098 and ONTIME
	 * 4099.
	 */
	public static final int UDATA = MAXMODE;
	public static final int TIMER = UDATA+1;
	public static final int OFFTIME = UDATA+2;
	public static final int ONTIME = UDATA+3;
	
	public String state;
	public int mode;
	public int value;

	
	
	

}
