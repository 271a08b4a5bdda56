/*
 * Passes bytes through without framing. parse copies the first len bytes and posts them as a byte
 * array in a Message to the Handler. getFormatedPackage returns the bytes of a String, or returns
 * a byte array unchanged.
 */
package com.pridaza.lib;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

public class NullParser implements IPackageParser {
	
	Handler mHandler=null;
	
	public NullParser(Handler handler)
	{
		mHandler=handler;
	}
	
	@Override
	public boolean parse(InputStream is) {
		try {
			byte[] bytes=CParser.getBytes(is);
			return parse(bytes,bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean parse(byte[] buf,int len) {
		// Without a Handler nothing is delivered, and parse reports false.
		if(mHandler!=null){			
			Message msg=new Message();
			byte[] bTemp=new byte[len];
			System.arraycopy(buf, 0, bTemp, 0, len);
			msg.obj=bTemp;
			mHandler.sendMessage(msg);
			return true;
		}
		return false;
	}

	@Override
	public byte[] getFormatedPackage(Object obj) {
		if(obj instanceof String)
			return ((String) obj).getBytes();
		else if(obj instanceof byte[])
			return (byte[])obj;
		return null;
	}

	@Override
	public byte[] getResponsePackage(Object obj) {
		return null;
	}

}
