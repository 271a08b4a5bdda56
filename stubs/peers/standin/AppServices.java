/*
 * Stand-in for the vendor's app file host (http://app-server.example:8550/hfhome/android_app/: version.xml,
 * version_tw.xml, version_en.xml in the schema util/XMLParserUtil reads, and hf_smart.apk) and for the feedback
 * service (http://feedback.example:8550/AppSuggestInfo/addMessageNew.do), which keeps each message it accepts.
 * Registered into CloudServer's plain HTTP pages by install().
 */
package standin;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServices {
    /** The app release the host publishes: one version, release notes per version file, the package. */
    public static class Release {
        public int versionCode;
        public String version;
        public final Map<String, String> notes = new ConcurrentHashMap<>();
        public byte[] apk;
    }

    private static final String DIR = "/hfhome/android_app/";
    public static volatile Release release;
    /** Feedback messages accepted, as posted. */
    public static final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** Number of package downloads served. */
    public static volatile int downloads;

    public static void install() {
        reset();
        for (String file : new String[]{"version.xml", "version_tw.xml", "version_en.xml"}) {
            CloudServer.pages.put(DIR + file, (ex, body) -> versionXml(file));
        }
        CloudServer.pages.put(DIR + "hf_smart.apk", (ex, body) -> {
            Release r = release;
            if (r == null || r.apk == null) return null;
            downloads++;
            return r.apk;
        });
        CloudServer.pages.put("/AppSuggestInfo/addMessageNew.do", (ex, body) -> {
            int result = 1;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            try {
                JSONObject m = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String content = m.optString("content");
                if (type != null && type.startsWith("application/json") && m.has("nonce") && !content.isEmpty()
                        && content.length() <= 300 && !m.optString("contact").isEmpty() && !m.optString("devtype").isEmpty()) {
                    feedback.add(m);
                    result = 0;
                }
            } catch (Exception e) {
                result = 2;
            }
            return new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Back to the release that matches the built app (version 1.0.0, code 1), no feedback kept. */
    public static void reset() {
        feedback.clear();
        downloads = 0;
        File built = new File("target/resources.ap_");
        byte[] apk = new byte[0];
        try {
            if (built.exists()) apk = Files.readAllBytes(built.toPath());
        } catch (Exception ignored) {
        }
        publish(1, "1.0.0", "", apk);
    }

    /** Publishes a release; the same notes go into every version file unless set per file afterwards. */
    public static Release publish(int versionCode, String version, String notes, byte[] apk) {
        Release r = new Release();
        r.versionCode = versionCode;
        r.version = version;
        for (String file : new String[]{"version.xml", "version_tw.xml", "version_en.xml"}) r.notes.put(file, notes);
        r.apk = apk;
        release = r;
        return r;
    }

    private static byte[] versionXml(String file) {
        Release r = release;
        if (r == null) return null;
        String size = r.apk == null ? "" : String.format(java.util.Locale.ROOT, "%.1fK", r.apk.length / 1024.0);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updates>\n  <update>\n"
                + "    <version>" + esc(r.version) + "</version>\n"
                + "    <versionCode>" + r.versionCode + "</versionCode>\n"
                + "    <displayMessage>" + esc(r.notes.getOrDefault(file, "")) + "</displayMessage>\n"
                + "    <apkName>hf_smart.apk</apkName>\n"
                + "    <apkSize>" + size + "</apkSize>\n"
                + "  </update>\n</updates>\n";
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
