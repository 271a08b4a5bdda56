/*
 * Keeps one lazily created instance that wraps a private preferences file, with string reads and
 * writes by key. init must run before getString or setString, because until then
 * mSharedPreferences is null.
 */
package com.talrazo.hfsmart.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的SharedPreferences存取（isAgreement、count、token、PersonalCenterPhone、inputText、imagePath）
 * getInstance 之后先调用 init(Context)
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "user_info";
    private static SharedPreferencesUtil mInstance;
    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil() {
    }

    public static synchronized SharedPreferencesUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Uses the application context, so the singleton does not keep a passed-in Activity alive.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write finishes.
        mSharedPreferences.edit().putString(key, value).commit();
    }
}
