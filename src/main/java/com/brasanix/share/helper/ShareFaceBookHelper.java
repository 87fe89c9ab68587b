package com.brasanix.share.helper;

import android.app.Activity;
import android.net.Uri;

import com.brasanix.discuz.application.DiscuzApplication;
import com.brasanix.share.db.ShareSharedPreferencesDB;
import com.brasanix.share.model.ShareModel;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * 分享链接到Facebook。
 */
public class ShareFaceBookHelper {

    private static Activity activity;

    public static void initFaceBookSdk(Activity activity) {
        ShareFaceBookHelper.activity = activity;
        FacebookSdk.sdkInitialize(DiscuzApplication.getContext());
    }

    public static void share(ShareModel shareModel) {
        ShareSharedPreferencesDB.getInstance(DiscuzApplication.getContext()).setPlatType("facebook");
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareModel.getLinkUrl()))
                .setQuote(shareModel.getTitle())
                .build();
        ShareDialog.show(activity, content);
    }
}
