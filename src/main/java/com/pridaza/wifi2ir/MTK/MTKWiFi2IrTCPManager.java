/*
 * Controls an IR-over-WiFi device through TCP port 7681. Smart-connection setup is handed to
 * IoTManagerNative, and IR frames are wrapped as UART commands and sent with a new TcpClient for
 * each send. Presence is checked by a Timer that sends a fixed query payload; the TcpClient used
 * for each query routes replies back into onNetworkDataReceived, which sets the connected flag and
 * reports a state code to the registered callback. Every send is skipped while no remote address
 * has been set, so setRemoteDeviceAddress must come first. Either a matching reply or the last
 * timer tick cancels the timer, and whichever comes first ends the query.
 */
package com.pridaza.wifi2ir.MTK;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.lib.IDataReceiveCallback;
import com.pridaza.lib.TcpClient;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.IWiFi2IrManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mediatek.android.IoTManager.IoTManagerNative;

public class MTKWiFi2IrTCPManager implements IWiFi2IrManager, IMTKSmartConnection, IDataReceiveCallback
{
	private Context								mContext;
	private TcpClient							mTcpClient;
	/**
	 * Static, so every instance of this class shares it; queryDeviceConnection clears it and a
	 * matching reply sets it.
	 */
	private static boolean 						mIsConnected;
	private ISmartLinkCallback					mCallback;
	private String								mRemoteAddress;
	private AsyncTask<Object, Object, Boolean>	mQueryTask	= null;
	/**
	 * Each query tick sends this six-byte payload; a reply counts as a match only when the parsed
	 * response result equals its length, 6.
	 */
	private byte[]								mQueryData = {0x41, 0x6c, 0x65, 0x78, 0x0d, 0x0a};
    /**
     * Ticks left before the query ends; each timer run decrements it.
     */
    private int                                 mQueryCount = 0;
    private Timer                               mQueryDeviceTimer;

	private static int	DEFAULT_CONNECTION_TIMEOUT = 5 * 1000;
	private IoTManagerNative mIoTManager = new IoTManagerNative();


	public MTKWiFi2IrTCPManager(Context context)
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
		// Recreated here if null, so both smart-connection calls always have a native manager to
		// use.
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

    // Sends a query packet every 500 ms until one is answered or the timeout has passed; each
    // result arrives in onNetworkDataReceived, and at the timeout the state then is reported.
	@Override
	public AsyncTask<?, ?, ?> queryDeviceConnection(int timeout)
	{
        mIsConnected = false;
        // Cancels the previous query's timer before the new one is created, so two timers never
        // tick at once.
        stopQueryDeviceConnection();
        // With the default 5000 ms this gives 10; the timer runs at once and then every 500 ms,
        // sending ten queries, and the eleventh run reports the state at about 5 s. A timeout
        // under 500 gives 0, so the first run reports without sending anything.
        mQueryCount = timeout / 500;
        mQueryDeviceTimer = new Timer();
        mQueryDeviceTimer.schedule(new QueryDeviceTimerTask(this), 0, 500);

        // No task handle is returned: stopQueryDeviceConnection stops the query.
        return null;
    }

	@Override
	public void stopQueryDeviceConnection()
	{
		if (mQueryTask != null)
		{
			mQueryTask.cancel(true);
			mQueryTask = null;
		}
		if (mQueryDeviceTimer != null)
		{
			mQueryDeviceTimer.cancel();
			mQueryDeviceTimer = null;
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
			// The loop stops at the first frame that does not fit, so later frames are not sent
			// even if they are smaller, and the method still returns true.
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

	private void sendNetworkData(final String address, byte[] data)
	{
		if (address != null)
		{
            // No callback is passed, so replies to IR sends never reach onNetworkDataReceived.
            TcpClient client = new TcpClient(address, 7681, null);
			client.execute(data);
		}
	}

	@Override
	public void onNetworkDataReceived(byte[] data, int length)
	{
        Log.d("WiFi2IR", String.format("data received: %d \n", length));
        Integer result = MTKWiFi2IrParser.parsePassThroughResponse(data, length);

        // A match sets the flag, reports 7 and cancels the timer, so no more queries and no
        // timeout report follow.
        if (result != null && result.intValue() == mQueryData.length)
        {
            mIsConnected = true;
            if (mCallback != null)
                mCallback.onStateChanged(7);

            if (mQueryDeviceTimer != null)
            {
                mQueryDeviceTimer.cancel();
                mQueryDeviceTimer =  null;
            }
        }
        else
        {
            // Each reply that does not match reports 8 right away while the timer keeps querying.
            if (mCallback != null)
                mCallback.onStateChanged(8);
        }
	}

	@Override
	public Boolean isTcpMode()
	{
		return true;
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

    /**
     * Timer body: it counts down mQueryCount, sends one query per tick and, at zero, reports the
     * flag and stops the timer.
     */
    private class QueryDeviceTimerTask extends TimerTask
    {
        private IDataReceiveCallback mHandler;

        public QueryDeviceTimerTask(IDataReceiveCallback callback)
        {
            mHandler = callback;
        }

        @Override
        public void run()
        {
            Log.d("WiFi2IR", String.format("data sent #%d \n", mQueryCount));

            if (mQueryCount > 0)
                mQueryCount--;
            else if (mQueryCount == 0)
            {
                if (mCallback != null)
                {
                    if (mIsConnected)
                        mCallback.onStateChanged(7);
                    else
                        mCallback.onStateChanged(8);
                }
                if (mQueryDeviceTimer != null)
                {
                    mQueryDeviceTimer.cancel();
                    mQueryDeviceTimer = null;
                }
                return;
            }

            if (mRemoteAddress != null)
            {
                // Passing this manager as the handler routes the device's reply into
                // onNetworkDataReceived.
                TcpClient client = new TcpClient(mRemoteAddress, 7681, mHandler);
                client.execute(mQueryData);
            }
        }
    }
}
