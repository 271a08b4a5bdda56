/*
 * Stand-in for the light and desktop devices' own commands (HF-W05 "CL", HF-W0D "SL", HF-W0E "WL",
 * HF-W10/HF-W15 "10" and, from the RGBW light screen, "WL", HF-W0C "IL"): on/off, colour and
 * brightness (RGB/RGBW, RRGGBB[WW]PP with PP the brightness 0..100 in hex), effects (MODE), the
 * motion sensor's arming, alarm text ("Alarm" until one is set) and linkage (IBALARMEN,
 * IBALARMTEXT, IBLINK), the task query, the shut timer and the firmware update (as SocketCommands
 * keeps them), answered from the colour, brightness and fortify state each device keeps.
 */
package standin;

import java.util.Arrays;
import java.util.List;

public class LightCommands implements DeviceServer.Commands {
    private static final List<String> HEADS = Arrays.asList("CL", "SL", "WL", "10", "IL");

    public static void install() {
        for (DeviceServer.Commands c : DeviceServer.commands) if (c instanceof LightCommands) return;
        DeviceServer.commands.add(new LightCommands());
    }

    /** The colour in the device's own width: RRGGBBPP for HF-W05, RRGGBBWWPP for the others. */
    static String color(DeviceServer.Device d) {
        if (d.color.length() == 6) d.color = d.head.equals("CL") ? d.color + "64" : d.color + "0064";
        return d.color;
    }

    @Override
    public String answer(DeviceServer.Device d, String cmd, String arg, String value) {
        if (!HEADS.contains(d.head)) return null;
        String tag = "+" + d.head;
        if (d.head.equals("10") && cmd.startsWith("WL")) {
            // the RGBW light screen drives HF-W10/W15 with its WL orders: answered as the device's own, worded WL
            String r = d.answer("P " + d.pwd + " AT+10" + cmd.substring(2) + arg);
            d.received.remove(d.received.size() - 1);
            return r == null ? null : r.replaceFirst(" \\+10", " +WL");
        }
        String[] v = value.split(",", 3);
        boolean light = !d.head.equals("IL");
        switch (cmd) {
            case "NODE":
                if (light) color(d);
                return d.reply(tag + cmd, d.nodeInfo(v[0]));
            case "OPEN":
            case "CLOSE":
                if (!light) return null;
                d.outlets[0] = cmd.equals("OPEN") ? "1" : "2";
                if (cmd.equals("OPEN") && color(d).endsWith("00")) d.color = d.color.substring(0, d.color.length() - 2) + "64";
                return d.reply(tag + "LIGHT", d.nodeInfo(v[0]));
            case "RGB":
            case "RGBW":
                if (!light || v.length < 2) return null;
                d.color = v[1];
                d.outlets[0] = v[1].endsWith("00") ? "2" : "1";
                return d.reply(tag + cmd, "1," + d.color);
            case "MODE":
                if (!light || v.length < 2) return null;
                d.values.put("MODE", value);
                d.color = v[1];
                d.outlets[0] = "1";
                return d.reply(tag + cmd, "OK");
            case "IBALARMEN":
                d.fortify = v[0].equals("1") ? "1" : "0";
                if (v.length > 1) d.values.put("IBALARMTIME", v[1]);
                if (v.length > 2) d.values.put("IBALARMTEXT", v[2]);
                return d.reply(tag + cmd, d.fortify);
            case "IBALARMTEXT":
                return d.reply(tag + cmd, d.values.getOrDefault("IBALARMTIME", "0") + "," + d.values.getOrDefault("IBALARMTEXT", "Alarm"));
            case "IBLINK":
                if (arg.startsWith("=")) d.values.put("IBLINK", value);
                return d.reply(tag + cmd, d.values.getOrDefault("IBLINK", light ? "00000000000000" : "000000"));
            case "TIMESHUT":
                return d.reply(tag + cmd, SocketCommands.shut(d, "1", arg, value));
            case "TIMETASK":
                if (!arg.endsWith("?")) return null;
                // a device whose clock was never set answers 2: the app sets the time first
                if (!d.values.containsKey("TIME")) return d.reply(tag + cmd, "2");
                StringBuilder tasks = new StringBuilder("1");
                for (int i = 0; i < 16; i++) tasks.append(',').append(d.values.getOrDefault("TASK" + i, "000000"));
                return d.reply(tag + cmd, tasks.toString());
            case "UPDATE":
                return SocketCommands.update(d, tag + cmd, value);
            case "EDITPWD":
                // the app keeps the password the reply names
                d.pwd = value;
                return d.reply(tag + cmd, value);
            default:
                return null;
        }
    }
}
