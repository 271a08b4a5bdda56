/*
 * Adapts a BIRIRBlaster to BIRIrHW by encoding frequencies and patterns with
 * UARTFormat.ToUARTFormat and returning sendData's status. The no-argument constructor leaves
 * _irBlaster null, so sending and connection checks need the other constructor.
 */
package com.pridaza.IRKit;

import java.util.ArrayList;

class BIR_IRBlaster_warp implements BIRIrHW, ConstValue, ConstValueInt {
    private BIRIRBlaster _irBlaster = null;
    public BIR_IRBlaster_warp() {
    }
    public BIR_IRBlaster_warp(BIRIRBlaster irBlaster) {
        _irBlaster = irBlaster;
    }
	@Override
	public int SendIR(int freq, int[] pat) {
		byte[] data = UARTFormat.ToUARTFormat(freq, pat);
		return _irBlaster.sendData(data);
	}

	@Override
	public int sendMultipIR(int[] freq, ArrayList<int[]> pat) {
		byte[] data = UARTFormat.ToUARTFormat(freq, pat);
		return _irBlaster.sendData(data);
	}
    @Override
    public int isConnection() {
    	return _irBlaster.isConnection();
    }
    @Override
    public int getHwType() {
    	return 1;
    }


}
