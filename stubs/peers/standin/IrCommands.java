/*
 * Stand-in for the IR side of the power strip (HF-W09, "PS") and the desktop device (HF-W0C, "IL"): the device
 * learns and replays IR. AT+<H>IRGET=0 is answered as if a remote key were pressed at the device: with a code it
 * makes and keeps (a pulse train of a 16-bit key number: carrier and durations in µs, u16 little-endian), sent as
 * "S <MAC12> +<H>IRGET:<type>,<bits>," padded to the 32 bytes the app cuts, then the raw code; a device set to
 * learn as text answers "+<H>IRSTUDY:<type>,<carrier>,<durations...>". AT+<H>IRS=... is recorded and acknowledged.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IrCommands implements DeviceServer.Commands {
    /** Per device (MAC12): the codes it learned (hex, or text), and what it was told to send ("type,bits,hex" or "type,text"). */
    public static final Map<String, List<String>> learned = new ConcurrentHashMap<>(), sent = new ConcurrentHashMap<>();
    /** Devices (MAC12) that learn as text (IRSTUDY) rather than as bytes (IRGET). */
    public static final Set<String> textLearning = ConcurrentHashMap.newKeySet();
    static final String TYPE = "1";

    public static List<String> learned(DeviceServer.Device d) {
        return learned.computeIfAbsent(d.mac12, k -> new CopyOnWriteArrayList<>());
    }

    public static List<String> sent(DeviceServer.Device d) {
        return sent.computeIfAbsent(d.mac12, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public String answer(DeviceServer.Device d, String cmd, String arg, String value) {
        if (cmd.equals("IRS")) {
            sent(d).add(value);
            return d.reply("+" + d.head + "IRS", "OK");
        }
        if (!cmd.equals("IRGET")) return null;
        List<String> mine = learned(d);
        int key = (Integer.parseInt(d.mac12.substring(10), 16) << 8) | mine.size() + 1;
        int[] wave = new int[36];
        wave[0] = 38000;
        wave[1] = 9000;
        wave[2] = 4500;
        for (int i = 0; i < 16; i++) {
            wave[3 + 2 * i] = 560;
            wave[4 + 2 * i] = (key >> i & 1) == 1 ? 1690 : 560;
        }
        wave[35] = 560;
        if (textLearning.contains(d.mac12)) {
            StringBuilder text = new StringBuilder();
            for (int w : wave) text.append(text.length() == 0 ? "" : ",").append(w);
            mine.add(text.toString());
            return d.reply("+" + d.head + "IRSTUDY", TYPE + "," + text);
        }
        byte[] code = new byte[wave.length * 2];
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < wave.length; i++) {
            code[2 * i] = (byte) wave[i];
            code[2 * i + 1] = (byte) (wave[i] >> 8);
            hex.append(String.format("%02X%02X", code[2 * i] & 0xFF, code[2 * i + 1] & 0xFF));
        }
        mine.add(hex.toString());
        String text = d.reply("+" + d.head + "IRGET", TYPE + ",");
        String bits = Integer.toHexString(code.length * 8).toUpperCase();
        while (text.length() + bits.length() + 1 < 32) bits = "0" + bits;
        return DeviceServer.BYTES + text + bits + "," + new String(code, StandardCharsets.ISO_8859_1);
    }
}
