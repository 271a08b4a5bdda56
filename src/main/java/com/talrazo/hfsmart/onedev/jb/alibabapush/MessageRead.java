/*
 * Parsed reply of the message-read request, keeping only ret.
 */
package com.talrazo.hfsmart.onedev.jb.alibabapush;

/**
 * Customer.Message.Read 的返回：{"ret":200,"data":{...}}
 */
public class MessageRead {
    private int ret;

    public int getRet() {
        return ret;
    }
}
