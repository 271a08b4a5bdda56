// Stand-in for the MediaTek IoT SmartConnection library (not served by Maven Central). While a
// SmartConnection runs it sends the Wi-Fi credentials to the modules waiting to be provisioned, as
// UDP datagrams "SC:" + auth mode + SSID length + SSID + password length + password (UTF-8) every
// 100 ms, to the address in the system property mediatek.smartconnection.address (the LAN broadcast
// address, 255.255.255.255 by default) at port 7682. Start returns 0, or -1 when a run is already
// going or there is no SSID; Stop returns 0, or -1 when none runs.
package mediatek.android.IoTManager;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class IoTManagerNative {

    private volatile Thread mRun;

    public int StartSmartConnection(String ssid, String password, byte authMode) {
        if (ssid == null || mRun != null) {
            return -1;
        }
        final byte[] packet = packet(ssid, password == null ? "" : password, authMode);
        mRun = new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setBroadcast(true);
                    InetAddress to = InetAddress.getByName(System.getProperty("mediatek.smartconnection.address", "255.255.255.255"));
                    while (mRun == Thread.currentThread()) {
                        socket.send(new DatagramPacket(packet, packet.length, to, 7682));
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRun.start();
        return 0;
    }

    public int StopSmartConnection() {
        if (mRun == null) {
            return -1;
        }
        mRun = null;
        return 0;
    }

    private static byte[] packet(String ssid, String password, byte authMode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8), p = password.getBytes(StandardCharsets.UTF_8);
        out.write('S');
        out.write('C');
        out.write(':');
        out.write(authMode);
        out.write(s.length);
        out.write(s, 0, s.length);
        out.write(p.length);
        out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
