package com.brasanix.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.brasanix.share.db.ShareSharedPreferencesDB;
import com.brasanix.share.model.ShareModel;
import com.tencent.tauth.Tencent;

/**
 * 分享到QQ好友。
 */
public class ShareQQHelper {

    public static void shareToQQ(Activity activity, ShareModel shareModel, String appId) {
        ShareSharedPreferencesDB.getInstance(activity).setPlatType("qq");
        Tencent.createInstance(appId, activity.getApplicationContext()).shareToQQ(activity, params(shareModel));
    }

    static Bundle params(ShareModel shareModel) {
        Bundle params = new Bundle();
        params.putString("title", shareModel.getTitle());
        params.putString("summary", shareModel.getContent());
        params.putString("targetUrl", shareModel.getLinkUrl());
        params.putString("imageUrl", shareModel.getPicUrl());
        return params;
    }
}
