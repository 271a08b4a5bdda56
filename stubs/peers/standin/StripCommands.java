/*
 * Stand-in for the commands of the multi-socket (HF-W04, head MS), the power strip (HF-W09, head PS) and the
 * panel (HF-W08, head WS) devices: outlets and switches, the strip's night light, shut timer and tasks per
 * outlet (the device asks for its clock before it keeps tasks), body-sensor arming, alarm text, schedule and
 * level, body-sensor linkage and the firmware update (shut timer and update as SocketCommands keeps them).
 * Replies are computed from the device's state.
 */
package standin;

public class StripCommands implements DeviceServer.Commands {
    public static void install() {
        for (DeviceServer.Commands c : DeviceServer.commands) if (c instanceof StripCommands) return;
        DeviceServer.commands.add(new StripCommands());
    }

    @Override
    public String answer(DeviceServer.Device d, String cmd, String arg, String value) {
        boolean ps = d.type.equals("HF-W09"), ws = d.type.equals("HF-W08");
        if (!ps && !ws && !d.type.equals("HF-W04")) return null;
        String tag = "+" + d.head + cmd;
        boolean query = arg.endsWith("?");
        String id = value.replace("?", "").split(",")[0];
        switch (cmd) {
            case "OPEN":
            case "CLOSE":
                String s = cmd.equals("OPEN") ? "1" : "2";
                if (ps && id.equals("3")) {//夜灯
                    d.nightLight = s;
                    return d.reply("+PSNODE", d.nodeInfo("3"));
                }
                if (!ws) return null;
                for (int i = 0; i < d.outlets.length; i++) if (id.equals("0") || id.equals("" + (i + 1))) d.outlets[i] = s;
                return d.reply("+WSNODE", "#" + d.nodeInfo(id));
            case "NODE":
                return ws ? d.reply(tag, "#" + d.nodeInfo(id)) : null;
            case "V":
                return ps && !d.version.startsWith("v") ? d.reply(tag, "v" + d.version) : null;
            case "EDITPWD"://回复新密码
                d.pwd = value;
                return d.reply(tag, value);
            case "UPDATE":
                return SocketCommands.update(d, tag, value);
            case "TIMESHUT"://#<编号>,<0关/1开/2无>,<分>,<秒>
                return d.reply(tag, "#" + SocketCommands.shut(d, id, arg, value));
            case "TIMETASK":
                if (!d.values.containsKey("TIME")) return d.reply(tag, ws ? "2" : "#" + id + ",2");//时间未同步
                String[] slots = d.values.getOrDefault("TASK" + id, "000000,000000,000000,000000,000000,000000,000000,000000,000000,000000,000000,000000,000000,000000,000000,000000").split(",");
                if (!query) {//<编号hex><1开/2关/0删><星期hex2><HH><mm>
                    String t = value.split(",")[1];
                    int action = t.charAt(1) - '0';
                    slots[Integer.parseInt(t.substring(0, 1), 16)] = action == 0 ? "000000"
                            : t.substring(2, 4) + String.format("%02X%02X", (action << 5) | Integer.parseInt(t.substring(4, 6)), Integer.parseInt(t.substring(6, 8)));
                    d.values.put("TASK" + id, String.join(",", slots));
                }
                return d.reply(tag, "#" + id + "," + String.join(",", slots));
            case "IBALARMEN"://0 撤防；1,<小时>[,<文字>] 设防
                d.fortify = id;
                if (value.split(",", 3).length == 3) d.values.put("IBTEXT", value.split(",", 3)[2]);
                return d.reply(tag, d.fortify);
            case "IBALARMTEXT":
                return d.reply(tag, "1," + d.values.getOrDefault("IBTEXT", "Alarm"));
            case "IBALARMINFO"://1,<级别>,<开始>,<结束>,<文字>
                if (!query) {
                    d.values.put("IBINFO", value);
                    d.values.put("IBTEXT", value.split(",", 5)[4]);
                }
                return d.reply(tag, d.values.getOrDefault("IBINFO", "1,1,00,00," + d.values.getOrDefault("IBTEXT", "Alarm")));
            case "IBLINK":
                if (!query) d.values.put("IBLINK", value);
                return d.reply(tag, d.values.getOrDefault("IBLINK", "000000"));
            default:
                return null;
        }
    }
}
