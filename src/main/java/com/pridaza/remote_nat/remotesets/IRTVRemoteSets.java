package com.pridaza.remote_nat.remotesets;

import com.pridaza.remote_nat.irdata.IRRemote;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class stores all supported remote (device) controls of a
 * brand(manufacturer), it can load/parse the xml definition file of a brand.
 * 
 * This class throws an XmlPullParserException if parsing operation fails.
 */
public class IRTVRemoteSets implements Serializable {
	/**
	 * Only Java fields are serialised; the native counterpart behind mNativeContext is not
	 * recreated on deserialisation.
	 */
	private static final long serialVersionUID = -8700210945780823266L;

	private ArrayList<IRRemote> fRemoteSets = null;

	private int mNativeContext = 0;

	static {
		natInit();
	}

	// ///////////////////////////////////////////////////////////////////
	// constructor & finalize
	// ///////////////////////////////////////////////////////////////////

	/**
	 * Construct object.
	 */
	public IRTVRemoteSets() {
		if (!nativeConstruct())
			throw new RuntimeException("can't creat native Obj");
	}

	@Override
	protected void finalize() {
		nativeFinalize();
	}

	// ///////////////////////////////////////////////////////////////////
	// public methods
	// ///////////////////////////////////////////////////////////////////

	/**
	 * Load a brand definitaion xml file from an InputStream.
	 * 
	 * @param is
	 *            an InputStream of a brand definitaion xml file
	 * 
	 * @throws XmlPullParserException
	 *             if there is an error parsing the definition file.
	 * @throws IOException
	 *             an IO error.
	 */
	public void load(InputStream is) throws XmlPullParserException, IOException {
		/*** 获取所要的数据 */
		ArrayList<byte[]> byteList = new ArrayList<byte[]>();
		byte[] rawXmlFileBuffer = new byte[1024];
		int read = 0;
		// A stream that gives no data at all is an IO error, not a parse error.
		read = is.read(rawXmlFileBuffer);
		if (read == -1)
			throw new IOException("xml read error: no data in stream");

		int lenToCp = 0;
		while (read != -1) {
			// keep only the bytes actually read
			byteList.add(Arrays.copyOf(rawXmlFileBuffer, read));
			lenToCp += read;
			// A new buffer is needed for each read because the chunk stored in the list must not
			// be overwritten.
			rawXmlFileBuffer = new byte[1024];
			read = is.read(rawXmlFileBuffer);
		}
		byte[] buffer = new byte[lenToCp];

		int i = 0;
		for (byte[] data : byteList) {
			for (byte d : data) {
				buffer[i] = d;
				++i;
				// The total equals the sum of the chunk sizes, so this limit is only a guard
				// against overrunning the buffer.
				if (i >= lenToCp)
					break;
			}
		}

		// The whole document is handed to the native parser in one buffer.
		if (!loadXmlFile(buffer))
			throw new XmlPullParserException("xml parse error");
		// Once a remote list is set it is kept, so loading again does not replace it.
		getAllRemote();
	}

	/**
	 * Load a brand definition file by path.
	 * 
	 * @param xmlFileName
	 *            The path of the brand definition xml file.
	 * @param useResources
	 *            Indicates whether the file is stored in the asset file system
	 *            (true) or in the normal file system (false).
	 * @throws XmlPullParserException
	 *             if there is an error parsing the definition file.
	 */
	public void loadFile(String xmlFileName, boolean useResources) throws XmlPullParserException {
		// Reports failure as a parse error, whether the file could not be opened or could not be
		// parsed.
		if (!loadXmlFile2(xmlFileName, useResources))
			throw new XmlPullParserException("xml parse error");
		getAllRemote();
	}

	/**
	 * Get how many objects are in this IRTVRemoteSets object.
	 * 
	 * @return an integer indicating the number of device controls are supported
	 *         by this brand.
	 */
	public int getRemoteCount() {
		if (fRemoteSets == null)
			return 0;
		return fRemoteSets.size();
	}

	/**
	 * Get all supported controls of this brand.
	 * 
	 * @return an ArrayList&lt;{@link IRRemote}&gt; of all supported controls of
	 *         this brand, NULL if no controls were loaded.
	 */
	public ArrayList<IRRemote> getAll() {
		return fRemoteSets;
	}

	private void getAllRemote() {
		// This only loads the list once; later loads keep the first result.
		if (fRemoteSets != null)
			return;

		IRRemote[] remotes = natGetRemote();
		// A null result leaves the list null, so getAll returns null and getRemoteCount returns 0.
		if (remotes == null) {
			fRemoteSets = null;
			return;
		}

		fRemoteSets = new ArrayList<IRRemote>();
		for (IRRemote remote : remotes) {
			fRemoteSets.add(remote);
		}
	}

	/**
	 * Get IDs of all {@link IRFormat} objects that are required by {@link IRTVRemoteSets}.
	 * 
	 * @return ID list of all IRFormat objects required.
	 */
	public ArrayList<String> getRequiredIRFormatIds() {
		String[] ids = natGetRequiredIRFormatIds();
		ArrayList<String> lids = new ArrayList<String>();
		// Throws NullPointerException if the native call returns null.
		for (String id : ids) {
			lids.add(id);
		}

		return lids;
	}

	/**
	 * Get the brand name of this {@link IRTVRemoteSets}.
	 * 
	 * @return brand name.
	 */
	public String getBrandName() {
		return natGetBrandName();
	}

	/**
	 * Get all supported key IDs of the brand.
	 * 
	 * @return Key ID list.
	 */
	public String[] getKeyIDs() {
		return natGetKeyIDs();
	}

	// ///////////////////////////////////////////////////////////////////
	// JNI calls.
	// ///////////////////////////////////////////////////////////////////

	private final native boolean nativeConstruct();

	private final native void nativeFinalize();

	private static final native void natInit();

	private native boolean loadXmlFile(byte[] buffer);

	private native boolean loadXmlFile2(String xmlFileName, boolean useResources);

	private native IRRemote[] natGetRemote();

	private native String[] natGetRequiredIRFormatIds();

	private native String natGetBrandName();

	private native String[] natGetKeyIDs();
}
