// Stand-in for the Alibaba push SDK's Huawei channel (not served by Maven Central): the channel only applies on Huawei phones.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {

    /** Returns whether the Huawei channel applies to this phone; no Huawei push service is reached. */
    public static boolean register(Context context) {
        boolean huawei = "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
        Log.i("HuaWeiRegister", huawei ? "Huawei phone" : "not a Huawei phone, channel not used");
        return huawei;
    }
}
