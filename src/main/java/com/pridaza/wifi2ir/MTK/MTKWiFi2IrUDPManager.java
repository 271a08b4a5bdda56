/*
 * Controls the same kind of device over UDP. Smart connection goes through IoTManagerNative, and
 * IR frames are UART commands broadcast by UdpClient from source port 7683 to port 7682. A query
 * runs as an AsyncTask that broadcasts a discover request every 500 ms while a UdpListener on port
 * 7683 passes replies to onNetworkDataReceived. A reply whose parsed device IP equals the remote
 * address sets the static connected flag. The background loop polls that flag to finish early, and
 * onPostExecute then reports 7 or 8 and stops the listener.
 */
package com.pridaza.wifi2ir.MTK;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.lib.IDataReceiveCallback;
import com.pridaza.lib.UdpClient;
import com.pridaza.lib.UdpListener;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.IWiFi2IrManager;
import com.pridaza.wifi2ir.NetworkDevice;

import java.util.ArrayList;

import mediatek.android.IoTManager.IoTManagerNative;

public class MTKWiFi2IrUDPManager implements IWiFi2IrManager, IMTKSmartConnection, IDataReceiveCallback
{
	private Context								mContext;
	/**
	 * Static, so every instance shares it; the listener thread sets it and the query loop reads
	 * it.
	 */
	private static boolean 						mIsConnected;
	private ISmartLinkCallback					mCallback;
	private String								mRemoteAddress;
	private AsyncTask<Object, Object, Boolean>	mQueryTask	= null;
	private UdpListener                         mUdpListener;

	private static int	DEFAULT_CONNECTION_TIMEOUT = 3 * 1000;
	private IoTManagerNative mIoTManager = new IoTManagerNative();


	public MTKWiFi2IrUDPManager(Context context)
	{
		mContext = context;
	}

    @Override
    public void registerConnectionCallback(ISmartLinkCallback callback) 
    {
        this.mCallback = callback;
		
	}

    @Override
	public void unregisterConnectionCallback()
	{
		this.mCallback = null;
	}

	@Override
	public int startSmartConnection(String ssid, String password, byte timeout)
	{
		if (mIoTManager == null)
			mIoTManager = new IoTManagerNative();
		
		return mIoTManager.StartSmartConnection(ssid, password, timeout);
	}

	@Override
	public int stopSmartConnection()
	{
		if (mIoTManager == null)
			mIoTManager = new IoTManagerNative();

		return mIoTManager.StopSmartConnection();
	}

    // Query device in default timeout.
	@Override
	public AsyncTask<?, ?, ?> queryDeviceConnection()
	{
		return queryDeviceConnection(DEFAULT_CONNECTION_TIMEOUT);
	}

    // Query device in "timeout" milliseconds.
	@Override
	public AsyncTask<?, ?, ?> queryDeviceConnection(int timeout)
	{
        // onPreExecute reports 6 and clears the flag before the background loop starts;
        // onPostExecute reports the result that doInBackground returns.
        mQueryTask = new AsyncTask<Object, Object, Boolean>()
        {
            @Override
            protected void onPreExecute()
            {
                if (mCallback != null)
                    mCallback.onStateChanged(6);

                mIsConnected = false;
            }

            @Override
            protected Boolean doInBackground(Object... params)
            {
                // The timeout arrives through execute(timeout) below as a boxed Integer.
                int timeout = (Integer) params[0];

                // Without an address the task ends at once, and onPostExecute reports 8.
                if (mRemoteAddress == null)
                    return false;

                try
                {
                    // The default 3000 ms gives 6 broadcasts about 500 ms apart. A timeout under
                    // 500 runs no broadcast and returns the current flag.
                    int count = timeout / 500; // query at interval = 500 milliseconds
                    byte[] query = MTKWiFi2IrParser.getDiscoverRequest();
                    for (int idx = 0; !isCancelled() && idx < count; idx++)
                    {
                        if (mIsConnected) // Already connected by another way, don't do query
                            return true;

                        // A new client for each broadcast; replies come back through the listener
                        // on 7683, not through this client.
                        UdpClient client = new UdpClient(7683, 7682);
                        client.broadcast(query, mRemoteAddress);

                        Thread.sleep(500);
                    }
                }
                catch (InterruptedException ie)
                {
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // cancel(true) interrupts the sleep; the empty catch lets control reach here and
                // return whatever the listener has set so far.
                return mIsConnected;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                if (mCallback != null)
                {
                    if (result == true)
                        mCallback.onStateChanged(7);
                    else
                        mCallback.onStateChanged(8); // query failed
                }

                // A cancelled AsyncTask calls onCancelled instead of this method, so the listener
                // is only stopped here after a run that was not cancelled.
                if (mUdpListener != null)
                    mUdpListener.stop();
            }
        };

        // The listener is started before the task runs, so it can already receive replies to the
        // first broadcast.
        mUdpListener = new UdpListener(7683, MTKWiFi2IrUDPManager.this);
        mUdpListener.start();

        mQueryTask.execute(timeout);
		return mQueryTask;
	}

	@Override
	public void stopQueryDeviceConnection()
	{
		if (mQueryTask != null)
		{
			// cancel returns false when the task has already finished; then onPostExecute has
			// already stopped the listener.
			if (mQueryTask.cancel(true) && mUdpListener != null)
				mUdpListener.stop();
			mQueryTask = null;
		}
	}

	public boolean isDeviceConnected()
	{
		return mIsConnected;
	}


	@Override
	public boolean transmit(int freq, int[] data)
	{
		IrLearningFormat learningCmd = new IrLearningFormat(freq, data);
        transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX, learningCmd.getLearningArray());

		return true;
	}

	@Override
	public boolean transmit(ArrayList<Integer> frequencyArray, ArrayList<int[]> dataArray) 
	{
		boolean ret = false;

		// Mismatched list sizes send nothing and return false.
		if (frequencyArray.size() != dataArray.size())
			return ret;

		ArrayList<byte[]> arrayList = new ArrayList<byte[]>();
		int length = 0;

		for(int i = 0; i < frequencyArray.size(); i++)
		{
			IrLearningFormat  format = new IrLearningFormat(frequencyArray.get(i), dataArray.get(i));
			IRUARTCommand cmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX, format.getLearningArray());
			byte[] bytes = cmd.getCommandBytes();
			// Frames are packed until the next one would pass 710 bytes; every frame after that is
			// dropped.
			if ((length + bytes.length) > 710) // combined commands may not exceed 710 bytes
				break;

			arrayList.add(bytes);
			length += bytes.length;
		}

		byte[] combines = new byte[length];

		int offset = 0;
		for (byte[] bytes : arrayList)
		{
			System.arraycopy(bytes, 0, combines, offset, bytes.length);
			offset += bytes.length;
		}

        sendNetworkData(mRemoteAddress, combines);

		return true;
	}

	@Override
	public void transmitUartCommand(byte commandId, byte[] data)
	{
		IRUARTCommand cmd = new IRUARTCommand(commandId, data);

        sendNetworkData(mRemoteAddress, cmd.getCommandBytes());
	}

	private void sendNetworkData(final String remoteAddress, final byte[] dataBytes)
	{
		if (remoteAddress != null)
		{
            // The broadcast runs on its own thread so that the socket I/O does not run on the
            // caller's thread, such as the UI thread.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    UdpClient client = new UdpClient(7683, 7682);
                    client.broadcast(dataBytes, remoteAddress);
                }

            }).start();

		}
	}

	@Override
	public void onNetworkDataReceived(byte[] data, int length)
	{
        Log.d("WiFi2IR", String.format("data received: %d \n", length));
        NetworkDevice device = MTKWiFi2IrParser.parseDiscoverResponse(data, length);
        if (device != null)
        {
            // Only a reply from the configured address counts; replies from other devices are
            // ignored. No callback fires here, because the running task picks up the flag and
            // reports it.
            if (device.getIpAddressString().equals(mRemoteAddress))
                mIsConnected = true;
        }
	}

	@Override
	public Boolean isTcpMode()
	{
		return false;
	}

	@Override
	public Boolean hasDeviceDiscoverProtocol()
	{
		return true;
	}

	@Override
	public void setRemoteDeviceAddress(String address)
	{
		mRemoteAddress = address;
	}

}
