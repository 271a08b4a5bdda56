/*
 * Passed to ACCombine.GetIRWave to receive a wave int array and a frequency.
 */
package com.pridaza.remote_nat.ac.engine;

public class WaveData {
	public int[] wave;
	public int freq;
}
