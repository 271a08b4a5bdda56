package com.pridaza.remote_nat.remote;

/**
 * This class contains information such as key name, key code and custom code
 * definition of a key, usually we create this type of objects in
 * {@link IRTVRemote}.
 */
public class IRTVKey {
	/**
	 * Handle to the native counterpart, kept by the native side; it stays 0 for objects made with
	 * the Object constructor.
	 */
	private int mNativeContext = 0;

	static {
		// Runs once when the class loads, before any instance calls into the native side.
		natInit();
	}

	///////////////////////////////////////////////////////////////////
	// constructor & finalize
	///////////////////////////////////////////////////////////////////

	public IRTVKey() {
		// A failed native construction makes the object unusable, so it throws rather than
		// returning a half-built key.
		if (!nativeConstruct())
			throw new RuntimeException("can't creat native Obj");
	}

	@Override
	protected void finalize() {
		// Frees the native counterpart when the object is collected; it also runs for objects made
		// without one.
		nativeFinalize();
	}

	/**
	 * Creates an object without a native counterpart.
	 */
	public IRTVKey(Object o) {
	}

	///////////////////////////////////////////////////////////////////
	// public methods
	///////////////////////////////////////////////////////////////////

	/**
	 * Get the name of this key.
	 * 
	 * @return key name.
	 */
	public String getKeyName() {
		return natGetKeyName();
	}

	/**
	 * The key code of this key.
	 * 
	 * @param use_short_key
	 *            request the short key code by setting this value to
	 *            <code>TRUE</code>.
	 * @return key code.
	 */
	public int getKeyCode(Boolean use_short_key) {
		return natGetKeyCode(use_short_key);
	}

	/**
	 * The custom code of this key (if supported).
	 * 
	 * @return key custom code.
	 */
	public int getCustomCode() {
		return natGetCustomCode();
	}

	/**
	 * The bit count of the custom code of this key (if supported).
	 * 
	 * @return custome code bit count.
	 */
	public int getCustomCodeBitCount() {
		return natGetCustomCodeBitCount();
	}

	///////////////////////////////////////////////////////////////////
	// JNI calls.
	///////////////////////////////////////////////////////////////////

	private final native boolean nativeConstruct();

	private final native void nativeFinalize();

	private static final native void natInit();

	private native String natGetKeyName();

	/**
	 * The Boolean argument of getKeyCode is unboxed here, so passing null throws
	 * NullPointerException.
	 */
	private native int natGetKeyCode(boolean use_short_key);

	private native int natGetCustomCode();

	private native int natGetCustomCodeBitCount();
}
