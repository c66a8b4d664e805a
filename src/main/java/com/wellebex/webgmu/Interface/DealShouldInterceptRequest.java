/*
 * Takes the WebView and the resource URL it is loading, and returns the response to use for it.
 */
package com.wellebex.webgmu.Interface;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 页面资源请求拦截：返回本地资源响应，返回null时走网络
 */
public interface DealShouldInterceptRequest {
    WebResourceResponse dealShouldInterceptRequest(WebView view, String url);
}
