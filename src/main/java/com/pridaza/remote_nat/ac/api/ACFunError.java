/*
 * Checked exception for the AC engine API that carries an Error code next to its message; each
 * Error constant holds a distinct integer from 0 to 0x0C.
 */
package com.pridaza.remote_nat.ac.api;

public class ACFunError extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private with no getter, so code outside this package cannot read the code; only the
	 * constructor sets it.
	 */
	Error error;
	public enum Error{
		KeyDisable(0),
		NoIrFormat(0x01),
		NoWaveItemFormat(0x02),
		CycleReferenceIrFormat(0x03),
		CycleForcedState(0x04),
		CanNotFindDataItem(0x05),    
		NotEnoughtDataByte(0x06),    
		NotFindTimerRang(0x07),    
		CaclError(0x08),    
		KeyNotExist(0x09),    
		RestoreFail(0x0A),    
		StateNotExist(0x0B),    
		KeyHitFail(0x0C);
		int value;
		Error(int value){
			this.value = value;
		}
		public int getValue(){
			return this.value;
		}
	};
	public ACFunError(Error error, String detailMessage) {
		super(detailMessage);
		this.error = error;
	}
}
