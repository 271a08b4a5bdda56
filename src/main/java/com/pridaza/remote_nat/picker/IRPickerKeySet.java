package com.pridaza.remote_nat.picker;

import java.util.ArrayList;

/**
 * A set of pickerKeys 
 * 
 */
public class IRPickerKeySet {
	private ArrayList<IRPickerKey> mIrPickerKeyList = new ArrayList<IRPickerKey>();

	/**
	 * Adds the given IRPickerKey to the PickerKeySet
	 * 
	 * @param irPickerKey 
	 * @return  true if successful 
	 */
	public Boolean addIfEqual(IRPickerKey irPickerKey) {
		if (irPickerKey != null) {
			// The first key added becomes the reference. Every later key is compared only with it.
			if (mIrPickerKeyList.size() == 0) {
				mIrPickerKeyList.add(irPickerKey);
				return Boolean.TRUE;
			} else if (mIrPickerKeyList.get(0).isEqual(irPickerKey)) {
				mIrPickerKeyList.add(irPickerKey);
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	
	/**
	 * gets the total number of IRPickerKeys in the dataset
	 * 
	 * @return    	the number of IR picker keys
	 */
	public int getRemoteCount() {
		// This counts picker keys, which is one per remote as filled by IRPicker.
		return mIrPickerKeyList.size();
	}

	
	/**
	 * @return the list of remote IDs of the IRPickerKeys
	 */
	public ArrayList<String> getRemoteIDList() {
		ArrayList<String> remoteIdList = new ArrayList<String>();
		for (IRPickerKey irPickerKey : mIrPickerKeyList) {
			remoteIdList.add(irPickerKey.getRemoteId());
		}
		return remoteIdList;
	}

	
	/**
	 * @return the format ID
	 */
	public String getFormatId() {
		// An empty set reports null, and the code getters below report -1.
		if (getRemoteCount() > 0)
			return mIrPickerKeyList.get(0).getForamtId();
		else
			return null;
	}
	
	
	/**
	 * @return the custom code 
	 */
	public long getCustomCode() {
		if (getRemoteCount() > 0)
			return mIrPickerKeyList.get(0).getCustomCode();
		else
			return -1;
	}
	
	
	/**
	 * @return the key code 
	 */
	public int getKeyCode() {
		if (getRemoteCount() > 0)
			return mIrPickerKeyList.get(0).getKeyCode();
		else
			return -1;
	}
	
	
	/**
	 * @return the key ID 
	 */
	public String getKeyId() {
		if (getRemoteCount() > 0)
			return mIrPickerKeyList.get(0).getKeyId();
		else
			return null;
	}
	
	
	/**
	 * @return the picker key list 
	 */
	public ArrayList<IRPickerKey> getPickerKeyList() {
		// This returns the live list, not a copy.
		return mIrPickerKeyList;
	}
}
