// Stand-in for the Alibaba Cloud push SDK (not served by Maven Central): registers this install and keeps its device id.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private String mDeviceId;
    private Context mContext;
    private int mNotificationId;

    /** Gives the install a device id (made once, then kept in preferences) and reports it to the callback. */
    public void register(Context context, CommonCallback callback) {
        // Here the id is a random UUID kept in preferences and onSuccess runs at once, with
        // onFailed never called; the Alibaba SDK registers with its push server and reports back
        // later.
        SharedPreferences prefs = context.getSharedPreferences("aliyun_push", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        mDeviceId = id;
        mContext = context.getApplicationContext();
        if (callback != null) {
            callback.onSuccess(id);
        }
    }

    /** The id from register, or null before it. */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * What the SDK does when the push server sends this install a notification: shows it (channel "1"); opening it
     * broadcasts MessageReceiver.ACTION_NOTIFICATION_OPENED with title and summary to the app's receiver.
     */
    public void deliver(String title, String summary) {
        Intent opened = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(mContext.getPackageName())
                .putExtra("title", title).putExtra("summary", summary).putExtra("extraMap", "{}");
        int id = ++mNotificationId;
        PendingIntent pi = PendingIntent.getBroadcast(mContext, id, opened, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(mContext, "1").setContentTitle(title).setContentText(summary)
                .setSmallIcon(mContext.getApplicationInfo().icon).setContentIntent(pi).setAutoCancel(true).build();
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
