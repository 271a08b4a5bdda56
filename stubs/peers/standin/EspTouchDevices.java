/*
 * Stand-in for the device side of ESPTouch: a device waiting to be configured is not on the Wi-Fi yet (offline:
 * no probe or order is answered). It listens on the LAN's broadcast address at UDP 7001 for the phone's
 * "ESPTOUCH <ssid>\n<bssid>\n<password>", keeps the SSID and password, joins the Wi-Fi (online, on the LAN)
 * and answers "<MAC12> <ip>" to the phone.
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EspTouchDevices {
    public static final int PORT = 7001;
    /** Devices in their unconfigured state. */
    public static final List<DeviceServer.Device> waiting = new CopyOnWriteArrayList<>();
    private static DatagramSocket socket;

    /** Puts the device in its unconfigured state: off the Wi-Fi, waiting for the credentials. */
    public static synchronized DeviceServer.Device waiting(DeviceServer.Device d) throws Exception {
        d.online = false;
        d.values.remove("WIFI_SSID");
        d.values.remove("WIFI_PWD");
        waiting.add(d);
        if (socket == null) {
            socket = new DatagramSocket(new InetSocketAddress(d.ip.substring(0, d.ip.lastIndexOf('.')) + ".255", PORT));
            DeviceServer.daemon(() -> {
                byte[] b = new byte[512];
                while (true) {
                    try {
                        DatagramPacket p = new DatagramPacket(b, b.length);
                        socket.receive(p);
                        configure(p);
                    } catch (Exception e) {
                        return;
                    }
                }
            });
        }
        return d;
    }

    private static void configure(DatagramPacket p) throws Exception {
        String s = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        String[] c = s.startsWith("ESPTOUCH ") ? s.substring(9).split("\n", 3) : new String[0];
        if (c.length != 3) return;
        for (DeviceServer.Device d : waiting) {
            d.values.put("WIFI_SSID", c[0]);
            d.values.put("WIFI_PWD", c[2]);
            d.lan = true;
            d.online = true;
            waiting.remove(d);
            byte[] r = (d.mac12 + " " + d.ip).getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
        }
    }
}
