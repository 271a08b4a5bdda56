/*
 * Stand-in for the HF-W16 gas alarm host's own commands (AT+16...): the gas level, the valve, the voice
 * broadcast and its daily schedule, the volume, the valve self-check, reset, version and firmware update (as
 * SocketCommands keeps it). The state lives in
 * each device's values; the host also keeps what the cloud's Dot.Family services report about it: the alarms
 * it raised, the self-checks it ran and the valve closings, each from its own button ("1") or from the app ("2").
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GasAlarmCommands implements DeviceServer.Commands {
    /** One record of a host: when it happened, by button ("1") or app ("2"), and the gas value for alarms. */
    public static class Record {
        public final long time;
        public final String group;
        public final int gas;

        Record(long time, String group, int gas) {
            this.time = time;
            this.group = group;
            this.gas = gas;
        }
    }

    /** Records per MAC12. */
    public static final Map<String, List<Record>> alarms = new ConcurrentHashMap<>(), selfChecks = new ConcurrentHashMap<>(),
            valveClosings = new ConcurrentHashMap<>();

    public static synchronized void install() {
        for (DeviceServer.Commands c : DeviceServer.commands) if (c instanceof GasAlarmCommands) return;
        DeviceServer.commands.add(new GasAlarmCommands());
    }

    /** Gas level of a reading in %LEL: 0 normal, 1 low alarm (from 20), 2 high alarm (from 50). */
    static int level(int gas) {
        return gas >= 50 ? 2 : gas >= 20 ? 1 : 0;
    }

    static int gas(DeviceServer.Device d) {
        return Integer.parseInt(d.values.getOrDefault("16GAS", "0"));
    }

    /** The host's sensor reads a new value; a rise into an alarm level is recorded as an alarm. */
    public static void gas(DeviceServer.Device d, int value) {
        if (level(value) > level(gas(d))) add(alarms, d, "1", value);
        d.values.put("16GAS", String.valueOf(value));
    }

    /** A press of the host's own button for "SELFCHECK" or "CLOSEVALVE". */
    public static void press(DeviceServer.Device d, String what) {
        add(what.equals("SELFCHECK") ? selfChecks : valveClosings, d, "1", 0);
        d.values.put("16VALVE", "0");
    }

    static void add(Map<String, List<Record>> records, DeviceServer.Device d, String group, int gas) {
        records.computeIfAbsent(d.mac12, k -> new CopyOnWriteArrayList<>()).add(new Record(System.currentTimeMillis(), group, gas));
    }

    @Override
    public String answer(DeviceServer.Device d, String cmd, String arg, String value) {
        if (!d.type.equals("HF-W16") || !cmd.startsWith("16")) return null;
        String tag = "+" + cmd;
        switch (cmd.substring(2)) {
            case "XLEL":
                return d.reply(tag, level(gas(d)) + "," + gas(d));
            case "PLAYMSG":
                d.values.merge("16PLAYED", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
                return d.reply(tag, "OK");
            case "CLOSEVALVE":
                add(valveClosings, d, "2", 0);
                d.values.put("16VALVE", "0");
                return d.reply(tag, "OK");
            case "SELFCHECK":
                // the self-check closes the valve and opens it again
                add(selfChecks, d, "2", 0);
                d.values.put("16VALVE", "1");
                return d.reply(tag, "OK");
            case "VOLVAL":
                if (!arg.equals("?")) d.values.put("16VOLVAL", String.valueOf(Integer.parseInt(value)));
                return d.reply(tag, d.values.getOrDefault("16VOLVAL", "5"));
            case "PLAYTIME":
                if (!arg.equals("?")) {
                    String[] t = value.split(",");
                    if (Integer.parseInt(t[0]) != t.length - 1) return d.reply(tag, "ER");
                    for (int i = 1; i < t.length; i++) {
                        if (!t[i].matches("([01][0-9]|2[0-3])[0-5][0-9]")) return d.reply(tag, "ER");
                    }
                    d.values.put("16PLAYTIME", value);
                }
                return d.reply(tag, d.values.getOrDefault("16PLAYTIME", "0"));
            case "DFT":
                d.values.keySet().removeIf(k -> k.startsWith("16") && !k.equals("16GAS"));
                return d.reply(tag, "OK");
            case "V":
                return d.reply(tag, d.version);
            case "UPDATE":
                return SocketCommands.update(d, tag, value);
            default:
                return null;
        }
    }
}
