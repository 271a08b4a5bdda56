/*
 * Sends one byte package per TCP connection: SendPackage connects to the given host and port,
 * writes the bytes, flushes and closes. The String overload first frames the text with the parser
 * given at construction. With no parser, it sends the text's raw default-charset bytes.
 */
package com.pridaza.lib;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Client {
	IPackageParser mParser=null;
	
	
	public Client(IPackageParser parser) {
		super();
		mParser = parser;
	}

	public boolean SendPackage(String strDestIP,int nDestPort,byte[] bytes)
	{
		BufferedOutputStream out=null;
		Socket socket=new Socket();
		InetSocketAddress transmitSocketAddress = new InetSocketAddress(strDestIP, nDestPort);
		try {
			// Waits at most 20000 ms for the connection; a failure goes to the IOException
			// handler, and the method returns false.
			socket.connect(transmitSocketAddress,20000);
			OutputStream outStream;
			try {
				outStream = socket.getOutputStream();
			} catch (Exception e) {
				System.out.println ("Cannot open socket output stream");
				outStream=null;
			}
			out=new BufferedOutputStream(outStream);
			out.write(bytes);
			out.flush();
			return true;
		} catch (IOException e) {
			System.out.println ("Socket Connection Error");
			System.out.println ("IOException :" + e.toString());
		}
		finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					System.out.println ("Cannot close buffered output stream.");
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				System.out.println ("Cannot close socket.");
			}
		}
		return false;
	}
	
	public boolean SendPackage(String strDestIP,int nDestPort,String strData)
	{
		byte[] bytes;
		if(mParser!=null){			
			bytes=mParser.getFormatedPackage(strData);
		}else{
			bytes=strData.getBytes();
		}
	
		return SendPackage(strDestIP,nDestPort,bytes);
	}
}
