/*
 * Wraps one single-model ACFun engine as a BIRRemote. Key hits update the engine, then its
 * frequency and wave go to the stored BIRIrHW. Every ACFunError is caught. Queries then yield
 * null, transmitIR yields 1, restore yields false, and the timer setters do nothing.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.ac.api.ACFun;
import com.pridaza.remote_nat.ac.api.ACFunError;
import com.pridaza.remote_nat.ac.api.GUIFeature;
import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;

class ACRemote implements BIRRemote, BIRHwSetting, ConstValue, ConstValueInt {

	private BIRIrHW _irSender;
	private ACFun _acFun;
	public ACRemote(ACFun acFun, BIRIrHW irSender)
	{
		_irSender = irSender;
		_acFun = acFun;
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
		try {
			return _acFun.GetAllKeys();
		} catch (ACFunError e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int transmitIR(String key, String argu) {
		try {
			// The key hit has to happen before GetFreq and GetIRWave, which read the wave it set.
			// The hardware's SendIR code is returned as is.
			_acFun.KeyHit(key, argu);
			return _irSender.SendIR(_acFun.GetFreq(), _acFun.GetIRWave());
		} catch (ACFunError e) {
			e.printStackTrace();
			return 1;
		}
	}

	@Override
	public String getModuleName() {
		return _acFun.GetRemoteInfo().id;
	}

	@Override
	public String getBrandName() {
		return _acFun.GetRemoteInfo().maker;
	}
	
	@Override
	public String[] getTimerKeys() {
		try {
			return _acFun.GetAllTimers();
		} catch (ACFunError e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String[] getActiveKeys() {
		try {
			return _acFun.GetActiveKeys_str();
		} catch (ACFunError e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public BIRKeyOption getKeyOption(String target) {
		KeyOption kOption;
		try {
			kOption = _acFun.GetKeyOption(target);
			return new BIRKeyOption(kOption.currentOtpion, kOption.options);
		} catch (ACFunError e) {
			e.printStackTrace();
			return null;
		}
		
	}

	@Override
	public BIRGUIFeature getGuiFeature() {
		GUIFeature guif = null;
		try {
			guif = _acFun.GetGuiFeature();
		} catch (ACFunError e) {
			return null;
		}
		// Maps NO to 0, Yes to 1 and any other display value to 2; for example, a Yes display
		// gives displayType 1.
		int dt = guif.displayType == GUIFeature.Display.NO ? 0 : guif.displayType == GUIFeature.Display.Yes ? 1 : 2;
		BIRGUIFeature biGui = new BIRGUIFeature(dt, guif.RTC, guif.timerMode, guif.timerCountDown, guif.timerClock);
		return biGui;
	}

	@Override
	public void setOnTime(int timer_index, int hour, int min) {
		try {
			// timer_index is ignored, and 0 is always passed as the third argument.
			_acFun.SetOnTime(hour, min, 0);
		} catch (ACFunError e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void setOffTime(int timer_index, int hour, int min) {
		// As with the on timer, the index is dropped and 0 is passed last.
		try {
			_acFun.SetOffTime(hour, min, 0);
		} catch (ACFunError e) {
			e.printStackTrace();
		}
		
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
		// No key is prepared here; the constant 3 is returned.
		return 3;
	}

	@Override
	public void endTransmitIR() {
		
	}
	@Override
	public ACStoreDataItem[] getACStoreDatas() {
		try {
			// Converts the engine's stored states to items in order; an engine error gives null
			// rather than a partial array.
			StoreData[] datas = _acFun.GetRestoreData();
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
		} catch (ACFunError e) {
			return null;
		}
	}
	@Override
	public boolean restoreACStoreDatas(ACStoreDataItem[] items) {
		try {
			// Builds the StoreData array in item order; an ACFunError falls through to the false
			// return below.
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

			return _acFun.RestoreData(datas);
		} catch (ACFunError e) {
			
		}
		return false;
	}

	

}
