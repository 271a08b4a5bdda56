/*
 * Holds the parsed reply of the message-list request, with nested classes following the JSON path
 * data, lists, list. The outer levels are read-only through getters. Each ListBean is one message,
 * which RecyclerPushViewAdapter shows by title, content, send_time and status.
 */
package com.talrazo.hfsmart.onedev.jb.alibabapush;

import java.util.List;

/**
 * Customer.Message.Lists 的返回：{"ret":200,"data":{"status":0,"lists":{"list":[...]}}}
 */
public class MessageBean {
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The request-level status as an int, separate from each message's string status.
         */
        private int status;
        private ListsBean lists;

        public int getStatus() {
            return status;
        }

        public ListsBean getLists() {
            return lists;
        }

        public static class ListsBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /** 一条推送消息，status "0" 为未读 */
            public static class ListBean {
                private String title;
                private String content;
                /**
                 * Kept as the server's text and shown as is; no date parsing happens here.
                 */
                private String send_time;
                private String push_history_id;
                /**
                 * The adapter compares this with the string "0", so null or any other value shows
                 * no unread mark.
                 */
                private String status;
                private String messagetype;
                private String pushtype;

                public String getTitle() {
                    return title;
                }

                /**
                 * Unlike the outer levels, a message can be changed in place through these
                 * setters.
                 */
                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getSend_time() {
                    return send_time;
                }

                public void setSend_time(String send_time) {
                    this.send_time = send_time;
                }

                public String getPush_history_id() {
                    return push_history_id;
                }

                public void setPush_history_id(String push_history_id) {
                    this.push_history_id = push_history_id;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getMessagetype() {
                    return messagetype;
                }

                public void setMessagetype(String messagetype) {
                    this.messagetype = messagetype;
                }

                public String getPushtype() {
                    return pushtype;
                }

                public void setPushtype(String pushtype) {
                    this.pushtype = pushtype;
                }
            }
        }
    }
}
