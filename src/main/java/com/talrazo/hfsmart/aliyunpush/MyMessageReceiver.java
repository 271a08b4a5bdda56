/*
 * Push receiver that, when the user taps a notification, opens the details screen with its title
 * and summary. extraMap is not used.
 */
package com.talrazo.hfsmart.aliyunpush;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.talrazo.hfsmart.slid.message.PushDetailsActivity;

/**
 * 阿里云推送的接收者：点开通知后显示消息详情（messageType "MessageReceiver"，title，summary）
 */
public class MyMessageReceiver extends MessageReceiver {

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Intent intent = new Intent(context, PushDetailsActivity.class);
        // The receiver's context is not an Activity, so the new activity needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("messageType", "MessageReceiver");
        intent.putExtra("title", title);
        intent.putExtra("summary", summary);
        context.startActivity(intent);
    }
}
