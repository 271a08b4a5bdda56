/*
 * Hardware the remotes transmit through: one frequency with one wave, or parallel frequency and
 * wave lists.
 */
package com.pridaza.IRKit;

import java.util.ArrayList;

interface BIRIrHW
{
	final int BIR_UNDirectConnect = 1;
	final int BIR_DerectConnect = 2;
	public int isConnection();
	public int SendIR(int freq, int[] waveData);
	int getHwType();
	public int sendMultipIR(int[] freqs, ArrayList<int[]> arrWaveDatas);
}
