/*
 * Sets up a WebView that runs JavaScript and exposes a Bridge to page scripts under
 * Bridge.JS_FUNCTION_NAME. The constructor also gives LowestManager a share-result callback. That
 * callback puts the platform type and success flag in a map and pushes it to the page through the
 * bridge, under the Share2Handler method name. notifyUrlRequestCallBack reloads the current page.
 */
package com.brasanix.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brasanix.discuz.application.config.LowestManager;
import com.brasanix.widget.web.js.Bridge;
import com.brasanix.widget.web.js.handlers.Share2Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 带js桥的WebView。
 */
public class DZWebView extends WebView {

    /** 登录等跳转后要回到的页面 */
    public Class<?> mOnActResultCls;

    private Bridge mBridge;

    public DZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        mBridge = new Bridge(context, this);
        addJavascriptInterface(mBridge, Bridge.JS_FUNCTION_NAME);
        // 分享结果交给当前页面
        LowestManager.getInstance().setConfig((platType, isOk) -> {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("platType", platType);
            data.put("isOk", isOk);
            mBridge.loadListen(Share2Handler.METHOD_NAME, "", mBridge.convertData(data), 0, "");
        });
    }

    public Bridge getBridge() { return mBridge; }

    /** 登录返回后重新加载页面 */
    public void notifyUrlRequestCallBack() { reload(); }
}
