package com.pridaza.remote_nat.picker;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.remote.IFormatConstants;

import java.io.Serializable;

/**
 * 
 * Picker Key provides a container for a specific IR remote dataset used to control a TV.
 * A list of pickerKey forms the picker used to set the TV information in this IRremote repository.
 * 
 */
public class IRPickerKey implements IFormatConstants, Serializable{
	private static final long serialVersionUID = 4005305917596445301L;

	private static final native void natInit();
	private native boolean natLoad(IRRemote irRemote, String keyId);
	
	private IRRemote	mIRRemote = null;			// IR dataset for the specific model of an IR remote control for a particular TV
	private String mKeyId = null;					// IR key ID of the given IRPickerKey
	// the fields below are filled in from native code
	private String mFormatId = null;
	/**
	 * These hold -1 (and null for mFormatId) until natLoad fills them in.
	 */
	private long mCustomCode = -1;
	private int mKeyCode = -1;
	
	static {
        natInit();
    }
	
	/**
	 * gets the IR dataset for the given IRPickerKey
	 * 
	 * @return an IR dataset for the given IR key
	 */
	public IRRemote getIRRemote() {
		return mIRRemote;
	}

	
	/**
	 * gets the IR dataset ID
	 * 
	 * @return 				the IR dataset ID for the given IR key
	 */
	public String getRemoteId() {
		// Returns null for a key that was never loaded.
		if (mIRRemote != null)
			return mIRRemote.getID();
		else
			return null;
	}

	
	/**
	 * gets the IR key ID
	 * 
	 * @return 				the IR key ID
	 */
	public String getKeyId() {
		return mKeyId;
	}
	
	/**
	 * Two keys are equal when the format ID matches ignoring case and the custom code and key code
	 * match exactly; the remote and key ID are not compared.
	 */
	public Boolean isEqual(IRPickerKey irPickerKey) {
		if (irPickerKey.getForamtId() != null && irPickerKey.getForamtId().equalsIgnoreCase(this.mFormatId)) {
			if (	(irPickerKey.getCustomCode() == (this.mCustomCode)) && 
					(irPickerKey.getKeyCode() == (this.mKeyCode))	)
				return true;
		}
		return false;
	}
	
	/**
	 * load in an IR dataset and its related picker keys
	 *
	 * @param  irRemote 
	 * @param  keyId 
	 * @return  true if successful 
	 */
	public Boolean load(IRRemote irRemote, String keyId) {
		// The remote and key ID are stored even if natLoad then fails.
		mIRRemote = irRemote;
		mKeyId = keyId;
		return natLoad(mIRRemote, mKeyId);
	}
	
	/**
	 * gets the format ID for the given IRPickerKey
	 * 
	 * @return  the format ID
	 */
	public String getForamtId() {
		return mFormatId;
	}
	
	/**
	 * @return the custom code associate with the IR dataset
	 */
	public long getCustomCode() {
		return mCustomCode;
	}
	
	/**
	 * @return the key code associate with the IR dataset 
	 */
	public int getKeyCode() {
		return mKeyCode;
	}
}
