package com.pridaza.remote_nat.irformat;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The IRFormat class for the IR format structure
 */
public class IRFormat implements Serializable{
	private static final long serialVersionUID = 1011290691718667149L;
	
	private final native boolean nativeConstruct();
	private final native void    nativeFinalize();
	private final native boolean  loadXmlFile(byte[] JAXPData);
	private final native boolean  loadXmlFile2(String szFilePathName, boolean isUserData);
    private native String natGetFormatID();
    private native int natGetCarrierFrequency();
    private native boolean natHasRepeatFrame();
    private native boolean natHasReleaseFrame();
    private static final native void natInit();

    private int  mNativeContext;

    static {
        // Runs once when the class loads, before any native method of an instance is used.
        natInit();
    }

    /**
     * The constructor throws a RuntimeException if the native object cannot be created.
     */
    public IRFormat() {
        mNativeContext = 0;
        if (nativeConstruct() == false)
            throw new RuntimeException("can't creat native Obj");
    }

    /**
     * No native object is created here; mNativeContext stays 0.
     */
    public IRFormat(Object a) {
        mNativeContext = 0;
    }

    /**
     * Frees the native object when this instance is finalized.
     */
    protected void finalize() {
        nativeFinalize();
    }

    /**
     *
     * @return format ID
     */
    public String getFormatID(){
    	return natGetFormatID();
    }

    /**
    *
    * @return the Carrier frequency
   */
    public int getCarrierFrequency(){
	    return natGetCarrierFrequency();
    }
    /**
     *
     * @return true if repeat key frame present
     */
    public boolean hasRepeatFrame(){
        return natHasRepeatFrame();
    }
    /**
     *
     * @return true if release key frame present
     */
    public boolean hasReleaseFrame(){
        return natHasReleaseFrame();
    }

    /**
     * This function loads in an XML file that contains IR format information
     * @param filePath
     * @param isUserData
     * @throws XmlPullParserException
     */
	public void loadFile(String filePath, boolean isUserData) throws XmlPullParserException{
		boolean bRet = loadXmlFile2(filePath,isUserData);
		if(bRet == false){
			throw new XmlPullParserException("xml parse error");
		}
	}

    /**
     *  This function loads in an XML file that contains IR format information
     * @param readData
     * @throws IOException
     * @throws XmlPullParserException
     */
	public void load(final InputStream readData)  throws IOException,XmlPullParserException{

		ArrayList<byte[]> inBuf = new ArrayList<byte[]>();
        byte buff[] = new byte[1024];
        int    nRd = 0;
        int    nTotalRd = 0;

        // An empty stream is rejected before reaching native code.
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
                // This guards data[] bounds. The chunk lengths sum to nTotalRd, so it only trips
                // on the last byte.
                if(index >= nTotalRd)
                    break;
            }
        }

        boolean bRet = loadXmlFile(data);

		if(bRet == false){
			throw new XmlPullParserException("xml parse error");
		}
	}
}
