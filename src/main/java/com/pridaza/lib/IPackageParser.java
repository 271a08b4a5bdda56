/*
 * Contract for turning payloads into wire bytes and for checking and dispatching received bytes.
 */
package com.pridaza.lib;

import java.io.InputStream;

public interface IPackageParser {
	public boolean parse(InputStream is);
	public boolean parse(byte[] buf,int len);	
	public byte[] getFormatedPackage(Object obj);
	public byte[] getResponsePackage(Object obj);
}
