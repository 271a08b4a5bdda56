/*
 * Holds one message-list entry with no constructor or initializers, so strings start null, numbers
 * at 0 and MESSAGE_ISREAD false.
 */
package com.talrazo.hfsmart.util;

/**
 * 消息列表信息
 */
public class MessageInfoUtil {
    public int MESSAGE_ID;
    public String MESSAGE_TYPE;
    public String MESSAGE_DATE;
    public String MESSAGE_TITLE;
    public String MESSAGE_DETAIL;
    public String MESSAGE_URL;
    public boolean MESSAGE_ISREAD;
    public String MESSAGE_LANGUAGE;
    public int MESSAGE_ISDELETE;
}
