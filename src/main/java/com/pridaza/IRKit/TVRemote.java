/*
 * Drives one IRTVRemote definition, tagged with a module and brand name, through a BIRIrHW sender.
 * IrWaveWithRepeat builds the wave for a key: the normal frame, then repeat frames set by
 * _repeatCount, then a release frame if the key has one. transmitIR sends that wave once.
 * beginTransmitIR sends it once, then starts a thread that resends it every 300 ms until
 * endTransmitIR clears _continueSend.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.remote.IRTVKey;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.util.ArrayList;

class TVRemote implements BIRRemote, BIRHwSetting, ConstValue, ConstValueInt {

	
	private BIRIrHW 	_irSender;
	private IRTVRemote 	_tvRemote;
	private String      _module;
	private String      _brand;
	/**
	 * Counts the normal frame as the first send, so the default of 1 means no repeat frames are
	 * added.
	 */
	private int 		_repeatCount = 1;
	/**
	 * Set by beginTransmitIR and endTransmitIR on the caller's thread, and polled by the resend
	 * thread.
	 */
	private boolean     _continueSend;
	
	TVRemote( String module, String brand, BIRIrHW irSender, IRTVRemote tvRemote )
	{
		_module = module;
		_brand = brand;
		_irSender = irSender;
		_tvRemote = tvRemote;
	}
	
	public ACStoreDataItem[] getACStoreDatas() {
		return null;
	}

	public String[] getActiveKeys() {
		return null;
	}

	/**
	 * Names come out in the order returned by getAllSupportedKeys.
	 */
	public String[] getAllKeys() {
		
		ArrayList<IRTVKey> keys = _tvRemote.getAllSupportedKeys();
		
		String[] keyNames = new String[keys.size()];
		int i = 0;
		for( IRTVKey key : keys ) {
			keyNames[i] = key.getKeyName();
			i++;
		}
		
		return keyNames;
		
	}

	public BIRGUIFeature getGuiFeature() {
		return null;
	}

	public BIRKeyOption getKeyOption(String keyID) {
		return null;
	}

	public String getModuleName() {
		return _module;
	}

	public String[] getTimerKeys() {
		return null;
	}

	public boolean restoreACStoreDatas(ACStoreDataItem[] datas) {
		return false;
	}
	
	public int transmitIR(String keyID, String brandID) {
		int[] irWave = IrWaveWithRepeat(keyID);
		int frequency = _tvRemote.getCarrierFrequencyByKeyID(keyID);
		return _irSender.SendIR(frequency, irWave);
	}
	
	private int[] IrWaveWithRepeat( String keyID ) {
		
		// Precondition: keyID must have a format in this remote, since the result is dereferenced
		// directly.
		String formatID = _tvRemote.getFormatByKeyID(keyID).getFormatID();
		int repeat = _repeatCount;

		int[] irWave;
	
		
		// Listed formats always get at least three transmissions in total, whatever _repeatCount
		// is.
		if( IRKit.IRFormatRequestRepeat != null && IRKit.IRFormatRequestRepeat.contains(formatID) )
		{
			if (repeat < 3) {
				repeat = 3;
			}
		}
		
		// Subtracts the normal frame from the count. E.g. count 1 gives 0 repeat frames, count 5
		// gives 4, and a listed format with count 1 is raised to 3 and gives 2. A negative count
		// stays negative, and the loop below then runs zero times.
		if (repeat > 0) {
			repeat--;
		}

		// Normal Frame
			
		irWave = _tvRemote.getKeyDataArrayByKeyID(keyID, IRTVRemote.KEY_TYPE_NORMAL);

		// Repeat Frame
		
		if ( repeat != 0) {
			
			// asume that frame is the same frame, create it once, make it multiple times 
			int[] repeatFrame = _tvRemote.getKeyDataArrayByKeyID( keyID, IRTVRemote.KEY_TYPE_REPEAT );

			// The same repeatFrame array is appended on each pass.
			for( int i=0; i<repeat; i++ )
			{
				irWave = util.CombineIRWave(irWave,repeatFrame);
			}
		}

		// Release Frame
		if( _tvRemote.hasReleaseFrame(keyID) ) {
			int[] releaseFrame = _tvRemote.getKeyDataArrayByKeyID( keyID,IRTVRemote.KEY_TYPE_RELEASE );
			irWave = util.CombineIRWave(irWave,releaseFrame);
		}

		return irWave;
	}

	public int beginTransmitIR(String keyID) {
		// Wave and frequency are computed once and made final so the thread can capture them, so
		// every resend is identical.
		final int[] irWave = IrWaveWithRepeat(keyID);
		final int carrierFreq = _tvRemote.getCarrierFrequencyByKeyID(keyID);
		
		_irSender.SendIR(carrierFreq, irWave);
		_continueSend = true;
		
		new Thread(new Runnable(){

			public void run() {
				
				// The thread sleeps before each resend, so the first repeat comes 300 ms after the
				// initial send; an interrupt ends the thread.
				while (_continueSend) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					_irSender.SendIR(carrierFreq, irWave);
				}					
			}

		}).start();
		
		// Returns 0 whatever SendIR returned.
		return 0;
	}

	public void endTransmitIR() {
		// The flag is checked only after a sleep and a send, so one more send can follow this
		// call.
		_continueSend = false;
	}


	public String getBrandName() {
		return _brand;
	}


	public void setRepeatCount(int count) {
		_repeatCount = count;
	}

	public int getRepeatCount() {
		return _repeatCount;
	}

	public BIRIrHW getHW() {
		return _irSender;
	}

	public void setHW(BIRIrHW hw) {
		_irSender = hw;
	}

	@Override
	public void setOnTime(int count, int onBitTime, int offBitTime) {
		
	}

	@Override
	public void setOffTime(int count, int onBitTime, int offBitTime) {
		
	}
}
