package com.pridaza.remote_nat.ac.api;

/**
 * Contract between the UI and an AC remote engine; keys are addressed by string IDs and calls
 * change the engine's current state.
 */
public interface ACFun {

	/**
	 * Reports which display, RTC and timer controls the loaded remote's GUI design offers.
	 */
	public abstract GUIFeature GetGuiFeature() throws ACFunError;
	/**
	 * 
	 * @return
	 */
	public abstract ACRemoteInfo GetRemoteInfo();
	
	/**
	 * call to save the key value.
	 * There are five different key cases
	 * 1.Simple key: call with the keyId and option = null
	 * 2.key with option: call with a valid keyId and option
	 * 3.Ramp key: call with a valid keyId and option = "Up" and "Down"
	 * 4.Ramp key with fixed step: call with a valid keyId and option.step = step example: "10", for one step is ten, "0" is one step 
	 * 5.Timer key:  option = a valid time in ticks for AC. Format: decemal integer
	 * @param keyId The active key name returned by GetActiveKeys
	 * @param option The ramp key choosen by UI like "1", "2", "3" with ramp key, or just an ordinary key with option
	 * @throws ACFunError 
	 */
	public abstract void KeyHit(String keyId, String option) throws ACFunError;
	/**
	 * call to collect key value if we hit mobile release command
	 * while  hit mobile, call key release 
	 */
	public abstract void KeyRelease() throws ACFunError;
	/**
	 * call to set AC's ontime 
	 * int hour The value of hour
	 * int minute The value of minute
	 * int second The value of second
	 * throws ACFunError
	 */
	public abstract void SetOnTime(int hour, int minute, int second) throws ACFunError;
	/**
	 * call to set AC's offtime
	 * int hour The value of hour
	 * int minute The value of minute	
	 * int second The value of second
	 * throws ACFunError
	 */
	public abstract void SetOffTime(int hour, int minute, int second) throws ACFunError;
	/**
	 * call to set AC's RTC
	 * int hour The value of hour
	 * int minute The value of minute
	 * int second The value of second
	 * throws ACFunError
	 */
	public abstract void SetRTC(int	hour, int minute, int second) throws ACFunError;
	/**
	 * This API collects all keyIDs in the design time.
	 * Note: This API doesn't guarantee that all keys shown here can be input by user directly due to ramp key and dynamic key
	 * But all available key IDs are included in this API
	 * @param none
	 * @return string array include  all keyIDs if success, nullpointer if fail
	 */
	public abstract String[] GetAllKeys() throws ACFunError;
	/**
	 * This API is a utility to list all mode options of a key in the design time.
	 * Call this API during the key's initialization for example
	 * - Key with option: returns a list of options without ramp key component.
	 * - Ramp key: return up/down AND available ramp state names. This can be do nothing by UI. UI is free to show its own interface with up/down key of their names.
	 * - Timer key: return available options in the GUI design.     
	 * @param keyId The active key name returned by GetActiveKeys
	 * @return KeyOption holding the key's options and its current option
	 */
	public abstract KeyOption GetKeyOption(String keyId) throws ACFunError;
	/**
	 * Collects all active keys' IDs and return these information to UI in the design time.
	 * So that UI can get activeKey and judge this KEY(depended on your design) is disable or enable
	 * Note: Timer key's active is depend on GUI, disable offtime key or ontime key will not cause their active status
	 *  once you make it, they will sent out TIMER command, disable them only refers to design time.
	 * @param none
	 * @return ActiveKey[] array of the active keys
	 */ 
	public abstract ActiveKey[] GetActiveKeys() throws ACFunError;
	
	/**
	 * Same keys as GetActiveKeys but as bare IDs, without wrapping each in an ActiveKey.
	 */
	public abstract  String[] GetActiveKeys_str() throws ACFunError;
	
	
	/**
	 * Asks whether a key may be used now, separate from whether it is active.
	 */
	boolean IsKeyEnable(String keyId) throws ACFunError;
	
	/**
	 * Asks whether the given key is among the currently active keys.
	 */
	public boolean IsKeyActive(String keyId) throws ACFunError ;
	
	/**
	 * Collects all timers' IDs and return these information to UI in the design time.
	 * So that UI can COUNTDOWN and POWERON object. Typically, COUNTDOWN IS OFFTIME TIMER 
	 * The return info is format of (COUNTDOWN|POWERON).
	 * @param none
	 * @return String array of the term above if success, null if fail
	 */
	public abstract String[] GetAllTimers() throws ACFunError;
    
	/**
	 * Each entry gives the low, up and step bounds a timer value must fall within.
	 */
	public abstract TimerRange[] GetTimerRange() throws ACFunError;
	/**
	 * Return the current key value 
	 * @param none
	 * @return the text information of key wave if success, is with UINT16 alignment. return null if fail
	 */
	public abstract int[] GetIRWave();
	/**
	 * Return the current key freqence
	 * @param none
	 * @return the freqence of the key if success, return 0 if fail
	 */
	public abstract int GetFreq();	
	/**
	 * Return the current data that AC machine need to store
	 * @param none
	 * @return StoreData[] if success, null if fail
	 */
	public abstract StoreData[] GetRestoreData() throws ACFunError;
	/**
	 * call to resume AC machine stated
	 * data: stated data
	 * returns whether the data was restored
	 */
	public abstract boolean RestoreData(StoreData[] datas) throws ACFunError;
	 
}
