// Stand-in for ESPTouch (not served by Maven Central): one run that hands Wi-Fi credentials to waiting devices.
package com.espressif.iot.esptouch;

import java.util.List;

/**
 * The library's task also has executeForResult() and isCancelled().
 */
public interface IEsptouchTask {

    void setEsptouchListener(IEsptouchListener listener);

    /**
     * Blocks until expectTaskResultCount devices answered (any number if 0 or less), the time is
     * up or interrupt() is called. Never empty: without a device it holds one failed result.
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
