/*
 * Connects a WebView page to native handlers. The page calls exec with a callback name, a method
 * name and a JSON argument, and exec passes this bridge to the BaseHandler that HandlerFactory
 * returns. Handlers read the argument with convertParameter and answer through loadListen,
 * loadBeforeAsyncProcessListen or loadOnNativeClickListen. Each of these builds a javascript: URL
 * calling PelmevexJavascriptBridge and hands it to loadJs, which posts it to the main thread, so
 * handlers may answer from any thread.
 */
package com.brasanix.widget.web.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brasanix.utils.DZLogUtil;

/**
 * js和原生交互的桥梁。
 */
public final class Bridge {
    public static final String TAG = "Bridge";

    public static final String JS_FUNCTION_NAME = "pelmevex";

    /**
     * Each prefix is completed with its arguments and a closing parenthesis by a load method, then
     * loaded as a URL.
     */
    public static final String JS_ONLISTEN_NAME = "javascript:PelmevexJavascriptBridge.onListen";

    public static final String JS_BEFORE_ASYNC_PROCESS_ONLISTEN_NAME = "javascript:PelmevexJavascriptBridge.onBeforeAsyncProcessListen";

    public static final String JS_NATIVE_CLICK_ONLISTEN_NAME = "javascript:PelmevexJavascriptBridge.onNativeClickListen";

    /**
     * These negative numbers go into the error object passed to onListen; handlers send 0 for
     * success.
     */
    public static final int JSON_SYNTAX_ERR_NO = -3;
    public static final String JSON_SYNTAX_ERR_MSG = "Js parameter json syntax exception";

    public static final int METHOD_NOT_FOUND_ERR_NO = -2;
    public static final String METHOD_NOT_FOUND_ERR_MSG = "Js method not found exception";

    private Context mContext;
    private WebView mWebView;

    /**
     * Bound to the main looper because exec and handlers may run on other threads, and
     * WebView.loadUrl must be called on the main thread.
     */
    private Handler mMainHandler;

    private Gson mGson;

    public Bridge(Context context, WebView webView) {
        this.mMainHandler = new Handler(Looper.getMainLooper());
        this.mGson = new Gson();
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * Called from page JavaScript on a thread other than the main one. An unknown method name is
     * answered with a -2 error to the same callBackName; otherwise the handler runs on this thread
     * and sends its own reply.
     */
    @JavascriptInterface
    public void exec(String callBackName, String methodName, String arg) {
        BaseHandler handler = HandlerFactory.getHandler(methodName);
        if (handler == null) {
            DZLogUtil.e(TAG, "handler not found from method");
            loadMethodNotFoundException(methodName, callBackName);
            return;
        }
        handler.run(this, callBackName, arg);
    }

    /**
     * Malformed JSON sends a -3 error callback and returns null, so callers only need a null
     * check; Gson also returns null without throwing for a null or empty string, and then no
     * callback is sent.
     */
    public <T> T convertParameter(String methodName, String callBackName, String json, Class<T> classOfT) {
        T data = null;
        try {
            data = mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            DZLogUtil.e(TAG, e);
            loadJsonSyntaxException(methodName, callBackName);
        }
        return data;
    }

    public String convertData(Object data) {
        return mGson.toJson(data);
    }

    /**
     * Example: convertError(-2, null) gives {"errNo":-2,"errMsg":""}, so the page always receives
     * a string message.
     */
    public String convertError(int errNo, String errMsg) {
        JsError error = new JsError(errNo, null != errMsg ? errMsg : "");
        return convertData(error);
    }

    /**
     * 加载对应Js端
     *
     * @param code
     */
    public void loadJs(final String code) {
        DZLogUtil.d(TAG, "loadJs " + code);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(code);
            }
        });
    }

    /**
     * 回调到Js端
     *
     * @param methodName
     * @param callBackName
     * @param data
     */
    public void loadListen(String methodName, String callBackName, String data, int errNo, String errMsg) {
        // Example: loadListen("toast", "cb1", null, -2, msg) loads
        // javascript:PelmevexJavascriptBridge.onListen("toast", "cb1", '',
        // {"errNo":-2,"errMsg":msg}). The data is inserted as-is, so it must already be JSON or a
        // JavaScript literal; null or empty data becomes ''.
        String code = JS_ONLISTEN_NAME + "(";
        code += toJsString(methodName) + ", ";
        code += toJsString(callBackName) + ", ";
        code += TextUtils.isEmpty(data) ? "''" : data;
        code += ", ";
        code += convertError(errNo, errMsg);
        code += ")";
        loadJs(code);
    }

    /**
     * 执行本地逻辑前的回调到Js端
     *
     * @param methodName
     * @param callBackName
     * @param param
     */
    public void loadBeforeAsyncProcessListen(String methodName, String callBackName, String param) {
        String code = JS_BEFORE_ASYNC_PROCESS_ONLISTEN_NAME + "(";
        code += toJsString(methodName) + ", ";
        code += toJsString(callBackName) + ", ";
        code += TextUtils.isEmpty(param) ? "''" : param;
        code += ")";
        loadJs(code);
    }

    /**
     * 点击原生端，并且有原生传输数据给js端的回调
     *
     * @param nativeType
     */
    public void loadOnNativeClickListen(int nativeType) {
        String code = JS_NATIVE_CLICK_ONLISTEN_NAME + "(";
        // The number is quoted, so the page receives a string; for example, 3 becomes '3'.
        code += "'" + nativeType + "'";
        code += ")";
        loadJs(code);
    }

    /**
     * 加载一个不存在的js API
     *
     * @param callBackName
     */
    public void loadMethodNotFoundException(String methodName, String callBackName) {
        DZLogUtil.e(TAG, "loadMethodNotFoundException " + METHOD_NOT_FOUND_ERR_MSG);
        loadListen(methodName, callBackName, null, METHOD_NOT_FOUND_ERR_NO, METHOD_NOT_FOUND_ERR_MSG);
    }

    /**
     * 加载一个 参数json有误异常
     *
     * @param callBackName
     */
    public void loadJsonSyntaxException(String methodName, String callBackName) {
        DZLogUtil.e(TAG, "loadJsonSyntaxException " + JSON_SYNTAX_ERR_MSG);
        loadListen(methodName, callBackName, null, JSON_SYNTAX_ERR_NO, JSON_SYNTAX_ERR_MSG);
    }

    public Context getContext() {
        return mContext;
    }

    private String toJsString(String value) {
        return mGson.toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * 逻辑崩溃的描述。
     */
    class JsError {
        /**
         * The names errNo and errMsg become the JSON keys produced by convertError.
         */
        int errNo;
        String errMsg;

        public JsError(int errNo, String errMsg) {
            this.errNo = errNo;
            this.errMsg = errMsg;
        }
    }
}
