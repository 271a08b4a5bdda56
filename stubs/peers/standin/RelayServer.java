/*
 * Stand-in for the cloud relays (TCP 5110 on two addresses and 5112) that link the app to its devices
 * from outside the LAN. The handshake tokens are compared and sent as the opaque strings the app holds.
 * REQUEST <mac> LINK answers LINK/NOLINK with the device's state; CONTROL and PASSTHROUGH orders are
 * handed to the device stand-in and its replies relayed; the time-zone requests are answered from state.
 * It commands the devices, so it stays a plain stand-in.
 */
package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelayServer {
    static final String GREETING = "dImuXb2towYqOLNhcMbmHg==";
    static final String APP_KEY = "JeBhwgCjCS4lSg8y07bjNL2y45SFlBmHEtM/jruiJjVOzuChV3VOR2zda7H+G47r";
    static final String KEY_OK = "NEHUchCDaLiwBVbrEo3twg==";
    static final String WAN_TIME_REQUEST = "Y6xf08+L2ZtEYSrOhUMuZ/2AqW1yMwTelT1bustilsQ=";

    /** Every plain order the relays received. */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    /** Time zone per MAC12, as the app pushed it. */
    public static final Map<String, String> zones = new ConcurrentHashMap<>();
    /** Whether the zone was set by hand ("1") or follows the server ("0"), per MAC12. */
    public static final Map<String, String> manual = new ConcurrentHashMap<>();
    private static final List<ServerSocket> servers = new ArrayList<>();

    /** Starts the three relays on the net that stands for the relay addresses (e.g. 127.0.1). */
    public static synchronized void start(String net) throws Exception {
        if (!servers.isEmpty()) return;
        listen(net + ".10", 5110);
        listen(net + ".20", 5110);
        listen(net + ".20", 5112);
    }

    private static void listen(String ip, int port) throws Exception {
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(ip, port));
        servers.add(ss);
        DeviceServer.daemon(() -> {
            while (true) {
                try {
                    final Socket s = ss.accept();
                    DeviceServer.daemon(() -> serve(s));
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    private static void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            out.write(GREETING.getBytes(StandardCharsets.US_ASCII));
            out.flush();
            byte[] buf = new byte[4096];
            int n = in.read(buf);
            if (n <= 0 || !new String(buf, 0, n, StandardCharsets.US_ASCII).equals(APP_KEY)) return;
            Thread.sleep(20);
            out.write(KEY_OK.getBytes(StandardCharsets.US_ASCII));
            out.flush();
            while ((n = in.read(buf)) > 0) {
                for (String frame : DeviceServer.frames(new String(buf, 0, n, StandardCharsets.US_ASCII))) {
                    for (String r : answer(frame)) {
                        Thread.sleep(30);
                        synchronized (out) {
                            out.write(DeviceServer.encrypt(r, DeviceServer.RECV_KEY).getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    static List<String> answer(String frame) throws Exception {
        List<String> out = new ArrayList<>();
        if (frame.equals(WAN_TIME_REQUEST)) {
            out.add("TIME:" + new SimpleDateFormat("yy-MM-dd,HH:mm:ss").format(new Date()));
            return out;
        }
        String plain = DeviceServer.decryptEither(frame);
        received.add(plain);
        String[] p = plain.split(" ");
        if (p.length >= 3 && p[0].equals("REQUEST")) {
            DeviceServer.Device d = DeviceServer.devices.get(p[1]);
            String zone = zones.containsKey(p[1]) ? zones.get(p[1]) : "+08:00";
            if (p[2].equals("LINK")) {
                out.add(d != null && d.online ? "LINK " + p[1] + " 1 " + d.state() : "NOLINK " + p[1] + " 0 0");
            } else if (p[2].equals("TIMEZONE")) {
                out.add("TIMEZONE: " + zone + " " + p[1]);
            } else if (p[2].equals("TIMEZONEALL")) {
                out.add("TIMEZONEALL: " + zone + " " + p[1] + " " + manual.getOrDefault(p[1], "0"));
            }
        } else if (p.length >= 3 && p[0].equals("PUSHTIMEZONE")) {
            zones.put(p[1], p[2]);
            if (p.length > 3) manual.put(p[1], p[3]);
            out.add("PUSHTIMEZONE: OK " + p[1]);
        } else if (p.length >= 3 && (p[0].equals("CONTROL") || p[0].equals("PASSTHROUGH"))) {
            DeviceServer.Device d = DeviceServer.devices.get(p[1]);
            if (d == null || !d.online) {
                out.add("NOLINK " + p[1] + " 0 0");
            } else {
                String r = d.answer(plain.substring(plain.indexOf(' ', plain.indexOf(' ') + 1) + 1));
                if (r != null) out.add(r);
            }
        }
        return out;
    }
}
