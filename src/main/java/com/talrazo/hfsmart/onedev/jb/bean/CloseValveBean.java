/*
 * Parsed reply of the valve-closing record request, following data, lists, closevalve_list down to
 * two lists of time strings.
 */
package com.talrazo.hfsmart.onedev.jb.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dot.Family.Closevalve 的返回：{"ret":200,"data":{"status":0,"lists":{"closevalve_list":{"1":[...],"2":[...]}}}}
 * "1" 为按键关阀的时间，"2" 为手动（App）关阀的时间
 */
public class CloseValveBean {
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
            private ClosevalveListBean closevalve_list;

            public ClosevalveListBean getClosevalve_list() {
                return closevalve_list;
            }

            public static class ClosevalveListBean {
                /**
                 * SerializedName maps the JSON keys "1" and "2", which are not legal Java names,
                 * onto _$1 and _$2. Gson leaves a list null when its key is missing, and
                 * CloseValveActivity treats a null list as an empty group.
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
