// Stand-in for ESPTouch (not served by Maven Central): sends "ESPTOUCH <ssid>\n<bssid>\n<password>" by UDP to each host:port of the system property esptouch.target (comma separated; none by default) and takes replies "<device bssid> <device ip>".
package com.espressif.iot.esptouch;

import android.content.Context;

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

    private static final long TIMEOUT_MS = 58000;
    private static final long RESEND_MS = 1000;

    private final byte[] mPayload;
    private IEsptouchListener mListener;
    private volatile boolean mInterrupted;
    private volatile DatagramSocket mSocket;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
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

    private static List<InetSocketAddress> targets() {
        List<InetSocketAddress> targets = new ArrayList<>();
        for (String t : System.getProperty("esptouch.target", "").split(",")) {
            int colon = t.trim().lastIndexOf(':');
            if (colon > 0) {
                targets.add(new InetSocketAddress(t.trim().substring(0, colon), Integer.parseInt(t.trim().substring(colon + 1))));
            }
        }
        return targets;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        int expected = expectTaskResultCount <= 0 ? Integer.MAX_VALUE : expectTaskResultCount;
        List<IEsptouchResult> results = new ArrayList<>();
        List<String> bssids = new ArrayList<>();
        List<InetSocketAddress> targets = targets();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        long nextSend = 0;
        try (DatagramSocket socket = new DatagramSocket()) {
            mSocket = socket;
            socket.setSoTimeout(200);
            byte[] buf = new byte[256];
            while (!mInterrupted && results.size() < expected && System.currentTimeMillis() < end) {
                if (System.currentTimeMillis() >= nextSend) {
                    for (InetSocketAddress target : targets) {
                        socket.send(new DatagramPacket(mPayload, mPayload.length, target));
                    }
                    nextSend = System.currentTimeMillis() + RESEND_MS;
                }
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String[] reply = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim().split(" ");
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
