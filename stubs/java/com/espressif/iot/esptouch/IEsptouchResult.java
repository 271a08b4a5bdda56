// Stand-in for ESPTouch (not served by Maven Central): one configured device, or the failure of a run.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    /** The device's MAC address, as it answered. */
    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
