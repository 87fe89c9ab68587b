package com.brasanix.share.helper;

import android.app.Activity;

import com.brasanix.share.db.ShareSharedPreferencesDB;
import com.brasanix.share.model.ShareModel;
import com.tencent.tauth.Tencent;

/**
 * 分享到QQ空间。
 */
public class ShareQZoneHelper {

    public static void shareToQZone(Activity activity, ShareModel shareModel, String appId) {
        ShareSharedPreferencesDB.getInstance(activity).setPlatType("qqzone");
        Tencent.createInstance(appId, activity.getApplicationContext())
                .shareToQzone(activity, ShareQQHelper.params(shareModel));
    }
}
