/*
 * Parsed reply of the self-test record request, following data, lists, checkself_list down to two
 * lists of time strings, in the same shape as CloseValveBean.
 */
package com.talrazo.hfsmart.onedev.jb.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dot.Family.Checkself 的返回：{"ret":200,"data":{"status":0,"lists":{"checkself_list":{"1":[...],"2":[...]}}}}
 * "1" 为按键自检的时间，"2" 为手动（App）自检的时间
 */
public class SelfTestBean {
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
        private ListsBean lists;

        public int getStatus() {
            return status;
        }

        public ListsBean getLists() {
            return lists;
        }

        public static class ListsBean {
            private CheckselfListBean checkself_list;

            public CheckselfListBean getCheckself_list() {
                return checkself_list;
            }

            public static class CheckselfListBean {
                /**
                 * SerializedName binds the JSON keys "1" and "2", which cannot be Java field
                 * names, to _$1 and _$2. Gson leaves a list null when its key is absent, so
                 * readers must check before using it.
                 */
                @SerializedName("1")
                private List<String> _$1;
                @SerializedName("2")
                private List<String> _$2;

                public List<String> get_$1() {
                    return _$1;
                }

                public List<String> get_$2() {
                    return _$2;
                }
            }
        }
    }
}
