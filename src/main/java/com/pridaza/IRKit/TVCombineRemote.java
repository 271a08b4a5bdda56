/*
 * Sends one key press from several TV remote definitions at once. transmitIR asks each IRTVRemote
 * for a wave for the key and keeps only the remotes that define it. Each kept wave gets two repeat
 * frames when its format ID is listed in IRKit.IRFormatRequestRepeat, and a release frame when the
 * remote has one. The matching carrier frequencies and waves then go to the hardware together in
 * one sendMultipIR call. The other interface methods here do nothing or return fixed values.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.remote.IRTVRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.util.ArrayList;

public class TVCombineRemote implements  BIRRemote, ConstValue, ConstValueInt, BIRHwSetting {

	private	IRTVRemote[]	_tvRemoteSet;
	private BIRIrHW _irSender;
	private	IRTVRemoteSets		_tvRemoteFormats;

    TVCombineRemote( BIRIrHW irSender, IRTVRemote[] tvRemotes, IRTVRemoteSets sets )
    {
        _irSender = irSender;
        _tvRemoteSet = tvRemotes;
		_tvRemoteFormats = sets; 
    }

	
	public void setHW(BIRIrHW hw) {
		_irSender = hw;
	}

	public BIRIrHW getHW() {
		return _irSender;
	}
	
	public String[] getAllKeys() {
		return _tvRemoteFormats.getKeyIDs();
	}

	public int transmitIR(String keyID, String brandID) {
		
		// Sized for every remote because the number that define the key is not yet known; num
		// counts the filled slots, so freq[i] always pairs with fragments.get(i).
		int[] freq = new int[_tvRemoteSet.length];
		
		int num = 0;
		ArrayList<int[]> fragments = new ArrayList<int[]>();
		
		for (IRTVRemote tvRemote : _tvRemoteSet) {

			int[] irWave = IrWaveWithRepeat(keyID, tvRemote);
			
			if( irWave != null )
			{
				freq[num] = tvRemote.getCarrierFrequencyByKeyID(keyID);
				num++;
				fragments.add(irWave);
			}
		}
		
		// Trimmed copy so the frequency count equals fragments.size(); e.g. with 3 remotes of
		// which 2 define the key, freq has length 3 and sendFreqs length 2.
		int[] sendFreqs = new int[num];
		
		for( int i=0; i<num; i++ )
		{
			sendFreqs[i] = freq[i];
		}
		
		// Reached even when no remote defines the key, with an empty array and list; the method
		// returns 0 whatever the sender does.
		_irSender.sendMultipIR(sendFreqs, fragments);
		
		return 0;
	}
	
	/**
	 * Returns null when the remote has no format for keyID, which transmitIR uses as the signal to
	 * skip that remote; unlike TVRemote, no repeat count is applied here.
	 */
	private int[] IrWaveWithRepeat( String keyID, IRTVRemote tvRemote ) {
		
		if( tvRemote.getFormatByKeyID(keyID) == null )
		{
			return null;
		}
		
		String formatID = tvRemote.getFormatByKeyID(keyID).getFormatID();
		int repeat = 0;

		int[] irWave;
		
		irWave = tvRemote.getKeyDataArrayByKeyID(keyID, IRTVRemote.KEY_TYPE_NORMAL);
		
		// The set may be null, which is treated as "no format needs repeats".
		if( IRKit.IRFormatRequestRepeat != null && IRKit.IRFormatRequestRepeat.contains(formatID) )
		{
			repeat = 2;
		}

		// Repeat Frame
		
		if (repeat > 0) {
			int[] repeatFrame = tvRemote.getKeyDataArrayByKeyID( keyID, IRTVRemote.KEY_TYPE_REPEAT );
			
			for( int i=0; i<repeat; i++ )
			{
				irWave = util.CombineIRWave(irWave,repeatFrame);
			}
		}

		// Release Frame
		if( tvRemote.hasReleaseFrame(keyID) ) {
			int[] releaseFrame = tvRemote.getKeyDataArrayByKeyID( keyID,IRTVRemote.KEY_TYPE_RELEASE );
			irWave = util.CombineIRWave(irWave,releaseFrame);
		}

		return irWave;
	}

	public String getBrandName() {
		return _tvRemoteFormats.getBrandName();
	}

	public int beginTransmitIR(String keyID) {

        // Fixed value; nothing is sent and no continuous transmission starts.
        return 3;

	}

	public void endTransmitIR() {
	}




	public void setRepeatCount(int count) {
	}

	public int getRepeatCount() {
		return 0;
	}

	public ACStoreDataItem[] getACStoreDatas() {
		return null;
	}

	public BIRGUIFeature getGuiFeature() {
		return null;
	}

	public BIRKeyOption getKeyOption(String keyID) {
		return null;
	}

	public String getModuleName() {
		return null;
	}

	public boolean restoreACStoreDatas( ACStoreDataItem[] datas ) {
		return false;
	}

	public String[] getTimerKeys() {
		return null;
	}
	
	public String[] getActiveKeys() {
		return null;
	}

	@Override
	public void setOnTime(int count, int onBitTime, int offBitTime) {
		
	}

	@Override
	public void setOffTime(int count, int onBitTime, int offBitTime) {
		
	}

}
