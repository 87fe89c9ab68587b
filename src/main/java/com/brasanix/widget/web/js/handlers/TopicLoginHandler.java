/*
 * Handles the "topicLogin" call from a topic detail page. When LoginHelper.doInterceptor returns
 * true, it copies the stored user's data from SharedPreferencesDB into a JsParamModel and sends it
 * as JSON to the page's callback. The bridge context must be a TopicDetailActivity, because its
 * page params are passed to the interceptor.
 */
package com.brasanix.widget.web.js.handlers;

import com.brasanix.discuz.application.config.JsParamModel;
import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.helper.LoginHelper;
import com.brasanix.discuz.module.topic.detail.activity.TopicDetailActivity;
import com.brasanix.utils.DZPhoneUtil;
import com.brasanix.utils.DZResource;
import com.brasanix.widget.web.js.BaseHandler;
import com.brasanix.widget.web.js.Bridge;

public class TopicLoginHandler implements BaseHandler {

    public static final String METHOD_NAME = "topicLogin";

    @Override
    public void run(Bridge bridge, String callbackId, String parameter) {
        // Any other context type makes this cast throw ClassCastException before anything is sent.
        TopicDetailActivity act = (TopicDetailActivity) bridge.getContext();
        // When the interceptor returns false no callback is sent.
        if (LoginHelper.doInterceptor(bridge.getContext(), TopicDetailActivity.class, act.getPageParams())) {
            SharedPreferencesDB db = SharedPreferencesDB.getInstance(bridge.getContext());

            JsParamModel jsParamModel = new JsParamModel();
            jsParamModel.setErrMsg("OK");
            jsParamModel.setErrInfo(DZResource.getInstance(bridge.getContext()).getString("mc_forum_user_login_success"));
            jsParamModel.setUserId(db.getUserId() + "");
            // Lat and lng are filled only when a location is stored; otherwise they keep the
            // model's defaults.
            if (db.getLocation() != null) {
                jsParamModel.setLat(db.getLocation().getLatitude() + "");
                jsParamModel.setLng(db.getLocation().getLongitude() + "");
            }
            jsParamModel.setUserName(db.getNickName());
            jsParamModel.setUserAvator(db.getIcon());
            jsParamModel.setUserSex(db.getUserSex());

            jsParamModel.setUserGold(db.getUserGold());
            jsParamModel.setUserScore(db.getUserScore());
            jsParamModel.setGroupId(db.getGroupId());
            jsParamModel.setGroupName(db.getLevelInfo());

            jsParamModel.setForumKey(db.getForumKey());

            // os is the device name and SDK version joined by "_"; device is the IMEI followed
            // directly by the MAC address, with no separator.
            jsParamModel.setOs(DZPhoneUtil.getDevice() + "_" + DZPhoneUtil.getAndroidSDKVersion());
            jsParamModel.setDevice(DZPhoneUtil.getIMEI(bridge.getContext()) + DZPhoneUtil.getLocalMacAddress(bridge.getContext()));

            String data = bridge.convertData(jsParamModel);

            bridge.loadListen(METHOD_NAME, callbackId, data, 0, "");
        }
    }

}
