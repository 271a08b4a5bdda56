/*
 * A bare holder with two public String fields that start as null.
 */
package com.talrazo.hfsmart.util;

/**
 * 本地保存的用户账号（user_tab）
 */
public class UserInfo {
    public String UserName;
    public String UserPwd;
}
