/*
 * Holds one AC model's GUI capabilities. ACRemote sets displayType to 0, 1 or 2 from the engine's
 * NO, Yes or other display value, and copies the RTC and timer flags as given.
 */
package com.pridaza.IRKit;

//用於顯示一部Model的空調GUI時, 應有的功能說明
public class BIRGUIFeature implements ConstValue {
	
	public int displayType = 0;	//create時會顯示的文字類型
	public boolean RTC = false;						//是否支援裝置RTC時間
	public int timerMode = 0;	//timer型態
	public boolean timerCountDown = false;			//是否支援Count Down
	public boolean timerClock = false;				//是否支援Clock
	
	public BIRGUIFeature( int _displayType, boolean _RTC, int _timerMode, boolean  _timerCountDown, boolean _clock)
	{
		displayType = _displayType;
		RTC = _RTC;
		timerMode = _timerMode;
		timerCountDown = _timerCountDown;
		timerClock = _clock;
	}
}
