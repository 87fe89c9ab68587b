package com.brasanix.widget.web;

import android.webkit.WebViewClient;

/**
 * 页面在本WebView里打开。
 */
public class DZWebViewClient extends WebViewClient {
}
