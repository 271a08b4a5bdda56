/*
 * Frames strings into packets and checks such packets on receipt. A packet is the LEADING byte, a
 * two-byte little-endian total length, the payload, and a four-byte little-endian CRC32 of the
 * payload. getStringFormattedPackage builds a packet. parse(byte[],int) checks the lead byte,
 * length and checksum, and when a Handler was given it posts the payload, decoded as a String, in
 * a Message. The stream overload reads the whole stream with getBytes and then calls the array
 * overload.
 */
package com.pridaza.lib;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CParser implements IPackageParser{
	final int MaxBufLen=1024;
	final int LEADING=0xAE;
	final int ACK=0xE0;
	final int NACK=0xEE;
	/**
	 * Optional receiver of decoded payloads; when it is null, parse only validates the packet.
	 */
	Handler mHandler=null;
	
	@Override
	public boolean parse(InputStream is) {
		try {
			byte[] bytes=getBytes(is);
			return parse(bytes,bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean parse(byte[] buf,int len) {
		//LEADING 1
		//LEN 2	LEN of PACKAGE(not for payload data, including checksum and leading)
		//Payload 
		//Checksum 4
		CRC32 crc32=new CRC32();
		int packLen,payloadLen;
		
		// Seven bytes is the smallest possible packet: the lead byte, two length bytes and the
		// checksum, around an empty payload.
		if(buf==null || len<7 || len>buf.length)
			return false;
		if(buf[0]!=(byte)LEADING)
			return false;
		// The length is little-endian, so bytes 0x2C and 0x01 give 0x2C + 0x100 = 300; any bytes
		// past packLen, up to len, are ignored.
		packLen=(buf[1]&0xff) + ((buf[2]&0xff) << 8);
		if(packLen<7 || packLen>len)
			return false;
		payloadLen=packLen-7;//Leading(1)+LEN(2)+Checksum(4)=7
		// The checksum covers only the payload, which starts after the three header bytes.
		crc32.update(buf, 3, payloadLen);
		long rr=crc32.getValue();
		// Splits the 32-bit CRC low byte first, the same order in which getStringFormattedPackage
		// writes it.
		byte[] crcBytes = { (byte)(rr & 0xFF), (byte)((rr >> 8) & 0xFF), (byte)((rr >> 16) & 0xFF), (byte)((rr >> 24) & 0xFF) };
		if(crcBytes[0]!=buf[packLen-4] || crcBytes[1]!=buf[packLen-3] || crcBytes[2]!=buf[packLen-2] || crcBytes[3]!=buf[packLen-1])
			return false;
		if(mHandler!=null){
			byte[] bTemp=new byte[payloadLen];
			System.arraycopy(buf, 3, bTemp, 0, payloadLen);
			// Decodes with the platform default charset, as str.getBytes() on the sending side
			// encodes with it.
			String strData=new String(bTemp);
			Message msg=new Message();
			msg.obj=strData;
			mHandler.sendMessage(msg);
		}
		return true;
	}
	@Override
	public byte[] getFormatedPackage(Object data) {
		// Only String data is framed; any other object yields null.
		if(data instanceof String){
			return getStringFormattedPackage((String) data);
		}		
		return null;
	}

	@Override
	public byte[] getResponsePackage(Object data) {
		byte[] strFormattedPackage=getFormatedPackage(data);			
		return strFormattedPackage;
	}

	
	private byte[] getStringFormattedPackage(String str)
	{
		byte[] bytes=str.getBytes();
		// A 2-byte payload "hi" gives packLen 9: byte 1 is 9, byte 2 is 0, the payload sits at
		// 3..4 and the CRC at 5..8. The two length bytes hold at most 65535.
		int packLen=7+bytes.length;
		byte[] formatedBytes=new byte[packLen];
		//LEADING 1
		//LEN 2	LEN of PACKAGE(not for payload data, including checksum and leading)
		//Payload 
		//Checksum 4
		formatedBytes[0]=(byte) LEADING;
		formatedBytes[1]=(byte)(packLen & 0xff);
		formatedBytes[2]=(byte)((packLen>>8) & 0xff);
		System.arraycopy(bytes, 0, formatedBytes, 3, bytes.length);
		CRC32 crc32=new CRC32();
		crc32.update(bytes);
		long rr=crc32.getValue();
		formatedBytes[packLen-4]=(byte) (rr & 0xFF);
		formatedBytes[packLen-3]=(byte) ((rr >> 8) & 0xFF);
		formatedBytes[packLen-2]=(byte) ((rr >> 16) & 0xFF);
		formatedBytes[packLen-1]=(byte) ((rr >> 24) & 0xFF);

		return formatedBytes;
	}
	
	public CParser(Handler handler)
	{
		mHandler=handler;
	}
	
	public static byte[] getBytes(InputStream is) throws IOException {

	    int len;
	    int size = 1024;
	    byte[] buf;

	    // For a byte-array stream, available() gives the remaining count, so one read fetches
	    // everything; other streams are drained in 1024-byte chunks until end of stream.
	    if (is instanceof ByteArrayInputStream) {
	      size = is.available();
	      buf = new byte[size];
	      len = is.read(buf, 0, size);
	    } else {
	      ByteArrayOutputStream bos = new ByteArrayOutputStream();
	      buf = new byte[size];
	      while ((len = is.read(buf, 0, size)) != -1)
	        bos.write(buf, 0, len);
	      buf = bos.toByteArray();
	    }
	    return buf;
	}


}
