/*
 * Stand-in for the socket devices' feature commands (HF-W02 socket, HF-W0B / HF-W13 socket pro, HF-W12 switch)
 * and for the firmware file host: shut timer, timed tasks, factory and smart reset, AP/STA, Wi-Fi hand-over,
 * cold start, power limit, current power, firmware update and new password, each answered from the state the
 * device keeps; the firmware host serves each family's version.xml (under each language's file name) from the
 * firmware list it holds. The strips, lights, desktop device and gas host take their shut timer and firmware
 * update from here too.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketCommands implements DeviceServer.Commands {
    private static final List<String> TYPES = Arrays.asList("HF-W02", "HF-W0B", "HF-W12", "HF-W13");
    /** Firmware family directory on the file host, per device type. */
    public static final Map<String, String> FAMILY = new ConcurrentHashMap<>();
    /** Firmware images the file host holds per family, newest first (version details "<ver>t<build>"). */
    public static final Map<String, List<String>> firmware = new ConcurrentHashMap<>();

    static {
        FAMILY.put("HF-W02", "HF-SP2-WiFiPlug");
        FAMILY.put("HF-W0B", "HF-WiFi-PlugPro");
        FAMILY.put("HF-W13", "HF-WiFi-PlugPro-4");
        FAMILY.put("HF-W12", "HF-Switch");
        FAMILY.put("HF-W04", "HF-powerstrip");
        FAMILY.put("HF-W09", "HF-powerstrip_pro");
        FAMILY.put("HF-W08", "HF-powerstrip");
        FAMILY.put("HF-W16", "HF-WiFi-W16");
        FAMILY.put("HF-W05", "HF-WiFi-LED");
        FAMILY.put("HF-W0D", "HF-WiFi-SLED");
        FAMILY.put("HF-W0E", "HF-WiFi-RGBW");
        FAMILY.put("HF-W10", "HF-WiFi-W10");
        FAMILY.put("HF-W15", "HF-WiFi-W15");
        FAMILY.put("HF-W0C", "HF-WiFi-IL");
    }

    private static boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        DeviceServer.commands.add(new SocketCommands());
        for (String dir : new java.util.TreeSet<>(FAMILY.values())) {
            //the power strip's and the desktop device's versions start with "v"
            String v = dir.equals("HF-powerstrip_pro") || dir.equals("HF-WiFi-IL") ? "v" : "";
            firmware.put(dir, new CopyOnWriteArrayList<>(Arrays.asList(v + "1.0.6t20180101", v + "1.0.5t20170101")));
            for (String lang : new String[]{"", "_en", "_hk", "_tw", "_kr"}) {
                CloudServer.pages.put("/home/wifi2/firmware/" + dir + "/version" + lang + ".xml", (ex, body) -> versionXml(dir));
            }
        }
        CloudServer.pages.put("/firmware/version.xml", (ex, body) -> versionXml("HF-WiFi-LED"));//the HF-W05 screen's badge list
    }

    /** The family's version.xml in the schema util.XMLParserUtil reads, newest first. */
    static byte[] versionXml(String dir) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updates>\n");
        List<String> list = firmware.get(dir);
        for (int i = 0; i < list.size(); i++) {
            String detail = list.get(i);
            sb.append("<update><version>").append(detail.split("t")[0]).append("</version><versionCode>")
                    .append(list.size() - i).append("</versionCode><versionDetail>").append(detail)
                    .append("</versionDetail><updateTime>").append(detail.substring(detail.indexOf('t') + 1))
                    .append("</updateTime></update>\n");
        }
        return sb.append("</updates>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String answer(DeviceServer.Device d, String cmd, String arg, String value) {
        if (!TYPES.contains(d.type)) return null;
        String tag = "+" + d.head + cmd;
        Map<String, String> v = d.values;
        switch (cmd) {
            case "TIMESHUT":
                return d.reply(tag, shut(d, "1", arg, value));
            case "TIMETASK":
                if (!v.containsKey("TIME")) return d.reply(tag, "2");
                String[] slots = tasks(d);
                if (!arg.endsWith("?")) {
                    String t = value.split(",")[1];
                    int n = Integer.parseInt(t.substring(0, 1), 16);
                    int action = t.charAt(1) - '0';
                    int hour = Integer.parseInt(t.substring(4, 6)), minute = Integer.parseInt(t.substring(6, 8));
                    slots[n] = action == 0 ? "000000" : t.substring(2, 4) + String.format("%02X%02X", (action << 5) | hour, minute);
                    v.put("TASKS", String.join(",", slots));
                }
                return d.reply(tag, "1," + String.join(",", slots));
            case "DFT":
                v.clear();
                d.pwd = "888888";
                Arrays.fill(d.outlets, "2");
                return d.reply(tag, "OK");
            case "AUTODFT":
                if (!arg.endsWith("?")) v.put("AUTODFT", value.split(",")[1]);
                return d.reply(tag, "1," + v.getOrDefault("AUTODFT", "0"));
            case "APSTA":
                v.put("APSTA", value);
                return d.reply(tag, "OK");
            case "SSIDINFO":
                String[] w = value.split(",", 4);
                if (w.length < 4 || Integer.parseInt(w[0]) != w[1].length()) return d.reply(tag, "ER");
                v.put("SSID", w[1]);
                v.put("SSIDPWD", w[3]);
                return d.reply(tag, "OK");
            case "COLDSTART":
                if (!arg.endsWith("?")) {
                    v.put("COLDSTART", value.split(",")[0]);
                    v.put("COLDLIMIT", value.split(",")[1]);
                }
                String cold = "1," + v.getOrDefault("COLDSTART", "0");
                return d.reply(tag, d.type.equals("HF-W12") ? cold : cold + "," + v.getOrDefault("COLDLIMIT", "0"));
            case "MAXPOWER":
                if (!arg.endsWith("?")) {
                    v.put("MAXPOWER_ON", value.split(",")[1]);
                    v.put("MAXPOWER", value.split(",")[2]);
                }
                return d.reply(tag, "1," + v.getOrDefault("MAXPOWER_ON", "0") + "," + v.getOrDefault("MAXPOWER", "2500"));
            case "CURRENTPOWER":
                // Load on the outlet in centiwatts; nothing flows while the outlet is off.
                int load = d.state().equals("1") ? Integer.parseInt(v.getOrDefault("LOAD", "4250")) : 0;
                return d.reply(tag, "1,22000," + load + "," + load * 1000 / 22000);
            case "UPDATE":
                return update(d, tag, value);
            case "EDITPWD":
                d.pwd = value;
                return d.reply(tag, value);
            default:
                return null;
        }
    }

    /** The device takes the image if the file host holds it for the device's family, and keeps its version. */
    static String update(DeviceServer.Device d, String tag, String value) {
        List<String> images = firmware.get(FAMILY.get(d.type));
        if (images == null || !images.contains(value)) return d.reply(tag, "FAIL");
        d.version = value;
        return d.reply(tag, "SUCCESS");
    }

    /**
     * Outlet id's shut timer, set by "<id>,<action>,<minutes>" (0 minutes: none) unless the order is a query:
     * "<id>,<action 0 close / 1 open / 2 none>,<minutes>,<seconds>" left on it; a due timer acts.
     */
    static String shut(DeviceServer.Device d, String id, String arg, String value) {
        Map<String, String> v = d.values;
        if (!arg.endsWith("?")) {
            String[] s = value.split(",");
            long min = Long.parseLong(s[2]);
            v.put("SHUT_ACTION" + id, min == 0 ? "2" : s[1]);
            v.put("SHUT_END" + id, String.valueOf(System.currentTimeMillis() + min * 60000));
        }
        String action = v.getOrDefault("SHUT_ACTION" + id, "2");
        long left = Long.parseLong(v.getOrDefault("SHUT_END" + id, "0")) - System.currentTimeMillis();
        if (!action.equals("2") && left <= 0) {
            d.outlets[Integer.parseInt(id) - 1] = action.equals("1") ? "1" : "2";
            v.put("SHUT_ACTION" + id, action = "2");
        }
        if (action.equals("2")) return id + ",2,0,0";
        long s = (left + 999) / 1000;
        return id + "," + action + "," + s / 60 + "," + s % 60;
    }

    static String[] tasks(DeviceServer.Device d) {
        String t = d.values.get("TASKS");
        if (t != null) return t.split(",");
        String[] slots = new String[16];
        Arrays.fill(slots, "000000");
        return slots;
    }
}
