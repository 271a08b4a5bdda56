// Stand-in for ESPTouch (not served by Maven Central): sends "ESPTOUCH <ssid>\n<bssid>\n<password>" by UDP to the broadcast address of the phone's Wi-Fi at the library's device port 7001, once a second, and takes the replies "<device bssid> <device ip>" of the devices waiting there to be configured. The system property esptouch.timeout (ms) shortens the library's 58 s wait.
package com.espressif.iot.esptouch;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    private static final int DEVICE_PORT = 7001;
    /** Counted in receive timeouts of 200 ms (the sandbox's clock stands still while tests wait). */
    private static final int RECEIVE_MS = 200, RESEND_ROUNDS = 5;

    private final byte[] mPayload;
    private final Context mContext;
    private IEsptouchListener mListener;
    private volatile boolean mInterrupted;
    private volatile DatagramSocket mSocket;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        mContext = context;
        // The credentials go out as plain UTF-8 text in one packet. The ESPTouch library instead
        // encodes them in the lengths of many UDP packets.
        mPayload = ("ESPTOUCH " + apSsid + "\n" + apBssid + "\n" + apPassword).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        mListener = listener;
    }

    @Override
    public void interrupt() {
        mInterrupted = true;
        DatagramSocket socket = mSocket;
        if (socket != null) {
            socket.close();
        }
    }

    /** The broadcast address of the phone's Wi-Fi (its DHCP gateway and netmask, /24 when none is given). */
    private InetSocketAddress target() throws IOException {
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int mask = dhcp.netmask != 0 ? dhcp.netmask : 0x00FFFFFF;
        int b = (dhcp.gateway & mask) | ~mask;
        byte[] addr = {(byte) b, (byte) (b >> 8), (byte) (b >> 16), (byte) (b >> 24)};
        return new InetSocketAddress(InetAddress.getByAddress(addr), DEVICE_PORT);
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        int expected = expectTaskResultCount <= 0 ? Integer.MAX_VALUE : expectTaskResultCount;
        List<IEsptouchResult> results = new ArrayList<>();
        List<String> bssids = new ArrayList<>();
        long rounds = Long.getLong("esptouch.timeout", 58000) / RECEIVE_MS;
        // Replies are read on this socket's own random port, while the library listens for device
        // replies on port 18266.
        try (DatagramSocket socket = new DatagramSocket()) {
            mSocket = socket;
            InetSocketAddress target = target();
            socket.setSoTimeout(RECEIVE_MS);
            byte[] buf = new byte[256];
            for (long round = 0; !mInterrupted && results.size() < expected && round < rounds; ) {
                if (round % RESEND_ROUNDS == 0) {
                    socket.send(new DatagramPacket(mPayload, mPayload.length, target));
                }
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    round++;
                    continue;
                }
                String[] reply = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim().split(" ");
                // The library's devices answer with binary bytes that hold their MAC and IP. This
                // stub expects the text "<bssid> <ip>" and drops any other reply.
                if (reply.length != 2 || bssids.contains(reply[0])) {
                    continue;
                }
                bssids.add(reply[0]);
                Result result = new Result(true, false, reply[0], InetAddress.getByName(reply[1]));
                results.add(result);
                if (mListener != null) {
                    mListener.onEsptouchResultAdded(result);
                }
            }
        } catch (IOException e) {
            // the socket was closed by interrupt(), or the network failed: report what was found
        } finally {
            mSocket = null;
        }
        if (results.isEmpty()) {
            results.add(new Result(false, mInterrupted, null, null));
        }
        return results;
    }

    private static final class Result implements IEsptouchResult {

        private final boolean mSuc, mCancelled;
        private final String mBssid;
        private final InetAddress mAddress;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            mSuc = suc;
            mCancelled = cancelled;
            mBssid = bssid;
            mAddress = address;
        }

        @Override
        public boolean isSuc() {
            return mSuc;
        }

        @Override
        public String getBssid() {
            return mBssid;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return mAddress;
        }
    }
}
