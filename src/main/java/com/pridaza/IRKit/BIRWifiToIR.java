/*
 * Adapts the Wi-Fi IR manager it extends to the BIRIrHW interface. IR patterns go straight to the
 * inherited transmit methods. LED, clock, Wi-Fi and timer controls are packed into byte payloads
 * for transmitUartCommand. Every method except isConnection and getHwType returns 0 whatever the
 * send did. Each timer payload is 8 bytes and starts with the phone's current local hour and
 * minute. The constructor reads IRKit._context when the object is built.
 */
package com.pridaza.IRKit;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.wifi2ir.MTK.MTKWiFi2IrManager;

import java.util.ArrayList;
import java.util.Calendar;

class BIRWifiToIR extends MTKWiFi2IrManager  implements BIRIrHW, ConstValue {

    public BIRWifiToIR() {
        super(IRKit._context);
    }

	@Override
	public int SendIR(int freq, int[] pat) {
		super.transmit(freq, pat);
		return 0;
	}
	@Override
	public int sendMultipIR(int[] freq, ArrayList<int[]> pat) {
		// Boxes the first pat.size() frequencies so each pattern is paired with the frequency at
		// the same index, which means freq needs at least that many entries.
		ArrayList<Integer> freqArr = new ArrayList<Integer>();
		int freqCount = pat.size();
		for (int i = 0; i < freqCount; ++i) 
			freqArr.add(new Integer(freq[i]));	
			
		super.transmit(freqArr, pat);
		return 0;
	}	
    @Override
    public int isConnection() {
    	// Maps the inherited connection check to a status: 0 when connected and 11 otherwise.
    	if (super.isDeviceConnected()) {
    		return 0;
    	} else {
    		return 11;
    	}
    }
    @Override
    public int getHwType() {
    	return 1;
    }

    public int wifiIRLed_OnOff(boolean isOn) {
    	byte b = (byte) (isOn ? 1:0);
    	super.transmitUartCommand((byte) 22, new byte[]{b});
		return 0;
    }
    
    /**
     * Channels are scaled from fractions to bytes. For example, 0.5 gives 127.5, which narrows to
     * 127, and 1.0 gives 255, which is sent as byte 0xFF; values above 1 keep only the low 8 bits.
     */
    public int wifiIRLed_Color(float r, float g, float b) {
    	byte bR = (byte) (r * 0xFF);
    	byte bG = (byte) (g * 0xFF);
    	byte bB = (byte) (b * 0xFF);
    	byte[] pBuf = new byte[]{bR, bG, bB};
    	super.transmitUartCommand((byte) 18, pBuf);
		return 0;
    }
    public int wifiIR_SetNowTime(int hour, int min, int seconds) {
		byte[] pBuf = new byte[8];			
		Calendar cal = Calendar.getInstance();
		pBuf[0] = (byte)cal.get(Calendar.HOUR_OF_DAY);		// get current hour
		pBuf[1] = (byte)cal.get(Calendar.MINUTE);				// get current minute
		pBuf[2] = 0;
		pBuf[3] = 0;			
		pBuf[4] = 0;
		pBuf[5] = 0;
		pBuf[6] = 0;			
		pBuf[7] = 0;			
		super.transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, pBuf);
		return 0;
    }
    public int wifiIRLed_SetOnTimer(boolean set, int hour, int min, int triDis) {
		// Clearing the timer sends hour 0xFF in place of the given hour; the minute is sent either
		// way.
		int bSetHour 	= (set == false) ? 0xFF : hour;			
		int bSetMin	= min;
		Calendar cal = Calendar.getInstance();
		// Payload layout: bytes 0 and 1 are the current hour and minute, byte 2 is 1, and bytes 3
		// and 4 are the target hour and minute. The remaining bytes stay 0.
		byte[] pBuf = new byte[8];			
		pBuf[0] = (byte)cal.get(Calendar.HOUR_OF_DAY);		// get current hour
		pBuf[1] = (byte)cal.get(Calendar.MINUTE);			// get current minute
	
		pBuf[2] = 1;			// Tell irkit it is turn on timer	
		pBuf[3] = (byte)bSetHour;		
		pBuf[4] = (byte)bSetMin;
		super.transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, pBuf);
    	return 0;
    }
    public int wifiIRLed_SetOffTimer(boolean set, int hour, int min, int triDis) {
		// Same 0xFF hour rule as the on-timer, but here byte 5 is the flag and bytes 6 and 7 carry
		// hour and minute.
		int bSetHour 	= (set == false) ? 0xFF : hour;			
		int bSetMin	= min;
		Calendar cal = Calendar.getInstance();
		byte[] pBuf = new byte[8];			
		pBuf[0] = (byte)cal.get(Calendar.HOUR_OF_DAY);		// get current hour
		pBuf[1] = (byte)cal.get(Calendar.MINUTE);			// get current minute
		pBuf[4] = (byte)bSetMin;
		pBuf[5] = 1;		// Tell irkit it is turn off timer			
	
		pBuf[6] = (byte)bSetHour;
		pBuf[7] = (byte)bSetMin;		
		super.transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_LED_TIMER, pBuf);    	
		return 0;
    }

    public int wifiIR_TuneOffWifi() {
    	byte[] pBuf = new byte[0];	
		super.transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_WIFI_OFF, pBuf);
		return 0;
    }
    /**
     * Builds the same payload as wifiIRLed_SetOnTimer but sends it under the Wi-Fi timer command.
     */
    public int wifiIR_SetOnTimer(boolean set, int hour, int min, int triDis) {
		int bSetHour 	= (set == false) ? 0xFF : hour;			
		int bSetMin	= min;
		Calendar cal = Calendar.getInstance();
		byte[] pBuf = new byte[8];			
		pBuf[0] = (byte)cal.get(Calendar.HOUR_OF_DAY);		// get current hour
		pBuf[1] = (byte)cal.get(Calendar.MINUTE);			// get current minute
	
		pBuf[2] = 1;			// Tell irkit it is turn on timer	
		pBuf[3] = (byte)bSetHour;		
		pBuf[4] = (byte)bSetMin;
		super.transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_WIFI_TIMER, pBuf);
    	return 0;
    }
    /**
     * Same layout as wifiIRLed_SetOffTimer, sent under the Wi-Fi timer command.
     */
    public int wifiIR_SetOffTimer(boolean set, int hour, int min, int triDis) {
		int bSetHour 	= (set == false) ? 0xFF : hour;			
		int bSetMin	= min;
		Calendar cal = Calendar.getInstance();
		byte[] pBuf = new byte[8];			
		pBuf[0] = (byte)cal.get(Calendar.HOUR_OF_DAY);		// get current hour
		pBuf[1] = (byte)cal.get(Calendar.MINUTE);			// get current minute
		pBuf[4] = (byte)bSetMin;
		pBuf[5] = 1;		// Tell irkit it is turn off timer			
	
		pBuf[6] = (byte)bSetHour;
		pBuf[7] = (byte)bSetMin;		
		super.transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_WIFI_TIMER, pBuf);    	
		return 0;
    }
}
