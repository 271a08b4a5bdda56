package com.pridaza.IRKit;

public interface BIRRemote {
	/**
	 * Get all the key codes provided
	 * @return List of key codes
	 */
	String[] getAllKeys();
	
	/**
	 * Transmit one infrared signal for the key code specified
	 * @param key Key code
	 * @param option Key option
	 * @return Work done
	 */
	int transmitIR(String key, String option);

	
	/**
	 * Get the list of currently active key codes 
	 * @return List of active key codes
	 */
	String[] getActiveKeys();
	
	/**
	 * Get the option of the key specified
	 * @param key Key code
	 * @return Key option
	 */
	BIRKeyOption getKeyOption(String key);
	
	/**
	 * Get the GUI features of the remote
	 * @return GUI features
	 */
	BIRGUIFeature getGuiFeature();

	/**
	 * Set turn on timer
	 * @param index Timer index
	 * @param hour Hours
	 * @param min Minutes 
	 */
	void setOnTime(int index, int hour, int min);
	
	/**
	 * Set turn off timer
	 * @param index Timer index
	 * @param hour Hours
	 * @param min Minutes
	 */
	void setOffTime(int index, int hour, int min);
	
	
	/**
	 * Get the repeat count of infrared signal transmission
	 * @return Repeat count
	 */
	int getRepeatCount();
	
	/**
	 * Set the repeat count of infrared signal transmission
	 * @param repeat Repeat count
	 */
	void setRepeatCount(int repeat);
	
	/**
	 * Prepare the key to transmit one infrared signal
	 * <br/> This method will not transmit anything
	 * @param key Key code
	 * @return Work done
	 */
	int beginTransmitIR(String key);
	
	/**
	 * Ends a transmission started with beginTransmitIR. In the remotes shown it does nothing.
	 */
	void endTransmitIR();
	
	/**
	 * Get the module name of this remote
	 * @return Module name
	 */
	String getModuleName();
	
	/**
	 * Get the brand name of this remote
	 * @return Brand name
	 */
	String getBrandName();
	
	
	/**
	 * Get timer keys 
	 * @return List of timer keys
	 */
	String[] getTimerKeys();
	
	
	
	
	/**
	 * Returns the AC state records that can be saved. In ACRemote an engine error gives null.
	 */
	ACStoreDataItem[] getACStoreDatas();
	
	/**
	 * Restores records taken from getACStoreDatas and returns the engine's success flag.
	 */
	boolean restoreACStoreDatas(ACStoreDataItem[] items);
	
}
