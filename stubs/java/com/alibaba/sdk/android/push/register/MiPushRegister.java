// Stand-in for the Alibaba push SDK's Xiaomi channel (not served by Maven Central): the channel only applies on Xiaomi phones.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MiPushRegister {

    /** Returns whether the Xiaomi channel applies to this phone; no Xiaomi push service is reached. */
    public static boolean register(Context context, String xiaomiId, String xiaomiKey) {
        boolean xiaomi = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        // xiaomiKey is ignored here, while the SDK hands both id and key to Xiaomi push.
        Log.i("MiPushRegister", xiaomi ? "Xiaomi phone, app id " + xiaomiId : "not a Xiaomi phone, channel not used");
        return xiaomi;
    }
}
