/*
 * Loads a URL into the given WebView after installing a default WebViewClient, which replaces any
 * client set on it before.
 */
package com.talrazo.hfsmart.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在WebView中打开网页（用户协议、隐私政策）
 */
public class WebViewUtils {

    public static void getHtml(String url, WebView webView) {
        //页面内的链接仍在本WebView中打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
