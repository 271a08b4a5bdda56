/*
 * Accepts TCP connections one at a time on a fixed port, reads at most 512 bytes once from each,
 * passes them to the callback and then closes that connection. The loop runs on whichever thread
 * calls run. stop, called from another thread, sets the synchronized flag and closes the server
 * socket, so a blocked accept throws and run ends.
 */
package com.pridaza.lib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpServer implements Runnable {
	protected Thread mRunningThread = null;
	protected boolean mIsStopped= false;
	protected IDataReceiveCallback mCallback=null;
	protected ServerSocket mServerSocket=null;
	protected int mLocalPort=0;
    
    public TcpServer(int port,IDataReceiveCallback callback)
    {
        mLocalPort=port;
        mCallback=callback;
    }
    
    @Override
    public void run() {
    	// One buffer serves every connection, so the callback sees the same array each time and
    	// must use only the first len bytes before it returns.
    	byte[] readData=new byte[512];
    	int len=0;
    	
        mRunningThread = Thread.currentThread();        
        Socket socket=null;
        DataOutputStream dos=null;
        DataInputStream in = null;
        
        try {
            mServerSocket = new ServerSocket(mLocalPort);
            
            while(!isStopped()){
                //Listening TCP port 
                socket = mServerSocket.accept();      

                in = new DataInputStream(socket.getInputStream());
                dos=new DataOutputStream(socket.getOutputStream());
                len=in.read(readData);   
                // A read of -1 or 0 means nothing arrived, so the callback is skipped.
                if(mCallback!=null&&len>0){
                    mCallback.onNetworkDataReceived(readData, len);
                }  
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // Reached when stop closes the server socket during accept, or when the port cannot be
            // bound; either way the accept loop is over.
            e.printStackTrace();
        }
        finally{
	        // The last accepted socket and streams are closed here in case the loop ended before
	        // closing them.
	        if(socket!=null)
	            try {
	                socket.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        if(in!=null)
	            try {
	                in.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        if(dos!=null)
	            try {
	                dos.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }         
        }
	}
    
    public synchronized boolean isStopped() {
        return this.mIsStopped;
    }
    
    public synchronized boolean isRunning() {
        return !this.mIsStopped;
    }
 
    public synchronized void stop(){
        this.mIsStopped = true;
        try {
            this.mServerSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
