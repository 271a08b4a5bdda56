/*
 * Stand-in for the firmware servers' version lists of the light and desktop devices: each path
 * answers a version.xml (<update><versionDetail>...) built from the newest firmware kept per family.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LightPages {
    /** Newest firmware per version-list path, as the firmware badge compares it with the device's. */
    public static final Map<String, String> newest = new ConcurrentHashMap<>();

    public static void install() {
        for (String path : new String[]{"/firmware/version.xml", "/home/wifi2/firmware/HF-WiFi-SLED/version.xml",
                "/home/wifi2/firmware/HF-WiFi-RGBW/version.xml", "/home/wifi2/firmware/HF-WiFi-IL/version.xml"}) {
            newest.putIfAbsent(path, "1.0.6t20180101");
            CloudServer.pages.putIfAbsent(path, (ex, body) -> ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><updates><update><version>"
                    + newest.get(path).split("t")[0] + "</version><versionDetail>" + newest.get(path)
                    + "</versionDetail></update></updates>").getBytes(StandardCharsets.UTF_8));
        }
    }
}
