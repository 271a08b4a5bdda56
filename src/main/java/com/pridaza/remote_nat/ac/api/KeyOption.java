/*
 * A key's option names, the index of its current option, its mode and an enable flag that defaults
 * to true.
 */
package com.pridaza.remote_nat.ac.api;

public class KeyOption extends KeyBase{
	public String[] options;
	public boolean enable = true;
	public int mode;
	public int currentOtpion;
}
