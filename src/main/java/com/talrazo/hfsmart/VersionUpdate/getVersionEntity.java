/*
 * Read-only mirror of the version reply, nested as ret, data and lists. There are no setters or
 * constructors, so values arrive only through field-level mapping, and field names must match the
 * reply keys exactly. Each nested getter returns null when that level is missing.
 */
package com.talrazo.hfsmart.VersionUpdate;

/**
 * Publicity.Version.App 接口返回：{"ret":200,"data":{"lists":{"version","name","apk","content","apk_size"}}}
 */
public class getVersionEntity {
    /**
     * Stays 0 when the reply has no ret.
     */
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListsBean lists;

        public ListsBean getLists() {
            return lists;
        }
    }

    public static class ListsBean {
        private String version;
        private String name;
        private String apk;
        private String content;
        private String apk_size;

        public String getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        public String getApk() {
            return apk;
        }

        public String getContent() {
            return content;
        }

        public String getApk_size() {
            return apk_size;
        }
    }
}
