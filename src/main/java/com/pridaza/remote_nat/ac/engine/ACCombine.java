/*
 * Java wrapper over a native combiner object. The constructor allocates that object, finalize
 * releases it, and each public method forwards to a native method on the same instance. create
 * loads a string array into the native side, with a flag for whether modes are included. KeyHit,
 * GetKeyOption, length, GetIRWave and the restore methods then work on that native state. No
 * method here checks native results except the constructor.
 */
package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;

public class ACCombine {

	
	private static final native void natInit();
	
	static {
		// Runs at class initialization, so the native library must be loaded before this class is
		// first used or UnsatisfiedLinkError is thrown.
		natInit();
	}
	
	/**
	 * Private and never touched by the Java code here, so only the native methods can read or set
	 * it.
	 */
	private int mNativeContext = 0;
	
	public ACCombine(){
		// A false result throws RuntimeException, so no instance exists unless native allocation
		// succeeded.
		if(nativeConstruct()==false)
			throw new RuntimeException("can't creat native Obj of ACCombine");
	}
	
	@Override
	protected void finalize() {
		nativeFinalize();
	}

	private final native boolean nativeConstruct();

	private final native void nativeFinalize();
	
	public boolean create(String[] gidi, boolean includeMode){
		return natCreate(gidi, includeMode);
	}
	private final native boolean natCreate(String[] gidi, boolean includeMode);
	
	public void KeyHit(String keyId, String option){
		natKeyHit(keyId, option);
	}
	
	private final native void natKeyHit(String keyId, String option);
	
	public String[] GetAllKeys(){
		return natGetAllKeys();
	}
	private final native String[] natGetAllKeys();
		
	public KeyOption GetKeyOption(String keyId){
		// Two native queries fill the result: the index of the current option and the option
		// names. enable keeps its default true, and mode and state stay at 0 and null.
		KeyOption ko = new KeyOption();
		ko.currentOtpion = natGetKeyCurrentOption(keyId);
		ko.options = natGetKeyOption(keyId);
		ko.keyId = keyId;
		return ko;
	}
	private final native String[] natGetKeyOption(String keyId);
	private final native int natGetKeyCurrentOption(String keyId);
	/**
	 * Fills the caller's WaveData in place instead of returning one; current is passed to the
	 * native side unchanged.
	 */
	public void GetIRWave(int current, WaveData data){
		natGetIRWave(current,data);
	}
	public int length() {
		return natGetLength();
	}
	private final native int natGetLength();
	private final native void natGetIRWave(int current, WaveData data);
	
	public StoreData[] GetRestoreData(){
		return natGetRestoreData();
	}
	private native StoreData[] natGetRestoreData();
	
	public boolean RestoreData(StoreData[] datas){
		return natRestoreData(datas);
	}
	private native boolean natRestoreData(StoreData[] datas);

	
}
