/*
 * Performs one request-reply exchange over TCP on an AsyncTask background thread. It connects,
 * writes the first argument's bytes, and waits up to one second for a single read of at most 512
 * bytes. It then closes the connection and hands the reply to the callback. The callback runs on
 * the background thread, not the UI thread, because it is called from doInBackground.
 */
package com.pridaza.lib;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class TcpClient  extends AsyncTask<byte[], Void, Void> {
	private String mRemoteAddress="";
	private int mRemotePort=0;
	private IDataReceiveCallback mCallback=null;
	
	public TcpClient(String strRemoteAddress,int nRemotePort,IDataReceiveCallback callback)
	{
		mRemoteAddress=strRemoteAddress;
		mRemotePort=nRemotePort;
		mCallback=callback;
	}
	
	@Override
    protected Void doInBackground(byte[]... params) {
		// Only the first argument is sent; a null first argument sends nothing but still waits for
		// a reply.
		byte[] bTemp=params[0];
		Socket socket=null;
        DataOutputStream dos=null;
        DataInputStream in = null;
        byte[] readData=new byte[512];
        int len=0;
        try {
            socket = new Socket(mRemoteAddress,mRemotePort);
            socket.setSoTimeout(1000);// socket timeout(ms)
            dos=new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            if(bTemp!=null)
            	dos.write(bTemp, 0, bTemp.length);
            
            // This is a single read, so a reply longer than 512 bytes, or one split across
            // segments, is cut to whatever arrives first.
            len=in.read(readData);            
            
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(socket!=null)
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(dos!=null)
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(in!=null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        
        if(mCallback!=null) {
        	if(len>0) {
        		byte[] actualData=new byte[len];
        		for(int i=0;i<len;i++)
        			actualData[i]=readData[i];
        		mCallback.onNetworkDataReceived(actualData, actualData.length);
        	} else {
        		// A timeout, connection error or closed stream leaves len at 0 or -1, so the
        		// callback gets an empty array.
        		mCallback.onNetworkDataReceived(new byte[0], 0);
        	}
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
