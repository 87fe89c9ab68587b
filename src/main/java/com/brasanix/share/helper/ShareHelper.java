package com.brasanix.share.helper;

import android.app.Activity;
import android.content.Context;

import com.brasanix.share.model.ShareInfoModel;
import com.brasanix.share.model.ShareModel;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZStringUtil;

/**
 * 分享入口。
 */
public class ShareHelper {

    /** 配置的分享标题与链接模板，未配置时为null */
    public static ShareInfoModel getShareInfo(Context context) {
        DZResource resource = DZResource.getInstance(context);
        String[] values = {resource.getString("mc_share_topic_title"), resource.getString("mc_share_topic_url"),
                resource.getString("mc_share_article_title"), resource.getString("mc_share_article_url")};
        for (String value : values) {
            if (DZStringUtil.isEmpty(value)) {
                return null;
            }
        }
        String base = resource.getString("mc_discuz_base_request_url");
        return new ShareInfoModel(values[0], base + values[1], values[2], base + values[3]);
    }

    public static void shareToWeChat(Context context, ShareModel shareModel) {
        ShareWeChatHelper.share(context, shareModel, false);
    }

    public static void shareToMoments(Context context, ShareModel shareModel) {
        ShareWeChatHelper.share(context, shareModel, true);
    }

    /** 分享到type对应的平台 */
    public static void share(Activity activity, String type, ShareModel shareModel) {
        String tencentAppId = DZResource.getInstance(activity).getString("mc_tencent_appid");
        if ("wechat".equals(type)) {
            shareToWeChat(activity, shareModel);
        } else if ("wechattimeline".equals(type)) {
            shareToMoments(activity, shareModel);
        } else if ("qq".equals(type)) {
            ShareQQHelper.shareToQQ(activity, shareModel, tencentAppId);
        } else if ("qqzone".equals(type)) {
            ShareQZoneHelper.shareToQZone(activity, shareModel, tencentAppId);
        } else if ("facebook".equals(type)) {
            ShareFaceBookHelper.initFaceBookSdk(activity);
            ShareFaceBookHelper.share(shareModel);
        }
    }
}
