package com.pridaza.remote_nat.api;

import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.picker.IRPicker;
import com.pridaza.remote_nat.picker.IRPickerKey;
import com.pridaza.remote_nat.picker.IRPickerKeySet;
import com.pridaza.remote_nat.remote.IRTVKey;
import com.pridaza.remote_nat.remote.IRTVRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a set of Remote Manager functions that support management of IR remotes.
 *
 */
public class IRRemoteAPI {

	/**
	 * Reads the IR code file in an XML format. The file contains IR code information that for the end
	 * user to identify a TV model and to send IR data to control a given TV.
	 *
	 * @param input_XmlFile the IR code file in an XML format
	 * @return {@code IRRemote}
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static IRRemote readIRDataXML(InputStream input_XmlFile)
			throws XmlPullParserException, IOException {
		// The constructor throws a RuntimeException if the native object cannot be created, before
		// any XML is read.
		IRRemote irRemote = new IRRemote();
		irRemote.load(input_XmlFile);
		return irRemote;

	}

	/**
	 * Reads the XML data file that contains a set of IR codes of different TV models. The XML data file
	 * is typically one big file that includes many IR code segments. Each IR code segment represents one TV and
	 * each TV has a unique TV model name.
	 *
	 * @param input_XmlFile the XML data file that contains a set of IR codes
	 * @return {@code IRTVRemoteSets}
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @see IRTVRemoteSets
	 */
	public static IRTVRemoteSets readIRRemoteSetsXML(InputStream input_XmlFile)
			throws XmlPullParserException, IOException {

		IRTVRemoteSets xmlRemoteSets = new IRTVRemoteSets();

		xmlRemoteSets.load(input_XmlFile);
		return xmlRemoteSets;
	}

	/**
	 * The body is empty; calling it forces this class to initialize, which runs the static block
	 * and loads the native library.
	 */
	public static void SetupJNI() {
	}

	static {

		// The native library must be loaded before any of the classes below are constructed, since
		// each constructor calls native code.
		System.loadLibrary("IR_JNI");

		// instantiate each native-backed class once so its natives get initialized
		IRRemote irRemoteObj = new IRRemote();
		IRFormat irFormatObj = new IRFormat();
        IRPicker	irPickerObj = new IRPicker();
        IRPickerKey irPickerKeyObj = new IRPickerKey();
        IRPickerKeySet irPickerKeySetObj = new IRPickerKeySet();

        IRTVKey irTvKeyObj = new IRTVKey();
        IRTVRemote irTvRemoteObj = new IRTVRemote();
        IRTVRemoteSets irTvRemoteSetsObj = new IRTVRemoteSets();
        StoreData	irStoreDataObj = new StoreData();
	}

	/**
	 * Gets a list of format IDs of the required IR cord format files to be added
	 *
	 * @param input_XmlFile
	 * @return A list of IR format IDs required for the given IR code file
	 *
	 */
	public static ArrayList<String> getRequiredIRFormatList(
			InputStream input_XmlFile) {
		// This creates a separate native object just to list format IDs; it is not returned, so
		// callers that also need the remote must load the stream again.
		IRRemote irRemote = new IRRemote();

		try {
			irRemote.load(input_XmlFile);
			return irRemote.getRequiredIRFormatIds();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after a parse or read failure; callers get null rather than an exception,
		// and the stream has been partly or fully consumed.
		return null;
	}

	/**
	 * Reads in an IR data format XML file and return an IRFormat
	 *
	 * @param  input_xmlData  IR data format XML file
	 * @return {@code IRFormat}
	 *
	 * @see IRFormat
	 */
	public static IRFormat readIRFormatXML(InputStream input_xmlData)
			throws XmlPullParserException, IOException {
		// A load failure surfaces as XmlPullParserException, while a failed native construction
		// surfaces as a RuntimeException.
		IRFormat formatObj = new IRFormat();
		formatObj.load(input_xmlData);
		return formatObj;
	}


}
