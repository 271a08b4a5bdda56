package com.pridaza.remote_nat.irdata;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The IRRemote class for the IR data structure
 *
 */
public class IRRemote implements Serializable{

	private static final long serialVersionUID = 157752991491507247L;

	/**
	 * remote category  <br>TV,AC,UNKNOWN<br>
     *
     * <div>value:<b>TV</b>,<b>AC</b>,<b>UNKNOWN</b>;</div>
	 */
	public enum RemoteCategory {TV,AC,UNKNOWN};

	
	/**
	 * This always reports TV, whatever data was loaded.
	 */
	public RemoteCategory getCategory(){
		return RemoteCategory.TV;
	}

	private final native boolean  loadXmlFile(byte[] JAXPData);
	private final native boolean  loadXmlFile2(String szFilePathName, boolean isUserData);
	private final native boolean  nativeConstruct();
	private final native void     nativeFinalize();
	private static final native void natInit();

	private native String[] natRequiredIRFormatIds();
	private native String[] natGetAllKeyIDs();

	private int  mNativeContext;

	static {
		// Runs once when the class loads, before any instance calls into native code.
		natInit();
	}

	public IRRemote() {
		mNativeContext = 0;
		if (nativeConstruct() == false)
			throw new RuntimeException("can't creat native Obj");
	}

	/**
	 * This leaves mNativeContext at 0 and never calls nativeConstruct, so no native object backs
	 * the instance.
	 */
	public IRRemote(Object a) {
		mNativeContext = 0;
	}

	/**
	 * Releases the native object tied to mNativeContext when the garbage collector finalizes this
	 * instance.
	 */
	protected void finalize() {
		nativeFinalize();
	}


	/**
	 * @return Returns the Id of the remote IR control file
	 */
	public native  String getID();

	public native String[] getModels();

	public native String getMaker();

	/**
	 * This function loads in an XML file that contains IR data
	 * @param filePath
	 * @param isUserData
	 * @throws XmlPullParserException
	 */
	public void loadFile(String filePath, boolean isUserData) throws XmlPullParserException{
		// The file is read by native code from the path; a false result is reported as a parse
		// error.
		boolean bRet = loadXmlFile2(filePath,isUserData);
		if(bRet == false){
			throw new XmlPullParserException("xml parse error");
		}
	}

	/**
	 * Loads in an XML file that contains IR data
	 * @param readData
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void load(final InputStream readData)  throws IOException,XmlPullParserException{

		ArrayList<byte[]> inBuf = new ArrayList<byte[]>();
        byte buff[] = new byte[1024];
        int    nRd = 0;
        int    nTotalRd = 0;

        // An empty stream is rejected here, before any native call, so the native loader never
        // sees zero bytes.
        nRd = readData.read(buff);
        if(nRd == -1)
            throw new IOException("xml read error: no data in stream");


        while(nRd != -1){
            // keep only the bytes actually read
            inBuf.add(Arrays.copyOf(buff, nRd));
            nTotalRd += nRd;
            buff = new byte[1024];
            nRd = readData.read(buff);
        }

        int index = 0;
        byte data[] = new byte[nTotalRd];
        for(byte[] t:inBuf){
            int len = t.length;
            for(int i=0;i<len;i++){
                data[index] = t[i];
                index++;
                // This keeps index inside data[]. Since chunk lengths sum to nTotalRd, it only
                // ends the copy on the final byte.
                if(index >= nTotalRd)
                    break;
            }
        }

        // The whole document goes to native code at once, so memory use grows with stream size.
        boolean bRet = loadXmlFile(data);

		if(bRet == false){
			throw new XmlPullParserException("xml parse error");
		}
	}


	/**
	 * @return the list of required IR format IDs
	 */
	public ArrayList<String> getRequiredIRFormatIds(){
		String[] IRFormatIds = natRequiredIRFormatIds();
		ArrayList<String> listFormatIds = new ArrayList<String>();
		for (String formatId:IRFormatIds)
			listFormatIds.add(formatId);
		return listFormatIds;
	}

	/**
	 *
	 * @return the List of all key IDs
	 */
	public ArrayList<String> getAllKeyIDs(){
		String keyIds[] = natGetAllKeyIDs();
		ArrayList<String> listKeyIdsString = new ArrayList<String>();
		for (String keyId:keyIds)
			listKeyIdsString.add(keyId);
		return listKeyIdsString;
	}
}
