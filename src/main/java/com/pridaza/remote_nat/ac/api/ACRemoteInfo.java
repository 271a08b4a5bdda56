/*
 * Plain holder for a remote's country, ID, maker and model strings.
 */
package com.pridaza.remote_nat.ac.api;

public class ACRemoteInfo {
	public String country;
    public String id;
    public String maker;
    public String model;
}
