/*
 * Holds one outlet of a multi-outlet device by numeric ID, with state, task and shut strings that
 * are null until assigned.
 */
package com.talrazo.hfsmart.util;

/**
 * 设备多开插座设备信息
 */
public class MoreSocketItemInfo {
    public int MORE_SOCKET_ITEM_ID;
    public String MORE_SOCKET_ITEM_STATE;
    public String MORE_SOCKET_ITEM_TASK_INFO;
    public String MORE_SOCKET_ITEM_SHUT_INFO;

    public MoreSocketItemInfo() {
    }

    /**
     * Sets the ID and state only; the task and shut strings stay null.
     */
    public MoreSocketItemInfo(int MORE_SOCKET_ITEM_ID, String MORE_SOCKET_ITEM_STATE) {
        this.MORE_SOCKET_ITEM_ID=MORE_SOCKET_ITEM_ID;
        this.MORE_SOCKET_ITEM_STATE=MORE_SOCKET_ITEM_STATE;
    }

    /**
     * Sets only the ID, leaving MORE_SOCKET_ITEM_STATE null as well.
     */
    public MoreSocketItemInfo(int MORE_SOCKET_ITEM_ID) {
        this.MORE_SOCKET_ITEM_ID=MORE_SOCKET_ITEM_ID;
    }
}
