/*
 * Drives an MTK-based WiFi-to-IR module over UDP broadcast. It wraps the native IoT manager for
 * SmartConnection, checks that a module answers, and sends IR frames or UART commands. A query
 * first starts a UDP listener and reports QUERYING. An AsyncTask then broadcasts a probe every 50
 * ms until the listener's callback sets the connected flag or the time runs out, and finally the
 * listener is stopped and OK or FAILED is reported. Each send runs on its own short-lived thread
 * and goes to the subnet broadcast address.
 */
package com.pridaza.wifi2ir.MTK;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.lib.IDataReceiveCallback;
import com.pridaza.lib.UdpClient;
import com.pridaza.lib.UdpServer;
import com.pridaza.tools.Utils;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.IWiFi2IrManager;
import com.pridaza.wifi2ir.ModuleInfo;
import com.pridaza.wifi2ir.NetworkDevice;

import java.io.IOException;
import java.util.ArrayList;

import mediatek.android.IoTManager.IoTManagerNative;

public class MTKWiFi2IrManager implements IWiFi2IrManager, IMTKSmartConnection, IDataReceiveCallback {
	/**
	 * 3000 ms gives 60 probe rounds of 50 ms each.
	 */
	private static int DEFAULT_CONNECTION_TIMEOUT = 3000;
    private UdpServer mSocketServer = null;
    private Thread mSocketServerThread = null; 
    private Context mContext;
	/**
	 * Static, so it is shared by every instance; the receive callback writes it and the query loop
	 * polls it.
	 */
	private static boolean mIsConnected = false;
    private ISmartLinkCallback mCallback;
    /**
     * Holds the latest query task so stopQueryDeviceConnection can cancel it.
     */
    private AsyncTask<Object, Object, Boolean> mQueryTask = null;


    // MTK IoT manager implementation
	private IoTManagerNative mIoTManager = new IoTManagerNative();
	
	/**
	 * Construction
	 * 
	 * @param context
	 */
	public MTKWiFi2IrManager(Context context) {
		mContext = context;
	}
	
	// Register SmartConnect state callback listener
	@Override
	public void registerConnectionCallback(ISmartLinkCallback callback) {
		mCallback = callback;
	}
	
	// Unregister SmartConnect state callback listener
	// Avoid memory leaks
	@Override
	public void unregisterConnectionCallback() {
		mCallback = null;
	}
	
	/************************************************************************
	 * Module connection method implementation	
	 ************************************************************************/	
	/**
	 * Start SmartConnection with the specified parameters.
	 * 
	 * @param ssid
	 * @param password
	 * @param role
	 * @return SmartConnection start status
	 */
	@Override
	public int startSmartConnection(String ssid, String password, byte role) {
		if (mIoTManager == null) {
			mIoTManager = new IoTManagerNative();
		}

		return mIoTManager.StartSmartConnection(ssid, password, role);
	}

	@Override
	public int stopSmartConnection() {
		if (mIoTManager == null) {
			mIoTManager = new IoTManagerNative();
		}
		
		return mIoTManager.StopSmartConnection();
	}
	
	/**
	 * Query MTK7681 module
	 * 
	 * Query sequence is described as below:
	 * - Send UDP broadcast message from port 7683 to port 7682
	 * - Start a server listen to incoming message
	 * - UDP timeout after (timeout / 50) times with interval 50ms
	 * 
	 * @return AsyncTask<?, ?, Boolean>
	 */
	@Override
	public AsyncTask<?, ?, ?> queryDeviceConnection() {
		return queryDeviceConnection(DEFAULT_CONNECTION_TIMEOUT);
	}
	
	@Override
	public AsyncTask<?, ?, ?> queryDeviceConnection(int timeoutMS) {
		// A new task is built on each call and replaces mQueryTask, so only the latest query can
		// be stopped.
		mQueryTask = new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread before the background work, so the listener
				// is up and the flag is cleared before the first probe goes out.
				startListenToClient();
				
				if (mCallback != null) {
					mCallback.onStateChanged(ISmartLinkCallback.STATE_QUERYING);
				}
				
				mIsConnected = false;
			}
			
			@Override
			protected Boolean doInBackground(Object... params) {
				int timeoutMS = (Integer)params[0];
				byte[] writeData = new byte[4];
				UdpClient udpClient = new UdpClient(MTKConstants.UDP_PASSTHROUGH_LOCAL_PORT, MTKConstants.UDP_PASSTHROUGH_REMOTE_PORT);
				try {
					// Number of 50 ms rounds: 3000 gives 60, and a timeout under 50 gives zero
					// rounds, so the flag is returned as it stands.
					int count = timeoutMS / 50;
					for (int i = 0; i < count && !isCancelled(); ++i) {
						udpClient.broadcast(writeData, Utils.getBroadcastAddress(mContext));

						// The flag is checked right after each broadcast, so a reply that arrived
						// during the previous sleep ends the loop here.
						if (mIsConnected) {
							return true;
						}
						
						// cancel(true) interrupts this sleep; the InterruptedException is
						// swallowed and the flag is returned below.
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return mIsConnected;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// The listener is stopped before the final state is reported.
				stopListenToClient();

				if (mCallback != null) {
					if (result) {
						mCallback.onStateChanged(ISmartLinkCallback.STATE_QUERY_OK);
					} else {
						mCallback.onStateChanged(ISmartLinkCallback.STATE_QUERY_FAILED);
					}
				}
			}
		};
		
		// timeoutMS is boxed to an Integer and read back as params[0]; execute returns this same
		// task.
		return mQueryTask.execute(timeoutMS);
	}

	@Override
	public void stopQueryDeviceConnection() {
		if (mQueryTask != null) {
			// Passing true lets the running task be interrupted, which breaks its sleep; the loop
			// also checks isCancelled.
			mQueryTask.cancel(true);
			mQueryTask = null;
		}
	}
	
	public boolean isDeviceConnected() {
		return mIsConnected;
	}

	/************************************************************************
	 * UDP communication with 7681 module
	 ************************************************************************/
	@Override
	public boolean transmit(int carrier, int[] irData) {
        // The frame goes out as one frame-data UART command; true only means the send was started,
        // since it runs on another thread.
        IrLearningFormat code = new IrLearningFormat(carrier, irData);
        transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX,
							code.getLearningArray());
		return true;
	}
	
	@Override
	public boolean transmit(ArrayList<Integer> carrierList,
			ArrayList<int[]> irDataList) {
		// Because the lists pair up by index, differing sizes are rejected before anything is
		// sent.
		if (carrierList.size() != irDataList.size()) {
			return false;
		}
		
		ArrayList<byte[]> commandBytesArray = new ArrayList<byte[]>(); 
		int totalNetworkBytes = 0;
		for (int i = 0; i < carrierList.size(); ++i) {
	        IrLearningFormat code = new IrLearningFormat(carrierList.get(i), irDataList.get(i));
	        byte[] bytes = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX,
	        								code.getLearningArray()).getCommandBytes();
	        // Frames are packed in order until the next one would exceed 710 bytes, and that frame
	        // and all later ones are dropped. For example, commands of 300, 300 and 200 bytes
	        // reach 600 and then 800, so only the first two are sent.
	        if ((totalNetworkBytes + bytes.length) > MAX_NETWORK_BYTES) {
	        	break;
	        }
	        
	        totalNetworkBytes += bytes.length;
	        commandBytesArray.add(bytes);
		}

		// Commands are joined back to back into one buffer and sent as a single broadcast.
		byte[] networkData = new byte[totalNetworkBytes];
		int startIndex = 0;
		for (byte[] cmdData : commandBytesArray) {
			System.arraycopy(cmdData, 0, networkData, startIndex, cmdData.length);
			startIndex += cmdData.length;
		}

		sendNetworkData(networkData);
		return true;
	}

	@Override
	public void transmitUartCommand(byte command, byte[] data) {
		byte[] networkData = (new IRUARTCommand(command, data)).getCommandBytes();
		sendNetworkData(networkData);
	}
	
	private void sendNetworkData(final byte[] dataBytes) {
		// Network I/O is kept off the calling thread, because Android rejects it on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UdpClient udpClient = new UdpClient(MTKConstants.UDP_PASSTHROUGH_LOCAL_PORT, MTKConstants.UDP_PASSTHROUGH_REMOTE_PORT);

				try {
					// Send failures are only printed; the caller has already returned and is not
					// told.
					udpClient.broadcast(dataBytes, Utils.getBroadcastAddress(mContext));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void startListenToClient() {
		// Any earlier listener is stopped first, so only one server uses the local port at a time.
		stopListenToClient();
		mSocketServer = new UdpServer(MTKConstants.UDP_PASSTHROUGH_LOCAL_PORT, this);
		// The server is given this object as its data callback and runs on its own thread.
		mSocketServerThread = new Thread(mSocketServer);
		mSocketServerThread.start();
	}
	
	private void stopListenToClient() {
		if (mSocketServer != null) {
			mSocketServer.stop();
			mSocketServer = null;
		}
	}
	
	/************************************************************************
	 * Data receive callback method
	 ************************************************************************/
	@Override
	public void onNetworkDataReceived(byte[] data, int respLength) {
		//	0x34
		if ((respLength == 1) && (data[0] == 0x34)) {
			// A one-byte reply of 0x34 sets the shared flag that ends the query loop.
			mIsConnected = true;
		}
		
		// Each packet is also tried as a discovery reply; only valid ones produce a ModuleInfo
		// with IP and MAC for onDeviceFound.
		if (mCallback != null) {
			NetworkDevice device = MTKWiFi2IrParser.parseDiscoverResponse(data, respLength);
			if (device != null) {
				ModuleInfo info = new ModuleInfo();
				info.setModuleIP(device.getIpAddressString());
				info.setMac(device.getMacAddressString());
				mCallback.onDeviceFound(info);
			}
		}
	}


	@Override
	public Boolean isTcpMode() {
		return false;
	}

	@Override
	public Boolean hasDeviceDiscoverProtocol() {
		return false;
	}
	
	/**
	 * The address is ignored, because all traffic goes to the broadcast address.
	 */
	@Override
	public void setRemoteDeviceAddress(String remoteAddress) {
		
	}
}
