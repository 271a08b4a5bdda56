// Stand-in for the Alibaba Cloud push SDK (not served by Maven Central): registers this install and keeps its device id.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private String mDeviceId;

    /** Gives the install a device id (made once, then kept in preferences) and reports it to the callback. */
    public void register(Context context, CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("aliyun_push", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        mDeviceId = id;
        if (callback != null) {
            callback.onSuccess(id);
        }
    }

    /** The id from register, or null before it. */
    public String getDeviceId() {
        return mDeviceId;
    }
}
