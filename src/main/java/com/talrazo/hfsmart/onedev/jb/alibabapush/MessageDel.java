/*
 * Parsed reply of the message-delete request; only ret and data.status are kept, and other data
 * keys have no field.
 */
package com.talrazo.hfsmart.onedev.jb.alibabapush;

/**
 * Customer.Message.Del 的返回：{"ret":200,"data":{"status":0,...}}
 */
public class MessageDel {
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
