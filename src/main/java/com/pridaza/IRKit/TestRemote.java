package com.pridaza.IRKit;

/**
 * Remote for trying the IR output without a download: each key sends a 38 kHz pulse-distance frame
 * (leader, custom code 0x00FF, key code and its inverse, stop mark, frame gap) through the hardware
 * it was given.
 */
class TestRemote implements BIRRemote, BIRHwSetting, ConstValue, ConstValueInt {
	/**
	 * The index in this array plus one becomes the key byte of the frame: POWER_TOGGLE is 1 and
	 * MUTE is 6.
	 */
	private static final String[] KEYS = {"IR_KEY_POWER_TOGGLE", "IR_KEY_VOLUME_UP", "IR_KEY_VOLUME_DOWN",
			"IR_KEY_CHANNEL_UP", "IR_KEY_CHANNEL_DOWN", "IR_KEY_MUTE"};
	private BIRIrHW _irSender;

	TestRemote(BIRIrHW irSender) {
		_irSender = irSender;
	}

	public String[] getAllKeys() {
		// Returns a copy, so a caller that edits the array cannot change the keys used by
		// transmitIR.
		return KEYS.clone();
	}

	public int transmitIR(String key, String option) {
		int code = java.util.Arrays.asList(KEYS).indexOf(key);
		// An unknown key returns 1 before the hardware is checked, so a missing sender shows up
		// (as 11) only for valid keys.
		if (code < 0)
			return 1;
		if (_irSender == null)
			return 11;
		// Packs the bytes low first: 0xFF, 0x00, the key and its inverse. For POWER_TOGGLE, 1
		// becomes 0xFE0100FF.
		return _irSender.SendIR(38000, testWave(0x00FF | (code + 1) << 16 | (~(code + 1) & 0xFF) << 24));
	}

	/** 32 bits LSB first: 9000/4500 leader, 560 marks, 560/1690 spaces, stop mark, gap to 108 ms. */
	private static int[] testWave(int bits) {
		int[] wave = new int[68];
		wave[0] = 9000;
		wave[1] = 4500;
		// Starts at 13500, the leader mark plus the leader space, so the gap can be worked out at
		// the end.
		int total = 13500;
		for (int i = 0; i < 32; i++) {
			wave[2 + 2 * i] = 560;
			wave[3 + 2 * i] = ((bits >>> i) & 1) == 1 ? 1690 : 560;
			// A byte and its inverse together always have eight 1-bits, and 0xFF/0x00 adds eight
			// more. Every frame therefore has 16 long spaces, total is always 67420, and the gap
			// is always 40020.
			total += 560 + wave[3 + 2 * i];
		}
		wave[66] = 560;
		// Sets the last entry so the whole frame adds up to 108000: 108000 minus 67420 minus the
		// 560 stop mark.
		wave[67] = 108000 - total - 560;
		return wave;
	}

	public String[] getActiveKeys() {
		return getAllKeys();
	}

	public BIRKeyOption getKeyOption(String key) {
		return null;
	}

	public BIRGUIFeature getGuiFeature() {
		return null;
	}

	public void setOnTime(int index, int hour, int min) {
	}

	public void setOffTime(int index, int hour, int min) {
	}

	public int getRepeatCount() {
		return 0;
	}

	public void setRepeatCount(int repeat) {
	}

	public int beginTransmitIR(String key) {
		return 3;
	}

	public void endTransmitIR() {
	}

	public String getModuleName() {
		return "TEST";
	}

	public String getBrandName() {
		return "TEST";
	}

	public String[] getTimerKeys() {
		return null;
	}

	public ACStoreDataItem[] getACStoreDatas() {
		return null;
	}

	public boolean restoreACStoreDatas(ACStoreDataItem[] items) {
		return false;
	}

	public void setHW(BIRIrHW irHw) {
		_irSender = irHw;
	}

	public BIRIrHW getHW() {
		return _irSender;
	}
}
