/*
 * Lets callers read or replace a remote's IR hardware after creation.
 */
package com.pridaza.IRKit;

public interface BIRHwSetting {
	void setHW(BIRIrHW irHw);
	BIRIrHW getHW();
}
