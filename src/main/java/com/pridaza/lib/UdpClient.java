/*
 * Sends a single UDP datagram per call to a fixed remote port, optionally from a fixed local port.
 * The String overload turns dotted IPv4 text into an address and calls the InetAddress overload.
 * That overload opens a fresh socket each time, sends on it and closes it.
 */
package com.pridaza.lib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient {
	int mLocalPort=0;
	int mRemotePort=-1;
	
	public UdpClient(int localPort,int remotePort)
	{
		mLocalPort=localPort;
		mRemotePort=remotePort;
	}

    public boolean broadcast(byte[] sendData,String broadAddress)
    {
        byte[] addrBytes = new byte[4];
        String[] parts = broadAddress.split("\\.");
        // A non-numeric part makes Integer.valueOf throw NumberFormatException out of this method;
        // each value is masked to a byte, so 256 becomes 0.
        if(parts.length!=4) return false;
        for (int i = 0; i < 4; i++) {
        	addrBytes[i] = (byte) ((Integer.valueOf(parts[i])) & 0xff);
        }
        
        InetAddress destAddress=null;
        try {
			destAddress = InetAddress.getByAddress(addrBytes);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}
        return broadcast(sendData, destAddress);
    }
    
	public boolean broadcast(byte[] sendData,InetAddress destAddress)
	{
		DatagramSocket clientSocket = null;
		
		try {

			// Only this bound branch enables address reuse and broadcast; with -1 the system picks
			// the local port, and broadcast is not set.
			if(mLocalPort!=-1) {
				clientSocket = new DatagramSocket(null);
				clientSocket.setReuseAddress(true);
				clientSocket.setBroadcast(true);
				clientSocket.bind(new InetSocketAddress(mLocalPort));
			} else {
				clientSocket = new DatagramSocket();
			}
			
			DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
					destAddress, mRemotePort);
			
			clientSocket.send(sendPacket);

		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			if (clientSocket != null)
				clientSocket.close();
		}
		return true;
	}

}
