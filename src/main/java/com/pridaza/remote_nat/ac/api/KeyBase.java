/*
 * Shared base that holds a key's ID and state name strings.
 */
package com.pridaza.remote_nat.ac.api;

public class KeyBase {
	public String keyId;
	public String state;
}
