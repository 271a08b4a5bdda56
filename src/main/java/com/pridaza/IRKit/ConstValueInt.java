/*
 * Shared constants. CONTINE_SEND_DELAY is in milliseconds, while BR_TRY_DELAY_TIME is 200 ms
 * expressed in seconds, which is 0.2.
 */
package com.pridaza.IRKit;

interface ConstValueInt {
	public static final int			BIR_REMOTE_PORT = 7682;
	public static final int			BIR_LOCAL_PORT = 7683;
	public static final long		CONTINE_SEND_DELAY = 300;	// ms
	public static final String  	PridazaACType = "2";
	public static final String  	PridazaTestType = "TEST";
	public static final double		BR_TRY_DELAY_TIME = (double)200 / 1000;	// unit second	
}
