// Stand-in for the Alibaba Cloud push SDK (not served by Maven Central): hands out the app's one push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService sService;

    public static void init(Context context) {
        if (sService == null) {
            sService = new CloudPushService();
        }
    }

    /** The service made by init, or null before it. */
    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
