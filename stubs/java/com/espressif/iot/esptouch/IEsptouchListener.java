// Stand-in for ESPTouch (not served by Maven Central): told of each device as soon as it answers.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
