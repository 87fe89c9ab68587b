/*
 * Maps a JavaScript method name to a native handler and keeps one instance per name. getHandler
 * checks a static map first. On a miss it asks newHandler to build a handler and stores the result
 * only when one exists, so a name with no handler yields null and is looked up again on every
 * call.
 */
package com.brasanix.widget.web.js;

import android.support.annotation.NonNull;

import com.brasanix.widget.web.js.handlers.ImagePreviewHandler;
import com.brasanix.widget.web.js.handlers.ReplyHandler;
import com.brasanix.widget.web.js.handlers.Share2Handler;
import com.brasanix.widget.web.js.handlers.ShareTypesHandler;
import com.brasanix.widget.web.js.handlers.ToastHandler;
import com.brasanix.widget.web.js.handlers.TopicLoginHandler;
import com.brasanix.widget.web.js.handlers.TopicToolHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * js模块的创建工厂。
 *
 */
public final class HandlerFactory {

    /**
     * Keyed by the exact string passed in, so "Toast" and "toast" each get their own cached
     * ToastHandler. A cached handler is reused for every later call with that name, so state a
     * handler keeps in fields carries over between calls.
     */
    private static Map<String, BaseHandler> mHandlers = new HashMap<String, BaseHandler>();

    /**
     * 获取一个Handler。
     *
     * @param methodName
     * @return
     */
    public static BaseHandler getHandler(@NonNull final String methodName) {
        BaseHandler handler = mHandlers.get(methodName);
        if (handler == null) {
            handler = newHandler(methodName);
            if (handler != null) {
                mHandlers.put(methodName, handler);
            }
        }
        return handler;
    }

    /**
     * 构造一个handler。
     *
     * @param methodName
     * @return
     */
    public static BaseHandler newHandler(@NonNull final String methodName) {
        BaseHandler handler = null;
        // The first three names match ignoring case; the remaining names must match exactly.
        if ("toast".equalsIgnoreCase(methodName)) {
            handler = new ToastHandler();
        } else if ("openTopicTool".equalsIgnoreCase(methodName)) {
            handler = new TopicToolHandler();
        } else if (ReplyHandler.METHOD_NAME.equalsIgnoreCase(methodName)) {
            handler = new ReplyHandler();
        } else if (ImagePreviewHandler.METHOD_NAME.equals(methodName)) {
            handler = new ImagePreviewHandler();
        } else if ("share2".equals(methodName)) {
            handler = new Share2Handler();
        } else if ("topicLogin".equals(methodName)) {
            handler = new TopicLoginHandler();
        } else if ("shareTypes".equals(methodName)) {
            handler = new ShareTypesHandler();
        }

        // Any other name returns null, which Bridge.exec answers with a method-not-found callback.
        return handler;
    }
}
