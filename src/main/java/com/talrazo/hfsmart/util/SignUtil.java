/*
 * A single static method with no shared state. The result depends only on the map's contents, not
 * its iteration order, because the entries are sorted again first.
 */
package com.talrazo.hfsmart.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口请求签名：参数按键名排序后拼成 k1=v1&k2=v2...，取其UTF-8字节的MD5（32位小写十六进制）
 */
public class SignUtil {

    public static String Sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by String.compareTo, so uppercase keys come before lowercase ones; {b=2,
        // a=1} becomes "a=1&b=2". Values are not escaped.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(sb.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff drops sign extension and %02x pads to two digits, so 16 digest bytes
                // always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get an empty string instead of an exception.
            return "";
        }
    }
}
