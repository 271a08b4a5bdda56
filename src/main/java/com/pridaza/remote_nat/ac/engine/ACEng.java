/*
 * Implements ACFun by delegating to a native engine built from an ACRemoteData. The constructor
 * allocates the native object and then hands it the remote data, and each API method calls a
 * matching native method on that instance. Most results pass through unchanged, with three
 * exceptions. GetGuiFeature maps an integer display code onto the Display enum. KeyHit turns a
 * false native result into ACFunError. GetActiveKeys wraps the native key ID strings in ActiveKey
 * objects.
 */
package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.ACFun;
import com.pridaza.remote_nat.ac.api.ACFunError;
import com.pridaza.remote_nat.ac.api.ACRemoteInfo;
import com.pridaza.remote_nat.ac.api.ActiveKey;
import com.pridaza.remote_nat.ac.api.GUIFeature;
import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.api.TimerRange;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;

public class ACEng implements ACFun {
	
	private static final native void natInit();
	
	static {
		// Runs at class initialization; the native library must be loaded first or class setup
		// fails with UnsatisfiedLinkError.
		natInit();
	}
	
	
	
	/**
	 * Private and never used in Java code here, so only the native methods can read or set it.
	 */
	private int mNativeContext = 0;


	public ACEng(ACRemoteData arg){
		
		// Allocation comes first, so natSetup runs only on an allocated native object; if
		// allocation fails, RuntimeException is thrown before any setup.
		if(nativeConstruct()==false)
			throw new RuntimeException("can't creat native Obj of ACRemoteData");
		
		natSetup(arg);
	}
	
	
	@Override
	protected void finalize() {
		// The native object is released only when the garbage collector finalizes this instance,
		// since there is no explicit close method.
		nativeFinalize();
	}

	private final native boolean nativeConstruct();
	
	private final native void nativeFinalize();
	
	private native void natSetup(ACRemoteData remoteData);
	
	@Override
	public GUIFeature GetGuiFeature() throws ACFunError {
		// Native code returns the subclass with the raw integer idisplayType. The switch copies it
		// into displayType, so 1 becomes Yes and 2 becomes Always. Any other value leaves the NO
		// default from GUIFeature. The subclass instance itself is returned as a GUIFeature.
		GUIDisplayF_xxx tempGuiFeature = natGetGuiFeature();
		switch(tempGuiFeature.idisplayType){
		case 0:
			tempGuiFeature.displayType = GUIFeature.Display.NO;
			break;
		case 1:
			tempGuiFeature.displayType = GUIFeature.Display.Yes;
			break;
		case 2:
			tempGuiFeature.displayType = GUIFeature.Display.Always;
			break;
		default:
		}
		return tempGuiFeature;
	}
	private native GUIDisplayF_xxx natGetGuiFeature();

	@Override
	public ACRemoteInfo GetRemoteInfo() {
		return natGetRemoteInfo();
	}
	private native ACRemoteInfo natGetRemoteInfo();


	@Override
	public void KeyHit(String keyId, String option) throws ACFunError {
		boolean hitSucc = natKeyHit(keyId, option);
		// Only a false native result raises KeyHitFail. The message differs only in whether the
		// option is named: with a null option it reads "Hit key X without option".
		if(hitSucc == false){
			if(option == null)
				throw new ACFunError(ACFunError.Error.KeyHitFail, String.format("Hit key %s without option", keyId));
			throw new ACFunError(ACFunError.Error.KeyHitFail, String.format("Hit key %s with option %s", keyId, option));
		}
	}
	
	private native boolean natKeyHit(String keyId, String option);


	@Override
	public void KeyRelease() throws ACFunError {
		
	}


	@Override
	public void SetOffTime(int hour, int minute, int second) throws ACFunError {
		natSetOffTime(hour, minute, second);
	}
	private native void natSetOffTime(int hour, int minute, int second);

	@Override
	public void SetOnTime(int hour, int minute, int second) throws ACFunError {
		natSetOnTime(hour, minute, second);
	}
	private native void natSetOnTime(int hour, int minute, int second);

	@Override
	public void SetRTC(int hour, int minute, int second) throws ACFunError {
		natSetRTC(hour, minute, second);
		
	}
	private native void natSetRTC(int hour, int minute, int second);	

	@Override
	public String[] GetAllKeys() throws ACFunError {
		return natGetAllKeys();
	}

	private native String[] natGetAllKeys();
	
	@Override
	public KeyOption GetKeyOption(String keyId) throws ACFunError {
		// Built the same way as in ACCombine. The current option index and the option names come
		// from two separate native calls, and enable stays true.
		KeyOption ko = new KeyOption();
		ko.currentOtpion = natGetKeyCurrentOption(keyId);
		ko.options = natGetKeyOption(keyId);
		ko.keyId = keyId;
		return ko;
	}
	private native String[] natGetKeyOption(String keyId);
	private native int natGetKeyCurrentOption(String keyId);
	
	@Override
	public ActiveKey[] GetActiveKeys() throws ACFunError {
		// Each native ID becomes an ActiveKey, in the same order, with enable set true. mode and
		// state keep their defaults of 0 and null, so three IDs yield three enabled ActiveKeys.
		String[] strResult = natGetActiveKeys();
		ActiveKey[] result = new ActiveKey[strResult.length];
		int index = 0;
		for(String temp: strResult ){
			result[index] = new ActiveKey();
			result[index].enable = true;
			result[index].keyId = temp;
			index++;
		}
		return result;
	}

	/**
	 * get the keys' list which state is active
	 */
	@Override
	public String[] GetActiveKeys_str() throws ACFunError {
		// Same native call as GetActiveKeys, returned without the ActiveKey wrapping.
		return natGetActiveKeys();
	}
	private native String[] natGetActiveKeys(); 


	@Override
	public boolean IsKeyActive(String keyId) throws ACFunError {
		return natIsKeyActive(keyId);
	}
	private native boolean natIsKeyActive(String keyId); 


	@Override
	public String[] GetAllTimers() throws ACFunError {
		return natGetAllTimers();
	}
	private native String[] natGetAllTimers();
	   
	@Override
	public TimerRange[] GetTimerRange() throws ACFunError {
		return natGetTimerRange();
	}
	private native TimerRange[] natGetTimerRange();
   

	@Override
	public int[] GetIRWave() {
		return natGetIRWave();
	}
	private native int[] natGetIRWave();
	

	@Override
	public int GetFreq() {
		return natGetFreq();
	}
	private native int natGetFreq();

		
	@Override
	public StoreData[] GetRestoreData() {
		return natGetRestoreData();
	}
	private native StoreData[] natGetRestoreData();


	@Override
	public boolean RestoreData(StoreData[] datas) {
		return natRestoreData(datas);
	}
	private native boolean natRestoreData(StoreData[] datas);

	@Override
	public boolean IsKeyEnable(String keyId) throws ACFunError {
		return false;
	}

}
