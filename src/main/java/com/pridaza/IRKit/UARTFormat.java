package com.pridaza.IRKit;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;

import java.util.ArrayList;

/**
 * The Class UARTFormat, for internal use only.
 * <p>This class is to transfer IRWave into UART Format, which is used by the IR blaster.</p>  
 */
class UARTFormat {
	
	/** The maximum number of bytes that can be sent in a single transfer */
	final static int MAX_NETWORK_BYTES = 710;
	
	public UARTFormat() {
		
	}
	
	/**
     * To uart format.
     *
     * @param freq the frequency
     * @param IRWave the IR wave
     * @return the byte[]
     */
	public static byte[]	ToUARTFormat( int freq, int[] IRWave ) {

		IrLearningFormat format = new IrLearningFormat(freq,IRWave);
		IRUARTCommand command = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX,
				format.getLearningArray() );
		
		return command.getCommandBytes();
	}

	/**
     * To uart format.
     *
     * @param freq the freq array
     * @param IRWave the IR wave array
     * @return the byte[]
     */
	public static byte[]	ToUARTFormat( int[] freq, ArrayList<int[]> IRWave ) {

		// Each wave needs its own frequency; mismatched lengths give null rather than a partial
		// result.
		if( freq.length != IRWave.size() )
		{
			return null;
		}

		int i;
		ArrayList<byte[]> dataList = new ArrayList<byte[]>();
		
	    int totalBytes = 0; 
	    
		// Frames are packed in order until the next one would go over MAX_NETWORK_BYTES; that
		// frame and all later ones are dropped without any notice.
		for( i=0; i<IRWave.size(); i++ )
		{
	    	IrLearningFormat lf = new IrLearningFormat(freq[i],IRWave.get(i));	    	
	    	byte[] learningArray = lf.getLearningArray();
			
	    	IRUARTCommand command =
	     			new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX,learningArray);
	     	
	    	byte[] cmd_raw_data = command.getCommandBytes();
	    	// For example, with 400 bytes already used, a 320-byte frame makes 720, which is over
	    	// 710, so packing stops there.
	    	if( cmd_raw_data.length + totalBytes  > MAX_NETWORK_BYTES )
	    	{
	    		break;
	    	}
	    	else
	    	{
			    dataList.add(cmd_raw_data); 
			    totalBytes += cmd_raw_data.length;
	    	}
		}
		
		// May be empty when even the first frame is too large.
		byte[] data = new byte[totalBytes];
		
	    int offset = 0;
	    
	    for ( byte[] d : dataList)
	    {
	    	System.arraycopy(d, 0, data, offset, d.length);
	    	offset += d.length;
	    }

		return data;
	}
}
