/*
 * Stand-in for the Wi-Fi-to-IR module (an MT7681-style UART-over-UDP module) that the com.pridaza SDK
 * talks to. It listens on UDP 7682 at the LAN broadcast address it is given (the phone broadcasts there
 * from port 7683). Until provisioned it only takes the SmartConnection datagrams of the
 * IoTManagerNative stand-in ("SC:" auth, SSID, password) and joins that network; then it answers the
 * reachability query (4 zero bytes) with 0x34 and "BMS:V:" + its IPv4 + ':' + MAC + ':' + version, the
 * discovery request "BMS:D:" + IPv4 with the same "BMS:V:" reply, and keeps every UART frame
 * "FF 61 00 Llo Lhi CMD payload CHK F0" it is sent (checksum checked), with the LED state they set.
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiIrModule {
    public final byte[] ip, mac;
    public final String version = "1.0.3";
    /** The network it was provisioned with (null until then) and the auth mode byte. */
    public volatile String ssid, password;
    public volatile int authMode;
    /** Every good UART frame received: {command, payload...}. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    public volatile boolean ledOn;
    public volatile int ledColor;
    private final DatagramSocket socket;

    /** A module with the given address and MAC, listening at the LAN's broadcast address. */
    public WifiIrModule(String ip, byte[] mac, String broadcast) throws Exception {
        this.ip = InetAddress.getByName(ip).getAddress();
        this.mac = mac;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(broadcast, 7682));
        Thread t = new Thread(this::serve, "wifi-ir-module");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                take(Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void take(byte[] d, SocketAddress from) throws Exception {
        if (d.length > 5 && d[0] == 'S' && d[1] == 'C' && d[2] == ':') {
            authMode = d[3];
            int n = d[4] & 0xFF;
            password = new String(d, 6 + n, d[5 + n] & 0xFF, StandardCharsets.UTF_8);
            ssid = new String(d, 5, n, StandardCharsets.UTF_8);
            return;
        }
        if (ssid == null) return; // not on the network yet
        if (d.length == 4 && d[0] == 0 && d[1] == 0 && d[2] == 0 && d[3] == 0) {
            reply(new byte[]{0x34}, from);
            reply(found(), from);
        } else if (d.length == 10 && new String(d, 0, 6, StandardCharsets.US_ASCII).equals("BMS:D:")) {
            reply(found(), new InetSocketAddress(InetAddress.getByAddress(Arrays.copyOfRange(d, 6, 10)), 7683));
        } else {
            uart(d);
        }
    }

    /** Replies a moment later, as the module does, once the sender's one-shot socket is gone. */
    private void reply(byte[] data, SocketAddress to) throws Exception {
        Thread.sleep(20);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    private byte[] found() {
        byte[] v = version.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[18 + v.length];
        System.arraycopy("BMS:V:".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 6);
        System.arraycopy(ip, 0, out, 6, 4);
        out[10] = ':';
        System.arraycopy(mac, 0, out, 11, 6);
        out[17] = ':';
        System.arraycopy(v, 0, out, 18, v.length);
        return out;
    }

    /** Splits the datagram into its UART frames; keeps those whose checksum holds. */
    private void uart(byte[] d) {
        for (int at = 0; at + 7 < d.length && (d[at] & 0xFF) == 0xFF && d[at + 1] == 'a'; ) {
            int len = (d[at + 3] & 0xFF) | (d[at + 4] & 0xFF) << 8, end = at + 5 + len;
            if (end >= d.length || (d[end] & 0xFF) != 0xF0) return;
            int sum = 0;
            for (int i = at + 2; i < end - 1; i++) sum += d[i] & 0xFF;
            if ((byte) sum != d[end - 1]) return;
            byte[] frame = Arrays.copyOfRange(d, at + 5, end - 1);
            frames.add(frame);
            if (frame[0] == 0x16) ledOn = frame[1] == 1;
            if (frame[0] == 0x12) ledColor = (frame[1] & 0xFF) << 16 | (frame[2] & 0xFF) << 8 | (frame[3] & 0xFF);
            at = end + 1;
        }
    }
}
