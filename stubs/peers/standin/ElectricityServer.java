/*
 * Stand-in for the electricity server (HTTP JSON at the relay net's .10, port 2100). It keeps what each
 * device stand-in's socket has drawn: the on/off times of its first outlet, watched through the device
 * commands, at a load in watts per device; each request gets the energy per hour, day or month of the
 * period it names, computed from those times.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ElectricityServer {
    /** Per MAC12: the intervals {start, end} (ms; end 0 while still on) its socket has drawn power. */
    public static final Map<String, List<long[]>> drawn = new ConcurrentHashMap<>();
    /** Per MAC12: the load while on, in watts (1000 when not set). */
    public static final Map<String, Integer> watts = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static synchronized void start(String net) throws Exception {
        if (server != null) return;
        DeviceServer.commands.add((d, cmd, arg, value) -> {
            if (cmd.equals("OPEN") || cmd.equals("CLOSE")) switched(d.mac12, cmd.equals("OPEN"), System.currentTimeMillis());
            return null;
        });
        server = HttpServer.create(new InetSocketAddress(net + ".10", 2100), 0);
        server.createContext("/", ex -> {
            byte[] out;
            try {
                out = answer(new JSONObject(new String(CloudServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
            } catch (Exception e) {
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(400, out.length);
            }
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    /** Records that a device's socket went on or off at the given time. */
    public static void switched(String mac12, boolean on, long at) {
        List<long[]> list = drawn.computeIfAbsent(mac12, k -> new CopyOnWriteArrayList<>());
        long[] last = list.isEmpty() ? null : list.get(list.size() - 1);
        if (on && (last == null || last[1] != 0)) list.add(new long[]{at, 0});
        if (!on && last != null && last[1] == 0) last[1] = at;
    }

    /** Energy in Wh drawn by the device between from and to. */
    static double energy(String mac12, long from, long to) {
        double ms = 0;
        for (long[] i : drawn.getOrDefault(mac12, new CopyOnWriteArrayList<>())) {
            long end = i[1] == 0 ? System.currentTimeMillis() : i[1];
            ms += Math.max(0, Math.min(end, to) - Math.max(i[0], from));
        }
        return ms / 3600000.0 * watts.getOrDefault(mac12, 1000);
    }

    static JSONObject answer(JSONObject req) throws Exception {
        String mac = req.getJSONArray("devlist").getJSONObject(0).getString("MAC");
        String[] keys = {"get_day", "get_week", "get_month", "get_year"};
        int field = 0, count = 0, index = -1;
        String pattern = null;
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.clear();
        for (int k = 0; k < keys.length; k++) {
            if (!req.has(keys[k])) continue;
            index = k;
            String[] t = req.getString(keys[k]).trim().split("\\D+");
            c.set(Integer.parseInt(t[0]), t.length > 1 ? Integer.parseInt(t[1]) - 1 : 0, t.length > 2 ? Integer.parseInt(t[2]) : 1);
        }
        switch (index) {
            case 0: field = Calendar.HOUR_OF_DAY; count = 24; pattern = "yyyy-MM-dd HH:00:00"; break;
            case 1: c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); field = Calendar.DAY_OF_MONTH; count = 7; pattern = "yyyy-MM-dd"; break;
            case 2: field = Calendar.DAY_OF_MONTH; count = c.getActualMaximum(Calendar.DAY_OF_MONTH); pattern = "yyyy-MM-dd"; break;
            case 3: field = Calendar.MONTH; count = 12; pattern = "yyyy-MM"; break;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            long from = c.getTimeInMillis();
            String time = new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
            c.add(field, 1);
            double wh = energy(mac, from, c.getTimeInMillis());
            if (wh > 0) list.put(new JSONObject().put("value", String.format(Locale.US, "%.0f", wh)).put("time", time));
        }
        return new JSONObject().put("nonce", req.get("nonce")).put("result", "0")
                .put("devlist", new JSONArray().put(new JSONObject().put("MAC", mac)))
                .put(keys[index] + "_list", new JSONObject().put("dev_msg_type", "Electricity").put("dev_msg_count", list.length()).put("devmsglist", list));
    }
}
