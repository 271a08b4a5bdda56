package com.talrazo.hfsmart.aliyunpush;

/**
 * 推送消息接收器。HomeAlarm2Activity 只持有这个类型的字段，不调用任何成员。
 */
public class MyMessageReceiver {
}
