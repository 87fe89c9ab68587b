/*
 * Shows an Android toast with the page's text, long when isLong is true and short otherwise, then
 * answers the callback with an empty result and code 0.
 */
package com.brasanix.widget.web.js.handlers;

import android.widget.Toast;

import com.brasanix.widget.web.js.BaseHandler;
import com.brasanix.widget.web.js.Bridge;

public class ToastHandler implements BaseHandler {

    public static final String METHOD_NAME = "toast";

    @Override
    public void run(Bridge bridge, String callbackId, String parameter) {
        Parameter p = bridge.convertParameter(METHOD_NAME, callbackId, parameter, Parameter.class);
        // Input that cannot be parsed shows no toast and sends no callback.
        if (p != null) {
            Toast.makeText(bridge.getContext(), p.text, p.isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            bridge.loadListen(METHOD_NAME, callbackId, "", 0, "");
        }
    }

    class Parameter {
        private String text;

        private boolean isLong;
    }

}
