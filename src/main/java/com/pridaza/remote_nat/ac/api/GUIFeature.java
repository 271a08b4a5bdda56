/*
 * Mutable set of GUI capabilities: display type, RTC support, timer mode and timer styles, each
 * defaulting to NO, false or zero.
 */
package com.pridaza.remote_nat.ac.api;

public class GUIFeature {
	/**
	 * Display type
	 */
	public Display displayType = Display.NO;
	
	public boolean RTC = false;

	public int timerMode = 0;
	
	public boolean timerCountDown = false;
	public boolean timerClock = false;
	public enum Display {
		NO,
		Yes,
		Always;
	}
}
