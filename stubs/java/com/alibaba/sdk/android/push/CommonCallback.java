// Stand-in for the Alibaba Cloud push SDK (not served by Maven Central): the outcome of a push service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
