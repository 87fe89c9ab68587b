/*
 * Answers the "shareTypes" call with a JSON array naming the share channels whose app ids are set
 * in resources. An id counts as set when, after trimming, it is non-empty and does not start with
 * "{". The array goes back through loadListen with code 0.
 */
package com.brasanix.widget.web.js.handlers;

import com.brasanix.utils.DZLogUtil;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZStringUtil;
import com.brasanix.widget.web.js.BaseHandler;
import com.brasanix.widget.web.js.Bridge;

import java.util.ArrayList;
import java.util.List;

public class ShareTypesHandler implements BaseHandler {

    public static final String METHOD_NAME = "shareTypes";

    @Override
    public void run(Bridge bridge, String callbackId, String parameter) {
        DZResource resource = DZResource.getInstance(bridge.getContext());
        List<String> data = new ArrayList<String>();
        // One WeChat id enables two channels, chat and timeline.
        if (!DZStringUtil.isEmpty(resource.getString("mc_wechat_appid").trim()) && !resource.getString("mc_wechat_appid").trim().startsWith("{")) {
            data.add("wechat");
            data.add("wechattimeline");
        }
        if (!DZStringUtil.isEmpty(resource.getString("mc_tencent_appid").trim()) && !resource.getString("mc_tencent_appid").trim().startsWith("{")) {
            data.add("qq");
            data.add("qqzone");
        }
        // A set Weibo id adds no channel name.
        if (!DZStringUtil.isEmpty(resource.getString("mc_weibo_appid").trim()) && !resource.getString("mc_weibo_appid").trim().startsWith("{")) {
        }
        if (!DZStringUtil.isEmpty(resource.getString("mc_facebook_appid").trim()) && !resource.getString("mc_facebook_appid").trim().startsWith("{")) {
            data.add("facebook");
        }

        // The array order follows these checks: wechat, wechattimeline, qq, qqzone, facebook, with
        // unset channels left out.
        String[] types = new String[data.size()];
        data.toArray(types);
        String json = bridge.convertData(types);
        DZLogUtil.i("Trotri", json);
        bridge.loadListen(METHOD_NAME, callbackId, json, 0, "");
    }

}
