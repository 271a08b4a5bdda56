/*
 * Stand-in for the vendor's native IR engine (libIR_JNI, loaded by com.pridaza.remote_nat.api.IRRemoteAPI):
 * Robolectric shadows of every com.pridaza.remote_nat class with native methods, registered in
 * src/test/resources/robolectric.properties (the package is instrumented there, which also makes
 * System.loadLibrary a no-op). It reads the remote, format, combine and AC documents in the plain
 * format of stubs/irdata.txt (what standin.IrServer serves), makes pulse trains in µs (leader, bit
 * marks and spaces, stop mark, frame gap; repeat and release frames) from the key codes it read, and
 * keeps an AC state (power, mode, temperature, fan, swing, timers, clock) whose wave it makes.
 */
package standin;

import com.pridaza.remote_nat.ac.api.ACRemoteInfo;
import com.pridaza.remote_nat.ac.api.GUIFeature;
import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.api.TimerRange;
import com.pridaza.remote_nat.ac.engine.WaveData;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;
import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVKey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class IrEngine {

    // ---------------------------------------------------------------- the plain format

    /** The records of a document: one a line, fields split by '|', '#' lines and blank lines skipped. */
    public static List<String[]> records(String text) {
        List<String[]> out = new ArrayList<>();
        for (String line : text.split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            out.add(line.split("\\|", -1));
        }
        return out;
    }

    static List<String[]> read(String path) {
        try {
            return records(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    static List<String[]> read(byte[] data) {
        return records(new String(data, StandardCharsets.UTF_8));
    }

    static long number(String s) {
        return s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s);
    }

    static int[] ints(String s) {
        if (s == null || s.isEmpty()) return new int[0];
        return Arrays.stream(s.split(",")).mapToInt(Integer::parseInt).toArray();
    }

    /** A format record: carrier, timings and the frames it makes. */
    static class Fmt {
        final String id;
        final Map<String, String> p = new HashMap<>();

        Fmt(String[] r) {
            id = r[1];
            for (int i = 2; i < r.length; i++) {
                int e = r[i].indexOf('=');
                p.put(r[i].substring(0, e), r[i].substring(e + 1));
            }
        }

        int carrier() { return Integer.parseInt(p.get("carrier")); }
        boolean hasRepeat() { return !p.get("repeat").isEmpty(); }
        boolean hasRelease() { return !p.get("release").isEmpty(); }

        /** Leader, the bit fields (custom code C, key code K, ~ inverted, D data bytes), stop mark, gap. */
        int[] frame(long custom, long key, byte[] data) {
            List<Integer> w = new ArrayList<>();
            for (int d : ints(p.get("lead"))) w.add(d);
            boolean msb = "1".equals(p.get("msb"));
            for (String f : p.get("bits").split(",")) {
                boolean inv = f.startsWith("~");
                char c = f.charAt(inv ? 1 : 0);
                if (c == 'D') {
                    for (byte b : data) bits(w, b & 0xFF, 8, msb);
                    continue;
                }
                int n = Integer.parseInt(f.substring(inv ? 2 : 1));
                long v = c == 'C' ? custom : key;
                bits(w, inv ? ~v : v, n, msb);
            }
            w.add(Integer.parseInt(p.get("stop")));
            return gap(w);
        }

        void bits(List<Integer> w, long v, int n, boolean msb) {
            for (int i = 0; i < n; i++) {
                long bit = (v >> (msb ? n - 1 - i : i)) & 1;
                for (int d : ints(p.get(bit == 1 ? "one" : "zero"))) w.add(d);
            }
        }

        /** Ends the frame with the space that fills it to its period (at least 8 ms). */
        int[] gap(List<Integer> w) {
            int sum = 0;
            for (int d : w) sum += d;
            int rest = Math.max(Integer.parseInt(p.get("frame")) - sum, 8000);
            if (w.size() % 2 == 1) w.add(rest);
            else w.set(w.size() - 1, w.get(w.size() - 1) + rest);
            return w.stream().mapToInt(Integer::intValue).toArray();
        }

        int[] repeat(long custom, long key) {
            String r = p.get("repeat");
            if (r.isEmpty()) return new int[0];
            if (r.equals("same")) return frame(custom, key, null);
            List<Integer> w = new ArrayList<>();
            for (int d : ints(r)) w.add(d);
            return gap(w);
        }

        int[] release(long custom) {
            return hasRelease() ? frame(custom, number(p.get("release")), null) : new int[0];
        }
    }

    /** A remote record: remote|id|type|brand|maker|model|country|year|format|custom code|key:code,... */
    static class Rem {
        String[] r;
        final Map<String, Integer> keys = new LinkedHashMap<>();

        Rem(String[] r) {
            this.r = r;
            for (String kv : r[10].split(",")) keys.put(kv.split(":")[0], (int) number(kv.split(":")[1]));
        }

        String format() { return r[8]; }
        long custom() { return number(r[9]); }
    }

    static Map<String, Fmt> formats(List<String[]> recs) {
        Map<String, Fmt> m = new LinkedHashMap<>();
        for (String[] r : recs) if (r[0].equals("format")) m.put(r[1], new Fmt(r));
        return m;
    }

    static <T> T shadow(Object o) {
        return Shadow.extract(o);
    }

    // ---------------------------------------------------------------- TV remotes

    @Implements(className = "com.pridaza.remote_nat.irdata.IRRemote", isInAndroidSdk = false)
    public static class Remote {
        Rem rem;

        @Implementation protected boolean nativeConstruct() { return true; }

        boolean load(List<String[]> recs) {
            if (recs == null) return false;
            for (String[] r : recs) if (r[0].equals("remote") && r.length > 10) { rem = new Rem(r); return true; }
            return false;
        }

        @Implementation protected boolean loadXmlFile(byte[] data) { return load(read(data)); }
        @Implementation protected boolean loadXmlFile2(String path, boolean isUserData) { return load(read(path)); }
        @Implementation protected String[] natRequiredIRFormatIds() { return new String[]{rem.format()}; }
        @Implementation protected String[] natGetAllKeyIDs() { return rem.keys.keySet().toArray(new String[0]); }
        @Implementation public String getID() { return rem.r[1]; }
        @Implementation public String[] getModels() { return new String[]{rem.r[5]}; }
        @Implementation public String getMaker() { return rem.r[4]; }
    }

    @Implements(className = "com.pridaza.remote_nat.irformat.IRFormat", isInAndroidSdk = false)
    public static class Format {
        Fmt fmt;

        @Implementation protected boolean nativeConstruct() { return true; }

        boolean load(List<String[]> recs) {
            if (recs == null) return false;
            for (Fmt f : formats(recs).values()) { fmt = f; return true; }
            return false;
        }

        @Implementation protected boolean loadXmlFile(byte[] data) { return load(read(data)); }
        @Implementation protected boolean loadXmlFile2(String path, boolean isUserData) { return load(read(path)); }
        @Implementation protected String natGetFormatID() { return fmt.id; }
        @Implementation protected int natGetCarrierFrequency() { return fmt.carrier(); }
        @Implementation protected boolean natHasRepeatFrame() { return fmt.hasRepeat(); }
        @Implementation protected boolean natHasReleaseFrame() { return fmt.hasRelease(); }
    }

    @Implements(className = "com.pridaza.remote_nat.remote.IRTVKey", isInAndroidSdk = false)
    public static class TvKey {
        String name;
        int code, custom, customBits;

        @Implementation protected boolean nativeConstruct() { return true; }
        @Implementation protected String natGetKeyName() { return name; }
        @Implementation protected int natGetKeyCode(boolean useShortKey) { return code; }
        @Implementation protected int natGetCustomCode() { return custom; }
        @Implementation protected int natGetCustomCodeBitCount() { return customBits; }
    }

    @Implements(className = "com.pridaza.remote_nat.remote.IRTVRemote", isInAndroidSdk = false)
    public static class TvRemote {
        Rem rem;
        IRFormat format;

        @Implementation protected boolean nativeConstruct() { return true; }

        @Implementation
        protected boolean natInitThis(IRRemote remote, IRFormat[] formats) {
            rem = IrEngine.<Remote>shadow(remote).rem;
            for (IRFormat f : formats) if (f != null && f.getFormatID().equals(rem.format())) format = f;
            return format != null;
        }

        @Implementation
        protected IRTVKey[] natGetAllSupportKeys() {
            List<IRTVKey> out = new ArrayList<>();
            for (Map.Entry<String, Integer> k : rem.keys.entrySet()) {
                IRTVKey key = new IRTVKey((Object) null);
                TvKey s = shadow(key);
                s.name = k.getKey();
                s.code = k.getValue();
                s.custom = (int) rem.custom();
                s.customBits = Integer.parseInt(IrEngine.<Format>shadow(format).fmt.p.get("bits").split(",")[0].substring(1));
                out.add(key);
            }
            return out.toArray(new IRTVKey[0]);
        }

        @Implementation
        protected int natGetCarrierFrequencyByKeyId(String key) {
            return natGetIRFormatByKeyId(key) == null ? 0 : format.getCarrierFrequency();
        }

        @Implementation
        protected int[] natGetGeneralKeyDataArrayByKeyID(String key, int type) {
            if (natGetIRFormatByKeyId(key) == null) return new int[0];
            Fmt f = IrEngine.<Format>shadow(format).fmt;
            long code = rem.keys.get(key);
            return type == 0 ? f.frame(rem.custom(), code, null) : type == 1 ? f.repeat(rem.custom(), code) : f.release(rem.custom());
        }

        @Implementation
        protected IRFormat natGetIRFormatByKeyId(String key) {
            return rem != null && rem.keys.containsKey(key) ? format : null;
        }
    }

    @Implements(className = "com.pridaza.remote_nat.remotesets.IRTVRemoteSets", isInAndroidSdk = false)
    public static class RemoteSets {
        String brand;
        List<IRRemote> remotes = new ArrayList<>();

        @Implementation protected boolean nativeConstruct() { return true; }

        boolean load(List<String[]> recs) {
            if (recs == null) return false;
            for (String[] r : recs) {
                if (r[0].equals("set")) brand = r[1];
                if (r[0].equals("remote")) {
                    IRRemote remote = new IRRemote((Object) null);
                    if (!IrEngine.<Remote>shadow(remote).load(java.util.Collections.singletonList(r))) return false;
                    remotes.add(remote);
                }
            }
            return brand != null && !remotes.isEmpty();
        }

        @Implementation protected boolean loadXmlFile(byte[] data) { return load(read(data)); }
        @Implementation protected boolean loadXmlFile2(String path, boolean useResources) { return load(read(path)); }
        @Implementation protected IRRemote[] natGetRemote() { return remotes.toArray(new IRRemote[0]); }
        @Implementation protected String natGetBrandName() { return brand; }

        @Implementation
        protected String[] natGetRequiredIRFormatIds() {
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (IRRemote r : remotes) ids.add(IrEngine.<Remote>shadow(r).rem.format());
            return ids.toArray(new String[0]);
        }

        @Implementation
        protected String[] natGetKeyIDs() {
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (IRRemote r : remotes) ids.addAll(IrEngine.<Remote>shadow(r).rem.keys.keySet());
            return ids.toArray(new String[0]);
        }
    }

    @Implements(className = "com.pridaza.remote_nat.picker.IRPickerKey", isInAndroidSdk = false)
    public static class PickerKey {
        @RealObject Object real;

        @Implementation
        protected boolean natLoad(IRRemote remote, String keyId) throws Exception {
            Rem rem = IrEngine.<Remote>shadow(remote).rem;
            if (rem == null || !rem.keys.containsKey(keyId)) return false;
            set("mFormatId", rem.format());
            set("mCustomCode", rem.custom());
            set("mKeyCode", rem.keys.get(keyId));
            return true;
        }

        void set(String name, Object v) throws Exception {
            Field f = real.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(real, v);
        }
    }

    // ---------------------------------------------------------------- AC

    /**
     * The AC record (ac|id|brand|maker|model|country|year|format|custom|modes|low,high|fans|swing|
     * display|rtc|timer) with its format, and the state of one AC.
     */
    static class Ac {
        final String[] r;
        final Fmt fmt;
        final String[] modes, fans;
        final int low, high;
        boolean power, swing;
        int mode, temp, fan, onTime = -1, offTime = -1, rtc;

        Ac(String[] r, Fmt fmt) {
            this.r = r;
            this.fmt = fmt;
            modes = r[9].split(",");
            low = ints(r[10])[0];
            high = ints(r[10])[1];
            fans = r[11].split(",");
            temp = Math.min(Math.max(26, low), high);
        }

        static Ac load(List<String[]> recs) {
            if (recs == null) return null;
            Map<String, Fmt> fm = formats(recs);
            for (String[] r : recs) if (r[0].equals("ac") && r.length > 15 && fm.containsKey(r[7])) return new Ac(r, fm.get(r[7]));
            return null;
        }

        boolean hasSwing() { return r[12].equals("1"); }
        int timerMode() { return Integer.parseInt(r[15]); }

        String[] keys() {
            return hasSwing() ? new String[]{"POWER", "MODE", "TEMP", "FAN", "SWING"} : new String[]{"POWER", "MODE", "TEMP", "FAN"};
        }

        String[] timers() {
            return timerMode() == 0 ? new String[0] : new String[]{"TIMER_ON", "TIMER_OFF"};
        }

        String[] options(String key) {
            switch (key) {
                case "POWER": case "SWING": return new String[]{"Off", "On"};
                case "MODE": return modes;
                case "FAN": return fans;
                case "TEMP":
                    String[] t = new String[high - low + 1];
                    for (int i = 0; i < t.length; i++) t[i] = String.valueOf(low + i);
                    return t;
                default: return null;
            }
        }

        int current(String key) {
            switch (key) {
                case "POWER": return power ? 1 : 0;
                case "SWING": return swing ? 1 : 0;
                case "MODE": return mode;
                case "FAN": return fan;
                case "TEMP": return temp - low;
                default: return -1;
            }
        }

        boolean active(String key) {
            if (!Arrays.asList(keys()).contains(key) && !Arrays.asList(timers()).contains(key)) return false;
            if (!power) return key.equals("POWER");
            return !(key.equals("TEMP") && modes[mode].equals("FAN"));
        }

        String[] activeKeys() {
            List<String> out = new ArrayList<>();
            for (String k : keys()) if (active(k)) out.add(k);
            return out.toArray(new String[0]);
        }

        /** No option (or "Up"/"Down") steps the key; otherwise the option names its new value. */
        boolean hit(String key, String option) {
            String[] opts = options(key);
            if (opts == null || !active(key)) return false;
            int cur = current(key), n = opts.length, next;
            boolean isTemp = key.equals("TEMP");
            if (option == null || option.equalsIgnoreCase("Up")) next = isTemp ? Math.min(cur + 1, n - 1) : (cur + 1) % n;
            else if (option.equalsIgnoreCase("Down")) next = isTemp ? Math.max(cur - 1, 0) : (cur + n - 1) % n;
            else {
                next = -1;
                for (int i = 0; i < n; i++) if (opts[i].equalsIgnoreCase(option)) next = i;
            }
            return set(key, next);
        }

        boolean set(String key, int v) {
            String[] opts = options(key);
            if (opts == null || v < 0 || v >= opts.length) return false;
            switch (key) {
                case "POWER": power = v == 1; break;
                case "SWING": swing = v == 1; break;
                case "MODE": mode = v; break;
                case "FAN": fan = v; break;
                default: temp = low + v;
            }
            return true;
        }

        /** State bytes: power|mode<<1|fan<<4|swing<<7, temperature, on h, on m, off h, off m (0xFF none), sum. */
        int[] wave() {
            byte[] d = new byte[7];
            d[0] = (byte) ((power ? 1 : 0) | mode << 1 | fan << 4 | (swing ? 0x80 : 0));
            d[1] = (byte) temp;
            d[2] = (byte) (onTime < 0 ? 0xFF : onTime / 60);
            d[3] = (byte) (onTime < 0 ? 0xFF : onTime % 60);
            d[4] = (byte) (offTime < 0 ? 0xFF : offTime / 60);
            d[5] = (byte) (offTime < 0 ? 0xFF : offTime % 60);
            int sum = 0;
            for (int i = 0; i < 6; i++) sum += d[i] & 0xFF;
            d[6] = (byte) sum;
            return fmt.frame(number(r[8]), 0, d);
        }

        StoreData[] store() {
            List<StoreData> out = new ArrayList<>();
            String[] keys = keys();
            for (int i = 0; i < keys.length; i++) out.add(data(i, current(keys[i]), keys[i] + "=" + options(keys[i])[current(keys[i])]));
            out.add(data(StoreData.ONTIME, onTime, "TIMER_ON"));
            out.add(data(StoreData.OFFTIME, offTime, "TIMER_OFF"));
            return out.toArray(new StoreData[0]);
        }

        static StoreData data(int mode, int value, String state) {
            StoreData s = new StoreData();
            s.mode = mode;
            s.value = value;
            s.state = state;
            return s;
        }

        /** Each record "KEY=OPTION" sets that key (a key or option this model lacks is passed over); timers by value. */
        boolean restore(StoreData[] datas) {
            for (StoreData s : datas) {
                if (s.mode == StoreData.ONTIME) onTime = s.value;
                else if (s.mode == StoreData.OFFTIME) offTime = s.value;
                else if (s.state == null || !s.state.contains("=")) return false;
                else {
                    String key = s.state.split("=")[0];
                    if (Arrays.asList(keys()).contains(key)) set(key, Arrays.asList(options(key)).indexOf(s.state.substring(key.length() + 1)));
                }
            }
            return true;
        }
    }

    @Implements(className = "com.pridaza.remote_nat.ac.irdata.ACRemoteData", isInAndroidSdk = false)
    public static class AcRemoteData {
        Ac ac;

        @Implementation protected boolean nativeConstruct() { return true; }
        @Implementation protected boolean natLoadXmlBuffer(byte[] data) { return (ac = Ac.load(read(data))) != null; }
        @Implementation protected boolean loadXmlFile2(String path, boolean isExtern) { return (ac = Ac.load(read(path))) != null; }
        @Implementation protected String natGetID() { return ac.r[1]; }
        @Implementation protected ACRemoteInfo natGetACName() { return info(ac); }

        static ACRemoteInfo info(Ac ac) {
            ACRemoteInfo i = new ACRemoteInfo();
            i.id = ac.r[1];
            i.maker = ac.r[3];
            i.model = ac.r[4];
            i.country = ac.r[5];
            return i;
        }
    }

    @Implements(className = "com.pridaza.remote_nat.ac.engine.ACEng", isInAndroidSdk = false)
    public static class AcEngine {
        Ac ac;

        @Implementation protected boolean nativeConstruct() { return true; }

        @Implementation
        protected void natSetup(ACRemoteData data) {
            Ac loaded = IrEngine.<AcRemoteData>shadow(data).ac;
            ac = new Ac(loaded.r, loaded.fmt);
        }

        @Implementation
        protected Object natGetGuiFeature() throws Exception {
            Constructor<?> c = Class.forName("com.pridaza.remote_nat.ac.engine.GUIDisplayF_xxx").getDeclaredConstructor();
            c.setAccessible(true);
            GUIFeature g = (GUIFeature) c.newInstance();
            g.getClass().getField("idisplayType").setInt(g, Integer.parseInt(ac.r[13]));
            g.RTC = ac.r[14].equals("1");
            g.timerMode = ac.timerMode();
            g.timerCountDown = ac.timerMode() == 1;
            g.timerClock = ac.timerMode() == 2;
            return g;
        }

        @Implementation protected ACRemoteInfo natGetRemoteInfo() { return AcRemoteData.info(ac); }
        @Implementation protected boolean natKeyHit(String key, String option) { return ac.hit(key, option); }
        @Implementation protected void natSetOnTime(int h, int m, int s) { ac.onTime = h * 60 + m; }
        @Implementation protected void natSetOffTime(int h, int m, int s) { ac.offTime = h * 60 + m; }
        @Implementation protected void natSetRTC(int h, int m, int s) { ac.rtc = h * 60 + m; }
        @Implementation protected String[] natGetAllKeys() { return ac.keys(); }
        @Implementation protected String[] natGetKeyOption(String key) { return ac.options(key); }
        @Implementation protected int natGetKeyCurrentOption(String key) { return ac.current(key); }
        @Implementation protected String[] natGetActiveKeys() { return ac.activeKeys(); }
        @Implementation protected boolean natIsKeyActive(String key) { return ac.active(key); }
        @Implementation protected String[] natGetAllTimers() { return ac.timers(); }

        @Implementation
        protected TimerRange[] natGetTimerRange() {
            TimerRange[] out = new TimerRange[ac.timers().length];
            for (int i = 0; i < out.length; i++) {
                out[i] = new TimerRange();
                out[i].up = 23 * 60 + 59;
                out[i].step = 1;
            }
            return out;
        }

        @Implementation protected int[] natGetIRWave() { return ac.wave(); }
        @Implementation protected int natGetFreq() { return ac.fmt.carrier(); }
        @Implementation protected StoreData[] natGetRestoreData() { return ac.store(); }
        @Implementation protected boolean natRestoreData(StoreData[] datas) { return ac.restore(datas); }
    }

    /** Several AC models driven as one: each key goes to every model, each model gives its wave. */
    @Implements(className = "com.pridaza.remote_nat.ac.engine.ACCombine", isInAndroidSdk = false)
    public static class AcCombine {
        List<Ac> acs = new ArrayList<>();

        @Implementation protected boolean nativeConstruct() { return true; }

        @Implementation
        protected boolean natCreate(String[] paths, boolean includeMode) {
            acs.clear();
            for (String p : paths) {
                Ac ac = Ac.load(read(p));
                if (ac == null) return false;
                acs.add(ac);
            }
            return !acs.isEmpty();
        }

        @Implementation
        protected void natKeyHit(String key, String option) {
            for (Ac ac : acs) ac.hit(key, option);
        }

        @Implementation protected String[] natGetAllKeys() { return acs.get(0).keys(); }
        @Implementation protected String[] natGetKeyOption(String key) { return acs.get(0).options(key); }
        @Implementation protected int natGetKeyCurrentOption(String key) { return acs.get(0).current(key); }
        @Implementation protected int natGetLength() { return acs.size(); }

        @Implementation
        protected void natGetIRWave(int i, WaveData data) {
            data.wave = acs.get(i).wave();
            data.freq = acs.get(i).fmt.carrier();
        }

        @Implementation protected StoreData[] natGetRestoreData() { return acs.get(0).store(); }

        @Implementation
        protected boolean natRestoreData(StoreData[] datas) {
            boolean ok = true;
            for (Ac ac : acs) ok &= ac.restore(datas);
            return ok;
        }
    }
}
