// Stand-in for the Alibaba Cloud push SDK (not served by Maven Central): the base of the app's push receiver;
// the SDK broadcasts to it when one of its notifications is opened.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only opened notifications are passed on here; the Alibaba receiver also passes messages
        // on.
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
        }
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }
}
