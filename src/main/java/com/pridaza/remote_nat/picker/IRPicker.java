package com.pridaza.remote_nat.picker;

import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * IRPicker provides a set of IR picker key objects 
 * <p>
 * IR picker functions allow the end user to select a TV manufacturer and to give a thumbs up or down.
 * IRPicker is a list of IR key objects for a specified IR key such as power, volume, channel number, and so on.
 * 
 * 
 */
public class IRPicker {
	/**
	 * Keys listed here are offered first, in this order; all other keys follow in discovery order.
	 */
	private static String[] mDefKeySequence = {
		"IR_KEY_VOLUME_UP",
		"IR_KEY_VOLUME_DOWN",
		"IR_KEY_TV_AV",
		"IR_KEY_MENU",
		"IR_KEY_BACK",
		"IR_KEY_CHANNEL_UP",
		"IR_KEY_CHANNEL_DOWN",
		"IR_KEY_POWER_TOGGLE"
	};
	
	private IRTVRemoteSets mRemoteSets = null;
	private ArrayList<String> mKeySequence = null;
	private Hashtable<String, ArrayList<IRPickerKey>> mPickerKeyTable = null;
	private ArrayList<String> mValidRemoteIdList = new ArrayList<String>();
	
	/**
	 * loads in a IR CodePack
	 * 
	 * @param irRemoteSets
	 * @return true if successful
	 */
	public Boolean load(IRTVRemoteSets irRemoteSets) {
		if (irRemoteSets != null) {
			mRemoteSets = irRemoteSets;
			// initPickerKeys must run before resetPicker, because reset reads the table and key
			// sequence built here.
			initPickerKeys(mRemoteSets);
			resetPicker();
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
	
	/**
	 * loads in a IR CodePack from an XML data file
	 * 
	 * @param inputStream
	 * @return true if successful
	 */
	public Boolean load(InputStream inputStream) {
		try {
			// Any failure, including a read or parse error, is caught and reported as FALSE.
			// mRemoteSets may already have been replaced.
			mRemoteSets = IRRemoteAPI.readIRRemoteSetsXML(inputStream);
			initPickerKeys(mRemoteSets);
			resetPicker();
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
		
		return Boolean.TRUE;
	}
	
	private void initPickerKeys(IRTVRemoteSets irRemoteSets) {
		mPickerKeyTable = new Hashtable<String, ArrayList<IRPickerKey>>();
		ArrayList<String> keyIdList = getAllKeyIDs(irRemoteSets);
		mKeySequence = reorderKeySequence(keyIdList, true);
		if (mKeySequence.size() > 0) {
			ArrayList<IRRemote> irRemoteList = mRemoteSets.getAll();
			for (String keyId:mKeySequence) {
				ArrayList<IRPickerKey> pickerKeyList = new ArrayList<IRPickerKey>();
				for (IRRemote irRemote:irRemoteList) {
					IRPickerKey pickerKey = new IRPickerKey();
					// Only remotes for which native loading of this key succeeds join the list, so
					// lists for different keys can differ in length.
					if (pickerKey.load(irRemote, keyId)) {
						pickerKeyList.add(pickerKey);
					}
				}
				mPickerKeyTable.put(keyId, pickerKeyList);
			}
		}
	}
	
	/**
	 *  the ID list for IR key
	 */
	public ArrayList<String> getKeyIdList() {
		return mKeySequence;
	}
	
	/**
	 * resets the remote ID list to all remotes that have the first key
	 */
	public void resetPicker() {
		// The valid list is rebuilt from remotes that have the first key in mKeySequence.
		mValidRemoteIdList.clear();
		ArrayList<IRPickerKey> pickerKeyList =
			mPickerKeyTable.get(mKeySequence.get(0));
		for (IRPickerKey pickerKey:pickerKeyList) {
			mValidRemoteIdList.add(pickerKey.getRemoteId());
		}
	}
	
	/**
	 * keeps only the remote IDs that are also in the given key set
	 * 
	 * @param pickerKeySet
	 */
	public void setSelectedKeySet(IRPickerKeySet pickerKeySet) {
		if (pickerKeySet != null) {
			ArrayList<String> newRemoteIdList = new ArrayList<String>();
			// The result follows the key set's order and keeps only IDs also valid now, compared
			// case-insensitively.
			for (String pickerRemoteId:pickerKeySet.getRemoteIDList()) {
				for (String validRemoteId:mValidRemoteIdList) {
					if (pickerRemoteId.equalsIgnoreCase(validRemoteId)) {
						newRemoteIdList.add(pickerRemoteId);
					}
				}
			}
			mValidRemoteIdList = newRemoteIdList;
		}
	}
	
	/**
	 * remove the selected key from the remote ID list
	 * 
	 * @param pickerKeySet
	 */
	public void removeSelectedKeySet(IRPickerKeySet pickerKeySet) {
		if (pickerKeySet != null) {
			ArrayList<String> newRemoteIdList = new ArrayList<String>();
			// This keeps the valid IDs that are absent from the key set, preserving their existing
			// order.
			for (String validRemoteId:mValidRemoteIdList) {
				Boolean bDuplicate = false;
				for (String pickerRemoteId:pickerKeySet.getRemoteIDList()) {
					if (pickerRemoteId.equalsIgnoreCase(validRemoteId)) {
						bDuplicate = true;
						break;
					}
				}
				if (!bDuplicate) {
					newRemoteIdList.add(validRemoteId);
				}
			}
			mValidRemoteIdList = newRemoteIdList;
		}
	}

	/**
	 * 
	 * @return  a list of remote IDs
	 */
	public ArrayList<String> getValidRemoteIdList() {
		// This returns the live list, not a copy; it is replaced on each narrowing.
		return mValidRemoteIdList;
	}
	
	/**
	 * gets a list of picker key sets of the given a picker key ID
	 * 
	 * @param keyId 
	 * @return
	 * a list of picker key sets 
	 * 
	 */
	public ArrayList<IRPickerKeySet> getPickerKeySetList(String keyId) {
		ArrayList<IRPickerKeySet> resultList = new ArrayList<IRPickerKeySet>();
		ArrayList<IRPickerKey> pickerKeyList = mPickerKeyTable.get(keyId);
		if (pickerKeyList == null) {
			return resultList;
		}
		ArrayList<IRPickerKey> validKeyList = new ArrayList<IRPickerKey>();
		// The first pass drops keys whose remote is no longer in the valid list.
		for (IRPickerKey pickerKey : pickerKeyList) {
			String pickerRemoteId = pickerKey.getRemoteId();
			for (String validRemoteId : mValidRemoteIdList) {
				if (validRemoteId.equalsIgnoreCase(pickerRemoteId)) {
					validKeyList.add(pickerKey);
					break;
				}
			}
		}
		// The second pass groups keys that emit the same format, custom code and key code. Each
		// key is compared only with the first member of each set.
		for (IRPickerKey pickerKey:validKeyList) {
			Boolean bKeyExisted = false;
			for (IRPickerKeySet pickerKeySet : resultList) {
				if (pickerKeySet.addIfEqual(pickerKey)) {
					bKeyExisted = true;
					break;
				}
			}
			if (!bKeyExisted) {
				IRPickerKeySet pickerKeySet = new IRPickerKeySet();
				pickerKeySet.addIfEqual(pickerKey);
				resultList.add(pickerKeySet);
			}
		}
		return resultList;
	}
	
	private ArrayList<String> reorderKeySequence(
			ArrayList<String> keyIdList, Boolean getAll) {
		ArrayList<String> sortedKeyIdList = new ArrayList<String>();
		sortedKeyIdList.addAll(keyIdList);
		ArrayList<String> resultSequence = new ArrayList<String>();
		// Matching ignores case, and the spelling from keyIdList is kept. For example, keys
		// [power_toggle, mute, ir_key_menu] come out as [ir_key_menu, power_toggle, mute].
		for (String predefinedId : mDefKeySequence) {
			for (int i = 0; i < sortedKeyIdList.size(); ++i) {
				if (sortedKeyIdList.get(i).equalsIgnoreCase(predefinedId)) {
					resultSequence.add(sortedKeyIdList.get(i));
					sortedKeyIdList.remove(i);
					break;
				}
			}
		}
		if (sortedKeyIdList.size() > 0) {
			resultSequence.addAll(sortedKeyIdList);
		}
		
		return resultSequence;
	}
	
	private ArrayList<String> getAllKeyIDs(IRTVRemoteSets irRemoteSets) {
		ArrayList<String> keyIdList = new ArrayList<String>();
		for (IRRemote irRemote : irRemoteSets.getAll()) {
			ArrayList<String> irRemoteKeyIdList = irRemote.getAllKeyIDs();
			addNonDuplicatedItems(keyIdList, irRemoteKeyIdList);
		}

		return keyIdList;
	}
	
	/**
	 * sourceList is the list that grows. Items from targetList are added only if no item matches
	 * them ignoring case, so the first spelling seen wins.
	 */
	private void addNonDuplicatedItems(ArrayList<String> sourceList, ArrayList<String> targetList) {
		Boolean bDuplicate = false;
		for(String newItem:targetList) {
			bDuplicate = false;
			for(String oldItem:sourceList) {
				if (newItem.equalsIgnoreCase(oldItem)) {
					bDuplicate = true;
					break;
				}
			}
			if (!bDuplicate) {
				sourceList.add(newItem);
			}
		}
	}
}
