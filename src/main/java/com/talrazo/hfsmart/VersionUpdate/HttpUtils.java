/*
 * Sends a POST with every map entry as a multipart form field and returns at once. One shared
 * OkHttp client with a cookie jar carries all these calls, and the caller's callback receives the
 * result.
 */
package com.talrazo.hfsmart.VersionUpdate;

import com.talrazo.hfsmart.cookie.CookiesManager;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 异步 POST：参数作为 multipart/form-data 表单提交，结果在 OkHttp 的工作线程中回调
 */
public class HttpUtils {
    /**
     * A single client for every call, so its cookies and connections are reused from one request
     * to the next.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();

    public static void doPost(String url, Map<String, String> params, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        // enqueue does not block. The callback runs off the main thread, so it must post to the
        // main thread before touching views.
        okHttpClient.newCall(request).enqueue(callback);
    }
}
