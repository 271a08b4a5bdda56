package com.pridaza.remote_nat.remote;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;

import java.util.ArrayList;

/**
 * This class encapsulates an IR remote control.
 * 
 */
public class IRTVRemote {
	/** Type of generated data is <code>normal key code</code> */
	public static int KEY_TYPE_NORMAL = 0;
	/** Type of generated data is <code>repeat key code</code> */
	public static int KEY_TYPE_REPEAT = 1;
	/** Type of generated data is <code>release key code</code> */
	public static int KEY_TYPE_RELEASE = 2;

	private ArrayList<IRFormat> fIrFormatList = null;
	private ArrayList<IRTVKey> fAllkeys = null;

	/**
	 * Handle to the native counterpart, kept by the native side.
	 */
	private int mNativeContext = 0;

	static {
		natInit();
	}

	// ///////////////////////////////////////////////////////////////////
	// constructor & finalize
	// ///////////////////////////////////////////////////////////////////

	/**
	 * Creates the native object and initializes it with the given remote and
	 * formats.
	 */
	public IRTVRemote(IRRemote ir_remote, ArrayList<IRFormat> format_list) {
		// Native construction must succeed before natInitThis can be given the remote and formats.
		if (!nativeConstruct())
			throw new RuntimeException("can't creat native Obj");

		// The formats are copied into an array for the native call; the list itself is kept as
		// given, so later changes to it are not seen by the native side.
		IRFormat[] irf = new IRFormat[format_list.size()];
		format_list.toArray(irf);
		// The boolean result of natInitThis is ignored, so a failed initialisation still yields an
		// object.
		natInitThis(ir_remote, irf);
		fIrFormatList = format_list;
	}

	public IRTVRemote() {
		if (!nativeConstruct())
			throw new RuntimeException("can't creat native Obj");
		fIrFormatList = null;
	}

	@Override
	protected void finalize() {
		nativeFinalize();
	}

	// ///////////////////////////////////////////////////////////////////
	// public methods
	// ///////////////////////////////////////////////////////////////////
	/**
	 * Get all supported keys.
	 * 
	 * @return all support keys (in {@link IRTVKey} format) in a
	 *         <code>ArrayList</code>.
	 */
	public ArrayList<IRTVKey> getAllSupportedKeys() {
		// fAllkeys is never assigned here, so every call asks the native side again and returns a
		// new list.
		if (fAllkeys == null) {
			IRTVKey temp[] = natGetAllSupportKeys();
			ArrayList<IRTVKey> results = new ArrayList<IRTVKey>();
			// Throws NullPointerException if the native call returns null.
			for (IRTVKey key : temp) {
				results.add(key);
			}
			return results;
		}
		return fAllkeys;
	}

	/**
	 * Get the carrier frequency of a key with specified key ID.
	 * 
	 * @param key_id
	 *            target key.
	 * 
	 * @return carrier frequency, unit: Hz. A return value of <code>0</code>
	 *         indicates this key has no format available for data generation.
	 */
	public int getCarrierFrequencyByKeyID(String key_id) {
		// getConvertedCarrierFrequency returns its input unchanged, so this is the native value in
		// Hz.
		int carrier_frequency = natGetCarrierFrequencyByKeyId(key_id);
		carrier_frequency = getConvertedCarrierFrequency(carrier_frequency);
		return carrier_frequency;
	}

	/**
	 * Check if this key supports repeat frame
	 * 
	 * @param key_id
	 *            target key.
	 * 
	 * @return <code>TRUE</code> or <code>FALSE</code>.
	 */
	public boolean hasRepeatFrame(String key_id) {
		IRFormat format = getIRFormatByKeyId(key_id);
		if (format == null)
			return false;

		return format.hasRepeatFrame();
	}

	/**
	 * Check if this key supports release frame
	 * 
	 * @param key_id
	 *            target key.
	 * 
	 * @return <code>TRUE</code> or <code>FALSE</code>.
	 */
	public boolean hasReleaseFrame(String key_id) {
		IRFormat format = getIRFormatByKeyId(key_id);
		if (format == null)
			return false;

		return format.hasReleaseFrame();
	}

	/**
	 * Get the format of a key with specified key ID.
	 * 
	 * @param key_id
	 *            target key.
	 * 
	 * @return format used for generating the specified key.
	 */
	public IRFormat getFormatByKeyID(String key_id) {
		return natGetIRFormatByKeyId(key_id);
	}

	private IRFormat getIRFormatByKeyId(String key_id) {
		return natGetIRFormatByKeyId(key_id);
	}

	/**
	 * Get generated data with specified key ID and data type.
	 * 
	 * @param key_id
	 *            target key
	 * @param data_requested
	 *            must be one of <br>
	 *            {@link #KEY_TYPE_NORMAL} normal data <br>
	 *            {@link #KEY_TYPE_REPEAT} data used for repeat frame<br>
	 *            {@link #KEY_TYPE_RELEASE} data used for release frame
	 * @return raw key data. Unit: microsecond
	 */
	public int[] getKeyDataArrayByKeyID(String key_id, int data_requested) {
		return getGeneralKeyDataArrayByKeyID(key_id, data_requested);
	}

	private int[] getHTCDataArrayByKeyID(String key_id, int data_requested) {
		int[] data = getGeneralKeyDataArrayByKeyID(key_id, data_requested);
		// An empty array means the requested data type is not supported for this key; a null array
		// would throw here.
		if (data.length == 0)
			return data; // data type not supported

		int carrier_frequency = getCarrierFrequencyByKeyID(key_id);
		// Converting twice does no harm because the conversion returns its input unchanged.
		carrier_frequency = getConvertedCarrierFrequency(carrier_frequency);
		int i;
		for (i = 0; i < data.length; ++i) {
			// convert durations to carrier cycles
			data[i] = (int) Math.round((double) data[i] * carrier_frequency / 1000000.0);
			// A duration that rounds to zero cycles is raised to 1, so no pulse disappears from
			// the timing.
			if (data[i] == 0)
				data[i] = 1;
		}

		return data;
	}

	private int[] getGeneralKeyDataArrayByKeyID(String key_id, int data_type) {
		return natGetGeneralKeyDataArrayByKeyID(key_id, data_type);
	}

	private int[] getPridazaDataArrayByKeyID(String key_id, int data_requested) {
		return null;
	}

	private int getConvertedCarrierFrequency(int req_fre) {
		return req_fre;
	}

	// ///////////////////////////////////////////////////////////////////
	// JNI calls.
	// ///////////////////////////////////////////////////////////////////

	private final native boolean nativeConstruct();

	private final native void nativeFinalize();

	private static final native void natInit();

	private final native boolean natInitThis(IRRemote ir_remote, IRFormat[] format_list);

	private final native IRTVKey[] natGetAllSupportKeys();

	private final native int natGetCarrierFrequencyByKeyId(String key_id);
	
	private final native int[] natGetGeneralKeyDataArrayByKeyID(String key_id, int data_requested);

	private final native IRFormat natGetIRFormatByKeyId(String key_id);
}
