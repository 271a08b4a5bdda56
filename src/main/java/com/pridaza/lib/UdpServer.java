/*
 * Receives UDP datagrams on a port bound with address reuse and passes a copy of each to the
 * callback, in a loop on whichever thread calls run. stop, called from another thread, sets the
 * synchronized flag and closes the socket, so a blocked receive throws and the loop exits at its
 * next flag check. If the port cannot be bound, openServerSocket throws a RuntimeException, which
 * run catches and turns into a call to stop.
 */
package com.pridaza.lib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UdpServer implements Runnable {
	protected int mLocalPort=1969;
	protected DatagramSocket mServerSocket=null;
	protected boolean mIsStopped= false;
	protected Thread mRunningThread = null;
	protected IDataReceiveCallback mCallback=null;
	
    
    public UdpServer(int port,IDataReceiveCallback callback)
    {
        mLocalPort=port;
        mCallback=callback;
    }
    
    public void run(){
        mRunningThread = Thread.currentThread();      
		try
		{
		   this.openServerSocket();
		   while(!isStopped()){
			   // receive truncates any datagram longer than 512 bytes to the buffer size.
			   byte[] buf=new byte[512];
			   DatagramPacket packet = new DatagramPacket(buf, buf.length);
			   try{
				   mServerSocket.receive(packet);
				   if(mCallback!=null){
					   // The copy holds exactly getLength() bytes and is fresh for each datagram,
					   // so the callback may keep it.
					   byte[] data=new byte[packet.getLength()];
					   for(int i=0;i<packet.getLength();i++){
					       data[i]=packet.getData()[i];
					   }
					   mCallback.onNetworkDataReceived(data, packet.getLength());
				   } 
		       } catch(SocketTimeoutException ie) {
		      
		       } catch (SocketException e) {
		           e.printStackTrace();
		       } catch (IOException e) {
		           e.printStackTrace();
		       }
		              
		   }
		}
		catch(RuntimeException re)
		{
		    re.printStackTrace();
		    stop();
		}
    }

    private synchronized boolean isStopped() {
        return this.mIsStopped;
    }
    
    public synchronized boolean isRunning()
    {
    	return !this.mIsStopped;
    }
 
    public synchronized void stop(){
        this.mIsStopped = true;
        if(this.mServerSocket!=null)
        	this.mServerSocket.close();
    }
 
    private void openServerSocket(){
        try {
        	mServerSocket=new DatagramSocket(null);
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(mLocalPort));
        } catch (IOException e) {
            throw new RuntimeException("UDP Socket Cannot open port "+mLocalPort, e);
        }
    }

    
}
