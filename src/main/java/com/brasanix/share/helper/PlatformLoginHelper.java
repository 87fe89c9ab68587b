package com.brasanix.share.helper;

import android.content.Context;

import com.brasanix.share.model.PlatformLoginInfoModel;
import com.brasanix.utils.DZHttpUtil;
import com.brasanix.utils.DZLogUtil;
import com.brasanix.utils.DZResource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;

/**
 * 第三方平台登录：用授权code取用户信息。
 */
public class PlatformLoginHelper {

    private static final PlatformLoginHelper instance = new PlatformLoginHelper();

    public PlatformLoginInfoModel loginInfoModel;

    public static PlatformLoginHelper getInstance() { return instance; }

    /** 用微信授权code换openid和用户信息，失败返回null */
    public PlatformLoginInfoModel requestWeChatInfo(Context context, String code, String appid, String secret) {
        String api = DZResource.getInstance(context).getString("mc_wechat_api_url");
        try {
            JsonObject token = get(api + "/sns/oauth2/access_token?appid=" + URLEncoder.encode(appid, "UTF-8")
                    + "&secret=" + URLEncoder.encode(secret, "UTF-8") + "&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&grant_type=authorization_code");
            if (!token.has("openid")) {
                return null;
            }
            JsonObject user = get(api + "/sns/userinfo?access_token="
                    + URLEncoder.encode(token.get("access_token").getAsString(), "UTF-8")
                    + "&openid=" + URLEncoder.encode(token.get("openid").getAsString(), "UTF-8"));
            if (!user.has("openid")) {
                return null;
            }
            loginInfoModel = new PlatformLoginInfoModel();
            loginInfoModel.setOpenid(user.get("openid").getAsString());
            loginInfoModel.nickname = user.get("nickname").getAsString();
            loginInfoModel.icon = user.get("headimgurl").getAsString();
            return loginInfoModel;
        } catch (Exception e) {
            DZLogUtil.e("PlatformLoginHelper", e);
            return null;
        }
    }

    private JsonObject get(String url) throws Exception {
        return JsonParser.parseString(DZHttpUtil.request(url, null, null)).getAsJsonObject();
    }
}
