/*
 * Parsed reply of the alarm-record request, following data, lists, family_list down to one
 * FamilyListBean per alarm. Every field is read-only through getters.
 */
package com.talrazo.hfsmart.onedev.jb.bean;

import java.util.List;

/**
 * Dot.Family.Record 的返回：{"ret":200,"data":{"status":0,"lists":{"family_list":[{"alarm_time":"...","gas_val":"..."}]}}}
 */
public class CallPoliceBean {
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
         * The request-level code, separate from ret.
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
            private List<FamilyListBean> family_list;

            public List<FamilyListBean> getFamily_list() {
                return family_list;
            }

            public static class FamilyListBean {
                /**
                 * Both values are kept as the server's strings; no time or number parsing is done
                 * here.
                 */
                private String alarm_time;
                private String gas_val;

                public String getAlarm_time() {
                    return alarm_time;
                }

                public String getGas_val() {
                    return gas_val;
                }
            }
        }
    }
}
