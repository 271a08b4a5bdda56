/*
 * Key ID and state from KeyBase, plus a mode number and an enable flag.
 */
package com.pridaza.remote_nat.ac.api;

public class ActiveKey extends KeyBase {
	public int mode ;
	public boolean enable;
}
