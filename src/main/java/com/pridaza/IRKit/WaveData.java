/*
 * Pairs a carrier frequency with its wave; the constructor leaves both unset.
 */
package com.pridaza.IRKit;

class WaveData {
	public int freq; 
	public int[] wave;
	public WaveData() {
	}
}
