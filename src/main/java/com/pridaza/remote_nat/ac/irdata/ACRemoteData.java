/*
 * Holds remote-control definition data in a native object and exposes its ID and name information.
 * Data is loaded from a file path or from an InputStream of XML bytes. The no-argument constructor
 * allocates the native object. load reads the whole stream into one byte array before a single
 * native parse. Both loaders turn a false native result into XmlPullParserException.
 */
package com.pridaza.remote_nat.ac.irdata;

import com.pridaza.remote_nat.ac.api.ACRemoteInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class ACRemoteData {
	private static final native void natInit();
	
	static {
		natInit();
	}
	
	
	
	private int mNativeContext = 0;


	
	/**
	 * Leaves mNativeContext at zero and calls no native constructor.
	 */
	public ACRemoteData(Object data){
		mNativeContext = 0;
	}
	public ACRemoteData(){
		if(nativeConstruct()==false)
			throw new RuntimeException("can't creat native Obj of ACRemoteData");
	}
	
	@Override
	protected void finalize() {
		nativeFinalize();
	}
	
    public String getID() {
		return natGetID();
	}
    
	public ACRemoteInfo getACName() {
		return natGetACName();
	}
	
	public void loadFile(String filePathName, boolean loadDeviceFile) throws XmlPullParserException{
		// loadDeviceFile is passed to the native loader as its isExtern flag.
		if (loadXmlFile2(filePathName, loadDeviceFile) == false) {
			throw new XmlPullParserException("xml parse error");
		}
	}	

	public void load(InputStream is) throws IOException, XmlPullParserException{
		ArrayList<byte[]> bufferList = new ArrayList<byte[]>();
		int bufferSize = 1024;
		int allSize = 0;
		byte[] buffer = new byte[bufferSize];
		int readSize = is.read(buffer);
		// An empty stream fails at once with IOException and never reaches the parser.
		if(readSize == -1)
			throw new IOException("xml read error: no data in stream");
		// The total size is unknown until end of stream, so chunks are kept in a list. A fresh
		// buffer each round keeps stored chunks from being overwritten.
		while(readSize!=-1){
			// keep only the bytes actually read, short reads may happen mid-stream
			bufferList.add(readSize == bufferSize ? buffer : Arrays.copyOf(buffer, readSize));
			allSize += readSize;
			buffer = new byte[bufferSize];
			readSize = is.read(buffer);
		}
		// Chunks are copied back to back into one array, so reads of 1024 and 300 bytes give an
		// allSize of 1324. allSize equals the summed chunk lengths, so the break only triggers on
		// the last byte.
		byte[] allBuffer = new byte[allSize];
		int allBufferPointer = 0;
		for(byte[] bufferTemp: bufferList){
			for(byte bb: bufferTemp){
				allBuffer[allBufferPointer]=bb;
				allBufferPointer++;
				if(allBufferPointer>=allSize)
					break;
			}
		}
		if (natLoadXmlBuffer(allBuffer) == false) {
			throw new XmlPullParserException("xml parse error");
		}
	}	
	private final native boolean natLoadXmlBuffer(byte[] xmlBuffer);

	private final native boolean nativeConstruct();

	private final native void nativeFinalize();

	private final native boolean loadXmlFile2(String filePathName, boolean isExtern);
	
	private final native ACRemoteInfo natGetACName();
	
	private native String natGetID();



}
