/*
 * Adapts an ACCombine engine to the BIRRemote interface, so that one combined AC remote can drive
 * several model files at once. ACCombinCreater calls create with the downloaded model files before
 * it hands the remote out. Key hits go to the engine, and the engine's waves are sent through the
 * stored BIRIrHW. Timer, repeat and GUI-feature calls are stubs.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.engine.ACCombine;

import java.util.ArrayList;

class ACCombinRemote implements BIRRemote, BIRHwSetting, ConstValue, ConstValueInt {
	private ACCombine _acCombine = new ACCombine();
	private BIRIrHW _irSender;
	
	public ACCombinRemote(BIRIrHW irsender)
	{
		_irSender = irsender;
	}
	
	boolean create(String[] saveFiles, boolean bSaveACFBinFile)
	{
		// Returns the engine's success flag unchanged; the creater deletes the downloaded files
		// when it is false.
		return _acCombine.create(saveFiles, bSaveACFBinFile);
	}
	
	@Override
	public void setHW(BIRIrHW irHw) {
		_irSender = irHw;
	}
	@Override
	public BIRIrHW getHW() {
		return _irSender;
	}

	@Override
	public String[] getAllKeys() {
		return _acCombine.GetAllKeys();
	}

	@Override
	public int transmitIR(String key, String option) {
		// KeyHit must come first, since length() and GetIRWave then read the waves it produced. A
		// single WaveData object is reused as the holder for each index, and all frequencies and
		// waves go out in one sendMultipIR call. The result is 0 whatever the hardware returns.
		_acCombine.KeyHit(key, option);
		com.pridaza.remote_nat.ac.engine.WaveData wd = null;
		int value_size = _acCombine.length();
		int []freqList = new int[value_size];
		ArrayList<int[]> waveList = new ArrayList<int[]>();
		wd = new com.pridaza.remote_nat.ac.engine.WaveData();
		for(int i=0; i<value_size; i++)
		{
			_acCombine.GetIRWave(i, wd);
			freqList[i] = wd.freq;
			waveList.add(wd.wave);
		}
		_irSender.sendMultipIR(freqList, waveList);
		return 0;
	}

	
	@Override
	public String[] getActiveKeys() {
		// Returns the same list as getAllKeys; this remote has no separate active set.
		return _acCombine.GetAllKeys();
	}

	@Override
	public BIRKeyOption getKeyOption(String target) {
		KeyOption kOption = _acCombine.GetKeyOption(target);
		return new BIRKeyOption(kOption.currentOtpion, kOption.options);
	}

	@Override
	public BIRGUIFeature getGuiFeature() {
		return null;
	}

	@Override
	public void setOnTime(int index, int hour, int min) {
		
	}

	@Override
	public void setOffTime(int index, int hour, int min) {
		
	}

	

	@Override
	public int getRepeatCount() {
		
		return 0;
	}

	@Override
	public void setRepeatCount(int repeat) {
		
	}

	@Override
	public int beginTransmitIR(String key) {
		// The fixed value 3 is returned, and no key is prepared.
		return 3;
	}

	@Override
	public void endTransmitIR() {
		
	}

	@Override
	public String getModuleName() {
		
		return null;
	}

	@Override
	public String getBrandName() {
		
		return null;
	}

	@Override
	public String[] getTimerKeys() {
		return null;
	}

	@Override
	public ACStoreDataItem[] getACStoreDatas() {
		// Copies each engine StoreData into a new ACStoreDataItem in the same order, field by
		// field.
		StoreData[] datas = _acCombine.GetRestoreData();
		ACStoreDataItem[] items = new ACStoreDataItem[datas.length];
		ACStoreDataItem item;
		int i=0;
		for(StoreData data : datas)
		{
			item = new ACStoreDataItem();
			item.mode = data.mode;
			item.state = data.state;
			item.value = data.value;
			items[i++] = item;
		}
		return items;
	}
	@Override
	public boolean restoreACStoreDatas(ACStoreDataItem[] items) {
		// Copies the items back into StoreData in order, and the engine's result decides the
		// return value.
		StoreData[] datas = new StoreData[items.length];
		StoreData data;
		int i = 0;
		for(ACStoreDataItem item : items)
		{
			data = new StoreData();
			data.mode = item.mode;
			data.state = item.state;
			data.value = item.value;
			datas[i++] = data;
		}
		return _acCombine.RestoreData(datas);
	}
}
