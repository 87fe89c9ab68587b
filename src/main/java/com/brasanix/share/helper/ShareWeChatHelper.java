package com.brasanix.share.helper;

import android.content.Context;

import com.brasanix.discuz.model.SharePointsModel;
import com.brasanix.share.db.ShareSharedPreferencesDB;
import com.brasanix.share.model.ShareModel;
import com.brasanix.utils.DZResource;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信好友或朋友圈。
 */
public class ShareWeChatHelper {

    /** 分享成功后用来加积分 */
    public static SharePointsModel sharePointsModel;

    public static void share(Context context, ShareModel shareModel, boolean timeline) {
        ShareSharedPreferencesDB.getInstance(context).setPlatType(timeline ? "wechattimeline" : "wechat");
        sharePointsModel = shareModel.getSharePointsModel();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareModel.getLinkUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareModel.getTitle();
        msg.description = shareModel.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        String appid = DZResource.getInstance(context).getString("mc_wechat_appid");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, false);
        api.registerApp(appid);
        api.sendReq(req);
    }
}
