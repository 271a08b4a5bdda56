/*
 * Holds the base URL for update requests. It ends in a query marker, so parameters can be appended
 * directly.
 */
package com.talrazo.hfsmart.VersionUpdate;

/**
 * 版本更新接口地址（service 等参数在请求体中）
 */
public class Constants {
    public static final String SERVER_BASE_URL = "https://s.vendor.example/api/?";
}
