/*
 * Runs a UdpServer on its own thread. Each call to start creates a new server and a new thread.
 * stop tells the server to stop and drops the reference, so isRunning turns false.
 */
package com.pridaza.lib;

public class UdpListener
{
	private UdpServer mSocketServer=null;
	private Thread mServerThread=null;
	private int mLocalPort=0;
	private IDataReceiveCallback mCallback=null;
	
	public UdpListener(int port,IDataReceiveCallback callback)
	{
		mLocalPort=port;
		mCallback=callback;
	}

	public void start()
	{
		mSocketServer=new UdpServer(mLocalPort,mCallback);
		mServerThread=new Thread(mSocketServer);
		mServerThread.start();
	}
	
	public void stop()
	{
		if(mSocketServer!=null){
			mSocketServer.stop();
			mSocketServer=null;
		}
	}
	
	/**
	 * Returns false before start or after stop, since mSocketServer is then null.
	 */
	public boolean isRunning()
	{
		return mSocketServer!=null && mSocketServer.isRunning();
	}

}
